package ca.obnelio.maf.net.ws;

import ca.obnelio.maf.net.io.MonitoredInputStream;
import ca.obnelio.maf.net.io.MonitoredOutputStream;
import ca.obnelio.maf.sync.MediaOperation;

import java.io.IOException;

public class GetFileBytesArray extends RestWebService<byte[]> implements MediaOperation {
    /**
     * Caller-owned buffer. The file name from Content-Disposition is inserted at its start, so the
     * caller reads the name from it after the call.
     */
    private StringBuffer fileNameHeader;

    public GetFileBytesArray(String url, StringBuffer fileNameHeader) {
        super(url, "GET");
        this.fileNameHeader = fileNameHeader;

        getServiceAdapter().setRequestMethod("GET");
        getServiceAdapter().setRetryLimit(0);
        getServiceAdapter().setRequestURI(getUrl());
        setDebug(true);
    }

    @Override
    protected void sendRequestData(MonitoredOutputStream os) throws IOException {
        os.write("".getBytes());
    }

    @Override
    protected byte[] processResponseStream(MonitoredInputStream is) throws IOException {
        setResult(processResponseStreamIntoByteArray(is));

        String value = getServiceAdapter().getResponseHeader("Content-Disposition");           // get the file name from the header

        if (value == null) // try the lower case header name
            value = getServiceAdapter().getResponseHeader("content-disposition");

        // Without the header, the bytes already read are dropped and null is returned.
        if (value == null)
            setResult((null));
        else {
            // Keeps the text after the first quote and drops the last character. For example,
            // attachment; filename="a.pdf" gives a.pdf.
            int index = value.indexOf("\"");
            fileNameHeader.insert(0, value.substring(index + 1, value.length() - 1));

        }

        return getResult();
    }


    @Override
    protected void setHeaderAttributes() {

    }

}
