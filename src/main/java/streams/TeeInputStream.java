/*
 * Reads go to the wrapped input, and exactly the bytes returned are written to the output, so the
 * output holds the prefix consumed so far. read(byte[]) routes through the ranged read. close
 * shuts input and then output, and if input.close throws, output stays open.
 */
package streams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// An input stream that writes every byte it reads to a second, output stream

public class TeeInputStream extends InputStream {

  private final InputStream input;
  private final OutputStream output;

  public TeeInputStream(InputStream input, OutputStream output) {
    this.input = input;
    this.output = output;
  }

  @Override
  public int available() throws IOException {
    return input.available();
  }

  @Override
  public void close() throws IOException {
    input.close();
    output.close();
  }

  @Override
  public int read() throws IOException {
    int b = input.read();

    if (b >= 0) {
      output.write(b);
    }

    return b;
  }

  @Override
  public int read(byte[] buffer) throws IOException {
    return read(buffer, 0, buffer.length);
  }

  @Override
  public int read(byte[] buffer, final int off, final int len)
      throws IOException {
    int nRead = input.read(buffer, off, len);

    // A result of 0 or -1 writes nothing, so reaching the end of the stream adds no bytes to the
    // output.
    if (nRead > 0) {
      output.write(buffer, off, nRead);
    }

    return nRead;
  }
}
