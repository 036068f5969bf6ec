/*
 * Provides the steps run when the show, select and create RFI task flows start. The show flow
 * selects one RFI by oraseq or, if there is none, by id, both read from page flow scope. The
 * select flow loads field definitions and rows and highlights the first row, much like the log
 * page's init. The create flow only sets page flags. Each flow also has RfiStatusService select
 * its rows, and each prints a message and a stack trace instead of failing when a step throws.
 */
package ca.obnelio.pm.field.rfi.bean;

import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.tasks.DownloadRFIs;
import ca.obnelio.pm.field.rfi.RfiStatusService;
import ca.obnelio.pm.field.rfi.service.RfiService;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class RfiTaskFlow {
    public RfiTaskFlow() {
        super();
    }
    
    public void initShowRfiTF() {
        try {
            // Either value can be missing. The oraseq takes priority, and when both are null no
            // RFI is selected but the status rows are still loaded.
            Number objectOraseq = (Number)AdfmfJavaUtilities.getELValue("#{pageFlowScope.objectOraseq}");
            String objectId = (String)AdfmfJavaUtilities.getELValue("#{pageFlowScope.objectId}");
            
            
            if (objectOraseq != null) {
                List pNames = new ArrayList();
                List pVals = new ArrayList();
                List pTypes = new ArrayList();
                
                pNames.add("oraseq");
                pVals.add(objectOraseq);
                pTypes.add(Long.class);
                
                AdfmfJavaUtilities.invokeDataControlMethod("RfiService", null, "selectByOraseq", pNames, pVals, pTypes);
            } else if (objectId != null) {
                List pNames = new ArrayList();
                List pVals = new ArrayList();
                List pTypes = new ArrayList();
                
                pNames.add("id");
                pVals.add(objectId);
                pTypes.add(String.class);
                
                AdfmfJavaUtilities.invokeDataControlMethod("RfiService", null, "selectById", pNames, pVals, pTypes);
            }
            
            RfiStatusService rss = (RfiStatusService)AdfmfJavaUtilities.getDataControlProvider("RfiStatusService");
            rss.selectRows();            
            
        } catch (Exception ex) {
            System.out.println("Error initializing show rfi task flow");
            ex.printStackTrace();
        }
    }
    
    /**
     * Sets shouldExitTFAfterEdit on the edit bean so that finishing an edit or cancelling an add
     * leaves this task flow. Row 0 is then preselected.
     */
    public void initSelectRfiTF() {
        try {
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.RFIEditBean.shouldExitTFAfterEdit}", Boolean.TRUE);
            
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.selectedRfiRow}", new Object[]{0});
            
            // Only the task's last sync date is read, and it is stored on the service before any
            // search.
            DownloadRFIs downloadRFITask = new DownloadRFIs(ExecutionMode.SYNC_MODE);
            
            RfiService rs = (RfiService)AdfmfJavaUtilities.getDataControlProvider("RfiService");
            rs.setLastSyncDate(downloadRFITask.getLastSyncDate());
            
            // Same sequence as the log's init: field definitions for "PMRFI", then rows with empty
            // criteria and no refresh, then highlighting of index 0.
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
            
            RfiStatusService rss = (RfiStatusService)AdfmfJavaUtilities.getDataControlProvider("RfiStatusService");
            rss.selectRows();
            
            // Unlike the log's init, this resets the rfiStatus flag after the status rows are
            // selected, not before.
            AdfmfJavaUtilities.setELValue("#{applicationScope.rfiStatus}", "false");
            
        } catch (Exception ex) {
            System.out.println("Error initalizing select rfi task flow");
            ex.printStackTrace();
        }
    }
    
    /**
     * In the create flow, the edit bean leaves the task flow after finishing an edit or cancelling
     * an add, and related objects are rendered. No RFI search runs.
     */
    public void initCreateRfiTF() {
        try {
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.RFIEditBean.shouldExitTFAfterEdit}", Boolean.TRUE);
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.renderRelatedObjects}", Boolean.TRUE);
            
            RfiStatusService rss = (RfiStatusService)AdfmfJavaUtilities.getDataControlProvider("RfiStatusService");
            rss.selectRows();
        } catch (Exception ex) {
            System.out.println("Error initializing create rfi task flow");
            ex.printStackTrace();
        }
    }
}
