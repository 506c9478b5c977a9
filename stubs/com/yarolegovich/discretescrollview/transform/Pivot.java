/* Stand-in for DiscreteScrollView (not served): a horizontal carousel on RecyclerView that snaps to the centre item. */
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/** The point of an item that scaling keeps in place. */
public class Pivot {
  public enum X {
    LEFT, CENTER, RIGHT;

    Pivot create() {
      return new Pivot(true, ordinal());
    }
  }

  public enum Y {
    TOP, CENTER, BOTTOM;

    Pivot create() {
      return new Pivot(false, ordinal());
    }
  }

  private final boolean horizontal;
  private final int place;

  private Pivot(boolean horizontal, int place) {
    this.horizontal = horizontal;
    this.place = place;
  }

  void setOn(View view) {
    int size = horizontal ? view.getWidth() : view.getHeight();
    float at = place == 0 ? 0f : place == 1 ? size / 2f : size;
    if (horizontal) {
      view.setPivotX(at);
    } else {
      view.setPivotY(at);
    }
  }
}
