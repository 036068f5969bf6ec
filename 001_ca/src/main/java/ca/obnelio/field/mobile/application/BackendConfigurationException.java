/*
 * Checked exception, so callers must catch or declare it; its five constructors forward directly
 * to Exception.
 */
package ca.obnelio.field.mobile.application;

public class BackendConfigurationException extends Exception {

    /**
     * Passing false for enableSuppression makes addSuppressed do nothing, and false for
     * writableStackTrace leaves the stack trace unfilled.
     */
    public BackendConfigurationException (String message, Throwable cause, 
                                          boolean enableSuppression,
                                          boolean writableStackTrace)
    {
        super (message, cause, enableSuppression, writableStackTrace);
    }

    public BackendConfigurationException (Throwable cause)
    {
        super (cause);
    }

    public BackendConfigurationException (String message, Throwable cause)
    {
        super (message, cause);
    }

    public BackendConfigurationException (String message)
    {
        super (message);
    }

    public BackendConfigurationException ()
    {
        super ();
    }
}
