/*
 * Unchecked exception whose four constructors pass a message, a cause, both or neither straight to
 * RuntimeException, so throwing it needs no throws clause.
 */
package ca.obnelio.field.mobile.application;

public class AuthenticatedUserInfoException extends RuntimeException {

    public AuthenticatedUserInfoException (Throwable cause)
    {
        super (cause);
    }

    public AuthenticatedUserInfoException (String message, Throwable cause)
    {
        super (message, cause);
    }

    public AuthenticatedUserInfoException (String message)
    {
        super (message);
    }

    public AuthenticatedUserInfoException ()
    {
        super ();
    }
}
