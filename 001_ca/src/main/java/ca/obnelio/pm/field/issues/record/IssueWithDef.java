/*
 * Pairs a field-definition model with a list of issues so both travel together. The two-argument
 * constructor builds an ObjectDefinition from the field definitions and starts a new mutable list
 * holding just the given issue. The no-argument constructor leaves both fields null until the
 * setters are called.
 */
package ca.obnelio.pm.field.issues.record;

import ca.obnelio.maf.model.FieldDef;
import ca.obnelio.maf.model.ObjectDefinition;

import java.util.ArrayList;
import java.util.List;

public class IssueWithDef {
    private ObjectDefinition objectDefinition;
    private List<Issue> data;

    public IssueWithDef() {
    }

    public IssueWithDef(List<FieldDef> list, Issue  issue) {
        ObjectDefinition objectDef = new ObjectDefinition(list);
        this.objectDefinition = objectDef;
        this.data = new ArrayList<Issue>();
        this.data.add(issue);
    }

    public void setObjectDefinition(ObjectDefinition objectDefinition) {
        this.objectDefinition = objectDefinition;
    }

    public ObjectDefinition getObjectDefinition() {
        return objectDefinition;
    }

    public void setData(List<Issue> data) {
        this.data = data;
    }

    public List<Issue> getData() {
        return data;
    }
}
