/*
 * Refreshes PCI data each time the feature is re-entered: the first activation is skipped, and
 * every later one submits a RefreshPci bound to the feature context that is current at that
 * moment.
 */
package ca.obnelio.pm.field.pci;

import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;

import oracle.adfmf.feature.LifeCycleListener;
import oracle.adfmf.framework.FeatureContext;
import oracle.adfmf.framework.FeatureContextManager;
import oracle.adfmf.framework.FeatureContextManagerFactory;

public class PcisLifeCycleListener implements LifeCycleListener {
    /**
     * True until activate has run once, so the first activation does no refresh.
     */
    boolean first = true;
    
    public PcisLifeCycleListener() {
        super();
    }

    @Override
    public void activate() {
        if( !first ) {
            FeatureContextManager fcm = FeatureContextManagerFactory.getInstance();
            FeatureContext originalFeatureContext;
            String featureId = fcm.getCurrentFeatureContextId();
            
            originalFeatureContext = fcm.getFeatureContext(featureId);
            RefreshPci refreshPci = new RefreshPci(ExecutionMode.SYNC_MODE);
            refreshPci.setFeatureContext(originalFeatureContext);
            // The returned value is not kept, so activate does not wait for the refresh.
            ApplicationManager.getCurrentApplicationManager().submitTask(refreshPci);
        }
        first = false;
    }

    @Override
    public void deactivate() {
    }

    
}
