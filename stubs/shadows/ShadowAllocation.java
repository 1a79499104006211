// Robolectric shadow standing in for what the host lacks: android.renderscript.Allocation keeps no
// data under Robolectric (its native side does nothing), so a bitmap allocation keeps its pixels
// here: copied in when it is created from a bitmap (or by copyFrom) and copied out by copyTo.
// ShadowScriptIntrinsicConvolve3x3 reads and writes these pixels. Registered for every run in
// src/test/resources/robolectric.properties.
package shadows;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RSIllegalArgumentException;
import android.renderscript.RenderScript;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

@Implements(Allocation.class)
public class ShadowAllocation {

    private int width;
    private int height;
    /** ARGB pixels, row by row. */
    private int[] pixels;

    @Implementation
    protected static Allocation createFromBitmap(RenderScript rs, Bitmap b, Allocation.MipmapControl mips, int usage) {
        Allocation allocation = reflector(AllocationReflector.class).createFromBitmap(rs, b, mips, usage);
        ShadowAllocation shadow = Shadow.extract(allocation);
        shadow.copyIn(b);
        return allocation;
    }

    @Implementation
    protected void copyFrom(Bitmap b) {
        // An allocation holding no pixels takes any size here; the platform checks its type.
        if (pixels != null && (b.getWidth() != width || b.getHeight() != height)) {
            throw new RSIllegalArgumentException("Cannot update allocation from bitmap, sizes mismatch");
        }
        copyIn(b);
    }

    @Implementation
    protected void copyTo(Bitmap b) {
        // Only sizes are compared; the platform also rejects another bitmap format.
        if (b.getWidth() != width || b.getHeight() != height) {
            throw new RSIllegalArgumentException("Cannot update allocation from bitmap, sizes mismatch");
        }
        b.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    int[] getPixels() {
        return pixels;
    }

    /** Replaces the contents, as a kernel writing its output does. */
    void setPixels(int[] newPixels) {
        System.arraycopy(newPixels, 0, pixels, 0, pixels.length);
    }

    private void copyIn(Bitmap b) {
        width = b.getWidth();
        height = b.getHeight();
        pixels = new int[width * height];
        b.getPixels(pixels, 0, width, 0, 0, width, height);
    }

    @ForType(Allocation.class)
    interface AllocationReflector {
        @Static
        @Direct
        Allocation createFromBitmap(RenderScript rs, Bitmap b, Allocation.MipmapControl mips, int usage);
    }
}
