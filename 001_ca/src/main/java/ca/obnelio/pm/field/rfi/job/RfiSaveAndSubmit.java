/*
 * Saves one RFI to the local database and queues sync jobs for it, as an atomic application
 * operation. runTaskImplementation picks a record status (save keeps an existing SUBMITTED status
 * and otherwise uses PENDING, while submit always uses SUBMITTED) and hands off to the shared
 * submit method. That method either updates an existing RFI (neither add nor forward) or inserts a
 * new one and places it in RfiService's list. It writes each child table and waits on every
 * returned Future before the next write. The generated jobs collect in a list that callers read
 * through getJobs after the operation runs.
 */
package ca.obnelio.pm.field.rfi.job;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.model.FieldDef;
import ca.obnelio.maf.sync.AtomicApplicationOperation;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.pm.field.filepresenter.PendingAnnotationsHelper;
import ca.obnelio.pm.field.rfi.entity.Rfi;
import ca.obnelio.pm.field.rfi.service.RfiService;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.framework.FeatureContext;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;

import sync.SyncFlags;

public class RfiSaveAndSubmit extends AtomicApplicationOperation {

  private Rfi rfi;
  /**
   * Filled during the run; one run adds at most two jobs, since an insert with both add and
   * forward set queues a normal job and a forward job.
   */
  private List<Job> jobs = new ArrayList<Job>();
  /**
   * add and forward choose the path: if both are false the RFI is updated, otherwise it is
   * inserted as a new record.
   */
  boolean add;
  boolean forward;
  boolean saveRfi;


  public RfiSaveAndSubmit(FeatureContext featureContext, Rfi rfi, boolean add, boolean forward, boolean saveRfi) {
        super(featureContext);
        this.rfi = rfi;
        this.add = add;
        this.forward = forward;
        this.saveRfi = saveRfi;
  }

  
  @Override
  protected Object runTaskImplementation() {
  	// saveRfi picks the draft-style save, which may keep PENDING, over a submit that always forces
  	// SUBMITTED.
  	if(saveRfi){
           return save(add, forward);
	} 	    
	return submit(add, forward);
  } 

  
 /**
  * The literal-first equals also covers a null status, which becomes PENDING.
  */
 private boolean save(boolean add, boolean forward) {
	String status = rfi.getPmrfiRecordStatus();
	if("SUBMITTED".equals(status)){
		return submit("SUBMITTED", add, forward);
	}
	return submit("PENDING", add, forward);
 }
 
 private boolean submit(boolean add, boolean forward) {
	return submit("SUBMITTED", add, forward);
 }
   
  /**
   * Throws if the main block fails, after edit-screen mode is switched off, so the save's caller returns false.
   * Exceptions in the main block are printed first.
   */
  private boolean submit(String status, boolean add, boolean forward) {
     ApplicationManager aplMgr = ApplicationManager.getCurrentApplicationManager();
     boolean saved = true;
     try {
        // Starts as NEW; the update path later switches it to MODIFIED.
        rfi.setSYNC_FLAG(SyncFlags.STATUS_NEW);
         PendingAnnotationsHelper pa =
           (PendingAnnotationsHelper)AdfmfJavaUtilities.getDataControlProvider("PendingAnnotationsHelper");
         
         // Pending annotations belong to one parent at a time, so they are written only when both
         // the oraseq and the type PMRFI match this RFI.
         boolean pendingAnnotationsBelongToThisObject = pa.getParentObjectOraseq() == rfi.getPmrfiRfiOraseq().longValue() && "PMRFI".equals(pa.getParentObjectType());
         
         if(pendingAnnotationsBelongToThisObject) {
            pa.saveAnnotationRecords();
         }
         rfi.setPmrfiRecordStatus(status);
         // Only a PENDING or empty status code is replaced: record status PENDING gives code
         // PENDING, and SUBMITTED gives OPEN. Any other code, such as RETURNED, is kept.
         if("PENDING".equals(rfi.getPmrfiStatusCode()) || rfi.getPmrfiStatusCode().isEmpty()){
          rfi.setPmrfiStatusCode("PENDING".equals(status)?"PENDING":"OPEN");
         }
            // removeTemps returns the count of attachments left, which decides whether the RFI is
            // flagged with PMRFI or cleared to null before the files are stored.
            int attCnt = rfi.getAttachmentService().removeTemps();
            if(attCnt>0){
                rfi.setHasAttachments("PMRFI");
            }else{
                rfi.setHasAttachments(null);
            }
            rfi.getAttachmentService().storeFiles();

         RfiService rs = (RfiService)AdfmfJavaUtilities.getDataControlProvider("RfiService");
          List<FieldDef> fieldDefList = rs.getFieldDefList();
            if((!add && !forward)){
                if((!add && !forward)){
              rfi.setSYNC_FLAG(SyncFlags.STATUS_MODIFIED);
              rfi.setTimeModified(new Timestamp(System.currentTimeMillis()));
              // An OPEN RFI that now has a non-empty answer becomes RETURNED in both fields,
              // overriding the record status set above.
              if(rfi.getPmrfiAnswer()!=null && !rfi.getPmrfiAnswer().isEmpty() && rfi.getPmrfiStatusCode().equals("OPEN")){
                  rfi.setPmrfiStatusCode("RETURNED");
                  rfi.setPmrfiRecordStatus("RETURNED");
              }
                // Removes every distribution row of this RFI before reinserting the current ones,
                // so recipients removed in the edit do not remain; a null Future means there is
                // nothing to wait for.
                Future f = rfi.getDistributionService().deleteRows(
                    " WHERE PmdistObjectOraseq = " + rfi.getPmrfiRfiOraseq());
                  if(f!=null){
                      f.get(); 
                  }
                  f = rfi.getDistributionService().insertOrReplaceRows();
                  // Each child write is awaited before the next starts, so all child rows are
                  // stored before the parent row is updated.
                  f.get();//completes the rfis children        
                  f = rfi.getAttachmentService().insertOrReplaceRows();
                  f.get();//completes the rfis children         
                  f = rfi.getSysrelobjects().insertOrReplaceRows();
                  f.get();//completes the rfis children   
              
                  f = rfi.updateRowAndChild();
                  if(f!=null){
                   f.get();//completes the rfis children
                  }
                  
                  // Binds the custom field values to type PMRFI and this oraseq before the old row
                  // is deleted and the new one inserted.
                  rfi.setCustomFieldValues("PMRFI", rfi.getPmrfiRfiOraseq());

                  //delete and insert custom field value
                  f = rfi.getCustomFieldValues().deleteRow();
                  f.get();
                  f = rfi.getCustomFieldValues().insertOrReplaceRow();
                  f.get();
              
              // The job is built only after all local writes finish, so it matches the stored
              // rows.
              jobs.add(rfi.generateJob(fieldDefList));
              AdfmfJavaUtilities.invokeDataControlMethod("RfiService", null, "setEditToLog", new ArrayList(), new ArrayList(), null);
              rfi.selectChild();//refresh the child after saving
              AdfmfJavaUtilities.setELValue("#{pageFlowScope.savedObject}", rfi);
                }
            } 
          else{
                    // The insert path starts with an empty RFI id.
                    rfi.setPmrfiRfiId("");
                    if(forward){
                    // The page-flow flag is compared with the string "true": "true" sets Y on
                    // every forward row, and any other value sets N.
                    String copyAtt = (String)AdfmfJavaUtilities.getELValue("#{pageFlowScope.copyAttachmentsForwardRFI}");
                    rfi.getForwardRfiView().getRows().stream().forEach(u -> u.setCopyAtt(copyAtt.equals("true")?"Y":"N"));
                    }
                    // Each inserted record gets a fresh UUID from the application manager.
                    rfi.setVuuid(aplMgr.generateUUID());
                    Future f = rfi.insertOrReplaceRowAndChild();
                    if(f!=null){
                     f.get();
                    }
                    rfi.setCustomFieldValues("PMRFI", rfi.getPmrfiRfiOraseq());

                    f = rfi.getCustomFieldValues().insertOrReplaceRow();
                    f.get();


                    // invokeDataControlMethod takes parallel lists of names, values and types;
                    // this call runs addRow(0, rfi, true) to put the new RFI first in the list.
                    List pnames = new ArrayList();
                    List params = new ArrayList();
                    List ptypes = new ArrayList();
                    pnames.add("index");
                    pnames.add("e");
                    pnames.add("refresh");
                    params.add(0); 
                    params.add(rfi); 
                    params.add(true);
                    ptypes.add(int.class); 
                    ptypes.add(Entity.class); 
                    ptypes.add(boolean.class);
                    AdfmfJavaUtilities.invokeDataControlMethod("RfiService", null, "addRow", pnames, params, ptypes);
                    if(add){
                        jobs.add(rfi.generateJob(fieldDefList));
                    }
                    if(forward){
                        jobs.add(rfi.generateForwardJob(fieldDefList));
                    }

                    // The lists are reused for setFocus(0), which selects the row just added at
                    // index 0.
                    pnames.clear();
                    params.clear();
                    ptypes.clear();
                    pnames.add("index");
                    params.add(0);
                    ptypes.add(int.class);
                    AdfmfJavaUtilities.invokeDataControlMethod("RfiService", null, "setFocus", pnames, params, ptypes);
                    if(add){
                        AdfmfJavaUtilities.setELValue("#{pageFlowScope.savedObject}", rfi);
                    }
        }

        // Annotation records are finished only after the RFI rows are written, then reset so they
        // cannot attach to another object.
        if(pendingAnnotationsBelongToThisObject) {
            pa.saveRO_Annotation_Object();
            pa.reset();
        }

     } catch (Exception e) {
      e.printStackTrace();
      saved = false;
     } 
        // Edit-screen mode is turned off on success and on failure; an error here is only printed.
        try{
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList(); 
            pnames.add("editScreen");
            params.add(false); 
            ptypes.add(boolean.class); 
            AdfmfJavaUtilities.invokeDataControlMethod("RfiService", null, "setEditScreen", pnames, params, ptypes);
        }catch(Exception e){
            e.printStackTrace();
        }
    // A failed save ends in a RuntimeException after the cleanup, so the method returns only true.
    if (!saved) {
        throw new RuntimeException("RFI not saved");
    }
    return true;
  }
    
    
    /**
     * Returns the same list the run fills, not a copy.
     */
    public List<Job> getJobs(){
        return jobs;
    }
}
