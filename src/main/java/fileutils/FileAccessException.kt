/*
 * A file exception whose constructor needs all three arguments, with the last two nullable.
 */
package fileutils

import java.io.File

public class FileAccessException(
    file: File,
    other: File?,
    reason: String?
) : FileSystemException(file, other, reason)
