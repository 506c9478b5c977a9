/*
 * Builds a TV home screen of horizontal card rows under a header area that either previews the
 * focused card or shows a large slider banner. loadGridItems requests one page of the home feed;
 * parseGridResponse stores the next page number and hands the contents array to processContents on
 * a worker thread, which wraps each entry in a FeedBundle and passes the batch through
 * fetchContents to loadBannerSlider. That step routes each bundle by blockType: "h_list" bundles
 * become rows in rowsAdapter and rowBundles, and "tabs" bundles fill feedSlider for the big
 * banner. Selection, key and lifecycle callbacks switch between the two header modes through
 * setSliderVisibility. Both ExoPlayer instances are released before any new preview starts and
 * when the fragment pauses or is destroyed.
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
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.VerticalGridView

import callbacks.NavigationMenuCallback

import com.app.itap.API.ApiClient
import com.app.itap.API.Url
import com.app.itap.R
import com.app.itap.activity.HomeActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter

import constants.ArgumentKeys

import java.util.ArrayList
import java.util.Collections

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackException

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

import com.google.android.exoplayer2.util.Util

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import models.FeedBundle
import models.FeedItem
import models.HomeSliderObject

import presenters.CardListRow
import presenters.CardListRowPresenter
import presenters.ContentPresenter

import com.bumptech.glide.request.target.SimpleTarget

import com.bumptech.glide.request.transition.Transition

import utils.DialogUtils
import utils.MediaSourceBuilder

import app.ids.ItemActions
import app.ids.ViewIds
import network.ApiRequest

/**
 * A RowsSupportFragment whose rows list lives in the cached rootView; findGridViewFromRoot points
 * the base class at R.id.container_list instead of its default layout.
 */
class HomeBannerFragment : RowsSupportFragment() {

    /**
     * Inflated once in onCreateView and kept when the view is recreated, so every view field below
     * is looked up against this same tree.
     */
    private var rootView: View? = null
    private var progressBarLayout: RelativeLayout? = null
    private var progressBar: ProgressBar? = null

    private var playBtn: Button? = null
    /**
     * clBottomBanner holds the big slider banner, shown while isBigBanner is true, and
     * clHeaderBanner holds the preview of the focused card; setSliderVisibility shows one and
     * hides the other.
     */
    private var clBottomBanner: ConstraintLayout? = null
    private var clHeaderBanner: ConstraintLayout? = null
    private var promoPlayerBigBanner: PlayerView? = null
    private var ivBigBanner: ImageView? = null
    private var tvTitleBigBanner: TextView? = null
    private var tvTitle: TextView? = null
    private var tvDescTextBanner: TextView? = null
    private var tvDescText: TextView? = null
    /**
     * flVideo and flImage take turns in the header preview: the image shows first and the teaser
     * video replaces it once its player is ready.
     */
    private var flVideo: FrameLayout? = null
    private var flImage: FrameLayout? = null
    private var ivBanner: ImageView? = null
    private var rlList: RelativeLayout? = null

    /**
     * Shows videoPlayer in the header preview, as promoPlayerBigBanner shows bannerVideoPlayer in
     * the slider.
     */
    private var promoPlayer: PlayerView? = null
    lateinit var navigationMenuCallback: NavigationMenuCallback

    /**
     * Each player exists only between a play call and the matching release call; null means
     * nothing is playing in that view.
     */
    private var videoPlayer: ExoPlayer? = null
    private var bannerVideoPlayer: ExoPlayer? = null

    /**
     * Bound to the looper of the thread that constructs the fragment; it runs the delayed teaser
     * starts, and clearing its callbacks cancels any preview that has not begun.
     */
    private var mHandler: Handler = Handler()

    /**
     * Every FeedBundle parsed so far, in arrival order across pages.
     */
    private val gridLoadedItem = ArrayList<FeedBundle>()

    /**
     * One FeedBundle per row added to rowsAdapter, in the same order; the click listener looks
     * rows up here by row index.
     */
    private val rowBundles = ArrayList<FeedBundle>()

    /**
     * Holds the most recent batch and doubles as the lock in processContents; its size before
     * clearing tells how many items preceded the next batch.
     */
    private val newFeedCombined = ArrayList<FeedBundle>()

    /**
     * Content list of the last "h_list" bundle turned into a row; onResume only restores focus
     * once this is non-empty.
     */
    private var feedCombined = ArrayList<FeedItem>()

    /**
     * Bundles behind the big slider; cycleFeedSlider reads only the first object of the first
     * bundle.
     */
    private var feedSlider = ArrayList<FeedBundle>()

    /**
     * Page number sent with the next request. Starts at 1 and is replaced by next_page from each
     * response, or by 0 when the server sends none.
     */
    private var currentPage = 1

    /**
     * True from sending a page request until its callback runs, so selection does not start a
     * second request meanwhile.
     */
    private var isPageLoading = false

    /**
     * Count of items in all batches before the current one, which is also where the current batch
     * is inserted into gridLoadedItem.
     */
    private var gridLastLoadedItem = 0

    /**
     * Card index within the row, saved on each selection and used by restoreState and
     * scrollToLastSelection to put focus back.
     */
    private var lastSelectedItem = 0

    /**
     * Row index of the last selection, restored together with lastSelectedItem.
     */
    private var lastSelectedRow = 0

    /**
     * True while the big slider banner is shown; only setSliderVisibility assigns it.
     */
    private var isBigBanner: Boolean = false

    /**
     * Read from the arguments in onCreate and spliced into the feed URL.
     */
    private var category: String = ""
    /**
     * Top-level adapter holding one CardListRow per feed row.
     */
    private var rowsAdapter: ArrayObjectAdapter = ArrayObjectAdapter(CardListRowPresenter())

    /**
     * Replaces the slider data in place. An empty list hides the slider; otherwise the slider is
     * shown and its first item loaded.
     */
    private fun updateFeedData(newFeedData: ArrayList<FeedBundle>) {
        feedSlider.clear()
        feedSlider.addAll(newFeedData)
        if (newFeedData.isEmpty()) {
            setSliderVisibility(false)
        } else {
            setSliderVisibility(true)
            cycleFeedSlider()
        }
    }

    /**
     * Looks up all views and shows the progress bar until the first page answers, then attaches
     * the adapter and listeners before sending the first request. onCreateView calls it once per
     * inflation.
     */
    private fun initUI() {
        if (activity != null) {
            (activity as HomeActivity).setHeaderVisible(false)
        }
        progressBarLayout = rootView!!.findViewById(R.id.llprogressbar)
        progressBar = rootView!!.findViewById(R.id.progressBar)
        playBtn = rootView!!.findViewById(R.id.btPlayNow)
        clBottomBanner = rootView!!.findViewById(R.id.clBanner)
        clHeaderBanner = rootView!!.findViewById(R.id.clHeader)
        promoPlayerBigBanner = rootView!!.findViewById(R.id.promoPlayerBanner)
        ivBigBanner = rootView!!.findViewById(R.id.ivBigBanner)
        tvTitleBigBanner = rootView!!.findViewById(R.id.tvTitleBanner)
        tvTitle = rootView!!.findViewById(R.id.tvTitle)
        tvDescTextBanner = rootView!!.findViewById(R.id.tvDescTextBanner)
        tvDescText = rootView!!.findViewById(R.id.tvDescText)
        flVideo = rootView!!.findViewById(R.id.flVideo)
        flImage = rootView!!.findViewById(R.id.flImage)
        ivBanner = rootView!!.findViewById(R.id.ivBanner)
        rlList = rootView!!.findViewById(R.id.rlList)
        promoPlayer = rootView!!.findViewById(R.id.promoPlayer)
        progressBarLayout!!.visibility = View.VISIBLE
        progressBar!!.visibility = View.VISIBLE
        // The adapter must be in place before rows arrive, because rows are appended to
        // rowsAdapter as each page is parsed.
        bindFeedData()
        configureGridClickListeners()
        loadGridItems()
        // Starts in preview mode; the slider only appears once a "tabs" bundle supplies data.
        setSliderVisibility(false)

    }

    /**
     * Attaches rowsAdapter to the base fragment; rows added later show without another setAdapter
     * call.
     */
    private fun bindFeedData() {
        setAdapter(rowsAdapter)
    }


    /**
     * Wires selection, key and click handling for every card. Selection updates the preview header
     * and may start paging; key handling moves focus between the rows, the slider and the side
     * menu.
     */
    @SuppressLint("ResourceAsColor")
    private fun configureGridClickListeners() {

        setOnItemViewSelectedListener { itemViewHolder, item, rowViewHolder, row ->

            val rowIndex = rowsAdapter.indexOf(row)
            lastSelectedRow = rowIndex
            // Every row in rowsAdapter is built by createGridRow as a CardListRow, so this cast
            // holds for rows added here.
            val cardRow = row as CardListRow

            val itemIndex = (cardRow.adapter as ArrayObjectAdapter).indexOf(item)
            lastSelectedItem = itemIndex

            // Paging starts when the third row from the end is selected. With 10 rows, selecting
            // row 7 loads the next page. A currentPage of 0 means the server sent no next_page, so
            // no further page is requested; nor is one while a page is in flight.
            if (rowIndex == rowsAdapter.size() - 3 && currentPage != 0 && !isPageLoading)
                loadGridItems()

            // The view-all card at the end of each row gets no preview, so selecting it leaves the
            // header as it was.
            if (item is FeedItem) {
                if (!item.itemType.equals("viewall")) {
                    // In slider mode the preview header is hidden, so the preview only changes in
                    // row mode.
                    if (!isBigBanner) {
                        // Stopping both players first keeps the previous card's teaser from
                        // playing behind the new image.
                        releaseBannerPlayer()
                        releasePromoPlayer()
                        if (clBottomBanner!!.visibility == View.GONE) {
                            clHeaderBanner!!.visibility = View.VISIBLE
                            setSliderVisibility(false)
                        }
                        tvDescText!!.text = item.shortDescription
                        tvTitle!!.text = item.title

                        // The image shows at once; the teaser video only replaces it after a
                        // delay.
                        flImage!!.visibility = View.VISIBLE
                        if (context != null) {
                            // Falls back to the poster when the item has no horizontal image.
                            Glide.with(context!!)
                                .load(if (item.horizontalRectangleImg.isEmpty()) item.posterImg else item.horizontalRectangleImg)
                                .thumbnail(0.1f)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(ivBanner!!)
                        }
                        flVideo!!.visibility = View.GONE
                        if (item.teaserUrl != null && item.teaserUrl.isNotEmpty()) {
                            // The teaser starts 3 seconds after selection. A key press on the
                            // selected card clears pending callbacks first, so moving on before
                            // then cancels this preview.
                            mHandler.postDelayed({
                                showPromoBannerVideo(item)
                            }, 3000)
                        }

                    }
                }

            }



            // A new key listener replaces the earlier one each time the card is selected, and it
            // captures this selection's rowIndex and itemIndex.
            itemViewHolder?.view?.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN) {
                    mHandler.removeCallbacksAndMessages(null) // cancel pending preview
                    when (keyCode) {
                        KeyEvent.KEYCODE_DPAD_UP -> {
                            // Up from the first row returns to the slider when slider data exists;
                            // with none the key is consumed, so focus cannot leave the rows
                            // upward.
                            if (rowIndex == 0 && feedSlider.isNotEmpty()) {
                                setSliderVisibility(true)
                                cycleFeedSlider()
                            } else if (rowIndex == 0 && feedSlider.isEmpty()) {
                                return@setOnKeyListener true
                            }
                        }

                        KeyEvent.KEYCODE_DPAD_LEFT -> {
                            // Left from the first card opens the navigation menu, and the event
                            // still goes on to default handling.
                            if (itemIndex == 0) {
                                navigationMenuCallback.setMenuVisible(true)
                            }
                        }

                    }
                }
                // Returning false lets the list move focus normally for every other key.
                false
            }
        }

        // Hands each click to ItemActions with the row's FeedBundle and the card's position within
        // the row.
        setOnItemViewClickedListener { itemViewHolder, item, rowViewHolder, row ->
            val rowIndex = rowsAdapter.indexOf(row)
            val selectedRow = row as CardListRow
            val rowAdapter = selectedRow.adapter as ArrayObjectAdapter
            val itemIndex = rowAdapter.indexOf(item)

            val actions = ItemActions()
            // rowIndex indexes rowBundles directly. This depends on exactly one bundle
            // being appended per row, in the same order rows are added to rowsAdapter.
            actions.onItemClicked(context, rowBundles[rowIndex], item, itemIndex)

        }
    }

    /**
     * Switches the preview to video mode before playback starts; the listener set up in
     * playPromoVideo switches back to the image when playback ends or fails.
     */
    private fun showPromoBannerVideo(item: Any) {
        flVideo!!.visibility = View.VISIBLE
        flImage!!.visibility = View.GONE
        val videoUrl: String = (item as FeedItem).teaserUrl
        playPromoVideo(videoUrl)
    }


    /**
     * Builds a fresh player for the header preview. Both players are released first, and
     * playBannerVideo does the same, so at most one player exists at a time.
     */
    private fun playPromoVideo(videoUrl: String) {
        releaseBannerPlayer()
        releasePromoPlayer()
        // The bandwidth meter is passed to the data source factory so that network transfers feed
        // its estimates.
        val bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(requireContext())
        val trackSelector = DefaultTrackSelector(requireContext())
        val dataSourceFactory = DefaultDataSourceFactory(
            requireContext(),
            Util.getUserAgent(requireContext(), getString(R.string.app_name)),
            bandwidthMeter
        )
        // MediaSourceBuilder may return null; prepare is then skipped.
        val mediaSource = MediaSourceBuilder.buildMediaSource(Uri.parse(videoUrl), dataSourceFactory, null)

        videoPlayer = ExoPlayer.Builder(
            requireContext()
        ).setTrackSelector(trackSelector).build()

        videoPlayer!!.addListener(object : Player.Listener {
            override fun onIsLoadingChanged(isLoading: Boolean) {}

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                super.onPlayerStateChanged(playWhenReady, playbackState)
                // The video only replaces the image when playWhenReady is true and the player is
                // ready. The end of playback brings the image back.
                if (playWhenReady && playbackState == Player.STATE_READY) {
                    flVideo!!.visibility = View.VISIBLE
                    flImage!!.visibility = View.GONE

                } else {
                    when (playbackState) {
                        Player.STATE_ENDED -> {
                            flVideo!!.visibility = View.GONE
                            flImage!!.visibility = View.VISIBLE
                        }
                    }
                }
            }

            // Shows an alert with the player's message appended; closing it puts the image back.
            override fun onPlayerError(error: PlaybackException) {
                DialogUtils.showAlert(
                    getString(R.string.label_error),
                    getString(R.string.unable_to_play_the_promo) + error.message,
                    null,
                    requireContext()
                ) { isOkBtnPressed ->
                    flVideo!!.visibility = View.GONE
                    flImage!!.visibility = View.VISIBLE
                }
            }
        })

        if (mediaSource != null) {
            videoPlayer!!.prepare(mediaSource)
        }
        // Playback starts as soon as the player is ready, and the listener then swaps the image
        // for the video.
        videoPlayer!!.setPlayWhenReady(true)
        // Attaching the player to the view lets its frames render there.
        promoPlayer?.player = videoPlayer
    }


    /**
     * Same flow as playPromoVideo, but for the big slider banner, using bannerVideoPlayer and
     * promoPlayerBigBanner.
     */
    private fun playBannerVideo(videoUrl: String) {
        releaseBannerPlayer()
        releasePromoPlayer()
        val bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(requireContext())
        val trackSelector = DefaultTrackSelector(requireContext())
        val dataSourceFactory = DefaultDataSourceFactory(
            requireContext(),
            Util.getUserAgent(requireContext(), getString(R.string.app_name)),
            bandwidthMeter
        )
        val mediaSource = MediaSourceBuilder.buildMediaSource(Uri.parse(videoUrl), dataSourceFactory, null)

        bannerVideoPlayer = ExoPlayer.Builder(
            requireContext()
        ).setTrackSelector(trackSelector).build()

        bannerVideoPlayer!!.addListener(object : Player.Listener {
            override fun onIsLoadingChanged(isLoading: Boolean) {}

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                super.onPlayerStateChanged(playWhenReady, playbackState)
                // The video replaces the slider image only when it is ready and meant to play;
                // when it ends, the image returns.
                if (playWhenReady && playbackState == Player.STATE_READY) {
                    promoPlayerBigBanner!!.visibility = View.VISIBLE
                    ivBigBanner!!.visibility = View.GONE

                } else {
                    when (playbackState) {
                        Player.STATE_ENDED -> {
                            promoPlayerBigBanner!!.visibility = View.GONE
                            ivBigBanner!!.visibility = View.VISIBLE
                        }
                    }
                }
            }

            // Closing the alert puts the slider image back in place of the video.
            override fun onPlayerError(error: PlaybackException) {
                DialogUtils.showAlert(
                    getString(R.string.label_error),
                    getString(R.string.unable_to_play_the_promo) + error.message,
                    null,
                    requireContext()
                ) { isOkBtnPressed ->
                    promoPlayerBigBanner!!.visibility = View.GONE
                    ivBigBanner!!.visibility = View.VISIBLE
                }
            }
        })

        if (mediaSource != null) {
            bannerVideoPlayer!!.prepare(mediaSource)
        }
        bannerVideoPlayer!!.setPlayWhenReady(true)
        promoPlayerBigBanner?.player = bannerVideoPlayer
    }

    /**
     * onResume calls this once rows exist. After 10 ms in row mode it hides the slider if the
     * header shows, then selects the last row and card and focuses that card after another 10 ms.
     * In slider mode it reloads the first slider item.
     */
    fun restoreState() {
        Handler().postDelayed({
            if (!isBigBanner) {
                if (clHeaderBanner!!.visibility == View.VISIBLE) {
                    setSliderVisibility(false)
                }
                setSelectedPosition(
                    lastSelectedRow,
                    true,
                    object : ListRowPresenter.SelectItemViewHolderTask(lastSelectedItem) {
                        override fun run(vh: Presenter.ViewHolder?) {
                            super.run(vh)
                            vh?.view?.postDelayed({
                                vh.view.requestFocus()
                            }, 10)
                        }
                    })

            } else {
                cycleFeedSlider()
            }
        }, 10)


    }

    /**
     * Like restoreState without the first delay: row mode selects the last card through
     * FocusRequester, and slider mode reloads the slider 10 ms later.
     */
    fun scrollToLastSelection() {
        if (!isBigBanner) {
            setSelectedPosition(lastSelectedRow, true, FocusRequester(lastSelectedItem))
        } else {
            Handler().postDelayed(
                { cycleFeedSlider() },
                10
            )
        }
    }

    /**
     * Must run before any key press that opens the menu, since navigationMenuCallback is lateinit
     * and reading it unset throws.
     */
    fun attachNavigationCallback(callback: NavigationMenuCallback) {
        this.navigationMenuCallback = callback
    }

    /**
     * Takes one parsed batch on the main thread, where processContents posts it.
     */
    @SuppressLint("ResourceType")
    fun fetchContents(batch: List<FeedBundle>) {
        // loadBannerSlider reads the batch on a new thread and posts its UI work back to the
        // main thread.
        Thread {
            loadBannerSlider(batch)
        }.start()

    }

    /**
     * Opens the slider object's content, passing its position as a string; does nothing when
     * feedContent is null.
     */
    fun openSliderItem(
        homeSliderObject: HomeSliderObject
    ) {
        if (homeSliderObject.feedContent != null) {
            val actions = ItemActions()
            actions.openContent(homeSliderObject.feedContent, homeSliderObject.position.toString(), context)
        }
    }

    /**
     * Shows the first object of the first slider bundle. It releases both players, loads the still
     * image with its aspect kept, fills in title and description, and starts the teaser 2 seconds
     * later. It also rebinds the play button's click and key handling and gives it focus.
     * feedSlider must be non-empty.
     */
    private fun cycleFeedSlider() {
        releaseBannerPlayer()
        releasePromoPlayer()
        ivBigBanner!!.visibility = View.VISIBLE
        promoPlayerBigBanner!!.visibility = View.GONE

        if (context != null) {
            // A custom target is used instead of the view itself so that the view's height can be
            // set from the image's size.
            val target = object : SimpleTarget<Drawable>() {

                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {

                    val bitmapWidth = resource.intrinsicWidth
                    val bitmapHeight = resource.intrinsicHeight

                    ivBigBanner!!.setImageDrawable(resource)
                    // The target height keeps the image's aspect at the view's width. For example,
                    // a 1280x720 image in a 1920-wide view gives 720 * 1920 / 1280 = 1080.
                    val h: Int = bitmapHeight * ivBigBanner!!.width / bitmapWidth
                    ivBigBanner!!.layoutParams.height = h
                }
            }
            Glide.with(context!!)
                .load(feedSlider[0].homeSliderObjectArrayList[0].feedContent.bannerImg)
                .thumbnail(0.1f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(target)
        }

        // Title & description
        tvTitleBigBanner!!.text = feedSlider[0].homeSliderObjectArrayList[0].feedContent.title
        tvDescTextBanner!!.text = feedSlider[0].homeSliderObjectArrayList[0].feedContent.description

        promoPlayerBigBanner!!.visibility = View.GONE

        // The teaser is optional; null or empty leaves the still image in place.
        val sliderVideoUrl = feedSlider[0].homeSliderObjectArrayList[0].feedContent.teaserUrl
        // The delayed start is cancelled when down is pressed on the play button or when the
        // fragment pauses.
        sliderVideoUrl?.takeIf { it.isNotEmpty() }?.let { url ->
            mHandler.postDelayed(
                { playBannerVideo(url) }, 2000
            )
        }


        // Play opens the same first slider object that is shown.
        playBtn!!.setOnClickListener { view ->
            openSliderItem(feedSlider[0].homeSliderObjectArrayList[0])
        }

        // Right and up are consumed, so focus stays on the button; left opens the menu and lets
        // the event pass on; down leaves the slider for the first card of the first row.
        playBtn!!.setOnKeyListener { _, keyCode, keyEvent ->

            if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_RIGHT -> return@setOnKeyListener true
                    KeyEvent.KEYCODE_DPAD_LEFT -> navigationMenuCallback.setMenuVisible(true)
                    KeyEvent.KEYCODE_DPAD_UP -> return@setOnKeyListener true
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        promoPlayerBigBanner!!.visibility = View.GONE
                        ivBigBanner!!.visibility = View.VISIBLE
                        // Cancels a teaser that has not started yet, so it cannot begin after the
                        // slider is hidden.
                        mHandler.removeCallbacksAndMessages(null)
                        // Selects row 0, card 0 with smooth scrolling and requests focus on that
                        // card once its view holder exists.
                        setSelectedPosition(
                            0,
                            true,
                            object : ListRowPresenter.SelectItemViewHolderTask(0) {
                                override fun run(vh: Presenter.ViewHolder?) {
                                    super.run(vh)
                                    vh?.view?.postDelayed({
                                        vh.view.requestFocus()
                                    }, 0)
                                }
                            })
                        // Switching to row mode also stops any player and moves the list back up.
                        setSliderVisibility(false)
                    }


                }
            }

            return@setOnKeyListener false
        }



        playBtn!!.requestFocus()

    }

    /**
     * Moves the rows list below the current header. Slider mode pushes it down 400 dp and lets it
     * wrap its content; preview mode uses a 250 dp top margin and fills the parent. Values are
     * scaled by density, so at density 2.0 the margins are 800 and 500 pixels.
     */
    private fun updateListMargins(active: Boolean) {
        if (active) {
            val layoutParams: ViewGroup.MarginLayoutParams =
                rlList!!.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.setMargins(
                0,
                (400 * requireContext().resources.displayMetrics.density).toInt(),
                0,
                0
            )
        } else {
            val topMargin = (250 * requireContext().resources.displayMetrics.density).toInt()
            val layoutParams: ViewGroup.MarginLayoutParams =
                rlList!!.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.setMargins(0, topMargin, 0, 0)
        }
    }

    /**
     * The switch between slider mode and preview mode. It releases both players, sets isBigBanner,
     * swaps which header container is visible and adjusts the list margins; focus moves to or away
     * from the play button in a post 10 ms later.
     */
    private fun setSliderVisibility(active: Boolean) {
        releasePromoPlayer()
        releaseBannerPlayer()
        if (active) {
            isBigBanner = true
            clBottomBanner!!.visibility = View.VISIBLE
            clHeaderBanner!!.visibility = View.GONE
            updateListMargins(true)
            Handler().postDelayed({
                playBtn!!.requestFocus()
            }, 10)
        } else {
            isBigBanner = false
            clBottomBanner!!.visibility = View.GONE
            clHeaderBanner!!.visibility = View.VISIBLE
            updateListMargins(false)
            Handler().postDelayed({
                playBtn!!.clearFocus()
            }, 10)
        }
    }

    /**
     * Runs on the worker thread that fetchContents starts, and posts each handled bundle back to
     * the main looper, where rows and views are changed. "h_list" bundles become rows and "tabs"
     * bundles feed the slider; "big_slider", "slider", "ad" and other types add nothing.
     */
    private fun loadBannerSlider(batch: List<FeedBundle>) {
        for (feed in batch) {
            when (feed.blockType) {
                "big_slider" -> {
                }

                "h_list" -> {
                    // Posts run in the order they were queued, so rows appear in the order the
                    // server listed them.
                    Handler(Looper.getMainLooper()).post {
                        onRowsPrepared(feed)
                    }
                }

                "slider" -> {
                    Handler(Looper.getMainLooper()).post {
                    }
                }

                "ad" -> {
                }

                "tabs" -> {
                    Handler(Looper.getMainLooper()).post {
                        onTabsFeedReceived(feed)
                    }
                }


            }


        }

    }

    /**
     * The slider is fed from this bundle's big slider list, not from a bundle of type
     * "big_slider".
     */
    private fun onTabsFeedReceived(feed: FeedBundle) {
        updateFeedData(feed.bigSliderObjectArrayList)

    }

    /**
     * feedCombined is replaced, not appended to, so it holds only the latest row's content.
     */
    private fun onRowsPrepared(feed: FeedBundle) {
        feedCombined = feed.arrayListFeedContent
        addGridRow(feed)

    }

    /**
     * Detaches the view first, then stops, clears and releases the player and nulls the field, so
     * later calls do nothing. Does nothing if either the view or the player is null.
     */
    private fun releasePromoPlayer() {

        if (promoPlayer != null && videoPlayer != null) {
            promoPlayer!!.player = null
            videoPlayer!!.stop()
            videoPlayer!!.clearMediaItems()
            videoPlayer!!.release()
            videoPlayer = null
        }
    }

    /**
     * Same steps as releasePromoPlayer, for the slider banner's player and view.
     */
    private fun releaseBannerPlayer() {
        if (promoPlayerBigBanner != null && bannerVideoPlayer != null) {
            promoPlayerBigBanner!!.player = null
            bannerVideoPlayer!!.stop()
            bannerVideoPlayer!!.clearMediaItems()
            bannerVideoPlayer!!.release()
            bannerVideoPlayer = null
        }
    }

    /**
     * Builds one row from a bundle and records the bundle in rowBundles. "buy" and "content"
     * bundles are shuffled and give at most 10 cards plus a view-all card; any other content type
     * gives an empty row with a blank header. For example, 14 content items give 10 random cards
     * and the view-all card, 11 in all, while 3 give 4.
     */
    private fun createGridRow(feedBundle: FeedBundle): Row {

        // Without an attached activity the row gets a null presenter.
        val baseContext = activity?.baseContext
        val presenter: ContentPresenter?
        if (baseContext == null) {
            presenter = null
        } else {
            presenter = ContentPresenter(baseContext, feedBundle)
        }
        val listRowAdapter = ArrayObjectAdapter(presenter)
        var header = HeaderItem("")
        // Recorded before the type check, so every row, even an empty one, keeps its place in
        // rowBundles.
        rowBundles.add(feedBundle)
        if (feedBundle.contentType == "buy") {
            // Shuffling reorders the bundle's own list, so the cards come out in a new order each
            // time a row is built from it.
            Collections.shuffle(feedBundle.arrayListBuyFeedContent)
            if (feedBundle.arrayListBuyFeedContent.size >= 10) {
                for (i in 0..9) {
                    listRowAdapter.add(feedBundle.arrayListBuyFeedContent[i])
                    // The header takes the bundle title only when at least one card is added; an
                    // empty list keeps the blank header.
                    header = HeaderItem(feedBundle.title)
                }

            } else {
                for (item in feedBundle.arrayListBuyFeedContent) {
                    listRowAdapter.add(item)
                    header = HeaderItem(feedBundle.title)
                }
            }

            // The view-all card is marked only by its itemType, which the selection listener
            // checks to skip the preview.
            val viewAllCard = FeedItem()
            viewAllCard.itemType = "viewall"
            listRowAdapter.add(viewAllCard)


        } else if (feedBundle.contentType == "content") {
            Collections.shuffle(feedBundle.arrayListFeedContent)
            if (feedBundle.arrayListFeedContent.size >= 10) {
                for (i in 0..9) {
                    listRowAdapter.add(feedBundle.arrayListFeedContent[i])
                    header = HeaderItem(feedBundle.title)
                }
            } else {
                for (item in feedBundle.arrayListFeedContent) {
                    listRowAdapter.add(item)
                    header = HeaderItem(feedBundle.title)
                }
            }


            val viewAllCard = FeedItem()
            viewAllCard.itemType = "viewall"
            listRowAdapter.add(viewAllCard)

        }
        return CardListRow(header, listRowAdapter)


    }


    private fun addGridRow(feedBundle: FeedBundle) {
        rowsAdapter.add(createGridRow(feedBundle))
    }


    /**
     * Reads the category that newInstance stores. When arguments exist, the key must hold a
     * non-null string or the !! throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            category = requireArguments().getString(ArgumentKeys.CATEGORY)!!
        }

    }

    /**
     * The view is inflated and set up only once; later calls return the same view, so rows,
     * listeners and state remain when the fragment's view is destroyed and recreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_movie, container, false)
            initUI() // inflate & init views ONLY once
        }
        // The base call's returned view is discarded; the base class gets its grid from
        // findGridViewFromRoot instead.
        super.onCreateView(inflater, container, savedInstanceState)
        return rootView // return cached view

    }

    /**
     * Players are released here as well as in onPause.
     */
    override fun onDestroy() {
        super.onDestroy()
        releasePromoPlayer()
        releaseBannerPlayer()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Returns the list inside rootView whatever view the base class passes, tying the base row
     * handling to the cached layout.
     */
    override fun findGridViewFromRoot(view: View?): VerticalGridView {
        return rootView!!.findViewById(R.id.container_list)
    }

    /**
     * Cancels pending teaser starts, releases both players and puts the still image back in
     * whichever header is showing, so nothing plays while the fragment is paused.
     */
    override fun onPause() {
        super.onPause()
        mHandler.removeCallbacksAndMessages(null)
        releaseBannerPlayer()
        releasePromoPlayer()

        if (isBigBanner) {
            promoPlayerBigBanner!!.visibility = View.GONE
            ivBigBanner!!.visibility = View.VISIBLE
        } else {
            flVideo!!.visibility = View.GONE
            flImage!!.visibility = View.VISIBLE
        }

    }

    /**
     * Restores focus only after at least one row has arrived. It also leaves full-screen mode and
     * shows the navigation fragment, which requires the activity to be a HomeActivity.
     */
    override fun onResume() {
        super.onResume()
        if (feedCombined.isNotEmpty()) {
            restoreState()
        }

        val homeActivity = activity as HomeActivity
        homeActivity.setFullScreenMode(false)
        homeActivity.findViewById<FrameLayout>(ViewIds.nav_fragment).visibility =
            View.VISIBLE

    }

    /**
     * Requests page currentPage of the home feed for this category. isPageLoading stays true until
     * the callback, which hides the progress bar and parses the response.
     */
    private fun loadGridItems() {
        try {
            val headers = HashMap<String, Any>()
            val request =
                ApiRequest(Url.homeFeedUrl + category + "&f_page_no=" + currentPage + "&tab_screen=home", 0, headers, null, context)
            // The request's own loader is turned off; the fragment's progress bar is used instead.
            request.showLoader = false
            isPageLoading = true
            ApiClient.sendRequest(request) { response, error, _, _ ->
                isPageLoading = false
                progressBar!!.visibility = View.GONE
                progressBarLayout!!.visibility = View.GONE
                parseGridResponse(response, error)
            }
        } catch (e: Exception) {
        }
    }


    /**
     * A response of type "error" shows its msg, or the default message; type "ok" updates
     * currentPage and parses the contents on a new thread. Any other type, a network error or a
     * null body is ignored, and malformed JSON shows the default error.
     */
    private fun parseGridResponse(body: String?, err: Exception?) {
        if (err != null || body == null) {
            return
        }
        try {
            val json = JSONObject(body)
            val result = (if (json.has("type")) json.getString("type") else "")
            if (result.equals("error", ignoreCase = true)) {
                val message =
                    if (json.has("msg")) json.getString("msg") else ApiClient.defaultErrorMessage
                showGridError(message)
            } else if (result.equals("ok", ignoreCase = true)) {
                val msg = json.getJSONObject("msg")
                val items = msg.getJSONArray("contents")
                // A missing next_page sets currentPage to 0, which stops further paging from the
                // selection listener.
                currentPage =
                    (if (msg.has("next_page")) msg.getInt("next_page") else 0)
                Thread { processContents(items) }.start()

            }
        } catch (e: JSONException) {
            showGridError(ApiClient.defaultErrorMessage)
        }
    }

    /**
     * Shows nothing when the fragment has no context.
     */
    private fun showGridError(message: String) {
        context?.let { DialogUtils.showAlert(getString(R.string.label_error), message, null, it, null) }
    }

    /**
     * Wraps each content object in a FeedBundle off the main thread, inserts the batch into
     * gridLoadedItem and posts a copy to fetchContents on the main thread.
     */
    private fun processContents(items: JSONArray) {
        try {
            // gridLastLoadedItem grows by the size of the batch about to be cleared, so each new
            // batch is inserted after all earlier ones. With batches of 5 and then 4, the second
            // batch goes in at index 5.
            // Batches parsed on two threads at once take turns, and each hands on its own feeds.
            val batch = synchronized(newFeedCombined) {
                gridLastLoadedItem += newFeedCombined.size
                newFeedCombined.clear()

                for (i in 0 until items.length()) {
                    // The second argument is the count of all earlier batches plus the position in
                    // this batch. After batches of 5 and 4, the new items get 9, 10, 11 and so on.
                    val feedBundle = FeedBundle(items.getJSONObject(i), gridLastLoadedItem + i)

                    newFeedCombined.add(feedBundle)

                }
                gridLoadedItem.addAll(gridLastLoadedItem, newFeedCombined)
                // A copy is returned so that the list handed on does not change when a later batch
                // clears newFeedCombined.
                ArrayList(newFeedCombined)
            }



            Handler(Looper.getMainLooper()).post { fetchContents(batch) }


        } catch (e: Exception) {
            // A failure while parsing drops the whole batch; only the stack trace is printed.
            e.printStackTrace()
        }
    }

    /**
     * A selection task that focuses the chosen card's view 10 ms after the row selects it;
     * scrollToLastSelection uses it.
     */
    class FocusRequester(index: Int) : ListRowPresenter.SelectItemViewHolderTask(index) {
        override fun run(vh: Presenter.ViewHolder?) {
            super.run(vh)

            vh?.view?.postDelayed({
                vh.view.requestFocus()
            }, 10)
        }
    }

    companion object {
        /**
         * Creates the fragment with the category stored under ArgumentKeys.CATEGORY, where
         * onCreate reads it.
         */
        @JvmStatic
        fun newInstance(category: String?): HomeBannerFragment {
            val bundle = Bundle()
            bundle.putString(ArgumentKeys.CATEGORY, category)
            val fragment = HomeBannerFragment()
            fragment.arguments = bundle
            return fragment
        }
    }


}
