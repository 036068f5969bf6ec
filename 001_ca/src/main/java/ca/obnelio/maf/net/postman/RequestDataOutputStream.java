package ca.obnelio.maf.net.postman;

import ca.obnelio.maf.net.io.MonitoredOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Base64;

/**
 * Catches a request body for a Postman collection instead of sending it. Without a destination
 * file (out is null) the bytes are kept in memory and read back with getRequestData; after
 * setDestFile they go to that file until flushAndClose.
 */
public class RequestDataOutputStream extends MonitoredOutputStream {
    private ByteArrayOutputStream requestData = new ByteArrayOutputStream();

    public RequestDataOutputStream(OutputStream out) {
        super(out);
    }

    /**
     * Sends the following writes to the given file (created, with its folder, or overwritten).
     */
    public void setDestFile(String fileName) throws IOException {
        new File(fileName).getParentFile().mkdirs();
        out = new FileOutputStream(fileName);
    }

    public void writeToOut(byte[] data) throws IOException {
        write(data, 0, data.length);
    }

    /**
     * Copies the file's bytes, Base64-encoded when base64 is true.
     */
    public void writeFile(File file, boolean base64) throws IOException {
        byte[] data = Files.readAllBytes(file.toPath());
        writeToOut(base64 ? Base64.getEncoder().encode(data) : data);
    }

    /**
     * Closes the destination file; later writes go to memory again.
     */
    public void flushAndClose() throws IOException {
        out.flush();
        out.close();
        out = null;
    }

    /**
     * @return the bytes written while no destination file was set
     */
    public String getRequestData() {
        return requestData.toString();
    }

    private OutputStream target() {
        return out != null ? out : requestData;
    }

    @Override
    public void write(int b) throws IOException {
        target().write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        target().write(b, off, len);
    }

    @Override
    public void flush() throws IOException {
        target().flush();
    }

    @Override
    public void close() throws IOException {
        flush();
    }
}
