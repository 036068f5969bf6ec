/*
 * Runs a WebService through the current ApplicationManager and blocks until it finishes. The
 * subclass hook preCall runs before submission, and postCall runs only after a normal completion.
 * MediaOperation instances go to executeMediaOperation; every other service goes to
 * executeWebService, with true from both backgroundCall forms and false from call. Before
 * rethrowing, backgroundCall reports execution failures and timeouts through the service's
 * generateLocalNotification. In call, an exception from get propagates without that notification.
 */
package ca.obnelio.maf.net.ws;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.sync.MediaOperation;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Launches web service tasks through the ApplicationManager executors,
 * wrapping each call with preCall and postCall hooks.
 * 
 */
public abstract class WebServicesClient
{
  private boolean debug;
  
  public final void backgroundCall(WebService service) throws Exception
  {
    // preCall runs on the calling thread before submission; if it throws, nothing is submitted.
    preCall(service);
    Future f = null;
    try
    {
      if(service instanceof MediaOperation)
      {
        f = ApplicationManager.getCurrentApplicationManager().executeMediaOperation((MediaOperation)service);
      }
      else
      {
        f = ApplicationManager.getCurrentApplicationManager().executeWebService(service, true);
      }
      // Blocks until the task ends; an exception thrown inside the task arrives wrapped in
      // ExecutionException.
      f.get();
    }
    catch (InterruptedException ie)
    {
      // An interrupt ends the call: postCall is skipped, the interrupt status is restored and
      // the exception is thrown to the caller.
      Thread.currentThread().interrupt();
      throw ie;
    }
    catch(ExecutionException ee)
    {
      service.generateLocalNotification(ee);
      throw ee;
    }

    postCall(service);
  }
  
  public final void backgroundCall(WebService service, long timeout, TimeUnit unit) throws Exception
  {
    preCall(service);
    
    Future f = null;
    try
    {
      if(service instanceof MediaOperation)
      {
        f = ApplicationManager.getCurrentApplicationManager().executeMediaOperation((MediaOperation)service);
      }
      else
      {
        f = ApplicationManager.getCurrentApplicationManager().executeWebService(service, true);
      }
      f.get(timeout, unit);
    }
    catch (InterruptedException ie)
    {
      Thread.currentThread().interrupt();
      throw ie;
    }
    catch(ExecutionException ee)
    {
      service.generateLocalNotification(ee);
      throw ee;
    }
    catch(TimeoutException te)
    {
      service.generateLocalNotification(te);
      if(f != null)
      {
        // cancel(true) also interrupts the task if it has already started running on the executor.
        f.cancel(true);
      }
      throw te;
    }

    postCall(service);
  }
  
  public final void call(WebService service) throws Exception
  {
    preCall(service);
    Future f = null;
    if(service instanceof MediaOperation)
    {
      f = ApplicationManager.getCurrentApplicationManager().executeMediaOperation((MediaOperation)service);
    }
    else
    {
      f = ApplicationManager.getCurrentApplicationManager().executeWebService(service, false);
    }
    // Unlike backgroundCall, call sends no failure through generateLocalNotification. Whenever get
    // throws, postCall is skipped.
    f.get();
    postCall(service);
  }

  public abstract void preCall(WebService service) throws WebServiceClientException;
  
  public abstract void postCall(WebService service) throws Exception;

  public void setDebug(boolean debug)
  {
    this.debug = debug;
  }

  public boolean isDebug()
  {
    return debug;
  }

}
