/*
 * Backs the checklist taskflow: on first entry it resets the status filter preference and has the
 * checklist detail, checklist type and checklist data controls load their rows. It also tracks
 * which checklist types the user picked in a multi-select. A change in that selection is turned
 * into type codes, handed to ChecklistService and followed by a checklist reload.
 * selectedTypeFilters holds the chosen row indexes or the single entry "all", and fires a property
 * change on each set.
 */
package ca.obnelio.pm.field.checklistValue;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.checklistDetail.entity.ChecklistType;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.amx.event.ValueChangeEvent;
import oracle.adfmf.bindings.dbf.AmxAttributeBinding;
import oracle.adfmf.bindings.dbf.AmxIteratorBinding;
import oracle.adfmf.bindings.iterator.BasicIterator;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class ChecklistTaskflowInitializer {
    /**
     * Cleared only after all four loads succeed; if any throws, the next call repeats every load.
     */
    boolean first = true;

    private Object[] selectedTypeFilters;
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public ChecklistTaskflowInitializer() {
        // The selection starts as the single marker "all", the same value used when the
        // multi-select handler returns null.
        selectedTypeFilters = new Object[1];
        selectedTypeFilters[0] = "all";
    }

    public void checklistTaskflowInit() {
        try {
            if (first) {
                AdfmfJavaUtilities.setELValue("#{preferenceScope.application.checklist.filters.status}", "all");

                // One parameter list, an empty criteria string, is shared by all four data-control
                // calls.
                List pNames = new ArrayList();
                pNames.add("criteria");
                List pVals = new ArrayList();
                pVals.add("");
                List pTypes = new ArrayList();
                pTypes.add(String.class);

                AdfmfJavaUtilities.invokeDataControlMethod("ChecklistDetailService", null, "searchRows", pNames, pVals, pTypes);

                AdfmfJavaUtilities.invokeDataControlMethod("ChecklistTypesService", null, "searchRows", pNames, pVals, pTypes);
                AdfmfJavaUtilities.invokeDataControlMethod("ChecklistService", null, "loadChecklists", pNames, pVals, pTypes);
                AdfmfJavaUtilities.invokeDataControlMethod("ChecklistTypesService", null, "searchChecklistTypesForCreate", pNames, pVals, pTypes);

                first = false;
            }
        }
        catch (Exception e) {
            System.out.println("************** Exception in ChecklistTaskflowInitializer **************");
            e.printStackTrace(System.out);
            System.out.println("************** Exception in ChecklistTaskflowInitializer **************");
        }
    }

    /**
     * Fires selectedTypeFilters with the old and new arrays so bound components see the new
     * selection.
     */
    public void setSelectedTypeFilters(Object[] selectedTypeFilters) {
        Object[] oldSelectedTypeFilters = this.selectedTypeFilters;
        this.selectedTypeFilters = selectedTypeFilters;
        propertyChangeSupport.firePropertyChange("selectedTypeFilters", oldSelectedTypeFilters, selectedTypeFilters);
    }

    public Object[] getSelectedTypeFilters() {
        return selectedTypeFilters;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * The change event is fired through the new support object, so listeners added to the old one
     * are not notified.
     */
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    /**
     * Turns the selected row indexes of the checklistTypes1 list binding into type codes, then
     * passes them to ChecklistService and reloads checklists. The binding lookups run outside the
     * try blocks, so a missing binding throws to the caller.
     */
    public void updateTypeFilters(ValueChangeEvent valueChangeEvent) {
        List<String> statusFilterCodes = new ArrayList<String>();
        AmxAttributeBinding statusList = (AmxAttributeBinding)AdfmfJavaUtilities.getELValue("#{bindings.checklistTypes1}");
        AmxIteratorBinding amxListIterator = statusList.getIteratorBinding();
        BasicIterator basicIterator = amxListIterator.getIterator();

        try {
            // Indexes arrive as strings; a selection of "0" and "2" moves the iterator to rows 0
            // and 2, collects those two type codes and stores ["0","2"] as the filter. The
            // iterator is left at the last selected row.
            List<String> selectedIndexes = ApplicationManager.handleSelectManyAllChoice(valueChangeEvent);

            if (selectedIndexes != null) {
                Object[] indicies = new Object[selectedIndexes.size()];
                for (int i = 0; i < selectedIndexes.size(); i++) {
                    indicies[i] = selectedIndexes.get(i);
                    basicIterator.setCurrentIndex(new Integer(selectedIndexes.get(i)));
                    ChecklistType status = (ChecklistType)basicIterator.getDataProvider();
                    statusFilterCodes.add(status.getChecklistTypeCode());
                }
                setSelectedTypeFilters(indicies);
            }
            else {
                // A null selection restores the "all" marker and leaves the code list empty.
                Object[] temp = new Object[1];
                temp[0] = "all";
                setSelectedTypeFilters(temp);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if building the codes failed, so ChecklistService then gets whatever codes
        // were collected, possibly none.
        try {
            List pNames = new ArrayList();
            pNames.add("criteria");
            List pVals = new ArrayList();
            pVals.add(statusFilterCodes);
            List pTypes = new ArrayList();
            pTypes.add(List.class);

            AdfmfJavaUtilities.invokeDataControlMethod("ChecklistService", null, "setSelectedTypeCodes", pNames, pVals, pTypes);

            List pNames2 = new ArrayList();
            pNames2.add("criteria");
            List pVals2 = new ArrayList();
            pVals2.add("");
            List pTypes2 = new ArrayList();
            pTypes2.add(String.class);
            AdfmfJavaUtilities.invokeDataControlMethod("ChecklistService", null, "loadChecklists", pNames2, pVals2, pTypes2);


        }
        catch (Exception e) {
            System.out.println("updateTypeFilters EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
