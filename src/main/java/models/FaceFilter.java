package models;

import java.io.Serializable;

/** One AR sticker or face filter: its name and the image that is downloaded for it. */
public class FaceFilter implements Serializable {
  private final String name;
  private final String imageUrl;

  public FaceFilter(String name, String imageUrl) {
    this.name = name;
    this.imageUrl = imageUrl;
  }

  public String getName() {
    return name;
  }

  public String getImageUrl() {
    return imageUrl;
  }
}
