/*
 * Installs ApplicationDefaultExceptionHandler as the JVM-wide handler for uncaught exceptions in
 * threads that have no handler of their own. Any exception from the install is wrapped in
 * ExecutableTaskException. The handler method only prints that exception between banner lines on
 * standard out and does not rethrow it.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.util.ApplicationDefaultExceptionHandler;

public class SetDefaultExceptionHandler extends ExecutableTask{
    public SetDefaultExceptionHandler(ExecutionMode executionMode) {
        super(executionMode);
    }

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        return false;
    }

    @Override
    public Object execute(ExecutableTaskParameter[] etps) throws ExecutableTaskException {
        try{
            // Thread.setDefaultUncaughtExceptionHandler can throw SecurityException when a
            // security manager refuses the permission, which lands in the catch.
            Thread.setDefaultUncaughtExceptionHandler(new ApplicationDefaultExceptionHandler());
        }catch (Exception e){
            throw new ExecutableTaskException(e);
        }
        return null;
    }

    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {
        System.out.println("*********************** SetDefaultExceptionHandler Exception ***********************");
        ete.printStackTrace(System.out);
        System.out.println("*********************** SetDefaultExceptionHandler Exception ***********************");
    }

    public void markComplete() throws ExecutableTaskException {
    }
}
