/* Stand-in for Sceneform (no AR renderer here): keeps the scene graph and materials, draws nothing. */
package com.google.ar.sceneform.ux;

public class ArFragment extends BaseArFragment {
}
