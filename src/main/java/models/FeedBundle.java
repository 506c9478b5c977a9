package models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One block of the home feed. blockType says what it is ("h_list" rows, "tabs" with the big
 * banner's sliders, "slider", "big_slider", "ad"); contentType says whether an "h_list" row holds
 * "content" or "buy" items. A slider bundle inside "tabs" holds its entries in
 * homeSliderObjectArrayList.
 */
public class FeedBundle {
  public final int position;
  public String blockType;
  public String contentType;
  public String title;
  public ArrayList<FeedItem> arrayListFeedContent = new ArrayList<>();
  public ArrayList<FeedItem> arrayListBuyFeedContent = new ArrayList<>();
  public ArrayList<FeedBundle> bigSliderObjectArrayList = new ArrayList<>();
  public ArrayList<HomeSliderObject> homeSliderObjectArrayList = new ArrayList<>();

  public FeedBundle(JSONObject json, int position) throws JSONException {
    this.position = position;
    blockType = json.optString("type", "");
    contentType = json.optString("content_type", "");
    title = json.optString("title", "");
    JSONArray contents = json.optJSONArray("contents");
    ArrayList<FeedItem> target = "buy".equals(contentType) ? arrayListBuyFeedContent : arrayListFeedContent;
    for (int i = 0; contents != null && i < contents.length(); i++) {
      target.add(new FeedItem(contents.getJSONObject(i)));
    }
    JSONArray sliders = json.optJSONArray("sliders");
    for (int i = 0; sliders != null && i < sliders.length(); i++) {
      bigSliderObjectArrayList.add(new FeedBundle(sliders.getJSONObject(i), i));
    }
    JSONArray items = json.optJSONArray("items");
    for (int i = 0; items != null && i < items.length(); i++) {
      homeSliderObjectArrayList.add(new HomeSliderObject(items.getJSONObject(i), i));
    }
  }
}
