// Stand-in for CameraX (androidx.camera:camera-core), which is not served by the registry: the
// device's camera is not present. Only the members the app's camera code reaches are declared.
package androidx.camera.core;

import java.util.concurrent.TimeUnit;

/**
 * A focus (AF), exposure (AE) and white balance (AWB) request on a metering point.
 */
public final class FocusMeteringAction {
    public static final int FLAG_AF = 1;
    public static final int FLAG_AE = 1 << 1;
    public static final int FLAG_AWB = 1 << 2;

    private final MeteringPoint point;
    private final int meteringMode;
    private final long autoCancelDurationMillis;

    FocusMeteringAction(MeteringPoint point, int meteringMode, long autoCancelDurationMillis) {
        this.point = point;
        this.meteringMode = meteringMode;
        this.autoCancelDurationMillis = autoCancelDurationMillis;
    }

    public static class Builder {
        private final MeteringPoint point;
        private final int meteringMode;
        private long autoCancelDurationMillis = 5000;

        /**
         * meteringMode is a combination of FLAG_AF, FLAG_AE and FLAG_AWB.
         */
        public Builder(MeteringPoint point, int meteringMode) {
            // No check on meteringMode here, unlike CameraX, which rejects a mode outside FLAG_AF
            // to FLAG_AF | FLAG_AE | FLAG_AWB.
            this.point = point;
            this.meteringMode = meteringMode;
        }

        public Builder setAutoCancelDuration(long duration, TimeUnit timeUnit) {
            autoCancelDurationMillis = timeUnit.toMillis(duration);
            return this;
        }

        public FocusMeteringAction build() {
            return new FocusMeteringAction(point, meteringMode, autoCancelDurationMillis);
        }
    }
}
