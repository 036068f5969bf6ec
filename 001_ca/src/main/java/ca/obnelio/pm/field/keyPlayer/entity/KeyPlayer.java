/*
 * Maps one row of the PmautoccVView table to an Entity with five bean properties, each setter
 * firing a change event named after its field. The static rowDefinition and primaryKeys arrays
 * list the column names. generateEntity builds an EntityKey from the four key values in the same
 * order as primaryKeys. The entity has no parent oraseq fields, no child services and an oraseq of
 * 0, and its search clause is limited to the authenticated user's default project.
 */
package ca.obnelio.pm.field.keyPlayer.entity;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class KeyPlayer extends Entity{
    /**
     * Field names are kept identical to the strings in rowDefinition, primaryKeys and the fired
     * event names, so renaming one means changing all of them.
     */
    private String PmdistPartnCode;
    private String PmdistPartnTypeCode;
    private String PmdistContactCode;
    private String PmdistContactName;
    /**
     * The only property that is not a String; its Long value becomes unit 0 of the EntityKey.
     */
    private Long   PmdistProjOraseq;

    /**
     * Column names in row order; PmdistContactName is the only one left out of primaryKeys.
     */
    private static String[] rowDefinition = new String[] {
        "PmdistProjOraseq",
        "PmdistContactCode",
        "PmdistPartnCode", 
        "PmdistPartnTypeCode", 
        "PmdistContactName" 
    };

    /**
     * Listed in the same order as the units set in generateEntity, so the two must change
     * together.
     */
    private static String[] primaryKeys = new String[] {
        "PmdistProjOraseq",
        "PmdistContactCode",
        "PmdistPartnCode", 
        "PmdistPartnTypeCode"         
    };

    public KeyPlayer() {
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
        return "PmautoccVView";
    }

    public Service[] accessChildArray() {
        return new Service[0];
    }

    /**
     * Returns 0 for every instance, so the oraseq cannot tell rows apart; the four-part EntityKey
     * from generateEntity can.
     */
    public long accessOraseq() {
        return 0L;
    }

    public EntityKey generateEntity() {
        // Size 4 matches the four primaryKeys, and units 0 to 3 follow that array's order.
        EntityKey generatedKey = new EntityKey(4);
        generatedKey.setUnit(0, this.getPmdistProjOraseq());
        generatedKey.setUnit(1, this.getPmdistContactCode());
        generatedKey.setUnit(2, this.getPmdistPartnCode());
        generatedKey.setUnit(3, this.getPmdistPartnTypeCode());
        return generatedKey;
    }

    public void loadMoreData() {
    }

    /**
     * Public and transient, so Java serialization leaves it out; each setter fires through
     * whichever instance this field holds at the time it is called.
     */
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The event is fired through the newly assigned support, so only listeners registered on
        // it receive this event; listeners on the old support are not carried over.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    public PropertyChangeSupport accessPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    public String accessSearchCriteriaWhereStatement(String criteria) {
        // criteria is not used. Long.parseLong throws NumberFormatException for a null or
        // non-numeric default project, so only a number reaches the clause. For a default project
        // of 1234 the result is " WHERE PmdistProjOraseq = 1234", with a leading space.
        long projectOraseq =
            Long.parseLong( ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq());
        return " WHERE PmdistProjOraseq = " + projectOraseq;
    }

    public void selectChild() {
    }

    public void setPmdistPartnCode(String PmdistPartnCode) {
        String oldPmdistPartnCode = this.PmdistPartnCode;
        this.PmdistPartnCode = PmdistPartnCode;
        propertyChangeSupport.firePropertyChange("PmdistPartnCode", oldPmdistPartnCode, PmdistPartnCode);
    }

    public String getPmdistPartnCode() {
        return this.PmdistPartnCode;
    }

    public void setPmdistPartnTypeCode(String PmdistPartnTypeCode) {
        String oldPmdistPartnTypeCode = this.PmdistPartnTypeCode;
        this.PmdistPartnTypeCode = PmdistPartnTypeCode;
        propertyChangeSupport.firePropertyChange("PmdistPartnTypeCode", oldPmdistPartnTypeCode, PmdistPartnTypeCode);
    }

    public String getPmdistPartnTypeCode() {
        return this.PmdistPartnTypeCode;
    }

    public void setPmdistContactCode(String PmdistContactCode) {
        String oldPmdistContactCode = this.PmdistContactCode;
        this.PmdistContactCode = PmdistContactCode;
        propertyChangeSupport.firePropertyChange("PmdistContactCode", oldPmdistContactCode, PmdistContactCode);
    }

    public String getPmdistContactCode() {
        return this.PmdistContactCode;
    }

    public void setPmdistContactName(String PmdistContactName) {
        String oldPmdistContactName = this.PmdistContactName;
        this.PmdistContactName = PmdistContactName;
        propertyChangeSupport.firePropertyChange("PmdistContactName", oldPmdistContactName, PmdistContactName);
    }

    public String getPmdistContactName() {
        return this.PmdistContactName;
    }

    public void setPmdistProjOraseq(Long PmdistProjOraseq) {
        Long oldPmdistProjOraseq = this.PmdistProjOraseq;
        this.PmdistProjOraseq = PmdistProjOraseq;
        propertyChangeSupport.firePropertyChange("PmdistProjOraseq", oldPmdistProjOraseq, PmdistProjOraseq);
    }

    public Long getPmdistProjOraseq() {
        return this.PmdistProjOraseq;
    }

}
