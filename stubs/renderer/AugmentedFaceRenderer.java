/* Stand-in for the GL face filter renderer (no GPU here): keeps the filter image and material values, draws nothing. */
package renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.ar.core.AugmentedFace;

import java.io.IOException;
import java.io.InputStream;

public class AugmentedFaceRenderer {
  private Bitmap filterTexture;
  private final float[] material = new float[4];

  /** Loads the starting filter image from the app's assets. */
  public void createOnGlThread(Context context, String filterAssetName) throws IOException {
    try (InputStream in = context.getAssets().open(filterAssetName)) {
      filterTexture = BitmapFactory.decodeStream(in);
    }
  }

  public void setMaterialProperties(float ambient, float diffuse, float specular, float specularPower) {
    material[0] = ambient;
    material[1] = diffuse;
    material[2] = specular;
    material[3] = specularPower;
  }

  public void setFilterTexture(Context context, Bitmap bitmap) {
    filterTexture = bitmap;
  }

  public Bitmap getFilterTexture() {
    return filterTexture;
  }

  public void draw(float[] projection, float[] view, float[] model, float[] colorCorrection, AugmentedFace face) {
  }
}
