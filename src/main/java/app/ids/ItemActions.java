package app.ids;

import android.content.Context;
import android.content.Intent;

import com.app.itap.activity.BuyDetailActivity;
import com.app.itap.activity.TeaserActivity;

import models.FeedBundle;
import models.FeedItem;

/** What happens when a feed card or the banner's Play Now is chosen. */
public class ItemActions {

  /** Opens a clicked content card; the trailing "viewall" card has no item to open. */
  public void onItemClicked(Context context, FeedBundle bundle, Object item, int index) {
    if (item instanceof FeedItem && !"viewall".equals(((FeedItem) item).itemType)) {
      openContent((FeedItem) item, String.valueOf(index), context);
    }
  }

  /** Plays the item's trailer, offering to watch it. */
  public void openContent(FeedItem item, String position, Context context) {
    if (context == null) {
      return;
    }
    Intent intent = new Intent(context, TeaserActivity.class);
    intent.putExtra("requestCodeExtra", BuyDetailActivity.CODE_WATCH);
    intent.putExtra(BuyDetailActivity.EXTRA_DATA, item);
    context.startActivity(intent);
  }
}
