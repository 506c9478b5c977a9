/*
 * Drives HomeActivity against a local FeedServer and checks how the feed becomes rows, the banner
 * and paging. Before each test the server starts, itap.server points at it, the activity is built,
 * and the looper is pumped until the fragment in fragment_container has at least four rows; after
 * each test the server stops. Rows are read through the fragment's ArrayObjectAdapter, paging
 * state through the private field nextPageIndex by reflection, and views through ViewIds.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRowPresenter;

import app.ProgramRun;
import app.ids.ViewIds;

import com.app.itap.activity.HomeActivity;
import com.app.itap.activity.TeaserActivity;

import feedserver.FeedServer;

import java.lang.reflect.Field;

import models.FeedBundle;
import models.FeedItem;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import presenters.CardListRow;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class HomeFeedTest {
  private FeedServer server;
  private HomeActivity activity;

  @Before
  public void start() throws Exception {
    server = FeedServer.start(0);
    System.setProperty("itap.server", server.baseUrl());
    activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
    // pumpUntil returns silently after ten seconds, so a slow first page shows up as a failed
    // assertion in the test.
    ProgramRun.pumpUntil(() -> fragment().getAdapter().size() >= 4);
  }

  @After
  public void stop() {
    server.stop();
  }

  private MovieFragment fragment() {
    return (MovieFragment) activity.getSupportFragmentManager().findFragmentById(ViewIds.fragment_container);
  }

  private static int cards(Object row) {
    return ((ArrayObjectAdapter) ((CardListRow) row).getAdapter()).size();
  }

  private static int nextPage(MovieFragment fragment) throws Exception {
    // nextPageIndex is private, so it is read by reflection, and renaming that field breaks this
    // helper.
    Field field = MovieFragment.class.getDeclaredField("nextPageIndex");
    field.setAccessible(true);
    return field.getInt(fragment);
  }

  @Test
  public void feedFillsRowsAndBannerAndPages() throws Exception {
    ArrayObjectAdapter rows = (ArrayObjectAdapter) fragment().getAdapter();
    assertEquals(4, rows.size());
    // Row 0 holds 11 cards, the last being the "viewall" card at index 10.
    assertEquals(11, cards(rows.get(0)));
    assertEquals("viewall", ((FeedItem) ((CardListRow) rows.get(0)).getAdapter().get(10)).itemType);
    assertEquals(5, cards(rows.get(1)));
    assertEquals("Rent or buy", ((CardListRow) rows.get(1)).getHeaderItem().getName());
    assertEquals(View.VISIBLE, activity.findViewById(ViewIds.clBanner).getVisibility());
    assertEquals("Featured 0", ((TextView) activity.findViewById(ViewIds.tvTitleBanner)).getText().toString());
    // After the first page, the next page to load is 2.
    assertEquals(2, nextPage(fragment()));

    // Selecting the third-last row loads the next page; with 4 rows that is row 1.
    fragment().setSelectedPosition(rows.size() - 3, false);
    ProgramRun.pumpUntil(() -> rows.size() >= 6);
    assertEquals(6, rows.size());
    // After the second page nextPageIndex is 0, and selecting the third-last row again adds
    // nothing within 500 ms, so paging has stopped.
    assertEquals(0, nextPage(fragment()));

    fragment().setSelectedPosition(rows.size() - 3, false);
    ProgramRun.pump(500);
    assertEquals(6, rows.size());

    // Pressing down on the Play Now button must hide the banner.
    activity.findViewById(ViewIds.btPlayNow).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
    ProgramRun.pump(100);
    assertEquals(View.GONE, activity.findViewById(ViewIds.clBanner).getVisibility());
    FeedItem card = (FeedItem) ((CardListRow) rows.get(1)).getAdapter().get(2);
    // Selecting card 2 of row 1 must show that card's title and short description.
    fragment().setSelectedPosition(1, false, new ListRowPresenter.SelectItemViewHolderTask(2));
    ProgramRun.pump(100);
    assertEquals(card.title, ((TextView) activity.findViewById(ViewIds.tvTitle)).getText().toString());
    assertEquals(card.shortDescription, ((TextView) activity.findViewById(ViewIds.tvDescText)).getText().toString());

    // Clicking Play Now must start TeaserActivity; getNextStartedActivity reads the started intent
    // without running that activity.
    activity.findViewById(ViewIds.btPlayNow).performClick();
    assertEquals(TeaserActivity.class.getName(),
        Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void movingInTheThirdLastRowLoadsTheNextPageOnce() {
    HomeBannerFragment banner = HomeBannerFragment.newInstance("");
    banner.attachNavigationCallback(activity);
    // The same paging rule is checked on MovieFragment and HomeBannerFragment, each swapped into
    // the container in turn.
    for (RowsSupportFragment shown : new RowsSupportFragment[] {fragment(), banner}) {
      activity.getSupportFragmentManager().beginTransaction().replace(ViewIds.fragment_container, shown).commitNow();
      ArrayObjectAdapter rows = (ArrayObjectAdapter) shown.getAdapter();
      ProgramRun.pumpUntil(() -> rows.size() >= 4);
      shown.setSelectedPosition(rows.size() - 3, false);
      // The third-last row is selected twice, the second time moving to item 1 within it; the
      // result must still be one extra page, 6 rows and not 8.
      shown.setSelectedPosition(rows.size() - 3, false, new ListRowPresenter.SelectItemViewHolderTask(1));
      ProgramRun.pumpUntil(() -> rows.size() >= 6);
      ProgramRun.pump(500);
      assertEquals(6, rows.size());
    }
  }

  @Test
  public void unknownCategoryAddsNoRowsAndHidesProgress() {
    // The category "missing" must leave the adapter empty and still hide the progress view.
    MovieFragment fragment = MovieFragment.newInstance("missing");
    fragment.attachMenuCallback(activity);
    activity.getSupportFragmentManager().beginTransaction().replace(ViewIds.fragment_container, fragment).commitNow();
    ProgramRun.pumpUntil(() -> activity.findViewById(ViewIds.llprogressbar).getVisibility() == View.GONE);
    assertEquals(0, ((ArrayObjectAdapter) fragment.getAdapter()).size());
    assertEquals(View.GONE, activity.findViewById(ViewIds.llprogressbar).getVisibility());
  }

  @Test
  public void feedBundleParsesRowsAndSliders() throws Exception {
    // A "buy" content type puts the single content into arrayListBuyFeedContent and leaves
    // arrayListFeedContent empty.
    FeedBundle buy = new FeedBundle(new JSONObject(
        "{\"type\":\"h_list\",\"content_type\":\"buy\",\"title\":\"Shop\",\"contents\":[{\"title\":\"A\"}]}"), 4);
    assertEquals("h_list", buy.blockType);
    assertEquals(1, buy.arrayListBuyFeedContent.size());
    assertTrue(buy.arrayListFeedContent.isEmpty());
    // A tabs block nests: sliders become FeedBundles and their items become HomeSliderObjects, and
    // a key absent from the content, here teaserUrl, reads as an empty string.
    FeedBundle tabs = new FeedBundle(new JSONObject(
        "{\"type\":\"tabs\",\"sliders\":[{\"items\":[{\"content\":{\"title\":\"T\",\"bannerImg\":\"b.png\"}}]}]}"), 0);
    assertEquals("T", tabs.bigSliderObjectArrayList.get(0).homeSliderObjectArrayList.get(0).feedContent.title);
    assertEquals("", tabs.bigSliderObjectArrayList.get(0).homeSliderObjectArrayList.get(0).feedContent.teaserUrl);
  }
}
