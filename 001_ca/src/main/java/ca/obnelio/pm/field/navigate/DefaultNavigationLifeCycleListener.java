/*
 * Picks the feature to show when this feature is activated. If preferences hold no wizard state,
 * it sends the user to the configuration wizard and blanks the stored environment URL when it
 * equals one specific hard-coded value. Otherwise it reads a Boolean flag from application scope
 * and picks the project log feature when the flag is true, or the dashboard when false. In both
 * branches the chosen id goes into applicationScope.currentFeature before navigating.
 */
package ca.obnelio.pm.field.navigate;

import ca.obnelio.field.mobile.application.LifeCycleListenerImpl;

import oracle.adfmf.feature.LifeCycleListener;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class DefaultNavigationLifeCycleListener implements LifeCycleListener {

    public void activate() {
        try {

            final String wizardState =
            (String)AdfmfJavaUtilities.getELValue("#{preferenceScope.application.environment.wizardState}");
            // Only a null wizard state counts as first run; any non-null value, even an empty
            // string, takes the else branch.
            if (wizardState == null) {
                final String wizardID = "ca.obnelio.pm.field.app-config-wizard";
                AdfmfJavaUtilities.setELValue("#{applicationScope.currentFeature}", wizardID);
                AdfmfContainerUtilities.gotoFeature(wizardID);
                //Ensure we don't have a stale previous URL in the Preferences...
                String envInPreferences =
                (String)AdfmfJavaUtilities.getELValue("#{preferenceScope.application.environment.environmentUrl}");
                if (envInPreferences.equals("https://sandbox.example/prod")) {
                    AdfmfJavaUtilities.setELValue("#{preferenceScope.application.environment.environmentUrl}", "");
                }
            } else {
                boolean gcsServer = false;
                try {
                    // A missing or non-Boolean flag throws here, so initialization is rerun and
                    // the current feature reset instead of defaulting to the dashboard.
                    gcsServer =
                    ((Boolean)AdfmfJavaUtilities.getELValue("#{applicationScope.gcsFlag}")).booleanValue();
                } catch (Exception e) {
                    LifeCycleListenerImpl.initialization();
                    AdfmfContainerUtilities.resetFeature(AdfmfJavaUtilities.getFeatureId());
                    return;
                }
                String featureId = "ca.obnelio.field.mobile.Dashboard";
                if (gcsServer) {
                    featureId = "ca.obnelio.pm.field.gcsprojlog";
                }
                AdfmfJavaUtilities.setELValue("#{applicationScope.currentFeature}", featureId);
                AdfmfContainerUtilities.gotoFeature(featureId);
            }
        } catch (Exception e) {
            // Any other failure is only printed, leaving the user on the current feature.
            e.printStackTrace();
        }
    }

    public void deactivate() {
    }
}
