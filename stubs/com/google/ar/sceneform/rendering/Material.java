/* Stand-in for Sceneform (no AR renderer here): keeps the scene graph and materials, draws nothing. */
package com.google.ar.sceneform.rendering;

import java.util.HashMap;
import java.util.Map;

/** Named material parameters. */
public class Material {
  private final Map<String, Object> parameters = new HashMap<>();

  public void setTexture(String name, Texture texture) {
    parameters.put(name, texture);
  }

  public void setFloat(String name, float value) {
    parameters.put(name, value);
  }
}
