// Stand-in for CameraX (androidx.camera:camera-view), which is not served by the registry: the
// device's camera is not present. Only the members the app's camera code reaches are declared.
// With no sensor no frame arrives, so the view stays black.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;

/**
 * The view showing the camera preview.
 */
public final class PreviewView extends FrameLayout {
    /**
     * Empty, unlike CameraX's, which makes a SurfaceView or TextureView.
     */
    private final Preview.SurfaceProvider surfaceProvider = new Preview.SurfaceProvider() {
    };

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(Color.BLACK);
        }
    }

    /**
     * The provider to hand to Preview.setSurfaceProvider.
     */
    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }
}
