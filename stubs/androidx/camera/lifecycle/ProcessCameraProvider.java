// Stand-in for CameraX (androidx.camera:camera-lifecycle), which is not served by the registry:
// the device's camera is not present. Only the members the app's camera code reaches are declared.
// There is no sensor: the provider is ready at once, binding always succeeds, and the camera
// reports a flash unit.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.FocusMeteringResult;
import androidx.camera.core.UseCase;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Binds camera use cases to a lifecycle owner; one per process.
 */
public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private final Set<UseCase> boundUseCases = new LinkedHashSet<>();
    private final Camera camera = new StandInCamera();

    private ProcessCameraProvider() {
    }

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return Futures.immediateFuture(INSTANCE);
    }

    /**
     * Binds the use cases to the camera the selector picks; the stand-in has one camera for every
     * selector.
     */
    public Camera bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector,
            UseCase... useCases) {
        // Unlike CameraX, this stub neither checks for the main thread nor ties the use cases to
        // the lifecycle owner; owner and selector are ignored.
        boundUseCases.addAll(Arrays.asList(useCases));
        return camera;
    }

    public void unbind(UseCase... useCases) {
        boundUseCases.removeAll(Arrays.asList(useCases));
    }

    /**
     * A camera with no sensor: it has a flash unit, and focusing ends at once without success.
     */
    private static final class StandInCamera implements Camera {
        private final CameraControl control = new CameraControl() {
            @Override
            public ListenableFuture<FocusMeteringResult> startFocusAndMetering(FocusMeteringAction action) {
                return Futures.immediateFuture(FocusMeteringResult.create(false));
            }
        };

        private final CameraInfo info = new CameraInfo() {
            @Override
            public boolean hasFlashUnit() {
                return true;
            }
        };

        @Override
        public CameraControl getCameraControl() {
            return control;
        }

        @Override
        public CameraInfo getCameraInfo() {
            return info;
        }
    }
}
