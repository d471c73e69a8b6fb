/*
 * Declares static native image operations on bitmaps and packed int pixel arrays. The static
 * initializer loads the native library when the class is first initialized, and that load has to
 * succeed before any of these methods can run.
 */
package filters;

import android.graphics.Bitmap;

public class Effects {
    static {
        // A failed load throws UnsatisfiedLinkError and leaves the class unusable.
        System.loadLibrary("sketch_guru_dup");
    }
    public static native Bitmap appplyEdgeDetection(Bitmap stylized, Bitmap srcMat);
    public static native int[] applyPencilSketch(int[] baseBuff, int[] blendBuff);
    public static native int[] applyBlock(int[] inputPixels);
    public static native int[] applyVividLight(int[] inputPixels, int[] blendPixels, int  w, int h);
    public static native  int[] applyMultiply(int[] inputPixels, int[] blendPixels);
    public static native  int[] applySaturation(int[] inputPixels);
    public static native  int[] applyColorBlend ( int[]  inputPixels, int[]  blendPixels);

    public static native   int[] applyPinLight ( int[]  inputPixels, int[]  blendPixels);

    public static native int[] applyOverlay(int[] baseBuff);
    public static native int[] applyInvert(int[] inputPixels);
   public static native   int[] applyLinearLight ( int[]  inputPixels, int[]  blendPixels);


}
