/*
 * On each activation of its feature, submits a RefreshRfi task bound to the current feature
 * context, except on the first activation. After that it always asks ContactsProjectPartnerService
 * to recalculate its contact total. first is cleared at the end even when that call fails, because
 * the exception is caught and printed.
 */
package ca.obnelio.field.mobile;

import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.rfi.RefreshRfi;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.feature.LifeCycleListener;
import oracle.adfmf.framework.FeatureContext;
import oracle.adfmf.framework.FeatureContextManager;
import oracle.adfmf.framework.FeatureContextManagerFactory;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.exception.AdfInvocationException;

public class RfiLifeCycleListener implements LifeCycleListener {
    boolean first = true;
    
    public void activate() {

        // The first activation skips the refresh, and later activations submit it.
        if (!first) {     
            //load rfis when the tab is activate/"in focus"
            FeatureContextManager fcm = FeatureContextManagerFactory.getInstance();
            String featureId = fcm.getCurrentFeatureContextId();
            FeatureContext originalFeatureContext = fcm.getFeatureContext(featureId);
            RefreshRfi refreshRfi = new RefreshRfi(ExecutionMode.SYNC_MODE);
            refreshRfi.setFeatureContext(originalFeatureContext);
            ApplicationManager.getCurrentApplicationManager().submitTask(refreshRfi);
           
        }
        
        // Empty lists because calculateTotalNumberOfContacts is called with no arguments.
        List paramNames = new ArrayList();
        List paramValues = new ArrayList();
        List paramTypes = new ArrayList();
        
        try {
            AdfmfJavaUtilities.invokeDataControlMethod("ContactsProjectPartnerService",  null, "calculateTotalNumberOfContacts", paramNames, paramValues, paramTypes); 
        } catch (AdfInvocationException e) {
            e.printStackTrace();
        }
        
        // Cleared after the contact recount, so only the first activation skips the refresh.
        first = false;
    }

    public void deactivate() {
    }
}
