/*
 * Shared static map whose keys are held weakly, so an entry drops out once its key is garbage
 * collected.
 */
package ads.model;

import java.util.WeakHashMap;

@Deprecated
public final class WeakRegistry {

    public static final WeakHashMap entries = new WeakHashMap();
}
