/*
 * Maps short object-type codes to the names of data-control services, and asks those services to
 * refresh their related objects. The string constants are the codes that other classes switch on.
 * isChecklistItemType matches a code by prefix, while objectTypeToServiceName needs an exact
 * match. refreshRelatedObjectsForObjectType chains these steps: it resolves the service name first
 * and only then invokes that service's refreshRelatedObjects method.
 */
package ca.obnelio.pm.field.util;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class CmicObjectType {
    public final static String RFI = "PMRFI";
    public final static String ISSUE = "DMISSUE";
    public final static String CHECKLIST = "PMCHKLIST";
    public final static String CHECKLISTITEM = "PMCHK";
    public final static String PCI = "CMMAST";
    public final static String JOURNAL = "PMDAYJR";
    public final static String SUBMITTAL = "PMSBM";
    public final static String PUNCHLIST = "PMPL";
    public final static String PUNCHLISTITEM = "PMPLI";
    public final static String ANNOTATION = "ANNOTATION";
    public final static String DOCUMENT = "DOC";
    public final static String MEDIA = "PMMEDIA";
    
    public CmicObjectType() {
        super();
    }
    
    /**
     * Matches by prefix, so any code that begins with the checklist-item code counts, even with a
     * suffix after it; null gives false instead of throwing.
     */
    public static boolean isChecklistItemType(String objectType) {
        return objectType != null && objectType.startsWith(CHECKLISTITEM);
    }

    /**
     * Only the punchlist-item, RFI and issue codes have a service. Every other code, and null,
     * falls through to null, which refreshRelatedObjectsForObjectType reads as nothing to refresh.
     * The null check is needed because switching on a null String throws NullPointerException.
     */
    public static String objectTypeToServiceName(String objectType) {
        if (objectType != null) {
            switch (objectType) {
                case PUNCHLISTITEM:
                    return "PunchlistItemService";
                case RFI:
                    return "RfiService";
                case ISSUE:
                    return "IssueService";
            }
        }
        return null;
    }

    public static void refreshRelatedObjectsForObjectType(String objectType) {
        String serviceToUpdate = objectTypeToServiceName(objectType);
        if (serviceToUpdate != null) {
            try {
                List pnames;
                List pvals;
                List ptypes;
                // The three empty lists describe a call with no arguments; names, values and types
                // are passed side by side and must keep the same length.
                pnames = new ArrayList();
                pvals = new ArrayList();
                ptypes = new ArrayList();
                
                AdfmfJavaUtilities.invokeDataControlMethod(serviceToUpdate, null, "refreshRelatedObjects", pnames, pvals, ptypes);
            } catch (Exception e) {
                System.out.println("INFO Could not refresh related objects for object of type " + objectType);
                e.printStackTrace();
            }
        }
    }
}
