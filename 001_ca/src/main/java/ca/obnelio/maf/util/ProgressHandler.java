/*
 * Callback that ProgressMonitor invokes with its progress value each time it is set.
 */
package ca.obnelio.maf.util;

public interface ProgressHandler {
  void handle(int theProgress);
}
