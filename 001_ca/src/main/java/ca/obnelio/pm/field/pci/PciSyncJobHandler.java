/*
 * Replays one saved PCI change during sync. It takes the PCI as it stood locally, either passed in
 * or reloaded by its oraseq, and removes the earlier photo on the server. It then uploads a copy
 * through UploadPci and asks the Pcis data control to replace the logged record with the before
 * and after versions. UploadPci rewrites that copy in place with the server's reply, so the
 * untouched original is kept beside it.
 */
package ca.obnelio.pm.field.pci;

import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.tasks.DeleteAttachments;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.model.FieldDef;
import ca.obnelio.maf.model.FieldValues;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.maf.sync.JobHandler;
import ca.obnelio.maf.sync.JobHandlingException;
import ca.obnelio.pm.field.attachments.service.AttachmentService;
import ca.obnelio.pm.field.pci.entity.Pci;
import ca.obnelio.pm.field.pci.service.Pcis;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class PciSyncJobHandler implements JobHandler {
    /**
     * Snapshot taken before upload; when null, handle loads it from the local store.
     */
    private Pci oldPci;
    /**
     * PCIHEADER custom field definitions, handed on to UploadPci.
     */
    private List<FieldDef> list;

    public PciSyncJobHandler() {
    }

    public PciSyncJobHandler(Pci oldPci) {
        this.oldPci = oldPci;
    }

    public PciSyncJobHandler(Pci oldPci, List<FieldDef> list) {
        // A copy taken at save time: the saved PCI itself goes into the log, whose selectChild
        // reloads its details and RFQs from the local store before this job may have run.
        if (oldPci != null) {
            this.oldPci = new Pci();
            this.oldPci.copyFrom(oldPci);
        }
        this.list = list;
    }

    @Override
    public void handle(Job theJob) throws JobHandlingException {

        // The job's data identifier is the PCI's CmmOraseq and is placed directly into the WHERE
        // clauses below.
        String cmmOraseq = theJob.getJobDataIdentifier();

        // Runs only for handlers built without a PCI: it loads the row, its children, the
        // PCIHEADER field definitions and the custom field values. If any of these throws, the job
        // ends here and nothing is uploaded.
        if (oldPci == null) {
            this.oldPci = new Pci();
            try {
                this.oldPci.selectRow(" WHERE CmmOraseq = " + cmmOraseq, "");
                this.oldPci.selectChild();

                Pcis pcis = new Pcis();
                pcis.searchFieldDef("PCIHEADER", true);
                this.list = pcis.getFieldDefList();

                FieldValues fv;
                fv = new FieldValues();
                fv.selectRow(" WHERE ObjectOraseq = " + cmmOraseq + " and ObjectType = '" + "PCIHEADER" + "'", "");
                this.oldPci.setCustomFieldValues(fv);

            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        Pci newPci = new Pci();
        newPci.copyFrom(this.oldPci);

        // 0. delete previous photo on the server
        DeleteAttachments da = new DeleteAttachments(ExecutionMode.SYNC_MODE, String.valueOf(newPci.getCmmOraseq()));
        da.runTask();
        // 1. upload pci
        UploadPci up = new UploadPci(newPci, list);
        up.runTask();

        // 2. logging -- replace records with old and new
        this.oldPci.setSysrelateddocVView(up.getOldAttachment().getRowsArray());
        newPci.setSysrelateddocVView(up.getNewAttachment().getRowsArray());

        try {
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();
            pnames.add("oldPci");
            pnames.add("newPci");
            params.add(this.oldPci);
            params.add(newPci);
            ptypes.add(Entity.class);
            ptypes.add(Entity.class);

            AdfmfJavaUtilities.invokeDataControlMethod("Pcis", null, "replace", pnames, params, ptypes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each data control call has its own try, so a failing replace does not stop this call or
        // the attachment trace below.
        try {
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();
            AdfmfJavaUtilities.invokeDataControlMethod("Pcis", null, "dividerRemovalAttempt", pnames, params, ptypes);


        } catch (Exception e) {
            e.printStackTrace();
        }

        AttachmentService.traceAndUpdateAttachments(up.getOldAttachment(), up.getNewAttachment());
    }

    @Override
    public void handleException(Exception e) {
    }
}
