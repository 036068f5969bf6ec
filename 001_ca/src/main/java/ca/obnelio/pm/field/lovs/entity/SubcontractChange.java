/*
 * Describes one subcontract-change row as a bindable record with nine values, each behind a getter
 * and a setter that fires a property-change event carrying the old and new value. The integer
 * ScmstLovOrder is the row's only key. It also serves as the sequence number returned by
 * accessOraseq and as the single unit of the key built by generateEntity. The access methods
 * report the column names, the table name SubcontractChange, no parent fields and no child
 * services. Search clauses filter on the vendor code column, with quotes in the value doubled.
 */
package ca.obnelio.pm.field.lovs.entity;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import oracle.adfmf.java.beans.PropertyChangeSupport;

public class SubcontractChange extends Entity {
    

    private String scmstCompCode;
    private String scmstVenCode;
    private String scmstJobCode;
    private String scmstContCode;
    private String scmstChgCode;
    private String scmstName;
    private String scmstStatCode;
    /**
     * An int, so a row whose order was never set reports 0 as its key, its sequence number and its
     * EntityKey unit.
     */
    private int scmstLovOrder;
    private java.sql.Timestamp scmstPostDate;

    public SubcontractChange() {
        super();
    }

    /**
     * ScmstLovOrder is the only key; accessOraseq and generateEntity read the same field, so key,
     * sequence and EntityKey always agree.
     */
    private String[] primaryKeys = { "ScmstLovOrder" };

    /**
     * Nine names in field declaration order, with ScmstLovOrder between ScmstStatCode and
     * ScmstPostDate, each matching a getter and setter suffix.
     */
    private String[] rowDefinition = { "ScmstCompCode", "ScmstVenCode", "ScmstJobCode", "ScmstContCode", "ScmstChgCode", "ScmstName", "ScmstStatCode", "ScmstLovOrder", "ScmstPostDate" };

    public String[] accessRowDefinition() {

        return rowDefinition;

    }

    public String[] accessPrimaryKeys() {

        return primaryKeys;

    }

    public String[] accessParentObjectOraseqField() {

        // Returns a new empty array on each call, so no field is named as a parent sequence link.
        return new String[] {  };

    }

    public String tableName() {

        return "SubcontractChange";

    }

    public Service[] accessChildArray() {

        return new Service[] {  };

    }

    /**
     * The int order is widened to long; e.g. an order of 7 gives 7, and a negative order keeps its
     * sign.
     */
    public long accessOraseq() {

        return (long) getScmstLovOrder();

    }

    /**
     * A one-unit key whose index 0 holds the int LOV order.
     */
    public EntityKey generateEntity() {

        EntityKey generatedKey = new EntityKey(1);

        generatedKey.setUnit(0, this.getScmstLovOrder());

        return generatedKey;

    }

    public void loadMoreData() {

    }


    /**
     * Example: O'Neil becomes " WHERE scmstVenCode='O''Neil' ", with no spaces around the equals
     * sign and one space at each end.
     */
    public String accessSearchCriteriaWhereStatement(String searchCriteriaValue) {

        // Single quotes are doubled so the value stays inside the SQL literal
        String escapedValue = searchCriteriaValue == null ? null : searchCriteriaValue.replace("'", "''");

        String searchCriteriaWhereStatement = " WHERE " + "scmstVenCode" + "=" + "'" + escapedValue + "'" + " ";

        return searchCriteriaWhereStatement;

    }

    public void selectChild() {

    }
    /**
     * Transient, so Java serialization skips it; all setters fire through it, so it must be
     * non-null when any setter runs.
     */
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Fires on the new support object after the swap, so a null argument throws a
     * NullPointerException with the field already cleared.
     */
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {

        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;

        this.propertyChangeSupport = propertyChangeSupport;

        this.propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, this.propertyChangeSupport);

    }

    public PropertyChangeSupport accessPropertyChangeSupport() {

        return propertyChangeSupport;

    }

    /**
     * Each setter saves the old value, assigns the new one, then fires under the lower-camel
     * property name, so listeners read the updated field.
     */
    public void setScmstCompCode(String scmstCompCode) {

        String oldScmstCompCode = this.scmstCompCode;

        this.scmstCompCode = scmstCompCode;

        propertyChangeSupport.firePropertyChange("scmstCompCode", oldScmstCompCode, scmstCompCode);

    }

    public String getScmstCompCode() {

        return this.scmstCompCode;

    }

    public void setScmstVenCode(String scmstVenCode) {

        String oldScmstVenCode = this.scmstVenCode;

        this.scmstVenCode = scmstVenCode;

        propertyChangeSupport.firePropertyChange("scmstVenCode", oldScmstVenCode, scmstVenCode);

    }

    public String getScmstVenCode() {

        return this.scmstVenCode;

    }

    public void setScmstJobCode(String scmstJobCode) {

        String oldScmstJobCode = this.scmstJobCode;

        this.scmstJobCode = scmstJobCode;

        propertyChangeSupport.firePropertyChange("scmstJobCode", oldScmstJobCode, scmstJobCode);

    }

    public String getScmstJobCode() {

        return this.scmstJobCode;

    }

    public void setScmstContCode(String scmstContCode) {

        String oldScmstContCode = this.scmstContCode;

        this.scmstContCode = scmstContCode;

        propertyChangeSupport.firePropertyChange("scmstContCode", oldScmstContCode, scmstContCode);

    }

    public String getScmstContCode() {

        return this.scmstContCode;

    }

    public void setScmstChgCode(String scmstChgCode) {

        String oldScmstChgCode = this.scmstChgCode;

        this.scmstChgCode = scmstChgCode;

        propertyChangeSupport.firePropertyChange("scmstChgCode", oldScmstChgCode, scmstChgCode);

    }

    public String getScmstChgCode() {

        return this.scmstChgCode;

    }

    public void setScmstName(String scmstName) {

        String oldScmstName = this.scmstName;

        this.scmstName = scmstName;

        propertyChangeSupport.firePropertyChange("scmstName", oldScmstName, scmstName);

    }

    public String getScmstName() {

        return this.scmstName;

    }

    public void setScmstStatCode(String scmstStatCode) {

        String oldScmstStatCode = this.scmstStatCode;

        this.scmstStatCode = scmstStatCode;

        propertyChangeSupport.firePropertyChange("scmstStatCode", oldScmstStatCode, scmstStatCode);

    }

    public String getScmstStatCode() {

        return this.scmstStatCode;

    }

    /**
     * Setting the order changes the row's key, its sequence number and the next generated
     * EntityKey at once, since all three read this field.
     */
    public void setScmstLovOrder(int scmstLovOrder) {

        int oldScmstLovOrder = this.scmstLovOrder;

        this.scmstLovOrder = scmstLovOrder;

        propertyChangeSupport.firePropertyChange("scmstLovOrder", oldScmstLovOrder, scmstLovOrder);

    }

    public int getScmstLovOrder() {

        return this.scmstLovOrder;

    }

    public void setScmstPostDate(java.sql.Timestamp scmstPostDate) {

        java.sql.Timestamp oldScmstPostDate = this.scmstPostDate;

        this.scmstPostDate = scmstPostDate;

        propertyChangeSupport.firePropertyChange("scmstPostDate", oldScmstPostDate, scmstPostDate);

    }

    public java.sql.Timestamp getScmstPostDate() {

        return this.scmstPostDate;

    }

}
