/*
 * Box-blurs a row-major pixel array of width w and height h into a new array, leaving the input
 * unchanged.
 */
package unnamed;

public class PixelBlurEffect {
    /** A 3x3 box blur of packed ARGB pixels; each pixel keeps its alpha. */
    public static int[] apply(int[] pixels, int w, int h) {
        int[] out = new int[pixels.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the borders, so corner pixels average 4 samples, edge
                // pixels 6 and inner pixels 9, and n counts how many were actually summed.
                for (int yy = Math.max(0, y - 1); yy <= Math.min(h - 1, y + 1); yy++) {
                    for (int xx = Math.max(0, x - 1); xx <= Math.min(w - 1, x + 1); xx++) {
                        int p = pixels[yy * w + xx];
                        r += (p >> 16) & 0xFF;
                        g += (p >> 8) & 0xFF;
                        b += p & 0xFF;
                        n++;
                    }
                }
                // Integer division truncates. For the row 0, 255, 0 with w=3 and h=1, the ends
                // average two values to 127 and the middle averages three to 85.
                out[y * w + x] = (pixels[y * w + x] & 0xFF000000) | (r / n << 16) | (g / n << 8) | (b / n);
            }
        }
        return out;
    }
}
