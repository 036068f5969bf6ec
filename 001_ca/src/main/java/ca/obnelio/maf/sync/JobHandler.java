/*
 * Callback that processes a Job; Job.runTask passes the failures it catches to handleException.
 */
package ca.obnelio.maf.sync;

public interface JobHandler
{
  public void handle(Job theJob) throws JobHandlingException;
  public void handleException(Exception e);

}
