/*
 * Shows an AR sticker screen: it reads filter groups from the launching intent, lists the group
 * keys in a horizontal list and the current group's stickers in a discrete picker, and loads each
 * chosen sticker image with Glide into a view that backs one ViewRenderable. A tap on a detected
 * plane anchors that renderable as a movable node, and the capture button copies the scene view
 * into a PNG on a background thread. After saving, the screen either offers a "Download" action or
 * returns a file Uri to the caller. The renderable future must exist before the first loadAvatar
 * call, because every Glide callback chains on it. Shared state ties the parts together:
 * avatarRenderable is written by loadAvatar and read by placeAvatar, avatarPlaced gates capture,
 * and gridHidden is written by the switch and by placeAvatar and read by the per-frame plane
 * update.
 */
package com.privibex.arfeatures.ArStickers;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.MotionEvent;
import android.view.PixelCopy;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.CategoryAdapter;
import adapters.FilterAdapter;

import arfeatures.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.ar.core.Anchor;
import com.google.ar.core.HitResult;
import com.google.ar.core.Plane;
import com.google.ar.core.TrackingState;
import com.google.ar.sceneform.AnchorNode;
import com.google.ar.sceneform.FrameTime;
import com.google.ar.sceneform.Scene;
import com.google.ar.sceneform.rendering.Color;
import com.google.ar.sceneform.rendering.Material;
import com.google.ar.sceneform.rendering.Texture;
import com.google.ar.sceneform.rendering.ViewRenderable;
import com.google.ar.sceneform.ux.TransformableNode;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.Pivot;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import models.FaceFilter;

import transfer.FilterSerializable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

/**
 * Implements both adapter callback interfaces: onCategorySelected switches the active group, and
 * onItemClick picks a sticker inside it.
 */
public class ArStickersActivity extends AppCompatActivity implements CategoryAdapter.CategorySelectionListener, FilterAdapter.ItemClickListener {

    private static final String TAG = ArStickersActivity.class.getSimpleName();
    private ArFragmentPermis arFragment;
    private ViewRenderable avatarRenderable;
    private FilterAdapter avatarPagerAdapter;
    private RecyclerView filterListView;
    private LinearLayoutManager filterLayoutManager;
    private CategoryAdapter thumbnailAdapter;


    private FloatingActionButton captureButton;
    private Snackbar infoSnackbar;

    /**
     * Key into filterGroups for the group shown in the picker; loadAvatar indexes the list stored
     * under this key.
     */
    private String selectedFilter;
    private List<String> filterNames = new ArrayList<>();
    /**
     * False lets the frame listener draw the plane grid with tileSize 24, and true makes it write
     * tileSize 0; the grid switch and placeAvatar both write it.
     */
    private Boolean gridHidden = false;
    private HandlerThread pixelCopyThread;
    private Bitmap photoBitmap;
    private String photoPath;
    FileOutputStream outputStream;
    private File photoFile;
    private ImageView backButton;
    private Color tintColor = new Color(224.0F, 63.0F, 105.0F, 1.0F);
    private Texture.Sampler gridSampler;
    private ImageView infoButton;
    private Switch gridSwitch;
    /**
     * Weak reference to this activity, used as the context for Glide, inflation and views, and
     * checked for null inside the renderable callback.
     */
    private WeakReference<ArStickersActivity> activityRef = new WeakReference<>(this);
    /**
     * Counters sent as the "Count" value of two analytics events in onDestroy.
     */
    private int photoCount = 0;
    private int filterChangeCount = 0;
    Bundle analyticsParams = new Bundle();
    /**
     * A single scanner intent reused by scanFile; each call replaces its data Uri before
     * broadcasting.
     */
    private Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
    private DiscreteScrollView filterPicker;
    /**
     * LinkedHashMap keeps insertion order, so the category list follows the order of the map
     * supplied in the intent.
     */
    LinkedHashMap<String, List<FaceFilter>> filterGroups;
    private ImageView avatarImage;
    private View avatarView;
    private Boolean avatarShown;
    /**
     * Built once in onCreate around avatarView; because the renderable draws that view, setting a
     * new drawable on avatarImage changes what the placed sticker shows, and every load chains on
     * this same future.
     */
    private CompletableFuture renderableFuture;
    private Anchor anchor;
    /**
     * Set once the first sticker is anchored, and required by onCaptureClicked before a photo can
     * be taken.
     */
    private Boolean avatarPlaced = false;
    private AnchorNode anchorNode;
    private TransformableNode transformableNode;
    /**
     * Upper bound passed to the node's scale controller, so pinching cannot enlarge a sticker past
     * three times its size.
     */
    private final Long maxScale = 3L;
    /**
     * When true, a saved photo is returned to the caller as a file Uri and the screen closes,
     * instead of a "Photo saved" snackbar being shown.
     */
    private Boolean passUriBack = false;
    private FirebaseAnalytics analytics;


    @Override
    public void onItemClick(int position) {
        // A tap on an item other than the centred one scrolls the picker there and loads that
        // sticker; a tap on the centred one only shows a hint.
        if (position != filterPicker.getCurrentItem()) {
            filterPicker.smoothScrollToPosition(position);
            try {
                loadAvatar(position);
            } catch (Exception e) {
                Log.e(TAG, "Exception with  filter switch " + e);
            }

        } else {
            Snackbar.make(findViewById(android.R.id.content), "Tap on a point to add this sticker avatar", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Counts every load for the AR_Avatars_NumberAvatars event sent in onDestroy. Shows a progress
     * dialog that both Glide callbacks dismiss on the UI thread, and that a failed start (such as a
     * position the group lacks) dismisses at once. position indexes the list stored under
     * selectedFilter.
     */
    private void loadAvatar(int position) {
        // Created outside the try so that the catch block can still dismiss it when building the
        // request throws.
        ProgressDialog dialog = new ProgressDialog(ArStickersActivity.this, R.style.MyAlertDialogStyle);
        try {
            Log.d(TAG, "createAvatar called ");
            // Counted before the load starts, so failed downloads are included in the
            // AR_Avatars_NumberAvatars total.
            filterChangeCount++;

            dialog.setMessage("Loading filter. Please wait...");
            dialog.show();

            Log.d(TAG, "createAvatar after Dialog ");


            // submit() starts the load without a view target, so the result arrives only through
            // this listener; its callbacks can run off the main thread, which is why both of them
            // post their UI work with runOnUiThread.
            Glide.with(activityRef.get())
                    .load(filterGroups.get(selectedFilter).get(position).getImageUrl())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                            try {
                                Log.d(TAG, "createAvatar onResourceReady ");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                        Log.d(TAG, "createAvatar runnable flow ");
                                        avatarShown = true;
                                        // Sets the drawable on the ImageView held inside
                                        // avatarView, the view that the ViewRenderable renders.
                                        activityRef.get().avatarImage.setImageDrawable(resource);
                                        // If the future is already complete, thenAccept runs at
                                        // once; it stores the renderable so placeAvatar can attach
                                        // it to a node.
                                        CompletableFuture<Void> renderableTask = renderableFuture.thenAccept(renderable -> {
                                            Log.d(TAG, "createAvatar thenAccept flow ");
                                            if (activityRef.get() != null) {
                                                Log.d(TAG, "weakActivity.get() is NOT null ");
                                                if(activityRef.get().avatarRenderable!=null)
                                                    activityRef.get().avatarRenderable=null;
                                                activityRef.get().avatarRenderable = (ViewRenderable) renderable;
                                                // Asks the scene view to refresh its drawable state
                                                // after the renderable reference changes.
                                                arFragment.getArSceneView().refreshDrawableState();
                                            } else {
                                                Log.d(TAG, "weakActivity.get() is null ");
                                            }
                                        });

                                        // Possible exceptions are handled in a single, central place (the exceptionally stage) at the end of the chain
                                        renderableTask.exceptionally(exception -> {
                                            Log.d(TAG, "loading renderable failed " + filterGroups.get(selectedFilter).get(position).getName());
                                            Snackbar.make(findViewById(android.R.id.content), "Unable to load the Avatar. Please check your connectivity or try again later", Snackbar.LENGTH_LONG).show();
                                            return null;
                                        });
                                    }
                                });


                            } catch (Exception e) {
                                Log.e(TAG, "Exception with setrenderable node " + e);
                            }
                            // Returning false lets Glide continue its normal handling of the
                            // result instead of treating it as consumed here.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            Log.d(TAG, "createAvatar onLoadFailed ");
                            try {
                                Log.d(TAG, "createAvatar onResourceReady ");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On a failed download the progress dialog is closed and
                                        // an error snackbar is anchored above the capture button.
                                        dialog.dismiss();
                                        Snackbar.make(findViewById(android.R.id.content), "Couldn't download the filter. Please try again later!", Snackbar.LENGTH_LONG).setAnchorView(findViewById(R.id.fab)).show();
                                    }
                                });
                            } catch (Exception ea) {
                                Log.e(TAG, "Exception with setrenderable node " + ea);
                            }
                            return false;
                        }


                    })
                    .priority(Priority.IMMEDIATE)
                    .submit();

        } catch (Exception ex) {
            // This catch handles a failure while building the request, such as a missing group or
            // an out-of-range position.
            Log.e(TAG, "createAvatar exception " + ex);
            dialog.dismiss();
        }

    }

    /**
     * Switching groups replaces the picker's items and loads the picker's current position in the
     * new group. That position has to exist there: an out-of-range index throws, and loadAvatar
     * logs it and closes its progress dialog.
     */
    @Override
    public void onCategorySelected(String filterName) {
        selectedFilter = filterName;
        // The picker's items are replaced before loading, so the next item change refers to the
        // new group's list.
        avatarPagerAdapter.setItems(filterGroups.get(filterName));
        loadAvatar(filterPicker.getCurrentItem());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.d(TAG, "onClick Avatar onCreate 1st line ");
        // On unsupported devices the check has already finished the activity, and returning here
        // leaves every view and analytics field null.
        if (!checkSceneformSupport(activityRef.get())) {
            return;
        }
        analytics = FirebaseAnalytics.getInstance(activityRef.get());
        // The layout must be inflated before arFragment and the views below can be looked up.
        activityRef.get().setContentView(R.layout.ar_sticker_avatars);
        arFragment = (ArFragmentPermis) activityRef.get().getSupportFragmentManager().findFragmentById(R.id.avatar_fragment);

        avatarView = activityRef.get().getLayoutInflater().inflate(R.layout.stickerimageholder, null);
        avatarImage = avatarView.findViewById(R.id.imageavatar);

        infoButton = findViewById(R.id.infobutton);

        // Built before loadAvatar(0) below, since the Glide callback chains on this future.
        renderableFuture = ViewRenderable.builder().setView(activityRef.get(), avatarView).build();

        // Without the "AvatarDetails" extra, onCreate returns early and the picker, buttons and
        // scene listeners are never set up.
        if (getIntent() != null && getIntent().getSerializableExtra("AvatarDetails") != null) {

            filterGroups = (LinkedHashMap<String, List<FaceFilter>>) ((FilterSerializable) getIntent()
                    .getSerializableExtra("AvatarDetails")).getFilterGroups();
            Log.d(TAG, "Filter keys " + filterGroups.keySet());
            int countMenuItems = 0;
            // Copies the keys in map order; for example, keys {"Animals", "Hearts"} give
            // filterNames ["Animals", "Hearts"] and selectedFilter "Animals". An empty map makes
            // filterNames.get(0) throw.
            for (final String key : filterGroups.keySet()) {
                filterNames.add(countMenuItems, key);
                countMenuItems++;
            }
            selectedFilter = filterNames.get(0);
            // Runs before the picker exists, which works because loadAvatar only reads
            // selectedFilter and the position it is given.
            loadAvatar(0);

        } else
            return;

        // The extra is a Serializable, and only one equal to the string "Yes" switches on the Uri
        // return path.
        if (getIntent() != null && getIntent().getSerializableExtra("PassUriBack") != null && getIntent().getSerializableExtra("PassUriBack").equals("Yes")) {
            passUriBack = true;
        }

        backButton = activityRef.get().findViewById(R.id.backbutton);
        filterPicker = activityRef.get().findViewById(R.id.filterpicker);
        filterListView = activityRef.get().findViewById(R.id.rvFilterList);
        captureButton = activityRef.get().findViewById(R.id.fab);

        thumbnailAdapter = new CategoryAdapter(activityRef.get(), filterNames);
        filterLayoutManager = new LinearLayoutManager(activityRef.get(), RecyclerView.HORIZONTAL, false);
        filterListView.setLayoutManager(filterLayoutManager);
        filterListView.setAdapter(thumbnailAdapter);

        // Keeps two items laid out beyond each visible edge of the picker.
        filterPicker.setOffscreenItems(2);
        // The centred item is scaled up to 1.05 and the others down to as little as 0.8, pivoting
        // at the bottom centre so the items stay aligned at their base.
        filterPicker.setItemTransformer(new ScaleTransformer.Builder()
                .setMaxScale(1.05f)
                .setMinScale(0.8f)
                .setPivotX(Pivot.X.CENTER)
                .setPivotY(Pivot.Y.BOTTOM)
                .build());

        // Starts with the first group's list, which matches the selectedFilter set above.
        avatarPagerAdapter = new FilterAdapter(activityRef.get(), filterGroups.get(filterNames.get(0)));
        filterPicker.setAdapter(avatarPagerAdapter);
        // Every change of the centred item loads that sticker, whether the change comes from a
        // swipe or from the scroll started in onItemClick.
        filterPicker.addOnItemChangedListener(new DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>() {

            @Override
            public void onCurrentItemChanged(RecyclerView.ViewHolder holder, int position) {

                loadAvatar(position);

            }
        });


        backButton.bringToFront();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        arFragment.getArSceneView().getPlaneRenderer().setShadowReceiver(false);
        arFragment.getArSceneView().getPlaneRenderer();

        // Linear filtering with REPEAT wrapping, so the grid texture tiles smoothly across a plane
        // of any size.
        gridSampler =
                Texture.Sampler.builder()
                        .setMinFilter(Texture.Sampler.MinFilter.LINEAR)
                        .setMagFilter(Texture.Sampler.MagFilter.LINEAR)
                        .setWrapMode(Texture.Sampler.WrapMode.REPEAT)
                        .build();

        Texture.builder().setSource(activityRef.get(), R.drawable.trigrid).setSampler(gridSampler).build();

        // A checked switch means the grid is shown; unchecking it hides the grid on the next
        // frame.
        gridSwitch = findViewById(R.id.switchgrid);
        gridSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    gridHidden = false;


                } else {
                    gridHidden = true;

                }
            }
        });
        arFragment.getArSceneView().setSecure(true);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        // Runs on every frame: it finds the first plane in TRACKING state, writes the shared plane
        // material once, and stops the loop. Planes that are not tracked only register an empty
        // callback.
        arFragment.getArSceneView().getScene().addOnUpdateListener(new Scene.OnUpdateListener() {
            @Override
            public void onUpdate(FrameTime frameTime) {

                // A null value is treated like false, so the grid is drawn.
                if (gridHidden == null || gridHidden == false) {
                    for (Plane plane : arFragment.getArSceneView().getSession().getAllTrackables(Plane.class)) {
                        if (plane.getTrackingState() == TrackingState.TRACKING) {
                            Material planeMaterial = arFragment.getArSceneView().getPlaneRenderer().getMaterial().getNow(null);
                            planeMaterial.setTexture("texture", Texture.builder().setSource(activityRef.get(), R.drawable.trigrid).setSampler(gridSampler).build());
                            // A tile size of 24 draws the triangle grid on the plane, while the
                            // hidden branch below writes 0 to the same parameter.
                            planeMaterial.setFloat("tileSize", 24.0f);
                            arFragment.getArSceneView().getPlaneRenderer().setShadowReceiver(true);
                            break;

                        } else {

                            arFragment.getArSceneView().getPlaneRenderer().getMaterial().thenAccept(material -> {
                            });

                        }
                    }
                } else if (gridHidden == true) {

                    for (Plane plane : arFragment.getArSceneView().getSession().getAllTrackables(Plane.class)) {
                        if (plane.getTrackingState() == TrackingState.TRACKING) {
                            Material planeMaterial = arFragment.getArSceneView().getPlaneRenderer().getMaterial().getNow(null);
                            planeMaterial.setTexture("texture", Texture.builder().setSource(activityRef.get(), R.drawable.trigrid).setSampler(gridSampler).build());
                            planeMaterial.setFloat("tileSize", 0.0f);
                            break;

                        } else {

                            arFragment.getArSceneView().getPlaneRenderer().getMaterial().thenAccept(material -> {
                            });

                        }
                    }

                }
            }

        });
        // Sent only when setup gets this far, that is, when the device is supported and the intent
        // carries filter data.
        analytics.logEvent("AR_Avatars_Launched", new Bundle());


        captureButton.setOnClickListener(this::onCaptureClicked);

        // Shown with no timeout, so it stays on screen until the user presses its "Close" action.
        infoSnackbar = Snackbar.make(findViewById(android.R.id.content), "Move the phone around well lit places to help detect any flat surfaces", Snackbar.LENGTH_INDEFINITE);


        infoSnackbar.setTextColor(this.getColor(android.R.color.white));
        infoSnackbar.setBackgroundTint(this.getColor(android.R.color.black));
        infoSnackbar.setActionTextColor(this.getColor(R.color.colorPrimary));
        infoSnackbar.setAction("Close", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                infoSnackbar.dismiss();


            }
        });

        infoSnackbar.show();

        infoButton.bringToFront();
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder dialog = new AlertDialog.Builder(activityRef.get());
                View helpLayout = activityRef.get().getLayoutInflater().inflate(R.layout.avatars_howto, null);
                ImageView image = helpLayout.findViewById(R.id.imghelp);

                dialog.setView(helpLayout);
                AlertDialog alert = dialog.create();
                alert.show();
            }
        });

        // The fragment reports taps on detected planes here, together with the hit result and the
        // plane that was hit.
        arFragment.setOnTapListener(this::placeAvatar);

        Log.d(TAG, "onClick Avatar onCreate last line ");

    }


    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy called ");
        super.onDestroy();
        try {
            // Detaches every anchor in the session before closing it, then clears the session from
            // the view. Any exception, including one from a null fragment on an unsupported
            // device, is only logged.
            if(arFragment.getArSceneView().getSession()!=null && arFragment.getArSceneView().getSession().getAllAnchors()!=null) {
                for (Anchor anchor : arFragment.getArSceneView().getSession().getAllAnchors()) {
                    anchor.detach();
                }
                arFragment.getArSceneView().getSession().close();
                arFragment.getArSceneView().setupSession(null);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error detaching Anchors " + e);
        }


        infoSnackbar = null;

        arFragment = null;
        avatarRenderable = null;
        filterGroups = null;
        avatarImage = null;
        avatarView = null;

        if (filterPicker != null) filterPicker.setAdapter(null);
        if (filterListView != null) filterListView.setAdapter(null);


        filterPicker = null;
        filterListView = null;
        filterNames = null;
        thumbnailAdapter = null;
        avatarPagerAdapter = null;
        backButton = null;
        outputStream = null;
        photoBitmap = null;
        photoFile = null;
        if (pixelCopyThread != null) pixelCopyThread.quitSafely();
        captureButton = null;


        transformableNode = null;
        anchor = null;
        anchorNode = null;
        renderableFuture = null;
        gridSwitch = null;
        filterGroups = null;


        gridSampler = null;
        // Analytics is not set up when the Sceneform support check fails
        analyticsParams.putInt("Count", photoCount);
        if (analytics != null) analytics.logEvent("AR_Avatars_NumberSaves", analyticsParams);
        Log.d(TAG, "filterChangeCount " + filterChangeCount);
        analyticsParams.putInt("Count", filterChangeCount);
        if (analytics != null) analytics.logEvent("AR_Avatars_NumberAvatars", analyticsParams);
        filterLayoutManager = null;
        // Drops Glide's in-memory cache of decoded sticker images before the activity finishes.
        Glide.get(activityRef.get()).clearMemory();
        finish();

    }

    /**
     * Returns false and finishes the given activity when the API level is below N or the reported
     * OpenGL ES version is below 3. For example, a version string of "3.2" parses to 3.2 and
     * passes, while "2.0" fails.
     */
    public boolean checkSceneformSupport(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Log.e(TAG, "Sceneform requires Android N or later");
            Toast.makeText(activity, "Sceneform requires Android N or later", Toast.LENGTH_LONG).show();
            activity.finish();
            return false;
        }
        String openGlVersionString = ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .getDeviceConfigurationInfo()
                .getGlEsVersion();
        if (Double.parseDouble(openGlVersionString) < 3) {
            Log.e(TAG, "Sceneform requires OpenGL ES 3.0 later");
            Toast.makeText(activity, "Sceneform requires OpenGL ES 3.0 or later", Toast.LENGTH_LONG).show();
            activity.finish();
            return false;
        }
        return true;
    }


    /**
     * Does nothing until a sticker has finished loading and avatarRenderable is set.
     */
    private void placeAvatar(HitResult hitResult, Plane plane, MotionEvent motionEvent) {

        if (avatarRenderable == null) {
            return;
        }

        avatarRenderable.setShadowCaster(false);
        avatarRenderable.setShadowReceiver(false);

        // Detaches every anchor already on the tapped plane, so each plane keeps a single sticker;
        // anchors on other planes are left in place.
        if (plane.getAnchors().size() > 0) {
            for (Anchor existingAnchor : plane.getAnchors()) {
                Log.d(TAG, "tracking state " + existingAnchor.getTrackingState());
                anchorNode = null;
                transformableNode = null;
                existingAnchor.detach();
            }
        }
        // Builds the chain anchor, then AnchorNode, then TransformableNode, so the placed sticker
        // follows the tracked hit point and can be dragged, rotated and pinched.
        anchor = hitResult.createAnchor();
        anchorNode = new AnchorNode(anchor);
        anchorNode.setParent(arFragment.getArSceneView().getScene());
        transformableNode = new TransformableNode(arFragment.getTransformationSystem());
        transformableNode.setParent(anchorNode);

        transformableNode.setRenderable(avatarRenderable);
        transformableNode.getScaleController().setMaxScale(maxScale);
        avatarPlaced = true;

        // On a vertical plane the node faces along the anchor's up axis, which for an ARCore plane
        // pose is the plane's normal, so the sticker faces out of the wall.
        if (plane.getType().equals(Plane.Type.VERTICAL))
            transformableNode.setLookDirection(anchorNode.getUp());

        transformableNode.select();

        // After placement the grid is hidden; unchecking the switch also fires its listener, which
        // sets gridHidden to true as well.
        gridHidden = avatarPlaced;
        gridSwitch.setChecked(false);

    }

    private void onCaptureClicked(View view) {

        // A photo is only taken once at least one sticker has been placed.
        if (avatarPlaced) {
            takePhoto();
        } else {
            Snackbar.make(findViewById(android.R.id.content), "Tap a point to place avatar before taking photo", Snackbar.LENGTH_SHORT).show();

        }


    }

    /**
     * Click handler for the "Download" action; it returns the saved file path as the "image" extra
     * with RESULT_OK and closes the screen.
     */
    private void finishWithResult(View view) {
        File file = new File(photoPath);
        Intent intent = new Intent();
        intent.putExtra("image", photoPath);
        setResult(RESULT_OK, intent);
        Log.d(TAG, "before finish " + file);
        finish();
    }

    /**
     * Names look like yyyyMMddHHmmss_filter.png in the app-specific "stickerShots" folder. The
     * stamp has one-second resolution, so two captures in the same second share a name and the
     * second write replaces the first file.
     */
    private String createPhotoPath() {
        String timeStamp =
                new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
                        .format(new Date());
        String photoName = timeStamp + "_filter" + ".png";
        // Stored under the app-specific external files directory, which does not need a storage
        // permission for the app to write to.
        File photoFile = new File(getApplicationContext().getExternalFilesDir("stickerShots"), photoName);

        return photoFile.toString();
    }

    /**
     * The counter and the SaveRequested event happen before the permission check. Request code 1
     * is the one that onRequestPermissionsResult handles, and it calls this method again once
     * access is granted.
     */
    private void takePhoto() {
        photoCount++;
        analytics.logEvent("AR_Avatars_SaveRequested", new Bundle());
        Log.d(TAG, "takePhoto called " + gridHidden);
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return;
        }

        final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Saving image...", Snackbar.LENGTH_INDEFINITE);
        snackbar.show();

        Log.d(TAG, "takePhoto snackbar shown ");

        photoPath = createPhotoPath();
        if (photoBitmap != null)
            photoBitmap = null;


        // The bitmap matches the scene view's current size at 4 bytes per pixel (ARGB_8888).
        photoBitmap = Bitmap.createBitmap(arFragment.getArSceneView().getWidth(), arFragment.getArSceneView().getHeight(),
                Bitmap.Config.ARGB_8888);
        // A new thread is started for each capture, and the PixelCopy callback runs on its looper,
        // so onPixelCopyResult runs off the main thread.
        pixelCopyThread = new HandlerThread("PixelCopier");
        pixelCopyThread.start();
        // Each capture keeps its own bitmap, path and thread, even when another one starts.
        final Bitmap bitmap = photoBitmap;
        final String path = photoPath;
        final HandlerThread thread = pixelCopyThread;

        // Make the request to copy.
        if(arFragment.getArSceneView()!=null)
            PixelCopy.request(arFragment.getArSceneView(), photoBitmap, (copyResult) -> {
                onPixelCopyResult(snackbar, copyResult, bitmap, path, thread);
            }, new Handler(pixelCopyThread.getLooper()));
    }

    /**
     * Receives the bitmap, path and thread captured for this request, and quits that thread on
     * every path: early on a save error, and at the end otherwise.
     */
    private void onPixelCopyResult(final Snackbar snackbar, int copyResult, Bitmap bitmap, String path,
            HandlerThread thread) {
        Log.d(TAG, "takePhoto PixelCopy result ");
        if (copyResult == PixelCopy.SUCCESS) {
            Log.d(TAG, "takePhoto PixelCopy result SUCCESS ");
            try {
                saveBitmap(bitmap, path);
            } catch (IOException e) {
                Log.e(TAG, "Exception with save file " + e);

                snackbar.dismiss();
                Snackbar.make(findViewById(android.R.id.content), "We could not save the photo. Please try again later.", Snackbar.LENGTH_LONG).show();
                // Quit here because the return skips the quitSafely call at the end of the method.
                thread.quitSafely();

                return;
            }
            snackbar.dismiss();
            // By default the user stays on the screen and can press "Download" to return the path
            // through finishWithResult.
            if (!passUriBack) {
                Snackbar savedSnackbar = Snackbar.make(findViewById(android.R.id.content), "Photo saved", Snackbar.LENGTH_LONG);
                analytics.logEvent("AR_Avatars_SaveSuccess", new Bundle());
                Log.d(TAG, "Photo file name : " + photoPath);

                savedSnackbar.setTextColor(this.getColor(android.R.color.white));
                savedSnackbar.setBackgroundTint(this.getColor(android.R.color.black));
                savedSnackbar.setActionTextColor(this.getColor(R.color.colorPrimary));


                savedSnackbar.setAction("Download", this::finishWithResult);
                savedSnackbar.show();
            } else {

                Uri uri = Uri.fromFile(new File(path));
                Intent intent = new Intent();
                intent.setData(uri);
                // Here the caller gets a file Uri in the data, while finishWithResult passes the
                // path string in the "image" extra.
                setResult(RESULT_OK, intent);
                // Glide's clearMemory has to run on the main thread, while this callback runs on
                // the copier thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(activityRef.get()).clearMemory();
                    }
                });
                finish();
            }
        } else {
            Log.d(TAG, "takePhoto PixelCopy result FAILED " + copyResult);
            Snackbar.make(findViewById(android.R.id.content), "We could not save the photo. Please try again.", Snackbar.LENGTH_LONG).show();
            snackbar.dismiss();
        }
        // Reached after a successful save and after a failed copy.
        thread.quitSafely();
    }

    /**
     * Creates the parent folder if it is missing, then writes the bitmap as PNG; the quality value
     * is ignored for this lossless format. A false result from compress becomes an IOException,
     * and the wrapped IOException is passed on to onPixelCopyResult.
     */
    private void saveBitmap(Bitmap bitmap, String filePath) throws IOException {
        photoFile = new File(filePath);
        if (!photoFile.getParentFile().exists()) {
            photoFile.getParentFile().mkdirs();
        }
        try {
            outputStream = new FileOutputStream(filePath);
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                throw new IOException("The bitmap could not be written as PNG");
            }
            // Runs only after a successful write, so the media scanner is told about complete
            // files only.
            scanFile(Uri.fromFile(photoFile));

        } catch (IOException ex) {
            Log.e(TAG, "Exception with file save " + ex);
            throw new IOException("Failed to save bitmap to disk", ex);
        } finally {
            // The stream is flushed and closed, and the bitmap recycled, whether the write
            // succeeded or not, so the bitmap cannot be used again after this call.
            if (outputStream != null) {
                outputStream.flush();
                outputStream.close();
            }

            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // An empty grantResults array, as when the request is cancelled, is handled the
                // same way as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    final Snackbar snackBarHandling = Snackbar.make(findViewById(android.R.id.content), "Preparing to save image...", Snackbar.LENGTH_INDEFINITE);
                    int millisInFuture = 1000;
                    // With a 1000 ms total and a 1000 ms interval, the timer ticks once at the
                    // start to show the snackbar, then finishes after about a second and retries
                    // the capture.
                    new CountDownTimer(millisInFuture, 1000) {

                        public void onTick(long millisUntilFinished) {
                            snackBarHandling.show();
                        }

                        public void onFinish() {
                            snackBarHandling.dismiss();
                            takePhoto();
                        }
                    }.start();

                    // Permission was granted.
                } else {
                    Snackbar.make(findViewById(android.R.id.content), "We will need access to your Gallery to save this filter ", Snackbar.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    /**
     * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with the file's Uri so the system media index
     * picks up the new image.
     */
    private void scanFile(Uri uri) {
        mediaScanIntent.setData(uri);
        sendBroadcast(mediaScanIntent);
    }

}
