/*
 * Groups the custom fields defined for one object type with the definitions of its child objects,
 * forming a tree of ObjectDefinition nodes. Both constructors leave every field non-null: an empty
 * child list, an empty object type, and CustomFields built either empty or from a FieldDef list.
 */
package ca.obnelio.maf.model;

import java.util.ArrayList;
import java.util.List;

public class ObjectDefinition {
  private CustomFields customFields;
  private String objectType;
  private List<ObjectDefinition> childDefinition;


  public ObjectDefinition() {
    customFields = new CustomFields();
    childDefinition = new ArrayList<ObjectDefinition>();
    this.setObjectType("");
  }
    
  public ObjectDefinition(List<FieldDef> list) {
    customFields = new CustomFields(list);
    childDefinition = new ArrayList<ObjectDefinition>();
    this.setObjectType("");
  }


  public void setCustomFields(CustomFields customFields) {
    this.customFields = customFields;
  }

  public CustomFields getCustomFields() {
    return customFields;
  }


  public void setObjectType(String objectType) {
    this.objectType = objectType;
  }

  public String getObjectType() {
    return objectType;
  }

  public void setChildDefinition(List<ObjectDefinition> childDefinition) {
    // Stores the given list itself and accepts null, so passing null undoes the constructors'
    // non-null child list.
    this.childDefinition = childDefinition;
  }

  public List<ObjectDefinition> getChildDefinition() {
    return childDefinition;
  }
}
