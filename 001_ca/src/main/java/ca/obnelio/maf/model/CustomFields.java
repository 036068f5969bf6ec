/*
 * Wraps a list of field definitions; the list constructor copies entries into its own list, while
 * setFields keeps the caller's list itself.
 */
package ca.obnelio.maf.model;

import java.util.ArrayList;
import java.util.List;

public class CustomFields {

    private List<FieldDef> fields = new ArrayList<FieldDef>();

    public CustomFields() {
    }

    public CustomFields(List<FieldDef> fields) {
        this.fields.addAll(fields);
    }


    public void setFields(List<FieldDef> fields) {
        this.fields = fields;
    }

    public List<FieldDef> getFields() {
        return fields;
    }
}
