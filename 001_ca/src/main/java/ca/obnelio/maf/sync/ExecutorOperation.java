/*
 * Base for tasks submitted to ApplicationManager executors. It records which TaskExecutor must run
 * it, holds the result and optional parameters, and is ordered against other tasks through
 * ComparableOperation. call is the fixed entry point: it checks that the current thread belongs to
 * that executor and attaches the optional FeatureContext. It then runs the subclass's runTask,
 * stores the result and restores the thread's previous context.
 */
package ca.obnelio.maf.sync;

import ca.obnelio.field.mobile.application.core.ApplicationManager;

import java.util.concurrent.Callable;

import oracle.adfmf.framework.FeatureContext;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public abstract class ExecutorOperation<T> extends ComparableOperation implements Callable<T>
{
  private TaskExecutor executor;
  private FeatureContext theFeatureContext;
  private T result;
  protected OperationParameter[] parameters;
  
  protected ExecutorOperation(TaskExecutor executor)
  {
    this.executor = executor;
  }
    
  public void setFeatureContext(FeatureContext aFeatureContext)
  {
    theFeatureContext = aFeatureContext;
  }

  public String getFeatureId()
  {
    if(theFeatureContext == null)
    {
      return null;
    }
    return theFeatureContext.getId();
  }
  
  public void setResult(T results)
  {
    this.result = results;
  }
  
  public T getResult()
  {
    return result;
  }
  
  public void setParameters(OperationParameter[] parameters) {
    this.parameters = parameters;
  }
  
  protected OperationParameter[] getParameters() {
    return this.parameters;
  }
  
  protected abstract T runTask();
  
  private void assertExecutor()
  {
    // APPLICATIONTASK operations skip the thread check and may run on any thread.
    if(executor == TaskExecutor.APPLICATIONTASK)
    {
      return;
    }
    
    // For any other executor, the current thread must be one of that executor's threads. A direct
    // call() from elsewhere logs both thread ids and then fails with a RuntimeException.
    boolean hasTread = ApplicationManager.getCurrentApplicationManager().hasExecutorThreadId(executor, Thread.currentThread().getId());
    if(!hasTread)
    {
      System.out.println("******************************************************************************");
      System.out.println("This Thread should be run by the "+executor.getName()+" Executor: ");
      System.out.println("Current  Thread ID: " + Thread.currentThread().getId());
      System.out.println("Executor Thread IDs: " + ApplicationManager.getCurrentApplicationManager().getExecutorThreadIds(executor));
      System.out.println("******************************************************************************");
      throw new RuntimeException(executor.getName()+" Task objects should be run through the ApplicationManager class, this one was not!");
    }
  }
  
  public final T call()
  {
    assertExecutor();
    ClassLoader cl = null;
    // Captured before attaching so the finally block can put it back. It can be null, which is why
    // the reattachment below is guarded.
    FeatureContext originalFeatureContext = AdfmfJavaUtilities.getFeatureContext();
    try
    {
      if (theFeatureContext != null)
      {
        cl = theFeatureContext.threadAttach();
      }
      // The result is also kept in the field, so getResult returns it after the Future has
      // completed.
      result = runTask();
    }
    finally
    {
      // Detaching happens only when an attach did. An exception from runTask still propagates
      // after the thread is restored.
      if (cl != null && theFeatureContext != null)
      {
        theFeatureContext.threadDetach(cl);
        if (originalFeatureContext != null)
        {
          originalFeatureContext.threadAttach();
        }
      }
    }
    return result;
  }
  
  
  public void setExecutor(TaskExecutor executor)
  {
    this.executor = executor;
  }

  public TaskExecutor getExecutor()
  {
    return executor;
  }
}
