/*
 * Integer sync status codes: 0 done, 1 insert, 2 update.
 */
package ca.obnelio.maf.sync;

public final class SyncFlag {
    public static final int SYNC_DONE = 0;
    public static final int SYNC_INSERT = 1;
    public static final int SYNC_UPDATE = 2;
}
