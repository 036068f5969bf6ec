/*
 * Supplies submittal-status rows to the data-binding layer by specializing the generic Service
 * base, which holds the actual row list behind getRows and setRows. This class names the select
 * endpoint, the row class and a factory for empty rows, and converts the list to and from arrays
 * for binding. getStatusNameAtIndex reads one name out of that same array. getRestRequest sends
 * the given URL through the application's REST client and returns the result string, or null when
 * anything throws. Each instance takes a distinct key from a counter shared by all instances.
 */
package ca.obnelio.pm.field.submittals.datacontrol;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.pm.field.submittals.record.SubmittalStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeListener;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class SubmittalStatusService extends Service<SubmittalStatus> {
    protected transient ProviderChangeSupport providerChangeSupport =
        new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);
    public static final String SELECT_URL = "/pm/Pmsubmittalstatus/select";
    /**
     * Shared by every instance; AtomicLong keeps concurrent constructors from drawing the same
     * value.
     */
    private static AtomicLong sKeySequence = new AtomicLong(0);
    private String myKey;

    public String getKey() {
        return myKey;
    }

    public SubmittalStatusService() {
        // getAndIncrement returns the value before incrementing, so the first instance gets "0"
        // and the second gets "1".
        myKey = Long.toString(sKeySequence.getAndIncrement());
    }

    public SubmittalStatus[] getSubmittalStatusRecord() {
        return getRowsArray();
    }

    /**
     * index must be non-null and within 0 to length-1: null fails at intValue with a
     * NullPointerException, and out-of-range values throw ArrayIndexOutOfBoundsException. Each
     * call builds a fresh array through getRowsArray.
     */
    public String getStatusNameAtIndex(Integer index) {
        int i = index.intValue();
        SubmittalStatus[] array = getRowsArray();
        SubmittalStatus status = array[i];
        return status.getPmsmsStatusName();
    }

    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        // Notifies the property listeners; provider listeners added to the old support object are
        // not moved to the new one.
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport,
                                                 providerChangeSupport);
    }

    @Override
    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    @Override
    public void addProviderChangeListener(ProviderChangeListener l) {
        providerChangeSupport.addProviderChangeListener(l);
    }

    @Override
    public void removeProviderChangeListener(ProviderChangeListener l) {
        providerChangeSupport.removeProviderChangeListener(l);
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
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The event goes out through the newly assigned support, so only listeners already
        // attached to it hear of the swap.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport",
                                                 oldPropertyChangeSupport, propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    @Override
    public String accessProviderKeyName() {
        // Matches the bean property exposed by getSubmittalStatusRecord.
        return "submittalStatusRecord";
    }

    @Override
    public void pullToRefresh() {

    }

    @Override
    public SubmittalStatus[] getRowsArray() {
        // Sizing the target array to the list length lets toArray fill it in place instead of
        // allocating another.
        return getRows().toArray(new SubmittalStatus[getRows().size()]);
    }

    @Override
    public void setRowsArray(SubmittalStatus[] rowsArray) {
        // Copied into an ArrayList because Arrays.asList is fixed-size, so later adds and removes
        // on the row list still work; a null array throws NullPointerException.
        List<SubmittalStatus> rowList = new ArrayList<>(Arrays.asList(rowsArray));
        setRows(rowList);
    }

    @Override
    public String getRestRequest(String url) {
        try {
            ApplicationManager currentApplicationManager =
                ApplicationManager.getCurrentApplicationManager();
            RestWebServiceClient client = new RestWebServiceClient(currentApplicationManager);

            GetStringRestWebService getStringService = new GetStringRestWebService(url);

            // Invoke Web Service
            client.call(getStringService);

            // Retrieve Result
            return getStringService.getResult();

        } catch (Exception e) {
            // The exception is swallowed, so callers must treat a null return as a failed request.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Class accessRowClass() {
        return SubmittalStatus.class;
    }

    @Override
    public String getSelectUrl() {
        return SELECT_URL;
    }

    @Override
    public SubmittalStatus createNewRow() {
        return new SubmittalStatus();
    }

    @Override
    public void searchRows(String criteria, boolean refresh) {
        super.searchRows(criteria, refresh);
    }

    /**
     * Rows already held are not merged with refreshed ones.
     */
    @Override
    public void updateOldFromNew(SubmittalStatus oldEntiry, SubmittalStatus newEntity) {
        //DO nothing
    }

    /**
     * No status record is ever flagged for sync.
     */
    @Override
    public void markRecordToSync(SubmittalStatus theEntity) throws Exception {
        //DO nothing
    }
}
