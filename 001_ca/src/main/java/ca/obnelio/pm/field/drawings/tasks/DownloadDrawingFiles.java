/*
 * Downloads the current drawing-set zip for the user's default project and unpacks it into the
 * per-revision attachment directories. A HEAD request first yields the set's CRC and total length,
 * and the CRC is stored in a properties file. GET requests then resume from the local file's size
 * until it reaches that length, re-checking the server CRC before each resumed pass. After that
 * the zip is extracted. A non-200 HEAD is routed to a "no updates" notice or an error. Errors
 * surface as ExecutableTaskException, which handleExecutableTaskException reports differently in
 * init mode and other modes.
 */
package ca.obnelio.pm.field.drawings.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutableTasks;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.TasksRestartRequired;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.net.ws.DownloadFile;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.maf.util.CmicTrace;
import ca.obnelio.pm.field.documentType.service.DocumentTypeService;
import ca.obnelio.pm.field.documents.Entity.RevisionEntity;
import ca.obnelio.pm.field.documents.Service.DocumentService;
import ca.obnelio.pm.field.documents.Service.RevisionService;
import ca.obnelio.pm.field.drawings.DrawingsManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.json.JSONException;

public class DownloadDrawingFiles extends ExecutableTask {

    public DownloadDrawingFiles(ExecutionMode executionMode) {
        super(executionMode);
    }                                          

    @Override
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {

        // Declared outside the try so the exception handler at the bottom can pass the last
        // service call to handleException.
        DownloadFile getStringService = null;

        try {

            // Shows the current step on the drawings page; the flush pushes the EL change to the
            // UI before the long download starts.
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.DrawingsBean.initializationTask}", "Downloading Sheets");
            AdfmfJavaUtilities.flushDataChangeEvent();

            String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();

            long start = System.currentTimeMillis();

            System.out.println("download drawing files");

            // Empty strings clear any drawing error left over from a previous run before this one
            // starts.
            setDrawingError("", "");

            String setNumber = DrawingsManager.getSetNumber();
            System.out.println("set number: " + setNumber);

            // URL
            String request = "/v2/drawings/download-current-set?projectOraseq=" + projOraseq;
            // The state parameter is added only when a set number exists; an empty set number
            // requests the default current set.
            if(!setNumber.isEmpty()) {
                request += "&state=" + setNumber;
            }
            
            // Initialize a client
            RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());

            // HEAD request for the file's CRC and total length
            getStringService = new DownloadFile(request, "", 0, REQUEST_TYPE_HEAD);

            // Execute
            client.call(getStringService);
            // Only a 200 HEAD response starts a download; 304 and every other status go to
            // checkDownloadFile.
            if (getStringService.getStatus() == 200) {

                // Store the current file CRC
                Properties prop = new Properties();
                // This CRC is what validateCrc later compares against, so it must be written
                // before the download loop begins.
                prop.setProperty("documentCRC", String.valueOf(getStringService.getDocumentCRC()));
                writeDrawingFileProperties(prop);

                // Check if file already exists for this project in app storage
                String path = getZipFilePath(setNumber);
                File zipFile = new File(path);
                // File.length returns 0 when the zip does not exist yet, so a fresh download
                // starts at byte 0 and a partial file from an earlier run is resumed.
                long existingFileSize = zipFile.length();
                long totalFileLength = getStringService.getTotalFileLength();

                // Download the file
                while (existingFileSize < totalFileLength) {
                    // The CRC is checked only when bytes already exist. For example, with 0 of
                    // 1000 bytes the first pass skips the check; if it stops at 600 bytes, the
                    // next pass verifies the CRC and then requests the rest.
                    if (existingFileSize != 0) {
                        // Throws ExecutableTaskException if the server's CRC no longer matches the
                        // stored one, which ends the download before more bytes are appended.
                        validateCrc(request);
                    }
                    // The range runs from the current local size to the total length, e.g.
                    // "&range=600-1000" after 600 of 1000 bytes.
                    request = "/v2/drawings/download-current-set?projectOraseq=" + projOraseq + "&range=" + existingFileSize + "-" + totalFileLength;
                    if(!setNumber.isEmpty()) {
                        request += "&state=" + setNumber;
                    }
                    // Gives the local path and the current size as the offset for this range
                    // request.
                    getStringService = new DownloadFile(request, path, existingFileSize, REQUEST_TYPE_GET);
                    client.call(getStringService);
                    zipFile = new File(path);
                    // The size is re-read from disk after each call, and the loop ends only once
                    // the file reaches the length the HEAD request reported.
                    existingFileSize = zipFile.length();
                    CmicTrace.log(Level.SEVERE, getClass(), "execute", existingFileSize + " of " + totalFileLength + " downloaded.");
                }

                long end = System.currentTimeMillis();
                System.out.println("=================================>>>>>>>>>>> Download time: " + (end - start));

                start = System.currentTimeMillis();

                // Runs only after the loop, when the local file is at least as long as the
                // reported total.
                extractFile(path);

                end = System.currentTimeMillis();
                System.out.println("=================================>>>>>>>>>>> Extract time: " + (end - start));

            } else {
                // Here getStringService still holds the HEAD response, whose status and headers
                // decide between a notice and an error.
                checkDownloadFile(getStringService, setNumber);
            }
        } catch (ExecutableTaskException e) {
            CmicTrace.log(Level.SEVERE, getClass(), "execute", "Exception: " + e);
            ApplicationManager.getCurrentApplicationManager().handleException("DownloadDrawingFiles.execute", e, getStringService);
            // Rethrown after logging so the task framework can route it to
            // handleExecutableTaskException.
            throw e;
        } catch (ExecutionException e) {
            // A cause message of exactly "No connection available." or one containing "Socket
            // closed" becomes the standard no-connection task error. Other ExecutionExceptions are
            // not rethrown, and execute returns null.
            if (e.getCause() != null && e.getCause().getLocalizedMessage() != null && (e.getCause().getLocalizedMessage().equals("No connection available.") || e.getCause().getLocalizedMessage().contains("Socket closed"))) {
                CmicTrace.log(Level.SEVERE, getClass(), "execute", "Exception: " + e);
                throw new ExecutableTaskException(NO_CONNECTION_AVAILABLE_ERROR);
            }
        } catch (Exception e) {
            // Any other exception is printed and not rethrown, so execute returns null as on
            // success.
            System.out.println("************** EXCEPTION GoToLog **************");
            e.printStackTrace();
            System.out.println("************** EXCEPTION GoToLog **************");
        }

        return null;
    }

    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {
        // In init mode the failure replaces the module start-up: an error-page navigation is
        // queued, the message is put in the bean, and TasksRestartRequired is thrown.
        if(getExecutionMode().equals(ExecutionMode.INIT_MODE)) {
            ExecutableTasks init = new ExecutableTasks("drawingsModuleInit");
            init.setTheFeatureContext(AdfmfJavaUtilities.getFeatureContext());
            init.addExecutableTask(new NavigateToError(ExecutionMode.INIT_MODE));
            try {
                // Waits one second before submitting the error navigation; an interruption only
                // cuts the wait short.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            
            ApplicationManager.getCurrentApplicationManager().submitTasks(init);
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.DrawingsBean.drawingsInitError}", ete.getMessage());
            AdfmfJavaUtilities.flushDataChangeEvent();
            throw new TasksRestartRequired(ete.getMessage());
        }else{
            String message;
            // Outside init mode only the text before the first period is shown. For example,
            // NO_CONNECTION_AVAILABLE_ERROR becomes "No connection available"; a message without a
            // period is shown whole.
            if (ete.getMessage().indexOf(".") == -1) {
                message = ete.getMessage();
            } else {
                message = ete.getMessage().substring(0, ete.getMessage().indexOf("."));
            }
            AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), "showMessageNotification", new Object[]{message});
        }

    }
    
    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
         return false;
     }

    @Override
    public void markComplete() throws ExecutableTaskException {
     }

    /**
     * Issues a fresh HEAD request for the given URL and fails if its CRC differs from the one
     * execute stored for this run.
     */
    private void validateCrc(String request) throws ExecutableTaskException, Exception {
        RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
        DownloadFile getStringService = new DownloadFile(request, "", 0, REQUEST_TYPE_HEAD);
        client.call(getStringService);
        long documentCRC = getStringService.getDocumentCRC();

        Properties prop = new Properties();
        readDrawingFileProperties(prop);
        String oldDocumentCRC = prop.getProperty("documentCRC");

        // A missing stored CRC, for example when the properties file could not be read, lets the
        // check pass.
        if (oldDocumentCRC != null && !oldDocumentCRC.equals(String.valueOf(documentCRC))) {
            throw new ExecutableTaskException("Drawings have been updated. Tap on button to restart download.");
        }
    }

    /**
     * The properties file sits in the default project's properties directory, so each project
     * keeps its own stored CRC.
     */
    public File getPropFile() {

        String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        String dir = ApplicationManager.getCurrentApplicationManager().getProjectPropertiesDirPath(projOraseq) + File.separator;
        dir = dir + "drawingFile.properties";

        return new File(dir);

    }

    /**
     * Overwrites the whole file with the given properties. A missing file or directory is only
     * printed; other IOExceptions reach the caller.
     */
    public void writeDrawingFileProperties(Properties prop) throws IOException {

        try {
            File drawingProperties = getPropFile();
            OutputStream output = new FileOutputStream(drawingProperties);
            prop.store(output, null);
            output.close();
        } catch (FileNotFoundException e) {
            System.out.println("Exception: " + e);
        }

    }

    /**
     * Merges the file's entries into the given Properties. If the file does not exist, the
     * Properties object is left unchanged and no exception escapes.
     */
    public void readDrawingFileProperties(Properties prop) throws IOException {

        try {
            File drawingProperties = getPropFile();
            InputStream input = new FileInputStream(drawingProperties);
            prop.load(input);
            input.close();
        } catch (FileNotFoundException e) {
            System.out.println("Exception: " + e);
        }

    }

    private void checkDownloadFile(DownloadFile getStringService, String setNumber) throws ExecutableTaskException {
        try {

            // 304 means the server reports no change to the set, so the user only gets the "No
            // Updates" notice.
            if (getStringService.getStatus() == 304) { //HTTP_NOT_MODIFIED
                AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), "showMessageNotification",
                                                                          new Object[]{NO_UPDATES_MESSAGE});
            } else {
                handleError(getStringService, setNumber);
            }

        } catch (ExecutableTaskException e) {
            // Forward exception to the caller
            throw e;
        } catch (Exception e) {
            // Exceptions other than ExecutableTaskException, such as JSONException from
            // handleError, are logged and end the check quietly.
            CmicTrace.log(Level.SEVERE, getClass(), "checkDownloadFile", "Exception: " + e);
        }
    }

    /**
     * Throws only when local drawings already exist and the HEAD response lacked its CRC or its
     * length. With zero local drawings, or with both values present, it returns without error.
     */
    private void handleError(DownloadFile getStringService, String setNumber) throws JSONException, ExecutableTaskException {
        DocumentService documentService = new DocumentService();
        int documentCount = documentService.findAllDrawings().size();

        if (documentCount != 0 && (getStringService.getDocumentCRC() == null || getStringService.getTotalFileLength() == null)) {
            CmicTrace.log(Level.SEVERE, getClass(), "execute", "Drawing sheets are not available.");
            throw new ExecutableTaskException(DRAWING_SET_NOT_AVAILABLE_ERROR);
        }
    }
    
    /**
     * Example: with set number "7" the path is <user storage>/<project>/7_current.zip; with an
     * empty set number it is <user storage>/<project>/current.zip.
     */
    private String getZipFilePath(String setNumber){
        String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        String path = ApplicationManager.getCurrentApplicationManager().getUserStorageDir().getAbsolutePath() + File.separator + projOraseq + File.separator;
        if(!setNumber.isEmpty()) {
            path += setNumber + "_" ;
        }
        path += "current.zip";
        return path;
    }
    
    private void extractFile(String path) throws IOException{
        String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        // Extraction targets the drawings document-type folder under the project folder in user
        // storage, with a trailing separator so names can be appended directly.
        String extractdir = ApplicationManager.getCurrentApplicationManager().getUserStorageDir().getAbsolutePath() + File.separator + projOraseq + File.separator + DocumentTypeService.DRAWINGS_DOC_TYPE + File.separator;
        if (path == null) {
            return;
        }

        FileInputStream fis = new FileInputStream(path);
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
        ZipEntry entry;

        try {

            long lastDocOraseq = 0;
            long lastRevOraseq = 0;
            String uuid = "";

            while ((entry = zis.getNextEntry()) != null) {
                System.out.println("extracting: " + entry.getName());

                String entryName = entry.getName();
                File file;

                // The package descriptor is written at the root of the extraction folder as
                // drawings.package.info.json instead of into a revision folder.
                if(entryName.equals("package.info.json")){
                    file = resolveInsideDir(extractdir, new File(extractdir + File.separator + "drawings." + entryName));
                    writeFile(file, zis);
                } else{

                // Entries are laid out as <docOraseq>/<revOraseq>/<fileName>
                long docOraseq = Long.parseLong(entryName.substring(0, entryName.indexOf("/")));
                long revOraseq = Long.parseLong(entryName.substring(entryName.indexOf("/") + 1, entryName.lastIndexOf("/")));
                String fileName = entryName.substring(entryName.lastIndexOf("/") + 1, entryName.length());

                RevisionService revisionService_ = new RevisionService();
                // Both values are parsed longs, so only digits and a sign can enter this where
                // clause.
                revisionService_.selectRows(" where PmdrRevOraseq = " + revOraseq + " and PmdrDocOraseq = " + docOraseq);
                // The revision's attachment directory becomes the target subfolder. When no row
                // matches, uuid keeps the previous entry's value, or "" for the first entry.
                if (revisionService_.getRows().size() > 0) {
                    RevisionEntity revision = revisionService_.getRows().get(0);
                    uuid = revision.getPmdrAttDirectory();
                }

                // Every entry path is passed through resolveInsideDir, so a name that resolves
                // outside the extraction folder raises IOException and stops extraction.
                file = resolveInsideDir(extractdir, new File(extractdir + uuid + File.separator + fileName));

                // Creates the revision folder on first use, because FileOutputStream does not
                // create missing parent directories.
                file.getParentFile().mkdirs();
                writeFile(file, zis);

                lastDocOraseq = docOraseq;
                lastRevOraseq = revOraseq;

                }
            }

        }catch(Exception e){
            // Any failure stops extraction at the current entry; files already written stay on
            // disk and the UI gets the not-extracted error.
            setDrawingError(DRAWING_SET_NOT_EXTRACTED_ERROR, "");
            CmicTrace.log(Level.SEVERE, getClass(), "extractFile", "Exception: " + e);
        }finally {
            // Both streams are closed whether or not extraction succeeded.
            fis.close();
            zis.close();
        }
    }

    @SuppressWarnings("unchecked")
    private void setDrawingError(String drawingError, String drawingErrorMessage) {
        try {
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();

            pnames.add("drawingError");
            pnames.add("drawingErrorMessage");
            params.add(drawingError);
            params.add(drawingErrorMessage);
            ptypes.add(String.class);
            ptypes.add(String.class);

            AdfmfJavaUtilities.invokeDataControlMethod("DrawingsManager",
                                                       null, "setDrawingErrorInfo", pnames, params, ptypes);
        }catch(Exception e){
            CmicTrace.log(Level.SEVERE, getClass(), "setDrawingError", "Exception: " + e);
        }

    }
       
    /**
     * Compares canonical paths, which resolves "..", so an entry like "../x" is rejected.
     * Appending the separator keeps a sibling such as "drawingsX" from matching the base
     * "drawings".
     */
    private File resolveInsideDir(String baseDir, File file) throws IOException {
        String basePath = new File(baseDir).getCanonicalPath();
        String targetPath = file.getCanonicalPath();
        if (!targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("Zip entry is outside of the extraction directory: " + file.getPath());
        }
        return file;
    }

    /**
     * transferFrom reads until the channel reports end of stream, and ZipInputStream ends the
     * stream at the end of the current entry, so exactly one entry is written.
     */
    private void writeFile(File file, ZipInputStream zis) throws FileNotFoundException, IOException{
        ReadableByteChannel rbc = Channels.newChannel(zis);
        FileOutputStream fos = new FileOutputStream(file.getAbsolutePath());
        fos.getChannel().transferFrom(rbc, 0, Long.MAX_VALUE);
        fos.close();
    }

    /**
     * Request methods passed to DownloadFile: HEAD for CRC and length only, GET for byte ranges of
     * the zip.
     */
    public static final String REQUEST_TYPE_GET = "GET";
    public static final String REQUEST_TYPE_HEAD = "HEAD";
    public static final String NO_CONNECTION_AVAILABLE_ERROR = "No connection available. Tap on button to restart download.";
    public static final String DRAWING_SET_NOT_AVAILABLE_ERROR = "Drawing sheets are not available. Please contact your system administrator.";
    public static final String DRAWING_SET_NOT_EXTRACTED_ERROR = "Drawing sheets cannot be extracted.";
    public static final String DRAWING_SET_UPDATED_ERROR = "Drawings have been updated. Tap on button to restart download.";
    public static final String NO_UPDATES_MESSAGE = "No Updates";

}
