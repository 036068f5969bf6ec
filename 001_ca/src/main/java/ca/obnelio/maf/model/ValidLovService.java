/*
 * Serves as the collection of ValidLov rows: the Service base keeps the row list, and this
 * subclass supplies the row factory, the row class, the provider key "validLov", the select URL
 * and a 100-row limit clause. It also carries provider and property change support so bound views
 * can be notified of changes to the row set.
 */
package ca.obnelio.maf.model;

import ca.obnelio.maf.bindings.Service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeListener;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class ValidLovService extends Service<ValidLov> {
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public ValidLovService() {
        super();
    }

    /**
     * Announces the swap through propertyChangeSupport; listeners registered on the old provider
     * support are not moved to the new one.
     */
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport,
            providerChangeSupport);
    }

    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    public void addProviderChangeListener(ProviderChangeListener l) {
        providerChangeSupport.addProviderChangeListener(l);
    }

    public void removeProviderChangeListener(ProviderChangeListener l) {
        providerChangeSupport.removeProviderChangeListener(l);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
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

    /**
     * Ends with lastRowNumber= and no value, so the full URL needs a row number appended.
     */
    public static final String SELECT_URL = "/pm/Pmcustomfields/getValidLovs?lastRowNumber=";

    public String getSelectUrl() {
        return SELECT_URL;
    }

    public void pullToRefresh() {
    }

    public ValidLov createNewRow() {
        return new ValidLov();
    }

    public ValidLov[] getRowsArray() {
        // Copies the current rows into a new array sized to the list, so callers never get the
        // list itself.
        return getRows().toArray(new ValidLov[getRows().size()]);
    }

    public void setRowsArray(ValidLov[] rowsArray) {
        // Arrays.asList gives a fixed-size view, so the rows are copied into an ArrayList that can
        // grow and shrink; a null array throws.
        List<ValidLov> list = new ArrayList<>(Arrays.asList(rowsArray));
        setRows(list);
    }

    public void updateOldFromNew(ValidLov oldEntiry, ValidLov newEntity) {
    }

    @Override
    public String getRestRequest(final String table) {
        return null;
    }

    public String accessProviderKeyName() {
        return "validLov";
    }

    public Class accessRowClass() {
        return ValidLov.class;
    }

    public void markRecordToSync(ValidLov theEntity) throws Exception {

    }

    public String getLimitSql() {
        // The leading space lets it be appended straight after a where clause, e.g. " WHERE
        // LovCode = 'AB'" followed by " Limit 100".
        return " Limit 100";
    }
}
