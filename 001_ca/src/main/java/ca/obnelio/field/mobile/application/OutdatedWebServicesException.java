package ca.obnelio.field.mobile.application;

/**
 * Unchecked exception. Inside a task it is not caught by `ExecutableTask.runTask` and stops the
 * rest of an `ExecutableTasks` group.
 */
public class OutdatedWebServicesException extends RuntimeException {
    /**
     * Same four-argument form as the other runtime exceptions here, controlling suppression and
     * stack-trace capture.
     */
    public OutdatedWebServicesException(String message, Throwable cause, boolean enableSuppression,
                                          boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public OutdatedWebServicesException(Throwable cause) {
        super(cause);
    }

    public OutdatedWebServicesException(String message, Throwable cause) {
        super(message, cause);
    }

    public OutdatedWebServicesException(String message) {
        super(message);
    }

    public OutdatedWebServicesException() {
    }
}
