/*
 * Represents one entry in a list of values: a code and a description belonging to a named list
 * (lovCode), plus a row number. Each setter stores its value and then fires a property change
 * carrying the old and new values. The access methods describe the row to the inherited Entity
 * framework: table "Lov", four column names, a two-part key of LovCode and Code, and no parent
 * fields or child services. accessSearchCriteriaWhereStatement builds the filtering WHERE clause,
 * reading the current list code from page-flow scope.
 */
package ca.obnelio.maf.model;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class Lov extends Entity {
  private String lovCode;
  private String code;
  private String description;
  private Integer rowNumber;
  /**
   * Public and transient, so Java serialization skips it; it can be replaced through
   * setPropertyChangeSupport.
   */
  public transient PropertyChangeSupport propertyChangeSupport =
    new PropertyChangeSupport(this);
  /**
   * Column names for the Lov table, one for each of the four properties.
   */
  private String[] rowDefinition =
  {"LovCode", "Code", "Description", "RowNumber" };
  /**
   * LovCode and Code together identify a row; generateEntity builds its key in this same order.
   */
  private String[] primaryKeys =
  {"LovCode", "Code"};

  public void setLovCode(String lovCode) {
    String oldLovCode = this.lovCode;
    this.lovCode = lovCode;
    this.propertyChangeSupport.firePropertyChange("lovCode", oldLovCode,
                                                  lovCode);
  }

  public String getLovCode() {
    return lovCode;
  }

  public void setCode(String code) {
    String oldCode = this.code;
    this.code = code;
    this.propertyChangeSupport.firePropertyChange("code", oldCode, code);
  }

  public String getCode() {
    return code;
  }
  
  public void setDescription(String description) {
    String oldDescription = this.description;
    this.description = description;
    this.propertyChangeSupport.firePropertyChange("description", oldDescription,
                                                  description);
  }

  public String getDescription() {
    return description;
  }

  public void setRowNumber(Integer rowNumber) {
    Integer oldRowNumber = this.rowNumber;
    this.rowNumber = rowNumber;
    this.propertyChangeSupport.firePropertyChange("rowNumber", oldRowNumber,
                                                  rowNumber);
  }

  public Integer getRowNumber() {
    return rowNumber;
  }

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
        // Empty array: Lov rows have no parent oraseq fields.
        return new String[0];
    }

    @Override
    public String tableName() {
        return "Lov";
    }

    @Override
    public Service[] accessChildArray() {
        // No child services, so nothing is loaded beneath a Lov row.
        return new Service[0];
    }

    @Override
    public long accessOraseq() {
        // Always 0, since Lov rows carry no oraseq value.
        return 0;
    }

    @Override
    public EntityKey generateEntity() {
        // Two key units, LovCode at index 0 and Code at index 1, matching primaryKeys.
        EntityKey generatedKey = new EntityKey(2);
        generatedKey.setUnit(0, this.getLovCode());
        generatedKey.setUnit(1, this.getCode());
        return generatedKey;
    }

    @Override
    public void loadMoreData() {
        //DO Nothing
    }


    @Override
    public void selectChild() {
        //DO Nothing
    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // Fires on the new support object after reassignment, so listeners attached only to the
        // replaced one do not receive it.
        this.propertyChangeSupport.firePropertyChange("propertyChangeSupport",
                                                      oldPropertyChangeSupport,
                                                      propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport accessPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        this.propertyChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        this.propertyChangeSupport.removePropertyChangeListener(l);
    }

    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) {
        // If no lovCode is set in pageFlowScope, toString on the null EL value throws
        // NullPointerException, so a list must be chosen before searching; single quotes in the
        // code are doubled on the next line.
        String lovCode = AdfmfJavaUtilities.getELValue("#{pageFlowScope.lovCode}").toString();
        String whereClause = " WHERE LovCode = '"+lovCode.replace("'", "''")+"'";
        // criteria must be non-null, and blank input adds no search filter after trimming.
        // Example: lovCode STATUS with " op " gives " WHERE LovCode = 'STATUS' AND (Code LIKE
        // '%op%' OR DESCRIPTION LIKE '%op%')", while "   " gives only " WHERE LovCode = 'STATUS'".
        criteria = criteria.trim();
        if(!criteria.isEmpty()){
            // Double single quotes so the search text stays inside the SQL literal
            String escapedCriteria = criteria.replace("'", "''");
            whereClause+=" AND (Code LIKE '%"+escapedCriteria+"%' OR DESCRIPTION LIKE '%"+escapedCriteria+"%')";
        }
        return whereClause;
    }

}
