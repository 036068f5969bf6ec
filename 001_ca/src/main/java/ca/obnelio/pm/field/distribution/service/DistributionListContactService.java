/*
 * Keeps the contacts of distribution lists as rows of a data control registered under the key
 * distributionListContact. searchRows first runs a name-or-id search for distribution lists in a
 * new DistributionListService. It then runs the inherited per-list search once for each list id
 * found, gathers the results and refreshes the provider. loadAllContactsForDistribution selects
 * one list's contacts, sorted by contact name, into allContacts, which
 * DistributionService.setSelectedCC reads afterwards. The two change-support fields back the
 * listener methods the binding layer calls.
 */
package ca.obnelio.pm.field.distribution.service;

import ca.obnelio.maf.bindings.Service;
import ca.obnelio.pm.field.distribution.record.DistributionListContact;
import ca.obnelio.pm.field.distribution.record.DistributionListEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeListener;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class DistributionListContactService extends Service<DistributionListContact> {
    
    /**
     * Both supports are transient and built with this service as the event source; the setters
     * below can swap either of them at runtime.
     */
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private List<DistributionListContact> allContacts;
    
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
        // The event is fired through the support object just passed in, so only listeners already
        // registered on the new object hear about the swap.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
            propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    @Override
    public String accessProviderKeyName() {
        return "distributionListContact";
    }

    @Override
    public void pullToRefresh() {
    }

    @Override
    public String getRestRequest(String url) {
        return null;
    }

    @Override
    public Class accessRowClass() {
        return DistributionListContact.class;
    }

    @Override
    public String getSelectUrl() {
        return null;
    }

    @Override
    public void markRecordToSync(DistributionListContact theEntity) throws Exception {
    }

    @Override
    public void updateOldFromNew(DistributionListContact oldEntiry, DistributionListContact newEntity) {
    }

    @Override
    public DistributionListContact[] getRowsArray() {
        // Copies the current rows into a typed array sized to the list; an empty row list gives an
        // empty array.
        return getRows().toArray(new DistributionListContact[getRows().size()]);
    }

    @Override
    public void setRowsArray(DistributionListContact[] rowsArray) {
        // Arrays.asList returns a fixed-size view of the array, so it is copied into an ArrayList
        // to keep the row list resizable.
        List<DistributionListContact> isn = new ArrayList<DistributionListContact>(Arrays.asList(rowsArray));
        setRows(isn);
    }

    @Override
    public DistributionListContact createNewRow() {
        return new DistributionListContact();
    }
    
    public DistributionListContact[] getDistributionListContact(){
        // Exposes the rows as an array property under the name distributionListContact for page
        // bindings.
        return getRowsArray();
    }

    
    @Override
    public void searchRows(String criteria) {
        // Results from every list are gathered here and installed with a single setRows at the
        // end. For example, if the per-list searches leave 3 and then 2 contacts in the rows, the
        // final row list holds 5.
        List<DistributionListContact> allDistListContact = new ArrayList<DistributionListContact>();
        try{
        //first find all the distribution lists ids that match the criteria
        DistributionListService dlistService = new DistributionListService();
        // DistributionListService matches the criteria against list names, or against list ids
        // when the criteria is all digits, and limits lists to the user's default project.
        dlistService.searchRows(criteria);
        //for each distribution list id search and add all contacts for that distribution list
        for(DistributionListEntity dist: dlistService.getRows()){
          // This calls the inherited two-argument overload with the list id as text, not this
          // method, so there is no recursion.
          searchRows(String.valueOf(dist.getPmdlDlistOraseq()), false);
          allDistListContact.addAll(getRows());
        }
        setRows(allDistListContact);
        // The refresh key matches accessProviderKeyName, and the flush then pushes the pending
        // change events to the UI.
        getProviderChangeSupport().fireProviderRefresh("distributionListContact");
        AdfmfJavaUtilities.flushDataChangeEvent();
        }catch(Exception e){
          // A failure is only printed; setRows may not have run, so the rows keep whatever the
          // last completed search left in them.
          e.printStackTrace();
          }
    }


  /**
   * Fires allContacts with the previous list as the old value, so listeners bound to that property
   * update.
   */
  public void setAllContacts(List<DistributionListContact> allContacts) {
    List<DistributionListContact> oldAllContacts = this.allContacts;
    this.allContacts = allContacts;
    propertyChangeSupport.firePropertyChange("allContacts", oldAllContacts, allContacts);
  }

  public List<DistributionListContact> getAllContacts() {
    return allContacts;
  }

  
  /**
   * The id is a long, so only digits reach the WHERE clause. The selected rows also replace this
   * service's own rows before they are copied into allContacts and refreshed under the key
   * allContacts.
   */
  public void loadAllContactsForDistribution(long dlistOraseq){
    selectRows(" WHERE PmdlDlistOraseq = " + dlistOraseq + " ORDER BY PmdlContactName");
    setAllContacts(getRows());
    providerChangeSupport.fireProviderRefresh("allContacts");
  }


}
