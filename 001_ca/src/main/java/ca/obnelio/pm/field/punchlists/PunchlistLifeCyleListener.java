/*
 * Reacts when the punch list feature is activated. From the second activation on, it queues a
 * sync-mode RefreshPunchlists task bound to the current feature context. On every activation it
 * asks the ContactsProjectPartnerService data control to recount contacts and project partners.
 */
package ca.obnelio.pm.field.punchlists;

import ca.obnelio.field.mobile.Initialization.LifeCycleListener;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.framework.FeatureContext;
import oracle.adfmf.framework.FeatureContextManager;
import oracle.adfmf.framework.FeatureContextManagerFactory;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.exception.AdfInvocationException;

public class PunchlistLifeCyleListener extends LifeCycleListener {

  /**
   * Starts true so the first activation skips the refresh, and is set to false at the end of
   * activate.
   */
  boolean first = true;

  @Override
  public void activate() {

    if (!first) {
      FeatureContextManager fcm =
        FeatureContextManagerFactory.getInstance();
      String featureId = fcm.getCurrentFeatureContextId();
      FeatureContext originalFeatureContext =
        fcm.getFeatureContext(featureId);

      RefreshPunchlists refreshPunchlists =
        new RefreshPunchlists(ExecutionMode.SYNC_MODE);
      // The task is given the feature context that was current at activation, captured here before
      // submission.
      refreshPunchlists.setFeatureContext(originalFeatureContext);
      ApplicationManager.getCurrentApplicationManager().submitTask(refreshPunchlists);

    }

    // These empty lists mean both recount methods are called with no arguments, and the same lists
    // serve both calls.
    List pnames2 = new ArrayList();
    List params2 = new ArrayList();
    List ptypes2 = new ArrayList();


    try {
      AdfmfJavaUtilities.invokeDataControlMethod("ContactsProjectPartnerService",
                                                 null,
                                                 "calculateTotalNumberOfContacts",
                                                 pnames2, params2, ptypes2);

      AdfmfJavaUtilities.invokeDataControlMethod("ContactsProjectPartnerService",
                                                 null,
                                                 "calculateTotalNumberOfProjectPartners",
                                                 pnames2, params2, ptypes2);


    } catch (AdfInvocationException e) {
      // An invocation failure is only printed. If the first call fails, the second one is skipped.
      e.printStackTrace();
    }

    // This runs even when the recount fails, so every later activation queues a refresh.
    first = false;


  }

  @Override
  public void deactivate() {

  }
}
