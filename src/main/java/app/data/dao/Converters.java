/*
 * Converts a playlist's feed-item fields to JSON text and back with org.json. A list becomes a
 * JSON array of each item's toJson object, and a single series item becomes one JSON object.
 * Reading rebuilds each FeedItem from its object. Text that is not valid JSON, or an array element
 * that is not an object, throws IllegalArgumentException carrying the text.
 */
package app.data.dao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import models.FeedItem;

/**
 * Turns the feed items of a playlist into JSON text for their columns and back. Null stays null
 * both ways.
 */
public class Converters {

  public String fromList(ArrayList<FeedItem> items) {
    if (items == null) {
      return null;
    }
    JSONArray array = new JSONArray();
    for (FeedItem item : items) {
      array.put(item.toJson());
    }
    return array.toString();
  }

  public ArrayList<FeedItem> toList(String value) {
    if (value == null) {
      return null;
    }
    try {
      JSONArray array = new JSONArray(value);
      // The list is sized to the array so adding items never makes it grow.
      ArrayList<FeedItem> items = new ArrayList<>(array.length());
      for (int i = 0; i < array.length(); i++) {
        items.add(new FeedItem(array.getJSONObject(i)));
      }
      return items;
    } catch (JSONException e) {
      throw new IllegalArgumentException("Not a feed item list: " + value, e);
    }
  }

  public static String fromSeries(FeedItem series) {
    return series == null ? null : series.toJson().toString();
  }

  public static FeedItem toSeries(String value) {
    if (value == null) {
      return null;
    }
    try {
      return new FeedItem(new JSONObject(value));
    } catch (JSONException e) {
      throw new IllegalArgumentException("Not a feed item: " + value, e);
    }
  }
}
