/*
 * Runs a sync job for one RFI whose oraseq is the job's data identifier. It uses the RFI given at
 * construction or reloads it from local tables, then uploads a copy through UploadRfi. Afterwards
 * it swaps the old and uploaded RFIs in the "RfiService" data control, asks that control to remove
 * dividers, and maps the old attachments to the uploaded ones. Failures of the two data-control
 * calls are only printed.
 */
package ca.obnelio.pm.field.rfi;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.model.FieldDef;
import ca.obnelio.maf.model.FieldValues;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.maf.sync.JobHandler;
import ca.obnelio.maf.sync.JobHandlingException;
import ca.obnelio.pm.field.attachments.service.AttachmentService;
import ca.obnelio.pm.field.rfi.entity.Rfi;
import ca.obnelio.pm.field.rfi.service.RfiService;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

import sync.SyncFlags;

public class RfiSyncJobHandler implements JobHandler {

    private Rfi oldRfi;
    private List<FieldDef> list;

    public RfiSyncJobHandler() {
        super();
    }
    
    public RfiSyncJobHandler(Rfi oldRfi) {
        super();
        this.oldRfi = oldRfi;
    }
    
    public RfiSyncJobHandler(Rfi oldRfi, List<FieldDef> list) {
        super();
        this.oldRfi = oldRfi;
        this.list = list;
    }

    @Override
    public void handle(Job theJob) throws JobHandlingException {
        // The identifier is the oraseq as text; it is placed straight into SQL below and parsed
        // with Long.parseLong, so anything non-numeric throws NumberFormatException.
        String rfiOraseq = theJob.getJobDataIdentifier();

        System.out.println("RfiSyncJobHandler handling rfiOraseq: " + rfiOraseq);

        // Built without an RFI, the handler reloads it with its children, field definitions and
        // custom field values. If that load fails nothing is uploaded and the job ends with the failure.
        if (oldRfi == null) {
            oldRfi = new Rfi();
            try {
                oldRfi.selectRow(" WHERE PmrfiRfiOraseq = " + rfiOraseq, "");
                oldRfi.selectChild();
                RfiService rs = new RfiService ();
                // Field definitions for the "PMRFI" object type are loaded here; they go up with
                // the RFI as its object definition.
                rs.searchFieldDef("PMRFI", true);
                list = rs.getFieldDefList();
                
                FieldValues fv = new FieldValues();
                fv.selectRow(
                        " WHERE ObjectOraseq = " + rfiOraseq +
                        " and ObjectType = '" + "PMRFI" +
                        "'", "");
                oldRfi.setCustomFieldValues(fv);
            } catch (Exception e) {
                e.printStackTrace();
                // Clearing the field makes a later call to handle reload the RFI from scratch
                // instead of reusing a half-loaded one.
                oldRfi = null;
                throw new JobHandlingException(e);
            }
        }

        /* make a copy of this rfi so we can reload the rfi to update */
        Rfi newRfi = new Rfi ();
        // The upload works on the copy, so oldRfi keeps its pre-upload state for the "replace"
        // call below.
        newRfi.copyFrom(oldRfi);

        /* first upload the new rfi */
        UploadRfi task = new UploadRfi(newRfi, (Long.parseLong(rfiOraseq) <= 0), list);
        task.runTask();

        // After runTask the task's two attachment services hold the rows from before and after the
        // upload; both stay empty when no attachments were sent.
        oldRfi.setAttachmentService(task.getOldAttachment());
        newRfi.setAttachmentService(task.getNewAttachment());

        newRfi.setSYNC_FLAG(SyncFlags.STATUS_SYNCED);
        
        /* replace the old rfi with the uploaded one in the data control */

        try {
            List pnames = new ArrayList ();
            List params = new ArrayList ();
            List ptypes = new ArrayList ();

            pnames.add("oldRfi");
            pnames.add("newRfi");
            params.add(oldRfi);
            params.add(newRfi);            

            ptypes.add(Entity.class);
            ptypes.add(Entity.class);

            // The data control is called by name, with both arguments declared as Entity for the
            // lookup of "replace".
            AdfmfJavaUtilities.invokeDataControlMethod("RfiService",
                                                       null,
                                                       "replace",
                                                       pnames,
                                                       params, ptypes);

        } catch (Exception e) {
            // A failure here is only printed, so the divider call and the attachment mapping still
            // run.
            e.printStackTrace();
        }

        /* update the divider row of any entity list */

        try {
            List pnames = new ArrayList ();
            List params = new ArrayList ();
            List ptypes = new ArrayList ();


            // The empty lists call "dividerRemovalAttempt" with no arguments.
            AdfmfJavaUtilities.invokeDataControlMethod("RfiService",
                                                       null,
                                                       "dividerRemovalAttempt",
                                                       pnames,
                                                       params, ptypes);

        } catch (Exception e) {
            e.printStackTrace();
        }

        /* map the old attachments to the uploaded ones */
        AttachmentService.traceAndUpdateAttachments(task.getOldAttachment(), task.getNewAttachment());

    }

    /**
     * Empty, so exceptions reported to the handler are ignored.
     */
    @Override
    public void handleException(Exception e) {
    }
}
