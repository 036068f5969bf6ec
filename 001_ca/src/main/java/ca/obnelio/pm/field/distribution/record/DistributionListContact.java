/*
 * Maps one row of the PmdlistdetailLovView view into a bean whose seven fields match rowDefinition
 * one for one. The key is four columns: the list sequence plus the partner type, partner and
 * contact codes. primaryKeys and generateEntity describe that key, and
 * accessSearchCriteriaWhereStatement builds a filter-and-order clause from a text criterion. Each
 * setter stores its value, then fires a change event through the shared propertyChangeSupport, so
 * bound listeners receive both the old and the new value.
 */
package ca.obnelio.pm.field.distribution.record;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class DistributionListContact extends Entity {
    private Long PmdlDlistOraseq;
    private String PmdlToPartnTypeCode;
    private String PmdlToPartnCode;
    private String PmdlToContactCode;
    private String PmdlPartnName;
    private String PmdlContactName;
    private Long PmdlProjOraseq;

    /**
     * Column names use the same spelling as the fields and the setter event names, and the seven
     * entries cover every field of this class.
     */
    private static String[] rowDefinition =
    {
    "PmdlDlistOraseq",
    "PmdlToPartnTypeCode",
    "PmdlToPartnCode",
    "PmdlToContactCode",
    "PmdlPartnName",
    "PmdlContactName",
    "PmdlProjOraseq",
    };

    /**
     * Four columns together identify a row, since one list sequence repeats for each contact on
     * it; generateEntity fills its units in this same order.
     */
    private static String[] primaryKeys = {"PmdlDlistOraseq", "PmdlToPartnTypeCode", "PmdlToPartnCode", "PmdlToContactCode"
    };

    public String[] accessRowDefinition() {
        return rowDefinition;
    }

    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }

    /**
     * A fresh empty array means there is no parent sequence column, and accessChildArray likewise
     * reports no child services.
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
     * Unboxes PmdlDlistOraseq, so calling this while the list sequence is null throws
     * NullPointerException; it returns only the first key column, which every contact of a list
     * shares.
     */
    public long accessOraseq() {
        return getPmdlDlistOraseq();
    }

    /**
     * Builds a four-unit key from the current field values in primaryKeys order, with the list
     * sequence first.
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
     * instance this field holds at the time of the call.
     */
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * The event goes through the newly installed support, so listeners added to the replaced
     * instance do not hear it or any later setter event.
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
     * Returns the clause text that starts with a space, for example " 42 " gives " WHERE
     * PmdlDlistOraseq = 42 ORDER BY PmdlContactName LIMIT 3" and "" gives " ORDER BY
     * PmdlContactName LIMIT 3".
     */
    public String accessSearchCriteriaWhereStatement(String criteria) {
        String sql = "";
        // criteria must be non-null. A blank value skips the filter, and a non-numeric one makes
        // Long.parseLong throw NumberFormatException. Because the value is parsed to long, only
        // the number's digits reach the clause text.
        if (!criteria.trim().isEmpty())
            sql += (" WHERE PmdlDlistOraseq = " + Long.parseLong(criteria.trim()));
        // Ordering by contact name and the three-row cap apply whether or not the filter was
        // added.
        sql += (" ORDER BY PmdlContactName" + " LIMIT 3");
        return sql;
    }

    @Override
    public void selectChild() {
    }

    /**
     * The old value is read before assigning so the fired event carries both values; this field is
     * also the first key unit and the source of accessOraseq.
     */
    public void setPmdlDlistOraseq(Long PmdlDlistOraseq) {
        Long oldPmdlDlistOraseq = getPmdlDlistOraseq();
        this.PmdlDlistOraseq = PmdlDlistOraseq;
        propertyChangeSupport.firePropertyChange("PmdlDlistOraseq", oldPmdlDlistOraseq, PmdlDlistOraseq);
    }

    public Long getPmdlDlistOraseq() {
        return PmdlDlistOraseq;
    }

    public void setPmdlToPartnTypeCode(String PmdlToPartnTypeCode) {
        String oldPmdlToPartnTypeCode = getPmdlToPartnTypeCode();
        this.PmdlToPartnTypeCode = PmdlToPartnTypeCode;
        propertyChangeSupport.firePropertyChange("PmdlToPartnTypeCode", oldPmdlToPartnTypeCode, PmdlToPartnTypeCode);
    }

    public String getPmdlToPartnTypeCode() {
        return PmdlToPartnTypeCode;
    }

    public void setPmdlToPartnCode(String PmdlToPartnCode) {
        String oldPmdlToPartnCode = getPmdlToPartnCode();
        this.PmdlToPartnCode = PmdlToPartnCode;
        propertyChangeSupport.firePropertyChange("PmdlToPartnCode", oldPmdlToPartnCode, PmdlToPartnCode);
    }

    public String getPmdlToPartnCode() {
        return PmdlToPartnCode;
    }

    public void setPmdlToContactCode(String PmdlToContactCode) {
        String oldPmdlToContactCode = getPmdlToContactCode();
        this.PmdlToContactCode = PmdlToContactCode;
        propertyChangeSupport.firePropertyChange("PmdlToContactCode", oldPmdlToContactCode, PmdlToContactCode);
    }

    public String getPmdlToContactCode() {
        return PmdlToContactCode;
    }

    public void setPmdlPartnName(String PmdlPartnName) {
        String oldPmdlPartnName = getPmdlPartnName();
        this.PmdlPartnName = PmdlPartnName;
        propertyChangeSupport.firePropertyChange("PmdlPartnName", oldPmdlPartnName, PmdlPartnName);
    }

    public String getPmdlPartnName() {
        return PmdlPartnName;
    }

    public void setPmdlContactName(String PmdlContactName) {
        String oldPmdlContactName = getPmdlContactName();
        this.PmdlContactName = PmdlContactName;
        propertyChangeSupport.firePropertyChange("PmdlContactName", oldPmdlContactName, PmdlContactName);
    }

    public String getPmdlContactName() {
        return PmdlContactName;
    }

    /**
     * The project sequence is in rowDefinition but not in the key, so changing it leaves the
     * result of generateEntity unchanged.
     */
    public void setPmdlProjOraseq(Long PmdlProjOraseq) {
        Long oldPmdlProjOraseq = getPmdlProjOraseq();
        this.PmdlProjOraseq = PmdlProjOraseq;
        propertyChangeSupport.firePropertyChange("PmdlProjOraseq", oldPmdlProjOraseq, PmdlProjOraseq);
    }

    public Long getPmdlProjOraseq() {
        return PmdlProjOraseq;
    }
}
