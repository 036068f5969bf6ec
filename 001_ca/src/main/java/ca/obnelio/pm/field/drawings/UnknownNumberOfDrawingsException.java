/*
 * A checked exception carrying only a message, a cause, or both. Each of its five constructors
 * passes its arguments unchanged to the matching Exception constructor, so callers must catch or
 * declare it.
 */
package ca.obnelio.pm.field.drawings;

/**
 * Exception to be raised if the drawing service cannot get the number of drawings.
 */
public class UnknownNumberOfDrawingsException extends Exception {
    /**
     * Passing false for writableStackTrace skips recording a stack trace.
     */
    public UnknownNumberOfDrawingsException(String message, Throwable cause,
                                            boolean enableSuppression,
                                            boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public UnknownNumberOfDrawingsException(Throwable cause) {
        super(cause);
    }

    public UnknownNumberOfDrawingsException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnknownNumberOfDrawingsException(String message) {
        super(message);
    }

    public UnknownNumberOfDrawingsException() {
        super();
    }
}
