/*
 * Manages the list of document types shown to the user, and builds the SQL pieces used to filter
 * and sort drawings. The load methods run a grouped count query over AttachmentTypes, Pmdocument
 * and Pmrevision, then drop rows the user's SHOW_IN_MENU or CREATE privilege rejects. The drawings
 * screen first calls setCustomFieldFilters, which fills filterListForSort. The user's picks are
 * then held in the six selected-value lists, versionName and sortBy. These are turned into SQL by
 * getDrawingsFilter, getDrawingsVersionNameFilter and getDrawingsSort. Setters on this state fire
 * property changes so bound UI components follow the values, and some loads refresh their iterator
 * bindings directly.
 */
package ca.obnelio.pm.field.documentType.service;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.securityroles.DocPrivilege;
import ca.obnelio.field.mobile.application.securityroles.DocumentPrivileges;
import ca.obnelio.field.mobile.application.settings.AllowedDocType;
import ca.obnelio.field.mobile.application.settings.ObjectDocumentSettings;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.FieldDef;
import ca.obnelio.maf.model.FieldDefService;
import ca.obnelio.maf.model.FieldValues;
import ca.obnelio.maf.model.FieldValuesService;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.pm.field.documentType.bean.CustomFieldFilter;
import ca.obnelio.pm.field.documentType.bean.FilterCode;
import ca.obnelio.pm.field.documentType.entity.DocumentType;
import ca.obnelio.pm.field.documents.Entity.RevisionEntity;
import ca.obnelio.pm.field.documents.Service.RevisionService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import oracle.adfmf.bindings.dbf.AmxIteratorBinding;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeListener;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class DocumentTypeService extends Service<DocumentType> {
    /**
     * Type code of the drawings document type. The queries use it either to restrict to drawings
     * (custom fields, filter values, version names) or to exclude drawings (the general type
     * lists).
     */
    public static String DRAWINGS_DOC_TYPE = "DRAWMGMT";


    /**
     * Not serialized. setProviderChangeSupport and setPropertyChangeSupport can replace either
     * support object, and listeners added before the swap stay on the old object.
     */
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    
    /**
     * Cached for all instances by getTradeField. It holds a column name of the form "Field"
     * followed by a number.
     */
    private static String tradeField; // Name (field number) of the attribute required for sorting/filtering Drawings by trade.
    /**
     * Distinct revision comments for drawings in the current project, rebuilt by
     * setVersionNameList.
     */
    private List<String> versionNameList =new ArrayList<String>();
    /**
     * An empty string means no version filter; getDrawingsVersionNameFilter then adds nothing.
     */
    private String versionName = "";
    /**
     * Default sort column. isFilterActive treats any other value as an active filter.
     */
    private String sortBy = "PmdrRecvdDate";
    /**
     * Replaced as a whole by setCustomFieldFilters. Its getFieldDef1 to getFieldDef6 pair with the
     * six selectedValuesInField lists in getDrawingsFilter.
     */
    private CustomFieldFilter customFieldFilters = new CustomFieldFilter();
    private List<String> selectedValuesInField1 =new ArrayList<String>(); // Keeps track of selected filters
    private List<String> selectedValuesInField2 =new ArrayList<String>(); // Keeps track of selected filters
    private List<String> selectedValuesInField3 =new ArrayList<String>(); // Keeps track of selected filters
    private List<String> selectedValuesInField4 =new ArrayList<String>(); // Keeps track of selected filters
    private List<String> selectedValuesInField5 =new ArrayList<String>(); // Keeps track of selected filters
    private List<String> selectedValuesInField6 =new ArrayList<String>(); // Keeps track of selected filters
    /**
     * Null until setCustomFieldFilters runs. Entry order follows getUserDefinedFields, so a
     * numeric sortBy indexes into it.
     */
    private List<FilterCode> filterListForSort;
    /**
     * Set by loadDocumentTypesForCreation to the default type code, which decides which row is
     * moved to the front.
     */
    private String selectedDocType ="";
    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        // The event is fired through propertyChangeSupport, so listeners of the
        // "providerChangeSupport" property hear about the swap.
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        this.propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport,
                                                      providerChangeSupport);
    }

    @Override
    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    @Override
    public void addProviderChangeListener(ProviderChangeListener l) {
        this.providerChangeSupport.addProviderChangeListener(l);
    }

    @Override
    public void removeProviderChangeListener(ProviderChangeListener l) {
        this.providerChangeSupport.removeProviderChangeListener(l);
    }

    /** Add PropertyChangeListener.
     * @param l
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        this.propertyChangeSupport.addPropertyChangeListener(l);
    }

    /** Remove PropertyChangeListener.
     * @param l
     */
    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        this.propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * Setter for property propertyChangeSupport.
     * @param propertyChangeSupport
     */
    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        // The old object is kept only to pass as the event's old value.
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // Fired through the newly assigned support, so only listeners registered on the new object
        // receive this event.
        this.propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                      propertyChangeSupport);
    }

    /**
     * Getter for property propertyChangeSupport.
     * @return PropertyChangeSupport
     */
    @Override
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    @Override
    public void markRecordToSync(DocumentType theEntity) throws Exception {
    }

    @Override
    public String accessProviderKeyName() {
        return "DocumentType";
    }

    @Override
    public void pullToRefresh() {

    }

    @Override
    public void updateOldFromNew(DocumentType oldEntiry, DocumentType newEntity) {

    }

    @Override
    public DocumentType[] getRowsArray() {
        // Copies the current rows into an array sized exactly to the list.
        return getRows().toArray(new DocumentType[getRows().size()]);
    }

    @Override
    public void setRowsArray(DocumentType[] rowsArray) {
        // Arrays.asList alone gives a fixed-size list. The ArrayList copy can grow and shrink,
        // which loadDocuments and loadDocumentTypesForCreation need when they add, remove and
        // reorder rows.
        List<DocumentType> list = new ArrayList<DocumentType>(Arrays.asList(rowsArray));
        setRows(list);
    }

    @Override
    public String getRestRequest(String url) {
        //  Get Result from getString API.
        try {
            ApplicationManager currentApplicationManager =
                ApplicationManager.getCurrentApplicationManager();
            // Each call builds a new client and service from the current application manager. The
            // response body is read back from the service after call returns.
            RestWebServiceClient client = new RestWebServiceClient(currentApplicationManager);
            GetStringRestWebService getStringService =
                new GetStringRestWebService(url);
            client.call(getStringService);
            return getStringService.getResult();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in building or running the request is printed and reported to the caller
            // as null.
            return null;
        }

    }

    @Override
    public Class accessRowClass() {
        return DocumentType.class;
    }

    @Override
    public String getSelectUrl() {
        return null;
    }

    @Override
    public DocumentType createNewRow() {
        return new DocumentType();
    }

    /**
     * Rebuilds the filters from scratch on every call. Each active drawings field gets its
     * distinct values as filter choices, plus a sort entry pairing its description with its
     * "Field" + number column name.
     */
    public void setCustomFieldFilters() {
        filterListForSort = new ArrayList<FilterCode>();
        List<FieldDef> fieldDefs = getUserDefinedFields();
        CustomFieldFilter customFieldFilter = new CustomFieldFilter();

        for (FieldDef fieldDef : fieldDefs) {
            // One query runs per field through getFilterCodes. With n active fields this is n
            // database reads.
            customFieldFilter.setFilter(fieldDef.getFieldNumber(), fieldDef,
                                        getFilterCodes(fieldDef)); // Set the filter for the field
            FilterCode filterCode = new FilterCode(fieldDef.getFieldDesc(),      //Create Filter Code
                                                   "Field" + fieldDef.getFieldNumber()); //Filter
            filterListForSort.add(filterCode);
        }
        // The new filter object replaces the old one only after the loop, so a reader never sees a
        // half-built filter. filterListForSort, however, was assigned its new empty list at the
        // start.
        customFieldFilters = customFieldFilter;
        // Without this refresh the bound filter iterator would keep showing the previous
        // customFieldFilters values.
        refreshBindings();
    }
    
    public CustomFieldFilter getCustomFieldFilters() {
        return customFieldFilters;
    }
    
    public void refreshBindings() {

        try {
            // If the binding is absent or of another type, the cast or refresh throws. The catch
            // prints a message and the method returns normally.
            Object o =
                AdfmfJavaUtilities.getELValue("#{bindings.customFieldFiltersIterator}");
            AmxIteratorBinding ib = (AmxIteratorBinding)o;
            ib.refresh();

        } catch (Exception e) {
            System.out.println(" Exception #{bindings.customFieldFiltersIterator}");
        }
    }

    public List<FieldDef> getUserDefinedFields() {

        FieldDefService fieldDefService = new FieldDefService();
        // Only active ("ActiveFlag = 'Y'") user-defined fields of drawings documents are returned,
        // in the order searchFields yields them.
        List<FieldDef> fieldDefs =
            fieldDefService.searchFields("PMDOCUMENT", DRAWINGS_DOC_TYPE, "AND ActiveFlag = 'Y'");

        return fieldDefs;
    }
    
    /**
     * Drawings yield a one-element list holding the trade column name. Any other type, including
     * null, yields an empty list.
     */
    public List<String> getUserDefinedAttributes(String documentType) {
        List <String> attributes = new ArrayList<String>();
        if (DRAWINGS_DOC_TYPE.equals(documentType)) {
           attributes.add(getTradeField());
        }
        return attributes;
    }
    
    /**
     * Cached in a static field once the field is found, and shared by every instance.
     */
    public static String getTradeField() {
        // A null cache or "Fieldnull" triggers a lookup. "Fieldnull" is what the concatenation
        // gives when getFieldNumberOfTrade returns a null Integer, so a later call tries the
        // lookup again instead of keeping that value.
        if (tradeField == null || "Fieldnull".equals(tradeField)) {
            tradeField = "Field"+getFieldNumberOfTrade(DRAWINGS_DOC_TYPE);
        }
        return tradeField;
    }
    
    public static Integer getFieldNumberOfTrade(String documentType) {
        // Fallback field number. It is returned only when the lookup below throws, for example if
        // getFieldDef's result has no field to read.
        Integer fieldNumber = 100;
            try {
                String sql =
                  " WHERE ObjectType = 'PMDOCUMENT' and ObjectSubType = '"+documentType+"' and FieldDesc like 'Trade'";
            FieldDefService fieldDefService = new FieldDefService();    
            FieldDef fieldDef = fieldDefService.getFieldDef(sql);
            // A successful lookup returns the FieldDef's number as is, which may be null and then
            // reaches getTradeField as "Fieldnull".
            return fieldDef.getFieldNumber();
            } catch (Exception e) {e.printStackTrace(); }
            return fieldNumber;
    }

    public String getFieldValuesSql(String documentType,
                                    String prefix) { // returns FieldValues join with prefix FV1, FV2 etc.
        // Example: documentType "DRAWMGMT" and prefix "FV1" give " LEFT OUTER JOIN FieldValues FV1
        // ON PmdOraseq = FV1.ObjectOraseq AND FV1.ObjectSubType = 'DRAWMGMT'". The outer join
        // keeps documents that have no field values row.
        return " LEFT OUTER JOIN FieldValues " + prefix + " ON PmdOraseq = " + prefix +
            ".ObjectOraseq AND " + prefix + ".ObjectSubType = '" + documentType +
            "'";
    }

    /**
     * Returns an empty string when no filter list has a selection. Otherwise it returns one or
     * more " AND (...)" clauses, meant to be appended after an existing WHERE.
     */
    public String getDrawingsFilter(String prefix) {
        // This entity is used only to call getMultiFilterSql. It holds no data for the query.
        DocumentType entity = new DocumentType();
        String sql =
            ""; //Create sql for the filters, which are in the form of drop-downs. Concatenate AND to allow for multiple selection. Retrieves corresponding values from the corresponding fields.
        if (!getSelectedValuesInField1().isEmpty()) {
            // The field definition is read only when its selection list is non-empty, so an unused
            // slot is never touched.
            String fieldName = "Field" + getCustomFieldFilters().getFieldDef1().getFieldNumber();
            sql =
                    sql + " AND (" + entity.getMultiFilterSql(fieldName, getSelectedValuesInField1()) + ") ";
            // Qualifies the bare column with the join alias. Example: field number 5 and prefix
            // "FV1" turn Field5 into FV1.Field5, matching the alias built by getFieldValuesSql.
            sql = sql.replace(fieldName, prefix + "." + fieldName);
        }
        if (!getSelectedValuesInField2().isEmpty()) {
            String fieldName = "Field" + getCustomFieldFilters().getFieldDef2().getFieldNumber();
            sql =
                    sql + " AND (" + entity.getMultiFilterSql(fieldName, getSelectedValuesInField2()) + ") ";
            sql = sql.replace(fieldName, prefix + "." + fieldName);
        }
        if (!getSelectedValuesInField3().isEmpty()) {
            String fieldName = "Field" + getCustomFieldFilters().getFieldDef3().getFieldNumber();
            sql =
                    sql + " AND (" + entity.getMultiFilterSql(fieldName, getSelectedValuesInField3()) + ") ";
            sql = sql.replace(fieldName, prefix + "." + fieldName);
        }
        if (!getSelectedValuesInField4().isEmpty()) {
            String fieldName = "Field" + getCustomFieldFilters().getFieldDef4().getFieldNumber();
            sql =
                    sql + " AND (" + entity.getMultiFilterSql(fieldName, getSelectedValuesInField4()) + ") ";
            sql = sql.replace(fieldName, prefix + "." + fieldName);
        }
        if (!getSelectedValuesInField5().isEmpty()) {
            String fieldName = "Field" + getCustomFieldFilters().getFieldDef5().getFieldNumber();
            sql =
                    sql + " AND (" + entity.getMultiFilterSql(fieldName, getSelectedValuesInField5()) + ") ";
            sql = sql.replace(fieldName, prefix + "." + fieldName);
        }
        if (!getSelectedValuesInField6().isEmpty()) {
            String fieldName = "Field" + getCustomFieldFilters().getFieldDef6().getFieldNumber();
            sql =
                    sql + " AND (" + entity.getMultiFilterSql(fieldName, getSelectedValuesInField6()) + ") ";
            sql = sql.replace(fieldName, prefix + "." + fieldName);
        }
        return sql;
    }

    public String getDrawingsVersionNameFilter() {
        String sql="";
        // Example: versionName Rev 'A' yields " AND PmdrComment = 'Rev ''A'''". An empty
        // versionName yields "". A null versionName would throw here, since isEmpty is called on
        // it.
        if (!getVersionName().isEmpty()) {
          // Escape single quotes so the value stays a literal
          sql=sql+ " AND PmdrComment = '"+getVersionName().replace("'", "''")+"'";            
        }
        return sql;
    }


    /**
     * Returns one FilterCode per distinct non-null value of this field, across drawings documents
     * in the user's current project. Only the code is set on each entry.
     */
    public List<FilterCode> getFilterCodes(FieldDef fieldDef) {
        List<FilterCode> filterCodes = new ArrayList<FilterCode>();
        String field = "Field" + fieldDef.getFieldNumber();
        FieldValuesService fvService = new FieldValuesService();
        long projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getCurrentProjectOraseq();
        // Create SQL statement to retrieve the field values of all available documents
        String sql = "SELECT DISTINCT " + field + " as Field1 FROM FieldValues, Pmdocument WHERE objectType = 'PMDOCUMENT' and objectSubType = '"+DRAWINGS_DOC_TYPE+"' and objectOraseq = pmdOraseq and pmdProjOraseq = "+projOraseq;
        fvService.setRows(fvService.loadRowsUsingSelectStatement(sql, new String[] { "Field1" }));
        for (FieldValues fv: fvService.getRows()){ // Fill filter with FieldValue
            // Documents with no value in this field produce a null row, which is skipped rather
            // than offered as a choice.
            if (fv.getField1() != null) {
                FilterCode filterCode = new FilterCode();
                filterCode.setCode(fv.getField1());
                filterCodes.add(filterCode);
            }
        }
        return filterCodes;
    }

     public void setVersionNameList() {
        // A fresh list is built each call. Bindings holding the old list reference see the new one
        // only after the refresh below.
        versionNameList =new ArrayList<String>();
        RevisionService revisionService = new RevisionService();
         long projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getCurrentProjectOraseq();
        // Grouping by PmdrComment gives one entry per distinct comment. Entries are ordered by the
        // newest revision date carrying that comment, most recent first.
        String sql = "SELECT PmdrComment as PmdrComment FROM Pmdocument A, Pmrevision B WHERE pmdtypecode = '"+DRAWINGS_DOC_TYPE+"' and pmdprojoraseq = "+projOraseq+" AND A.PmdOraseq = B.PmdrDocOraseq "+
             "GROUP BY PmdrComment ORDER BY MAX(PmdrRevDate) DESC";
        revisionService.setRows(revisionService.loadRowsUsingSelectStatement(sql,new String[] {"PmdrComment"}));
        for(RevisionEntity revision : revisionService.getRows()){
            versionNameList.add(revision.getPmdrComment());
        }
        try{
            // Refreshes the bound iterator so the version picker shows the new list. A missing
            // binding is caught and reported on the console.
            Object o=AdfmfJavaUtilities.getELValue("#{bindings.versionNameListIterator1}");
            AmxIteratorBinding ib=(AmxIteratorBinding)o;
            ib.refresh();            
        }catch(Exception e){
            System.out.println(" Exception #{bindings.versionNameListIterator1}");
        }
    }

    public List<String> getVersionNameList() {
        return versionNameList;
    }

    public void setVersionName(String versionName) {
        String oldVersionName = this.versionName;
        this.versionName = versionName;
        // Fires only through propertyChangeSupport. The version filter SQL is rebuilt from this
        // value the next time getDrawingsVersionNameFilter is called.
        propertyChangeSupport.firePropertyChange("versionName", oldVersionName,versionName);
    }

    public String getVersionName() {
        return versionName;
    }

    public void setSortBy(String sortBy) {
        String oldSortBy = this.sortBy;
        this.sortBy = sortBy;
        // replaceSortBy may later rewrite this field directly, and that rewrite fires no event.
        propertyChangeSupport.firePropertyChange("sortBy", oldSortBy,sortBy);
    }

    public String getSortBy() {
        return sortBy;
    }


    /**
     * Returns an empty string when sortBy is empty, or when after any rewrite it is not a plain
     * column name. Otherwise it returns an ORDER BY clause capped at 100 rows.
     */
    public String getDrawingsSort() {
        String sql = "";
        if (!getSortBy().isEmpty()) {
            // Must run before isColumnName: a numeric sortBy such as "2" fails the column-name
            // pattern until replaceSortBy rewrites it into the matching entry's value.
            String filterCode =
                replaceSortBy();                 // Allow sorting of custom fields
            // Ascending only for PmdId, or for a custom field whose list entry has the code Trade
            // (ignoring case). Example: sortBy "PmdrRecvdDate" gives " ORDER BY PmdrRecvdDate
            // COLLATE NOCASE desc LIMIT 100 ".
            boolean isAscending = "PmdId".equals(getSortBy()) || filterCode !=
                null && filterCode.equalsIgnoreCase("Trade") ?
                true :
                false; // Set request for sort: ascending or descending
            // The pattern allows letters, digits, underscores and dots, and must start with a
            // letter or underscore. An out-of-range index such as "9" stays numeric and produces
            // no ORDER BY at all.
            if (isColumnName(getSortBy())) {
                sql =
                        " ORDER BY " + getSortBy() + " COLLATE NOCASE " + (isAscending ? "" : "desc") +
                        " LIMIT 100 "; //Only 100 records can be shown at a time - sorted desc/asc
            }
        }
        return sql;
    }

    /**
     * Null, an empty string, or anything with spaces, quotes or parentheses fails the pattern.
     */
    private static boolean isColumnName(String name) {
        return name != null && name.matches("[A-Za-z_][A-Za-z0-9_.]*");
    }

    /**
     * A numeric sortBy is treated as an index into filterListForSort. Its digits are rewritten in
     * place to that entry's value, and the entry's code is returned. A sortBy already rewritten to
     * an entry's value by an earlier search returns that entry's code. Any other non-numeric value,
     * an index out of range or a null list all end in the catch and return null. The field is
     * written directly, so no sortBy property change fires here.
     */
    private String replaceSortBy() {
        try {
            for (FilterCode filterCode : getFilterListForSort()) {
                if (filterCode.getValue().equals(sortBy)) {
                    return filterCode.getCode();
                }
            }
            int selectedIndex = Integer.parseInt(getSortBy());
            FilterCode filterCode = getFilterListForSort().get(selectedIndex);
            // Example: sortBy "2" and an entry at index 2 whose value is Field7 leave sortBy as
            // "Field7". Calling getDrawingsSort again then matches through the value loop above.
            sortBy = sortBy.replace(String.valueOf(selectedIndex), filterCode.getValue());
            return filterCode.getCode();
        } catch (Exception e) {
            System.out.println("Sort by is not a custom field.");
            return null;
        }
    }

    public boolean isFilterActive() {
        // The search box value is read from its page binding. That expression must be resolvable
        // wherever this method is called.
        String searchString =
            (String)AdfmfJavaUtilities.getELValue("#{bindings.searchString.inputValue}");
        // True if any of these is set: a search string, any selected filter value, a version name,
        // or a sort other than the default PmdrRecvdDate.
        return  !isEmpty(searchString) || !getSelectedValuesInField1().isEmpty() ||
            !getSelectedValuesInField2().isEmpty() ||
            !getSelectedValuesInField3().isEmpty() ||
            !getSelectedValuesInField4().isEmpty() ||
            !getSelectedValuesInField5().isEmpty() ||
            !getSelectedValuesInField6().isEmpty() ||
            !isEmpty(getVersionName()) || !"PmdrRecvdDate".equals(getSortBy());
    }
    
    public String accessFilterColor(){
      // Returns an inline style that colours the filter control when a filter is active, and an
      // empty string otherwise.
      return isFilterActive() ? "color:#3cba54;" : "";
    }

    /**
     * Only null and "" count as empty. A string of spaces does not.
     */
    public static boolean isEmpty(String val) {
        if (val == null || "".equals(val))
            return true;
        else
            return false;

    }
    
    /**
     * Walks the currently loaded rows, which may include the All row. The first exception stops
     * the remaining downloads and is printed.
     */
    public void DownloadFilesForSelectedType() {
      try {
        List<DocumentType> ldts = getDocumentTypes();
        Iterator<DocumentType> idts = ldts.iterator();
        DocumentType dt = null;
        while (idts.hasNext()) {
          dt = idts.next();
          dt.downloadLatestRevisionOfAllDocuments();


        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    
  public void clearAndLoadDocumentType(String typeCode) {
    try {
      // Single quotes in the code are doubled so the value stays one literal. A null code is
      // concatenated as the text null, giving PmdgtTypeCode = 'null'.
      selectRows(" where PmdgtTypeCode = '" + (typeCode == null ? null : typeCode.replace("'", "''")) + "'");
      Iterator<DocumentType> docTypeIterator = getRows().iterator();
      DocumentType docType = null;
      boolean showInMenu = false;
      // Iterator.remove is used so rows can be dropped while iterating without a
      // ConcurrentModificationException.
      while (docTypeIterator.hasNext()) {
        docType = docTypeIterator.next();
        Object o = AdfmfJavaUtilities.getELValue(DocumentPrivileges.getPrefrenceString(docType.getPmdgtTypeCode(),
                                                                                       DocPrivilege.SHOW_IN_MENU));
        // A type with no SHOW_IN_MENU privilege value is treated as hidden, the same as an
        // explicit false.
        if (o == null) {
          showInMenu = false;
        } else {
          showInMenu = (Boolean)o;
        }
        if (!showInMenu) {
          docTypeIterator.remove();
        } else {

          // Only rows that pass the privilege check load their own data.
          docType.load();
        }
      }
    } catch (Exception e) {
      e.printStackTrace(System.out);
    }

  }
    
   /**
    * Lists the document types that can be linked to linkedObjectType, each with the count of its
    * project documents. ANNOTATION instead lists every type except drawings.
    */
   public void loadDocumentTypes(boolean addAllRow,String linkedObjectType) {
     List<AllowedDocType> allowedDocTypes = null;
       String allowedTypes ="";
       try {
         if(!("ANNOTATION").equals(linkedObjectType)){
           // Any failure in this lookup, such as no settings entry for linkedObjectType, is
           // printed and leaves allowedTypes empty.
           allowedDocTypes=ApplicationManager.getCurrentApplicationManager().getPmSystemSettings().getObjectDocumentSettings().get(linkedObjectType).getAllowedDocTypesList();
          
           for (int i = 0; i < allowedDocTypes.size(); i++) {
                // Example: codes A and B build "'A','B',". The trailing comma is cut below, giving
                // "'A','B'".
                allowedTypes = allowedTypes + "'" + allowedDocTypes.get(i).getDocTypeCode() + "',";
            }
            if (allowedTypes.endsWith(",")) {
                allowedTypes = allowedTypes.substring(0, allowedTypes.lastIndexOf(","));
            }         
         }
                        
       } catch(Exception e){
           e.printStackTrace();
       }
      
    // An empty allowedTypes gives "WHERE PmdgtTypeCode in () ".
    String where = ("ANNOTATION").equals(linkedObjectType) ? "WHERE PmdgtTypeCode <> '"+DRAWINGS_DOC_TYPE+"' " : "WHERE PmdgtTypeCode in ("+ allowedTypes + ") ";
       // Counts one revision per document in the current project. The revision picked is the one
       // with the document's smallest PmdrRevOraseq when that is negative, and its largest
       // otherwise. The left outer join keeps types with no documents, and count gives them 0.
       String sql =
           "SELECT count(d.PmdOraseq) as itemsCount, PmdgtTypeCode, PmdgtTypeName, PmdgtAutoDocNumberFlag, PmdgtDocIdTitle, PmdgtDocTitleTitle, PmdgtDocRevNumTitle, PmdgtDocRevNumActiveFlag, PmdgtDocRevDateTitle, PmdgtDocRevDateActiveFlag, PmdgtDocStatusTitle, PmdgtDocStatusActiveFlag, TIME_CREATED, TIME_MODIFIED,TIME_DOWNLOADED,TIME_DELETED FROM AttachmentTypes left outer join (select A.PmdOraseq, A.PmdTypeCode FROM Pmdocument A, Pmrevision B , (SELECT MAX(PmdrRevOraseq) as maxRevOra, MIN(PmdrRevOraseq) as minRevOra, PmdrDocOraseq as docOra FROM Pmrevision GROUP BY PmdrDocOraseq) C  WHERE PmdProjOraseq = " +

           ApplicationManager.getCurrentApplicationManager().getProjectOraseq()+

           "  AND A.PmdOraseq = B.PmdrDocOraseq AND B.PmdrRevOraseq = CASE WHEN C.minRevOra < 0 THEN C.minRevOra ELSE C.maxRevOra END  ORDER BY PmdTitle )  d on PmdgtTypeCode =d.PmdTypeCode "+where+"GROUP BY PmdgtTypeCode  ORDER BY PmdgtTypeName ";
           setRows(loadRowsUsingSelectStatement(sql, new DocumentType().accessInMemoryFields()));
           // Privilege filtering and the optional All row are applied after the query, on the
           // loaded rows.
           loadDocuments(addAllRow);
    }

 
    /**
     * Loads every non-drawings type with its document count. Under the medialog feature, the count
     * only includes revisions whose attachment path contains one of the listed image extensions.
     */
    public void loadDocumentTypes(boolean addAllRow) {
        try {
          String filteredSql = " And (B.PmdrAttPath LIKE '%.JPEG%' or B.PmdrAttPath LIKE '%.JPG%'or B.PmdrAttPath LIKE '%.PNG%'or B.PmdrAttPath LIKE '%.GIF%' or B.PmdrAttPath LIKE '%.ico%' or B.PmdrAttPath LIKE '%.svg%' or B.PmdrAttPath LIKE '%.tif%' or B.PmdrAttPath LIKE '%.bmp%') ";
          String sql =
                "SELECT count(d.PmdOraseq) as itemsCount, PmdgtTypeCode, PmdgtTypeName, PmdgtAutoDocNumberFlag, PmdgtDocIdTitle, PmdgtDocTitleTitle, PmdgtDocRevNumTitle, PmdgtDocRevNumActiveFlag, PmdgtDocRevDateTitle, PmdgtDocRevDateActiveFlag, PmdgtDocStatusTitle, PmdgtDocStatusActiveFlag, TIME_CREATED, TIME_MODIFIED,TIME_DOWNLOADED,TIME_DELETED FROM AttachmentTypes left outer join (select A.PmdOraseq, A.PmdTypeCode FROM Pmdocument A, Pmrevision B , (SELECT MAX(PmdrRevOraseq) as maxRevOra, MIN(PmdrRevOraseq) as minRevOra, PmdrDocOraseq as docOra FROM Pmrevision GROUP BY PmdrDocOraseq) C  WHERE PmdProjOraseq = " +

                ApplicationManager.getCurrentApplicationManager().getProjectOraseq();
            // The extension filter is spliced into the inner subquery's WHERE, before the join
            // conditions appended next, so it narrows the counted documents and not the list of
            // types.
            if (AdfmfJavaUtilities.getFeatureId().equals("ca.obnelio.field.mobile.medialog")) {
              sql = sql + filteredSql;
          }
          sql = sql +
          "  AND A.PmdOraseq = B.PmdrDocOraseq AND B.PmdrRevOraseq = CASE WHEN C.minRevOra < 0 THEN C.minRevOra ELSE C.maxRevOra END  ORDER BY PmdTitle )  d on PmdgtTypeCode =d.PmdTypeCode WHERE PmdgtTypeCode <> '"+DRAWINGS_DOC_TYPE+"'  group by PmdgtTypeCode  ORDER BY PmdgtTypeName ";
          // Any exception in building or loading the rows is caught below and not reported.
          setRows(loadRowsUsingSelectStatement(sql, new DocumentType().accessInMemoryFields()));
          loadDocuments(addAllRow);
        } catch(Exception e){
          
        }
      }


    /**
     * Drops rows the user may not see in the menu, and sums itemsCount of the rows kept. When
     * addAllRow is true it then puts an All row first, carrying that total.
     */
    public void loadDocuments(boolean addAllRow) {
        Iterator<DocumentType> docTypeIterator = getRows().iterator();
        DocumentType docType = null;
        boolean showInMenu = false;
        int totalFiles = 0;
        while (docTypeIterator.hasNext()) {
            docType = docTypeIterator.next();
            Object o = AdfmfJavaUtilities.getELValue(DocumentPrivileges.getPrefrenceString(docType.getPmdgtTypeCode(),
                                                                                           DocPrivilege.SHOW_IN_MENU));
            if (o == null) {
                showInMenu = false;
            } else {
                showInMenu = (Boolean)o;
            }
            if (!showInMenu) {
                docTypeIterator.remove();
            } else {
              
              // Only visible types contribute, so the All total matches the sum of the rows shown.
              totalFiles += docType.getItemsCount();
            }

        }
        if (addAllRow) {
          // The All row is added after filtering, so no SHOW_IN_MENU check applies to it. Its type
          // code is "%".
          DocumentType all = new DocumentType();
          all.setPmdgtTypeCode("%");
          all.setPmdgtTypeName("All");
          all.setItemsCount(totalFiles);
          getRows().add(0,all);
          // Loaded like the other shown rows so it can be searched at once.
          all.load();
        }

    }

  public DocumentType getDocumentType(Integer index) {
    // The index is passed straight to getRow, with no range check here.
    return getRow(index);
  }

    public List<DocumentType> getDocumentTypes() {
       
      return getRows();
    }
    
    /**
     * Searches the first row only. After loadDocuments(true) that is the All row. With no rows
     * nothing happens.
     */
    public void searchForAll() {
      if (getRows().size() > 0) {
        getRow(0).search();
      }
    }
  /**
   * Copies the rows before iterating, so the loaded list is neither changed nor exposed by the
   * result.
   */
  public List<DocumentType> getCanEditDocumentTypes() {
    //Only returns those doc types the user has edit privileges for.
    List<DocumentType> origList = new ArrayList<DocumentType>(getDocumentTypes());
    List<DocumentType> newList = new ArrayList<DocumentType>();
    Iterator<DocumentType> i = origList.iterator();
    boolean canEdit = false;
    DocumentType dt = null;
    while (i.hasNext()){
      dt = i.next();
      // A missing EDIT privilege value, as for the All row, counts as no edit right.
      canEdit = Boolean.TRUE.equals(
        AdfmfJavaUtilities.getELValue(DocumentPrivileges.getPrefrenceString(dt.getPmdgtTypeCode(), DocPrivilege.EDIT)));
      if (canEdit) {
        newList.add(dt);
      }
    }
    return newList;
  }

    public void setSelectedDocType(String selectedDocType) {
        String oldSelectedDocType = this.selectedDocType;
        this.selectedDocType = selectedDocType;
        // Fires so bound selectors follow the choice. loadDocumentTypesForCreation also calls this
        // with the default type code.
        propertyChangeSupport.firePropertyChange("selectedDocType", oldSelectedDocType,selectedDocType);
    }

    public String getSelectedDocType() {
        return selectedDocType;
    }

    public void setSelectedValuesInField1(List<String> selectedValuesInField1) {
        List<String> oldselectedValuesInField1 = this.selectedValuesInField1;
        
        // The list is stored by reference, and getDrawingsFilter reads it as is. An empty list
        // means no filter for the first custom field.
        this.selectedValuesInField1 = selectedValuesInField1;
        propertyChangeSupport.firePropertyChange("selectedValuesInField1", oldselectedValuesInField1,selectedValuesInField1);
    }

    public List<String> getSelectedValuesInField1() {
        return selectedValuesInField1;
    }

    public void setSelectedValuesInField2(List<String> selectedValuesInField2) {
        List<String> oldselectedValuesInField2 = this.selectedValuesInField2;
        
        // Paired with getFieldDef2 in getDrawingsFilter. The same reference and empty-list rules
        // as the first list apply.
        this.selectedValuesInField2 = selectedValuesInField2;
        propertyChangeSupport.firePropertyChange("selectedValuesInField2", oldselectedValuesInField2,selectedValuesInField2);
    }

    public List<String> getSelectedValuesInField2() {
        return selectedValuesInField2;
    }

    public void setSelectedValuesInField3(List<String> selectedValuesInField3) {
        List<String> oldselectedValuesInField3 = this.selectedValuesInField3;
        
        // Paired with getFieldDef3 in getDrawingsFilter.
        this.selectedValuesInField3 = selectedValuesInField3;
        propertyChangeSupport.firePropertyChange("selectedValuesInField3", oldselectedValuesInField3,selectedValuesInField3);
    }

    public List<String> getSelectedValuesInField3() {
                return selectedValuesInField3;
    }

    public void setSelectedValuesInField4(List<String> selectedValuesInField4) {
        List<String> oldselectedValuesInField4 = this.selectedValuesInField4;
        
        // Paired with getFieldDef4 in getDrawingsFilter.
        this.selectedValuesInField4 = selectedValuesInField4;
        propertyChangeSupport.firePropertyChange("selectedValuesInField4", oldselectedValuesInField4,selectedValuesInField4);
    }

    public List<String> getSelectedValuesInField4() {
        return selectedValuesInField4;
    }

    public void setSelectedValuesInField5(List<String> selectedValuesInField5) {
        List<String> oldselectedValuesInField5 = this.selectedValuesInField5;
        
        // Paired with getFieldDef5 in getDrawingsFilter.
        this.selectedValuesInField5 = selectedValuesInField5;
        propertyChangeSupport.firePropertyChange("selectedValuesInField5", oldselectedValuesInField5,selectedValuesInField5);
    }

    public List<String> getSelectedValuesInField5() {
        return selectedValuesInField5;
    }

    public void setSelectedValuesInField6(List<String> selectedValuesInField6) {
        
        List<String> oldselectedValuesInField6 = this.selectedValuesInField6;

        // Paired with getFieldDef6 in getDrawingsFilter.
        this.selectedValuesInField6 = selectedValuesInField6;
        propertyChangeSupport.firePropertyChange("selectedValuesInField6", oldselectedValuesInField6,selectedValuesInField6);
    }

    public List<String> getSelectedValuesInField6() {
        return selectedValuesInField6;
    }

    public void setFilterListForSort(List<FilterCode> filterListForSort) {
        List<FilterCode> oldFilterListForSort = this.filterListForSort;
        
        // A numeric sortBy indexes into this list, so replacing it changes what each index sorts
        // by.
        this.filterListForSort = filterListForSort;
        propertyChangeSupport.firePropertyChange("filterListForSort", oldFilterListForSort,filterListForSort);
    }

    public List<FilterCode> getFilterListForSort() {
        return filterListForSort;
    }
  /**
   * Lists the types the user may create documents in, with the default type moved to the front.
   * The default comes from the PMMEDIA settings, or is ATTACHMENT when those settings are missing.
   */
  public void loadDocumentTypesForCreation() {
        ObjectDocumentSettings docSettings = ApplicationManager.getCurrentApplicationManager().getPmSystemSettings().getObjectDocumentSettings().get("PMMEDIA");
        String defaultTypeCode = docSettings == null ? "ATTACHMENT" : docSettings.getDefaultDocTypeCode();
        setSelectedDocType(defaultTypeCode);
        // Uses the same per-document revision choice and per-type count as the other loads,
        // excluding drawings.
        String sql = "SELECT count(d.PmdOraseq) as itemsCount, PmdgtTypeCode, PmdgtTypeName, PmdgtAutoDocNumberFlag, PmdgtDocIdTitle, PmdgtDocTitleTitle, PmdgtDocRevNumTitle, PmdgtDocRevNumActiveFlag, PmdgtDocRevDateTitle, PmdgtDocRevDateActiveFlag, PmdgtDocStatusTitle, PmdgtDocStatusActiveFlag, TIME_CREATED, TIME_MODIFIED,TIME_DOWNLOADED,TIME_DELETED FROM AttachmentTypes left outer join (select A.PmdOraseq, A.PmdTypeCode FROM Pmdocument A, Pmrevision B , (SELECT MAX(PmdrRevOraseq) as maxRevOra, MIN(PmdrRevOraseq) as minRevOra, PmdrDocOraseq as docOra FROM Pmrevision GROUP BY PmdrDocOraseq) C  WHERE PmdProjOraseq = " +ApplicationManager.getCurrentApplicationManager().getProjectOraseq()+
            "  AND A.PmdOraseq = B.PmdrDocOraseq AND B.PmdrRevOraseq = CASE WHEN C.minRevOra < 0 THEN C.minRevOra ELSE C.maxRevOra END  ORDER BY PmdTitle )  d on PmdgtTypeCode =d.PmdTypeCode WHERE PmdgtTypeCode <> '"+DRAWINGS_DOC_TYPE+"'  group by PmdgtTypeCode  ORDER BY PmdgtTypeName ";
        setRows(loadRowsUsingSelectStatement(sql, new DocumentType().accessInMemoryFields()));
        Iterator<DocumentType> docTypeIterator = getRows().iterator();
        DocumentType docType = null;
        DocumentType defaultDocumentType = null;
        boolean canCreate= false;
        while (docTypeIterator.hasNext()){
            docType = docTypeIterator.next();
            Object o = AdfmfJavaUtilities.getELValue(DocumentPrivileges.getPrefrenceString(docType.getPmdgtTypeCode(), DocPrivilege.CREATE));
                  // A missing CREATE privilege value counts as no create right, and the row is
                  // removed.
                  if( o == null) {
                 canCreate = false;
                  }
                  else{
                  canCreate =(Boolean)o ;
                  }
              if(!canCreate) {
                     docTypeIterator.remove();
                  }   
            // Only a row that survived the privilege check can become the default.
            if (canCreate && docType.getPmdgtTypeCode().equals(getSelectedDocType())) {
                    defaultDocumentType = docType;
            }
        }
        // Reorders only when the default type is allowed. Example: rows [A, B, D, C] with default
        // D become [A, B, C], then [B, C, A], then [D, B, C, A]. The former first row moves to the
        // end.
        if (defaultDocumentType != null) {
            getRows().remove(defaultDocumentType);
            if (!getRows().isEmpty()) {
                getRows().add(getRows().get(0));
                getRows().remove(0);
            }
            getRows().add(0, defaultDocumentType);
        }
    }


}
