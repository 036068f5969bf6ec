/*
 * Loads UnitsCompleteQuantity rows from the local database for one phase code and job code, and
 * exposes them to bindings as an array. loadUnitsCompleteQty builds the query from the row's own
 * select and search-criteria clauses, appends the two code filters and the base ordering, then
 * swaps in the loaded rows and calls refresh so listeners see them. setRowsArray and getRowsArray
 * convert between arrays and the inherited row list. The change-support setters replace
 * per-instance support objects and fire a change event. getObjectType, getSelectUrl and
 * getRestRequest return null, while markRecordToSync, pullToRefresh and updateOldFromNew have
 * empty bodies.
 */
package ca.obnelio.pm.field.dailyjournals.service;

import ca.obnelio.maf.model.ServiceWithDefinition;
import ca.obnelio.pm.field.dailyjournals.entity.UnitsCompleteQuantity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class UnitsCompleteQtyService extends ServiceWithDefinition<UnitsCompleteQuantity> {
    public UnitsCompleteQtyService() {
        super();
    }

    /**
     * The appended filters begin with AND, so the search-criteria clause for empty criteria is
     * expected to open a WHERE already. String.valueOf turns a null code into the text null, so a
     * null job matches PmutJobCode = 'null'; a code such as AB'C becomes 'AB''C'.
     */
    public void loadUnitsCompleteQty(String ph, String job) {
        try {
            setIncludeFieldDef(false);
            String sql = accessRow().accessSelectSql("");
            sql += accessRow().accessSearchCriteriaWhereStatement("");
            // Single quotes are doubled so the values stay inside their SQL string literals
            sql += " AND PmutPhsCode = '" + String.valueOf(ph).replace("'", "''") + "' AND PmutJobCode = '"
                   + String.valueOf(job).replace("'", "''") + "'";
            sql += getOrderBySql();
            setRows(loadRowsUsingSelectStatement(sql));
            refresh();
        } catch(Exception e) {
            e.printStackTrace();
        }

    }
    
    @Override
    public String getObjectType() {
        return null;
    }
    
    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport,
                                                 providerChangeSupport);
    }
    
    @Override
    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }
    
    @Override
    public void markRecordToSync(UnitsCompleteQuantity theEntity) throws Exception {
    
    }
    
    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }
    
    @Override
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }
    
    @Override
    public String accessProviderKeyName() {
        return null;
    }
    
    @Override
    public void pullToRefresh() {
    
    }
    
    @Override
    public void updateOldFromNew(UnitsCompleteQuantity oldEntiry, UnitsCompleteQuantity newEntity) {
    
    }
    
    @Override
    public UnitsCompleteQuantity[] getRowsArray() {
        return (getRows().toArray(new UnitsCompleteQuantity[getRows().size()]));
    }

    @Override
    public void setRowsArray(UnitsCompleteQuantity [] rowsArray) {
        // The list is cleared first and then refilled from a copy of the array, so the array is
        // never kept as backing storage; a null array fails after the clear and leaves the list
        // empty.
        this.getRows().clear();
        List<UnitsCompleteQuantity> jcjobcat = new ArrayList<>(Arrays.asList(rowsArray));
        this.getRows().addAll(jcjobcat);

    }
    
    @Override
    public String getRestRequest(String url) {
        return null;
    }

    @Override
    public Class accessRowClass() {
        return UnitsCompleteQuantity.class;
    }

    @Override
    public String getSelectUrl() {
        return null;
    }

    @Override
    public UnitsCompleteQuantity createNewRow() {
        return new UnitsCompleteQuantity();
    }
    protected transient
    ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    protected transient
    PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
}
