// Stand-in for CameraX (androidx.camera:camera-core), which is not served by the registry: the
// device's camera is not present. Only the members the app's camera code reaches are declared.
package androidx.camera.core;

/**
 * Chooses a camera by the direction its lens faces.
 */
public final class CameraSelector {
    public static final int LENS_FACING_FRONT = 0;
    public static final int LENS_FACING_BACK = 1;

    private final Integer lensFacing;

    CameraSelector(Integer lensFacing) {
        this.lensFacing = lensFacing;
    }

    public static final class Builder {
        private Integer lensFacing;

        public Builder requireLensFacing(int lensFacing) {
            this.lensFacing = lensFacing;
            return this;
        }

        public CameraSelector build() {
            return new CameraSelector(lensFacing);
        }
    }
}
