/*
 * Holds one PciVendor row: an int ord plus name, vendor code and abbreviation code text. ord alone
 * identifies the row: it fills the one-unit key and is also returned as the sequence. No search
 * filter is built, and there are no parent sequence fields or children; each setter fires a change
 * event after storing its value.
 */
package ca.obnelio.pm.field.lovs.entity;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import oracle.adfmf.java.beans.PropertyChangeSupport;

public class PciVendor extends Entity {
    /**
     * Row number; it is the whole key and the value accessOraseq reports, and it reads 0 until
     * setOrd runs.
     */
    private int ord;
    private String bpname;
    private String bpvenbpcode;
    private String bpabbrevcode;
    /**
     * Single key column, matching the one slot generateEntity fills.
     */
    private String[] primaryKeys = {"Ord"};
    private String[] rowDefinition = {"Ord", "Bpname", "Bpvenbpcode", "Bpabbrevcode"};
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    @Override
    public String[] accessRowDefinition() {
        return rowDefinition;
    }
    
    @Override
    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }
    
    @Override
    public String[] accessParentObjectOraseqField() {
        return new String[]{};
    }
    
    @Override
    public String tableName() {
        return "PciVendor";
    }
    
    @Override
    public Service[] accessChildArray() {
        return new Service[]{};
    }
    
    @Override
    public long accessOraseq() {
        // Widens the int ord to long; e.g. ord 7 returns 7.
        return this.getOrd();
    }
    
    @Override
    public EntityKey generateEntity() {
        EntityKey generatedKey = new EntityKey(1);
        // E.g. ord 7 gives a one-unit key holding 7.
        generatedKey.setUnit(0, this.getOrd());
        return generatedKey;
    }
    
    @Override
    public  void loadMoreData() {}
    
    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        // Listeners still on the replaced support object miss this event; a null argument throws
        // NullPointerException.
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }
    
    @Override
    public PropertyChangeSupport accessPropertyChangeSupport() {
        return propertyChangeSupport;
    }
    
    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) {
        // Returns null for any criteria, null included, so this row type supplies no WHERE text.
        return null;
    }
    
    @Override
    public void selectChild() {}

    public void setOrd(int ord) {
        int oldOrd = this.ord;
        this.ord = ord;
        // Because ord is a primitive int, the old value is 0 the first time this runs.
        propertyChangeSupport.firePropertyChange("ord", oldOrd, ord);
    }

    public int getOrd() {
        return ord;
    }

    public void setBpname(String bpname) {
        String oldBpname = this.bpname;
        this.bpname = bpname;
        propertyChangeSupport.firePropertyChange("bpname", oldBpname, bpname);
    }

    public String getBpname() {
        return bpname;
    }

    public void setBpvenbpcode(String bpvenbpcode) {
        String oldBpvenbpcode = this.bpvenbpcode;
        this.bpvenbpcode = bpvenbpcode;
        propertyChangeSupport.firePropertyChange("bpvenbpcode", oldBpvenbpcode, bpvenbpcode);
    }

    public String getBpvenbpcode() {
        return bpvenbpcode;
    }

    public void setBpabbrevcode(String bpabbrevcode) {
        String oldBpabbrevcode = this.bpabbrevcode;
        this.bpabbrevcode = bpabbrevcode;
        propertyChangeSupport.firePropertyChange("bpabbrevcode", oldBpabbrevcode, bpabbrevcode);
    }

    public String getBpabbrevcode() {
        return bpabbrevcode;
    }
}
