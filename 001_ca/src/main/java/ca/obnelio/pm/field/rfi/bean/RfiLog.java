/*
 * Backs the RFI log page: it loads the list when the task flow starts and reruns the search
 * whenever the folder toggle, the status filters or the search criteria change. Most actions call
 * the RfiService data control by name, using parallel lists of parameter names, values and types.
 * Exceptions from those calls are printed, not rethrown. The only state kept here is the selected
 * status filters, which start as the single value "all" and are announced through property change
 * events. It can also tell which feature is running, and the sliding-window restore acts only
 * inside the action list feature.
 */
package ca.obnelio.pm.field.rfi.bean;

import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.tasks.DownloadRFIs;
import ca.obnelio.pm.field.filepresenter.PendingAnnotationsHelper;
import ca.obnelio.pm.field.rfi.RfiStatusService;
import ca.obnelio.pm.field.rfi.service.RfiService;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.amx.event.ActionEvent;
import oracle.adfmf.amx.event.SelectionEvent;
import oracle.adfmf.amx.event.ValueChangeEvent;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class RfiLog {
    private PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);
    /**
     * A one-element array, so the multi-select starts with "all" chosen. setSelectedStatusFilters
     * replaces it as a whole.
     */
    private Object[] selectedStatusFilters = new Object[1];
    
    public RfiLog() {
        selectedStatusFilters[0] = "all";
    }

    /**
     * This method compares the feature id ignoring case, while isRFIFeature compares it exactly.
     */
    public boolean isActionListFeature() {
    return AdfmfJavaUtilities.getFeatureId().equalsIgnoreCase("ca.obnelio.pm.field.actionlist");
    }

    public boolean isRFIFeature() {
        return AdfmfJavaUtilities.getFeatureId().equals("ca.obnelio.field.mobile.RFIs");
    }
    
    @SuppressWarnings("oracle.jdeveloper.java.null-pointer-access")
    public void rfiTaskFlowInit() {
        try {
            // Preselects the first row of the list in page flow scope.
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.selectedRfiRow}", new Object[]{0});
            
            // Only getLastSyncDate is read from this task, and the value is stored on the service.
            DownloadRFIs downloadRFITask = new DownloadRFIs(ExecutionMode.SYNC_MODE);
            
            RfiService rs = (RfiService)AdfmfJavaUtilities.getDataControlProvider("RfiService");
            rs.setLastSyncDate(downloadRFITask.getLastSyncDate());
            
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();
            pnames.add("criteria");
            pnames.add("refresh");
            params.add("PMRFI");
            params.add(false);
            ptypes.add(String.class);
            ptypes.add(boolean.class);
            
            AdfmfJavaUtilities.invokeDataControlMethod("RfiService", null, "searchFieldDef", pnames, params, ptypes);
            
            pnames.clear();
            params.clear();
            ptypes.clear();
            pnames.add("criteria");
            pnames.add("refresh");
            params.add("");
            params.add(false);
            ptypes.add(String.class);
            ptypes.add(boolean.class);
            
            AdfmfJavaUtilities.invokeDataControlMethod("RfiService", null, "searchRows", pnames, params, ptypes);         
            
            pnames.clear();
            params.clear();
            ptypes.clear();
            pnames.add("index");
            params.add(0);
            ptypes.add(int.class);
            AdfmfJavaUtilities.invokeDataControlMethod("RfiService", null, "highlightRfiList", pnames, params, ptypes);
            
            // Resets the application-scope rfiStatus flag to the string "false", not to a Boolean.
            AdfmfJavaUtilities.setELValue("#{applicationScope.rfiStatus}", "false");
            
            
            RfiStatusService rss = (RfiStatusService)AdfmfJavaUtilities.getDataControlProvider("RfiStatusService");
            rss.selectRows();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
        
    /**
     * Delegates to the annotations helper, which saves its pending records and related objects.
     */
    public void savePendingAnnotations() {
        PendingAnnotationsHelper pa = (PendingAnnotationsHelper)AdfmfJavaUtilities.getDataControlProvider("PendingAnnotationsHelper");
        pa.saveAnnotationRecordsAndRelatedObjects();
    }
    
    public void selectRfiLog(SelectionEvent selectionEvent) {
    }
    
    public void addPropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * Reruns searchRows with whatever criteria the service already holds, and with refresh true.
     * getSearchCriteria is called with empty lists. Its result goes through toString, so a null
     * criteria throws and the search is skipped.
     */
    public void filterChangeEvent(ValueChangeEvent valueChangeEvent) {
        try {
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();
            
            String criteria = AdfmfJavaUtilities.invokeDataControlMethod("RfiService", null, "getSearchCriteria", pnames, params, ptypes).toString();
            pnames = new ArrayList();
            params = new ArrayList();
            ptypes = new ArrayList();

            pnames.add("criteria");
            pnames.add("refresh");
            params.add(criteria);
            params.add(true);
            ptypes.add(String.class);
            ptypes.add(boolean.class);

            AdfmfJavaUtilities.invokeDataControlMethod("RfiService", null, "searchRows", pnames, params, ptypes);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Invokes the service's setBindingObject with no arguments. Any failure is only printed.
     */
    public void setBindingObject() {
        try {
            AdfmfJavaUtilities.invokeDataControlMethod("RfiService", null, "setBindingObject", new ArrayList(), new ArrayList(), null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Inside the action list feature, it asks the JCChartDC data control to show the action items
     * list. In any other feature it does nothing.
     */
    public void restoreSlidingWindow(ActionEvent actionEvent) {
        if (isActionListFeature()) {
            try {
                AdfmfJavaUtilities.invokeDataControlMethod("JCChartDC", null, "showActionItemsList", new ArrayList(), new ArrayList(), new ArrayList());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * Maps the toggle value to a folder label. "inbox", "pending" and "received" map to their
     * capitalized names, and any other value becomes "Sent". A null new value throws before any
     * folder is set.
     */
    public void toggleDraftInbox(ValueChangeEvent valueChangeEvent) {
        Object value = valueChangeEvent.getNewValue();
        String checkBoxValue = value.toString();
        if (checkBoxValue.equals("inbox")) {
            AdfmfJavaUtilities.setELValue("#{applicationScope.rfiFolder}", "Inbox");
        } else if (checkBoxValue.equals("pending")) {
            AdfmfJavaUtilities.setELValue("#{applicationScope.rfiFolder}", "Pending");
        } else if (checkBoxValue.equals("received")) {
                    AdfmfJavaUtilities.setELValue("#{applicationScope.rfiFolder}", "Received");
        } else {
            AdfmfJavaUtilities.setELValue("#{applicationScope.rfiFolder}", "Sent");
        }
        
        try {
            RfiService rs = (RfiService)AdfmfJavaUtilities.getDataControlProvider("RfiService");
            // Clears the stored criteria so the new folder is searched without the old text, then
            // searches with refresh true.
            rs.setSearchCriteria("");
            
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();
            pnames.add("criteria");
            pnames.add("refresh");
            params.add("");
            params.add(true);
            ptypes.add(String.class);
            ptypes.add(boolean.class);
            
            AdfmfJavaUtilities.invokeDataControlMethod("RfiService", null, "searchRows", pnames, params, ptypes);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setSelectedStatusFilters(Object[] selectedStatusFilters) {
        Object[] oldSelectedStatusFilters = this.selectedStatusFilters;
        this.selectedStatusFilters = selectedStatusFilters;
        _propertyChangeSupport.firePropertyChange("selectedStatusFilters", oldSelectedStatusFilters, selectedStatusFilters);
    }

    public Object[] getSelectedStatusFilters() {
        return selectedStatusFilters;
    }
    
    @SuppressWarnings("oracle.jdeveloper.java.semantic-warning")
    public void updateStatusFilters(ValueChangeEvent valueChangeEvent) {
        // The helper turns the select-many event into a list of chosen values. A null result is
        // stored as the single entry "all".
        List<String> selectedValues = ApplicationManager.handleSelectManyAllChoice(valueChangeEvent);
        
        if (selectedValues == null) {
            Object[] temp = new Object[1];
            temp[0] = "all";
            setSelectedStatusFilters(temp);
        } else {
            Object[] values = new Object[selectedValues.size()];
            for (int i = 0; i < selectedValues.size(); i++) {
                values[i] = selectedValues.get(i);
            }
            setSelectedStatusFilters(values);
        }
        
        try {
            List pnames = new ArrayList();
            List params = new ArrayList();            
            List ptypes = new ArrayList();
            
            pnames.add("statusFilterIndexes");
            // The service receives the raw selectedValues list, which can be null, and not the
            // array stored above.
            params.add(selectedValues);
            
            ptypes.add(List.class);
            
            AdfmfJavaUtilities.invokeDataControlMethod("RfiService", null, "setStatusFilterCodes", pnames, params, ptypes);
            
            // Reruns the search so that the new status filter codes take effect.
            filterChangeEvent(valueChangeEvent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
