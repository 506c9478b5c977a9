package presenters;

import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.ListRowPresenter;

/** Shows each CardListRow as a horizontal list of cards that zoom a little when focused. */
public class CardListRowPresenter extends ListRowPresenter {
  public CardListRowPresenter() {
    super(FocusHighlight.ZOOM_FACTOR_SMALL);
  }
}
