/* Stand-in for ARCore (no AR device here): a world with one tracked horizontal plane and one tracked face. */
package com.google.ar.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Plane {
  public enum Type {
    HORIZONTAL_UPWARD_FACING, HORIZONTAL_DOWNWARD_FACING, VERTICAL
  }

  final List<Anchor> anchors = new ArrayList<>();
  private final Type type;

  Plane(Type type) {
    this.type = type;
  }

  public Type getType() {
    return type;
  }

  public TrackingState getTrackingState() {
    return TrackingState.TRACKING;
  }

  public Collection<Anchor> getAnchors() {
    return new ArrayList<>(anchors);
  }
}
