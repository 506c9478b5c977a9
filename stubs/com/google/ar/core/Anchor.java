/* Stand-in for ARCore (no AR device here): a world with one tracked horizontal plane and one tracked face. */
package com.google.ar.core;

/** A fixed point on a plane; detaching it removes it from the plane and the session. */
public class Anchor {
  private final Session session;
  private final Plane plane;
  private TrackingState state = TrackingState.TRACKING;

  Anchor(Session session, Plane plane) {
    this.session = session;
    this.plane = plane;
    plane.anchors.add(this);
    session.anchors.add(this);
  }

  public TrackingState getTrackingState() {
    return state;
  }

  public void detach() {
    state = TrackingState.STOPPED;
    plane.anchors.remove(this);
    session.anchors.remove(this);
  }
}
