package ca.obnelio.maf.model;

import ca.obnelio.field.mobile.application.events.LocalStorageEvenetListener;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

/**
 * One user-defined field of an object as the pages show it: its definition, its stored value
 * (the code) and the description shown for it (the LOV description, or the value itself).
 */
public class CustomField {
    private String value;
    private String valueDescription;
    private FieldDef fieldDef;

    private transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private transient LocalStorageEvenetListener localStorageEvenetListenerObj;

    public CustomField() {
    }

    public CustomField(String value, String valueDescription, FieldDef fieldDef) {
        this.value = value;
        this.valueDescription = valueDescription;
        this.fieldDef = fieldDef;
    }

    public void setValue(String value) {
        String oldValue = this.value;
        this.value = value;
        propertyChangeSupport.firePropertyChange("value", oldValue, value);
    }

    public String getValue() {
        return value;
    }

    public void setValueDescription(String valueDescription) {
        String oldValueDescription = this.valueDescription;
        this.valueDescription = valueDescription;
        propertyChangeSupport.firePropertyChange("valueDescription", oldValueDescription, valueDescription);
    }

    public String getValueDescription() {
        return valueDescription;
    }

    public void setFieldDef(FieldDef fieldDef) {
        FieldDef oldFieldDef = this.fieldDef;
        this.fieldDef = fieldDef;
        propertyChangeSupport.firePropertyChange("fieldDef", oldFieldDef, fieldDef);
    }

    public FieldDef getFieldDef() {
        return fieldDef;
    }

    /**
     * Stores every later change of value/valueDescription in the container's local storage, as
     * Entity.addLocalStorageEvenetListener does for a whole object. Each field is kept under its
     * own name, objectName followed by its field number (e.g. "DailyJournalFieldDef3"), which is
     * the name the journal's readData calls and setJournalFieldValues use; a name that already
     * ends with the number is used as given.
     */
    public void addLocalStorageEvenetListener(String objectName, String parentObject, String objectType, long oraseq) {
        String name = objectName;
        if (fieldDef != null && fieldDef.getFieldNumber() != null) {
            String number = String.valueOf(fieldDef.getFieldNumber());
            if (!objectName.endsWith(number)) {
                name = objectName + number;
            }
        }
        localStorageEvenetListenerObj = new LocalStorageEvenetListener(name, parentObject, objectType, oraseq);
        addPropertyChangeListener(localStorageEvenetListenerObj);
    }

    public void removeLocalStorageEvenetListener() {
        removePropertyChangeListener(localStorageEvenetListenerObj);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }
}
