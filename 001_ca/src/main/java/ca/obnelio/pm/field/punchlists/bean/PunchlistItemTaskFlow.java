/*
 * Prepares the data for the create, select and show punchlist item task flows. Each initializer
 * loads status lookups, business partners and area values through data controls, then loads
 * punchlists or selects one by id. It finishes by setting pageFlowScope.taskFlow to the flow's
 * name. The create and select initializers also record how many punchlists were found, which
 * checkNumberOfPunchlists reads, so it is meaningful only after one of them has run. Exceptions
 * are printed and do not stop navigation.
 */
package ca.obnelio.pm.field.punchlists.bean;

import ca.obnelio.pm.field.punchlists.service.PunchlistService;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class PunchlistItemTaskFlow {
    /**
     * Zero until an initializer sets it; the select initializer does not count the extra "all"
     * row.
     */
    private int numberOfPunchlistsLoaded;

    public PunchlistItemTaskFlow() {
        super();
    }
    
    public int checkNumberOfPunchlists() {
        // With no punchlists, an error text is placed in page flow scope for the page to show; the
        // count is returned either way.
        if (numberOfPunchlistsLoaded == 0) {
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.errorMessage}", "There aren't any inspections created yet.");
        }
        return numberOfPunchlistsLoaded;
    }
    
    public void initCreatePunchlistItemTF() {
        try {
            List argNames = new ArrayList();
            List argVals = new ArrayList();
            List argTypes = new ArrayList();
            
            argNames.add("criteria");
            // An empty criteria with refresh false loads every status row without forcing a
            // refresh.
            argVals.add("");
            argTypes.add(String.class);
            argNames.add("refresh");
            argVals.add(false);
            argTypes.add(boolean.class);
            AdfmfJavaUtilities.invokeDataControlMethod("PunchlistItemStatusService", null, "searchRows", argNames, argVals, argTypes);
            
            PunchlistService plService = (PunchlistService)AdfmfJavaUtilities.getDataControlProvider("PunchlistService");
            
            plService.loadPunchlistItemBuisnessPartners();
            plService.loadPunchlistItemAreaValues();
            // The rows found here are counted directly, as this search adds no extra option.
            plService.searchRows("", true);
            // If an earlier step throws, this count and the taskFlow value below are left
            // unchanged.
            numberOfPunchlistsLoaded = plService.getRows().size();
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.taskFlow}", "create_punchlistitem");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void initSelectPunchlistItemTF() {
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
            AdfmfJavaUtilities.invokeDataControlMethod("PunchlistItemStatusService", null, "searchRows", argNames, argVals, argTypes);
            // The same criteria and refresh arguments serve both status services; the lists are
            // cleared afterwards because loadPunchlistAreas takes only criteria.
            AdfmfJavaUtilities.invokeDataControlMethod("PunchlistStatusService", null, "searchRows", argNames, argVals, argTypes);
            
            argNames.clear();
            argVals.clear();
            argTypes.clear();
            
            argNames.add("criteria");
            argVals.add("");
            argTypes.add(String.class);
            AdfmfJavaUtilities.invokeDataControlMethod("PunchlistAreaValues", null, "loadPunchlistAreas", argNames, argVals, argTypes);
            
            PunchlistService plService = (PunchlistService)AdfmfJavaUtilities.getDataControlProvider("PunchlistService");
            
            plService.loadPunchlistItemBuisnessPartners();
            plService.loadPunchlistItemAreaValues();
            plService.searchRowsAndAddAllOption("", Boolean.TRUE);
            // One is subtracted for the added "all" option; for example 4 rows give 3.
            numberOfPunchlistsLoaded = plService.getRows().size() - 1;
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.taskFlow}", "select_punchlistitem");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void initShowPunchlistItemTF() {
        try {
            // Without an objectOraseq in page flow scope, nothing is loaded and taskFlow is not
            // set.
            Number objectOraseq = (Number)AdfmfJavaUtilities.getELValue("#{pageFlowScope.objectOraseq}");
            if (objectOraseq != null) {
                List argNames = new ArrayList();
                List argVals = new ArrayList();
                List argTypes = new ArrayList();
                
                argNames.add("criteria");
                argVals.add("");
                argTypes.add(String.class);
                argNames.add("refresh");
                argVals.add(false);
                argTypes.add(boolean.class);
                AdfmfJavaUtilities.invokeDataControlMethod("PunchlistItemStatusService", null, "searchRows", argNames, argVals, argTypes);
                AdfmfJavaUtilities.invokeDataControlMethod("PunchlistStatusService", null, "searchRows", argNames, argVals, argTypes);
                
                argNames.clear();
                argVals.clear();
                argTypes.clear();
                
                argNames.add("criteria");
                argVals.add("");
                argTypes.add(String.class);
                AdfmfJavaUtilities.invokeDataControlMethod("PunchlistAreaValues", null, "loadPunchlistAreas", argNames, argVals, argTypes);
                
                PunchlistService ps =
                    (PunchlistService)AdfmfJavaUtilities.getDataControlProvider("PunchlistService");
                ps.loadPunchlistItemBuisnessPartners();
                ps.loadPunchlistItemAreaValues();
                // Selects the single punchlist with this id instead of running a search, so the
                // count is not updated in this flow.
                ps.selectByOraseq(objectOraseq);
                AdfmfJavaUtilities.setELValue("#{pageFlowScope.taskFlow}", "show_punchlistitem");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
