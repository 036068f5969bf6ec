/*
 * Sets up OpenID Connect login for the app's backend connections and applies it to the framework's
 * security and connection settings. The constructor registers the credential-store connection
 * name. It then reads the environment URL, authentication type and OpenID discovery, client and
 * redirect values from preferences, and lets managed-device (emmAppConfig) values replace them and
 * be written back. applyEnvironmentBackendConfiguration compares the current URL and project
 * sequence with those recorded in a Properties object. When they differ, or a refresh is forced,
 * it rebuilds the MobileServer settings from getConfigUrlString and repoints two connections at
 * paths under the environment URL, then records the current values. Setters report changes through
 * one shared PropertyChangeSupport.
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

public class OpenIDBackendConfiguration implements BackendConfiguration {

    /**
     * Preference expressions holding the OpenID values entered in the app. loadConfiguration reads
     * them, and loadEMMConfiguration overwrites them when managed settings select OpenID.
     */
    public static final String OPENID_DISCOVERY_EL =
        "#{preferenceScope.application.environment.authenticationConfiguration.openidconfig.discoveryUrl}";
    public static final String OPENID_CLIENT_ID_EL =
        "#{preferenceScope.application.environment.authenticationConfiguration.openidconfig.clientId}";
    public static final String OPENID_REDIRECT_URL_EL =
        "#{preferenceScope.application.environment.authenticationConfiguration.openidconfig.redirectUrl}";

    /**
     * Managed-device expressions, read only by loadEMMConfiguration. Their values take effect only
     * when the managed authentication type is OpenID.
     */
    public static final String MDM_OPENID_DISCOVERY_EL =
        "#{emmAppConfig.discoveryUrl}";
    public static final String MDM_OPENID_CLIENT_ID_EL =
        "#{emmAppConfig.clientId}";
    public static final String MDM_OPENID_REDIRECT_URL_EL =
        "#{emmAppConfig.redirectUrl}";

    /**
     * Compared with equalsIgnoreCase against both the preference and the managed authentication
     * type, so "openid" also matches.
     */
    public static final String OPENID_AUTHENTICATION = "OPENID";

    private String environmentUrl;
    private boolean cmicPublicCloud;
    private boolean cmicCollaborate;
    private String projectOraseq;
    private PropertyChangeSupport _propertyChangeSupport =
        new PropertyChangeSupport(this);
    private boolean enterprise;
    private String collaborateUrl;

    /**
     * Registered with the application manager in the constructor. It is also the connection whose
     * url override applyEnvironmentBackendConfiguration points at the web-services endpoint.
     */
    private static String CREDENTIAL_STORE_CONNECTION_NAME =
        "WSDataOpenIDConnection";
    private String discoveryUrl;
    private String clientId;
    private String redirectUrl;
    private boolean enableOpenIdConnection;

    /**
     * Fixed pairs appended to every settings URL built by getConfigUrlString. The map is
     * read-only, and because it wraps a Hashtable the order in which the pairs are appended does
     * not follow insertion order.
     */
    private static final Map<String, String> configUrlParameters;
    static {
        Hashtable<String, String> values = new Hashtable<String, String>();
        values.put("BrowserMode", "Embedded");
        values.put("OAuthAuthorizationGrantType", "OAuthAuthorizationCode");
        values.put("OAuthScope", "openid");
       
        configUrlParameters = Collections.unmodifiableMap(values);
    }

    /**
     * Order matters: loadConfiguration reads the preferences first. loadEMMConfiguration runs
     * last, so managed values that select OpenID win over the preference values and are written
     * back into them.
     */
    public OpenIDBackendConfiguration() {
        ApplicationManager.getCurrentApplicationManager().setCredentialStoreConnectionName(CREDENTIAL_STORE_CONNECTION_NAME);
        cmicCollaborate = false;
        cmicPublicCloud = false;
        enterprise = false;
        enableOpenIdConnection = false;
        loadConfiguration();
        loadEMMConfiguration();

    }

    /**
     * Expects the stored environment URL and authentication type to be non-null, because trim and
     * toString are called on them directly; a null value throws NullPointerException.
     */
    private void loadConfiguration() {
        enterprise = true;

        //Trim the EL String
        String url =
            (String)AdfmfJavaUtilities.getELValue("#{preferenceScope.application.environment.environmentUrl}");
        // Writes the trimmed URL back so the preference itself loses surrounding whitespace. The
        // field is then re-read from the preference rather than taken from the local variable.
        AdfmfJavaUtilities.setELValue("#{preferenceScope.application.environment.environmentUrl}",
                                      url.trim());
        //Get the Modified Value from EL
        environmentUrl =
                (String)AdfmfJavaUtilities.getELValue("#{preferenceScope.application.environment.environmentUrl}");
        //Check Authentication Type
        String authenticationType =
            AdfmfJavaUtilities.getELValue("#{preferenceScope.application.environment.authenticationConfiguration.backendConfig.authenticationType}").toString();
        // Only ever raises the flag; any other type leaves the false set by the constructor.
        if (authenticationType.equalsIgnoreCase(OPENID_AUTHENTICATION)) {
            enableOpenIdConnection = true;
        }

        //Load other details from Preference
        discoveryUrl =
                (String)AdfmfJavaUtilities.getELValue(OPENID_DISCOVERY_EL);
        clientId =
                (String)AdfmfJavaUtilities.getELValue(OPENID_CLIENT_ID_EL);
        redirectUrl =
                (String)AdfmfJavaUtilities.getELValue(OPENID_REDIRECT_URL_EL);

    }

    /**
     * Reconfigures connections only when something relevant changed. It always records the current
     * values into the given properties and returns that same object.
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
        // Example: not forced, the stored URL differs from the current one only in letter case,
        // and collaborate is off, so the condition is false and no security or connection setting
        // changes. The project sequence is compared only when collaborate is on.
        if (force ||
            previousURL == null || !previousURL.equalsIgnoreCase(getEnvironmentUrl()) ||
            ((isCmicCollaborate() &&
              (previousProjectOraseq == null || !previousProjectOraseq.equalsIgnoreCase(getProjectOraseq()))))) {

            // Checked before any override is cleared, so with no connection the exception leaves
            // the previous settings in place.
            if (!ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
                throw new EnvironmentChangeException();
            }

            // Clear, then apply: the MobileServer settings are rebuilt from getConfigUrlString
            // alone instead of being merged with earlier overrides.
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
            // Each connection's overrides are cleared before its url is set, so only the new
            // endpoint remains. The web-services connection gets the environment URL plus
            // /WSData/jersey, and onlinePm gets the URL plus /WSData/authenticate.
            AdfmfJavaUtilities.overrideConnectionProperty(CREDENTIAL_STORE_CONNECTION_NAME,
                                                          "urlconnection",
                                                          "url",
                                                          webServicesEndPoint);

            //JSPS Connection Overides
            AdfmfJavaUtilities.clearSecurityConfigOverrides("onlinePm");
            AdfmfJavaUtilities.overrideConnectionProperty("onlinePm",
                                                          "urlconnection",
                                                          "url", jspsUrl);

            // Runs after all overrides are set, so the update sees the new endpoints.
            AdfmfJavaUtilities.updateApplicationInformation(false);
        }
        
        // Runs whether or not reconfiguration happened, so the stored URL tracks the current one
        // for the next comparison. A null URL leaves the previously stored value as it was.
        if (getEnvironmentUrl() != null) {
            AdfmfJavaUtilities.setELValue("#{applicationScope.endpointURL}",
                    getEnvironmentUrl());
            cmicProperties.setProperty("cmic.env.url",
                                   getEnvironmentUrl());
        }
        
        // A null project sequence likewise keeps the earlier stored value, which the next call
        // still compares against when collaborate is on.
        if (getProjectOraseq() != null) {
            cmicProperties.setProperty("cmic.project.oraseq",
                                   getProjectOraseq());
        }
            
        return cmicProperties;
    }

    /**
     * Starts with the fixed OpenIDConnect10 server type, then adds the application name, redirect
     * endpoint, client id and discovery URL, then every pair in configUrlParameters. Only the
     * application name is URL-encoded here; the OpenID values go to getURLParameterString as read.
     */
    private String getConfigUrlString() throws UnsupportedEncodingException {

        // Uses form encoding with UTF-8, so a space in the name becomes a plus sign.
        String appName =
            URLEncoder.encode(AdfmfContainerUtilities.getApplicationInformation().getName(),
                              "UTF-8");

        String urlString =
            "http://settings?AuthServerType::=OpenIDConnect10"+
            BackendConfiguration.getURLParameterString("ApplicationName",
                                                       appName) +
            BackendConfiguration.getURLParameterString("OAuthRedirectEndpoint",
                                                       redirectUrl) +
            BackendConfiguration.getURLParameterString("OAuthClientID", clientId) +
            BackendConfiguration.getURLParameterString("OpenIDConnectDiscoveryURL",
                                                       discoveryUrl);

        Iterator<String> parameterNamesIterator =
            configUrlParameters.keySet().iterator();
        // Appends each fixed pair in the map's iteration order.
        while (parameterNamesIterator.hasNext()) {
            String name = parameterNamesIterator.next();
            String value = configUrlParameters.get(name);
            urlString += BackendConfiguration.getURLParameterString(name,
                                                                    value);
        }

        return urlString;
    }

    /**
     * Publishes the collaborate flag to application scope. The properties object comes back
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

    @Override
    public void print() {
        System.out.println("Connecting to " + getEnvironmentUrl());
    }

    /**
     * Acts only when the managed authentication type is OpenID, compared ignoring case. In that
     * case it replaces the URL and OpenID fields and overwrites the matching preferences;
     * otherwise nothing changes, even if the other managed values are set.
     */
    @Override
    public void loadEMMConfiguration() {
        
        // These locals shadow the fields of the same names. The fields are assigned from them,
        // through this, only inside the OpenID branch.
        String discoveryUrl =
                (String)AdfmfJavaUtilities.getELValue(MDM_OPENID_DISCOVERY_EL);
        
        String clientId = (String)AdfmfJavaUtilities.getELValue(MDM_OPENID_CLIENT_ID_EL);
        
        String redirectUrl = (String)AdfmfJavaUtilities.getELValue(MDM_OPENID_REDIRECT_URL_EL);
        
        String serverURL =
                (String)AdfmfJavaUtilities.getELValue("#{emmAppConfig.environmentUrl}");
        
        Object mdmEnableOpenID = AdfmfJavaUtilities.getELValue("#{emmAppConfig.authenticationType}");

       if (mdmEnableOpenID != null && mdmEnableOpenID.toString().equalsIgnoreCase(OPENID_AUTHENTICATION)) {
           enableOpenIdConnection = true;
           environmentUrl = serverURL;
           enterprise = true;
           this.discoveryUrl = discoveryUrl;
           this.clientId = clientId;
           this.redirectUrl = redirectUrl;
           // Makes the preference expressions hold the managed values, sets the endpoint type and
           // marks the wizard state complete.
           AdfmfJavaUtilities.setELValue("#{preferenceScope.application.environment.endpoint}", "URL");
           AdfmfJavaUtilities.setELValue("#{preferenceScope.application.environment.environmentUrl}", environmentUrl);
           AdfmfJavaUtilities.setELValue("#{preferenceScope.application.environment.authenticationConfiguration.backendConfig.authenticationType}", OPENID_AUTHENTICATION);
           AdfmfJavaUtilities.setELValue(OPENID_DISCOVERY_EL, this.discoveryUrl);
           AdfmfJavaUtilities.setELValue(OPENID_CLIENT_ID_EL, this.clientId);
           AdfmfJavaUtilities.setELValue(OPENID_REDIRECT_URL_EL, this.redirectUrl);
           AdfmfJavaUtilities.setELValue("#{preferenceScope.application.environment.wizardState}", "complete");
       }
    
    }

    @Override
    public void loadConfiguration(JSONObject json) throws BackendConfigurationException {
    }

    /**
     * Fires an event with the old and new values to listeners added through
     * addPropertyChangeListener. The other change-firing setters follow the same pattern.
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
     * Replaces the support object and fires the change event on the new one. Listeners registered
     * on the old support stay with it.
     */
    public void setPropertyChangeSupport(PropertyChangeSupport _propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport =
            this._propertyChangeSupport;
        this._propertyChangeSupport = _propertyChangeSupport;
        _propertyChangeSupport.firePropertyChange("propertyChangeSupport",
                                                  oldPropertyChangeSupport,
                                                  _propertyChangeSupport);

    }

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
     * Also changes the trigger in applyEnvironmentBackendConfiguration, which compares the project
     * sequence only while this is true.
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
     * Stored as cmic.project.oraseq by applyEnvironmentBackendConfiguration whenever it is
     * non-null.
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
     * Plain setter: unlike the other setters, it fires no change event.
     */
    public void setCollaborateUrl(String collaborateUrl) {
        this.collaborateUrl = collaborateUrl;
    }

    public String getCollaborateUrl() {
        return collaborateUrl;
    }
}
