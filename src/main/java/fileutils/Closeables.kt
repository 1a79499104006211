/*
 * Closes a nullable resource and attaches any failure during close to the original exception
 * instead of replacing it.
 */
package fileutils

import java.io.Closeable

@PublishedApi
@SinceKotlin("1.1")
internal fun Closeable?.closeFinally(cause: Throwable?) = when {
    this == null -> {}
    cause == null -> close()
    else ->
        try {
            close()
        } catch (closeException: Throwable) {
            cause.addSuppressed(closeException)
        }
}
