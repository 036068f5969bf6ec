/*
 * Computes RFI counts for two logs. The first comes from a static Rfi method. The second counts
 * the pending RFIs in a given list whose sender codes match the authenticated user's partner,
 * partner type and contact codes.
 */
package ca.obnelio.field.mobile.MasterEntityCounter;

import ca.obnelio.field.mobile.MasterEntityCounter.EntityCounters.RFICounter;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.rfi.entity.Rfi;

import java.util.List;

public class MasterCounter {

    public int countForFirstLog(RFICounter rfiC, List rfis)
    {
        int count=0;

        count = Rfi.setNewOrModifiedCnt();

        return count;

    }



    public int countForSecondLog(RFICounter rfiC, List rfis)
    {
        int count=0;


        // The user's three codes are read once, before the loop, and compared against each RFI.
        String myPartnCode = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerCode();
        String myPartnTypeCode = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerTypeCode();
        String myContactCode = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getContactCode();

        // counts pending RFIs sent by the authenticated user
        for(int i=0;i<rfis.size();i++)
        {
            Rfi rfi = (Rfi) rfis.get(i);

            String fromContactCode = rfi.getPmrfiFromContactCode();
            String fromPartnTypeCode = rfi.getPmrfiFromPartnTypeCode();
            String fromPartnerCode = rfi.getPmrfiFromPartnCode();

            // All four tests must pass. Status is compared exactly with "PENDING", so "Pending" is
            // not counted. A null status or null sender code throws NullPointerException. For
            // example, if three of five RFIs match, the method returns 3.
            if(rfi.getPmrfiRecordStatus().equals("PENDING") && fromContactCode.equals(myContactCode) &&
                    fromPartnTypeCode.equals(myPartnTypeCode) && fromPartnerCode.equals(myPartnCode))
            {
                count = count + 1;
            }

        }

        return count;

    }

}
