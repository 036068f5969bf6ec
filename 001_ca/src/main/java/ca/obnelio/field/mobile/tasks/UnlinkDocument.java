/*
 * Removes one object's attachments both on the server and in the local store. When an object
 * oraseq is given, it selects the local attachment rows for that object whose TIME_DELETED is set.
 * For each row it sends a REST DELETE for the related document, then deletes the local row and
 * waits for that delete before moving on. Errors are printed and swallowed, so execute returns
 * null and the framework sees no failure.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.net.ws.DeleteRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.pm.field.attachments.record.Attachment;
import ca.obnelio.pm.field.attachments.service.AttachmentService;

import java.util.concurrent.Future;

public class UnlinkDocument extends ExecutableTask {
    /**
     * Pieces of the request path; deleteAttachmentRemote joins them with the project, version and
     * object oraseqs.
     */
    public static final String DELETE_ATTACHMENT =
        "/v1/related-document?sysrdProjectOraseq=";

    public static final String VERSION_ORASEQ = "&sysrdPmdrOraseq=";
    public static final String OBJECT_ORASEQ = "&sysrdObjectOraseq=";

    private String objectOraseq;


    /**
     * Leaves objectOraseq null, in which case execute does nothing.
     */
    public UnlinkDocument(ExecutionMode executionMode) {
        super(executionMode);
    }

    public UnlinkDocument(ExecutionMode mode, String objectOraseq) {
        super(mode);
        this.objectOraseq = objectOraseq;
    }

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        return false;
    }

    @Override
    public Object execute(ExecutableTaskParameter[] etps) throws ExecutableTaskException {
        try {
            if (objectOraseq != null) {
                AttachmentService attachmentService =
                    new AttachmentService();
                // Only rows already marked deleted locally are picked up.
                attachmentService.selectRows(" WHERE SysrdObjectOraseq =" +
                                             objectOraseq +
                                             " AND PMATTACHMENTSSYS.TIME_DELETED is not null");

            for (Attachment attachment :attachmentService.getAttachments()){
                // The remote delete comes first. If it throws, that local row is kept and the
                // remaining attachments are not processed, because the catch sits outside the
                // loop.
                deleteAttachmentRemote(attachment);
                Future f = attachment.deleteRow();
                if (f != null){
                    /* wait for this to complete */
                    f.get();
                }
            }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private void deleteAttachmentRemote(Attachment att) throws Exception{
        String projOraseq =
            ApplicationManager.getCurrentApplicationManager().getProjectOraseq();
        
        // With project 10, version 20 and object 30 this builds
        // "/v1/related-document?sysrdProjectOraseq=10&sysrdPmdrOraseq=20&sysrdObjectOraseq=30".
        String deleteURL = DELETE_ATTACHMENT + projOraseq +
            VERSION_ORASEQ + att.getSysrdPmdrOraseq() + OBJECT_ORASEQ + 
            att.getSysrdObjectOraseq();
        RestWebServiceClient rwsc =
            new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
        DeleteRestWebService drws = new DeleteRestWebService(deleteURL);
        rwsc.call(drws);
    }

    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {
        //just eat it
}

@Override
public void markComplete() throws ExecutableTaskException {
}
}
