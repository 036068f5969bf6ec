package ca.obnelio.maf.net.ws;

import ca.obnelio.maf.net.io.MonitoredInputStream;
import ca.obnelio.maf.net.io.MonitoredOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import oracle.adfmf.misc.Base64;

/**
 * The web service we use to upload a file to the server  
 *
 */
public class SendFileRestWebService extends RestWebService<String> {
    

    private String body;
    private String path;
    private String fileName;
    private String contentType;
    private String directoryOraseq;
    private String fileContents;
    private String json;

    private static final String JSON_PART = "---------------------------acebdf13572468\r\nContent-Disposition: form-data; name=\"file\"; filename=\"json.txt\" \r\nContent-Type: text/plain\r\n\r\n";

    /**
     * pathDir is joined directly to directoryOraseq, so it needs its own trailing separator:
     * "/data/" + "42" + "/" + "a.jpg" gives "/data/42/a.jpg".
     */
    public SendFileRestWebService(String pathDir,String url,String fileName,String contentType, String directoryOraseq, String fileContents, String httpMethod){        
        super(url,httpMethod);
        getServiceAdapter().setRequestMethod(httpMethod);
        getServiceAdapter().setRetryLimit(0);
        getServiceAdapter().setRequestURI(getUrl());
        setDebug(true);
        this.path = pathDir;
        this.fileName = fileName;
        this.contentType = contentType;
        this.directoryOraseq = directoryOraseq;
        this.fileContents = fileContents;
        // Every delimiter line in the body must be two hyphens followed by this boundary value, so
        // change them all together.
        getServiceAdapter().addRequestProperty("Content-Type", "multipart/form-data; boundary=-------------------------acebdf13572468");
        // connect() takes the headers before the body is built, so Content-Length is worked out
        // here; sendRequestData sets it again from the built body.
        setContentLength();
    }
    
    public SendFileRestWebService(String pathDir,String url,String fileName,String contentType, String directoryOraseq, String fileContents, String httpMethod, String json){        
        this(pathDir, url, fileName, contentType, directoryOraseq, fileContents, httpMethod);            
        this.json = json;
        setContentLength();
    }

    /**
     * The length of the whole body: the JSON part, if any, and the file part with the file
     * Base64-encoded (every 3 bytes, padding included, give 4 characters), or fileContents as is.
     */
    private void setContentLength() {
        long size = path != null ? (new File(path+directoryOraseq+File.separator+fileName).length() + 2) / 3 * 4 :
                    fileContents == null ? 0 : fileContents.getBytes().length;
        String text = (json != null ? JSON_PART + json + "\r\n\r\n" : "") + getRequestBody("", contentType, fileName, 0);
        getServiceAdapter().addRequestProperty("Content-Length",String.valueOf(text.getBytes().length + size));
    }
    
    /**
     * We override this method to modify the payload that
     * is sent to the web service, here we insert the file contents in the
     * body of the request.
     * @param outputStream
     * @throws IOException
     */
    @Override
    protected void sendRequestData(MonitoredOutputStream outputStream) throws IOException {
        // The body is rebuilt on every call, so the file is read and encoded again each time.
        body = getHttpPostFileRequestBody(path,fileName,contentType,directoryOraseq,json);
        // Uses the platform default charset. The Base64 text is ASCII, but the JSON and file names
        // are not limited to ASCII.
        byte[] data = body.getBytes();
        getServiceAdapter().addRequestProperty("Content-Length",String.valueOf(data.length));
        outputStream.write(data);
    }

    /**
     * A utility method that reads the file, Base64-encodes it and wraps it
     * in the multipart request body
     * @param path
     * @param fileName
     * @param contentType
     * @param directoryOraseq
     * @return
     * @throws IOException
     */
    public String getHttpPostFileRequestBody(String path, String fileName, String contentType,
                                             String directoryOraseq) throws IOException{
        String bodyToSend = "";
        int length;
        // A null path means fileContents was passed in directly, and it is sent as is without
        // encoding.
        if (path != null) {
            byte[] byteFile = null;            
            System.out.println("---->" + path + directoryOraseq +File.separator + fileName);
            byteFile = extractBytes(path + directoryOraseq +File.separator + fileName);
            // Base64 turns every 3 bytes into 4 characters, so a 3000-byte file gives a length of
            // 4000.
            byteFile = Base64.encode(byteFile);
            // Overwrites the fileContents given to the constructor, so getFileContent returns the
            // encoded text after a send.
            fileContents = new String(byteFile);
            length = byteFile.length;
        }
        else {
            length = fileContents.getBytes().length;            
        }
            bodyToSend = getRequestBody(fileContents, contentType, fileName, length);        
            
        return bodyToSend;
    }
    
    /**
     * Ignores its path, fileName, contentType and directoryOraseq arguments and builds the file
     * part from the instance fields.
     */
    public String getHttpPostFileRequestBody(String path, String fileName, String contentType,
                                             String directoryOraseq, String json) throws IOException {
        StringBuffer buf = new StringBuffer();
        if (json != null) {            
            // The JSON travels in its own part, named file with filename json.txt, and comes
            // before the file part.
            buf.append(JSON_PART).append(json).append("\r\n\r\n");
        }
        
        String bodyToSend = getHttpPostFileRequestBody(this.path,this.fileName,this.contentType,this.directoryOraseq);
        return buf.toString() + bodyToSend;
    }

    /**
     *  Here we set the headers for posting a file to the web service
     *  and build the multipart body around the file contents
     * @param file        
     * @param contentType 
     * @param fileName    
     * @param fileSize    
     * @return String        
     */
    public String getRequestBody(String file, String contentType, String fileName, int fileSize){
        getServiceAdapter().addRequestProperty("Content-Type", "multipart/form-data; boundary=-------------------------acebdf13572468");        
        // fileSize is the length of the payload only, not of the whole multipart body.
        getServiceAdapter().addRequestProperty("Content-Length",String.valueOf(fileSize));
        String upperBoundry = "---------------------------acebdf13572468\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\" \r\nContent-Type: " + contentType + "\r\n\r\n";
        // The trailing "--" after the boundary marks the end of the multipart body.
        String lowerBoundry = "\r\n---------------------------acebdf13572468--\r\n";
        String reqString = upperBoundry + file + lowerBoundry;
        return reqString;
    }


    /**
     * Reads a file into a byte array
     * @param filePath
     * @return
     * @throws IOException
     */
    public byte[] extractBytes(String filePath) throws IOException {
        FileInputStream fileInputStream=null;
        File file = new File(filePath);
        // A missing file has length 0 and opening it then fails. The int cast limits files
        // to Integer.MAX_VALUE bytes.
        byte[] bFile = new byte[(int) file.length()];
        try {
            fileInputStream = new FileInputStream(file);
            fileInputStream.read(bFile);
        }
        catch(IOException e){
            e.printStackTrace();
            throw e;
        }
        finally {
            if (fileInputStream != null) {
                fileInputStream.close();
            }
        }          
        return bFile;
    }
        
    /**
     * Left empty because the headers are set on the service adapter in the constructor and in
     * getRequestBody.
     */
    @Override
    protected void setHeaderAttributes() {    
    }


    @Override
    protected String processResponseStream(MonitoredInputStream is) throws IOException {
        // The response text is also stored as the result, so getResult returns it after the call.
        setResult(processResponseStreamIntoString(is));
        return getResult();
    }


    public String getJson() {
        return json;
    }

  public File getFile(){
      return new File(path+directoryOraseq+File.separator+fileName);
  } 

  public String getFileContent(){
      return fileContents;
  }  

}
