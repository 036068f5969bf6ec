/*
 * Gathers five values from the authenticated user into a list: default project, partner, partner
 * type, contact and company codes.
 */
package ca.obnelio.field.mobile.dashboard.datacontrols;

import ca.obnelio.field.mobile.application.TheAuthenticatedUser;
import ca.obnelio.field.mobile.application.core.ApplicationManager;

import java.util.ArrayList;
import java.util.List;

public class PmrfiMasterDBFunctions {

    public static List getMasterQueryInfo() {
        // Entries are positional, so any reader must use this exact add order.
        List<String> masterQueryInfo = new ArrayList<String>();
        try {
            TheAuthenticatedUser theUser = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser();
            masterQueryInfo.add(theUser.getDefaultProjectOraseq());
            masterQueryInfo.add(theUser.getPartnerCode());
            masterQueryInfo.add(theUser.getPartnerTypeCode());
            masterQueryInfo.add(theUser.getContactCode());
            masterQueryInfo.add(theUser.getCompanyCode());

        } catch (Exception e) {
            ApplicationManager.getCurrentApplicationManager().handleException("getMasterQueryInfo", e);
            // The error is reported to the manager's handler first and then rethrown unchecked. A
            // caller therefore gets either the full five-entry list or an exception, never a
            // partial list.
            throw new RuntimeException(e);
        }
        return masterQueryInfo;
    }

}
