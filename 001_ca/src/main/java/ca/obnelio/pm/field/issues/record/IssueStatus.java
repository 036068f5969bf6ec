/*
 * Represents one row of the DmisStatus table as a bean with two string columns, the status code
 * and its description, keyed by the status code alone. The Entity framework reads rowDefinition
 * and primaryKeys for column names, then calls addValuesTo or addValuesToPk to bind statement
 * parameters in that same column order and setValueFromRs to fill the bean from a query result.
 * Every setter fires a property change through propertyChangeSupport, so loading a row also
 * notifies any registered listeners. The record has no children and no parent sequence fields.
 */
package ca.obnelio.pm.field.issues.record;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class IssueStatus extends Entity {

  private String DmisStatusCode;
  private String DmisDesc;
  /**
   * Column order must match the parameter indexes in addValuesTo: position 1 is DmisStatusCode and
   * position 2 is DmisDesc.
   */
  private static String[] rowDefinition =
    { "DmisStatusCode", "DmisDesc" };
  private static String[] primaryKeys =
    { "DmisStatusCode" };
  public transient PropertyChangeSupport propertyChangeSupport =
    new PropertyChangeSupport(this);

  public IssueStatus() {
    super();
  }

  public void setDmisStatusCode(String DmisStatusCode) {
    String oldDmisStatusCode = this.DmisStatusCode;
    this.DmisStatusCode = DmisStatusCode;
    propertyChangeSupport.firePropertyChange("DmisStatusCode",
                                             oldDmisStatusCode,
                                             DmisStatusCode);

  }

  public String getDmisStatusCode() {
    return DmisStatusCode;
  }

  public void setDmisDesc(String DmisDesc) {
    String oldDmisDesc = this.DmisDesc;
    this.DmisDesc = DmisDesc;
    propertyChangeSupport.firePropertyChange("DmisDesc",
                                             oldDmisDesc,
                                             DmisDesc);

  }

  public String getDmisDesc() {
    return DmisDesc;
  }

  @Override
  public void addValuesTo(PreparedStatement ps) throws SQLException {
    ps.setString(1, this.getDmisStatusCode());
    ps.setString(2, this.getDmisDesc());
  }

  @Override
  public void setValueFromRs(ResultSet rs) throws SQLException {
    this.setDmisStatusCode(rs.getString("DmisStatusCode"));
    this.setDmisDesc(rs.getString("DmisDesc"));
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
  public EntityKey generateEntity() {
    // Builds a one-unit key because primaryKeys has exactly one column; unit 0 holds the status
    // code.
    EntityKey generatedKey = new EntityKey(1);
    generatedKey.setUnit(0,this.getDmisStatusCode());
    return generatedKey;
  }

  @Override
  public void addValuesToPk(PreparedStatement ps) throws SQLException {
    ps.setString(1, this.getDmisStatusCode());
  }

    @Override
    public String[] accessParentObjectOraseqField() {
        return new String[0];
    }

    @Override
    public String tableName() {
        return "DmisStatus";
    }

    @Override
    public Service[] accessChildArray() {return new Service[0];}

    /**
     * The criteria argument is ignored, so every search returns all rows sorted by description.
     */
    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) {
        return " ORDER BY DmisDesc ";
    }

    @Override
    public void selectChild() {}

    @Override
    public void loadMoreData() {}

    /**
     * Returns -1 for every status row, since this record carries no numeric sequence field of its
     * own.
     */
    @Override
    public long accessOraseq(){return -1;}

    /**
     * The change event is fired through the newly installed support object, so only listeners
     * registered on that object receive it.
     */
    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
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
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }
}
