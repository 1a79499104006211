/*
 * The same exception shape, except that the other file and the reason default to null.
 */
package fileutils

import java.io.File

public class FileExceptionWithDefaults(
    file: File,
    other: File? = null,
    reason: String? = null
) : FileSystemException(file, other, reason)
