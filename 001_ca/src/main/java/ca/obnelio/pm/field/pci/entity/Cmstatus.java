/*
 * Holds one row of status data as a bean of six string columns keyed by a company code and a
 * status code, and answers the metadata methods with its column list, key columns, table name,
 * empty parent and child lists and a query clause. Every setter stores its value, then fires a
 * change event through the shared propertyChangeSupport with the old and new values.
 * generateEntity must fill its key units in the same order primaryKeys names the columns.
 */
package ca.obnelio.pm.field.pci.entity;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import oracle.adfmf.java.beans.PropertyChangeSupport;

public class Cmstatus extends Entity {
    private String CmstCompCode;
    private String CmstInclForecastFlag;
    private String CmstPendingTypeCode;
    private String CmstProceedingflag;
    private String CmstStatCode;
    private String CmstStatName;

    /**
     * Key columns in the order generateEntity fills the key units: CmstCompCode at unit 0,
     * CmstStatCode at unit 1.
     */
    private String[] primaryKeys = { "CmstCompCode" , "CmstStatCode"  };
    /**
     * accessRowDefinition returns this array itself, not a copy, so a caller that writes into it
     * changes the definition for this instance.
     */
    private String[] rowDefinition = { "CmstCompCode" ,"CmstInclForecastFlag" ,"CmstPendingTypeCode" ,"CmstProceedingflag" , "CmstStatCode" , "CmstStatName"  };

    /**
     * Created per instance with this bean as the event source; transient keeps it out of Java
     * serialization.
     */
    public transient PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);

    public Cmstatus() {
        super();
    }

    public String[] accessRowDefinition() {

        return rowDefinition;
    }


    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }

    /**
     * No parent oraseq column, so a new empty array is returned on each call.
     */
    public String[] accessParentObjectOraseqField() {

        String[] returnArray = { };

        return returnArray;
    }


    public String tableName() {
        return "Cmstatus";
    }

    public Service[] accessChildArray() {
        Service[] returnArray =
        { };
        return returnArray;
    }

    public long accessOraseq() {
        return 0;
    }

    /**
     * Builds a two-unit key from the current company and status codes; a unit is null if its
     * setter was never called.
     */
    public EntityKey generateEntity() {

        EntityKey generatedKey = new EntityKey(2);
        generatedKey.setUnit(0, this.getCmstCompCode());
        generatedKey.setUnit(1, this.getCmstStatCode());
        return generatedKey;
    }


    public void loadMoreData() {
    }

    /**
     * The event fires on the new support object, so only listeners on the replacement hear of the
     * swap; a null argument throws NullPointerException after the field is already replaced.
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
     * Restricts rows to one company code and sorts them by status name. Example: A'B gives WHERE
     * CmstCompCode='A''B' ORDER BY CmstStatName ASC. A null criteria is concatenated as the text
     * null inside the quotes.
     */
    public String accessSearchCriteriaWhereStatement(String criteria) {
        // Single quotes are doubled so the value cannot end the SQL literal
        String escapedCriteria = criteria == null ? null : criteria.replace("'", "''");
        return " WHERE CmstCompCode="+"'"+escapedCriteria+"'"+" ORDER BY CmstStatName ASC";
    }

    public void selectChild() {
    }

    /**
     * Events use the lower-camel name cmstCompCode, not the field name, so listeners must register
     * under that spelling; as a key column, a change here also changes the next generateEntity
     * key.
     */
    public void setCmstCompCode(String CmstCompCode) {
        String oldCmstCompCode = this.CmstCompCode;
        this.CmstCompCode = CmstCompCode;
        propertyChangeSupport.firePropertyChange("cmstCompCode", oldCmstCompCode, CmstCompCode);
    }

    public String getCmstCompCode() {
        return CmstCompCode;
    }

    public void setCmstInclForecastFlag(String CmstInclForecastFlag) {
        String oldCmstInclForecastFlag = this.CmstInclForecastFlag;
        this.CmstInclForecastFlag = CmstInclForecastFlag;
        propertyChangeSupport.firePropertyChange("cmstInclForecastFlag", oldCmstInclForecastFlag, CmstInclForecastFlag);
    }

    public String getCmstInclForecastFlag() {
        return CmstInclForecastFlag;
    }

    public void setCmstPendingTypeCode(String CmstPendingTypeCode) {
        String oldCmstPendingTypeCode = this.CmstPendingTypeCode;
        this.CmstPendingTypeCode = CmstPendingTypeCode;
        propertyChangeSupport.firePropertyChange("cmstPendingTypeCode", oldCmstPendingTypeCode, CmstPendingTypeCode);
    }

    public String getCmstPendingTypeCode() {
        return CmstPendingTypeCode;
    }

    public void setCmstProceedingflag(String CmstProceedingflag) {
        String oldCmstProceedingflag = this.CmstProceedingflag;
        this.CmstProceedingflag = CmstProceedingflag;
        propertyChangeSupport.firePropertyChange("cmstProceedingflag", oldCmstProceedingflag, CmstProceedingflag);
    }

    public String getCmstProceedingflag() {
        return CmstProceedingflag;
    }

    public void setCmstStatCode(String CmstStatCode) {
        String oldCmstStatCode = this.CmstStatCode;
        this.CmstStatCode = CmstStatCode;
        propertyChangeSupport.firePropertyChange("cmstStatCode", oldCmstStatCode, CmstStatCode);
    }

    public String getCmstStatCode() {
        return CmstStatCode;
    }

    public void setCmstStatName(String CmstStatName) {
        String oldCmstStatName = this.CmstStatName;
        this.CmstStatName = CmstStatName;
        propertyChangeSupport.firePropertyChange("cmstStatName", oldCmstStatName, CmstStatName);
    }

    public String getCmstStatName() {
        return CmstStatName;
    }
}
