/*
 * Supplies a JobHandler for a given handler class name.
 */
package ca.obnelio.maf.sync;

public interface JobHandlerProvider
{
  public JobHandler getJobHandler(String jobHandlerClass) throws Exception;
}
