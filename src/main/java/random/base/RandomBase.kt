package random.base

import random.platform.platformSupport
import java.io.Serializable

/**
 * Base of the random number generators. [Default] forwards to the platform's default instance.
 */
@SinceKotlin("1.3")
abstract class RandomBase {

    abstract fun nextInt(): Int

    companion object Default : RandomBase(), Serializable {
        /**
         * Resolved once, when Default is first initialized; every later call shares this instance.
         */
        private val defaultRandom: RandomBase = platformSupport.defaultRandom()

        override fun nextInt(): Int = defaultRandom.nextInt()
    }
}
