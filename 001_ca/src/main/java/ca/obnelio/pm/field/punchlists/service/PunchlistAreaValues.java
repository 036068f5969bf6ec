/*
 * Builds the list of distinct area names for the signed-in user's default project and returns it
 * as JSON. The names come from the four area-name columns of PunchlistProjAreas and of Punchlists,
 * and are filtered by a substring. loadPunchlistAreas runs genereateSQLSelectStatement, loads the
 * rows it selects and stores them with setRows. It then reads them back through getPunchlistAreas
 * and getRowsArray. The two transient change-support objects are built against this instance, and
 * the setters fire a property change whenever one of them is replaced.
 */
package ca.obnelio.pm.field.punchlists.service;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.model.ServiceWithDefinition;
import ca.obnelio.pm.field.punchlists.entity.PunchlistAreaValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;
import oracle.adfmf.json.JSONArray;

/**
 * This class manages the collection of unique areas that are used in the
 * field punchlist app.
 */
public class PunchlistAreaValues extends ServiceWithDefinition<PunchlistAreaValue> {
    
    /**
     * Both support objects are transient, so Java serialization leaves them out, and each uses
     * this service as its event source.
     */
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public PunchlistAreaValues() {
        super();
        
    }

    /**
     * Returns the matching areas as a JSON array, or null if building or running the query throws;
     * the exception is only printed. Example: the criteria "Lev" keeps both "Level 1" and "Lower
     * Level", because each contains "Lev".
     */
    public JSONArray loadPunchlistAreas(String criteria) {
        try {
            String selectstatement = genereateSQLSelectStatement(criteria);
            System.out.println(" selectstatement" +selectstatement);
            List<PunchlistAreaValue> punchlistAreas = loadRowsUsingSelectStatement(selectstatement);
            // Replacing the inherited rows before reading them back means the JSON holds only this
            // query's result, not rows from an earlier search.
            setRows(punchlistAreas);
            return new JSONArray(getPunchlistAreas());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * UNION removes repeats across all eight subqueries, so a name found in both tables, or at two
     * levels, appears once. The alias PmplArea on the first subquery names the unioned column,
     * which lets the outer WHERE filter on it. The project id is read again from the authenticated
     * user on each call. A null criteria becomes the empty string, and LIKE '%%' then matches
     * every non-null name.
     */
    public String genereateSQLSelectStatement(String criteria) {

        String projectOraseq =
            ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();

        // Distinct area names of all four levels, from both the project areas and the punchlists
        String sql =
            "select * from (select distinct PmprarArea1Name PmplArea    from PunchlistProjAreas " +
            " where PmprarArea1Name is not null    and PmprarProjOraseq =    " + projectOraseq +
            " union " + " select distinct PmprarArea2Name    from PunchlistProjAreas " +
            " where PmprarArea2Name is not null    and PmprarProjOraseq =    " + projectOraseq +
            " union " + " select distinct PmprarArea3Name    from PunchlistProjAreas " +
            " where PmprarArea3Name is not null    and PmprarProjOraseq =    " + projectOraseq +
            " union " + " select distinct PmprarArea4Name    from PunchlistProjAreas " +
            " where PmprarArea4Name is not null    and PmprarProjOraseq =    " + projectOraseq +
            " union " + " select distinct PmplArea1Name    from Punchlists " +
            " where PmplArea1Name is not null    and PmplProjOraseq =    " + projectOraseq +
            " union " + " select distinct PmplArea2Name    from Punchlists " +
            " where PmplArea2Name is not null    and PmplProjOraseq =    " + projectOraseq + " union " +
            " select distinct PmplArea3Name    from Punchlists " + " where PmplArea3Name is not null " +
            "   and PmplProjOraseq =    " + projectOraseq + " union " +
            " select distinct PmplArea4Name    from Punchlists " + " where PmplArea4Name is not null " +
            "   and PmplProjOraseq =  " + projectOraseq + " ) ";
        // Quotes are doubled so the criteria stays inside the string literal
        String safeCriteria = criteria == null ? "" : criteria.replace("'", "''");
        // Example: the criteria O'Hara becomes O''Hara, which gives LIKE '%O''Hara%' and matches
        // names containing O'Hara.
        sql += " WHERE   ( PmplArea LIKE '%" + safeCriteria + "%' )";

        return sql;
    }


    public String getObjectType() {
        return null;
    }

    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        // The old value is kept before the assignment so the event can carry both the old and the
        // new support object.
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport,
                                                 providerChangeSupport);
    }

    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    public void markRecordToSync(PunchlistAreaValue theEntity) throws Exception {
    }

    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        // The event is fired through the newly assigned support, so only listeners already
        // registered on that object receive it.
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public String accessProviderKeyName() {
        return "punchlistAreas";
    }

    public void pullToRefresh() {
    }

    public void updateOldFromNew(PunchlistAreaValue oldEntiry, PunchlistAreaValue newEntity) {
    }


    public PunchlistAreaValue[] getPunchlistAreas() {
        return getRowsArray();
    }

    public PunchlistAreaValue[] getRowsArray() {
        // Passing an array of exactly the list's size lets toArray fill it and return it.
        // Reordering or replacing entries in the result does not change the row list.
        return getRows().toArray(new PunchlistAreaValue[getRows().size()]);
    }

    /**
     * The inherited list is cleared and refilled instead of being replaced, so any code holding
     * the getRows() list sees the new rows. A null array makes Arrays.asList throw a
     * NullPointerException after the clear, which leaves the rows empty.
     */
    public void setRowsArray(PunchlistAreaValue[] rowsArray) {
        getRows().clear();
        List<PunchlistAreaValue> newRows = new ArrayList<PunchlistAreaValue>(Arrays.asList(rowsArray));
        getRows().addAll(newRows);
    }

    public String getRestRequest(String url) {
        return null;
    }

    public Class accessRowClass() {
        return PunchlistAreaValue.class;
    }

    public String getSelectUrl() {
        return null;
    }

    public PunchlistAreaValue createNewRow() {
        return new PunchlistAreaValue();
    }

    /**
     * Listeners are added to the support object that is current at the time of the call.
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }
}
