/* Stand-in for Sceneform (no AR renderer here): keeps the scene graph and materials, draws nothing. */
package com.google.ar.sceneform.ux;

/** Keeps which transformable node the user has selected. */
public class TransformationSystem {
  private TransformableNode selectedNode;

  void selectNode(TransformableNode node) {
    selectedNode = node;
  }
}
