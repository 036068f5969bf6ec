/*
 * Stand-in for the framework container (not the framework's code): a named event source; it
 * records its listeners, and the console's openurl command fires OpenURL events through fire().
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

    /** Container side: delivers a message event with this payload to every listener. */
    public void fire(String payload) {
        for (EventListener l : listeners) {
            l.onMessage(new Event(0, payload, null));
        }
    }
}
