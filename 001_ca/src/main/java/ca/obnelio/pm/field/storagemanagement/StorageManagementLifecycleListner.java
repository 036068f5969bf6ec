/*
 * On each activation of the feature, asks the StorageManagementService data control to run init.
 * On the first activation only, it first loads all document types through the DocumentTypeService
 * data control with addAllRow set to false, so init has document types to build entries from. Both
 * calls go through AdfmfJavaUtilities.invokeDataControlMethod, and an invocation failure is only
 * printed.
 */
package ca.obnelio.pm.field.storagemanagement;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.feature.LifeCycleListener;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.exception.AdfInvocationException;

public class StorageManagementLifecycleListner implements LifeCycleListener {
    
    private boolean firstRun = true;
    
    public StorageManagementLifecycleListner() {
        super();
    }

    
    public void activate() {
        try{
            if(firstRun) {
                System.out.println("@@@StorageManagement - first run");
                List pnames = new ArrayList();
                List params = new ArrayList();
                List ptypes = new ArrayList();
                
                //Load all document types
                pnames.add("addAllRow");
                params.add(false);
                ptypes.add(boolean.class);
                AdfmfJavaUtilities.invokeDataControlMethod("DocumentTypeService", null,"loadDocumentTypes", pnames, params, ptypes);
            }

            // init takes no parameters, so the name, value and type lists are passed empty.
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();
            
            AdfmfJavaUtilities.invokeDataControlMethod("StorageManagementService",null, "init", pnames, params, ptypes);
        }catch (AdfInvocationException e) {
            e.printStackTrace();
        }finally {
            // Cleared even if a call failed, so the document type load is not attempted again on
            // later activations.
            firstRun = false;
        }
    }

    public void deactivate() {
    }
}
