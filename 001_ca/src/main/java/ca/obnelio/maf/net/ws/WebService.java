/*
 * Base class for web-service operations: each instance is bound to the WEBSERVICE executor at
 * construction and carries a debug flag. Subclasses decide how a failure is reported through
 * generateLocalNotification.
 */
package ca.obnelio.maf.net.ws;

import ca.obnelio.maf.net.postman.Visitable;
import ca.obnelio.maf.sync.ExecutorOperation;
import ca.obnelio.maf.sync.TaskExecutor;

import java.net.HttpURLConnection;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public abstract class WebService<T> extends ExecutorOperation<T> implements Visitable
{
  private boolean debug;
  
  protected WebService()
  {
    super(TaskExecutor.WEBSERVICE);
  }
    
  public abstract void generateLocalNotification(Exception e);
    
  public void setDebug(boolean debug)
  {
    this.debug = debug;
  }

  public boolean isDebug()
  {
    return debug;
  }

  protected void checkStatus(int httpCode)
  {
    // A 401 response logs the user out through the framework; every other status code is ignored
    // here.
    if(HttpURLConnection.HTTP_UNAUTHORIZED == httpCode)
    {
      AdfmfJavaUtilities.logout();
    }
  }
}
