/*
 * Refreshes daily journals when the feature is activated again. Every activation after the first
 * builds a synchronous RefreshDailyJournals task, gives it the feature context current at that
 * moment, and submits it to the application manager.
 */
package ca.obnelio.pm.field.dailyjournals;

import ca.obnelio.field.mobile.Initialization.LifeCycleListener;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;

import oracle.adfmf.framework.FeatureContext;
import oracle.adfmf.framework.FeatureContextManager;
import oracle.adfmf.framework.FeatureContextManagerFactory;

public class DailyJournalLifeCycleListener extends LifeCycleListener {
   /**
    * Starts true and is cleared at the end of every activate call, so only the first activation of
    * this listener instance skips the refresh.
    */
   boolean first = true;
    public DailyJournalLifeCycleListener() {
        super();
    }


    public void activate() {       
        // Skip the refresh on the first activation
        if(!first){
            FeatureContextManager fcm = FeatureContextManagerFactory.getInstance();
            String featureId = fcm.getCurrentFeatureContextId();
            FeatureContext originalFeatureContext = fcm.getFeatureContext(featureId);
            RefreshDailyJournals refreshDailyJournals = new RefreshDailyJournals(ExecutionMode.SYNC_MODE);
            // The task carries the context captured just above, so it runs against the feature
            // that was current when the refresh was asked for.
            refreshDailyJournals.setFeatureContext(originalFeatureContext);
            ApplicationManager.getCurrentApplicationManager().submitTask(refreshDailyJournals);
        }
        first = false;
    }
    public void deactivate() {
    }
}
