/*
 * Builds SQL that joins project contacts (PMPROJECTCONTACTS, alias A) to their project partners
 * (PMPROJECTPARTNER, alias B) for the user's project. It runs that SQL through the inherited row
 * loader and publishes the results to bound pages through property and provider change events.
 * Searches go from searchRows or searchContactsByPartnCode into loadContacts, which takes its
 * statement from getStatementForSearch or searchContactsWithPartnerCode and then calls
 * loadRowsUsingSelectStatement and setRows. Editing shares one editContact and editAddress pair:
 * createContact, loadAddress and the photo methods fill them, saveAddress copies popup values
 * back, and saveContact inserts or updates the contact. Partner picker lists are cached per type
 * code, and system contacts are fetched over REST on a background thread, toggled with
 * selectSysContact and posted back by assignContacts.
 */
package ca.obnelio.pm.field.contacts.service;

import ca.obnelio.field.mobile.Contacts.Address;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.net.RowSetPacket;
import ca.obnelio.field.mobile.application.sql.GenericDatabaseOperations;
import ca.obnelio.field.mobile.dashboard.datacontrols.pmrfiProjectsDC;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.PostRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.maf.sync.OperationParameter;
import ca.obnelio.pm.field.attachments.service.AttachmentService;
import ca.obnelio.pm.field.contacts.DownloadContacts;
import ca.obnelio.pm.field.contacts.entity.ContactEntity;
import ca.obnelio.pm.field.projectpartners.DownloadPmProjectPartners;
import ca.obnelio.pm.field.projectpartners.entity.PmProjectPartnerEntity;
import ca.obnelio.pm.field.projectpartners.service.PmProjectPartnerService;
import ca.obnelio.pm.field.systemcontacts.entity.SystemContactEntity;
import ca.obnelio.pm.field.systemcontacts.service.SystemContactService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import oracle.adfmf.bindings.dbf.AmxIteratorBinding;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

import sync.SyncFlags;
import sync.SyncFunctions;

/**
 * Contacts data control for project contacts joined with their project partners,
 * including the selection and assignment of system contacts.
 */
public class ContactsProjectPartnerService extends ContactsService{
    
    /**
     * Partner code filter read by getSearchPreparedStatement(String): an empty string means no
     * partner filter, and any other value adds an equality test on A.PmpcPartnCode. It must not be
     * null, because equals is called on it.
     */
    public String searchPartnerCode = "";
    /**
     * Text bound to the partner search box; its setter fires on propertyChangeSupport, not on the
     * _propertyChangeSupport used by the other setters in this class.
     */
    private String projectPartnersSearchString;


  
    /**
     * Shared template entity, used only to produce the comma-separated contact column list with
     * the "A" alias for the SELECT clauses.
     */
    private static ContactEntity contact = new ContactEntity();
    /**
     * Placeholder photo path; saveContact treats a photo path equal to this value as "no photo"
     * and does not store a picture for it.
     */
    public static String defaultContactPhoto = "/images/contacts.png";
    
    /**
     * Same EL expression that assignContacts sets to "true" while the assignment runs and to
     * "false" after it.
     */
    public static final String DOWNLOADING_STAT = "#{pageFlowScope.downloading}";
    /**
     * Relative REST path; getSyscontactsFromServer puts "/sys/" before it and appends the query
     * string.
     */
    public static final String SELECT_SYS_CONTACT = "SysusercontactLov/selectByName";
    
    /**
     * Contact being created or edited; create, save, address, photo and partner-selection methods
     * all read and change this one instance.
     */
    private ContactEntity editContact;
    /**
     * Address shown in the address popup; copied to and from editContact by copyAddress,
     * adjustAddress and saveAddress, while the region is held in RegionService.
     */
    private Address editAddress;
    private String lastSyncDate;
    /**
     * System contacts fetched from the server; selectSysContact toggles their selection and
     * getSystemContactJson sends the selected ones.
     */
    private List<SystemContactEntity> sysContacts ;

    /**
     * Fires change events for this class's bean properties; listeners attach through
     * add/removePropertyChangeListener below.
     */
    private PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);
    private Integer contactsTotal;
    /**
     * Static flag shared by all instances; refreshContacts resets it to false only after a refresh
     * that completes without an exception.
     */
    public static Boolean UpdatesAvailable = false;
    /**
     * Keys of contacts to mark as in CC. loadContacts replaces it on every call, so it can become
     * null.
     */
    private Set<String> tempContactKeySet = new HashSet<String>();
    
    /**
     * Count of all partner rows for the current project, set by
     * calculateTotalNumberOfProjectPartners.
     */
    private Integer projectPartnersTotal;
    /**
     * Number of rows in the last list built by loadContacts; loadContactsWithEmail does not update
     * it.
     */
    private Integer numberOfContactsLoaded;
  
    public ContactsProjectPartnerService(){
        super();
        // Turns on all three search columns in application scope, so getSearchPreparedStatement
        // ORs first name, last name and partner code until a page clears a flag. Because the scope
        // is application-wide, building a new instance turns the flags back on.
        AdfmfJavaUtilities.setELValue("#{applicationScope.enableFNameSearch}",true);
        AdfmfJavaUtilities.setELValue("#{applicationScope.enableLNameSearch}",true);
        AdfmfJavaUtilities.setELValue("#{applicationScope.enablePartnerSearch}",true);
        editContact = new ContactEntity();
        editAddress = new Address();
        sysContacts = new ArrayList<SystemContactEntity>();
    }

    /**
     * Each setter of this form keeps the old value and fires a change event with old and new
     * values, which is how bound AMX components learn about the update.
     */
    public void setEditContact(ContactEntity editContact) {
        ContactEntity oldEditContact = this.editContact;
        this.editContact = editContact;
        _propertyChangeSupport.firePropertyChange("editContact", oldEditContact, editContact);
    }
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        _propertyChangeSupport.addPropertyChangeListener(listener);
    }


    public void removePropertyChangeListener(PropertyChangeListener listener) {
        _propertyChangeSupport.removePropertyChangeListener(listener);
    }
    
    public ContactEntity getEditContact() {
        return editContact;
    }

 
    public void setLastSyncDate(String lastSyncDate) {
        String oldLastSyncDate = this.lastSyncDate;
        this.lastSyncDate = lastSyncDate;
        _propertyChangeSupport.firePropertyChange("lastSyncDate", oldLastSyncDate, lastSyncDate);
    }

    public String getLastSyncDate() {
        return lastSyncDate;
    }

    public void setSysContacts(List<SystemContactEntity> sysContacts) {
        List<SystemContactEntity> oldSysContacts = this.sysContacts;
        this.sysContacts=sysContacts;
        _propertyChangeSupport.firePropertyChange("sysContacts", oldSysContacts, sysContacts);
    }

    public List<SystemContactEntity> getSysContacts() {
        return sysContacts;
    }

    /**
     * The prefix arguments do not appear in the returned text: the join condition always names
     * aliases A and B. Callers must therefore alias the contact table as A and the partner table
     * as B. The join matches on partner type code, partner code and project sequence.
     */
    public String getPredicate(String firstPrefix, String secondPrefix){
        final String PREDICATE =
            "A.PmpcPartnTypeCode = B.PmppPartnTypeCode AND A.PmpcPartnCode = B.PmppPartnCode AND A.PmpcProjOraseq = B.PmppProjOraseq";
        
        return PREDICATE;
    }
    
    /**
     * The contact columns always come from the template with alias "A", and the partner name comes
     * from secondPrefix. For ("A","B") the result is "SELECT <A columns>, B.PmppPartnName FROM
     * PMPROJECTCONTACTS A join PMPROJECTPARTNER B on <predicate>". Being an inner join, it drops
     * contacts that have no matching partner row.
     */
    public String getSelectJoinSql(String firstPrefix, String secondPrefix){
        final String PROJECT_CONTACT = contact.accessCommaSeparatedAttributes("A");
        return "SELECT " + PROJECT_CONTACT + ", " + secondPrefix + ".PmppPartnName FROM PMPROJECTCONTACTS " + firstPrefix + " join PMPROJECTPARTNER "+ secondPrefix + " on " + getPredicate(firstPrefix,secondPrefix);

        
    }
    
    
    /**
     * Same join as getSelectJoinSql, plus a constant column: with OrderKey "O1" every row carries
     * 'O1' in a column named ORDERKEY.
     */
    public String getSelectJoinSqlOrderKey(String firstPrefix, String secondPrefix, String OrderKey){
        final String PROJECT_CONTACT = contact.accessCommaSeparatedAttributes("A");
        return "SELECT " + PROJECT_CONTACT + ", " + secondPrefix + ".PmppPartnName, '"+OrderKey+"' ORDERKEY FROM PMPROJECTCONTACTS " + firstPrefix + " join PMPROJECTPARTNER "+ secondPrefix + " on " + getPredicate(firstPrefix,secondPrefix);

        
    }
    
    /**
     * Adds an ORDERKEY column that is 'O1' when the first name starts with the criteria and 'O2'
     * otherwise, so "ORDER BY ORDERKEY" lists first-name prefix matches first. For criteria "Jo",
     * John Smith gets O1, while Mary Jones (matched through her last name) gets O2. With
     * genericAttributes false, only the six getResultColumns columns are selected.
     */
    public String getSelectJoinSqlCase(String firstPrefix, String secondPrefix, String searchCriteria, boolean genericAttributes){
        String projectContact = getResultColumns(firstPrefix+".",secondPrefix+".");
        
        if(genericAttributes)
            projectContact = contact.accessCommaSeparatedAttributes("A") + ", " + secondPrefix + ".PmppPartnName";
            
        return "SELECT " + projectContact + ", CASE WHEN PmpcFirstName LIKE '" + sqlLiteral(searchCriteria) + "%' THEN 'O1' ELSE 'O2' END ORDERKEY"+ " FROM PMPROJECTCONTACTS " + firstPrefix + " join PMPROJECTPARTNER "+ secondPrefix + " on " + getPredicate(firstPrefix,secondPrefix);

        
    }
    
    
    /**
     * Unfiltered list: active contacts ('Y') of the given project, ordered by first name
     * case-insensitively and then last name, capped at 100 rows.
     */
    public String getLoadContactsPreparedStatment(String projectOraseq) {
        try{
            
            return getSelectJoinSql("A", "B") + " WHERE A.PmpcActiveFlag = 'Y' AND A.PmpcProjOraseq = '" + projectOraseq + "' ORDER BY A.PmpcFirstName COLLATE NOCASE, A.PmpcLastName LIMIT 100";
        }
        catch(Exception e){
            ApplicationManager.getCurrentApplicationManager().handleException("Contact.getLoadContactsPreparedStatement", e);
        }
         return null;
    }

    /**
     * Substring search over "first last" and over the partner name, for active contacts only, with
     * no row cap. For example, criteria "an" matches Dan Brown as well as any contact whose
     * partner name contains "an".
     */
    public String getLoadContactsPreparedStatmentForSerach(String projectOraseq, String criteria) {
        try{
          
            return getSelectJoinSql("A", "B") + " WHERE A.PmpcActiveFlag = 'Y' AND A.PmpcProjOraseq = '" + projectOraseq + "' AND (A.PmpcFirstName||' '|| A.PmpcLastName like '%"+sqlLiteral(criteria)+"%' OR B.PmppPartnName like '%"+sqlLiteral(criteria)+"%') ORDER BY A.PmpcFirstName COLLATE NOCASE, A.PmpcLastName";
        }
        catch(Exception e){
            ApplicationManager.getCurrentApplicationManager().handleException("Contact.getLoadContactsPreparedStatement", e);
        }
         return null;
    }
    
    
     /**
      * An empty partnCode gives the capped active-contact list. Any other code gives
      * getFilterContactsPreparedStatment, which checks neither the active flag nor a row limit. A
      * null partnCode throws inside the try, so the method prints the trace and returns null.
      */
     public String LoadContactsByPartnerCode(String projectOraseq,String partnCode){

        try{
            if (!partnCode.equals("")) {
                return getFilterContactsPreparedStatment("PmpcPartnCode",projectOraseq,partnCode);
            }
            else
            {
                return getLoadContactsPreparedStatment(projectOraseq);
            }  
        }
        catch(Exception e){

            e.printStackTrace();
        }
        return null;
        
    }

    /**
     * A non-empty partner code restricts the name search to that partner. An empty code falls back
     * to the column-flag search in getSearchPreparedStatement. A null code ends in a printed trace
     * and a null result.
     */
    public String searchContactsWithPartnerCode(String projectOraseq,String searchCriteria,String partnCode){

        try 
        {
            if (!partnCode.equals("")) {

                return getSearchByColumnPreparedStatement("PmpcPartnCode", projectOraseq, searchCriteria, partnCode);
            }    
            else{
                return getSearchPreparedStatement(projectOraseq,searchCriteria);
            }
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Prefix search on the name in both orders, so "Smith J" and "John S" both match John Smith.
     * Rows are ordered by ORDERKEY, so first-name prefix matches come first. The active flag is
     * not checked here.
     */
    public String getSearchPreparedStatementDetail(String projectOraseq, String searchCriteria) {
        try {
            
            return getSelectJoinSqlCase("A", "B", searchCriteria, true) + " WHERE A.PmpcProjOraseq = '" + projectOraseq + "' AND (A.PmpcFirstName || ' ' || A.PmpcLastName LIKE '" + sqlLiteral(searchCriteria) + "%' OR A.PmpcLastName || ' ' || A.PmpcFirstName LIKE '" + sqlLiteral(searchCriteria) + "%' ) ORDER BY ORDERKEY, A.PmpcFirstName COLLATE NOCASE, A.PmpcLastName";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Looks up one contact by its composite key. Unlike the other queries, projectOraseq is
     * inserted unquoted here, so it must be numeric text.
     */
    public String getPreparedStatementContact(String contactCode, String partnCode, String partnTypeCode, String projectOraseq ) {

        try {
            
            return getSelectJoinSql("A", "B") + " WHERE A.PmpcContactCode = '" + contactCode + "' AND A.PmpcPartnCode = '" + partnCode
                    + "' AND A.PmpcPartnTypeCode = '" + partnTypeCode + "' AND A.PmpcProjOraseq = " + projectOraseq;
        } catch (Exception e) {
            ApplicationManager.getCurrentApplicationManager().handleException("getPreparedStatementContact", e);
            
        }

        return null;
    }

    /**
     * While defining the search string, each column whose search flag is enabled
     * in application scope is added to the search criteria.
     * @param projectOraseq
     * @param searchCriteria
     * @return
     */
    public String getSearchPreparedStatement(String projectOraseq, String searchCriteria){
        try{
            
            // Each flag is unboxed in the if tests below, so a missing (null) scope value throws;
            // the exception is caught and the method returns null.
            Boolean enabledfnameBoolean = (Boolean) AdfmfJavaUtilities.getELValue("#{applicationScope.enableFNameSearch}");
            Boolean enabledlnameBoolean = (Boolean) AdfmfJavaUtilities.getELValue("#{applicationScope.enableLNameSearch}");
            Boolean enabledpartnerBoolean = (Boolean) AdfmfJavaUtilities.getELValue("#{applicationScope.enablePartnerSearch}");
            
            // i starts at 1 and goes up once per enabled column. The first enabled column opens
            // "AND (" and every later one appends " OR ", so the group stays valid whichever flags
            // are on.
            int i = 1;

            String sql = getSelectJoinSql("A", "B") + " WHERE A.PmpcProjOraseq = '" + projectOraseq + "'";

            

            if(enabledfnameBoolean){
                sql += " AND (A.PmpcFirstName LIKE '" + sqlLiteral(searchCriteria) + "%'";
                i++;
            }
                
            if(enabledlnameBoolean){
                if (i != 1)
                    sql += " OR A.PmpcLastName LIKE '" + sqlLiteral(searchCriteria) + "%'";
                else
                sql += " AND (A.PmpcLastName LIKE '" + sqlLiteral(searchCriteria) + "%'";
                i++;
            }
            
            if(enabledpartnerBoolean){
                if (i != 1)
                    sql += " OR A.PmpcPartnCode LIKE '" + sqlLiteral(searchCriteria) + "%'";
                else
                sql += " AND (A.PmpcPartnCode LIKE '" + sqlLiteral(searchCriteria) + "%'";
                i++;
            }
            
            // The group is closed only when at least one column opened it. For example, with first
            // name off, last name and partner on, and criteria "Sm", the text is "... AND
            // (A.PmpcLastName LIKE 'Sm%' OR A.PmpcPartnCode LIKE 'Sm%') ORDER BY ...". With all
            // flags off, every contact of the project is returned.
            if(i > 1)
                sql += ") ORDER BY A.PmpcFirstName COLLATE NOCASE, A.PmpcLastName";
            else
                sql += " ORDER BY A.PmpcFirstName COLLATE NOCASE, A.PmpcLastName";

            return sql;  
            
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
    
    
    /**
     * Exact-match filter on the named contact column. columnName is inserted as is, so it must be
     * a real PMPROJECTCONTACTS column name; only the value is quote-escaped.
     */
    public String getFilterContactsPreparedStatment(String columnName,String projectOraseq, String partnCode)throws SQLException, InterruptedException {
          
          return getSelectJoinSql("A", "B") + " WHERE A.PmpcProjOraseq = '" + projectOraseq + "'  AND A." + columnName + " = '"+ sqlLiteral(partnCode) +"' ORDER BY A.PmpcFirstName COLLATE NOCASE, A.PmpcLastName";
      }
    
    /**
     * Requires both the column equality and a name prefix match in either order. For example,
     * partner "AB" with criteria "Ann" returns AB's contacts whose "first last" or "last first"
     * starts with Ann.
     */
    public String getSearchByColumnPreparedStatement(String columnName, String projectOraseq,String criteria,String partnerCode)throws SQLException, InterruptedException {
          
          return getSelectJoinSql("A", "B") + " WHERE ( A.PmpcProjOraseq = '" + projectOraseq + "' AND A."+columnName+" = '"+sqlLiteral(partnerCode)+"' ) AND (A.PmpcFirstName || ' ' || A.PmpcLastName LIKE '"+sqlLiteral(criteria)+"%' OR A.PmpcLastName || ' ' || A.PmpcFirstName LIKE '"+sqlLiteral(criteria)+"%' ) ORDER BY A.PmpcFirstName COLLATE NOCASE, A.PmpcLastName";
      }

    /**
     * Doubles each single quote so the value can sit inside a quoted SQL literal: D'Arcy becomes
     * D''Arcy. Null is returned as null, and string concatenation then writes it as the text null.
     */
    private static String sqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }
    
    public String getSearchPreparedStatement(String searchCriteria) {
        // Uses the current project sequence (a long), while most other queries here use the
        // default project sequence string.
        long projectOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getCurrentProjectOraseq();

        // genericAttributes is false, so only the six getResultColumns columns plus ORDERKEY are
        // selected.
        String sql = getSelectJoinSqlCase("A", "B", searchCriteria, false) + " WHERE A.PmpcProjOraseq = '" + projectOraseq + "'";
                 
        if(!searchPartnerCode.equals(""))
            sql += " AND A.PmpcPartnCode ='" + sqlLiteral(searchPartnerCode) + "'";
        
        sql += " AND (A.PmpcFirstName || ' ' || A.PmpcLastName LIKE '" + sqlLiteral(searchCriteria) + "%' OR A.PmpcLastName || ' ' || A.PmpcFirstName LIKE '" + sqlLiteral(searchCriteria)
                                  + "%' ) ORDER BY ORDERKEY, A.PmpcFirstName COLLATE NOCASE, A.PmpcLastName";


        return sql;
    }
    
    /**
     * Column order is first name, contact code, partner name, partner code, last name and partner
     * type code. With prefixes "A." and "B." it yields "A.PmpcFirstName, A.PmpcContactCode,
     * B.PmppPartnName, ...".
     */
    public String getResultColumns(String firstPrefix, String secondPrefix){
        return firstPrefix+"PmpcFirstName, " + firstPrefix+"PmpcContactCode, " + secondPrefix+"PmppPartnName, " + firstPrefix+"PmpcPartnCode, "+firstPrefix+"PmpcLastName, "+firstPrefix+"PmpcPartnTypeCode";
    }
    
    
    /**
     * Loads without a partner filter or CC keys; the view is refreshed only when refresh is true.
     */
    public void searchRows(String criteria, boolean refresh) {
 
        loadContacts(criteria,null,null);
        
        if (refresh){
          refresh();
      }

    }
    
    
    public void searchContactsByPartnCode(String criteria, String partnCode){

        loadContacts(criteria,null,partnCode);
        refresh();

    }
    /**
     * Stores the CC key set, builds the statement from the criteria, loads rows, snapshots them
     * when criteria is blank, marks CC rows, then publishes the empty flag and the count. A null
     * criteria throws at trim and is passed to handleException, leaving the previous rows in
     * place.
     */
    public void loadContacts(String criteria,Set<String> uniqueContactKeySet,String partnCode){
        
        try{
            setTempContactKeySet(uniqueContactKeySet);
            String selectSql = getStatementForSearch(criteria);
            
            // A partner code replaces the statement built above with the partner search for the
            // default project, so the criteria is still applied, now inside that partner.
            if(partnCode != null && !partnCode.isEmpty()){
                 String projectOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
                 selectSql = searchContactsWithPartnerCode(projectOraseq,criteria,partnCode);
            }
            
            setRows(loadRowsUsingSelectStatement(selectSql, ContactsService.joinColumns));

            // Only an unfiltered load refreshes allContacts. The rows are copied into a new list
            // so that later changes to the rows list do not alter the snapshot.
            if (criteria.trim().equals("")){
               List<ContactEntity> templist = new ArrayList<ContactEntity>(); 
               templist.addAll(getRows());
               setAllContacts(templist);
            }
            // A row is marked in CC when partner code + contact code + partner type code,
            // concatenated with no separator, is in the set. For example, partner "AB", contact
            // "12" and type "C" give the key "AB12C".
            if(uniqueContactKeySet != null && uniqueContactKeySet.size() > 0){
                
                           getRows().stream()
                                            .filter( u -> (uniqueContactKeySet.contains(u.getPmpcPartnCode()+u.getPmpcContactCode()+u.getPmpcPartnTypeCode())))
                                             .forEach(u -> u.setInCC(true));   
            }

            setRecordsEmpty(getRows().isEmpty());
            setNumberOfContactsLoaded(getRows().size());
        }
        catch(Exception e){
            ApplicationManager.getCurrentApplicationManager().handleException("Contacts.loadContacts", e);
        }
    }
    
    
    /**
     * Same load as loadContacts without partner or CC handling, then keeps only rows with a
     * non-empty first email. The allContacts snapshot is taken before that filter, so it still
     * includes contacts without an email.
     */
    public void loadContactsWithEmail(String criteria){
        
        try{
            String selectSql = getStatementForSearch(criteria);
            setRows(loadRowsUsingSelectStatement(selectSql, ContactsService.joinColumns));

            if (criteria.trim().equals("")){
               List<ContactEntity> templist = new ArrayList<ContactEntity>(); 
               templist.addAll(getRows());
               setAllContacts(templist);
            }
            
            List<ContactEntity> newContactsWithEmailList = getRows().stream().filter( u -> (u.getPmpcEmail1()!=null && !u.getPmpcEmail1().isEmpty())).collect(Collectors.toList());
            setRows(newContactsWithEmailList);
            setRecordsEmpty(getRows().isEmpty());
        }
        catch(Exception e){
            ApplicationManager.getCurrentApplicationManager().handleException("Contacts.loadContacts", e);
        }
    }
    
    
    
    /**
     * Sets the refreshing flag. When online, it downloads contacts and then project partners,
     * waiting on each Future so the partners arrive after the contacts. It then reloads the local
     * list, recomputes both totals and clears UpdatesAvailable. Offline, only the local reload
     * part runs.
     */
    public void refreshContacts() {


        try {
           AdfmfJavaUtilities.setELValue( "#{pageFlowScope.refreshingContacts}", "true");
            Future f = null;

            if (ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {

                DownloadContacts dc =  new DownloadContacts(ExecutionMode.SYNC_MODE);
                f = ApplicationManager.getCurrentApplicationManager().submitTask(dc);
                if (f != null) {
                    f.get();
                }
                
                f = ApplicationManager.getCurrentApplicationManager().submitTask(new DownloadPmProjectPartners(ExecutionMode.SYNC_MODE));

                if (f != null) {
                    f.get();
                }
                
                // Reformats the stored sync time from 24-hour to 12-hour form with a marker, so a
                // time of 13:05:00 is shown as 01:05:00 PM.
                String latestSyncDate = new DownloadContacts(ExecutionMode.SYNC_MODE).getLastSyncDate();
                Date oldDate = ApplicationManager.getCurrentApplicationManager().convertStringToDate(latestSyncDate, "yyyy-MM-dd HH:mm:ss");
                latestSyncDate = ApplicationManager.getCurrentApplicationManager().convertDateToString(oldDate, "yyyy-MM-dd hh:mm:ss a");
                setLastSyncDate(latestSyncDate);
            }
            
           AdfmfJavaUtilities.setELValue( "#{pageFlowScope.contactsSelectedRow}", "0");
           setContactSearchCriteria("");
           loadContacts("",null,null);
           AdfmfJavaUtilities.setELValue( "#{pageFlowScope.refreshComplete}", "true");
           AdfmfJavaUtilities.setELValue( "#{pageFlowScope.refreshingContacts}", "false");
           calculateTotalNumberOfContacts();
           calculateTotalNumberOfProjectPartners();
            
            refresh();
            UpdatesAvailable = false;
        } catch (Exception e) {
            e.printStackTrace();
            loadContacts("",null,null);
            AdfmfJavaUtilities.setELValue( "#{pageFlowScope.refreshingContacts}", "false");
            refresh();
        }
        
    }
    
    /**
     * Blank criteria gives the 100-row active list. Otherwise, runs of whitespace are collapsed to
     * one space so that "John   Smith" can match the single-spaced "first last" concatenation. A
     * null criteria throws at trim.
     */
    public String getStatementForSearch(String criteria){
        String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        String selectSql = null;
        if (criteria.trim().equals("")) {
            selectSql = getLoadContactsPreparedStatment(projOraseq);
        } else
            selectSql = getLoadContactsPreparedStatmentForSerach(projOraseq, criteria.replaceAll("\\s+", " "));

        return selectSql;
    }

    public ContactEntity[] getContacts() {
        AdfmfJavaUtilities.setELValue( "#{pageFlowScope.ContactListStat}","");
        // Sorts the shared rows list in place by ContactEntity's natural ordering before it is
        // returned to the page.
        Collections.sort(getRows());
        AdfmfJavaUtilities.setELValue( "#{pageFlowScope.cmicContactsPanelSplitter}","cmic-panel-splitter");
        if (getRowsArray().length<=0) {
            AdfmfJavaUtilities.setELValue("#{applicationScope.isContactsRecordsEmpty}", true);
        }
        else {
        AdfmfJavaUtilities.setELValue("#{applicationScope.isContactsRecordsEmpty}", false);
        }
        return getRowsArray();
    }
    
    /**
     * index is a position in the current rows list; an index outside it throws.
     */
    public void adjustValues(int index) {
        adjustAddress(getRows().get(index), false);
    }

    /**
     * When all six contact address fields are blank and a partner name is known, the partner's
     * address is fetched and written either into the popup address (isAddressPopup true) or onto
     * the contact. When the contact has an address of its own, the popup is filled from it. In the
     * popup case, the region goes to RegionService, because the address popup takes the province
     * from there.
     */
    private void adjustAddress(ContactEntity c, boolean isAddressPopup) {
        if (c == null) {
            return;
        }

        if (emptyString(c.getPmpcAddLine1()) && emptyString(c.getPmpcAddLine2()) && emptyString(c.getPmpcAddLine3()) && emptyString(c.getPmpcRegionCode()) &&
            emptyString(c.getPmpcPostalCode()) && emptyString(c.getPmpcCountry()) && !emptyString(c.getPmppPartnName())) {


            try {
                PmProjectPartnerService pp = new PmProjectPartnerService();

                String projectOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();

                // Matches the contact's partner by project, partner code and type code;
                // projectOraseq is inserted unquoted.
                String whereClause =
                    " where PmppProjOraseq = " + projectOraseq +



                    " AND PmppPartnCode = '" + c.getPmpcPartnCode() + "' AND PmppPartnTypeCode = '" + c.getPmpcPartnTypeCode() + "'";
                pp.selectRows(whereClause);


                // If no partner row is found, nothing is changed and the contact keeps its blank
                // address.
                if (!pp.getRows().isEmpty()) {
                    PmProjectPartnerEntity p = pp.getRows().get(0);
                    if (isAddressPopup) {
                        Address address = getEditAddress();
                        address.setAddLine1(p.getPmppAdd1());
                        address.setAddLine2(p.getPmppAdd2());
                        address.setAddLine3(p.getPmppAdd3());
                        address.setCountry(p.getPmppCountry());
                        address.setPostalCode(p.getPmppPostalCode());

                        RegionService cdc = (RegionService)AdfmfJavaUtilities.getDataControlProvider("RegionService");
                        cdc.setProvince(p.getPmppRegionCode());

                    } else {
                        c.setPmpcAddLine1(p.getPmppAdd1());
                        c.setPmpcAddLine2(p.getPmppAdd2());
                        c.setPmpcAddLine3(p.getPmppAdd3());
                        c.setPmpcRegionCode(p.getPmppRegionCode());
                        c.setPmpcPostalCode(p.getPmppPostalCode());
                        c.setPmpcCountry(p.getPmppCountry());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {
            if (isAddressPopup) {
                copyAddress(c);

                RegionService cdc = (RegionService)AdfmfJavaUtilities.getDataControlProvider("RegionService");
                cdc.setProvince(c.getPmpcRegionCode());
            }
        }


    }

    /**
     * Null, empty and whitespace-only strings all count as empty.
     */
    private boolean emptyString(String value) {
        if (value == null || "".equals(value.trim())) {
            return true;

        }
        return false;
    }

 
    /**
     * Resets the edit contact to the empty template, clears the partner name and copies the
     * now-blank address into the popup. The region held by RegionService is not reset here.
     */
    public void createContact() {
        
        getEditContact().copyFrom(ContactEntity.getEmptyContact());
        getEditContact().setPmppPartnName( "");
        copyAddress(getEditContact());
    }

    public void editContact(int index) {
    }
    
    /**
     * Restores the list selection to the row index saved in pageFlowScope.contactsSelectedRow.
     */
    public void cancelContact(boolean isEdit) {
                String idx = (String)AdfmfJavaUtilities.getELValue("#{pageFlowScope.contactsSelectedRow}");
                AdfmfJavaUtilities.setELValue("#{bindings.contacts.collectionModel.selectedRow}", new Object[]{idx});

    }
    
    /**
     * Editing saves editContact itself with the MODIFIED flag. Creating saves a copy that gets the
     * current project and a new sequence from requestOraseq, so the next create starts from an
     * object that has not been saved. The panel splitter is hidden at the end in both cases, even
     * after an exception.
     */
    public void saveContact(boolean isEdit){
                ContactEntity saveContact;
                if (isEdit) {
                    saveContact = getEditContact();
                } else {
                    saveContact = new ContactEntity();
                    saveContact.copyFrom(getEditContact());
                    saveContact.setPhotoFilePath(getEditContact().getPhotoFilePath());
                    saveContact.setPmpcProjOraseq(Long.valueOf(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getCurrentProjectOraseq()));
                    saveContact.setPmpcContactOraseq(ApplicationManager.getCurrentApplicationManager().requestOraseq());
                }

                String photoFilePath = getEditContact().getPhotoFilePath();

                // Only a new contact with a real photo has its picture stored here, named after
                // the new contact sequence, with photo sync status 1. Edited contacts already had
                // their photo stored by storeContactPhoto, with status 2.
                if (photoFilePath != null && !photoFilePath.equals("") && !photoFilePath.equals(defaultContactPhoto)) {
                    if(!isEdit){
                        String persistantPath = ApplicationManager.storePicture(photoFilePath, String.valueOf(saveContact.getPmpcContactOraseq()), false);
                        saveContact.setPMPCONTACTPHOTO_FILE_PATH(persistantPath);
                        saveContact.setPMP_PHOTO_SYNC_STATUS(1);
                    }
                }
                else
                {
                    // Removes the placeholder path from a new contact's stored photo path so the
                    // placeholder is not saved as a photo.
                    if (!isEdit && defaultContactPhoto.equals(saveContact.getPMPCONTACTPHOTO_FILE_PATH()))
                            saveContact.setPMPCONTACTPHOTO_FILE_PATH(null);
                }
                AdfmfJavaUtilities.setELValue("#{pageFlowScope.ContactListStat}","stat");
                saveContact.setStat("updating");
                try{
                    
                    if (!isEdit) {
                        
                        // A new contact gets its partner name from the local partner table and,
                        // when its address is blank, the partner's address. It is then put at the
                        // top of both in-memory lists before being persisted. addNewContact
                        // handles its own exceptions, so the row stays in the lists even if the
                        // insert fails.
                        saveContact.setSYNC_FLAG(SyncFlags.STATUS_NEW);
                        saveContact.setPmppPartnName(getPartnName(saveContact));
                        adjustAddress(saveContact, false);

                        getRows().add(0,saveContact);
                        getAllContacts().add(saveContact);
                        addNewContact(saveContact);
                        AdfmfJavaUtilities.setELValue("#{pageFlowScope.contactsSelectedRow}", "0");
                        refresh();

                    } else {
                        saveContact.setSYNC_FLAG(SyncFlags.STATUS_MODIFIED);
                        updateContactsInDatabase(saveContact);
                        }   
                    }catch (Exception e) {
                     ApplicationManager.getCurrentApplicationManager().handleException("saveContact", e);
                    }
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.cmicContactsPanelSplitter}","cmic-hidden-panel-splitter");
            }



    /**
     * Shows at most one toast, chosen by which of first name and partner code is missing; shows
     * nothing when both are set.
     */
    public void showNotification(){

                boolean partnerCodeIsSet = editContact.getPmpcPartnCode()!=null && !editContact.getPmpcPartnCode().equals("");
                boolean firstNameIsSet = editContact.getPmpcFirstName()!=null && !editContact.getPmpcFirstName().equals("");
        
                if(!firstNameIsSet && !partnerCodeIsSet)
                    ApplicationManager.getCurrentApplicationManager().postToastNotification("Both First Name and Project Partner fields are required!", "long", "bottom");
                else if (!firstNameIsSet)
                    ApplicationManager.getCurrentApplicationManager().postToastNotification("The First Name field is required!", "long", "bottom");
                else if (!partnerCodeIsSet)
                    ApplicationManager.getCurrentApplicationManager().postToastNotification("The Project Partner field is required!", "long", "bottom");
    }
    
    public void updateUI(ContactEntity oldContact, ContactEntity newContact) {
        ContactEntity curContact = getEditContact();
        // Applies newContact only when the contact being edited has the same sequence as
        // oldContact.
        if (curContact.getPmpcContactOraseq() == oldContact.getPmpcContactOraseq()) {
            curContact.updateUI(newContact);
        }
    }

    private void updateContactsInDatabase(ContactEntity updatedCont) {


        // The local update is awaited first. The server job runs only when a connection is
        // available, and offline the row keeps the MODIFIED flag set by saveContact.
        try {
            Future f;
            f = updatedCont.updateRowAndChild();

            if (f!=null) {
                f.get();
            }
            
            if (ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {

                f =
                    ApplicationManager.getCurrentApplicationManager().executeJob(updatedCont.generateJob());
                if (f!=null) {
                    f.get();
                }

            }
        } catch (Exception e) {
            ApplicationManager.getCurrentApplicationManager().handleException("updateContactsInDatabase", e);
        }

    }


    /**
     * Stamps company, project, creation time and the project-contact-only flag "Y", then inserts
     * or replaces the local row and, when online, runs its sync job and waits for it.
     */
    private void addNewContact(ContactEntity c) {

        try{
            c.setPmpcCompCode(pmrfiProjectsDC.getCompCodeField());
            // Replaces the project sequence set by saveContact with the project currently chosen
            // in pmrfiProjectsDC.
            c.setPmpcProjOraseq(Long.valueOf(pmrfiProjectsDC.getCurrentProject()));

            c.setPmpcCreateDateYYYYMMDD(SyncFunctions.getCurrentTimeStamp());
            
            c.setPmpcProjContactOnlyFlag("Y");
            
            c.insertOrReplaceRow();
                
            if(ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()){
                Future f = ApplicationManager.getCurrentApplicationManager().executeJob(c.generateJob());
                
                if(f!=null)
                f.get();
            }
            
        }catch(Exception e){
            ApplicationManager.getCurrentApplicationManager().handleException("ContactsProjectPartnerService.newContact", e);
            e.printStackTrace();
        }
    }

    /**
     * Copies five address fields into the popup; the region is left to callers, which set it in
     * RegionService.
     */
    private void copyAddress(ContactEntity contact) {
        Address address = getEditAddress();
        address.setAddLine1(contact.getPmpcAddLine1());
        address.setAddLine2(contact.getPmpcAddLine2());
        address.setAddLine3(contact.getPmpcAddLine3());
        address.setCountry(contact.getPmpcCountry());
        address.setPostalCode(contact.getPmpcPostalCode());

    }

    public void setEditAddress(Address editAddress) {
        Address oldEditAddress = this.editAddress;
        this.editAddress = editAddress;
        _propertyChangeSupport.firePropertyChange("editAddress", oldEditAddress, editAddress);
    }

    public Address getEditAddress() {
        return editAddress;
    }

    /**
     * Loads the popup address from the edit contact, or from its project partner
     * when all of the contact address attributes are blank.
     */
    public void loadAddress() {

        // Passing true sends the address to the popup and RegionService instead of writing it onto
        // the contact.
        adjustAddress(getEditContact(), true);

    }

    /**
     * Writes the popup address back onto the edit contact, taking the region from RegionService's
     * selected province. It does not save to the database; saveContact does that.
     */
    public void saveAddress() {

       
        RegionService cdc = (RegionService)AdfmfJavaUtilities.getDataControlProvider("RegionService");
        ContactEntity  ec = getEditContact(); // Edit contact record
        Address ea = getEditAddress(); // Address from popup
        
        ec.setPmpcAddLine1(ea.getAddLine1()) ;
        ec.setPmpcAddLine2(ea.getAddLine2()) ;
        ec.setPmpcAddLine3(ea.getAddLine3());
        ec.setPmpcCountry(ea.getCountry()) ;
        ec.setPmpcPostalCode(ea.getPostalCode()) ;
        ec.setPmpcRegionCode(cdc.getProvince());
        

    }

    /**
     * Captures a photo under a fresh temporary name. If capture returns a null or empty path,
     * storeContactPhoto leaves the contact unchanged.
     */
    public void takeContactPhoto(){
         String fileName = AttachmentService.generateTempAttachmentName("");
         String tempPath = ApplicationManager.getCurrentApplicationManager().capturePhoto(fileName);
         storeContactPhoto(tempPath);
    }
    
    /**
     * Same flow as takeContactPhoto, with the image picked from the album.
     */
    public void selectContactPhotoFromAlbum(){
         String fileName = AttachmentService.generateTempAttachmentName("");
         String tempPath = ApplicationManager.getCurrentApplicationManager().selectPhoto(fileName);
         storeContactPhoto(tempPath);
    }
    
    private void storeContactPhoto(String path) {

        if (path == null || path.equals("")) {
            return;
        } else {
            // The device's base directory is put in front of the relative path returned by capture
            // or selection.
            getEditContact().setPhotoFilePath(ApplicationManager.getOSBaseDirPath() + path);

            // Only set the persistant photo file path if the contact oraseq is valid
            if (getEditContact().getPmpcContactOraseq() >= 0) {
                String persistantPath =
                    ApplicationManager.storePicture(getEditContact().getPhotoFilePath(),
                                                     String.valueOf(getEditContact().getPmpcContactOraseq()), false);

                getEditContact().setPMPCONTACTPHOTO_FILE_PATH(persistantPath);
                getEditContact().setPMP_PHOTO_SYNC_STATUS(2);
            }

        }
    }
    
    public void setProjectPartnersSearchString(String projectPartnersSearchString) {
        String oldProjectPartnersSearchString = this.projectPartnersSearchString;
        this.projectPartnersSearchString = projectPartnersSearchString;
        propertyChangeSupport.firePropertyChange("projectPartnersSearchString", oldProjectPartnersSearchString,
                                                 projectPartnersSearchString);
    }
    
    public String getProjectPartnersSearchString() {
        return projectPartnersSearchString;
    }
    
    /**
     * A single list instance: setProjectPartners empties and refills it in place, so bindings keep
     * pointing at the same object.
     */
    private List<PmProjectPartnerEntity> projectPartners = new ArrayList<PmProjectPartnerEntity>();
    /**
     * The three caches below hold partners of type "C", type "P" and all types. Null means not
     * loaded yet. searchProjectPartners overwrites the matching cache with its filtered, 100-row
     * result, and loadProjectPartnerLovs then reuses that list because it is no longer null.
     */
    private List<PmProjectPartnerEntity> projectPartnersComp;
    private List<PmProjectPartnerEntity> projectPartnersBusPartn;
    private List<PmProjectPartnerEntity> projectPartnersAll;

    
    public void setProjectPartners(List<PmProjectPartnerEntity> projectPartners) {
        List<PmProjectPartnerEntity> oldProjectPartners = this.projectPartners;
        this.projectPartners.clear();
        if (projectPartners != null)
            this.projectPartners.addAll(projectPartners);
        _propertyChangeSupport.firePropertyChange("projectPartners", oldProjectPartners, projectPartners);
    }


    public void setProjectPartnersComp(List<PmProjectPartnerEntity> projectPartnersComp) {
        List<PmProjectPartnerEntity> oldProjectPartnersComp = this.projectPartnersComp;
        this.projectPartnersComp = projectPartnersComp;
        _propertyChangeSupport.firePropertyChange("projectPartnersComp", oldProjectPartnersComp, projectPartnersComp);
    }

    public List<PmProjectPartnerEntity> getProjectPartnersComp() {
        return projectPartnersComp;
    }

    public void setProjectPartnersBusPartn(List<PmProjectPartnerEntity> projectPartnersBusPartn) {
        List<PmProjectPartnerEntity> oldProjectPartnersBusPartn = this.projectPartnersBusPartn;
        this.projectPartnersBusPartn = projectPartnersBusPartn;
        _propertyChangeSupport.firePropertyChange("projectPartnersBusPartn", oldProjectPartnersBusPartn, projectPartnersBusPartn);
    }

    public List<PmProjectPartnerEntity> getProjectPartnersBusPartn() {
        return projectPartnersBusPartn;
    }

    public void setProjectPartnersAll(List<PmProjectPartnerEntity> projectPartnersAll) {
        List<PmProjectPartnerEntity> oldProjectPartnersAll = this.projectPartnersAll;
        this.projectPartnersAll = projectPartnersAll;
        _propertyChangeSupport.firePropertyChange("projectPartnersAll", oldProjectPartnersAll, projectPartnersAll);
    }

    public List<PmProjectPartnerEntity> getProjectPartnersAll() {
        return projectPartnersAll;
    }

    /**
     * Returns the list currently shown in the picker, whichever cache or search filled it last.
     */
    public List<PmProjectPartnerEntity> getProjectPartners() {


        String partnFilterFlag = (String)AdfmfJavaUtilities.getELValue("#{pageFlowScope.partnFilterFlag}");
        return projectPartners;
    }

    /**
     * Builds an optional name-contains filter, a type filter when flag is "C" or "P", and the
     * project filter. Results are ordered by upper-cased name and then code and capped at 100. For
     * example, flag "C" with filter "st" gives "WHERE PmppPartnName LIKE '%st%' AND
     * PmppPartnTypeCode = 'C' AND PmppProjOraseq = <seq> ...". Any other flag, null included,
     * searches all types.
     */
    public void searchProjectPartners(String flag, String filter) {
        try {
            PmProjectPartnerService tcLov = new PmProjectPartnerService();
            String projectOraseq =
                ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
            String whereClause;
            if(filter != null && !filter.trim().equals("")){
            whereClause =
                " WHERE PmppPartnName LIKE '%" + sqlLiteral(filter) + "%' AND ";
            }
            else
            {
                whereClause =" WHERE ";
            }
            if("C".equals(flag) || "P".equals(flag))
                    whereClause +="PmppPartnTypeCode = '" + flag + "' AND PmppProjOraseq = " + projectOraseq + " order by upper(PmppPartnName) asc, upper(PmppPartnCode) asc LIMIT 100";
                else
            whereClause += "PmppProjOraseq = "+ projectOraseq + " order by upper(PmppPartnName) asc, upper(PmppPartnCode) asc LIMIT 100";
            tcLov.selectRows(whereClause);
            if ("C".equals(flag)) {
                setProjectPartnersComp(tcLov.getRows());
            } else if ("P".equals(flag)) {
                setProjectPartnersBusPartn(tcLov.getRows());
            } else
                setProjectPartnersAll(tcLov.getRows());

            // The result goes both to the per-type cache and to the displayed list, and the
            // provider refresh makes the picker redraw.
            setProjectPartners(tcLov.getRows());
            providerChangeSupport.fireProviderRefresh("projectPartners");

        } catch (Exception e) {
            ApplicationManager.getCurrentApplicationManager().handleException("filterProjectPartner", e);
        }
    }

    /**
     * Loads the partners of the type code once per cache, with no row limit, and copies that cache
     * into the displayed list. A type code other than "C" or "P", null included, uses the
     * all-types cache.
     */
    public void loadProjectPartnerLovs(String typeCode) {


        try {
            PmProjectPartnerService tcLov = new PmProjectPartnerService();


            if ("C".equals(typeCode)) {
                if (getProjectPartnersComp() == null) {

                    String projectOraseq =
                        ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
                    String whereClause =
                        " where PmppProjOraseq = " + projectOraseq + " and PmppPartnTypeCode = 'C' order by upper(PmppPartnName) asc, upper(PmppPartnCode) asc";


                    tcLov.selectRows(whereClause);
                    setProjectPartnersComp(tcLov.getRows());
                }
                setProjectPartners(getProjectPartnersComp());
            } else if ("P".equals(typeCode)) {
                if (getProjectPartnersBusPartn() == null) {

                    String projectOraseq =
                        ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
                    String whereClause =
                        " where PmppProjOraseq = " + projectOraseq + " and PmppPartnTypeCode = 'P' order by upper(PmppPartnName) asc, upper(PmppPartnCode) asc";


                    tcLov.selectRows(whereClause);
                    setProjectPartnersBusPartn(tcLov.getRows());
                }
                setProjectPartners(getProjectPartnersBusPartn());
            } else {
                if (getProjectPartnersAll() == null) {

                    String projectOraseq =
                        ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
                    String whereClause =
                        " where PmppProjOraseq = " + projectOraseq + " order by upper(PmppPartnName) asc, upper(PmppPartnCode) asc";


                    tcLov.selectRows(whereClause);
                    setProjectPartnersAll(tcLov.getRows());
                }
                setProjectPartners(getProjectPartnersAll());
            }
            providerChangeSupport.fireProviderRefresh("projectPartners");


        } catch (Exception e) {
            ApplicationManager.getCurrentApplicationManager().handleException("loadProjectPartnerLovs", e);
        }


    }

    /**
     * index refers to the displayed projectPartners list; the chosen partner's name, code and type
     * code are copied onto the edit contact.
     */
    public void setSelectedProjectPartner(int index) {

        PmProjectPartnerEntity pp = getProjectPartners().get(index);
        ContactEntity ce = getEditContact();
        ce.setPmppPartnName(pp.getPmppPartnName());
        ce.setPmpcPartnCode(pp.getPmppPartnCode());
        ce.setPmpcPartnTypeCode(pp.getPmppPartnTypeCode());

    }
    
    /**
     * Lowercases the criteria before the server call, so a null criteria throws here.
     */
    public void searchSysContacts(String criteria,String partnerFilterFlag) {
        getSyscontactsFromServer(criteria.toLowerCase(),partnerFilterFlag);
    }
    
    /**
     * Shows the loading flag, empties the displayed list, deletes every local system contact row
     * (the empty where clause) and waits, then starts the server fetch. The fetch runs on its own
     * thread, so synchronized covers only these local steps, and the fetch's finally block clears
     * the loading flag.
     */
    public synchronized void loadSysContacts(String partnTypeCode) {
        AdfmfJavaUtilities.setELValue( "#{viewScope.sysContactsLoading}", "true");

        getSysContacts().clear();
        providerChangeSupport.fireProviderRefresh("sysContacts");

        try {
            SystemContactService scs = new SystemContactService();
            Future f = scs.deleteRows("");

            if (f != null)
                f.get();

        } catch (Exception e) {
            e.printStackTrace();
        }

        getSyscontactsFromServer("",partnTypeCode);
    }
    
    public Integer getNumberOfContactsLoaded() {
        return numberOfContactsLoaded;
    }

    /**
     * Counts every contact row of the current project, inactive ones included, through a
     * one-column Integer SelectValues operation, and waits for it before reading the first cell.
     * On failure the trace is printed and the old total stays.
     */
    public void calculateTotalNumberOfContacts() {
        try {
            long projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getCurrentProjectOraseq();
            String query = "SELECT count(*) from PMPROJECTCONTACTS where PmpcProjOraseq = " + projOraseq;
            Class[] types = new Class[1];
            types[0] = Integer.class;
            GenericDatabaseOperations.SelectValues sv = new GenericDatabaseOperations.SelectValues(types);

            OperationParameter[] operationParameters = new OperationParameter[1];

            operationParameters[0] = new OperationParameter("SELECT_STATEMENT", query);
            sv.setParameters(operationParameters);
            Future f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(sv);
            f.get();

            Vector<Vector<Object>> results = sv.getResult();
            Integer total = (Integer)results.get(0).get(0);
            setContactsTotal(total);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Same single-value count as calculateTotalNumberOfContacts, run on the partner table for the
     * current project.
     */
    public void calculateTotalNumberOfProjectPartners() {
        try {
            long projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getCurrentProjectOraseq();
            String query = "SELECT count(*) from PMPROJECTPARTNER where PmppProjOraseq = " + projOraseq;
            Class[] types = new Class[1];
            types[0] = Integer.class;
            GenericDatabaseOperations.SelectValues sv = new GenericDatabaseOperations.SelectValues(types);

            OperationParameter[] operationParameters = new OperationParameter[1];

            operationParameters[0] = new OperationParameter("SELECT_STATEMENT", query);
            sv.setParameters(operationParameters);
            Future f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(sv);
            f.get();

            Vector<Vector<Object>> results = sv.getResult();
            Integer total = (Integer)results.get(0).get(0);
            setProjectPartnersTotal(total);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Toggles the row's selection in memory right away. The Selected column is written to the
     * local table on a separate thread, so the caller does not wait for the database.
     */
    public void selectSysContact(int index){
        
        SystemContactEntity temp=sysContacts.get(index);
        boolean old = temp.isSelectedRow();
        temp.setSelectedRow(!old);
               new Thread(){
                   public void run() {
                       try {
                           temp.updateRow(" Selected = "+temp.getSelected(), " WHERE SyscContactOraseq = "+temp.getSyscContactOraseq());
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }.start();
        
        
        // The flag is computed from the in-memory selections, which are already toggled, so it
        // does not depend on the background write; it is true when any row is selected.
        Boolean flag=false;
     Iterator i1= sysContacts.iterator();
        while(i1.hasNext()){
            SystemContactEntity list = (SystemContactEntity)i1.next();
           if(list.isSelectedRow())
               flag=true;
            }
            if(flag)
                AdfmfJavaUtilities.setELValue("#{applicationScope.isrowselected}", true);
               else           
            AdfmfJavaUtilities.setELValue("#{applicationScope.isrowselected}", false);
        
}
    
    /**
     * On a new thread, GETs the matching system contacts, turns the RowSetPacket JSON into
     * entities and hands them to the data control instance registered under this class's name.
     * When the list is not empty, it selects the first iterator row, then flushes the data change.
     * A null response leaves the list as it was. The loading flag is cleared in finally whatever
     * the outcome.
     */
    public void getSyscontactsFromServer(final String criteria,final String partnTypeCode){
       
       
         new Thread(){
            @Override
             public void run() {

          
             try
             {
                 
                        String request = "/sys/" + SELECT_SYS_CONTACT+"?searchCriteria="+criteria+"&partnTypeCode="+partnTypeCode;
                        RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
                        GetStringRestWebService getStringService = new GetStringRestWebService(request);

                        client.call(getStringService);

                        String result = getStringService.getResult();

                         if (result != null) {
                             
                             
                             RowSetPacket rsPacket = new RowSetPacket();
                             rsPacket = (RowSetPacket) JSONBeanSerializationHelper.fromJSON(rsPacket.getClass(), result.toString());

                             SystemContactService scs = new SystemContactService();
                             scs.setRows((Collection<SystemContactEntity>) rsPacket.toEntities(SystemContactEntity.class));
                             
                             ContactsProjectPartnerService cpps = (ContactsProjectPartnerService) AdfmfJavaUtilities.getDataControlProvider("ContactsProjectPartnerService");
                             cpps.setSysContacts(new ArrayList<SystemContactEntity>(scs.getRows()));
                             providerChangeSupport.fireProviderRefresh("sysContacts");
                             // The binding is read from EL and cast directly, so this relies on
                             // the current page defining sysContactsIterator; otherwise the
                             // exception goes to handleException.
                             Object o = AdfmfJavaUtilities.getELValue("#{bindings.sysContactsIterator}");




                             AmxIteratorBinding ib = (AmxIteratorBinding) o;

                             if (!cpps.getSysContacts().isEmpty()) {

                                 ib.getIterator().setCurrentIndexWithKey(0);
                                 AdfmfJavaUtilities.setELValue("#{pageFlowScope.sysContactsSelectedRow}", "0");
                                 
                                 
                             }
                             AdfmfJavaUtilities.flushDataChangeEvent();
                         }
                      }
             catch (Exception e) {

                    ApplicationManager.getCurrentApplicationManager().handleException("selectSysContacts", e);
                } finally{
                    AdfmfJavaUtilities.setELValue( "#{viewScope.sysContactsLoading}", "false");
                }
                }
           }.start();
    }
    
    
        /**
         * Runs the assignment on a background thread between setting and clearing the downloading
         * flag, then refreshes the UI and closes the assign popup through a container JavaScript
         * call.
         */
        public void assignContacts(){
            
            new Thread(){
                public void run(){
                    try{
                        System.out.println("assigned contact");
                        AdfmfJavaUtilities.setELValue("#{pageFlowScope.downloading}", "true");
                        
                        ContactsProjectPartnerService cpps=(ContactsProjectPartnerService)AdfmfJavaUtilities.getDataControlProvider("ContactsProjectPartnerService");
                        cpps.assignSysContacts();
                        
                        
                        AdfmfJavaUtilities.setELValue("#{pageFlowScope.downloading}", "false");
                        
                        ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();
                                                AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), "closeDownloadPopup", new Object[] {"AssignContact::popupElement"});
                        
                    }catch(Exception e){
                        ApplicationManager.getCurrentApplicationManager().handleException("assignContacts", e);
                    }
                }
            }.start();
            
        }
        
        
        
        /**
         * Posts the selected system contacts and gets back contacts created for the project. They
         * are inserted locally, partners are downloaded synchronously, and each contact is put at
         * the top of the in-memory lists. A null JSON (empty list) returns before any call; with
         * no selected rows, an empty userContacts array is still posted.
         */
        private void assignSysContacts(){
            
            String json = getSystemContactJson(getSysContacts());
            if(json==null)
            return;            
            
            
            RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
            PostRestWebService postService =
                new PostRestWebService("/pm/Pmprojectcontact/assignToProject", json);
            // The JSON body is sent with a text/plain content type.
            postService.getServiceAdapter().addRequestProperty("Content-Type", "text/plain");
            
            try{
                client.call(postService);

                String result = postService.getResult();
                
                if(result != null && !result.equals("")){
                    RowSetPacket rsPacket = new RowSetPacket();
                    rsPacket = (RowSetPacket) JSONBeanSerializationHelper.fromJSON(rsPacket.getClass(), result.toString());
                    ContactsService contacts = new ContactsService();
                    
                    
                    if (rsPacket.getRows() != null) {
                        contacts.setRows((Collection<ContactEntity>) rsPacket.toEntities(ContactEntity.class));
                        contacts.insertOrReplaceRows();
                        contacts.refresh();
                    }
                    
                    // The partner download runs before the loop below so that getPartnName's query
                    // on the local PMPROJECTPARTNER table can find partners that came with the new
                    // contacts.
                    DownloadPmProjectPartners downloadProjPartn = new DownloadPmProjectPartners(ExecutionMode.SYNC_MODE);
                    downloadProjPartn.runTask();
                    
                    Iterator<ContactEntity> contactsIterator = contacts.getRows().iterator();
                    ContactEntity aContact = null;
                    
                    while (contactsIterator.hasNext()) {
                        
                        aContact = contactsIterator.next();
                       
                        // Reset the flags.
                        aContact.setSYNC_FLAG(SyncFlags.STATUS_SYNCED);
                        // Photo sync status -1 is set on contacts that come from the server, which
                        // differs from the 1 and 2 set when a photo is stored locally.
                        aContact.setPMP_PHOTO_SYNC_STATUS(-1);
                        aContact.setStat("");
                        aContact.setPmppPartnName(getPartnName(aContact));
                       
                        getAllContacts().add(aContact);
                        getRows().add(0,aContact);
                        
                    }
                    // aContact is non-null only if at least one contact was added; in that case
                    // the first list row is selected.
                    if(aContact != null){
                        AdfmfJavaUtilities.setELValue("#{pageFlowScope.contactsSelectedRow}", "0");
                    }
                    
                    providerChangeSupport.fireProviderRefresh("contacts");
                    ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();
                }
                
            }catch(Exception e){
                ApplicationManager.getCurrentApplicationManager().handleException("assignContacts", e);
            }
        }
        
        /**
         * Reads the partner name from the local table for the contact's type code, partner code
         * and the default project. It returns the first match, or null when there is no match or
         * an error occurred.
         */
        public static String getPartnName(ContactEntity c){
            
            try{
                PmProjectPartnerService pp = new PmProjectPartnerService();
                String name =null;
                String partncode = c.getPmpcPartnCode();
                String partnerTcode = c.getPmpcPartnTypeCode();
                String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
                String sql = "select PmppPartnName from PMPROJECTPARTNER where PmppPartnTypeCode = '"+partnerTcode+
                    "' AND PmppPartnCode = '"+partncode+
                    "' AND PmppProjOraseq = "+projOraseq;
                
                List<PmProjectPartnerEntity> rows = pp.loadRowsUsingSelectStatement(sql,new String[]{"PmppPartnName"});
                if(rows != null && !rows.isEmpty())
                name = rows.get(0).getPmppPartnName();
                return name;
               
            }
            catch(Exception e){
                ApplicationManager.getCurrentApplicationManager().handleException("getPartnName",e);
            }
            
            return null;
        }
        
        /**
         * Sends only the selected rows, with each sequence as a string. For example, selected
         * sequences 11 and 42 give
         * {"userContacts":[{"syscContactOraseq":"11"},{"syscContactOraseq":"42"}]}. An empty list
         * returns null; a null list throws inside the try and also ends in null.
         */
        public static String getSystemContactJson(List<SystemContactEntity> scList){
            
            try{
                
                JSONObject params = new JSONObject();
                JSONArray jArray = new JSONArray();
                
                if(scList.size() <=0)
                return null;
                
                for(int i=0;i<scList.size();i++){
                    SystemContactEntity sc = scList.get(i);
                    if(sc.isSelectedRow()){
                        JSONObject temp = new JSONObject();
                        temp.put("syscContactOraseq", String.valueOf(sc.getSyscContactOraseq()));
                        jArray.put(temp);
                    }
                }
                 params.put("userContacts", jArray);
                
                StringBuffer buf = new StringBuffer("");
                buf.append(params);
                return buf.toString();
               
                
            }
            catch(Exception e){
                e.printStackTrace();
            }
            
            return null;
        }
        
        public void setContactsTotal(Integer contactsTotal) {
            Integer oldContactsTotal = this.contactsTotal;
            this.contactsTotal = contactsTotal;
            _propertyChangeSupport.firePropertyChange("contactsTotal", oldContactsTotal, contactsTotal);
        }
        
        public Integer getContactsTotal() {
            return contactsTotal;
        }

        /**
         * The local part of refreshContacts: no download, no partner total, and UpdatesAvailable
         * is left as it is.
         */
        public void updateContatsLog(){
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.contactsSelectedRow}", "0");
            setContactSearchCriteria("");
            loadContacts("",null,null);
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.refreshComplete}", "true");
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.refreshingContacts}", "false");
            calculateTotalNumberOfContacts();
      
            refresh();
        }
        
        /**
         * Size of the partner list currently shown in the picker, which may be filtered or capped;
         * the project-wide count is projectPartnersTotal.
         */
        public Integer getNumberOfProjectPartners() {
            return projectPartners.size();
        }
        public void setTempContactKeySet(Set<String> tempContactKeySet) {
            Set<String> oldTempContactKeySet = this.tempContactKeySet;
            this.tempContactKeySet = tempContactKeySet;
            _propertyChangeSupport.firePropertyChange("tempContactKeySet", oldTempContactKeySet, tempContactKeySet);
        }

        public Set<String> getTempContactKeySet() {
            return tempContactKeySet;
        }
        
        public void setProjectPartnersTotal(Integer projectPartnersTotal) {
            Integer oldProjectPartnersTotal = this.projectPartnersTotal;
            this.projectPartnersTotal = projectPartnersTotal;
            _propertyChangeSupport.firePropertyChange("projectPartnersTotal", oldProjectPartnersTotal, projectPartnersTotal);
        }

        public Integer getProjectPartnersTotal() {
            return projectPartnersTotal;
        }

    public void setNumberOfContactsLoaded(Integer numberOfContactsLoaded) {
        Integer oldNumberOfContactsLoaded = this.numberOfContactsLoaded;
        this.numberOfContactsLoaded = numberOfContactsLoaded;
        _propertyChangeSupport.firePropertyChange("numberOfContactsLoaded", oldNumberOfContactsLoaded, numberOfContactsLoaded);
    }
}
