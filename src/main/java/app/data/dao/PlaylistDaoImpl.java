/*
 * Maps three record kinds (playlists, media durations and analytics entries) onto SQLite tables
 * through Room. The constructor builds one statement adapter per write operation, and each public
 * write method wraps exactly one adapter call in its own transaction, so a thrown error rolls the
 * whole call back. The read methods acquire a pooled query, run it through DBUtil, copy each
 * cursor row into a new object, and always close the cursor and release the query in a finally
 * block. List and series fields pass through the shared Converters instance: they become strings
 * when written and are rebuilt from strings when read.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data access object bound to a single RoomDatabase. Every adapter is created once in the
 * constructor and reused for every later call, so none of the write methods compile SQL text of
 * their own. The class keeps no state between calls apart from those adapters and the converter
 * object.
 */
public final class PlaylistDaoImpl implements PlaylistDao {
  /**
   * Every transaction, assertion and query in this class goes through this database, so the caller
   * decides which database file the object serves.
   */
  private final RoomDatabase __db;

  /**
   * Inserts Playlist rows. It shares its column order with the update adapter below, and both must
   * stay in step with the columns that the read methods look up.
   */
  private final EntityInsertionAdapter<Playlist> __insertionAdapterOfPlaylist;

  /**
   * Inserts MediaDuration rows with replace-on-conflict, so this is the only insert in the class
   * that overwrites an existing row.
   */
  private final EntityInsertionAdapter<MediaDuration> __insertionAdapterOfMediaDuration;

  /**
   * Inserts AnalyticsData rows. It binds 27 values, one for each column named in its SQL.
   */
  private final EntityInsertionAdapter<AnalyticsData> __insertionAdapterOfAnalyticsData;

  /**
   * Deletes Playlist rows by their integer id alone. Every other field of the passed object is
   * ignored.
   */
  private final EntityDeletionOrUpdateAdapter<Playlist> __deletionAdapterOfPlaylist;

  /**
   * Deletes MediaDuration rows by their string id.
   */
  private final EntityDeletionOrUpdateAdapter<MediaDuration> __deletionAdapterOfMediaDuration;

  /**
   * Deletes AnalyticsData rows by their integer id.
   */
  private final EntityDeletionOrUpdateAdapter<AnalyticsData> __deletionAdapterOfAnalyticsData;

  /**
   * Rewrites every column of one Playlist row, which it finds by id.
   */
  private final EntityDeletionOrUpdateAdapter<Playlist> __updateAdapterOfPlaylist;

  /**
   * One instance serves both the bind code and the cursor-reading code. fromList and toList are
   * called on this instance, while fromSeries and toSeries are called statically on the class.
   */
  private final Converters converters = new Converters();

  /**
   * Only builds the adapter objects. No SQL runs here, and each statement is prepared by Room when
   * its adapter is first used.
   */
  public PlaylistDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlaylist = new EntityInsertionAdapter<Playlist>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, and SQLite then assigns a fresh rowid. For
        // example, a Playlist whose id is 0 gets the next free key, while one whose id is 7 is
        // stored under 7. OR ABORT makes a second insert with an existing nonzero id fail with a
        // constraint error instead of overwriting the row.
        return "INSERT OR ABORT INTO `Playlist` (`id`,`position`,`playListItems`,`postId`,`iswatchlisted`,`feed_id`,`page_type`,`totalNumberOfRecords`,`currentSeasonId`,`feedContentDataSeries`,`arrayListContentData`,`arrayListEpisodeData`,`arrayListPlaylistData`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Playlist value) {
        // Bind indexes follow the order of the column list in the SQL: 1 is id, 2 is position, and
        // so on up to 13. Reordering either side without the other stores values in the wrong
        // columns.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getPosition());
        // The item list is stored as a single string. When the converter yields null, the column
        // gets SQL NULL, which the read path passes back into toList.
        final String _tmp = converters.fromList(value.getPlayListItems());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        // Nullable string fields are checked one by one, because bindString does not accept null
        // and bindNull must be used instead.
        if (value.postId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.postId);
        }
        // SQLite has no boolean type, so true is stored as 1 and false as 0. The read methods turn
        // any nonzero value back into true.
        final int _tmp_1 = value.isWatchlisted ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        if (value.feedId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.feedId);
        }
        if (value.pageType == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.pageType);
        }
        // Primitive numeric fields cannot be null, so they are bound directly with no NULL branch.
        stmt.bindLong(8, value.getTotalNumberOfRecords());
        if (value.currentSeasonId == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.currentSeasonId);
        }
        // Serialises the series field through the static converter. A null result becomes a NULL
        // column, just like the list fields.
        final String _tmp_2 = Converters.fromSeries(value.feedContentDataSeries);
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_2);
        }
        final String _tmp_3 = converters.fromList(value.arrayListContentData);
        if (_tmp_3 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_3);
        }
        final String _tmp_4 = converters.fromList(value.arrayListEpisodeData);
        if (_tmp_4 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_4);
        }
        final String _tmp_5 = converters.fromList(value.arrayListPlaylistData);
        if (_tmp_5 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_5);
        }
      }
    };
    this.__insertionAdapterOfMediaDuration = new EntityInsertionAdapter<MediaDuration>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that inserting a MediaDuration whose id already exists deletes the old
        // row and writes the new one. For example, saving id "a" with playedDuration 30 and then
        // id "a" with 45 leaves a single row holding 45. No nullif is used here because the key is
        // a string that the caller supplies.
        return "INSERT OR REPLACE INTO `MediaDuration` (`id`,`duration`,`playedDuration`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MediaDuration value) {
        // A null id is bound as NULL rather than rejected. What SQLite then stores depends on the
        // table's key declaration, which this class does not show.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getDuration());
        stmt.bindLong(3, value.getPlayedDuration());
      }
    };
    this.__insertionAdapterOfAnalyticsData = new EntityInsertionAdapter<AnalyticsData>(__db) {
      @Override
      public String createQuery() {
        // Same nullif rule as for Playlist: an id of 0 gets a new rowid, and a nonzero id that
        // already exists aborts the insert. The 27 placeholders match the 27 columns in the order
        // listed.
        return "INSERT OR ABORT INTO `AnalyticsData` (`id`,`activityType`,`entityId`,`entityTitle`,`entityType`,`duration`,`latitude`,`longitude`,`city`,`state`,`Brand`,`DeviceID`,`Model`,`SDK`,`Manufacture`,`UserDevice`,`Type`,`Base`,`Incremental`,`Board`,`Host`,`FingerPrint`,`VersionCode`,`userId`,`user`,`userContact`,`createdOn`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AnalyticsData value) {
        // The id is read from a field, while most other values come from getters. Both give the
        // values that are bound here.
        stmt.bindLong(1, value.id);
        if (value.getActivityType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getActivityType());
        }
        if (value.entityId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.entityId);
        }
        if (value.getEntityTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEntityTitle());
        }
        if (value.getEntityType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEntityType());
        }
        if (value.getDuration() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDuration());
        }
        if (value.getLatitude() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLongitude());
        }
        if (value.getCity() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCity());
        }
        if (value.getState() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getState());
        }
        if (value.getBrand() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getBrand());
        }
        if (value.getDeviceId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDeviceId());
        }
        if (value.getModel() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getModel());
        }
        // The SDK, Base and userId values are primitives and are bound as longs without a null
        // check. The read path gets them back with getInt.
        stmt.bindLong(14, value.getSdk());
        if (value.getManufacture() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getManufacture());
        }
        if (value.getUserDevice() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getUserDevice());
        }
        if (value.getType() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getType());
        }
        stmt.bindLong(18, value.getBase());
        if (value.getIncremental() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getIncremental());
        }
        if (value.getBoard() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getBoard());
        }
        if (value.getHost() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getHost());
        }
        if (value.getFingerPrint() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getFingerPrint());
        }
        if (value.getVersionCode() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getVersionCode());
        }
        stmt.bindLong(24, value.getUserId());
        if (value.getUser() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getUser());
        }
        if (value.getUserContact() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getUserContact());
        }
        if (value.getCreatedOn() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getCreatedOn());
        }
      }
    };
    this.__deletionAdapterOfPlaylist = new EntityDeletionOrUpdateAdapter<Playlist>(__db) {
      @Override
      public String createQuery() {
        // Matches on the primary key alone, so two objects with the same id delete the same row.
        return "DELETE FROM `Playlist` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Playlist value) {
        // Only the id is bound. Changing any other field of the object before deleting it has no
        // effect on which row goes.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__deletionAdapterOfMediaDuration = new EntityDeletionOrUpdateAdapter<MediaDuration>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `MediaDuration` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MediaDuration value) {
        // A null id binds NULL. In SQL, `id = NULL` is never true, so a MediaDuration with a null
        // id deletes nothing.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__deletionAdapterOfAnalyticsData = new EntityDeletionOrUpdateAdapter<AnalyticsData>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `AnalyticsData` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AnalyticsData value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfPlaylist = new EntityDeletionOrUpdateAdapter<Playlist>(__db) {
      @Override
      public String createQuery() {
        // The SET clause writes id as well as the other columns, and the WHERE clause finds the
        // row by id. That makes 14 placeholders: 13 for SET and one for WHERE.
        return "UPDATE OR ABORT `Playlist` SET `id` = ?,`position` = ?,`playListItems` = ?,`postId` = ?,`iswatchlisted` = ?,`feed_id` = ?,`page_type` = ?,`totalNumberOfRecords` = ?,`currentSeasonId` = ?,`feedContentDataSeries` = ?,`arrayListContentData` = ?,`arrayListEpisodeData` = ?,`arrayListPlaylistData` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Playlist value) {
        // Indexes 1 to 13 repeat the insert adapter's binding exactly, so the stored form of every
        // column is the same whether it came from an insert or an update.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getPosition());
        final String _tmp = converters.fromList(value.getPlayListItems());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        if (value.postId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.postId);
        }
        final int _tmp_1 = value.isWatchlisted ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        if (value.feedId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.feedId);
        }
        if (value.pageType == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.pageType);
        }
        stmt.bindLong(8, value.getTotalNumberOfRecords());
        if (value.currentSeasonId == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.currentSeasonId);
        }
        final String _tmp_2 = Converters.fromSeries(value.feedContentDataSeries);
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_2);
        }
        final String _tmp_3 = converters.fromList(value.arrayListContentData);
        if (_tmp_3 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_3);
        }
        final String _tmp_4 = converters.fromList(value.arrayListEpisodeData);
        if (_tmp_4 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_4);
        }
        final String _tmp_5 = converters.fromList(value.arrayListPlaylistData);
        if (_tmp_5 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_5);
        }
        // Placeholder 14 is the WHERE key, and it gets the same id as placeholder 1, so the row
        // keeps its key. If no row has this id, the update changes zero rows and inserts nothing.
        stmt.bindLong(14, value.getId());
      }
    };
    // The update adapters for MediaDuration and AnalyticsData are built but never kept or used.
    new EntityDeletionOrUpdateAdapter<MediaDuration>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `MediaDuration` SET `id` = ?,`duration` = ?,`playedDuration` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MediaDuration value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getDuration());
        stmt.bindLong(3, value.getPlayedDuration());
        if (value.getId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getId());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<AnalyticsData>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `AnalyticsData` SET `id` = ?,`activityType` = ?,`entityId` = ?,`entityTitle` = ?,`entityType` = ?,`duration` = ?,`latitude` = ?,`longitude` = ?,`city` = ?,`state` = ?,`Brand` = ?,`DeviceID` = ?,`Model` = ?,`SDK` = ?,`Manufacture` = ?,`UserDevice` = ?,`Type` = ?,`Base` = ?,`Incremental` = ?,`Board` = ?,`Host` = ?,`FingerPrint` = ?,`VersionCode` = ?,`userId` = ?,`user` = ?,`userContact` = ?,`createdOn` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AnalyticsData value) {
        stmt.bindLong(1, value.id);
        if (value.getActivityType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getActivityType());
        }
        if (value.entityId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.entityId);
        }
        if (value.getEntityTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEntityTitle());
        }
        if (value.getEntityType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEntityType());
        }
        if (value.getDuration() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDuration());
        }
        if (value.getLatitude() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLongitude());
        }
        if (value.getCity() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCity());
        }
        if (value.getState() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getState());
        }
        if (value.getBrand() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getBrand());
        }
        if (value.getDeviceId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDeviceId());
        }
        if (value.getModel() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getModel());
        }
        stmt.bindLong(14, value.getSdk());
        if (value.getManufacture() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getManufacture());
        }
        if (value.getUserDevice() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getUserDevice());
        }
        if (value.getType() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getType());
        }
        stmt.bindLong(18, value.getBase());
        if (value.getIncremental() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getIncremental());
        }
        if (value.getBoard() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getBoard());
        }
        if (value.getHost() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getHost());
        }
        if (value.getFingerPrint() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getFingerPrint());
        }
        if (value.getVersionCode() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getVersionCode());
        }
        stmt.bindLong(24, value.getUserId());
        if (value.getUser() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getUser());
        }
        if (value.getUserContact() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getUserContact());
        }
        if (value.getCreatedOn() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getCreatedOn());
        }
        stmt.bindLong(28, value.id);
      }
    };
  }

  /**
   * Inserts one playlist in its own transaction. A duplicate nonzero id makes the insert throw,
   * and the transaction is then rolled back.
   */
  @Override
  public void insertPlaylist(Playlist playlist) {
    // Room's check that this blocking call is not made from within a suspending transaction. It
    // runs before the transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If insert throws, control skips setTransactionSuccessful and jumps to the finally block.
      // The transaction then ends without being marked successful, and nothing is committed.
      __insertionAdapterOfPlaylist.insert(playlist);
      __db.setTransactionSuccessful();
    } finally {
      // Commits when the transaction was marked successful and rolls back otherwise. It sits in
      // finally so the transaction is closed on every path.
      __db.endTransaction();
    }
  }

  @Override
  public void insertMediaDuration(MediaDuration mediaDuration) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMediaDuration.insert(mediaDuration);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAnalyticsData(AnalyticsData analyticsData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAnalyticsData.insert(analyticsData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePlaylists(List<Playlist> playlists) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple binds and runs the delete statement once per element, reusing the same
      // prepared statement.
      __deletionAdapterOfPlaylist.handleMultiple(playlists);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMediaDurations(List<MediaDuration> mediaDurations) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfMediaDuration.handleMultiple(mediaDurations);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAnalyticsData(List<AnalyticsData> analyticsDataList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfAnalyticsData.handleMultiple(analyticsDataList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updatePlaylist(Playlist playlist) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the playlist and runs the update once. The count of changed rows that it
      // returns is not used here.
      __updateAdapterOfPlaylist.handle(playlist);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<MediaDuration> getMediaDurationById(String mediaId) {
    final String _sql = "SELECT * from MediaDuration where id == (?) limit 1";
    // Takes a query object from Room's pool with room for one argument. It must be handed back
    // with release, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (mediaId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mediaId);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query directly on the database. false asks Room not to copy the cursor into memory,
    // and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once, before the loop, and then reused for every row.
      // getColumnIndexOrThrow fails at once if the table lacks a column the mapping expects.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfPlayedDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "playedDuration");
      // Sizes the list to the row count so it does not grow during the loop.
      final List<MediaDuration> _result = new ArrayList<MediaDuration>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MediaDuration _item;
        _item = new MediaDuration();
        final String _tmpId;
        // The string id is checked for NULL explicitly. The two long columns are read with
        // getLong, which on an Android cursor gives 0 for a NULL value.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        _item.setDuration(_tmpDuration);
        final long _tmpPlayedDuration;
        _tmpPlayedDuration = _cursor.getLong(_cursorIndexOfPlayedDuration);
        _item.setPlayedDuration(_tmpPlayedDuration);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor before returning the query to the pool. Both steps are in finally, so
      // they run even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MediaDuration> getAllMediaDurations() {
    final String _sql = "SELECT * from MediaDuration";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfPlayedDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "playedDuration");
      final List<MediaDuration> _result = new ArrayList<MediaDuration>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MediaDuration _item;
        _item = new MediaDuration();
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        _item.setDuration(_tmpDuration);
        final long _tmpPlayedDuration;
        _tmpPlayedDuration = _cursor.getLong(_cursorIndexOfPlayedDuration);
        _item.setPlayedDuration(_tmpPlayedDuration);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AnalyticsData> getAllAnalyticsData() {
    final String _sql = "SELECT * from AnalyticsData";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // All 27 column positions are resolved before the loop starts. The names must match the
      // insert SQL exactly, including case, such as "DeviceID" and "Manufacture".
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfActivityType = CursorUtil.getColumnIndexOrThrow(_cursor, "activityType");
      final int _cursorIndexOfEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, "entityId");
      final int _cursorIndexOfEntityTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "entityTitle");
      final int _cursorIndexOfEntityType = CursorUtil.getColumnIndexOrThrow(_cursor, "entityType");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "Brand");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "DeviceID");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "Model");
      final int _cursorIndexOfSDK = CursorUtil.getColumnIndexOrThrow(_cursor, "SDK");
      final int _cursorIndexOfManufacturer = CursorUtil.getColumnIndexOrThrow(_cursor, "Manufacture");
      final int _cursorIndexOfUserDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "UserDevice");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "Type");
      final int _cursorIndexOfBase = CursorUtil.getColumnIndexOrThrow(_cursor, "Base");
      final int _cursorIndexOfIncremental = CursorUtil.getColumnIndexOrThrow(_cursor, "Incremental");
      final int _cursorIndexOfBoard = CursorUtil.getColumnIndexOrThrow(_cursor, "Board");
      final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "Host");
      final int _cursorIndexOfFingerPrint = CursorUtil.getColumnIndexOrThrow(_cursor, "FingerPrint");
      final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "VersionCode");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
      final int _cursorIndexOfUserContact = CursorUtil.getColumnIndexOrThrow(_cursor, "userContact");
      final int _cursorIndexOfCreatedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "createdOn");
      final List<AnalyticsData> _result = new ArrayList<AnalyticsData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AnalyticsData _item;
        // The six values taken by the constructor are read first, because the object cannot exist
        // until they are known. Every other column is applied with a setter afterwards.
        final String _tmpActivityType;
        if (_cursor.isNull(_cursorIndexOfActivityType)) {
          _tmpActivityType = null;
        } else {
          _tmpActivityType = _cursor.getString(_cursorIndexOfActivityType);
        }
        final String _tmpDuration;
        if (_cursor.isNull(_cursorIndexOfDuration)) {
          _tmpDuration = null;
        } else {
          _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
        }
        final int _tmpUserId;
        // userId is read with getInt, so a NULL in that column becomes 0 in the object.
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        final String _tmpUser;
        if (_cursor.isNull(_cursorIndexOfUser)) {
          _tmpUser = null;
        } else {
          _tmpUser = _cursor.getString(_cursorIndexOfUser);
        }
        final String _tmpUserContact;
        if (_cursor.isNull(_cursorIndexOfUserContact)) {
          _tmpUserContact = null;
        } else {
          _tmpUserContact = _cursor.getString(_cursorIndexOfUserContact);
        }
        final String _tmpCreatedOn;
        if (_cursor.isNull(_cursorIndexOfCreatedOn)) {
          _tmpCreatedOn = null;
        } else {
          _tmpCreatedOn = _cursor.getString(_cursorIndexOfCreatedOn);
        }
        // The constructor takes activityType, duration, userId, user, userContact and createdOn in
        // that order. Swapping arguments of the same type would compile but would put values in
        // the wrong fields.
        _item = new AnalyticsData(_tmpActivityType,_tmpDuration,_tmpUserId,_tmpUser,_tmpUserContact,_tmpCreatedOn);
        final int _tmpId;
        // The id is applied after construction because the constructor takes no id.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpEntityId;
        if (_cursor.isNull(_cursorIndexOfEntityId)) {
          _tmpEntityId = null;
        } else {
          _tmpEntityId = _cursor.getString(_cursorIndexOfEntityId);
        }
        // entityId is assigned to the field directly, as the bind code reads it. The other string
        // columns go through setters.
        _item.entityId = _tmpEntityId;
        final String _tmpEntityTitle;
        if (_cursor.isNull(_cursorIndexOfEntityTitle)) {
          _tmpEntityTitle = null;
        } else {
          _tmpEntityTitle = _cursor.getString(_cursorIndexOfEntityTitle);
        }
        _item.setEntityTitle(_tmpEntityTitle);
        final String _tmpEntityType;
        if (_cursor.isNull(_cursorIndexOfEntityType)) {
          _tmpEntityType = null;
        } else {
          _tmpEntityType = _cursor.getString(_cursorIndexOfEntityType);
        }
        _item.setEntityType(_tmpEntityType);
        final String _tmpLatitude;
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
        }
        _item.setLatitude(_tmpLatitude);
        final String _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
        }
        _item.setLongitude(_tmpLongitude);
        final String _tmpCity;
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _tmpCity = null;
        } else {
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
        }
        _item.setCity(_tmpCity);
        final String _tmpState;
        if (_cursor.isNull(_cursorIndexOfState)) {
          _tmpState = null;
        } else {
          _tmpState = _cursor.getString(_cursorIndexOfState);
        }
        _item.setState(_tmpState);
        final String _tmpBrand;
        if (_cursor.isNull(_cursorIndexOfBrand)) {
          _tmpBrand = null;
        } else {
          _tmpBrand = _cursor.getString(_cursorIndexOfBrand);
        }
        _item.setBrand(_tmpBrand);
        final String _tmpDeviceID;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDeviceID = null;
        } else {
          _tmpDeviceID = _cursor.getString(_cursorIndexOfDeviceId);
        }
        _item.setDeviceId(_tmpDeviceID);
        final String _tmpModel;
        if (_cursor.isNull(_cursorIndexOfModel)) {
          _tmpModel = null;
        } else {
          _tmpModel = _cursor.getString(_cursorIndexOfModel);
        }
        _item.setModel(_tmpModel);
        final int _tmpSDK;
        // SDK and Base are read with getInt, so a NULL stored in either column comes back as 0.
        _tmpSDK = _cursor.getInt(_cursorIndexOfSDK);
        _item.setSdk(_tmpSDK);
        final String _tmpManufacture;
        if (_cursor.isNull(_cursorIndexOfManufacturer)) {
          _tmpManufacture = null;
        } else {
          _tmpManufacture = _cursor.getString(_cursorIndexOfManufacturer);
        }
        _item.setManufacture(_tmpManufacture);
        final String _tmpUserDevice;
        if (_cursor.isNull(_cursorIndexOfUserDevice)) {
          _tmpUserDevice = null;
        } else {
          _tmpUserDevice = _cursor.getString(_cursorIndexOfUserDevice);
        }
        _item.setUserDevice(_tmpUserDevice);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _item.setType(_tmpType);
        final int _tmpBase;
        _tmpBase = _cursor.getInt(_cursorIndexOfBase);
        _item.setBase(_tmpBase);
        final String _tmpIncremental;
        if (_cursor.isNull(_cursorIndexOfIncremental)) {
          _tmpIncremental = null;
        } else {
          _tmpIncremental = _cursor.getString(_cursorIndexOfIncremental);
        }
        _item.setIncremental(_tmpIncremental);
        final String _tmpBoard;
        if (_cursor.isNull(_cursorIndexOfBoard)) {
          _tmpBoard = null;
        } else {
          _tmpBoard = _cursor.getString(_cursorIndexOfBoard);
        }
        _item.setBoard(_tmpBoard);
        final String _tmpHost;
        if (_cursor.isNull(_cursorIndexOfHost)) {
          _tmpHost = null;
        } else {
          _tmpHost = _cursor.getString(_cursorIndexOfHost);
        }
        _item.setHost(_tmpHost);
        final String _tmpFingerPrint;
        if (_cursor.isNull(_cursorIndexOfFingerPrint)) {
          _tmpFingerPrint = null;
        } else {
          _tmpFingerPrint = _cursor.getString(_cursorIndexOfFingerPrint);
        }
        _item.setFingerPrint(_tmpFingerPrint);
        final String _tmpVersionCode;
        if (_cursor.isNull(_cursorIndexOfVersionCode)) {
          _tmpVersionCode = null;
        } else {
          _tmpVersionCode = _cursor.getString(_cursorIndexOfVersionCode);
        }
        _item.setVersionCode(_tmpVersionCode);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Playlist getPlaylist() {
    final String _sql = "SELECT * from playlist";
    // Takes a pooled query object with zero arguments, since the SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfPlayListItems = CursorUtil.getColumnIndexOrThrow(_cursor, "playListItems");
      final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
      final int _cursorIndexOfIswatchlisted = CursorUtil.getColumnIndexOrThrow(_cursor, "iswatchlisted");
      final int _cursorIndexOfFeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "feed_id");
      final int _cursorIndexOfPageType = CursorUtil.getColumnIndexOrThrow(_cursor, "page_type");
      final int _cursorIndexOfTotalNumberOfRecords = CursorUtil.getColumnIndexOrThrow(_cursor, "totalNumberOfRecords");
      final int _cursorIndexOfCurrentSeasonId = CursorUtil.getColumnIndexOrThrow(_cursor, "currentSeasonId");
      final int _cursorIndexOfFeedContentDataSeries = CursorUtil.getColumnIndexOrThrow(_cursor, "feedContentDataSeries");
      final int _cursorIndexOfArrayListContentData = CursorUtil.getColumnIndexOrThrow(_cursor, "arrayListContentData");
      final int _cursorIndexOfArrayListEpisodeData = CursorUtil.getColumnIndexOrThrow(_cursor, "arrayListEpisodeData");
      final int _cursorIndexOfArrayListPlaylistData = CursorUtil.getColumnIndexOrThrow(_cursor, "arrayListPlaylistData");
      final Playlist _result;
      // moveToFirst is false on an empty result, which leads to the null return below.
      if(_cursor.moveToFirst()) {
        final Playlist _tmp;
        _tmp = new Playlist();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _tmp.setId(_tmpId);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _tmp.setPosition(_tmpPosition);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfPlayListItems)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfPlayListItems);
        }
        // The stored string, or null for a NULL column, is handed to toList. The list that comes
        // back is whatever the converter builds from that value.
        _tmp.setPlayListItems(converters.toList(_tmp_1));
        if (_cursor.isNull(_cursorIndexOfPostId)) {
          _tmp.postId = null;
        } else {
          _tmp.postId = _cursor.getString(_cursorIndexOfPostId);
        }
        final int _tmpIswatchlisted;
        _tmpIswatchlisted = _cursor.getInt(_cursorIndexOfIswatchlisted);
        // Reverses the bind rule: 0 gives false, and 1 or any other nonzero value gives true.
        _tmp.isWatchlisted = _tmpIswatchlisted != 0;
        if (_cursor.isNull(_cursorIndexOfFeedId)) {
          _tmp.feedId = null;
        } else {
          _tmp.feedId = _cursor.getString(_cursorIndexOfFeedId);
        }
        if (_cursor.isNull(_cursorIndexOfPageType)) {
          _tmp.pageType = null;
        } else {
          _tmp.pageType = _cursor.getString(_cursorIndexOfPageType);
        }
        final int _tmpTotalNumberOfRecords;
        _tmpTotalNumberOfRecords = _cursor.getInt(_cursorIndexOfTotalNumberOfRecords);
        _tmp.setTotalNumberOfRecords(_tmpTotalNumberOfRecords);
        if (_cursor.isNull(_cursorIndexOfCurrentSeasonId)) {
          _tmp.currentSeasonId = null;
        } else {
          _tmp.currentSeasonId = _cursor.getString(_cursorIndexOfCurrentSeasonId);
        }
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfFeedContentDataSeries)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfFeedContentDataSeries);
        }
        // Rebuilds the series through the static converter, the mirror of fromSeries in the bind
        // code.
        _tmp.feedContentDataSeries = Converters.toSeries(_tmp_2);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfArrayListContentData)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfArrayListContentData);
        }
        _tmp.arrayListContentData = converters.toList(_tmp_3);
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfArrayListEpisodeData)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfArrayListEpisodeData);
        }
        _tmp.arrayListEpisodeData = converters.toList(_tmp_4);
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfArrayListPlaylistData)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfArrayListPlaylistData);
        }
        _tmp.arrayListPlaylistData = converters.toList(_tmp_5);
        _result = _tmp;
      } else {
        _result = null;
      }
      // The cursor and query are released in finally, so they are freed on both the found and the
      // empty path.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Playlist> getAllPlaylists() {
    final String _sql = "SELECT * from playlist";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfPlayListItems = CursorUtil.getColumnIndexOrThrow(_cursor, "playListItems");
      final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
      final int _cursorIndexOfIswatchlisted = CursorUtil.getColumnIndexOrThrow(_cursor, "iswatchlisted");
      final int _cursorIndexOfFeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "feed_id");
      final int _cursorIndexOfPageType = CursorUtil.getColumnIndexOrThrow(_cursor, "page_type");
      final int _cursorIndexOfTotalNumberOfRecords = CursorUtil.getColumnIndexOrThrow(_cursor, "totalNumberOfRecords");
      final int _cursorIndexOfCurrentSeasonId = CursorUtil.getColumnIndexOrThrow(_cursor, "currentSeasonId");
      final int _cursorIndexOfFeedContentDataSeries = CursorUtil.getColumnIndexOrThrow(_cursor, "feedContentDataSeries");
      final int _cursorIndexOfArrayListContentData = CursorUtil.getColumnIndexOrThrow(_cursor, "arrayListContentData");
      final int _cursorIndexOfArrayListEpisodeData = CursorUtil.getColumnIndexOrThrow(_cursor, "arrayListEpisodeData");
      final int _cursorIndexOfArrayListPlaylistData = CursorUtil.getColumnIndexOrThrow(_cursor, "arrayListPlaylistData");
      // Pre-sized to the row count so the list does not grow while rows are added.
      final List<Playlist> _result = new ArrayList<Playlist>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Playlist _item;
        _item = new Playlist();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _item.setPosition(_tmpPosition);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfPlayListItems)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfPlayListItems);
        }
        _item.setPlayListItems(converters.toList(_tmp));
        if (_cursor.isNull(_cursorIndexOfPostId)) {
          _item.postId = null;
        } else {
          _item.postId = _cursor.getString(_cursorIndexOfPostId);
        }
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIswatchlisted);
        // Any nonzero stored value becomes true. For example, a stored 1 maps to true and 0 maps
        // to false.
        _item.isWatchlisted = _tmp_1 != 0;
        if (_cursor.isNull(_cursorIndexOfFeedId)) {
          _item.feedId = null;
        } else {
          _item.feedId = _cursor.getString(_cursorIndexOfFeedId);
        }
        if (_cursor.isNull(_cursorIndexOfPageType)) {
          _item.pageType = null;
        } else {
          _item.pageType = _cursor.getString(_cursorIndexOfPageType);
        }
        final int _tmpTotalNumberOfRecords;
        _tmpTotalNumberOfRecords = _cursor.getInt(_cursorIndexOfTotalNumberOfRecords);
        _item.setTotalNumberOfRecords(_tmpTotalNumberOfRecords);
        if (_cursor.isNull(_cursorIndexOfCurrentSeasonId)) {
          _item.currentSeasonId = null;
        } else {
          _item.currentSeasonId = _cursor.getString(_cursorIndexOfCurrentSeasonId);
        }
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfFeedContentDataSeries)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfFeedContentDataSeries);
        }
        // Each serialised column is read as a possibly-NULL string and then converted, so a NULL
        // column reaches the converter as null.
        _item.feedContentDataSeries = Converters.toSeries(_tmp_2);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfArrayListContentData)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfArrayListContentData);
        }
        _item.arrayListContentData = converters.toList(_tmp_3);
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfArrayListEpisodeData)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfArrayListEpisodeData);
        }
        _item.arrayListEpisodeData = converters.toList(_tmp_4);
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfArrayListPlaylistData)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfArrayListPlaylistData);
        }
        _item.arrayListPlaylistData = converters.toList(_tmp_5);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Tells Room that no type converter instance has to be supplied from outside. This class creates
   * its Converters object itself.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
