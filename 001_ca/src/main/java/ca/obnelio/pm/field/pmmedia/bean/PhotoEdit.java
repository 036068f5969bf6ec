/*
 * Backs the photo edit page: it holds the media being edited and a temporary path as bound
 * properties that fire change events, and it picks navigation outcomes. Saving goes through the
 * MediaService data control; for a new item it also refreshes the list and highlights its first
 * row. The outcomes depend on whether the current feature is the media log feature.
 */
package ca.obnelio.pm.field.pmmedia.bean;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.pmmedia.entity.Media;
import ca.obnelio.pm.field.pmmedia.service.MediaService;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class PhotoEdit {
    private PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);
    private Media editMediaObj;
    private String tempPath;
  
    public PhotoEdit() {
        super();
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        this._propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        this._propertyChangeSupport.removePropertyChangeListener(l);
    }

    public void setPropertyChangeSupport(PropertyChangeSupport _propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this._propertyChangeSupport;
        this._propertyChangeSupport = _propertyChangeSupport;
        // The event is fired on the new support object, so listeners added to the old one do not
        // get it.
        _propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, 
                                                  _propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return this._propertyChangeSupport;
    }
    
    /**
     * Clears the multi-select flag. Returns "__back" in every case except outside the media
     * feature with a negative index, which returns "toTaskFlow"; for example index -1 outside the
     * feature gives "toTaskFlow" and index 2 gives "__back".
     */
    public String cancelAction(int selectedIndex) {
        String backAction = "__back";
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.isMultiSelect}", false);
        return isMediaFeature() ? "__back" : selectedIndex < 0 ? "toTaskFlow" : backAction;
    }

    public boolean isMediaFeature() {
        // Compares the running feature's id with a fixed id; only an exact match counts as the
        // media feature.
        return AdfmfJavaUtilities.getFeatureId().equals("ca.obnelio.field.mobile.medialog");
    }
    
    public String showValidationNotification(int selectedIndex) {
        try {
            String direction = (String) AdfmfJavaUtilities.invokeDataControlMethod("MediaService", null,"saveMedia", 
                                                                                   new ArrayList(), new ArrayList(), 
                                                                                   null);

            // An index of -1 means a new record: the list is searched again with empty criteria
            // and a refresh, then row 0 is highlighted. The argument lists are cleared and reused
            // for the second call.
            if (selectedIndex == -1) {
                List argNames = new ArrayList();
                List argVals = new ArrayList();
                List argTypes = new ArrayList();
                argNames.add("criteria");
                argNames.add("refreshList");
                argVals.add((Object)"");
                argVals.add((Object) Boolean.TRUE);
                argTypes.add(String.class);
                argTypes.add(boolean.class);
                AdfmfJavaUtilities.invokeDataControlMethod("MediaService", null, "searchRows", argNames, argVals, 
                                                           argTypes);
                
                argNames.clear();
                argVals.clear();
                argTypes.clear();
                argNames.add("index");
                argVals.add((Object) 0);
                argTypes.add(int.class);
                AdfmfJavaUtilities.invokeDataControlMethod("MediaService", null, "highlightPhotoLog", argNames, argVals, 
                                                           argTypes);
            }

            // In the media feature the save result is returned as is. Otherwise an empty result
            // stays empty and any other result becomes "toTaskFlow"; a null result outside the
            // media feature throws and ends in the catch block.
            return !isMediaFeature() ? direction.isEmpty() ? direction : "toTaskFlow" : direction;
        } catch (Exception e) {
            e.printStackTrace();
            // Shows a toast and returns an empty outcome, so the page does not navigate.
            ApplicationManager.getCurrentApplicationManager().postToastNotification("Save failed.","long","bottom");
            return "";
        }
    }
    
    public void setEditMediaObj(Media editMediaObj) {
        Media oldEditMediaObj = this.editMediaObj;
        this.editMediaObj = editMediaObj;
        _propertyChangeSupport.firePropertyChange("editMediaObj", oldEditMediaObj, editMediaObj);
    }

    public Media getEditMediaObj() {
        return editMediaObj;
    }
    
    public void display() {
        // The selected attachment index comes from page flow scope as a string; a null or
        // non-numeric value makes parseInt throw before anything is displayed.
        String index = (String)(AdfmfJavaUtilities.getELValue("#{pageFlowScope.selectedAttachment}"));
        MediaService mediaService = (MediaService)AdfmfJavaUtilities.getDataControlProvider("MediaService");
        mediaService.getEditMedia().getAttachmentService().getRow(Integer.parseInt(index)).display();
    }

    public void setTempPath(String tempPath) {
        String oldTempPath = this.tempPath;
        this.tempPath = tempPath;
        _propertyChangeSupport.firePropertyChange("tempPath", oldTempPath, tempPath);
    }

    public String getTempPath() {
        return tempPath;
    }
}
