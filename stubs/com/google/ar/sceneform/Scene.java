/* Stand-in for Sceneform (no AR renderer here): keeps the scene graph and materials, draws nothing. */
package com.google.ar.sceneform;

import java.util.ArrayList;
import java.util.List;

public class Scene extends NodeParent {
  public interface OnUpdateListener {
    void onUpdate(FrameTime frameTime);
  }

  private final List<OnUpdateListener> listeners = new ArrayList<>();

  public void addOnUpdateListener(OnUpdateListener listener) {
    listeners.add(listener);
  }

  void dispatchUpdate(FrameTime frameTime) {
    for (OnUpdateListener listener : new ArrayList<>(listeners)) {
      listener.onUpdate(frameTime);
    }
  }
}
