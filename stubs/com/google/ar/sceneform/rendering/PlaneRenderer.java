/* Stand-in for Sceneform (no AR renderer here): keeps the scene graph and materials, draws nothing. */
package com.google.ar.sceneform.rendering;

import java.util.concurrent.CompletableFuture;

/** Draws detected planes with one material shared by all of them. */
public class PlaneRenderer {
  private final CompletableFuture<Material> material = CompletableFuture.completedFuture(new Material());
  private boolean shadowReceiver = true;

  public void setShadowReceiver(boolean shadowReceiver) {
    this.shadowReceiver = shadowReceiver;
  }

  public CompletableFuture<Material> getMaterial() {
    return material;
  }
}
