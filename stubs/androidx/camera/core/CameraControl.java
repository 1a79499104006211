// Stand-in for CameraX (androidx.camera:camera-core), which is not served by the registry: the
// device's camera is not present. Only the members the app's camera code reaches are declared.
package androidx.camera.core;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Controls of a bound camera.
 */
public interface CameraControl {
    /**
     * Starts focus and metering on the action's points; the future completes with the outcome.
     */
    ListenableFuture<FocusMeteringResult> startFocusAndMetering(FocusMeteringAction action);
}
