package ca.obnelio.maf.sync;

/**
 * Exception thrown when an error occurs in a JobHandler for a specific job. An example
 * of detecting this type of exception would be the JobHandler cannot find the parameters
 * needed in the JSONObject passed in to the JobHandler via the handle(Job job) method.
 *
 */
public class JobHandlingException extends Exception {

    /**
     * Create a JobHandlingException with the specified detail message,
     * cause, suppression enabled or disabled, and writable stack trace enabled or disabled.
     *
     * @param message the detail message
     * @param cause the cause
     * @param enableSuppression whether or not suppression is enabled or disabled
     * @param writableStackTrace whether or not the stack trace should be writable
     */
    public JobHandlingException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        // Passing false for writableStackTrace leaves the stack trace empty, and false for
        // enableSuppression makes addSuppressed have no effect.
        super(message, cause, enableSuppression, writableStackTrace);
    }

    /**
     * Create a  JobHandlingException with the specified cause and a detail
     * message of (cause==null ? null : cause.toString()) (which typically contains
     * the class and detail message of cause). This constructor is
     * useful for exceptions that are little more than wrappers for
     * other throwable  JobHandlingExceptions (for example, PrivilegedActionException).
     *
     * @param cause the cause
     */
    public JobHandlingException(Throwable cause) {
        // When cause is null the message is null too, so code that logs getMessage() must allow
        // for null.
        super(cause);
    }

    /**
     * Create a JobHandlingException with the specified detail message and
     * cause.  Note that the detail message associated with
     * cause is not automatically incorporated into
     * this exception's detail message.
     *
     * @param message the detail message (which is saved for later retrieval
     *        by the Throwable.getMessage() method).
     * @param cause the cause (which is saved for later retrieval by the
     *        Throwable.getCause() method).  (A null value is
     *        permitted, and indicates that the cause is nonexistent or
     *        unknown.)
     */
    public JobHandlingException(String message, Throwable cause) {
        // This is a checked exception, so every JobHandler.handle implementation must declare or
        // catch it.
        super(message, cause);
    }

    /**
     * Create a JobHandlingException with the specified detail message.
     * The cause is not initialized, and may subsequently be initialized by a
     * call to  initCause.
     *
     * @param message the detail message. The detail message is saved for
     *        later retrieval by the Throwable.getMessage() method.
     */
    public JobHandlingException(String message) {
        super(message);
    }

    /**
     * Create a JobHandlingException with no specified detail message.
     */
    public JobHandlingException() {
        // getMessage() returns null for exceptions built this way.
        super();
    }
}
