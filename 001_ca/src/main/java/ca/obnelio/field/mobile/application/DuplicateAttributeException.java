/*
 * Unchecked exception with four constructors that forward a message, a cause, both or neither
 * straight to RuntimeException.
 */
package ca.obnelio.field.mobile.application;

/**
 * <b>The exception is thrown when a duplicate attribute is found.</b>
 */
public class DuplicateAttributeException extends RuntimeException
{
    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the class stays
     * compatible.
     */
    private static final long serialVersionUID =
        -1818803091990372230L;

    public DuplicateAttributeException (Throwable cause)
    {
        super (cause);
    }

    public DuplicateAttributeException (String message, Throwable cause)
    {
        super (message, cause);
    }

    public DuplicateAttributeException (String message)
    {
        super (message);
    }

    public DuplicateAttributeException ()
    {
        super ();
    }
}
