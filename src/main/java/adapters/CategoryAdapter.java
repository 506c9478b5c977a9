/*
 * Shows the group names as a row of text views and keeps the index of the selected one, which is
 * drawn bold. Each bind sets a row's text and weight and gives it a click handler. A click moves
 * the selection, asks the RecyclerView to rebind only the old and new rows, then passes the
 * clicked name to the listener. The selection starts at index 0 and lives only in this adapter, so
 * a new adapter starts again at the first group.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import arfeatures.R;

import java.util.List;

/**
 * The row of group names above the carousel. A click selects the group and reports its name to
 * the context, which implements CategorySelectionListener; the selected name is shown in bold.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.Holder> {

  public interface CategorySelectionListener {
    void onCategorySelected(String category);
  }

  private final Context context;
  private final CategorySelectionListener listener;
  private final List<String> categories;
  private int selected = 0;

  public CategoryAdapter(Context context, List<String> categories) {
    this.context = context;
    // If the context does not implement CategorySelectionListener, this cast throws
    // ClassCastException when the adapter is built.
    this.listener = (CategorySelectionListener) context;
    this.categories = categories;
  }

  @Override
  public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new Holder((TextView) LayoutInflater.from(context).inflate(R.layout.item_category, parent, false));
  }

  @Override
  public void onBindViewHolder(Holder holder, int position) {
    holder.name.setText(categories.get(position));
    holder.name.setTypeface(null, position == selected ? Typeface.BOLD : Typeface.NORMAL);
    holder.name.setOnClickListener(v -> {
      // The position is read when the click happens rather than at bind time, because the row may
      // have been rebound to another index since.
      int clicked = holder.getAdapterPosition();
      int previous = selected;
      selected = clicked;
      // Both rows are rebound so the old one loses bold and the new one gains it. For example,
      // clicking row 3 while row 0 is selected rebinds rows 0 and 3.
      notifyItemChanged(previous);
      notifyItemChanged(clicked);
      listener.onCategorySelected(categories.get(clicked));
    });
  }

  @Override
  public int getItemCount() {
    return categories.size();
  }

  static class Holder extends RecyclerView.ViewHolder {
    final TextView name;

    Holder(TextView view) {
      super(view);
      name = view;
    }
  }
}
