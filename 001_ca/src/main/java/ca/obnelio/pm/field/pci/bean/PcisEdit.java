/*
 * Backs the PCI edit page. It holds the PCI being edited, which is created fresh for the current
 * project's job code when the bean is built and again on the create action, and it reports changes
 * to it through property change events. Navigation outcomes depend on whether the app is running
 * inside the PCI feature, which is checked through the framework's feature id. The save method
 * calls the Pcis data control and maps its result to one of those outcomes.
 */
package ca.obnelio.pm.field.pci.bean;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.pci.entity.Pci;

import java.util.ArrayList;

import oracle.adfmf.amx.event.ActionEvent;
import oracle.adfmf.amx.event.ValueChangeEvent;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class PcisEdit {
    private PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);
    private Pci editPciObj;

    public PcisEdit() {
        setEditPciObj(new Pci(ApplicationManager.getCurrentApplicationManager().getTheCurrentCmicProject().getJobCode()));
    }
    
    public void addPropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * Replaces the edit object with a new blank PCI for the current job code, so a create starts
     * from fresh values and listeners are notified.
     */
    public void gotoCreate(ActionEvent ae) {
        setEditPciObj(new Pci(ApplicationManager.getCurrentApplicationManager().getTheCurrentCmicProject().getJobCode()));
    }
    
    public boolean isPCIFeature(){
        return AdfmfJavaUtilities.getFeatureId().equals("ca.obnelio.pm.field.pcis") ;
        
    }
    
    /**
     * Inside the PCI feature the outcome is always toLog. Elsewhere, a negative index such as -1
     * gives toTaskflow, and any other index, such as 2, gives the __back outcome.
     */
    public String cancelAction(int selectedIndex) {

        String backAction = "__back";

        return isPCIFeature()
            ? "toLog"
            : selectedIndex < 0
              ? "toTaskflow"
              : backAction;
    }
    /**
     * Saves through Pcis.savePci. An empty result is returned unchanged. Any other result is
     * replaced by "toTaskflow" or "toLog" depending on the feature. On an exception, including a
     * null result, it prints, tells the user the save failed and returns "".
     */
    public String showValidationNotification() {
        try {
            String direction = 
                    (String)AdfmfJavaUtilities.invokeDataControlMethod("Pcis", 
                                                                         null, 
                                                                         "savePci", 
                                                                         new ArrayList(),
                                                                         new ArrayList(), 
                                                                         null);
            // This is toTaskflow outside the PCI feature and toLog inside it; the branch below
            // picks the same outcome again.
            String nextAction = !isPCIFeature()
                ? "toTaskflow"
                : "toLog";
            System.out.println(      isPCIFeature()
                                  +" <direction>> "+direction
                                  +"a>> "+nextAction);
            
            
            if(direction.equalsIgnoreCase(""))
                return direction;
            else {
                return !isPCIFeature()
                    ? "toTaskflow"
                    : "toLog";
            }
                
            
        } catch (Exception e) {

            e.printStackTrace();
            ApplicationManager.getCurrentApplicationManager().postToastNotification("Save failed.","long","bottom");
        }
        
        return "";
    }
    /**
     * Rejects a description whose trimmed length is over 11. A 12-character value is refused with
     * a toast, and the event's new value is reset to the old one. A value of 11 characters or
     * fewer passes, even with extra spaces around it.
     */
    public void validateNewDescription(ValueChangeEvent valueChangeEvent) {
        String temp = valueChangeEvent.getNewValue().toString();
        if(temp.trim().length() > 11){
            ApplicationManager.getCurrentApplicationManager().postToastNotification("Description requires less 11 characters.","long","bottom");
            valueChangeEvent.setNewValue(valueChangeEvent.getOldValue());
        }
    }
    
    /**
     * The change event is fired through the newly set support object after the swap.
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
     * Fires editPciObj with the old and new values to registered listeners. Both the constructor
     * and gotoCreate go through here.
     */
    public void setEditPciObj(Pci editPciObj) {
        Pci oldEditPciObj = this.editPciObj;
        this.editPciObj = editPciObj;
        _propertyChangeSupport.firePropertyChange("editPciObj", oldEditPciObj, editPciObj);
    }

    public Pci getEditPciObj() {
        return editPciObj;
    }
}
