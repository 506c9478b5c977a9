package models;

import org.json.JSONObject;

/** One entry of a big slider: the item it shows and its place in the slider. */
public class HomeSliderObject {
  public FeedItem feedContent;
  public int position;

  public HomeSliderObject(JSONObject json, int position) {
    JSONObject content = json.optJSONObject("content");
    this.feedContent = content == null ? null : new FeedItem(content);
    this.position = position;
  }
}
