package random.threadlocal

import random.base.RandomProvider
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

/**
 * [RandomProvider] backed by the calling thread's [ThreadLocalRandom].
 */
class ThreadLocalRandomImpl : RandomProvider() {
    /**
     * Looked up per call, so the Random is never shared across threads.
     */
    override fun getRandom(): Random = ThreadLocalRandom.current()
}
