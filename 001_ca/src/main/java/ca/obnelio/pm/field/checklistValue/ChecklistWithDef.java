/*
 * Bundles one checklist with an object definition built from field definitions, the shape
 * ChecklistSyncJobHandler serializes to JSON as the checklist request body.
 */
package ca.obnelio.pm.field.checklistValue;

import ca.obnelio.maf.model.FieldDef;
import ca.obnelio.maf.model.ObjectDefinition;
import ca.obnelio.pm.field.checklistValue.entity.Checklist;

import java.util.ArrayList;
import java.util.List;

public class ChecklistWithDef {
    private ObjectDefinition objectDefinition;
    private List<Checklist> data;

    public ChecklistWithDef() {
    }

    /**
     * data becomes a new list holding only the given checklist, so each request carries one
     * checklist.
     */
    public ChecklistWithDef(List<FieldDef> list, Checklist checklist) {
        ObjectDefinition objectDef = new ObjectDefinition(list);
        this.objectDefinition = objectDef;
        this.data = new ArrayList<Checklist>();
        data.add(checklist);
    }


    public void setObjectDefinition(ObjectDefinition objectDefinition) {
        this.objectDefinition = objectDefinition;
    }

    public ObjectDefinition getObjectDefinition() {
        return objectDefinition;
    }

    public void setData(List<Checklist> data) {
        this.data = data;
    }

    public List<Checklist> getData() {
        return data;
    }
}
