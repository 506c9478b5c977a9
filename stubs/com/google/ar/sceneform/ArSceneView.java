/* Stand-in for Sceneform (no AR renderer here): keeps the scene graph and materials, draws nothing. */
package com.google.ar.sceneform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.google.ar.core.Session;
import com.google.ar.sceneform.rendering.PlaneRenderer;

/** The AR camera view: while a session runs, it updates the scene about 30 times a second. */
public class ArSceneView extends SurfaceView {
  private final Scene scene = new Scene();
  private final PlaneRenderer planeRenderer = new PlaneRenderer();
  private final Handler handler = new Handler(Looper.getMainLooper());
  private Session session;
  private final Runnable frame = new Runnable() {
    @Override
    public void run() {
      if (session != null && session.isResumed()) {
        scene.dispatchUpdate(new FrameTime(System.nanoTime()));
        handler.postDelayed(this, 33);
      }
    }
  };

  public ArSceneView(Context context) {
    super(context);
  }

  public void setupSession(Session session) {
    this.session = session;
  }

  public Session getSession() {
    return session;
  }

  public Scene getScene() {
    return scene;
  }

  public PlaneRenderer getPlaneRenderer() {
    return planeRenderer;
  }

  public void resume() throws com.google.ar.core.exceptions.CameraNotAvailableException {
    if (session != null) {
      session.resume();
      handler.removeCallbacks(frame);
      handler.post(frame);
    }
  }

  public void pause() {
    handler.removeCallbacks(frame);
    if (session != null) {
      session.pause();
    }
  }
}
