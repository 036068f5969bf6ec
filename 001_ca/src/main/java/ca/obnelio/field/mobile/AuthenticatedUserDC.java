/*
 * Gives the signed-in user's contact code, partner code and partner type code as getters, each
 * read fresh from the current application manager's authenticated user on every call, so nothing
 * here is cached or stored.
 */
package ca.obnelio.field.mobile;

import ca.obnelio.field.mobile.application.core.ApplicationManager;

public class AuthenticatedUserDC {
public AuthenticatedUserDC() {
    super();
}

    public String getCurrentUserContactCode() {
        return ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getContactCode();
    }


    public String getCurrentUserPartnCode() {
        return ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerCode();
    }


    public String getCurrentUserPartnTypeCode() {
        return ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerTypeCode();
    }
}
