/*
 * Pairs a field definition with a list of Pci rows, so callers get the data together with its
 * field metadata.
 */
package ca.obnelio.pm.field.pci.entity;

import ca.obnelio.maf.model.FieldDef;
import ca.obnelio.maf.model.ObjectDefinition;

import java.util.ArrayList;
import java.util.List;

public class PciWithDef {
    private ObjectDefinition objectDefinition;
    private List<Pci> data;

    public PciWithDef() {
    }

    /**
     * Wraps the field list in a new ObjectDefinition and starts a fresh, growable list holding
     * only the given row.
     */
    public PciWithDef(List<FieldDef> list, Pci pci) {
        ObjectDefinition objectDef = new ObjectDefinition(list);
        this.objectDefinition = objectDef;
        this.data = new ArrayList<Pci>();
        this.data.add(pci);
    }

    public void setObjectDefinition(ObjectDefinition objectDefinition) {
        this.objectDefinition = objectDefinition;
    }

    public ObjectDefinition getObjectDefinition() {
        return objectDefinition;
    }

    public void setData(List<Pci> data) {
        this.data = data;
    }

    public List<Pci> getData() {
        return data;
    }

}
