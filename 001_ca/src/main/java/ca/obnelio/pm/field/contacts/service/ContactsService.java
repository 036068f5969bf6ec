/*
 * Holds the ContactEntity rows behind the "contacts" data control. A blank load reads every row
 * from storage and keeps a copy in allContacts. Later loads filter that copy in memory by name
 * text or by the presence of an email, so a blank load must run before any filtered one. The CC
 * variants build keys from distribution rows and mark matching contacts as inCC. Afterwards they
 * fire a provider refresh so the bound UI reloads. Field changes are announced through
 * propertyChangeSupport, and providerChangeSupport notifies the data control.
 */
package ca.obnelio.pm.field.contacts.service;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.pm.field.contacts.entity.ContactEntity;
import ca.obnelio.pm.field.distribution.service.DistributionService;
import ca.obnelio.pm.field.rfi.service.RfiService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class ContactsService extends Service<ContactEntity> {
    public final static String SELECT_URL = "/pm/Pmprojectcontact/selectBetweenDates/v2";
    //Provides the same change notifications, but this one is specificly for the DC
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    //Provides the same data change notifications as Java beans
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    /**
     * Filled once by the static block and passed to searchRows, so searched rows also carry the
     * joined partner name.
     */
    public static  String[] joinColumns;
    protected String contactSearchCriteria;
    /**
     * The full list from the last blank loadContacts. Text and email filters read from it and
     * never change it.
     */
    protected List<ContactEntity> allContacts;
    
    public void markRecordToSync(ContactEntity theEntity) throws Exception {
    }
    
    // Entity columns plus the joined partner name
    static {
        int length =  ContactEntity.rowDefinition.length;
        String [] columns = new String[length + 1];
        System.arraycopy(ContactEntity.rowDefinition, 0, columns, 0, length);
        // Appended after the entity columns, so its index equals the old length; 10 entity columns
        // give an 11-element array with PmppPartnName at index 10.
        columns[length] = "PmppPartnName";
        joinColumns = columns;
    }

    
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport, providerChangeSupport);
    }

    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public String accessProviderKeyName() {
        return "contacts";
    }
    
    public void pullToRefresh() {
    }
    
    public void updateOldFromNew(ContactEntity oldEntiry, ContactEntity newEntity) {
    }

    /**
     * Returns a new array. Replacing its elements does not change the row list.
     */
    public ContactEntity[] getRowsArray() {
        return getRows().toArray(new ContactEntity[getRows().size()]);
    }

    public void setRowsArray(ContactEntity[] rowsArray) {
        // Copied into an ArrayList because Arrays.asList is fixed-size and later add or remove
        // calls on the rows would fail.
        List<ContactEntity> list = new ArrayList<ContactEntity>(Arrays.asList(rowsArray));
        setRows(list);
    }

    public String getRestRequest(String url) {
        return null;
    }

    public Class accessRowClass() {
        return ContactEntity.class;
    }
    
    public String getSelectUrl() {
        return null;
    }

    
    
    public ContactEntity createNewRow() {
        return new ContactEntity();
    }

    public ContactEntity[] getContacts() {
        return getRowsArray();
    }



    
    
    public void setContactSearchCriteria(String contactSearchCriteria) {
        String oldContactSearchCriteria = this.contactSearchCriteria;
        this.contactSearchCriteria = contactSearchCriteria;
        propertyChangeSupport.firePropertyChange("contactSearchCriteria", oldContactSearchCriteria, contactSearchCriteria);
    }

    public String getContactSearchCriteria() {
        return contactSearchCriteria;
    }
    
    public void setAllContacts(List<ContactEntity> allContacts) {
        List<ContactEntity> oldAllContacts = this.allContacts;
        this.allContacts = allContacts;
        propertyChangeSupport.firePropertyChange("allContacts", oldAllContacts, allContacts);
    }

    public List<ContactEntity> getAllContacts() {
        return allContacts;
    }
    
    /**
     * The first name is compared case-insensitively; the last name, used only to break ties, uses
     * the default collation.
     */
    public String getOrderBySql() {
        return " ORDER BY PmpcFirstName COLLATE NOCASE, PmpcLastName";
    }
    
    public void searchRows(String criteria, boolean refresh) {
        searchRowsUsingCustomDefinition(criteria, joinColumns, refresh);
    }
    
    /**
     * Each distribution row becomes a key made of its partner code, contact code and partner type
     * code joined with no separator, e.g. "P1"+"C7"+"T" gives "P1C7T". Exceptions are printed and
     * swallowed. If building the keys throws, no refresh is fired.
     */
    public void loadContactsLovForCC(String criteria, boolean loadingCC, DistributionService cc) {
        try {
            Set<String> uniqueContactKeySet = null;
            
            if (loadingCC) {
                uniqueContactKeySet = 
                    cc.getRows().stream().map((e1)->e1.getPmdistPartnCode() + e1.getPmdistContactCode() + e1.getPmdistPartnTypeCode()).collect(Collectors.toSet());
            }

            loadContacts(criteria, uniqueContactKeySet, null);

            // Uses the same "contacts" name that accessProviderKeyName returns, so the bound
            // collection reloads.
            providerChangeSupport.fireProviderRefresh("contacts");
        }catch(Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Same as loadContactsLovForCC, except criteria is ignored and rows are filtered by email
     * instead of name text.
     */
    public void loadContactsWithEmailLovForCC(String criteria, boolean loadingCC, DistributionService cc) {
        try {
            Set<String> uniqueContactKeySet = null;
            
            if (loadingCC) {
                uniqueContactKeySet = 
                    cc.getRows().stream().map((e1)->e1.getPmdistPartnCode() + e1.getPmdistContactCode() + e1.getPmdistPartnTypeCode()).collect(Collectors.toSet());
            }

            loadAllContactsWithEmail(uniqueContactKeySet);

            providerChangeSupport.fireProviderRefresh("contacts");
        }catch(Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * The criteria is trimmed only to test for blank; the filter itself uses the untrimmed text.
     * Name matching is a case-sensitive substring test on first name, last name or partner name.
     * For example, "an" matches "Dana" but not "ANNE".
     */
    public void loadContacts(String criteria, Set<String> uniqueContactKeySet, String partnCode) {
        
        try {
                        
            if(criteria.trim().equals("")) {
                searchRows("", true);
                // A separate copy, so a later setRows with a filtered list leaves the full list
                // intact.
                List<ContactEntity>templist = new ArrayList<ContactEntity>();
                templist.addAll(this.getRows());
                this.setAllContacts(templist);            
            }else{            
                // loaded from full list
                 List<ContactEntity>newContactList = getAllContacts().stream().filter(u -> 
                     (u.getPmpcFirstName() != null &&
                     u.getPmpcFirstName().indexOf(criteria) != -1) ||
                     (u.getPmpcLastName() != null && 
                     u.getPmpcLastName().indexOf(criteria) != -1) ||
                    (u.getPmppPartnName() != null &&
                    u.getPmppPartnName().indexOf(criteria) != -1)).collect(Collectors.toList());
                
                this.setRows(newContactList); 
                
            }            
            
            // Only the rows now visible are flagged, using the same three-code key order as the
            // caller builds. No shown code here sets the flag back to false.
            if(uniqueContactKeySet != null && uniqueContactKeySet.size() > 0) {
                getRows().stream().filter((u)->
                            uniqueContactKeySet.contains(
                                u.getPmpcPartnCode() + 
                                u.getPmpcContactCode() + 
                                u.getPmpcPartnTypeCode())
                    ).forEach((u)->u.setInCC(true));
            } 
        }catch(Exception e) {
            // Errors are reported to the application manager under this tag and are not rethrown.
            ApplicationManager.getCurrentApplicationManager().handleException("Contacts.loadContacts", e);
        }
        
    }
    
    /**
     * Keeps contacts whose first email is non-null and non-empty; an address made only of spaces
     * still passes. It reads allContacts, so a blank loadContacts must have filled it first.
     */
    public void loadAllContactsWithEmail(Set<String> uniqueContactKeySet) {
            
        // loaded from full list
         List<ContactEntity>newContactList = getAllContacts().stream().filter(u -> 
                u.getPmpcEmail1() != null &&
                    !u.getPmpcEmail1().isEmpty())
                .collect(Collectors.toList());           
            
        this.setRows(newContactList); 
            
            
            if(uniqueContactKeySet != null && uniqueContactKeySet.size() > 0) {
                getRows().stream().filter((u)->
                            uniqueContactKeySet.contains(
                                u.getPmpcPartnCode() + 
                                u.getPmpcContactCode() + 
                                u.getPmpcPartnTypeCode())
                    ).forEach((u)->u.setInCC(true));
            } 
    }
    
    public void loadContacts(String criteria) {
        loadContacts(criteria, null, null);
    }
    
    /**
     * Looks up the registered RfiService by name and uses the distribution list of the RFI being
     * edited as the CC source.
     */
    public void loadContactsLovForCC(String criteria, boolean loadingCC) {
        RfiService rfiService =
            (RfiService)AdfmfJavaUtilities.getDataControlProvider("RfiService");
        loadContactsLovForCC(criteria, loadingCC, 
                             rfiService.getEditRfi().getDistributionService());
    }

    public void loadContactsLov(String criteria) {
        // With loadingCC false the fresh DistributionService is never read, so no contact is
        // flagged.
        loadContactsLovForCC(criteria, false, new DistributionService());
    }

    /**
     * All three codes are escaped before they go into the WHERE clause. The result is the first
     * row in getRows() after the select, or null when there is none.
     */
    public ContactEntity findByContactCodePartnerCodeAndPartnerTypeCode(String contactCode, String partnerCode, String partnerTypeCode) {
        selectRows(" WHERE PmpcContactCode = '" + escapeSql(contactCode) + "' AND PmpcPartnCode = '" + escapeSql(partnerCode)+ "' AND PmpcPartnTypeCode = '" + escapeSql(partnerTypeCode) + "'");
        List<ContactEntity> contacts = this.getRows();
        return contacts.size() == 0 ? null : contacts.get(0); 
    }

    // Doubles single quotes so a value stays inside its SQL string literal
    private static String escapeSql(String value) {
        // A null value becomes the text "null"; O'Neil becomes O''Neil.
        return String.valueOf(value).replace("'", "''");
    }
    
}
