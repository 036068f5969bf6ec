package ca.obnelio.maf.net.ws;

/**
 * Unchecked, so methods that throw it need not declare it and callers need not catch it.
 */
public class CancelledWebServiceException extends RuntimeException {
    /**
     * Constructs a new runtime exception with the specified detail message, cause, suppression enabled or disabled, and writable stack trace enabled or disabled.
     *
     * @param message
     * @param cause
     * @param enableSuppression
     * @param writableStackTrace
     */
    public CancelledWebServiceException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        // Passing false for writableStackTrace skips filling in the stack trace; false for
        // enableSuppression makes addSuppressed a no-op.
        super(message, cause, enableSuppression, writableStackTrace);
    }

    /**
     * Constructs a new runtime exception with the specified cause and a detail message of (cause==null ? null : cause.toString()) (which typically contains the class and detail message of cause).
     *
     * @param cause
     */
    public CancelledWebServiceException(Throwable cause) {
        super(cause);
    }

    /**
     * Constructs a new runtime exception with the specified detail message and cause.
     *
     * @param message
     * @param cause
     */
    public CancelledWebServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs a new runtime exception with the specified detail message
     *
     * @param message
     */
    public CancelledWebServiceException(String message) {
        super(message);
    }

    /**
     * Constructs a new runtime exception with null as its detail message.
     */
    public CancelledWebServiceException() {
    }

}
