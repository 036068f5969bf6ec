/*
 * Starts a background thread that builds a REST client from the current application manager and
 * runs a string-returning service call against a fixed path. Any exception inside the thread goes
 * to the manager's handler.
 */
package ca.obnelio.field.mobile.dashboard.datacontrols;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;

public class OnlinePmDataControl {
    public void goToOnlinePm() {
        Thread callService = new Thread() {
            public void run() {
                try {
                    ApplicationManager currentAppManager = ApplicationManager.getCurrentApplicationManager();
                    RestWebServiceClient client = new RestWebServiceClient(currentAppManager);
                    GetStringRestWebService getStringService = new GetStringRestWebService("/doesNotExist");
                    client.call(getStringService);
                    String result = getStringService.getResult();
                } catch (Exception e) {
                    ApplicationManager.getCurrentApplicationManager().handleException("OnlinePmDataControl.goToOnlinePm", e);
                }
            }
        };
        // The method returns as soon as the thread starts, so the call completes asynchronously.
        callService.start();
    }

}
