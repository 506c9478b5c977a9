/* Stand-in for Glide's WebP integration (not served): a WebP image held as its first frame. */
package com.bumptech.glide.integration.webp.decoder;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class WebpDrawable extends BitmapDrawable {
  public WebpDrawable(Resources resources, Bitmap firstFrame) {
    super(resources, firstFrame);
  }
}
