/*
 * Posts a document's JSON description and its file content to a REST endpoint as one
 * multipart/form-data request with two parts. The constructor works out the body length up front
 * for the Content-Length header. sendRequestData then streams the body, and processResponseStream
 * keeps the reply as a string result. Both multipartLength and sendRequestData build the same text
 * around the boundary, so they must stay byte-for-byte in step.
 */
package ca.obnelio.pm.field.documents;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.net.io.MonitoredInputStream;
import ca.obnelio.maf.net.io.MonitoredOutputStream;
import ca.obnelio.maf.net.ws.RestWebService;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class DocumentMultiPartUpload extends RestWebService {
    private String json;
    private File file;
    /**
     * Separator between parts: each part opens with "--" plus this string, and the body ends with
     * "--" plus it plus "--".
     */
    private String boundaryString = "-------------------------acebdf13572468";
    
    public DocumentMultiPartUpload(String url, String json, File file) {
        super(url, "POST");
        this.json = json;
        this.file = file;
        getServiceAdapter().addRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundaryString);
        // The length is fixed here, before the file is streamed, so the file must keep its size
        // between construction and sending.
        getServiceAdapter().addRequestProperty("Content-Length", String.valueOf(multipartLength()));        
    }

    /**
     * Byte length of the whole multipart body written by sendRequestData.
     */
    private long multipartLength() {
        // Rebuilds exactly the text written before the file. getBytes uses the platform default
        // charset, as does the OutputStreamWriter in sendRequestData, so the counts agree. The
        // total is head bytes plus file.length() plus tail bytes.
        String head = "\n\n--" + boundaryString + "\n"
            + "Content-Disposition: form-data; name=\"document-json\""
            + "\n\n" + json + "\n--" + boundaryString + "\n"
            + "Content-Disposition: form-data;name=\"document-content-file\";filename=\"" + file.getName() + "\"\n"
            + "Content-Type: " + ApplicationManager.getContentType(file) + "\n\n";
        String tail = "\n--" + boundaryString + "--\n";
        return head.getBytes().length + file.length() + tail.getBytes().length;
    }

    protected void setHeaderAttributes() {
    }

    protected void sendRequestData(MonitoredOutputStream mos) throws IOException {

        try {
            BufferedWriter httpRequestBodyWriter =
                new BufferedWriter(new OutputStreamWriter(mos));
            
            // Opening boundary and the JSON part's header. The blank line after the header
            // separates it from the JSON value.
            httpRequestBodyWriter.write("\n\n--" + boundaryString + "\n");
            httpRequestBodyWriter.write("Content-Disposition: form-data; name=\"document-json\"");  
            httpRequestBodyWriter.write("\n\n");
            
            httpRequestBodyWriter.write(json);
            httpRequestBodyWriter.write("\n--" + boundaryString + "\n");
            httpRequestBodyWriter.write("Content-Disposition: form-data;name=\"document-content-file\";filename=\"" + file.getName() + "\"\n" +
                                        "Content-Type: " + ApplicationManager.getContentType(file)   + "\n\n"); 
            // Flushed before the raw file bytes go straight to mos; otherwise buffered header text
            // would land after the file content.
            httpRequestBodyWriter.flush();                                                                                                                                     
            FileInputStream inputStreamToLogFile = new FileInputStream(file);
            try {
            byte[] dataBuffer = new byte[1024];
            
            int bytesRead;
            // Copies the file in 1024-byte chunks, writing only bytesRead of each read so a short
            // final chunk adds no stray bytes.
            while((bytesRead = inputStreamToLogFile.read(dataBuffer)) != -1) {
                mos.write(dataBuffer, 0, bytesRead);
            }
            } finally {
                // Closed in finally so the file handle is released even when writing to the stream
                // fails.
                inputStreamToLogFile.close();
            }
            
            mos.flush();
            // Closing boundary, marked by its trailing "--". It goes through the writer after
            // mos.flush so it follows the file bytes.
            httpRequestBodyWriter.write("\n--" + boundaryString + "--\n");
            httpRequestBodyWriter.flush();
            mos.close();
            httpRequestBodyWriter.close();
            
        } catch(Exception e) {
            e.printStackTrace();
            // IOExceptions are rethrown as they are. Any other failure becomes an IOException
            // carrying its text, so callers see one exception type.
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            throw new IOException(e.toString());
        }
    }
      

    protected Object processResponseStream(MonitoredInputStream is) throws IOException {
        // Reads the whole reply into a string, stores it as the result and returns it.
        setResult(processResponseStreamIntoString(is));
        return getResult();
    }
    
    public String getJson() {
    return json;
    }

    public File getFile() {
        return file;
    }
}
