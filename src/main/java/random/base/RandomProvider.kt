package random.base

import java.util.Random

/**
 * A [RandomBase] that draws its numbers from the [Random] returned by [getRandom].
 */
abstract class RandomProvider : RandomBase() {

    abstract fun getRandom(): Random

    /**
     * getRandom() is asked again on every call, so a per-thread source keeps serving the calling
     * thread.
     */
    override fun nextInt(): Int = getRandom().nextInt()
}
