/* Stand-in for ARCore (no AR device here): a world with one tracked horizontal plane and one tracked face. */
package com.google.ar.core;

/** A camera at the origin looking down -z, with a 60 degree field of view. */
public class Camera {
  private final float aspect;

  Camera(float aspect) {
    this.aspect = aspect;
  }

  public void getProjectionMatrix(float[] dest, int offset, float near, float far) {
    android.opengl.Matrix.perspectiveM(dest, offset, 60f, aspect, near, far);
  }

  public void getViewMatrix(float[] dest, int offset) {
    android.opengl.Matrix.setIdentityM(dest, offset);
  }

  public TrackingState getTrackingState() {
    return TrackingState.TRACKING;
  }
}
