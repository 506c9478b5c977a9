package model;

import java.io.Serializable;

/** A sticker, known here by the pack it belongs to. */
public class Sticker implements Serializable {
  private final String packName;

  public Sticker(String packName) {
    this.packName = packName;
  }

  public String getPackName() {
    return packName;
  }
}
