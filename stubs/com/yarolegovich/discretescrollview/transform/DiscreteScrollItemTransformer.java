/* Stand-in for DiscreteScrollView (not served): a horizontal carousel on RecyclerView that snaps to the centre item. */
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/** Shapes an item by its position: 0 in the centre, -1 and 1 one item width to either side. */
public interface DiscreteScrollItemTransformer {
  void transformItem(View item, float position);
}
