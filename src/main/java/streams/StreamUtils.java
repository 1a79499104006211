/*
 * These static helpers move bytes out of an InputStream. copy pumps everything into an
 * OutputStream through one buffer, and readAllBytes gathers a whole stream into an array through
 * copy. readFully fills a slice of the caller's array until it is full or the stream ends, so a
 * result below len means the stream ended first.
 */
package streams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {

  // Default buffer size of 4KB used when copying
  private static int DEFAULT_BUFFER_SIZE = 0x1000;

  // *** INPUT TO OUTPUT STREAM HANDLING ***
  public static void copy(InputStream in, OutputStream out)
      throws IOException {
    copy(in, out, DEFAULT_BUFFER_SIZE);
  }

  public static void copy(InputStream in, OutputStream out, int bufferSize)
      throws IOException {
    byte[] buffer = new byte[bufferSize];
    int nRead;

    // A read of 0 bytes loops again, and only -1 ends the copy; neither stream is closed here.
    while ((nRead = in.read(buffer, 0, bufferSize)) >= 0) {
      out.write(buffer, 0, nRead);
    }
  }

  // *** INPUT TO ARRAY HANDLING ***
  public static byte[] readAllBytes(InputStream is) throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    copy(is, baos);

    return baos.toByteArray();
  }

  public static int readFully(
      InputStream in, byte[] buffer, int offset, int len)
      throws IOException {
    int totalBytesRead = 0;

    while (totalBytesRead < len) {
      int bytesRead = in.read(buffer, offset + totalBytesRead,
          len - totalBytesRead);
      if (bytesRead < 0) {
        break;
      }
      totalBytesRead += bytesRead;
    }

    return totalBytesRead;
  }
}
