/*
 * Checked exception, so every caller must catch or declare it; its five constructors forward
 * directly to Exception and it adds no behavior.
 */
package ca.obnelio.field.mobile.application;

/**
 * <b>The exception is thrown when an environment
 * change fails.</b>
 */
public class EnvironmentChangeException extends Exception {

    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the class stays
     * compatible.
     */
    private static final long serialVersionUID =
        -3027926190284329604L;

    /**
     * With enableSuppression false, addSuppressed does nothing; with writableStackTrace false, no
     * stack trace is captured when the exception is created.
     */
    public EnvironmentChangeException (String message, Throwable cause, 
                                       boolean enableSuppression,
                                       boolean writableStackTrace)
    {
        super (message, cause, enableSuppression, writableStackTrace);
    }

    public EnvironmentChangeException (Throwable cause)
    {
        super (cause);
    }

    public EnvironmentChangeException (String message, Throwable cause)
    {
        super (message, cause);
    }

    public EnvironmentChangeException (String message)
    {
        super (message);
    }

    public EnvironmentChangeException ()
    {
        super ();
    }
}
