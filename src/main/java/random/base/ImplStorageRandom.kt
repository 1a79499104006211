package random.base

import java.util.Random

/**
 * Serves the [Random] kept in [implStorage].
 */
class ImplStorageRandom : RandomProvider() {

    private val implStorage = ImplStorage()
    /**
     * Throws ClassCastException if the stored value is not a Random.
     */
    override fun getRandom(): Random = implStorage.get() as Random
}
