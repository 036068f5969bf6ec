/*
 * Backs the submittal log screens: it holds the submittal being edited, the navigation action and
 * the selected status filters, and turns filter, sort and selection events into calls on the
 * SubmittalService and SubmittalStatusService data controls. The filter and sort handlers all end
 * in searchSubmittal, which fetches the service's search criteria and reruns searchRows with it.
 * submittalTaskFlowInit loads statuses first, then either searches with criteria held in page flow
 * scope or loads PMSBM field definitions and runs an empty search. Setters fire property change
 * events for bound UI, and data control failures are printed and not rethrown.
 */
package ca.obnelio.pm.field.submittals.bean;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.submittals.record.Submittal;
import ca.obnelio.pm.field.submittals.record.SubmittalStatus;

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

public class SubmittalLog {
    /**
     * Starts as an empty Submittal, so the getter returns an object before any submittal is set.
     */
    private Submittal editSubmittalObj;
    private PropertyChangeSupport _propertyChangeSupport =
        new PropertyChangeSupport(this);
    private String navigationAction;
    /**
     * Holds the chosen indexes for the select-many control; the single value "all" is used when no
     * indexes are selected.
     */
    private Object[] selectedStatusFilters;

    public SubmittalLog() {
        editSubmittalObj = new Submittal();
        setNavigationAction("toLog");
        selectedStatusFilters = new Object[1];
        selectedStatusFilters[0]="all";
    }

    public void searchSubmittal() {
        try {
            List<String> pnames = new ArrayList<String>();
            List<Object> params = new ArrayList<Object>();
            List<Class> ptypes = new ArrayList<Class>();

            // Criteria are read from the service with no arguments; a null result becomes the
            // empty string, so searchRows always receives a non-null String.
            Object criteriaObject =
                AdfmfJavaUtilities.invokeDataControlMethod("SubmittalService", null, "getSearchCriteria", pnames,
                                                           params, ptypes);
            String criteria = "";
            if (criteriaObject != null) {
                criteria = criteriaObject.toString();
            }
            pnames.add("criteria");
            params.add(criteria);
            ptypes.add(String.class);

            // Only criteria is passed here; submittalTaskFlowInit also passes a refresh flag to
            // searchRows.
            AdfmfJavaUtilities.invokeDataControlMethod("SubmittalService", null, "searchRows", pnames, params, ptypes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setStatusFilter(ValueChangeEvent valueChangeEvent) {
        // Collects the status codes of the chosen rows; these codes, not the indexes, are what is
        // sent to setStatusFilterCodes.
        List<String> statusFilterCodes = new ArrayList<String>();
        AmxAttributeBinding statusList =
            (AmxAttributeBinding)AdfmfJavaUtilities.getELValue("#{bindings.submittalStatusRecord}");
        AmxIteratorBinding amxListIterator = statusList.getIteratorBinding();
        BasicIterator basicIterator = amxListIterator.getIterator();
        try {
            List<String> selectedIndexes =
                ApplicationManager.handleSelectManyAllChoice(valueChangeEvent);
            // A null selection resets the shown choice to "all" and leaves the code list empty.
            if(selectedIndexes != null) {
            Object objs[] = new Object[selectedIndexes.size()];

            for (int i = 0; i < selectedIndexes.size(); i++) {
                objs[i] = selectedIndexes.get(i);

                // Moving the iterator to each index makes getDataProvider return that row, so
                // indexes "0" and "2" collect the codes of the first and third statuses.
                basicIterator.setCurrentIndex(new Integer(selectedIndexes.get(i)));
                SubmittalStatus status =
                    (SubmittalStatus)basicIterator.getDataProvider();
                statusFilterCodes.add(status.getPmsmsStatusCode());
            }
            setSelectedStatusFilters(objs);
            }else {
                Object temp[] = new Object[1];
                temp[0]="all";
                setSelectedStatusFilters(temp);  
                }
                
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when reading the selection failed, sending whatever codes were collected,
        // possibly none, and then rerunning the search.
        try {
            List<String> pnames = new ArrayList<String>();
            List<Object> params = new ArrayList<Object>();
            List<Class> ptypes = new ArrayList<Class>();

            pnames.add("statusFilterIndexes");
            params.add(statusFilterCodes);
            ptypes.add(List.class);

            AdfmfJavaUtilities.invokeDataControlMethod("SubmittalService", null, "setStatusFilterCodes", pnames,
                                                       params, ptypes);
            searchSubmittal();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setScheduleFilter(ValueChangeEvent valueChangeEvent) {
        Object value = valueChangeEvent.getNewValue();
        // The new schedule value is written to preference scope first, then the search reruns.
        AdfmfJavaUtilities.setELValue("#{preferenceScope.application.submittals.filters.schedule}",
                                      value);
        searchSubmittal();
    }

    public void selectSubmittal(SelectionEvent selectionEvent) {
        String uiMode = AdfmfJavaUtilities.getELValue("#{preferenceScope.application.submittalsPrefences.logMode}").toString();
        // Selecting a row in list mode sets hideNavi and switches the saved mode to split-log; in
        // any other mode the event changes nothing.
        if (uiMode.equals("list")) {
            AdfmfJavaUtilities.setELValue("#{viewScope.hideNavi}","true");
          AdfmfJavaUtilities.setELValue("#{preferenceScope.application.submittalsPrefences.logMode}","split-log");
        }
    }

    public void setBindingObject() {
        try {
            AdfmfJavaUtilities.invokeDataControlMethod("SubmittalService", null, "setBindingObject",
                                                       new ArrayList<String>(), new ArrayList<Object>(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The event value is not read; the search simply reruns with the service's current criteria.
     */
    public void sortByFilter(ValueChangeEvent valueChangeEvent) {
        searchSubmittal();
    }

    public void setEditSubmittalObj(Submittal editSubmittalObj) {
        Submittal oldEditSubmittalObj = this.editSubmittalObj;
        this.editSubmittalObj = editSubmittalObj;
        _propertyChangeSupport.firePropertyChange("editSubmittalObj",
                                                  oldEditSubmittalObj,
                                                  editSubmittalObj);
        System.out.println(" this.editSubmittalObj.getAttachmentService().getAttachments().size() "+this.editSubmittalObj.getAttachmentService().getAttachments().size());
    }

    public Submittal getEditSubmittalObj() {
        return editSubmittalObj;
    }

    /**
     * Registers a listener for the events fired by this bean's setters.
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        this._propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        this._propertyChangeSupport.removePropertyChangeListener(l);
    }

    public void setPropertyChangeSupport(PropertyChangeSupport _propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport =
            this._propertyChangeSupport;
        this._propertyChangeSupport = _propertyChangeSupport;
        _propertyChangeSupport.firePropertyChange("propertyChangeSupport",
                                                  oldPropertyChangeSupport,
                                                  _propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return _propertyChangeSupport;
    }

    /**
     * Statuses are searched first with empty criteria and refresh false, before any submittal
     * search.
     */
    public void submittalTaskFlowInit() {
        try {
            System.out.println("in taskflow init");
            List<String> pnames = new ArrayList<String>();
            List<Object> params = new ArrayList<Object>();
            List<Class> ptypes = new ArrayList<Class>();

            //init status search


            pnames.add("criteria");
            pnames.add("refresh");

            params.add("");
            params.add(false);

            ptypes.add(String.class);
            ptypes.add(boolean.class);

            AdfmfJavaUtilities.invokeDataControlMethod("SubmittalStatusService", null, "searchRows", pnames, params,
                                                       ptypes);

            Object criteria =
                AdfmfJavaUtilities.getELValue("#{pageFlowScope.submittalSearchCriteria}");

            // Non-empty criteria from page flow scope are used as they are and skip the field
            // definition load; null or "" takes the else branch.
            if (criteria != null && !criteria.toString().equals("")) {
                String searchCriteria = criteria.toString();
                // The argument lists are shared across calls, so they are cleared before each new
                // argument set.
                pnames.clear();
                params.clear();
                ptypes.clear();

                pnames.add("criteria");
                params.add(searchCriteria);
                ptypes.add(String.class);

                AdfmfJavaUtilities.invokeDataControlMethod("SubmittalService", null, "searchRows", pnames, params,
                                                           ptypes);
            } else {
                pnames.clear();
                params.clear();
                ptypes.clear();

                pnames.add("criteria");
                pnames.add("refresh");

                // Field definitions are loaded for PMSBM, the same object type code used when
                // CmicIOEntity rows are updated, before the unfiltered search.
                params.add("PMSBM");
                params.add(false);

                ptypes.add(String.class);
                ptypes.add(boolean.class);

                AdfmfJavaUtilities.invokeDataControlMethod("SubmittalService", null, "searchFieldDef", pnames,
                                                           params, ptypes);

                pnames.clear();
                params.clear();
                ptypes.clear();

                pnames.clear();
                params.clear();
                ptypes.clear();

                pnames.add("criteria");
                pnames.add("refresh");

                params.add("");
                params.add(false);

                ptypes.add(String.class);
                ptypes.add(boolean.class);

                AdfmfJavaUtilities.invokeDataControlMethod("SubmittalService", null, "searchRows", pnames, params,
                                                           ptypes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isSubmittalFeature() {
        // Each of these checks compares the current feature id with a fixed id; since the ids
        // differ, at most one of them is true at a time.
        return AdfmfJavaUtilities.getFeatureId().equals("ca.obnelio.pm.field.submittals");
    }

    public boolean isPciFeature() {
        return AdfmfJavaUtilities.getFeatureId().equals("ca.obnelio.pm.field.pcis");
    }

    public boolean isActionListFeature() {
        return AdfmfJavaUtilities.getFeatureId().equals("ca.obnelio.pm.field.actionlist");
    }

    public boolean isPhotoLogFeature() {
        return AdfmfJavaUtilities.getFeatureId().equals("ca.obnelio.field.mobile.medialog");
    }

    public boolean isDocumentChangeLogFeature() {
        return AdfmfJavaUtilities.getFeatureId().equals("ca.obnelio.pm.field.documentchangelog");
    }

    public void setNavigationAction(String navigationAction) {
        String oldNavigationAction = this.navigationAction;
        this.navigationAction = navigationAction;
        _propertyChangeSupport.firePropertyChange("navigationAction",
                                                  oldNavigationAction,
                                                  navigationAction);
    }

    public String getNavigationAction() {
        return navigationAction;
    }

    /**
     * The array is stored as given, not copied, and the event carries both the old and the new
     * array.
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
}
