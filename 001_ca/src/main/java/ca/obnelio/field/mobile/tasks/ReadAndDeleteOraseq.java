/*
 * Declares an empty public class with no fields or methods.
 */
package ca.obnelio.field.mobile.tasks;

public class ReadAndDeleteOraseq {
}
