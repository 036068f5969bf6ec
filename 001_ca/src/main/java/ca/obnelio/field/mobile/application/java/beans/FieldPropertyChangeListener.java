/*
 * Forwards change events from a nested bean to its parent. Each event it receives is fired again
 * on the parent's PropertyChangeSupport under a dotted name.
 */
package ca.obnelio.field.mobile.application.java.beans;

import oracle.adfmf.java.beans.PropertyChangeEvent;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class FieldPropertyChangeListener implements PropertyChangeListener {
  public FieldPropertyChangeListener(final String parentField, final PropertyChangeSupport parentPropertyChangeSupport) {
    this.parentPropertyChangeSupport = parentPropertyChangeSupport;
    this.parentField = parentField;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // With parentField "address" and a child event for "city", parent listeners receive
    // "address.city" with the child's old and new values unchanged.
    parentPropertyChangeSupport.firePropertyChange(
      parentField + "." + evt.getPropertyName(),
      evt.getOldValue(),
      evt.getNewValue());
  }

  private PropertyChangeSupport parentPropertyChangeSupport;
  private String parentField;
}
