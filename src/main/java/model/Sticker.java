package model;

import java.io.Serializable;

/** A sticker and the pack it belongs to. */
public class Sticker implements Serializable {
  private final String name;
  private final String packName;

  public Sticker(String name, String packName) {
    this.name = name;
    this.packName = packName;
  }

  public String getPackName() {
    return packName;
  }
}
