/*
 * A queued unit of work kept by a JobsQueue. The Column constants describe its table, and the
 * fields hold a handler class name, a data identifier and JSON request and response payloads.
 * runTask runs on the MAIN executor through ExecutorOperation.call: it attaches a feature context,
 * resolves a JobHandler and lets it handle the job. It then removes the job from its parent queue
 * and flushes data change events. Failures are logged and passed to the handler instead of being
 * thrown, and runTask returns null.
 */
package ca.obnelio.maf.sync;

import ca.obnelio.maf.sql.Column;
import ca.obnelio.maf.util.CmicTrace;

import java.util.logging.Level;

import oracle.adfmf.framework.EmbeddedFeatureContext;
import oracle.adfmf.framework.FeatureContext;
import oracle.adfmf.framework.FeatureContextManager;
import oracle.adfmf.framework.FeatureContextManagerFactory;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.json.JSONObject;

public class Job<T> extends ExecutorOperation<T>
{
  
  public static final Column JOB_NUMBER = new Column("JOB_NUMBER", "INTEGER", "NOT NULL PRIMARY KEY"); 
  public static final Column JOB_HANDLER_CLASS_NAME = new Column("JOB_HANDLER_CLASS_NAME", "TEXT");
  public static final Column REQUEST_DATA = new Column("REQUEST_DATA", "TEXT");
  public static final Column RESPONSE_DATA = new Column("RESPONSE_DATA", "TEXT");
  public static final Column JOB_DATA_IDENTIFIER = new Column("JOB_DATA_IDENTIFIER", "TEXT");
  
  public static final Column[] JOB_COLUMNS = {JOB_NUMBER, JOB_HANDLER_CLASS_NAME, 
                                              REQUEST_DATA, RESPONSE_DATA, 
                                              JOB_DATA_IDENTIFIER};
  
  private String jobDataIdentifier;
  private String jobHandlerClassName;
  
  private JSONObject requestData;
  private JSONObject responseData;
  
  private JobsQueue parentQueue;

  private JobHandler theJobHandler;
  
  /**
   * Shadows the private context field in ExecutorOperation. The setFeatureContext below overrides
   * the parent setter, so call() never attaches a context for a Job and runTask does its own
   * attach.
   */
  private FeatureContext theFeatureContext;
  /**
   * Nothing in this class assigns it. While it is null, accessJobHandler loads handlers through
   * the embedded feature context's class loader.
   */
  ClassLoader featureContextCL = null;
  JobHandlerProvider provider;
    
  private PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);
    
  public void setFeatureContext(FeatureContext aFeatureContext)
  {
    theFeatureContext = aFeatureContext;                
  }
    
  public Job()
  {
    super(TaskExecutor.MAIN);
    // The current feature context is captured only on the primary request thread. Elsewhere it
    // stays null, and runTask looks it up when the job runs.
    if (AdfmfJavaUtilities.isPrimaryRequestThread())
    {
      theFeatureContext = AdfmfJavaUtilities.getFeatureContext();                  
    }
  }
    
  public Job(JobHandler theJobHandler) {
    super(TaskExecutor.MAIN);
    this.theJobHandler = theJobHandler;
    if (AdfmfJavaUtilities.isPrimaryRequestThread())
    {
      theFeatureContext = AdfmfJavaUtilities.getFeatureContext();                  
    }
    // Recording the class name lets accessJobHandler reload the same handler class for a job that
    // has no handler instance.
    setJobHandlerClassName(theJobHandler.getClass().getName());
  }
    
  @Override      
  public T runTask()
  {
    ClassLoader cl = null; 
    if (theFeatureContext == null)
    {
      FeatureContextManager fcm =
	FeatureContextManagerFactory.getInstance();
      String featureId = fcm.getCurrentFeatureContextId();
      theFeatureContext =
	fcm.getFeatureContext(featureId);
    }            
    try
    {
      if (theFeatureContext != null)
      {
	cl = theFeatureContext.threadAttach();
      }                        
      // The job is deleted only after handle returns normally. If handle throws, the delete and
      // the flush are skipped and the job is not removed from its queue.
      accessJobHandler().handle(this);
      this.delete();
      AdfmfJavaUtilities.flushDataChangeEvent();
    } 
    catch (Exception e)
    {
      CmicTrace.log(Level.SEVERE, getClass(), "run",
                      "Exception during the handling of job " + this.getNumber() + " by JobHandler " + this.getJobHandlerClassName() + ".");
      CmicTrace.log(Level.SEVERE, getClass(), "call", e);
      // Only a handler held by the job receives the exception. A handler loaded by class name in
      // accessJobHandler is not kept, so it is not told.
      if (theJobHandler != null)
      {
	theJobHandler.handleException(e);
      }
    } 
    finally
    {
      if (cl != null)
      {
	// Unlike ExecutorOperation.call, this does not reattach the thread's previous feature context
	// after detaching.
	theFeatureContext.threadDetach(cl);
      }
    }
    return null;
  }
    
  public void setJobDataIdentifier(String jobDataIdentifier)
  {
    this.jobDataIdentifier = jobDataIdentifier;
  }

  public String getJobDataIdentifier()
  {
    return jobDataIdentifier;
  }

  public void setJobHandlerClassName(String jobHandlerClassName)
  {
    this.jobHandlerClassName = jobHandlerClassName;
  }

  public String getJobHandlerClassName()
  {
    return jobHandlerClassName;
  }

  public void setRequestData(JSONObject requestData)
  {
    this.requestData = requestData;
  }

  public JSONObject getRequestData()
  {
    return requestData;
  }

  public void setResponseData(JSONObject responseData)
  {
    this.responseData = responseData;
  }

  public JSONObject getResponseData()
  {
    return responseData;
  }

  public void setParentQueue(JobsQueue parentQueue)
  {
    this.parentQueue = parentQueue;
  }

  public JobsQueue getParentQueue()
  {
    return parentQueue;
  }
  
  /**
   * Handlers are resolved in this order: the held instance, then featureContextCL, then the
   * embedded feature context's loader. Loaded classes are built with their no-argument
   * constructor, and each call creates a new instance.
   */
  protected JobHandler accessJobHandler() throws Exception
  {
    if (theJobHandler != null)
    {
      return theJobHandler;
    }
    if (featureContextCL != null)
    {
      return (JobHandler)featureContextCL
                           .loadClass(this.getJobHandlerClassName())
                           .newInstance();
    }
    return (JobHandler)EmbeddedFeatureContext.getInstance()
                                             .getClassloader()
                                             .loadClass(this.getJobHandlerClassName())
                                             .newInstance();                                                 
  }

  /**
   * parentQueue must be set before update or delete is called, because both dereference it
   * directly.
   */
  protected void update()
  {
    getParentQueue().update(this);        
  }

  public void delete() throws Exception
  {
    getParentQueue().removeJob(this);
  }

  public JobHandler getTheJobHandler()
  {
    return theJobHandler;
  }

  public void setTheJobHandler(JobHandler theJobHandler)
  {
    this.theJobHandler = theJobHandler;
  }

  public void setProvider(JobHandlerProvider provider)
  {
    this.provider = provider;
  }

  public JobHandlerProvider getProvider()
  {
    return provider;
  }
    
  /**
   * The id joins the handler class name and the data identifier: "a.B" and "7" give "a.B7". A null
   * identifier adds "null", and a failed handler lookup returns null.
   */
  public String getJobId()
  {
    if (jobHandlerClassName != null)
    {
      return jobHandlerClassName + jobDataIdentifier;
    }
    try
    {
      return accessJobHandler().getClass().getName() + jobDataIdentifier;
    }
    catch (Exception e)
    {
      return null;
    }
  }
}
