/*
 * Base for operations on the APPLICATIONTASK executor, which ExecutorOperation exempts from its
 * thread check.
 */
package ca.obnelio.maf.sync;

public abstract class ApplicationOperation<T> extends ExecutorOperation<T>
{
  public ApplicationOperation()
  {
    super(TaskExecutor.APPLICATIONTASK);
  }
}
