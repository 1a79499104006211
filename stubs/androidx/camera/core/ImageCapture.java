// Stand-in for CameraX (androidx.camera:camera-core), which is not served by the registry: the
// device's camera is not present. Only the members the app's camera code reaches are declared.
//
// There is no sensor. takePicture copies the picture a run supplies into the requested file: set
// the system property "camera.stub.picture" to the path of an image file (a JPEG, as a camera
// writes). Without that property, or when the copy fails, the callback's onError is called.
package androidx.camera.core;

import android.net.Uri;
import android.util.Size;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Executor;

/**
 * The still capture use case.
 */
public final class ImageCapture extends UseCase {
    /** System property naming the image file that a capture delivers. */
    private static final String PICTURE_PROPERTY = "camera.stub.picture";

    public static final int FLASH_MODE_AUTO = 0;
    public static final int FLASH_MODE_ON = 1;
    public static final int FLASH_MODE_OFF = 2;

    public static final int CAPTURE_MODE_MAXIMIZE_QUALITY = 0;
    public static final int CAPTURE_MODE_MINIMIZE_LATENCY = 1;
    public static final int CAPTURE_MODE_ZERO_SHUTTER_LAG = 2;

    public static final int ERROR_FILE_IO = 1;
    public static final int ERROR_CAPTURE_FAILED = 2;

    // Kept as configured; with no sensor the stand-in has nothing to apply them to.
    private final Size targetResolution;
    private final int targetRotation;
    private final int captureMode;
    private final int jpegQuality;
    private int flashMode;

    ImageCapture(Builder builder) {
        targetResolution = builder.targetResolution;
        targetRotation = builder.targetRotation;
        captureMode = builder.captureMode;
        jpegQuality = builder.jpegQuality;
        flashMode = builder.flashMode;
    }

    public void setFlashMode(int flashMode) {
        this.flashMode = flashMode;
    }

    /**
     * Writes the picture named by the system property "camera.stub.picture" into the options'
     * file, then calls onImageSaved, or onError when no picture is supplied or it cannot be
     * copied. The work and the callback run on the given executor.
     */
    public void takePicture(OutputFileOptions outputFileOptions, Executor executor,
            OnImageSavedCallback imageSavedCallback) {
        // Copy and callback both run on the given executor, so a direct executor makes the capture
        // synchronous; CameraX uses it only for the callback.
        executor.execute(() -> {
            String picture = System.getProperty(PICTURE_PROPERTY);
            if (picture == null || picture.isEmpty()) {
                imageSavedCallback.onError(new ImageCaptureException(ERROR_CAPTURE_FAILED,
                        "No camera: no picture supplied through the system property "
                                + PICTURE_PROPERTY, null));
                return;
            }
            File target = outputFileOptions.file;
            try {
                Files.copy(Paths.get(picture), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException | InvalidPathException e) {
                imageSavedCallback.onError(new ImageCaptureException(ERROR_FILE_IO,
                        "Cannot write " + picture + " to " + target, e));
                return;
            }
            imageSavedCallback.onImageSaved(new OutputFileResults(Uri.fromFile(target)));
        });
    }

    public static final class Builder {
        private Size targetResolution;
        private int targetRotation;
        private int captureMode = CAPTURE_MODE_MINIMIZE_LATENCY;
        private int jpegQuality = 95;
        private int flashMode = FLASH_MODE_OFF;

        public Builder setTargetResolution(Size resolution) {
            targetResolution = resolution;
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            targetRotation = rotation;
            return this;
        }

        public Builder setFlashMode(int flashMode) {
            this.flashMode = flashMode;
            return this;
        }

        public Builder setCaptureMode(int captureMode) {
            this.captureMode = captureMode;
            return this;
        }

        public Builder setJpegQuality(int jpegQuality) {
            // Any value is kept, unlike CameraX, which rejects a quality outside 1 to 100.
            this.jpegQuality = jpegQuality;
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture(this);
        }
    }

    /**
     * Where a capture is written.
     */
    public static final class OutputFileOptions {
        private final File file;

        OutputFileOptions(File file) {
            this.file = file;
        }

        public static final class Builder {
            private final File file;

            public Builder(File file) {
                this.file = file;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file);
            }
        }
    }

    /**
     * The result of a saved capture.
     */
    public static class OutputFileResults {
        private final Uri savedUri;

        public OutputFileResults(Uri savedUri) {
            this.savedUri = savedUri;
        }

        public Uri getSavedUri() {
            return savedUri;
        }
    }

    /**
     * Told when a capture has been written to its file, or has failed.
     */
    public interface OnImageSavedCallback {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }
}
