package com.privibex.arfeatures.ArStickers;

import com.google.ar.sceneform.ux.ArFragment;
import com.google.ar.sceneform.ux.BaseArFragment;

/** The AR view of the sticker screen; a tap on a detected plane goes to the given listener. */
public class ArFragmentPermis extends ArFragment {

  public void setOnTapListener(BaseArFragment.OnTapArPlaneListener listener) {
    setOnTapArPlaneListener(listener);
  }
}
