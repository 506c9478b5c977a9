/*
 * Builds and shows an alert that can't be dismissed by back or outside touch; OK reports true to
 * the callback and the optional second button reports false.
 */
package utils;

import android.app.AlertDialog;
import android.content.Context;

/** Simple alerts with an OK button and, when given a label, a cancel button. */
public final class DialogUtils {
  public interface AlertCallback {
    void onResult(boolean isOkBtnPressed);
  }

  private DialogUtils() {
  }

  public static AlertDialog showAlert(String title, String message, String cancelLabel, Context context,
      AlertCallback callback) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(message)
        .setCancelable(false)
        .setPositiveButton(android.R.string.ok, (dialog, which) -> {
          if (callback != null) {
            callback.onResult(true);
          }
        });
    // A null cancelLabel leaves only OK, so the callback can then only get true; with a null
    // callback both buttons just close the dialog.
    if (cancelLabel != null) {
      builder.setNegativeButton(cancelLabel, (dialog, which) -> {
        if (callback != null) {
          callback.onResult(false);
        }
      });
    }
    return builder.show();
  }
}
