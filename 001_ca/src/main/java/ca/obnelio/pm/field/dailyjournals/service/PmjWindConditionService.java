/*
 * Supplies the distinct wind condition texts already stored on daily journals. searchRows queries
 * them locally into the row list, and getWindConditions returns that list as an array. Listener
 * registration and both change-support setters use the class's propertyChangeSupport field. The
 * remaining members return fixed values, do nothing, or get and set the change-support objects.
 */
package ca.obnelio.pm.field.dailyjournals.service;

import ca.obnelio.maf.model.ServiceWithDefinition;
import ca.obnelio.pm.field.dailyjournals.entity.PmjWindCondition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class PmjWindConditionService extends ServiceWithDefinition<PmjWindCondition> {
    protected transient ProviderChangeSupport providerChangeSupport =
        new ProviderChangeSupport (this);
    protected transient PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);


    @Override
    public String getObjectType() {
        return null;
    }

    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        propertyChangeSupport.firePropertyChange("providerChangeSupport",
                                                 oldProviderChangeSupport, providerChangeSupport);
    }

    @Override
    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    @Override
    public void markRecordToSync(PmjWindCondition theEntity) throws Exception {

    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport",
                                                 oldPropertyChangeSupport, propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    @Override
    public String accessProviderKeyName() {
        return "windConditions";
    }

    @Override
    public void pullToRefresh() {
    }

    @Override
    public void updateOldFromNew(PmjWindCondition oldEntity, PmjWindCondition newEntity) {

    }

    @Override
    public PmjWindCondition[] getRowsArray() {
        return getRows().toArray(new PmjWindCondition[getRows().size()]);
    }

    /**
     * Replaces the rows in array order. The list is cleared before Arrays.asList runs, so a null
     * array leaves it empty.
     */
    @Override
    public void setRowsArray(PmjWindCondition[] rowsArray) {
        getRows().clear();
        List<PmjWindCondition> wind = new ArrayList<>(Arrays.asList(rowsArray));
        getRows().addAll(wind);
    }

    @Override
    public String getRestRequest(String url) {
        return null;
    }

    @Override
    public Class accessRowClass() {
        return PmjWindCondition.class;
    }

    /**
     * Registers on the same propertyChangeSupport field that fires providerChangeSupport changes.
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * Builds a new array on each call, so edits to it do not reach the list.
     */
    public PmjWindCondition[] getWindConditions() {
        return getRowsArray();
    }

    /**
     * Loads at most 100 distinct wind condition values from PmDailyJournals that contain the
     * criteria, skipping null and empty ones, and replaces the list with them. A quote in the
     * criteria is doubled, so gust's becomes gust''s inside the LIKE pattern. A failure is printed
     * and the old rows stay, because setRows is not reached.
     */
    @Override
    public void searchRows(String criteria) {
        try {
            this.setIncludeFieldDef(false);
            // escape single quotes so the criteria stays inside the string literal
            String escapedCriteria = criteria == null ? null : criteria.replace("'", "''");
            String sql = "SELECT distinct PmjWindConditions FROM PmDailyJournals ";
            // LIMIT 100 caps the result, and the null and empty checks keep blank values out of
            // the list.
            sql += " WHERE (PmjWindConditions LIKE '%" + escapedCriteria + "%' ) and ( PmjWindConditions is not null and PmjWindConditions != '' ) LIMIT 100";
            setRows(loadRowsUsingSelectStatement(sql));
            this.refresh();
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public String getSelectUrl() {
        return null;
    }

    @Override
    public PmjWindCondition createNewRow() {
        return new PmjWindCondition();
    }
}
