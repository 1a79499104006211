package random.base

import java.util.Random

/**
 * Keeps one [Random] per thread, created on the thread's first use.
 */
internal class ImplStorage : ThreadLocal<Random>() {
    /**
     * Each thread's first get() builds its own instance, which is never shared with another
     * thread.
     */
    override fun initialValue(): Random = Random()
}
