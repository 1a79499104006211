/*
 * The base file exception, whose IOException message is built from the file, the other file and
 * the reason.
 */
package fileutils

import java.io.File
import java.io.IOException

public open class FileSystemException(
    private val file: File,
    private val other: File?,
    private val reason: String?
) : IOException(exceptionMessage(file, other, reason))
