/*
 * Backs the RFI edit screen: it holds a draft RFI for the signed-in user's default project and
 * turns save and cancel actions into navigation outcomes. Saving and cancelling both call the
 * RfiService data control by name, and cancelling also discards every pending annotation. The
 * shouldExitTFAfterEdit flag is set from the task flows, and it decides between returning to the
 * previous view and leaving the task flow. Setters fire property change events so that bound pages
 * re-read the values.
 */
package ca.obnelio.pm.field.rfi.bean;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.annotations.entity.Annotation;
import ca.obnelio.pm.field.filepresenter.PendingAnnotationsHelper;
import ca.obnelio.pm.field.rfi.entity.Rfi;
import ca.obnelio.pm.field.rfi.service.RfiService;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.amx.event.ActionEvent;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class RfiEdit {
    /**
     * The draft RFI. The constructor and initEditRfiObj replace it with a new Rfi for the user's
     * default project.
     */
    private Rfi editRfiObj;
    private PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);
    /**
     * When true, finishing an edit or cancelling an add leaves the task flow instead of going back
     * one view.
     */
    private Boolean shouldExitTFAfterEdit = false;

    public RfiEdit() {
        // The default project oraseq is a string parsed to long, so a non-numeric value throws
        // NumberFormatException here.
        this.setEditRfiObj(new Rfi(Long.parseLong(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq())));
    }
    
    /**
     * Resets the draft to a fresh Rfi, the same as the constructor does, and notifies listeners
     * through setEditRfiObj.
     */
    public void initEditRfiObj(ActionEvent actionEvent) {
        this.setEditRfiObj(new Rfi(Long.parseLong(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq())));
    }
    
    /**
     * Saving is done by RfiService.saveAndSubmitEditRfi. The names, values and types lists must
     * stay in matching order. If the call throws, the error is printed, the user is told the save
     * failed and false is returned.
     */
    private Boolean saveRfi(boolean add, boolean forward, boolean saveRfi) {
        ApplicationManager.getCurrentApplicationManager();

        Boolean saved = false;
        
        try {
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();
                        
            pnames.add("add");
            pnames.add("forward");
            pnames.add("saveRfi");
            params.add(add);
            params.add(forward);
            params.add(saveRfi);
            ptypes.add(boolean.class);
            ptypes.add(boolean.class);
            ptypes.add(boolean.class);
            
            // The data control method returns the save result as a Boolean. The result stays false
            // when the call throws.
            saved = (Boolean)AdfmfJavaUtilities.invokeDataControlMethod("RfiService", null, "saveAndSubmitEditRfi", pnames, params, ptypes);           
        } catch (Exception ex) {
            ex.printStackTrace();
            ApplicationManager.getCurrentApplicationManager().postToastNotification("Save failed.","long","bottom");
        }
        return saved;
    }
    
    /**
     * Turns off the service's edit-screen flag, discards every pending annotation and resets the
     * helper, then chooses the outcome. Any exception from that cleanup is only printed, so an
     * outcome is still returned.
     */
    public String cancelEditAction(boolean add) {
        String returnString = "";
        
        try {
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();
            
            pnames.add("editScreen");
            params.add(false);
            ptypes.add(boolean.class);
            
            AdfmfJavaUtilities.invokeDataControlMethod("RfiService", null, "setEditScreen", pnames, params, ptypes);
            
            PendingAnnotationsHelper pa = (PendingAnnotationsHelper)AdfmfJavaUtilities.getDataControlProvider("PendingAnnotationsHelper");
            
            for (Annotation a : pa.getPendingAnnotations()) {
                a.discard();
            }
            
            pa.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // With the flag false, both adds and edits give "toPreviousView". With the flag true,
        // edits give "toPreviousView" and adds give "exitTF".
        if (!shouldExitTFAfterEdit || (shouldExitTFAfterEdit && (!add))) {
            returnString = "toPreviousView";
        }
        else if (shouldExitTFAfterEdit && add) {
            returnString = "exitTF";
        }
        
        return returnString;
    }
    
    /**
     * An empty outcome keeps the user on the page when the save fails. On success the flag alone
     * picks the outcome, so an edit also exits the task flow when the flag is true, unlike cancel.
     */
    public String finishEditAction(boolean add, boolean forward, boolean saveRfi) {
        Boolean saved = saveRfi(add, forward, saveRfi);
        
        if (!saved) {
            return "";
        }
        
        // Sets the page flow's recentlyAddedAttribute to "dividerString" before navigating away.
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.recentlyAddedAttribute}", "dividerString");
        
        String returnString = "";
        
        if (!shouldExitTFAfterEdit) {
            returnString = "toPreviousView";
        }
        else {
            returnString = "exitTF";
        }
        
        return returnString;
    }
    
    /**
     * Points the pending annotations at the related objects of the RFI the service is editing.
     * getEditRfi must return a non-null RFI, or this call throws NullPointerException.
     */
    public void updateRelatedObjectsForSelectedRfi() {
        RfiService rs = (RfiService)AdfmfJavaUtilities.getDataControlProvider("RfiService");
        PendingAnnotationsHelper pa = (PendingAnnotationsHelper)AdfmfJavaUtilities.getDataControlProvider("PendingAnnotationsHelper");
        pa.updateRelatedObjectsForParentObject(rs.getEditRfi().getSysrelobjectsService());
    }

    /**
     * Fires "editRfiObj" with the old and new values so that bindings re-read the draft.
     */
    public void setEditRfiObj(Rfi editRfiObj) {
        Rfi oldEditRfiObj = this.editRfiObj;
        this.editRfiObj = editRfiObj;
        _propertyChangeSupport.firePropertyChange("editRfiObj", oldEditRfiObj, editRfiObj);
    }

    public Rfi getEditRfiObj() {
        return editRfiObj;
    }

    public void setShouldExitTFAfterEdit(Boolean shouldExitTFAfterEdit) {
        Boolean oldShouldExitTFAfterEdit = this.shouldExitTFAfterEdit;
        this.shouldExitTFAfterEdit = shouldExitTFAfterEdit;
        _propertyChangeSupport.firePropertyChange("shouldExitTFAfterEdit", oldShouldExitTFAfterEdit, shouldExitTFAfterEdit);
    }

    public Boolean getShouldExitTFAfterEdit() {
        return shouldExitTFAfterEdit;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * Listeners added to the previous change support stay with that instance and are not moved to
     * the new one.
     */
    public void setPropertyChangeSupport(PropertyChangeSupport _propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this._propertyChangeSupport;
        this._propertyChangeSupport = _propertyChangeSupport;
        _propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, _propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return _propertyChangeSupport;
    }
}
