package ca.obnelio.field.mobile.application;

/**
 * Unchecked exception, so if thrown inside a task it passes through `ExecutableTask.runTask`,
 * which catches only `ExecutableTaskException`, and reaches the catch-all in `ExecutableTasks`.
 */
public class NoConnectionAvailableException extends RuntimeException {
    /**
     * Lets the caller turn off suppression and stack-trace capture.
     */
    public NoConnectionAvailableException(String message, Throwable cause, boolean enableSuppression,
                                          boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public NoConnectionAvailableException(Throwable cause) {
        super(cause);
    }

    public NoConnectionAvailableException(String message, Throwable cause) {
        super(message, cause);
    }

    public NoConnectionAvailableException(String message) {
        super(message);
    }

    public NoConnectionAvailableException() {
    }
}
