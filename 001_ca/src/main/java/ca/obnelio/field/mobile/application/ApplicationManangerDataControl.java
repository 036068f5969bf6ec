/*
 * Gives callers one object that forwards user, sync-engine, build-number, connectivity and
 * web-service-version queries to the current ApplicationManager, and switches the app between
 * three backend endpoints. Each switch writes the gcs flag, endpoint and wizard-state preferences
 * through EL, resets the ca.obnelio.pm.field.navigate feature, reruns
 * LifeCycleListenerImpl.initialization and then opens that feature. The enterprise switch first
 * pings the URL stored in preferences and switches only on an HTTP 200 reply; an empty preference,
 * no connection, another reply code or an exception during the check each produce a toast instead.
 */
package ca.obnelio.field.mobile.application;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.util.Version;

import java.io.IOException;

import java.net.HttpURLConnection;
import java.net.URL;

import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class ApplicationManangerDataControl {
    
    public ApplicationManangerDataControl() {
        super();
    }
    

    /**
     * This method returns the current user logged in. 
     * 
     * @return TheAuthenticatedUser bean
     */
    public TheAuthenticatedUser getTheAuthenticatedUser() {
        return ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser();
    }
    
    
    
    /**
     * This method disables the sync engine
     */
    public void disableSyncEngine(){
        // Both sync methods call the same manager method and differ only in the boolean they pass.
        ApplicationManager.getCurrentApplicationManager().enableSyncEngine(false);
    }

    
    /**
     * This method enables the sync engine
     */
    public void enableSyncEngine(){
            ApplicationManager.getCurrentApplicationManager().enableSyncEngine(true);
    }
    
    
    /**
     * This method gets the build number
     */
    public String getBuildNumber(){
        return ApplicationManager.getCurrentApplicationManager().getBuildNumber();
    }


    /**
     * Determines whether the current web services version supports report printing.
     */
    public boolean getReportPrintingAvailable() {
        
        
        // The current web-services version is compared with a hard-coded reference version.
        Version currentVersion = ApplicationManager.getCurrentApplicationManager().getCurrentWebServicesVersion();
        Version reportVersion = new Version("1.0.66518.20180720.1546");
        
        int version = currentVersion.compareTo(reportVersion);
        
        // True comes only from a compareTo result of exactly 1, or of exactly 0 when the two
        // getValue strings are also equal; versions that compare equal but differ in text, and
        // every other result, give false.
        if (version == 1)
        {
            return true;
        }
        else if(version == 0)
        {
            if(currentVersion.getValue().equals(reportVersion.getValue()))
            {
                return true;
            }
            
            return false;
        }
        else{
            return false;
        }
    }


    /**
     * This method returns the connection availability
     */
    public boolean isConnectionAvailable(){
        return ApplicationManager.getCurrentApplicationManager().isConnectionAvailable();
    }
    
    
    /**
     * Goes to the Collaborate endpoint.
     */
    public void goToColaborate(){
        // The three preference values are written first; only then is the feature reset,
        // initialization rerun and the feature opened, so those later steps find the new values
        // already in place.
        AdfmfJavaUtilities.setELValue("#{applicationScope.gcsFlag}",true);
        AdfmfJavaUtilities.setELValue("#{preferenceScope.application.environment.endpoint}","CC");
        AdfmfJavaUtilities.setELValue("#{preferenceScope.application.environment.wizardState}","complete");
        AdfmfContainerUtilities.resetFeature("ca.obnelio.pm.field.navigate");
        LifeCycleListenerImpl.initialization();
        
        AdfmfContainerUtilities.gotoFeature("ca.obnelio.pm.field.navigate");
        
        
    }
    
    /**
     * Goes to the cloud endpoint.
     */
    public void goToCloud(){
        AdfmfJavaUtilities.setELValue("#{applicationScope.gcsFlag}",false);
        AdfmfJavaUtilities.setELValue("#{preferenceScope.application.environment.endpoint}","PC");
        AdfmfJavaUtilities.setELValue("#{preferenceScope.application.environment.wizardState}","complete");
        AdfmfContainerUtilities.resetFeature("ca.obnelio.pm.field.navigate");
        
        LifeCycleListenerImpl.initialization();
        
        AdfmfContainerUtilities.gotoFeature("ca.obnelio.pm.field.navigate");
    }
    
    /**
     * Goes to the enterprise URL indicated in the preferences.
     */
    public void goToEnterprise(){
        // The stored URL is the base for the ping; an empty string stops here with a toast and no
        // network call.
        String envInPreferences = (String)AdfmfJavaUtilities.getELValue("#{preferenceScope.application.environment.environmentUrl}");
        if(envInPreferences.equals(""))
        {
            ApplicationManager.getCurrentApplicationManager().postToastNotification("Please specify your enterprise URL", "long", "bottom");
        }
        else
        {
            try
            {    
                if(isConnectionAvailable())
                {
                    // The ping path is appended to the stored value, so a preference of X is
                    // checked at X/WSData/ws-ping; a malformed value throws and lands in the catch
                    // below.
                    URL url = new URL(envInPreferences + "/WSData/ws-ping");
                    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                    int responseCode;
                    try
                    {
                        // Reading the response code sends the request; if it fails, the connection
                        // is closed before the exception is rethrown to the outer catch.
                        responseCode = conn.getResponseCode();
                    }
                    catch(IOException ioEx)
                    {
                        conn.disconnect();
                        throw ioEx;
                    }
              
                    // Only 200 counts as valid; any other code, such as a redirect or 404, leaves
                    // every preference unchanged and shows a toast.
                    if(responseCode == 200)
                    {
                        conn.disconnect();
                        AdfmfJavaUtilities.setELValue("#{applicationScope.gcsFlag}",false);
                        AdfmfJavaUtilities.setELValue("#{preferenceScope.application.environment.endpoint}","URL");
                        AdfmfJavaUtilities.setELValue("#{preferenceScope.application.environment.wizardState}","complete");
                        AdfmfContainerUtilities.resetFeature("ca.obnelio.pm.field.navigate");
                        
                        LifeCycleListenerImpl.initialization();
                        
                        AdfmfContainerUtilities.gotoFeature("ca.obnelio.pm.field.navigate");
                    }
                    else
                    {
                        ApplicationManager.getCurrentApplicationManager().postToastNotification("The URL entered is not valid.", "long", "bottom");
                        conn.disconnect();
                    }
                }
                else
                {
                    ApplicationManager.getCurrentApplicationManager().postToastNotification("Connection required to validate URL.", "long", "bottom");
                }

            }
            catch(Exception ex)
            {
                // Any exception from building, opening or reading the connection is printed and
                // turned into a toast, so goToEnterprise does not throw for these failures.
                ex.printStackTrace();
                ApplicationManager.getCurrentApplicationManager().postToastNotification("Error validating URL.", "long", "bottom");
            }
        }
        
    }
}
