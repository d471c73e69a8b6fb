package unnamed;

import java.util.Random;

public class PixelNoiseEffect {
    private static final Random random = new Random();

    /** Moves each channel by a random step from -amount to amount; alpha is kept. */
    public static int[] apply(int[] pixels, int amount, int w, int h) {
        int[] out = new int[pixels.length];
        for (int i = 0; i < w * h; i++) {
            int p = pixels[i];
            out[i] = p & 0xFF000000;
            for (int shift = 0; shift <= 16; shift += 8) {
                int c = ((p >> shift) & 0xFF) + random.nextInt(2 * amount + 1) - amount;
                out[i] |= Math.max(0, Math.min(255, c)) << shift;
            }
        }
        return out;
    }
}
