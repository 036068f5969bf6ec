/*
 * Runs at start-up to check that the server's web services are new enough for the app. When a
 * connection is available, it fetches backend info, turns a response without a version into a
 * WebServiceException, and compares the reported version with a fixed minimum. An
 * OutdatedWebServicesException is thrown when the version is older or unparsable. When offline, it
 * only asks the application manager for its web-services info. Task exceptions are rethrown
 * unchecked, so a failed check stops initialisation.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.OutdatedWebServicesException;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.net.WebServicesInfo;
import ca.obnelio.field.mobile.application.util.Version;
import ca.obnelio.field.mobile.application.util.WrongVersionFormatException;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.maf.net.ws.WebServiceException;

import oracle.adfmf.json.JSONException;
import oracle.adfmf.json.JSONObject;

public class VerifyWebServicesCompatibility extends ExecutableTask {

    public final static String WEB_SERVICES_INFO_WS = "/v1/backend-info";
    
    public VerifyWebServicesCompatibility() {
        super(ExecutionMode.INIT_MODE);
    }

    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        if ( ApplicationManager.getCurrentApplicationManager().isConnectionAvailable() ) {
            RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
            GetStringRestWebService ws = new GetStringRestWebService(WEB_SERVICES_INFO_WS);
            WebServicesInfo webServicesInfo = null;
            Version currentWebServicesVersion = null;
            // The minimum version and the hotfix name appear in both outdated-version messages.
            Version requiredWebServicesVersion = new Version("1.0.74506");
            String requiredMobileWebServicesHotFix = "MOBILE-V10X-B42";
            try {
                client.call(ws);
                String results = ws.getResult();
                webServicesInfo = ApplicationManager.getCurrentApplicationManager().processWebServicesInfo(results);
                // A null version means the body is read as an error. javaMessage takes precedence
                // over message, and otherwise the whole body is quoted; each message is thrown
                // with the call's ECID.
                if(webServicesInfo.getWebServicesVersion()==null){
                    JSONObject json = new JSONObject(results);
                    try{
                        if (json.has("javaMessage")) {
                            String msg = json.getString("javaMessage");
                            throw new WebServiceException(msg, ws.getEcid());
                        } else if (json.has("message")) {
                            String msg = json.getString("message");
                            throw new WebServiceException(msg, ws.getEcid());
                        } else{
                            throw new WebServiceException("Unexpected Web Service Results: " + results, ws.getEcid());
                        }
                    } catch (JSONException je){
                        System.out.println("****************** VerifyWebServicesCompatibility corrupted response ****************");
                        System.out.println(results);
                        System.out.println("****************** VerifyWebServicesCompatibility corrupted response ****************");
                        throw new WebServiceException("Web service verification failed! Corrupted data returned by the web service, please email the log to Acme Software!", ws.getEcid());
                    } 
                } else{
                    currentWebServicesVersion = new Version(webServicesInfo.getWebServicesVersion());
                }
            } catch ( WrongVersionFormatException wvfe ) {
                throw new OutdatedWebServicesException("This app requires newer web services (required version: " + requiredWebServicesVersion.getValue() + ", current version: " + webServicesInfo.getWebServicesVersion() + "). Please install " + requiredMobileWebServicesHotFix + " on you mobile server.");
            } catch (Exception e) {
                e.printStackTrace(System.out);
                throw new ExecutableTaskException(e);
            }

            // Reached only when a version was parsed, because every other path through the try
            // throws.
            int comparisonResult = currentWebServicesVersion.compareTo(requiredWebServicesVersion);
            if ( comparisonResult < 0 ) {
                throw new OutdatedWebServicesException("This app requires newer web services (required version: " + requiredWebServicesVersion.getValue() + ", current version: " + currentWebServicesVersion.getValue() + "). Please install " + requiredMobileWebServicesHotFix + " on you mobile server.");
            }
        } else {
            // No version check is made offline; only the application manager's web-services info
            // is requested.
            ApplicationManager.getCurrentApplicationManager().getWebServicesInfo();
        }
        
        return null;
    }

    /**
     * Rethrowing unchecked lets the task failure propagate instead of being absorbed.
     */
    public void handleExecutableTaskException(ExecutableTaskException ete) {
        throw new RuntimeException(ete);
    }

    public boolean shouldSkip() throws ExecutableTaskException {
        return false;
    }

    public void markComplete() throws ExecutableTaskException {
    }
}
