/*
 * Unchecked exception with four constructors that hand a message, a cause, both or neither
 * straight to RuntimeException; it adds no fields or behavior.
 */
package ca.obnelio.field.mobile.application;

public class DateParsingException extends RuntimeException {
    public DateParsingException (Throwable cause)
    {
        super (cause);
    }

    public DateParsingException (String message, Throwable cause)
    {
        super (message, cause);
    }

    public DateParsingException (String message)
    {
        super (message);
    }

    public DateParsingException ()
    {
        super ();
    }
}
