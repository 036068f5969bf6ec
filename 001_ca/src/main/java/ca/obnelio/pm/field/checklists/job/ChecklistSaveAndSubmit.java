/*
 * Saves a checklist and its child records locally, then builds an upload job from the field
 * definitions that match its type. A new checklist is inserted before its children are saved. An
 * existing one has its children saved first and is then updated with a fresh modified time. Both
 * paths then write the custom field values for object type PMCHKLST. The job is kept in a field
 * and read through getChecklistUploadJob after runTask returns.
 */
package ca.obnelio.pm.field.checklists.job;

import ca.obnelio.maf.model.FieldDef;
import ca.obnelio.maf.model.FieldDefService;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.maf.sync.LocalOperation;
import ca.obnelio.pm.field.checklistValue.entity.Checklist;

import java.sql.Timestamp;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class ChecklistSaveAndSubmit extends LocalOperation {
    private Checklist theChecklistToSave;
    private Job checklistUploadJob;

    public ChecklistSaveAndSubmit(Checklist theChecklistToSave) {
        this.theChecklistToSave = theChecklistToSave;
    }

    @Override
    public Object runTask(){
        try {
            if(theChecklistToSave.isNewChecklistFlag()){
                Future f = theChecklistToSave.insertOrReplaceRow();
                if(f != null) {
                    // Waiting on the insert makes the parent row exist before its notes,
                    // attachments, values and signatures are saved.
                    f.get();
                }

                // UDF
                theChecklistToSave.getNoteService().saveNotesDB();
                theChecklistToSave.saveChecklistAttachmentDB();
                theChecklistToSave.getChecklistValueService().saveChecklistValuesDB();
                theChecklistToSave.getSignatureService().saveSignaturesDB();
                theChecklistToSave.setCustomFieldValues("PMCHKLST", theChecklistToSave.getPmcChecklistOraseq(), theChecklistToSave.getPmcTypeCode());
                f = theChecklistToSave.getCustomFieldValues().insertOrReplaceRow();
                if(f != null) {
                    f.get();
                }
                // END UDF
                theChecklistToSave.setNewChecklistFlag(false);
            } else {
                // Unlike the new path, this path does not call saveSignaturesDB.
                theChecklistToSave.getNoteService().saveNotesDB();
                theChecklistToSave.saveChecklistAttachmentDB();
                theChecklistToSave.getChecklistValueService().saveChecklistValuesDB();
                theChecklistToSave.setTimeModified(new Timestamp(System.currentTimeMillis()));
                Future f = theChecklistToSave.updateRowAndChild();
                if(f != null) {
                    f.get();
                }

                theChecklistToSave.setCustomFieldValues("PMCHKLST", theChecklistToSave.getPmcChecklistOraseq(), theChecklistToSave.getPmcTypeCode());
                f = theChecklistToSave.getCustomFieldValues().insertOrReplaceRow();
                if(f != null) {
                    f.get();
                }
            }
            // Now Generate Job
            FieldDefService fdservice = new FieldDefService();
            // quotes in the type code are doubled so it stays inside the SQL literal
            fdservice.selectRows(" WHERE ObjectType = 'PMCHKLST' and ObjectSubType = '" + String.valueOf(theChecklistToSave.getPmcTypeCode()).replace("'", "''") + "'");
            List<FieldDef> fieldDefList = fdservice.getRows();

            // The list of field definitions may be empty when no definition matches the type code.
            checklistUploadJob = theChecklistToSave.generateJob(false, fieldDefList);

            AdfmfJavaUtilities.setELValue("#{pageFlowScope.hideNavi}", false);
            if(theChecklistToSave.getLoadChildFlag()) {
                theChecklistToSave.selectChild();
            }
        }catch (Exception e){
            System.out.println("SAVE Checklist EXP: " + e.getMessage());
            e.printStackTrace();
            checklistUploadJob = null;
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.hideNavi}", false);
            throw new RuntimeException("Checklist save failed", e);
        }
        return null;
    }

    public Job getChecklistUploadJob() {
        return checklistUploadJob;
    }
}
