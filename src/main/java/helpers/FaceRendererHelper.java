package helpers;

import android.app.Activity;
import android.view.WindowManager;

import com.google.ar.core.TrackingState;

/** Keeps the screen on while the camera is tracking, and lets it sleep again when tracking stops. */
public final class FaceRendererHelper {
  private final Activity activity;
  private TrackingState previousState;

  public FaceRendererHelper(Activity activity) {
    this.activity = activity;
  }

  /** Called on the GL thread for every frame; the window flag is changed on the UI thread. */
  public void updateTrackingState(TrackingState state) {
    if (state == previousState) {
      return;
    }
    previousState = state;
    activity.runOnUiThread(() -> {
      if (state == TrackingState.TRACKING) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      } else {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      }
    });
  }
}
