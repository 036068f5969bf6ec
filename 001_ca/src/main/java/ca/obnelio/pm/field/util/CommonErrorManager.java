/*
 * Shows errors to the user by calling the showProblemNotification JavaScript function in the
 * current feature, and can open the device email composer with only a body filled in.
 */
package ca.obnelio.pm.field.util;

import oracle.adf.model.datacontrols.device.DeviceDataControl;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class CommonErrorManager {
    public static void showErrorMessage(String errorMessage) {
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), "showProblemNotification", new Object[]
                                                                  {errorMessage});
    }
    
    
    
    public void sendEmail(String body) {
            DeviceDataControl ddc = new DeviceDataControl();
            // Every argument except the body is an empty string.
            ddc.sendEmail("", "", "", body, "", "", "");
        }

}
