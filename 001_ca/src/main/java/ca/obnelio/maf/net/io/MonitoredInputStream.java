package ca.obnelio.maf.net.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps a response stream and counts the bytes read from it, so a monitor thread can report the
 * progress of a download while it is being read.
 */
public class MonitoredInputStream extends FilterInputStream {
  // Written by the reading thread, read by the monitor thread.
  private volatile long numberOfReadBytes;

  public MonitoredInputStream(InputStream in) {
    super(in);
  }

  @Override
  public int read() throws IOException {
    int b = super.read();
    if (b != -1) {
      numberOfReadBytes++;
    }
    return b;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    int n = super.read(b, off, len);
    if (n > 0) {
      numberOfReadBytes += n;
    }
    return n;
  }

  /**
   * @return the number of bytes read so far
   */
  public long getNumberOfReadBytes() {
    return numberOfReadBytes;
  }
}
