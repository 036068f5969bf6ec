/*
 * Holds one warehouse location record (code, company code, control code, name and a record date)
 * as a bean whose setters fire property change events through one shared support instance. The
 * framework hooks list the five columns but give no primary key names, no table name, no search
 * clause, no children and a constant sequence of 0. generateEntity builds a four-unit key from the
 * string fields and leaves the date out. Two rows that differ only in date therefore give the same
 * four unit values.
 */
package ca.obnelio.pm.field.purchaseorders.entity;

import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.EntityWithDefinition;

import java.sql.Timestamp;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class WarehouseLocation extends EntityWithDefinition {
    private String ciloccode;
    private String ciloccompcode;
    private String cilocctrlcode;
    private String cilocname;
    /**
     * The only non-string field; it is left out of the key and stays null until setRecdate runs.
     */
    private Timestamp recdate;

    /**
     * Five column names in field order, each with its first letter capitalised; the event names
     * use lowercase first letters instead.
     */
    private String[] rowDefinition =
    { "Ciloccode", "Ciloccompcode", "Cilocctrlcode", "Cilocname", "Recdate" };

    /**
     * Created with this entity as the event source. Because it is public, direct assignment
     * replaces it without the event that setPropertyChangeSupport fires.
     */
    public transient PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);


        @Override
        public String[] accessRowDefinition() {
            return rowDefinition;
        }

        @Override
        public String[] accessPrimaryKeys() {
            // Empty, even though generateEntity fills four key units.
            return new String[0];
        }

        @Override
        public String[] accessParentObjectOraseqField() {
            return new String[0];
        }

        @Override
        public String tableName() {
            // Returns null, so this entity gives no table name.
            return null;
        }

        @Override
        public Service[] accessChildArray() {
            return new Service[0];
        }

        @Override
        public long accessOraseq() {
            return 0L;
        }

        @Override
        public void loadMoreData() {
        }

        @Override
        public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
            // The old instance is kept only to report it in the event; listeners registered on it
            // are not carried over.
            PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
            this.propertyChangeSupport = propertyChangeSupport;
            // Fires on the new instance after the field is replaced. A null argument throws
            // NullPointerException, with the field already replaced.
            propertyChangeSupport.firePropertyChange("propertyChangeSupport",
                                                     oldPropertyChangeSupport,
                                                     propertyChangeSupport);
        }

        @Override
        public PropertyChangeSupport accessPropertyChangeSupport() {
            return this.propertyChangeSupport;
        }

        @Override
        public String accessSearchCriteriaWhereStatement(String param) {
            // Returns null for any parameter, so no filter is produced for this entity.
            return null;
        }

        @Override
        public void selectChild() {
        }


    /**
     * Each setter stores the value and then fires with its lowercase field name, so listeners see
     * the new value already in place.
     */
    public void setCiloccode(String ciloccode) {
        String oldCiloccode = this.ciloccode;
        this.ciloccode = ciloccode;
        propertyChangeSupport.firePropertyChange("ciloccode", oldCiloccode,
                                                 ciloccode);
    }

    public String getCiloccode() {
        return ciloccode;
    }

    public void setCiloccompcode(String ciloccompcode) {
        String oldCiloccompcode = this.ciloccompcode;
        this.ciloccompcode = ciloccompcode;
        propertyChangeSupport.firePropertyChange("ciloccompcode",
                                                 oldCiloccompcode,
                                                 ciloccompcode);
    }

    public String getCiloccompcode() {
        return ciloccompcode;
    }

    public void setCilocctrlcode(String cilocctrlcode) {
        String oldCilocctrlcode = this.cilocctrlcode;
        this.cilocctrlcode = cilocctrlcode;
        propertyChangeSupport.firePropertyChange("cilocctrlcode",
                                                 oldCilocctrlcode,
                                                 cilocctrlcode);
    }

    public String getCilocctrlcode() {
        return cilocctrlcode;
    }

    public void setCilocname(String cilocname) {
        String oldCilocname = this.cilocname;
        this.cilocname = cilocname;
        propertyChangeSupport.firePropertyChange("cilocname", oldCilocname,
                                                 cilocname);
    }

    public String getCilocname() {
        return cilocname;
    }

    /**
     * The Timestamp is stored by reference, so later changes made through the caller's object
     * appear via getRecdate without firing an event.
     */
    public void setRecdate(Timestamp recdate) {
        Timestamp oldRecdate = this.recdate;
        this.recdate = recdate;
        propertyChangeSupport.firePropertyChange("recdate", oldRecdate,
                                                 recdate);
    }

    public Timestamp getRecdate() {
        return recdate;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        // Registers on the current support instance, so events from all five setters reach the
        // listener until it is removed or the instance is replaced.
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        // Removes only from the current instance; a listener added before a replacement is not
        // found here.
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    @Override
    public EntityKey generateEntity() {
        // Units follow field order: code, company code, control code, name. For example, "L1",
        // "C1", "K1" and "Main" give ("L1", "C1", "K1", "Main"). Fields that were never set pass
        // through as null units, and the key reflects the values at the time of the call.
        EntityKey generatedKey = new EntityKey(4);
        generatedKey.setUnit(0, getCiloccode());
        generatedKey.setUnit(1, getCiloccompcode());
        generatedKey.setUnit(2, getCilocctrlcode());
        generatedKey.setUnit(3, getCilocname());
        return generatedKey;
    }
}
