/*
 * Unchecked exception for a failed value conversion. Each of its five constructors passes its
 * arguments unchanged to the matching RuntimeException constructor.
 */
package ca.obnelio.field.mobile.application;

public class ValueConversionException extends RuntimeException {
    public ValueConversionException() {
    }

    public ValueConversionException(String string) {
        super(string);
    }

    public ValueConversionException(String string,
                                    Throwable throwable) {
        super(string, throwable);
    }

    public ValueConversionException(Throwable throwable) {
        super(throwable);
    }

    /**
     * boolean1 and boolean2 map to RuntimeException's enableSuppression and writableStackTrace
     * flags.
     */
    public ValueConversionException(String string, Throwable throwable,
                                    boolean boolean1, boolean boolean2) {
        super(string, throwable, boolean1, boolean2);
    }
}
