/*
 * Describes a document object: its custom fields, built from field definitions, and an object
 * type.
 */
package ca.obnelio.pm.field.documents;

import ca.obnelio.maf.model.CustomFields;
import ca.obnelio.maf.model.FieldDef;

import java.util.List;

public class ObjectDefinition {
    private CustomFields customFields;
    private String objectType;
    
    public ObjectDefinition() {
    }
    
    /**
     * Always labels the object PMDOCUMENT, the type each DocumentByType built from field
     * definitions gets.
     */
    public ObjectDefinition(List<FieldDef> list) {
        this.customFields = new CustomFields(list);
        this.setObjectType("PMDOCUMENT");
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
}
