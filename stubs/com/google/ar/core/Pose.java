/* Stand-in for ARCore (no AR device here): a world with one tracked horizontal plane and one tracked face. */
package com.google.ar.core;

/** A position in the world, without rotation. */
public class Pose {
  private final float x, y, z;

  public Pose(float x, float y, float z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  /** Writes the column-major 4x4 matrix of this pose at offset. */
  public void toMatrix(float[] dest, int offset) {
    android.opengl.Matrix.setIdentityM(dest, offset);
    dest[offset + 12] = x;
    dest[offset + 13] = y;
    dest[offset + 14] = z;
  }
}
