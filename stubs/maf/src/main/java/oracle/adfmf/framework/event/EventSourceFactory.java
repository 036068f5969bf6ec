/*
 * Stand-in for the framework container (not the framework's code): one event source per name.
 */
package oracle.adfmf.framework.event;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class EventSourceFactory {

    private static final Map<String, EventSource> SOURCES = new ConcurrentHashMap<>();

    private EventSourceFactory() {
    }

    public static EventSource getEventSource(String name) {
        return SOURCES.computeIfAbsent(name, EventSource::new);
    }
}
