package sync;

/*
 * This class consists exclusively of constants describing the sync status of local records.
 */
public abstract class SyncFlags {

    /**
     * The modified time that indicates that the entity has not been downloaded.
     */
    public static final int NOT_DOWNLOADED = -1;
    
    /**
     * This flag indicates that the object has not been modified and is synced.
     */
    public static final int STATUS_SYNCED = 0;

    /**
     * This flag indicates that the row/record has just been created locally.
     */
    public static final int STATUS_NEW = 1;

    /**
     * This flag indicates that the row/record has just been modified locally.
     */
    public static final int STATUS_MODIFIED = 2;

    /**
     * This flag indicates that the row/record has just been deleted locally.
     */
    public static final int STATUS_DELETED = 3;
}
