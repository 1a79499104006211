package app.image

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal object ThreadHelper {
    fun execute(runnable: Runnable) {
        // Run the runnable in a background coroutine
        CoroutineScope(Dispatchers.Default).launch { runnable.run() }
    }
}
