/*
 * Saves an issue to local storage and prepares the job that uploads it, as one atomic application
 * operation. runTaskImplementation first marks the issue unsynced, saves any pending annotations
 * that belong to it, settles its record status and attachment flag, and stores attachment files.
 * It then takes one of two paths: a new issue gets a fresh UUID and is inserted with its child
 * rows, while an existing issue has its child rows rewritten and its parent row updated. Both
 * paths write custom field values, build the upload job and put the issue in
 * pageFlowScope.savedObject. Callers read the job through getUploadJob once the task has run.
 */
package ca.obnelio.pm.field.issues.job;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.model.FieldDef;
import ca.obnelio.maf.sync.AtomicApplicationOperation;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.pm.field.filepresenter.PendingAnnotationsHelper;
import ca.obnelio.pm.field.issues.dataControl.IssueService;
import ca.obnelio.pm.field.issues.record.Issue;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.framework.FeatureContext;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class IssueSaveAndSubmit extends AtomicApplicationOperation {
    /**
     * Issue being saved; the task mutates it and writes it back.
     */
    private Issue issue;
    /**
     * Set by runTaskImplementation on both paths; null before the task runs or if it fails.
     */
    private Job uploadJob;
    /**
     * True selects the insert path for a new issue; false selects the update path.
     */
    private boolean add;
    private String recordStatus;
    
    /**
     * recordStatus is the status to apply unless the issue already holds "SUBMITTED".
     */
    public IssueSaveAndSubmit(FeatureContext featureContext, Issue issue, String recordStatus, boolean add) {
        super(featureContext);
        this.issue = issue;
        this.recordStatus = recordStatus;
        this.add = add;
    }
    
    @Override
    protected Object runTaskImplementation() {
        
        // Marks the row as not yet synced before anything is written, so every row stored below
        // carries the flag.
        issue.setDmiSYNC_FLAG("N");
        PendingAnnotationsHelper pa;
        pa = (PendingAnnotationsHelper)AdfmfJavaUtilities.getDataControlProvider("PendingAnnotationsHelper");
        // Annotations pending in the shared helper are saved only when both the parent oraseq and
        // the parent type "DMISSUE" match this issue; otherwise they belong to another record and
        // are left alone.
        boolean pendingAnnotationsBelongToThis = pa.getParentObjectOraseq() == issue.getDmiIssueOraseq().longValue() && 
                                                  "DMISSUE".equals(pa.getParentObjectType());
        if(pendingAnnotationsBelongToThis) {
            pa.saveAnnotationRecords();
        }
        // A "SUBMITTED" status is kept as it is; any other status is replaced by the constructor's
        // recordStatus, so passing "DRAFT" for a submitted issue still leaves "SUBMITTED".
        issue.setDmiRecordStatus("SUBMITTED".equals(issue.getDmiRecordStatus()) ? issue.getDmiRecordStatus() : recordStatus);
        // A positive count from removeTemps sets the attachment flag to the object type code; zero
        // or less clears the flag to null.
        int attCnt = issue.getAttachmentService().removeTemps();
        if(attCnt > 0) {
            issue.setDmiHasAttachment("DMISSUE");
        }
        else {
            issue.setDmiHasAttachment(null);
        }
        try {
            issue.getAttachmentService().storeFiles();
            IssueService is = (IssueService)AdfmfJavaUtilities.getDataControlProvider("IssueService");
            List<FieldDef> fieldDefList = is.getFieldDefList();
            if(add) {
                issue.setDmiIssueId("");
                // The new row is given a freshly generated UUID before its first insert.
                issue.setVuuid(ApplicationManager.getCurrentApplicationManager().generateUUID());
                Future f = issue.insertOrReplaceRowAndChild();
                // The insert may return no future; when it does return one, waiting on it ensures
                // the issue row exists before its custom field values are written.
                if(f != null){
                        f.get();
                }
                // Binds the custom field values to this issue by object type and oraseq, so they
                // must be set after the insert above.
                issue.setCustomFieldValues("DMISSUE", issue.getDmiIssueOraseq());
                f = issue.getCustomFieldValues().insertOrReplaceRow();
                f.get();
                List<String> pnames = new ArrayList<>();
                List<Object> params = new ArrayList<>();
                List<Class> ptypes = new ArrayList<>();
                pnames.add("index");
                pnames.add("e");
                pnames.add("refresh");
                params.add(0);
                params.add(issue);
                params.add(true);
                ptypes.add(int.class);
                ptypes.add(Entity.class);
                ptypes.add(boolean.class);
                // The three lists are matched by position: name "index" with 0 and int, "e" with
                // the issue and Entity, "refresh" with true and boolean.
                AdfmfJavaUtilities.invokeDataControlMethod("IssueService", null, "addRow", pnames, params, ptypes);
                // The job is built after all local rows are written, so it reflects the stored
                // state.
                uploadJob = issue.generateJob(fieldDefList, false);
                // A failure to move focus is only printed and does not stop the save.
                try{
                    pnames.clear();
                    params.clear();
                    ptypes.clear();
                    pnames.add("index");
                    params.add(0);
                    ptypes.add(int.class);
                    AdfmfJavaUtilities.invokeDataControlMethod("IssueService", null, "setFocus", pnames, params, ptypes);
                } catch (Exception e){
                    e.printStackTrace();
                }
                AdfmfJavaUtilities.setELValue("#{pageFlowScope.savedObject}", issue);
            }
            else {
                issue.setTimeModified(new Timestamp(System.currentTimeMillis()));
                // Deletes the stored distribution rows for this issue before reinserting the
                // in-memory list, so rows removed in the editor do not survive.
                Future f = issue.getDistributionService().deleteRows(" WHERE PmdistObjectOraseq = " + issue.getDmiIssueOraseq());
                if(f != null) {
                    f.get();
                }
                f = issue.getDistributionService().insertOrReplaceRows();
                f.get();
                f = issue.getAttachmentService().insertOrReplaceRows();
                f.get();
                f = issue.getSysrelobjectsService().insertOrReplaceRows();
                f.get();
                // The parent row is updated after its distribution, attachment and related-object
                // rows are written.
                f = issue.updateRowAndChild();
                if(f != null){
                        f.get();
                }
                issue.setCustomFieldValues("DMISSUE", issue.getDmiIssueOraseq());
                // The custom field row is deleted and then reinserted rather than updated in
                // place.
                f = issue.getCustomFieldValues().deleteRow();
                f.get();
                f = issue.getCustomFieldValues().insertOrReplaceRow();
                f.get();
                // Reloads the child rows so that generateJob sees what was just stored.
                issue.selectChild();
                uploadJob = issue.generateJob(fieldDefList, false);
                List<String> pnames = new ArrayList<>();
                List<Object> params = new ArrayList<>();
                List<Class> ptypes = new ArrayList<>();
                AdfmfJavaUtilities.invokeDataControlMethod("IssueService", null, "setEditToLog", pnames, params, null);
                AdfmfJavaUtilities.setELValue("#{pageFlowScope.savedObject}", issue);
            }
            // The annotation object is saved only after the issue rows exist, and reset then
            // clears the helper so the annotations are not saved again for the next record.
            if(pendingAnnotationsBelongToThis) {
                pa.saveRO_Annotation_Object();
                pa.reset();
            }
            List<String> pnames = new ArrayList<>();
            List<Object> params = new ArrayList<>();
            List<Class> ptypes = new ArrayList<>();
            pnames.add("editScreen");
            params.add(false);
            ptypes.add(boolean.class);
            // Leaves edit mode on the issue service once the save has finished on either path.
            AdfmfJavaUtilities.invokeDataControlMethod("IssueService", null, "setEditScreen", pnames, params, ptypes);
        }
        catch (Exception e) {
            e.printStackTrace();
            // Any failure is printed and rethrown unchecked, so the method returns true only when
            // every step succeeded.
            throw new RuntimeException(e);
        }
        return true;
    }
    
    /**
     * Returns null until runTaskImplementation has finished without error.
     */
    public Job getUploadJob() {
        return uploadJob;
    }
}
