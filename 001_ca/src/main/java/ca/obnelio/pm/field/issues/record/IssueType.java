/*
 * Represents one row of the DmitType table as a bean with two string columns, the type code and
 * its description, keyed by the type code alone. The Entity framework takes column and key names
 * from rowDefinition and primaryKeys, and generateEntity wraps the code in a one-unit EntityKey.
 * Every setter fires a property change through propertyChangeSupport, so bound listeners see each
 * update. The record has no children and no parent sequence fields.
 */
package ca.obnelio.pm.field.issues.record;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class IssueType extends Entity {

  private String DmitTypeCode;
  private String DmitDesc;
  /**
   * These are instance arrays rather than static ones, so each IssueType holds its own copy of the
   * column and key names.
   */
  private String[] rowDefinition =
    { "DmitTypeCode", "DmitDesc" };
  private String[] primaryKeys =
    { "DmitTypeCode" };
  public transient PropertyChangeSupport propertyChangeSupport =
    new PropertyChangeSupport(this);

  public IssueType() {
    super();
  }

  public void setDmitTypeCode(String DmitTypeCode) {
    String oldDmitTypeCode = this.DmitTypeCode;
    this.DmitTypeCode = DmitTypeCode;
    propertyChangeSupport.firePropertyChange("DmitTypeCode",
                                             oldDmitTypeCode,
                                             DmitTypeCode);
  }

  public String getDmitTypeCode() {
    return DmitTypeCode;
  }

  public void setDmitDesc(String DmitDesc) {
    String oldDmitDesc = this.DmitDesc;
    this.DmitDesc = DmitDesc;
    propertyChangeSupport.firePropertyChange("DmitDesc",
                                             oldDmitDesc,
                                             DmitDesc);

  }

  public String getDmitDesc() {
    return DmitDesc;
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
    // One unit because primaryKeys has exactly one column; unit 0 is the type code.
    EntityKey generatedKey = new EntityKey(1);
    generatedKey.setUnit(0,this.getDmitTypeCode());
    return generatedKey;
  }

    @Override
    public String[] accessParentObjectOraseqField() {return new String[0];}

    @Override
    public String tableName() {
        return "DmitType";
    }

      @Override
      public long accessOraseq() {
          return -1;
      }

    @Override
    public Service[] accessChildArray() {return new Service[0];}

    /**
     * Ignores criteria and always returns an ordering clause, so lookups list every type sorted by
     * description.
     */
    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) {
        return " ORDER BY DmitDesc ";
    }

    @Override
    public void selectChild() {}

    @Override
    public void loadMoreData() {}

    /**
     * Fires the change through the new support object, so only listeners registered on that object
     * are notified.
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
