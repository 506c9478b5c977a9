/* Stand-in for ARCore (no AR device here): a world with one tracked horizontal plane and one tracked face. */
package com.google.ar.core;

public class Config {
  public enum AugmentedFaceMode {
    DISABLED, MESH3D
  }

  AugmentedFaceMode augmentedFaceMode = AugmentedFaceMode.DISABLED;

  public Config(Session session) {
  }

  public void setAugmentedFaceMode(AugmentedFaceMode mode) {
    augmentedFaceMode = mode;
  }
}
