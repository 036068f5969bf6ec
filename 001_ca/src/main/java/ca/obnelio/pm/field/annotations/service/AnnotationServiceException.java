/*
 * Checked exception that AnnotationService throws when the annotation to publish is null or not
 * found.
 */
package ca.obnelio.pm.field.annotations.service;

public class AnnotationServiceException extends Exception {
    public AnnotationServiceException() {
    }

    public AnnotationServiceException(String message) {
        super(message);
    }
}
