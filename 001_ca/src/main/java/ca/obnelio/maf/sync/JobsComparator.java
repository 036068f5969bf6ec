package ca.obnelio.maf.sync;

import java.util.Comparator;

/**
 * The JobsComparator compares two Jobs and returns a negative, zero or
 * positive number depending on which Job is to execute first. The order
 * is decided by the Jobs' compareTo method (reversed), and ties are broken
 * by the Job number, lower numbers first.
 */
public class JobsComparator implements Comparator<Job> {

    /**
     * Compare a and b and return a number depending on which Job is to be handled first.
     * @param a (first) Job
     * @param b (second) Job
     * @return b.compareTo(a) if non-zero, otherwise -1 if a's number is lower than b's,
     *         1 if greater, 0 if the same.
     */
    @Override
    public int compare(Job a, Job b) {

        /*
        When the Jobs compare equal, the one with the greater
        number is moved further back in the queue.
         */
        int aCompareTo = b.compareTo(a);
        // The reversed compareTo puts the Job that compares greater at the head, so the queue
        // polls it first.
        if (aCompareTo != 0) {
            return aCompareTo;
        }

        // Compares explicitly instead of subtracting, so two long numbers far apart cannot
        // overflow the int result.
        if (b.getNumber() > a.getNumber()) {
            return -1;
        } else if (b.getNumber() < a.getNumber()){
            return 1;
        } else {
            return 0;
        }
    }
}
