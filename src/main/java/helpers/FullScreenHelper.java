/*
 * Hides the status and navigation bars whenever the window gains focus and lays content out behind
 * them. With the sticky immersive flag, a swipe shows the bars briefly before they hide again.
 * Losing focus changes nothing.
 */
package helpers;

import android.app.Activity;
import android.view.View;

/** Immersive full screen for the AR camera view. */
public final class FullScreenHelper {
  private FullScreenHelper() {
  }

  public static void setFullScreenOnWindowFocusChanged(Activity activity, boolean hasFocus) {
    if (hasFocus) {
      activity.getWindow().getDecorView().setSystemUiVisibility(
          View.SYSTEM_UI_FLAG_LAYOUT_STABLE
              | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
              | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_FULLSCREEN
              | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
  }
}
