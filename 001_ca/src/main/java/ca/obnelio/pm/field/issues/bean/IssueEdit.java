/*
 * Backs the issue create and edit screens. It holds the issue being edited and an exit flag, and
 * reports changes to both through PropertyChangeSupport. It routes save, cancel, photo capture and
 * related-object actions to the IssueService and PendingAnnotationsHelper data controls. Action
 * methods return navigation outcomes: "exitTF" or "toPreviousView" when leaving the editor,
 * "goToCreateAfterCapture" after a photo, and "" to stay on the page. Feature checks compare the
 * current feature id with fixed ids so pages can adapt to the PCI, action list and checklist
 * features.
 */
package ca.obnelio.pm.field.issues.bean;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.annotations.entity.Annotation;
import ca.obnelio.pm.field.attachments.service.AttachmentService;
import ca.obnelio.pm.field.filepresenter.PendingAnnotationsHelper;
import ca.obnelio.pm.field.issues.dataControl.IssueService;
import ca.obnelio.pm.field.issues.record.Issue;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.amx.event.ActionEvent;
import oracle.adfmf.bindings.dbf.AmxIteratorBinding;
import oracle.adfmf.bindings.iterator.BasicIterator;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.exception.AdfInvocationException;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class IssueEdit {
    private Issue editIssueObj;
    /**
     * Defaults to false. `cancelEditAction` exits the task flow only when this is true and the
     * edit was an add.
     */
    private Boolean shouldExitTFAfterEdit = Boolean.FALSE;
    private PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);
    
    public IssueEdit() {
        super();
        // Starts with a new issue for the user's default project. A non-numeric project oraseq
        // makes `parseLong` throw from the constructor.
        setEditIssueObj(new Issue(Long.parseLong(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq())));
    }
    
    /**
     * Delegates to IssueService.saveAndSubmitIssue. When the call throws, the user is told the
     * save failed and false is returned.
     */
    private Boolean saveIssue(boolean add, boolean save) {
        ApplicationManager.getCurrentApplicationManager();
        
        Boolean saved = false;
        try {
            List pnames = new ArrayList<>();
            List params = new ArrayList<>();
            List ptypes = new ArrayList<>();

            // The three lists match by position: each argument's name, value and declared type.
            // Both are declared as primitive boolean.
            pnames.add("add");
            pnames.add("save");
            params.add(add);//add
            params.add(save);//save
            ptypes.add(boolean.class);
            ptypes.add(boolean.class);

            saved = (Boolean)AdfmfJavaUtilities.invokeDataControlMethod("IssueService", null, "saveAndSubmitIssue", pnames,params, ptypes);

        } catch (Exception e) {
            e.printStackTrace();
            ApplicationManager.getCurrentApplicationManager().postToastNotification("Save failed.","long","bottom");
        }
        
        return saved; 
    }
    
    public String cancelEditAction(boolean add) {
        try {
            List pnames = new ArrayList<>();
            List params = new ArrayList<>();
            List ptypes = new ArrayList<>();
            
            // Leaving the editor clears the edit-screen flag, discards every pending annotation
            // and resets the helper. An exception in any step stops the remaining cleanup, but a
            // navigation outcome is still returned.
            pnames.add("editScreen");
            params.add(false);
            ptypes.add(boolean.class);
            
            AdfmfJavaUtilities.invokeDataControlMethod("IssueService",
                                                  null,
                                                  "setEditScreen",
                                                  pnames,
                                                  params, ptypes);
            
            PendingAnnotationsHelper pa = (PendingAnnotationsHelper) AdfmfJavaUtilities.getDataControlProvider("PendingAnnotationsHelper");

            for (Annotation annotation : pa.getPendingAnnotations()){
                annotation.discard();    
            }
            pa.reset();
            
        } catch (Exception e) {
            e.printStackTrace();
        }    

        // Flag true and add true gives "exitTF". Flag true and add false gives "toPreviousView".
        return shouldExitTFAfterEdit && add ? "exitTF" : "toPreviousView";     
    }
    
    public String finishEditAction(boolean add, boolean save) {

        Boolean saved = saveIssue(add, save);
        
        if (!saved) { // If saving failed, stay on the current view.
          return "";
        }
        
        // Set only after a successful save. Unlike cancel, the outcome here depends on the flag
        // alone.
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.recentlyAddedAttribute}", "dividerString");
        
        return shouldExitTFAfterEdit ? "exitTF" : "toPreviousView";

    }
    
    public boolean isPciFeature () {
        // Exact match against the current feature id, as in the two checks below.
        return AdfmfJavaUtilities.getFeatureId().equals("ca.obnelio.pm.field.pcis");
    }
    
    public boolean isActionListFeature() {
        return AdfmfJavaUtilities.getFeatureId().equals("ca.obnelio.pm.field.actionlist");
    }

    public boolean isCheckListListFeature() {
        return AdfmfJavaUtilities.getFeatureId().equals("ca.obnelio.pm.field.checklists");
    }
        
    public boolean isBackButtonDisplayed() {
        // The back button shows only when the page-flow filter holds an oraseq list.
        return AdfmfJavaUtilities.getELValue("#{pageFlowScope.DataControlCollectionFilter.oraseqList}") != null;
    }    
    
    public void test(ActionEvent actionEvent) {
        try {
            AdfmfJavaUtilities.invokeDataControlMethod("IssueService",
                                                  null,
                                                  "test3",
                                                  new ArrayList<>(),
                                                  new ArrayList<>(), null);
            AdfmfJavaUtilities.invokeDataControlMethod("AttachmentService",
                                                  "bindings.attachmentServiceIterator.currentRow.dataProvider",
                                                  "testtest",
                                                  new ArrayList<>(),
                                                  new ArrayList<>(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void test2(ActionEvent actionEvent) {
        try {
            Object o = AdfmfJavaUtilities.getELValue("#{bindings.attachmentServiceIterator}");

            if (o != null) {
                AmxIteratorBinding ib = (AmxIteratorBinding)o;
                BasicIterator bi = ib.getIterator();
                
                AttachmentService dataProvider = (AttachmentService)bi.getDataProvider();
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    

	/**
	 * Every edit-issue change goes through here, so listeners get the old and new values.
	 */
	public void setEditIssueObj(Issue editIssueObj) {
        Issue oldEditIssueObj = this.editIssueObj;
		this.editIssueObj = editIssueObj;
        _propertyChangeSupport.firePropertyChange("editIssueObj",
                                                  oldEditIssueObj,
                                                  editIssueObj);
	}

	public void searchLov() {
		try {
            // The method takes no arguments, so the name and value lists are empty and the types
            // list is null.
            AdfmfJavaUtilities.invokeDataControlMethod("IssueService", null,
                                                       "searchLov", new ArrayList<>(),
                                                       new ArrayList<>(), null);
        } catch (AdfInvocationException e) {
            e.printStackTrace();
        }		
	}

public String captureAttachment() {
    try {
    // A fresh issue for the default project gets the photo, and its id names the attachment file.
    Issue tempIssue = new Issue(Long.parseLong(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq()));
    AttachmentService as = tempIssue.getAttachmentService();
    String fileName = as.generateAttachmentName(tempIssue.getDmiIssueId());

    String tempPath = ApplicationManager.getCurrentApplicationManager().capturePhoto(fileName);

    // An empty path means no photo was captured, so the page stays. A null path throws, is caught
    // below and also returns "".
    if (tempPath.equals("")) {
      return "";
    }

    as.addAttachmentToList(tempPath.replace("file://", ""), tempIssue.getDmiIssueOraseq(), 
                           "DMISSUE", false);

    List pnames = new ArrayList<>();
    List params = new ArrayList<>();
    List ptypes = new ArrayList<>();

    pnames.add("theIssue");

    params.add(tempIssue);
    
    ptypes.add(Issue.class);
    
    // The issue and its new attachment are passed to IssueService.gotoCreate before navigating to
    // the create page.
    AdfmfJavaUtilities.invokeDataControlMethod("IssueService", null,
                                               "gotoCreate", pnames,
                                               params, ptypes);    
    
    return "goToCreateAfterCapture";
        
    } catch (Exception e) {
        e.printStackTrace();
        return "";
    }
}

    public Issue getEditIssueObj() {
        return editIssueObj;
    }

    public void createIssue(ActionEvent ae) {
        // Checklists reuse the issue prepared in pageFlowScope.checklistNewIssueEdit. Other
        // features start a new issue for the default project.
        if (!isCheckListListFeature()) {
            setEditIssueObj(new Issue(Long.parseLong(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq())));
        } else {
            setEditIssueObj((Issue) AdfmfJavaUtilities.getELValue("#{pageFlowScope.checklistNewIssueEdit}"));
        }
    }

    public void goToEdit(ActionEvent ae) {
        try {
            setEditIssueObj(new Issue());
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void setShouldExitTFAfterEdit(Boolean shouldExitTFAfterEdit) {
        Boolean oldShouldExitTFAfterEdit = this.shouldExitTFAfterEdit;
        this.shouldExitTFAfterEdit = shouldExitTFAfterEdit;
        _propertyChangeSupport.firePropertyChange("shouldExitTFAfterEdit",
                                                  oldShouldExitTFAfterEdit,
                                                  shouldExitTFAfterEdit);
    }

    public Boolean getShouldExitTFAfterEdit() {
        return shouldExitTFAfterEdit;
    }

    /**
     * Exceptions are printed and otherwise ignored here, so a failure leaves the related objects unchanged.
     */
    public void updateRelatedObjectsForSelectedIssue() {
            try {
            IssueService is = (IssueService)AdfmfJavaUtilities.getDataControlProvider("IssueService");
            PendingAnnotationsHelper pa = (PendingAnnotationsHelper)AdfmfJavaUtilities.getDataControlProvider("PendingAnnotationsHelper");
            // The helper is given the related-objects service of the issue IssueService is
            // currently editing.
            pa.updateRelatedObjectsForParentObject(is.getEditIssue().getSysrelobjectsService());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void refreshRelatedObjects() {
        // Unlike the method above, exceptions here are not caught and propagate to the caller.
        IssueService is = (IssueService)AdfmfJavaUtilities.getDataControlProvider("IssueService");
        Issue issue = is.getEditIssue();
        issue.reloadRelatedObjects();
    }
    
    public void addPropertyChangeListener(PropertyChangeListener l) {
            _propertyChangeSupport.addPropertyChangeListener(l);
        }

        public void removePropertyChangeListener(PropertyChangeListener l) {
            _propertyChangeSupport.removePropertyChangeListener(l);
        }

        public void setPropertyChangeSupport(PropertyChangeSupport _propertyChangeSupport) {
            PropertyChangeSupport oldPropertyChangeSupport = this._propertyChangeSupport;
            this._propertyChangeSupport = _propertyChangeSupport;
            // The event goes out through the new support object, so listeners added to the old one
            // miss it and all later events.
            _propertyChangeSupport.firePropertyChange("propertyChangeSupport",
                                                      oldPropertyChangeSupport,
                                                      _propertyChangeSupport);
        }

        public PropertyChangeSupport getPropertyChangeSupport() {
            return _propertyChangeSupport;
        }
}
