/*
 * Holds a description row from the PmDescription table: a free-text description, an update date,
 * and the object oraseq used as its only key. Setters assign a field and then fire a change event
 * under the field's name through one PropertyChangeSupport. The identity methods accessOraseq and
 * generateEntity both read pmdObjectOraseq. The class extends Entity directly and supplies empty
 * parent and child arrays and a null search clause.
 */
package ca.obnelio.pm.field.dailyjournals.entity;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import java.util.Date;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class PmDescription extends Entity {
    private long pmdObjectOraseq;
    private String pmdDesc;
    private Date pmdGlobalUpdateDate;
    /**
     * Three column names, one per persisted field, returned as-is by accessRowDefinition.
     */
    private String[] rowDefinition = { "PmdObjectOraseq", "PmdDesc", "PmdGlobalUpdateDate" };
    /**
     * Transient, so Java serialization skips it. Both replacement setters and both getters work on
     * this one field.
     */
    public transient PropertyChangeSupport propertyChangeSupport = new  PropertyChangeSupport(this);
    private String[] primaryKeys = {"PmdObjectOraseq"};
    public PmDescription() {
        super();
    }

    public String[] accessRowDefinition() {
       return rowDefinition;
    }

    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }

    public String[] accessParentObjectOraseqField() {
        return new String[0];
    }

    public String tableName() {
        return "PmDescription";
    }

    public Service[] accessChildArray() {
        return new Service[0];
    }

    public long accessOraseq() {
        return getPmdObjectOraseq();
    }

    /**
     * Builds a one-unit key; with pmdObjectOraseq 15 the key holds 15 at index 0, matching
     * accessOraseq.
     */
    public EntityKey generateEntity() {
        EntityKey generatedKey = new EntityKey(1);
        generatedKey.setUnit( 0, getPmdObjectOraseq());
        return generatedKey;
    }

    public void loadMoreData() {
    }

    /**
     * Replaces the shared support object and fires through the new one under the name
     * "propertyChangeSupport". Listeners still on the old object hear nothing from then on, and a
     * null argument throws NullPointerException at the fire call.
     */
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport){
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }
    
    public PropertyChangeSupport accessPropertyChangeSupport(){
        return propertyChangeSupport;
    }

    public String accessSearchCriteriaWhereStatement(String string) {
        return null;
    }

    public void selectChild() {
    }

    /**
     * Assigns before firing, so listeners that read the getter see the new key value.
     */
    public void setPmdObjectOraseq(long pmdObjectOraseq) {
        long oldPmdObjectOraseq = this.pmdObjectOraseq;
        this.pmdObjectOraseq = pmdObjectOraseq;
        propertyChangeSupport.firePropertyChange("pmdObjectOraseq", oldPmdObjectOraseq,
                                                 pmdObjectOraseq);
    }

    public long getPmdObjectOraseq() {
        return pmdObjectOraseq;
    }

    public void setPmdDesc(String pmdDesc) {
        String oldPmdDesc = this.pmdDesc;
        this.pmdDesc = pmdDesc;
        propertyChangeSupport.firePropertyChange("pmdDesc", oldPmdDesc,
                                                 pmdDesc);
    }

    public String getPmdDesc() {
        return pmdDesc;
    }

    /**
     * Stores the caller's Date reference as given, so mutating that Date later fires no event.
     */
    public void setPmdGlobalUpdateDate(Date pmdGlobalUpdateDate) {
        Date oldPmdGlobalUpdateDate = this.pmdGlobalUpdateDate;
        this.pmdGlobalUpdateDate = pmdGlobalUpdateDate;
        propertyChangeSupport.firePropertyChange("pmdGlobalUpdateDate",
                                                 oldPmdGlobalUpdateDate,
                                                 pmdGlobalUpdateDate);
    }

    public Date getPmdGlobalUpdateDate() {
        return pmdGlobalUpdateDate;
    }
    
    /**
     * Replaces the same field as setPropertyChangeSupport; the only difference is the event name
     * "propertyChangeSupport1".
     */
    public void setPropertyChangeSupport1(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport1 = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport1", oldPropertyChangeSupport1,
                                                 propertyChangeSupport);
    }
    
    /**
     * Returns the same object as accessPropertyChangeSupport.
     */
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }
    
    /**
     * The listener is added to the current support object and stays there if either replacement
     * setter later swaps it out.
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }
}
