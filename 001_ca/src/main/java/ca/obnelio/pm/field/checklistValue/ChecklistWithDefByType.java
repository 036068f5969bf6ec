/*
 * Bean holding one list of ChecklistWithDef entries under the property checklistByType. The setter
 * stores the given list reference and the getter returns it.
 */
package ca.obnelio.pm.field.checklistValue;

import java.util.List;

public class ChecklistWithDefByType {
    private List<ChecklistWithDef> checklistByType;

    public ChecklistWithDefByType() {
        super();
    }

    public void setChecklistByType(List<ChecklistWithDef> checklistByType) {
        this.checklistByType=checklistByType;
    }

    public List<ChecklistWithDef> getChecklistByType() {
        return checklistByType;
    }
}
