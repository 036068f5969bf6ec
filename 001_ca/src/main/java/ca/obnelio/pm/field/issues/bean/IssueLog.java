/*
 * Backs an issue list screen. It keeps the chosen status, severity and type filters, turns each
 * change in those choices into a list of record codes, hands the codes to the IssueService data
 * control and reruns its search. Every data control call goes through invokeDataControlMethod with
 * three parallel lists of parameter names, values and types that must line up index by index.
 * initIssueLogTF loads the status, severity and type lookups that the filter handlers read through
 * bindings, so it has to run first. The filter arrays are published through property change events
 * so that bound components show them.
 */
package ca.obnelio.pm.field.issues.bean;

import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.tasks.DownloadIssues;
import ca.obnelio.pm.field.filepresenter.PendingAnnotationsHelper;
import ca.obnelio.pm.field.issues.dataControl.IssueService;
import ca.obnelio.pm.field.issues.record.IssueSeverity;
import ca.obnelio.pm.field.issues.record.IssueStatus;
import ca.obnelio.pm.field.issues.record.IssueType;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.amx.event.SelectionEvent;
import oracle.adfmf.amx.event.ValueChangeEvent;
import oracle.adfmf.bindings.dbf.AmxAttributeBinding;
import oracle.adfmf.bindings.dbf.AmxIteratorBinding;
import oracle.adfmf.bindings.iterator.BasicIterator;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class IssueLog {
    /**
     * Raises the change events for every setter below. Listeners join and leave it through
     * addPropertyChangeListener and removePropertyChangeListener.
     */
    private PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Starts each filter as the single value "all". selectedStatusFilters gets its one-slot array
     * from its field initializer, which Java runs before this body, so only the other two arrays
     * are allocated here.
     */
    public IssueLog() {
        selectedStatusFilters[0] = "all";
        
        selectedSeverityFilters = new Object[1];
        selectedSeverityFilters[0] = "all";
        
        selectedTypeFilters = new Object[1];
        selectedTypeFilters[0] = "all";
    }
    
    /**
     * Asks IssueService for its current search text and then calls searchRows with that text, so
     * each filter setter on the service takes effect here. If getSearchCriteria returns null,
     * toString throws inside the try, the error is only printed and no search runs.
     */
    public void searchIssue() {
        try {
            List<String> pnames = new ArrayList<String>();
            List<String> params = new ArrayList<String>();
            List<Class> ptypes = new ArrayList<Class>();
            
            // The lists are still empty at this point, so getSearchCriteria is called with no
            // arguments. They are filled afterwards and reused for searchRows.
            String criteria = AdfmfJavaUtilities.invokeDataControlMethod("IssueService", null, "getSearchCriteria",pnames, params, ptypes).toString();          
            pnames.add("criteria");
            params.add(criteria);
            ptypes.add(String.class);
            
            AdfmfJavaUtilities.invokeDataControlMethod("IssueService", null, "searchRows", pnames, params, ptypes);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * handleSelectManyAllChoice returns the chosen row indexes as strings, or null when the "all"
     * choice applies. For example, ["0","2"] moves the issueTypes iterator to rows 0 and 2,
     * collects those rows' type codes and sets the component selection to {"0","2"}. A null result
     * puts the selection back to "all" and sends an empty code list.
     */
    public void updateTypeFilters(ValueChangeEvent valueChangeEvent) {
        
        List<String> statusFilterCodes = new ArrayList<String>();
        
        // This lookup is outside the try, so a missing binding throws out of the method.
        AmxAttributeBinding statusList = (AmxAttributeBinding)AdfmfJavaUtilities.getELValue("#{bindings.issueTypes}");
        AmxIteratorBinding amxListIterator = statusList.getIteratorBinding();
        BasicIterator basicIterator = amxListIterator.getIterator(); 
        try{
            List<String> selectedIndexes = ApplicationManager.handleSelectManyAllChoice(valueChangeEvent);
            
            if(selectedIndexes != null) {
                Object[] indicies = new Object[(selectedIndexes.size())];
                for(int i=0; i < selectedIndexes.size(); i++){
                    indicies[i] = selectedIndexes.get(i); 
                    
                    // Each index string is parsed into an Integer. A string that is not numeric
                    // throws here, the first catch only prints it, and the second block still
                    // sends whatever codes were collected before the failure.
                    basicIterator.setCurrentIndex(new Integer(selectedIndexes.get(i)));
                    IssueType status = (IssueType)basicIterator.getDataProvider();
                    statusFilterCodes.add(status.getDmitTypeCode());    
                }
                setSelectedTypeFilters(indicies);
                
            } else {
                Object[] temp = new Object[1];
                temp[0] = "all";
                setSelectedTypeFilters(temp);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        
        // Runs even when the selection step failed, so the service always gets a code list and the
        // search always repeats.
        try {
                
            List<String> pnames = new ArrayList<String>();
            List<Object> params = new ArrayList<Object>();
            List<Class> ptypes = new ArrayList<Class>();

            pnames.add("filterCodes");
            params.add(statusFilterCodes);
            ptypes.add(List.class);
            
            AdfmfJavaUtilities.invokeDataControlMethod("IssueService", null, "setTypeFilterCodes", pnames, params, ptypes);
            searchIssue();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Any change to the folder toggle just reruns the search with the filters already stored in
     * the service.
     */
    public void toggleIssueFolder(ValueChangeEvent valueChangeEvent) {
        searchIssue();
    }
    /**
     * Works like updateTypeFilters, but reads the issueServerityRecord binding and collects
     * priority codes from IssueSeverity rows.
     */
    public void updateSeverityFilters(ValueChangeEvent valueChangeEvent) {
        
        List<String> statusFilterCodes = new ArrayList<String>();
        
        AmxAttributeBinding statusList = (AmxAttributeBinding)AdfmfJavaUtilities.getELValue("#{bindings.issueServerityRecord}");
        AmxIteratorBinding amxListIterator = statusList.getIteratorBinding();
        BasicIterator basicIterator = amxListIterator.getIterator(); 
        try{
            List<String> selectedIndexes = ApplicationManager.handleSelectManyAllChoice(valueChangeEvent);
            
            if(selectedIndexes != null) {
                Object[] indicies = new Object[(selectedIndexes.size())];
                for(int i=0; i < selectedIndexes.size(); i++){
                    indicies[i] = selectedIndexes.get(i); 
                    
                    basicIterator.setCurrentIndex(new Integer(selectedIndexes.get(i)));
                    IssueSeverity status = (IssueSeverity)basicIterator.getDataProvider();
                    statusFilterCodes.add(status.getDmipPriorityCode());    
                }
                setSelectedSeverityFilters(indicies);
            } else {
                Object[] temp = new Object[1];
                temp[0] = "all";
                setSelectedSeverityFilters(temp);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // Also runs when the selection step failed, sending whatever codes were gathered before
        // the failure.
        try {
                
            List<String> pnames = new ArrayList<String>();
            List<Object> params = new ArrayList<Object>();
            List<Class> ptypes = new ArrayList<Class>();

            pnames.add("filterCodes");
            params.add(statusFilterCodes);
            ptypes.add(List.class);
            
            AdfmfJavaUtilities.invokeDataControlMethod("IssueService", null, "setSeverityFilterCodes", pnames, params, ptypes);
            searchIssue();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Works like the other two filter handlers for IssueStatus rows, except that one try covers
     * every step, so a failure while reading the selection skips both setStatusFilterCodes and the
     * search.
     */
    public void updateStatusFilters(ValueChangeEvent valueChangeEvent) {
        
        List<String> statusFilterCodes = new ArrayList<String>();
        
        AmxAttributeBinding statusList = (AmxAttributeBinding)AdfmfJavaUtilities.getELValue("#{bindings.issueStatusRecord1}");
        AmxIteratorBinding amxListIterator = statusList.getIteratorBinding();
        BasicIterator basicIterator = amxListIterator.getIterator(); 
        try{
            List<String> selectedIndexes = ApplicationManager.handleSelectManyAllChoice(valueChangeEvent);
            
            if(selectedIndexes != null) {
                Object[] indicies = new Object[(selectedIndexes.size())];
                for(int i=0; i < selectedIndexes.size(); i++){
                    indicies[i] = selectedIndexes.get(i); 
                    
                    basicIterator.setCurrentIndex(new Integer(selectedIndexes.get(i)));
                    IssueStatus status = (IssueStatus)basicIterator.getDataProvider();
                    statusFilterCodes.add(status.getDmisStatusCode());    
                }
                setSelectedStatusFilters(indicies);
            }
            else {
                Object[] temp = new Object[1];
                temp[0] = "all";
                setSelectedStatusFilters(temp);
            }
            
            List<String> pnames = new ArrayList<String>();
            List<Object> params = new ArrayList<Object>();
            List<Class> ptypes = new ArrayList<Class>();
            // The code list is passed under the parameter name statusFilterIndexes.
            pnames.add("statusFilterIndexes");
            params.add(statusFilterCodes);
            ptypes.add(List.class);
            AdfmfJavaUtilities.invokeDataControlMethod("IssueService", null, "setStatusFilterCodes", pnames, params, ptypes);
            
            searchIssue();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    public void filterChangeEvent(ValueChangeEvent valueChangeEvent) {      
        searchIssue();
    }

    public void selectIssueLog(SelectionEvent selectionEvent) {
        
    }
    
    /**
     * Calls the service's setBindingObject with empty name and value lists and a null types list.
     */
    public void setBindingObject() {
        try{
            AdfmfJavaUtilities.invokeDataControlMethod("IssueService", null, "setBindingObject", new ArrayList<String>(), new ArrayList<String>(), null);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    public void addPropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * Loads everything the issue list screen needs, in this order: row selection, the pin flag,
     * the three lookup lists, the last sync date, field definitions, the issue list and the
     * highlight of the first issue. An exception at any step is printed and the remaining steps
     * are skipped.
     */
    public void initIssueLogTF() {
        
        try{
            // The selected row is stored as a one-element array {0}.
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.issuesSelectedRow}", new Object[]{0});
            
            Object allowAddLocationPinObj = AdfmfJavaUtilities.getELValue("#{pageFlowScope.allowAddLocationPin}");
            // The pin flag defaults to true only when nothing has set it, so a value the caller
            // stored earlier is kept.
            if(allowAddLocationPinObj == null){
                AdfmfJavaUtilities.setELValue("#{pageFlowScope.allowAddLocationPin}", true);
            }
            
            List<String> pnames = new ArrayList<String>();
            List<Object> params = new ArrayList<Object>();
            List<Class> ptypes = new ArrayList<Class>();
            
            //Search Issue Status
            {
                pnames.add("criteria");
                params.add("");
                ptypes.add(String.class);

                pnames.add("refresh");
                params.add(false);
                ptypes.add(boolean.class);
                AdfmfJavaUtilities.invokeDataControlMethod("IssueStatusService", null, "searchRows", pnames, params, ptypes);  
            }
            
            //Search Priority
            {
                // This call and the next reuse the lists already filled for the status search, so
                // all three lookups get criteria "" and refresh false.
                AdfmfJavaUtilities.invokeDataControlMethod("IssueSeverityService", null, "searchRows", pnames, params, ptypes);  
            }
            
            //Search Issue Types
            {
                AdfmfJavaUtilities.invokeDataControlMethod("IssueTypeService", null, "searchRows", pnames, params, ptypes);               
            }
            
            //Set the last sync date from the issue download task
            {
                // A DownloadIssues task in SYNC_MODE is built only to read its last sync date,
                // which is copied straight onto the IssueService provider instance.
                DownloadIssues downloadIssueTask = new DownloadIssues(ExecutionMode.SYNC_MODE);
                IssueService is = (IssueService)AdfmfJavaUtilities.getDataControlProvider("IssueService");
                is.setLastSyncDate(downloadIssueTask.getLastSyncDate());
            }
            
            //Search Issue definitions
            {
                pnames.clear();
                params.clear();
                ptypes.clear();

                pnames.add("criteria");
                params.add("DMISSUE");
                ptypes.add(String.class);
                
                pnames.add("refresh");
                params.add(false);
                ptypes.add(boolean.class);
                
                // Loads the field definitions for the "DMISSUE" criteria before the issue rows are
                // searched.
                AdfmfJavaUtilities.invokeDataControlMethod("IssueService", null, "searchFieldDef", pnames, params, ptypes);
            } 
            
            //Search Issue List
            {
                pnames.clear();
                params.clear();
                ptypes.clear();

                pnames.add("criteria");
                params.add("");
                ptypes.add(String.class);
                
                pnames.add("refresh");
                params.add(false);
                ptypes.add(boolean.class);
                
                // The empty criteria string is passed to the issue search along with refresh
                // false.
                AdfmfJavaUtilities.invokeDataControlMethod("IssueService", null, "searchRows", pnames, params, ptypes);
            }
            
            //Highlight first issue
            {
                pnames.clear();
                params.clear();
                ptypes.clear();

                pnames.add("index");
                params.add(0);
                ptypes.add(int.class);
                
                // Highlights the issue at index 0 of the list just searched, which matches the row
                // index stored in issuesSelectedRow.
                AdfmfJavaUtilities.invokeDataControlMethod("IssueService", null, "highlightIssueList", pnames, params, ptypes);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Has no try block, so an exception from the save, or a null provider, goes to the caller.
     */
    public void savePendingAnnotations() {
        PendingAnnotationsHelper pa = 
                (PendingAnnotationsHelper)AdfmfJavaUtilities.getDataControlProvider("PendingAnnotationsHelper");
        
        pa.saveAnnotationRecordsAndRelatedObjects();
    }

    /**
     * Swaps in a new support object and fires the change through the new one. Listeners registered
     * on the old object are not carried over and do not hear this event.
     */
    public void setPropertyChangeSupport(PropertyChangeSupport _propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this._propertyChangeSupport;
        this._propertyChangeSupport = _propertyChangeSupport;
        _propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, _propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return _propertyChangeSupport;
    }

    /**
     * Allocated here rather than in the constructor. The constructor writes slot 0 and relies on
     * this array already existing.
     */
    private Object[] selectedStatusFilters =  new Object[1];
    /**
     * Holds either the selected row indexes as strings or the single value "all".
     */
    private Object[] selectedSeverityFilters;
    private Object[] selectedTypeFilters;

    /**
     * Each of these setters stores the new array and fires an event under the field's name, which
     * is how bound select-many components pick up the "all" reset or the new index list.
     */
    public void setSelectedStatusFilters(Object[] selectedStatusFilters) {
        Object[] oldSelectedStatusFilters = this.selectedStatusFilters;
        this.selectedStatusFilters = selectedStatusFilters;
        _propertyChangeSupport.firePropertyChange("selectedStatusFilters", oldSelectedStatusFilters, selectedStatusFilters);
    }

    public Object[] getSelectedStatusFilters() {
        return selectedStatusFilters;
    }

    public void setSelectedSeverityFilters(Object[] selectedSeverityFilters) {
        Object[] oldSelectedSeverityFilters = this.selectedSeverityFilters;
        this.selectedSeverityFilters = selectedSeverityFilters;
        _propertyChangeSupport.firePropertyChange("selectedSeverityFilters", oldSelectedSeverityFilters, selectedSeverityFilters);
    }

    public Object[] getSelectedSeverityFilters() {
        return selectedSeverityFilters;
    }

    public void setSelectedTypeFilters(Object[] selectedTypeFilters) {
        Object[] oldSelectedTypeFilters = this.selectedTypeFilters;
        this.selectedTypeFilters = selectedTypeFilters;
        _propertyChangeSupport.firePropertyChange("selectedTypeFilters", oldSelectedTypeFilters, selectedTypeFilters);
    }

    public Object[] getSelectedTypeFilters() {
        return selectedTypeFilters;
    }

}
