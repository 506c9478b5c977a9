/* Stand-in for ARCore (no AR device here): a world with one tracked horizontal plane and one tracked face. */
package com.google.ar.core;

import android.content.Context;

import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.core.exceptions.UnavailableApkTooOldException;
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableSdkTooOldException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class Session {
  public enum Feature {
    FRONT_CAMERA
  }

  final List<Anchor> anchors = new ArrayList<>();
  private final Plane plane = new Plane(Plane.Type.HORIZONTAL_UPWARD_FACING);
  private final AugmentedFace face = new AugmentedFace();
  private Config config;
  private boolean resumed;
  private boolean closed;
  private int cameraTextureName = -1;
  private float aspect = 1f;

  public Session(Context context) throws UnavailableArcoreNotInstalledException, UnavailableApkTooOldException,
      UnavailableSdkTooOldException, UnavailableDeviceNotCompatibleException {
    this(context, Collections.emptySet());
  }

  /**
   * The context and the features are ignored, and the stub never throws. The real ARCore
   * constructor checks installation and device support and can throw any of these exceptions.
   */
  public Session(Context context, Set<Feature> features) throws UnavailableArcoreNotInstalledException,
      UnavailableApkTooOldException, UnavailableSdkTooOldException, UnavailableDeviceNotCompatibleException {
  }

  public void configure(Config config) {
    this.config = config;
  }

  public void resume() throws CameraNotAvailableException {
    if (closed) {
      throw new CameraNotAvailableException();
    }
    resumed = true;
  }

  public boolean isResumed() {
    return resumed;
  }

  public void pause() {
    resumed = false;
  }

  public void close() {
    resumed = false;
    closed = true;
  }

  public void setCameraTextureName(int textureName) {
    cameraTextureName = textureName;
  }

  public void setDisplayGeometry(int rotation, int width, int height) {
    aspect = height == 0 ? 1f : (float) width / height;
  }

  /**
   * When the session is paused, the stub throws CameraNotAvailableException. Real ARCore throws
   * SessionPausedException instead.
   */
  public Frame update() throws CameraNotAvailableException {
    if (!resumed) {
      throw new CameraNotAvailableException();
    }
    return new Frame(new Camera(aspect));
  }

  /** The plane, or the face once face mode is on; nothing else is tracked. */
  @SuppressWarnings("unchecked")
  public <T> Collection<T> getAllTrackables(Class<T> type) {
    if (type == Plane.class) {
      return (Collection<T>) Collections.singletonList(plane);
    }
    if (type == AugmentedFace.class && config != null && config.augmentedFaceMode == Config.AugmentedFaceMode.MESH3D) {
      return (Collection<T>) Collections.singletonList(face);
    }
    return Collections.emptyList();
  }

  public Collection<Anchor> getAllAnchors() {
    return new ArrayList<>(anchors);
  }

  /** A tap anywhere on the view hits the one plane. */
  public HitResult hitTestPlane() {
    return new HitResult(this, plane);
  }
}
