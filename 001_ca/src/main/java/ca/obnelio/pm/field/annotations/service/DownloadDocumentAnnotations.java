/*
 * Downloads one document's combined XFDF annotations with a GET request and turns the response
 * into per-annotation files on disk. Construction records the document Oraseq in a job file.
 * processResponseStream stores the response, splits it with XfdfFileProcessor and creates the
 * downloaded mark file. It then runs the optional pre-completion hook and deletes the job file
 * when a local-storage flag reads "1". The pre-completion and success hooks test the mark file to
 * report downloadOK, and any failure in this sequence reaches the caller as an IOException.
 */
package ca.obnelio.pm.field.annotations.service;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.util.LocalStorage;
import ca.obnelio.maf.net.io.MonitoredInputStream;
import ca.obnelio.maf.net.io.MonitoredOutputStream;
import ca.obnelio.maf.net.util.WebServiceHook;
import ca.obnelio.maf.net.ws.RestWebService;
import ca.obnelio.maf.sync.MediaOperation;
import ca.obnelio.pm.field.documentType.service.DocumentTypeService;
import ca.obnelio.pm.field.drawings.tasks.DrawingDownloadMonitor;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.io.IOUtils;

public class DownloadDocumentAnnotations extends RestWebService<String> implements MediaOperation {
    private long documentOraseq;
    /**
     * Optional; run inside processResponseStream after the mark file is created, so a hook that
     * throws makes the download fail.
     */
    private WebServiceHook preCompletionHook;
    /**
     * Set by createJobFile; stays null if building the path fails, hence the null check before
     * deleting it.
     */
    private File jobFile;

    private static final String DOWNLOAD_DOCUMENT_ANNOTATIONS_URL =  "/v1/annotations/document-combined-xfdf";

    public DownloadDocumentAnnotations(long documentOraseq) {
        super(DOWNLOAD_DOCUMENT_ANNOTATIONS_URL + "?documentOraseq=" + documentOraseq, "GET");
        this.getServiceAdapter().setRetryLimit(0);
        this.getServiceAdapter().setRequestURI(this.getUrl());
        this.setDebug(true);

        this.documentOraseq = documentOraseq;

        createJobFile();
    }

    public long getDocumentOraseq() {
        return documentOraseq;
    }

    public void setPreCompletionHook(WebServiceHook preCompletionHook) {
        this.preCompletionHook = preCompletionHook;
    }

    public WebServiceHook getPreCompletionHook() {
        return preCompletionHook;
    }

    @Override
    protected void sendRequestData(MonitoredOutputStream mos) throws IOException {
        //nothing here
        mos.write("".getBytes());
    }

    @Override
    protected String processResponseStream(MonitoredInputStream is) throws IOException {
        boolean downloadOK = true;
        ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
        String annotationsFolder = appMng.getXfdfAnnotationsFolderPath(DocumentTypeService.DRAWINGS_DOC_TYPE, documentOraseq);
        // The combined response always goes to this same file name in the document's folder and is
        // overwritten on each download.
        String tmpFilePath = annotationsFolder + File.separator + "lastDownload.xfdf";
        try {


            Path path = Paths.get(annotationsFolder);
            Files.createDirectories(path);

            //save is contents to a single combined xfdf file
            OutputStream outputStream = new FileOutputStream(tmpFilePath, false);
            try{
                // The whole response is read into memory before writing, so memory use grows with
                // the size of the combined file.
                byte[] xfdfBytes = IOUtils.toByteArray(is);
                outputStream.write(xfdfBytes);
            }finally {
                if (outputStream != null) {
                    outputStream.close();
                }
            }

            //split the xfdf and write them to individual xfdf files

            XfdfFileProcessor xfdfProcessor = new XfdfFileProcessor();

            // The split files are written into the same folder that holds lastDownload.xfdf.
            xfdfProcessor.splitCombinedXfdf(tmpFilePath, annotationsFolder);

            //create a mark file that is used to check whether the document has been downloaded for a revision
            File docWithAnnotationsMark = new File(appMng.getXfdfsDownloadedPath(appMng.getProjectOraseq(), documentOraseq));
            docWithAnnotationsMark.getParentFile().mkdirs();
            // createNewFile leaves an existing mark untouched; the mark must exist before the hook
            // runs, because the hooks derive downloadOK from it.
            docWithAnnotationsMark.createNewFile();

            if (getPreCompletionHook() != null) {
                // An exception from the hook is caught below and rethrown as an IOException,
                // failing the download.
                getPreCompletionHook().execute();
            }
            try {
                String name = DrawingDownloadMonitor.lsname("annotsOK", ApplicationManager.getCurrentApplicationManager().getProjectOraseq(),
                        ApplicationManager.getCurrentApplicationManager().getCmicRuntimeContext(), documentOraseq);
                String valueFromLS = (String) LocalStorage.read(name);
                // Only a stored value of exactly "1" removes the job file; any other value leaves
                // it on disk.
                if (valueFromLS.equals("1")) {
                    if (jobFile != null) {
                        jobFile.delete();
                    }
                }
            }catch (Exception e){
                // Wrapped here and wrapped again by the outer catch.
                throw new IOException(e);
            }
        }catch (Exception e){
            downloadOK = false;
            System.out.println("ERROR while getting document annotations, document oraseq is " + documentOraseq);
            e.printStackTrace();
            // Rethrown as an IOException, so the web service runs its failure hook and fails the
            // call. The method returns null only on success.
            throw new IOException(e);
        }finally {
            // The response stream is closed on both success and failure.
            is.close();
        }
        return null;
    }

    @Override
    protected void setHeaderAttributes() {

    }

    private void createJobFile(){
        try {
            // The path is keyed by the document Oraseq, and the file is rewritten on every
            // construction with just that value: 8 bytes, big-endian, as DataOutputStream writes a
            // long.
            String jobFilePath = ApplicationManager.getCombinedXfdfDownloadJobFilePath(documentOraseq);
            jobFile = new File(jobFilePath);
            if (!jobFile.exists()){
                jobFile.getParentFile().mkdirs();
                jobFile.createNewFile();

            }
            FileOutputStream file = new FileOutputStream(jobFile);
            DataOutputStream data= new DataOutputStream(file);
            try {
                data.writeLong(documentOraseq);
                data.flush();
            } finally {
                data.close();
            }

        }catch (IOException ioe){
            // Errors are only printed, so the constructor still completes and the download can run
            // without a written job file.
            ioe.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
