/*
 * Stand-in for the framework's property change listener (not the framework's code); same shape as
 * java.beans.PropertyChangeListener, in the framework's package.
 */
package oracle.adfmf.java.beans;

public interface PropertyChangeListener {

    void propertyChange(PropertyChangeEvent event);
}
