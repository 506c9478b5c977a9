package presenters;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

/** A row of feed cards under its header. */
public class CardListRow extends ListRow {
  public CardListRow(HeaderItem header, ObjectAdapter adapter) {
    super(header, adapter);
  }
}
