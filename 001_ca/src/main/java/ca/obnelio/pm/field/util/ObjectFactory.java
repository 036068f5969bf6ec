/*
 * Converts between an object-type code plus a numeric oraseq and a loaded record object, and back
 * again. createFromTypeAndOraseq picks the record class from the code and fills it through
 * selectRow, using a where clause on that class's key column. accessOraseq reads the same key back
 * from an Issue, Rfi or PunchlistItem. createOraseqList wraps one oraseq in an OraseqList.
 */
package ca.obnelio.pm.field.util;

import ca.obnelio.pm.field.issues.record.Issue;
import ca.obnelio.pm.field.punchlists.entity.PunchlistItem;
import ca.obnelio.pm.field.rfi.entity.Rfi;

import java.util.ArrayList;
import java.util.List;

public class ObjectFactory {
    /**
     * Every failure is rethrown as an IllegalArgumentException that carries the type and the
     * oraseq, and the original cause is not kept. This covers an unknown code, a null code
     * (switching on null throws) and any exception from selectRow. For example, code "PMRFI" with
     * 42 runs selectRow(" where PmrfiRfiOraseq = 42", "PMRFIS").
     */
    public static Object createFromTypeAndOraseq(String objType, long objOraseq) throws IllegalArgumentException {
        Object result = null;
        String errorMsg = "Could not create object from objType = " + objType + " and objOraseq = " + objOraseq;
        try { 
            switch (objType) {
                case CmicObjectType.ISSUE :
                    Issue issue = new Issue();
                    issue.selectRow(" where DmiIssueOraseq = " + objOraseq, "DMISSUE");
                    result = issue;
                    break;
                case CmicObjectType.RFI :
                    Rfi rfi = new Rfi();
                    rfi.selectRow(" where PmrfiRfiOraseq = " + objOraseq, "PMRFIS");
                    result = rfi;
                    break;
                case CmicObjectType.PUNCHLISTITEM :
                    PunchlistItem punchlistItem = new PunchlistItem();
                    // Unlike the other two branches, this one compares the punchlist-item key as a
                    // quoted literal and passes an empty second argument.
                    punchlistItem.selectRow(" where PmpldOraseq = '" + objOraseq + "'", "");
                    result = punchlistItem;
                    break;
                default :
                    throw new IllegalArgumentException(errorMsg);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(errorMsg);
        }
        return result;
    }

    // We could use reflection for this
    public static long accessOraseq(Object object) throws IllegalArgumentException {
        String errorMsg = "Could not obtain oraseq for object.";
        // Types are tested in the order Issue, Rfi, PunchlistItem; null fails every instanceof
        // test and, like any other class, ends in IllegalArgumentException.
        long result;
        if (object instanceof Issue) {
            result = ((Issue) object).getDmiIssueOraseq();
        } else if (object instanceof Rfi) {
            result = ((Rfi) object).getPmrfiRfiOraseq();
        } else if(object instanceof PunchlistItem) {
            result = ((PunchlistItem) object).getPmpldOraseq();
        } else { throw new IllegalArgumentException(errorMsg);
        }
        return result;
    }
    
    /**
     * This function is for creating an OraseqList object.
     * @param oraseq the single oraseq the list will hold.
     */
    public static OraseqList createOraseqList(Long oraseq) {
        // The returned list is new and holds exactly the given value, which is added without a
        // null check.
        OraseqList oraseqs = new OraseqList();
        List<Long> oraseqsAsIntegers = new ArrayList<Long>();
        oraseqsAsIntegers.add(oraseq);
        oraseqs.setOraseqs(oraseqsAsIntegers);
        return oraseqs;
    }
}
