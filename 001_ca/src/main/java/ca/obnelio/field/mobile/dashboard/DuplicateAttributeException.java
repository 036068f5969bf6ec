/*
 * Unchecked exception carrying an optional message and cause. Each constructor passes its
 * arguments straight to RuntimeException, so callers need not declare it.
 */
package ca.obnelio.field.mobile.dashboard;

public class DuplicateAttributeException extends RuntimeException {

    public DuplicateAttributeException(Throwable throwable) {
        super(throwable);
    }

    public DuplicateAttributeException(String string, Throwable throwable) {
        super(string, throwable);
    }

    public DuplicateAttributeException(String string) {
        super(string);
    }

    public DuplicateAttributeException() {
        super();
    }
}
