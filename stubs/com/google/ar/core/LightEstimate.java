/* Stand-in for ARCore (no AR device here): a world with one tracked horizontal plane and one tracked face. */
package com.google.ar.core;

/** Neutral white light. */
public class LightEstimate {
  public void getColorCorrection(float[] dest, int offset) {
    dest[offset] = 1f;
    dest[offset + 1] = 1f;
    dest[offset + 2] = 1f;
    dest[offset + 3] = 1f;
  }
}
