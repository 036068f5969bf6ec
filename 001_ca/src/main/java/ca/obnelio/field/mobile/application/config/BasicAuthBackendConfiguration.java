/*
 * Works out which backend the app talks to (an enterprise server URL, the public cloud or
 * Collaborate) and applies the matching URLs to ADF Mobile preferences, connection overrides and
 * HTTP Basic Auth login settings. The constructor reads the stored endpoint preference first, then
 * EMM app configuration, which can override it. loadConfiguration(JSONObject) can replace that
 * choice later from a JSON document. The two apply methods compare the current URLs with those
 * saved in a Properties object and rebuild connections only on a change (or when forced). They
 * then write the new values back, so a repeat call with the same settings does nothing. Each
 * rebuild goes through configureConnection, which adds the fixed parameters built in the static
 * block.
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
import java.util.Set;

import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.json.JSONException;
import oracle.adfmf.json.JSONObject;

public class BasicAuthBackendConfiguration implements BackendConfiguration {

    /**
     * Codes stored in the environment.endpoint preference; loadConfiguration treats any other
     * value, such as the "URL" written for enterprise mode, as an enterprise server.
     */
    public static final String PUBLIC_CLOUD_ENDPOINT = "PC";
    public static final String COLLABORATE_ENDPOINT = "CC";
    public static final String COLLABORATE_TEST_ENDPOINT = "CCT";

    /**
     * Default base URLs, used only when the matching URL preference is unset.
     */
    public static final String PUBLIC_CLOUD_URL = "https://mobile.publiccloud.example/prod";
    public static final String COLLABORATE_URL = "https://collaborate.example/prod";
    public static final String COLLABORATE_TEST_URL = "https://collaborate.example/test";

    public static final String COLLABORATE_WS_URL = "/CmicCollaborateRws";
    public static final String COLLABORATE_REST_URLI = "/rest/1";

    /**
     * Preferences that can override the default URLs; read by loadConfiguration() and written by
     * loadConfiguration(JSONObject).
     */
    public static final String PUBLIC_CLOUD_URL_ELX = "#{preferenceScope.application.publicCloudUrl}";
    public static final String COLLABORATE_URL_ELX = "#{preferenceScope.application.collaborateUrl}";

    // Create a set of parameters used to configure the connection to the ADF Mobile server
    private static final Map CONFIG_URL_PARAMETERS;

    // Name of the connection used by the credential store.
    private static final String CREDENTIAL_STORE_CONNECTION_NAME = "WSDataConnection";

    private boolean enterprise;

    private boolean cmicPublicCloud;

    private boolean cmicCollaborate;

    private String environmentUrl;

    private String collaborateUrl;

    /**
     * Set only through its setter; compared and saved as cmic.project.oraseq by
     * applyEnvironmentBackendConfiguration.
     */
    private String projectOraseq;

    /**
     * The credential store name is registered before anything is loaded, and EMM values are read
     * after the stored preferences so that they take precedence.
     */
    public BasicAuthBackendConfiguration() {
        ApplicationManager.getCurrentApplicationManager().setCredentialStoreConnectionName(CREDENTIAL_STORE_CONNECTION_NAME);
        this.enterprise = false;
        this.cmicPublicCloud = false;
        this.cmicCollaborate = false;
        loadConfiguration();
        
        loadEMMConfiguration();
    }

    public void setEnterprise(boolean isEnterprise) {
        this.enterprise = isEnterprise;
    }

    public boolean isEnterprise() {
        return enterprise;
    }

    public void setCmicPublicCloud(boolean isCmicPublicCloud) {
        this.cmicPublicCloud = isCmicPublicCloud;
    }

    public boolean isCmicPublicCloud() {
        return cmicPublicCloud;
    }

    public void setCmicCollaborate(boolean isCmicCollaborate) {
        this.cmicCollaborate = isCmicCollaborate;
    }

    public boolean isCmicCollaborate() {
        return cmicCollaborate;
    }

    public void setEnvironmentUrl(String environmentUrl) {
        this.environmentUrl = environmentUrl;
    }

    public String getEnvironmentUrl() {
        return environmentUrl;
    }

    public void setCollaborateUrl(String collaborateUrl) {
        this.collaborateUrl = collaborateUrl;
    }

    public String getCollaborateUrl() {
        return collaborateUrl;
    }

    public void setProjectOraseq(String projectOraseq) {
        this.projectOraseq = projectOraseq;
    }

    public String getProjectOraseq() {
        return projectOraseq;
    }

    /**
     * Sets one mode flag and its URL from the stored preferences. The endpoint preference must be
     * present, since toString() on a null value throws NullPointerException.
     */
    private void loadConfiguration() {
        String endpoint = AdfmfJavaUtilities.getELValue("#{preferenceScope.application.environment.endpoint}").toString();

        // Both Collaborate codes share one override preference; only without it do the codes
        // choose between the production and test defaults.
        if (endpoint.equals(COLLABORATE_ENDPOINT) || endpoint.equals(COLLABORATE_TEST_ENDPOINT)) {
            this.cmicCollaborate = true;
            this.collaborateUrl = (String) AdfmfJavaUtilities.getELValue(COLLABORATE_URL_ELX);
            if (this.collaborateUrl == null) {
                if (endpoint.equals(COLLABORATE_ENDPOINT)) {
                    this.collaborateUrl = COLLABORATE_URL;
                } else {
                    this.collaborateUrl = COLLABORATE_TEST_URL;
                }
            }
        } else if (endpoint.equals(PUBLIC_CLOUD_ENDPOINT)) {
            this.cmicPublicCloud = true;
            this.environmentUrl = (String) AdfmfJavaUtilities.getELValue(PUBLIC_CLOUD_URL_ELX);

            if (this.environmentUrl == null) {
                this.environmentUrl = PUBLIC_CLOUD_URL;
            }
        } else {
            // Any code other than the three constants means enterprise, and environmentUrl must
            // then be set, because trim() is called on it.
            this.enterprise = true;
            // to avoid problem if viewer pasted url with leading ' '
            // trimming the url
            String url = (String) AdfmfJavaUtilities.getELValue("#{preferenceScope.application.environment.environmentUrl}");
            AdfmfJavaUtilities.setELValue("#{preferenceScope.application.environment.environmentUrl}", url.trim());
            this.environmentUrl = (String) AdfmfJavaUtilities.getELValue("#{preferenceScope.application.environment.environmentUrl}");
        }
    }
    
    /**
     * publicCloud is checked first, so when EMM sets both keys the server URL is ignored.
     * Boolean.valueOf accepts "true" in any case. The public cloud branch leaves environmentUrl as
     * loadConfiguration set it, and neither branch clears flags set earlier. Marking wizardState
     * complete records the chosen endpoint as final.
     */
    @Override
    public void loadEMMConfiguration() {
        
        // First try to read EMM configuration values if present.
        Object publicCloud = AdfmfJavaUtilities.getELValue("#{emmAppConfig.publicCloud}");
        Object serverURL = AdfmfJavaUtilities.getELValue("#{emmAppConfig.environmentUrl}");

        if (publicCloud != null && Boolean.valueOf(publicCloud.toString())) {
            // Connecting to public cloud
            this.cmicPublicCloud = true;
            AdfmfJavaUtilities.setELValue("#{preferenceScope.application.environment.endpoint}", "PC");
            AdfmfJavaUtilities.setELValue("#{preferenceScope.application.environment.wizardState}", "complete");
        } else if (serverURL != null && !serverURL.toString().isEmpty()) {
            // Connecting to EC Enterprise
            this.environmentUrl = serverURL.toString();
            this.enterprise = true;
            AdfmfJavaUtilities.setELValue("#{preferenceScope.application.environment.endpoint}", "URL");
            AdfmfJavaUtilities.setELValue("#{preferenceScope.application.environment.environmentUrl}", this.environmentUrl);
            AdfmfJavaUtilities.setELValue("#{preferenceScope.application.environment.wizardState}", "complete");
        }
    }

    @Override
    public void loadConfiguration(JSONObject json)
        throws BackendConfigurationException {

        boolean isCollaborate;
        try {
            isCollaborate = json.getBoolean("collaborate");
        } catch (JSONException je) {
            isCollaborate = false;
        }

        boolean isEnterprise;
        try {
            isEnterprise = json.getBoolean("enterprise");
        } catch (JSONException je) {
            isEnterprise = false;
        }

        boolean isPublicCloud;
        try {
            isPublicCloud = json.getBoolean("publicCloud");
        } catch (JSONException je) {
            isPublicCloud = false;
        }

        if (!isEnterprise && !isPublicCloud && !isCollaborate) {
            return;
        }

        String url;
        try {
            url = json.getString("url");
        } catch (JSONException je) {
            return;
        }

        // Fields are assigned before the exclusivity check, so when it throws the conflicting
        // flags are already stored.
        this.enterprise = isEnterprise;
        this.cmicPublicCloud = isPublicCloud;
        this.cmicCollaborate = isCollaborate;

        if ((this.enterprise && this.cmicPublicCloud) || (this.enterprise && this.cmicCollaborate) ||
            (this.cmicPublicCloud && this.cmicCollaborate)) {
            throw new BackendConfigurationException("enterprise, publicCloud and collaborate are mutualy exclusive options. Only one of them should be set to true.");
        }

        // Each mode writes its URL to the preference that loadConfiguration() reads, so the choice
        // is still there after a restart.
        if (this.enterprise) {
            this.environmentUrl = url;
            AdfmfJavaUtilities.setELValue("#{preferenceScope.application.environment.endpoint}", "URL");
            AdfmfJavaUtilities.setELValue("#{preferenceScope.application.environment.environmentUrl}",
                                          this.environmentUrl);
        } else if (this.cmicPublicCloud) {
            this.environmentUrl = url;
            AdfmfJavaUtilities.setELValue("#{preferenceScope.application.environment.endpoint}", "PC");
            AdfmfJavaUtilities.setELValue("#{preferenceScope.application.publicCloudUrl}", this.environmentUrl);
        } else if (isCollaborate) {
            this.collaborateUrl = url;
            AdfmfJavaUtilities.setELValue("#{preferenceScope.application.environment.endpoint}", "CC");
            AdfmfJavaUtilities.setELValue("#{preferenceScope.application.collaborateUrl}", this.getCollaborateUrl());
        }
    }


    protected void apply()
        throws BackendConfigurationException, UnsupportedEncodingException {}


    /**
     * Prints a line for each flag that is set; after loadConfiguration(JSONObject) at most one
     * line appears.
     */
    @Override
    public void print() {
        if (isCmicCollaborate()) {
            System.out.println("Connecting to Fieldco Collaborate at " + this.getCollaborateUrl());
        }
        if (isCmicPublicCloud()) {
            System.out.println("Connecting to Fieldco Public Cloud at: " + this.getEnvironmentUrl());
        }
        if (isEnterprise()) {
            System.out.println("Connecting to " + this.getEnvironmentUrl() + " on project " + this.getProjectOraseq());
        }
    }


    private void configureConnection(String adfCredentialStoreKey, String loginUrl,
                                     String logoutUrl) throws UnsupportedEncodingException {

System.out.println("@@@configureConnection called!!");
        URLEncoder.encode(AdfmfContainerUtilities.getApplicationInformation().getName(), "UTF-8");
        String urlString = this.getConfigUrlString(loginUrl, logoutUrl);
        // Hands the assembled settings URL to ADF Mobile to update the security settings of the
        // given credential store key.
        AdfmfJavaUtilities.updateSecurityConfigWithURLParameters(urlString, adfCredentialStoreKey, "", false);
    }


    private String getConfigUrlString(String loginUrl, String logoutUrl) throws UnsupportedEncodingException {

        String applicationName = URLEncoder.encode(AdfmfContainerUtilities.getApplicationInformation().getName(), "UTF-8");
        String urlString = "http://settings?AuthServerType::=HTTPBasicAuthentication" +
            BackendConfiguration.getURLParameterString("ApplicationName", applicationName) +
            BackendConfiguration.getURLParameterString("LoginURL", loginUrl) +
            BackendConfiguration.getURLParameterString("LogoutURL", logoutUrl);

        // Hashtable key order is unspecified, so the fixed parameters can appear in any order
        // after LogoutURL.
        Set urlParamSet = CONFIG_URL_PARAMETERS.keySet();
        Iterator parameterNamesIterator = urlParamSet.iterator();
        while (parameterNamesIterator.hasNext()) {
            String name = (String) parameterNamesIterator.next();
            String value = (String) CONFIG_URL_PARAMETERS.get(name);
            urlString += BackendConfiguration.getURLParameterString(name, value);
        }
        return urlString;
    }

    /**
     * Fills the fixed login parameters once per class load; the unmodifiable wrapper keeps
     * getConfigUrlString from changing them.
     */
    static
    {
        Hashtable paramHashTable = new Hashtable();
        paramHashTable.put("OfflineAuthAllowed", "true");
        paramHashTable.put("ConnectivityMode", "Auto");
        paramHashTable.put("RememberUsernameAllowed", "true");
        paramHashTable.put("RememberUsernameDefault", "true");
        paramHashTable.put("RememberCredentialsAllowed", "true");
        paramHashTable.put("RememberCredentialDefault", "true");
        paramHashTable.put("AutoLoginAllowed", "true");
        paramHashTable.put("AutoLoginDefault", "true");
        paramHashTable.put("SessionTimeOutValue", String.valueOf(28800));
        paramHashTable.put("IdleTimeOutValue", String.valueOf(21600));
        CONFIG_URL_PARAMETERS = Collections.unmodifiableMap(paramHashTable);
    }

    /**
     * Reconfigures the backend connections when the environment changed or when forced, and returns the
     * properties updated with the environment URL and project.
     */
    @Override
    public Properties applyEnvironmentBackendConfiguration(Properties cmicProperties,
                                                           boolean forceUpdateBackendConfiguration) throws UnsupportedEncodingException,
                                                                                                           EnvironmentChangeException {
// multiTenanted is stored as the string "true" or "false", and it is updated on every call,
// whether or not anything is reconfigured.
System.out.println("@@@applyEnvironmentBackendConfiguration called!!");
        AdfmfJavaUtilities.setELValue("#{applicationScope.multiTenanted}",
                                      String.valueOf(this.isCmicPublicCloud()));

        String previousURL = (String) cmicProperties.get("cmic.env.url");
        String previousProjectOraseq =
            (String) cmicProperties.get("cmic.project.oraseq");

        if (forceUpdateBackendConfiguration || previousURL == null ||
            !previousURL.equalsIgnoreCase(this.getEnvironmentUrl()) ||
            (this.isCmicCollaborate() && (previousProjectOraseq == null ||
                                          !previousProjectOraseq.equalsIgnoreCase(this.getProjectOraseq())))) {

            // Without connectivity the backend cannot be reconfigured, so reject the change.
            if (!ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
                // Thrown before any override is cleared, so the existing connections stay as they
                // were.
                throw new EnvironmentChangeException();
            }

            // Each connection's overrides are cleared before being replaced; login and logout
            // point at the same web services info endpoint.
            AdfmfJavaUtilities.clearSecurityConfigOverrides("MobileServer");
            String loginUrl =
                URLEncoder.encode(this.getEnvironmentUrl() + "/WSData/jersey/sys/System/functions/webServicesInfo",
                                  "UTF-8"); 
            String logoutUrl =
                URLEncoder.encode(this.getEnvironmentUrl() + "/WSData/jersey/sys/System/functions/webServicesInfo",
                                  "UTF-8");
            this.configureConnection("MobileServer", loginUrl, logoutUrl);

            String webServicesEndPoint = this.getEnvironmentUrl() + "/WSData/jersey";
            String jspsUrl = this.getEnvironmentUrl() + "/WSData/authenticate";

            AdfmfJavaUtilities.clearSecurityConfigOverrides("WSDataConnection");
            AdfmfJavaUtilities.overrideConnectionProperty("WSDataConnection", "urlconnection", "url",
                                                          webServicesEndPoint);

            AdfmfJavaUtilities.clearSecurityConfigOverrides("onlinePm");
            AdfmfJavaUtilities.overrideConnectionProperty("onlinePm", "urlconnection", "url",
                                                          jspsUrl);
            // Called once, after every override for this environment has been set.
            AdfmfJavaUtilities.updateApplicationInformation(false);
        }

        // Saving the applied values makes the next call's comparison match, so it skips
        // reconfiguration unless forced. Null values leave the saved entries as they were.
        if (this.getEnvironmentUrl() != null) {
            AdfmfJavaUtilities.setELValue("#{applicationScope.endpointURL}", this.getEnvironmentUrl());
            cmicProperties.setProperty("cmic.env.url",
                                       this.getEnvironmentUrl());
        }

        if (this.getProjectOraseq() != null) {
            cmicProperties.setProperty("cmic.project.oraseq",
                                       this.getProjectOraseq());
        }

        return cmicProperties;
    }

    /**
     * gcsFlag is stored as a Boolean, unlike multiTenanted. Outside Collaborate mode, or without
     * connectivity, the properties come back unchanged. Offline this does not throw, and because
     * the URL is not saved, the next online call reconfigures.
     */
    @Override
    public Properties applyCmicCollaborateBackendConfiguration(Properties cmicProperties)
        throws UnsupportedEncodingException {
        AdfmfJavaUtilities.setELValue("#{applicationScope.gcsFlag}", this.isCmicCollaborate());

        if (!this.isCmicCollaborate()) {
            return cmicProperties;
        }

        String previousURL = (String) cmicProperties.get("cmic.collaborate.url");

        if (!ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
            return cmicProperties;
        }

        // Compared ignoring case, like the environment URL; a matching URL skips the rebuild but
        // is still saved below.
        if (previousURL == null || !previousURL.equalsIgnoreCase(this.getCollaborateUrl())) {
            String loginUrl =
                URLEncoder.encode(this.getCollaborateUrl() + COLLABORATE_WS_URL + COLLABORATE_REST_URLI + "/info", "UTF-8");
            String logoutUrl =
                URLEncoder.encode(this.getCollaborateUrl() + COLLABORATE_WS_URL + COLLABORATE_REST_URLI + "/info", "UTF-8");
            AdfmfJavaUtilities.clearSecurityConfigOverrides("GCSServer");
            this.configureConnection("GCSServer", loginUrl, logoutUrl);

            AdfmfJavaUtilities.clearSecurityConfigOverrides("GcsConnection");
            AdfmfJavaUtilities.overrideConnectionProperty("GcsConnection", "urlconnection", "url",
                                                          this.getCollaborateUrl() + COLLABORATE_WS_URL +
                                                          COLLABORATE_REST_URLI);

            AdfmfJavaUtilities.clearSecurityConfigOverrides("GcsPhotosConnection");
            AdfmfJavaUtilities.overrideConnectionProperty("GcsPhotosConnection", "urlconnection", "url",
                                                          this.getCollaborateUrl() + COLLABORATE_WS_URL);

            // Called once, after the GCSServer login and both Gcs connection overrides are in
            // place.
            AdfmfJavaUtilities.updateApplicationInformation(false);

        }

        cmicProperties.setProperty("cmic.collaborate.url",
                                   this.getCollaborateUrl());

        return cmicProperties;
    }

}
