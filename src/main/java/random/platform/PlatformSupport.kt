package random.platform

import random.base.RandomBase
import random.threadlocal.ThreadLocalRandomImpl

/**
 * What the platform offers the random generators.
 */
class PlatformSupport {
    /**
     * The default generator draws from the calling thread's ThreadLocalRandom.
     */
    fun defaultRandom(): RandomBase = ThreadLocalRandomImpl()
}

/**
 * One shared instance. Each defaultRandom() call still makes a new generator.
 */
val platformSupport: PlatformSupport = PlatformSupport()
