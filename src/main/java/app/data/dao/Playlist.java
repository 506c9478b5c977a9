/*
 * Holds one Playlist table row: id, position, record count, watchlist flag, post, feed, page and
 * season keys, four FeedItem lists and one series FeedItem. Only id, position, playListItems and
 * totalNumberOfRecords have getters and setters; the rest are public fields. The list and series
 * fields match TEXT columns, and Converters can turn them to and from JSON.
 */
package app.data.dao;

import java.util.ArrayList;

import models.FeedItem;

/** One saved playlist row; its list columns hold feed items. */
public class Playlist {
  private int id;
  private int position;
  private ArrayList<FeedItem> playListItems;
  public String postId;
  public boolean isWatchlisted;
  public String feedId;
  public String pageType;
  private int totalNumberOfRecords;
  public String currentSeasonId;
  public FeedItem feedContentDataSeries;
  public ArrayList<FeedItem> arrayListContentData;
  public ArrayList<FeedItem> arrayListEpisodeData;
  public ArrayList<FeedItem> arrayListPlaylistData;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getPosition() {
    return position;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public ArrayList<FeedItem> getPlayListItems() {
    return playListItems;
  }

  public void setPlayListItems(ArrayList<FeedItem> playListItems) {
    this.playListItems = playListItems;
  }

  public int getTotalNumberOfRecords() {
    return totalNumberOfRecords;
  }

  public void setTotalNumberOfRecords(int totalNumberOfRecords) {
    this.totalNumberOfRecords = totalNumberOfRecords;
  }
}
