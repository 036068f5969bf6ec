/*
 * When the documents feature activates, queues a RefreshDocuments task that carries the feature
 * context current at that moment.
 */
package ca.obnelio.pm.field.documents;

import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;

import oracle.adfmf.feature.LifeCycleListener;
import oracle.adfmf.framework.FeatureContext;
import oracle.adfmf.framework.FeatureContextManager;
import oracle.adfmf.framework.FeatureContextManagerFactory;

public class DocumentsLifeCycleListener implements LifeCycleListener
{
    private boolean firstRun = true;
    
    public DocumentsLifeCycleListener()
    {
    }

    public void activate()
    {
        System.out.println("DocumentsLifeCycleListener Activate");

        // The context current during activation is looked up here and handed to the task.
        FeatureContextManager fcm = FeatureContextManagerFactory.getInstance();
        String featureId = fcm.getCurrentFeatureContextId();
        FeatureContext originalFeatureContext = fcm.getFeatureContext(featureId);

        RefreshDocuments refreshDocuments = new RefreshDocuments(ExecutionMode.SYNC_MODE);
        refreshDocuments.setFeatureContext(originalFeatureContext);

        ApplicationManager.getCurrentApplicationManager().submitTask(refreshDocuments);
    }

    public void deactivate()
    {
    }
}
