/*
 * Runs one activity of the app under Robolectric against a local FeedServer and reports what it
 * shows. run starts the server, points the itap.server property at it, sets the GL configuration
 * and permissions, builds the intent from run.activity and run.extras, starts the activity, pumps
 * the main looper for three seconds, then prints the visible text and saves a PNG of the decor
 * view. pump and pumpUntil advance the looper in 10 ms steps with short real sleeps, and feedItem
 * and filters build extras that point at the server's media; other tests reuse these helpers.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.app.itap.activity.HomeActivity;

import feedserver.FeedServer;

import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import model.Sticker;
import models.FaceFilter;
import models.FeedItem;
import transfer.FilterSerializable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * Starts the program under Robolectric, with the feed server stand-in running on this machine:
 * HomeActivity, or the activity named by -Drun.activity with the extras of -Drun.extras
 * ("key=text;key:int=5;key:feed=Title;key:filters=GroupA|GroupB;key:stickers=Pack"). It runs the
 * main looper for a few seconds, prints the visible text and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramRun {

  @Test
  public void run() throws Exception {
    FeedServer server = FeedServer.start(0);
    // Set before any activity is built, so code that reads itap.server sees this server's base
    // URL.
    System.setProperty("itap.server", server.baseUrl());
    android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
    ActivityManager am = (ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE);
    ConfigurationInfo gl = new ConfigurationInfo();
    // Puts this GL ES version in the device configuration that the ActivityManager reports.
    gl.reqGlEsVersion = 0x30002;
    ((ShadowActivityManager) org.robolectric.shadow.api.Shadow.extract(am)).setDeviceConfigurationInfo(gl);
    // Grants camera and external storage permissions to the application before any activity
    // starts.
    shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

    String name = System.getProperty("run.activity", "");
    // An empty name opens HomeActivity, a name with a dot is used as a full class name, and any
    // other name gets the com.app.itap.activity. prefix; for example "TestActivity" becomes
    // com.app.itap.activity.TestActivity.
    Intent intent = new Intent().setComponent(new ComponentName(app,
        name.isEmpty() ? HomeActivity.class.getName() : name.contains(".") ? name : "com.app.itap.activity." + name));
    // Entries are separated by ';' and entries without '=' are skipped, so an empty property adds
    // no extras.
    for (String extra : System.getProperty("run.extras", "").split(";")) {
      if (!extra.contains("=")) {
        continue;
      }
      // Only the first '=' splits key from value, so a value may contain '='; a ':' in the key
      // names the kind, so "count:int=5" puts the int 5 under "count".
      String key = extra.substring(0, extra.indexOf('='));
      String value = extra.substring(extra.indexOf('=') + 1);
      String kind = key.contains(":") ? key.substring(key.indexOf(':') + 1) : "";
      key = key.contains(":") ? key.substring(0, key.indexOf(':')) : key;
      switch (kind) {
        case "int": intent.putExtra(key, Integer.parseInt(value)); break;
        case "feed": intent.putExtra(key, feedItem(server, value)); break;
        // Groups are split on '|', so "GroupA|GroupB" gives two groups of two filters each.
        case "filters": intent.putExtra(key, filters(server, value.split("\\|"))); break;
        case "stickers": intent.putExtra(key, (Serializable) new ArrayList<>(List.of(new Sticker(value)))); break;
        // Plain text extras have each {base} replaced by the server's base URL.
        default: intent.putExtra(key, value.replace("{base}", server.baseUrl()));
      }
    }
    @SuppressWarnings("unchecked")
    Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
    // Three seconds of looper time let network and image work finish before the screen is read.
    pump(3000);
    View root = controller.get().getWindow().getDecorView();
    StringBuilder text = new StringBuilder();
    collectText(root, text);
    System.out.println("=== " + controller.get().getClass().getName() + " ===\n" + text);
    // The bitmap is at least 1x1, because createBitmap rejects zero sizes when the view was never
    // laid out.
    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("screenshot: target/screen.png");
    server.stop();
  }

  /** Runs the main looper for ms of its clock, frame by frame, letting worker threads (HTTP, Glide) catch up. */
  public static void pump(int ms) {
    // Animation frames then wait for the clock instead of moving it.
    org.robolectric.shadows.ShadowChoreographer.setPaused(true);
    // Runs ms / 10 steps of 10 ms, dropping any remainder; pump(25) advances 20 ms and pump(5)
    // advances nothing.
    for (int i = 0; i < ms / 10; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
      try {
        // The real 5 ms sleep gives worker threads time to post their results to the looper
        // between steps.
        Thread.sleep(5);
      } catch (InterruptedException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  /** Pumps until done holds, for at most ten seconds of the looper's clock. */
  public static void pumpUntil(java.util.function.BooleanSupplier done) {
    // At most 200 rounds of pump(50), that is 200 × 50 ms = 10 s of looper time, stopping early
    // once done is true; if done never holds it returns silently, so callers must assert
    // afterwards.
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
      pump(50);
    }
  }

  public static FeedItem feedItem(FeedServer server, String title) {
    FeedItem item = new FeedItem();
    item.postId = "1";
    item.title = title;
    item.posterImg = server.baseUrl() + "media/poster.png";
    item.mediaUrl = server.baseUrl() + "media/teaser.wav";
    return item;
  }

  public static FilterSerializable filters(FeedServer server, String... groups) {
    LinkedHashMap<String, List<FaceFilter>> map = new LinkedHashMap<>();
    for (String group : groups) {
      // Each group gets two filters named "<group> 1" and "<group> 2", and the LinkedHashMap keeps
      // the groups in the order given.
      map.put(group, new ArrayList<>(Arrays.asList(new FaceFilter(group + " 1", server.baseUrl() + "media/sticker.png"),
          new FaceFilter(group + " 2", server.baseUrl() + "media/poster.png"))));
    }
    return new FilterSerializable(map);
  }

  private static void collectText(View view, StringBuilder out) {
    // A view that is not VISIBLE is skipped together with all its children.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    // Empty TextViews are left out; text is collected depth-first in child order.
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      out.append(((TextView) view).getText()).append('\n');
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        collectText(((ViewGroup) view).getChildAt(i), out);
      }
    }
  }
}
