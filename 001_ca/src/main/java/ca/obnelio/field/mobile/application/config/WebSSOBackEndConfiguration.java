/*
 * Sets up federated web single sign-on for the app's backend connections and applies it to the
 * framework's security and connection settings. The constructor registers the credential-store
 * connection name, reads the environment URL and authentication type from preferences, and lets
 * managed-device (emmAppConfig) settings replace them and be written back.
 * applyEnvironmentBackendConfiguration compares the current URL and project sequence with those
 * stored in a Properties object. When they changed, or a refresh is forced, it rebuilds the
 * MobileServer settings from getConfigUrlString, whose login, logout and failure addresses all
 * derive from the environment URL. It also repoints two connections at paths under that URL, then
 * records the current values. Setters report changes through one shared PropertyChangeSupport.
 */
package ca.obnelio.field.mobile.application.config;

import ca.obnelio.field.mobile.application.BackendConfigurationException;
import ca.obnelio.field.mobile.application.EnvironmentChangeException;
import ca.obnelio.field.mobile.application.core.ApplicationManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.json.JSONObject;

public class WebSSOBackEndConfiguration implements BackendConfiguration {

    /**
     * Holds the same preference expression that loadEMMConfiguration sets to "URL", though that
     * method writes the path literally.
     */
    public static final String ENABLE_OPENID_CONNECT_EL = "#{preferenceScope.application.environment.endpoint}";

    /**
     * Registered with the application manager in the constructor. It is also the connection whose
     * url override is set to the web-services endpoint.
     */
    private static final String CREDENTIAL_STORE_CONNECTION_NAME =
        "WSDataWebSSOConnection";
    private boolean cmicPublicCloud;
    private boolean cmicCollaborate;
    private boolean enterprise;
    private boolean enableWebSSOConnection;
    private String environmentUrl;
    private String projectOraseq;
    
    public static final String WEBSSO_AUTHENTICATION = "WEBSSO";

    private PropertyChangeSupport _propertyChangeSupport =
        new PropertyChangeSupport(this);

    /**
     * Fixed pairs appended to every settings URL. The timeout values are passed as text. Since the
     * map wraps a Hashtable, the append order does not follow insertion order.
     */
    private static final Map<String, String> configUrlParameters;

    static {
        Hashtable<String, String> values = new Hashtable<String, String>();
        values.put("BrowserMode", "Embedded");
        values.put("SessionTimeOutValue", "28800");
        values.put("IdleTimeOutValue", "21600");
    
        configUrlParameters = Collections.unmodifiableMap(values);
    }


    /**
     * loadEMMConfiguration runs after loadConfiguration, so managed settings that select web SSO
     * override the preference values.
     */
    public WebSSOBackEndConfiguration() {
        ApplicationManager.getCurrentApplicationManager().setCredentialStoreConnectionName(CREDENTIAL_STORE_CONNECTION_NAME);
        cmicCollaborate = false;
        cmicPublicCloud = false;
        enterprise = false;
        enableWebSSOConnection = false;
        loadConfiguration();
        loadEMMConfiguration();

    }

    /**
     * Expects a non-null stored environment URL and authentication type, because trim and toString
     * are called on them directly.
     */
    private void loadConfiguration() {
        enterprise = true;

        //Trim the EL String
        String url =
            (String)AdfmfJavaUtilities.getELValue("#{preferenceScope.application.environment.environmentUrl}");
        // Stores the trimmed URL back into the preference, then reads the field from the
        // preference rather than from the local variable.
        AdfmfJavaUtilities.setELValue("#{preferenceScope.application.environment.environmentUrl}",
                                      url.trim());
        //Get the Modified Value from EL
        environmentUrl =
                (String)AdfmfJavaUtilities.getELValue("#{preferenceScope.application.environment.environmentUrl}");
        //Check Authentication Type
        String authenticationType =
            AdfmfJavaUtilities.getELValue("#{preferenceScope.application.environment.authenticationConfiguration.backendConfig.authenticationType}").toString();
        // Resets the flag so that only a type equal to "WEBSSO", ignoring case, enables it.
        enableWebSSOConnection = false;
        if (authenticationType.equalsIgnoreCase(WEBSSO_AUTHENTICATION)) {
            enableWebSSOConnection = true;
        }
    }

    /**
     * Reconfigures connections only on a relevant change or when forced. It always writes the
     * current non-null URL and project sequence into the given properties and returns that same
     * object.
     */
    @Override
    public Properties applyEnvironmentBackendConfiguration(Properties cmicProperties,
                                                           boolean force) throws UnsupportedEncodingException,
                                                                                 EnvironmentChangeException {
        System.out.println("@@@applyEnvironmentBackendConfiguration called!!");

        AdfmfJavaUtilities.setELValue("#{applicationScope.multiTenanted}",
                                      String.valueOf(isCmicPublicCloud()));

        String previousURL =
            (String)cmicProperties.get("cmic.env.url");
        String previousProjectOraseq =
            (String)cmicProperties.get("cmic.project.oraseq");
        // Example: force is false, no URL is stored yet, so previousURL is null and
        // reconfiguration runs. On a later call with the same URL, ignoring case, and collaborate
        // off, it is skipped.
        if (force ||
            previousURL == null || !previousURL.equalsIgnoreCase(getEnvironmentUrl()) ||
            ((isCmicCollaborate() &&
              (previousProjectOraseq == null || !previousProjectOraseq.equalsIgnoreCase(getProjectOraseq()))))) {

            // Throws before any override is cleared, so the earlier settings survive when no
            // connection is available.
            if (!ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
                throw new EnvironmentChangeException();
            }

            // Clearing first means the MobileServer settings come only from the URL built below.
            AdfmfJavaUtilities.clearSecurityConfigOverrides("MobileServer");
            String urlString = getConfigUrlString();
            AdfmfJavaUtilities.updateSecurityConfigWithURLParameters(urlString,
                                                "MobileServer",
                                                        "", false);
            //Update connection info from the environment URL
            String webServicesEndPoint =
                getEnvironmentUrl() + "/WSData/jersey";
            String jspsUrl =
                getEnvironmentUrl() + "/WSData/authenticate";
            //Jersey URLS
            AdfmfJavaUtilities.clearSecurityConfigOverrides(CREDENTIAL_STORE_CONNECTION_NAME);
            // Overrides are cleared per connection before the url is set. The credential-store
            // connection gets the /WSData/jersey endpoint and onlinePm gets /WSData/authenticate.
            AdfmfJavaUtilities.overrideConnectionProperty(CREDENTIAL_STORE_CONNECTION_NAME,
                                                          "urlconnection",
                                                          "url",
                                                          webServicesEndPoint);

            //JSPS Connection Overides
            AdfmfJavaUtilities.clearSecurityConfigOverrides("onlinePm");
            AdfmfJavaUtilities.overrideConnectionProperty("onlinePm",
                                                          "urlconnection",
                                                          "url", jspsUrl);

            AdfmfJavaUtilities.updateApplicationInformation(false);
        }
        
        // Recorded on every call so the next call compares against the current URL. A null URL
        // leaves the old stored value unchanged.
        if (getEnvironmentUrl() != null) {
            AdfmfJavaUtilities.setELValue("#{applicationScope.endpointURL}",
                                      getEnvironmentUrl());
            cmicProperties.setProperty("cmic.env.url",
                                   getEnvironmentUrl());
        }
        
        // A null project sequence keeps whatever value was stored before.
        if (getProjectOraseq() != null) {
        cmicProperties.setProperty("cmic.project.oraseq",
                                   getProjectOraseq());
        }
        return cmicProperties;
    }

    /**
     * Derives three addresses from the environment URL and UTF-8 form-encodes them, so ':' and '/'
     * become %3A and %2F. LoginURL and LoginSuccessURL both receive the same webServicesInfo
     * address. The server type is FederatedAuthentication, and the fixed pairs follow the named
     * ones.
     */
    private String getConfigUrlString() throws UnsupportedEncodingException {

        String loginSuccessUrl =
            URLEncoder.encode(getEnvironmentUrl() + "/WSData/jersey/sys/System/functions/webServicesInfo",
                              "UTF-8");
        String logoutUrl =
            URLEncoder.encode(getEnvironmentUrl() + "/WSData/jersey/sys/System/functions/logout",
                              "UTF-8");
        String loginFailureUrl =
            URLEncoder.encode(getEnvironmentUrl() + "/WSData/jersey/sys/System/functions/failure",
                              "UTF-8");
        String appName =
            URLEncoder.encode(AdfmfContainerUtilities.getApplicationInformation().getName(),
                              "UTF-8");

        String urlString =
            "http://settings?AuthServerType::=FederatedAuthentication" + 
            BackendConfiguration.getURLParameterString("ApplicationName",
                                                       appName) +
            BackendConfiguration.getURLParameterString("LoginURL",
                                                       loginSuccessUrl) +
            BackendConfiguration.getURLParameterString("LogoutURL",
                                                       logoutUrl) +
            BackendConfiguration.getURLParameterString("LoginSuccessURL",
                                                       loginSuccessUrl) +
            BackendConfiguration.getURLParameterString("LoginFailureURL",
                                                       loginFailureUrl);

        Iterator<String> parameterNamesIterator =
            configUrlParameters.keySet().iterator();
        // Each fixed pair is appended in map iteration order.
        while (parameterNamesIterator.hasNext()) {
            String name = parameterNamesIterator.next();
            String value = configUrlParameters.get(name);
            urlString += BackendConfiguration.getURLParameterString(name,
                                                                    value);
        }

     
        return urlString;
    }


    @Override
    public void print() {
        System.out.println("Connecting to " + getEnvironmentUrl());
    }

    @Override
    public void loadConfiguration(JSONObject json) throws BackendConfigurationException {
    }

    /**
     * Reads only the managed authentication type and environment URL. Only a type of "WEBSSO",
     * ignoring case, changes anything; then the URL field and the matching preferences are
     * overwritten.
     */
    @Override
    public void loadEMMConfiguration() {
        Object mdmEnableWebSSO = AdfmfJavaUtilities.getELValue("#{emmAppConfig.authenticationType}");
        String serverURL =
                (String)AdfmfJavaUtilities.getELValue("#{emmAppConfig.environmentUrl}");
       if (mdmEnableWebSSO != null && mdmEnableWebSSO.toString().equalsIgnoreCase(WEBSSO_AUTHENTICATION)) {
           enableWebSSOConnection = true;
           environmentUrl = serverURL;
           enterprise = true;
           // Writes the managed URL and type into preferences, sets the endpoint type to "URL" and
           // marks the wizard state complete.
           AdfmfJavaUtilities.setELValue("#{preferenceScope.application.environment.endpoint}", "URL");
           AdfmfJavaUtilities.setELValue("#{preferenceScope.application.environment.environmentUrl}", environmentUrl);
           AdfmfJavaUtilities.setELValue("#{preferenceScope.application.environment.authenticationConfiguration.backendConfig.authenticationType}", WEBSSO_AUTHENTICATION);
           AdfmfJavaUtilities.setELValue("#{preferenceScope.application.environment.wizardState}", "complete");
       }
    }

    /**
     * Also affects applyEnvironmentBackendConfiguration, which compares the project sequence only
     * while this flag is true.
     */
    public void setCmicCollaborate(boolean cmicCollaborate) {
        boolean oldCmicCollaborate = this.cmicCollaborate;
        this.cmicCollaborate = cmicCollaborate;
        _propertyChangeSupport.firePropertyChange("cmicCollaborate",
                                                  oldCmicCollaborate,
                                                  cmicCollaborate);
    }

    public boolean isCmicCollaborate() {
        return cmicCollaborate;
    }

    /**
     * Listeners added here receive the events fired by the setters, with old and new values.
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.removePropertyChangeListener(l);
    }

    public void setCmicPublicCloud(boolean cmicPublicCloud) {
        boolean oldCmicPublicCloud = this.cmicPublicCloud;
        this.cmicPublicCloud = cmicPublicCloud;
        _propertyChangeSupport.firePropertyChange("cmicPublicCloud",
                                                  oldCmicPublicCloud,
                                                  cmicPublicCloud);
    }

    public boolean isCmicPublicCloud() {
        return cmicPublicCloud;
    }

    /**
     * Fires an event from the old value to the new one. The field is read by
     * applyEnvironmentBackendConfiguration and getConfigUrlString.
     */
    public void setEnvironmentUrl(String environmentUrl) {
        String oldEnvironmentUrl = this.environmentUrl;
        this.environmentUrl = environmentUrl;
        _propertyChangeSupport.firePropertyChange("environmentUrl",
                                                  oldEnvironmentUrl,
                                                  environmentUrl);
    }

    public String getEnvironmentUrl() {
        return environmentUrl;
    }

    /**
     * Stored as cmic.project.oraseq when non-null, and compared on the next call while collaborate
     * is on.
     */
    public void setProjectOraseq(String projectOraseq) {
        String oldProjectOraseq = this.projectOraseq;
        this.projectOraseq = projectOraseq;
        _propertyChangeSupport.firePropertyChange("projectOraseq",
                                                  oldProjectOraseq,
                                                  projectOraseq);
    }

    public String getProjectOraseq() {
        return projectOraseq;
    }

    /**
     * Publishes the collaborate flag to application scope and returns the given properties
     * unchanged on both paths.
     */
    @Override
    public Properties applyCmicCollaborateBackendConfiguration(Properties cmicProperties) throws UnsupportedEncodingException {
        AdfmfJavaUtilities.setELValue("#{applicationScope.gcsFlag}",
                                      isCmicCollaborate());
        if (!isCmicCollaborate()) {
            return cmicProperties;
        }
        return cmicProperties;
    }
}
