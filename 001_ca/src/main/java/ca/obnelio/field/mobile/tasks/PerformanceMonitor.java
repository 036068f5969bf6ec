/*
 * Runs a loop that builds a text report of free, max, total and used memory and the active thread
 * count from PerfMon, then sleeps for the interval the ApplicationManager supplies. The loop runs
 * in SYNC_MODE and ends only when another thread calls terminate, which sets the volatile stop
 * flag.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;

import oracle.adfmf.framework.api.PerfMon;

/**
 * This task periodically collects the memory and thread counters until it is terminated.
 */
public class PerformanceMonitor extends ExecutableTask {
    private String newLine = System.getProperty("line.separator");
    /**
     * Volatile so a write from the thread calling terminate is seen by the looping thread on its
     * next check.
     */
    private volatile boolean stop = false;

    public PerformanceMonitor() {
        super(ExecutionMode.SYNC_MODE);
    }


    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        PerfMon pm = new PerfMon();

        String output = "";

        while(stop==false) {
            // The report is rebuilt from scratch each pass, so it only holds the latest sample.
            output = newLine + "************* Performance Monitor *************" + newLine;
            output += "Memory Free: " + pm.getHealthOfTheSystem().getMemoryFree() + " Bytes" + newLine +
                    "Memory Max: " + pm.getHealthOfTheSystem().getMemoryMax() + " Bytes" + newLine +
                    "Memory Total: " + pm.getHealthOfTheSystem().getMemoryTotal() + " Bytes" + newLine +
                    "Memory Used: " + pm.getHealthOfTheSystem().getMemoryUsed() + " Bytes" + newLine +
                    "Threads Active: " + pm.getHealthOfTheSystem().getThreadsActive() + newLine;

            output +="************* Performance Monitor *************" + newLine;

            try {
                // The stop flag is checked only after this sleep, so terminate can take effect up
                // to one full interval after it is called.
                Thread.sleep(ApplicationManager.getCurrentApplicationManager().getPerformanceMonitorFrequency());
            } catch (Exception e) {
                // report the sleep interrupt
                ApplicationManager.getCurrentApplicationManager().handleException("PerfMon",e);
            }


        }

        return null;
    }


    public void terminate() {
        stop = true;
    }

    /**
     * Empty, so failures passed here are ignored.
     */
    public void handleExecutableTaskException(ExecutableTaskException ete) {

    }

    public boolean shouldSkip() throws ExecutableTaskException {
        return false;
    }

    public void markComplete() throws ExecutableTaskException {

    }
}
