/*
 * Fetches a file with GET and hands the response stream to ApplicationManager.storeFile with the
 * configured storage directory. It returns the String that storeFile gives back.
 */
package ca.obnelio.maf.net.ws;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.FileStorageDirectory;
import ca.obnelio.maf.net.io.MonitoredInputStream;
import ca.obnelio.maf.net.io.MonitoredOutputStream;
import ca.obnelio.maf.sync.MediaOperation;

import java.io.IOException;

public class GetFileInputStream extends RestWebService<String> implements MediaOperation {
    /**
     * Read only when the response arrives, so calling setFileStorageDirectory before the request
     * changes where the file goes.
     */
    private FileStorageDirectory fileStorageDirectory;

    public GetFileInputStream(String url, FileStorageDirectory fileStorageDirectory){
        super(url, "GET");

        // The adapter gets zero retries and the URL held by the base class.
        getServiceAdapter().setRetryLimit(0);
        getServiceAdapter().setRequestURI(getUrl());
        setDebug(true);

        this.fileStorageDirectory = fileStorageDirectory;
    }

    @Override
    protected void sendRequestData(MonitoredOutputStream os) throws IOException {
        os.write("".getBytes());
    }

    @Override
    protected String processResponseStream(MonitoredInputStream is) throws IOException {
        // Unlike the string and byte-array requests here, this override returns the value without
        // calling setResult.
        return ApplicationManager.storeFile(fileStorageDirectory, is);
    }

    @Override
    protected void setHeaderAttributes() {

    }

    public void setFileStorageDirectory(FileStorageDirectory fileStorageDirectory) {
        this.fileStorageDirectory = fileStorageDirectory;
    }

    public FileStorageDirectory getFileStorageDirectory() {
        return fileStorageDirectory;
    }
}
