package utils;

import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/** Builds the media source that plays a teaser or trailer URL. */
public final class MediaSourceBuilder {
  private MediaSourceBuilder() {
  }

  /** Returns null when there is no URI to play. */
  public static MediaSource buildMediaSource(Uri uri, DataSource.Factory dataSourceFactory, String extension) {
    if (uri == null || uri.toString().isEmpty()) {
      return null;
    }
    return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
  }
}
