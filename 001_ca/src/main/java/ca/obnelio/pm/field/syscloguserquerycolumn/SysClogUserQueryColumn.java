/*
 * Holds one column of a saved query for a user, with its header, display order, alignment, width,
 * link, grouping, sort, wrap and search settings. It plugs into the framework's Entity contract.
 * rowDefinition lists the persisted columns, and primaryKeys names the three-part key that
 * generateEntity builds in the same order. accessSearchCriteriaWhereStatement limits loaded rows
 * to one query code for the logged-in user. The entity has no parent sequence field and no child
 * services, and its sequence value is always 0, so rows are told apart only by user, query code
 * and column name.
 */
package ca.obnelio.pm.field.syscloguserquerycolumn;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class SysClogUserQueryColumn extends Entity {
    private String scluqcvQueryCode;
    private String scluqcvColName;
    private String scluqcvColHdr;
    /**
     * The numeric columns are Integer rather than int, so an absent value stays null instead of
     * becoming 0.
     */
    private Integer scluqcvDispOrder;
    private String scluqcvDispAlign;
    private Integer scluqcvDispWidth;
    private String scluqcvLinkType;
    private String scluqcvLinkCode;
    private String scluqcvLinkDesc;
    private String scluqcvUser;
    private String scluqcvTreeDisplayFlag;
    private String scluqcvColCustomSql;
    private Integer scluqcvGroupOrder;
    private String scluqcvDispFormat;
    private String scluqcvWrapFlag;
    private String scluqcvLinkTarget;
    private Integer scluqcvSortOrder;
    private String scluqcvSortDir;
    private String scluqcvSrchFlag;

    public SysClogUserQueryColumn() {
    }

    // listeners
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    
    /**
     * Each entry is a field name with its first letter upper-cased, matching the getter and setter
     * suffix, in field declaration order; a new column needs an entry here as well as a field.
     */
    private String[] rowDefinition= {"ScluqcvQueryCode",
                                     "ScluqcvColName",
                                     "ScluqcvColHdr",
                                     "ScluqcvDispOrder",
                                     "ScluqcvDispAlign",
                                     "ScluqcvDispWidth",
                                     "ScluqcvLinkType",
                                     "ScluqcvLinkCode",
                                     "ScluqcvLinkDesc",
                                     "ScluqcvUser",
                                     "ScluqcvTreeDisplayFlag",
                                     "ScluqcvColCustomSql",
                                     "ScluqcvGroupOrder",
                                     "ScluqcvDispFormat",
                                     "ScluqcvWrapFlag",
                                     "ScluqcvLinkTarget",
                                     "ScluqcvSortOrder",
                                     "ScluqcvSortDir",
                                     "ScluqcvSrchFlag"
                                     };
    /**
     * The order is user, query code, column name, which must match the unit positions filled in
     * generateEntity.
     */
    private String[] primaryKeys= {"ScluqcvUser",
                                   "ScluqcvQueryCode",
                                   "ScluqcvColName"
                                  };
    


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
        // An empty array: no field links this row to a parent sequence.
        return new String[0];
    }

    @Override
    public String tableName() {
        return "Syscloguserquerycolumn";
    }

    @Override
    public Service[] accessChildArray() {
        // An empty array: no child services are loaded with this row.
        return new Service[0];
    }

    @Override
    public long accessOraseq() {
        // Returns 0 for every row, so the composite key is the only identity.
        return 0;
    }

    @Override
    public EntityKey generateEntity() {
        // The size 3 equals the primaryKeys length; null field values go into the key as they are.
        EntityKey generatedKey = new EntityKey(3);
        generatedKey.setUnit(0, this.getScluqcvUser());
        generatedKey.setUnit(1, this.getScluqcvQueryCode());
        generatedKey.setUnit(2, this.getScluqcvColName());
        
        return generatedKey;
    }

    @Override
    public void loadMoreData() {

    }

    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) {
        // Read on every call, so the filter always follows whoever is logged in now; an
        // authenticated user must be present.
        String currentUser =  ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getUsername();
        // For criteria "AB'C" and user "u1" this yields " WHERE ScluqcvQueryCode = 'AB''C' and
        // ScluqcvUser = 'u1' and ScluqcvDispWidth > 0 "; rows whose width is 0, negative or SQL
        // NULL fail the last test and are left out.
        return " WHERE ScluqcvQueryCode = '"+escapeSqlLiteral(criteria)+"' and ScluqcvUser = '"+escapeSqlLiteral(currentUser)+"'"+" and ScluqcvDispWidth > 0 ";


    }

    // doubles single quotes so a value cannot end the SQL string literal
    private static String escapeSqlLiteral(String value) {
        // For example a'b becomes a''b; a null input is returned as null, and string concatenation
        // then writes it as the text null.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public void selectChild() {

    }


    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        // The change event is fired on the new support object, so only listeners already
        // registered there hear it; no listeners are moved over from the old one, and a null
        // argument throws at the fire call.
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", 
                                                 oldPropertyChangeSupport, 
                                                 propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport accessPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        // Listeners attach to whichever support object is current, so replacing it later leaves
        // them on the old one.
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    public void setScluqcvQueryCode(String scluqcvQueryCode) {
        this.scluqcvQueryCode = scluqcvQueryCode;
    }

    public String getScluqcvQueryCode() {
        return scluqcvQueryCode;
    }

    public void setScluqcvColName(String scluqcvColName) {
        this.scluqcvColName = scluqcvColName;
    }

    public String getScluqcvColName() {
        return scluqcvColName;
    }

    public void setScluqcvColHdr(String scluqcvColHdr) {
        this.scluqcvColHdr = scluqcvColHdr;
    }

    public String getScluqcvColHdr() {
        return scluqcvColHdr;
    }

    public void setScluqcvDispAlign(String scluqcvDispAlign) {
        this.scluqcvDispAlign = scluqcvDispAlign;
    }

    public String getScluqcvDispAlign() {
        return scluqcvDispAlign;
    }

    public void setScluqcvLinkType(String scluqcvLinkType) {
        this.scluqcvLinkType = scluqcvLinkType;
    }

    public String getScluqcvLinkType() {
        return scluqcvLinkType;
    }

    public void setScluqcvLinkCode(String scluqcvLinkCode) {
        this.scluqcvLinkCode = scluqcvLinkCode;
    }

    public String getScluqcvLinkCode() {
        return scluqcvLinkCode;
    }

    public void setScluqcvLinkDesc(String scluqcvLinkDesc) {
        this.scluqcvLinkDesc = scluqcvLinkDesc;
    }

    public String getScluqcvLinkDesc() {
        return scluqcvLinkDesc;
    }

    public void setScluqcvUser(String scluqcvUser) {
        this.scluqcvUser = scluqcvUser;
    }

    public String getScluqcvUser() {
        return scluqcvUser;
    }

    public void setScluqcvTreeDisplayFlag(String scluqcvTreeDisplayFlag) {
        this.scluqcvTreeDisplayFlag = scluqcvTreeDisplayFlag;
    }

    public String getScluqcvTreeDisplayFlag() {
        return scluqcvTreeDisplayFlag;
    }

    public void setScluqcvColCustomSql(String scluqcvColCustomSql) {
        this.scluqcvColCustomSql = scluqcvColCustomSql;
    }

    public String getScluqcvColCustomSql() {
        return scluqcvColCustomSql;
    }

    public void setScluqcvDispFormat(String scluqcvDispFormat) {
        this.scluqcvDispFormat = scluqcvDispFormat;
    }

    public String getScluqcvDispFormat() {
        return scluqcvDispFormat;
    }

    public void setScluqcvWrapFlag(String scluqcvWrapFlag) {
        this.scluqcvWrapFlag = scluqcvWrapFlag;
    }

    public String getScluqcvWrapFlag() {
        return scluqcvWrapFlag;
    }

    public void setScluqcvLinkTarget(String scluqcvLinkTarget) {
        this.scluqcvLinkTarget = scluqcvLinkTarget;
    }

    public String getScluqcvLinkTarget() {
        return scluqcvLinkTarget;
    }

    public void setScluqcvSortDir(String scluqcvSortDir) {
        this.scluqcvSortDir = scluqcvSortDir;
    }

    public String getScluqcvSortDir() {
        return scluqcvSortDir;
    }

    public void setScluqcvSrchFlag(String scluqcvSrchFlag) {
        this.scluqcvSrchFlag = scluqcvSrchFlag;
    }

    public String getScluqcvSrchFlag() {
        return scluqcvSrchFlag;
    }

    public void setScluqcvDispOrder(Integer scluqcvDispOrder) {
        this.scluqcvDispOrder = scluqcvDispOrder;
    }

    public Integer getScluqcvDispOrder() {
        return scluqcvDispOrder;
    }

    public void setScluqcvDispWidth(Integer scluqcvDispWidth) {
        this.scluqcvDispWidth = scluqcvDispWidth;
    }

    public Integer getScluqcvDispWidth() {
        return scluqcvDispWidth;
    }

    public void setScluqcvGroupOrder(Integer scluqcvGroupOrder) {
        this.scluqcvGroupOrder = scluqcvGroupOrder;
    }

    public Integer getScluqcvGroupOrder() {
        return scluqcvGroupOrder;
    }

    public void setScluqcvSortOrder(Integer scluqcvSortOrder) {
        this.scluqcvSortOrder = scluqcvSortOrder;
    }

    public Integer getScluqcvSortOrder() {
        return scluqcvSortOrder;
    }

    /**
     * accessRowDefinition returns this same array reference, so replacing it here changes the
     * columns the framework reads.
     */
    public void setRowDefinition(String[] rowDefinition) {
        this.rowDefinition = rowDefinition;
    }

    /**
     * Hands out the stored array itself, so changing its elements changes this entity's row
     * definition.
     */
    public String[] getRowDefinition() {
        return rowDefinition;
    }


    /**
     * accessPrimaryKeys returns this reference, and its order must still agree with
     * generateEntity.
     */
    public void setPrimaryKeys(String[] primaryKeys) {
        this.primaryKeys = primaryKeys;
    }

    public String[] getPrimaryKeys() {
        return primaryKeys;
    }
}
