/*
 * Unit tests that trace pixel rules on tiny inputs of one or two pixels. grey() builds opaque or
 * translucent grey values, and each expected array is the per-channel result of a filters.Effects
 * blend or of the unnamed helpers. Bitmap-based checks cover edge detection and the hue filter,
 * and the last test traces SampleSizeCalculator's halving loop.
 */
package jss.sketchphotoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import filters.Effects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ColorFilterHelper;
import unnamed.PixelBlurEffect;
import unnamed.PixelNoiseEffect;
import unnamed.SampleSizeCalculator;

@RunWith(RobolectricTestRunner.class)
public class EffectsTest {
    /**
     * Packs alpha and one grey level into ARGB; grey(255, 100) is 0xFF646464.
     */
    private static int grey(int alpha, int c) {
        return alpha << 24 | c << 16 | c << 8 | c;
    }

    @Test
    public void singleImageRulesKeepAlpha() {
        // Alpha 0x80 survives each rule. Inverting 0x10 gives 0xEF, because 255 minus 16 is 239.
        assertArrayEquals(new int[] { 0x804C4C4C }, Effects.applySaturation(new int[] { 0x80FF0000 }));
        assertArrayEquals(new int[] { 0x80EFDFCF }, Effects.applyInvert(new int[] { 0x80102030 }));
        // Block thresholds each pixel: level 200 becomes white and level 50 becomes black.
        assertArrayEquals(new int[] { 0xFFFFFFFF, 0xFF000000 },
                Effects.applyBlock(new int[] { grey(255, 200), grey(255, 50) }));
        // Overlay darkens the lows and lifts the highs: 2*64*64/255 truncates to 32, and 255 -
        // 2*63*63/255 gives 224.
        assertArrayEquals(new int[] { grey(255, 32), grey(255, 224) },
                Effects.applyOverlay(new int[] { grey(255, 64), grey(255, 192) }));
    }

    @Test
    public void dodgeAndMultiply() {
        int[] base = { grey(255, 100), grey(255, 100) };
        // Dodge: 100*255/(255-128) is about 200.8 and truncates to 200. A blend of 255 would
        // divide by zero, and the expected result is clamped to 255.
        assertArrayEquals(new int[] { grey(255, 200), grey(255, 255) },
                Effects.applyPencilSketch(base, new int[] { grey(255, 128), grey(255, 255) }));
        // Multiply: 128*128/255 is about 64.25, which becomes 64.
        assertArrayEquals(new int[] { grey(255, 64) },
                Effects.applyMultiply(new int[] { grey(255, 128) }, new int[] { grey(255, 128) }));
    }

    @Test
    public void colorBlendKeepsInputHueWithBlendLuminosity() {
        // Red input blended with grey 128 should keep a red hue (r above g, with g equal to b) and
        // take a luma of 128, give or take 1.
        int p = Effects.applyColorBlend(new int[] { 0xFFFF0000 }, new int[] { grey(255, 128) })[0];
        int r = (p >> 16) & 0xFF, g = (p >> 8) & 0xFF, b = p & 0xFF;
        assertTrue(r > g);
        assertEquals(g, b);
        assertEquals(128, (r * 299 + g * 587 + b * 114) / 1000, 1);
    }

    @Test
    public void lightModesBlendOverInput() {
        int[] base = { grey(255, 100), grey(255, 100) };
        // The trailing 2 and 1 are passed as they stand; only the resulting levels 58 and 229 are
        // checked.
        assertArrayEquals(new int[] { grey(255, 58), grey(255, 229) },
                Effects.applyVividLight(base, new int[] { grey(255, 100), grey(255, 200) }, 2, 1));
        // Pin light with base 100: blend 40 is below half, so min(100, 2*40) gives 80; blend 220
        // gives max(100, 2*(220-128)), which is 184.
        assertArrayEquals(new int[] { grey(255, 80), grey(255, 184) },
                Effects.applyPinLight(base, new int[] { grey(255, 40), grey(255, 220) }));
        // Linear light is base + 2*blend - 255: 100+300-255 gives 145, and 100+100-255 gives -55,
        // clamped to 0.
        assertArrayEquals(new int[] { grey(255, 145), grey(255, 0) },
                Effects.applyLinearLight(base, new int[] { grey(255, 150), grey(255, 50) }));
    }

    @Test
    public void edgeDetectionDarkensOnlyAlongEdges() {
        Bitmap white = Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888);
        white.eraseColor(0xFFFFFFFF);
        Bitmap halves = white.copy(Bitmap.Config.ARGB_8888, true);
        for (int y = 0; y < 6; y++) {
            for (int x = 0; x < 3; x++) {
                halves.setPixel(x, y, 0xFF000000);
            }
        }
        // The left three columns are black. Column 2 touches the boundary and must turn black,
        // while columns 0 and 5 lie in flat areas and stay white.
        Bitmap edged = Effects.appplyEdgeDetection(white, halves);
        assertEquals(0xFF000000, edged.getPixel(2, 3));
        assertEquals(0xFFFFFFFF, edged.getPixel(0, 3));
        assertEquals(0xFFFFFFFF, edged.getPixel(5, 3));
        assertTrue(Effects.appplyEdgeDetection(white, white).sameAs(white));
    }

    @Test
    public void pixelHelpers() {
        // A 3x1 row, so the blur window is clipped at both ends (traced in PixelBlurEffect).
        int[] blurred = PixelBlurEffect.apply(new int[] { grey(255, 0), grey(255, 255), grey(255, 0) }, 3, 1);
        assertArrayEquals(new int[] { grey(255, 127), grey(255, 85), grey(255, 127) }, blurred);

        int[] flat = new int[100];
        java.util.Arrays.fill(flat, grey(255, 128));
        // amount 10 on a 10x10 grid: each channel must stay within 10 of 128 and alpha must stay
        // 0xFF. With 100 pixels of noise, at least one pixel differing is expected.
        int[] noisy = PixelNoiseEffect.apply(flat, 10, 10, 10);
        boolean changed = false;
        for (int p : noisy) {
            changed |= p != flat[0];
            assertEquals(0xFF, p >>> 24);
            assertEquals(128, p & 0xFF, 10);
        }
        assertTrue(changed);

        Bitmap red = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xFFFF0000);
        Bitmap turned = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // Rotating pure red by 180 degrees should give more green than red and green about equal
        // to blue.
        paint.setColorFilter(ColorFilterHelper.createColorFilter(180));
        new Canvas(turned).drawBitmap(red, 0, 0, paint);
        int p = turned.getPixel(0, 0);
        assertTrue(((p >> 16) & 0xFF) < ((p >> 8) & 0xFF));
        assertEquals((p >> 8) & 0xFF, p & 0xFF, 1);
    }

    @Test
    public void sampleSizeIsLargestPowerOfTwoKeepingRequestedSides() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 2448;
        options.outHeight = 3264;
        // 2448/4 is 612 and 3264/4 is 816, both still at least the requested sides, while dividing
        // by 8 gives 306, so the result is 4. Asking for 613 stops at 2.
        assertEquals(4, SampleSizeCalculator.calculate(options, 612, 816));
        assertEquals(2, SampleSizeCalculator.calculate(options, 613, 816));
        options.outWidth = 300;
        options.outHeight = 400;
        // Halving 300x400 once already falls below the request, so the result stays 1.
        assertEquals(1, SampleSizeCalculator.calculate(options, 300, 400));
    }
}
