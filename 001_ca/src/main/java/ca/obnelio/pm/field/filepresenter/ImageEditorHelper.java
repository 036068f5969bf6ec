/*
 * Adds image files as attachments of a parent object and, after the last file of a batch, either
 * asks the user to pick a document type or saves the parent. setParams must run first: it sets the
 * service, parent oraseq, object type and the add and save flags, which are unboxed on each add
 * call, and it starts a new attachmentList. Each add either creates a new attachment or, when add
 * is false, replaces an existing one matched by file name. save() picks how to persist the parent
 * from objectType. Setting fromDocumentChangelog makes the next add call do no attachment work;
 * that call clears the flag and resets the document changelog feature instead.
 */
package ca.obnelio.pm.field.filepresenter;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.settings.ObjectDocumentSettings;
import ca.obnelio.pm.field.attachments.record.Attachment;
import ca.obnelio.pm.field.attachments.service.AttachmentService;
import ca.obnelio.pm.field.checklistValue.entity.Checklist;
import ca.obnelio.pm.field.checklistValue.entity.ChecklistValue;
import ca.obnelio.pm.field.checklistValue.service.ChecklistService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class ImageEditorHelper {

  private AttachmentService attachmentService;
  private Long parentOraseq;
  private String objectType;
  private Boolean add;
  private Boolean save;
  /**
   * Maps an objectType code to the data control name that save() calls for types without their own
   * branch.
   */
  private HashMap<String, String> objectMap;
  private List<Attachment> attachmentList;
  private Boolean fromDocumentChangelog = false;
  private PropertyChangeSupport _propertyChangeSupport =
      new PropertyChangeSupport(this);

  public ImageEditorHelper() {
    objectMap = new HashMap<>();
    objectMap.put("DMISSUE", "IssueService");
    objectMap.put("PMRFI", "RfiService");
    objectMap.put("PMCHGM", "Pcis");
    objectMap.put("PMSBM", "SubmittalService");
    objectMap.put("PMDAYJR", "DailyJournalService");
    attachmentList = new ArrayList<>();
  }

  /**
   * Starting a new attachmentList here drops any attachments collected for an earlier batch.
   */
  public void setParams(AttachmentService attachmentService, Long parentOraseq,
      String objectType, Boolean add, Boolean save) {
    this.attachmentService = attachmentService;
    this.parentOraseq = parentOraseq;
    this.objectType = objectType;
    this.add = add;
    this.save = save;
    attachmentList = new ArrayList<>();
  }

  /**
   * Only the final path gets lastAttachment true, so the popup or save runs once per batch; for
   * three paths the flags are false, false, true, and an empty list does nothing.
   */
  public void addImageToAttachmentList(List<String> pathList) throws Exception {
    for (int i = 0; i < pathList.size(); i++) {
      String path = pathList.get(i);
      addImageToAttachmentList(path, ((i + 1) == pathList.size()));
    }
  }

  public void addImageToAttachmentList(String path) throws Exception {
    addImageToAttachmentList(path, true);
  }

  public void addImageToAttachmentList(String path, boolean lastAttachment)
      throws Exception {
    Attachment att = null;
    if (!fromDocumentChangelog) {
      if (this.add) {
        if (save) {
          att = attachmentService.addAttachmentFromLog(path.replace("file://", ""), parentOraseq, objectType);
          attachmentList.add(att);
        } else {
          Boolean isTmpDoc = false;
          // Only the PMMEDIA type marks the new attachment as a temporary document.
          if (objectType.equals("PMMEDIA")){
            isTmpDoc = true;
          }
          att = attachmentService.addAttachmentToList(path.replace("file://", ""), parentOraseq, objectType,
          isTmpDoc);
          attachmentList.add(att);
        }

        // For a checklist item, every checklist value row whose oraseq equals the parent oraseq
        // has its attachment count raised by one.
        if ("PMCHKITEM".equals(objectType) && att != null) {
          Checklist checklist = this.getChecklistFromDataControl();
          for (ChecklistValue cv : checklist.getChecklistValueService().getRows()) {
            if (parentOraseq.equals(cv.getPmcvOraseq()))
              cv.incrementAttachment();
          }
        }
      }
      if (!this.add) {
        int attIndex =
            this.attachmentService.containsAttachment(path.substring(path.lastIndexOf("/") + 1));
        // A negative index means no match, and then nothing is added or removed.
        if (attIndex > -1) {
          att = attachmentService.addAttachmentToList(path.replace("file://", ""), parentOraseq,
              objectType, false);
          this.attachmentService.removeAttachment(attIndex);
        }
      }

      ObjectDocumentSettings settings =
          ApplicationManager.getCurrentApplicationManager().getPmSystemSettings().getObjectDocumentSettings().get(objectType);
    // The popup takes priority, so when the object's settings require a document type, no save
    // happens here even if save is set.
    if(lastAttachment && att != null && settings != null && settings.getMustSelectDocTypeFlag().equals("Y")){
        ApplicationManager.getCurrentApplicationManager().showAmxPopUpByStyleClassName("hiddenButton");
      }
      else if (lastAttachment && save) {
        // Each collected attachment is handed to the service before the parent object itself is
        // saved.
        for (Attachment attachment : this.attachmentList) {
          attachmentService.addNewAttachmentAndRefresh(attachment);
        }
        save();
      }
    }
    else {
      // The flag is cleared directly rather than through its setter, so no change event fires for
      // this reset.
      fromDocumentChangelog = false;
      AdfmfContainerUtilities.resetFeature("ca.obnelio.pm.field.documentchangelog", false);
    }
  }

  public void setFromDocumentChangelog(Boolean fromDocumentChangelog) {
    Boolean oldFromDocumentChangelog = this.fromDocumentChangelog;
    this.fromDocumentChangelog = fromDocumentChangelog;
    _propertyChangeSupport.firePropertyChange("fromDocumentChangelog",
                                              oldFromDocumentChangelog,
                                              fromDocumentChangelog);
  }

  public Boolean getFromDocumentChangelog() {
    return fromDocumentChangelog;
  }

  /**
   * Checklist types save the checklist at the pageFlowScope index, PMPLI calls saveCurrentPli on
   * PunchlistService, and any other type calls "save" on the data control named in objectMap.
   */
  public void save() throws Exception {
    if ("PMCHKLST".equals(objectType)) {
      Checklist checklist = getChecklistFromDataControl();
      checklist.saveAndSubmitChecklist();

    } else if ("PMCHKITEM".equals(objectType)) {
      Checklist checklist = getChecklistFromDataControl();
      // The load-child flag stays off only during this save; the finally block turns it back on
      // even when the save throws.
      checklist.setLoadChildFlag(false);
      try {
        checklist.saveAndSubmitChecklist();
      } finally {
        checklist.setLoadChildFlag(true);
      }
    } else if ("PMPLI".equals(objectType)) {
      List pnames = new ArrayList();
      List params = new ArrayList();
      List ptypes = new ArrayList();

      // The three empty lists invoke the data control method with no arguments.
      AdfmfJavaUtilities.invokeDataControlMethod("PunchlistService", null, "saveCurrentPli",
                                                 pnames, params, ptypes);

    } else {
      List pnames = new ArrayList();
      List params = new ArrayList();
      List ptypes = new ArrayList();
      AdfmfJavaUtilities.invokeDataControlMethod(objectMap.get(objectType), null,
                                                 "save", pnames, params,
                                                 ptypes);
    }

  }


  private Checklist getChecklistFromDataControl(){
      // With no index in pageFlowScope the first checklist is used; a stored "2" selects the
      // third.
      Integer index = 0;
      String obj = (String)AdfmfJavaUtilities.getELValue("#{pageFlowScope.checklistIndexForDocumentChange}");
      if (obj != null ) {
        index = new Integer(obj);
      }
      ChecklistService checklistService = (ChecklistService)AdfmfJavaUtilities.getDataControlProvider("ChecklistService");
      return checklistService.getChecklists().get(index);
  }

  public List<Attachment> getAttachmentList() {
    return this.attachmentList;
  }

  public void setAdd(boolean add) {
    this.add = add;
  }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.addPropertyChangeListener(l);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.removePropertyChangeListener(l);
    }
  
  }
