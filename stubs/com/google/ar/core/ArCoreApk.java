/* Stand-in for ARCore (no AR device here): a world with one tracked horizontal plane and one tracked face. */
package com.google.ar.core;

import android.app.Activity;
import android.content.Context;

import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;

/** ARCore counts as installed and supported. */
public class ArCoreApk {
  public enum Availability {
    SUPPORTED_INSTALLED
  }

  public enum InstallStatus {
    INSTALLED, INSTALL_REQUESTED
  }

  private static final ArCoreApk INSTANCE = new ArCoreApk();

  public static ArCoreApk getInstance() {
    return INSTANCE;
  }

  public Availability checkAvailability(Context context) {
    return Availability.SUPPORTED_INSTALLED;
  }

  public InstallStatus requestInstall(Activity activity, boolean userRequestedInstall)
      throws UnavailableDeviceNotCompatibleException, UnavailableUserDeclinedInstallationException {
    return InstallStatus.INSTALLED;
  }
}
