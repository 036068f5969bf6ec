/*
 * Wraps one daily journal together with its object definition so that both serialize as a single
 * JSON payload. The sync handler builds it from field definitions, the journal and child
 * definitions.
 */
package ca.obnelio.pm.field.dailyjournals;

import ca.obnelio.maf.model.FieldDef;
import ca.obnelio.maf.model.ObjectDefinition;
import ca.obnelio.pm.field.dailyjournals.entity.DailyJournal;

import java.util.ArrayList;
import java.util.List;

public class DailyJournalWithDef {
    public DailyJournalWithDef() {
        super();
    }
    private ObjectDefinition objectDefinition;
    private List<DailyJournal> data;

    public DailyJournalWithDef(List<FieldDef> list,DailyJournal journal, List<ObjectDefinition> childDefinition) {
    // The definition is built from the given field definitions, typed PMDAYJR and given the child
    // definitions as passed. The data list then holds exactly the one journal.
    ObjectDefinition objectDef = new ObjectDefinition(list);
        objectDefinition = objectDef;
        objectDefinition.setObjectType("PMDAYJR");
        objectDefinition.setChildDefinition(childDefinition);
        data = new ArrayList<DailyJournal>();
        data.add(journal);
    }

    public void setObjectDefinition(ObjectDefinition objectDefinition) {
        this.objectDefinition = objectDefinition;
    }

    public ObjectDefinition getObjectDefinition() {
        return objectDefinition;
    }

    public void setData(List<DailyJournal> data) {
        this.data = data;
    }

    public List<DailyJournal> getData() {
        return data;
    }


}
