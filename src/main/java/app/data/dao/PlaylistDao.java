package app.data.dao;

import java.util.List;

/**
 * Reads and writes playlists, media play progress and analytics rows. PlaylistDaoImpl implements it
 * on the app's RoomDatabase.
 */
public interface PlaylistDao {
  void insertPlaylist(Playlist playlist);

  void insertMediaDuration(MediaDuration mediaDuration);

  void insertAnalyticsData(AnalyticsData analyticsData);

  void deletePlaylists(List<Playlist> playlists);

  void deleteMediaDurations(List<MediaDuration> mediaDurations);

  void deleteAnalyticsData(List<AnalyticsData> analyticsDataList);

  void updatePlaylist(Playlist playlist);

  List<MediaDuration> getMediaDurationById(String mediaId);

  List<MediaDuration> getAllMediaDurations();

  List<AnalyticsData> getAllAnalyticsData();

  Playlist getPlaylist();

  List<Playlist> getAllPlaylists();
}
