/*
 * Prepares a PCI page flow when it starts. It loads the status and type lists for the current
 * project's company, then the PCIHEADER field definitions, then reloads one PCI record by the
 * oraseq held in page flow scope, and finally sets a view-scope flag that hides navigation. Each
 * load calls a named data control method with three parallel lists of parameter names, values and
 * types, and their positions must line up.
 */
package ca.obnelio.pm.field.pci.bean;

import ca.obnelio.field.mobile.application.core.ApplicationManager;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class PciTaskFlow {
    /**
     * If any step throws, the exception is printed and every later step is skipped. A failed
     * status load therefore also leaves the record unloaded and the flag unset.
     */
    public void pciShowTaskflowInit() {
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

            // The three lists are reused, so they must be cleared here. Otherwise the next call
            // would carry four names, with the company code still in first place.
            pnames.clear();
            params.clear();
            ptypes.clear();

            // Pci Field Definition
            pnames.add("criteria");
            pnames.add("refresh");

            params.add("PCIHEADER");
            params.add(false);
            ptypes.add(String.class);
            ptypes.add(boolean.class);
            AdfmfJavaUtilities.invokeDataControlMethod("Pcis", null, "searchFieldDef", pnames, params, ptypes);

            // Reload the Pci object by the oraseq kept in page flow scope
            Number objectOraseq = (Number)AdfmfJavaUtilities.getELValue("#{pageFlowScope.objectOraseq}");
            
            List pNames = new ArrayList();
            List pVals = new ArrayList();
            List pTypes = new ArrayList();

            // The page flow value is passed as it is, under the declared type Long.
            pNames.add("oraseq");
            pVals.add(objectOraseq);
            pTypes.add(Long.class);
            
            AdfmfJavaUtilities.invokeDataControlMethod("Pcis", null, "selectByOraseq", pNames, pVals, pTypes);
            
            AdfmfJavaUtilities.setELValue("#{viewScope.hideNavi}",true);

            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
}
