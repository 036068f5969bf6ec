package ca.obnelio.maf.net.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The stream a RestWebService writes its request body to. It passes everything through to the
 * wrapped stream.
 */
public class MonitoredOutputStream extends FilterOutputStream {
  public MonitoredOutputStream(OutputStream out) {
    super(out);
  }

  /**
   * Writes the whole block at once (FilterOutputStream would write it byte by byte).
   */
  @Override
  public void write(byte[] b, int off, int len) throws IOException {
    out.write(b, off, len);
  }
}
