/* Stand-in for Sceneform (no AR renderer here): keeps the scene graph and materials, draws nothing. */
package com.google.ar.sceneform.rendering;

import android.content.Context;
import android.view.View;

import java.util.concurrent.CompletableFuture;

/** A renderable that shows an Android view in the scene. */
public class ViewRenderable extends Renderable {
  private final View view;

  private ViewRenderable(View view) {
    this.view = view;
  }

  public View getView() {
    return view;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private View view;

    public Builder setView(Context context, View view) {
      this.view = view;
      return this;
    }

    public CompletableFuture<ViewRenderable> build() {
      if (view == null) {
        CompletableFuture<ViewRenderable> failed = new CompletableFuture<>();
        failed.completeExceptionally(new IllegalStateException("no view"));
        return failed;
      }
      return CompletableFuture.completedFuture(new ViewRenderable(view));
    }
  }
}
