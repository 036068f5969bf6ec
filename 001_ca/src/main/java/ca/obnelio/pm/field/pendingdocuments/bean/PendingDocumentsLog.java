/*
 * Backs the pending-documents pages. It forwards UI actions to the PendingDocumentsService data
 * control: binding the object, collapsing or expanding the sliding window, and re-running the
 * service's search after a collapse. Each addTo method attaches a PendingDocument to a freshly
 * constructed record of one kind and then replaces the held object for that kind. The choice of
 * call depends on the document: one with a DocOraseq goes through addPendingChangetoAttachmentList
 * with its type code and name, and one without goes through addAttachmentToList. Every property
 * setter fires through one shared PropertyChangeSupport so that bound pages update.
 */
package ca.obnelio.pm.field.pendingdocuments.bean;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.util.CmicTrace;
import ca.obnelio.pm.field.dailyjournals.entity.DailyJournal;
import ca.obnelio.pm.field.issues.record.Issue;
import ca.obnelio.pm.field.pci.entity.Pci;
import ca.obnelio.pm.field.pendingdocuments.Entity.PendingDocument;
import ca.obnelio.pm.field.rfi.entity.Rfi;
import ca.obnelio.pm.field.submittals.record.Submittal;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import oracle.adfmf.amx.event.SelectionEvent;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

/**
 * Tracks whether the page is new or being edited, and attaches pending documents to records.
 */
public class PendingDocumentsLog {

    private boolean newObject;
    private String newOrEdit;
    /**
     * Shared by every setter and by the add/remove listener methods; setPropertyChangeSupport
     * replaces it.
     */
    private PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);
    private Issue issueObj =new Issue();
    private Pci pciObj = new Pci();
    private Rfi rfiObj ;
    private Submittal submittalObject= new Submittal();
    private DailyJournal journalObj;

    public PendingDocumentsLog() {
        // Together with the field initializers, this leaves all five record fields non-null after
        // construction.
        rfiObj = new Rfi();
        journalObj = new DailyJournal() ;
    }

    public void selectPendingDocumentLog(SelectionEvent selectionEvent) {
    }
    public void setBindingObject(){

        try {
            // Empty name and value lists and null types invoke the data control method with no
            // arguments.
            AdfmfJavaUtilities.invokeDataControlMethod("PendingDocumentsService", null, "setBindingObject",
                                                    new ArrayList(), new ArrayList(), null);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void setNewObject(boolean newObject) {
        boolean oldNewObject = this.newObject;
        this.newObject = newObject;
        _propertyChangeSupport.firePropertyChange("newObject", oldNewObject, newObject);
    }

    public boolean isNewObject() {
        return newObject;
    }

    public void setNewOrEdit(String newOrEdit) {
        String oldNewOrEdit = this.newOrEdit;
        this.newOrEdit = newOrEdit;
        _propertyChangeSupport.firePropertyChange("newOrEdit", oldNewOrEdit, newOrEdit);
    }

    public String getNewOrEdit() {
        return newOrEdit;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.removePropertyChangeListener(l);
    }
    public void collapsePendingDocumentsWindow(){
        try{
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();
            pnames.add("size");
            // Passes "65%" as the size argument to collapseSlidingWindow.
            params.add("65%");
            ptypes.add(String.class);
            AdfmfJavaUtilities.invokeDataControlMethod("PendingDocumentsService", null, "collapseSlidingWindow", pnames, params,
                                                    ptypes);
        }catch(Exception e){
            // The failure is logged at SEVERE level, and the refresh below runs anyway.
            CmicTrace.log(Level.SEVERE, getClass(), "collapsePendingDocumentsWindow", "Exception: " + e);
        }
        //refresh
        try {
          // This is the same refresh the lifecycle listener runs on activation: criteria "" and
          // refresh true, matched by position with the types.
          List pnames = new ArrayList();
          List params = new ArrayList();
          List ptypes = new ArrayList();
          pnames.add("criteria");
          pnames.add("refresh");
          params.add("");
          params.add(true);
          ptypes.add(String.class);
          ptypes.add(boolean.class);
          AdfmfJavaUtilities.invokeDataControlMethod("PendingDocumentsService", null, "searchRows", pnames, params,
                                                     ptypes);
        } catch (Exception e) {
            CmicTrace.log(Level.SEVERE, getClass(), "collapsePendingDocumentsWindow", "Exception: "+e);
        }
        
    }
    public void expandPendingDocumentsWindow(){
        try{
            AdfmfJavaUtilities.invokeDataControlMethod("PendingDocumentsService", null, "expandSlidingWindow", new ArrayList(), new ArrayList(), null);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    public void initializer(){
    }
    public void addToSubmittal(PendingDocument pd){
        try{
            // A new Submittal replaces the held one on each call, so the document is attached to a
            // fresh record, and listeners see a "submittalObject" change.
            setSubmittalObject(new Submittal());
            if(pd.getDocOraseq() != null){
                // The base directory is stripped from the file path, which leaves a relative path.
                // String.replace removes every occurrence: with base "/data/app" and path
                // "/data/app/docs/a.pdf" the stored path is "/docs/a.pdf". "PMSBM" is passed as
                // the record type code.
                getSubmittalObject().getAttachmentService().addPendingChangetoAttachmentList(pd.getModifiedFilePath().replace(ApplicationManager.getOSBaseDirPath(), ""), getSubmittalObject().getPmsmSbmtOraseq(), "PMSBM", pd.getDocOraseq(),pd.getDocTypeCode(),pd.getDocTypeName());
            }else{
                getSubmittalObject().getAttachmentService().addAttachmentToList(pd.getModifiedFilePath().replace(ApplicationManager.getOSBaseDirPath(), ""), getSubmittalObject().getPmsmSbmtOraseq(), "PMSBM", true);
            }
            // Set to false after the attachment is added, on both branches.
            getSubmittalObject().setRemoveSysrelatedDocFromjson(false);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void addToPci(PendingDocument pd){
        try{
            // The Pci is built from the current project's job code, and "pciObj" listeners are
            // notified.
            setPciObj(new Pci(ApplicationManager.getCurrentApplicationManager().getTheCurrentCmicProject().getJobCode()));
            System.out.println("pd.getDocOraseq() "+pd.getDocOraseq());
            if(pd.getDocOraseq() != null){
                System.out.println("p1 "+pd.getDocOraseq());
                // "PMCHGM" is the record type code passed for Pci attachments.
                getPciObj().getAttachmentsService().addPendingChangetoAttachmentList(pd.getModifiedFilePath().replace(ApplicationManager.getOSBaseDirPath(), ""), getPciObj().getCmmOraseq(), "PMCHGM", pd.getDocOraseq(),pd.getDocTypeCode(),pd.getDocTypeName());
            }else{
                System.out.println("p2 "+pd.getDocOraseq());
                getPciObj().getAttachmentsService().addAttachmentToList(pd.getModifiedFilePath().replace(ApplicationManager.getOSBaseDirPath(), ""), getPciObj().getCmmOraseq(), "PMCHGM", true);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void addToIssue(PendingDocument pd){
        try{
            // The default project oraseq string is parsed as a long. A non-numeric or null value
            // throws here, the catch prints it, and nothing is attached.
            setIssueObj(new Issue(Long.parseLong(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq())));
            if(pd.getDocOraseq() != null){
                getIssueObj().getAttachmentService().addPendingChangetoAttachmentList(pd.getModifiedFilePath().replace(ApplicationManager.getOSBaseDirPath(), ""), getIssueObj().getDmiIssueOraseq(), "DMISSUE", pd.getDocOraseq(),pd.getDocTypeCode(),pd.getDocTypeName());
            }else{
                // longValue() unboxes the issue oraseq, so a null value throws
                // NullPointerException, which the catch below handles.
                getIssueObj().getAttachmentService().addAttachmentToList(pd.getModifiedFilePath().replace(ApplicationManager.getOSBaseDirPath(), ""), getIssueObj().getDmiIssueOraseq().longValue(), "DMISSUE", true);
            }
            getIssueObj().setRemoveSysrelatedDocFromjson(false);
        }catch(Exception e){
            e.printStackTrace();
        }


    }

    public void addToRfi(PendingDocument pd){
        try{
            // The Rfi is built the same way as the Issue, from the parsed default project oraseq.
            setRfiObj(new Rfi(Long.parseLong(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq())));
            if(pd.getDocOraseq() != null){
                getRfiObj().getAttachmentService().addPendingChangetoAttachmentList(pd.getModifiedFilePath().replace(ApplicationManager.getOSBaseDirPath(), ""), getRfiObj().getPmrfiRfiOraseq(), "PMRFI", pd.getDocOraseq(),pd.getDocTypeCode(),pd.getDocTypeName());
            }else{
                // As with the Issue, longValue() throws on a null oraseq and the catch below
                // handles it.
                getRfiObj().getAttachmentService().addAttachmentToList(pd.getModifiedFilePath().replace(ApplicationManager.getOSBaseDirPath(), ""), getRfiObj().getPmrfiRfiOraseq().longValue(), "PMRFI", true);
            }
            getRfiObj().setRemoveSysrelatedDocFromjson(false);
        }catch(Exception e){
            e.printStackTrace();
        }


    }

    public void addToJournal(PendingDocument pd){
        try{
            setJournalObj(new DailyJournal());
            // A DailyJournal has no id from its constructor, so one is requested and set before
            // both attach calls read it through getPmjJournalOraseq.
            long journalOraseq = ApplicationManager.getCurrentApplicationManager().requestOraseq();
            getJournalObj().setPmjJournalOraseq(journalOraseq);
            if(pd.getDocOraseq() != null){
                getJournalObj().getAttachmentService().addPendingChangetoAttachmentList(pd.getModifiedFilePath().replace(ApplicationManager.getOSBaseDirPath(), ""), getJournalObj().getPmjJournalOraseq(), "PMDAYJR", pd.getDocOraseq(),pd.getDocTypeCode(),pd.getDocTypeName());
            }else{
                getJournalObj().getAttachmentService().addAttachmentToList(pd.getModifiedFilePath().replace(ApplicationManager.getOSBaseDirPath(), ""), getJournalObj().getPmjJournalOraseq(), "PMDAYJR", true);
            }
            getJournalObj().setRemoveSysrelatedDocFromjson(false);
        }catch(Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Each record setter fires its own property name with the old and new objects, so pages bound
     * to that record rebind after an addTo call.
     */
    public void setIssueObj(Issue issueObj) {
        Issue oldIssueObj = this.issueObj;
        this.issueObj = issueObj;
        _propertyChangeSupport.firePropertyChange("issueObj", oldIssueObj, issueObj);
    }

    public Issue getIssueObj() {
        return issueObj;
    }

    public void setPropertyChangeSupport(PropertyChangeSupport _propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this._propertyChangeSupport;
        this._propertyChangeSupport = _propertyChangeSupport;
        // The event is fired on the newly installed support object.
        _propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, _propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return _propertyChangeSupport;
    }

    public void setPciObj(Pci pciObj) {
        Pci oldPciObj = this.pciObj;
        this.pciObj = pciObj;
        _propertyChangeSupport.firePropertyChange("pciObj", oldPciObj, pciObj);
    }

    public Pci getPciObj() {
        return pciObj;
    }

    public void setSubmittalObject(Submittal submittalObject) {
        Submittal oldSubmittalObject = this.submittalObject;
        this.submittalObject = submittalObject;
        _propertyChangeSupport.firePropertyChange("submittalObject", oldSubmittalObject, submittalObject);
    }

    public Submittal getSubmittalObject() {
        return submittalObject;
    }

    public void setRfiObj(Rfi rfiObj) {
        Rfi oldRfiObj = this.rfiObj;
        this.rfiObj = rfiObj;
        _propertyChangeSupport.firePropertyChange("rfiObj", oldRfiObj, rfiObj);
    }

    public Rfi getRfiObj() {
        return rfiObj;
    }

    public void setJournalObj(DailyJournal journalObj) {
        DailyJournal oldJournalObj = this.journalObj;
        this.journalObj = journalObj;
        _propertyChangeSupport.firePropertyChange("journalObj", oldJournalObj, journalObj);
    }

    public DailyJournal getJournalObj() {
        return journalObj;
    }
}
