/*
 * Builds, in its constructor, a fixed in-memory list of ten journal tabs, each pairing an ID with
 * a display label. getTabLabel maps an ID to its label by scanning that list, while the array
 * getter and setter expose or replace the whole list. Unlike the vendor, item and crew code
 * services, it defines no download or search of its own.
 */
package ca.obnelio.pm.field.dailyjournals.service;

import ca.obnelio.maf.model.ServiceWithDefinition;
import ca.obnelio.pm.field.dailyjournals.entity.DailyJournalTab;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

/*
 * Provides the fixed list of daily journal tabs.
 */
public class DailyJournalTabService extends ServiceWithDefinition<DailyJournalTab>{
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    /**
     * Transient, so skipped by Java serialization; this service is the event source of both.
     */
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    
    /**
     * Insertion order is row order, with General first and Safety last. The materials-tab and
     * units-tab IDs are the prefixes of the element IDs that the vendor, item and crew code
     * download tasks receive.
     */
    public DailyJournalTabService() {
        super();
        DailyJournalTab tab =  new DailyJournalTab();
        tab.setTabID("general-tab");
        tab.setTabLabel("General");
        this.addRow(tab);
        
        tab =  new DailyJournalTab();
        tab.setTabID("manpower-tab");
        tab.setTabLabel("Manpower");
        this.addRow(tab);
        
        tab =  new DailyJournalTab();
        tab.setTabID("labor-tab");
        tab.setTabLabel("Labor");
        this.addRow(tab);    
        
        tab =  new DailyJournalTab();
        tab.setTabID("equipment-tab");
        tab.setTabLabel("Own Equipment");
        this.addRow(tab);      
        
        tab =  new DailyJournalTab();
        tab.setTabID("tradeequipment-tab");
        tab.setTabLabel("Trade Equipment");
        this.addRow(tab); 
        
        tab =  new DailyJournalTab();
        tab.setTabID("materials-tab");
        tab.setTabLabel("Materials");
        this.addRow(tab);   
        
        tab =  new DailyJournalTab();
        tab.setTabID("deliveries-tab");
        tab.setTabLabel("Deliveries");
        this.addRow(tab);
        
        tab =  new DailyJournalTab();
        tab.setTabID("visitors-tab");
        tab.setTabLabel("Visitors");
        this.addRow(tab);        
        
        tab =  new DailyJournalTab();
        tab.setTabID("units-tab");
        tab.setTabLabel("Units Complete");
        this.addRow(tab);    
        
        tab =  new DailyJournalTab();
        tab.setTabID("safety-tab");
        tab.setTabLabel("Safety");
        this.addRow(tab);
    }
    
    public String getTabLabel(String tabID) {
        // Scans rows in order and returns the label of the first ID match: "units-tab" gives
        // "Units Complete" and "equipment-tab" gives "Own Equipment". An ID with no match,
        // including null, makes get() throw NoSuchElementException, and a row whose ID is null
        // throws NullPointerException when reached.
        return getRows().stream().filter(u -> u.getTabID().equals(tabID))
                                 .findFirst().get().getTabLabel();
    }
    
    @Override
    public DailyJournalTab[] getRowsArray() {
        // Array in row order; zero-length if the list was emptied.
        return getRows().toArray(new DailyJournalTab[getRows().size()]);
    }
    
    @Override
    public void setRowsArray(DailyJournalTab[] rowsArray) {
        // Replacing the rows drops the ten built in the constructor, so getTabLabel then finds
        // only IDs in the new array; a null array throws after the clear.
        getRows().clear();
        List<DailyJournalTab> tabs =
            new ArrayList<>(Arrays.asList(rowsArray));
        getRows().addAll(tabs);
    }

    @Override
    public String getObjectType() {
        return null;
    }

    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        // Fired after the field is replaced, through the property support object, carrying the old
        // and new provider support.
        this.propertyChangeSupport.firePropertyChange("providerChangeSupport",
                                                      oldProviderChangeSupport,
                                                      providerChangeSupport);
    }

    /**
     * Access the supporting ProviderChangeSupport object for this instance.
     */
    @Override
    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    @Override
    public void markRecordToSync(DailyJournalTab theEntity) throws Exception {
 
    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The field changes before firing, so the new support object sends this event.
        this.propertyChangeSupport.firePropertyChange("propertyChangeSupport",
                                                      oldPropertyChangeSupport,
                                                      propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    @Override
    public String accessProviderKeyName() {
        return "dailyJournalTabDef";
    }

    @Override
    public void pullToRefresh() {
    }

    @Override
    public void updateOldFromNew(DailyJournalTab oldEntiry, DailyJournalTab newEntity) {
    }

    @Override
    public String getRestRequest(String url) {
        return null;
    }

    @Override
    public Class accessRowClass() {
        return DailyJournalTab.class;
    }

    @Override
    public String getSelectUrl() {
        return null;
    }

    @Override
    public DailyJournalTab createNewRow() {
        return new DailyJournalTab();
    }

}
