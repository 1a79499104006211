// Stand-in for CameraX (androidx.camera:camera-core), which is not served by the registry: the
// device's camera is not present. Only the members the app's camera code reaches are declared.
package androidx.camera.core.impl.utils.futures;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Futures that are already complete, as the stand-in camera answers at once.
 */
public final class Futures {
    private Futures() {
    }

    /**
     * A future already holding the value; listeners run on their executor as soon as they are added.
     */
    public static <V> ListenableFuture<V> immediateFuture(V value) {
        return new ImmediateFuture<>(value);
    }

    private static final class ImmediateFuture<V> implements ListenableFuture<V> {
        private final V value;

        ImmediateFuture(V value) {
            this.value = value;
        }

        @Override
        public void addListener(Runnable listener, Executor executor) {
            executor.execute(listener);
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return true;
        }

        @Override
        public V get() {
            return value;
        }

        @Override
        public V get(long timeout, TimeUnit unit) {
            return value;
        }
    }
}
