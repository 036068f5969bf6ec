/*
 * Holds punch list item rows and builds the SQL fragments used to select them. The filter setters
 * store a WHERE fragment in itemFilterSQL and a sort column list in orderBySql.
 * searchPunchlistItems and loadOriginalListforSearching append those fragments to the base
 * criteria statement, call selectRows, then load each row's children, so a filter setter must run
 * before them for its filter to apply. copyToUIList copies a result into a fixed pool of
 * RECORD_LIMIT placeholder items and shows or hides each slot instead of resizing the list.
 * Setters for the selected index, edit item and UI list fire property changes so bound views
 * update.
 */
package ca.obnelio.pm.field.punchlists.service;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.model.ServiceWithDefinition;
import ca.obnelio.pm.field.contacts.entity.ContactEntity;
import ca.obnelio.pm.field.projectpartners.entity.PmProjectPartnerEntity;
import ca.obnelio.pm.field.punchlists.entity.PunchlistItem;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

import sync.SyncFlags;

public class PunchlistItemService extends ServiceWithDefinition<PunchlistItem> {
    
    /**
     * Returned by getObjectType as this service's object type code.
     */
    public static final String OBJECT_TYPE = "PMPLI";
    
    /**
     * The setters for these two supports replace them, and each replacement is announced through a
     * property change.
     */
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    
    private int selectPliIndex; // the selected punchlist item index
    
    /**
     * The item being edited; setEditPunchlistItem fires an "editPunchlistItem" change with the old
     * and new values.
     */
    private PunchlistItem editPunchlistItem;
    
    /**
     * Either empty or a chain of clauses that each begin with AND, so it can be appended directly
     * after the base criteria WHERE statement; each filter setter replaces it whole.
     */
    private String itemFilterSQL = "";
    
    /**
     * Holds only the column list, such as "PmpldStatusDesc DESC", without the ORDER BY keyword;
     * getOrderBySql adds the keyword when this is non-empty.
     */
    private String orderBySql = "";
    
    // all punchlist items matching the current filter, used for searching
    private List<PunchlistItem> originalListForSearching = new ArrayList<>();
    
    // fixed-size list of items shown on the screen; rows beyond the current result are hidden
    private List<PunchlistItem> listForUI = new ArrayList<>();
    
    /**
     * Sets both the size of the listForUI pool and the LIMIT clause from getLimitSql, so a search
     * never returns more rows than there are UI slots.
     */
    public static final int RECORD_LIMIT = 100;

    /**
     * Every instance builds the 100 placeholders, including the temporary service that
     * loadOriginalListforSearching creates.
     */
    public PunchlistItemService() {
        // on init we add 100 rows for listForUI
        for (int i = 0; i < RECORD_LIMIT; i++) listForUI.add(new PunchlistItem()); 
    }

    public void setSelectPliIndex(int selectPliIndex) {
        int oldSelectPliIndex = this.selectPliIndex;
        this.selectPliIndex = selectPliIndex;
        propertyChangeSupport.firePropertyChange("selectPliIndex", oldSelectPliIndex, selectPliIndex);
    }

    public int getSelectPliIndex() {
        return selectPliIndex;
    }

    /**
     * Returns a new array snapshot of the current rows on each call, through getRowsArray.
     */
    public PunchlistItem[] getPunchlistItems() {
        return this.getRowsArray();
    }
    
    @Override
    public void searchRows(String criteria, boolean refresh) {
        // The field definitions are loaded first because super.searchRows is passed
        // getFieldDefList, and children can only be loaded once the rows exist.
        searchFieldDef(refresh);
        super.searchRows(criteria, refresh, getFieldDefList());
        // load children object
        this.loadChildrenForRows();
    }
    
    /**
     * Precondition: pliList must hold no more than RECORD_LIMIT items, since listForUI.get(i) has
     * only 100 slots. For example, 30 items fill slots 0 to 29 and mark them shown, and slots 30
     * to 99 are hidden; an empty list hides all 100.
     */
    public void copyToUIList(List<PunchlistItem> pliList) { // copy only the 100
        for (int i = 0; i< pliList.size() ; i++) {
            listForUI.get(i).copyForUI(pliList.get(i));
            listForUI.get(i).setShowInList(true);
        }
        // set FALSE to the rest of the rows ( the rows without PLI )
        for (int i = pliList.size(); i< RECORD_LIMIT; i++) {
            listForUI.get(i).setShowInList(false);
        }
    }
    
    /**
     * Runs the select on a separate service instance so this service's own rows stay as they are,
     * while reusing this instance's field definitions, filter and sort. No LIMIT or search clause
     * is added, so every row that matches the filter is loaded. On an exception the stack trace is
     * printed, and if it happens before the clear, the previous list is kept.
     */
    public void loadOriginalListforSearching() { // load all punchlist items and copy into here
        try {
            PunchlistItemService pls = new PunchlistItemService();
            pls.searchFieldDef(true);
            
            pls.selectRows(accessRow().accessSearchCriteriaWhereStatement(null)+ getFilterSqlString() + getOrderBySql(), accessRow().tableName(), this.getFieldDefList());

            // load the children
            pls.loadChildrenForRows();
            
            System.out.println("@@@PLS rows: "+pls.getRows().size());
            // Clearing and refilling keeps the same list object, so any caller that holds it sees
            // the new contents.
            originalListForSearching.clear();
            originalListForSearching.addAll(pls.getRows());
        } catch (Exception e) {e.printStackTrace();}
        
    }
    
    // selects items matching the search criteria and the filter SQL, limited to RECORD_LIMIT rows
    public void searchPunchlistItems(String criteria) {
        
        // getOrderBySql is empty when no sort column is set, so both branches give the same
        // select then.
        if(orderBySql != null && !orderBySql.isEmpty()) {
            selectRows(accessRow().accessSearchCriteriaWhereStatement(null)+ generateSearchSql(criteria) + getFilterSqlString()+getOrderBySql()+getLimitSql(),
                     accessRow().tableName(), this.getFieldDefList());
        } else{
            selectRows(accessRow().accessSearchCriteriaWhereStatement(null)+ generateSearchSql(criteria) + getFilterSqlString()+getLimitSql(),
                     accessRow().tableName(), this.getFieldDefList());
        }
        

        // load the children (attachments, notes)
        loadChildrenForRows();
    }
    
    /**
     * Each non-empty code list adds one AND group built by getMultiFilterSql on its column. Every
     * list and searchCriteria must be non-null, because isEmpty is called on each of them. The
     * resulting fragment replaces the stored filter, and the orderBy key replaces the stored sort.
     */
    public void setFilterSQL(boolean isFilterMineOnly,
                             List<String> statusFilterCodes,
                             List<String> bpFilterCodes,
                             List<String> area1FilterCodes,
                             List<String> area2FilterCodes,
                             List<String> area3FilterCodes,
                             List<String> area4FilterCodes,
                             String orderBy,
                             String searchCriteria) {
        // Every clause added below starts with AND, so the fragment can follow the base WHERE
        // statement whatever combination is present.
        String filterSql = "";
        if (!statusFilterCodes.isEmpty()) {
            filterSql += " AND (" + accessRow().getMultiFilterSql("PmpldStatusCode", statusFilterCodes) + " ) ";
        }
        if (isFilterMineOnly) {
            // The three codes come from the authenticated user, and all three must match the row;
            // with "mine only", rows whose status is CLOSED are also excluded.
            String currentUserContactCode =
                ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getContactCode();
            String currentUserPartnerCode =
                ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerCode();
            String currentUserPartnerTypeCode =
                ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerTypeCode();
            
            filterSql += " and PmpldContactCode = '"+ currentUserContactCode+ "' and PmpldPartnCode = '"+ currentUserPartnerCode+ "' and PmpldPartnTypeCode = '"+ currentUserPartnerTypeCode+"' ";
            filterSql += " AND PmpldStatusCode != 'CLOSED' ";
        }
        if (!bpFilterCodes.isEmpty()) {
            filterSql += " AND (" + accessRow().getMultiFilterSql("PmpldPartnCode", bpFilterCodes) + " ) ";
        }
        
        if(!area1FilterCodes.isEmpty())
            filterSql += " AND (" + accessRow().getMultiFilterSql("PmpldArea1Value", area1FilterCodes) + " ) ";
        if(!area2FilterCodes.isEmpty())
            filterSql += " AND (" + accessRow().getMultiFilterSql("PmpldArea2Value", area2FilterCodes) + " ) ";
        if(!area3FilterCodes.isEmpty())
            filterSql += " AND (" + accessRow().getMultiFilterSql("PmpldArea3Value", area3FilterCodes) + " ) ";
        if(!area4FilterCodes.isEmpty())
            filterSql += " AND (" + accessRow().getMultiFilterSql("PmpldArea4Value", area4FilterCodes) + " ) ";
        
        if(!searchCriteria.isEmpty()) {
            // escape quotes so the criteria stays a string literal
            String escapedCriteria = searchCriteria.replace("'", "''");
            // Matches rows whose description or item code contains the criteria; for example
            // "O'Neil" becomes O''Neil inside the quotes.
            filterSql += " AND (PmpldDesc LIKE '%"+ escapedCriteria + "%'  OR PmpldItemCode LIKE '%"+ escapedCriteria +"%')";
        }

        setItemFilterSQL(filterSql);
        // orderBy is the sort key of the filter page ("punchlist", "status", ...), not a column.
        setOrderBySql("punchlist".equals(orderBy) ? "P.PmplTitle COLLATE NOCASE" : "status".equals(orderBy) ? "PmpldStatusDesc"
                : "responsible".equals(orderBy) ? "PmpldContactName COLLATE NOCASE, PmpldPartnName COLLATE NOCASE"
                : "dateCreated".equals(orderBy) ? "PmpldReceivedDate" : "");
    }
    
    /**
     * Unlike setFilterSQL, "mine only" here does not exclude CLOSED items, and it takes precedence
     * over the contact and partner arguments. The list arguments must be non-null. Any exception
     * is printed and swallowed; since the filter is stored before the sort is set, a failure after
     * that point leaves the new filter with the previous sort.
     */
    public void setFilterSQLNew(ContactEntity contact, PmProjectPartnerEntity partner,Timestamp filterDueDate, List<String> punchlistOraseqs, boolean isFilterMineOnly, List<String> statusFilterCodes, List<String> bpFilterCodes, String orderBy, String searchCriteria, String sortOrder) {
        try{
            String filterSql = "";
            if (!statusFilterCodes.isEmpty()) {
                filterSql += " AND (" + accessRow().getMultiFilterSql("PmpldStatusCode", statusFilterCodes) + " ) ";
            }
           if (isFilterMineOnly) {
                String currentUserContactCode =
                    ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getContactCode();
                String currentUserPartnerCode =
                    ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerCode();
                String currentUserPartnerTypeCode =
                    ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerTypeCode();
                
                filterSql += " and PmpldContactCode = '"+ currentUserContactCode+ "' and PmpldPartnCode = '"+ currentUserPartnerCode+ "' and PmpldPartnTypeCode = '"+ currentUserPartnerTypeCode+"' ";
            }else{
               // Contact is checked before partner, so a partner is used only when no contact is
               // given; with both null, no responsible-party clause is added.
               if(contact != null){
                   filterSql += " and PmpldContactCode = '"+ contact.getPmpcContactCode() + "' and PmpldPartnCode = '"+ contact.getPmpcPartnCode() + "' and PmpldPartnTypeCode = '"+ contact.getPmpcPartnTypeCode()+"' ";
               }else if(partner != null){
                   filterSql += " and PmpldPartnCode = '"+ partner.getPmppPartnCode() + "' and PmpldPartnTypeCode = '"+ partner.getPmppPartnTypeCode()+"' ";
               }
            }
            
            
            if(!punchlistOraseqs.isEmpty()){
                filterSql += " AND (" + accessRow().getMultiFilterSql("PmpldPmplOraseq", punchlistOraseqs) + " ) ";
            }
            
            if(filterDueDate != null){
                // The timestamp is formatted in the default time zone to a yyyy-MM-dd string and
                // compared with date() of the column, so every item due anywhere on that calendar
                // day matches.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String formattedFilterDueDate = sdf.format(new Date(filterDueDate.getTime()));
                filterSql += " and date(PmpldSchdComplDate) = '"+formattedFilterDueDate+"' ";
            }
            
            if (!bpFilterCodes.isEmpty()) {
                filterSql += " AND (" + accessRow().getMultiFilterSql("PmpldPartnCode", bpFilterCodes) + " ) ";
            }

            setItemFilterSQL(filterSql);
            
            // For example, " desc " becomes "DESC", while null or "down" becomes "", which leaves
            // the column with the database's default ascending order.
            sortOrder = sortDirection(sortOrder);
             // A null orderBy throws here; the outer catch prints it after the filter has already
             // been stored.
             if(orderBy.equals("dateCreated")){
                 setOrderBySql("PmpldReceivedDate " + sortOrder);
             }else if(orderBy.equals("responsible")){
                 setOrderBySql("PmpldContactName COLLATE NOCASE "+sortOrder+", PmpldPartnName COLLATE NOCASE "+sortOrder);
             }else if(orderBy.equals("punchlist")){
                 setOrderBySql("P.PmplTitle COLLATE NOCASE "+sortOrder);
             }else if(orderBy.equals("status")){
                 setOrderBySql("PmpldStatusDesc "+sortOrder);
             }else{
                 setOrderBySql("");
             }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Accepts only ASC or DESC, in any case and with surrounding spaces, so nothing else from the
     * caller reaches the ORDER BY text.
     */
    private static String sortDirection(String sortOrder) {
        if (sortOrder != null) {
            String direction = sortOrder.trim().toUpperCase();
            if (direction.equals("ASC") || direction.equals("DESC")) {
                return direction;
            }
        }
        return "";
    }
    
    /**
     * Returns an AND group that matches the lowercased criteria against five lowercased columns,
     * so the search ignores case. Null or empty criteria give "", which adds no condition.
     */
    public String generateSearchSql(String criteria){
        
        if(criteria != null && !criteria.isEmpty()){
            // escape quotes so the criteria stays a string literal
            String searchValue = criteria.toLowerCase().replace("'", "''");
            String sql = " AND (";
           
            sql += " lower(PmpldDesc) like '%"+ searchValue +"%' ";
            sql += " OR lower(PmpldItemCode) like '%"+ searchValue +"%' ";
            sql += " OR lower(PmpldStatusDesc) like '%"+ searchValue +"%' ";
            sql += " OR lower(PmpldContactName) like '%"+ searchValue +"%' ";
            sql += " OR lower(PmpldPartnName) like '%"+ searchValue +"%' ";

            sql += " ) ";
            return sql;
            
        }else{
            return "";
        }
    }
    
    /**
     * Counts the rows held right now, which after searchPunchlistItems is at most RECORD_LIMIT.
     */
    public Integer getRowCount() {
        return getRows().size();
    }


    public void setItemFilterSQL(String itemFilterSQL) {
        this.itemFilterSQL = itemFilterSQL;
    }
    /**
       if items filtered using column - we need the "and" in front
     */
    @Override
    public String getFilterSqlString() {
        // Returns "" until a filter setter has run.
        return itemFilterSQL;
    }

    @Override
    public String getLimitSql() {
        // With RECORD_LIMIT at 100 this returns " LIMIT 100 ".
        return " LIMIT "+RECORD_LIMIT+" ";
    }

    /**
     * Only letters, digits, underscore, dot, comma and whitespace are accepted; any other text is
     * replaced by "". For example, "P.PmplTitle COLLATE NOCASE DESC" is kept and "a;b" becomes "".
     * A null value is stored as null, and getOrderBySql treats it as no sort.
     */
    public void setOrderBySql(String orderBy) {
        if (orderBy != null && !orderBy.matches("[A-Za-z0-9_.,\\s]*")) {
            orderBy = "";
        }
        this.orderBySql = orderBy;
    }
    
    /**
     * For example, a stored "PmpldReceivedDate DESC" gives " ORDER BY  PmpldReceivedDate DESC".
     */
    @Override
    public String getOrderBySql() {
        // Empty when no sort column is set, so no bare ORDER BY keyword reaches the select.
        return orderBySql == null || orderBySql.isEmpty() ? "" : " ORDER BY  "+orderBySql;
    }

    /**
     * Returns the raw column list without the ORDER BY keyword.
     */
    public String getOrderBy() {
        return orderBySql;
    }
    
    
    @Override
    public String getObjectType() {
        return OBJECT_TYPE;
    }

    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        // The change is fired through the current propertyChangeSupport, so listeners registered
        // on it hear of the swap.
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport=providerChangeSupport;
        propertyChangeSupport.firePropertyChange("providerChangeSupport",oldProviderChangeSupport,providerChangeSupport);
    }

    @Override
    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    @Override
    public void markRecordToSync(PunchlistItem theEntity) throws Exception {

    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport=propertyChangeSupport;
        // The event is fired on the new support object, so only listeners already registered on
        // that object are notified.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport",oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    @Override
    public String accessProviderKeyName() {
        return "punchlistDet";
    }

    @Override
    public void pullToRefresh() {
    }

    /**
     * Finds the local row by the old entity's key, marks it synced and copies the fields that come
     * back from the server. It then merges attachments and notes, points the custom field values
     * at the new sequence, and re-registers the row under its updated key. Exceptions are printed
     * and swallowed.
     */
    @Override
    public void updateOldFromNew(PunchlistItem oldEntity, PunchlistItem newEntity) {
        try {
            // The key is captured before any field changes, so replaceKey can map from it to the
            // key the item reports after the updates.
            EntityKey oldKey = oldEntity.accessEntityKey();
            PunchlistItem item = this.getRow(oldEntity.accessEntityKey());
            if (item != null) {
                item.setPmpldSyncFlag(SyncFlags.STATUS_SYNCED);
                // update fields
                item.setPmpldOraseq(newEntity.getPmpldOraseq());
                item.setPmpldProjOraseq(newEntity.getPmpldProjOraseq());
                item.setPmpldItemCode(newEntity.getPmpldItemCode());
                item.setPmpldStatusDesc(newEntity.getPmpldStatusDesc());
                item.setPmpldSchdComplDate(newEntity.getPmpldSchdComplDate());
                // Attachments
                item.getAttachmentService().updateAttachments(oldEntity.getAttachmentService(),
                                                              newEntity.getAttachmentService());
                // Notes
                item.getNotesService().updateNotes(oldEntity.getNotesService(),
                                                   newEntity.getNotesService());
                // custom field values - update object oraseq
                if(item.getCustomFieldValues()!=null)
                    item.getCustomFieldValues().setObjectOraseq(newEntity.getPmpldOraseq());
                // update key
                replaceKey(oldKey, item.accessEntityKey());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Placed outside the try block, so the refresh runs even when no row matched or an update
        // threw.
        ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();
    }

    @Override
    public PunchlistItem[] getRowsArray() {
        return getRows().toArray(new PunchlistItem[getRows().size()]);
    }

    @Override
    public void setRowsArray(PunchlistItem[] rowsArray) {
        // Clears and refills the existing rows list instead of replacing it, so holders of
        // getRows() see the new contents.
        this.getRows().clear();
        List<PunchlistItem> dj = new ArrayList<PunchlistItem>(Arrays.asList(rowsArray));
        this.getRows().addAll(dj);
    }

    @Override
    public String getRestRequest(String url) {
        return null;
    }

    @Override
    public Class accessRowClass() {
        return PunchlistItem.class;
    }

    @Override
    public String getSelectUrl() {
        return null;
    }

    @Override
    public PunchlistItem createNewRow() {
        return new PunchlistItem();
    }

    /**
     * Turns off field definitions and then replaces the rows with partial items that carry only
     * the three partner columns. Each item is one distinct responsible partner found in the user's
     * default project.
     */
    public void searchDistinctBP(){
        this.setIncludeFieldDef(false);
        String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq(); 
        String[] columns = {"PmpldPartnCode","PmpldPartnName","PmpldPartnTypeCode"};
        String sql = "select DISTINCT pmpldPartnCode , pmpldPartnName ,pmpldPartnTypeCode from punchlistitems where pmpldprojoraseq = "+projOraseq+" and pmpldPartnCode is not null";
        setRows(loadRowsUsingSelectStatement(sql,columns));
    }
    /**
     * areaNum picks the column; for example, 2 gives PmpldArea2Value. Null and empty values are
     * left out, and the rows are replaced by one partial item per distinct value.
     */
    public void searchAreaValues(int areaNum){
        this.setIncludeFieldDef(false);
        String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq(); 
        String[] columns = {"PmpldArea"+areaNum+"Value"};
        String sql = "select DISTINCT PmpldArea"+areaNum+"Value from punchlistitems where pmpldprojoraseq = "+projOraseq+" and PmpldArea"+areaNum+"Value is not null and PmpldArea"+areaNum+"Value != '' ";
        setRows(loadRowsUsingSelectStatement(sql,columns));
    }

    public void setEditPunchlistItem(PunchlistItem editPunchlistItem) {
        PunchlistItem oldEditPunchlistItem = this.editPunchlistItem;
        this.editPunchlistItem = editPunchlistItem;
        propertyChangeSupport.firePropertyChange("editPunchlistItem", oldEditPunchlistItem, editPunchlistItem);
    }
    /**
     * Looks up the PunchlistService data control and reloads the related objects of the selected
     * punch list's edit item and of the selected item. Each reload is wrapped in its own try, so a
     * failure in one, such as no item being selected, does not stop the other, and all exceptions
     * are ignored silently.
     */
    public void refreshRelatedObjects(){
        try{
            PunchlistService plService =
                (PunchlistService) AdfmfJavaUtilities.getDataControlProvider("PunchlistService");
            //refresh attachments for both selectedPliEdit & selectedPLI
            try{
                PunchlistItem editItem = plService.accessSelectedPunchlist().accessEditPunchlistItem();
                editItem.reloadRelatedObjects();
            }catch(Exception e){
                
            }
            try{
                PunchlistItem selectedPli = plService.accessSelectedPunchlistItem();
                selectedPli.reloadRelatedObjects();
            }catch(Exception e){
                
            }
        }catch(Exception e){
            
        } 
    }

    public PunchlistItem getEditPunchlistItem() {
        return editPunchlistItem;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }


    /**
     * Copies the elements into the existing list, so the field keeps the same list object.
     */
    public void setOriginalListForSearching(List<PunchlistItem> originalListForSearching) {
        this.originalListForSearching.clear();
        this.originalListForSearching.addAll(originalListForSearching);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<PunchlistItem> getOriginalListForSearching() {
        return originalListForSearching;
    }

    /**
     * The replacement list must also hold at least RECORD_LIMIT items, because copyToUIList writes
     * into fixed slots.
     */
    public void setListForUI(List<PunchlistItem> listForUI) {
        List<PunchlistItem> oldListForUI = this.listForUI;
        this.listForUI = listForUI;
        propertyChangeSupport.firePropertyChange("listForUI", oldListForUI, listForUI);
    }

    public List<PunchlistItem> getListForUI() {
        return listForUI;
    }
}
