package helpers;

import android.app.Activity;

import com.google.android.material.snackbar.Snackbar;

/** Shows an AR error as a snackbar that stays until the user dismisses it. */
public final class SnackbarHelper {
  private Snackbar messageSnackbar;

  public void showError(Activity activity, String errorMessage) {
    activity.runOnUiThread(() -> {
      messageSnackbar = Snackbar.make(activity.findViewById(android.R.id.content), errorMessage,
          Snackbar.LENGTH_INDEFINITE);
      messageSnackbar.setAction("Dismiss", v -> messageSnackbar.dismiss());
      messageSnackbar.show();
    });
  }
}
