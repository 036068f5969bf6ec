/*
 * Four package-level integer result codes, with values zero to three.
 */
package ca.obnelio.pm.field.filepresenter;

public class SaveFlags {

    static final int OK = 0;

    static final int NO_CHANGES = 1;

    static final int ERROR_WHILE_SAVING = 2;

    static final int INVALID_DOC = 3;

}
