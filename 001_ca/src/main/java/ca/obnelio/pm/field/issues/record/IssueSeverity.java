/*
 * Represents one severity entry for issues, a priority code with its description, read from the
 * DmisSeverity table. The priority code alone is the key, the entity has no parent link and no
 * child services, and selectChild and loadMoreData do nothing. A search ignores its criteria and
 * returns every row sorted by description. Setters fire property changes through a replaceable
 * support object, as the other record entities do.
 */
package ca.obnelio.pm.field.issues.record;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class IssueSeverity extends Entity
{
    private String DmipPriorityCode;
    private String DmipDesc;
    /**
     * Column order is the priority code and then the description; both arrays are per-instance
     * rather than static.
     */
    private String[] rowDefinition = new String[]{"DmipPriorityCode","DmipDesc",};
      private String[] primaryKeys=new String[]{"DmipPriorityCode"};
      public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  public IssueSeverity()
  {
  }
  
  public void setDmipPriorityCode(String oracle_String_DMIS_PRIORITY_CODE)
  {
    String oldDmipPriorityCode=this.DmipPriorityCode;
    this.DmipPriorityCode=oracle_String_DMIS_PRIORITY_CODE;
    propertyChangeSupport.firePropertyChange("DmipPriorityCode", oldDmipPriorityCode, oracle_String_DMIS_PRIORITY_CODE);
  }

  public String getDmipPriorityCode()
  {
    return DmipPriorityCode;
  }

  public void setDmipDesc(String oracle_String_DMIS_DESCRIPTION)
  {
    String oldDmipDesc=this.DmipDesc;
    this.DmipDesc=oracle_String_DMIS_DESCRIPTION;
    propertyChangeSupport.firePropertyChange("DmipDesc", oldDmipDesc, oracle_String_DMIS_DESCRIPTION);
  }

  public String getDmipDesc()
  {
    return DmipDesc;
  }

  public EntityKey generateEntity()
  {
    // primary key column(s) in base table
    EntityKey generatedKey=new EntityKey(1);
    // A single key unit holding the priority code, matching primaryKeys.
    generatedKey.setUnit(0, getDmipPriorityCode());
    return generatedKey;
  }

  public String[] accessRowDefinition()
  {
    return rowDefinition;
  }

  public String[] accessPrimaryKeys()
  {
    return primaryKeys;
  }

  public String[] accessParentObjectOraseqField()
  {
      // An empty array, so no column links a severity row to a parent.
      return new String[]{};
  }

  public String tableName(){
      return "DmisSeverity";
  }

  @Override
  public Service[] accessChildArray(){
      return new Service[]{};
  }
  
  @Override
  public String accessSearchCriteriaWhereStatement(String criteria){
      // The criteria argument is not used, so every search lists all severities ordered by
      // description.
      return " ORDER BY DmipDesc";
  }
  
  @Override
  public void selectChild(){}

  public void loadMoreData(){}

  public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport)
  {
    PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
    this.propertyChangeSupport = propertyChangeSupport;
    // The event fires through the new support object, which must be non-null.
    propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
  }

  public PropertyChangeSupport accessPropertyChangeSupport()
  {
    return propertyChangeSupport;
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    propertyChangeSupport.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    propertyChangeSupport.removePropertyChangeListener(l);
  }
  
  public long accessOraseq()
  {
    // Returns the constant -1 for every instance, since the row has no oraseq column.
    return -1;
  }
}
