/*
 * Runs on each activation of the submittals feature: it switches the log layout from list to
 * split-log on iPhone, reloads the selected submittal when application scope asks for it, and
 * submits a refresh task bound to the current feature context. The reload calls syncSubmittals,
 * loadSubmittalRecord and updateBindings on the SubmittalService data control, in that order. Any
 * exception is printed and ends activation at that point, so a failure in the reload also skips
 * submitting the refresh.
 */
package ca.obnelio.pm.field.submittals;

import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;

import java.util.ArrayList;
import java.util.List;

import oracle.adf.model.datacontrols.device.DeviceManagerFactory;
import oracle.adfmf.feature.LifeCycleListener;
import oracle.adfmf.framework.FeatureContext;
import oracle.adfmf.framework.FeatureContextManager;
import oracle.adfmf.framework.FeatureContextManagerFactory;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class SubmittalLifeCycleListener implements LifeCycleListener {

    boolean first = true;

    public SubmittalLifeCycleListener() {
        super();
    }


    public void activate() {
        // Read before the try; a missing value is null and fails the null check below, so no
        // reload happens.
        Boolean reloadSubmittals =
            (Boolean)AdfmfJavaUtilities.getELValue("#{applicationScope.reloadSubmittals}");
        try {
            // Calling toString on an unset preference throws, which lands in the catch and skips
            // the rest of activation.
            String uiMode = AdfmfJavaUtilities.getELValue("#{preferenceScope.application.submittalsPrefences.logMode}").toString();
            // Only the plain list mode on iPhone is changed; other platforms and modes keep their
            // saved value.
            if (uiMode.equals("list") &&
                DeviceManagerFactory.getDeviceManager().getPlatform().equals("iPhone")) {
                AdfmfJavaUtilities.setELValue("#{preferenceScope.application.submittalsPrefences.logMode}",
                                              "split-log");
            }
            if (reloadSubmittals != null && reloadSubmittals) {

                // The first element of the selected row is parsed as the record index, so "3"
                // gives 3; a non-numeric value throws NumberFormatException and ends activation.
                Object[] selectedSubmittal =
                    (Object[])AdfmfJavaUtilities.getELValue("#{pageFlowScope.selectedRow}");
                int index = Integer.parseInt(selectedSubmittal[0].toString());
                List<String> pnames = new ArrayList<String>();
                List<Object> params = new ArrayList<Object>();
                List<Class> ptypes = new ArrayList<Class>();

                // The sync runs with empty lists because the index is added only afterwards, so
                // syncSubmittals gets no parameters.
                AdfmfJavaUtilities.invokeDataControlMethod("SubmittalService", null, "syncSubmittals", pnames,
                                                           params, ptypes);

                pnames.add("index");
                params.add(index);
                ptypes.add(int.class);

                AdfmfJavaUtilities.invokeDataControlMethod("SubmittalService", null, "loadSubmittalRecord", pnames,
                                                           params, ptypes);

                // updateBindings receives the same index argument as loadSubmittalRecord.
                AdfmfJavaUtilities.invokeDataControlMethod("SubmittalService", null, "updateBindings", pnames,
                                                           params, ptypes);
            }
            
            // The current feature context is handed to the refresh task so it is tied to this
            // feature when it runs.
            FeatureContextManager fcm = FeatureContextManagerFactory.getInstance(); 
            String featureId = fcm.getCurrentFeatureContextId();
            FeatureContext originalFeatureContext = fcm.getFeatureContext(featureId);
            
            RefreshSubmittals refreshSubmittals = new RefreshSubmittals(ExecutionMode.SYNC_MODE);
            refreshSubmittals.setFeatureContext(originalFeatureContext);
            ApplicationManager.getCurrentApplicationManager().submitTask(refreshSubmittals);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void deactivate() {

    }
}
