/*
 * Holds one report definition row and tells listeners about each change to it. Each setter saves
 * the old value, stores the new one, then fires a property change event through the shared support
 * object. The `rowDefinition` and `primaryKeys` arrays describe the columns to the `Entity` base
 * class. `generateEntity` builds a four-part key from the same columns that `primaryKeys` names.
 * `accessSearchCriteriaWhereStatement` builds a clause that keeps rows of one ObjectType and sorts
 * them by SjrDispOrder.
 */
package ca.obnelio.maf.model;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class ReportDef extends Entity {
    private Long sjrOraseq;
    private Long sjrSjwrOraseq;
    private String objectType;
    private String objectSubType;
    private Long projectOraseq;
    private String sjrReportAppCode;
    private String sjrReportFilename;
    private Long sjrSysdrRepOraseq;
    private String sjrReportCode;
    private String sjrReportDesc;
    private String sjrReportType;
    private Integer sjrDispOrder;
    private String sjrSystemFlag;
    private String sjrActiveFlag;
    private Long sjrTemplOraseq;
    private String sjrDefaultRepFlag;
    private String sjrMultiRepFlag;
    private String fullReportPath;
    /**
     * Created with this row as the event source. Every setter fires through it, and the add and
     * remove listener methods register on it, so replacing it moves all later events to the new
     * object.
     */
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    /**
     * Eighteen column names, one per data field, each the field name with its first letter
     * upper-cased. ObjectType and ObjectSubType come first, so the order differs from the field
     * declaration order.
     */
    private String[] rowDefinition = {"ObjectType", "ObjectSubType", "SjrReportCode", "ProjectOraseq", "SjrOraseq", "SjrSjwrOraseq", "SjrReportAppCode", "SjrReportFilename", 
        "SjrSysdrRepOraseq", "SjrReportDesc", "SjrReportType", "SjrDispOrder", "SjrSystemFlag", "SjrActiveFlag", "SjrTemplOraseq", "SjrDefaultRepFlag", "SjrMultiRepFlag", "FullReportPath"};
    /**
     * These four names must match the four slots filled by `generateEntity`, in the same order, or
     * the key will not line up with the listed columns.
     */
    private String[] primaryKeys = {"ObjectType", "SjrReportCode", "SjrReportType", "ProjectOraseq"};

    public ReportDef() {
    }
    
    public String[] accessRowDefinition() {
        return rowDefinition;
    }
    
    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }
    
    /**
     * An empty array rather than null, so code that loops over parent fields simply finds none.
     */
    public String[] accessParentObjectOraseqField() {
        return new String[] {};
    }
    
    public String tableName() {
        return "Reports";
    }
    
    /**
     * Empty array: this entity declares no child services.
     */
    public Service[] accessChildArray() {
        return new Service[] {};
    }
    
    /**
     * Returns zero for every row, so rows are told apart by the composite key from
     * `generateEntity`, not by this number.
     */
    public long accessOraseq() {
        return (long)0;
    }
    
    public EntityKey generateEntity() {
        // The size 4 equals the length of `primaryKeys`, and slots 0 to 3 follow that array's
        // order. For example, objectType "PRJ", report code "R1", report type "PDF" and project 42
        // give the units "PRJ", "R1", "PDF", 42.
        EntityKey generatedKey = new EntityKey(4);
        generatedKey.setUnit(0, getObjectType());
        generatedKey.setUnit(1, getSjrReportCode());
        generatedKey.setUnit(2, getSjrReportType());
        generatedKey.setUnit(3, getProjectOraseq());
        return generatedKey;
    }
    
    public void loadMoreData() {
        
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
     * Worked example: criteria `O'Brien` returns ` WHERE ObjectType = 'O''Brien' ORDER BY
     * SjrDispOrder ASC`. The leading space lets the clause be appended directly after other query
     * text. A null criteria stays null, and concatenation writes the word null between the quotes.
     */
    public String accessSearchCriteriaWhereStatement(String criteria) {
        // Double single quotes so the criteria stays inside the SQL string literal
        String escapedCriteria = criteria == null ? null : criteria.replace("'", "''");
        return " WHERE ObjectType = '"+escapedCriteria+"' ORDER BY SjrDispOrder ASC";
    }
    
    public void selectChild() {
        
    }
    /**
     * Each setter below follows the same order: capture the old value, assign the new one, then
     * fire. Firing after the assignment means a listener that calls the getter sees the new value.
     */
    public void setSjrOraseq(Long sjrOraseq) {
        Long oldSjrOraseq = this.sjrOraseq;
        this.sjrOraseq = sjrOraseq;
        propertyChangeSupport.firePropertyChange("sjrOraseq", oldSjrOraseq, sjrOraseq);
    }

    public Long getSjrOraseq() {
        return sjrOraseq;
    }

    public void setSjrSjwrOraseq(Long sjrSjwrOraseq) {
        Long oldSjrSjwrOraseq = this.sjrSjwrOraseq;
        this.sjrSjwrOraseq = sjrSjwrOraseq;
        propertyChangeSupport.firePropertyChange("sjrSjwrOraseq", oldSjrSjwrOraseq, sjrSjwrOraseq);
    }

    public Long getSjrSjwrOraseq() {
        return sjrSjwrOraseq;
    }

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

    /**
     * `projectOraseq` is the only numeric part of the composite key, stored in slot 3 of the
     * `EntityKey`.
     */
    public void setProjectOraseq(Long projectOraseq) {
        Long oldProjectOraseq = this.projectOraseq;
        this.projectOraseq = projectOraseq;
        propertyChangeSupport.firePropertyChange("projectOraseq", oldProjectOraseq, projectOraseq);
    }

    public Long getProjectOraseq() {
        return projectOraseq;
    }

    public void setSjrReportAppCode(String sjrReportAppCode) {
        String oldSjrReportAppCode = this.sjrReportAppCode;
        this.sjrReportAppCode = sjrReportAppCode;
        propertyChangeSupport.firePropertyChange("sjrReportAppCode", oldSjrReportAppCode, sjrReportAppCode);
    }

    public String getSjrReportAppCode() {
        return sjrReportAppCode;
    }

    public void setSjrReportFilename(String sjrReportFilename) {
        String oldSjrReportFilename = this.sjrReportFilename;
        this.sjrReportFilename = sjrReportFilename;
        propertyChangeSupport.firePropertyChange("sjrReportFilename", oldSjrReportFilename, sjrReportFilename);
    }

    public String getSjrReportFilename() {
        return sjrReportFilename;
    }

    public void setSjrSysdrRepOraseq(Long sjrSysdrRepOraseq) {
        Long oldSjrSysdrRepOraseq = this.sjrSysdrRepOraseq;
        this.sjrSysdrRepOraseq = sjrSysdrRepOraseq;
        propertyChangeSupport.firePropertyChange("sjrSysdrRepOraseq", oldSjrSysdrRepOraseq, sjrSysdrRepOraseq);
    }

    public Long getSjrSysdrRepOraseq() {
        return sjrSysdrRepOraseq;
    }

    /**
     * `sjrReportCode` is part of the key (slot 1), so changing it after the row is keyed changes
     * what `generateEntity` returns.
     */
    public void setSjrReportCode(String sjrReportCode) {
        String oldSjrReportCode = this.sjrReportCode;
        this.sjrReportCode = sjrReportCode;
        propertyChangeSupport.firePropertyChange("sjrReportCode", oldSjrReportCode, sjrReportCode);
    }

    public String getSjrReportCode() {
        return sjrReportCode;
    }

    public void setSjrReportDesc(String sjrReportDesc) {
        String oldSjrReportDesc = this.sjrReportDesc;
        this.sjrReportDesc = sjrReportDesc;
        propertyChangeSupport.firePropertyChange("sjrReportDesc", oldSjrReportDesc, sjrReportDesc);
    }

    public String getSjrReportDesc() {
        return sjrReportDesc;
    }

    /**
     * `sjrReportType` fills slot 2 of the key.
     */
    public void setSjrReportType(String sjrReportType) {
        String oldSjrReportType = this.sjrReportType;
        this.sjrReportType = sjrReportType;
        propertyChangeSupport.firePropertyChange("sjrReportType", oldSjrReportType, sjrReportType);
    }

    public String getSjrReportType() {
        return sjrReportType;
    }

    /**
     * `sjrDispOrder` is the column that the search clause sorts by, in ascending order.
     */
    public void setSjrDispOrder(Integer sjrDispOrder) {
        Integer oldSjrDispOrder = this.sjrDispOrder;
        this.sjrDispOrder = sjrDispOrder;
        propertyChangeSupport.firePropertyChange("sjrDispOrder", oldSjrDispOrder, sjrDispOrder);
    }

    public Integer getSjrDispOrder() {
        return sjrDispOrder;
    }

    public void setSjrSystemFlag(String sjrSystemFlag) {
        String oldSjrSystemFlag = this.sjrSystemFlag;
        this.sjrSystemFlag = sjrSystemFlag;
        propertyChangeSupport.firePropertyChange("sjrSystemFlag", oldSjrSystemFlag, sjrSystemFlag);
    }

    public String getSjrSystemFlag() {
        return sjrSystemFlag;
    }

    public void setSjrActiveFlag(String sjrActiveFlag) {
        String oldSjrActiveFlag = this.sjrActiveFlag;
        this.sjrActiveFlag = sjrActiveFlag;
        propertyChangeSupport.firePropertyChange("sjrActiveFlag", oldSjrActiveFlag, sjrActiveFlag);
    }

    public String getSjrActiveFlag() {
        return sjrActiveFlag;
    }

    public void setSjrTemplOraseq(Long sjrTemplOraseq) {
        Long oldSjrTemplOraseq = this.sjrTemplOraseq;
        this.sjrTemplOraseq = sjrTemplOraseq;
        propertyChangeSupport.firePropertyChange("sjrTemplOraseq", oldSjrTemplOraseq, sjrTemplOraseq);
    }

    public Long getSjrTemplOraseq() {
        return sjrTemplOraseq;
    }

    public void setSjrDefaultRepFlag(String sjrDefaultRepFlag) {
        String oldSjrDefaultRepFlag = this.sjrDefaultRepFlag;
        this.sjrDefaultRepFlag = sjrDefaultRepFlag;
        propertyChangeSupport.firePropertyChange("sjrDefaultRepFlag", oldSjrDefaultRepFlag, sjrDefaultRepFlag);
    }

    public String getSjrDefaultRepFlag() {
        return sjrDefaultRepFlag;
    }

    public void setSjrMultiRepFlag(String sjrMultiRepFlag) {
        String oldSjrMultiRepFlag = this.sjrMultiRepFlag;
        this.sjrMultiRepFlag = sjrMultiRepFlag;
        propertyChangeSupport.firePropertyChange("sjrMultiRepFlag", oldSjrMultiRepFlag, sjrMultiRepFlag);
    }

    public String getSjrMultiRepFlag() {
        return sjrMultiRepFlag;
    }

    /**
     * `fullReportPath` is listed in `rowDefinition` like the other columns but takes no part in
     * the key.
     */
    public void setFullReportPath(String fullReportPath) {
        String oldFullReportPath = this.fullReportPath;
        this.fullReportPath = fullReportPath;
        propertyChangeSupport.firePropertyChange("fullReportPath", oldFullReportPath, fullReportPath);
    }

    public String getFullReportPath() {
        return fullReportPath;
    }


    /**
     * The event is fired through the newly installed support, so only listeners registered on the
     * new object hear it. Listeners added before the swap stay on the old object and receive no
     * further events.
     */
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }
}
