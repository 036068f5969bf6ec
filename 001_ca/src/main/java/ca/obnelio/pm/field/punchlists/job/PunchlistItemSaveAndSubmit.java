/*
 * Saves one punch list item as a single application operation, inserting or updating it, and
 * leaves an upload job for it. runTaskImplementation first hands pending annotations to the
 * PendingAnnotationsHelper data control, then writes the record, sets the sync flag, refreshes the
 * punch list's in-memory item list and publishes the saved item to pageFlowScope.savedObject.
 * Afterwards it saves the annotation object and resets the helper. getUploadJob is meant to be
 * read after the run; it stays null when the write fails or an exception comes first.
 */
package ca.obnelio.pm.field.punchlists.job;

import ca.obnelio.maf.sync.AtomicApplicationOperation;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.pm.field.attachments.record.Sysrelobject;
import ca.obnelio.pm.field.punchlists.entity.Punchlist;
import ca.obnelio.pm.field.punchlists.entity.PunchlistItem;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.framework.FeatureContext;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;

import sync.SyncFlags;

public class PunchlistItemSaveAndSubmit extends AtomicApplicationOperation {
    private PunchlistItem pli;
    private Punchlist pl;
    private Job uploadJob;
    /**
     * True inserts a new item and false updates one; it also picks the sync flag and which object
     * the list and the job are built from.
     */
    boolean add;
    public PunchlistItemSaveAndSubmit(FeatureContext fc, PunchlistItem pli, Punchlist pl, boolean add) {
        super(fc);
        this.pli = pli;
        this.pl = pl;
        this.add = add;

    }

    /**
     * Errors from the annotation helper are printed and the save goes on; a failed write or any
     * other exception gives Boolean.FALSE.
     */
    protected Object runTaskImplementation() {

        try {
            try {
                // Data control arguments are three parallel lists: entry i of names, values and
                // types describes one parameter, here the item's sequence as a long and the object
                // type PMPLI.
                List pnames = new ArrayList();
                List pvals = new ArrayList();
                List ptypes = new ArrayList();
                pnames.add("objectOraseq");
                pvals.add(pli.getPmpldOraseq());
                ptypes.add(long.class);
                pnames.add("objectType");
                pvals.add("PMPLI");
                ptypes.add(String.class);
                AdfmfJavaUtilities.invokeDataControlMethod("PendingAnnotationsHelper", null, "saveAnnotationRecords",
                                                           pnames, pvals, ptypes);
            } catch (Exception exception) {
                System.out.println("ERROR using PendingAnnotationsHelper data control, saveAnnotationRecords.");
                exception.printStackTrace();

            }
            // A failed write returns before any flag, list change or job is made, and the second
            // annotation step is skipped.
            if (!pli.insertUpdateRecord(add))
                return Boolean.FALSE;

            if (add) {
                // Set on pli before copyFrom, so the copy placed in the list carries the
                // new-record flag.
                pli.setPmpldSyncFlag(SyncFlags.STATUS_NEW);
                PunchlistItem newItem = new PunchlistItem();
                newItem.copyFrom(pli);
                // The copy, not pli, goes in at index 0 of the item service, and the copy is also
                // what gets published and turned into the upload job.
                pl.getPunchlistItemService().addRow(0, newItem, true);
                AdfmfJavaUtilities.setELValue("#{pageFlowScope.savedObject}", newItem);
                this.uploadJob = newItem.generateJob(false, pl.getPunchlistItemService().getFieldDefList(), pl.getVuuid());
            } else {
                pli.setPmpldSyncFlag(SyncFlags.STATUS_MODIFIED);
                String punchlistUUID = pl.getVuuid();
                // With the "%" punch list, take the UUID of the item's own punch list
                if ("%".equals(pl.getPmplCode())) {
                    Punchlist p = new Punchlist();
                    String where =
                        " WHERE PmplOraseq = " + pli.getPmpldPmplOraseq() + " AND PmplProjOraseq = " +
                        pli.getPmpldProjOraseq();
                    // Example: an item with punch list sequence 12 in project 7 gives " WHERE
                    // PmplOraseq = 12 AND PmplProjOraseq = 7", and the loaded punch list's UUID
                    // replaces that of pl for the job.
                    p.selectRow(where, "");

                    punchlistUUID = p.getVuuid();
                }

                AdfmfJavaUtilities.setELValue("#{pageFlowScope.savedObject}", pli);
                this.uploadJob = pli.generateJob(false, pl.getPunchlistItemService().getFieldDefList(), punchlistUUID);
                // The list row with the item's entity key is overwritten with pli's values; when
                // getRow gives null the list is left as it is.
                final PunchlistItem toUpdate = pl.getPunchlistItemService().getRow(pli.accessEntityKey());
                if (toUpdate != null) {
                    toUpdate.copyFrom(pli);
                    Sysrelobject[] relObjs = toUpdate.getSysrelobjectsVView();
                    for (Sysrelobject relObj : relObjs) {
                        relObj.loadMoreData();
                    }
                }
            }
            try {
                List pnames = new ArrayList();
                List pvals = new ArrayList();
                List ptypes = new ArrayList();
                pnames.add("objectOraseq");
                pvals.add(pli.getPmpldOraseq());
                ptypes.add(long.class);
                pnames.add("objectType");
                pvals.add("PMPLI");
                ptypes.add(String.class);
                AdfmfJavaUtilities.invokeDataControlMethod("PendingAnnotationsHelper", null, "saveRO_Annotation_Object",
                                                           pnames, pvals, ptypes);

                List pnames1 = new ArrayList();
                List pvals1 = new ArrayList();
                List ptypes1 = new ArrayList();
                // reset runs only when saveRO_Annotation_Object did not throw, since both share
                // one try block.
                AdfmfJavaUtilities.invokeDataControlMethod("PendingAnnotationsHelper", null, "reset",
                                                           pnames1, pvals1, ptypes1);
            } catch (Exception exception) {
                System.out.println("ERROR using PendingAnnotationsHelper data control, saveRO_Annotation_Object.");
                exception.printStackTrace();

            }
            
            return Boolean.TRUE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Boolean.FALSE;
    }

    /**
     * Null until runTaskImplementation has built a job.
     */
    public Job getUploadJob() {
        return uploadJob;
    }

}
