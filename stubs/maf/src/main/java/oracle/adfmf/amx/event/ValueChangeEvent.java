/*
 * Stand-in for the framework's AMX value-change event (not the framework's code): what a page
 * hands a value-change listener; the console builds one from the old and new values.
 */
package oracle.adfmf.amx.event;

public class ValueChangeEvent {

    private Object oldValue;
    private Object newValue;

    public ValueChangeEvent() {
    }

    public ValueChangeEvent(Object oldValue, Object newValue) {
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public Object getNewValue() {
        return newValue;
    }

    public void setNewValue(Object newValue) {
        this.newValue = newValue;
    }
}
