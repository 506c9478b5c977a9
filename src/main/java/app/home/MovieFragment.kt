/*
 * Shows a paged home feed for one content id as Leanback card rows, under a header area that shows
 * either a large banner or a preview of the selected card, each with a teaser video that starts
 * after a delay. fetchFeedPage requests a page, and parseFeedResponse reads its status and next
 * page number. parseFeedItems then numbers the page's blocks on a worker thread, and
 * processFeedBlocks posts each block back to the main thread, where list blocks become rows and
 * tab blocks fill the banner. The selection listener records the focused row and card, asks for
 * the next page near the end of the list, and switches the header area. isBannerShown decides
 * which header area is active; every play or bind path releases both players first, and pending
 * teaser starts on selectionHandler are cancelled by key presses, by leaving the banner and by
 * onPause.
 */
package app.home

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.VerticalGridView
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRowPresenter

import app.ids.ItemActions
import app.ids.ViewIds

import callbacks.NavigationMenuCallback

import com.app.itap.API.ApiClient
import com.app.itap.API.Url
import com.app.itap.R
import com.app.itap.activity.HomeActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.transition.Transition
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

import constants.ArgumentKeys

import java.util.Collections

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackException

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter

import models.FeedBundle
import models.FeedItem
import models.HomeSliderObject

import network.ApiRequest

import com.google.android.exoplayer2.util.Util

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import presenters.CardListRow
import presenters.CardListRowPresenter
import presenters.ContentPresenter

import com.bumptech.glide.request.target.SimpleTarget

import com.google.android.exoplayer2.source.MediaSource

import utils.DialogUtils
import utils.MediaSourceBuilder

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

/**
 * Keeps its own inflated layout and hands the rows grid to the Leanback base class through
 * findGridViewFromRoot instead of using the default rows layout.
 */
class MovieFragment : androidx.leanback.app.RowsSupportFragment() {
    companion object {
        @JvmStatic
        fun newInstance(contentId: String): MovieFragment {
            // The id is stored under ArgumentKeys.CONTENT_ID; onCreate reads it back with !!, so a
            // fragment built any other way with arguments but without this key throws there.
            val args = Bundle().apply {
                putString(ArgumentKeys.CONTENT_ID, contentId)
            }
            return MovieFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * Stays empty until onCreate and is appended unchanged into every feed page URL.
     */
    private var contentId: String = ""
    /**
     * Row order here matches responseRowsFeedCombined, because createFeedRow appends the bundle
     * there just before addFeedRow adds its row; the click listener indexes that list with the
     * row's position here.
     */
    private var rowsAdapter = ArrayObjectAdapter(CardListRowPresenter())

    private var rootView: View? = null
    private var progressLayout: RelativeLayout? = null
    private var progressView: ProgressBar? = null

    private var playNowButton: Button? = null
    private var bigBannerLayout: ConstraintLayout? = null
    private var headerBannerLayout: ConstraintLayout? = null
    private var bigBannerPlayerView: PlayerView? = null
    private var bigBannerImage: ImageView? = null
    private var bigBannerTitle: TextView? = null
    private var headerTitle: TextView? = null
    private var bigBannerDescription: TextView? = null
    private var headerDescription: TextView? = null
    private var promoVideoFrame: FrameLayout? = null
    private var promoImageFrame: FrameLayout? = null
    private var bannerImageView: ImageView? = null
    private var listContainer: RelativeLayout? = null
    private var promoPlayerView: PlayerView? = null
    /**
     * Must be set through attachMenuCallback before a DPAD_LEFT reaches the first card or the Play
     * Now button, or reading this lateinit property throws.
     */
    lateinit var navigationMenuCallback: NavigationMenuCallback
    /**
     * Player for the teaser in the header preview; null whenever nothing is playing there, so
     * releasePromoPlayer can tell whether there is work to do.
     */
    private var promoPlayer: ExoPlayer? = null
    /**
     * Player for the large banner's teaser, managed like promoPlayer but attached to
     * bigBannerPlayerView.
     */
    private var featuredBannerPlayer: ExoPlayer? = null
    /**
     * Last selected row and card, kept so restoreFocus and restoreSelection can put focus back on
     * them.
     */
    private var activeRowIndex = 0
    private var activeItemIndex = 0
    /**
     * Page number sent as f_page_no; starts at 1, is replaced by the server's next_page, and 0
     * means no further page is requested.
     */
    private var nextPageIndex = 1
    /**
     * Number of feed blocks from all earlier pages, used as the section offset and insert position
     * for the next page.
     */
    private var accumulatedItems = 0
    private var isPageLoading = false
    private var isBannerShown = false
    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    /**
     * Created without a looper argument, so it posts to the thread that builds the fragment; it
     * holds only the delayed teaser starts, so removeCallbacksAndMessages(null) cancels all of
     * them at once.
     */
    private val selectionHandler = Handler()
    /**
     * Blocks of the most recently parsed page only; also serves as the lock for page parsing.
     */
    private val homeRowsData: ArrayList<FeedBundle> = ArrayList()
    /**
     * Bundles that became rows, in row order; the click listener looks up the clicked row's bundle
     * here.
     */
    private val responseRowsFeedCombined: ArrayList<FeedBundle> = ArrayList()
    /**
     * All blocks of all pages in section order, each page inserted after the previous ones.
     */
    private val feedCombinedData: ArrayList<FeedBundle> = ArrayList()
    /**
     * Points at the card list of the latest list block; onResume treats a non-empty list as a sign
     * that rows exist to restore focus to.
     */
    private var contentItems: ArrayList<FeedItem> = ArrayList()
    /**
     * Banner entries from the latest tabs block; the banner always reads the first entry of the
     * first bundle, and an empty list means DPAD_UP at the top row is swallowed.
     */
    private var bigSliderData: ArrayList<FeedBundle> = ArrayList()

    fun clearViewCache() {
        viewCache.clear()
    }

    fun attachMenuCallback(callback: NavigationMenuCallback) {
        navigationMenuCallback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            contentId = requireArguments().getString(ArgumentKeys.CONTENT_ID)!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated and set up once per fragment instance and reused when the view is
        // recreated, so returning to this screen does not fetch the first page again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_movie, container, false)
            initViews()
        }
        // The base class call is kept for its setup of the rows grid, found in rootView through
        // the findGridViewFromRoot override; its returned view is not used.
        super.onCreateView(inflater, container, savedInstanceState)
        return rootView
    }

    private fun initViews() {
        if (activity != null) {
            (activity as HomeActivity?)!!.setHeaderVisible(false)
        }

        // initViews runs only right after inflation, so rootView is set here.
        val view = rootView!!
        progressLayout = view.findViewById<RelativeLayout>(R.id.llprogressbar)
        progressView = view.findViewById<ProgressBar>(R.id.progressBar)
        playNowButton = view.findViewById<Button>(R.id.btPlayNow)

        bigBannerLayout = view.findViewById<ConstraintLayout>(R.id.clBanner)
        headerBannerLayout = view.findViewById<ConstraintLayout>(R.id.clHeader)
        bigBannerPlayerView = view.findViewById<PlayerView>(R.id.promoPlayerBanner)
        bigBannerImage = view.findViewById<ImageView>(R.id.ivBigBanner)
        bigBannerTitle = view.findViewById<TextView>(R.id.tvTitleBanner)
        headerTitle = view.findViewById<TextView>(R.id.tvTitle)
        bigBannerDescription = view.findViewById<TextView>(R.id.tvDescTextBanner)
        headerDescription = view.findViewById<TextView>(R.id.tvDescText)
        promoVideoFrame = view.findViewById<FrameLayout>(R.id.flVideo)
        promoImageFrame = view.findViewById<FrameLayout>(R.id.flImage)
        bannerImageView = view.findViewById<ImageView>(R.id.ivBanner)
        listContainer = view.findViewById<RelativeLayout>(R.id.rlList)
        promoPlayerView = view.findViewById<PlayerView>(R.id.promoPlayer)

        // The loader stays up until the first page response arrives, success or not.
        progressLayout!!.visibility = View.VISIBLE
        progressView!!.visibility = View.VISIBLE

        // The adapter is bound before the fetch so rows added by later callbacks appear, and the
        // header mode with its 250dp list margin is the starting state.
        bindRowsAdapter()
        setupListeners()
        fetchFeedPage()
        setBannerVisible(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Players are released here as well as in onPause, so a player built after the last pause
        // does not outlive the fragment.
        releasePromoPlayer()
        releaseBannerPlayer()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onPause() {
        super.onPause()
        // Pending teaser starts are cancelled before the players are released; a runnable left in
        // the queue would build a new player after the pause.
        selectionHandler.removeCallbacksAndMessages(null)
        releaseBannerPlayer()
        releasePromoPlayer()

        // Shows the still image in place of the video surface for whichever header area is active,
        // so onResume finds a picture rather than an empty player.
        if (isBannerShown) {
            bigBannerPlayerView!!.visibility = View.GONE
            bigBannerImage!!.visibility = View.VISIBLE
        } else {
            promoVideoFrame!!.visibility = View.GONE
            promoImageFrame!!.visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()

        // Only tries to restore focus once at least one list row has been added.
        if (!contentItems.isEmpty()) {
            restoreFocusDelayed()
        }

        // The host must be a HomeActivity, or this cast throws.
        val homeActivity = activity as HomeActivity
        homeActivity.setFullScreenMode(false)
        homeActivity.findViewById<FrameLayout>(ViewIds.nav_fragment)
            .visibility = View.VISIBLE
    }

    override fun findGridViewFromRoot(view: View?): VerticalGridView {
        // The grid is taken from rootView rather than from the passed view, so it must exist in
        // fragment_movie.
        return rootView!!.findViewById<VerticalGridView>(R.id.container_list)
    }

    private fun bindRowsAdapter() {
        setAdapter(rowsAdapter)
    }

    @SuppressLint("ResourceAsColor")
    private fun setupListeners() {
        setOnItemViewSelectedListener { itemViewHolder, item, rowViewHolder, row ->
            val rowIndex = rowsAdapter.indexOf(row)
            // rowIndex also drives paging below: with 8 rows loaded, selecting row 5 (8 - 3)
            // requests the next page, and only that exact row triggers it.
            activeRowIndex = rowIndex
            val cardRow = row as CardListRow
            val itemIndex = (cardRow.adapter as ArrayObjectAdapter).indexOf(item)
            // This is -1 when the item is not found in the row's adapter.
            activeItemIndex = itemIndex

            // Load the next page when the selection nears the last rows
            if (rowIndex == rowsAdapter.size() - 3 && nextPageIndex != 0 && !isPageLoading) {
                // nextPageIndex is 0 once a response had no next_page, which stops further page
                // requests. While a page is in flight, no second request for it is made.
                fetchFeedPage()
            }
            // View-all cards and the big banner mode get no header preview.
            if (item is FeedItem) {
                if (!item.itemType.equals("viewall") && !isBannerShown) {
                    // Stops whatever teaser is playing so only the newly selected card's teaser
                    // can start.
                    releaseBannerPlayer()
                    releasePromoPlayer()

                    // setBannerVisible(false) also resets the list margin and posts a clearFocus
                    // on the Play Now button.
                    if (bigBannerLayout!!.getVisibility() == View.GONE) {
                        headerBannerLayout!!.visibility = View.VISIBLE
                        setBannerVisible(false)
                    }

                    headerDescription!!.text = item.shortDescription
                    headerTitle!!.text = item.title
                    promoImageFrame!!.visibility = View.VISIBLE
                    val ctx = context
                    if (ctx != null) {
                        // The horizontal image is preferred; an empty string falls back to the
                        // poster image.
                        val posterUrl =
                            if (item.horizontalRectangleImg.isEmpty()) item.posterImg else item.horizontalRectangleImg
                        Glide.with(ctx)
                            .load(posterUrl)
                            .thumbnail(0.1f)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(bannerImageView!!)
                    }
                    // The still image shows until the teaser reports it is ready.
                    promoVideoFrame!!.visibility = View.GONE

                    val teaserUrl = item.teaserUrl
                    if (teaserUrl != null && teaserUrl.isNotEmpty()) {
                        // The teaser starts only if 3000 ms pass without a key press on a card,
                        // because the key listener below clears selectionHandler on every key
                        // down; the frames swap before playback and the player listener swaps them
                        // back on end or error.
                        selectionHandler.postDelayed({
                            promoVideoFrame!!.visibility = View.VISIBLE
                            promoImageFrame!!.visibility = View.GONE
                            val videoUrl = item.teaserUrl
                            playRowTeaser(videoUrl)
                        }, 3000)
                    }
                }
            }

            if (itemViewHolder != null && itemViewHolder.view != null) {
                // Set again on each selection, replacing the view's previous listener, so it
                // captures this selection's rowIndex and itemIndex.
                itemViewHolder.view.setOnKeyListener { v, keyCode, event ->
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        // Any key down cancels pending teaser starts, including the one just
                        // posted for this card.
                        selectionHandler.removeCallbacksAndMessages(null)

                        when (keyCode) {
                            KeyEvent.KEYCODE_DPAD_UP -> {
                                // At the top row, UP opens the big banner when banner data exists;
                                // with none, consuming the key keeps focus in the list. Elsewhere
                                // the key falls through to normal focus movement.
                                if (rowIndex == 0 && !bigSliderData.isEmpty()) {
                                    setBannerVisible(true)
                                    bindBanner()
                                } else if (rowIndex == 0 && bigSliderData.isEmpty()) {
                                    return@setOnKeyListener true
                                }
                            }

                            KeyEvent.KEYCODE_DPAD_LEFT -> {
                                // LEFT on the first card opens the menu but still returns false,
                                // so the key is not consumed.
                                if (itemIndex == 0) {
                                    navigationMenuCallback.setMenuVisible(true)
                                }
                            }
                        }
                    }
                    false
                }
            }
        }

        setOnItemViewClickedListener { itemViewHolder, item, rowViewHolder, row ->
            val rowIdx = rowsAdapter.indexOf(row)
            val rowDataAdapter = (row as CardListRow).adapter as ArrayObjectAdapter
            val itemIdx = rowDataAdapter.indexOf(item)
            val action = ItemActions()
            action.onItemClicked(context, responseRowsFeedCombined[rowIdx], item, itemIdx)
        }
    }

    /**
     * The list is copied into bigSliderData; an empty list hides the banner instead of binding it.
     */
    private fun updateBigSlider(sliderData: ArrayList<FeedBundle>) {
        bigSliderData.clear()
        bigSliderData.addAll(sliderData)
        if (sliderData.isEmpty()) {
            setBannerVisible(false)
        } else {
            setBannerVisible(true)
            bindBanner()
        }
    }

    private fun bindBanner() {
        // Playback stops and the still image is shown before the new banner content is loaded.
        releaseBannerPlayer()
        releasePromoPlayer()
        bigBannerImage!!.visibility = View.VISIBLE
        bigBannerPlayerView!!.visibility = View.GONE

        val ctx = context
        if (ctx != null) {
            // Reads only the first entry of the first bundle, so both lists must be non-empty when
            // this runs.
            Glide.with(ctx).load(bigSliderData[0].homeSliderObjectArrayList[0].feedContent.bannerImg)
                .thumbnail(0.1f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transition(DrawableTransitionOptions.withCrossFade()).into(object : SimpleTarget<Drawable>() {
                    // Scales the banner height to keep the bitmap's aspect at the view's width
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        val intrinsicWidthRes = resource.intrinsicWidth
                        val intrinsicHeightRes = resource.intrinsicHeight
                        bigBannerImage!!.setImageDrawable(resource)
                        // The height scales with the view's width. For example, a 1280×720 image
                        // in a 1920-pixel-wide view gets 720 * 1920 / 1280 = 1080.
                        val finalHeight = intrinsicHeightRes * bigBannerImage!!.width / intrinsicWidthRes
                        bigBannerImage!!.layoutParams.height = finalHeight
                    }
                })
        }
        bigBannerTitle!!.text = bigSliderData[0].homeSliderObjectArrayList[0].feedContent.title
        bigBannerDescription!!.text = bigSliderData[0].homeSliderObjectArrayList[0].feedContent.description
        bigBannerPlayerView!!.visibility = View.GONE

        // The banner teaser starts after 2000 ms through selectionHandler, so leaving the banner
        // with DPAD_DOWN or pausing before then cancels it.
        val videoUrl: String? = bigSliderData[0].homeSliderObjectArrayList[0].feedContent.teaserUrl
        if (videoUrl != null && videoUrl.isNotEmpty()) {
            selectionHandler.postDelayed({ this@MovieFragment.playBannerVideo(videoUrl) }, 2000)
        }

        // Opens the same first banner entry whose image and text are shown.
        playNowButton!!.setOnClickListener { v ->
            onHomeSliderClicked(bigSliderData[0].homeSliderObjectArrayList[0])
        }

        // LEFT opens the menu without consuming the key; RIGHT and UP are consumed so focus stays
        // on the button; DOWN returns to the list.
        playNowButton!!.setOnKeyListener(View.OnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        navigationMenuCallback.setMenuVisible(true)
                    }

                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        return@OnKeyListener true
                    }

                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        // Returning to the list hides the banner video, cancels the pending banner
                        // teaser, smoothly selects the first card of row 0 and focuses it, then
                        // switches to header mode.
                        bigBannerPlayerView!!.visibility = View.GONE
                        bigBannerImage!!.visibility = View.VISIBLE
                        selectionHandler.removeCallbacksAndMessages(null)
                        setSelectedPosition(
                            0,
                            true,
                            object : ListRowPresenter.SelectItemViewHolderTask(0) {
                                override fun run(viewHolder: Presenter.ViewHolder?) {
                                    super.run(viewHolder)
                                    if (viewHolder != null && viewHolder.view != null) {
                                        // Focus is requested on a post so it happens after the
                                        // selection has been applied to the view.
                                        viewHolder.view.postDelayed(
                                            { viewHolder.view.requestFocus() },
                                            0
                                        )
                                    }
                                }
                            })
                        setBannerVisible(false)
                    }

                    KeyEvent.KEYCODE_DPAD_UP -> {
                        return@OnKeyListener true
                    }
                }
            }
            false
        })

        // Focus moves to Play Now so the banner's key listener receives the next key presses.
        playNowButton!!.requestFocus()
    }

    /**
     * Entries with no feedContent are ignored; the entry's position is passed to openContent as a
     * string.
     */
    fun onHomeSliderClicked(homeSliderObject: HomeSliderObject) {
        if (homeSliderObject.feedContent != null) {
            ItemActions().openContent(
                homeSliderObject.feedContent,
                homeSliderObject.position.toString(), context
            )
        }
    }

    /**
     * Builds a new player on each call; releasing both players first means at most one teaser
     * plays at a time.
     */
    private fun playBannerVideo(videoUrl: String) {
        releaseBannerPlayer()
        releasePromoPlayer()

        // The shared bandwidth meter is passed to the data source factory so network transfers
        // feed its estimate.
        val bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(requireContext())
        val trackSelector = DefaultTrackSelector(requireContext())

        val dataSourceFactory = DefaultDataSourceFactory(
            requireContext(), Util.getUserAgent(
                requireContext(),
                getString(R.string.app_name)
            ), bandwidthMeter
        )
        // When no media source can be built, the player is never prepared; it still gets
        // playWhenReady, but it never reaches the ready state, so the still image stays.
        val mediaSource: MediaSource? =
            MediaSourceBuilder.buildMediaSource(Uri.parse(videoUrl), dataSourceFactory, null)

        featuredBannerPlayer = ExoPlayer.Builder(requireContext())
            .setTrackSelector(trackSelector)
            .build()
        // Visibility follows the player: ready while playWhenReady shows the video, ended returns
        // to the image, and an error shows an alert whose callback returns to the image.
        featuredBannerPlayer!!.addListener(object : Player.Listener {
            override fun onIsLoadingChanged(isLoading: Boolean) {
            }

            override fun onPlayerError(error: PlaybackException) {
                DialogUtils.showAlert(
                    getString(R.string.label_error),
                    getString(R.string.unable_to_play_the_promo) + error.message, null,
                    requireContext()
                ) { isOkBtnPressed ->
                    bigBannerPlayerView!!.visibility = View.GONE
                    bigBannerImage!!.visibility = View.VISIBLE
                }
            }

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                super.onPlayerStateChanged(playWhenReady, playbackState)

                if (playWhenReady && playbackState == Player.STATE_READY) {
                    bigBannerPlayerView!!.visibility = View.VISIBLE
                    bigBannerImage!!.visibility = View.GONE
                } else if (playbackState == Player.STATE_ENDED) {
                    bigBannerPlayerView!!.visibility = View.GONE
                    bigBannerImage!!.visibility = View.VISIBLE
                }
            }
        })

        if (mediaSource != null) {
            featuredBannerPlayer!!.prepare(mediaSource)
        }
        featuredBannerPlayer!!.setPlayWhenReady(true)

        if (bigBannerPlayerView != null) {
            // The view shows nothing until this player is attached to it.
            bigBannerPlayerView!!.player = featuredBannerPlayer
        }
    }

    /**
     * In list mode this leaves the header mode in place (also resetting the list margin) and
     * refocuses the remembered card; in banner mode it rebinds the banner, which restarts its
     * teaser timer and focuses Play Now.
     */
    private fun restoreFocus() {
        if (!isBannerShown) {
            if (headerBannerLayout!!.visibility == View.VISIBLE) {
                setBannerVisible(false)
            }
            setSelectedPosition(
                activeRowIndex,
                true,
                object : ListRowPresenter.SelectItemViewHolderTask(activeItemIndex) {
                    override fun run(viewHolder: Presenter.ViewHolder?) {
                        super.run(viewHolder)
                        if (viewHolder != null && viewHolder.view != null) {
                            viewHolder.view.postDelayed(
                                { viewHolder.view.requestFocus() },
                                10
                            )
                        }
                    }
                })
        } else {
            bindBanner()
        }
    }

    /**
     * The 10 ms delay lets pending layout work run before the selection is restored.
     */
    fun restoreFocusDelayed() {
        Handler().postDelayed({ this@MovieFragment.restoreFocus() }, 10)
    }

    /**
     * Like restoreFocus, but it does not call setBannerVisible(false) in list mode, and in banner
     * mode it rebinds after 10 ms.
     */
    fun restoreSelection() {
        if (!isBannerShown) {
            setSelectedPosition(
                activeRowIndex,
                true,
                object : ListRowPresenter.SelectItemViewHolderTask(activeItemIndex) {
                    override fun run(viewHolder: Presenter.ViewHolder?) {
                        super.run(viewHolder)
                        if (viewHolder != null && viewHolder.view != null) {
                            viewHolder.view.postDelayed(
                                { viewHolder.view.requestFocus() },
                                10
                            )
                        }
                    }
                })
        } else {
            Handler().postDelayed({ bindBanner() }, 10)
        }
    }

    /**
     * Both players are released in either direction, so switching header areas always stops any
     * teaser.
     */
    private fun setBannerVisible(visible: Boolean) {
        releasePromoPlayer()
        releaseBannerPlayer()
        if (visible) {
            isBannerShown = true
            bigBannerLayout!!.visibility = View.VISIBLE
            headerBannerLayout!!.visibility = View.GONE
            updateListLayout(isBannerShown)
            // Focus changes are posted 10 ms later so they run after the visibility change takes
            // effect.
            Handler().postDelayed({ playNowButton!!.requestFocus() }, 10)
        } else {
            isBannerShown = false
            bigBannerLayout!!.visibility = View.GONE
            headerBannerLayout!!.visibility = View.VISIBLE
            updateListLayout(isBannerShown)
            Handler().postDelayed({ playNowButton!!.clearFocus() }, 10)
        }
    }

    /**
     * The banner mode pushes the list 400dp down and wraps its height; header mode uses 250dp and
     * fills the parent. With a density of 2.0 the top margins are 800 px and 500 px.
     */
    private fun updateListLayout(desiredState: Boolean) {
        if (desiredState) {
            val params = listContainer!!.getLayoutParams() as ConstraintLayout.LayoutParams
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params.setMargins(
                0,
                (400 * requireContext().getResources().getDisplayMetrics().density).toInt(),
                0,
                0
            )
        } else {
            val listContainerMargin: Int =
                (250 * requireContext().getResources().getDisplayMetrics().density).toInt()
            val params = listContainer!!.getLayoutParams() as ConstraintLayout.LayoutParams
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            params.setMargins(0, listContainerMargin, 0, 0)
        }
    }

    /**
     * Detaches the view, stops, clears and releases the player, then nulls the field so the next
     * teaser builds a fresh one; a second call does nothing.
     */
    private fun releasePromoPlayer() {
        if (promoPlayerView != null && promoPlayer != null) {
            promoPlayerView!!.player = null
            promoPlayer!!.stop()
            promoPlayer!!.clearMediaItems()
            promoPlayer!!.release()
            promoPlayer = null
        }
    }

    /**
     * Same sequence as releasePromoPlayer, applied to the banner player and its view.
     */
    private fun releaseBannerPlayer() {
        if (bigBannerPlayerView != null && featuredBannerPlayer != null) {
            bigBannerPlayerView!!.player = null
            featuredBannerPlayer!!.stop()
            featuredBannerPlayer!!.clearMediaItems()
            featuredBannerPlayer!!.release()
            featuredBannerPlayer = null
        }
    }

    /**
     * Same setup as playBannerVideo, but it drives the header preview frames and the promoPlayer
     * field.
     */
    private fun playRowTeaser(videoUrl: String) {
        releaseBannerPlayer()
        releasePromoPlayer()

        val bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(requireContext())
        val trackSelector = DefaultTrackSelector(requireContext())

        val dataSourceFactory = DefaultDataSourceFactory(
            requireContext(), Util.getUserAgent(
                requireContext(),
                getString(R.string.app_name)
            ), bandwidthMeter
        )
        val mediaSource: MediaSource? =
            MediaSourceBuilder.buildMediaSource(Uri.parse(videoUrl), dataSourceFactory, null)

        promoPlayer = ExoPlayer.Builder(requireContext())
            .setTrackSelector(trackSelector)
            .build()
        promoPlayer!!.addListener(object : Player.Listener {
            override fun onIsLoadingChanged(isLoading: Boolean) {
            }

            override fun onPlayerError(error: PlaybackException) {
                DialogUtils.showAlert(
                    getString(R.string.label_error),
                    getString(R.string.unable_to_play_the_promo) + error.message, null,
                    requireContext()
                ) { isOkBtnPressed ->
                    promoVideoFrame!!.visibility = View.GONE
                    promoImageFrame!!.visibility = View.VISIBLE
                }
            }

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                super.onPlayerStateChanged(playWhenReady, playbackState)

                // Ready while playWhenReady shows the video frame; ended returns to the still
                // image frame.
                if (playWhenReady && playbackState == Player.STATE_READY) {
                    promoVideoFrame!!.visibility = View.VISIBLE
                    promoImageFrame!!.visibility = View.GONE
                } else if (playbackState == Player.STATE_ENDED) {
                    promoVideoFrame!!.visibility = View.GONE
                    promoImageFrame!!.visibility = View.VISIBLE
                }
            }
        })

        if (mediaSource != null) {
            promoPlayer!!.prepare(mediaSource)
        }
        promoPlayer!!.setPlayWhenReady(true)

        if (promoPlayerView != null) {
            promoPlayerView!!.player = promoPlayer
        }
    }

    // Builds a row of up to 10 shuffled items followed by a "view all" card
    private fun createFeedRow(feedBundle: FeedBundle): Row {
        // Without an attached activity the presenter is null, and the cards are added with no
        // presenter.
        val baseContext = activity?.baseContext
        val cardPresenter =
            if (baseContext != null) ContentPresenter(baseContext, feedBundle) else null
        val cardsAdapter = ArrayObjectAdapter(cardPresenter)
        // The header stays empty unless at least one card is added, so a bundle with no items gets
        // a row titled "".
        var header = HeaderItem("")
        // Appended before the row is built; addFeedRow adds the row right after, which keeps this
        // list and rowsAdapter aligned.
        responseRowsFeedCombined.add(feedBundle)

        val contentType = feedBundle.contentType
        // "buy" rows use the buy item list and "content" rows the regular list; any other type
        // yields a row with an empty title and no cards, not even a view-all card.
        if (contentType == "buy") {
            // Shuffling changes the bundle's own list in place, so contentItems, which points at
            // the same list, sees the new order. With 14 items the row gets 10 of them plus the
            // view-all card; with 4 items it gets all 4 plus that card.
            Collections.shuffle(feedBundle.arrayListBuyFeedContent)
            if (feedBundle.arrayListBuyFeedContent.size >= 10) {
                for (i in 0..9) {
                    cardsAdapter.add(feedBundle.arrayListBuyFeedContent[i])
                    header = HeaderItem(feedBundle.title)
                }
            } else {
                for (feedContent in feedBundle.arrayListBuyFeedContent) {
                    cardsAdapter.add(feedContent)
                    header = HeaderItem(feedBundle.title)
                }
            }
            // The view-all card is a FeedItem with only itemType set, which the selection listener
            // uses to skip the header preview.
            val viewAllCard = FeedItem()
            viewAllCard.itemType = "viewall"
            cardsAdapter.add(viewAllCard)
        } else if (contentType == "content") {
            Collections.shuffle(feedBundle.arrayListFeedContent)
            if (feedBundle.arrayListFeedContent.size >= 10) {
                for (i in 0..9) {
                    cardsAdapter.add(feedBundle.arrayListFeedContent[i])
                    header = HeaderItem(feedBundle.title)
                }
            } else {
                for (feedContent in feedBundle.arrayListFeedContent) {
                    cardsAdapter.add(feedContent)
                    header = HeaderItem(feedBundle.title)
                }
            }
            val viewAllCard = FeedItem()
            viewAllCard.itemType = "viewall"
            cardsAdapter.add(viewAllCard)
        }

        return CardListRow(header, cardsAdapter)
    }

    private fun addFeedRow(feedBundle: FeedBundle) {
        val row = createFeedRow(feedBundle)
        rowsAdapter.add(row)
    }

    /**
     * The URL is Url.homeFeedUrl followed by contentId, then the page number and the home tab
     * marker; for the second page it ends with "&f_page_no=2&tab_screen=home".
     */
    private fun fetchFeedPage() {
        try {
            val hashMap: MutableMap<String, String?> = HashMap()
            val stringReq = ApiRequest(
                Url.homeFeedUrl + contentId + "&f_page_no=" + nextPageIndex + "&tab_screen=home",
                0,
                hashMap, null, context
            )
            stringReq.showLoader = false
            // Set before sending so selection-driven paging does not request this page again while
            // it is in flight.
            isPageLoading = true
            ApiClient.sendRequest(stringReq, object : ApiClient.OnApiResultListener {
                override fun onApiResult(
                    response: String?,
                    error: Exception?,
                    headers: MutableMap<String?, Any?>?,
                    requestCode: Int
                ) {
                    // Cleared and the loader hidden for every result, failed ones included, before
                    // the response is parsed.
                    isPageLoading = false
                    progressView!!.visibility = View.GONE
                    progressLayout!!.visibility = View.GONE

                    parseFeedResponse(response, error)
                }
            })
        } catch (ignored: Exception) {
        }
    }

    private fun parseFeedResponse(response: String?, error: Exception?) {
        // Failed requests and empty responses are dropped; an error reply or bad JSON shows an alert.
        if (error == null && null != response) {
            try {
                val jsonObject = JSONObject(response)
                val status =
                    if (jsonObject.has("type")) jsonObject.getString("type") else ""
                if (status.equals("error", ignoreCase = true)) {
                    if (jsonObject.has("msg")) {
                        val msg = jsonObject.getString("msg")
                        showFeedError(msg)
                    } else {
                        val msg = ApiClient.defaultErrorMessage
                        showFeedError(msg)
                    }
                } else if (status.equals("ok", ignoreCase = true)) {
                    // An "ok" reply must carry a msg object with a contents array; if either is
                    // missing, the JSONException below shows the default error.
                    val msgObj = jsonObject.getJSONObject("msg")
                    val contents = msgObj.getJSONArray("contents")
                    // next_page is recorded before the blocks are parsed, so paging advances even
                    // if parsing later fails.
                    nextPageIndex =
                        if (msgObj.has("next_page")) msgObj.getInt("next_page") else 0
                    // Blocks are parsed off the main thread.
                    Thread { this@MovieFragment.parseFeedItems(contents) }.start()
                }
            } catch (ignored: JSONException) {
                showFeedError(ApiClient.defaultErrorMessage)
            }
        }
    }

    /**
     * Nothing is shown when the fragment has no context.
     */
    private fun showFeedError(message: String) {
        context?.let { DialogUtils.showAlert(getString(R.string.label_error), message, null, it, null) }
    }

    private fun parseFeedItems(contents: JSONArray) {
        try {
            // Adds the previous page's block count before the list is cleared, so this page is
            // inserted after everything already combined. For example, a first page of 5 blocks is
            // numbered 0–4, and the next page is numbered from 5 and inserted at position 5 of
            // feedCombinedData.
            // Pages parsed on two threads at once take turns, and each hands on its own rows.
            val pageRows = synchronized(homeRowsData) {
                accumulatedItems += homeRowsData.size

                val sectionIndex = accumulatedItems
                homeRowsData.clear()
                for (i in 0 until contents.length()) {
                    val bundle =
                        FeedBundle(contents.getJSONObject(i), sectionIndex + i)
                    homeRowsData.add(bundle)
                }
                // feedCombinedData already holds exactly accumulatedItems blocks at this point, so
                // this insert appends at the end.
                feedCombinedData.addAll(accumulatedItems, homeRowsData)
                // A copy is handed on so clearing homeRowsData for the next page does not change
                // the rows still being dispatched.
                ArrayList(homeRowsData)
            }

            // Posting to the main thread first keeps the hand-off in arrival order before
            // loadFeedAsync starts its own thread.
            Handler(Looper.getMainLooper()).post { loadFeedAsync(pageRows) }
        } catch (e: Exception) {
            // Any parse failure drops the whole page and is only printed.
            e.printStackTrace()
        }
    }

    private fun onSliderUpdate() {
    }

    @SuppressLint("ResourceType")
    fun loadFeedAsync(pageRows: List<FeedBundle>) {
        // The worker thread only walks the blocks and posts each piece of UI work back to the main
        // thread, in page order.
        Thread { processFeedBlocks(pageRows) }.start()
    }

    private fun processFeedBlocks(pageRows: List<FeedBundle>) {
        // List blocks become rows and tabs blocks feed the big banner; the other block types add
        // no rows and do not change the banner.
        for (feedBundle in pageRows) {
            when (feedBundle.blockType) {
                "big_slider" -> {
                }

                "h_list" -> {
                    Handler(Looper.getMainLooper()).post { applyFeedContent(feedBundle) }
                }

                "slider" -> {
                    Handler(Looper.getMainLooper()).post { onSliderUpdate() }
                }

                "ad" -> {
                }

                "tabs" -> {
                    Handler(Looper.getMainLooper()).post { applyTabsData(feedBundle) }
                }
            }
        }
    }

    private fun applyTabsData(feedBundle: FeedBundle) {
        // A later tabs block replaces the banner data of an earlier one.
        updateBigSlider(feedBundle.bigSliderObjectArrayList)
    }

    private fun applyFeedContent(feedBundle: FeedBundle) {
        // contentItems ends up pointing at the card list of the last list block added.
        contentItems = feedBundle.arrayListFeedContent
        addFeedRow(feedBundle)
    }
}
