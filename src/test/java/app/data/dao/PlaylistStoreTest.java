/*
 * Exercises the playlist database through PlaylistDao under Robolectric, opening AppDatabase from
 * the application context before each test and closing it after. The tests check that playlists
 * round-trip with their FeedItem lists and series item and can be updated and deleted, that
 * inserting an existing id aborts, that media progress is replaced by id, that analytics rows get
 * distinct ids, and that the converters map null to null.
 */
package app.data.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteConstraintException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import models.FeedItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlaylistStoreTest {
  private AppDatabase db;
  private PlaylistDao dao;

  @Before
  public void open() {
    db = AppDatabase.open(RuntimeEnvironment.getApplication());
    dao = db.playlistDao();
  }

  @After
  public void close() {
    db.close();
  }

  private static FeedItem item(String title) {
    FeedItem item = new FeedItem();
    item.title = title;
    // Giving each title its own URL lets the tests tell list entries apart after reading them
    // back.
    item.mediaUrl = "http://127.0.0.1/" + title;
    return item;
  }

  @Test
  public void playlistsRoundTripUpdateAndDelete() {
    Playlist playlist = new Playlist();
    playlist.setPosition(3);
    playlist.setPlayListItems(new ArrayList<>(List.of(item("a"), item("b"))));
    playlist.postId = "p1";
    playlist.isWatchlisted = true;
    playlist.feedContentDataSeries = item("series");
    playlist.arrayListEpisodeData = new ArrayList<>(List.of(item("e1")));
    dao.insertPlaylist(playlist);

    Playlist read = dao.getPlaylist();
    // The id was never set on this playlist, so a positive id here comes from the store.
    assertTrue(read.getId() > 0);
    assertEquals(3, read.getPosition());
    // Checks that list order survives storage: index 1 was "b" when inserted.
    assertEquals("b", read.getPlayListItems().get(1).title);
    assertEquals("http://127.0.0.1/a", read.getPlayListItems().get(0).mediaUrl());
    assertEquals("series", read.feedContentDataSeries.title);
    assertEquals("e1", read.arrayListEpisodeData.get(0).title);
    // arrayListContentData was never set, so it must come back null rather than as an empty list.
    assertNull(read.arrayListContentData);
    assertTrue(read.isWatchlisted);

    read.isWatchlisted = false;
    read.setTotalNumberOfRecords(9);
    // Updates through the object read back, which carries the stored id.
    dao.updatePlaylist(read);
    Playlist updated = dao.getAllPlaylists().get(0);
    assertEquals(false, updated.isWatchlisted);
    assertEquals(9, updated.getTotalNumberOfRecords());

    dao.deletePlaylists(Collections.singletonList(updated));
    // After the only row is deleted, getPlaylist returns null.
    assertNull(dao.getPlaylist());
  }

  @Test
  public void nonZeroIdThatExistsAbortsAndKeepsTheRow() {
    Playlist first = new Playlist();
    first.setId(7);
    first.postId = "first";
    dao.insertPlaylist(first);
    Playlist second = new Playlist();
    second.setId(7);
    second.postId = "second";
    try {
      // A second insert with id 7 must throw SQLiteConstraintException, and the row with postId
      // "first" must stay as the only one.
      dao.insertPlaylist(second);
      fail("duplicate id was inserted");
    } catch (SQLiteConstraintException expected) {
    }
    assertEquals(1, dao.getAllPlaylists().size());
    assertEquals("first", dao.getPlaylist().postId);
  }

  @Test
  public void mediaDurationIsReplacedOnTheSameId() {
    MediaDuration progress = new MediaDuration();
    progress.setId("m1");
    progress.setDuration(1000);
    progress.setPlayedDuration(100);
    dao.insertMediaDuration(progress);
    progress.setPlayedDuration(600);
    // The same object with id "m1" is inserted twice, first with 100 played and then 600; one row
    // holding 600 shows the second insert replaced the first.
    dao.insertMediaDuration(progress);

    List<MediaDuration> read = dao.getMediaDurationById("m1");
    assertEquals(1, read.size());
    assertEquals(600, read.get(0).getPlayedDuration());
    assertEquals(1, dao.getAllMediaDurations().size());
    // An unknown id gives an empty list, not null.
    assertTrue(dao.getMediaDurationById("other").isEmpty());
    dao.deleteMediaDurations(read);
    assertTrue(dao.getAllMediaDurations().isEmpty());
  }

  @Test
  public void analyticsRowsGetTheirOwnIds() {
    // Neither event sets an id, yet the two rows must have different ids, so ids are assigned on
    // insert.
    AnalyticsData event = new AnalyticsData("play", "30", 5, "ann", "555", "2026-12-18");
    event.entityId = "movie-1";
    event.setSdk(35);
    dao.insertAnalyticsData(event);
    dao.insertAnalyticsData(new AnalyticsData("pause", "10", 5, "ann", "555", "2026-12-18"));

    List<AnalyticsData> rows = dao.getAllAnalyticsData();
    assertEquals(2, rows.size());
    assertTrue(rows.get(0).id != rows.get(1).id);
    assertEquals("movie-1", rows.get(0).entityId);
    assertEquals(35, rows.get(0).getSdk());
    assertEquals("30", rows.get(0).getDuration());
    // Deleting the first row, the "play" event, leaves only the "pause" event.
    dao.deleteAnalyticsData(rows.subList(0, 1));
    assertEquals("pause", dao.getAllAnalyticsData().get(0).getActivityType());
  }

  @Test
  public void convertersKeepNullAsNull() {
    Converters converters = new Converters();
    // fromList and toList map null to null, the static series converters do the same, and an empty
    // list comes back empty.
    assertNull(converters.fromList(null));
    assertNull(converters.toList(null));
    assertNull(Converters.fromSeries(null));
    assertNull(Converters.toSeries(null));
    assertEquals(0, converters.toList(converters.fromList(new ArrayList<>())).size());
  }
}
