/*
 * Stand-in for the framework's property change event (not the framework's code); it is a
 * java.beans.PropertyChangeEvent under the framework's name.
 */
package oracle.adfmf.java.beans;

public class PropertyChangeEvent extends java.beans.PropertyChangeEvent {

    public PropertyChangeEvent(Object source, String propertyName, Object oldValue, Object newValue) {
        super(source, propertyName, oldValue, newValue);
    }
}
