/*
 * Orders queued JobFutureTasks by their wrapped operations' compareTo. Any other Runnable in the
 * queue causes a ClassCastException.
 */
package ca.obnelio.maf.sync;

import java.util.Comparator;

public class JobComparator implements Comparator<Runnable>
{
  @Override
  public int compare(Runnable o1, Runnable o2)
  {
    JobFutureTask j1 = (JobFutureTask) o1;
    JobFutureTask j2 = (JobFutureTask) o2;
    return j1.getTask().compareTo(j2.getTask());
  }
}
