/*
 * Creates SyncEngineThread instances and records each one by id until that thread's run ends and
 * it calls removeThread. The executors check these ids to tell whether the current thread belongs
 * to their pool.
 */
package ca.obnelio.maf.sync;

import java.util.Hashtable;
import java.util.Set;
import java.util.concurrent.ThreadFactory;

public class SyncEngineThreadFactory implements ThreadFactory {

    private Hashtable<Long, Thread> threadIds;
    String executor;

    /**
     * The size is only the Hashtable's starting capacity; it does not limit how many threads can
     * be recorded.
     */
    public SyncEngineThreadFactory(int size) {
        threadIds = new Hashtable<>(size);
    }

    public SyncEngineThreadFactory(int size, String executor) {
        threadIds = new Hashtable<>(size);
        this.executor = executor;
    }

    public Thread newThread(Runnable r) {
        SyncEngineThread t = new SyncEngineThread(r, this);
        threadIds.put(t.getId(), t);
        System.out.println("Thread(id:" + t.getId() + ") has been added to the factory of " + executor);
        return t;
    }

    public void removeThread(long id) {
        threadIds.remove(id);
        System.out.println("Thread(id:" + id + ") is removed from the factory of " + executor);
    }

    public String getCurrentThreadIDs() {
        StringBuilder ids = new StringBuilder();
        // Iterating the key set is not covered by Hashtable's per-call locking, so the loop holds
        // the table's lock.
        synchronized (threadIds) {
            Set<Long> s = threadIds.keySet();
            for (long id : s) {
                ids.append(id).append(", ");
            }
        }

        int length = ids.length();
        if(length > 0) {
            // This trims the final ", "; ids 12 and 15 give "12, 15", in Hashtable order, and an
            // empty table gives "".
            ids.delete(length-2, length);
        }
        return ids.toString();
    }

    public boolean hasThreadID(long id) {
        return threadIds.containsKey(id);
    }




}
