package ca.obnelio.field.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers shared by the web services and their response processors.
 */
public class StreamOperations {

  /**
   * Reads the input stream to its end into a byte array stream, and closes it.
   * @param is
   * @return
   * @throws IOException
   */
  public static ByteArrayOutputStream getByteArrayOutputStream(InputStream is) throws IOException {
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    try {
      byte[] data = new byte[8192];
      int bytesRead = 0;
      // Reads in 8192-byte chunks until the end of the stream.
      while ((bytesRead = is.read(data)) != -1) {
          buffer.write(data, 0, bytesRead);
      }
    } catch (IOException e) {
      // A "Premature EOF" is tolerated: whatever was read so far is returned as if complete. Any
      // other IOException propagates, and the stream is closed in either case.
      if ("Premature EOF".equals(e.getMessage())) {
          System.out.println("@@@ Premature EOF Caught");
          System.out.println("@@@ buffer:\n|start|" + buffer.toString() + "|end|");
      } else {
        throw e;
      }
    } finally {
        try {
            if(is != null) is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    buffer.flush();
    return buffer;
  }
}
