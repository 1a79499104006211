// Stand-in for CameraX (androidx.camera:camera-core), which is not served by the registry: the
// device's camera is not present. Only the members the app's camera code reaches are declared.
package androidx.camera.core;

/**
 * Outcome of CameraControl.startFocusAndMetering.
 */
public final class FocusMeteringResult {
    private final boolean focusSuccessful;

    private FocusMeteringResult(boolean focusSuccessful) {
        this.focusSuccessful = focusSuccessful;
    }

    public static FocusMeteringResult create(boolean isFocusSuccessful) {
        return new FocusMeteringResult(isFocusSuccessful);
    }

    public boolean isFocusSuccessful() {
        return focusSuccessful;
    }
}
