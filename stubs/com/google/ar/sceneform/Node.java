/* Stand-in for Sceneform (no AR renderer here): keeps the scene graph and materials, draws nothing. */
package com.google.ar.sceneform;

import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Renderable;

public class Node extends NodeParent {
  private NodeParent parent;
  private Renderable renderable;
  private Vector3 lookDirection = new Vector3(0f, 0f, -1f);

  public void setParent(NodeParent newParent) {
    if (parent != null) {
      parent.children.remove(this);
    }
    parent = newParent;
    if (newParent != null) {
      newParent.children.add(this);
    }
  }

  public void setRenderable(Renderable renderable) {
    this.renderable = renderable;
  }

  public Renderable getRenderable() {
    return renderable;
  }

  /**
   * Always (0,1,0) in this stub; Sceneform's Node returns its up axis turned by the node's world
   * rotation.
   */
  public Vector3 getUp() {
    return Vector3.up();
  }

  public void setLookDirection(Vector3 direction) {
    lookDirection = direction;
  }
}
