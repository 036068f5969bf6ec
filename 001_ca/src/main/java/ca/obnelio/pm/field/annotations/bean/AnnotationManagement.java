/*
 * Holds the state of linking one annotation to an issue, RFI, punchlist item or to documents
 * across pages. addToIssue, addToRfi and addToPunchlistItem look up the annotation by name and
 * build a new linked object with a pair of mirrored Sysrelobject records. They keep both in
 * properties whose setters fire change events. After the called flow saves, saveRelObjectsForAnnot
 * reads the saved object from pageFlowScope and stores the relation on the annotation, and
 * beforeDocumentsTF and afterDocumentsTF make the same round trip for document attachments.
 * selectedAnnot must be set by an opening call before its closing call, and each closing call
 * turns the sync engine back on and clears it.
 */
package ca.obnelio.pm.field.annotations.bean;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.annotations.entity.Annotation;
import ca.obnelio.pm.field.annotations.service.AnnotationService;
import ca.obnelio.pm.field.attachments.record.Attachment;
import ca.obnelio.pm.field.attachments.record.Sysrelobject;
import ca.obnelio.pm.field.documents.Entity.DocumentEntity;
import ca.obnelio.pm.field.documents.Service.DocumentService;
import ca.obnelio.pm.field.documents.beans.DocumentsLogUI;
import ca.obnelio.pm.field.filepresenter.FilePresenterUI;
import ca.obnelio.pm.field.issues.record.Issue;
import ca.obnelio.pm.field.punchlists.entity.PunchlistItem;
import ca.obnelio.pm.field.rfi.entity.Rfi;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

import sync.SyncFlags;

/**
 * Manages the relations between annotations and issues, RFIs, punchlist items and documents.
 */
public class AnnotationManagement {
    
    private boolean newObject;
    private boolean showRelatedObject = false;
    /**
     * The object returned by the called create flow. Each addTo method clears it, and
     * saveRelObjectsForAnnot replaces it.
     */
    private Object savedObj;
    private Issue issueObj;
    private Rfi rfiObj;
    private PunchlistItem punchlistItemObj;
    /**
     * The annotation being worked on between an opening call and its closing call. Unlike the
     * other properties, its setter fires no change event.
     */
    private Annotation selectedAnnot;

    /**
     * Fires events for the bound properties so that registered listeners see each new value.
     */
    private PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);

    public AnnotationManagement() {
    }

    /**
     * Turns off background sync for the whole application. afterDocumentsTF and
     * saveRelObjectsForAnnot turn it back on themselves, so no matching enableSyncEngine call is
     * needed after them.
     */
    public void disableSyncEngine() {
        ApplicationManager.getCurrentApplicationManager().enableSyncEngine(false);
    }

    public void enableSyncEngine() {
        ApplicationManager.getCurrentApplicationManager().enableSyncEngine(true);
    }

    /**
     * showRelatedObject starts false and changes only through this setter, which notifies
     * listeners with the old and new values.
     */
    public void setShowRelatedObject(boolean showRelatedObject) {
        boolean oldShowRelatedObject = this.showRelatedObject;
        this.showRelatedObject = showRelatedObject;
        _propertyChangeSupport.firePropertyChange("showRelatedObject", oldShowRelatedObject, showRelatedObject);
    }

    public boolean isShowRelatedObject() {
        return showRelatedObject;
    }

    public void setNewObject(boolean newObject) {
        boolean oldNewObject = this.newObject;
        this.newObject = newObject;
        _propertyChangeSupport.firePropertyChange("newObject", oldNewObject, newObject);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.removePropertyChangeListener(l);
    }

    public boolean isNewObject() {
        return newObject;
    }

    public void setSavedObj(Object savedObj) {
        Object oldSavedObj = this.savedObj;
        this.savedObj = savedObj;
        _propertyChangeSupport.firePropertyChange("savedObj", oldSavedObj, savedObj);
    }

    public Object getSavedObj() {
        return savedObj;
    }

    public void setIssueObj(Issue issueObj) {
        Issue oldIssueObj = this.issueObj;
        this.issueObj = issueObj;
        _propertyChangeSupport.firePropertyChange("issueObj", oldIssueObj, issueObj);
    }

    public Issue getIssueObj() {
        return issueObj;
    }

    public void setRfiObj(Rfi rfiObj) {
        Rfi oldRfiObj = this.rfiObj;
        this.rfiObj = rfiObj;
        _propertyChangeSupport.firePropertyChange("rfiObj", oldRfiObj, rfiObj);
    }

    public Rfi getRfiObj() {
        return rfiObj;
    }

    public void setPunchlistItemObj(PunchlistItem punchlistItemObj) {
        PunchlistItem oldPunchlistItemObj = this.punchlistItemObj;
        this.punchlistItemObj = punchlistItemObj;
        _propertyChangeSupport.firePropertyChange("punchlistItemObj", oldPunchlistItemObj, punchlistItemObj);
    }

    public PunchlistItem getPunchlistItemObj() {
        return punchlistItemObj;
    }

    public void setSelectedAnnot(Annotation selectedAnnot) {
        this.selectedAnnot = selectedAnnot;
    }

    public Annotation getSelectedAnnot() {
        return selectedAnnot;
    }

    /**
     * Creates an issue related to the given annotation.
     *   
     * @param annotName annotation name
     */
    public void addToIssue(String annotName){
        // Cleared first so that a saved object from an earlier link is not taken for the result of
        // this one.
        this.setSavedObj(null);
        
        try {
            Annotation annot = new AnnotationService().findByName(annotName);
            
            // The project oraseq comes as text from the authenticated user. Text that is not a
            // number throws NumberFormatException, which the catch below only prints.
            Issue issue = new Issue(Long.parseLong(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq()));
            issue.setHeadTitle("Create Issue");
            
            if(annot != null){
                
                // Related object for the Issue
                Sysrelobject sro1 = new Sysrelobject();
                // sro1 is the issue's side, with the issue as master and the annotation as detail,
                // and only it carries the annotation name as detail id. sro2 below is the same
                // link seen from the annotation.
                sro1.setSysroMasterObjectOraseq(issue.getDmiIssueOraseq());
                sro1.setSysroMasterObjectType("DMISSUE");
                sro1.setSysroDetailObjectOraseq(new Long(annot.getPmanOraseq()));
                sro1.setSysroDetailObjectType("ANNOTATION");
                sro1.setSysroDetailId(annotName);

                issue.setSysrelobjectsVView(new Sysrelobject[]{ sro1 });
                
                //Relate Annotation to the Issue
                Sysrelobject sro2 = new Sysrelobject();
                sro2.setSysroMasterObjectOraseq(new Long(annot.getPmanOraseq()));
                sro2.setSysroMasterObjectType("ANNOTATION");
                sro2.setSysroDetailObjectOraseq(issue.getDmiIssueOraseq());
                sro2.setSysroDetailObjectType("DMISSUE");
                annot.setSysrelobjectsVView(new Sysrelobject[]{ sro2 });
                
                // Reached only when the annotation exists. Otherwise issueObj and selectedAnnot
                // keep their earlier values and the built issue is dropped.
                this.setIssueObj(issue);
                this.setSelectedAnnot(annot);
            }
            else{
                System.out.println("Annotation " + annotName + " has not been found.");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        } 
    }

    /**
     * Builds a new RFI in the user's default project linked to the named annotation, using the
     * same two records as addToIssue but with the PMRFI type and no head title.
     */
    public void addToRfi(String annotName){
        this.setSavedObj(null);
                
        try {
            Annotation annot = new AnnotationService().findByName(annotName);
            
            Rfi rfi = new Rfi(Long.parseLong(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq()));
            
            if(annot != null){

                // Related object for the Rfi
                Sysrelobject sro1 = new Sysrelobject();
                sro1.setSysroMasterObjectOraseq(rfi.getPmrfiRfiOraseq());
                sro1.setSysroMasterObjectType("PMRFI");
                sro1.setSysroDetailObjectOraseq(new Long(annot.getPmanOraseq()));
                sro1.setSysroDetailObjectType("ANNOTATION");
                sro1.setSysroDetailId(annotName);

                rfi.setSysrelobjectsVView(new Sysrelobject[]{ sro1 });
                
                // Relate Annotation to the Rfi
                Sysrelobject sro2 = new Sysrelobject();
                sro2.setSysroMasterObjectOraseq(new Long(annot.getPmanOraseq()));
                sro2.setSysroMasterObjectType("ANNOTATION");
                sro2.setSysroDetailObjectOraseq(rfi.getPmrfiRfiOraseq());
                sro2.setSysroDetailObjectType("PMRFI");
                annot.setSysrelobjectsVView(new Sysrelobject[]{ sro2 });
                
                this.setRfiObj(rfi);
                this.setSelectedAnnot(annot);
            }
            else{
                System.out.println("Annotation " + annotName + " has not been found.");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        } 
        
    }
    
    /**
     * Builds a new punchlist item, with no project oraseq passed, linked to the named annotation
     * through the four-argument Sysrelobject constructor, with no detail id set here.
     */
    public void addToPunchlistItem(String annotName){
        this.setSavedObj(null);
        
        try {
            Annotation annot = new AnnotationService().findByName(annotName);
            
            PunchlistItem punchlistItem = new PunchlistItem();
                        
            if(annot != null){
                
                // Both oraseqs are read once, so sro1 and sro2 hold the same pair in opposite
                // roles.
                long annotOraseq = annot.getPmanOraseq();
                long punchlistItemOraseq = punchlistItem.getPmpldOraseq();
                
                // Related object for the Punchlist item
                Sysrelobject sro1 = new Sysrelobject(punchlistItemOraseq,
                                                     "PMPLI",
                                                     annotOraseq,
                                                     "ANNOTATION");
                
                punchlistItem.setSysrelobjectsVView(new Sysrelobject[]{ sro1 });
                
                // Relate Annotation to the punchlist item
                Sysrelobject sro2 = new Sysrelobject(annotOraseq,
                                                     "ANNOTATION",
                                                     punchlistItemOraseq,
                                                     "PMPLI");
                annot.setSysrelobjectsVView(new Sysrelobject[]{ sro2 });
                
                this.setPunchlistItemObj(punchlistItem);
                this.setSelectedAnnot(annot);
            }
            else{
                System.out.println("WARNING Annotation " + annotName + " has not been found.");
            }
            
            
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Creates attachments for the selected annotation from the selected documents.
     * @param indexList comma separated indexes of the selected documents
     * @param annotOraseq annotation oraseq
     */
    private List<Attachment> createAttachmentsFromSelectedDocuments(String indexList, Long annotOraseq){
        DocumentsLogUI documentsLogBean = (DocumentsLogUI) AdfmfJavaUtilities.getELValue("#{pageFlowScope.DocumentsLogBean}");
        DocumentService documents = (DocumentService)AdfmfJavaUtilities.getDataControlProvider("DocumentService");
        
        // Example: "0,2" picks rows 0 and 2 of the DocumentService list. Empty tokens, as in
        // "0,,2", are skipped, and a duplicate index gives two attachments of one document. A
        // token such as " 1", or an index past the end of the list, throws, and afterDocumentsTF
        // reports that as an attach error.
        StringTokenizer tokenizer = new StringTokenizer(indexList, ",");
        List<Attachment> result = new ArrayList<>();
        while(tokenizer.hasMoreTokens()){
            String indexToken = tokenizer.nextToken();
            
            DocumentEntity selectedeDocument = documents.getRows().get(Integer.parseInt(indexToken));
            long docOraseq = selectedeDocument.getPmdOraseq();
            int revNum = selectedeDocument.getPmdRevNum();
            
            DocumentService documentService = new DocumentService();
            // The list row supplies only the oraseq and revision number, so the full document for
            // that revision is fetched again before it becomes an attachment of type ANNOTATION.
            DocumentEntity document = documentService.searchDocumentAndRevision(String.valueOf(docOraseq), revNum);
            Attachment attachment = new Attachment(annotOraseq.longValue(), "ANNOTATION", document);
            
            result.add(attachment);
        }
        return result;
    }
    
    /**
     * Call back action from annotation drawing page to open document selector for the provided annotation.
     * @param annotName annotation name
     */
    public void beforeDocumentsTF(String annotName){
        
        try {
            Annotation annot = new AnnotationService().findByName(annotName);
            
            // Only a found annotation is selected and opens the document list. An unknown name
            // leaves selectedAnnot as it was and only prints a message.
            if(annot != null){
                this.setSelectedAnnot(annot);
                
                // Enable checkboxes, so that the user can select multiple entries from the document list.
                AdfmfJavaUtilities.setELValue("#{applicationScope.showCheckbox}", true);
                                
                DocumentsLogUI documentsLogBean = (DocumentsLogUI) AdfmfJavaUtilities.getELValue("#{pageFlowScope.DocumentsLogBean}");
                documentsLogBean.loadDocuments();
                
            }else {
                System.out.println("Annotation " + annotName + " has not been found.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Call back action (document selector taskflow) to attach documents to the selected annotation.
     * Should be called after selecting the documents using the document selector taskflow.
     */
    public void afterDocumentsTF(String documentIndexList){
        Annotation annot = this.getSelectedAnnot();
        String attachError = null;
        
        ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
        // The sync engine is turned on before any work and on every path, even when no annotation
        // is selected.
        appMng.enableSyncEngine(true);
        
        if(annot != null){
            try {
                
                // A null or empty list writes nothing, and the page returns to the zoomed
                // annotation.
                if(documentIndexList != null && !documentIndexList.isEmpty()){
                    // Flagged first so that the upload job below finds a changed row;
                    // AnnotationSyncJobHandler skips rows whose flag is zero or below.
                    annot.writeSyncFlag(SyncFlags.STATUS_MODIFIED); // Mark object as modified
                    
                    List<Attachment> attachments = createAttachmentsFromSelectedDocuments(documentIndexList, annot.getPmanOraseq());
                    // Order matters: rows are added, their files copied, then committed, so the
                    // upload job reads attachments that already exist in the local db.
                    annot.getAttachmentService().addRows(attachments);
                    annot.getAttachmentService().storeFiles(); // Create copy of related files to the attachments
                    annot.getAttachmentService().insertOrReplaceRows(); // Commit attachments to the local db
                    
                    // Without a connection, the attachments stay in the local db with the
                    // annotation flagged as modified. With one, the job runs now and is waited on;
                    // its failure is only printed, not shown to the user.
                    if(appMng.isConnectionAvailable()){
                        try {
                            Future f1 = appMng.executeJob(annot.generateJob());
                            if(f1 != null) {
                                f1.get();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Set only for a failure in the local steps above. It makes the page refresh with
                // this message instead of zooming in.
                attachError = "Error while attaching the selected documents to the annotation.";
            }
        }
        
        // Cleared before navigation on every path, so a later call without beforeDocumentsTF finds
        // no annotation.
        this.setSelectedAnnot(null);
        
        // Return back to annotation page
        if(attachError != null) {
            FilePresenterUI.refreshDrawingWithMessage(attachError);
        }else if(annot != null) {
            FilePresenterUI.presentAnnotZoomIn(annot);
        }else {
            FilePresenterUI.presentDrawing();
        }
    }
    
    /**
     * Closing call for a create flow started by an addTo method. It links the annotation to the
     * saved object's oraseq, turns sync back on, and navigates according to the error message the
     * flow left in pageFlowScope.
     */
    public void saveRelObjectsForAnnot(){
        
        Annotation annot = null;
        // Read before anything else, so the navigation below follows the flow's error even when
        // the link itself succeeds.
        String errorMessage = (String)AdfmfJavaUtilities.getELValue("#{pageFlowScope.errorMessage}");
        
        try {
            annot = this.getSelectedAnnot();
            // The called flow's return value: the object its save left in pageFlowScope.savedObject.
            this.setSavedObj(AdfmfJavaUtilities.getELValue("#{pageFlowScope.savedObject}"));
                
            if(this.savedObj != null) {
                
                if(annot != null) {
                    // Example: a saved Rfi supplies its PmrfiRfiOraseq as the detail. Any other
                    // type leaves validOraseq false, so no relation is saved and only navigation
                    // happens.
                    long detailOraseq = 0;
                    boolean validOraseq = false;
                    
                    if (savedObj instanceof Issue) {
                        detailOraseq = ((Issue)savedObj).getDmiIssueOraseq();
                        validOraseq = true;
                    } else if (savedObj instanceof Rfi) {
                        detailOraseq = ((Rfi)savedObj).getPmrfiRfiOraseq();
                        validOraseq = true;
                    } else if (savedObj instanceof PunchlistItem) {
                        detailOraseq = ((PunchlistItem)savedObj).getPmpldOraseq();
                        validOraseq = true;
                    }
                    
                    if(validOraseq) {
                        annot.saveRelObj(detailOraseq);
                    }
                    // The item's save dropped its upload while the link held the sync engine off, and punch-list
                    // items have no later upload of pending rows: with the annotation's side saved, it goes now.
                    if (savedObj instanceof PunchlistItem) {
                        ApplicationManager.getCurrentApplicationManager().executeJob(((PunchlistItem)savedObj).generateJob(true));
                    }
                }
            }else{
                System.out.println("WARNING Saved object (rfi/issue) is null, after attaching it to an annotation.");
            }
        } catch (Exception e) {
            System.out.println("Error while saving an annotation as master related object:");
            e.printStackTrace();
        }
        
        // Outside the try, so sync is back on even when saving the relation throws.
        ApplicationManager.getCurrentApplicationManager().enableSyncEngine(true);
        
        if(annot != null) {
            // A null saved object still reaches this point. Only a missing annotation sends the
            // page back to the plain drawing.
            if(errorMessage == null) {
                FilePresenterUI.presentAnnotZoomIn(annot);
            }else{
                FilePresenterUI.refreshDrawingWithMessage(errorMessage);
            }
        }else {
            FilePresenterUI.presentDrawing();
        }
        
        this.setSelectedAnnot(null);
        // Cleared so the next save starts without a stale error or saved object.
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.errorMessage}", null);
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.savedObject}", null);
    }
}
