package ca.obnelio.field.mobile.application;

/**
 * Unchecked exception. Thrown within a task, it escapes `ExecutableTask.runTask` and ends the
 * enclosing `ExecutableTasks` loop at that task.
 */
public class TasksRestartRequired extends RuntimeException {
    public TasksRestartRequired(String message, Throwable cause, boolean enableSuppression,
                                          boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public TasksRestartRequired(Throwable cause) {
        super(cause);
    }

    public TasksRestartRequired(String message, Throwable cause) {
        super(message, cause);
    }

    public TasksRestartRequired(String message) {
        super(message);
    }

    /**
     * Leaves both message and cause null.
     */
    public TasksRestartRequired() {
    }
}
