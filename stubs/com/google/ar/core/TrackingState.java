/* Stand-in for ARCore (no AR device here): a world with one tracked horizontal plane and one tracked face. */
package com.google.ar.core;

public enum TrackingState {
  TRACKING, PAUSED, STOPPED
}
