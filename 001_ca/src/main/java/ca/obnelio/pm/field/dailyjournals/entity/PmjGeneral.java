/*
 * Holds the general section of a daily journal: a PmDescription row plus custom fields whose
 * definitions and values are stored under objectType 'PMDAYJR' with objectSubType OBJECT_TYPE.
 * load reads three things for a journal oraseq in turn: the description, then the field
 * definitions, then the first matching FieldValues row. It builds the custom fields from that row,
 * or from the definitions' defaults through init when there is none. insert writes the description
 * and the field values back, waiting on each write before the next. The table-mapping overrides
 * return empty results, so data moves only through those two parts.
 */
package ca.obnelio.pm.field.dailyjournals.entity;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.CustomField;
import ca.obnelio.maf.model.EntityWithDefinition;
import ca.obnelio.maf.model.FieldDef;
import ca.obnelio.maf.model.FieldDefService;
import ca.obnelio.maf.model.FieldValues;
import ca.obnelio.maf.model.FieldValuesService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class PmjGeneral extends EntityWithDefinition {

    /**
     * Used as objectSubType in each of the three definition and value queries here, always paired
     * with objectType 'PMDAYJR'.
     */
    public static final String OBJECT_TYPE = "PMJGENERAL";
    private PmDescription pmDescriptionVView;
    /**
     * Both services keep the rows from their last select, so the custom fields are built from
     * whatever load or init selected most recently.
     */
    private transient FieldDefService fieldDefService;
    private transient FieldValuesService fvService;
    private transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);


    public PmjGeneral() {
        super();
        this.pmDescriptionVView = new PmDescription();
        this.fieldDefService = new FieldDefService();
        this.fvService = new FieldValuesService();
    }

    /*
    * Stores the description and the custom field values for the given journal
    * */

    public void insert(boolean override, Long journalOraseq) throws Exception {
        // The journal oraseq is set before the write so the description row is stored against that
        // journal.
        getPmDescriptionVView().setPmdObjectOraseq(journalOraseq);
        // Each write returns a Future that may be null; get() blocks until the write ends and
        // rethrows its failure inside an ExecutionException, so the steps run strictly in order.
        Future f = this.pmDescriptionVView.insertOrReplaceRow();
        if (f != null) {
            f.get();
        }
        // With override, the current field values row is deleted and the delete awaited before the
        // insert below runs.
        if (override) {
            f = getCustomFieldValues().deleteRow();
            f.get();
        }
        f = this.customFieldValues.insertOrReplaceRow();
        if (f != null) {
            f.get();
        }

    }


    /**
     * Any exception is printed and swallowed, so the caller gets no signal and the parts loaded
     * before the failure stay set.
     */
    public void load(long oraseq) {

        try {

            //Load the description
            getPmDescriptionVView().selectRow(" where PmdObjectOraseq = " + oraseq, "");

            //Load the FieldDefinitions
            String fieldDefWhereClause = " WHERE objectType = 'PMDAYJR' and objectSubType = '" + OBJECT_TYPE + "' ";
            this.fieldDefService.selectRows(fieldDefWhereClause);


            //Load the Field Values
            String sql = this.fvService.accessRow().accessSelectSql("") +
                    " WHERE objectType = '" + "PMDAYJR" + "' and objectSubType = '" + OBJECT_TYPE +
                    "' and objectOraseq = " + oraseq + "";
            // The loaded rows replace the service's rows; only index 0 is read afterwards.
            this.fvService.setRows(this.fvService.loadRowsUsingSelectStatement(sql));

            // Only the first FieldValues row is used. If the query returns none, the custom fields
            // take the definitions' default values, as init gives them. The custom fields are
            // built from these values before the values themselves are replaced.
            if (fvService.getRows().isEmpty()) {
                // This branch does not replace customFieldValues, so a FieldValues held from
                // before stays.
                this.init();
            } else {
                this.setCustomFieldsFromFieldValues(fieldDefService.getRows(), fvService.getRows().get(0));
                this.setCustomFieldValues(fvService.getRows().get(0));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Selects the definitions again and builds one CustomField per definition, in query order,
     * carrying its default value; no definitions give an empty list.
     */
    public void init() {
        //Init the Set of Custom Fields
        //Load the FieldDefinitions
        String fieldDefWhereClause = " WHERE objectType = 'PMDAYJR' and objectSubType = '" + OBJECT_TYPE + "' ";
        this.fieldDefService.selectRows(fieldDefWhereClause);
        List<CustomField> customFields = new ArrayList<>();
        for (int i = 0; i < fieldDefService.getRows().size(); i++) {
            FieldDef fd = fieldDefService.getRows().get(i);
            CustomField customField = new CustomField();
            customField.setValue(fd.getDefaultValue());
            customField.setFieldDef(fd);
            customFields.add(customField);
        }
        this.setCustomFields(customFields);
    }


    @Override
    public void setCustomFieldValues(FieldValues fieldValues) {
        // Fires on this class's own propertyChangeSupport, where addPropertyChangeListener
        // registers listeners.
        FieldValues oldFieldValues = this.customFieldValues;
        this.customFieldValues = fieldValues;
        this.propertyChangeSupport.firePropertyChange("customFieldValues", oldFieldValues, fieldValues);
    }


    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        // The event is fired on the new support, so listeners registered on the old one are not
        // told of the swap.
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public void setPmDescriptionVView(PmDescription pmDescriptionVView) {
        PmDescription oldPmDescriptionVView = this.pmDescriptionVView;
        this.pmDescriptionVView = pmDescriptionVView;
        this.propertyChangeSupport.firePropertyChange("pmDescriptionVView", oldPmDescriptionVView, pmDescriptionVView);
    }

    public PmDescription getPmDescriptionVView() {
        return this.pmDescriptionVView;
    }


    /**
     * These overrides return empty arrays, null or 0; insert and load move the data through the
     * description and field value rows instead.
     */
    @Override
    public String[] accessRowDefinition() {
        return new String[0];
    }

    @Override
    public String[] accessPrimaryKeys() {
        return new String[0];
    }

    @Override
    public String[] accessParentObjectOraseqField() {
        return new String[0];
    }

    @Override
    public String tableName() {
        return null;
    }

    @Override
    public Service[] accessChildArray() {
        return new Service[0];
    }

    @Override
    public long accessOraseq() {
        return 0;
    }

    @Override
    public EntityKey generateEntity() {
        return null;
    }


    @Override
    public void loadMoreData() {

    }

    @Override
    public PropertyChangeSupport accessPropertyChangeSupport() {
        return this.propertyChangeSupport;
    }

    @Override
    public String accessSearchCriteriaWhereStatement(String searchCriteria) {
        return null;
    }

    @Override
    public void selectChild() {

    }

    public FieldDefService getFieldDefService() {
        return fieldDefService;
    }

    public void setFieldDefService(FieldDefService fieldDefService) {
        this.fieldDefService = fieldDefService;
    }


    @Override
    public void copyFrom(Entity e) {
        // e must be a PmjGeneral or the casts fail. The definition service is shared by reference,
        // the description is copied into this entity's own PmDescription, and fvService is not
        // copied.
        super.copyFrom(e);
        this.setFieldDefService(((PmjGeneral)e).getFieldDefService());
        this.getPmDescriptionVView().copyFrom(((PmjGeneral)e).getPmDescriptionVView());
    }

}
