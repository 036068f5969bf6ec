/*
 * Downloads a response body as a byte array and reports the server-given file name, taken from the
 * Content-Disposition header, through a caller-supplied StringBuffer.
 */
package ca.obnelio.maf.net.ws;

import ca.obnelio.maf.net.io.MonitoredInputStream;
import ca.obnelio.maf.net.io.MonitoredOutputStream;
import ca.obnelio.maf.sync.MediaOperation;

import java.io.IOException;
import java.util.Locale;

public class GetFileBytesArray extends RestWebService<byte[]> implements MediaOperation {
    /**
     * The caller reads the file name from this buffer after the call. The name is prepended, so
     * any earlier contents stay after it.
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

        // If neither header spelling is present, the bytes already read are dropped and the result
        // is null.
        if (value == null)
            setResult((null));
        else {
            // Takes the filename parameter, quoted or not, up to its closing quote or the next
            // parameter. For example, attachment; filename="a.pdf" gives a.pdf.
            int index = value.toLowerCase(Locale.ROOT).indexOf("filename=");
            // No filename= parameter gives an empty name. An unquoted name stops at the next
            // semicolon, so filename=a.pdf; size=10 gives a.pdf.
            String name = index < 0 ? "" : value.substring(index + 9).trim();
            if (name.startsWith("\"")) {
                int end = name.indexOf('"', 1);
                // A quote with no closing quote keeps the rest of the value.
                name = name.substring(1, end < 0 ? name.length() : end);
            } else if (name.indexOf(';') >= 0) {
                name = name.substring(0, name.indexOf(';')).trim();
            }
            fileNameHeader.insert(0, name);

        }

        return getResult();
    }


    @Override
    protected void setHeaderAttributes() {

    }

}
