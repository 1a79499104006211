// Robolectric shadow standing in for what the host lacks: android.renderscript
// .ScriptIntrinsicConvolve3x3 runs no kernel under Robolectric (its output stays all zeros), so the
// 3x3 convolution is computed here on the pixels ShadowAllocation keeps. Registered for every run
// in src/test/resources/robolectric.properties.
package shadows;

import android.renderscript.Allocation;
import android.renderscript.ScriptIntrinsicConvolve3x3;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(ScriptIntrinsicConvolve3x3.class)
public class ShadowScriptIntrinsicConvolve3x3 {

    private Allocation input;
    /** Row by row: top-left, top, top-right, left, centre, right, bottom-left, bottom, bottom-right. */
    private final float[] coefficients = new float[9];

    @Implementation
    protected void setInput(Allocation ain) {
        input = ain;
    }

    @Implementation
    protected void setCoefficients(float[] v) {
        System.arraycopy(v, 0, coefficients, 0, coefficients.length);
    }

    /**
     * Each output pixel's red, green and blue are the sum of the coefficients times the matching
     * channel of the input pixel and its eight neighbours (neighbours past an edge repeat the edge
     * pixel), rounded and clamped to 0..255; alpha is the input pixel's own.
     */
    @Implementation
    protected void forEach(Allocation aout) {
        // Element types go unchecked here; the platform throws for an output element the intrinsic
        // does not support.
        ShadowAllocation in = Shadow.extract(input);
        ShadowAllocation out = Shadow.extract(aout);
        int inWidth = in.getWidth();
        int inHeight = in.getHeight();
        int[] src = in.getPixels();
        int width = out.getWidth();
        int height = out.getHeight();
        int[] dst = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float red = 0f;
                float green = 0f;
                float blue = 0f;
                for (int ky = -1; ky <= 1; ky++) {
                    int sy = Math.min(inHeight - 1, Math.max(0, y + ky));
                    for (int kx = -1; kx <= 1; kx++) {
                        int sx = Math.min(inWidth - 1, Math.max(0, x + kx));
                        int pixel = src[sy * inWidth + sx];
                        float k = coefficients[(ky + 1) * 3 + (kx + 1)];
                        red += k * ((pixel >> 16) & 0xff);
                        green += k * ((pixel >> 8) & 0xff);
                        blue += k * (pixel & 0xff);
                    }
                }
                int alpha = src[Math.min(inHeight - 1, y) * inWidth + Math.min(inWidth - 1, x)] >>> 24;
                dst[y * width + x] = (alpha << 24) | (channel(red) << 16) | (channel(green) << 8) | channel(blue);
            }
        }
        out.setPixels(dst);
    }

    private static int channel(float value) {
        return (int) (Math.min(255f, Math.max(0f, value)) + 0.5f);
    }
}
