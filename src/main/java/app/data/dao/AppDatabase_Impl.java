/*
 * Builds AppDatabase's SQLite open helper. On first creation it runs the CREATE statements for the
 * three tables, creates Room's master table and writes a fixed identity string into it. On open it
 * stores the database handle and starts invalidation tracking. onValidateSchema accepts any
 * schema, so an existing file whose columns differ from these statements still opens. The TABLES
 * array drives dropping, clearing and change tracking, so a new table has to be added there as
 * well as in createAllTables.
 */
package app.data.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Creates the three tables with the columns that PlaylistDaoImpl's SQL names, and hands out that
 * DAO. Written by hand in the form Room expects, so that no second DAO is generated.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Tables are dropped and cleared in the order they appear here.
   */
  private static final String[] TABLES = {"Playlist", "MediaDuration", "AnalyticsData"};

  private volatile PlaylistDao playlistDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The delegate's 1 is the schema version. The two IDENTITY arguments are the identity hash and
    // the legacy hash that Room checks against the value stored in the master table.
    RoomOpenHelper callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `Playlist` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `position` INTEGER NOT NULL, `playListItems` TEXT, `postId` TEXT, `iswatchlisted` INTEGER NOT NULL, `feed_id` TEXT, `page_type` TEXT, `totalNumberOfRecords` INTEGER NOT NULL, `currentSeasonId` TEXT, `feedContentDataSeries` TEXT, `arrayListContentData` TEXT, `arrayListEpisodeData` TEXT, `arrayListPlaylistData` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `MediaDuration` (`id` TEXT NOT NULL, `duration` INTEGER NOT NULL, `playedDuration` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `AnalyticsData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `activityType` TEXT, `entityId` TEXT, `entityTitle` TEXT, `entityType` TEXT, `duration` TEXT, `latitude` TEXT, `longitude` TEXT, `city` TEXT, `state` TEXT, `Brand` TEXT, `DeviceID` TEXT, `Model` TEXT, `SDK` INTEGER NOT NULL, `Manufacture` TEXT, `UserDevice` TEXT, `Type` TEXT, `Base` INTEGER NOT NULL, `Incremental` TEXT, `Board` TEXT, `Host` TEXT, `FingerPrint` TEXT, `VersionCode` TEXT, `userId` INTEGER NOT NULL, `user` TEXT, `userContact` TEXT, `createdOn` TEXT)");
        db.execSQL(RoomMasterTable.CREATE_QUERY);
        // Stores IDENTITY in the master table. On later opens RoomOpenHelper compares the stored
        // value with the hashes passed above.
        db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY));
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        for (String table : TABLES) {
          db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // Sets the base class's database handle and starts invalidation tracking on it, so
        // observers of the TABLES are told when those tables change.
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY, IDENTITY);
    // The file name comes from config.name, which AppDatabase.open sets to NAME.
    return config.sqliteOpenHelperFactory.create(
        SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(callback).build());
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, TABLES);
  }

  @Override
  public void clearAllTables() {
    SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
    // Deletes the rows but keeps the tables. The master table is not in TABLES, so its identity
    // row survives.
    for (String table : TABLES) {
      db.execSQL("DELETE FROM `" + table + "`");
    }
  }

  @Override
  public PlaylistDao playlistDao() {
    // Double-checked locking on a volatile field: concurrent first calls create a single
    // PlaylistDaoImpl, and later calls skip the lock.
    if (playlistDao == null) {
      synchronized (this) {
        if (playlistDao == null) {
          playlistDao = new PlaylistDaoImpl(this);
        }
      }
    }
    return playlistDao;
  }

  /**
   * An existing file's master table must hold this value for the file to open.
   */
  private static final String IDENTITY = "itap-playlist-store-1";
}
