/*
 * Copies a stream in bufferSize chunks until end of stream and returns the total bytes copied. It
 * closes neither stream.
 */
package fileutils

import java.io.InputStream
import java.io.OutputStream

public fun InputStream.copyTo(out: OutputStream, bufferSize: Int): Long {
    var bytesCopied: Long = 0
    val buffer = ByteArray(bufferSize)
    var bytes = read(buffer)
    while (bytes >= 0) {
        out.write(buffer, 0, bytes)
        bytesCopied += bytes
        bytes = read(buffer)
    }
    return bytesCopied
}
