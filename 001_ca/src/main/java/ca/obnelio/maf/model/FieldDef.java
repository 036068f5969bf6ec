/*
 * Represents one row of the FieldDef table as a bean whose setters all broadcast property changes.
 * rowDefinition lists the columns in the order addValuesTo binds them, primaryKeys and
 * generateEntity identify a row by object type and field code, and the search clause filters
 * definitions by object type. A definition has no children, no parent columns and no oraseq of its
 * own. EntityWithDefinition reads the field number, lov code, flags and description from these
 * rows to map, describe and validate custom field values.
 */
package ca.obnelio.maf.model;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class FieldDef extends Entity {

    private String objectType;
    private String objectSubType;
    private String fieldCode;
    private String fieldDesc;
    private String requiredFlag;
    private String lovCode;
    private String lovValidateFlag;
    private String dataTypeCode;
    private String caseFlag;
    private Integer maxLength;
    private String defaultValue;
    private Integer sortOrder;
    private String fieldType;
    private Integer fieldNumber;
    private String activeFlag;
    /**
     * Every setter fires through this object, which has this entity as event source; being
     * transient, it is skipped by Java serialization.
     */
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Column names in binding order: entry i is bound as parameter i+1 in addValuesTo, so
     * "MaxLength" at index 9 is parameter 10. Reordering one side requires reordering the other.
     */
    private String[] rowDefinition =
    {"ObjectType",
        "ObjectSubType",
        "FieldCode",
        "FieldDesc",
        "RequiredFlag",
        "LovCode",
        "LovValidateFlag",
        "DataTypeCode",
        "CaseFlag",
        "MaxLength",
        "DefaultValue",
        "SortOrder",
        "FieldType",
        "FieldNumber",
        "ActiveFlag"};

    /**
     * The same two columns as generateEntity's key units; the subtype is not part of the key, so
     * two definitions differing only in subtype share a key.
     */
    private String[] primaryKeys = {"ObjectType","FieldCode"};

    public FieldDef() {
    }

    /**
     * Joins label and value pairs; null properties print as "null".
     */
    public String toString() {
        return "FieldDef :: ObjectType "+getObjectType()+", ObjectSubType: "+getObjectSubType()+", FieldCode: "+getFieldCode()+", FieldDesc: "+getFieldDesc()+", RequiredFlag: "
            +getRequiredFlag()+", LovCode: "+getLovCode()+", LovValidateFlag: "+getLovValidateFlag()+", DataTypeCode: "+getDataTypeCode()+", CaseFlag: "+getCaseFlag()+", MaxLength: "
                +getMaxLength()+", DefaultValue: "+getDefaultValue()+", SortOrder: "+getSortOrder()+", FieldType: "+getFieldType()+", FieldType: "+getFieldType()+", FieldNumber: "+getFieldNumber()
                +", ActiveFlag: "+getActiveFlag();

    }

    /**
     * Each setter saves the old value, assigns, then fires an event named after the property with
     * the old and new values, so listeners see both.
     */
    public void setObjectType(String objectType) {
        String oldObjectType = this.objectType;
        this.objectType = objectType;
        propertyChangeSupport.firePropertyChange("objectType", oldObjectType, objectType);
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectSubType(String objectSubType) {
        String oldObjectSubType = this.objectSubType;
        this.objectSubType = objectSubType;
        propertyChangeSupport.firePropertyChange("objectSubType", oldObjectSubType, objectSubType);
    }

    public String getObjectSubType() {
        return objectSubType;
    }

    public void setFieldCode(String fieldCode) {
        String oldFieldCode = this.fieldCode;
        this.fieldCode = fieldCode;
        propertyChangeSupport.firePropertyChange("fieldCode", oldFieldCode, fieldCode);
    }

    public String getFieldCode() {
        return fieldCode;
    }

    public void setFieldDesc(String fieldDesc) {
        String oldFieldDesc = this.fieldDesc;
        this.fieldDesc = fieldDesc;
        propertyChangeSupport.firePropertyChange("fieldDesc", oldFieldDesc, fieldDesc);
    }

    public String getFieldDesc() {
        return fieldDesc;
    }

    public void setRequiredFlag(String requiredFlag) {
        String oldRequiredFlag = this.requiredFlag;
        this.requiredFlag = requiredFlag;
        propertyChangeSupport.firePropertyChange("requiredFlag", oldRequiredFlag, requiredFlag);
    }

    public String getRequiredFlag() {
        return requiredFlag;
    }

    public void setLovCode(String lovCode) {
        String oldLovCode = this.lovCode;
        this.lovCode = lovCode;
        propertyChangeSupport.firePropertyChange("lovCode", oldLovCode, lovCode);
    }

    public String getLovCode() {
        return lovCode;
    }

    public void setLovValidateFlag(String lovValidateFlag) {
        String oldLovValidateFlag = this.lovValidateFlag;
        this.lovValidateFlag = lovValidateFlag;
        propertyChangeSupport.firePropertyChange("lovValidateFlag", oldLovValidateFlag, lovValidateFlag);
    }

    public String getLovValidateFlag() {
        return lovValidateFlag;
    }

    public void setDataTypeCode(String dataTypeCode) {
        String oldDataTypeCode = this.dataTypeCode;
        this.dataTypeCode = dataTypeCode;
        propertyChangeSupport.firePropertyChange("dataTypeCode", oldDataTypeCode, dataTypeCode);
    }

    public String getDataTypeCode() {
        return dataTypeCode;
    }

    public void setCaseFlag(String caseFlag) {
        String oldCaseFlag = this.caseFlag;
        this.caseFlag = caseFlag;
        propertyChangeSupport.firePropertyChange("caseFlag", oldCaseFlag, caseFlag);
    }

    public String getCaseFlag() {
        return caseFlag;
    }

    /**
     * The parameter is spelled maxlength but the event name is "maxLength", matching the field.
     */
    public void setMaxLength(Integer maxlength) {
        Integer oldMaxLength = this.maxLength;
        this.maxLength = maxlength;
        propertyChangeSupport.firePropertyChange("maxLength", oldMaxLength, maxlength);
    }

    public Integer getMaxLength() {
        return maxLength;
    }

    public void setDefaultValue(String defaultValue) {
        String oldDefaultValue = this.defaultValue;
        this.defaultValue = defaultValue;
        propertyChangeSupport.firePropertyChange("defaultValue", oldDefaultValue, defaultValue);
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setSortOrder(Integer sortOrder) {
        Integer oldSortOrder = this.sortOrder;
        this.sortOrder = sortOrder;
        propertyChangeSupport.firePropertyChange("sortOrder", oldSortOrder, sortOrder);
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setFieldType(String fieldType) {
        String oldFieldType = this.fieldType;
        this.fieldType = fieldType;
        propertyChangeSupport.firePropertyChange("fieldType", oldFieldType, fieldType);
    }

    public String getFieldType() {
        return fieldType;
    }

    /**
     * EntityWithDefinition turns this number into the FieldN column and the getFieldN and
     * setFieldN names, so it must match a slot that FieldValues provides.
     */
    public void setFieldNumber(Integer fieldNumber) {
        Integer oldFieldNumber = this.fieldNumber;
        this.fieldNumber = fieldNumber;
        propertyChangeSupport.firePropertyChange("fieldNumber", oldFieldNumber, fieldNumber);
    }

    public Integer getFieldNumber() {
        return fieldNumber;
    }

    /**
     * EntityWithDefinition treats a null flag or "Y" as active; any other value exempts the field
     * from the required and numeric checks.
     */
    public void setActiveFlag(String activeFlag) {
        String oldActiveFlag = this.activeFlag;
        this.activeFlag = activeFlag;
        propertyChangeSupport.firePropertyChange("activeFlag", oldActiveFlag, activeFlag);
    }

    public String getActiveFlag() {
        return activeFlag;
    }

    public String[] accessRowDefinition() {
        return rowDefinition;
    }

    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }

    /**
     * Empty arrays here and in accessChildArray: a definition has no parent oraseq columns and no
     * child services, and loadMoreData does nothing.
     */
    public String[] accessParentObjectOraseqField() {
        return new String[] {};
    }

    public String tableName() {
        return "FieldDef";
    }

    public Service[] accessChildArray() {
        return new Service[0];
    }

    /**
     * Always 0; rows are told apart by the composite key from generateEntity.
     */
    public long accessOraseq() {
        return 0;
    }

    /**
     * The key code is object type and field code joined by "-", e.g. "ASSET" and "COLOR" give
     * "ASSET-COLOR"; a null unit shows as "null".
     */
    public EntityKey generateEntity() {
        EntityKey generatedKey = new EntityKey(2);
        generatedKey.setUnit(0, this.getObjectType());
        generatedKey.setUnit(1, this.getFieldCode());
        return generatedKey;
    }

    public void loadMoreData() {
    }
    
    /**
     * Fires on the new support object after the swap, so listeners registered on the old one are
     * neither told nor carried over; the argument must not be null.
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
        this.propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        this.propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * Quotes in the criteria are doubled so it stays one literal, e.g. it's becomes 'it''s'; a
     * null criteria is concatenated as the text null.
     */
    public String accessSearchCriteriaWhereStatement(String criteria) {
        return " WHERE ObjectType = '" + (criteria == null ? null : criteria.replace("'", "''"))+"'";
    }

    public void selectChild() {
        // no child
    }

    /**
     * Binds 15 parameters in rowDefinition order, so the statement's placeholders must follow that
     * column order.
     */
    public void addValuesTo(PreparedStatement ps) throws SQLException {
        ps.setString(1, this.getObjectType());
        ps.setString(2, this.getObjectSubType());
        ps.setString(3, this.getFieldCode());
        ps.setString(4, this.getFieldDesc());
        ps.setString(5, this.getRequiredFlag());
        ps.setString(6, this.getLovCode());
        ps.setString(7, this.getLovValidateFlag());
        ps.setString(8, this.getDataTypeCode());
        ps.setString(9, this.getCaseFlag());
        // setInt takes a primitive, so unboxing a null Integer would throw; setNull with
        // Types.INTEGER stores SQL NULL instead. Sort order and field number below follow the same
        // rule.
        if (this.getMaxLength() == null)
           ps.setNull(10,Types.INTEGER);
        else
        ps.setInt(10, this.getMaxLength());
        ps.setString(11, this.getDefaultValue());
        if (this.getSortOrder() == null)
           ps.setNull(12,Types.INTEGER);
        else

        ps.setInt(12, this.getSortOrder());
        ps.setString(13, this.getFieldType());
        if (this.getFieldNumber() == null)
           ps.setNull(14,Types.INTEGER);
        else

        ps.setInt(14, this.getFieldNumber());
        ps.setString(15, this.getActiveFlag());
    }
}
