/*
 * Backs the punchlist screens of a mobile app. It loads punchlist rows and puts a synthetic All
 * row at index 0, whose item service holds the items of every punchlist, and it keeps the filter,
 * sort, search and checkbox state that the screens bind to. Filter fields are handed to
 * PunchlistItemService, which builds the filter and order SQL; that SQL is cached in lastFilterSql
 * and lastOrderBySql so later text searches and list rebuilds reapply it. Punchlist and item saves
 * go through ApplicationManager as atomic operations and jobs, and uploads start only when a
 * connection is available. Most setters fire property change events so bound components update.
 */
package ca.obnelio.pm.field.punchlists.service;

import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.UserType;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.sql.GenericDatabaseOperations;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.UUIDEntityKey;
import ca.obnelio.maf.model.CustomField;
import ca.obnelio.maf.model.Lov;
import ca.obnelio.maf.model.ServiceWithDefinition;
import ca.obnelio.maf.model.ValidLov;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.maf.sync.OperationParameter;
import ca.obnelio.pm.field.attachments.record.Attachment;
import ca.obnelio.pm.field.attachments.record.Sysrelobject;
import ca.obnelio.pm.field.contacts.entity.ContactEntity;
import ca.obnelio.pm.field.contacts.service.ContactsProjectPartnerService;
import ca.obnelio.pm.field.contacts.service.ContactsService;
import ca.obnelio.pm.field.documents.Entity.DocumentEntity;
import ca.obnelio.pm.field.documents.Service.DocumentService;
import ca.obnelio.pm.field.drawingslocation.entity.DrawingsLocation;
import ca.obnelio.pm.field.drawingslocation.service.DrawingsLocationService;
import ca.obnelio.pm.field.projectpartners.entity.PmProjectPartnerEntity;
import ca.obnelio.pm.field.projectpartners.service.PmProjectPartnerService;
import ca.obnelio.pm.field.punchlists.bean.PunchlistsLog;
import ca.obnelio.pm.field.punchlists.entity.Punchlist;
import ca.obnelio.pm.field.punchlists.entity.PunchlistItem;
import ca.obnelio.pm.field.punchlists.job.PunchlistItemSaveAndSubmit;
import ca.obnelio.pm.field.punchlists.rest.ws.util.DownloadPunchlists;

import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.Future;
import java.util.stream.IntStream;

import oracle.adfmf.amx.event.ValueChangeEvent;
import oracle.adfmf.bindings.dbf.AmxAccessorIteratorBinding;
import oracle.adfmf.bindings.dbf.AmxIteratorBinding;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

import sync.SyncFlags;

/**
 * Rows come from the generic service base. After searchRowsAndAddAllOption, index 0 holds the All
 * row and real punchlists start at index 1, which is why several methods below read row 1 or add 1
 * to a popup index.
 */
public class PunchlistService extends ServiceWithDefinition<Punchlist> {
    
    /**
     * Object type code returned by getObjectType. setSelectedDocument passes the same literal when
     * it attaches documents to a punchlist, while item attachments use PMPLI instead.
     */
    public static final String OBJECT_TYPE = "PMPL";

    /**
     * Both supports are transient, so they are left out of serialized state. propertyChangeSupport
     * is the object that every firing setter below notifies.
     */
    protected transient ProviderChangeSupport providerChangeSupport = 
        new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport = 
        new PropertyChangeSupport(this);
    
    /**
     * Index into getRows(). Zero selects the All row, and searchPunchlistItems then passes a null
     * punchlist oraseq instead of one punchlist's oraseq.
     */
    private int selectedPunchlistIndex;
    
    /**
     * These five item services only hold value lists: distinct business partners from
     * searchDistinctBP and area values 1 to 4 from searchAreaValues, exposed as arrays by the
     * getItem...Values getters.
     */
    private PunchlistItemService itemBuisnessPartner;
    
    private PunchlistItemService itemArea1Values;
    
    private PunchlistItemService itemArea2Values;
    
    private PunchlistItemService itemArea3Values;
    
    private PunchlistItemService itemArea4Values;
    
    /**
     * Free-text search; an empty string means no text filter. It is passed into both SQL builders
     * and to searchPunchlistItems.
     */
    private String itemSearchCriteria = "";
    
    /**
     * Sort key that also picks the divider text in sortItems. "punchlist", "responsible" and
     * "status" each map to a getter, and any other value blanks the dividers.
     */
    private String filterSortby = "punchlist";
    
    private boolean filterMineOnly = false;
    
    /**
     * Code lists start empty in the constructor. The business partner list feeds both filter SQL
     * builders, while the four area lists feed only the older setFilterSQL path and
     * updateFilterColor.
     */
    private List<String> bpFilterCodes;
    
    private List<String> area1FilterCodes;
    
    private List<String> area2FilterCodes;
    
    private List<String> area3FilterCodes;
    
    private List<String> area4FilterCodes;
    
    /**
     * Starts true. editPunchlist sets it to false and createNewPunchlist sets it back to true.
     */
    private boolean createMode;
    
    /**
     * Working copy edited by the punchlist form. savePunchlist copies it into the list row, so
     * edits reach the list only on save.
     */
    private Punchlist editPunchlist;
    
    /**
     * Fallback iterator binding captured by setBindingObject. setFocus uses it only when the EL
     * lookup throws.
     */
    private transient AmxIteratorBinding aib;
    
    private DrawingsLocationService drawingsLocationService;
    
    /**
     * Inline CSS for the search field: green while a search text is active, empty otherwise.
     */
    private String searchColor = "";
    
    private boolean resetSearchCalled = false;
    
    /**
     * Swapped to lds-spinner while searchPunchlistsItemsViaCriteria runs, then restored to the
     * search icon.
     */
    private transient String searchIconClass = "fas fa-search";
    
    /**
     * Checked items for bulk actions. Callers choose the Integer key, and reloadSelections re-keys
     * re-found items under their oraseq cast to int. uncheckSelectedPunchlistItems empties the
     * map.
     */
    private HashMap<Integer, PunchlistItem> punchlistItemSelectionMap = new HashMap<Integer, PunchlistItem>();
    
    /**
     * True while the selection map is non-empty. setCheckboxSelectionFlag and
     * uncheckSelectedPunchlistItems keep it in step.
     */
    private Boolean multiSelectedPunchlistItemFlag;
    
    /**
     * Multi-select mode switch. clearSelectedRows unboxes it, so it must be non-null before that
     * call.
     */
    private Boolean mutliselectSwitch;
    
    /**
     * Selection map size as text, for example "3" after three checkboxes are ticked.
     */
    private String seletecedItemCount;
    
    private PunchlistItem editBulkPunchlistItem;
    
    /**
     * Index into getRowsArray of the punchlist chosen in the bulk popup.
     * updatePunchlistHeaderForBulkItems stores the popup index plus one, because the popup list
     * leaves out the All row.
     */
    private int selectedPLforBulkModification = 0;
    
    private Integer selectedFilterPunchlistIndex;
    
    /**
     * The due-date, contact and project partner filters. A non-null value in any of them makes
     * isFiltered report true.
     */
    private Timestamp filterDueDate;
    
    private ContactEntity filterContact;
    
    /**
     * Display name of the contact filter. getFilterContactName hides it unless filterContact is
     * set.
     */
    private String filterContactName;
    
    private PmProjectPartnerEntity filterProjectPartner;
    
    private String filterProjectPartnerName;
    
    private String filterProjectPartnerCode;
    
    /**
     * Sort direction handed to setFilterSQLNew. resetFilters restores "asc".
     */
    private String filterSortOrder = "asc";
    
    private String filterSortByField;
    
    /**
     * Case-insensitive comparators. Each _Asc one swaps the operands of its _Desc twin, so the two
     * sort in opposite orders. They are set up in the constructor.
     */
    Comparator<PunchlistItem> byPlTitle_Desc;
    Comparator<PunchlistItem> byPlResponsible_Desc;
    Comparator<PunchlistItem> byPlTitle_Asc;
    Comparator<PunchlistItem> byPlResponsible_Asc; 
    

    /**
     * Heading above the item list, either ALL ITEMS or FILTERED ITEMS, set by generateItemHeader.
     */
    private String itemsHeader = "ALL ITEMS";
    
    /**
     * Filled by calculateTotalNumberOfPunchlistItems with a count of PunchlistItems rows for the
     * project. generateItemHeader shows it as the unfiltered total.
     */
    private Integer totalNumberOfPunchlists;
    
    /**
     * Inline CSS for the filter control. It is green when filters apply, black from
     * generateItemHeader when the list is unfiltered, and empty from updateFilterColor when no
     * filter applies.
     */
    private String filterColor = "";
    
    /**
     * Row indexes, as strings, chosen in the punchlist filter. "0" is the All row and contributes
     * no oraseq in getFilterPunchlistOraseqList.
     */
    private List<String> selectedFilterPunchlistIndexes;
    
    /**
     * Filter and order SQL from the last setFilterSQLNew call. searchPunchlistsItemsViaCriteria
     * and searchRowsAndAddAllOption reapply them to the All row, so a text search or a list
     * rebuild keeps the active filter. resetFilters blanks them before it rebuilds.
     */
    private String lastFilterSql="";
    private String lastOrderBySql="";
    /**
     * Set from isFiltered after each filtered search and read by generateItemHeader.
     */
    private boolean filteredList=false;
    private boolean firstRun=true;
    /**
     * Default construction turns on create mode and the punchlist sort, then seeds the cached SQL.
     */
    public PunchlistService() {
        super();
        this.itemBuisnessPartner = new PunchlistItemService();
        this.itemArea1Values = new PunchlistItemService();
        this.itemArea2Values = new PunchlistItemService();
        this.itemArea3Values = new PunchlistItemService();
        this.itemArea4Values = new PunchlistItemService();
        this.bpFilterCodes = new ArrayList<String>();
        this.area1FilterCodes = new ArrayList<String>();
        this.area2FilterCodes = new ArrayList<String>();
        this.area3FilterCodes = new ArrayList<String>();
        this.area4FilterCodes = new ArrayList<String>();
        this.selectedFilterPunchlistIndexes = new ArrayList<String>();
        this.drawingsLocationService = new DrawingsLocationService();
        
        this.createMode = true;
        
        this.byPlTitle_Desc = (pl1 , pl2) -> pl1.getPunchlistTitle().compareToIgnoreCase(pl2.getPunchlistTitle());
        this.byPlResponsible_Desc = (pl1,pl2) -> pl1.getResponsible().compareToIgnoreCase(pl2.getResponsible());
        this.byPlTitle_Asc = (pl1,pl2) -> pl2.getPunchlistTitle().compareToIgnoreCase(pl1.getPunchlistTitle());
        this.byPlResponsible_Asc = (pl1,pl2) -> pl2.getResponsible().compareToIgnoreCase(pl1.getResponsible());
        filterSortby="punchlist";
        // Runs setFilterSQLNew with the default filter values on a throwaway item service only to
        // capture its SQL. This way lastFilterSql and lastOrderBySql hold the unfiltered query
        // before any search runs. The getters read lists created above, so this step must stay
        // after their initialisation.
        PunchlistItemService pis = new PunchlistItemService();
        pis.setFilterSQLNew(this.getFilterContact(), this.getFilterProjectPartner(), this.getFilterDueDate(), this.getFilterPunchlistOraseqList(), 
        this.isFilterMineOnly(), this.getStatusFilterCodes(), this.getBpFilterCodes(), this.getFilterSortby(), this.getItemSearchCriteria(), this.getFilterSortOrder());
        lastFilterSql=pis.getFilterSqlString();
        lastOrderBySql=pis.getOrderBy();
    }
    
    /**
     * Records the selected punchlist's uuid so it can be restored later, then reruns the item
     * search with the current filters.
     */
    public void updateSelectedPunchlist(){
        updateLastAccessedPunchlist();
        searchPunchlistItems();
    }
    
    /**
     * Sets the contact filter and shows the contact's partner name. The partner entity filter is
     * left unchanged; only the displayed partner name is set, from the first project partner row
     * that matches the contact's partner type and code in the default project.
     */
    public void setSelectedContact(ContactEntity selected) {
        this.setFilterContact(selected);
        this.setFilterContactName(this.getFilterContact().getContactFullName());
        String partncode = selected.getPmpcPartnCode(); 
        String partnerTcode = selected.getPmpcPartnTypeCode();
        PmProjectPartnerService tcLov = new PmProjectPartnerService();
        String projectOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        // The partner codes are quoted and escaped. The project oraseq is numeric and goes in
        // unquoted.
        String whereClause = " where  PmppPartnTypeCode = \'" + escapeSqlLiteral(partnerTcode) + "\' AND PmppPartnCode = \'" + escapeSqlLiteral(partncode) + "\' AND PmppProjOraseq = " + projectOraseq;
        tcLov.selectRows(whereClause);
        if (!tcLov.getRows().isEmpty()) {
            this.setFilterProjectPartnerName(tcLov.getRows().get(0).getPmppPartnName());
        }
    }
    /**
     * Doubles each single quote so the value can sit inside a quoted SQL literal; for example, A'B
     * becomes A''B. String.valueOf turns null into the text null.
     */
    private static String escapeSqlLiteral(String value) {
        return String.valueOf(value).replace("'", "''");
    }
    /**
     * Older search path. It applies the area code lists as well as the status and business partner
     * codes, and it searches within the selected punchlist, or across all punchlists when the All
     * row is selected.
     */
    public void searchPunchlistItems(){
        Punchlist selectedPunchlist = accessSelectedPunchlist(); 
        String oraseq = null;
        if (this.getSelectedPunchlistIndex() != 0){
            oraseq = Long.toString(selectedPunchlist.getPmplOraseq());
        } 
        
       // The filter SQL must be set on the item service before searchRows, which reads it.
       selectedPunchlist.getPunchlistItemService().setFilterSQL(this.isFilterMineOnly(), this.getStatusFilterCodes(), this.getBpFilterCodes(), this.getArea1FilterCodes(), 
                                                                      this.getArea2FilterCodes(), this.getArea3FilterCodes() , this.getArea4FilterCodes(),
                                                                      this.getFilterSortby() , this.getItemSearchCriteria());
                                                                    
               
        selectedPunchlist.getPunchlistItemService().searchRows(oraseq,true);
        
        // Refreshes the punchlists iterator and points it at the selected row so the UI follows.
        this.setFocus(this.getSelectedPunchlistIndex());
    }
    
    /**
     * Current search path, and the order of steps matters. setFilterSQLNew builds the SQL, the SQL
     * is cached for later text searches, and the items are loaded. Only after that can
     * reloadSelections re-find checked items among the fresh rows and generateItemHeader count
     * them. Any exception is printed and swallowed, and the steps already done stay in effect.
     */
    public void searchPunchlistItemsNew() {
        try {
            Punchlist selectedPunchlist = accessSelectedPunchlist();
            String oraseq = null;
            if (this.getSelectedPunchlistIndex() != 0) {
                oraseq = Long.toString(selectedPunchlist.getPmplOraseq());
            }
            selectedPunchlist.getPunchlistItemService().setFilterSQLNew(this.getFilterContact(), this.getFilterProjectPartner(), this.getFilterDueDate(), this.getFilterPunchlistOraseqList(), this.isFilterMineOnly(), 
                                                                        this.getStatusFilterCodes(), this.getBpFilterCodes(), this.getFilterSortby() , this.getItemSearchCriteria(), this.getFilterSortOrder());
            setFilteredList(isFiltered());   

            // Cached here so searchPunchlistsItemsViaCriteria can reuse the same filter without
            // rebuilding it.
            lastFilterSql=selectedPunchlist.getPunchlistItemService().getFilterSqlString();
            lastOrderBySql=selectedPunchlist.getPunchlistItemService().getOrderBy();
            selectedPunchlist.getPunchlistItemService().searchPunchlistItems(this.getItemSearchCriteria());
            // Re-checks previously selected items among the new rows and refreshes the item
            // iterator binding.
            reloadSelections(true);
            generateItemHeader();
            // Fills divider text so the list is grouped by the chosen sort key.
            sortItems(selectedPunchlist);
            this.setFocus(this.getSelectedPunchlistIndex());
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Same filter and search as searchPunchlistItemsNew, with three differences. reloadSelections
     * skips the iterator refresh, dividers and focus are left as they are, and the filter colour
     * is recomputed through updateFilterColor. dividerRemovalAttempt calls it once all items are
     * synced.
     */
    public void searchPunchlistItemsNewAndReloadWithoutBindingRefresh() {
        try {
            Punchlist selectedPunchlist = accessSelectedPunchlist();
            String oraseq = null;
            if (this.getSelectedPunchlistIndex() != 0) {
                oraseq = Long.toString(selectedPunchlist.getPmplOraseq());
            }
            selectedPunchlist.getPunchlistItemService().setFilterSQLNew(this.getFilterContact(), this.getFilterProjectPartner(), this.getFilterDueDate(), this.getFilterPunchlistOraseqList(), this.isFilterMineOnly(), 
                                                                        this.getStatusFilterCodes(), this.getBpFilterCodes(), this.getFilterSortby() , this.getItemSearchCriteria(), this.getFilterSortOrder());
            setFilteredList(isFiltered());   

            lastFilterSql=selectedPunchlist.getPunchlistItemService().getFilterSqlString();
            lastOrderBySql=selectedPunchlist.getPunchlistItemService().getOrderBy();
            selectedPunchlist.getPunchlistItemService().searchPunchlistItems(this.getItemSearchCriteria());
            reloadSelections(false);
            generateItemHeader();
            updateFilterColor();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        
    }
    /**
     * Restores checkbox state after a reload has replaced the item objects. Each stored item is
     * looked up by its entity key in the All row's item service. When it is found and not yet
     * checked, it is marked selected and stored under its oraseq instead of its old key. Items
     * that are not found stay in the map unchanged.
     */
    public void reloadSelections(boolean applyBindingRefresh) {
        // Iterates a copy because the loop removes and adds entries. Iterating the live map while
        // doing so would throw ConcurrentModificationException.
        for (Map.Entry<Integer, PunchlistItem> entry : new HashMap<Integer, PunchlistItem>(punchlistItemSelectionMap).entrySet()) {
            PunchlistItem item_oldSelection;
            try {
                item_oldSelection = entry.getValue();
                EntityKey key = item_oldSelection.generateEntity();
                PunchlistItem item = this.getRow(0).getPunchlistItemService().getRow(key);
                
                if (item != null) {
                    if (!item.isSelected()) {
                        item.setSelected(true);
                        punchlistItemSelectionMap.remove(entry.getKey());
                        // The (int) cast keeps only the low 32 bits of the oraseq.
                        punchlistItemSelectionMap.put((int)item.getPmpldOraseq(), item);
                    }
                }
               
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // When true, the item iterator is refreshed so the checkbox changes show. This requires
        // #{bindings.punchlistDetIterator} to be bound on the current page.
        if (applyBindingRefresh) {
            Object o = AdfmfJavaUtilities.getELValue("#{bindings.punchlistDetIterator}");
            AmxIteratorBinding ib = (AmxIteratorBinding) o;
            ib.getIterator().refresh();
        }
       
    }
    
    /**
     * Sets the header text, count and colour from filteredList. When filtered, with 12 rows shown
     * out of 40 items in total, the count reads "12/40"; when unfiltered it is just the total. A
     * null total concatenates as the text null.
     */
    public void generateItemHeader() {
        if (this.isFilteredList()) {
            this.setItemsHeader("FILTERED ITEMS");
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.searchListSize}",this.getRow(0).getPunchlistDetRowCount()+"/"+this.totalNumberOfPunchlists);
            this.setFilterColor("color: #3cba54;");
        }
        else {
            this.setItemsHeader("ALL ITEMS");
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.searchListSize}",this.totalNumberOfPunchlists);
            this.setFilterColor("color: black;");
        }
    }
    public void setTotalNumberOfPunchlists(Integer totalNumberOfPunchlists) {
        Integer oldTotalNumberOfPunchlists = this.totalNumberOfPunchlists;
        this.totalNumberOfPunchlists = totalNumberOfPunchlists;
        // Notifies bindings of the new total.
        propertyChangeSupport.firePropertyChange("totalNumberOfPunchlists", oldTotalNumberOfPunchlists, totalNumberOfPunchlists);
    }

    public Integer getTotalNumberOfPunchlists() {
        return totalNumberOfPunchlists;
    }
    /**
     * Reorders nothing, since item order comes from the query. It fills each item's divider text
     * from the getter that matches the sort key, and it tells the page through
     * recentlyAddedAttribute which attribute groups the list. Unknown keys blank the dividers.
     */
    public void sortItems(Punchlist selectedPunchlist) {
        if (this.getFilterSortby().equals("punchlist")) {
            // Titles must be filled before the dividers, because the divider is read through
            // getPunchlistTitle.
            this.populatePunchListDescription(selectedPunchlist.getPunchlistItemService().getRows());
            this.populateDividerString(selectedPunchlist.getPunchlistItemService().getRows(), "getPunchlistTitle");
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.recentlyAddedAttribute}", "dividerString");
        }
        else if (this.getFilterSortby().equals("responsible")) {
            this.populateDividerString(selectedPunchlist.getPunchlistItemService().getRows(), "getResponsible");
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.recentlyAddedAttribute}", "dividerString");
        }
        else if (this.getFilterSortby().equals("status")) {
            this.populateDividerString(selectedPunchlist.getPunchlistItemService().getRows(), "getPmpldStatusDesc");
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.recentlyAddedAttribute}", "dividerString");
        }
        else {
            this.populateDividerString(selectedPunchlist.getPunchlistItemService().getRows(), "");
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.recentlyAddedAttribute}", "");
        }
    }
    /**
     * Builds the responsible label as contact and partner joined by " - ", with null parts treated
     * as empty strings. A null contact and partner P1 give " - P1".
     */
    public void populateResponsible(List<PunchlistItem> list) {
        for (int i=0; i < list.size(); i++) {
            String contactName = list.get(i).getPmpldContactName();
            if (contactName == null) {
                contactName = "";
            }
            String partnerName = list.get(i).getPmpldPartnName(); 
            if (partnerName == null) {
                partnerName = "";
            }
            list.get(i).setResponsible(contactName + " - " + partnerName);
        }
    }
    /**
     * Copies the value of the named no-arg getter into each item's divider. A null or empty name
     * blanks all dividers. The getter must return a String, or the cast fails. Any failure is
     * printed and stops the loop, and items already processed keep their new divider.
     */
    public void populateDividerString(List<PunchlistItem> list, String methodName){
        try {
            if (methodName == null || methodName.isEmpty()) {
                for (int i=0; i < list.size(); i++) {
                    list.get(i).setDividerString("");
                }
            }
            else {
                // the divider text is read through the named getter
                Method method = PunchlistItem.class.getMethod(methodName);
                for (int i=0; i < list.size(); i++) {
                   
                    String s = (String) method.invoke(list.get(i));
                    list.get(i).setDividerString(s);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }    
    }
    
    /**
     * Copies each item's punchlist title from the loaded punchlist rows, or sets an empty title
     * when none matches. Each item scans all rows, so the cost grows with items times punchlists.
     */
    public void populatePunchListDescription(List<PunchlistItem> list) {
        for (int i=0; i < list.size(); i++) {
            Punchlist p = this.findPunchlistByOraseq(list.get(i).getPmpldPmplOraseq());
            if (p != null && p.getPmplTitle() != null) {
                list.get(i).setPunchlistTitle(p.getPmplTitle());
            }
            else {
                list.get(i).setPunchlistTitle("");
            }
        }
    }
    /**
     * Linear scan that returns the first row whose oraseq matches, or null. The All row at index 0
     * is scanned too.
     */
    public Punchlist findPunchlistByOraseq(Long oraseq) {
        Iterator<Punchlist> i = this.getRows().iterator();
        while(i.hasNext()) {
            Punchlist p = i.next();
            if (p.getPmplOraseq() == oraseq) {
                return p;
            }
        }
        return null;
    }
    /**
     * Clears both the contact name and the entity, so getFilterContactName and isFiltered both see
     * no contact filter.
     */
    public void clearFilterContactName() {
        this.setFilterContactName("");
        this.setFilterContact(null);
    }
    /**
     * Clears the name, code and entity of the partner filter together.
     */
    public void clearFilterPartnerName() {
        this.setFilterProjectPartnerName("");
        this.setFilterProjectPartnerCode(null);
        this.setFilterProjectPartner(null);
    }
    /**
     * Returns every header filter to its default and resets the bound bean's selections to the All
     * punchlist ("0") and all statuses. It then blanks the cached SQL and reruns the search.
     * Status codes are cleared only when the bean is found in page flow scope, and the business
     * partner and area lists are not changed.
     */
    public void resetFilters() {
        setFilterSortby("punchlist");
        setFilterContactName("");
        setFilterContact(null);
        setFilterProjectPartnerName("");
        setFilterProjectPartnerCode(null);
        setFilterProjectPartner(null);
        setFilterDueDate(null);
        setFilterSortOrder("asc");
        this.setFilterMineOnly(false);
        this.selectedFilterPunchlistIndexes = new ArrayList<String>();
        PunchlistsLog bean = (PunchlistsLog) AdfmfJavaUtilities.getELValue("#{pageFlowScope.PunchlistsBean}");
        if (bean != null) {
            Object[] objarry = new Object[1];
            objarry[0] = "0";
            bean.setSelectedPunchlistFilters(objarry);
            this.setStatusFilterCodes(new ArrayList<String>());
            Object[] objarry2 = new Object[1];
            objarry2[0] = "all";
            bean.setSelectedStatusFilters(objarry2);
        }
        // Blanked so that, if the rebuild below fails before caching new SQL, no earlier filter
        // SQL remains cached.
        lastFilterSql="";
        lastOrderBySql="";
        filteredList=false;
        this.searchPunchlistItemsNew();
    }
    /**
     * idx indexes the contacts array of the registered ContactsProjectPartnerService. A null idx
     * fails on unboxing.
     */
    public void setFilterContactByIndex(Integer idx) {
        ContactsProjectPartnerService cdc = (ContactsProjectPartnerService)AdfmfJavaUtilities.getDataControlProvider("ContactsProjectPartnerService");
        this.setFilterContact(cdc.getContacts()[idx]);
        this.setFilterContactName(this.getFilterContact().getContactFullName());
    }
    /**
     * Maps a filter index to a punchlist oraseq. Null and 0 (the All row) give null; 3 gives the
     * oraseq of row 3.
     */
    public Long getFilterPunchlistOraseq(Integer index) {
        if (index == null || index == 0) {
            return null;
        }
        else {
            return this.getRow(index.intValue()).getPmplOraseq();
        }
    }
    /**
     * Turns the selected index strings into oraseq strings and drops the All row. ["0","2"] gives
     * a one-element list with row 2's oraseq. A non-numeric string throws NumberFormatException.
     */
    public List<String> getFilterPunchlistOraseqList() { 
        List<String> list = new ArrayList<String>();
        for (int i=0; i < this.selectedFilterPunchlistIndexes.size(); i++) {
            Long oraseq = null;
            if (this.selectedFilterPunchlistIndexes != null) {
                oraseq = this.getFilterPunchlistOraseq(new Integer(this.selectedFilterPunchlistIndexes.get(i)));
            }
            if (oraseq != null) {
                list.add(oraseq + "");
            }
        }
        return list;
    }
    
    /**
     * Text search over the All row's items, whichever punchlist is selected. It reapplies the
     * cached filter and order SQL so the search stacks on the last filter, refreshes the dividers,
     * and shows the spinner icon while running. It is synchronized, so concurrent calls on the
     * same instance run one at a time. Errors are printed and swallowed.
     */
    public synchronized void searchPunchlistsItemsViaCriteria(String criteria) {
        try {
           setItemSearchCriteria(criteria);
           setSearchIconClass("lds-spinner");
           Punchlist selectedPunchlist = this.getRow(0);
           selectedPunchlist.getPunchlistItemService().setItemFilterSQL(lastFilterSql);
           selectedPunchlist.getPunchlistItemService().setOrderBySql(lastOrderBySql);
           selectedPunchlist.getPunchlistItemService().searchPunchlistItems(criteria);
           this.sortItems(selectedPunchlist);
           setSearchIconClass("fas fa-search");
           if (criteria != null && !criteria.isEmpty()) {
            this.setSearchColor("color:#3cba54;");
           }
           else {
            this.setSearchColor("");
           }
           this.refresh();
           // Copies the criteria into page flow scope so the page can read it back.
           AdfmfJavaUtilities.setELValue("#{pageFlowScope.punchlistSearchCriteria}", criteria);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Counts the items of the current project with a blocking database operation and stores the
     * count as the header total. For external users, only rows with their own partner code are
     * counted. The first column of the first row is cast to Integer, so the operation must return
     * that type.
     */
    public void calculateTotalNumberOfPunchlistItems() {
       try {
           UserType type=ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getUserType();
           
           long projOraseq=ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getCurrentProjectOraseq();
           String query="SELECT count(*) from PunchlistItems where PmpldProjOraseq = "+projOraseq;
           if(type.equals(UserType.EXTERNAL)){
               String currentuseruserPartnCode=ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerCode();
               query=query+" AND PmpldPartnCode  = \'"+escapeSqlLiteral(currentuseruserPartnCode)+"\' ";
           }
           Class[] types = {Integer.class};
           GenericDatabaseOperations.SelectValues sv = new GenericDatabaseOperations.SelectValues(types);
           OperationParameter[] operationParameters = new OperationParameter[1];
           operationParameters[0] = new OperationParameter("SELECT_STATEMENT", query);
           sv.setParameters(operationParameters);

           java.util.concurrent.Future f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(sv);
           // Blocks until the select has run; the result vector is filled only after that.
           f.get();
           Vector<Vector<Object>> results = sv.getResult();
           Integer total = (Integer)results.get(0).get(0);

           this.totalNumberOfPunchlists = total;
           this.generateItemHeader();
       }
       catch (Exception e) {
           e.printStackTrace();
       }
    }
    
    /**
     * Formats the scheduled completion date as yyyy-MM-dd and matches the criteria as a substring,
     * so a year-month prefix matches every item due in that month. Items without a date never
     * match.
     */
    boolean isDueDateMatchCriteria(PunchlistItem p, String criteria) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        if (p.getPmpldSchdComplDate() != null) {
            String formattedDate = sdf.format(p.getPmpldSchdComplDate());
            return formattedDate.contains(criteria);
        }
        else {
            return false;
        }
    }
    
    /**
     * Case-insensitive substring match on the description of any drawings location whose oraseq
     * equals the item's. The item's location oraseq must be non-null, because longValue is called
     * on it. When no locations are available the result is false.
     */
    boolean isDrawingsLocationMatchCriteria(PunchlistItem p,String criteria) {
        if (drawingsLocationService.isDrawingsLocationAvailable()) {
            List<DrawingsLocation> dlList = drawingsLocationService.getRows();
            Iterator<DrawingsLocation> i = dlList.iterator();

            while (i.hasNext()) {
                DrawingsLocation dl = i.next();
                if (dl.getPmdlOraseq() == p.getPmpldLocationOraseq().longValue()){
                    if (dl.getPmdlDescription().toLowerCase().contains(criteria.toLowerCase())) {
                        return true;
                    } 
                }
            }
            return false;
        }
        else {
            return false;
        }
    }
    
    /**
     * Passes the new field text straight to the text search; the event value must be a String.
     */
    public void searchPunchlistValueChange(ValueChangeEvent valueChangeEvent) {
        this.searchPunchlistsItemsViaCriteria((String)valueChangeEvent.getNewValue());
    }
    
    /**
     * Writes filterMineOnly directly, so no property change fires for it. Turning it on drops the
     * contact and partner entities and fills the displayed names from the signed-in user's contact
     * and that contact's project partner. Turning it off clears all four values.
     */
    public void filterMineOnlyValueChange(ValueChangeEvent valueChangeEvent) {
        this.filterMineOnly = (Boolean)valueChangeEvent.getNewValue();
        if (this.filterMineOnly) {
            setFilterContact(null);
            setFilterProjectPartner(null);
            
            PmProjectPartnerService tcLov = new PmProjectPartnerService();
            String contactCode = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getContactCode();
            String partnerCode = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerCode();
            String partnerTypeCode = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerTypeCode();
            ContactsService cs = new ContactsService();
            // The user's own contact record. Its partner codes drive the partner name lookup
            // below.
            ContactEntity c = cs.findByContactCodePartnerCodeAndPartnerTypeCode(contactCode, partnerCode, partnerTypeCode);
            String projectOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
            String whereClause = " where  PmppPartnTypeCode = \'" + escapeSqlLiteral(c.getPmpcPartnTypeCode()) + "\' AND PmppPartnCode = \'" + escapeSqlLiteral(c.getPmpcPartnCode()) + "\' AND PmppProjOraseq = " + projectOraseq;
            tcLov.selectRows(whereClause);
            if (!tcLov.getRows().isEmpty()) {
                this.setFilterProjectPartnerName(tcLov.getRows().get(0).getPmppPartnName());
            }
            this.setFilterContactName(c.getContactFullName());
        }
        else {
            setFilterContact(null);
            setFilterContactName("");
            setFilterProjectPartner(null);
            setFilterProjectPartnerName("");
        }
    }
    /**
     * True when any of these is set: mine-only, contact, partner, due date, status codes or chosen
     * punchlists. Search text, business partner and area codes, and the sort settings do not
     * count.
     */
    public boolean isFiltered() {
        if (!this.filterMineOnly && this.filterContact == null && this.filterProjectPartner == null && this.filterDueDate == null && this.getStatusFilterCodes().isEmpty() && 
        (this.getFilterPunchlistOraseqList() == null || this.getFilterPunchlistOraseqList().isEmpty())) {
            return false;
        }
        else {
            return true;   
        }
    }
    /**
     * Clears the text search. The search already refreshes, so the extra refresh repeats that
     * step. resetSearchCalled is set afterwards.
     */
    public void resetSearch() {
        System.out.println("@@@resetSearch Called");
        this.searchPunchlistsItemsViaCriteria("");
        this.refresh();
        resetSearchCalled = true;
    }
    
    /**
     * Calls resetSearch by name through the data control framework. It therefore runs on the
     * instance registered as PunchlistService, which need not be this object. Errors are printed.
     */
    public void resetPunchlistItemsList() {
        try
        {
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();
            AdfmfJavaUtilities.invokeDataControlMethod("PunchlistService",
                                                       null, "resetSearch", pnames,
                                                       params, ptypes);

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Uses the same route for the text search. The names, values and types lists are positional
     * and must stay the same length and order.
     */
    public void searchPunchlistItemsList(String criteria) {
        try
        {
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();
            pnames.add("criteria");
            params.add(criteria);
            ptypes.add(String.class);
            AdfmfJavaUtilities.invokeDataControlMethod("PunchlistService",
                                                       null, "searchPunchlistsItemsViaCriteria", pnames,
                                                       params, ptypes);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    } 
    public static String getPunchlistSearchCriteria() {
       AdfmfJavaUtilities.getELValue("#{pageFlowScope.punchlistSearchCriteria}");
       System.out.println("@@@getPunchlistSearchCriteria called!!");
       return "test";
    }
    /**
     * Refreshes the punchlists iterator and, when rows exist, moves its current row to index. The
     * EL lookup comes first; if it throws, the binding saved by setBindingObject is used. A null
     * binding leaves everything as it is.
     */
    public void setFocus(int index) {
        AmxIteratorBinding ib = null;
        try {
            Object o = AdfmfJavaUtilities.getELValue("#{bindings.punchlistsIterator}");
            ib = (AmxIteratorBinding) o;
        } catch (Exception e) {ib=aib;}
        if (ib!=null){
            if (!this.getRows().isEmpty()) {
                ib.refresh();
                ib.getIterator().setCurrentIndexWithKey(index);
            }
            else {
                ib.refresh();
            }
        }
    }
    
    /**
     * Called with a punchlist uuid. Each item of that punchlist not yet at STATUS_SYNCED has its
     * divider blanked and blocks the reload. Only when every item is synced does the list reload
     * with the divider attribute, without refreshing the iterator binding.
     */
    public void dividerRemovalAttempt(String uuid) {
        try {
            UUIDEntityKey generatedKey = new UUIDEntityKey();
            generatedKey.setUnit(0,uuid);
        
            Punchlist selectedPunchlist = this.getRow(generatedKey);
            boolean removeDivider = true;
            // Iterates a copy of the item array.
            for (Iterator<PunchlistItem> i=new ArrayList<PunchlistItem>(Arrays.asList(selectedPunchlist.getPunchlistDet())).iterator(); i.hasNext();) {
                PunchlistItem pli = i.next();
                if (pli.getPmpldSyncFlag() != SyncFlags.STATUS_SYNCED) {
                    pli.setDividerString("");
                    removeDivider = false;
                }
            }
            if (removeDivider) {
                AdfmfJavaUtilities.setELValue("#{pageFlowScope.recentlyAddedAttribute}", "dividerString");
                this.searchPunchlistItemsNewAndReloadWithoutBindingRefresh();
            }
        }
        catch (Exception e) {
            System.out.println("Exception in dividerRemovalAttempt");
            e.printStackTrace();
        }
    }
    /**
     * Captures the punchlists iterator while bindings are reachable, so setFocus can fall back on
     * it later.
     */
    public void setBindingObject() {
        Object o = AdfmfJavaUtilities.getELValue("#{bindings.punchlistsIterator}");
        aib = (AmxIteratorBinding) o;
    }

    /**
     * Throws IndexOutOfBoundsException if the selected index lies past the rows, for example after
     * the rows shrink.
     */
    public Punchlist accessSelectedPunchlist(){
        return this.getRows().get(this.getSelectedPunchlistIndex());
    }
    

    public void loadPunchlistItemBuisnessPartners(){
        itemBuisnessPartner.searchDistinctBP();
    }
    
    /**
     * Loads the four area value lists, one query per area number.
     */
    public void loadPunchlistItemAreaValues() {
        itemArea1Values.searchAreaValues(1);
        itemArea2Values.searchAreaValues(2);
        itemArea3Values.searchAreaValues(3);
        itemArea4Values.searchAreaValues(4);
    }
    
    
    /**
     * Starts a fresh, blank working copy and enters create mode. Defaults such as a new oraseq and
     * uuid are filled only when thePunchlist is null; otherwise the copy stays blank and the
     * argument is not read.
     */
    public void createNewPunchlist(Punchlist thePunchlist) {
        this.setCreateMode(true);
        this.setEditPunchlist(new Punchlist());
        if (thePunchlist == null){
            this.initEditPunchlist(this.getEditPunchlist());
        }
    }
    
    /**
     * Edits a copy of the selected punchlist rather than the list row itself, and thePunchlist is
     * not read. selectChild is called on the copy, and create mode is switched off last.
     */
    public void editPunchlist(Punchlist thePunchlist) {
        this.setEditPunchlist(new Punchlist());
        this.editPunchlist.copyFrom(this.accessSelectedPunchlist());
        this.editPunchlist.selectChild();
        this.setCreateMode(false);
    }
       
    /**
     * Fills a new punchlist with a fresh oraseq and uuid, the company and project of the current
     * session, and the signed-in user as sender. The sender name comes from the matching contact
     * row and the four area names from the first project areas row; each is skipped when no row is
     * found.
     */
    public void initEditPunchlist(Punchlist newPunchlist){
        long oraseq = ApplicationManager.getCurrentApplicationManager().requestOraseq();
        newPunchlist.setPmplOraseq(oraseq);
        ApplicationManager.getCurrentApplicationManager();
        newPunchlist.setVuuid(ApplicationManager.generateUUID());
        String userContactCode = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getContactCode();
        String compCode = ApplicationManager.getCurrentApplicationManager().getTheCurrentCmicProject().getCompanyCode();
        String userPartnCode = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerCode();
        String userPartnTypeCode = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerTypeCode();
        long projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getCurrentProjectOraseq();
        newPunchlist.setPmplCompCode(compCode);
        newPunchlist.setPmplFromPartnCode(userPartnCode);
        newPunchlist.setPmplFromPartnTypeCode(userPartnTypeCode);
        newPunchlist.setPmplFromContactCode(userContactCode);
        ContactsService contactsService = new ContactsService();
        contactsService.selectRows(" WHERE PmpcContactCode=\'"+escapeSqlLiteral(userContactCode)+"\' AND PmpcPartnCode=\'"+escapeSqlLiteral(userPartnCode)+"\' AND PmpcPartnTypeCode=\'"+escapeSqlLiteral(userPartnTypeCode)+"\' AND PmpcProjOraseq="+projOraseq);
        if(contactsService.getRows().size()>0){
            
            // Joins the first and last name with one space.
            String fullName = contactsService.getRow(0).getPmpcFirstName()+" "+contactsService.getRows().get(0).getPmpcLastName();
            newPunchlist.setPmplFromContactName(fullName);
        }
        newPunchlist.setPmplProjOraseq(projOraseq);
        PunchlistProjAreas defaultAreas = new PunchlistProjAreas();
        defaultAreas.searchRows("");
        if (defaultAreas.getRows().size() > 0) {
            newPunchlist.setPmplArea1Name(defaultAreas.getRow(0).getPmprarArea1Name());
            newPunchlist.setPmplArea2Name(defaultAreas.getRow(0).getPmprarArea2Name());
            newPunchlist.setPmplArea3Name(defaultAreas.getRow(0).getPmprarArea3Name());
            newPunchlist.setPmplArea4Name(defaultAreas.getRow(0).getPmprarArea4Name());
        }
        // Makes the next savePunchlistItem on this punchlist treat its item as new.
        newPunchlist.setItemCreateMode(true);
        
    }
    //return false if any errors occur
    public boolean savePunchlist(boolean add,boolean submit) {
        try { 
            // Add path. It saves the working copy as new, inserts a copy right after the All row,
            // uploads it and closes the create popup. A title left in page flow scope replaces the
            // working copy's title only when non-empty, and it is cleared either way.
            if (add) {
                String title = (String)AdfmfJavaUtilities.getELValue("#{pageFlowScope.newPunchlistTitle}");
                if (title != null && !title.isEmpty()) {
                    this.getEditPunchlist().setPmplTitle(title);
                }
                AdfmfJavaUtilities.setELValue("#{pageFlowScope.newPunchlistTitle}", "");
                System.out.println("@@@punchlist oraseq: " + this.getEditPunchlist().getPmplOraseq());
                // Returns false early when the save fails, so nothing is added to the list.
                if (!this.getEditPunchlist().saveAndSubmit(true, submit)) {
                    return false;
                }
                Punchlist newPunchlist = new Punchlist();
                newPunchlist.copyFrom(this.getEditPunchlist());
                // Index 1 is the first slot after the All row.
                this.addRow(1, newPunchlist, true);
                uploadPunchlist(this.getRow(1));
                int index = 1;
                ApplicationManager.getCurrentApplicationManager().showAmxPopUp("createPunchlistPopupClose");
            }
            else {
                // Edit path. After a successful save, the list row with the same entity key is
                // overwritten from the working copy and uploaded.
                if (!this.getEditPunchlist().saveAndSubmit(false, submit)) {
                    return false;
                }
                Punchlist toUpdate = this.getRow(this.editPunchlist.accessEntityKey());
                toUpdate.copyFrom(this.editPunchlist);
                uploadPunchlist(toUpdate);
                this.getIndexOf(toUpdate);
                
            }
            
            // Rebuilds the whole list with the All row, which also resets the selection to index
            // 0.
            this.searchRowsAndAddAllOption("", true);
            
            
            // Refreshes the dropdown list that leaves out the All row.
            Object o = AdfmfJavaUtilities.getELValue("#{bindings.punchlistsWithoutAllIterator}");
            AmxIteratorBinding ib = (AmxIteratorBinding) o;
            ib.getIterator().refresh();
            
            //Reload the new punchlist details when the user navigates from creating a punchlist
            String newPunchlist = (String)AdfmfJavaUtilities.getELValue("#{pageFlowScope.createNewPunchlist}");
            System.out.println("newPunchlist::>>>>"+newPunchlist);
            // Only the literal string true triggers the reload.
            if("true".equals(newPunchlist))
            {
            reloadEditItemObjectDetails();
            }
            return true;
          
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Prepares item creation on row 1, the first real punchlist after the All row. The edit item
     * is set to PunchlistItemObj_, copied earlier by copyPLItemObject. It then takes the oraseqs,
     * code and area labels from that punchlist, custom fields are initialised, and the edit
     * iterator is refreshed.
     */
    public void reloadEditItemObjectDetails(){
        this.setSelectedPunchlistIndex(1);
        
        this.setFocus(this.getSelectedPunchlistIndex());
        
        this.getRow(1).getPunchlistItemService().setEditPunchlistItem(PunchlistItemObj_ );
        
        Punchlist punchlist=this.getRows().get(1);
        punchlist.setItemCreateMode(true);
        this.getRow(1).getPunchlistItemService().getEditPunchlistItem().setPmpldPmplOraseq(punchlist.getPmplOraseq());
        this.getRow(1).getPunchlistItemService().getEditPunchlistItem().setPmpldProjOraseq(punchlist.getPmplProjOraseq());
        this.getRow(1).getPunchlistItemService().getEditPunchlistItem().setPmpldPmplID(punchlist.getPmplCode());
        this.getRow(1).getPunchlistItemService().getEditPunchlistItem().setPmpldArea1Label(punchlist.getPmplArea1Name());
        this.getRow(1).getPunchlistItemService().getEditPunchlistItem().setPmpldArea2Label(punchlist.getPmplArea2Name());
        this.getRow(1).getPunchlistItemService().getEditPunchlistItem().setPmpldArea3Label(punchlist.getPmplArea3Name());
        this.getRow(1).getPunchlistItemService().getEditPunchlistItem().setPmpldArea4Label(punchlist.getPmplArea4Name());
        this.getRow(1).getPunchlistItemService().initCustomFieldForNewObj(PunchlistItemObj_);
        Object o_ = AdfmfJavaUtilities.getELValue("#{bindings.editPunchlistItemIterator}");
        AmxIteratorBinding ib_ = (AmxIteratorBinding) o_;
        ib_.getIterator().refresh();
            
    }
    
    /**
     * Sets the partner filter name, code and entity, and clears the contact filter and its
     * displayed name.
     */
    public void setSelectedProjectPartner(PmProjectPartnerEntity pp) {
        System.out.println("@@@setSelectedProjectPartner: " + pp.getPmppPartnName());
        this.setFilterProjectPartner(pp);
        this.setFilterProjectPartnerName(pp.getPmppPartnName());
        this.setFilterProjectPartnerCode(pp.getPmppPartnCode());
        this.setFilterContact(null);
        this.setFilterContactName("");
    }
    
    /**
     * Takes comma-separated row indexes into the registered DocumentService, for example "0,3".
     * Each document is looked up at its revision and added as an attachment of the working
     * punchlist. A non-numeric token throws NumberFormatException.
     */
    public void setSelectedDocument(String indexList_) {
        DocumentService documents = (DocumentService)AdfmfJavaUtilities.getDataControlProvider("DocumentService");
        StringTokenizer tokenizer = new StringTokenizer(indexList_,",");
        while (tokenizer.hasMoreTokens()) {
            String indexToken = tokenizer.nextToken();
            long docOraseq = documents.getRows().get(Integer.parseInt(indexToken)).getPmdOraseq();
            int revNum = documents.getRows().get(Integer.parseInt(indexToken)).getPmdRevNum();
            DocumentEntity document = documents.searchDocumentAndRevision(String.valueOf(docOraseq), revNum);
            Attachment attachment = new Attachment(this.editPunchlist.getPmplOraseq(), "PMPL", document); 
            this.editPunchlist.getAttachmentService().addRow(attachment);
        }
    }
    
    public void setMultiSelectedPunchlistItemFlag(Boolean multiSelectedPunchlistItemFlag) {
        Boolean oldMultiSelectedPunchlistItemFlag = this.multiSelectedPunchlistItemFlag;
        this.multiSelectedPunchlistItemFlag = multiSelectedPunchlistItemFlag;
        propertyChangeSupport.firePropertyChange("multiSelectedPunchlistItemFlag", oldMultiSelectedPunchlistItemFlag, multiSelectedPunchlistItemFlag);
    }

    public Boolean getMultiSelectedPunchlistItemFlag() {
        return multiSelectedPunchlistItemFlag;
    }
    /**
     * Uploads the punchlist's job and waits for it, only when a connection is available; offline
     * it does nothing. Failures are printed and swallowed.
     */
    public void uploadPunchlist(Punchlist thePunchlist){
        try {  
            if (ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
               Future f = ApplicationManager.getCurrentApplicationManager().executeJob(thePunchlist.generateJob(false)); 
               if (f != null) {
                   f.get();
               }  
            }
        }
        catch (Exception e) { 
            e.printStackTrace();
        }
    }
    /**
     * Rejects items with an empty description and shows a toast. Whether the save adds or updates
     * comes from the selected punchlist's item create mode.
     */
    public boolean savePunchlistItem(PunchlistItem pli) {
        try {
            if (pli.getPmpldDesc() == null || pli.getPmpldDesc().isEmpty()) {
                ApplicationManager.getCurrentApplicationManager().postToastNotification("\"Description\" field is required!", "long", "bottom");
                return false;
            }
            Punchlist selectedPl = this.accessSelectedPunchlist();
            boolean add = selectedPl.isItemCreateMode();
            return this.savePLItem(pli, selectedPl, add, true);
        }
        catch (Exception e) {
            System.out.println("ERROR saving punch list item");
            e.printStackTrace();
            return false;
        }
       
    }
    /**
     * Runs the save as an atomic operation. For a single-item save it waits for the result and
     * returns false on Boolean.FALSE; a null future or any other result carries on. The upload job
     * then starts when a connection is available, and it is not waited for. With
     * singleItemSaveProcess false, neither the wait nor the upload happens here.
     */
    public boolean savePLItem(PunchlistItem pli, Punchlist selectedPl, boolean add, boolean singleItemSaveProcess) {
        try {
                ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
                PunchlistItemSaveAndSubmit saveAndSubmitOp = new PunchlistItemSaveAndSubmit(AdfmfJavaUtilities.getFeatureContext(),pli, selectedPl, add);
                Future f = appMng.executeAtomicOperation(saveAndSubmitOp);
                if (singleItemSaveProcess) {
                    if (f != null && Boolean.FALSE.equals(f.get())) {
                        return false;
                    }
                }
                
                if (singleItemSaveProcess) {
                    if (appMng.isConnectionAvailable()) {
                        Job theUploadJob = saveAndSubmitOp.getUploadJob();
                        if (theUploadJob != null) {
                            f = appMng.executeJob(theUploadJob);
                        } else {
                            System.out.println("The job is null, will not submit");
                        }
                    }
                }
                
                // A new item needs the list rebuilt before it shows. Reload failures are logged,
                // and the save still counts as done.
                if (add) {
                    try {
                        this.searchRowsAndAddAllOption("", true);
                    }
                    catch (Exception e) {
                        System.out.println("Exception in loading punchlist items.");
                    }
                }
                return true;
            } 
            catch (Exception e) {
                System.out.println("ERROR saving punch list item");
                e.printStackTrace();
                return false;
            }
    }
    /**
     * Reads the selected punchlist's item service and the item index selected in it.
     */
    public PunchlistItem accessSelectedPunchlistItem() {
       PunchlistItemService pliService = this.accessSelectedPunchlist().getPunchlistItemService();
       return pliService.getRow(pliService.getSelectPliIndex());
    }
    /**
     * Attaches documents to a copy of the selected item and saves that copy, so the list row is
     * not changed directly here.
     */
    public void setSelectedDocumentForSelectedPli(String indexList) {
        PunchlistItem selected =  this.accessSelectedPunchlistItem(); 
        PunchlistItem copy = new PunchlistItem();
        copy.copyFrom(selected); 
        copy.selectChild();
        copy.selectAttachmentDocument(indexList);
        this.savePunchlistItem(copy);
    }
    /**
     * Removes the attachment at index, saves the item, then calls selectChild on it.
     */
    public void removeAttachmentAndSavePli(int index) {
        PunchlistItem selected =  this.accessSelectedPunchlistItem(); 
        selected.getAttachmentService().removeAttachment(index);
        this.savePunchlistItem(selected);
        selected.selectChild();
    }
    public void saveCurrentPli() {
        PunchlistItem selected =  this.accessSelectedPunchlistItem(); 
        this.savePunchlistItem(selected);
        selected.selectChild();
    }
    public void selectAttachmentAndSavePli() {
        PunchlistItemService pliService = this.accessSelectedPunchlist().getPunchlistItemService();
        PunchlistItem selected =  pliService.getRow(pliService.getSelectPliIndex()); 
        // Items without an item code pass the label Local instead.
        String id = selected.getPmpldItemCode() == null ? "Local" : selected.getPmpldItemCode(); 
        selected.getAttachmentService().selectAttachment(selected.getPmpldOraseq(), id, "PMPLI", true);
        this.savePunchlistItem(selected);
        selected.selectChild();
    }
    public void captureAttachmentAndSavePli() {
        PunchlistItemService pliService = this.accessSelectedPunchlist().getPunchlistItemService();
        PunchlistItem selected = pliService.getRow(pliService.getSelectPliIndex());
        // Unlike selectAttachmentAndSavePli, this passes the item code as it is, even when null.
        selected.getAttachmentService().captureAttachment(selected.getPmpldOraseq(), selected.getPmpldItemCode(), "PMPLI", true);
        this.savePunchlistItem(selected);  
    }
    /**
     * Stores the selected punchlist's uuid in application scope, where selectLastAccessedPunchlist
     * reads it back.
     */
    private void updateLastAccessedPunchlist(){
        String lastAccessedPunchlist = this.accessSelectedPunchlist().getVuuid();
        AdfmfJavaUtilities.setELValue("#{applicationScope.lastAccessedPunchlist}",lastAccessedPunchlist);
    }
    
    /**
     * Remembers the new selection and prepares a blank item for it.
     */
    public void selectedPunchlistIndexChanged(){
        updateLastAccessedPunchlist();
        createEditItem();
    }
    /**
     * Restores the last selection and reloads its items.
     */
    public void rememberSelectedPunchlist(){
        
        selectLastAccessedPunchlist();
    
        searchPunchlistItems();
    }
    
    /**
     * Hands the selected item to its punchlist for editing and returns the navigation outcome
     * gotoEdit.
     */
    public String gotoEditPli() {
        PunchlistItemService pliService = this.accessSelectedPunchlist().getPunchlistItemService();
        PunchlistItem pliToEdit =  pliService.getRow(pliService.getSelectPliIndex());
        this.accessSelectedPunchlist().editPunchlistItem(pliToEdit);
        return "gotoEdit";
    }
    /**
     * Prepares a new item on the selected punchlist. If PunchlistItemEditBean holds an item, its
     * values are copied first, and then the punchlist oraseq, project and code are overwritten so
     * they match the selected punchlist. Custom fields are initialised and each related object
     * loads its extra data.
     */
    public void createEditItem() {
        PunchlistItem punchlistItemWithRelObj = (PunchlistItem)AdfmfJavaUtilities.getELValue("#{pageFlowScope.PunchlistItemEditBean.editPunchlistItemObj}");
        Punchlist selectedPunchlist = this.accessSelectedPunchlist();
        selectedPunchlist.getPunchlistItemService().setEditPunchlistItem(new PunchlistItem());
        PunchlistItem editItem = selectedPunchlist.getPunchlistItemService().getEditPunchlistItem();
        if (punchlistItemWithRelObj != null) editItem.copyFrom(punchlistItemWithRelObj);
        editItem.setPmpldPmplOraseq(selectedPunchlist.getPmplOraseq());
        editItem.setPmpldProjOraseq(selectedPunchlist.getPmplProjOraseq());
        editItem.setPmpldPmplID(selectedPunchlist.getPmplCode());
        selectedPunchlist.getPunchlistItemService().initCustomFieldForNewObj(editItem);
        selectedPunchlist.setItemCreateMode(true);
            for (Sysrelobject sro : editItem.getSysrelobjectsVView()) { 
                sro.loadMoreData(); 
            }
        this.setFocus(this.getSelectedPunchlistIndex());
    }
    
    /**
     * Selects the row whose uuid matches the remembered one, so a match at row 4 gives index 4.
     * With no remembered uuid or no match, index 0, the All row, is chosen.
     */
    public void selectLastAccessedPunchlist() {
        String lastAccessedPunchlist = (String)AdfmfJavaUtilities.getELValue("#{applicationScope.lastAccessedPunchlist}");
        if (lastAccessedPunchlist != null) {
            ArrayList<Punchlist> punchLists = new ArrayList<Punchlist>();
            punchLists.addAll(this.getRows());
            int foundAtIndex = IntStream.range(0, punchLists.size())
                    .filter(i -> lastAccessedPunchlist.equals(punchLists.get(i).getVuuid()))
                    .findFirst()
                    .orElse(-1);
            int selectIndex = (foundAtIndex == -1) ? 0 : foundAtIndex;
            this.setSelectedPunchlistIndex(selectIndex);
        }
        else {
            this.setSelectedPunchlistIndex(0);
        }
    }
    /**
     * Returns exitTF when there are no rows; punchlistItem is not read.
     */
    public String gotoCreateItem(PunchlistItem punchlistItem) {
        if (this.getRows().size() == 0) {
            return "exitTF";
        }
        this.selectLastAccessedPunchlist();
        this.createEditItem();
        return "gotoCreateItem"; 
    }
    

    /**
     * Applies server values to an item in two places: the item service of the punchlist found by
     * uuid, and the All row's item service, which holds its own copies of the items.
     */
    public void updateOldFromNewPunchlistItem(String punchlistUUID, PunchlistItem oldEntity, PunchlistItem newEntity) {
        try {
        UUIDEntityKey generatedKey = new UUIDEntityKey();
        generatedKey.setUnit(0,punchlistUUID);
        Punchlist selectedPunchlist = this.getRow(generatedKey);
        Punchlist selectedPunchlist2=this.getRow(0);
        if(selectedPunchlist != null) {
            selectedPunchlist.getPunchlistItemService().updateOldFromNew(oldEntity, newEntity);
            selectedPunchlist2.getPunchlistItemService().updateOldFromNew(oldEntity, newEntity);
        }
        }
        catch (Exception e){
            System.out.println("Exception in updateOldFromNewPunchlistItem");
            e.printStackTrace(System.out);
        }
    }
    /**
     * Writes the chosen list value into the edit item's custom field at fieldIndex. Fields whose
     * LOV code is INTERNAL read from getValidLovs, and others read from getLovs. The description
     * falls back to the code when null.
     */
    public void setToCustomField(int lovIndex, int fieldIndex){
        CustomField customField = (this.accessSelectedPunchlist().getPunchlistItemService().getEditPunchlistItem().getCustomFields()).get(fieldIndex);
        if("INTERNAL".equals(customField.getFieldDef().getLovCode())){
            ValidLov validlov = (this.getValidLovs()).get(lovIndex);
            customField.setValue(validlov.getCode());
            customField.setValueDescription((validlov.getDescription()!=null) ? validlov.getDescription() :validlov.getCode());
        }else
        {
            Lov lov = (this.getLovs()).get(lovIndex);
            customField.setValue(lov.getCode());
            customField.setValueDescription((lov.getDescription()!=null) ? lov.getDescription() :lov.getCode());
        }
        Object o = AdfmfJavaUtilities.getELValue("#{bindings.editPunchlistItemIterator}");
        AmxAccessorIteratorBinding ib = (AmxAccessorIteratorBinding) o;
        ib.refresh();
    }
    
    public Punchlist[] getPunchlists(){
        return getRowsArray();
    }

    /**
     * Rebuilds the list with a base search, then adds a synthetic All row with code % at index 0,
     * which loads items using the cached filter and order SQL. Dividers, the filtered flag and the
     * total are refreshed, index 0 is selected and focused, and JavaScript resets the page's
     * search text variable. Real punchlists move up one index as a result.
     */
    public void searchRowsAndAddAllOption(String criteria,boolean refresh){
        super.searchRows(criteria,refresh);
        //add an "All" punchlist at the top of the list
        Punchlist all = new Punchlist();
        all.setPmplCode("%");
        all.setPmplTitle("All");
        this.getRows().add(0, all);
        this.getRow(0).getPunchlistItemService().setItemFilterSQL(lastFilterSql);
        this.getRow(0).getPunchlistItemService().setOrderBySql(lastOrderBySql);
        this.getRow(0).getPunchlistItemService().searchRows(null,true);
        System.out.println("@@@#ofPunchlists: " + this.getRows().size());
        this.sortItems(this.getRow(0));
        setFilteredList(this.isFiltered());
        this.calculateTotalNumberOfPunchlistItems();
        this.setSelectedPunchlistIndex(0);
        this.setFocus(0);
        this.setSearchColor("");
        
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), "resetPunchlistSearchCriteriaVariable", new Object[] { });
    }    
        
    /**
     * Opens a single item by oraseq. It loads the item into a new item service, then replaces the
     * rows with only its parent punchlist and no All row, so index 0 is that punchlist. The item's
     * punchlist id is set to the code and title. Any error is printed and swallowed.
     */
    public void selectByOraseq(Number pliOraseq) {
        try {
            PunchlistItemService pliService = new PunchlistItemService();
            pliService.searchFieldDef(true);
            pliService.selectRows(" WHERE PmpldOraseq = " + pliOraseq, pliService.accessRow().tableName(), pliService.getFieldDefList());
            pliService.setSelectPliIndex(0);
            PunchlistItem pli = pliService.getRow(0);
            super.searchRows(" and PmplOraseq = " + pli.getPmpldPmplOraseq(), false);
            this.setSelectedPunchlistIndex(0);
            Punchlist pl = this.getRow(0);
            pl.setPunchlistItemService(pliService);
            pli.setPmpldPmplID(pl.getPmplCodeTitle()); 
            pli.selectChild();
            System.out.println("@@@pli.getSysrelobjectsVView().length: " + pli.getSysrelobjectsVView().length);
            pli.reloadRelatedObjects();
            if (pli.getSysrelobjectsVView().length > 0) {
                System.out.println("@@@@annot: " + pli.getSysrelobjectsVView()[0].getAnnotationThumbnailPath());
            }
            pl.setItemCreateMode(false);
        }
        catch (Exception e) {
           System.out.println("ERROR while searching for punchlist item with oraseq = " + pliOraseq);
           e.printStackTrace();
        }
    }

    public String getObjectType() {
        return PunchlistService.OBJECT_TYPE;
    }

    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport, providerChangeSupport);
    }

    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    /**
     * Writes sync flag value 2 to the local row and waits, then sends the punchlist job when
     * online. Errors are passed to the caller.
     */
    public void markRecordToSync(Punchlist theEntity) throws Exception{
        
        java.util.concurrent.Future f = theEntity.updateRow( " PmplSyncFlag =  2" , " WHERE PmplOraseq = " + theEntity.getPmplOraseq());
        if (f != null) {
            f.get();
        }
        Job theJobToExec = theEntity.generateJob(true);
        if (ApplicationManager.getCurrentApplicationManager().isConnectionAvailable())
        {
            f=ApplicationManager.getCurrentApplicationManager().executeJob(theJobToExec);
            if (f != null) {
                f.get();
            } 
        }
       
    }
    /**
     * Same steps for a punch list item row.
     */
    public void markInspectionItemToSync(PunchlistItem theEntity) throws Exception{
        
        java.util.concurrent.Future f = theEntity.updateRow( " PmpldSyncFlag =  2" , " WHERE PmpldOraseq = " + theEntity.getPmpldOraseq());
        if (f != null) {
            f.get();
        }
        Job theJobToExec = theEntity.generateJob(true);
        if (ApplicationManager.getCurrentApplicationManager().isConnectionAvailable())
        {
            f=ApplicationManager.getCurrentApplicationManager().executeJob(theJobToExec);
            if (f != null) {
                f.get();
            } 
        }
    }
    
    /**
     * The event fires through the new support object, so listeners on the old one do not hear it
     * and are not carried over.
     */
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public String accessProviderKeyName() {
        return "punchlists";
    }
    /**
     * When online, it downloads punchlists synchronously, waits, and stores the task's sync date.
     * Offline the download is skipped, but the list is still rebuilt from local data.
     */
    @Override
    public void pullToRefresh() {
        try { 
            if (ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
                DownloadPunchlists downloadPunchlistTask = new DownloadPunchlists(ExecutionMode.SYNC_MODE);
                Future f = ApplicationManager.getCurrentApplicationManager().submitTask(downloadPunchlistTask);
                if (f != null) {
                    f.get();
                }
                this.setLastSyncDate(downloadPunchlistTask.getLastSyncDate());
            }
            this.updatePunchlistLog();
            
           
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Rebuilds the list, resets the page's search variable, and restores checked items with an
     * iterator refresh.
     */
    public void updatePunchlistLog() {
        this.searchRowsAndAddAllOption("", true);
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), "resetPunchlistSearchCriteriaVariable", new Object[] { });
        this.reloadSelections(true);
    }
    /**
     * Replaces a locally created punchlist's identity with server values after sync: the flag,
     * oraseqs, code, and attachment and note references. The old key is read before the fields
     * change, so replaceKey can map it to the new one. Rows not found are ignored.
     */
    public void updateOldFromNew(Punchlist oldEntity, Punchlist newEntity) {
        EntityKey oldKey = oldEntity.accessEntityKey();
        Punchlist punchlist = this.getRow(oldEntity.accessEntityKey());
        if (punchlist != null) {
            punchlist.setPmplSyncFlag(SyncFlags.STATUS_SYNCED);
            punchlist.setPmplOraseq(newEntity.getPmplOraseq());
            punchlist.setPmplProjOraseq(newEntity.getPmplProjOraseq());
            punchlist.setPmplCode(newEntity.getPmplCode());
            punchlist.getAttachmentService().updateAttachments(oldEntity.getAttachmentService(), newEntity.getAttachmentService());
            punchlist.getNotesService().updateNotes(oldEntity.getNotesService(), newEntity.getNotesService());
            this.replaceKey(oldKey,punchlist.accessEntityKey());
        }
    }

    /**
     * Snapshot array of the rows; later list changes do not appear in it.
     */
    public Punchlist[] getRowsArray() {
        return this.getRows().toArray(new Punchlist[this.getRows().size()]);
    }
    /**
     * Replaces the contents of the row list with the array's elements.
     */
    public void setRowsArray(Punchlist[] rowsArray) {
        this.getRows().clear();
        
        List<Punchlist> dj = new ArrayList<Punchlist>(Arrays.asList(rowsArray));
        this.getRows().addAll(dj);
    } 
    public String getRestRequest(String url) { return null; }
    public Class accessRowClass() { return Punchlist.class; }
    public String getSelectUrl() { return null; }
    public Punchlist createNewRow() {
        return new Punchlist();
    }
    /**
     * Supplies a limit clause of 100 rows.
     */
    public String getLimitSql() {
            return " LIMIT 100 ";
    }
    
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    public void setSelectedPunchlistIndex(int selectedPunchlistIndex) {
        int oldSelectedPunchlistIndex = this.selectedPunchlistIndex;
        this.selectedPunchlistIndex = selectedPunchlistIndex;
        propertyChangeSupport.firePropertyChange("selectedPunchlistIndex", oldSelectedPunchlistIndex, 
                                                 selectedPunchlistIndex);
    }

    public int getSelectedPunchlistIndex() {
        return selectedPunchlistIndex;
    }

    public PunchlistItem[] getItemsBuisnessPartners() {
        return itemBuisnessPartner.getRowsArray();
    }

    public PunchlistItem[] getItemArea1Values() {
        return itemArea1Values.getRowsArray();
    }

    public PunchlistItem[] getItemArea2Values() {
        return itemArea2Values.getRowsArray();
    }

    public PunchlistItem[] getItemArea3Values() {
        return itemArea3Values.getRowsArray();
    }

    public PunchlistItem[] getItemArea4Values() {
        return itemArea4Values.getRowsArray();
    }


    public void setItemSearchCriteria(String itemSearchCriteria) {
        String oldItemSearchCriteria = this.itemSearchCriteria;
        this.itemSearchCriteria = itemSearchCriteria;
        propertyChangeSupport.firePropertyChange("itemSearchCriteria", oldItemSearchCriteria, itemSearchCriteria);
    }

    public String getItemSearchCriteria() {
        return itemSearchCriteria;
    }

    public void setFilterSortby(String filterSortby) {
        String oldFilterSortby = this.filterSortby;
        this.filterSortby = filterSortby;
        propertyChangeSupport.firePropertyChange("filterSortby", oldFilterSortby, filterSortby);
    }

    public String getFilterSortby() {
        return filterSortby;
    }
    public void setFilterSortOrder(String filterSortOrder) {
        String oldFilterSortOrder = this.filterSortOrder;
        this.filterSortOrder = filterSortOrder;
        propertyChangeSupport.firePropertyChange("filterSortOrder", oldFilterSortOrder, filterSortOrder);
    }

    public String getFilterSortOrder() {
        return filterSortOrder;
    }
    /**
     * Orders punchlists by global update date, most recent first.
     */
    public String getOrderBySql(){
        return " ORDER BY PmplGlobalUpdateDate DESC ";
    }

    public void setFilterColor(String filterColor) {
        String oldFilterColor = this.filterColor;
        this.filterColor = filterColor;
        propertyChangeSupport.firePropertyChange("filterColor", oldFilterColor, filterColor);
    }

    public String getFilterColor() {
        return filterColor;
    }

    public void setFilterMineOnly(boolean filterMineOnly) {
        boolean oldFilterMineOnly = this.filterMineOnly;
        this.filterMineOnly = filterMineOnly;
        propertyChangeSupport.firePropertyChange("filterMineOnly", oldFilterMineOnly, filterMineOnly);
    }

    public boolean isFilterMineOnly() {
        return filterMineOnly;
    }

    public void setBpFilterCodes(List<String> bpFilterCodes) {
        List<String> oldBpFilterCodes = this.bpFilterCodes;
        this.bpFilterCodes = bpFilterCodes;
        propertyChangeSupport.firePropertyChange("bpFilterCodes", oldBpFilterCodes, bpFilterCodes);
    }

    public List<String> getBpFilterCodes() {
        return bpFilterCodes;
    }

    public void setArea1FilterCodes(List<String> area1FilterCodes) {
        List<String> oldArea1FilterCodes = this.area1FilterCodes;
        this.area1FilterCodes = area1FilterCodes;
        propertyChangeSupport.firePropertyChange("area1FilterCodes", oldArea1FilterCodes, area1FilterCodes);
    }

    public List<String> getArea1FilterCodes() {
        return area1FilterCodes;
    }

    public void setArea2FilterCodes(List<String> area2FilterCodes) {
        List<String> oldArea2FilterCodes = this.area2FilterCodes;
        this.area2FilterCodes = area2FilterCodes;
        propertyChangeSupport.firePropertyChange("area2FilterCodes", oldArea2FilterCodes, area2FilterCodes);
    }

    public List<String> getArea2FilterCodes() {
        return area2FilterCodes;
    }

    public void setArea3FilterCodes(List<String> area3FilterCodes) {
        List<String> oldArea3FilterCodes = this.area3FilterCodes;
        this.area3FilterCodes = area3FilterCodes;
        propertyChangeSupport.firePropertyChange("area3FilterCodes", oldArea3FilterCodes, area3FilterCodes);
    }

    public List<String> getArea3FilterCodes() {
        return area3FilterCodes;
    }

    public void setArea4FilterCodes(List<String> area4FilterCodes) {
        List<String> oldArea4FilterCodes = this.area4FilterCodes;
        this.area4FilterCodes = area4FilterCodes;
        propertyChangeSupport.firePropertyChange("area4FilterCodes", oldArea4FilterCodes, area4FilterCodes);
    }

    public List<String> getArea4FilterCodes() {
        return area4FilterCodes;
    }


    public void setSelectedPLforBulkModification(int selectedPLforBulkModification) {
        int oldSelectedPLforBulkModification = this.selectedPLforBulkModification;
        this.selectedPLforBulkModification = selectedPLforBulkModification;
        propertyChangeSupport.firePropertyChange("selectedPLforBulkModification", oldSelectedPLforBulkModification, selectedPLforBulkModification);
    }

    public int getSelectedPLforBulkModification() {
        return selectedPLforBulkModification;
    }

    public void setMutliselectSwitch(Boolean mutliselectSwitch) {
        Boolean oldMutliselectSwitch = this.mutliselectSwitch;
        this.mutliselectSwitch = mutliselectSwitch;
        propertyChangeSupport.firePropertyChange("mutliselectSwitch", oldMutliselectSwitch, mutliselectSwitch);
    }

    public Boolean getMutliselectSwitch() {
        return mutliselectSwitch;
    }
    /**
     * Green when any status, business partner or area code is chosen, when the sort key is not
     * punchlist, or when mine-only is on; empty otherwise. Contact, partner and due-date filters
     * are not checked here.
     */
    public void updateFilterColor() {
        String color = "color:#3cba54;";
        //no filters applied
        if (this.getStatusFilterCodes().isEmpty() && this.getBpFilterCodes().isEmpty() && this.getArea1FilterCodes().isEmpty() && this.getArea2FilterCodes().isEmpty()
           && this.getArea3FilterCodes().isEmpty() && this.getArea4FilterCodes().isEmpty() && "punchlist".equals(this.getFilterSortby()) && this.getStatusFilterCodes().isEmpty()
           && !this.isFilterMineOnly()) {
            color = "";
        }
        this.setFilterColor(color);
    }
    /**
     * True only while the selected punchlist is in item create mode inside the
     * create_punchlistitem task flow.
     */
    public boolean getShouldSelectThePunchlist() {
        String taskFlow = (String)AdfmfJavaUtilities.getELValue("#{pageFlowScope.taskFlow}");
        return this.accessSelectedPunchlist().isItemCreateMode() && "create_punchlistitem".equals(taskFlow);
    }

    public void setCreateMode(boolean createMode) {
        boolean oldCreateMode = this.createMode;
        this.createMode = createMode;
        propertyChangeSupport.firePropertyChange("createMode", oldCreateMode, createMode);
    }

    public boolean isCreateMode() {
        return createMode;
    }
    
    public void setEditPunchlist(Punchlist editPunchlist) {
        Punchlist oldEditPunchlist = this.editPunchlist;
        this.editPunchlist = editPunchlist;
        propertyChangeSupport.firePropertyChange("editPunchlist", oldEditPunchlist, editPunchlist);
    }

    public Punchlist getEditPunchlist() {
        return editPunchlist;
    }
    
    /**
     * With at least one real punchlist besides the All row, it selects row 1 and navigates to item
     * creation. Otherwise it opens the popup to create a punchlist first and stays on the page.
     */
    public String createPunchlist() {
        if (this.getRows().size()>1){
           this.setSelectedPunchlistIndex(1);
           this.setFocus(this.getSelectedPunchlistIndex());
           return "createPunchlistItem";
        }
        else {
            this.createNewPunchlist(null);
            ApplicationManager.getCurrentApplicationManager().showAmxPopUp("createPunchlistPopupShow"); 
            return "";
        }
    }
    
    /**
     * Adds or replaces the entry at index and refreshes the count and flag.
     */
    public void addToPunchlistItemSelectionMap(Integer index,PunchlistItem punchlist) {
        punchlistItemSelectionMap.put(index, punchlist);
        setCheckboxSelectionFlag();
   }
       
       /**
        * Toggles the entry: an index already present is removed, otherwise it is added.
        */
       public void selectpunchlistItemCheckbox(Integer index,PunchlistItem punchlist) {
        System.out.println("selectpunchlistItemCheckbox....> " + index);
           System.out.println("punchlistItemSelectionMap.size().11.: "+punchlistItemSelectionMap.size());
        if (punchlistItemSelectionMap.containsKey(index)) {
            System.out.println("aaaa1111");
            punchlistItemSelectionMap.remove(index);
        }else {
            System.out.println("aaaa222");
            punchlistItemSelectionMap.put(index, punchlist);
        }
        System.out.println("punchlistItemSelectionMap.size()..22: "+punchlistItemSelectionMap.size());  
        setCheckboxSelectionFlag();
    } 
       
       /**
        * Publishes the map size as text and sets the multi-select flag when the size is above
        * zero.
        */
       public void setCheckboxSelectionFlag(){
           setSeletecedItemCount(punchlistItemSelectionMap.size()+"");
           
       if (punchlistItemSelectionMap.size() > 0) {
           setMultiSelectedPunchlistItemFlag(true);
           }else {
           setMultiSelectedPunchlistItemFlag(false);
           }
    }
    
    /**
     * Acts only when the multi-select switch is off. It then clears the select-all checkbox and
     * unchecks every checked item.
     */
    public void clearSelectedRows(){
           if( ! getMutliselectSwitch()){
           AdfmfJavaUtilities.setELValue("#{pageFlowScope.selectAllPunchlistItems}",false);
           uncheckSelectedPunchlistItems();
           }
    }

    /**
     * Unchecks every stored item before clearing the map, so the UI rows lose their check marks.
     */
    public void uncheckSelectedPunchlistItems() {
        //clear checkboxs if existing
        for (Map.Entry<Integer, PunchlistItem> entry : punchlistItemSelectionMap.entrySet()) {
            PunchlistItem item_oldSelection = entry.getValue();
            item_oldSelection.setSelected(false);
        }
        
        punchlistItemSelectionMap.clear();
        this.setMultiSelectedPunchlistItemFlag(false);
        setSeletecedItemCount(punchlistItemSelectionMap.size()+"");
    }
    
    public void setSearchColor(String searchColor) {
        String oldSearchColor = this.searchColor;
        this.searchColor = searchColor;
        propertyChangeSupport.firePropertyChange("searchColor", oldSearchColor, searchColor);
    }

    public String getSearchColor() {
        return searchColor;
    }
    
    public void setSearchIconClass(String searchIconClass) {
        String oldSearchIconClass = this.searchIconClass;
        this.searchIconClass = searchIconClass;
        propertyChangeSupport.firePropertyChange("searchIconClass", oldSearchIconClass, searchIconClass);
    }

    public String getSearchIconClass() {
        return searchIconClass;
    }
    
    public void setSeletecedItemCount(String seletecedItemCount) {
        String oldSeletecedItemCount = this.seletecedItemCount;
        this.seletecedItemCount = seletecedItemCount;
        propertyChangeSupport.firePropertyChange("seletecedItemCount", oldSeletecedItemCount, seletecedItemCount);
    }

    public String getSeletecedItemCount() {
        return seletecedItemCount;
    }
    
    //Used for BULK item edit. This item is populated with user selection to apply to selected items
    public void setEditBulkPunchlistItem(PunchlistItem editBulkPunchlistItem) {
        PunchlistItem oldEditBulkPunchlistItem = this.editBulkPunchlistItem;
        this.editBulkPunchlistItem = editBulkPunchlistItem;
        propertyChangeSupport.firePropertyChange("editBulkPunchlistItem", oldEditBulkPunchlistItem, editBulkPunchlistItem);
    }

    public PunchlistItem getEditBulkPunchlistItem() {
        return editBulkPunchlistItem;
    }
    /**
     * Starts a blank bulk item tied to row 1, the first real punchlist, with an empty status, then
     * refreshes its iterator. An empty status and null fields mean leave unchanged in
     * applyBulkModifications.
     */
    public void prepareEditPunchlistItemPopup() {
        Punchlist punchlist =this.getRows().get(1);
        this.setEditBulkPunchlistItem(new PunchlistItem());
        this.getEditBulkPunchlistItem().setPmpldPmplOraseq(punchlist.getPmplOraseq());
        this.getEditBulkPunchlistItem().setPmpldProjOraseq(punchlist.getPmplProjOraseq());
        this.getEditBulkPunchlistItem().setPmpldPmplID(punchlist.getPmplCode());
        ApplicationManager.getCurrentApplicationManager().getWebServicesInfo();
        this.getEditBulkPunchlistItem().setPmpldStatusCode("");
        this.getEditBulkPunchlistItem().setPmpldStatusDesc("");
        Object o = AdfmfJavaUtilities.getELValue("#{bindings.editBulkPunchlistItemIterator}");
        AmxIteratorBinding ib = (AmxIteratorBinding) o;
        ib.getIterator().refresh();
    }
        
    /**
     * Returns the rows from index 1 on. At least one row is needed: with none, copyOfRange gets
     * from 1 and to 0 and throws IllegalArgumentException.
     */
    public Punchlist[] getPunchlistsWithoutAll() {
        return Arrays.copyOfRange(this.getRowsArray(),1,this.getRowsArray().length);
    }

    /**
     * The popup lists punchlists without the All row, so its index plus one is the row index;
     * choosing 0 gives row 1. That punchlist's oraseqs, area labels and code are copied onto the
     * edit item of the selected punchlist.
     */
    public void updatePunchlistHeader(ValueChangeEvent valueChangeEvent) {
        try {
            PunchlistService plService = (PunchlistService)AdfmfJavaUtilities.getDataControlProvider("PunchlistService");
            Punchlist punchlist=plService.getRowsArray()[plService.getSelectedPunchlistIndex()];
            int index=Integer.parseInt(valueChangeEvent.getNewValue().toString());
            index=index+1;
            Punchlist punchlist_=plService.getRowsArray()[index];
            System.out.println("punchlist_.getPmplOraseq()): "+punchlist_.getPmplOraseq());
            punchlist.getPunchlistItemService().getEditPunchlistItem().setPmpldPmplOraseq(punchlist_.getPmplOraseq());
            punchlist.getPunchlistItemService().getEditPunchlistItem().setPmpldProjOraseq(punchlist_.getPmplProjOraseq());
            punchlist.getPunchlistItemService().getEditPunchlistItem().setPmpldArea1Label(punchlist_.getPmplArea1Name());
            punchlist.getPunchlistItemService().getEditPunchlistItem().setPmpldArea2Label(punchlist_.getPmplArea2Name());
            punchlist.getPunchlistItemService().getEditPunchlistItem().setPmpldArea3Label(punchlist_.getPmplArea3Name());
            punchlist.getPunchlistItemService().getEditPunchlistItem().setPmpldArea4Label(punchlist_.getPmplArea4Name());
            punchlist.getPunchlistItemService().getEditPunchlistItem().setPmpldPmplID(punchlist_.getPmplCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Applies the same offset for the bulk popup. It stores the row index, loads that punchlist's
     * field definitions and sets the bulk item's header fields.
     */
    public void updatePunchlistHeaderForBulkItems(ValueChangeEvent valueChangeEvent) {
        try{
            int index=Integer.parseInt(valueChangeEvent.getNewValue().toString());
            index=index+1;
            PunchlistService plService = (PunchlistService)AdfmfJavaUtilities.getDataControlProvider("PunchlistService");
            plService.setSelectedPLforBulkModification(index);
            Punchlist punchlist=plService.getRowsArray()[index];
            punchlist.getPunchlistItemService().searchFieldDef(false);
            plService.getEditBulkPunchlistItem().setPmpldPmplOraseq(punchlist.getPmplOraseq());
            plService.getEditBulkPunchlistItem().setPmpldProjOraseq(punchlist.getPmplProjOraseq());
            plService.getEditBulkPunchlistItem().setPmpldPmplID(punchlist.getPmplCode());
        } 
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Maps each row's oraseq, as a string, to its row. The All row is included under its own
     * oraseq, and a duplicate oraseq keeps the last row.
     */
    private Hashtable<String, Punchlist> getPunchlistsOraseqMap() {
        Hashtable<String, Punchlist> map = new Hashtable<String, Punchlist>();
        Punchlist[] pls = this.getRowsArray();
        for(Punchlist pl : pls) {
            map.put(String.valueOf(pl.getPmplOraseq()), pl);
        }
        return map;
    }
    /**
     * Applies the bulk edit item to every selected item. A blank bulk field means "leave
     * unchanged": status must be non-empty, and the other fields must be non-null. Each item is
     * re-attached to its own punchlist header, found through the oraseq map, not to the punchlist
     * picked in the popup. savePLItem waits for each item's save and then uploads it, which is what
     * clears its "Updating" divider. A failing item is logged and the loop moves on to the next one.
     */
    public void applyBulkModifications(){
     if(this.getRowsArray().length > 0) {   
     int index_=0;
     if(this.getSelectedPLforBulkModification() <= 0) {
         index_=1;}
     else
         index_=this.getSelectedPLforBulkModification();

     PunchlistItem bulkItem = this.getEditBulkPunchlistItem();
     Hashtable<String, Punchlist> map = this.getPunchlistsOraseqMap();
         for (Map.Entry<Integer, PunchlistItem> entry : punchlistItemSelectionMap.entrySet()) {
             try{
             PunchlistItem item = entry.getValue();
             item.selectChild();
             
             // An item whose punchlist is not in the map gives null here. The next line then
             // throws, and the catch moves on to the next item.
             Punchlist theItemsHeader = map.get(String.valueOf(item.getPmpldPmplOraseq()));
             theItemsHeader.getPunchlistItemService().searchFieldDef(false);
             theItemsHeader.setItemCreateMode(false);
             item.setPmpldPmplOraseq(theItemsHeader.getPmplOraseq());
             item.setPmpldProjOraseq(theItemsHeader.getPmplProjOraseq()); 
             item.setPmpldPmplID(theItemsHeader.getPmplCode());
             if (bulkItem.getPmpldStatusCode() != null && !bulkItem.getPmpldStatusCode().isEmpty()) {
                 item.setPmpldStatusCode(bulkItem.getPmpldStatusCode());   
             }
             if (bulkItem.getPmpldSchdComplDate() != null){
                 item.setPmpldSchdComplDate(bulkItem.getPmpldSchdComplDate());
             }
             if (bulkItem.getPmpldPartnName() != null){
                 item.setPmpldPartnName(bulkItem.getPmpldPartnName());
             }
             if (bulkItem.getPmpldPartnCode() != null){
                 item.setPmpldPartnCode(bulkItem.getPmpldPartnCode());
             }
             if (bulkItem.getPmpldPartnTypeCode() != null){
                 item.setPmpldPartnTypeCode(bulkItem.getPmpldPartnTypeCode());
             }
             if (bulkItem.getPmpldContactName() != null){
                 item.setPmpldContactName(bulkItem.getPmpldContactName());
             }
             if (bulkItem.getPmpldContactCode() != null){
                 item.setPmpldContactCode(bulkItem.getPmpldContactCode());
             }
             // Points the page's grouping at the divider, so the Updating label shows while the
             // save runs.
             AdfmfJavaUtilities.setELValue("#{pageFlowScope.recentlyAddedAttribute}", "dividerString");
             item.setDividerString("Updating");
             this.savePLItem(item, theItemsHeader, false, true);
             item.setSelected(false);
             punchlistItemSelectionMap.remove(item.getPmpldOraseq());    
             }
             catch(Exception e) {
                 System.out.println("Inspection BULK modification Error: " + e.getMessage());
                 e.printStackTrace();
             }
        }
     }
     // Switches multi-select off first, so that clearSelectedRows unchecks the remaining items.
     AdfmfJavaUtilities.setELValue("#{pageFlowScope.punchlistMutliselectCheckbox}", false);
     setMutliselectSwitch(false);
     clearSelectedRows();
    }
    
    /**
     * Resets the bulk item so every field means leave unchanged: an empty status and null for the
     * rest.
     */
    public void clearEditBulkPunchlistItem() {
        ApplicationManager.getCurrentApplicationManager().getWebServicesInfo();
        this.getEditBulkPunchlistItem().setPmpldStatusCode("");
        this.getEditBulkPunchlistItem().setPmpldStatusDesc("");
        this.getEditBulkPunchlistItem().setPmpldSchdComplDate(null);
        this.getEditBulkPunchlistItem().setPmpldPartnName(null);
        this.getEditBulkPunchlistItem().setPmpldPartnCode(null);
        this.getEditBulkPunchlistItem().setPmpldPartnTypeCode(null);
        this.getEditBulkPunchlistItem().setPmpldContactName(null);
        this.getEditBulkPunchlistItem().setPmpldContactCode(null);
    }

    public void setSelectedFilterPunchlistIndex(Integer selectedFilterPunchlistIndex) {
        Integer oldSelectedFilterPunchlistIndex = this.selectedFilterPunchlistIndex;
        this.selectedFilterPunchlistIndex = selectedFilterPunchlistIndex;
        propertyChangeSupport.firePropertyChange("selectedFilterPunchlistIndex", 
                                                 oldSelectedFilterPunchlistIndex, selectedFilterPunchlistIndex);
    }

    public Integer getSelectedFilterPunchlistIndex() {
        return selectedFilterPunchlistIndex;
    }

    public void setFilterDueDate(Timestamp filterDueDate) {
        Timestamp oldFilterDueDate = this.filterDueDate;
        this.filterDueDate = filterDueDate;
        propertyChangeSupport.firePropertyChange("filterDueDate", oldFilterDueDate, filterDueDate);
    }

    public Timestamp getFilterDueDate() {
        return filterDueDate;
    }

    public void setFilterContact(ContactEntity filterContact) {
        ContactEntity oldFilterContact = this.filterContact;
        this.filterContact = filterContact;
        propertyChangeSupport.firePropertyChange("filterContact", oldFilterContact, filterContact);
    }

    public ContactEntity getFilterContact() {
        return filterContact;
    }

    public void setFilterContactName(String filterContactName) {
        String oldFilterContactName = this.filterContactName;
        this.filterContactName = filterContactName;
        propertyChangeSupport.firePropertyChange("filterContactName", oldFilterContactName, filterContactName);
    }

    /**
     * Returns the name only while a contact entity is set, and an empty string otherwise.
     */
    public String getFilterContactName() {
        if (this.filterContact != null) {
            return filterContactName;
        }
        return "";
    }

    public void setFilterProjectPartner(PmProjectPartnerEntity filterProjectPartner) {
        PmProjectPartnerEntity oldFilterProjectPartner = this.filterProjectPartner;
        this.filterProjectPartner = filterProjectPartner;
        propertyChangeSupport.firePropertyChange("filterProjectPartner", 
                                                 oldFilterProjectPartner, filterProjectPartner);
    }
 

    public PmProjectPartnerEntity getFilterProjectPartner() {
        return filterProjectPartner;
    }

    public void setFilterProjectPartnerName(String filterProjectPartnerName) {
        String oldFilterProjectPartnerName = this.filterProjectPartnerName;
        this.filterProjectPartnerName = filterProjectPartnerName;
        propertyChangeSupport.firePropertyChange("filterProjectPartnerName", 
                                                 oldFilterProjectPartnerName, filterProjectPartnerName);
    }

    public String getFilterProjectPartnerName() {
        return filterProjectPartnerName;
    }

    public void setFilterProjectPartnerCode(String filterProjectPartnerCode) {
        String oldFilterProjectPartnerCode = this.filterProjectPartnerCode;
        this.filterProjectPartnerCode = filterProjectPartnerCode;
        propertyChangeSupport.firePropertyChange("filterProjectPartnerCode", 
                                                 oldFilterProjectPartnerCode, filterProjectPartnerCode);
    }

    public String getFilterProjectPartnerCode() {
        return filterProjectPartnerCode;
    }

    public void setFilterSortByField(String filterSortByField) {
        String oldFilterSortByField = this.filterSortByField;
        this.filterSortByField = filterSortByField;
        propertyChangeSupport.firePropertyChange("filterSortByField", oldFilterSortByField, filterSortByField);
    }

    public String getFilterSortByField() {
        return filterSortByField;
    }

    public void setItemsHeader(String itemsHeader) {
        String oldItemsHeader = this.itemsHeader;
        this.itemsHeader = itemsHeader;
        propertyChangeSupport.firePropertyChange("itemsHeader", oldItemsHeader, itemsHeader);
    }

    public String getItemsHeader() {
        return itemsHeader;
    }
    
    public void setSelectedFilterPunchlistIndexes(List<String> selectedFilterPunchlistIndexes) {
        List<String> oldSelectedFilterPunchlistIndexes = this.selectedFilterPunchlistIndexes;
        this.selectedFilterPunchlistIndexes = selectedFilterPunchlistIndexes;
        propertyChangeSupport.firePropertyChange("selectedFilterPunchlistIndexes", 
                                                 oldSelectedFilterPunchlistIndexes, selectedFilterPunchlistIndexes);
    }

    public List<String> getSelectedFilterPunchlistIndexes() {
        return selectedFilterPunchlistIndexes;
    }

    public void setFilteredList(boolean filteredList) {
        boolean oldFilteredList = this.filteredList;
        this.filteredList = filteredList;
        propertyChangeSupport.firePropertyChange("filteredList", oldFilteredList, filteredList);
    }

    public boolean isFilteredList() {
        return filteredList;
    }
    /**
     * Copy of an edit item, taken by copyPLItemObject and reused by reloadEditItemObjectDetails.
     */
    PunchlistItem PunchlistItemObj_ =  null;
    /**
     * Copies the selected punchlist's edit item, read through the registered PunchlistService data
     * control rather than this instance.
     */
    public void copyPLItemObject() {
        PunchlistService plService = (PunchlistService)AdfmfJavaUtilities.getDataControlProvider("PunchlistService");
        Punchlist punchlist=plService.getRowsArray()[plService.getSelectedPunchlistIndex()];
        PunchlistItemObj_ = new PunchlistItem();
        PunchlistItemObj_.copyFrom(punchlist.getPunchlistItemService().getEditPunchlistItem());
    }
}
