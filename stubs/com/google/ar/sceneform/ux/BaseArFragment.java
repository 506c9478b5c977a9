/* Stand-in for Sceneform (no AR renderer here): keeps the scene graph and materials, draws nothing. */
package com.google.ar.sceneform.ux;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.google.ar.core.HitResult;
import com.google.ar.core.Plane;
import com.google.ar.core.Session;
import com.google.ar.sceneform.ArSceneView;

/**
 * Shows an ArSceneView as large as the fragment, runs a session while resumed, and reports a tap
 * on the view as a hit on the tracked plane.
 */
public abstract class BaseArFragment extends Fragment {
  public interface OnTapArPlaneListener {
    void onTapPlane(HitResult hitResult, Plane plane, MotionEvent motionEvent);
  }

  private ArSceneView arSceneView;
  private final TransformationSystem transformationSystem = new TransformationSystem();
  private OnTapArPlaneListener onTapArPlaneListener;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    FrameLayout frame = new FrameLayout(inflater.getContext());
    arSceneView = new ArSceneView(inflater.getContext());
    frame.addView(arSceneView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    arSceneView.setOnTouchListener((view, event) -> {
      Session session = arSceneView.getSession();
      // Any ACTION_UP counts as a tap here, the hit ignores where the finger was, and the first
      // tracked plane is passed; Sceneform's fragment hit-tests the tap position against the
      // current frame and passes the plane that was hit.
      if (event.getAction() == MotionEvent.ACTION_UP && session != null && onTapArPlaneListener != null) {
        HitResult hit = session.hitTestPlane();
        onTapArPlaneListener.onTapPlane(hit, session.getAllTrackables(Plane.class).iterator().next(), event);
      }
      return true;
    });
    return frame;
  }

  @Override
  public void onResume() {
    super.onResume();
    try {
      if (arSceneView.getSession() == null) {
        arSceneView.setupSession(new Session(requireContext()));
      }
      arSceneView.resume();
    } catch (Exception e) {
      Log.e("ArFragment", "AR session could not start", e);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    arSceneView.pause();
  }

  public ArSceneView getArSceneView() {
    return arSceneView;
  }

  public TransformationSystem getTransformationSystem() {
    return transformationSystem;
  }

  public void setOnTapArPlaneListener(OnTapArPlaneListener listener) {
    onTapArPlaneListener = listener;
  }
}
