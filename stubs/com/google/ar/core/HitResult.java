/* Stand-in for ARCore (no AR device here): a world with one tracked horizontal plane and one tracked face. */
package com.google.ar.core;

/** Where a tap met a plane. */
public class HitResult {
  private final Session session;
  private final Plane plane;

  public HitResult(Session session, Plane plane) {
    this.session = session;
    this.plane = plane;
  }

  public Anchor createAnchor() {
    return new Anchor(session, plane);
  }
}
