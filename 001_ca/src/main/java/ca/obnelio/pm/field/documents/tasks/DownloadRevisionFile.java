/*
 * Downloads document revision attachments from a REST service onto the device. execute copies the
 * task parameters into a name-to-value table and reads a DocumentEntity under the key held in
 * documentRevisionObjectParameter. It then either downloads every revision of that document or
 * only its current revision. For each revision, downloadFile skips the work when the device is
 * offline or the file already exists. Otherwise it calls the REST function and records the
 * returned directory on the document. Failures are wrapped in ExecutableTaskException, which
 * handleExecutableTaskException prints and rethrows unchecked.
 */
package ca.obnelio.pm.field.documents.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.net.ws.GetFileInputStream;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.pm.field.documents.Entity.DocumentEntity;
import ca.obnelio.pm.field.documents.Entity.RevisionEntity;
import ca.obnelio.pm.field.documents.Service.RevisionService;

import java.util.Hashtable;
import java.util.List;

/**
 * Executable task to download a document revision attachment from REST service
 */
@Deprecated
public class DownloadRevisionFile extends ExecutableTask {
    
    public DownloadRevisionFile(ExecutionMode executionMode) {
        super(executionMode);
    }

    //Input Parameter

    public static final String documentRevisionObjectParameter = "revOraseq";

    /**
     * Rebuilt on every execute call, so it only ever holds the parameters of the latest call.
     */
    private Hashtable<String, Object> parameterValues;

    @Override
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        try {
            // With no parameters the task does nothing at all and reports a null result.
            if (parameters == null) {
                return null;
            }
            parameterValues = new Hashtable<String, Object>();
            // Hashtable.put replaces earlier values, so a duplicated name keeps its last value; a
            // null name or value throws NullPointerException, which the catch below wraps.
            for (int i = 0; i < parameters.length; i++) {
                parameterValues.put(parameters[i].getName(), parameters[i].getValue());
            }
            // The value under "revOraseq" must be a DocumentEntity; a missing entry leaves
            // document null, and the first dereference below then fails inside the try.
            DocumentEntity document = (DocumentEntity) parameterValues.get(documentRevisionObjectParameter);

            // Only the exact String "true" selects the all-revisions path; a Boolean.TRUE value
            // compares unequal and takes the single-file path.
            boolean all = "true".equals(parameterValues.get("all"));

            RevisionEntity revision;


            if (all) {
                //get all revisions of a document
                RevisionService revService = new RevisionService();
                // The filter is built by concatenation, e.g. document oraseq 42 gives " where
                // PmdrDocOraseq = 42".
                revService.selectRows(" where PmdrDocOraseq = " + document.getPmdOraseq());
                List<RevisionEntity> docRevList = revService.getRows();
                for(RevisionEntity revision1: docRevList){
                    // The document is switched to each revision before its download, so the
                    // directory and downloaded flag set in downloadFile are applied while that
                    // revision is current.
                    document.switchRevision(revision1);
                    downloadFile(document,revision1);
                }
            }else{
                //download single file
                EntityKey ek = new EntityKey(1);
                // One-unit key holding the document's current revision oraseq, looked up first in
                // the document's own revision service.
                ek.setUnit(0, document.getPmdrRevOraseq());
                revision = document.getRevisionService().getRow(ek);
                if (revision == null) {
                    //not among the document's revisions; get from db
                    RevisionService revService = new RevisionService();
                    revService.selectRows(" where PmdrDocOraseq = " + document.getPmdOraseq() + " and PmdrRevOraseq = " + document.getPmdrRevOraseq());
                    // If the query finds no row, get(0) throws IndexOutOfBoundsException, which
                    // the catch reports as a task failure.
                    revision = revService.getRows().get(0);
                } else {
                    //copy the document's current revision details onto the revision
                    revision.setPmdrRevOraseq(document.getPmdrRevOraseq());
                    revision.setPmdrAttPath(document.getPmdrAttPath());
                }
                downloadFile(document,revision);
            }
        } catch (Exception e) {
            // Also catches the RuntimeException thrown by downloadFile, so every failure reaches
            // the caller as an ExecutableTaskException.
            throw new ExecutableTaskException(e);
        }
        // The result is only the side effect on the document; the path returned by downloadFile is
        // not passed on.
        return null;
    }

    /**
     * Returns the on-device path, or null when offline. Download errors are printed and
     * rethrown unchecked, so execute reports them.
     */
    private String downloadFile(DocumentEntity document, RevisionEntity revision) {
        System.out.println("***************** DownloadRevisionFile no longer in use ********************");
        // When offline, nothing on the document changes, so it stays not downloaded.
        if (!ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
            return null;
        }

        // The existence check uses the revision's file, but the returned path comes from the
        // document.
        if (ApplicationManager.getFileObject(revision).exists()) {
            return document.getOnDeviceFilePath().getAbsolutePath();
        }
        // For example, revision oraseq 7 gives
        // "/sys/System/functions/downloadDocument?revOraseq=7".
        String downloadRevisionFileURL = "/sys/System/functions/" + "downloadDocument?revOraseq=" + revision.getPmdrRevOraseq();
        try {
            RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
            GetFileInputStream ws = new GetFileInputStream(downloadRevisionFileURL, revision);
            client.call(ws);
            System.out.println("ws.getResult():  "+ws.getResult());
            // The service result becomes the attachment directory before the flag is set, so
            // getOnDeviceFilePath below resolves inside it.
            document.setPmdrAttDirectory(ws.getResult());
            document.setDownloaded(true);

            return document.getOnDeviceFilePath().getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Nothing to finalize; all state changes happen during execute.
     */
    @Override
    public void markComplete() throws ExecutableTaskException {
    }

    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {
        System.out.println("********************* DownloadRevisionFile Exception *********************");
        ete.printStackTrace(System.out);
        System.out.println("********************* DownloadRevisionFile Exception *********************");
        // Rethrowing unchecked propagates the failure out of the handler instead of ending it
        // here.
        throw new RuntimeException(ete);
    }

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        // Never skipped, so every submission runs execute.
        return false;
    }
}
