package ca.obnelio.maf.net.ws;

import ca.obnelio.field.mobile.application.NoConnectionAvailableException;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.rest.ws.util.RequestProcessor;
import ca.obnelio.field.rest.ws.util.ResponseProcessor;
import ca.obnelio.field.util.StreamOperations;
import ca.obnelio.maf.net.io.MonitoredInputStream;
import ca.obnelio.maf.net.io.MonitoredOutputStream;
import ca.obnelio.maf.net.postman.PostmanObserver;
import ca.obnelio.maf.net.postman.WsVisitor;
import ca.obnelio.maf.net.util.RestWebServiceMonitor;
import ca.obnelio.maf.net.util.RestWsResponseValidator;
import ca.obnelio.maf.net.util.ValidRuleOperator;
import ca.obnelio.maf.net.util.WebServiceHook;
import ca.obnelio.maf.util.CmicTrace;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.maf.api.dc.ws.rest.RestServiceAdapter;
import oracle.maf.api.dc.ws.rest.RestServiceAdapterFactory;

/**
 * A RestWebService represents any HTTP request. Typically this is to a back-end requiring credentials.
 * Accordingly, this class uses Oracle ADF/MF Connections for this. As such, you should be familiar with ADF
 * Connections. You should never hard code any URLs (never have a "http://" in your code like "http://www.yahoo.com")
 * because these URLs are likely to change. See the documentation for ADF Connections for more information.
 * <br><br>
 * A RestWebServices provides three hooks where you can write your logic. These hooks
 * are: preHook, successHook, and failureHook. They allow you to set logic which runs before the HTTP request happens,
 * after it sunccessfully completed, and after is was a failure respectively.
 * The preHook runs before and thus cannot make use of the
 * result of the service. However, the successHook executes after so it can make use of the result and move on to
 * some other logic.
 * <br><br>
 * Note that the preHook will run before the HTTP request starts whereas successHook runs after the HTTP request
 * is finished BUT before the HTTP request returns. Thus if you use both hooks, pay attention to when each runs. Also,
 * note that the successHook only runs if the HTTP request and the processing of its response completed without an
 * exception. So if there was a processing exception while handling the response, the successHook won't run.<br><br>
 * To build a web service, you must extend this class. The main methods you should be overriding are:
 * <ul>
 * <li>sendRequestData: send the request data to the back-end</li>
 * <li>processResponseStream: process the response data from the back-end into the result for the service</li>
 * <li>setHeaderAttributes: Any eTag, if modifies, flush age, etc, to set in the HTTP headers</li>
 * </ul>
 */
public abstract class RestWebService<T> extends WebService<T> {
  private RestServiceAdapter restServiceAdapter;
  private int status;
  private String url;
  private String requestMethod;
  private HttpURLConnection httpURLConnection;
  private boolean cancelled;

  private MonitoredInputStream myMonitoredInputStream;
  private MonitoredOutputStream myMonitoredOutputStream;

  private Map<String, String> responseHeader = new HashMap<String, String>();

  private long startTime;
  private long endTime;

  private double numberOfReceivedBytes;
  private RequestProcessor requestProc;
  private ResponseProcessor responseProc;

  private WebServiceHook preHook;
  private WebServiceHook successHook;
  private WebServiceHook failureHook;
  private RestWsResponseValidator validator;
  private String ecid;
  private String message;
  
  public static final String HTTPURLCONNECTION_RESPONSE_HEADER_ECID = "X-ORACLE-DMS-ECID";
  public static final String HTTPURLCONNECTION_RESPONSE_HEADER_FILE_LENGTH = "File-Length";
  public static final String HTTPURLCONNECTION_RESPONSE_HEADER_DOCUMENTCRC = "X-Cm-Documentcrc";
  public final static String REQUEST_TYPE_HEAD = "HEAD";

  private Long totalFileLength = 0l;
  private Long documentCRC = 0l;

  private PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);

  /**
   * Constructor
   * @param url - The URL, relative to the endpoint of the credential store connection. A logging-level
   * query parameter is appended to it.
   * @param requestMethod - HTTP request method, e.g., POST, PUT, etc.
   */
  public RestWebService(String url, String requestMethod) {
    // The adapter's request properties are cleared first, so the headers set below start from an
    // empty set.
    RestServiceAdapterFactory rsaf = RestServiceAdapterFactory.newFactory();
    restServiceAdapter = rsaf.createRestServiceAdapter();
    restServiceAdapter.clearRequestProperties();
    try {
      // The logging-level parameter is appended before encoding, so its value is encoded like
      // every other query value. Example: "/items?name=a b" becomes
      // "/items?name=a+b&logging-level=" followed by the encoded preference value.
      url = appendLoggingLevel(url);
      this.url = encodeUrlParameters(url);
    } catch (UnsupportedEncodingException uee) {
      throw new RuntimeException("Could not encode the URL (" + url + ")", uee);
    }
    this.requestMethod = requestMethod;
    // connect() later resolves the endpoint from this connection name.
    restServiceAdapter.setConnectionName(ApplicationManager.getCurrentApplicationManager().getCredentialStoreConnectionName());
    setRequestHeaders();
    cancelled = false;
    numberOfReceivedBytes = 0;
  }

  /**
   * Encodes the query parameter values of the URL. This is done so that special characters
   * are replaced with their hex counterpart so that we don't have the problem of spaces in the URL.
   * @param url
   * @return
   */
  private String encodeUrlParameters(String url) throws UnsupportedEncodingException {
    // Only query values are encoded; the path before "?" and the parameter names are copied
    // unchanged. A URL without "?" is returned as is.
    int indexOfParameters = url.indexOf("?");
    if (indexOfParameters == -1) {
      return url;
    }
    String theUrl = url.substring(0, indexOfParameters + 1);
      String parameters = url.substring(indexOfParameters + 1);
      String[] params = parameters.split("&");
    for (int i = 0; i < params.length; i++) {
      String[] nameAndValue = params[i].split("=", 2);
        String encoded = "";
      try {
        // URLEncoder turns a space into "+", not "%20", so "x y" becomes "x+y".
        encoded = nameAndValue[0] + "=" + URLEncoder.encode(nameAndValue[1], "UTF-8");
      } catch (ArrayIndexOutOfBoundsException oobe) {
        encoded = params[i];
        System.out.println("The original URL: " + url);
      }
        if (i == 0) {
          theUrl = theUrl + encoded;
        } else {
          theUrl = theUrl + "&" + encoded;
        }
    }

    return theUrl;
  }

  /**
   * @return the HTTP connection being used for this HTTP request
   */
  public HttpURLConnection getHttpURLConnection() {
    return httpURLConnection;
  }

  /**
   * Get the number of bytes that have been received. Note this value is incremented as it is being received.
   * @return
   */
  public double getNumberOfReceivedBytes() {
    // While a response is being read, the value comes live from the monitored stream. Before that
    // it stays 0.
    if (myMonitoredInputStream != null) {
      numberOfReceivedBytes = myMonitoredInputStream.getNumberOfReadBytes();
    }
    return numberOfReceivedBytes;
  }

  /**
   * @return the time (in millis) when the startTime
   */
  public long getStartTimeMillis() {
    return startTime;
  }

  /**
   * @return the time (in millis) when the endTime
   */
  public long getEndTimeMillis() {
    return endTime;
  }

  /**
   * For internal use only.
   * @return
   */
  @Override
  public final T runTask() {
    // Fails at once, without running the pre-hook or the failure hook, when the application
    // reports no connection.
    if (!(ApplicationManager.getCurrentApplicationManager().isConnectionAvailable())) {
      throw new NoConnectionAvailableException("No connection available.");
    }
    cancelled = false;
    startTime = System.currentTimeMillis();
    CmicTrace.log(Level.INFO, getClass(), "call", "Calling a " + requestMethod + " web service with URI: " + getUrl());
    RestWebServiceMonitor theMonitor = new RestWebServiceMonitor(this);
    T result = null;
    try {
      // startTime is taken before the pre-hook, so the measured span includes it. The monitor
      // thread only starts afterwards.
      if (getPreHook() != null) {
        getPreHook().execute();
      }
      Thread t = new Thread(theMonitor);
      t.start();
      HttpURLConnection httpURLConnection = connect();
      Boolean generatePostmanJson =
          ApplicationManager.getBooleanELValue("#{preferenceScope.application.developerSettings.generate_postman_json}");

      // GET and HEAD send no body. Every other method gets an output stream, and sendRequestData
      // writes the body before the response code is read.
      if (!(requestMethod.equals("GET") || requestMethod.equals("HEAD"))) {
        httpURLConnection.setDoOutput(true);
        myMonitoredOutputStream = new MonitoredOutputStream(httpURLConnection.getOutputStream());
        sendRequestData(myMonitoredOutputStream);
        myMonitoredOutputStream.flush();
        myMonitoredOutputStream.close();
      }
      // Status and headers are read before any body, so the ECID is set for every failure path
      // below.
      setStatus(httpURLConnection.getResponseCode());
      setResponseHeader(httpURLConnection);
      this.ecid = getResponseHeader(HTTPURLCONNECTION_RESPONSE_HEADER_ECID);
      // For HEAD no body is read and the result stays null. setHeaderAttributes runs after the
      // response headers have been captured above.
      if (requestMethod.equals(REQUEST_TYPE_HEAD)) {
        setHeaderAttributes();
      } else if (getStatus() == 200) {
        InputStream is = httpURLConnection.getInputStream();
        myMonitoredInputStream = new MonitoredInputStream(is);
        result = processResponseStream(myMonitoredInputStream);
        // Called for its side effect: it copies the final byte count from the stream into
        // numberOfReceivedBytes.
        getNumberOfReceivedBytes();
      } else {
        // A status other than 200 whose stream opens without error is only logged. The success
        // hook still runs and the result stays null.
        InputStream is = null;
        try {
          is = httpURLConnection.getInputStream();
        } catch (Exception e) {
          // For error statuses getInputStream throws. The cause's message becomes this service's
          // message, and the failure hook runs before the WebServiceException carrying the ECID is
          // thrown.
          ApplicationManager.getCurrentApplicationManager().handleException("RestWebService.runtask.none-200", e, this);
          if (e.getCause() != null) {
            this.message = e.getCause().getMessage();
          }
          if (getFailureHook() != null) {
            getFailureHook().execute();
          }
          throw new WebServiceException(e, this.ecid);
        }
        CmicTrace.log(Level.SEVERE, getClass(), "call", "Call to " + getUrl() + " resulted in HTTP status code " + getStatus());
      }
      try {
        // A null preference value fails to unbox inside this try, so it is printed like any other
        // Postman error. These errors never fail the call.
        if (generatePostmanJson) {
          PostmanObserver.getInstance().update(this);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      // Reached only when nothing above threw, which includes non-200 responses whose stream
      // opened.
      if (getSuccessHook() != null) {
        getSuccessHook().execute();
      }
    } catch (IOException ioe) {
      if (getFailureHook() != null) {
        getFailureHook().execute();
      }
      ApplicationManager.getCurrentApplicationManager().handleException("RestWebService.runtask", ioe, this);
      // The finally block's disconnect() has not run yet here, so wasCancelled() is true only if
      // the connection was disconnected elsewhere while the call was in flight. Such failures, and
      // failures during shutdown, surface as CancelledWebServiceException instead of
      // WebServiceException.
      if (!wasCancelled() && !ApplicationManager.getCurrentApplicationManager().isShuttingDown()) {
        throw new WebServiceException(ioe, this.ecid);
      } else {
        throw new CancelledWebServiceException(ioe);
      }
    } finally {
      // Runs on success and failure alike. The result is stored (null after a failure), the
      // connection released, the monitor stopped, and endTime set last so the span includes this
      // teardown.
      setResult(result);
      disconnect();
      theMonitor.stop();
      CmicTrace.log(Level.INFO, getClass(), "call", "Completed the call to URI: " + getUrl());
      endTime = System.currentTimeMillis();
    }
    return result;
  }

  /**
   * Set HTTP attributes, e.g., headers
   */
  protected abstract void setHeaderAttributes();

  /**
   * For internal use only. Subclasses will override this and should never be called explicitly
   * @param os
   * @throws IOException
   */
  protected abstract void sendRequestData(MonitoredOutputStream os) throws IOException;

  /**
   * For internal use only. Subclasses will override this and should never be called explicitly.
   * @param is
   * @throws IOException
   */
  protected abstract T processResponseStream(MonitoredInputStream is) throws IOException;

  /**
   * Take a Java InputStream and process it into a string
   * @param is
   * @return the resulting string
   * @throws IOException
   */
  public String processResponseStreamIntoString(MonitoredInputStream is) throws IOException {
    ByteArrayOutputStream baos = StreamOperations.getByteArrayOutputStream(is);
    // Bytes are converted with the platform default charset.
    return baos.toString();
  }

  /**
   * Take an inputstream and read it into a byte array
   * @param is
   * @return
   * @throws IOException
   */
  public byte[] processResponseStreamIntoByteArray(MonitoredInputStream is) throws IOException {
    ByteArrayOutputStream baos = StreamOperations.getByteArrayOutputStream(is);
    return baos.toByteArray();
  }

  /**
   * For internal use only. Set the headers for every HTTP request type.
   */
  public void setRequestHeaders() {
    try {
      // Any failure looking up the default project is swallowed and only this header is left out.
      // The device and app headers below are still added.
      String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
      if (projOraseq != null) {
        this.getServiceAdapter().addRequestProperty("x-cm-projOraseq", projOraseq);
      }
    } catch (Exception e) {
      System.out.println("***********************Still didn't work***********************");
    }
    this.getServiceAdapter().addRequestProperty("x-cm-deviceName",
                                                ApplicationManager.getCurrentApplicationManager().getDeviceName());
    this.getServiceAdapter().addRequestProperty("x-cm-devicePlatform",
                                                ApplicationManager.getCurrentApplicationManager().getDevicePlatform());
    this.getServiceAdapter().addRequestProperty("x-cm-deviceOsName",
                                                ApplicationManager.getCurrentApplicationManager().getOsName());
    this.getServiceAdapter().addRequestProperty("x-cm-deviceModel",
                                                ApplicationManager.getCurrentApplicationManager().getDeviceModel());
    this.getServiceAdapter().addRequestProperty("x-cm-deviceOsVersion",
                                                ApplicationManager.getCurrentApplicationManager().getOsVersion());
    this.getServiceAdapter().addRequestProperty("x-cm-appCode", ApplicationManager.getCurrentApplicationManager().getAppCode());
    this.getServiceAdapter().addRequestProperty("x-cm-appReleaseCode",
                                                ApplicationManager.getCurrentApplicationManager().getVersion());
  }

  /**
   * Lets you set an HTTP header of your own
   * @param name - Header name
   * @param value - Header value
   */
  public void setHeader(String name, String value) {
    this.getServiceAdapter().addRequestProperty(name, value);
  }

  /**
   * Set the URL for this RestWebService
   * @param url
   */
  public void setUrl(String url) {
    // Unlike the constructor, this does not append the logging-level parameter. If encoding fails,
    // the previous URL is kept.
    try {
      this.url = encodeUrlParameters(url);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
  }

  /**
   * Get the URL for this RestWebService
   * @return
   */
  public String getUrl() {
    return url;
  }

  /**
   * Get the ADF/MF RestServiceAdapter
   * @return
   */
  public RestServiceAdapter getServiceAdapter() {
    return restServiceAdapter;
  }

  /**
   * Method called internally to begin the HTTP call.
   * @return
   * @throws IOException
   */
  private final HttpURLConnection connect() throws IOException {
    // The URL is appended directly to the connection's endpoint, so it must carry any leading
    // separator itself. Request properties are taken from the adapter at this point, so headers
    // must be added with setHeader before runTask starts.
    httpURLConnection =
        this.getServiceAdapter().getHttpURLConnection(requestMethod, this.getServiceAdapter().getConnectionEndPoint(this.getServiceAdapter().getConnectionName()) + getUrl(),
                                                      this.getServiceAdapter().getRequestProperties());
    // Asks the server not to compress the response body (HTTP "identity" coding).
    httpURLConnection.setRequestProperty("Accept-Encoding", "identity");
    // disconnect() removes the registration added here, and runTask's finally block always calls
    // disconnect().
    ApplicationManager.getCurrentApplicationManager().addHttpURLConnection(httpURLConnection);
    return httpURLConnection;
  }

  /**
   * Method called internally to disconnect the HTTP connection
   */
  public final void disconnect() {
    // Every runTask passes through here in its finally block, so wasCancelled() reads true after
    // any finished call, not only after a cancellation made elsewhere.
    cancelled = true;
    if (httpURLConnection != null) {
      httpURLConnection.disconnect();
      ApplicationManager.getCurrentApplicationManager().removeHttpURLConnection(httpURLConnection);
    }
  }

  /**
   * @return whether or not this service was cancelled
   */
  public final boolean wasCancelled() {
    return cancelled;
  }

  /**
   * Set the response status code
   * @param status
   */
  public void setStatus(int status) {
    this.status = status;
  }

  /**
   * Get the response status code
   * @return
   */
  public int getStatus() {
    return status;
  }

  /**
   * Get the given header from the response
   * @return
   */
  public String getResponseHeader(String key) {
    // The key must not be null. It is uppercased to match how setResponseHeader stores names.
    return responseHeader.get(key.toUpperCase());
  }

  /**
   * Set the header from the response
   * @param con
   */
  private void setResponseHeader(HttpURLConnection con) {
    // Names are stored uppercased so lookups ignore case. A repeated header name keeps only its
    // last value.
    responseHeader.clear();
    int idx = 0;
    String key = null;
    String value = null;
    while (true) {
      key = con.getHeaderFieldKey(idx);
      value = con.getHeaderField(idx);
      // A null key with a value is the status line at index 0 and is skipped. The loop ends at the
      // first index where both key and value are null.
      if (key == null) {
        if (value == null) {
          break;
        }
      } else {
        responseHeader.put(key.toUpperCase(), value);
      }
      idx++;
    }
  }

  /**
   * Does nothing by default
   */
  @Override
  public void generateLocalNotification(Exception e) {
  }

  /**
   * Sets the request processor which allows you to write code that runs before sending the request
   * @param requestProc
   */
  public void setRequestProc(RequestProcessor requestProc) {
    this.requestProc = requestProc;
  }

  /**
   * Sets the response processor which allows you to write code that runs after receiving the response
   * @param responseProc
   */
  public void setResponseProc(ResponseProcessor responseProc) {
    this.responseProc = responseProc;
  }

  /**
   * Get the request processor set for this service
   * @return
   */
  public RequestProcessor getRequestProc() {
    return requestProc;
  }

  /**
   * Get the response processor set for this service
   * @return
   */
  public ResponseProcessor getResponseProc() {
    return responseProc;
  }

  /**
   * Get the HTTP request method used for this service
   * @return
   */
  public String getRequestMethod() {
    return requestMethod;
  }

  /**
   * Wrapper around sendRequestData.
   * @param mos
   * @throws IOException
   */
  public void sendRequestDataToJson(MonitoredOutputStream mos) throws IOException {
    sendRequestData(mos);
  }

  /**
   * Used internally.
   * @param visitor
   */
  @Override
  public void invite(WsVisitor visitor) {
    visitor.visit(this);
  }

  /**
   * Set the ECID.
   * @param ecid
   */
  public void setEcid(String ecid) {
    this.ecid = ecid;
  }

  /**
   * Get the ECID.
   * @return
   */
  public String getEcid() {
    return ecid;
  }

  /**
   * Set the error message. This is not the payload.
   * @param message
   */
  public void setMessage(String message) {
    this.message = message;
  }

  /**
   * Get the error message
   * @return
   */
  public String getMessage() {
    return message;
  }

  /**
   * @param totalFileLength used internally
   */
  public void setTotalFileLength(Long totalFileLength) {
    this.totalFileLength = totalFileLength;
  }

  /**
   * @param documentCRC used internally
   */
  public void setDocumentCRC(Long documentCRC) {
    this.documentCRC = documentCRC;
  }

  /**
   * @return the totalFileLength
   */
  public Long getTotalFileLength() {
    return totalFileLength;
  }

  /**
   * @return the documentCRC
   */
  public Long getDocumentCRC() {
    return documentCRC;
  }

  /**
   * Internal method used to setup the validator
   */
  private void genValidator() {
    // Created lazily, so getValidator() returns null until one of the assert methods has added a
    // rule.
    if(validator == null) {
      this.validator = new RestWsResponseValidator();
    }
  }

  /**
   * Get the validator used to validate the response
   * @return
   */
  public RestWsResponseValidator getValidator() {
    return this.validator;
  }

  /**
   * The value must not be null
   * @param fieldName
   */
  public void assertNotNull(String fieldName) {
    genValidator();
    validator.addOperationRule(fieldName, ValidRuleOperator.NN);
  }

  /**
   * The value must be null
   * @param fieldName
   */
  public void assertNull(String fieldName) {
    genValidator();
    validator.addOperationRule(fieldName, ValidRuleOperator.NL);
  }

  /**
   * The value must equal one of the given values (or)
   * @param fieldName
   * @param values
   */
  public void assertEqual(String fieldName, String... values) {
    assertEqual(fieldName, false, values);
  }

  /**
   * The value must equal one of the given values (or). Setting isDate to true will use a date EL operation instead of a string
   * based one when applying the operation.
   * @param fieldName
   * @param values
   */
  public void assertEqual(String fieldName, boolean isDate, String... values) {
    genValidator();
    validator.addOperationRule(fieldName, isDate ? Date.class : null, ValidRuleOperator.EQ, values);
  }

  /**
   * The value must not equal one any of the given values (and)
   * @param fieldName
   * @param values
   */
  public void assertNotEqual(String fieldName, String... values) {
    assertNotEqual(fieldName, false, values);
  }

  /**
   * The value must not equal one any of the given values (and). This method can be used for date logic as well.
   * @param fieldName
   * @param values
   */
  public void assertNotEqual(String fieldName, boolean isDate, String... values) {
    genValidator();
    validator.addOperationRule(fieldName, isDate ? Date.class : null, ValidRuleOperator.NE, values);
  }

  /**
   * Value must be less than the given value
   * @param fieldName
   * @param values
   */
  public void assertLessThan(String fieldName, String... values) {
    assertLessThan(fieldName, false, values);
  }

  /**
   * Value must be less than the given value. This method can be used for date logic as well.
   * @param fieldName
   * @param values
   */
  public void assertLessThan(String fieldName, boolean isDate, String... values) {
    genValidator();
    validator.addOperationRule(fieldName, isDate ? Date.class : null, ValidRuleOperator.LT, values);
  }

  /**
   * Value must be less than or equal to the given value
   * @param fieldName
   * @param values
   */
  public void assertLessEqual(String fieldName, String... values) {
    assertLessEqual(fieldName, false, values);
  }

  /**
   * Value must be less than or equal to the given value. This method can be used for date logic as well.
   * @param fieldName
   * @param values
   */
  public void assertLessEqual(String fieldName, boolean isDate, String... values) {
    genValidator();
    validator.addOperationRule(fieldName, isDate ? Date.class : null, ValidRuleOperator.LE, values);
  }

  /**
   * Value must be greater than the given value
   * @param fieldName
   * @param values
   */
  public void assertGreaterThan(String fieldName, String... values) {
    assertGreaterThan(fieldName, false, values);
  }

  /**
   * Value must be greater than the given value. This method can be used for date logic as well.
   * @param fieldName
   * @param values
   */
  public void assertGreaterThan(String fieldName, boolean isDate, String... values) {
    genValidator();
    validator.addOperationRule(fieldName, isDate ? Date.class : null, ValidRuleOperator.GT, values);
  }

  /**
   * Value must be greater than or equal to the given value
   * @param fieldName
   * @param values
   */
  public void assertGreaterEqual(String fieldName, String... values) {
    assertGreaterEqual(fieldName, false, values);
  }

  /**
   * Value must be greater than or equal to the given value. This method can be used for date logic as well.
   * @param fieldName
   * @param values
   */
  public void assertGreaterEqual(String fieldName, boolean isDate, String... values) {
    genValidator();
    validator.addOperationRule(fieldName, isDate ? Date.class : null, ValidRuleOperator.GE, values);
  }

  /**
   * The value must equal one of the given values (or)
   * @param fieldName
   * @param values
   */
  public void assertOneOf(String fieldName, String... values) {
    assertOneOf(fieldName, false, values);
  }

  /**
   * The value must equal one of the given values (or). This method can be used for date logic as well.
   * @param fieldName
   * @param values
   */
  public void assertOneOf(String fieldName, boolean isDate, String... values) {
    genValidator();
    validator.addOperationRule(fieldName, isDate ? Date.class : null, ValidRuleOperator.OO, values);
  }

  /**
   * The value must equal all of the given values (and)
   * @param fieldName
   * @param values
   */
  public void assertAllOf(String fieldName, String... values) {
    assertAllOf(fieldName, false, values);
  }

  /**
   * The value must equal all of the given values (and). This method can be used for date logic as well.
   * @param fieldName
   * @param values
   */
  public void assertAllOf(String fieldName, boolean isDate, String... values) {
    genValidator();
    validator.addOperationRule(fieldName, isDate ? Date.class : null, ValidRuleOperator.AO, values);
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    _propertyChangeSupport.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    _propertyChangeSupport.removePropertyChangeListener(l);
  }

  /**
   * Set a function you would like to run before the HTTP request starts
   * @param preHook
   */
  public void setPreHook(WebServiceHook preHook) {
    WebServiceHook oldPreHook = this.preHook;
    this.preHook = preHook;
    _propertyChangeSupport.firePropertyChange("preHook", oldPreHook, preHook);
  }

  /**
   * Gets the function you would like to run before the HTTP request starts
   * @return
   */
  public WebServiceHook getPreHook() {
    return preHook;
  }

  /**
   * Set a function you would like to run after the HTTP request ends
   * @param successHook
   */
  public void setSuccessHook(WebServiceHook successHook) {
    WebServiceHook oldSuccessHook = this.successHook;
    this.successHook = successHook;
    _propertyChangeSupport.firePropertyChange("successHook", oldSuccessHook, successHook);
  }

  /**
   * Gets the function you would like to run after the HTTP request ends
   * @return
   */
  public WebServiceHook getSuccessHook() {
    return successHook;
  }

  /**
   * Set a function you would like to run after the HTTP request fails. A failure includes both an error reading the
   * response of a status code other than 200 or an IOException during the HTTP process.
   * @param failureHook
   */
  public void setFailureHook(WebServiceHook failureHook) {
    WebServiceHook oldFailureHook = this.failureHook;
    this.failureHook = failureHook;
    _propertyChangeSupport.firePropertyChange("failureHook", oldFailureHook, failureHook);
  }

  /**
   * Gets the function you would like to run after the HTTP request fails. A failure includes both an error reading the
   * response of a status code other than 200 or an IOException during the HTTP process.
   * @return
   */
  public WebServiceHook getFailureHook() {
    return failureHook;
  }

  /**
   * Joins with "&" when the URL already has a query, otherwise with "?". Example: "/a" becomes
   * "/a?logging-level=" plus the preference value, and "/a?x=1" becomes "/a?x=1&logging-level="
   * plus the value.
   */
  private String appendLoggingLevel(String url) {
    String loggingLevel =
      (String)AdfmfJavaUtilities.getELValue("#{preferenceScope.application.developerSettings.backendLoggingLevel}");
    if (url.contains("?")) {
      url = url + "&logging-level=" + loggingLevel;
    } else {
      url = url + "?logging-level=" + loggingLevel;
    }
    return url;
  }
}
