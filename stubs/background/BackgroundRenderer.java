/* Stand-in for the GL camera background renderer (no GPU here): hands out a texture name, draws nothing. */
package background;

import android.content.Context;

import com.google.ar.core.Frame;

public class BackgroundRenderer {
  private int textureId = -1;

  public void createOnGlThread(Context context) {
    textureId = 1;
  }

  public int getTextureId() {
    return textureId;
  }

  public void draw(Frame frame) {
  }
}
