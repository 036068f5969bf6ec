package ca.obnelio.maf.net.util;

/**
 * A no-argument callback; any needed state lives in the implementation.
 */
public interface WebServiceHook {
  /**
   * Execute the hook.
   */
  public void execute();
}
