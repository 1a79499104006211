// Stand-in for CameraX (androidx.camera:camera-core), which is not served by the registry: the
// device's camera is not present. Only the members the app's camera code reaches are declared.
package androidx.camera.core;

/**
 * A point for focus and metering, held in normalized coordinates (0..1 across the surface).
 */
public class MeteringPoint {
    private final float normalizedX;
    private final float normalizedY;

    MeteringPoint(float normalizedX, float normalizedY) {
        this.normalizedX = normalizedX;
        this.normalizedY = normalizedY;
    }
}
