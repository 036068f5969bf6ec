/*
 * Uploads a JSON part and a file part as one multipart/form-data POST and returns the response as
 * a string. The constructor sets Content-Type with the boundary, plus a Content-Length that
 * bodyLength computes in advance. For that reason bodyLength and sendRequestData must produce the
 * same bytes, and any text changed in one must be changed in the other.
 */
package ca.obnelio.maf.net.ws;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.net.io.MonitoredInputStream;
import ca.obnelio.maf.net.io.MonitoredOutputStream;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class PostMultiPartFormData extends RestWebService {
    private String json;
    private File file;
    /**
     * Separates the two parts, and with two trailing dashes it closes the body.
     */
    private String boundaryString = "-------------------------acebdf13572468";

    public PostMultiPartFormData(String url, String json, File file) {
        super(url, "POST");
        this.json = json;

        this.file = file;

        getServiceAdapter().addRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundaryString);
        // The file's size is read here, so the file must not change length between construction
        // and sending.
        getServiceAdapter().addRequestProperty("Content-Length", String.valueOf(bodyLength()));
    }

    private long bodyLength() {
        String text = "\n\n--" + boundaryString + "\n" +
                "Content-Disposition: form-data; name=\"annotation-json\"" +
                "\n\n" +
                json +
                "\n--" + boundaryString + "\n" +
                "Content-Disposition: form-data;" +
                "name=\"annotation-content-file\";" +
                "filename=\"" + file.getName() + "\"\n" +
                "Content-Type: " + ApplicationManager.getContentType(file) +
                "\n\n" +
                "\n--" + boundaryString + "--\n";
        // Both this method and the writer in sendRequestData use the platform default charset,
        // which keeps the counted length and the sent bytes in step. For example, a 1000-byte file
        // and 300 bytes of text give 1300.
        return text.getBytes().length + file.length();
    }

    @Override
    protected void sendRequestData(MonitoredOutputStream os) throws IOException {
        BufferedWriter httpRequestBodyWriter = new BufferedWriter(new OutputStreamWriter(os));
        httpRequestBodyWriter.write("\n\n--" + boundaryString + "\n");
        httpRequestBodyWriter.write("Content-Disposition: form-data; name=\"annotation-json\"");
        httpRequestBodyWriter.write("\n\n");
        httpRequestBodyWriter.write(json);
        httpRequestBodyWriter.write("\n--" + boundaryString + "\n");
        httpRequestBodyWriter.write("Content-Disposition: form-data;" +
                "name=\"annotation-content-file\";" +
                "filename=\"" + file.getName() + "\"\n" +
                "Content-Type: " + ApplicationManager.getContentType(file) +
                "\n\n");
        // Flushing pushes the buffered headers out before the raw file bytes go straight to os.
        // Without it, the file data would go out ahead of its headers.
        httpRequestBodyWriter.flush();

        FileInputStream inputStreamToLogFile = new FileInputStream(file);

        int bytesRead;
        byte[] dataBuffer = new byte[1024];

        try {
            while ((bytesRead = inputStreamToLogFile.read(dataBuffer)) != -1) {
                os.write(dataBuffer, 0, bytesRead);
            }
        } finally {
            inputStreamToLogFile.close();
        }

        os.flush();

        // The closing boundary goes through the writer again, after the file bytes.
        httpRequestBodyWriter.write("\n--" + boundaryString + "--\n");
        httpRequestBodyWriter.flush();

        os.close();
        httpRequestBodyWriter.close();
    }

    @Override
    protected Object processResponseStream(MonitoredInputStream is) throws IOException {
        setResult(processResponseStreamIntoString(is));
        return getResult();
    }

    @Override
    protected void setHeaderAttributes() {

    }

    public String getJson() {
        return json;
    }

    public File getFile() {
        return file;
    }
}
