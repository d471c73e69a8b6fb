package unnamed;

import android.graphics.Bitmap;

/** Hands an image from another screen to MainActivity.onActivityResult (request 1). */
public class SourceImageHolder {
    public static Bitmap image;
}
