package ca.obnelio.maf.net.postman;

import java.util.Comparator;

/**
 * Orders requests by their creation time, oldest first, so the last request of a sorted
 * collection is the newest.
 */
public class RequestsTimeComparator implements Comparator<Request> {
    @Override
    public int compare(Request a, Request b) {
        return Long.compare(a.getTime(), b.getTime());
    }
}
