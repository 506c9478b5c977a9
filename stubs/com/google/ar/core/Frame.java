/* Stand-in for ARCore (no AR device here): a world with one tracked horizontal plane and one tracked face. */
package com.google.ar.core;

public class Frame {
  private final Camera camera;

  Frame(Camera camera) {
    this.camera = camera;
  }

  public Camera getCamera() {
    return camera;
  }

  public LightEstimate getLightEstimate() {
    return new LightEstimate();
  }
}
