/*
 * Keeps the loaded History rows as a data-control service and also sorts each added row into one
 * of four per-action lists: Received, Sent, Returned and Forwarded. For each action it remembers a
 * primary entry, which is a row whose review cycle line number is a whole number. Both addRow
 * overloads feed setHistoryType after the base class stores the row, and clearRows empties the
 * base rows, the lists and the primaries together so they stay in step. Provider and property
 * change supports are held here for listener registration, and getRestRequest fetches a raw string
 * over REST.
 */
package ca.obnelio.pm.field.history.datacontrol;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.pm.field.history.History;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeListener;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class HistoryService extends Service<History> {
    
    /**
     * Transient, so these supports are not serialized with the service; the setters below can
     * replace either one at runtime.
     */
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public static final String SELECT_URL = "/pm/PmHistory/";
    
    public static final String OBJECT_TYPE = "PMHISTORY";
    
    
    /**
     * Each primary is the most recently added row of that action with a whole cycle line number,
     * so a later whole-numbered row overwrites an earlier one. It stays null until such a row
     * arrives, and again after clearRows.
     */
    private History primaryReceivedHistory;
    private History primarySentHistory;
    private History primaryReturnedHistory;
    private History primaryForwardedHistory;
    
    /**
     * Each list holds every added row with that action in the order of the addRow calls, whatever
     * index the row was given in the base rows.
     */
    private List<History> receivedHistory = new ArrayList<History>();
    private List<History> sentHistory = new ArrayList<History>();
    private List<History> returnedHistory = new ArrayList<History>();
    private List<History> forwardedHistory = new ArrayList<History>();
    
    @Override
    public void addRow(int index, History e, boolean refresh) {
        // The row is still appended at the end of its action list even when it is inserted at a
        // given index in the base rows, so the order of an action list can differ from the row
        // order.
        super.addRow(index, e, refresh); 
        
        setHistoryType(e);
        
    }

    @Override
    public void addRow(History e) {
        super.addRow(e); 
        
        setHistoryType(e);
    }
    
    @Override
    public void clearRows() {
        // The per-action state is reset here along with the base rows, so a reload does not mix
        // old and new entries.
        super.clearRows();
        
        primaryReceivedHistory = null;
        primarySentHistory = null;
        primaryReturnedHistory = null;
        primaryForwardedHistory = null;
        
        receivedHistory.clear();
        sentHistory.clear();
        returnedHistory.clear();
        forwardedHistory.clear();
    }
    
    /**
     * Matching uses equals on the action text, so it is case-sensitive and a null action throws
     * NullPointerException. Actions other than the four handled here stay only in the base rows.
     */
    private void setHistoryType(History h) {
        String action = h.getPmhAction();
        
        // a whole review cycle line number marks the primary entry
        double remainder = h.getPmhReviewCycleLineNum() % 1;
        // For example, 3.0 % 1 gives 0, so the row is primary, while 3.5 % 1 gives 0.5, so it is
        // not.
        boolean primary  = remainder == 0 ? true : false;
        
        if (action.equals("Received")) {
            receivedHistory.add(h);
            if (primary) primaryReceivedHistory = h;
        } else if (action.equals("Sent")) {
            sentHistory.add(h);
            if (primary) primarySentHistory = h;
        } else if (action.equals("Returned")) {
            returnedHistory.add(h);
            if (primary) primaryReturnedHistory = h;
        } else if (action.equals("Forwarded")) {
            forwardedHistory.add(h);
            if (primary) primaryForwardedHistory = h;
        }
    }
    
    public History getPrimaryReceivedHistory() {
        return primaryReceivedHistory;
    }
    
    public History getPrimarySentHistory() {
        return primarySentHistory;
    }
    
    public History getPrimaryReturnedHistory() {
        return primaryReturnedHistory;
    }
    
    public History getPrimaryForwardedHistory() {
        return primaryForwardedHistory;
    }
    
    /**
     * These getters return the live lists themselves, so a caller that changes them changes the
     * service's state.
     */
    public List<History> getReceivedHistory() {
        return receivedHistory;
    }
    
    public List<History> getSentHistory() {
        return sentHistory;
    }
    
    public List<History> getReturnedHistory() {
        return returnedHistory;
    }
    
    public List<History> getForwardedHistory() {
        return forwardedHistory;
    }
    
    //-------- Standard Service Generated Objects --------//
    
    //------ Service Implementation ------//
    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        // The old instance is kept so that the change event carries both the old and the new
        // support.
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        // propagate the providerChangeSupport instance to child objects that need to be able to
        // notify the data control of changes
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
        // The event is fired on the newly set support, so only listeners already registered on
        // that instance receive it.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }
    
    @Override
    public String accessProviderKeyName() {
        return "history";
    }

    @Override
    public void pullToRefresh() {
        
    }

    @Override
    public History[] getRowsArray() {
        // The array is created at the exact row count, so toArray fills it rather than allocating
        // another array.
        return this.getRows().toArray(new History[this.getRows().size()]);
    }

    @Override
    public void setRowsArray(History[] rowsArray) {
        // The rows are copied into a new ArrayList because Arrays.asList returns a fixed-size view
        // that could not grow later. A null array throws here.
        List<History> history = new ArrayList<History>(Arrays.asList(rowsArray));
        this.setRows(history );
        
    }
    
    
    @Override
    public void updateOldFromNew(History oldEntiry, History newEntity) {
    //not needed in this class    
    }

    @Override
    public void markRecordToSync(History theEntity) throws Exception {
    //not needed in this class
    }

    @Override
    public Class accessRowClass() {
        return History.class;
    }

    @Override
    public String getSelectUrl() {
        return null;
    }

    @Override
    public History createNewRow() {
        return new History();
    }
    
    @Override
    public String getRestRequest(String serviceParameters) {
        // A new client is built from the current ApplicationManager, and the GET is run with
        // serviceParameters. Any exception is printed and null is returned, so callers must handle
        // a null result.
        try {
            ApplicationManager currentApplicationManager = ApplicationManager.getCurrentApplicationManager();
            RestWebServiceClient client = new RestWebServiceClient(currentApplicationManager);
            GetStringRestWebService getStringService = new GetStringRestWebService(serviceParameters);
            client.call(getStringService);
            return getStringService.getResult();
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    public List<History> getHistory() {
        return this.getRows();
    }

    
}
