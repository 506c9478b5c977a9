/*
 * Runs ArStickersActivity under Robolectric with native graphics, against a FeedServer that is
 * started and stopped around each test. Before each test it also sets the GL ES version that the
 * activity manager reports and grants the write-storage permission. One test places a sticker with
 * a tap and then expects the captured photo file back as the activity result. The other checks
 * that a group with no filters still ends with its loading dialog dismissed.
 */
package com.privibex.arfeatures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Switch;

import app.ProgramRun;
import app.ids.ViewIds;

import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.rendering.ViewRenderable;
import com.privibex.arfeatures.ArStickers.ArFragmentPermis;
import com.privibex.arfeatures.ArStickers.ArStickersActivity;

import feedserver.FeedServer;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import models.FaceFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;

import transfer.FilterSerializable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArStickersActivityTest {
  /**
   * Read once per test instance; JUnit builds a new instance for every test.
   */
  private final Application app = RuntimeEnvironment.getApplication();
  private FeedServer server;

  @Before
  public void start() throws Exception {
    server = FeedServer.start(0);
    // The activity manager's device configuration is replaced with this one, so any GL ES version
    // check made by the activity sees 0x30000.
    ConfigurationInfo gl = new ConfigurationInfo();
    gl.reqGlEsVersion = 0x30000;
    ((ShadowActivityManager) Shadow.extract(app.getSystemService(Context.ACTIVITY_SERVICE))).setDeviceConfigurationInfo(gl);
    Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
  }

  @After
  public void stop() {
    server.stop();
  }

  @Test
  public void placesTheFirstStickerAndReturnsTheCapturedPhoto() throws Exception {
    // Two filter groups built from the server. The test later reads the photo's path from the data
    // of the result intent.
    Intent intent = new Intent(app, ArStickersActivity.class)
        .putExtra("AvatarDetails", ProgramRun.filters(server, "Cats", "Dogs"))
        .putExtra("PassUriBack", "Yes");
    ArStickersActivity activity = Robolectric.buildActivity(ArStickersActivity.class, intent).setup().get();
    // Gives the fragment and the sticker loading 1.5 s on the main looper before the views are
    // read.
    ProgramRun.pump(1500);
    ArFragmentPermis fragment = (ArFragmentPermis) activity.getSupportFragmentManager().findFragmentById(ViewIds.avatar_fragment);
    Switch grid = activity.findViewById(ViewIds.switchgrid);
    assertTrue(grid.isChecked());

    long now = SystemClock.uptimeMillis();
    // A single ACTION_UP at (100, 100). The ARCore stub's hitTestPlane always hits its one plane,
    // so exactly one anchor should be created.
    fragment.getArSceneView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 100, 0));
    assertEquals(1, fragment.getArSceneView().getSession().getAllAnchors().size());
    // The test expects the placed sticker to be the first child of the scene's first child, with a
    // ViewRenderable that holds a view.
    Node placed = fragment.getArSceneView().getScene().getChildren().get(0).getChildren().get(0);
    assertNotNull(((ViewRenderable) placed.getRenderable()).getView());
    // Placing a sticker is expected to turn the grid switch off.
    assertFalse(grid.isChecked());

    activity.findViewById(ViewIds.fab).performClick();
    // Sleeping lets work on other threads go on, while pumping runs the main-looper callbacks that
    // finish the activity; the limit is 50 rounds of 20 ms, or about 1 s.
    for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
      Thread.sleep(20);
      ProgramRun.pump(20);
    }
    assertTrue(activity.isFinishing());
    // -1 is Activity.RESULT_OK.
    assertEquals(-1, Shadows.shadowOf(activity).getResultCode());
    File photo = new File(Shadows.shadowOf(activity).getResultIntent().getData().getPath());
    // The photo may have any name, but it must sit directly in the app's "stickerShots" external
    // files directory.
    assertEquals(new File(app.getExternalFilesDir("stickerShots"), photo.getName()), photo);
    assertNotNull(BitmapFactory.decodeFile(photo.getPath()));
  }

  @Test
  public void anEmptyGroupLeavesNoLoadingDialogOpen() {
    // The only group holds no filters. The test assumes a dialog was shown and checks only that it
    // is no longer showing after 200 ms.
    LinkedHashMap<String, List<FaceFilter>> groups = new LinkedHashMap<>();
    groups.put("Empty", new ArrayList<>());
    Intent intent = new Intent(app, ArStickersActivity.class).putExtra("AvatarDetails", new FilterSerializable(groups));
    Robolectric.buildActivity(ArStickersActivity.class, intent).setup();
    ProgramRun.pump(200);
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }
}
