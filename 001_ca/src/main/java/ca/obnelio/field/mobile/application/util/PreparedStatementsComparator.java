/*
 * Ranks every pair of queue items as equal, so it imposes no ordering.
 */
package ca.obnelio.field.mobile.application.util;

import java.util.Comparator;

public class PreparedStatementsComparator implements Comparator<PriorityQueueItem> {
    @Override
    public int compare(PriorityQueueItem o1, PriorityQueueItem o2) {
        return 0;
    }
}
