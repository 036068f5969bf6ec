/*
 * Holds one row of type data as four string columns keyed by a company code and a type code,
 * answering the metadata methods with its columns, keys, table name, empty parent and child lists
 * and a query clause. Each setter stores the value and then fires a change event on the shared
 * propertyChangeSupport.
 */
package ca.obnelio.pm.field.pci.entity;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import oracle.adfmf.java.beans.PropertyChangeSupport;

public class Cmtype extends Entity {
    private String CmtClassCode;
    private String CmtCompCode;
    private String CmtName;
    private String CmtTypeCode;

    /**
     * Order must match generateEntity: CmtCompCode at unit 0, CmtTypeCode at unit 1.
     */
    private String[] primaryKeys = { "CmtCompCode" , "CmtTypeCode"  };
    private String[] rowDefinition = { "CmtClassCode" ,"CmtCompCode" ,"CmtName" , "CmtTypeCode"  };

    public transient PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);

    public Cmtype() {
        super();
    }

    public String[] accessRowDefinition() {

        return rowDefinition;
    }


    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }

    public String[] accessParentObjectOraseqField() {

        String[] returnArray = { };

        return returnArray;
    }


    public String tableName() {
        return "Cmtype";
    }

    public Service[] accessChildArray() {
        Service[] returnArray =
        { };
        return returnArray;
    }

    /**
     * No oraseq field exists here, so a constant 0 is returned.
     */
    public long accessOraseq() {
        return 0;
    }

    /**
     * A unit is null for any key column whose setter was never called.
     */
    public EntityKey generateEntity() {

        EntityKey generatedKey = new EntityKey(2);
        generatedKey.setUnit(0, this.getCmtCompCode());
        generatedKey.setUnit(1, this.getCmtTypeCode());
        return generatedKey;
    }


    public void loadMoreData() {
    }

    /**
     * The new object fires the event, so listeners on the old one miss it; a null argument throws
     * NullPointerException after the assignment.
     */
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    public PropertyChangeSupport accessPropertyChangeSupport() {

        return this.propertyChangeSupport;
    }

    /**
     * Filters on the company code and sorts by type name. Example: A'B gives WHERE
     * cmtcompcode='A''B' ORDER BY CmtName ASC; a null criteria becomes the quoted text null.
     */
    public String accessSearchCriteriaWhereStatement(String criteria) {
        // Single quotes are doubled so the value cannot end the SQL literal
        String escapedCriteria = criteria == null ? null : criteria.replace("'", "''");
        return " WHERE cmtcompcode="+"'"+escapedCriteria+"'"+" ORDER BY CmtName ASC";
    }

    public void selectChild() {
    }

    /**
     * Event names are lower-camel (cmtClassCode), unlike the capitalized fields.
     */
    public void setCmtClassCode(String CmtClassCode) {
        String oldCmtClassCode = this.CmtClassCode;
        this.CmtClassCode = CmtClassCode;
        propertyChangeSupport.firePropertyChange("cmtClassCode", oldCmtClassCode, CmtClassCode);
    }

    public String getCmtClassCode() {
        return CmtClassCode;
    }

    public void setCmtCompCode(String CmtCompCode) {
        String oldCmtCompCode = this.CmtCompCode;
        this.CmtCompCode = CmtCompCode;
        propertyChangeSupport.firePropertyChange("cmtCompCode", oldCmtCompCode, CmtCompCode);
    }

    public String getCmtCompCode() {
        return CmtCompCode;
    }

    public void setCmtName(String CmtName) {
        String oldCmtName = this.CmtName;
        this.CmtName = CmtName;
        propertyChangeSupport.firePropertyChange("cmtName", oldCmtName, CmtName);
    }

    public String getCmtName() {
        return CmtName;
    }

    public void setCmtTypeCode(String CmtTypeCode) {
        String oldCmtTypeCode = this.CmtTypeCode;
        this.CmtTypeCode = CmtTypeCode;
        propertyChangeSupport.firePropertyChange("cmtTypeCode", oldCmtTypeCode, CmtTypeCode);
    }

    public String getCmtTypeCode() {
        return CmtTypeCode;
    }
}
