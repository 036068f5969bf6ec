/*
 * Backs the photo log pages: it loads and highlights the media list through the MediaService data
 * control, and builds new RFI, issue, daily journal, PCI or submittal records that carry copies of
 * photo attachments. Each addTo method reads the selected index from page flow scope and takes the
 * MediaService's checked attachments if there are any, otherwise the single row at that index. It
 * then copies each attachment onto the new record, keyed by that record's sequence and an object
 * type code, and publishes the record through its setter. Every setter that fires events does so
 * through one shared PropertyChangeSupport, so bound pages see each change.
 */
package ca.obnelio.pm.field.pmmedia.bean;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.attachments.record.Attachment;
import ca.obnelio.pm.field.attachments.service.AttachmentService;
import ca.obnelio.pm.field.dailyjournals.entity.DailyJournal;
import ca.obnelio.pm.field.issues.record.Issue;
import ca.obnelio.pm.field.pci.entity.Pci;
import ca.obnelio.pm.field.pmmedia.entity.Media;
import ca.obnelio.pm.field.pmmedia.service.MediaService;
import ca.obnelio.pm.field.rfi.entity.Rfi;
import ca.obnelio.pm.field.submittals.record.Submittal;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.amx.event.SelectionEvent;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class PhotoLog {
  /**
   * Shared by all firing setters; listeners added through addPropertyChangeListener receive every
   * event fired here.
   */
  private PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);
  private String action;
  private boolean newObject;
  private Rfi rfi = new Rfi();
  private String newOrEdit;

  private Issue issue = new Issue();
  private Pci pci = new Pci();
  private Submittal submittal = new Submittal();

  /**
   * Zero or negative is treated as unset, and the getter then reports 25.
   */
  private int variableRangeSize;
  private DailyJournal journal = new DailyJournal();

  public PhotoLog() {
    super();
  }

  /**
   * Runs searchRows with empty criteria and refreshList true, then highlightPhotoLog at index 0;
   * an exception in the first call skips the second and is only printed.
   */
  public void mediaTaskFlowInit() {
    try {
      List argNames = new ArrayList();
      List argVals = new ArrayList();
      List argTypes = new ArrayList();
      argNames.add("criteria");
      argNames.add("refreshList");

      argVals.add("");
      argVals.add(Boolean.TRUE);

      // Types line up with names and values by position; the primitive boolean.class matches the
      // method signature rather than Boolean.
      argTypes.add(String.class);
      argTypes.add(boolean.class);

      AdfmfJavaUtilities.invokeDataControlMethod("MediaService", null, "searchRows", argNames, argVals, argTypes);
      // The three lists are reused for the second call, so they must be emptied; otherwise
      // highlightPhotoLog would be passed the search arguments as well.
      argNames.clear();
      argVals.clear();
      argTypes.clear();
      
      argNames.add("index");
      argVals.add(0);
      argTypes.add(int.class);

      AdfmfJavaUtilities.invokeDataControlMethod("MediaService", null, "highlightPhotoLog", argNames, argVals, argTypes);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setAction(String action) {
    String oldAction = this.action;
    this.action = action;
    _propertyChangeSupport.firePropertyChange("action", oldAction, action);
  }

  public String getAction() {
    return action;
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    _propertyChangeSupport.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    _propertyChangeSupport.removePropertyChangeListener(l);
  }

  /**
   * The event is fired on the newly installed support, so listeners registered only on the
   * previous one are not notified and are not carried over.
   */
  public void setPropertyChangeSupport(PropertyChangeSupport _propertyChangeSupport) {
    PropertyChangeSupport oldPropertyChangeSupport = this._propertyChangeSupport;
    this._propertyChangeSupport = _propertyChangeSupport;
    _propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                             _propertyChangeSupport);
  }

  public PropertyChangeSupport getPropertyChangeSupport() {
    return _propertyChangeSupport;
  }

  /**
   * Acts only when viewMode is unset, empty or "list-mode". The first selected row key must parse
   * as an int, and nothing here catches a non-numeric key or an empty selection.
   */
  public void selectMediaLog(SelectionEvent selectionEvent) {
    String viewMode =
      (String)AdfmfJavaUtilities.getELValue("#{pageFlowScope.viewMode}");

    if (viewMode == null || viewMode.isEmpty() ||
        "list-mode".equals(viewMode)) {

      int index = Integer.parseInt(selectionEvent.getSelectedRowKeys()[0]);


      MediaService mediaService = (MediaService)AdfmfJavaUtilities.getDataControlProvider("MediaService");
      Media media = mediaService.getRow(index);
      media.selectChild();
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

  public void setRfi(Rfi rfi) {
    Rfi oldRfi = this.rfi;
    this.rfi = rfi;
    _propertyChangeSupport.firePropertyChange("rfi", oldRfi, rfi);
  }

  public Rfi getRfi() {
    return rfi;
  }

  /**
   * Example: with selectedIndex unset the index becomes "0". If nothing is checked, one copy of
   * row 0's attachment is added with type PMRFI; if three attachments are checked, three copies
   * are added instead and the row index is ignored.
   */
  public void addToRfi() {
    try {
      String index = (String)AdfmfJavaUtilities.getELValue("#{pageFlowScope.selectedIndex}");
      if(index == null)index = "0";
      MediaService mediaService = (MediaService)AdfmfJavaUtilities.getDataControlProvider("MediaService");



      // The project sequence string is parsed as a long; a non-numeric value throws, is caught
      // below, and leaves the current rfi unchanged.
      Rfi rfi =
        new Rfi(Long.parseLong(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq()));

      AttachmentService attServiceWithSelected = mediaService.getMediaSelectedAttachments();

      // An empty checked selection falls back to the single media row at the page flow index.
      if(attServiceWithSelected.getRows().isEmpty()){
        Media media = mediaService.getRow(Integer.parseInt(index));
        // selectChild runs before getAttachment, as in every branch here that reads a row's
        // attachment.
        media.selectChild();
        Attachment attachment = media.getAttachment();

        Attachment newAttachment = createNewAttachmentForObject(attachment, rfi.getPmrfiRfiOraseq(), "PMRFI");
        rfi.getAttachmentService().addRow(newAttachment);
      }else{
        List<Attachment> newAttachmentList = createNewAttachmentsForObject(attServiceWithSelected.getRows(), rfi.getPmrfiRfiOraseq(), "PMRFI");
        rfi.getAttachmentService().addRows(newAttachmentList);
      }

      rfi.setRemoveSysrelatedDocFromjson(false);
      // Published last, so listeners see only a fully built record; any exception earlier leaves
      // the previous rfi in place.
      setRfi(rfi);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  public void setJournal(DailyJournal journal) {
    DailyJournal oldJournal = this.journal;
    this.journal = journal;
    _propertyChangeSupport.firePropertyChange("journal", oldJournal, journal);
  }

  public DailyJournal getJournal() {
    return journal;
  }

  public void setIssue(Issue issue) {
    Issue oldIssue = this.issue;
    this.issue = issue;
    _propertyChangeSupport.firePropertyChange("issue", oldIssue, issue);
  }

  public Issue getIssue() {
    return issue;
  }

  /**
   * Same flow as addToRfi, keyed by the issue's own sequence and the DMISSUE type.
   */
  public void addToIssue() {
    try {
      String index = (String)AdfmfJavaUtilities.getELValue("#{pageFlowScope.selectedIndex}");
      if(index == null)index = "0";

      MediaService mediaService = (MediaService)AdfmfJavaUtilities.getDataControlProvider("MediaService");

      Issue issue =
        new Issue(Long.parseLong(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq()));

      AttachmentService attServiceWithSelected = mediaService.getMediaSelectedAttachments();

      if(attServiceWithSelected.getRows().isEmpty()){
        Media media = mediaService.getRow(Integer.parseInt(index));
        media.selectChild();
        Attachment attachment = media.getAttachment();

        Attachment newAttachment = createNewAttachmentForObject(attachment, issue.getDmiIssueOraseq(), "DMISSUE");
        issue.getAttachmentService().addRow(newAttachment);
      }else{
        List<Attachment> newAttachmentList = createNewAttachmentsForObject(attServiceWithSelected.getRows(), issue.getDmiIssueOraseq(), "DMISSUE");
        issue.getAttachmentService().addRows(newAttachmentList);
      }

      issue.setRemoveSysrelatedDocFromjson(false);
      setIssue(issue);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void addToJournal() {

    try {
      String index = (String)AdfmfJavaUtilities.getELValue("#{pageFlowScope.selectedIndex}");
      if(index == null)index = "0";

      MediaService mediaService = (MediaService)AdfmfJavaUtilities.getDataControlProvider("MediaService");

      DailyJournal journal = new DailyJournal();
      // A sequence is requested and set before any attachment is copied, because each copy reads
      // getPmjJournalOraseq as its object sequence.
      long journalOraseq = ApplicationManager.getCurrentApplicationManager().requestOraseq();
      journal.setPmjJournalOraseq(journalOraseq);

      AttachmentService attServiceWithSelected = mediaService.getMediaSelectedAttachments();

      if(attServiceWithSelected.getRows().isEmpty()){
        Media media = mediaService.getRow(Integer.parseInt(index));
        media.selectChild();
        Attachment attachment = media.getAttachment();

        Attachment newAttachment =
          createNewAttachmentForObject(attachment, journal.getPmjJournalOraseq(), "PMDAYJR");
        journal.getAttachmentService().addRow(newAttachment);
      }else{
        List<Attachment> newAttachmentList = createNewAttachmentsForObject(attServiceWithSelected.getRows(), journal.getPmjJournalOraseq(), "PMDAYJR");
        journal.getAttachmentService().addRows(newAttachmentList);
      }

      journal.setRemoveSysrelatedDocFromjson(false);
      setJournal(journal);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setPci(Pci pci) {
    Pci oldPci = this.pci;
    this.pci = pci;
    _propertyChangeSupport.firePropertyChange("pci", oldPci, pci);
  }

  public Pci getPci() {
    return pci;
  }

  public void addToPci() {
    try {
      String index = (String)AdfmfJavaUtilities.getELValue("#{pageFlowScope.selectedIndex}");
      if(index == null)index = "0";

      MediaService mediaService = (MediaService)AdfmfJavaUtilities.getDataControlProvider("MediaService");

      // Built from the current project's job code rather than the default project sequence.
      // Attachments go through getAttachmentsService, and no remove-related-doc flag is set before
      // publishing.
      Pci pci =
        new Pci(ApplicationManager.getCurrentApplicationManager().getTheCurrentCmicProject().getJobCode());
      AttachmentService attServiceWithSelected = mediaService.getMediaSelectedAttachments();

      if(attServiceWithSelected.getRows().isEmpty()){

        Media media = mediaService.getRow(Integer.parseInt(index));
        media.selectChild();
        Attachment attachment = media.getAttachment();

        Attachment newAttachment =
          createNewAttachmentForObject(attachment, pci.getCmmOraseq(), "PMCHGM");
        pci.getAttachmentsService().addRow(newAttachment);
      }else{
        List<Attachment> newAttachmentList = createNewAttachmentsForObject(attServiceWithSelected.getRows(), pci.getCmmOraseq(), "PMCHGM");
        pci.getAttachmentsService().addRows(newAttachmentList);
      }

      setPci(pci);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setSubmittal(Submittal submittal) {
    Submittal oldSubmittal = this.submittal;
    this.submittal = submittal;
    _propertyChangeSupport.firePropertyChange("submittal", oldSubmittal, submittal);
  }

  public Submittal getSubmittal() {
    return submittal;
  }

  public void addToSubmittal() {
    try {
      String index = (String)AdfmfJavaUtilities.getELValue("#{pageFlowScope.selectedIndex}");
      if(index == null)index = "0";

      MediaService mediaService = (MediaService)AdfmfJavaUtilities.getDataControlProvider("MediaService");

      // Built with the no-argument constructor; whatever getPmsmSbmtOraseq returns at this point
      // becomes the object sequence on every copy.
      Submittal submittal = new Submittal();

      AttachmentService attServiceWithSelected = mediaService.getMediaSelectedAttachments();

      if(attServiceWithSelected.getRows().isEmpty()){


        Media media = mediaService.getRow(Integer.parseInt(index));
        media.selectChild();
        Attachment attachment = media.getAttachment();

        Attachment newAttachment =
          createNewAttachmentForObject(attachment, submittal.getPmsmSbmtOraseq(), "PMSBM");
        submittal.getAttachmentService().addRow(newAttachment);
      }else{
        List<Attachment> newAttachmentList = createNewAttachmentsForObject(attServiceWithSelected.getRows(), submittal.getPmsmSbmtOraseq(), "PMSBM");
        submittal.getAttachmentService().addRows(newAttachmentList);
      }

      submittal.setRemoveSysrelatedDocFromjson(false);
      setSubmittal(submittal);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setNewOrEdit(String newOrEdit) {
    String oldNewOrEdit = this.newOrEdit;
    this.newOrEdit = newOrEdit;
    _propertyChangeSupport.firePropertyChange("newOrEdit", oldNewOrEdit, newOrEdit);
  }

  public String getNewOrEdit() {
    return newOrEdit;
  }
  
  /**
   * Only toggles the application-wide sync engine off; the media selection is left as it is.
   */
  public void disableSyncEngine(){
    ApplicationManager.getCurrentApplicationManager().enableSyncEngine(false);
  }


  /**
   * Besides re-enabling sync, this clears the multi-selection, so a later addTo call falls back to
   * the single-row path until photos are checked again.
   */
  public void enableSyncEngineAndReset(){
    ApplicationManager.getCurrentApplicationManager().enableSyncEngine(true);
    MediaService mediaService = (MediaService)AdfmfJavaUtilities.getDataControlProvider("MediaService");
    mediaService.resetSelectedMultiMedias();

  }

  /**
   * Keeps input order and returns one copy per source attachment; an empty input yields an empty
   * list.
   */
  private List<Attachment> createNewAttachmentsForObject(List<Attachment> attachments, Long objectOraseq, String objectType){
    List<Attachment> attachmentList = new ArrayList<Attachment>();
    for(Attachment attachment: attachments){
     Attachment newAttachment = createNewAttachmentForObject(attachment, objectOraseq, objectType);
      attachmentList.add(newAttachment);
    }
    return attachmentList;
  } 


  /**
   * copyFrom runs first so the four setters below override the copied values. The result is a new
   * Attachment pointing at the target object, marked as linked to an existing document with synced
   * set to -1, and the source object itself is not modified here.
   */
  private Attachment createNewAttachmentForObject(Attachment attachment, Long objectOraseq, String objectType){
    Attachment newAttachment = new Attachment();
    newAttachment.copyFrom(attachment);
    newAttachment.setSysrdObjectOraseq(objectOraseq);
    newAttachment.setSysrdObjectType(objectType);
    newAttachment.setLinkedToExistingDocument(true);
    newAttachment.setSynced(-1);
    return newAttachment;
  }

  public String validateSelectedPhotos(){
   String direction;
    try{
      // Empty argument lists with null types invoke checkSelectedMedias with no parameters; its
      // result is cast to String and returned as is.
      direction = (String)AdfmfJavaUtilities.invokeDataControlMethod("MediaService",null, "checkSelectedMedias",new ArrayList(), new ArrayList(), null);
      return direction;
    }catch(Exception e){
    }
    // Reached only when the invocation throws; the exception is discarded and an empty string is
    // returned.
    return "";
  }

  public void setVariableRangeSize(int variableRangeSize) {
    this.variableRangeSize = variableRangeSize;
  }

  public int getVariableRangeSize() {
    // Example: a stored value of 0 or -5 returns 25, while 40 returns 40.
    if(variableRangeSize>0) return variableRangeSize;
    return 25;
  }
}
