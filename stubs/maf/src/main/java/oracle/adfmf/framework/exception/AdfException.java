/*
 * Stand-in for the framework's general exception (not the framework's code); unchecked.
 */
package oracle.adfmf.framework.exception;

public class AdfException extends RuntimeException {

    public AdfException(String message) {
        super(message);
    }

    public AdfException(Throwable cause) {
        super(cause == null ? null : cause.toString(), cause);
    }

    public AdfException(String message, Throwable cause) {
        super(message, cause);
    }
}
