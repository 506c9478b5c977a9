/* Stand-in for Sceneform (no AR renderer here): keeps the scene graph and materials, draws nothing. */
package com.google.ar.sceneform.rendering;

public class Renderable {
  private boolean shadowCaster = true;
  private boolean shadowReceiver = true;

  public void setShadowCaster(boolean shadowCaster) {
    this.shadowCaster = shadowCaster;
  }

  public void setShadowReceiver(boolean shadowReceiver) {
    this.shadowReceiver = shadowReceiver;
  }
}
