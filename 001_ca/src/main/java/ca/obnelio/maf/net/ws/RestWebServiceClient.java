/*
 * Checks that a call is a RestWebService both before and after it runs, and copies this client's
 * debug flag onto the service. After the call, a non-empty String result is parsed as JSON and
 * checked against the service's validator. Error fields in the JSON then either throw an exception
 * or are only reported.
 */
package ca.obnelio.maf.net.ws;

import ca.obnelio.field.mobile.application.AuthenticatedUserInfoException;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.net.util.RestWsResponseValidator;

import java.util.HashMap;
import java.util.Map;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

/**
 * A REST HTTP client
 */
public class RestWebServiceClient extends WebServicesClient {
  private Map transactionMap = new HashMap();
  private static final String REGISTER_ACTION = "/mbl/logging/registerActionInstanceState";
  public static final String CONNECTION_NAME = "WSDataConnection";
  private ApplicationManager am;

  public RestWebServiceClient(ApplicationManager am) {
    this.am = am;
  }

  /**
   * Overriding superclass method
   * @param theWebService
   * @throws WebServiceClientException
   */
  @Override
  public void preCall(WebService theWebService) throws WebServiceClientException {
    if (!(theWebService instanceof RestWebService)) {
      throw new WebServiceClientException("Only RestWebService types are supported!");
    }
    // The service inherits the client's debug setting for this call.
    theWebService.setDebug(isDebug());
  }

  /**
   * Overriding superclass method
   * @param theWebService
   * @throws WebServiceClientException
   */
  @Override
  public void postCall(WebService theWebService) throws Exception {
    if (!(theWebService instanceof RestWebService)) {
      throw new WebServiceClientException("Only RestWebService types are supported!");
    }
    Object serviceResponse = theWebService.getResult();
    // Only non-empty String results are examined; any other result type skips validation and the
    // error-field checks.
    if (serviceResponse != null && serviceResponse instanceof String && !serviceResponse.equals("")) {
      JSONObject resObj = null;
      JSONArray resAry = null;
      boolean isArray = false;
      try {
        String response = (String)serviceResponse;
        // The first character picks the form: '[' parses an array, '{' an object. Anything else
        // leaves both null, so a non-null validator is passed null.
        if (response.charAt(0) == '[') {
          resAry = new JSONArray((String)serviceResponse);
          isArray = true;
          if(resAry.length() > 0) {
            // Only the first element of an array is checked for error fields; an empty array
            // leaves resObj null and skips those checks.
            resObj = resAry.getJSONObject(0);
          } else {
            resObj = null;
          }
        } else if (response.charAt(0) == '{') {
          resObj = new JSONObject(response);
        }
      } catch (Exception e) {
        System.out.println("**************** Exception in postCall ****************");
        ApplicationManager.getCurrentApplicationManager().handleException("RestWebServiceClient.postCall", e, (RestWebService)theWebService);
        System.out.println("**************** Exception in postCall ****************");
        // A parse failure is reported, then postCall returns without validating or checking error
        // fields.
        return;
      }
      RestWsResponseValidator validator = ((RestWebService)theWebService).getValidator();
      try {
        if (validator != null) {
          // The validator gets the whole array when the result was an array, not just its first
          // element.
          validator.validate(isArray ? resAry : resObj);
        }
      } catch (ResponseInvalidException re) {
        ApplicationManager.getCurrentApplicationManager().handleException("RestWebServiceClient.postCall", re, (RestWebService)theWebService);
        // Rethrown after reporting so the caller sees the invalid response.
        throw re;
      }
      if (resObj != null && resObj.has("exceptionName") && resObj.has("javaMessage")) {
        // An empty javaMessage means no error, even if exceptionName is present.
        if (resObj.get("javaMessage").equals("")) {
          return;
        } else if (resObj.get("exceptionName").equals("AuthenticationRuleException")) {
          // Stores the message in application scope before throwing, so it can still be read after
          // the exception.
          AdfmfJavaUtilities.setELValue("#{applicationScope.licenseExceptionMessage}", resObj.get("javaMessage"));
          throw new AuthenticatedUserInfoException("AuthenticationRuleException: " + resObj.get("javaMessage"));
        } else {
          // Other server exceptions are only reported; postCall still returns normally.
          RuntimeException re = new RuntimeException((String)resObj.get("javaMessage"));
          ApplicationManager.getCurrentApplicationManager().handleException("RestWebServiceClient.postCall", re,
                                                                            (RestWebService)theWebService);
        }
      }
    }
  }
}
