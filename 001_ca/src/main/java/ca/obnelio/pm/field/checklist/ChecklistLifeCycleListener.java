/*
 * Refreshes checklist data and contact totals each time the checklist feature is activated. On
 * activation it builds a RefreshChecklist task in SYNC_MODE, gives it the feature context that is
 * current at that moment, and submits it through the current ApplicationManager. It then asks the
 * ContactsProjectPartnerService data control to recalculate its contact total. Deactivation does
 * nothing.
 */
package ca.obnelio.pm.field.checklist;

import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.checklistValue.RefreshChecklist;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.feature.LifeCycleListener;
import oracle.adfmf.framework.FeatureContext;
import oracle.adfmf.framework.FeatureContextManager;
import oracle.adfmf.framework.FeatureContextManagerFactory;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.exception.AdfInvocationException;

public class ChecklistLifeCycleListener implements LifeCycleListener
{
    
    boolean first = true;
    
    public ChecklistLifeCycleListener()
    {
        
    }

    @Override
    public void activate()
    {
        System.out.println("ChecklistLifeCycleListener.....activate.....1");
        
        // The context is looked up by the current feature id, so the task carries the context of
        // the feature being activated rather than one it looks up itself later.
        FeatureContextManager fcm = FeatureContextManagerFactory.getInstance();
        String featureId = fcm.getCurrentFeatureContextId();
        FeatureContext originalFeatureContext = fcm.getFeatureContext(featureId);
        
        RefreshChecklist refreshChecklist  = new RefreshChecklist(ExecutionMode.SYNC_MODE); 
        refreshChecklist.setFeatureContext(originalFeatureContext);
        ApplicationManager.getCurrentApplicationManager().submitTask(refreshChecklist);
        
        // update the total number of contacts in the contacts module
        List pnames2 = new ArrayList();
        // calculateTotalNumberOfContacts takes no arguments, but invokeDataControlMethod still
        // expects the parallel name, value and type lists, so empty ones are passed.
        List params2 = new ArrayList();
        List ptypes2 = new ArrayList();
        try
        {
            AdfmfJavaUtilities.invokeDataControlMethod("ContactsProjectPartnerService",  null, "calculateTotalNumberOfContacts", pnames2, params2, ptypes2);
        }
        catch (AdfInvocationException e)
        {
            // A failed invocation is only printed, so activation still completes after the refresh
            // task has been submitted.
            e.printStackTrace();
        }
    }

    @Override
    public void deactivate()
    {}

}
