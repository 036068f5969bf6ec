/*
 * Represents one submittal status row (code, name and class code) and fires a property change from
 * each setter so bound views refresh. The static rowDefinition and primaryKeys arrays describe the
 * columns and key to the Entity base and are shared by all instances. generateEntity builds a
 * one-part key from the status code. Searches ignore their criteria and only sort by name. load
 * asks the data control registered as SubmittalService to run searchRows with a criteria string.
 */
package ca.obnelio.pm.field.submittals.record;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class SubmittalStatus extends Entity {
    private String PmsmsStatusCode;
    private String PmsmsStatusName;
    private String PmsmsStatusClassCode;
    /**
     * accessRowDefinition returns this same array, so replacing it through setRowDefinition
     * affects every SubmittalStatus.
     */
    private static String[] rowDefinition =
    {
        "PmsmsStatusCode", "PmsmsStatusName", "PmsmsStatusClassCode"
    };
    /**
     * A single key column, matching the one unit that generateEntity fills.
     */
    private static String[] primaryKeys = {"PmsmsStatusCode"};
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    public SubmittalStatus() {
        super();
    }
    public void setPmsmsStatusCode(String PmsmsStatusCode) {
        String oldPmsmsStatusCode = this.PmsmsStatusCode;
        this.PmsmsStatusCode = PmsmsStatusCode;
        // The event uses the lower-camel property name, not the capitalized field spelling, so
        // listeners bound by property name match.
        propertyChangeSupport.firePropertyChange("pmsmsStatusCode", oldPmsmsStatusCode, PmsmsStatusCode);
    }

    public String getPmsmsStatusCode() {
        return PmsmsStatusCode;
    }

    public void setPmsmsStatusName(String PmsmsStatusName) {
        String oldPmsmsStatusName = this.PmsmsStatusName;
        this.PmsmsStatusName = PmsmsStatusName;
        propertyChangeSupport.firePropertyChange("pmsmsStatusName", oldPmsmsStatusName,
                                                 PmsmsStatusName);
    }

    public String getPmsmsStatusName() {
        return PmsmsStatusName;
    }

    public void setPmsmsStatusClassCode(String PmsmsStatusClassCode) {
        String oldPmsmsStatusClassCode = this.PmsmsStatusClassCode;
        this.PmsmsStatusClassCode = PmsmsStatusClassCode;
        propertyChangeSupport.firePropertyChange("pmsmsStatusClassCode", oldPmsmsStatusClassCode,
                                                 PmsmsStatusClassCode);
    }

    public String getPmsmsStatusClassCode() {
        return PmsmsStatusClassCode;
    }


    public static String[] getRowDefinition() {
        return rowDefinition;
    }

    /**
     * An instance setter that replaces a static array: every instance sees the change, but only
     * this instance's listeners are told.
     */
    public void setRowDefinition(String[] rowDefinition) {
        String[] oldRowDefinition = SubmittalStatus.rowDefinition;
        SubmittalStatus.rowDefinition = rowDefinition;
        propertyChangeSupport.firePropertyChange("rowDefinition", oldRowDefinition, rowDefinition);
    }

    public void setPrimaryKeys(String[] primaryKeys) {
        String[] oldPrimaryKeys = SubmittalStatus.primaryKeys;
        SubmittalStatus.primaryKeys = primaryKeys;
        propertyChangeSupport.firePropertyChange("primaryKeys", oldPrimaryKeys, primaryKeys);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public static String[] getPrimaryKeys() {
        return primaryKeys;
    }

    @Override
    public String[] accessRowDefinition() {
        return rowDefinition;
    }

    @Override
    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }

    @Override
    public String[] accessParentObjectOraseqField() {
        return new String[0];
    }

    @Override
    public String tableName() {
        return "PmSubmittalStatus";
    }

    @Override
    public Service[] accessChildArray() {
        return new Service[0];
    }

    @Override
    public long accessOraseq() {
        // Every status row reports -1 as its sequence value.
        return -1;
    }

    @Override
    public EntityKey generateEntity() {
        // A one-unit key whose only unit, index 0, is the status code, in step with primaryKeys.
        EntityKey generatedKey = new EntityKey(1);

        generatedKey.setUnit(0, getPmsmsStatusCode());
        return generatedKey;
    }

    @Override
    public void loadMoreData() {
        //DO nothing
    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // Fired on the new support, so listeners on the old one are not told.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport",
                                                 oldPropertyChangeSupport, propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport accessPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) {
        // The criteria argument is ignored; every search returns all statuses ordered by name.
        return " ORDER BY PmsmsStatusName ";
    }

    @Override
    public void selectChild() {
        //DO nothing
    }

    public void load() {
        // An empty criteria string asks for the unfiltered list.
        load("");
    }

    private void load(String searchString) {
        try {
            // pnames, params and ptypes are parallel lists: index 0 of each describes the single
            // criteria argument.
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();


            pnames.add("criteria");
            params.add(searchString);
            ptypes.add(String.class);

            AdfmfJavaUtilities.invokeDataControlMethod("SubmittalService", null, "searchRows", pnames,
                                                       params, ptypes);


        } catch (Exception e) {
            // Failures are only printed to standard output and not rethrown, so the caller cannot
            // tell the search failed.
            System.out.println("************** EXCEPTION ");
            e.printStackTrace(System.out);
            System.out.println("************** EXCEPTION ");
        }
    }
}
