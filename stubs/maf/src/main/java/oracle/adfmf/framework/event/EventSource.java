/*
 * Stand-in for the framework container (not the framework's code): a named event source; it only
 * records its listeners (nothing on this machine fires OpenURL events).
 */
package oracle.adfmf.framework.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventSource {

    private final String name;
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

    EventSource(String name) {
        this.name = name;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
        System.out.println("[container] event source " + name + ": listener " + listener.getClass().getName() + " added");
    }
}
