/*
 * Refreshes drawings when the feature becomes active again. The first activation is skipped, and
 * on each later one a synchronous RefreshDrawings task is bound to the current feature context and
 * submitted to the application manager.
 */
package ca.obnelio.pm.field.drawings;

import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;

import oracle.adfmf.feature.LifeCycleListener;
import oracle.adfmf.framework.FeatureContext;
import oracle.adfmf.framework.FeatureContextManager;
import oracle.adfmf.framework.FeatureContextManagerFactory;

public class DrawingsLifeCycleListener  implements LifeCycleListener {
    /**
     * Starts true so the initial activation triggers no refresh.
     */
    boolean first = true;
	
    public DrawingsLifeCycleListener()    {
        super();
    }

    public void activate()
    {
        if (!first){
            FeatureContextManager fcm =  FeatureContextManagerFactory.getInstance();
            String featureId=fcm.getCurrentFeatureContextId();
            // The context is read when activation happens and given to the task, so the refresh
            // targets the feature active at that moment.
            FeatureContext originalFeatureContext=fcm.getFeatureContext(featureId);
            RefreshDrawings  dw = new RefreshDrawings(ExecutionMode.SYNC_MODE);
            dw.setFeatureContext(originalFeatureContext);
            ApplicationManager.getCurrentApplicationManager().submitTask(dw);
        }   
        // Cleared after the check, so only the first activation is skipped.
        first = false;
    }

    /**
     * No work on deactivation; the next activate call decides whether to refresh.
     */
    public void deactivate()
    {
    }

}
