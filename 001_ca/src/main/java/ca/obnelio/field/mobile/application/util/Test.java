/*
 * Prints a fixed banner line when fromTheLoginPage is called.
 */
package ca.obnelio.field.mobile.application.util;

public class Test {

    public void fromTheLoginPage() {
        System.out.println("******************** The values are ");
    }
}
