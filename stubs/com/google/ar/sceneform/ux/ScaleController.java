/* Stand-in for Sceneform (no AR renderer here): keeps the scene graph and materials, draws nothing. */
package com.google.ar.sceneform.ux;

public class ScaleController {
  private float maxScale = 1.75f;

  public void setMaxScale(float maxScale) {
    this.maxScale = maxScale;
  }
}
