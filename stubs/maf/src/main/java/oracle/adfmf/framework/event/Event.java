/*
 * Stand-in for the framework container (not the framework's code): an event delivered by a
 * container event source.
 */
package oracle.adfmf.framework.event;

public class Event {

    private final int applicationState;
    private final String payload;
    private final Object payloadObject;

    public Event(int applicationState, String payload, Object payloadObject) {
        this.applicationState = applicationState;
        this.payload = payload;
        this.payloadObject = payloadObject;
    }

    public int getApplicationState() {
        return applicationState;
    }

    public String getPayload() {
        return payload;
    }

    public Object getPayloadObject() {
        return payloadObject;
    }
}
