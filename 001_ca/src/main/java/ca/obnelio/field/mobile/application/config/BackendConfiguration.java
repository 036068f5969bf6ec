/*
 * Declares what a backend configuration must provide: property transforms for the collaborate and
 * environment settings, a printer, and JSON and EMM loaders. It also supplies static helpers that
 * decide the active authentication type. The helpers read the configured type from a preference
 * and also accept the EMM-supplied type as a match. When no type is set, they write a basic-auth
 * default into the preference.
 */
package ca.obnelio.field.mobile.application.config;

import ca.obnelio.field.mobile.application.BackendConfigurationException;
import ca.obnelio.field.mobile.application.EnvironmentChangeException;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.json.JSONObject;

public interface BackendConfiguration {
  // EL expressions for the environment and backend configuration preferences.
  static final String ENVIRONMENT_ENDPOINT_ELX = "#{preferenceScope.application.environment.endpoint}";
  static final String ENDPOINT_URL_ELX = "#{applicationScope.endpointURL}";
  static final String ENTERPRISE_URL_ELX = "#{preferenceScope.application.environment.environmentUrl}";
  static final String ENTERPRISE_ENDPOINT = "URL";
  static final String BACKEND_CONFIG_TYPE =
    "#{preferenceScope.application.environment.authenticationConfiguration.backendConfig.authenticationType}";

  /**
   * The helpers compare these case-insensitively, so "openID" in the preference matches the
   * "OPENID" that isOpenIDBackEndConnection passes.
   */
  static final String BASIC_AUTH_CONFIG_TYPE = "basicAuth";
  static final String OPENID_CONFIG_TYPE = "openID";
  static final String WEBSSO_CONFIG_TYPE = "webSSO";
  static final String MDM_AUTHENTICATION_CONFIG_EL = "#{emmAppConfig.authenticationType}"; 


  public Properties applyEnvironmentBackendConfiguration(Properties prop, boolean force) throws UnsupportedEncodingException, EnvironmentChangeException;

  public Properties applyCmicCollaborateBackendConfiguration(Properties prop) throws UnsupportedEncodingException;

  public void print();

  void loadConfiguration(JSONObject json) throws BackendConfigurationException;

  public static boolean isOpenIDBackEndConnection() {
    System.out.println("@@@isOpenIDBackEndConnection() called");
    return isBackEndConnectionEnable("OPENID");
  }
    
  public static boolean isWebSSOBackEndConnection() {
    return isBackEndConnectionEnable("WEBSSO");
  }

  /**
   * True when the configured type matches, or failing that when the EMM type matches; for example
   * configured "basicAuth" with EMM "openid" gives true for "OPENID". The configured type is read
   * twice, once for the print and once for the test, and either read may write the default.
   */
  static boolean isBackEndConnectionEnable(String backendConnectionType) {
    
      System.out.println("getBackendAuthenticationType(): "+getBackendAuthenticationType());
      Boolean authenticationType = getBackendAuthenticationType().equalsIgnoreCase(backendConnectionType);
      Object mdmAuthenticationType = AdfmfJavaUtilities.getELValue(MDM_AUTHENTICATION_CONFIG_EL);
    // Either the configured or the EMM authentication type may enable the connection
    if(authenticationType == false){
        if ( mdmAuthenticationType == null || !mdmAuthenticationType.toString().equalsIgnoreCase(backendConnectionType)) {
          return false;
        }
        
    }
    
    return true;
  }
  
  /**
   * Returns the preference value, or "BASICAUTH" when the preference is null, storing that default
   * so later reads find it; an empty preference string is returned as is.
   */
  static String getBackendAuthenticationType(){
      String authenticationType = BASIC_AUTH_CONFIG_TYPE.toUpperCase();
      Object authType = AdfmfJavaUtilities.getELValue(BACKEND_CONFIG_TYPE);
       
          if(authType != null ){
              authenticationType = AdfmfJavaUtilities.getELValue(BACKEND_CONFIG_TYPE).toString();
          }else{
              // Store the basic auth default when no type is configured
              AdfmfJavaUtilities.setELValue(BACKEND_CONFIG_TYPE, authenticationType);
          }
      
      return authenticationType;
  }
  
  void loadEMMConfiguration();
    
    /**
     * Builds one parameter with a leading ampersand and a ::= separator, e.g. name "a" and value
     * "b" give "&a::=b"; neither part is escaped.
     */
    static String getURLParameterString(String name, String value){
            return "&" + name + "::=" + value;
        }
}
