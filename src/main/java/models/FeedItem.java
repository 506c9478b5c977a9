/*
 * Holds one feed item as ten string fields in a fixed order that KEYS, values() and assign()
 * share, so the JSON reader, the JSON writer and the parcel code all move the same ten-slot array.
 * Reading JSON or a parcel fills an array and hands it to assign(), and writing builds the array
 * with values() and pairs it with KEYS or writes it whole. A new field needs the same index in all
 * three places, or values land in the wrong fields.
 */
package models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One content or buy item of the home feed: its texts, images and media. Read from the feed's
 * JSON, written back as JSON for the playlist store, and passed between screens as a Parcelable.
 */
public class FeedItem implements Parcelable {
  /**
   * Entry i is the JSON key of slot i in values() and assign().
   */
  private static final String[] KEYS = {"postId", "itemType", "title", "shortDescription", "description",
      "posterImg", "horizontalRectangleImg", "bannerImg", "teaserUrl", "mediaUrl"};

  public String postId = "";
  public String itemType = "";
  public String title = "";
  public String shortDescription = "";
  public String description = "";
  public String posterImg = "";
  public String horizontalRectangleImg = "";
  public String bannerImg = "";
  public String teaserUrl = "";
  public String mediaUrl = "";

  public FeedItem() {
  }

  public FeedItem(JSONObject json) {
    // values() is used here only to get an array of the right length; every slot is overwritten
    // below.
    String[] values = values();
    for (int i = 0; i < KEYS.length; i++) {
      // A missing key becomes an empty string rather than null, so every field read from JSON is
      // non-null.
      values[i] = json.optString(KEYS[i], "");
    }
    assign(values);
  }

  protected FeedItem(Parcel in) {
    String[] values = new String[KEYS.length];
    // The array must have KEYS.length slots to match the array that writeToParcel wrote.
    in.readStringArray(values);
    assign(values);
  }

  /** The full media of the item, which the trailer screen plays. */
  public String mediaUrl() {
    return mediaUrl;
  }

  public JSONObject toJson() {
    JSONObject json = new JSONObject();
    String[] values = values();
    try {
      for (int i = 0; i < KEYS.length; i++) {
        json.put(KEYS[i], values[i]);
      }
    } catch (JSONException e) {
      // A put of a string under a fixed key is not expected to fail, so the checked exception is
      // rethrown unchecked.
      throw new IllegalStateException(e);
    }
    return json;
  }

  private String[] values() {
    return new String[] {postId, itemType, title, shortDescription, description, posterImg,
        horizontalRectangleImg, bannerImg, teaserUrl, mediaUrl};
  }

  private void assign(String[] v) {
    postId = v[0];
    itemType = v[1];
    title = v[2];
    shortDescription = v[3];
    description = v[4];
    posterImg = v[5];
    horizontalRectangleImg = v[6];
    bannerImg = v[7];
    teaserUrl = v[8];
    mediaUrl = v[9];
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writes all ten values as one array, which createFromParcel reads back in the same order
    // through the Parcel constructor.
    dest.writeStringArray(values());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<FeedItem> CREATOR = new Creator<FeedItem>() {
    @Override
    public FeedItem createFromParcel(Parcel in) {
      return new FeedItem(in);
    }

    @Override
    public FeedItem[] newArray(int size) {
      return new FeedItem[size];
    }
  };
}
