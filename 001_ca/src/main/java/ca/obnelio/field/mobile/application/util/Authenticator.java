/*
 * Declares a single no-argument login action for implementers to provide.
 */
package ca.obnelio.field.mobile.application.util;

public interface Authenticator {
    public void login();
}
