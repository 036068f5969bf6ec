/*
 * Holds a postal address of up to three lines plus postal code and country as a bean. Each setter
 * keeps the old value, stores the new one and fires a change event carrying both, through a
 * listener list edited by addPropertyChangeListener and removePropertyChangeListener.
 */
package ca.obnelio.field.mobile.Contacts;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class Address {
    
    /**
     * Created with the bean as source, so events report this Address as their origin.
     */
    private PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);
    private String addLine1;
    private String addLine2;
    private String addLine3;
    private String postalCode;
    private String country;
    
    /**
     * All fields start null until their setters run.
     */
    public Address () {
        
    }

    /**
     * Alone among the setters, this one also prints the old and new value to standard output
     * before firing its event.
     */
    public void setAddLine1(String addLine1) {
        String oldAddLine1 = this.addLine1;
        this.addLine1 = addLine1;
        System.out.println("old addLine1: " + oldAddLine1);
        System.out.println("new addLine1: " + addLine1);
        this._propertyChangeSupport.firePropertyChange("addLine1", oldAddLine1, addLine1);
    }

    public String getAddLine1() {
        return addLine1;
    }

    public void setAddLine2(String addLine2) {
        String oldAddLine2 = this.addLine2;
        this.addLine2 = addLine2;
        this._propertyChangeSupport.firePropertyChange("addLine2", oldAddLine2, addLine2);
    }

    public String getAddLine2() {
        return addLine2;
    }

    public void setAddLine3(String addLine3) {
        String oldAddLine3 = this.addLine3;
        this.addLine3 = addLine3;
        this._propertyChangeSupport.firePropertyChange("addLine3", oldAddLine3, addLine3);
    }

    public String getAddLine3() {
        return addLine3;
    }

    public void setPostalCode(String postalCode) {
        String oldPostalCode = this.postalCode;
        this.postalCode = postalCode;
        this._propertyChangeSupport.firePropertyChange("postalCode", oldPostalCode, postalCode);
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setCountry(String country) {
        String oldCountry = this.country;
        this.country = country;
        this._propertyChangeSupport.firePropertyChange("country", oldCountry, country);
    }

    public String getCountry() {
        return country;
    }

    /**
     * Listeners hear every setter's event, named after the field it changes, such as "postalCode".
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        this._propertyChangeSupport.addPropertyChangeListener(l);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener l) {
        this._propertyChangeSupport.removePropertyChangeListener(l);
    }
}
