/* Stand-in for Sceneform (no AR renderer here): keeps the scene graph and materials, draws nothing. */
package com.google.ar.sceneform;

import java.util.ArrayList;
import java.util.List;

public class NodeParent {
  final List<Node> children = new ArrayList<>();

  public List<Node> getChildren() {
    return new ArrayList<>(children);
  }
}
