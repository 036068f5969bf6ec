/*
 * Streams a response body into a file on disk and returns that file's path. It either replaces the
 * file's contents or writes from a given byte offset to resume a partial download. The constructor
 * decides the mode: the three-argument form truncates, and the four-argument form keeps the bytes
 * already there. The File-Length and X-Cm-Documentcrc response headers are parsed and passed to
 * setTotalFileLength and setDocumentCRC.
 */
package ca.obnelio.maf.net.ws;

import ca.obnelio.maf.net.io.MonitoredInputStream;
import ca.obnelio.maf.net.io.MonitoredOutputStream;
import ca.obnelio.maf.sync.MediaOperation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.sql.Timestamp;

public class DownloadFile extends RestWebService<String> implements MediaOperation {
    /**
     * True only when the object is built by the three-argument constructor; the four-argument one
     * leaves it false.
     */
    private boolean shouldTruncate;
    private String path = "";
    /**
     * Offset in the target file where new bytes are written. For example, it is 4096 when the
     * first 4096 bytes are already on disk.
     */
    private long existingFileSize = 0;

    public DownloadFile(String url, String path, long existingFileSize, String requestMethod){
        super(url, requestMethod);
        getServiceAdapter().setRetryLimit(0);
        getServiceAdapter().setRequestURI(getUrl());
        setDebug(true);

        this.path = path;
        this.existingFileSize = existingFileSize;
    }

    public DownloadFile(String url, String path, String requestMethod){
        this(url,path,0,requestMethod);
        shouldTruncate = true;
    }

    @Override
    protected void sendRequestData(MonitoredOutputStream os) throws IOException {
        os.write("".getBytes());
    }

    @Override
    protected String processResponseStream(MonitoredInputStream is) throws IOException {
        try {
            System.out.println("DEBUG DownloadFile processResponseStream");
            File temp = new File(this.path);
            temp.getParentFile().mkdirs();

            long start = System.currentTimeMillis();
            Timestamp timestamp = new Timestamp(start);
            System.out.println("DEBUG Start transfer: " + timestamp);
            ReadableByteChannel rbc = Channels.newChannel(is);
            // Opening in append mode and closing at once creates the file if it is missing.
            // FileChannel.open with only WRITE needs this, because that option does not create
            // files.
            FileOutputStream fos = new FileOutputStream(path, true);
            fos.close();
            if(shouldTruncate){
                FileChannel.open(Paths.get(path), StandardOpenOption.WRITE).truncate(0).close();
                fos = new FileOutputStream(this.path, false);
            }
            else{
                fos = new FileOutputStream(this.path, true);
            }

            try {
                // Writes at position existingFileSize. A position past the file's current size
                // makes transferFrom copy nothing.
                fos.getChannel().transferFrom(rbc, existingFileSize, Long.MAX_VALUE);
            } finally {
                fos.close();
            }
            long end = System.currentTimeMillis();
            timestamp = new Timestamp(end);
            System.out.println("DEBUG Completed writing to file: " + timestamp + "   " + (end-start));

        }catch(Exception e){
            // Failures are printed and passed on to the caller.
            e.printStackTrace();
            throw (e instanceof IOException) ? (IOException) e : new IOException(e);
        }
        return path;
    }

    @Override
    protected void setHeaderAttributes() {
        // A missing header gives null. A non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        Long totalFileLength = getResponseHeader("File-Length") != null ? Long.parseLong(getResponseHeader("File-Length")) : null;
        setTotalFileLength(totalFileLength);

        Long documentCRC = getResponseHeader("X-Cm-Documentcrc") != null ? Long.parseLong(getResponseHeader("X-Cm-Documentcrc")) : null;
        setDocumentCRC(documentCRC);
    }
}
