/*
 * Stand-in for the framework container (not the framework's code): a listener on a container
 * event source (e.g. "OpenURL", local notifications).
 */
package oracle.adfmf.framework.event;

import oracle.adfmf.framework.exception.AdfException;

public interface EventListener {

    void onOpen(String token);

    void onMessage(Event event);

    void onError(AdfException error);
}
