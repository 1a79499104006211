// Stand-in for CameraX (androidx.camera:camera-core), which is not served by the registry: the
// device's camera is not present. Only the members the app's camera code reaches are declared.
// With no sensor no frame is ever produced, so no surface is ever requested from the provider.
package androidx.camera.core;

/**
 * The viewfinder use case.
 */
public final class Preview extends UseCase {
    private SurfaceProvider surfaceProvider;

    Preview() {
    }

    /**
     * The provider that would be asked for a surface to draw frames on.
     */
    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    /**
     * Gives the surface preview frames go to (PreviewView's). The stand-in camera never asks for
     * one.
     */
    public interface SurfaceProvider {
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
