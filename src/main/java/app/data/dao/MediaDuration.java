package app.data.dao;

/** How long a media item is and how much of it has been played, keyed by the media id. */
public class MediaDuration {
  private String id;
  private long duration;
  private long playedDuration;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public long getDuration() {
    return duration;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public long getPlayedDuration() {
    return playedDuration;
  }

  public void setPlayedDuration(long playedDuration) {
    this.playedDuration = playedDuration;
  }
}
