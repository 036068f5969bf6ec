/*
 * Wraps one RFI with an ObjectDefinition built from field definitions, the shape UploadRfi
 * serialises to JSON for the server: a definition plus a data list holding that single RFI.
 */
package ca.obnelio.pm.field.rfi;

import ca.obnelio.maf.model.FieldDef;
import ca.obnelio.maf.model.ObjectDefinition;
import ca.obnelio.pm.field.rfi.entity.Rfi;

import java.util.ArrayList;
import java.util.List;

public class RfiWithDef {
    private ObjectDefinition objectDefinition;
    private List<Rfi> data;
    
    public RfiWithDef() {
        super();
    }
    
    public RfiWithDef(List<FieldDef> list, Rfi rfi) {
        super();
        ObjectDefinition objectDef = new ObjectDefinition (list);
        this.objectDefinition = objectDef;
        // The list always starts with exactly this one RFI.
        data = new ArrayList ();
        data.add(rfi);
    }

    public void setObjectDefinition(ObjectDefinition objectDefinition) {
        this.objectDefinition = objectDefinition;
    }

    public ObjectDefinition getObjectDefinition() {
        return objectDefinition;
    }

    public void setData(List<Rfi> data) {
        this.data = data;
    }

    public List<Rfi> getData() {
        return data;
    }
}
