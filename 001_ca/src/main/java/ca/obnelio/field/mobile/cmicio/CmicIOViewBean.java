/*
 * Backs a mobile screen that composes an I/O record attached to another project object, whose type
 * and sequence number are read from application-scope EL values. Bound properties hold the sender,
 * recipient, subject and RFI, DMI and submittal fields, and most setters fire a property change so
 * bound UI refreshes. sendIO reads those values from the view-scope instance of this bean and
 * gathers the attachments and distributions flagged for the I/O, plus every note from the note
 * service. It saves the record through a data-control task and, when online with sync enabled,
 * runs a sync job and waits for its reply. Both cancelIO and sendIO finish on a new thread that
 * handles the sliding window and, for submittal objects, opens the submittals feature.
 */
package ca.obnelio.field.mobile.cmicio;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.cmicio.entity.CmicIOEntity;
import ca.obnelio.field.mobile.cmicio.entity.IOAttachmentEntity;
import ca.obnelio.field.mobile.cmicio.entity.IODistributionEntity;
import ca.obnelio.field.mobile.cmicio.entity.IONoteEntity;
import ca.obnelio.field.mobile.cmicio.service.IODistributionService;
import ca.obnelio.field.mobile.cmicio.service.IONoteService;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.pm.field.attachments.record.Attachment;
import ca.obnelio.pm.field.attachments.service.AttachmentService;
import ca.obnelio.pm.field.contacts.entity.ContactEntity;
import ca.obnelio.pm.field.contacts.service.ContactsProjectPartnerService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.amx.event.ActionEvent;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.AdfmfSlidingWindowUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

/**
 * The framework keeps an instance under the CMICIO_VIEW expression, and sendIO and its closing
 * thread read form values through that expression rather than through this.
 */
public class CmicIOViewBean {
    private String pmplToContactCode;
    private String pmplToContactName;
    private String pmplToPartnCode;
    private String pmplToPartnTypeCode;
    private String fromContactCode;
    private String fromContactName;
    private String fromPartnCode;
    private String fromPartnTypeCode;
    private String subject;
    private String pmrfiRequiredDateYYYYMMDD;
    private String pmrfiSuggCostImpactFlag;
    private Double pmrfiSuggCostAmt;
    private String pmrfiQuestion;
    private String pmrfiSuggestion;
    private String pmrfiAnswer;
    private String objectType;
    private String message;
    /**
     * Set true only at the end of the sync branch of sendIO; the closing thread reads it to decide
     * whether to refresh and open submittals.
     */
    private boolean ioSent=false;
    private String dmiPriorityCode;
    private String dmiDescription;
    private String submittalNo;
    private String submittalName;
    private Date submittalDueDate;
    
    private long objectOraseq;
    /**
     * Unlike most properties here, hasCC's setter fires no property change, so bound UI is not
     * notified when it is set.
     */
    private boolean hasCC;
    boolean hasFilePath;
    /**
     * Both services are resolved once in the constructor; cancelIO clears the rows of both, while
     * sendIO's closing thread clears only the note rows.
     */
    private IONoteService ionoteDC;
    private IODistributionService iodistDC;
    
    /**
     * EL path of the view-scope instance; sendIO resolves it to read the recipient, sender and
     * child lists.
     */
    public static final String CMICIO_VIEW = "#{viewScope.CmicIOViewBean}";
    /**
     * Fixed id passed to AdfmfSlidingWindowUtilities.create in both cancelIO and sendIO to get the
     * window id that hide and destroy take.
     */
    public static final String CMICIO_ID = "ca.obnelio.field.mobile.cmicio";
    public static final String CMICIO_ATT_NAMES = "#{GlobalBean.attachmentsJson}";
    
    /**
     * Application-scope values naming the object this I/O belongs to; sendIO parses the oraseq
     * with Long.parseLong, so it must hold a numeric string.
     */
    public static final String CMICIO_OBJ_TYPE = "#{applicationScope.IoObjType}";
    public static final String CMICIO_OBJ_ORASEQ = "#{applicationScope.IoObjOraseq}";
    
    public static final String CMICIO_RECIPIENT_CONTACT_CODE = "#{applicationScope.cmicIoToContactCode}";
    public static final String CMICIO_RECIPIENT_PARTNER_CODE = "#{applicationScope.cmicIoToPartnCode}";
    public static final String CMICIO_RECIPIENT_PARTNER_TYPE_CODE = "#{applicationScope.cmicIoToPartnTypeCode}";
    public static final String CMICIO_RECIPIENT_NAME = "#{applicationScope.cmicIoToContactName}";
    
    /**
     * True only while sendIO waits on the sync job; the catch in sendIO sets it back to false
     * through EL when anything fails.
     */
    private boolean sendingIO=false;

    /**
     * Default recipient codes are plain bound properties; sendIO copies the pmplTo fields into the
     * record, not these.
     */
    private String defaultToContactCode;
    private String defaultToPartnCode;
    private String defaultToPartnTypeCode;

    
    /**
     * Only pmplToContactName starts as an empty string; the other text fields start null until
     * set.
     */
    public CmicIOViewBean() {
        super();
        pmplToContactName = "";
        hasFilePath = false;
        sendingIO=false;
        // Providers are looked up by registered name and cast, so a provider of another type under
        // that name throws ClassCastException here.
        ionoteDC = (IONoteService) AdfmfJavaUtilities.getDataControlProvider("IONoteService");
        iodistDC = (IODistributionService) AdfmfJavaUtilities.getDataControlProvider("IODistributionService");
    }

    /**
     * Clears the note and distribution rows so the next I/O starts empty, then reads the object
     * type on the calling thread before the worker starts, so the worker sees the value captured
     * now.
     */
    public void cancelIO(ActionEvent ae) {
        try {
            ionoteDC.clearRows();
            iodistDC.clearRows();
            
            // toString throws NullPointerException if the object type is unset; the catch below
            // only prints it, and no window thread is started.
            final String objectType = AdfmfJavaUtilities.getELValue(CMICIO_OBJ_TYPE).toString();
            // Window handling runs on a new thread, so cancelIO returns before the window is
            // hidden or destroyed.
            Thread thread = new Thread() {
                public void run() {
                    String id = AdfmfSlidingWindowUtilities.create(CMICIO_ID);
                    // Only the "PMSBM" type hides the window, clears the reload flag and opens the
                    // submittals feature; any other type just has its window destroyed.
                    if (objectType.equals("PMSBM")) {
                        AdfmfSlidingWindowUtilities.hide(id);
                        // Reload is set to FALSE here, so cancelling opens submittals without the
                        // refresh that a sent I/O triggers in sendIO.
                        AdfmfJavaUtilities.setELValue("#{applicationScope.reloadSubmittals}",Boolean.FALSE);
                        ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();
                        AdfmfContainerUtilities.gotoFeature("ca.obnelio.pm.field.submittals");
                    }

                    
                    AdfmfSlidingWindowUtilities.destroy(id);
                }
            };
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Resets sender, recipient and RFI text fields to empty strings and sendingIO to false, each
     * through its setter so listeners see the change; subject, cost amount, DMI and submittal
     * fields are left as they are.
     */
    private void clearIOFields()
    {
                                                                 setFromContactCode("");
                                                                 setFromContactName("");
                                                                 setFromPartnCode("");
                                                                 setFromPartnTypeCode("");  
                                                                 setPmplToContactCode("");
                                                                 setPmplToContactName("");
                                                                 setPmplToPartnCode("");
                                                                 setPmplToPartnTypeCode("");
                                                                 setPmrfiAnswer("");
                                                                 setPmrfiQuestion("");
                                                                 setPmrfiRequiredDateYYYYMMDD("");
                                                                 setPmrfiSuggestion("");
                                                                 setPmrfiSuggCostImpactFlag("");
                                                                 setSendingIO(false);
    }
    /**
     * message is reset first because every path, success or failure, ends with it posted as a
     * toast in the finally block.
     */
    public void sendIO(ActionEvent ae) {
        message ="";
        try {
            // Form values come from the view-scope instance, not from this, so the fields must be
            // set on that instance.
            CmicIOViewBean iV =
                (CmicIOViewBean) AdfmfJavaUtilities.getELValue(CmicIOViewBean.CMICIO_VIEW);
            CmicIOEntity record = new CmicIOEntity();
            // The new oraseq becomes the I/O id and is stamped on each selected attachment, each
            // selected distribution and every note, linking the children to this record.
            long id  = ApplicationManager.getCurrentApplicationManager().requestOraseq();
            String currentProject = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();            
            record.setCMICIO_ID(id);
            // A non-numeric project oraseq throws NumberFormatException, which the catch turns
            // into the toast message.
            record.setProjectOraseq(Long.parseLong(currentProject));
            record.setObjectType(AdfmfJavaUtilities.getELValue(CmicIOViewBean.CMICIO_OBJ_TYPE).toString());
            record.setObjectOraseq(Long.parseLong(AdfmfJavaUtilities.getELValue(CmicIOViewBean.CMICIO_OBJ_ORASEQ).toString()));
            record.setFromContactCode(iV.getFromContactCode());
            record.setFromPartnerCode(iV.getFromPartnCode());
            record.setFromPartnerTypeCode(iV.getFromPartnTypeCode());
            record.setFromContactName(iV.getFromContactName());
            record.setToContactCode(iV.getPmplToContactCode());
            record.setToPartnerCode(iV.getPmplToPartnCode());
            record.setToPartnerTypeCode(iV.getPmplToPartnTypeCode());
            record.setToContactName(iV.getPmplToContactName());

            // getIOatt and getIODistribution return new entities, but setIOnotesID changes the
            // note rows in place, so setNotes below receives the same note objects now carrying
            // the id.
            List<IOAttachmentEntity> attList = getIOatt(id, iV.getIoAtts());
                                                                  setIOnotesID(id, iV.getIoNotes()); 
                                                                List<IODistributionEntity> distList = getIODistribution(id, iV.getIoDistribution());
            record.setAttachments(attList);
            record.setNotes(iV.getIoNotes());
            record.setDistributions(distList);
            
            //Saving record
            List argNames = new ArrayList();
            List argVals = new ArrayList();
            List argTypes = new ArrayList();
            argNames.add("io");
            argVals.add(record);
            argTypes.add(CmicIOEntity.class);

            // Names the addnewIO method on CmicIODataControl, which receives the assembled record
            // and its child lists.
            ApplicationManager.DataControlMethod aDataControlMethod =
                new ApplicationManager.DataControlMethod("CmicIODataControl",
                                                           null, "addnewIO",
                                                           argNames, argVals,
                                                           argTypes);
            Future future =
                ApplicationManager.getCurrentApplicationManager().submitTask(aDataControlMethod);
            // Blocking on get waits for the save and rethrows a failed save as ExecutionException,
            // so the sync branch never starts for an unsaved record.
            if (future != null) {
                future.get();
            }
            
            // Try the Sync only if Sync Engine is enabled

            if (ApplicationManager.getCurrentApplicationManager().isConnectionAvailable() && (record.getObjectOraseq()> 0) && ApplicationManager.getCurrentApplicationManager().isSyncEngineEnabled()) 
            {
                // Reached only with a connection available, an object oraseq above zero and the
                // sync engine enabled; for example an object oraseq of 0 skips sync and the
                // message becomes "I/O Saved" with the record kept locally.
                iV.setSendingIO(true);
                ApplicationManager.getCurrentApplicationManager().postToastNotification("Sending I/O ...","short","bottom");
                ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();
                // The handler wraps the saved record, and the job is identified by its id as text,
                // e.g. id 1234 gives "1234".
                CmicioSyncJobHandler iojh =  new CmicioSyncJobHandler(record);
                Job theJob = new Job(iojh);
                theJob.setJobDataIdentifier(String.valueOf(record.getCMICIO_ID()));
                theJob.isUrgent();
                // Waiting on the job keeps sendingIO true until the reply; if get throws, the
                // reset below is skipped and the catch clears the flag instead.
                future = ApplicationManager.getCurrentApplicationManager().executeJob(theJob);
                if (future != null) 
                {
                    future.get();
                }
                iV.setSendingIO(false);
                // The handler's response becomes the toast text, and ioSent tells the closing
                // thread that the I/O went out through sync.
                message = iojh.getResponse();
                iV.ioSent=true;
            }
            else
                    message = "I/O Saved";                    


        } catch (Exception e) {
            // Strips the RuntimeException prefix from the message, e.g.
            // "java.lang.RuntimeException: Timeout" becomes " Timeout" with its leading space;
            // with no message the exception's toString is shown.
            message = e.getMessage() != null ? e.getMessage().replace("java.lang.RuntimeException:","") : e.toString();
            AdfmfJavaUtilities.setELValue("#{viewScope.CmicIOViewBean.sendingIO}",false);
            // Returning from the catch still runs the finally block, so the error toast and the
            // window thread happen on failure too.
            return ;
        }finally
        {
            // Posted with long duration whether message holds the sync reply, "I/O Saved" or the
            // error text.
            ApplicationManager.getCurrentApplicationManager().postToastNotification(message,"long","bottom");
            Thread thread = new Thread() {
                public void run() {
                String windowID = AdfmfSlidingWindowUtilities.create(CmicIOViewBean.CMICIO_ID);
                try{
                    // Waits four seconds on the worker thread before touching the window or the
                    // submittals feature.
                    Thread.sleep(4000);
                    CmicIOViewBean iV = (CmicIOViewBean) AdfmfJavaUtilities.getELValue(CmicIOViewBean.CMICIO_VIEW);
                    // Only submittal objects whose I/O went through sync take this branch;
                    // saved-only or failed sends fall through to destroying the window.
                    if (AdfmfJavaUtilities.getELValue(CMICIO_OBJ_TYPE).toString().equals("PMSBM") && iV.ioSent) {
                                                                AdfmfSlidingWindowUtilities.hide(windowID);
                                                                 // The header turns red with "Refreshing Submittals"
                                                                 // and the reload flag is raised before the feature
                                                                 // opens; it then turns green with "Done Syncing"
                                                                 // and, after two more seconds, the flag is lowered
                                                                 // again.
                                                                 iV.toggleSubmittalsReloadHeader("Refreshing Submittals", "red");
                                                                AdfmfJavaUtilities.setELValue("#{applicationScope.reloadSubmittals}",Boolean.TRUE);
                        ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();
                        AdfmfContainerUtilities.gotoFeature("ca.obnelio.pm.field.submittals");
                        toggleSubmittalsReloadHeader("Done Syncing", "#75CA18");
                        ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();
                        Thread.sleep(2000);
                        AdfmfJavaUtilities.setELValue("#{applicationScope.reloadSubmittals}",Boolean.FALSE);
                        ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();
                    }
                    // The window is destroyed on every path that reaches here, and the note rows
                    // are cleared; distribution rows are not cleared here, unlike in cancelIO.
                    AdfmfSlidingWindowUtilities.destroy(windowID);
                    iV.ionoteDC.clearRows();
                }
                catch(Exception e)
                {
                    // Failures from the sleeps, EL lookups or window calls are only printed; the
                    // toast has already been posted.
                    e.printStackTrace();
                }                        
                }
            };
            thread.start();
        }
    }

    /**
     * Builds a new link entity for each attachment whose inIO flag is set, keeping list order and
     * skipping the rest; e.g. three attachments with only the second flagged give a one-item list,
     * and an empty input gives an empty list.
     */
    public List<IOAttachmentEntity> getIOatt(long id, List<Attachment> listAtt) {
        List<IOAttachmentEntity> attToSend = new ArrayList<>();
        for (int i = 0; i < listAtt.size(); i++) {
            Attachment attachment = listAtt.get(i);
            if (attachment.isInIO()) {
                IOAttachmentEntity att = new IOAttachmentEntity();
                att.setIO_ID(id);
                // The link stores the attachment's own oraseq alongside the I/O id, not a copy of
                // the attachment.
                att.setPmAttachment_Oraseq(attachment.getSysrdPmdrOraseq());
                att.setTimeDownloaded(null);
                attToSend.add(att);
            }
        }
        return attToSend;
    }

    /**
     * Fires a change event so bound UI picks up the new flag, unlike setHasCC.
     */
    public void setHasFilePath(boolean hasFilePath) {
        boolean oldHasFilePath = this.hasFilePath;
        this.hasFilePath = hasFilePath;
        propertyChangeSupport.firePropertyChange("hasFilePath", oldHasFilePath,
                                                 hasFilePath);
    }

    public boolean isHasFilePath() {
        return hasFilePath;
    }

    /**
     * Copies each distribution flagged inIO into a fresh entity carrying the I/O id, leaving the
     * source rows unchanged; unflagged rows are skipped, e.g. two of five flagged gives two
     * entities.
     */
    public List<IODistributionEntity> getIODistribution(long id,List<IODistributionEntity> dist) {
        List<IODistributionEntity> distToSend = new ArrayList<>();
        for (int i = 0; i < dist.size(); i++) {
            IODistributionEntity distribution = dist.get(i);
            if (distribution.isInIO()) 
            {
                IODistributionEntity att = new IODistributionEntity();
                att.setIO_ID(id);
                att.setPmDistribution_ObjOraseq(distribution.getPmDistribution_ObjOraseq());
                att.setPmDistribution_ContactCode(distribution.getPmDistribution_ContactCode());
                att.setPmDistribution_PartnCode(distribution.getPmDistribution_PartnCode());
                att.setPmDistribution_PartnTypeCode(distribution.getPmDistribution_PartnTypeCode());                                                                    
                att.setPmDistribution_DlistOraseq(distribution.getPmDistribution_DlistOraseq());                                                                                                                                        
                att.setPmDistributionContactName(distribution.getPmDistributionContactName());
                att.setTimeDownloaded(null);
                distToSend.add(att);
            }
        }
        return distToSend;    
    }
    
    /**
     * Unlike attachments and distributions, notes are not filtered: every note in the list is
     * stamped with the I/O id and cleared timeDownloaded, in place.
     */
    public void setIOnotesID(long id,List<IONoteEntity> notes) {
        for (int i = 0; i < notes.size(); i++) 
        {
            IONoteEntity note = notes.get(i);
            note.setIO_ID(id);
            note.setTimeDownloaded(null);
            }
    }
    
    /**
     * Notes live in the note service; the getter and setter delegate to it, so this bean holds no
     * copy.
     */
    public List<IONoteEntity> getIoNotes() {
        return ionoteDC.getIoNotes();
    }

    public void setIoNotes(List<IONoteEntity> notes) {
        ionoteDC.setRows(notes);
    }
    /**
     * Shared by every bound setter; as a field initialiser it is set before the constructor body
     * runs, so the setters can use it from the start.
     */
    private PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        this.propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        this.propertyChangeSupport.removePropertyChangeListener(listener);
    }

    public void setHasCC(boolean hasCC) {
        this.hasCC = hasCC;
    }

    public boolean isHasCC() {
        return hasCC;
    }

    public void setPmplToContactCode(String pmplToContactCode) {
        String oldPmplToContactCode = this.pmplToContactCode;
        this.pmplToContactCode = pmplToContactCode;
        propertyChangeSupport.firePropertyChange("pmplToContactCode",
                                                 oldPmplToContactCode,
                                                 pmplToContactCode);
    }

    public String getPmplToContactCode() {
        return pmplToContactCode;
    }

    public void setPmplToContactName(String pmplToContactName) {
        String oldPmplToContactName = this.pmplToContactName;
        this.pmplToContactName = pmplToContactName;
        propertyChangeSupport.firePropertyChange("pmplToContactName",
                                                 oldPmplToContactName,
                                                 pmplToContactName);
    }

    public String getPmplToContactName() {
        return pmplToContactName;
    }

    public void setPmplToPartnCode(String pmplToPartnCode) {
        String oldPmplToPartnCode = this.pmplToPartnCode;
        this.pmplToPartnCode = pmplToPartnCode;
        propertyChangeSupport.firePropertyChange("pmplToPartnCode",
                                                 oldPmplToPartnCode,
                                                 pmplToPartnCode);
    }

    public String getPmplToPartnCode() {
        return pmplToPartnCode;
    }

    public void setFromContactCode(String fromContactCode) {
        String oldFromContactCode = this.fromContactCode;
        this.fromContactCode = fromContactCode;
        propertyChangeSupport.firePropertyChange("fromContactCode",
                                                 oldFromContactCode,
                                                 fromContactCode);
    }

    public String getFromContactCode() {
        return fromContactCode;
    }

    public void setFromContactName(String fromContactName) {
        String oldFromContactName = this.fromContactName;
        this.fromContactName = fromContactName;
        propertyChangeSupport.firePropertyChange("fromContactName",
                                                 oldFromContactName,
                                                 fromContactName);
    }

    public String getFromContactName() {
        return fromContactName;
    }

    public void setFromPartnCode(String fromPartnCode) {
        String oldFromPartnCode = this.fromPartnCode;
        this.fromPartnCode = fromPartnCode;
        propertyChangeSupport.firePropertyChange("fromPartnCode",
                                                 oldFromPartnCode,
                                                 fromPartnCode);
    }

    public String getFromPartnCode() {
        return fromPartnCode;
    }

    public void setFromPartnTypeCode(String fromPartnTypeCode) {
        String oldFromPartnTypeCode = this.fromPartnTypeCode;
        this.fromPartnTypeCode = fromPartnTypeCode;
        propertyChangeSupport.firePropertyChange("fromPartnTypeCode",
                                                 oldFromPartnTypeCode,
                                                 fromPartnTypeCode);
    }

    public String getFromPartnTypeCode() {
        return fromPartnTypeCode;
    }

    /**
     * The replacement object fires the event, so listeners registered on the previous support
     * object are not carried over.
     */
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport =
            this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport",
                                                 oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public void setSubject(String subject) {
        String oldSubject = this.subject;
        this.subject = subject;
        propertyChangeSupport.firePropertyChange("subject", oldSubject,
                                                 subject);
    }

    public String getSubject() {
        return subject;
    }

    public void setPmrfiRequiredDateYYYYMMDD(String pmrfiRequiredDateYYYYMMDD) {
        String oldPmrfiRequiredDateYYYYMMDD = this.pmrfiRequiredDateYYYYMMDD;
        this.pmrfiRequiredDateYYYYMMDD = pmrfiRequiredDateYYYYMMDD;
        propertyChangeSupport.firePropertyChange("pmrfiRequiredDateYYYYMMDD",
                                                 oldPmrfiRequiredDateYYYYMMDD,
                                                 pmrfiRequiredDateYYYYMMDD);
    }

    public String getPmrfiRequiredDateYYYYMMDD() {
        return pmrfiRequiredDateYYYYMMDD;
    }

    public void setPmrfiSuggCostImpactFlag(String pmrfiSuggCostImpactFlag) {
        String oldPmrfiSuggCostImpactFlag = this.pmrfiSuggCostImpactFlag;
        this.pmrfiSuggCostImpactFlag = pmrfiSuggCostImpactFlag;
        propertyChangeSupport.firePropertyChange("pmrfiSuggCostImpactFlag",
                                                 oldPmrfiSuggCostImpactFlag,
                                                 pmrfiSuggCostImpactFlag);
    }

    public String getPmrfiSuggCostImpactFlag() {
        return pmrfiSuggCostImpactFlag;
    }

    public void setPmrfiSuggCostAmt(Double pmrfiSuggCostAmt) {
        Double oldPmrfiSuggCostAmt = this.pmrfiSuggCostAmt;
        this.pmrfiSuggCostAmt = pmrfiSuggCostAmt;
        propertyChangeSupport.firePropertyChange("pmrfiSuggCostAmt",
                                                 oldPmrfiSuggCostAmt,
                                                 pmrfiSuggCostAmt);
    }

    public Double getPmrfiSuggCostAmt() {
        return pmrfiSuggCostAmt;
    }

    public void setPmrfiQuestion(String pmrfiQuestion) {
        String oldPmrfiQuestion = this.pmrfiQuestion;
        this.pmrfiQuestion = pmrfiQuestion;
        propertyChangeSupport.firePropertyChange("pmrfiQuestion",
                                                 oldPmrfiQuestion,
                                                 pmrfiQuestion);
    }

    public String getPmrfiQuestion() {
        return pmrfiQuestion;
    }

    public void setPmrfiSuggestion(String pmrfiSuggestion) {
        String oldPmrfiSuggestion = this.pmrfiSuggestion;
        this.pmrfiSuggestion = pmrfiSuggestion;
        propertyChangeSupport.firePropertyChange("pmrfiSuggestion",
                                                 oldPmrfiSuggestion,
                                                 pmrfiSuggestion);
    }

    public String getPmrfiSuggestion() {
        return pmrfiSuggestion;
    }

    public void setPmrfiAnswer(String pmrfiAnswer) {
        String oldPmrfiAnswer = this.pmrfiAnswer;
        this.pmrfiAnswer = pmrfiAnswer;
        propertyChangeSupport.firePropertyChange("pmrfiAnswer",
                                                 oldPmrfiAnswer, pmrfiAnswer);
    }

    public String getPmrfiAnswer() {
        return pmrfiAnswer;
    }

    public void setObjectType(String objectType) {
        String oldObjectType = this.objectType;
        this.objectType = objectType;
        propertyChangeSupport.firePropertyChange("objectType", oldObjectType,
                                                 objectType);
    }

    public String getObjectType() {
        return objectType;
    }

    public void setPmplToPartnTypeCode(String pmplToPartnTypeCode) {
        String oldPmplToPartnTypeCode = this.pmplToPartnTypeCode;
        this.pmplToPartnTypeCode = pmplToPartnTypeCode;
        propertyChangeSupport.firePropertyChange("pmplToPartnTypeCode",
                                                 oldPmplToPartnTypeCode,
                                                 pmplToPartnTypeCode);
    }

    public String getPmplToPartnTypeCode() {
        return pmplToPartnTypeCode;
    }

    /**
     * sendIO reads the object oraseq from application scope, not from this property.
     */
    public void setObjectOraseq(long objectOraseq) {
        long oldObjectOraseq = this.objectOraseq;
        this.objectOraseq = objectOraseq;
        propertyChangeSupport.firePropertyChange("objectOraseq",
                                                 oldObjectOraseq,
                                                 objectOraseq);
    }

    public long getObjectOraseq() {
        return objectOraseq;
    }

    public void setDmiPriorityCode(String dmiPriorityCode) {
        String oldDmiPriorityCode = this.dmiPriorityCode;
        this.dmiPriorityCode = dmiPriorityCode;
        propertyChangeSupport.firePropertyChange("dmiPriorityCode",
                                                 oldDmiPriorityCode,
                                                 dmiPriorityCode);
    }

    public String getDmiPriorityCode() {
        return dmiPriorityCode;
    }

    public void setDmiDescription(String dmiDescription) {
        String oldDmiDescription = this.dmiDescription;
        this.dmiDescription = dmiDescription;
        propertyChangeSupport.firePropertyChange("dmiDescription",
                                                 oldDmiDescription,
                                                 dmiDescription);
    }

    public String getDmiDescription() {
        return dmiDescription;
    }

    /**
     * Looks up the attachment service on every call, unlike the cached note and distribution
     * services, and returns its list, so inIO flags toggled by setAttSelected are what sendIO
     * sees.
     */
    public List<Attachment> getIoAtts() {
        AttachmentService attDC =
            (AttachmentService) AdfmfJavaUtilities.getDataControlProvider("AttachmentService");

        return attDC.getAttachments();
    }

    public List<IODistributionEntity> getIoDistribution() {
        return iodistDC.getIoDistributions();
    }


    /**
     * Flips the inIO flag of the attachment at the row index in viewScope.attRowKey and refreshes
     * the service; e.g. "2" toggles the third attachment, while a non-numeric or out-of-range
     * index is caught and printed.
     */
    public void setAttSelected(ActionEvent actionEvent) {
        try {
            int index = Integer.parseInt(AdfmfJavaUtilities.getELValue("#{viewScope.attRowKey}").toString());
            AttachmentService attDC =
                (AttachmentService) AdfmfJavaUtilities.getDataControlProvider("AttachmentService");
            Boolean attSelection = attDC.getAttachments().get(index).isInIO();
            attDC.getAttachments().get(index).setInIO(!attSelection);
            attDC.refresh(); 
    
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
    }

    public void setSendingIO(boolean sendingIO) {
        boolean oldSendingIO = this.sendingIO;
        this.sendingIO = sendingIO;
        propertyChangeSupport.firePropertyChange("sendingIO", oldSendingIO, sendingIO);
    }

    public boolean isSendingIO() {
        return sendingIO;
    }
 
    /**
     * Copies the contact at viewScope.contactIndex into the recipient fields; the name joins first
     * and last with a space, e.g. "Ana" and "Lee" give "Ana Lee", and there is no try here, so a
     * bad index propagates to the caller.
     */
    public void setToContact(ActionEvent actionEvent) {
        int index = Integer.parseInt(AdfmfJavaUtilities.getELValue("#{viewScope.contactIndex}").toString());
        ContactsProjectPartnerService cdc =  (ContactsProjectPartnerService) AdfmfJavaUtilities.getDataControlProvider("ContactsProjectPartnerService");
        ContactEntity contact = cdc.getContacts()[index];
        setPmplToContactName(contact.getPmpcFirstName()+" "+contact.getPmpcLastName());
        setPmplToPartnCode(contact.getPmpcPartnCode());
        setPmplToContactCode(contact.getPmpcContactCode());
        setPmplToPartnTypeCode(contact.getPmpcPartnTypeCode());

    }
    public void setSubmittalNo(String submittalNo) {
        String oldSubmittalNo = this.submittalNo;
        this.submittalNo = submittalNo;
        propertyChangeSupport.firePropertyChange("submittalNo", oldSubmittalNo, submittalNo);
    }

    public String getSubmittalNo() {
        return submittalNo;
    }

    public void setSubmittalName(String submittalName) {
        String oldSubmittalName = this.submittalName;
        this.submittalName = submittalName;
        propertyChangeSupport.firePropertyChange("submittalName", oldSubmittalName, submittalName);
    }

    public String getSubmittalName() {
        return submittalName;
    }

    public void setSubmittalDueDate(Date submittalDueDate) {
        Date oldSubmittalDueDate = this.submittalDueDate;
        this.submittalDueDate = submittalDueDate;
        propertyChangeSupport.firePropertyChange("submittalDueDate", oldSubmittalDueDate, submittalDueDate);
    }

    public Date getSubmittalDueDate() {
        return submittalDueDate;
    }

    public void setDefaultToContactCode(String defaultToContactCode) {
        String oldDefaultToContactCode = this.defaultToContactCode;
        this.defaultToContactCode = defaultToContactCode;
        propertyChangeSupport.firePropertyChange("defaultToContactCode", oldDefaultToContactCode, defaultToContactCode);
    }

    public String getDefaultToContactCode() {
        return defaultToContactCode;
    }

    public void setDefaultToPartnCode(String defaultToPartnCode) {
        String oldDefaultToPartnCode = this.defaultToPartnCode;
        this.defaultToPartnCode = defaultToPartnCode;
        propertyChangeSupport.firePropertyChange("defaultToPartnCode", oldDefaultToPartnCode, defaultToPartnCode);
    }

    public String getDefaultToPartnCode() {
        return defaultToPartnCode;
    }

    public void setDefaultToPartnTypeCode(String defaultToPartnTypeCode) {
        String oldDefaultToPartnTypeCode = this.defaultToPartnTypeCode;
        this.defaultToPartnTypeCode = defaultToPartnTypeCode;
        propertyChangeSupport.firePropertyChange("defaultToPartnTypeCode", oldDefaultToPartnTypeCode, defaultToPartnTypeCode);
    }

    public String getDefaultToPartnTypeCode() {
        return defaultToPartnTypeCode;
    }
    /**
     * Writes an inline style such as "background-color:red;" and the message into application
     * scope, where the submittals header reads them.
     */
    public void toggleSubmittalsReloadHeader(String msg,String backgroundColor){
        AdfmfJavaUtilities.setELValue("#{applicationScope.submittalsStatus}", "background-color:"+backgroundColor+";");
        AdfmfJavaUtilities.setELValue("#{applicationScope.submittalsStatusMsg}", msg);
    }
}
