/* Stand-in for Sceneform (no AR renderer here): keeps the scene graph and materials, draws nothing. */
package com.google.ar.sceneform;

public class FrameTime {
  private final long startNanos;

  public FrameTime(long startNanos) {
    this.startNanos = startNanos;
  }
}
