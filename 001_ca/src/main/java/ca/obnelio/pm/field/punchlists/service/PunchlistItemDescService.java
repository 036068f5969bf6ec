/*
 * Searches punchlist item descriptions and returns the matches as a JSON array.
 * searchPunchlistItemDesc hands the criteria to the inherited searchRows. It then reads the
 * inherited row list through getPunchlistItemDesc and getRowsArray, so the JSON shows whatever
 * searchRows left there. The transient change-support objects notify listeners when either one is
 * replaced. This class also overrides getLimitSql to return " LIMIT 10".
 */
package ca.obnelio.pm.field.punchlists.service;

import ca.obnelio.maf.model.ServiceWithDefinition;
import ca.obnelio.pm.field.punchlists.entity.PunchlistItemDesc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;
import oracle.adfmf.json.JSONArray;

public class PunchlistItemDescService extends ServiceWithDefinition<PunchlistItemDesc> {
    /**
     * Both support objects are transient and use this service as the event source.
     */
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public PunchlistItemDescService() {
        super();

    }

    /**
     * Returns null if searchRows or the JSON conversion throws; the exception is only printed.
     */
    public JSONArray searchPunchlistItemDesc(String criteria) {
        try {
            searchRows(criteria);
            // The rows are read only after searchRows finishes, so the JSON matches this search
            // rather than an earlier one.
            return new JSONArray(getPunchlistItemDesc());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public String getObjectType() {
        return null;
    }

    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        // The previous value is captured first so the fired event carries both the old and new
        // objects.
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport,
                                                 providerChangeSupport);
    }

    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    public void markRecordToSync(PunchlistItemDesc theEntity) throws Exception {
    }

    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        // The event goes through the newly assigned support, so only listeners already on it
        // receive the event.
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public String accessProviderKeyName() {
        return "punchlistItemDesc";
    }

    public void pullToRefresh() {
    }

    public void updateOldFromNew(PunchlistItemDesc oldEntiry, PunchlistItemDesc newEntity) {
    }


    public PunchlistItemDesc[] getPunchlistItemDesc() {
        return getRowsArray();
    }

    public PunchlistItemDesc[] getRowsArray() {
        // Returns a new array holding the current rows in list order.
        return getRows().toArray(new PunchlistItemDesc[getRows().size()]);
    }

    /**
     * Clears the inherited list and refills it in place, so code holding the list sees the new
     * rows. A null array throws after the clear, which leaves the list empty.
     */
    public void setRowsArray(PunchlistItemDesc[] rowsArray) {
        getRows().clear();
        List<PunchlistItemDesc> status = new ArrayList<PunchlistItemDesc>(Arrays.asList(rowsArray));
        getRows().addAll(status);
    }

    public String getRestRequest(String url) {
        return null;
    }

    public Class accessRowClass() {
        return PunchlistItemDesc.class;
    }

    public String getSelectUrl() {
        return null;
    }

    public PunchlistItemDesc createNewRow() {
        return new PunchlistItemDesc();
    }

    /**
     * Listeners are registered on whichever support object is current when this is called.
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }



    /**
     * Overrides the inherited limit clause with one that allows at most ten rows.
     */
    public String getLimitSql() {
        return " LIMIT 10";
    }



}
