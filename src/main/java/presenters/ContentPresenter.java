/*
 * Binds FeedItem cards for one feed row. Each bind casts the item to FeedItem, sets the title and
 * loads an image with Glide, and each unbind clears the image. The bundle given at construction
 * supplies the row title shown on the "viewall" card.
 */
package presenters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.app.itap.R;
import com.bumptech.glide.Glide;

import models.FeedBundle;
import models.FeedItem;

/**
 * A card with the item's image and title. The trailing "viewall" card of a row shows the words
 * "View All" and no image.
 */
public class ContentPresenter extends Presenter {
  private final Context context;
  private final FeedBundle bundle;

  public ContentPresenter(Context context, FeedBundle bundle) {
    this.context = context;
    this.bundle = bundle;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent) {
    return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.card_content, parent, false));
  }

  @Override
  public void onBindViewHolder(ViewHolder viewHolder, Object item) {
    FeedItem feedItem = (FeedItem) item;
    TextView title = viewHolder.view.findViewById(R.id.title);
    ImageView image = viewHolder.view.findViewById(R.id.imageView);
    // A "viewall" card gets the row title and an empty image, and returns before Glide runs.
    if ("viewall".equals(feedItem.itemType)) {
      title.setText("View All " + bundle.title);
      image.setImageDrawable(null);
      return;
    }
    title.setText(feedItem.title);
    // Uses the wide image and falls back to the poster only when the wide URL is empty; for
    // example horizontalRectangleImg "" and posterImg "p.png" loads p.png.
    String url = feedItem.horizontalRectangleImg.isEmpty() ? feedItem.posterImg : feedItem.horizontalRectangleImg;
    Glide.with(context).load(url).into(image);
  }

  @Override
  public void onUnbindViewHolder(ViewHolder viewHolder) {
    ImageView image = viewHolder.view.findViewById(R.id.imageView);
    image.setImageDrawable(null);
  }
}
