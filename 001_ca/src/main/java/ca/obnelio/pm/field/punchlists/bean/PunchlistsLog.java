/*
 * Backing bean for the punchlist pages that turns AMX page events into calls on the
 * PunchlistService data control and holds the selected-filter state those pages bind to.
 * isModuleInitialized decides whether the module is ready by checking for a per-project module
 * state file. initializePunchlistsModule deletes punchlistsOld.properties and then submits a batch
 * of download tasks that ends with MarkPunchlistModuleAsInitialized and NavigateToPunchlistLog.
 * The filter handlers turn the indexes picked in a select-many list into codes read from the bound
 * iterator. They store the indexes, or a single "all" marker, in observable arrays and pass the
 * codes to the service, and most of them then re-run the item search. Most service calls are made
 * by name through invokeDataControlMethod with parallel lists of argument names, values and types,
 * and the save actions return navigation outcome strings, where an empty string keeps the current
 * view.
 */
package ca.obnelio.pm.field.punchlists.bean;

import ca.obnelio.field.mobile.application.ExecutableTasks;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.filepresenter.PendingAnnotationsHelper;
import ca.obnelio.pm.field.punchlists.entity.Punchlist;
import ca.obnelio.pm.field.punchlists.entity.PunchlistItem;
import ca.obnelio.pm.field.punchlists.entity.PunchlistItemStatus;
import ca.obnelio.pm.field.punchlists.rest.ws.util.DownloadPlistItemAreaValues;
import ca.obnelio.pm.field.punchlists.rest.ws.util.DownloadPlistItemDesc;
import ca.obnelio.pm.field.punchlists.rest.ws.util.DownloadPunchlistItemStatus;
import ca.obnelio.pm.field.punchlists.rest.ws.util.DownloadPunchlistProjAreas;
import ca.obnelio.pm.field.punchlists.rest.ws.util.DownloadPunchlistStatus;
import ca.obnelio.pm.field.punchlists.rest.ws.util.DownloadPunchlists;
import ca.obnelio.pm.field.punchlists.service.PunchlistService;
import ca.obnelio.pm.field.punchlists.tasks.MarkPunchlistModuleAsInitialized;
import ca.obnelio.pm.field.punchlists.tasks.NavigateToPunchlistLog;

import java.io.File;
import java.lang.reflect.Method;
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

public class PunchlistsLog {
    private boolean moduleInitialized;
    /**
     * Holds the task batch most recently built and submitted by initializePunchlistsModule, and is
     * null until that method runs.
     */
    private ExecutableTasks moduleInitializationTasks;
    private String initializationTask;

    public void setModuleInitialized(boolean moduleInitialized) {
        this.moduleInitialized = moduleInitialized;
    }

    /**
     * Besides answering the question, this getter sets the shared featureTitle EL value to
     * "Inspections" on every call, so binding a page to it also sets the title. The answer is true
     * only when the module state file for the user's default project exists on disk.
     */
    public boolean isModuleInitialized() {
        String projectOraseq =
            ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        File moduleStateJsonFile =
            ApplicationManager.getCurrentApplicationManager().getProjectModuleStateJsonFile(projectOraseq,
                                                                                            "ca.obnelio.pm.field.punchlists");

        AdfmfJavaUtilities.setELValue("#{pageFlowScope.CommonBean.featureTitle}","Inspections");

        return moduleStateJsonFile.exists();
    }

    /**
     * clearProperties runs before the task batch is built, so the old properties file is gone
     * before any download task runs.
     */
    public void initializePunchlistsModule() {
        clearProperties(ExecutionMode.INIT_MODE);
        
        moduleInitializationTasks = getDownloadPunchlistsTasks();
        ApplicationManager.getCurrentApplicationManager().submitTasks(moduleInitializationTasks);
    }
    
    /**
     * The file is deleted only in INIT_MODE, and any other mode leaves it in place. The boolean
     * result of File.delete is ignored, so a file that does not exist, or cannot be removed, does
     * not stop the caller.
     */
    private void clearProperties(ExecutionMode mode) {
        if (mode.equals(ExecutionMode.INIT_MODE)) {
            String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
            String propertiesPath = ApplicationManager.getCurrentApplicationManager().getProjectPropertiesDirPath(projOraseq) + File.separator;
            File punchlistProp = new File(propertiesPath + "punchlistsOld.properties"); 
            punchlistProp.delete(); 
        }
    }
    
    /**
     * Builds a batch named "PunchlistsDownload" that carries the current feature context, then
     * adds six download tasks in INIT_MODE, followed by the marking task and the navigation task.
     * Any new download step must be added before MarkPunchlistModuleAsInitialized to keep the
     * marking after every download in this list.
     */
    public ExecutableTasks getDownloadPunchlistsTasks() {
        ExecutableTasks init =
            new ExecutableTasks<MarkPunchlistModuleAsInitialized>("PunchlistsDownload");
        init.setTheFeatureContext(AdfmfJavaUtilities.getFeatureContext());

        init.addExecutableTask(new DownloadPunchlists(ExecutionMode.INIT_MODE));
        init.addExecutableTask(new DownloadPunchlistStatus(ExecutionMode.INIT_MODE));
        init.addExecutableTask(new DownloadPunchlistItemStatus(ExecutionMode.INIT_MODE));
        init.addExecutableTask(new DownloadPlistItemDesc(ExecutionMode.INIT_MODE));
        init.addExecutableTask(new DownloadPunchlistProjAreas(ExecutionMode.INIT_MODE));
        init.addExecutableTask(new DownloadPlistItemAreaValues(ExecutionMode.INIT_MODE));
        init.addExecutableTask(new MarkPunchlistModuleAsInitialized(ExecutionMode.INIT_MODE));
        init.addExecutableTask(new NavigateToPunchlistLog(ExecutionMode.INIT_MODE));
        return init;
    }

    private PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Fires a change event so that EL bindings on initializationTask refresh when it is set.
     */
    public void setInitializationTask(String initializationTask) {
        String oldInitializationTask = this.initializationTask;
        this.initializationTask = initializationTask;
        _propertyChangeSupport.firePropertyChange("initializationTask", oldInitializationTask,
                                                  initializationTask);
    }

    public String getInitializationTask() {
        return initializationTask;
    }

    /**
     * Every filter array starts with one element: "all" for the status, business-partner and four
     * area filters, and "0" for the punchlist filter. The field initializers for
     * _propertyChangeSupport and shouldExitTFAfterEdit run before this body, even though they
     * appear later in the class.
     */
    public PunchlistsLog() {
        selectedStatusFilters = new Object[1];
        selectedStatusFilters[0] = "all";

        selectedItemBPFilters = new Object[1];
        selectedItemBPFilters[0] = "all";

        selectedItemArea1Filters = new Object[1];
        selectedItemArea1Filters[0] = "all";

        selectedItemArea2Filters = new Object[1];
        selectedItemArea2Filters[0] = "all";

        selectedItemArea3Filters = new Object[1];
        selectedItemArea3Filters[0] = "all";

        selectedItemArea4Filters = new Object[1];
        selectedItemArea4Filters[0] = "all";

        selectedPunchlistFilters = new Object[1];
        selectedPunchlistFilters[0] = "0";
        
    }
    

    public void addPropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * The change event is fired through the new support object, so only listeners already
     * registered on that object receive it.
     */
    public void setPropertyChangeSupport(PropertyChangeSupport _propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this._propertyChangeSupport;
        this._propertyChangeSupport = _propertyChangeSupport;
        _propertyChangeSupport.firePropertyChange("propertyChangeSupport",
                                                  oldPropertyChangeSupport,
                                                  _propertyChangeSupport);
    }

    /**
     * Each filter array holds either the selected list indexes as strings or the single marker
     * "all". The pages bind to these arrays, so replace them through their setters, which fire
     * change events, rather than editing their elements.
     */
    private Object[] selectedStatusFilters;
    private Object[] selectedItemBPFilters;
    private Object[] selectedItemArea1Filters;
    private Object[] selectedItemArea2Filters;
    private Object[] selectedItemArea3Filters;
    private Object[] selectedItemArea4Filters;
    private PunchlistItem editPunchlistItemObj;
    private Punchlist editPunchlistObj;
    private Object[] selectedPunchlistFilters;
    /**
     * Decides where finishEditAction goes after a successful save: true gives "exitTF", and the
     * default false gives "toPreviousView".
     */
    private Boolean shouldExitTFAfterEdit = Boolean.FALSE;
    public void setSelectedPunchlistFilters(Object[] selectedPunchlistFilters) {
        Object[] oldSelectedPunchlistFilters = this.selectedPunchlistFilters;
        this.selectedPunchlistFilters = selectedPunchlistFilters;
        _propertyChangeSupport.firePropertyChange("selectedPunchlistFilters",
                                                  oldSelectedPunchlistFilters,
                                                  selectedPunchlistFilters);
    }

    public Object[] getSelectedPunchlistFilters() {
        return selectedPunchlistFilters;
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return _propertyChangeSupport;
    }

    /**
     * An empty outcome string keeps the user on the edit page when the save does not report
     * success. For example, add=true and submit=false, with a saved result and
     * shouldExitTFAfterEdit left at FALSE, returns "toPreviousView".
     */
    public String finishEditAction(boolean add, boolean submit) {
        Boolean saved = savePunchlist(add, submit);
        if (!saved) {
            return "";
        }
        return shouldExitTFAfterEdit ? "exitTF" : "toPreviousView";
    }

    /**
     * Calls savePunchlist(add, submit) on the PunchlistService data control by name, passing both
     * flags as primitive booleans. If the call throws, the stack trace is printed and the initial
     * false is returned.
     */
    private Boolean savePunchlist(boolean add, boolean submit) {
        Boolean saved = false;
        try {
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();

            pnames.add("add");
            params.add(add);
            ptypes.add(boolean.class);

            pnames.add("submit");
            params.add(submit);
            ptypes.add(boolean.class);


            saved =
                    (Boolean)AdfmfJavaUtilities.invokeDataControlMethod("PunchlistService", null, "savePunchlist",
                                                    pnames, params, ptypes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return saved;
    }

    /**
     * Loads the lookup data for the task flow. The three argument lists are positional and are
     * reused from call to call, so they are cleared between groups; a leftover entry would shift
     * every argument of the next call. All the calls share one try block, so an exception stops
     * the remaining loads.
     */
    public void punchlistsTaskFlowInit() {
        try {
            List argNames = new ArrayList();
            List argVals = new ArrayList();
            List argTypes = new ArrayList();


            argNames.add("criteria");
            argVals.add("");
            argTypes.add(String.class);

            argNames.add("refresh");
            argVals.add(false);
            argTypes.add(boolean.class);

            // Both status services receive the same two arguments: an empty criteria string and
            // refresh=false.
            AdfmfJavaUtilities.invokeDataControlMethod("PunchlistItemStatusService", null, "searchRows",
                                       argNames, argVals, argTypes);

            AdfmfJavaUtilities.invokeDataControlMethod("PunchlistStatusService", null, "searchRows", argNames,
                                       argVals, argTypes);
            
            argNames.clear();
            argVals.clear();
            argTypes.clear();
            
            // These two loads take no arguments, and for them the type list is passed as null
            // instead of the empty list.
            AdfmfJavaUtilities.invokeDataControlMethod("PunchlistService", null,
                                       "loadPunchlistItemBuisnessPartners", argNames, argVals, null);

            AdfmfJavaUtilities.invokeDataControlMethod("PunchlistService", null, "loadPunchlistItemAreaValues", argNames,
                                       argVals, null);

            argNames.add("criteria");
            argVals.add("");
            argTypes.add(String.class);

            AdfmfJavaUtilities.invokeDataControlMethod("PunchlistAreaValues", null, "loadPunchlistAreas", argNames,
                                       argVals, argTypes);
            argNames.clear();
            argVals.clear();
            argTypes.clear();

            // Names and values are added in pairs, criteria then refreshList, and the types follow
            // the same order, so index 0 is criteria ("", String) and index 1 is refreshList
            // (true, boolean).
            argNames.add("criteria");
            argNames.add("refreshList");
            argVals.add("");
            argVals.add(true);
            argTypes.add(String.class);
            argTypes.add(boolean.class);

            AdfmfJavaUtilities.invokeDataControlMethod("PunchlistService", null, "searchRowsAndAddAllOption",
                                       argNames, argVals, argTypes);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Ignores the event and re-runs the item search with whatever filter codes the service already
     * holds.
     */
    public void filterChangeEvent(ValueChangeEvent valueChangeEvent) {
        searchPunchlistItems();
    }

    /**
     * Passes the event object itself to the service, which reads the new value from it.
     */
    public void filterMineOnlyValueChangeEvent(ValueChangeEvent valueChangeEvent) {
        try {
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();

            pnames.add("valueChangeEvent");
            params.add(valueChangeEvent);
            ptypes.add(ValueChangeEvent.class);

            AdfmfJavaUtilities.invokeDataControlMethod("PunchlistService", null, "filterMineOnlyValueChange",
                                   pnames, params, ptypes);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    

    /**
     * The name and value lists are empty and the type list is null, so the service method is
     * called with no arguments.
     */
    public void searchPunchlistItems() {
        try {
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();


            AdfmfJavaUtilities.invokeDataControlMethod("PunchlistService", null, "searchPunchlistItems", pnames,
                                                params, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Runs the selected indexes through the status list's iterator to collect status codes. The
     * binding and iterator lookups sit outside the try block, so a failure there reaches the
     * caller. This method does not run the item search after sending the codes.
     */
    public void updateStatusFilters(ValueChangeEvent valueChangeEvent) {
        List<String> statusFilterCodes = new ArrayList();

        AmxAttributeBinding statusList =
            (AmxAttributeBinding) AdfmfJavaUtilities.getELValue("#{bindings.punchlistItemStatus}");
        AmxIteratorBinding amxListIterator =
            (AmxIteratorBinding)statusList.getIteratorBinding();
        BasicIterator basicIterator = amxListIterator.getIterator();

        try {

            // When this returns null, the filter falls back to the "all" marker and an empty code
            // list is sent to the service.
            List<String> selectedIndexes = ApplicationManager.handleSelectManyAllChoice(valueChangeEvent);
            if (selectedIndexes != null) {
                Object[] indicies = new Object[selectedIndexes.size()];
                for (int i = 0; i < selectedIndexes.size(); i++)
                {
                    indicies[i] = selectedIndexes.get(i);
                    // Moving the iterator is how the row for each index is read. For selections
                    // "1" and "3", rows 1 and 3 are visited in turn, their two status codes are
                    // collected, and the iterator is left on row 3. A non-numeric index throws and
                    // skips the service call.
                    basicIterator.setCurrentIndex(new Integer(selectedIndexes.get(i)));
                    PunchlistItemStatus status = (PunchlistItemStatus)basicIterator.getDataProvider();
                    statusFilterCodes.add(status.getPmpldStatusCode());
                }
                setSelectedStatusFilters(indicies);
            }
            else {
                Object[] temp = new Object[1];
                temp[0] = "all";
                setSelectedStatusFilters(temp);
            }

            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();

            // The parameter is named statusFilterIndexes, but it carries the status codes, not the
            // indexes.
            pnames.add("statusFilterIndexes");
            params.add(statusFilterCodes);
            ptypes.add(List.class);

            AdfmfJavaUtilities.invokeDataControlMethod("PunchlistService", null, "setStatusFilterCodes", pnames,
                                                params, ptypes);

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the selected indexes straight to the service, even when they are null, without
     * turning them into codes. It does not update selectedPunchlistFilters or run the item search.
     */
    public void updatePunchlistFilters(ValueChangeEvent valueChangeEvent) {
        try {

            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();

            List<String> selectedIndexes = ApplicationManager.handleSelectManyAllChoice(valueChangeEvent);
            pnames.add("selectedFilterPunchlistIndexes");
            params.add(selectedIndexes);
            ptypes.add(List.class);

            AdfmfJavaUtilities.invokeDataControlMethod("PunchlistService", null, "setSelectedFilterPunchlistIndexes",
                                                pnames, params, ptypes);

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Works like updateStatusFilters, except that each row of the itemsBuisnessPartners list is
     * cast to PunchlistItem and its partner code is collected. After the codes are sent, the item
     * search is run.
     */
    public void updateItemBPFilters(ValueChangeEvent valueChangeEvent) {
        List<String> bpFilterCodes = new ArrayList();

        AmxAttributeBinding statusList =
            (AmxAttributeBinding) AdfmfJavaUtilities.getELValue("#{bindings.itemsBuisnessPartners}");
        AmxIteratorBinding amxListIterator =
            (AmxIteratorBinding)statusList.getIteratorBinding();
        BasicIterator basicIterator = amxListIterator.getIterator();

        try {

            List<String> selectedIndexes = ApplicationManager.handleSelectManyAllChoice(valueChangeEvent);
            if (selectedIndexes != null) {
                Object[] indicies = new Object[selectedIndexes.size()];
                for (int i = 0; i < selectedIndexes.size(); i++)
                {
                    indicies[i] = selectedIndexes.get(i);
                    basicIterator.setCurrentIndex(new Integer(selectedIndexes.get(i)));
                    PunchlistItem status = (PunchlistItem)basicIterator.getDataProvider();
                    bpFilterCodes.add(status.getPmpldPartnCode());
                }
                setSelectedItemBPFilters(indicies);
            }
            else {
                Object[] temp = new Object[1];
                temp[0] = "all";
                setSelectedItemBPFilters(temp);
            }

            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();

            pnames.add("bpFilterCodes");
            params.add(bpFilterCodes);
            ptypes.add(List.class);

            AdfmfJavaUtilities.invokeDataControlMethod("PunchlistService", null, "setBpFilterCodes", pnames,
                                                params, ptypes);
            searchPunchlistItems();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The four area handlers differ only in the area number they pass on.
     */
    public void updateItemArea1Filters(ValueChangeEvent valueChangeEvent) {
        updateItemAreaFilter(1, valueChangeEvent);
    }

    public void updateItemArea2Filters(ValueChangeEvent valueChangeEvent) {
        updateItemAreaFilter(2, valueChangeEvent);
    }
    public void updateItemArea3Filters(ValueChangeEvent valueChangeEvent) {
        updateItemAreaFilter(3, valueChangeEvent);
    }
    public void updateItemArea4Filters(ValueChangeEvent valueChangeEvent) {
        updateItemAreaFilter(4, valueChangeEvent);
    }

    /**
     * The area number builds every name used here. For example, 2 gives the binding
     * "#{bindings.itemArea2Values}", the row getter getPmpldArea2Value, the bean setter
     * setSelectedItemArea2Filters, the parameter "area2FilterCodes" and the service method
     * "setArea2FilterCodes". The bean setters exist only for areas 1 to 4.
     */
    public void updateItemAreaFilter(int areNum, ValueChangeEvent valueChangeEvent) {
        List<String> areaFilterCodes = new ArrayList();

        AmxAttributeBinding statusList =
        (AmxAttributeBinding) AdfmfJavaUtilities.getELValue("#{bindings.itemArea" + areNum + "Values}");
        AmxIteratorBinding amxListIterator =
        (AmxIteratorBinding)statusList.getIteratorBinding();
        BasicIterator basicIterator = amxListIterator.getIterator();

        try {

            List<String> selectedIndexes = ApplicationManager.handleSelectManyAllChoice(valueChangeEvent);
            if (selectedIndexes != null) {
                Object[] indicies = new Object[selectedIndexes.size()];
                for (int i = 0; i < selectedIndexes.size(); i++)
                {
                    indicies[i] = selectedIndexes.get(i);
                    basicIterator.setCurrentIndex(new Integer(selectedIndexes.get(i)));
                    PunchlistItem status = (PunchlistItem)basicIterator.getDataProvider();
                    // The getter is looked up by name through reflection on each row, so a row
                    // class without a method of that name throws NoSuchMethodException, which the
                    // catch prints. In that case no codes are sent and no search is run.
                    Method getNameMethod = status.getClass().getMethod("getPmpldArea" + areNum + "Value");
                    String val = (String) getNameMethod.invoke(status);
                    areaFilterCodes.add(val);
                }
                // The setter is invoked through reflection so that it fires the same change event
                // as a direct call would.
                Method setNameMethod =
                    PunchlistsLog.class.getMethod("setSelectedItemArea" + areNum + "Filters", new Class[] { Object[].class });
                setNameMethod.invoke(this, new Object[] { indicies });
            }
            else {
                Object[] temp = new Object[1];
                temp[0] = "all";
                Method setNameMethod =
                    getClass().getMethod("setSelectedItemArea" + areNum + "Filters", new Class[] { Object[].class });
                setNameMethod.invoke(this, new Object[] { temp });
            }

            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();

            pnames.add("area" + areNum + "FilterCodes");
            params.add(areaFilterCodes);
            ptypes.add(List.class);

            AdfmfJavaUtilities.invokeDataControlMethod("PunchlistService", null, "setArea" + areNum + "FilterCodes", pnames,
                                                params, ptypes);
            // The search runs only after the service has the new area codes, so the results
            // reflect the new filter.
            searchPunchlistItems();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }    

    /**
     * The setters from here to the end of the class store the new value and fire a change event
     * under the property's name, so bound components update.
     */
    public void setSelectedStatusFilters(Object[] selectedStatusFilters) {
        Object[] oldSelectedStatusFilters = this.selectedStatusFilters;
        this.selectedStatusFilters = selectedStatusFilters;
        _propertyChangeSupport.firePropertyChange("selectedStatusFilters",
                                                  oldSelectedStatusFilters,
                                                  selectedStatusFilters);
    }

    public Object[] getSelectedStatusFilters() {
        return selectedStatusFilters;
    }

    public void setSelectedItemBPFilters(Object[] selectedItemBPFilters) {
        Object[] oldSelectedItemBPFilters = this.selectedItemBPFilters;
        this.selectedItemBPFilters = selectedItemBPFilters;
        _propertyChangeSupport.firePropertyChange("selectedItemBPFilters",
                                                  oldSelectedItemBPFilters,
                                                  selectedItemBPFilters);
    }

    public Object[] getSelectedItemBPFilters() {
        return selectedItemBPFilters;
    }

    public void setSelectedItemArea1Filters(Object[] selectedItemArea1Filters) {
        Object[] oldSelectedItemArea1Filters = this.selectedItemArea1Filters;
        this.selectedItemArea1Filters = selectedItemArea1Filters;
        _propertyChangeSupport.firePropertyChange("selectedItemArea1Filters",
                                                  oldSelectedItemArea1Filters,
                                                  selectedItemArea1Filters);
    }

    public Object[] getSelectedItemArea1Filters() {
        return selectedItemArea1Filters;
    }

    public void setSelectedItemArea2Filters(Object[] selectedItemArea2Filters) {
        Object[] oldSelectedItemArea2Filters = this.selectedItemArea2Filters;
        this.selectedItemArea2Filters = selectedItemArea2Filters;
        _propertyChangeSupport.firePropertyChange("selectedItemArea2Filters",
                                                  oldSelectedItemArea2Filters,
                                                  selectedItemArea2Filters);
    }

    public Object[] getSelectedItemArea2Filters() {
        return selectedItemArea2Filters;
    }

    public void setSelectedItemArea3Filters(Object[] selectedItemArea3Filters) {
        Object[] oldSelectedItemArea3Filters = this.selectedItemArea3Filters;
        this.selectedItemArea3Filters = selectedItemArea3Filters;
        _propertyChangeSupport.firePropertyChange("selectedItemArea3Filters",
                                                  oldSelectedItemArea3Filters,
                                                  selectedItemArea3Filters);
    }

    public Object[] getSelectedItemArea3Filters() {
        return selectedItemArea3Filters;
    }

    public void setSelectedItemArea4Filters(Object[] selectedItemArea4Filters) {
        Object[] oldSelectedItemArea4Filters = this.selectedItemArea4Filters;
        this.selectedItemArea4Filters = selectedItemArea4Filters;
        _propertyChangeSupport.firePropertyChange("selectedItemArea4Filters",
                                                  oldSelectedItemArea4Filters,
                                                  selectedItemArea4Filters);
    }

    public Object[] getSelectedItemArea4Filters() {
        return selectedItemArea4Filters;
    }

    public void setEditPunchlistItemObj(PunchlistItem editPunchlistItemObj) {
        PunchlistItem oldEditPunchlistItemObj = this.editPunchlistItemObj;
        this.editPunchlistItemObj = editPunchlistItemObj;
        _propertyChangeSupport.firePropertyChange("editPunchlistItemObj",
                                                  oldEditPunchlistItemObj,
                                                  editPunchlistItemObj);
    }

    public PunchlistItem getEditPunchlistItemObj() {
        return editPunchlistItemObj;
    }


    public void selectDescription(SelectionEvent selectionEvent) {
    }

    public void setEditPunchlistObj(Punchlist editPunchlistObj) {
        Punchlist oldEditPunchlistObj = this.editPunchlistObj;
        this.editPunchlistObj = editPunchlistObj;
        _propertyChangeSupport.firePropertyChange("editPunchlistObj",
                                                  oldEditPunchlistObj,
                                                  editPunchlistObj);
    }

    public Punchlist getEditPunchlistObj() {
        return editPunchlistObj;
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
     * Forwards to the service's setBindingObject with no arguments.
     */
    public void setBindingObject() {
        try {
            AdfmfJavaUtilities.invokeDataControlMethod("PunchlistService", null, "setBindingObject",
                                    new ArrayList(), new ArrayList(), null);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike most calls here, this one gets the PunchlistService instance directly and calls its
     * method, with no lookup by name. Errors are printed and not raised.
     */
    public void rememberSelectedPunchlist() {
        try {
            PunchlistService ps = (PunchlistService)AdfmfJavaUtilities.getDataControlProvider("PunchlistService");
            ps.rememberSelectedPunchlist();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No try block wraps this call, so any exception from the lookup or the save reaches the
     * caller.
     */
    public void savePendingAnnotationsOfSelectedPli() {
        PendingAnnotationsHelper pa = (PendingAnnotationsHelper)AdfmfJavaUtilities.getDataControlProvider("PendingAnnotationsHelper");
        pa.saveAnnotationRecordsAndRelatedObjects();
    }
    /**
     * Saves through the same path as finishEditAction but never navigates. On success it taps the
     * page element with id "createNewPLItem"; on failure it does nothing more.
     */
    public String createNewPunchlist(boolean add, boolean submit) {
        Boolean saved = savePunchlist(add, submit);
        if(saved)
            ApplicationManager.getCurrentApplicationManager().tapHtmlElementWithId("createNewPLItem");//TAP THE ADD BUTTON
        return ""; //NO NAVIGATION
    }
}
