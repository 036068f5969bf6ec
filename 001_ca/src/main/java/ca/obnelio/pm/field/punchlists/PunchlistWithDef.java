/*
 * Wraps punchlists in a data list so they can be serialized to JSON as a bean, and tells
 * registered listeners when that list is replaced.
 */
package ca.obnelio.pm.field.punchlists;

import ca.obnelio.pm.field.punchlists.entity.Punchlist;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class PunchlistWithDef {
	private List<Punchlist> data;
	private PropertyChangeSupport _propertyChangeSupport =
	new PropertyChangeSupport(this);

	public PunchlistWithDef() {
	}

	public PunchlistWithDef(Punchlist thePunchlist) {
		// Creates a single-element list, the shape uploadPunchlist relies on for its request body.
		data = new ArrayList();
		data.add(thePunchlist);
	}

	public void setData(List<Punchlist> data) {
		List<Punchlist> oldData = this.data;
		this.data = data;
		// Listeners receive both the previous and the new list under the name "data".
		_propertyChangeSupport.firePropertyChange("data", oldData, data);
	}

	public List<Punchlist> getData() {
		return data;
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		_propertyChangeSupport.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		_propertyChangeSupport.removePropertyChangeListener(l);
	}
}
