/*
 * Unchecked exception that Version throws for strings with fewer than two dots, so callers need
 * not catch it despite the constructor's throws clause. Each constructor delegates unchanged to
 * RuntimeException.
 */
package ca.obnelio.field.mobile.application.util;

public class WrongVersionFormatException extends RuntimeException {
    public WrongVersionFormatException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public WrongVersionFormatException(Throwable cause) {
        super(cause);
    }

    public WrongVersionFormatException(String message, Throwable cause) {
        super(message, cause);
    }

    public WrongVersionFormatException(String message) {
        super(message);
    }

    public WrongVersionFormatException() {
    }
}
