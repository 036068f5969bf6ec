/*
 * Holds one distribution-list row with list name, project, partner and contact columns, plus a
 * selected flag, and offers the same column, key and listener hooks as DistributionListContact.
 * rowDefinition lists eight of the nine fields and leaves out selected, so that flag lives only on
 * the bean. Search criteria pass through unchanged, whereas DistributionListContact builds its own
 * clause. The first three setters and setSelected use the field's own spelling as the event name,
 * but the last five start with a lowercase letter.
 */
package ca.obnelio.pm.field.distribution.record;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

/**
 * Reads the same view as DistributionListContact and is keyed the same way, by the list sequence,
 * partner type, partner and contact, so the contacts of one list keep distinct keys.
 */
public class DistributionListEntity extends Entity {
    private Long PmdlDlistOraseq;
    private String PmdlDlistName;
    private Long PmdlProjOraseq;
    private String PmdlToPartnTypeCode;
    private String PmdlToPartnCode;
    private String PmdlToContactCode;
    private String PmdlPartnName;
    private String PmdlContactName;
    /**
     * selected is not listed in rowDefinition, so it is not a mapped column, yet its setter still
     * fires a "selected" event.
     */
    private boolean selected;

    /**
     * The order differs from the field declarations: list name and project come before the partner
     * and contact columns.
     */
    private static String[] rowDefinition =
    {
    "PmdlDlistOraseq",
    "PmdlDlistName",
    "PmdlProjOraseq",
    "PmdlToPartnTypeCode",
    "PmdlToPartnCode",
    "PmdlToContactCode",
    "PmdlPartnName",
    "PmdlContactName",
    };

    private static String[] primaryKeys = {"PmdlDlistOraseq", "PmdlToPartnTypeCode", "PmdlToPartnCode", "PmdlToContactCode"
    };

    public String[] accessRowDefinition() {
        return rowDefinition;
    }

    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }

    /**
     * Empty arrays here and in accessChildArray mean there is no parent sequence column and there
     * are no child services.
     */
    public String[] accessParentObjectOraseqField() {
        return new String[0];
    }

    public String tableName() {
        return "PmdlistdetailLovView";
    }

    public Service[] accessChildArray() {
        return new Service[0];
    }

    /**
     * Unboxes the list sequence, so this throws NullPointerException while that field is null; all
     * contacts on one list share this value.
     */
    public long accessOraseq() {
        return getPmdlDlistOraseq();
    }

    /**
     * Units 0 to 3 follow the primaryKeys order.
     */
    public EntityKey generateEntity() {
        EntityKey generatedKey = new EntityKey(4);
        generatedKey.setUnit(0,getPmdlDlistOraseq());
        generatedKey.setUnit(1,getPmdlToPartnTypeCode());
        generatedKey.setUnit(2,getPmdlToPartnCode());
        generatedKey.setUnit(3,getPmdlToContactCode());
        return generatedKey;
    }

    public void loadMoreData() {
    }


    /**
     * transient keeps the support out of Java serialization; every setter fires through whichever
     * instance this field holds when it is called.
     */
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * The event goes through the newly installed support, so listeners on the replaced instance do
     * not hear it or any later event.
     */
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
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

    /**
     * Does no trimming, parsing, ordering or row limit, so the returned clause is exactly the text
     * passed in, null included.
     */
    public String accessSearchCriteriaWhereStatement(String criteria) {
        return criteria;
    }

    @Override
    public void selectChild() {
    }

    /**
     * The old value is read before assigning so the event carries both values; this field is key
     * unit 0 and the source of accessOraseq.
     */
    public void setPmdlDlistOraseq(Long PmdlDlistOraseq) {
        Long oldPmdlDlistOraseq = getPmdlDlistOraseq();
        this.PmdlDlistOraseq = PmdlDlistOraseq;
        propertyChangeSupport.firePropertyChange("PmdlDlistOraseq", oldPmdlDlistOraseq, PmdlDlistOraseq);
    }

    public Long getPmdlDlistOraseq() {
        return PmdlDlistOraseq;
    }

    public void setPmdlDlistName(String PmdlDlistName) {
        String oldPmdlDlistName = getPmdlDlistName();
        this.PmdlDlistName = PmdlDlistName;
        propertyChangeSupport.firePropertyChange("PmdlDlistName", oldPmdlDlistName, PmdlDlistName);
    }

    public String getPmdlDlistName() {
        return PmdlDlistName;
    }

    public void setPmdlProjOraseq(Long PmdlProjOraseq) {
        Long oldPmdlProjOraseq = getPmdlProjOraseq();
        this.PmdlProjOraseq = PmdlProjOraseq;
        propertyChangeSupport.firePropertyChange("PmdlProjOraseq", oldPmdlProjOraseq, PmdlProjOraseq);
    }

    public Long getPmdlProjOraseq() {
        return PmdlProjOraseq;
    }

    /**
     * The primitive values reach the support boxed, and setting the same value again still calls
     * firePropertyChange.
     */
    public void setSelected(boolean selected) {
        boolean oldSelected = this.selected;
        this.selected = selected;
        propertyChangeSupport.firePropertyChange("selected", oldSelected, selected);
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The event name is "pmdlToPartnTypeCode" with a lowercase first letter, unlike the
     * rowDefinition entry and the setters above, so a listener comparing against the exact column
     * name will not match it.
     */
    public void setPmdlToPartnTypeCode(String PmdlToPartnTypeCode) {
        String oldPmdlToPartnTypeCode = this.PmdlToPartnTypeCode;
        this.PmdlToPartnTypeCode = PmdlToPartnTypeCode;
        propertyChangeSupport.firePropertyChange("pmdlToPartnTypeCode", oldPmdlToPartnTypeCode, PmdlToPartnTypeCode);
    }

    public String getPmdlToPartnTypeCode() {
        return PmdlToPartnTypeCode;
    }

    /**
     * The event name is "pmdlToPartnCode". This field is key unit 2, so changing it alters the
     * result of generateEntity.
     */
    public void setPmdlToPartnCode(String PmdlToPartnCode) {
        String oldPmdlToPartnCode = this.PmdlToPartnCode;
        this.PmdlToPartnCode = PmdlToPartnCode;
        propertyChangeSupport.firePropertyChange("pmdlToPartnCode", oldPmdlToPartnCode, PmdlToPartnCode);
    }

    public String getPmdlToPartnCode() {
        return PmdlToPartnCode;
    }

    /**
     * The event name is "pmdlToContactCode". This field is key unit 3, and the old value is read
     * straight from the field, which is the same value the getter returns.
     */
    public void setPmdlToContactCode(String PmdlToContactCode) {
        String oldPmdlToContactCode = this.PmdlToContactCode;
        this.PmdlToContactCode = PmdlToContactCode;
        propertyChangeSupport.firePropertyChange("pmdlToContactCode", oldPmdlToContactCode, PmdlToContactCode);
    }

    public String getPmdlToContactCode() {
        return PmdlToContactCode;
    }

    /**
     * The event name is "pmdlPartnName"; the partner name sits outside the four-column key.
     */
    public void setPmdlPartnName(String PmdlPartnName) {
        String oldPmdlPartnName = this.PmdlPartnName;
        this.PmdlPartnName = PmdlPartnName;
        propertyChangeSupport.firePropertyChange("pmdlPartnName", oldPmdlPartnName, PmdlPartnName);
    }

    public String getPmdlPartnName() {
        return PmdlPartnName;
    }

    /**
     * The event name is "pmdlContactName", following the same lowercase pattern as the four
     * setters above it.
     */
    public void setPmdlContactName(String PmdlContactName) {
        String oldPmdlContactName = this.PmdlContactName;
        this.PmdlContactName = PmdlContactName;
        propertyChangeSupport.firePropertyChange("pmdlContactName", oldPmdlContactName, PmdlContactName);
    }

    public String getPmdlContactName() {
        return PmdlContactName;
    }
}
