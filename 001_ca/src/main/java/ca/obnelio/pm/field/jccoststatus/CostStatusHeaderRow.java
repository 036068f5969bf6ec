/*
 * Holds the header labels of a cost status table: four fixed column captions plus a list of extra
 * captions. Each setter stores the new value and then fires a property change named after the
 * field, so listeners registered through addPropertyChangeListener, such as bound UI, receive the
 * old and new values.
 */
package ca.obnelio.pm.field.jccoststatus;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class CostStatusHeaderRow {
    private String headerCol1;
    private String headerCol2;
    private String headerCol3;
    private String headerCol4;
    /**
     * Extra column captions after the fourth. The constructor starts this as an empty list, so the
     * getter returns null only if null is later passed to the setter.
     */
    private List<String> additionHeaderCols;
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public CostStatusHeaderRow() {
        additionHeaderCols = new ArrayList<>();
    }

    public void setHeaderCol1(String headerCol1) {
        String oldHeaderCol1 = this.headerCol1;
        this.headerCol1 = headerCol1;
        propertyChangeSupport.firePropertyChange("headerCol1", oldHeaderCol1, headerCol1);
    }

    public String getHeaderCol1() {
        return headerCol1;
    }
    
    public void setHeaderCol2(String headerCol2) {
        String oldHeaderCol2 = this.headerCol2;
        this.headerCol2 = headerCol2;
        propertyChangeSupport.firePropertyChange("headerCol2", oldHeaderCol2, headerCol2);
    }

    public String getHeaderCol2() {
        return headerCol2;
    }

    public void setHeaderCol3(String headerCol3) {
        String oldHeaderCol3 = this.headerCol3;
        this.headerCol3 = headerCol3;
        propertyChangeSupport.firePropertyChange("headerCol3", oldHeaderCol3, headerCol3);
    }

    public String getHeaderCol3() {
        return headerCol3;
    }

    public void setHeaderCol4(String headerCol4) {
        String oldHeaderCol4 = this.headerCol4;
        this.headerCol4 = headerCol4;
        propertyChangeSupport.firePropertyChange("headerCol4", oldHeaderCol4, headerCol4);
    }

    public String getHeaderCol4() {
        return headerCol4;
    }

    /**
     * Keeps the caller's list itself. Adding to or removing from that list later fires no event;
     * only passing a list here does.
     */
    public void setAdditionHeaderCols(List<String> additionHeaderCols) {
        List<String> oldAdditionHeaderCols = this.additionHeaderCols;
        this.additionHeaderCols = additionHeaderCols;
        propertyChangeSupport.firePropertyChange("additionHeaderCols", oldAdditionHeaderCols, additionHeaderCols);
    }

    public List<String> getAdditionHeaderCols() {
        return additionHeaderCols;
    }
    
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport, 
                                                 providerChangeSupport);
    }

    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    /**
     * The parameter shadows the field, so the change event fires on the new support object.
     * Listeners added to the replaced object are not told, and listeners added earlier through
     * addPropertyChangeListener stay on the old one.
     */
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, 
                                                 propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }
    
    /**
     * Listeners go to whichever support object is current at the time of the call, so register
     * them after any call to setPropertyChangeSupport.
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }
}
