/*
 * Keeps an in-memory list of PciApproval rows for the UI, together with a bindable row count. It
 * builds no REST request and has no select URL, since both return null, and its refresh, merge and
 * sync hooks are empty. After each searchRows the count is set to the number of rows then held and
 * broadcast through propertyChangeSupport, so views bound to raRowsCnt update.
 */
package ca.obnelio.pm.field.pci.service;

import ca.obnelio.maf.bindings.Service;
import ca.obnelio.pm.field.pci.entity.PciApproval;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class PciApprovals extends Service<PciApproval>{
    /**
     * Row count exposed to the UI; it is 1 before any search, then the size of the rows after each
     * search, which can be 0.
     */
    private int raRowsCnt;

    protected transient ProviderChangeSupport providerChangeSupport =
        new ProviderChangeSupport (this);
    protected transient PropertyChangeSupport propertyChangeSupport =
      new PropertyChangeSupport(this);

    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        // Fired through the current propertyChangeSupport so listeners bound to this object see
        // the swap.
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
        // The parameter shadows the field, so the event goes through the new support object, and
        // listeners kept only on the replaced one miss it.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public PciApprovals() {
        // Starts at 1, not 0, until the first search replaces it with a real count.
        raRowsCnt=1;
    }
    @Override
    public String accessProviderKeyName(){
        return "pciApprovals";
    }

    @Override
    public void pullToRefresh() {}

    @Override
    public PciApproval[] getRowsArray() {
     return getRows().toArray(new PciApproval[getRows().size()]);
    }

    @Override
    public void setRowsArray(PciApproval[] rowsArray) {
        // Copied out of the fixed-size Arrays.asList view so the row list stays resizable; a null
        // array throws NullPointerException.
        List<PciApproval> list = new ArrayList<PciApproval>(Arrays.asList(rowsArray));
        setRows(list);
    }
    
    /**
     * No remote source: returns null without any network call.
     */
    @Override public String getRestRequest(String url){return null;}

    @Override
    public void updateOldFromNew(PciApproval oldEntiry, PciApproval newEntity) {
    }

    @Override
    public void markRecordToSync(PciApproval theEntity) throws Exception {
    }
    @Override
    public Class accessRowClass() {
        return PciApproval.class;
    }

    
    @Override
    public String getSelectUrl(){
        return null;
    }

   
    @Override
    public PciApproval createNewRow() {
        return new PciApproval();
    }
    
    public PciApproval[] getPciApprovals() {
        return getRowsArray();
    }

    public void setRaRowsCnt(int raRowsCnt) {
        int oldRaRowsCnt = this.raRowsCnt;
        this.raRowsCnt = raRowsCnt;
        // Lets bound views redraw the count; for example, a search finding 3 rows turns raRowsCnt
        // from 1 into 3 and reports old 1, new 3.
        propertyChangeSupport.firePropertyChange("raRowsCnt", oldRaRowsCnt, raRowsCnt);
    }

    public int getRaRowsCnt() {
        return raRowsCnt;
    }

    @Override
    public void searchRows(String criteria) {
        super.searchRows(criteria);
        // Read after the inherited search has run, so the count matches whatever getRows holds
        // once the search is done.
        setRaRowsCnt(getRows().size());
    }

}
