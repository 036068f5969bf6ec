/*
 * Executable task that blocks its thread for a fixed number of seconds and returns null; it is
 * never skipped, and completion or failure needs no handling.
 */
package ca.obnelio.field.mobile.application.util;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;

import java.util.concurrent.TimeUnit;

public class SleepTask extends ExecutableTask {

    /**
     * Duration in seconds, as passed to TimeUnit.SECONDS.
     */
    private long sleep;

    public SleepTask(ExecutionMode executionMode, long sleep)
    {
        super(executionMode);
        this.sleep = sleep;
    }

    @Override
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        try {
            System.out.println("Sleeping for " + sleep + " seconds ...");
            TimeUnit.SECONDS.sleep(sleep);
            System.out.println("Up from my " + sleep + " second nap!");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void handleExecutableTaskException(ExecutableTaskException e) {

    }

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        return false;
    }

    @Override
    public void markComplete() throws ExecutableTaskException {

    }
}
