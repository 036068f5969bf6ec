package ca.obnelio.field.mobile.application;

/**
 * Checked failure that `execute`, `shouldSkip` and `markComplete` may throw.
 * `ExecutableTask.runTask` catches it and passes it to `handleExecutableTaskException`.
 */
public class ExecutableTaskException extends Exception {
    private static final long serialVersionUID = -3376258397944023370L;

    public ExecutableTaskException(Throwable cause) {
        super(cause);
    }

    public ExecutableTaskException(String message, Throwable cause) {
        super(message, cause);
    }

    public ExecutableTaskException(String message) {
        super(message);
    }

    public ExecutableTaskException() {
    }
}
