/* Stand-in for Sceneform (no AR renderer here): keeps the scene graph and materials, draws nothing. */
package com.google.ar.sceneform.rendering;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** An image for a material, decoded from a drawable resource. */
public class Texture {
  private final Bitmap bitmap;
  private final Sampler sampler;

  private Texture(Bitmap bitmap, Sampler sampler) {
    this.bitmap = bitmap;
    this.sampler = sampler;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private Bitmap bitmap;
    private Sampler sampler;

    public Builder setSource(Context context, int resourceId) {
      bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
      return this;
    }

    public Builder setSampler(Sampler sampler) {
      this.sampler = sampler;
      return this;
    }

    /**
     * Returns the Texture at once, unlike Sceneform, whose Texture.Builder.build gives a
     * CompletableFuture<Texture> that completes only after the source has loaded.
     */
    public Texture build() {
      return new Texture(bitmap, sampler);
    }
  }

  public static class Sampler {
    public enum MinFilter { NEAREST, LINEAR }

    public enum MagFilter { NEAREST, LINEAR }

    public enum WrapMode { CLAMP_TO_EDGE, REPEAT, MIRRORED_REPEAT }

    final MinFilter minFilter;
    final MagFilter magFilter;
    final WrapMode wrapMode;

    private Sampler(Builder builder) {
      minFilter = builder.minFilter;
      magFilter = builder.magFilter;
      wrapMode = builder.wrapMode;
    }

    public static Builder builder() {
      return new Builder();
    }

    public static final class Builder {
      private MinFilter minFilter = MinFilter.LINEAR;
      private MagFilter magFilter = MagFilter.LINEAR;
      private WrapMode wrapMode = WrapMode.CLAMP_TO_EDGE;

      public Builder setMinFilter(MinFilter minFilter) {
        this.minFilter = minFilter;
        return this;
      }

      public Builder setMagFilter(MagFilter magFilter) {
        this.magFilter = magFilter;
        return this;
      }

      public Builder setWrapMode(WrapMode wrapMode) {
        this.wrapMode = wrapMode;
        return this;
      }

      public Sampler build() {
        return new Sampler(this);
      }
    }
  }
}
