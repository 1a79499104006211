/*
 * Builds the shared file exception message as "file -> other: reason" and leaves out each null
 * part.
 */
package fileutils

import java.io.File

internal fun exceptionMessage(file: File, other: File?, reason: String?): String = buildMessage(file, other, reason)

/**
 * For example, file a.txt with a null other and reason "denied" gives "a.txt: denied".
 */
private fun buildMessage(file: File, other: File?, reason: String?): String = buildString {
    append(file.toString())
    if (other != null) {
        append(" -> ")
        append(other)
    }
    if (reason != null) {
        append(": ")
        append(reason)
    }
}
