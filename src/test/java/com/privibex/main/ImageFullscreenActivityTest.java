/*
 * Tests ImageFullscreenActivity under Robolectric with native graphics, opening it with a local
 * PNG path or a URL served by FeedServer. Every launch goes through open, which pumps the main
 * looper until the image view has a drawable. Sharing is expected to write a 512-pixel image on
 * white to files/stickers/forshare.png, count each share in preferences and start an activity with
 * a StickerProvider content URI. The other tests check that the status mode draws white text on
 * the image and that hideShare removes the share button.
 */
package com.privibex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import app.ProgramRun;
import app.ids.ViewIds;

import feedserver.FeedServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageFullscreenActivityTest {
  private final Application app = RuntimeEnvironment.getApplication();

  /**
   * Writes a solid red 100x80 PNG to files/sticker.png and returns its absolute path. The red
   * sticker against the white canvas lets the share test tell the image from the padding.
   */
  private String sticker() throws Exception {
    Bitmap bitmap = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.RED);
    File file = new File(app.getFilesDir(), "sticker.png");
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return file.getAbsolutePath();
  }

  /**
   * Extras come in key and value pairs, so an odd count throws ArrayIndexOutOfBoundsException. The
   * extra "text" is always "sticker", and the wait has no fixed time of its own.
   */
  private ImageFullscreenActivity open(String... extras) {
    Intent intent = new Intent(app, ImageFullscreenActivity.class).putExtra("text", "sticker");
    for (int i = 0; i < extras.length; i += 2) {
      intent.putExtra(extras[i], extras[i + 1]);
    }
    ImageFullscreenActivity activity = Robolectric.buildActivity(ImageFullscreenActivity.class, intent).setup().get();
    ProgramRun.pumpUntil(() -> ((ImageView) activity.findViewById(ViewIds.imagepostfullscreen)).getDrawable() != null);
    return activity;
  }

  @Test
  public void showsTheImageAndSharesItOnAWhiteCanvas() throws Exception {
    ImageFullscreenActivity activity = open("url", sticker());
    assertNotNull(((ImageView) activity.findViewById(ViewIds.imagepostfullscreen)).getDrawable());
    assertEquals(View.VISIBLE, activity.findViewById(ViewIds.btshareFullscreen).getVisibility());

    activity.findViewById(ViewIds.btshareFullscreen).performClick();
    // The share click is expected to write this file synchronously, since nothing is pumped before
    // it is decoded.
    File shared = new File(app.getFilesDir(), "stickers/forshare.png");
    Bitmap written = BitmapFactory.decodeFile(shared.getPath());
    assertEquals(512, written.getWidth());
    // Two probe pixels: (300, 300) must be the white canvas and (10, 10) must be red from the
    // sticker.
    assertEquals(Color.WHITE, written.getPixel(300, 300));
    assertEquals(Color.RED, written.getPixel(10, 10));
    // The count starts from the default of 0, so the first share gives 1 and the second share
    // gives 2.
    assertEquals(1, app.getSharedPreferences("MyPreferences", 0).getInt("StickersSharedCount", 0));

    // getNextStartedActivity also removes the intent from Robolectric's queue of started
    // activities.
    Intent share = Shadows.shadowOf(activity).getNextStartedActivity();
    Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals("content://com.priviBex.main.background.StickerProvider/forshare.png", stream.toString());
    // Reading through the content resolver must return the same 512-high image, so the provider
    // serves the file that was written.
    try (InputStream in = app.getContentResolver().openInputStream(stream)) {
      assertEquals(512, BitmapFactory.decodeStream(in).getHeight());
    }

    activity.findViewById(ViewIds.btshareFullscreen).performClick();
    assertEquals(2, app.getSharedPreferences("MyPreferences", 0).getInt("StickersSharedCount", 0));
  }

  @Test
  public void statusModeDrawsTheNameOnTheDownloadedImage() throws Exception {
    // This server is local to the test, and the finally block stops it even when an assertion
    // fails.
    FeedServer server = FeedServer.start(0);
    try {
      ImageFullscreenActivity activity = open("url", server.baseUrl() + "media/sticker.png", "StatusName", "HAPPY DAY");
      Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(ViewIds.imagepostfullscreen)).getDrawable()).getBitmap();
      // Counts exactly white pixels over the whole bitmap; more than 50 is taken as proof that the
      // name was drawn in white.
      int white = 0;
      for (int x = 0; x < shown.getWidth(); x++) {
        for (int y = 0; y < shown.getHeight(); y++) {
          white += shown.getPixel(x, y) == Color.WHITE ? 1 : 0;
        }
      }
      assertTrue("white text pixels " + white, white > 50);
    } finally {
      server.stop();
    }
  }

  @Test
  public void hideShareRemovesTheShareButton() throws Exception {
    // With hideShare set to "Yes" the share button is GONE, and the back button must finish the
    // activity.
    ImageFullscreenActivity activity = open("url", sticker(), "hideShare", "Yes");
    assertEquals(View.GONE, activity.findViewById(ViewIds.btshareFullscreen).getVisibility());
    activity.findViewById(ViewIds.backbutton).performClick();
    assertTrue(activity.isFinishing());
  }
}
