/*
 * Searches item area values at one area level, 1 to 4, for text found in either the area code or
 * the area value. It returns at most ten rows as JSON. searchArea1 to searchArea4 each fix the
 * level and pass it to searchItemAreas. That method adds its conditions to the row definition's
 * select and where SQL, then appends the inherited filter and order clauses and this class's LIMIT
 * clause. The search text is sent as bound parameters. After loading, the inherited rows, refresh
 * state and empty flag are updated, and the rows are read back through getRowsArray.
 */
package ca.obnelio.pm.field.punchlists.service;

import ca.obnelio.maf.model.ServiceWithDefinition;
import ca.obnelio.pm.field.punchlists.entity.PunchlistItemAreaValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;
import oracle.adfmf.json.JSONArray;

public class PunchlistItemAreaValues extends ServiceWithDefinition<PunchlistItemAreaValue> {
    /**
     * Both support objects are transient and use this service as the event source.
     */
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public PunchlistItemAreaValues() {
        super();
    }

    public String getObjectType() {
        return null;
    }

    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport,
                                                 providerChangeSupport);
    }

    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    public void markRecordToSync(PunchlistItemAreaValue theEntity) throws Exception {
    }

    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public String accessProviderKeyName() {
        return "itemAreaValues";
    }

    public void pullToRefresh() {
    }

    public void updateOldFromNew(PunchlistItemAreaValue oldEntiry, PunchlistItemAreaValue newEntity) {
    }


    public PunchlistItemAreaValue[] getItemAreaValues() {
        return getRowsArray();
    }

    public PunchlistItemAreaValue[] getRowsArray() {
        return getRows().toArray(new PunchlistItemAreaValue[getRows().size()]);
    }
    
    /**
     * Searches level 1. If searchItemAreas throws, the stack trace is printed and null is
     * returned.
     */
    public JSONArray searchArea1(String criteria){
        try {
            return searchItemAreas(1,criteria);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Same as searchArea1, but for level 2.
     */
    public JSONArray searchArea2(String criteria){
        
        try {
            return searchItemAreas(2,criteria);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Same as searchArea1, but for level 3.
     */
    public JSONArray searchArea3(String criteria){
        
        try {
            return searchItemAreas(3,criteria);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Same as searchArea1, but for level 4.
     */
    public JSONArray searchArea4(String criteria){
        
        try {
            return searchItemAreas(4,criteria);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Example: areaNum 2 with criteria "B" gives like = "%B%" and adds " AND PmpavAreaNumber = 2
     * AND ( PmpavAreaCode LIKE ? OR PmpavAreaValue LIKE ? )". The parameters are ["%B%", "%B%"]. A
     * null criteria gives "%%", which matches every non-null code or value at that level.
     * Exceptions are thrown on to the caller.
     */
    public JSONArray searchItemAreas(int areaNum , String criteria) throws Exception {

        // The search text is bound to both LIKE placeholders
        String like = "%" + (criteria == null ? "" : criteria) + "%";
        // The two placeholders are filled in order, code first and value second, so the parameter
        // list holds the same pattern twice.
        String additionalWhere =
            " AND PmpavAreaNumber = " + areaNum + " AND   ( PmpavAreaCode LIKE ? OR PmpavAreaValue LIKE ? )";

        // The SQL pieces are joined in a fixed order: select, where, filter, order by, limit. The
        // limit clause must come last.
        setRows(loadRowsUsingSelectStatement(accessRow().accessSelectSql(accessRow().tableName()) +
                                             accessRow().accessSearchCriteriaWhereStatement(additionalWhere) +
                                             getFilterSqlString() + getOrderBySql() + getLimitSql(),
                                             Arrays.<Object>asList(like, like)));
        // refresh runs after setRows, and the empty flag is then set from the newly loaded rows.
        refresh();
        setRecordsEmpty(getRows().isEmpty());
        return new JSONArray(getPunchlistItemAreaValues());
    }

    public PunchlistItemAreaValue[] getPunchlistItemAreaValues() {
        return getRowsArray();
    }

    public void searchRows(String criteria) {
        super.searchRows(criteria);
    }

    /**
     * Clears the inherited list and refills it in place. A null array throws from Arrays.asList
     * after the list has already been cleared.
     */
    public void setRowsArray(PunchlistItemAreaValue[] rowsArray) {
        getRows().clear();
        List<PunchlistItemAreaValue> newRows = new ArrayList<PunchlistItemAreaValue>(Arrays.asList(rowsArray));
        getRows().addAll(newRows);
    }

    public String getRestRequest(String url) {
        return null;
    }

    public Class accessRowClass() {
        return PunchlistItemAreaValue.class;
    }

    public String getSelectUrl() {
        return null;
    }

    public PunchlistItemAreaValue createNewRow() {
        return new PunchlistItemAreaValue();
    }

    /**
     * Supplies the " LIMIT 10" clause that searchItemAreas appends at the end of its query.
     */
    public String getLimitSql() {
        return " LIMIT 10";
    }
}
