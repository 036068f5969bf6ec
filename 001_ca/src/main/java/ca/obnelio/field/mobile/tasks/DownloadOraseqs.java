/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package ca.obnelio.field.mobile.tasks;

public class DownloadOraseqs {
}
