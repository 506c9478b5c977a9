package app.data.dao;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The app's store of playlists, media play progress and analytics rows. Room finds its
 * implementation, AppDatabase_Impl, by name.
 */
public abstract class AppDatabase extends RoomDatabase {
  public static final String NAME = "itap.db";

  public abstract PlaylistDao playlistDao();

  public static AppDatabase open(Context context) {
    return Room.databaseBuilder(context, AppDatabase.class, NAME).allowMainThreadQueries().build();
  }
}
