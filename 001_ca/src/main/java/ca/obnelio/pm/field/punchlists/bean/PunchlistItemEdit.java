package ca.obnelio.pm.field.punchlists.bean;

import ca.obnelio.pm.field.annotations.entity.Annotation;
import ca.obnelio.pm.field.filepresenter.PendingAnnotationsHelper;
import ca.obnelio.pm.field.punchlists.entity.PunchlistItem;
import ca.obnelio.pm.field.punchlists.service.PunchlistService;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

/**
 * Backing bean for editing a punchlist item. Save and cancel return navigation outcomes.
 */
public class PunchlistItemEdit {
    private PunchlistItem editPunchlistItemObj;
    private PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);

    public PunchlistItemEdit() {
        super();
    }

    public void setEditPunchlistItemObj(PunchlistItem editPunchlistItemObj) {
        PunchlistItem oldEditPunchlistItemObj = this.editPunchlistItemObj;
        this.editPunchlistItemObj = editPunchlistItemObj;
        _propertyChangeSupport.firePropertyChange("editPunchlistItemObj", oldEditPunchlistItemObj, editPunchlistItemObj);
    }

    public PunchlistItem getEditPunchlistItemObj() {
        return editPunchlistItemObj;
    }

    /**
     * True for the create and select entry flows set by PunchlistItemTaskFlow. There, finishing an
     * edit leaves the task flow instead of going back one view.
     */
    private boolean shouldExitTFAfterEdit() {
        String taskFlow = (String)AdfmfJavaUtilities.getELValue("#{pageFlowScope.taskFlow}");
        return "create_punchlistitem".equals(taskFlow)
            || "select_punchlistitem".equals(taskFlow);   
    }
    
    /**
     * Handles the save action of the punchlist item after editing.
     * @return the navigation outcome, or an empty string if saving failed
     */
    public String finishSavePunchlistItemAction() {           
        PunchlistService plService =
            (PunchlistService)AdfmfJavaUtilities.getDataControlProvider("PunchlistService");
        // The item saved is the selected punchlist's current edit item, not editPunchlistItemObj.
        PunchlistItem editPli = plService.accessSelectedPunchlist().getPunchlistItemService().getEditPunchlistItem();

        // Save the PLI.
        boolean saved = plService.savePunchlistItem(editPli);
        // An empty outcome keeps the user on the page when the save fails.
        if (!saved) {
            return "";
        }
        // Determine the action outcome.
        return shouldExitTFAfterEdit() ? "exitTF" : "toPreviousView";
    }

    /**
     * Handles the cancel editing of the punchlist item.
     * Also discards pending annotations and reloads the item's related objects.
     * @return the navigation outcome
     */
    public String cancelEditAction() {
        PunchlistService plService =
            (PunchlistService)AdfmfJavaUtilities.getDataControlProvider("PunchlistService");
        // Read before the try block, so the outcome can still be decided if cleanup throws.
        boolean isCreateMode =
            plService.accessSelectedPunchlist().isItemCreateMode();

        try {
            // Discard pending annotations
            PendingAnnotationsHelper pa = (PendingAnnotationsHelper)AdfmfJavaUtilities.getDataControlProvider("PendingAnnotationsHelper");
            for (Annotation a : pa.getPendingAnnotations()) {
                a.discard();
            }
            pa.reset();
            
            // Reload the related objects of the PLI.
            plService.accessSelectedPunchlist().accessEditPunchlistItem().reloadRelatedObjects();     
            
            // Re-run the item search with the current criteria.
            List argNames = new ArrayList();
            List argVals = new ArrayList();
            List argTypes = new ArrayList();
            
            argNames.add("criteria");
            argVals.add(plService.getItemSearchCriteria());
            argTypes.add(String.class);
            AdfmfJavaUtilities.invokeDataControlMethod("PunchlistService", null, "searchPunchlistsItemsViaCriteria", argNames, argVals, argTypes);

        } catch (Exception e) {
            // Cleanup failures are only printed, and navigation proceeds anyway.
            e.printStackTrace();
        }
        // In the select flow, cancel exits only when the item was being created. Editing an
        // existing item returns to the previous view.
        String result =
            shouldExitTFAfterEdit() && isCreateMode  ? "exitTF" :
            "toPreviousView";
        return result;
    }
    
    /**
     * Gets the pending annotations and updates the related objects of the selected PLI accordingly.
     */
    public void updateRelatedObjectsForSelectedPli() {
        // Any exception here is printed and otherwise ignored.
        try {
            PunchlistService plService =
                (PunchlistService)AdfmfJavaUtilities.getDataControlProvider("PunchlistService");
            PendingAnnotationsHelper pa = (PendingAnnotationsHelper)AdfmfJavaUtilities.getDataControlProvider("PendingAnnotationsHelper");
            pa.updateRelatedObjectsForParentObject(plService.accessSelectedPunchlist().accessEditPunchlistItem().getSysrelatedObjectsService());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.removePropertyChangeListener(l);
    }
}
