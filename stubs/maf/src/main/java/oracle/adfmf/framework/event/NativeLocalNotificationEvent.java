/*
 * Stand-in for the framework container (not the framework's code): the event of a tapped local
 * notification; its payload object is the notification's payload map.
 */
package oracle.adfmf.framework.event;

import java.util.HashMap;

public class NativeLocalNotificationEvent extends Event {

    public NativeLocalNotificationEvent(int applicationState, String payload, HashMap<String, Object> payloadObject) {
        super(applicationState, payload, payloadObject);
    }

    @Override
    @SuppressWarnings("unchecked")
    public HashMap<String, Object> getPayloadObject() {
        return (HashMap<String, Object>) super.getPayloadObject();
    }
}
