/* Stand-in for Sceneform (no AR renderer here): keeps the scene graph and materials, draws nothing. */
package com.google.ar.sceneform.ux;

import com.google.ar.sceneform.Node;

/** A node the user can select and scale within its limits. */
public class TransformableNode extends Node {
  private final TransformationSystem transformationSystem;
  private final ScaleController scaleController = new ScaleController();

  public TransformableNode(TransformationSystem transformationSystem) {
    this.transformationSystem = transformationSystem;
  }

  public ScaleController getScaleController() {
    return scaleController;
  }

  public void select() {
    transformationSystem.selectNode(this);
  }
}
