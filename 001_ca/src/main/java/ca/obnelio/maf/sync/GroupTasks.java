/*
 * Collects Runnable, Callable and DatabaseOperation tasks in a priority queue and maps each
 * submitted task to its Future. next hands tasks out lowest priority number first; tasks with
 * equal priority come out in no defined order. None of the methods are synchronized.
 */
package ca.obnelio.maf.sync;

import ca.obnelio.field.mobile.application.core.DatabaseOperation;

import java.util.HashMap;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class GroupTasks
{
  /**
   * Priorities are compared by subtraction: 1 against 5 gives -4, so priority 1 comes out first.
   * Two values far enough apart to overflow int would reverse that order.
   */
  private PriorityQueue<UnitTask> tasks = new PriorityQueue<UnitTask>(10, (t1, t2) -> t1.getPriority() - t2.getPriority());

  private Map<Object, Future> results = new HashMap<>(10);

  public GroupTasks()
  {
  }

  public UnitTask next()
  {
    // Returns null once the queue is empty.
    return tasks.poll();
  }

  class UnitTask
  {
    private int priority;
    private Object task;
    boolean wait4Result;

    UnitTask(int priority, Object task, boolean wait4Result)
    {
      this.priority = priority;
      this.task = task;
      this.wait4Result = wait4Result;
    }

    public int getPriority()
    {
      return priority;
    }

    public Object getTask()
    {
      return task;
    }

    public boolean isWaitForResult()
    {
      return wait4Result;
    }

    /**
     * The typed getters only cast the stored task. Calling a getter that does not match the added
     * task type throws ClassCastException.
     */
    public Runnable getTaskRunnable()
    {
      return (Runnable) task;
    }

    public Callable<?> getTaskCallable()
    {
      return (Callable<?>) task;
    }

    public DatabaseOperation<?> getTaskDatabase()
    {
      return (DatabaseOperation<?>) task;
    }
  }

  class RunnableUnitTask extends UnitTask
  {
    RunnableUnitTask(int priority, Runnable task, boolean wait4Result)
    {
      super(priority, task, wait4Result);
    }
  }

  class CallableUnitTask extends UnitTask
  {
    CallableUnitTask(int priority, Callable<?> task, boolean wait4Result)
    {
      super(priority, task, wait4Result);
    }
  }

  class DatabaseUnitTask extends UnitTask
  {
    DatabaseUnitTask(int priority, DatabaseOperation task, boolean wait4Result)
    {
      super(priority, task, wait4Result);
    }
  }

  public void addTask(int priority, Runnable task, boolean wait4Result)
  {
    tasks.add(new RunnableUnitTask(priority, task, wait4Result));
  }

  public void addTask(int priority, Callable<?> task, boolean wait4Result)
  {
    tasks.add(new CallableUnitTask(priority, task, wait4Result));

  }

  public void addTask(int priority, DatabaseOperation task, boolean wait4Result)
  {
    tasks.add(new DatabaseUnitTask(priority, task, wait4Result));
  }

  public void setFuture(Object task, Future future)
  {
    // Keys rely on the task's own equals and hashCode. Setting a Future twice for the same task
    // replaces the first one.
    results.put(task, future);
  }
  
  public Future getFutureByTask(Object task)
  {
    return results.get(task);
  }


}
