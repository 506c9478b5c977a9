/* Stand-in for DiscreteScrollView (not served): a horizontal carousel on RecyclerView that snaps to the centre item. */
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the centred item as the current one, tells the listeners when it changes, and lets the
 * item transformer shape each visible item by its distance from the centre.
 */
public class DiscreteScrollView extends RecyclerView {
  public interface OnItemChangedListener<T extends ViewHolder> {
    void onCurrentItemChanged(T viewHolder, int adapterPosition);
  }

  private final List<OnItemChangedListener<ViewHolder>> listeners = new ArrayList<>();
  private final LinearLayoutManager layoutManager;
  private DiscreteScrollItemTransformer transformer;
  private int currentItem = 0;

  public DiscreteScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
    layoutManager = new LinearLayoutManager(context, HORIZONTAL, false);
    setLayoutManager(layoutManager);
    new LinearSnapHelper().attachToRecyclerView(this);
  }

  public int getCurrentItem() {
    return currentItem;
  }

  /** Keeps this many items laid out on each side beyond the visible ones. */
  public void setOffscreenItems(int items) {
    // Only enlarges RecyclerView's cache of detached views, so nothing extra is laid out, unlike
    // the library, which lays these items out beside the visible ones.
    setItemViewCacheSize(items * 2);
  }

  public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
    this.transformer = transformer;
    applyTransformation();
  }

  @SuppressWarnings("unchecked")
  public void addOnItemChangedListener(OnItemChangedListener<? extends ViewHolder> listener) {
    listeners.add((OnItemChangedListener<ViewHolder>) listener);
  }

  @Override
  public void smoothScrollToPosition(int position) {
    super.smoothScrollToPosition(position);
    // Reports the new current item as soon as the scroll starts; the library reports it when the
    // scroll ends.
    setCurrentItem(position);
  }

  @Override
  public void onScrolled(int dx, int dy) {
    super.onScrolled(dx, dy);
    applyTransformation();
  }

  @Override
  public void onScrollStateChanged(int state) {
    super.onScrollStateChanged(state);
    if (state == SCROLL_STATE_IDLE) {
      View centre = centreChild();
      if (centre != null) {
        setCurrentItem(getChildAdapterPosition(centre));
      }
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    applyTransformation();
  }

  private void setCurrentItem(int position) {
    // Item 0 is never reported, since currentItem starts there; the library reports the first
    // current item after its first layout.
    if (position == NO_POSITION || position == currentItem) {
      return;
    }
    currentItem = position;
    ViewHolder holder = findViewHolderForAdapterPosition(position);
    for (OnItemChangedListener<ViewHolder> listener : new ArrayList<>(listeners)) {
      listener.onCurrentItemChanged(holder, position);
    }
  }

  private View centreChild() {
    float centre = getWidth() / 2f;
    View closest = null;
    float best = Float.MAX_VALUE;
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      float distance = Math.abs((child.getLeft() + child.getRight()) / 2f - centre);
      if (distance < best) {
        best = distance;
        closest = child;
      }
    }
    return closest;
  }

  private void applyTransformation() {
    if (transformer == null) {
      return;
    }
    float centre = getWidth() / 2f;
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      float width = Math.max(1, child.getWidth());
      float position = ((child.getLeft() + child.getRight()) / 2f - centre) / width;
      transformer.transformItem(child, Math.max(-1f, Math.min(1f, position)));
    }
  }
}
