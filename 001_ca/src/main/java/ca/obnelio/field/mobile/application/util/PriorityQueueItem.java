/*
 * Wraps a value with a millisecond timestamp id and an exception that records the stack at
 * creation, which printCreationTimeStack prints on demand.
 */
package ca.obnelio.field.mobile.application.util;

public class PriorityQueueItem<E> {
    private long id;
    private E value;
    private Exception creationTime;

    public PriorityQueueItem(E value)
    {
        // Items created within the same millisecond share an id.
        id = System.currentTimeMillis();
        this.value = value;
        creationTime = new Exception("Created on " + getId());
    }

    public long getId() {
        return id;
    }

    public E getValue() {
        return value;
    }

    public void printCreationTimeStack()
    {
        creationTime.printStackTrace(System.out);
    }
}
