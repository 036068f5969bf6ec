/*
 * Checked exception carrying no message or cause.
 */
package ca.obnelio.pm.field.documents;

public class RevisionFileNotAvailableException extends Exception{
public RevisionFileNotAvailableException() {
super();
}
}
