/* Stand-in for Glide's WebP integration (not served): applies a bitmap transformation to the WebP frame. */
package com.bumptech.glide.integration.webp.decoder;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class WebpDrawableTransformation implements Transformation<WebpDrawable> {
  private final Transformation<Bitmap> wrapped;

  public WebpDrawableTransformation(Transformation<Bitmap> wrapped) {
    this.wrapped = wrapped;
  }

  @NonNull
  @Override
  public Resource<WebpDrawable> transform(@NonNull Context context, @NonNull Resource<WebpDrawable> resource,
      int outWidth, int outHeight) {
    // Only the single held bitmap is transformed. In the real WebP integration the drawable can be
    // animated, and the transformation covers every frame.
    Bitmap frame = resource.get().getBitmap();
    Resource<Bitmap> frameResource = BitmapResource.obtain(frame, Glide.get(context).getBitmapPool());
    Resource<Bitmap> transformed = wrapped.transform(context, frameResource, outWidth, outHeight);
    if (transformed.get() == frame) {
      return resource;
    }
    WebpDrawable drawable = new WebpDrawable(context.getResources(), transformed.get());
    return new Resource<WebpDrawable>() {
      @NonNull
      @Override
      public Class<WebpDrawable> getResourceClass() {
        return WebpDrawable.class;
      }

      @NonNull
      @Override
      public WebpDrawable get() {
        return drawable;
      }

      @Override
      public int getSize() {
        return transformed.getSize();
      }

      @Override
      public void recycle() {
        transformed.recycle();
      }
    };
  }

  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    wrapped.updateDiskCacheKey(messageDigest);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof WebpDrawableTransformation && wrapped.equals(((WebpDrawableTransformation) o).wrapped);
  }

  @Override
  public int hashCode() {
    return wrapped.hashCode();
  }
}
