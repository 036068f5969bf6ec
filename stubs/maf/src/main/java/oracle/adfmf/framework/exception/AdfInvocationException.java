/*
 * Stand-in for the framework's exception for a failed data-control or method invocation (not the
 * framework's code); unchecked.
 */
package oracle.adfmf.framework.exception;

public class AdfInvocationException extends AdfException {

    public AdfInvocationException(String message) {
        super(message);
    }

    public AdfInvocationException(Throwable cause) {
        super(cause);
    }

    public AdfInvocationException(String message, Throwable cause) {
        super(message, cause);
    }
}
