/*
 * Shows one group's FaceFilter items as images in a RecyclerView, and Glide loads each image from
 * the item's URL. The adapter keeps its own list, and setItems replaces that list as a whole and
 * refreshes every row. Later changes to the list the caller passed in do not reach the adapter. A
 * click reports only the row's current adapter position, so the listener must look the item up in
 * a list with the same order.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import arfeatures.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import models.FaceFilter;

/**
 * The carousel of one group's stickers or filters. A click reports the item's position to the
 * context, which implements ItemClickListener.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.Holder> {

  public interface ItemClickListener {
    void onItemClick(int position);
  }

  private final Context context;
  private final ItemClickListener listener;
  private final List<FaceFilter> items = new ArrayList<>();

  public FilterAdapter(Context context, List<FaceFilter> items) {
    this.context = context;
    // The cast throws ClassCastException at construction if the context does not implement
    // ItemClickListener.
    this.listener = (ItemClickListener) context;
    setItems(items);
  }

  public void setItems(List<FaceFilter> newItems) {
    // Clearing first means the new list replaces the old one rather than being added to it; a null
    // list leaves the adapter empty.
    items.clear();
    if (newItems != null) {
      items.addAll(newItems);
    }
    // Every row is rebound, because no per-item comparison is made.
    notifyDataSetChanged();
  }

  @Override
  public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new Holder(LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false));
  }

  @Override
  public void onBindViewHolder(Holder holder, int position) {
    Glide.with(context).load(items.get(position).getImageUrl()).into(holder.image);
    // The position is read when the click happens, so it reflects any change made to the list
    // after binding.
    holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  static class Holder extends RecyclerView.ViewHolder {
    final ImageView image;

    Holder(View view) {
      super(view);
      image = view.findViewById(R.id.faceFilter);
    }
  }
}
