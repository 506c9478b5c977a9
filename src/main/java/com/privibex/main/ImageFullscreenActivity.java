/*
 * Shows one image full screen in a zoomable PhotoView and lets the user share it, with control
 * bars that hide themselves after a delay. onCreate reads the launching intent's extras into
 * boolean flags, and those flags choose both the Glide loading pipeline and the share intent that
 * is built later. For a status image it downloads the file through Glide, draws it onto a
 * screen-sized bitmap with the status name near the bottom, and hands that composite to loadImage
 * on the UI thread. A single Handler sequences showing the controls, hiding them and hiding the
 * system bars, and each touch pushes the hide back. The share button writes a PNG to a fixed file
 * under the app's files directory, starts a share intent, and keeps a running share count in
 * shared preferences.
 */
package com.privibex.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import model.Sticker;

import com.bumptech.glide.load.resource.bitmap.FitCenter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ImageFullscreenActivity extends AppCompatActivity {

    /**
     * Sized to the screen's pixel dimensions in onCreate and again in onConfigurationChanged; set
     * to null in onDestroy.
     */
    PhotoView photoView;
    /**
     * Holds the same params object that photoView uses, so it is mutated in place and then passed
     * back to setLayoutParams to trigger a relayout.
     */
    ViewGroup.LayoutParams photoLayoutParams;
    private View controlsView;
    private ImageView backButton;
    private ImageButton shareButton;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity,
     * which is the main thread, so every runnable posted here touches views on the UI thread.
     */
    private final Handler handler = new Handler();
    /**
     * Built and then recycled inside each share click, so these fields only hold live bitmaps
     * while the click handler is running.
     */
    private Bitmap shareResultBitmap;
    private Bitmap shareCanvasBitmap;
    /**
     * sourceBitmap is recycled once it has been drawn into compositeBitmap; compositeBitmap is
     * kept because the PhotoView displays it.
     */
    private Bitmap sourceBitmap, compositeBitmap;
    private FileInputStream imageInputStream;
    private RelativeLayout imageContainer;
    private TextView contentTextView;
    /**
     * Display size in pixels. It serves as the Glide override size and as the size of the status
     * composite, and it is refreshed on configuration change.
     */
    private int screenWidth, screenHeight;
    /**
     * Set from intent extras in onCreate. fromStatus means a StatusName extra exists,
     * isStatusShare means type is "Status", isSmallShare means SmallShare is "Yes", and isArShare
     * and isPosterShare come from the Fromchat extra and are never both true.
     */
    private Boolean isStatusShare = false, fromStatus = false, isCustomSticker = false, isSmallShare = false,
            isArShare = false, isPosterShare = false;
    private Bitmap shareSourceBitmap;
    private String filesDirPath, imageUrl, statusName;
    private List<Sticker> stickers;
    private Bundle analyticsBundle;
    /**
     * Logged as SwipeCount in onDestroy.
     */
    private int swipeCount = 0;
    /**
     * True only when the hideShare extra equals exactly "Yes".
     */
    private Boolean hideShare = false;

    /**
     * Built in the share click according to the share flags and then passed to startActivity.
     */
    Intent shareIntent;
    private FirebaseAnalytics analytics;

    /**
     * Posted 300 ms after hideControls. It switches the window to sticky immersive mode, so the
     * status and navigation bars stay hidden until the user swipes from an edge.
     */
    private final Runnable hideSystemUiRunnable = new Runnable() {
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            contentTextView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    };

    /**
     * Shows the action bar with up navigation and makes the control bar visible. hideControls
     * cancels it if it has not run yet.
     */
    private final Runnable showControlsRunnable = new Runnable() {
        @Override
        public void run() {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.show();
                actionBar.setTitle("AR");
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);

            }

            controlsView.setVisibility(View.VISIBLE);
        }
    };
    private final Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };


    /**
     * Each touch on the overlay shows the controls and restarts the 3000 ms hide timer. Returning
     * false leaves the event unconsumed, so the view's normal touch handling still runs.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            backButton.bringToFront();
            handler.post(showControlsRunnable);
            Log.d("ImageFullScreen", "motionEvent value is " + motionEvent.getAction());
            scheduleHideControls(3000);
            return false;
        }
    };


    /**
     * Removing the pending hide before posting a new one keeps at most one hide queued. Repeated
     * touches therefore extend the timeout instead of stacking several hides.
     */
    private void scheduleHideControls(int delay) {
        handler.removeCallbacks(hideControlsRunnable);
        handler.postDelayed(hideControlsRunnable, delay);
    }

    /**
     * The pending show is removed so that a show queued just before the hide cannot bring the
     * controls back. The system UI is hidden 300 ms after the controls go away.
     */
    private void hideControls() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        controlsView.setVisibility(View.GONE);
        handler.removeCallbacks(showControlsRunnable);
        handler.postDelayed(hideSystemUiRunnable, 300);
    }

    /**
     * Fits the bitmap inside the target box while keeping its aspect ratio. For a 1000x500 source
     * (ratio 2.0) in a 1080x1920 box (ratio 0.5625), width is the limit, giving 1080x540. For a
     * 500x1000 source (ratio 0.5), height is the limit, giving 960x1920. A zero or negative target
     * returns the input unchanged.
     */
    private Bitmap scaleBitmap(Bitmap originalBitmap, int targetWidth, int targetHeight) {
        if (targetWidth <= 0 || targetHeight <= 0) {
            // Invalid target dimensions
            return originalBitmap;
        }

        int originalWidth = originalBitmap.getWidth();
        int originalHeight = originalBitmap.getHeight();

        float widthRatio = (float) originalWidth / originalHeight;
        float targetRatio = (float) targetWidth / targetHeight;

        int finalWidth, finalHeight;

        // A box that is relatively wider than the image means height is the binding side;
        // otherwise width is.
        if (targetRatio > widthRatio) {
            finalHeight = targetHeight;
            finalWidth = (int) (targetHeight * widthRatio);
        } else {
            finalWidth = targetWidth;
            finalHeight = (int) (targetWidth / widthRatio);
        }

        // The result is a new bitmap, and the input is not recycled here.
        originalBitmap = Bitmap.createScaledBitmap(originalBitmap, finalWidth, finalHeight, true);

        Log.d("ImageFullScreen", " finalWidth " + finalWidth + " finalHeight " + finalHeight);
        return originalBitmap;

    }


    /**
     * Picks one of three Glide pipelines: local-file or IPFS URLs, other URLs when not showing a
     * status, or a prepared bitmap for status. A width or height of 0 falls back to the view's
     * layout-param size.
     */
    private void loadImage(String url, ImageView imageView, int width, int height, Bitmap bitmap) {

        Log.d("ImageFullScreen", "Image bounds is   height is " + height + " width is " + width);

        if (width == 0) {
            width = imageView.getLayoutParams().width;
        }
        if (height == 0) {
            height = imageView.getLayoutParams().height;
        }

        // Substring checks are case-sensitive and match anywhere in the URL string.
        if (url != null && (url.contains("file") || url.contains("ipfs"))) {
            // NFT-like URLs, IPFS URLs, or a hideShare of "Yes" remove the share button. They also
            // apply FitCenter to both still bitmaps and animated WebP frames.
            if (url.contains("nft") || url.contains("Nft") || url.contains("NFT") || hideShare || url.contains("ipfs")) {
                if (shareButton != null)
                    shareButton.setVisibility(View.GONE);
                // A single FitCenter is wrapped for WebP, so animated frames scale the same way as
                // still images.
                FitCenter bitmapTransformation = new FitCenter();
                Glide.with(this).load(url)
                        .error(R.drawable.progress_animation)
                        .placeholder(R.drawable.progress_animation)
                        .optionalTransform(bitmapTransformation)
                        .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(bitmapTransformation))
                        .dontAnimate()
                        .thumbnail(0.3f)
                        .into(imageView);

            } else {
                // Skipping both caches and signing the request with the current time makes every
                // load decode the path again instead of reusing an earlier result for the same
                // URL.
                Glide.with(this).load(url)
                        .override(width, height).skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .signature(new ObjectKey(System.currentTimeMillis()))
                        .dontAnimate().thumbnail(0.1f)
                        .into(imageView);

            }
        } else if (!fromStatus) {


            // The listener only logs bounds. Returning false from both callbacks lets Glide set
            // the resource or error on the view itself.
            Glide.with(this).load(url)
                    .override(width, height).dontAnimate().thumbnail(0.1f).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            String boundsString = "";
                            if (imageView.getDrawable() != null) {
                                Log.d("ImageFullScreen", "Image bounds is " + imageView.getDrawable().getBounds() + " height " + imageView.getDrawable().getIntrinsicHeight() + " width " + imageView.getDrawable().getIntrinsicWidth());
                                boundsString = "Image bounds is rel lay height is " + imageContainer.getHeight() + " width is " + imageContainer.getWidth();
                            } else {
                                boundsString = "Image bounds is null ";
                            }
                            Log.d("ImageFullScreen", boundsString);

                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(imageView);
        } else {
            // Status path: url is null here, and the bitmap argument carries the composite built
            // in onCreate.
            Glide.with(this).load(bitmap).override(width, height).dontAnimate().thumbnail(0.1f).into(imageView);

        }
    }

    /**
     * Recomputes the screen size and resizes photoView so the image fills the new orientation.
     * Later Glide loads and composites also use these values.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Resize the image view to the new screen size
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        photoLayoutParams.width = screenWidth;
        photoLayoutParams.height = screenHeight;
        photoView.setLayoutParams(photoLayoutParams);

    }

    /**
     * Any branch that reads getIntent().getExtras() requires the launching intent to carry extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("ImageFullScreen", "window attributes 1st in onC ");

        super.onCreate(savedInstanceState);

        // FLAG_SECURE is set before the content view is attached. It keeps the window out of
        // screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        Log.d("ImageFullScreen", "window attributes in onC ");
        Log.d("ImageFullScreen", "window attributes 1st is : " + getWindow().getAttributes());

        setContentView(R.layout.activity_image_fullscreen_new);

        analytics = FirebaseAnalytics.getInstance(this);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;


        controlsView = findViewById(R.id.fullscreen_content_controls);

        contentTextView = findViewById(R.id.fullscreen_content);
        contentTextView.setText(getIntent().getExtras().getString("text"));

        photoView = findViewById(R.id.imagepostfullscreen);

        imageContainer = findViewById(R.id.rellayimagewithname);
        // The drawing cache lets the share handler snapshot this container for http URLs.
        imageContainer.setDrawingCacheEnabled(true);
        photoLayoutParams = photoView.getLayoutParams();
        photoLayoutParams.width = screenWidth;
        photoLayoutParams.height = screenHeight;

        photoView.setLayoutParams(photoLayoutParams);

        Log.d("ImageFullScreen", "mStatusName " + getIntent().getExtras().getString("StatusName"));

        hideShare = (getIntent().getExtras().getString("hideShare") != null) && (getIntent().getExtras().getString("hideShare").equals("Yes"));
        // The presence of a status name switches the image load to the download-and-composite path
        // below.
        if (getIntent().getExtras().getString("StatusName") != null) {
            statusName = getIntent().getExtras().getString("StatusName");
            fromStatus = true;
        }
        shareButton = findViewById(R.id.btshareFullscreen);
        if (getIntent() != null) {
            isSmallShare = getIntent().getStringExtra("SmallShare") != null && getIntent().getStringExtra("SmallShare").equals("Yes");
            // For Fromchat "Yes", sharing is removed and the background is themed. For "AR" or
            // "Posters", sharing is shown and one of the two share flags is set. Any other value
            // leaves the layout's default visibility.
            if (getIntent().getExtras().getString("Fromchat") != null && getIntent().getExtras().getString("Fromchat").equals("Yes")) {

                shareButton.setVisibility(View.GONE);
                findViewById(R.id.framelayoutfullscreen).setBackgroundColor(getResources().getColor(R.color.bgColor));
                imageContainer.setBackgroundColor(getResources().getColor(R.color.bgColor));
                photoView.setBackgroundColor(getResources().getColor(R.color.bgColor));
            } else if (getIntent().getExtras().getString("Fromchat") != null && (getIntent().getExtras().getString("Fromchat").equals("AR") || getIntent().getExtras().getString("Fromchat").equals("Posters"))) {
                shareButton.setVisibility(View.VISIBLE);
                findViewById(R.id.framelayoutfullscreen).setBackgroundColor(getResources().getColor(R.color.bgColor));
                imageContainer.setBackgroundColor(getResources().getColor(R.color.bgColor));
                photoView.setBackgroundColor(getResources().getColor(R.color.bgColor));

                if (getIntent().getExtras().getString("Fromchat").equals("AR")) {
                    isArShare = true;
                    isPosterShare = false;
                } else if (getIntent().getExtras().getString("Fromchat").equals("Posters")) {
                    isArShare = false;
                    isPosterShare = true;
                }


            }
        }
        filesDirPath = getFilesDir().toString();

        imageUrl = getIntent().getExtras().getString("url");


        // A custom sticker is detected by this substring in the URL and is logged as shown right
        // away.
        if (imageUrl != null && imageUrl.contains("CustomfortheDay")) {
            isCustomSticker = true;
            Bundle mixpanelProperties = new Bundle();
            mixpanelProperties.putString("StickerName", (imageUrl));
            analytics.logEvent("HomeFeed_PSticker_Sticker_Shown", mixpanelProperties);
        } else
            isCustomSticker = false;

        if (fromStatus) {
            try {
                // submit() runs the download as a future, so the listener may run off the main
                // thread. This is why display goes through runOnUiThread, and why the IMMEDIATE
                // priority puts this request ahead of others.
                Glide.with(this).download(imageUrl).skipMemoryCache(true).override(screenWidth, screenHeight).dontAnimate().priority(Priority.IMMEDIATE).listener(new RequestListener<File>() {

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        try {
                            imageInputStream = new FileInputStream(resource);
                            sourceBitmap = BitmapFactory.decodeStream(imageInputStream);
                            // The canvas is screen-sized, and the scaled image is drawn at the
                            // top-left corner, not centered. Any area it does not cover stays
                            // transparent.
                            compositeBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(compositeBitmap);

                            Log.d("ImageFullScreen", "Size is " + sourceBitmap.getWidth() + " " + sourceBitmap.getWidth());

                            sourceBitmap = scaleBitmap(sourceBitmap, screenWidth, screenHeight);
                            canvas.drawBitmap(sourceBitmap, new android.graphics.Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()),
                                    new android.graphics.Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()), null);

                            TextPaint textPaint = new TextPaint();
                            // The size is in raw pixels (80 px), not scaled by density.
                            textPaint.setTextSize(80);
                            textPaint.setColor(getColor(R.color.white));
                            textPaint.setTextAlign(Paint.Align.CENTER);

                            // Create a StaticLayout to draw multiline text
                            StaticLayout staticLayout = new StaticLayout(
                                    statusName,
                                    textPaint,
                                    canvas.getWidth(),
                                    Layout.Alignment.ALIGN_NORMAL,
                                    1.0f, // line spacing multiplier
                                    0.0f, // line spacing addition
                                    false // include padding
                            );

                            // Place the text horizontally centred, near the bottom of the image
                            canvas.save();
                            // The origin moves to the image's horizontal middle and 110 px above
                            // its bottom edge. For a 1080x540 scaled image, text starts at x 540,
                            // y 430 inside the 1080-wide layout.
                            canvas.translate(sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() - 110);

                            // Draw the text using the StaticLayout
                            staticLayout.draw(canvas);
                            canvas.restore();
                            Runnable myRunnable = new Runnable() {
                                public void run() {

                                    loadImage(null, photoView, screenWidth, screenHeight, compositeBitmap);

                                }
                            };

                            // loadImage touches views, so it must run on the UI thread.
                            runOnUiThread(myRunnable);
                        } catch (Exception e) {
                            Log.e("ImageFullScreen", "Exception with Input image processing " + e);
                            Snackbar.make(findViewById(android.R.id.content), "We hit a snag, please try again later", Snackbar.LENGTH_LONG).show();
                        } finally {
                            // The stream is closed whether or not decoding succeeded.
                            if (imageInputStream != null) {
                                try {
                                    imageInputStream.close();
                                } catch (Exception e) {
                                    imageInputStream = null;
                                    Log.d("ImageFullScreen", "Exception with FIS clsoe " + e);
                                }
                            }
                            try {
                                // The scaled source is no longer needed because its pixels are
                                // already drawn into compositeBitmap.
                                if (sourceBitmap != null)
                                    sourceBitmap.recycle();
                            } catch (Exception e) {
                                imageInputStream = null;
                                Log.d("ImageFullScreen", "Exception with FIS clsoe " + e);
                            }

                        }

                        // Returning false lets Glide complete the future normally.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {

                        // On a failed download only a message is shown, and nothing is loaded into
                        // the view.
                        Snackbar.make(findViewById(android.R.id.content), "We hit a snag, please try again later", Snackbar.LENGTH_LONG).show();
                        return false;
                    }
                }).submit();

            } catch (Exception e) {
                Log.e("ImageFullScreen", "Exception with image create " + e);

            }
        } else {
            loadImage(imageUrl, photoView, screenWidth, screenHeight, null);
        }


        // The same bundle is reused in onDestroy, so the swipe-count event also carries the URL.
        analyticsBundle = new Bundle();
        if (imageUrl != null)
            analyticsBundle.putString("url", imageUrl);
        analytics.logEvent("Stickers_Full_Screen", analyticsBundle);


        // The extra is cast unchecked to a sticker list. An empty list makes get(0) throw, which
        // the catch only logs.
        if (getIntent().getSerializableExtra("StickersArray") != null) {
            stickers = (List<Sticker>) getIntent().getSerializableExtra("StickersArray");

            Log.d("ImageFullScreen", "stickersArray is not null " + stickers.size());
            try {
                analyticsBundle.putString("PackName", (stickers.get(0).getPackName()));
                analytics.logEvent("Stickers_Full_Screen_PackMode", analyticsBundle);
            } catch (Exception e) {
                Log.e("ImageFullScreen", " " + e);
            }

        } else {
            Log.d("ImageFullScreen", "stickersArray is null ");

        }

        // The tag carries the URL to the click handler, which decides there between a screen
        // snapshot and a file decode.
        shareButton.setTag(imageUrl);
        // The "Status" type swaps the share icon and makes the share write the raw image instead
        // of the merged one.
        if (getIntent().getExtras().getString("type") != null && getIntent().getExtras().getString("type").equals("Status")) {
            shareButton.setImageResource(R.drawable.ic_status_share);
            isStatusShare = true;
        }
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Snackbar.make(findViewById(android.R.id.content), "Preparing image for status sharing", Snackbar.LENGTH_SHORT).show();
                    // The same file name is overwritten on every share, so only the latest image
                    // is kept.
                    File fileWithinMyDir = new File(filesDirPath + "/stickers/" + "forshare.png");

                    if (!fileWithinMyDir.exists()) {
                        try {
                            // mkdir creates one directory level, which is enough because
                            // getFilesDir already exists.
                            if (!fileWithinMyDir.getParentFile().exists()) {
                                fileWithinMyDir.getParentFile().mkdir();
                            }
                            fileWithinMyDir.createNewFile();
                        } catch (IOException e) {
                            Log.e("ImageFullScreen", "Stickers share file  not created  ");
                        }

                    }
                    FileOutputStream out = null;
                    try {

                        // For http URLs the on-screen container is copied from its drawing cache;
                        // otherwise the tag is read as a URI and its path is decoded from disk.
                        if (v.getTag().toString() != null && v.getTag().toString().contains("http")) {
                            shareSourceBitmap = Bitmap.createBitmap(imageContainer.getDrawingCache());
                        } else
                            shareSourceBitmap = BitmapFactory.decodeFile(Uri.parse(v.getTag().toString()).getEncodedPath());

                        // A normal share pads to at least 512x512: a 300x200 source gets a 512x512
                        // canvas, and an 800x600 source gets 800x600. A small share uses exactly
                        // the source size.
                        if (!isSmallShare) {
                            if (shareSourceBitmap.getHeight() <= 512 && shareSourceBitmap.getWidth() <= 512)
                                shareCanvasBitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.RGB_565);
                            else
                                shareCanvasBitmap = Bitmap.createBitmap(shareSourceBitmap.getWidth(), shareSourceBitmap.getHeight(), Bitmap.Config.RGB_565);

                            Canvas comboImage = new Canvas(shareCanvasBitmap);
                            // The canvas is filled white, and RGB_565 has no alpha channel, so
                            // transparent source pixels come out white after merging.
                            comboImage.drawColor(Color.rgb(255, 255, 255));
                        } else {
                            shareCanvasBitmap = Bitmap.createBitmap(shareSourceBitmap.getWidth(), shareSourceBitmap.getHeight(), Bitmap.Config.RGB_565);
                            Canvas comboImage = new Canvas(shareCanvasBitmap);
                            comboImage.drawColor(Color.rgb(255, 255, 255));

                        }

                        shareResultBitmap = mergeBitmaps(shareSourceBitmap, shareCanvasBitmap);

                        out = new FileOutputStream(fileWithinMyDir);
                        // A status share writes the unmerged source, keeping its own pixels. Every
                        // other share writes the white-backed merge.
                        if (isStatusShare) {
                            shareSourceBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            // The stream is a content URI on a fixed provider authority that
                            // points at the same forshare.png name.
                            shareIntent = ShareCompat.IntentBuilder.from(ImageFullscreenActivity.this)
                                    .setText("For daily status updates get the Stickerverse app https://links.example/status-app")
                                    .setType("image/*")
                                    .setStream(Uri.parse("content://com.priviBex.main.background.StickerProvider/forshare.png"))
                                    .getIntent();


                        } else {
                            shareResultBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                            // The AR flow shares through a chooser, using a FileProvider URI
                            // with read permission granted to the receiving app.
                            if (isArShare) {
                                Intent share = new Intent(Intent.ACTION_SEND);

                                // The AR flow shares through a FileProvider URI under the
                                // package's fileprovider authority and grants read access, so the
                                // receiving app can open the file.
                                Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", fileWithinMyDir);


                                share.setDataAndType(uri, "image/*");
                                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                share.putExtra(Intent.EXTRA_STREAM, uri);
                                shareIntent = Intent.createChooser(share, "Share File");

                            } else {
                                if (isPosterShare)
                                    shareIntent = ShareCompat.IntentBuilder.from(ImageFullscreenActivity.this)
                                            .setText("For more such posters get the Stickerverse app https://links.example/status-app")
                                            .setType("image/*")
                                            .setStream(Uri.parse("content://com.priviBex.main.background.StickerProvider/forshare.png"))
                                            .getIntent();
                                else
                                    shareIntent = ShareCompat.IntentBuilder.from(ImageFullscreenActivity.this)
                                            .setText("For more such stickers get the Stickerverse app https://links.example/sticker-app")
                                            .setType("image/*")
                                            .setStream(Uri.parse("content://com.priviBex.main.background.StickerProvider/forshare.png"))
                                            .getIntent();

                            }

                        }

                        // The stored count goes from 0 to 1 and otherwise increases by one; for
                        // example, 4 becomes 5. apply() writes it asynchronously.
                        SharedPreferences sharedPref = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
                        int count = sharedPref.getInt("StickersSharedCount", 0);
                        if (count != 0)
                            count++;
                        else
                            count = 1;

                        sharedPref.edit().putInt("StickersSharedCount", count).apply();
                    } finally {
                        if (out != null) {
                            out.close();
                        }
                        if (shareResultBitmap != null)
                            shareResultBitmap.recycle();
                        if (shareCanvasBitmap != null)
                            shareCanvasBitmap.recycle();
                        if (out != null)
                            out.close();
                    }

                    // startActivity runs only after the output stream is closed, so the receiver
                    // reads a complete file. An exception earlier in the click skips it and is
                    // only logged.
                    startActivity(shareIntent);

                    Bundle properties = new Bundle();
                    // The analytics instance is fetched again if it is missing, before any share
                    // event is logged.
                    if (analytics == null)
                        analytics = FirebaseAnalytics.getInstance(ImageFullscreenActivity.this);

                    analytics.setUserProperty("Shared", "sticker");
                    // The event name depends on the flags: custom sticker first, then status, then
                    // an in-app sticker share.
                    if (isCustomSticker) {
                        properties.putString("StickeName", imageUrl);
                        analytics.logEvent("HomeFeed_PSticker_Sticker_Shared", properties);

                    } else {
                        properties.putString("StickeName", imageUrl);
                        if (fromStatus)
                            analytics.logEvent("HomeFeed_Status_Shared", properties);
                        else
                            analytics.logEvent("Share_Sticker_InApp", properties);
                    }

                } catch (Exception e) {
                    Log.e("ImageFullScreen", "Exception with file share " + e);
                }

            }
        });


        // The invisible dummy button receives touches and drives the show and hide cycle of the
        // controls.
        findViewById(R.id.dummy_button).setOnTouchListener(touchListener);

        backButton = findViewById(R.id.backbutton);
        // bringToFront keeps the back button above the image container in z-order. The touch
        // listener repeats it on every touch.
        backButton.bringToFront();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    /**
     * Logs the swipe count with the URL bundle built in onCreate. photoView is cleared after
     * super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        photoView = null;
        analyticsBundle.putInt("SwipeCount", swipeCount);
        analytics.logEvent("Stickers_Full_Screen_Count", analyticsBundle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The action bar's up arrow, enabled in showControlsRunnable, closes the screen the
            // same way the back button does.
            case android.R.id.home:
                // Handle the back button click by finishing the activity
                finish();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // A 100 ms hide right after creation makes the screen start in full-screen mode with the
        // controls hidden.
        scheduleHideControls(100);
    }


    /**
     * Creates a bitmap with the canvas bitmap's size and config, paints the canvas bitmap, then
     * paints the source at the top-left. A source larger than the canvas would be clipped, but the
     * share flow always makes the canvas at least as large as the source. For a 300x200 source on
     * a 512x512 white canvas, the image fills the top-left corner and the rest stays white.
     */
    public Bitmap mergeBitmaps(Bitmap sourceBitmap, Bitmap canvasBitmap) {
        Bitmap combinedBitmap = Bitmap.createBitmap(canvasBitmap.getWidth(), canvasBitmap.getHeight(), canvasBitmap.getConfig());
        Canvas canvas = new Canvas(combinedBitmap);

        // Draw the canvasBitmap as the background
        canvas.drawBitmap(canvasBitmap, new Matrix(), null);

        // Draw the sourceBitmap on top
        canvas.drawBitmap(sourceBitmap, 0, 0, null);

        return combinedBitmap;
    }


}
