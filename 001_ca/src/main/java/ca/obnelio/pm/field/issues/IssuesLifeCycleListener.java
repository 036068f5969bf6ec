/*
 * Runs on each activation of the issues feature. From the second activation on, it submits a
 * RefreshIssue task bound to the feature context current at that moment. Every activation,
 * including the first, asks the ContactsProjectPartnerService data control to recalculate the
 * total number of contacts.
 */
package ca.obnelio.pm.field.issues;

import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.feature.LifeCycleListener;
import oracle.adfmf.framework.FeatureContext;
import oracle.adfmf.framework.FeatureContextManager;
import oracle.adfmf.framework.FeatureContextManagerFactory;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.exception.AdfInvocationException;

public class IssuesLifeCycleListener implements LifeCycleListener {
    
    /**
     * Starts true so the first activation skips the refresh. It is set false at the end of every
     * activation and never set back here.
     */
    boolean first=true;
    
    public IssuesLifeCycleListener() {
        super();
    }
    
    @Override
    public void activate() {
            if(!first){
            FeatureContextManager fcm= FeatureContextManagerFactory.getInstance();
            String featureId=fcm.getCurrentFeatureContextId();
            FeatureContext originalFeatureContext = fcm.getFeatureContext(featureId);
            RefreshIssue refreshIssue  = new RefreshIssue(ExecutionMode.SYNC_MODE);
            refreshIssue.setFeatureContext(originalFeatureContext);
            ApplicationManager.getCurrentApplicationManager().submitTask(refreshIssue);
            }

          List pnames = new ArrayList<>();
          List params = new ArrayList<>();
          List ptypes = new ArrayList<>();
          
          try {
            // Called with empty argument lists because the target method takes no parameters.
            AdfmfJavaUtilities.invokeDataControlMethod("ContactsProjectPartnerService",
                                                       null,
                                                       "calculateTotalNumberOfContacts",
                                                       pnames, params, ptypes);

          } catch (AdfInvocationException e) {
            // An invocation failure is only printed, and `first` is still cleared below.
            e.printStackTrace();
          }

          first=false;
        }
    
    @Override
    public void deactivate() {
        
    }
}
