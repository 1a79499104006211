/*
 * Static entry points that forward wrapping, error reporting, lookup, attach and release calls to
 * an optional HooksDelegate held in a volatile field. When no delegate is installed, each method
 * falls back to a neutral result: the runnable unchanged, false, null, or no action.
 */
package hooks;

public final class HooksFacade {

    private static volatile HooksDelegate delegate;

    public static Runnable wrapRunnable(Runnable runnable, String name) {
        // The volatile field is read once into a local, so the null check and the call use the
        // same delegate even if the field changes between them.
        HooksDelegate current = delegate;
        if (current == null || runnable == null) {
            return runnable;
        }
        // A null name is passed on as an empty string, so the delegate never receives null for it.
        return current.wrapRunnable(runnable, name == null ? "" : name);
    }

    public static boolean isEnabled() {
        HooksDelegate current = delegate;
        if (current == null) {
            return false;
        }
        return current.isEnabled();
    }

    public static void reportError(Object owner, Throwable throwable) {
        HooksDelegate current = delegate;
        // Calls with a null owner are dropped here, while a null throwable is still passed on.
        if (current == null || owner == null) {
            return;
        }
        current.reportError(owner, throwable);
    }

    public static Object lookup(String key) {
        HooksDelegate current = delegate;
        if (current == null || key == null) {
            return null;
        }
        return current.lookup(key);
    }

    public static Object attach(Object token, String origin) {
        HooksDelegate current = delegate;
        // Null tokens are ignored, but origin is passed through even when it is null.
        if (current == null || token == null) {
            return null;
        }
        return current.attach(token, origin);
    }

    public static void release(Object token) {
        HooksDelegate current = delegate;
        if (current == null || token == null) {
            return;
        }
        current.release(token);
    }

    public interface HooksDelegate {
        Runnable wrapRunnable(Runnable runnable, String name);

        boolean isEnabled();

        void reportError(Object owner, Throwable throwable);

        Object lookup(String key);

        Object attach(Object token, String origin);

        void release(Object token);
    }
}
