/*
 * Checked exception that LocalStorage raises when a container call or its write confirmation
 * fails; each constructor passes its arguments unchanged to Exception.
 */
package ca.obnelio.field.mobile.application.util;

public class LocalStorageAccessException extends Exception {
    public LocalStorageAccessException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    /**
     * The message becomes the cause's toString(), as Exception defines.
     */
    public LocalStorageAccessException(Throwable cause) {
        super(cause);
    }

    public LocalStorageAccessException(String message, Throwable cause) {
        super(message, cause);
    }

    public LocalStorageAccessException(String message) {
        super(message);
    }

    public LocalStorageAccessException() {
    }
}
