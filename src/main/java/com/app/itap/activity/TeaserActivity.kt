/*
 * Plays a promo or trailer video full screen in landscape, inside a window that keeps the screen
 * on and is marked secure. It closes with a buy or watch result for the activity that started it.
 * onCreate reads the request code and the media extra, which is either a FeedItem or a plain URL
 * string, and stores requestCode, postTitle and productId before it calls initPlayer, because
 * initPlayer's listeners and title read those fields. initPlayer sets up the controller views and
 * the overlay buttons, then builds and starts the ExoPlayer. onPause and onResume only toggle
 * playWhenReady, and every exit path goes through releasePlayer.
 */
package com.app.itap.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.app.itap.R
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.PlayerView
import app.ids.ViewIds
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import models.FeedItem
import com.google.android.exoplayer2.util.Util
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.exoplayer2.source.MediaSource
import utils.DialogUtils
import util.Formatter
import util.Logger
import utils.MediaSourceBuilder

class TeaserActivity : BaseActivity() {
    private var player: ExoPlayer? = null
    /**
     * Maps view ids to views and is filled lazily by findCachedView. It is never cleared, so each
     * view stays held for the life of the activity.
     */
    val viewCache = mutableMapOf<Int, View>()
    /**
     * Read from the extras in onCreate, where getInt gives 0 if the key is missing. Both
     * updateButtonVisibility and the in-controller buttons in initPlayer branch on it.
     */
    private var requestCode: Int = 0
    private var postTitle: String = ""
    /**
     * Assigned only in the FeedItem branch of onCreate. The overlay buy listener reads it.
     */
    private lateinit var productId: String

    /**
     * Purchasing must be enabled and the code must equal CODE_WATCH for the watch button to show.
     * The buy button is GONE in every branch. For example, CODE_WATCH with purchasing disabled
     * hides both buttons.
     */
    private fun updateButtonVisibility(code: Int) {
        if (!Formatter.isPurchaseDisabled()) {
            if (code == BuyDetailActivity.CODE_WATCH) {
                (findCachedView(ViewIds.llPlayerBuyButton) as LinearLayout).visibility = View.GONE
                (findCachedView(ViewIds.llPlayerWatchButton) as LinearLayout).visibility = View.VISIBLE
            } else {
                (findCachedView(ViewIds.llPlayerBuyButton) as LinearLayout).visibility = View.GONE
                (findCachedView(ViewIds.llPlayerWatchButton) as LinearLayout).visibility = View.GONE
            }
        } else {
            (findCachedView(ViewIds.llPlayerBuyButton) as LinearLayout).visibility = View.GONE
            (findCachedView(ViewIds.llPlayerWatchButton) as LinearLayout).visibility = View.GONE
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // This is a first, plain immersive flag. onWindowFocusChanged replaces it with the fuller
        // sticky set once the window has focus.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays while the
        // video plays.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        setContentView(R.layout.activity_teaser)

        if (intent != null) {
            // The !! throws if the intent has no extras bundle at all. A missing key yields 0
            // instead.
            requestCode = intent.extras!!.getInt("requestCodeExtra")
            updateButtonVisibility(requestCode)

            // urlRequestCode is a property initialised at construction, so it already holds 500
            // here. Any other code means the extra is a FeedItem rather than a URL string.
            if (requestCode != urlRequestCode) {
                // A missing FeedItem extra fails here with a NullPointerException through !!.
                val feedItem: FeedItem =
                    intent.getParcelableExtra<FeedItem>(BuyDetailActivity.EXTRA_DATA)!!
                postTitle = feedItem.title
                productId = feedItem.postId
                val url: String = feedItem.mediaUrl()
                // With an empty media URL no player is built and no alert is shown. The return
                // still skips the error dialog below.
                if (url.isNotEmpty()) {
                    initPlayer(Formatter.urlFix(url))
                }
                return
            }
            val trailerUrl = intent.getStringExtra(BuyDetailActivity.EXTRA_DATA)
            // A null URL falls through to the alert. An empty one returns silently, like the
            // FeedItem case.
            if (trailerUrl != null) {
                if (trailerUrl.isNotEmpty()) {
                    initPlayer(Formatter.urlFix(trailerUrl))
                }
                return
            }
        }
        // Reached only when the intent is null or the URL-branch extra is absent.
        DialogUtils.showAlert(
            getString(R.string.label_error),
            getString(R.string.invalid_attachment_url),
            null,
            this,
            null
        )
    }

    /**
     * Must run after requestCode and postTitle are set. In the URL branch postTitle is still "",
     * so the title shows only the trailer label.
     */
    private fun initPlayer(postmediaUrl: String) {
        (findCachedView(ViewIds.promoPlayer) as PlayerView).findViewById<DefaultTimeBar?>(ViewIds.exo_progress)!!.visibility = View.VISIBLE
        (findCachedView(ViewIds.promoPlayer) as PlayerView).findViewById<ImageView?>(ViewIds.exo_fullscreen_icon)!!.visibility = View.GONE
        (findCachedView(ViewIds.promoPlayer) as PlayerView).findViewById<TextView>(ViewIds.tvTitle)!!.visibility = View.VISIBLE
        (findCachedView(ViewIds.promoPlayer) as PlayerView).findViewById<ImageView>(ViewIds.ivClose).visibility = View.VISIBLE
        // This mirrors updateButtonVisibility for the llBuy and llWatch views inside the
        // controller. llBuy is GONE in every branch, even though it gets a click listener below.
        if (!Formatter.isPurchaseDisabled()) {
            if (requestCode == BuyDetailActivity.CODE_WATCH) {
                (findCachedView(ViewIds.promoPlayer) as PlayerView).findViewById<LinearLayout?>(
                    ViewIds.llBuy
                )!!.visibility =
                    View.GONE
                (findCachedView(ViewIds.promoPlayer) as PlayerView).findViewById<LinearLayout?>(
                    ViewIds.llWatch
                )!!.visibility =
                    View.VISIBLE
            } else {
                (findCachedView(ViewIds.promoPlayer) as PlayerView).findViewById<LinearLayout?>(
                    ViewIds.llBuy
                )!!.visibility =
                    View.GONE
                (findCachedView(ViewIds.promoPlayer) as PlayerView).findViewById<LinearLayout?>(
                    ViewIds.llWatch
                )!!.visibility =
                    View.GONE
            }
        } else {
            (findCachedView(ViewIds.promoPlayer) as PlayerView).findViewById<LinearLayout?>(
                ViewIds.llBuy
            )!!.visibility =
                View.GONE
            (findCachedView(ViewIds.promoPlayer) as PlayerView).findViewById<LinearLayout?>(
                ViewIds.llWatch
            )!!.visibility =
                View.GONE
        }

        (findCachedView(ViewIds.promoPlayer) as PlayerView).findViewById<ImageView>(ViewIds.ivClose).setOnClickListener {
                // Releasing before finish frees the player at once. The later onDestroy call then
                // finds player null and only detaches the view.
                releasePlayer()
                finish()
            }
        (findCachedView(ViewIds.promoPlayer) as PlayerView).findViewById<TextView>(ViewIds.tvTitle).text =
            postTitle + getString(R.string.trailer)
        (findCachedView(ViewIds.promoPlayer) as PlayerView).findViewById<LinearLayout?>(ViewIds.llBuy)!!
            .setOnClickListener {
                // Unlike the overlay buy button, this result carries no product id.
                val intent = Intent()
                intent.putExtra(BuyDetailActivity.EXTRA_BUY, "BUY")
                setResult(BuyDetailActivity.CODE_BUY, intent)
                releasePlayer()
                finish()
            }
        (findCachedView(ViewIds.promoPlayer) as PlayerView).setOnKeyListener { _, keyCode, _ ->

            Logger.log("", "")

            // The listener returns false, so PlayerView still handles every key. A centre press
            // during playback additionally forces the controller to show.
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                if (player!!.isPlaying) {
                    val playerView = findCachedView(ViewIds.promoPlayer) as PlayerView
                    playerView.showController()
                }
            }
            false
        }

        (findCachedView(ViewIds.promoPlayer) as PlayerView).setOnClickListener {
        }

        (findCachedView(ViewIds.promoPlayer) as PlayerView).setControllerVisibilityListener { visibility ->
            if (visibility == View.VISIBLE) {
                (findCachedView(ViewIds.llPlayerBuyButton) as LinearLayout).visibility = View.GONE
                (findCachedView(ViewIds.llPlayerWatchButton) as LinearLayout).visibility = View.GONE
            } else {
                // Any other value means the controller is hidden, so the overlay buttons return
                // under the same rules as at start.
                updateButtonVisibility(requestCode)
            }
        }

        (findCachedView(ViewIds.llPlayerBuyButton) as LinearLayout).setOnClickListener {
            // This result includes productId, so the caller gets the item to buy along with
            // CODE_BUY.
            val intent = Intent()
            intent.putExtra(BuyDetailActivity.EXTRA_BUY, "BUY")
            intent.putExtra(BuyDetailActivity.EXTRA_PRODUCT_ID, productId)
            setResult(BuyDetailActivity.CODE_BUY, intent)
            releasePlayer()
            finish()
        }

        (findCachedView(ViewIds.llPlayerWatchButton) as LinearLayout).setOnClickListener {
            // The result code CODE_WATCH itself is the signal, and the string extra goes with it.
            val intent = Intent()
            intent.putExtra(BuyDetailActivity.EXTRA_WATCH, "WATCH")
            setResult(BuyDetailActivity.CODE_WATCH, intent)
            releasePlayer()
            finish()
        }
        // The shared bandwidth meter is passed to the data source factory, so transfers feed its
        // estimate.
        val bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(this)
        val trackSelector = DefaultTrackSelector(this)
        val dataSourceFactory = DefaultDataSourceFactory(
            this, Util.getUserAgent(
                this, getString(R.string.app_name)
            ), bandwidthMeter
        )

        // Can return null. In that case prepare is skipped further down and the player is left
        // with no media.
        val videoSource: MediaSource? = MediaSourceBuilder.buildMediaSource(
            Uri.parse(postmediaUrl),
            dataSourceFactory, null
        )
        // player is assigned only here. The key listener above dereferences it with !!, which
        // relies on key events arriving after this line.
        player = ExoPlayer.Builder(this).setTrackSelector(trackSelector).build()
        player!!.addListener(object : Player.Listener {

            // The alert appends the error message, and its callback finishes the activity. The
            // player is then released through onDestroy.
            override fun onPlayerError(error: PlaybackException) {
                DialogUtils.showAlert(
                    getString(R.string.label_error),
                    getString(R.string.unable_to_play_the_promo)

                            + error.message,
                    null,
                    this@TeaserActivity
                ) { this@TeaserActivity.finish() }
            }

            override fun onIsLoadingChanged(isLoading: Boolean) {}
        })
        try {
            // Any exception from the poster load is caught and printed, so playback still starts
            // without artwork.
            val glideRequest = Glide.with(this).asBitmap()
            val feedItem = intent.getParcelableExtra<FeedItem>(BuyDetailActivity.EXTRA_DATA)
            glideRequest.load(feedItem!!.posterImg).into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // The bitmap arrives asynchronously. If the player was already released by
                    // then, the artwork is skipped.
                    if (player != null) {
                        setArtwork(resource)
                    }
                }
            })
        } catch (exe: Exception) {
            exe.printStackTrace()
        }

        // prepare is called with the source directly, and only when one was built.
        if (videoSource != null) player!!.prepare(videoSource)

        // Playback begins as soon as enough media is buffered.
        player!!.setPlayWhenReady(true)

        (findCachedView(ViewIds.promoPlayer) as PlayerView).player = this.player

    }

    /**
     * Wraps the bitmap with the activity's resources so it scales for the screen density. Any
     * failure is swallowed.
     */
    fun setArtwork(bitmap: Bitmap) {
        (findCachedView(ViewIds.promoPlayer) as PlayerView?)?.run {
            try {
                val drawable: BitmapDrawable = BitmapDrawable(this@TeaserActivity.resources, bitmap)
                setDefaultArtwork(drawable)
            } catch (exe: Exception) {}
        }
    }

    override fun onPause() {
        // Playback holds in the background and goes on from the same place on return.
        player?.setPlayWhenReady(false)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The safe call matters because the player may never have been built (empty URL) or may
        // already be released.
        player?.setPlayWhenReady(true)
    }

    override fun onDestroy() {
        // Release happens before super.onDestroy, while the cached PlayerView can still be
        // detached.
        releasePlayer()

        super.onDestroy()
    }

    /**
     * The view is detached first so it never holds a released player. The null check makes repeat
     * calls harmless: after the first call only the view detach runs again.
     */
    private fun releasePlayer() {
        (findCachedView(ViewIds.promoPlayer) as PlayerView).player = null

        if (player != null) {
            player!!.stop()
            player!!.clearMediaItems()
            player!!.release()
            player = null
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Focus returns after dialogs and system overlays, so the sticky immersive flags are
            // reapplied each time to hide the bars again.
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN
        }
    }

    /**
     * A miss calls findViewById and caches only non-null results. An id not yet in the layout is
     * therefore looked up again on every call.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) viewCache[id] = view
        }
        return view
    }

    /**
     * Returns null before initPlayer runs and after releasePlayer.
     */
    fun getPlayer(): ExoPlayer? {
        return player
    }

    // request code for which the extra carries a plain attachment URL instead of a feed item
    private val urlRequestCode = 500

}
