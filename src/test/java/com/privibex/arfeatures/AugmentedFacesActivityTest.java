/*
 * Runs AugmentedFacesActivity under Robolectric with native graphics, with a FeedServer started
 * and stopped around each test. Private activity state (the session, the current filter bitmap,
 * the renderer and the selected category) is read through the reflective field helper. Each test
 * grants only the permissions it needs before launching. Together they cover a full run with
 * category switching and capture, a run without camera permission, and a launch with no intent
 * extras.
 */
package com.privibex.arfeatures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.recyclerview.widget.RecyclerView;

import app.ProgramRun;
import app.ids.ViewIds;

import com.google.ar.core.Session;
import com.privibex.arfeatures.FaceFilters.augmentedfaces.AugmentedFacesActivity;

import feedserver.FeedServer;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import renderer.AugmentedFaceRenderer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AugmentedFacesActivityTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private FeedServer server;

  @Before
  public void start() throws Exception {
    server = FeedServer.start(0);
  }

  @After
  public void stop() {
    server.stop();
  }

  /**
   * getDeclaredField searches only the runtime class itself, so a field declared in a superclass
   * fails with NoSuchFieldException.
   */
  private static Object field(Object owner, String name) throws Exception {
    Field field = owner.getClass().getDeclaredField(name);
    field.setAccessible(true);
    return field.get(owner);
  }

  /**
   * Launches with the categories "Fun" and "Masks" and PassUriBack set to "Yes", then pumps for
   * 1.5 s so the filters can load.
   */
  private AugmentedFacesActivity open() {
    Intent intent = new Intent(app, AugmentedFacesActivity.class)
        .putExtra("FaceFilterValues", ProgramRun.filters(server, "Fun", "Masks"))
        .putExtra("PassUriBack", "Yes");
    AugmentedFacesActivity activity = Robolectric.buildActivity(AugmentedFacesActivity.class, intent).setup().get();
    ProgramRun.pump(1500);
    return activity;
  }

  @Test
  public void loadsFiltersRunsTheSessionAndReturnsTheCapture() throws Exception {
    Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    AugmentedFacesActivity activity = open();
    // In the ARCore stub, isResumed is true only after resume() and until the next pause() or
    // close().
    assertTrue(((Session) field(activity, "session")).isResumed());
    Bitmap first = (Bitmap) field(activity, "filterBitmap");
    assertNotNull(first);
    // This loop sleeps without pumping the main looper, so the renderer must take up the bitmap on
    // another thread. It compares by reference and waits up to about 1 s.
    for (int i = 0; i < 50 && ((AugmentedFaceRenderer) field(activity, "augmentedFaceRenderer")).getFilterTexture() != first; i++) {
      Thread.sleep(20);
    }
    assertTrue(((AugmentedFaceRenderer) field(activity, "augmentedFaceRenderer")).getFilterTexture() == first);

    RecyclerView categories = activity.findViewById(ViewIds.rvFilterList);
    // Position 1 is the second category, "Masks". findViewHolderForAdapterPosition returns null if
    // that row has not been laid out.
    categories.findViewHolderForAdapterPosition(1).itemView.performClick();
    ProgramRun.pump(1500);
    assertEquals("Masks", field(activity, "selectedCategory"));
    // Compares identity, so selecting the category must load a new Bitmap object.
    assertNotSame(first, field(activity, "filterBitmap"));

    activity.findViewById(ViewIds.fab).performClick();
    // Same wait as in the capture path: sleep for other threads, then pump the main looper, for up
    // to about 1 s.
    for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
      Thread.sleep(20);
      ProgramRun.pump(20);
    }
    assertTrue(activity.isFinishing());
    File photo = new File(Shadows.shadowOf(activity).getResultIntent().getData().getPath());
    // The capture must be written directly into the "priviBex" external files directory, and it
    // must not be empty.
    assertEquals(app.getExternalFilesDir("priviBex"), photo.getParentFile());
    assertTrue(photo.length() > 0);
  }

  @Test
  public void withoutCameraPermissionItAsksAndMakesNoSession() throws Exception {
    AugmentedFacesActivity activity = open();
    // Without the camera grant, no session is created and CAMERA is the first permission
    // requested.
    assertNull(field(activity, "session"));
    assertEquals(Manifest.permission.CAMERA,
        Shadows.shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
  }

  @Test
  public void withoutFilterValuesItOpensAndClosesQuietly() throws Exception {
    Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    // Built with no intent at all, so neither FaceFilterValues nor PassUriBack is present. The
    // full teardown must complete without throwing.
    ActivityController<AugmentedFacesActivity> controller = Robolectric.buildActivity(AugmentedFacesActivity.class).setup();
    assertNull(field(controller.get(), "session"));
    controller.pause().stop().destroy();
  }
}
