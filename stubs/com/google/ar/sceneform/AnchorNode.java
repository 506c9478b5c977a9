/* Stand-in for Sceneform (no AR renderer here): keeps the scene graph and materials, draws nothing. */
package com.google.ar.sceneform;

import com.google.ar.core.Anchor;

public class AnchorNode extends Node {
  private final Anchor anchor;

  public AnchorNode(Anchor anchor) {
    this.anchor = anchor;
  }
}
