/*
 * Extends the base entity with user-defined fields kept in two forms: a list of CustomField
 * objects, each pairing a value and its looked-up description with its FieldDef, and a FieldValues
 * record holding the same values in numbered slots. Values enter the list from a ResultSet's
 * FieldN columns, a FieldValues record or another entity, and go back into a new FieldValues
 * through setField<N> calls, N being each definition's field number. Validation posts a toast on
 * the first bad field.
 */
package ca.obnelio.maf.model;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.Entity;

import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.PostJSONSerializable;

public abstract class EntityWithDefinition extends Entity implements PostJSONSerializable {
    protected FieldValues customFieldValues;

    protected List<CustomField> customFields = new ArrayList<>();

    /**
     * Fires "customFieldValues" with the old and new objects; the overloads below end by calling
     * this setter.
     */
    public void setCustomFieldValues(FieldValues fieldValues) {
        FieldValues oldFieldValues = this.customFieldValues;
        this.customFieldValues = fieldValues;
        accessPropertyChangeSupport().firePropertyChange("customFieldValues", oldFieldValues, fieldValues);
    }

    public FieldValues getCustomFieldValues() {
        return this.customFieldValues;
    }

    public void setCustomFields(List<CustomField> customFields) {
        List oldCustomFields = this.customFields;
        this.customFields = customFields;
        accessPropertyChangeSupport().firePropertyChange("customFields", oldCustomFields, customFields);
    }

    public List<CustomField> getCustomFields() {
        return customFields;
    }

    public void setCustomFieldValues(String objectType, Long objectOraseq) {
        setCustomFieldValues(objectType, objectOraseq, "");
    }

    /**
     * Builds a fresh record instead of editing the current one, then installs it through the
     * setter so one change event fires. A field whose definition has number 3 and value "abc"
     * leads to setField3("abc").
     */
    public void setCustomFieldValues(String objectType, Long objectOraseq, String objectSubType) {
        FieldValues fieldValues = new FieldValues();
        fieldValues.setObjectType(objectType);
        fieldValues.setObjectOraseq(objectOraseq);
        fieldValues.setObjectSubType(objectSubType);

        for (int i = 0; i < this.getCustomFields().size(); i++) {
            CustomField customField = this.getCustomFields().get(i);
            Entity.invokeMethod(fieldValues, "setField" + customField.getFieldDef().getFieldNumber(),
                                customField.getValue(), String.class);
        }
        this.setCustomFieldValues(fieldValues);
    }

    public void setCustomFieldsFromFieldValues(List<FieldDef> list, FieldValues values) {
        // Starts a new list, so a list shared with the source entity after copyFrom(Entity) is
        // left intact.
        this.setCustomFields(new ArrayList<CustomField>());
        for (int i = 0; i < list.size(); i++) {
            FieldDef fd = list.get(i);
            //Getting the field value
            String value = (String)Entity.invokeMethod(values, "getField"+fd.getFieldNumber());

            //getting description from the lov tables if applicable
            String valueDescription = this.getValueDescription(fd, value);

            CustomField customField = new CustomField(value, valueDescription,fd);
            // Adds to the list just installed above, whose change event already fired while it was
            // empty; these additions fire no further event.
            customFields.add(customField);
        }
    }

    /**
     * Base columns are read first; each definition then names its column, so field number 5 reads
     * Field5. A null list reads only base columns, and entries are appended to the current list
     * without clearing it.
     */
    public void setValueFromRs(ResultSet rs, List<FieldDef> list) throws SQLException {
        super.setValueFromRs(rs);
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    FieldDef fd = list.get(i);
                    String value = rs.getString("Field" +fd.getFieldNumber());
                    //getting description from the lov tables if applicable
                    String valueDescription = this.getValueDescription(fd, value);
                    CustomField customField = new CustomField(value, valueDescription,fd);
                    customFields.add(customField);
                }
            }
    }

    /**
     * Returns "" when the lov code is "NONE", the value is null or no row matches; otherwise the
     * first matching row's description.
     */
    public String getValueDescription(FieldDef fd, String value) {
        String valueDescription = "";
        if (!("NONE".equals(fd.getLovCode())) && value != null ) {
            // quotes are doubled so the value stays a literal
            String escapedValue = escapeLiteral(value);
            // An INTERNAL code is looked up through ValidLovService keyed by the field's own code;
            // any other code is itself the LovCode matched through LovService.
            if ("INTERNAL".equals(fd.getLovCode())) {
                ValidLovService vls = new ValidLovService();
                vls.selectRows(" WHERE LovCode = '"+escapeLiteral(fd.getFieldCode())+"' AND Code = '"+escapedValue+"'");
                if (vls.getRows().size() > 0)
                    valueDescription = vls.getRow(0).getDescription();
            } else {
                LovService ls = new LovService();
                ls.selectRows(" WHERE LovCode = '"+escapeLiteral(fd.getLovCode())+"' AND Code = '"+escapedValue+"'");
                if (ls.getRows().size() > 0)
                    valueDescription = ls.getRow(0).getDescription();
            }
        }
        return valueDescription;
    }

    /**
     * Doubles each single quote so the text can sit inside a quoted SQL literal, e.g. it's becomes
     * it''s; null stays null.
     */
    private static String escapeLiteral(String text) {
        return text == null ? null : text.replace("'", "''");
    }

    /**
     * Delegates to the base reader for the given columns; customFields keep their current entries.
     */
    public void setValueFromRs(ResultSet rs, String[] columns, List<FieldDef> list) throws SQLException {
        super.setValueFromRs(rs, columns);
    }

    /**
     * The source must be an EntityWithDefinition or the cast throws ClassCastException; the list
     * and FieldValues objects are shared, not copied, so edits through either entity show in both.
     */
    @Override
    public void copyFrom(Entity e) {
        super.copyFrom(e);
        EntityWithDefinition ewd = (EntityWithDefinition) e;
        this.setCustomFields(ewd.getCustomFields());
        this.setCustomFieldValues(ewd.getCustomFieldValues());
    }

    /**
     * Shares the source's FieldValues, then builds a new list by calling getField<N> reflectively;
     * the raw value doubles as description, with no lov lookup. Any exception, such as a null
     * FieldValues, is printed and leaves customFields as they were, since the new list is
     * installed only after the loop.
     */
    public void copyFrom(Entity e, List<FieldDef> fieldDefList) {
        super.copyFrom(e);
        EntityWithDefinition ewd = (EntityWithDefinition) e;
        this.setCustomFieldValues(ewd.getCustomFieldValues());

        try {
            List<CustomField> customFields = new ArrayList<>();
            for ( int i = 0; i < fieldDefList.size(); i++) {
                FieldDef fd = fieldDefList.get(i);
                CustomField customField = new CustomField();
                Method fieldgetter = this.getCustomFieldValues().getClass().getMethod("getField" + fd.getFieldNumber());
                String value = (String) fieldgetter.invoke(this.getCustomFieldValues());
                customField.setValue(value);
                customField.setValueDescription(value);
                customField.setFieldDef(fd);
                customFields.add(customField);
            }
            this.setCustomFields(customFields);
        } catch (Exception f) {
            f.printStackTrace();
        }
    }

    public String accessSelectSql(String prefix, boolean filterAtt, List<FieldDef> fieldDef) {
        return "SELECT " + accessCommaSeparatedAttributesWithTimes(prefix) + " FROM " +tableName();
    }

    /**
     * Updates the oraseq fields of the custom field values.
     */
    @Override
    public Future updateOraseq(Entity old){
        // The base update runs first; the returned Future comes only from the custom values
        // update, so it is null when this entity has no FieldValues. The old entity must be an
        // EntityWithDefinition.
        super.updateOraseq(old);
        Future f = null;
        if (this.getCustomFieldValues() != null) {
            f = this.getCustomFieldValues().updateOraseq(((EntityWithDefinition)old).getCustomFieldValues());
        }
        return f;
    }

    /**
     * Validates the custom fields.
     * @return false if a field is invalid
     */
    public boolean validateCustomFields() {
        // Checks fields in list order and returns at the first failure after one toast. A
        // definition counts as active when its flag is null or "Y".
        for (CustomField customField : this.getCustomFields()) {
            FieldDef fielddef = customField.getFieldDef();
            // The check doesn't trim, so "  " passes here and is then skipped by the numeric
            // check, which trims.
            if ("Y".equals(fielddef.getRequiredFlag()) && //object field is required
                (fielddef.getActiveFlag() == null || "Y".equals(fielddef.getActiveFlag())) && //fieldDef is active
                ((customField.getValue() == null || customField.getValue().isEmpty()))) { //value is null or empty

                ApplicationManager.getCurrentApplicationManager().postToastNotification("The "+ fielddef.getFieldDesc() +" field is required!","long","bottom");
                return false;
            }

            // Numeric fields must parse as a double: "12.5" and "1e3" pass, "12a" fails.
            if ("N".equals(fielddef.getDataTypeCode()) &&
                (fielddef.getActiveFlag() == null || "Y".equals(fielddef.getActiveFlag()))
                 && customField.getValue() != null && !customField.getValue().trim().isEmpty()
                ) { //if the dataTypeCode is numeric, we should try to parse it, and complain if it's not a valid number
                try {
                    Double.parseDouble(customField.getValue());
                } catch (NumberFormatException e) {
                    ApplicationManager.getCurrentApplicationManager().postToastNotification("The "+ fielddef.getFieldDesc() + " field should be numeric!","long","bottom");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Each definition adds one aliased column with a leading comma, so numbers 2 and 5 give ",
     * F.Field2, F.Field5", ready to follow another select list; an empty list gives "".
     */
    public String accessSelectField(List<FieldDef> fieldDefList) {
        StringBuffer buf = new StringBuffer();
        Iterator<FieldDef> listIterator = fieldDefList.iterator();
        while(listIterator.hasNext()) {
            FieldDef def = listIterator.next();
            buf.append(", F.Field" + def.getFieldNumber());
        }
        return buf.toString();
    }

    /**
     * Adds columns 1 through size, so 3 gives ", F.Field1, F.Field2, F.Field3"; zero or a negative
     * size gives "".
     */
    public String accessSelectField(int size) {
        StringBuffer buf = new StringBuffer();
        for (int i = 1; i <= size; i++) {
            buf.append(", F.Field"+i);
        }
        return buf.toString();
    }

}
