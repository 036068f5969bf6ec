/*
 * Finishes syncing one submittal: it loads the old local submittal when none was given, copies it
 * into a new one, then deletes attachments, uploads the revision and uploads related documents, in
 * that order. It then rewrites matching CmicIOEntity rows from the old oraseq to the new one and
 * asks the SubmittalService data control to merge old into new. The old submittal is kept in a
 * field and is loaded only while that field is null.
 */
package ca.obnelio.pm.field.submittals;

import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.cmicio.entity.CmicIOEntity;
import ca.obnelio.field.mobile.tasks.DeleteAttachments;
import ca.obnelio.field.mobile.tasks.UploadRevision;
import ca.obnelio.field.mobile.tasks.UploadSysrelatedDoc;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.maf.sync.JobHandler;
import ca.obnelio.maf.sync.JobHandlingException;
import ca.obnelio.pm.field.attachments.service.AttachmentService;
import ca.obnelio.pm.field.submittals.record.Submittal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class SubmittalSyncJobHandler implements JobHandler {

    /**
     * Set by the second constructor or loaded in handle; once non-null it is reused for later
     * jobs.
     */
    private Submittal oldSubmittal;

    public SubmittalSyncJobHandler() {

    }

    public SubmittalSyncJobHandler(Submittal oldSubmittal) {
        this.oldSubmittal = oldSubmittal;
    }

    @Override
    public void handle(Job aJob) throws JobHandlingException {

        // The job identifier is spliced into the select filter, so "42" gives " and PmsmSbmtOraseq
        // = 42".
        String submittalOraseq = aJob.getJobDataIdentifier();

        //we need to get the old data object first using the oraseq no
        if (oldSubmittal == null) {
            oldSubmittal = new Submittal();
            try {
                oldSubmittal.selectRow(" and PmsmSbmtOraseq = " + submittalOraseq, "");
                // Child records are loaded along with the row.
                oldSubmittal.selectChild();
            } catch (Exception e) {
                e.printStackTrace();
                // A load failure becomes JobHandlingException, so handle stops before any upload
                // work.
                throw new JobHandlingException();
            }
        }

        //duplicate the new one
        Submittal newSubmittal = new Submittal();
        newSubmittal.copyFrom(oldSubmittal);

        try {
            //1. delete all the attachments
            DeleteAttachments da =
                new DeleteAttachments(ExecutionMode.SYNC_MODE, String.valueOf(newSubmittal.getPmsmSbmtOraseq()));
            // The steps run in their numbered order; an exception in any of them skips the rest
            // and is rethrown as JobHandlingException by the outer catch.
            da.runTask();

            //2. upload new revision
            UploadRevision ur = new UploadRevision(null, Long.valueOf(newSubmittal.getPmsmSbmtOraseq()));
            ur.runTask();

            //3. upload related documents to server and update old and new attachment service
            UploadSysrelatedDoc usd = new UploadSysrelatedDoc(String.valueOf(newSubmittal.getPmsmSbmtOraseq()));
            usd.runTask();

            // The upload task yields both attachment lists; the old list goes on the old submittal
            // and the new list on the new one, so the merge call below sees both sets.
            AttachmentService oldAttachments = new AttachmentService();
            oldAttachments.setRows(usd.getOldAttachments());

            AttachmentService newAttachments = new AttachmentService();
            newAttachments.setRows(usd.getNewAttachments());

            oldSubmittal.setAttachmentService(oldAttachments);
            newSubmittal.setAttachmentService(newAttachments);

            //4. update cmic_io entity with the new object oraseq
            CmicIOEntity cmicIo = new CmicIOEntity();
            // Only rows with the old oraseq, object type PMSBM and the submittal's project change;
            // the future is awaited so the update is done before the notify step.
            Future f3 =
                cmicIo.updateRow("ObjectOraseq = " + newSubmittal.getPmsmSbmtOraseq(), " WHERE ObjectOraseq = " +
                                 oldSubmittal.getPmsmSbmtOraseq() +
                                 " and ObjectType = 'PMSBM' and ProjectOraseq = " +
                                 newSubmittal.getPmsmProjOraseq());
            if (f3 != null) {
                f3.get();
            }

            //5. notify that the submittal was updated
            try {
                // A failure here is only printed, so the job still counts as handled once the
                // uploads and the row update have succeeded.
                List<String> pnames = new ArrayList<String>();
                List<Object> params = new ArrayList<Object>();
                List<Class> ptypes = new ArrayList<Class>();

                pnames.add("oldEntity");
                pnames.add("newEntity");

                params.add(oldSubmittal);
                params.add(newSubmittal);

                // Both arguments are declared as the Entity base type rather than Submittal.
                ptypes.add(Entity.class);
                ptypes.add(Entity.class);

                AdfmfJavaUtilities.invokeDataControlMethod("SubmittalService", null, "updateOldFromNew", pnames,
                                                           params, ptypes);
            } catch (Exception e) {
                e.printStackTrace(); 
            }
            
        } catch (Exception e) {
            e.printStackTrace(System.out);
            throw new JobHandlingException();
        }
    }

    @Override
    public void handleException(Exception exception) {

    }
}
