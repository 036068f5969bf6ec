/*
 * Task that always fails: execute throws an ExecutableTaskException with a random message, and the
 * handler rethrows it as a RuntimeException.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;

import java.math.BigInteger;
import java.security.SecureRandom;

public class ExceptionThrower extends ExecutableTask {

    private SecureRandom random = new SecureRandom();

    public ExceptionThrower(ExecutionMode executionMode) {
        super(executionMode);
    }

    @Override
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        test();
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



    private void test() throws ExecutableTaskException{
        // 130 random bits written in base 32 give at most 26 digits (130 / 5), so two runs almost
        // never produce the same message.
        String s = "Test " + new BigInteger(130, random).toString(32);
        throw new ExecutableTaskException(s);
    }
}
