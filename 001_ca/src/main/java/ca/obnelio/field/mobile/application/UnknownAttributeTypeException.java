/*
 * Unchecked exception for an unrecognised attribute type. Each of its five constructors passes its
 * arguments unchanged to the matching RuntimeException constructor.
 */
package ca.obnelio.field.mobile.application;

public class UnknownAttributeTypeException extends RuntimeException {
    public UnknownAttributeTypeException() {
    }

    public UnknownAttributeTypeException(String string) {
        super(string);
    }

    public UnknownAttributeTypeException(String string,
                                         Throwable throwable) {
        super(string, throwable);
    }

    public UnknownAttributeTypeException(Throwable throwable) {
        super(throwable);
    }

    /**
     * boolean1 and boolean2 map to RuntimeException's enableSuppression and writableStackTrace
     * flags.
     */
    public UnknownAttributeTypeException(String string, Throwable throwable,
                                         boolean boolean1, boolean boolean2) {
        super(string, throwable, boolean1, boolean2);
    }
}
