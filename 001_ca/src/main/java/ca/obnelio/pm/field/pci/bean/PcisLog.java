/*
 * Backs the PCI log page. It loads the lookup lists and the PCI list when the task flow starts,
 * reruns the list search when a filter changes, and turns the user's status selection into status
 * codes for the Pcis data control. All data access goes through named data control methods with
 * parallel name, value and type lists. The action field decides how much pciTaskflowInit loads.
 * selectedStatusFilters holds the chosen status indexes, or the single value "all", for the page
 * to bind to.
 */
package ca.obnelio.pm.field.pci.bean;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.pci.entity.Cmstatus;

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

public class PcisLog {
    private PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);
    /**
     * Starts as toLog, the only value for which pciTaskflowInit loads the field definitions and
     * the list.
     */
    private String action = "toLog";
    /**
     * Holds either the selected status row indexes or the one-element array {"all"}; the
     * constructor fills in the default.
     */
    private Object[] selectedStatusFilters = new Object[1];
    
    public PcisLog() {
        selectedStatusFilters[0] = "all";
    }

    /**
     * Works in two steps. It first asks Pcis for its current search criteria using empty argument
     * lists, then fills the lists and passes that string to searchRows. The lists are filled only
     * after the first call because getSearchCriteria is called with no parameters.
     */
    public void search() {
        try {
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();

            String criteria = (String)AdfmfJavaUtilities.invokeDataControlMethod("Pcis", null, "getSearchCriteria", pnames, params, ptypes);

            // Invoke a method of the data control
            pnames.add("criteria");
            params.add(criteria);
            ptypes.add(String.class);

            AdfmfJavaUtilities.invokeDataControlMethod("Pcis", null, "searchRows", pnames, params, ptypes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBindingObject() {
        try {
            AdfmfJavaUtilities.invokeDataControlMethod("Pcis", null, "setBindingObject", new ArrayList(), new ArrayList(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any filter value change just reruns search, which takes its criteria from the data control
     * rather than from the event.
     */
    public void filterChangeEvent(ValueChangeEvent valueChangeEvent) {
        search();
    }

    /**
     * Returns the colour string from Pcis.accessFilterColor, or "" if the call throws.
     */
    public String findColor() {
        try {
            String color =
                (String)AdfmfJavaUtilities.invokeDataControlMethod("Pcis", null, "accessFilterColor", new ArrayList(), new ArrayList(),
                                                                   null);
            return color;
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return "";
    }

    public void selectPciLog(SelectionEvent selectionEvent) {
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.removePropertyChangeListener(l);
    }

    public void selectPciAttachment(SelectionEvent selectionEvent) {
      
    }

    /**
     * Setting the action before pciTaskflowInit runs decides whether the log data is loaded.
     */
    public void setAction(String action) {
        String oldAction = this.action;
        this.action = action;
        _propertyChangeSupport.firePropertyChange("action", oldAction, action);
    }

    public String getAction() {
        return action;
    }

    /**
     * Always loads the status and type lists for the current company. Only when the action is
     * toLog does it then load the PCIHEADER field definitions, search rows with an empty criteria
     * string and highlight the row at index 0, in that order, so the highlight runs on the list
     * just loaded.
     */
    public void pciTaskflowInit() {
        // Load the status and type lists used by the PCI pages
        try {
            // Pci Status and Type Definitions
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();

            pnames.add("criteria");
            pnames.add("refresh");

            String compCode =
                ApplicationManager.getCurrentApplicationManager().getTheCurrentCmicProject().getCompanyCode();

            params.add(compCode);
            params.add(false);
            ptypes.add(String.class);
            ptypes.add(boolean.class);
            AdfmfJavaUtilities.invokeDataControlMethod("CmstatusService", null, "searchRows", pnames, params, ptypes);
            AdfmfJavaUtilities.invokeDataControlMethod("Cmtypes", null, "searchRows", pnames, params, ptypes);

            // Clearing is needed because each call reads the whole lists; leftover entries would
            // shift every later name and value.
            pnames.clear();
            params.clear();
            ptypes.clear();

            // Field definitions and the list are only loaded for the log action
            if (getAction().equals("toLog")) {
                // Pci Field Definition
                pnames.add("criteria");
                pnames.add("refresh");

                params.add("PCIHEADER");
                params.add(false);
                ptypes.add(String.class);
                ptypes.add(boolean.class);
                AdfmfJavaUtilities.invokeDataControlMethod("Pcis", null, "searchFieldDef", pnames, params, ptypes);
                
                pnames.clear();
                params.clear();
                ptypes.clear();

                // Load Pci list here
                pnames.add("criteria");
                pnames.add("refresh");
                params.add("");
                params.add(false);
                ptypes.add(String.class);
                ptypes.add(boolean.class);
                AdfmfJavaUtilities.invokeDataControlMethod("Pcis", null, "searchRows", pnames, params, ptypes);
    
                pnames.clear();
                params.clear();
                ptypes.clear();
    
                // Sends a single int parameter named index; 0 targets the first row of the list
                // loaded just above.
                pnames.add("index");
                params.add(0);
                ptypes.add(int.class);
                AdfmfJavaUtilities.invokeDataControlMethod("Pcis", null, "highlightPciList", pnames, params, ptypes);
                
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the select-many choice to status codes in two independent try blocks. The first reads
     * the chosen indexes and looks up each status row. The second sends the collected codes to
     * Pcis and reruns search, and it runs even if the first block failed.
     */
    public void updateStatusFilters(ValueChangeEvent valueChangeEvent) {
        List<String> statusFilterCodes = new ArrayList<String>();
        AmxAttributeBinding statusList = (AmxAttributeBinding)AdfmfJavaUtilities.getELValue("#{bindings.cmstatus1}");
        AmxIteratorBinding amxListIterator = statusList.getIteratorBinding();
        BasicIterator basicIterator = amxListIterator.getIterator();
         try {
            List <String> selectedIndexes =
                ApplicationManager.handleSelectManyAllChoice(valueChangeEvent);
            // A null list from handleSelectManyAllChoice resets the filter to {"all"} and leaves
            // the code list empty, so setStatusFilterCodes receives an empty list.
            if(selectedIndexes != null){
                Object[] indicies = new Object[selectedIndexes.size()];   
                // For selected indexes "0" and "2", the iterator moves to row 0 and then row 2,
                // and each row's status code is added in that order. The stored filter becomes
                // {"0", "2"}. Each string index is parsed into an Integer for the move.
                for(int i = 0; i<selectedIndexes.size(); i++){
                    indicies[i] = selectedIndexes.get(i);
                    basicIterator.setCurrentIndex(new Integer(selectedIndexes.get(i)));
                    Cmstatus status = (Cmstatus)basicIterator.getDataProvider();
                    statusFilterCodes.add(status.getCmstStatCode());
                }
                setSelectedStatusFilters(indicies);
            } else {
                Object[] temp = new Object [1];
                temp[0] = "all";
                setSelectedStatusFilters(temp);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        try {
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();

            // The codes go out under the parameter name statusFilterIndexes, declared as List.
            pnames.add("statusFilterIndexes");

            params.add(statusFilterCodes);
            ptypes.add(List.class);

            AdfmfJavaUtilities.invokeDataControlMethod("Pcis", null, "setStatusFilterCodes", pnames, params, ptypes);
            search();
        }catch (Exception e) {
            e.printStackTrace();
        }
            
                    
    }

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
     * Fires selectedStatusFilters with the old and new arrays after the swap.
     */
    public void setSelectedStatusFilters(Object[] selectedStatusFilters) {
        Object[] oldSelectedStatusFilters = this.selectedStatusFilters;
        this.selectedStatusFilters = selectedStatusFilters;
        _propertyChangeSupport.firePropertyChange("selectedStatusFilters", oldSelectedStatusFilters, 
                                                  selectedStatusFilters);
    }

    public Object[] getSelectedStatusFilters() {
        return selectedStatusFilters;
    }

}
