/*
 * Shows the front camera with a 3D face mesh drawn over each tracked face, textured with a filter
 * image the user picks, and saves the rendered view as a PNG. onCreate reads category-to-filter
 * groups from the "FaceFilterValues" extra, fills the category list and the filter carousel, and
 * each selection reaches loadFilter. loadFilter downloads the image with Glide and queues the
 * texture upload onto the GL thread. onResume builds the ARCore session that onDrawFrame then
 * draws every frame. takePhoto copies the surface with PixelCopy on a worker thread, writes the
 * file, and then either offers a Download action or returns the file to the caller.
 */
package com.privibex.arfeatures.FaceFilters.augmentedfaces;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.PixelCopy;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.CategoryAdapter;
import adapters.FilterAdapter;

import arfeatures.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.ar.core.ArCoreApk;
import com.google.ar.core.AugmentedFace;
import com.google.ar.core.Camera;
import com.google.ar.core.Config;
import com.google.ar.core.Frame;
import com.google.ar.core.Session;
import com.google.ar.core.TrackingState;
import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.core.exceptions.UnavailableApkTooOldException;
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableSdkTooOldException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import helpers.CameraPermissionHelper;
import helpers.DisplayRotationHelper;
import helpers.FaceRendererHelper;
import helpers.FullScreenHelper;
import helpers.SnackbarHelper;
import helpers.TapHelper;

import renderer.AugmentedFaceRenderer;
import background.BackgroundRenderer;
import transfer.FilterSerializable;
import models.FaceFilter;
import com.yarolegovich.discretescrollview.transform.Pivot;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Works on two threads: the GLSurfaceView's render thread calls onSurfaceCreated, onSurfaceChanged
 * and onDrawFrame, while lifecycle, adapter and click callbacks run on the UI thread.
 */
public class AugmentedFacesActivity extends AppCompatActivity
        implements GLSurfaceView.Renderer, CategoryAdapter.CategorySelectionListener, FilterAdapter.ItemClickListener {
  private static final String TAG = AugmentedFacesActivity.class.getSimpleName();
    /**
     * Stays null until onResume has ARCore installed and camera permission granted. It is reset to
     * null when resume fails, and onDrawFrame only clears the screen while it is null.
     */
    private Session session;
  private SnackbarHelper snackbarHelper = new SnackbarHelper();
  private DisplayRotationHelper displayRotationHelper;
  private final FaceRendererHelper trackingStateHelper = new FaceRendererHelper(this);
  private TapHelper tapHelper;
  private GLSurfaceView surfaceView;
  private BackgroundRenderer backgroundRenderer = new BackgroundRenderer();
  private AugmentedFaceRenderer augmentedFaceRenderer = new AugmentedFaceRenderer();
  private ImageView backButton;
  private FloatingActionButton fab;
  /**
   * Shared by every save; saveBitmap replaces it each time and closes it in its finally block.
   */
  FileOutputStream outputStream;
  private DiscreteScrollView filterPicker;
  private FilterAdapter filterAdapter;
  private RecyclerView filterListView;
  private CategoryAdapter filterNamesAdapter;
    private List<String> filterNames = new ArrayList<>();
    private String selectedCategory;
    private Bitmap filterBitmap;
    /**
     * Category name to its filters; the LinkedHashMap's insertion order sets the category order,
     * and its first key is the category shown at start.
     */
    private LinkedHashMap<String, List<FaceFilter>> filterMap;
  /**
   * Passed negated to requestInstall, so only the first onResume may start the ARCore install
   * prompt.
   */
  private boolean installRequested;
  private FirebaseAnalytics analytics;
  private Bundle analyticsBundle = new Bundle();
  /**
   * Counted in takePhoto and onDestroy logs the total.
   */
  private int saveCount = 0;
    /**
     * Counts loadFilter calls that passed the guard and started a download, logged in onDestroy.
     */
    private int avatarCount = 0;
    private String imagePath;
    private Bitmap photoBitmap;
    private File imageFile;
    /**
     * True while a download runs; loadFilter ignores any call made meanwhile, and the skipped
     * position is not loaded later.
     */
    private Boolean loadingFilter = false;
  /**
   * Holds only the most recent capture thread; earlier ones quit themselves in onPixelCopyResult.
   */
  private HandlerThread handlerThread;
  private   WeakReference<AugmentedFacesActivity> activityRef = new WeakReference<>(this);
  /**
   * Reused for every save; only its data Uri changes.
   */
  private Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
  /**
   * Set when the "PassUriBack" extra equals "Yes"; then a finished capture finishes the activity
   * with the file Uri instead of showing the Download snackbar.
   */
  private Boolean returnUriBack = false;

  /**
   * MESH3D face mode is what makes the session produce the AugmentedFace trackables that
   * onDrawFrame draws; it is applied right after the session is created, before resume.
   */
  private void configureSession() {
    Config config = new Config(session);
    config.setAugmentedFaceMode(Config.AugmentedFaceMode.MESH3D);
    session.configure(config);
  }


  /**
   * Starts an asynchronous download of the filter at this position in the selected category. The
   * bitmap reaches the renderer later, on the GL thread, and the flag blocks overlapping downloads
   * until a Glide callback clears it.
   */
  private void loadFilter(final int position) {
    try{
        Log.d(TAG,"chosenFilterCategory  "+selectedCategory+" position "+position);

        // For example, in a category with three filters, position 3 is skipped. A missing category
        // makes get return null, and the outer catch handles the resulting exception.
        if (!loadingFilter && filterMap.get(selectedCategory).size()>position) {
            avatarCount++;
            final ProgressDialog progressDialog =
                    new ProgressDialog(this, R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Loading filter. Please wait...");
            progressDialog.show();
            loadingFilter = Boolean.TRUE;
            // The download goes to a local File rather than a Bitmap, so the file is decoded
            // separately in onResourceReady.
            RequestBuilder<File> request = Glide.with(activityRef.get())
                    .download(filterMap.get(selectedCategory)
                            .get(position)
                            .getImageUrl())
                    .priority(Priority.IMMEDIATE);

            // Both callbacks return false, so Glide still carries out its own handling of the
            // result after them.
            request.listener(new RequestListener<File>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                    loadingFilter = Boolean.FALSE;
                    progressDialog.dismiss();
                    Snackbar.make(findViewById(android.R.id.content), "We hit a snag trying to download the filter. Please try again later", Snackbar.LENGTH_LONG).show();
                    Log.e(TAG, "AugmentedFacesActivity failed to load url  ");

                    return false;
                }

                @Override
                public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                    progressDialog.dismiss();
                    loadingFilter = Boolean.FALSE;
                    Log.d(TAG, "AugmentedFacesActivity successfully loaded url  ");
                    // decodeFile returns null when the file cannot be decoded, and that null is
                    // passed on to setFilterTexture.
                    filterBitmap = BitmapFactory.decodeFile(resource.getAbsolutePath());
                    // Texture creation needs the EGL context, which is current only on the render
                    // thread, so the upload is queued there rather than done in this callback.
                    surfaceView.queueEvent(
                            new Runnable() {
                                @Override
                                public void run() {

                                    try {

                                        augmentedFaceRenderer
                                                .setFilterTexture(activityRef.get(), filterBitmap);
                                        surfaceView.requestRender();

                                    } catch (Exception e) {
                                        Snackbar.make(findViewById(android.R.id.content), "We hit a snag trying to download the filter. Please try again later.", Snackbar.LENGTH_LONG).show();
                                        Log.e(TAG, "createTexture exception " + e);
                                    }

                                }
                            });

                    return false;
                }
            }).submit();
        }
    }catch (Exception e) {
        // Clears the flag so that a failure while building the request does not block every later
        // filter load.
        loadingFilter = Boolean.FALSE;
        Log.e(TAG, "createTexture exception " + e);
    }

  }

    /*----- Generate filename   and broadcast media scan request -------*/
    private void broadcastMediaScan(Uri uri) {
        mediaScanIntent.setData(uri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Builds a path only; the folder is created later, in saveBitmap.
     */
    private String createImagePath(){
        // The name has one-second resolution: 14 digits followed by "_filter.png", inside the
        // app's external files folder "priviBex".
        String filename = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
        filename +="_filter.png";
        // Because names are to the second, two captures within one second get the same path, and
        // the later one overwrites the earlier file.
        File photoFile =  new File(getApplicationContext().getExternalFilesDir("priviBex"),filename);
        return String.valueOf(photoFile);
    }

    private void onFabClick(View v) {
        takePhoto();
    }

    /**
     * Returns the path of the latest capture in the "image" extra; imgFile is used only for
     * logging.
     */
    private void onDownloadClick(View v) {
        final File imgFile = new File(imagePath);

        Intent intent = new Intent();
        intent.putExtra("image", imagePath);
        setResult(Activity.RESULT_OK, intent);
        Log.d(TAG, "before finish "+imgFile);
        finish();
    }
    /**
     * Runs on the capture's own HandlerThread. Both the save-error path, which returns early, and
     * the normal end call quitSafely, so each capture thread stops after its single result.
     */
    private void onPixelCopyResult(Snackbar snackbar, int copyResult, Bitmap bitmap, String path,
            HandlerThread thread) {
        Log.d(TAG, "takePhoto PixelCopy result ");
        // On success, saveBitmap also recycles the bitmap, so it must not be used after this call.
        if (copyResult == PixelCopy.SUCCESS) {
            Log.d(TAG, "takePhoto PixelCopy result SUCCESS ");
            try {
                saveBitmap(bitmap, path);
            } catch (IOException ex) {
                Log.e(TAG, "Exception with save file "+ex);
                snackbar.dismiss();
                Snackbar.make(findViewById(android.R.id.content), "We could not save the photo. Please try again later.", Snackbar.LENGTH_LONG).show();
                thread.quitSafely();
                return;
            }
            snackbar.dismiss();
            analytics.logEvent("AR_FFilters_SaveSuccess", new Bundle());
            // Without PassUriBack the user stays in the camera view and may return the path with
            // Download; with it, the activity ends at once.
            if(!returnUriBack) {
                final Snackbar savedSnackbar =
                        Snackbar.make(findViewById(android.R.id.content), "Photo saved", Snackbar.LENGTH_INDEFINITE);
                Log.d(TAG, "Photo file name : " + imagePath);
                savedSnackbar.setTextColor(getColor(android.R.color.white));
                savedSnackbar.setBackgroundTint(getColor(android.R.color.black));
                savedSnackbar.setActionTextColor(getColor(R.color.colorPrimary));
                savedSnackbar.setAction(
                        "Download",
                        (v) -> {
                            onDownloadClick(v);
                        });
                savedSnackbar.show();
            } else {
                final File imgFile = new File(path);
                Log.d(TAG, "after Photo file "+imgFile);
                Intent intent = new Intent();
                intent.setData(Uri.fromFile(imgFile));
                setResult(Activity.RESULT_OK, intent);
                Log.d(TAG, "before finish "+imgFile);
                finish();
            }

        } else {
            // copyResult here is one of PixelCopy's error codes; nothing is written.
            Log.d(TAG, "takePhoto PixelCopy result FAILED "+copyResult);
            Snackbar.make(findViewById(android.R.id.content), "We could not save the photo. Please try again.", Snackbar.LENGTH_LONG).show();
            snackbar.dismiss();
        }
        thread.quitSafely();
    }

    /*---- Function to save captured bitmap to storage ----*/
    private void saveBitmap(Bitmap bitmap, String imagePath) throws IOException {
        imageFile = new File(imagePath);
        if(!imageFile.getParentFile().exists()){
            imageFile.getParentFile().mkdirs();
        }
        try  {
            outputStream = new FileOutputStream(imagePath);
            Log.d(TAG, "Filename for Save is "+imagePath);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                throw new IOException("The bitmap could not be written as PNG");
            }
            broadcastMediaScan(Uri.fromFile(imageFile));
        } catch (IOException ioex) {
            Log.e(TAG, "Exception with file save "+ioex);

            throw new IOException("Failed to save bitmap to disk", ioex);

        } finally {

            // Flushes and closes the stream and recycles the bitmap whether or not the write
            // succeeded.
            if(outputStream!=null) {
                outputStream.flush();
                outputStream.close();
            }
            if(bitmap!=null) {
                bitmap.recycle();
            }
        }

    }
    /*---- Function to save captured bitmap to storage finished ----*/

    /*---- Function to capture photo from Surface view and save to storage ----*/
    private void takePhoto() {
        saveCount++;
        analytics.logEvent("AR_FFilters_SaveRequested", new Bundle());
        Log.d(TAG, "takePhoto called ");
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // when permission is not granted
            requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
            return;
        } else {
            // when permission is granted
            final Snackbar snackbar =
                    Snackbar.make(findViewById(android.R.id.content), "Saving image...", Snackbar.LENGTH_INDEFINITE);
            snackbar.show();
            Log.d(TAG, "takePhoto snackbar shown ");
            imagePath =  createImagePath();
            if(photoBitmap!=null) {
                photoBitmap = null;
            }
            // Sized to the view at four bytes per pixel; a 1080 by 2340 view needs 1080 × 2340 × 4
            // = 10,108,800 bytes.
            photoBitmap = Bitmap.createBitmap(surfaceView.getWidth(), surfaceView.getHeight(),
                    Bitmap.Config.ARGB_8888);

            // A fresh thread per capture, so a slow copy or disk write never runs on the UI
            // thread.
            handlerThread = new HandlerThread("PixelCopier");
            handlerThread.start();
            // Each capture keeps its own bitmap, path and thread, even when another one starts.
            final Bitmap bitmap = photoBitmap;
            final String path = imagePath;
            final HandlerThread thread = handlerThread;
            // Make the request to copy.
            PixelCopy.request(surfaceView, photoBitmap, (copyResult) -> {
                onPixelCopyResult(snackbar, copyResult, bitmap, path, thread);
            }, new Handler(handlerThread.getLooper()));
        }
    }
    /**
     * Tapping another filter scrolls the carousel to it and loads it. If the scroll also reports
     * an item change, that second loadFilter call is dropped while the first download is still
     * running.
     */
    @Override
    public void onItemClick(int itemPosition) {
        if (itemPosition != filterPicker.getCurrentItem()) {
            filterPicker.smoothScrollToPosition(itemPosition);
            try {
                loadFilter(itemPosition);
            } catch (Exception ex) {
                Log.e(TAG, "Exception with  filter switch "+ex);
            }
        } else  {
            Snackbar.make(findViewById(android.R.id.content), "Tap the icon above to snap this filter", Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    /*------ on category of filters selected re configure filter carousel and load the filter at the current position -----*/
    public void onCategorySelected(String category) {
        selectedCategory = category;
        filterAdapter.setItems(filterMap.get(category));
        loadFilter(filterPicker.getCurrentItem());

    }
    /*----- on filter category selected -- ends -----*/

    /*------ on create get extra filter map -- to populate filter categories and actual filters -----*/
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // All setup depends on the "FaceFilterValues" extra; without it the layout shows but the
    // fields stay null, which is why onResume and onDestroy check surfaceView.
    super.onCreate(savedInstanceState);
    // flag to prevent screenshots
    getWindow()
            .setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);

    setContentView(R.layout.augumented_faces);
    Log.d(TAG, "in onCreate ");
    // The extra is cast to FilterSerializable and its groups to a LinkedHashMap without a check,
    // so a different type throws ClassCastException here.
    if(getIntent()!=null && getIntent().getSerializableExtra("FaceFilterValues")!=null) {
      int i = 0;

      filterMap =
              (LinkedHashMap<String, List<FaceFilter>>) ((FilterSerializable)
                      getIntent()
                              .getSerializableExtra("FaceFilterValues"))
                      .getFilterGroups();

      Log.d(TAG, "Filter keys "+filterMap.keySet());
      for (String filterCategory : filterMap.keySet()) {
        // i always equals the list size, so each add appends, keeping the map's key order.
        filterNames.add(i, filterCategory);
        i = i + 1;
      }
      // An empty map throws IndexOutOfBoundsException here.
      selectedCategory = filterNames.get(0);
      analytics = FirebaseAnalytics.getInstance(this);
      surfaceView = findViewById(R.id.surfaceview);
      // Together with FLAG_SECURE, keeps the GL content out of screenshots and recordings.
      surfaceView.setSecure(true);
      displayRotationHelper = new DisplayRotationHelper(activityRef.get());
      tapHelper = new TapHelper(activityRef.get());
      surfaceView.setOnTouchListener(tapHelper);

      // Set up renderer.
      surfaceView.setPreserveEGLContextOnPause(true);
      // OpenGL ES 2.0 with 8 bits for each of red, green, blue and alpha, a 16-bit depth buffer
      // and no stencil.
      surfaceView.setEGLContextClientVersion(2);
      surfaceView.setEGLConfigChooser(
              8, 8, 8, 8, 16, 0);
      surfaceView.setRenderer(activityRef.get());
      // Continuous mode redraws every frame, so the camera feed updates without explicit render
      // requests.
      surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
      surfaceView.setWillNotDraw(false);

      installRequested = false;
      if(getIntent()!=null
              && getIntent().getSerializableExtra("PassUriBack")!=null
              && getIntent().getSerializableExtra("PassUriBack").equals("Yes")) {
        returnUriBack = true;
      }
      backButton = findViewById(R.id.backbutton);
      filterPicker = findViewById(R.id.filterpicker);
      filterListView = findViewById(R.id.rvFilterList);
      fab = findViewById(R.id.fab);
      filterNamesAdapter = new CategoryAdapter(activityRef.get(), filterNames);
      LinearLayoutManager layoutManager
              = new LinearLayoutManager(activityRef.get(), LinearLayoutManager.HORIZONTAL, false);
      filterListView.setLayoutManager(layoutManager);
      filterListView.setAdapter(filterNamesAdapter);
      // Keeps two items beyond each visible side of the carousel laid out, scaled between 0.8 and
      // 1.05 around their bottom centre.
      filterPicker.setOffscreenItems(2);
      filterPicker.setItemTransformer(new ScaleTransformer.Builder()
              .setMaxScale(1.05f)
              .setMinScale(0.8f)
              .setPivotX(Pivot.X.CENTER)
              .setPivotY(Pivot.Y.BOTTOM)
              .build());

      // Uses the first category, the same one assigned to selectedCategory above.
      filterAdapter = new FilterAdapter(activityRef.get(), filterMap.get(filterMap.keySet().toArray()[0]));
      filterPicker.setAdapter(filterAdapter);
      // Any change of the centred filter, whether by scrolling or by onItemClick, starts a load.
      filterPicker.addOnItemChangedListener( new DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>() {
                @Override
                public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder currentHolder, int currentPosition) {
                  loadFilter(currentPosition);
                }
              }
      );

      // The first filter is loaded explicitly, as no item-change event has fired yet at start.
      loadFilter(0);
      fab.setOnClickListener(this::onFabClick);
      backButton.bringToFront();
      backButton.setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  // exit this activity
                  finish();
                }
              });
      analytics.logEvent("AR_FFilters_Launched", new Bundle());
    }
  }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without the FaceFilterValues extra nothing was set up, so nothing is released.
        if (surfaceView == null) {
            return;
        }
        surfaceView.setOnTouchListener(null);
        tapHelper = null;
        displayRotationHelper = null;
            filterPicker.setAdapter(null);
            filterListView.setAdapter(null);
        filterPicker = null;
        filterListView = null;
        filterNames = null;
        filterNamesAdapter = null;
        filterAdapter = null;
        backButton = null;
        outputStream = null;
        photoBitmap = null;
        imageFile = null;
        // Only the latest capture thread is quit here.
        if ( handlerThread != null ) {
            handlerThread.quitSafely();
        }
        fab = null;
        if (session != null) {
            session.close();
        }
        session = null;
        backgroundRenderer = null;
        augmentedFaceRenderer = null;
        // The same bundle is reused, so the second put replaces the save count with the
        // filter-load count.
        analyticsBundle.putInt("Count", saveCount);
        analytics.logEvent("AR_FFilters_NumberSaves", analyticsBundle);
        analyticsBundle.putInt("Count", avatarCount);
        analytics.logEvent("AR_FFilters_NumberAvatars", analyticsBundle);
        if(filterBitmap!=null) {
          filterBitmap.recycle();
          filterBitmap=null;
      }
        Glide.get(activityRef.get()).clearMemory();
        finish();
    }

  // GLSurfaceView.Renderer interface.
  @Override
  public void onDrawFrame(GL10 gl) {
    // Clearing first means a frame is blank rather than stale while no session exists.
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if (session == null) {
            return;
        }
        displayRotationHelper.updateSessionIfNeeded(session);

    try {


      // The background renderer's texture name must be set before update so that ARCore writes the
      // camera image into it.
      session.setCameraTextureName(backgroundRenderer.getTextureId());

      Frame frame = session.update();
      Camera camera = frame.getCamera();

      float[] projmtx = new float[16];
      // Near and far clip planes are 0.1 and 100 in ARCore's world units, which are metres.
      camera.getProjectionMatrix(projmtx, 0, 0.1f, 100.0f);
      float[] viewmtx = new float[16];
      camera.getViewMatrix(viewmtx, 0);

      // Compute lighting from average intensity of the image.
      float[] colorCorrectionRgba = new float[4];
      // The colour correction from the light estimate is passed to the face renderer so the
      // overlay follows the scene lighting.
      frame.getLightEstimate().getColorCorrection(colorCorrectionRgba, 0);


      // The camera background is drawn before the faces so the face mesh lands on top of it.
      backgroundRenderer.draw(frame);

      trackingStateHelper.updateTrackingState(camera.getTrackingState());

      /// draw face loop
      Collection<AugmentedFace> faces = session.getAllTrackables(AugmentedFace.class);
        for (AugmentedFace face : faces) {
        // Faces that are not tracking are skipped.
        if (face.getTrackingState() != TrackingState.TRACKING) {
          continue;
        }

        // Faces are drawn with depth writes off. The finally block switches them back on every
        // frame, even when an exception leaves the loop early.
        GLES20.glDepthMask(false);

        float[] modelMatrix = new float[16];
        face.getCenterPose().toMatrix(modelMatrix, 0);
        augmentedFaceRenderer.draw(
                projmtx, viewmtx, modelMatrix, colorCorrectionRgba, face);
      }

    } catch (Throwable t) {
      // Avoid crashing the application due to unhandled exceptions.
      Log.e(TAG, "Exception on the OpenGL thread", t);

    } finally {
      GLES20.glDepthMask(true);
    }
    // draw face loop finished
  }


  @Override
  public void onPause() {
    super.onPause();
    if (session != null) {
      displayRotationHelper.onPause();
      surfaceView.onPause();
      session.pause();
    }
  }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This camera check runs for every request code, including the storage request, and
        // finishes the activity when camera access is missing.
        if (!CameraPermissionHelper.hasCameraPermission(this)) {
            Toast.makeText(
                            this, "Camera permission is needed to run this application", Toast.LENGTH_LONG)
                    .show();
            if (!CameraPermissionHelper.shouldShowRequestPermissionRationale(this)) {
                CameraPermissionHelper.launchPermissionSettings(this);
            }
            finish();
        }
        switch(requestCode) {
            case 1: {
                // if request is cancelled, the result arrays are empty
                if( grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Preparing to save image...", Snackbar.LENGTH_INDEFINITE);
                    // With a one-second total and a one-second interval, the snackbar shows on the
                    // first tick. onFinish fires about a second later and calls takePhoto, which
                    // now finds the permission granted.
                    new CountDownTimer(1000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            snackbar.show();
                        }

                        public void onFinish() {
                            snackbar.dismiss();
                            takePhoto();
                        }
                    }.start();

                } else { // permission denied
                    Snackbar.make(findViewById(android.R.id.content), "We will need access to your Storage to save this filter ", Snackbar.LENGTH_LONG).show();

                }

                return;
            }
        }
    }

  @Override
  protected void onResume() {
    super.onResume();
    // Without the FaceFilterValues extra there is no surface to show a session on.
    if (surfaceView == null) {
      return;
    }
    // The availability result is only logged and does not gate anything.
    Log.d(TAG, "start session Arcore availablity? "+ArCoreApk.getInstance().checkAvailability(this));
    if (session == null) {
      Log.d(TAG, "session is null ");
      Exception exception = null;
      String message = "Failed to create AR session";
      try {
          Log.d(TAG, "requesting install with flag "+!installRequested);
          // INSTALL_REQUESTED means the install flow has taken over, and the next onResume asks
          // again with the prompt flag off. INSTALLED continues to the permission check.
          switch (ArCoreApk.getInstance().requestInstall(this, !installRequested)) {
            case INSTALL_REQUESTED:
              installRequested = true;
              return;
            case INSTALLED:
              break;
          }
          // ARCore requires camera permissions to operate.  If we did not yet
          // obtain runtime permission on Android M and above, now is a good time to
          // ask the user for it.
            if (!CameraPermissionHelper.hasCameraPermission(this)) {
                CameraPermissionHelper.requestCameraPermission(this);
                return;
            }
            // The front camera is requested because face tracking uses the user-facing camera.
            Set<Session.Feature> set = EnumSet.of(Session.Feature.FRONT_CAMERA);
            session = new Session(/* context= */ this, set);
            configureSession();
            // A null message marks success. Any exception leaves a message set, and other
            // exception types keep the generic text.
            message = null;
        } catch (UnavailableArcoreNotInstalledException
                | UnavailableUserDeclinedInstallationException e) {
            exception = e;
            message = "Please install ARCore";
        } catch (UnavailableApkTooOldException e) {
            exception = e;
            message = "Please update ARCore";
        } catch (UnavailableSdkTooOldException e) {
            exception = e;
            message = "Please update this app";
        } catch (UnavailableDeviceNotCompatibleException e) {
            exception = e;
            message = "This device does not support AR";
        } catch (Exception e) {
            exception = e;
      }
        // On failure the error is shown and the method returns with session still null, so
        // onDrawFrame only clears the screen.
        if (message != null) {
            try {
                if(snackbarHelper==null) {
                    snackbarHelper = new SnackbarHelper();
                }
                snackbarHelper.showError(this, message);
            } catch (Exception ex) {
                Log.e(TAG, "Exception creating session", exception);
            }

            return;
      }
    }
    try {
        Log.d(TAG, "resuming session ");
        session.resume();
    } catch (CameraNotAvailableException e) {
        try {
            if(snackbarHelper==null) {
                snackbarHelper = new SnackbarHelper();
            }
            snackbarHelper.showError(this, "Camera not available. Try restarting the app.");
        } catch (Exception ex) {
            Log.e(TAG, "Exception creating session"+ex);
        }
        // Dropping the session makes the next onResume build a new one.
        session = null;
      return;
    }
    // The GL view and rotation helper resume only after the session does, so the first drawn frame
    // has a running session.
    surfaceView.onResume();
    displayRotationHelper.onResume();
  }


  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {
    Log.d(TAG, "onSurfaceChanged ");
    displayRotationHelper.onSurfaceChanged(width, height);
    // The viewport covers the whole surface at its new size.
    GLES20.glViewport(0, 0, width, height);
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    // Dark grey is what shows wherever nothing is drawn, for example while there is no session.
    GLES20.glClearColor(0.1f, 0.1f, 0.1f, 1.0f);



    try {
      // Create the texture and pass it to ARCore session to be filled during update().
      backgroundRenderer.createOnGlThread(/* context= */ this);
        augmentedFaceRenderer.createOnGlThread(/* context= */ this, "models/blankfilter.png");
      augmentedFaceRenderer.setMaterialProperties(0,1,0.1f, 6);
    } catch (IOException e) {
      Log.e(TAG, "Failed to read an asset file", e);
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
      // Reapplies full-screen mode whenever the window focus changes.
      FullScreenHelper.setFullScreenOnWindowFocusChanged(this, hasFocus);

  }
}
