/*
 * Keeps an in-memory list of PciHistory rows for the UI, together with a bindable count of them.
 * It builds no REST request and has no select URL, since both return null, and its refresh, merge
 * and sync hooks do nothing. Each searchRows sets histRowsCnt to the number of rows then held and
 * broadcasts it. Listener registration is redirected to this class's propertyChangeSupport, the
 * object that fires histRowsCnt.
 */
package ca.obnelio.pm.field.pci.service;

import ca.obnelio.maf.bindings.Service;
import ca.obnelio.pm.field.pci.entity.PciHistory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class PciHistories extends Service<PciHistory>{
    /**
     * History count for the UI; it reads 1 before any search, then the real size, which can be 0.
     */
    private int histRowsCnt;

    protected transient ProviderChangeSupport providerChangeSupport =
        new ProviderChangeSupport (this);
    protected transient PropertyChangeSupport propertyChangeSupport = 
      new PropertyChangeSupport(this);

    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        // Raised through the current propertyChangeSupport so bound listeners see the provider
        // support change.
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport, providerChangeSupport);
    }

    @Override
    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The parameter shadows the field, so the event is fired on the incoming support object,
        // and listeners kept only on the previous one do not receive it.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public PciHistories() {
        // Initial value of 1 holds until the first search replaces it.
        histRowsCnt=1;
    }
    @Override
    public String accessProviderKeyName(){
        return "pciHistories";
    }

    @Override
    public void pullToRefresh() {}

    @Override
    public PciHistory[] getRowsArray() {
     // Sized to the row count so the returned array is filled directly and is separate from the
     // list.
     return getRows().toArray(new PciHistory[getRows().size()]);
    }

    @Override
    public void setRowsArray(PciHistory[] rowsArray) {
        // The Arrays.asList view cannot change size, so it is copied into an ArrayList; a null
        // argument throws NullPointerException.
        List<PciHistory> list = new ArrayList<PciHistory>(Arrays.asList(rowsArray));
        setRows(list);
    }
    
    /**
     * No remote source: returns null and makes no call.
     */
    @Override public String getRestRequest(String url){return null;}

    @Override
    public void updateOldFromNew(PciHistory oldEntiry, PciHistory newEntity) {
    }

    @Override
    public void markRecordToSync(PciHistory theEntity) throws Exception {
    }
    @Override
    public Class accessRowClass() {
        return PciHistory.class;
    }

    
    @Override
    public String getSelectUrl(){
        return null;
    }

   
    @Override
    public PciHistory createNewRow() {
        return new PciHistory();
    }
    
    public PciHistory[] getPciHistories() {
        return getRowsArray();
    }

    public void setHistRowsCnt(int histRowsCnt) {
        int oldHistRowsCnt = this.histRowsCnt;
        this.histRowsCnt = histRowsCnt;
        // For example, a search that finds no history changes the count from 1 to 0 and reports
        // both values to bound views.
        propertyChangeSupport.firePropertyChange("histRowsCnt", oldHistRowsCnt, histRowsCnt);
    }

    public int getHistRowsCnt() {
        return histRowsCnt;
    }

    @Override
    public void searchRows(String criteria) {
        super.searchRows(criteria);
        // Taken after the inherited search so it counts the rows that search left in place.
        setHistRowsCnt(getRows().size());
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        // Listeners go onto the same support object that setHistRowsCnt fires through; registering
        // them elsewhere would miss the count updates.
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

}
