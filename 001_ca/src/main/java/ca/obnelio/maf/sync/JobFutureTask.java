/*
 * FutureTask that keeps the submitted operation as a ComparableOperation so JobComparator can
 * order queued tasks. Both constructors throw ClassCastException for a runnable or callable that
 * does not extend ComparableOperation.
 */
package ca.obnelio.maf.sync;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class JobFutureTask<V> extends FutureTask<V>
{
  private ComparableOperation task;

  public JobFutureTask(Runnable runnable)
  {
    super(runnable, null);
    this.task = (ComparableOperation) runnable;
  }

  public JobFutureTask(Callable<V> callable)
  {
    super(callable);
    this.task = (ComparableOperation) callable;
  }

  public ComparableOperation getTask()
  {
    return task;
  }
  
  public void run()
  {
    super.run();
  }
  

  
}
