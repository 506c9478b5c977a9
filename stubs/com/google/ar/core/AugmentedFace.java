/* Stand-in for ARCore (no AR device here): a world with one tracked horizontal plane and one tracked face. */
package com.google.ar.core;

public class AugmentedFace {
  public TrackingState getTrackingState() {
    return TrackingState.TRACKING;
  }

  /** The face sits half a metre in front of the camera. */
  public Pose getCenterPose() {
    return new Pose(0f, 0f, -0.5f);
  }
}
