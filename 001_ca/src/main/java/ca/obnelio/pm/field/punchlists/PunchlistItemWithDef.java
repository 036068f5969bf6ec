/*
 * Holds the payload that uploadPunchlistItem serializes to JSON. It pairs an object definition of
 * type PMPL with a data list. The definition has one child definition, of type PMPLI, which
 * carries the custom field definitions, and the data list holds the single item. Getters and
 * setters expose objectDefinition and data as bean properties for serialization, and the
 * no-argument constructor leaves both null.
 */
package ca.obnelio.pm.field.punchlists;

import ca.obnelio.maf.model.CustomFields;
import ca.obnelio.maf.model.FieldDef;
import ca.obnelio.maf.model.ObjectDefinition;
import ca.obnelio.pm.field.punchlists.entity.PunchlistItem;

import java.util.ArrayList;
import java.util.List;

public class PunchlistItemWithDef {
    private ObjectDefinition objectDefinition;
    private List<PunchlistItem> data;
    
    public PunchlistItemWithDef() {
        super();
    }

    public PunchlistItemWithDef(List<FieldDef> list, PunchlistItem item) {
      //PARENT DEFINITION
       ObjectDefinition objectDef = new ObjectDefinition();
       // The parent has type PMPL but no custom fields of its own; the field definitions sit only
       // on the child.
       objectDef.setObjectType("PMPL");
      
       List<ObjectDefinition> childDefinition = new ArrayList<ObjectDefinition>();
       
       // CHILD DEFINITION   
       CustomFields child = new CustomFields(list);
       
       ObjectDefinition obj = new ObjectDefinition();
       obj.setCustomFields(child);
       obj.setObjectType("PMPLI");
      
       childDefinition.add(obj);
       
       objectDef.setChildDefinition(childDefinition);
       
       objectDefinition=objectDef;
       
       data = new ArrayList<PunchlistItem>();
       // Built through this constructor, data holds exactly one item.
       data.add(item);
    }

    public void setObjectDefinition(ObjectDefinition objectDefinition) {
        this.objectDefinition = objectDefinition;
    }

    public ObjectDefinition getObjectDefinition() {
        return objectDefinition;
    }

    public void setData(List<PunchlistItem> punchlistItem) {
        this.data = punchlistItem;
    }

    public List<PunchlistItem> getData() {
        return data;
    }
}
