package ca.obnelio.maf.net.ws;

/**
 * Checked, so every method that throws it must declare or catch it, unlike the unchecked
 * CancelledWebServiceException.
 */
public class ResponseInvalidException extends Exception {
    /**
     * A fixed serialVersionUID lets serialized instances still be read after compatible changes to
     * the class.
     */
    private static final long serialVersionUID = 8140228366701523199L;

    /**
     * Creates a new ResponseInvalidException with the given detail message, cause,
     * suppression enabled or disabled, and writable stack trace enabled or disabled.
     *
     * @param message a description that indicates why this exception occurred
     * @param cause   the throwable that caused this exception to occur
     * @param enableSuppression indicates whether or not suppression is enabled or disabled
     * @param writableStackTrace indicates whether or not the stack trace should be writable
     */
    public ResponseInvalidException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        // With writableStackTrace false no stack trace is recorded. With enableSuppression false,
        // suppressed exceptions are ignored.
        super(message, cause, enableSuppression, writableStackTrace);
    }

    /**
     * Creates a new ResponseInvalidException with the specified cause and a detail message equal to the cause's
     * toString() method
     *
     * @param cause   the throwable that caused this exception to occur
     */
    public ResponseInvalidException(Throwable cause) {
        // When cause is null, the detail message is null as well.
        super(cause);
    }

    /**
     * Creates a new ResponseInvalidException with the given detail message and cause.
     *
     * @param message a description that indicates why this exception occurred
     * @param cause   the throwable that caused this exception to occur
     */
    public ResponseInvalidException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Creates a new ResponseInvalidException with the given detail message.
     *
     * @param message a description that indicates why this exception occurred
     */
    public ResponseInvalidException(String message) {
        super(message);
    }

    /**
     * Creates a new ResponseInvalidException. The detail message will be null until it is set.
     */
    public ResponseInvalidException() {
        super();
    }
}
