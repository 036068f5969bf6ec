/*
 * Wraps another ExecutableTask and runs its call() on a new thread, returning at once. The wrapper
 * takes the wrapped task's execution mode, never skips, and has no completion step.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;

/**
 * Used to execute an ExecutableTask on a separate runtime thread.
 */
public class ExecuteTaskInSeparateThread extends ExecutableTask {

    private ExecutableTask theTask;

    public ExecuteTaskInSeparateThread(ExecutableTask task) {
        // The task must be non-null, because its mode is read before it is stored.
        super(task.getExecutionMode());
        theTask = task;
    }

    @Override
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        Runnable runable = () -> theTask.call();

        // run the task in its own thread.
        Thread theThread = new Thread(runable);
        // execute returns without joining the thread, so this wrapper finishes before the wrapped
        // task does, and no result or exception from the thread comes back here.
        theThread.start();
        return null;
    }

    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {
        throw new RuntimeException(ete);
    }

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        return false;
    }

    @Override
    public void markComplete() throws ExecutableTaskException {
    }

}
