/*
 * Represents one document type stored as a row of the AttachmentTypes table, with eleven string
 * columns keyed by the type code. Each setter records the old value and fires a property change so
 * bound views refresh. Besides those columns it keeps view-side values: the file type, the sort
 * order, the item count and the search string. Its load, search and download methods pass this
 * object and a search string by name to data control methods through AdfmfJavaUtilities, printing
 * any exception instead of throwing it. search chooses between a cross-type search and a per-type
 * load from the pageFlowScope documentsLogView value.
 */
package ca.obnelio.pm.field.documentType.entity;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.pm.field.documentType.service.DocumentTypeService;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class DocumentType extends Entity {
    private String pmdgtTypeCode;
    private String pmdgtTypeName;
    private String pmdgtAutoDocNumberFlag;
    private String pmdgtDocIdTitle;
    private String pmdgtDocTitleTitle;
    private String pmdgtDocRevNumTitle;
    private String pmdgtDocRevNumActiveFlag;
    private String pmdgtDocRevDateTitle;
    private String pmdgtDocRevDateActiveFlag;
    private String pmdgtDocStatusTitle;
    private String pmdgtDocStatusActiveFlag;
    
    /**
     * documentFileType and sortBy appear in neither rowDefinition nor
     * accessInMemoryFieldDefinition.
     */
    private String documentFileType;
    private String sortBy;
    /**
     * Listed as "ItemsCount" by accessInMemoryFieldDefinition rather than in rowDefinition.
     */
    private int itemsCount;

    /**
     * Eleven column names, one per pmdgt field and in the same order; accessRowDefinition returns
     * this array itself, so a caller that changes it changes this instance's definition.
     */
    private String[] rowDefinition = { "PmdgtTypeCode", "PmdgtTypeName", "PmdgtAutoDocNumberFlag", "PmdgtDocIdTitle", "PmdgtDocTitleTitle", "PmdgtDocRevNumTitle", "PmdgtDocRevNumActiveFlag", "PmdgtDocRevDateTitle", "PmdgtDocRevDateActiveFlag", "PmdgtDocStatusTitle", "PmdgtDocStatusActiveFlag" };
    /**
     * The type code alone is the key; generateEntity builds its one-unit EntityKey from the same
     * value.
     */
    private String[] primaryKeys = { "PmdgtTypeCode" };

    public DocumentType() {
        super();
    }

    public void setPmdgtTypeCode(String pmdgtTypeCode) {
        String oldPmdgtTypeCode = this.pmdgtTypeCode;
        this.pmdgtTypeCode = pmdgtTypeCode;
        // propertyChangeSupport is declared further down, but as an instance field it is
        // initialised during construction, before any setter can run.
        propertyChangeSupport.firePropertyChange("pmdgtTypeCode", oldPmdgtTypeCode, pmdgtTypeCode);
    }

    public String getPmdgtTypeCode() {
        return this.pmdgtTypeCode;
    }

    public void setPmdgtTypeName(String pmdgtTypeName) {
        String oldPmdgtTypeName = this.pmdgtTypeName;
        this.pmdgtTypeName = pmdgtTypeName;
        propertyChangeSupport.firePropertyChange("pmdgtTypeName", oldPmdgtTypeName, pmdgtTypeName);
    }

    public String getPmdgtTypeName() {
        return this.pmdgtTypeName;
    }

    public void setPmdgtAutoDocNumberFlag(String pmdgtAutoDocNumberFlag) {
        String oldPmdgtAutoDocNumberFlag = this.pmdgtAutoDocNumberFlag;
        this.pmdgtAutoDocNumberFlag = pmdgtAutoDocNumberFlag;
        propertyChangeSupport.firePropertyChange("pmdgtAutoDocNumberFlag", oldPmdgtAutoDocNumberFlag, pmdgtAutoDocNumberFlag);
    }

    public String getPmdgtAutoDocNumberFlag() {
        return this.pmdgtAutoDocNumberFlag;
    }

    public void setPmdgtDocIdTitle(String pmdgtDocIdTitle) {
        String oldPmdgtDocIdTitle = this.pmdgtDocIdTitle;
        this.pmdgtDocIdTitle = pmdgtDocIdTitle;
        propertyChangeSupport.firePropertyChange("pmdgtDocIdTitle", oldPmdgtDocIdTitle, pmdgtDocIdTitle);
    }

    public String getPmdgtDocIdTitle() {
        return this.pmdgtDocIdTitle;
    }

    public void setPmdgtDocTitleTitle(String pmdgtDocTitleTitle) {
        String oldPmdgtDocTitleTitle = this.pmdgtDocTitleTitle;
        this.pmdgtDocTitleTitle = pmdgtDocTitleTitle;
        propertyChangeSupport.firePropertyChange("pmdgtDocTitleTitle", oldPmdgtDocTitleTitle, pmdgtDocTitleTitle);
    }

    public String getPmdgtDocTitleTitle() {
        return this.pmdgtDocTitleTitle;
    }

    public void setPmdgtDocRevNumTitle(String pmdgtDocRevNumTitle) {
        String oldPmdgtDocRevNumTitle = this.pmdgtDocRevNumTitle;
        this.pmdgtDocRevNumTitle = pmdgtDocRevNumTitle;
        propertyChangeSupport.firePropertyChange("pmdgtDocRevNumTitle", oldPmdgtDocRevNumTitle, pmdgtDocRevNumTitle);
    }

    public String getPmdgtDocRevNumTitle() {
        return this.pmdgtDocRevNumTitle;
    }

    public void setPmdgtDocRevNumActiveFlag(String pmdgtDocRevNumActiveFlag) {
        String oldPmdgtDocRevNumActiveFlag = this.pmdgtDocRevNumActiveFlag;
        this.pmdgtDocRevNumActiveFlag = pmdgtDocRevNumActiveFlag;
        propertyChangeSupport.firePropertyChange("pmdgtDocRevNumActiveFlag", oldPmdgtDocRevNumActiveFlag, pmdgtDocRevNumActiveFlag);
    }

    public String getPmdgtDocRevNumActiveFlag() {
        return this.pmdgtDocRevNumActiveFlag;
    }

    public void setPmdgtDocRevDateTitle(String pmdgtDocRevDateTitle) {
        String oldPmdgtDocRevDateTitle = this.pmdgtDocRevDateTitle;
        this.pmdgtDocRevDateTitle = pmdgtDocRevDateTitle;
        propertyChangeSupport.firePropertyChange("pmdgtDocRevDateTitle", oldPmdgtDocRevDateTitle, pmdgtDocRevDateTitle);
    }

    public String getPmdgtDocRevDateTitle() {
        return this.pmdgtDocRevDateTitle;
    }

    public void setPmdgtDocRevDateActiveFlag(String pmdgtDocRevDateActiveFlag) {
        String oldPmdgtDocRevDateActiveFlag = this.pmdgtDocRevDateActiveFlag;
        this.pmdgtDocRevDateActiveFlag = pmdgtDocRevDateActiveFlag;
        propertyChangeSupport.firePropertyChange("pmdgtDocRevDateActiveFlag", oldPmdgtDocRevDateActiveFlag, pmdgtDocRevDateActiveFlag);
    }

    public String getPmdgtDocRevDateActiveFlag() {
        return this.pmdgtDocRevDateActiveFlag;
    }

    public void setPmdgtDocStatusTitle(String pmdgtDocStatusTitle) {
        String oldPmdgtDocStatusTitle = this.pmdgtDocStatusTitle;
        this.pmdgtDocStatusTitle = pmdgtDocStatusTitle;
        propertyChangeSupport.firePropertyChange("pmdgtDocStatusTitle", oldPmdgtDocStatusTitle, pmdgtDocStatusTitle);
    }

    public String getPmdgtDocStatusTitle() {
        return this.pmdgtDocStatusTitle;
    }

    public void setPmdgtDocStatusActiveFlag(String pmdgtDocStatusActiveFlag) {
        String oldPmdgtDocStatusActiveFlag = this.pmdgtDocStatusActiveFlag;
        this.pmdgtDocStatusActiveFlag = pmdgtDocStatusActiveFlag;
        propertyChangeSupport.firePropertyChange("pmdgtDocStatusActiveFlag", oldPmdgtDocStatusActiveFlag, pmdgtDocStatusActiveFlag);
    }

    public String getPmdgtDocStatusActiveFlag() {
        return this.pmdgtDocStatusActiveFlag;
    }

    public String[] accessRowDefinition() {
        return rowDefinition;
    }

    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }

    /**
     * No parent sequence fields here and, below, no child services.
     */
    public String[] accessParentObjectOraseqField() {
        return new String[] { };
    }

    /**
     * The table name differs from the class name; rows of this type are kept in AttachmentTypes.
     */
    public String tableName() {
        return "AttachmentTypes";
    }

    public Service[] accessChildArray() {
        return new Service[] { };
    }

    public long accessOraseq() {
        // There is no Service object, so return 0
        return 0;
    }


    public EntityKey generateEntity() {
        // One key unit at index 0 holding the type code; a null code gives a key whose unit is set
        // to null.
        EntityKey generatedKey = new EntityKey(1);
        generatedKey.setUnit(0, getPmdgtTypeCode());
        return generatedKey;
    }

    public void loadMoreData() {
    }

    /**
     * transient keeps it out of Java serialization; each instance starts with its own support
     * object bound to itself.
     */
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * The event goes out through the new support object, so only listeners already on it hear it;
     * listeners on the replaced object are not moved over.
     */
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    public PropertyChangeSupport accessPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * Returns the criteria unchanged, adding no condition of its own.
     */
    public String accessSearchCriteriaWhereStatement(String criteria) {
        return criteria;
    }

    public void selectChild() {
    }
    
    /**
     * Asks DocumentService to download the latest revision of the documents for this type, passing
     * this object and an empty search string.
     */
    public void downloadLatestRevisionOfAllDocuments () {
        try {
            // pnames, params and ptypes are parallel lists: index 0 holds documentType, this
            // object and DocumentType.class; index 1 holds searchString, the search text and
            // String.class.
            List pnames = new ArrayList();
            pnames.add("documentType");
            pnames.add("searchString");
            List params = new ArrayList();
            params.add(this);
            params.add("");
            List ptypes = new ArrayList();
            ptypes.add(DocumentType.class);
            ptypes.add(String.class);

            AdfmfJavaUtilities.invokeDataControlMethod("DocumentService", null, "downloadLatestRevisionForAllDocuments", pnames, params, ptypes);
        } catch (Exception e) {
            // Any Exception is printed to standard output between marker lines and then swallowed,
            // so callers never learn of the failure.
            System.out.println("************** EXCEPTION ");
            e.printStackTrace(System.out);
            System.out.println("************** EXCEPTION ");
        }
    }
    
    private void load(String searchString) {
        try {
            // A null type code makes equals throw; that NullPointerException is caught below, so
            // loadDocuments is then not called.
            if (getPmdgtTypeCode().equals(DocumentTypeService.DRAWINGS_DOC_TYPE)) {
                // For the drawings type, the version name list and custom field filters are first
                // reset through calls with no arguments, before the documents are loaded.
                AdfmfJavaUtilities.invokeDataControlMethod("DocumentTypeService", null, "setVersionNameList", new ArrayList(), new ArrayList(), new ArrayList());
                AdfmfJavaUtilities.invokeDataControlMethod("DocumentTypeService", null, "setCustomFieldFilters", new ArrayList(), new ArrayList(), new ArrayList());
            }
            List pnames = new ArrayList();
            pnames.add("documentType");
            pnames.add("searchString");
            List params = new ArrayList();
            params.add(this);
            params.add(searchString);
            List ptypes = new ArrayList();
            ptypes.add(DocumentType.class);
            ptypes.add(String.class);
            
            AdfmfJavaUtilities.invokeDataControlMethod("DocumentService", null, "loadDocuments", pnames, params, ptypes);
        } catch (Exception e) {
            System.out.println("************** EXCEPTION ");
            e.printStackTrace(System.out);
            System.out.println("************** EXCEPTION ");
        }
    }
    
    /**
     * Loads this type's documents with an empty search string.
     */
    public void load() {
        load("");
    }
    
    public void search() {
        // The view flag decides the path: a value whose text is "false" triggers a search across
        // all types and a tap on the searchInAllDocuments element; null or any other value, e.g.
        // "true", loads only this type filtered by the current search string.
        if (AdfmfJavaUtilities.getELValue("#{pageFlowScope.documentsLogView}")!=null &&AdfmfJavaUtilities.getELValue("#{pageFlowScope.documentsLogView}").toString().equals("false")) {searchDocuments();
            ApplicationManager.getCurrentApplicationManager().tapHtmlElementWithId("searchInAllDocuments");
        }
        else {
            load(getSearchString());
        }
        // The flag is then stored as the value true, so a second search with no other change takes
        // the load branch, since its text is "true".
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.documentsLogView}",true);
    }
    
    public void searchDocuments() {
        // A temporary DocumentType with code "%" and name "All" is passed in place of this one as
        // the documentType argument.
        DocumentType all = new DocumentType();
        all.setPmdgtTypeCode("%");
        all.setPmdgtTypeName("All");
        try {
            // Search across all document types
            List pnames = new ArrayList();
            pnames.add("documentType");
            pnames.add("searchString");
            List params = new ArrayList();
            params.add(all);
            params.add(this.getSearchString());
            List ptypes = new ArrayList();
            ptypes.add(DocumentType.class);
            ptypes.add(String.class);
            AdfmfJavaUtilities.invokeDataControlMethod("DocumentService", null, "loadDocuments", pnames, params, ptypes);
        } catch (Exception e) {
            System.out.println("************** EXCEPTION ");
            e.printStackTrace(System.out);
            System.out.println("************** EXCEPTION ");
            // On failure it returns early, so the viewScope search string is not updated and the
            // field keeps its text.
            return;
        }
        // The search text is copied to viewScope before the field is cleared; reversing the two
        // would store an empty string.
        AdfmfJavaUtilities.setELValue("#{viewScope.documentsSearchString}", this.getSearchString());
        setSearchString("");
    }

    /**
     * transient and absent from both rowDefinition and the in-memory list; its change event lets a
     * bound input show the cleared value.
     */
    private transient  String searchString; 
    public void setSearchString(String searchString) {
        String oldSearchString = this.searchString;
        this.searchString = searchString;
        propertyChangeSupport.firePropertyChange("searchString", oldSearchString, searchString); 
    }

    public String getSearchString() {
        return searchString;
    }

    public void setDocumentFileType(String documentFileType) {
        String oldDocumentFileType = this.documentFileType;
        this.documentFileType = documentFileType;
        propertyChangeSupport.firePropertyChange("documentFileType", oldDocumentFileType, documentFileType);
    }

    public String getDocumentFileType() {
        return documentFileType;
    }

    public void setSortBy(String sortBy) {
        String oldSortBy = this.sortBy;
        this.sortBy = sortBy;
        propertyChangeSupport.firePropertyChange("sortBy", oldSortBy, sortBy);
    }

    public String getSortBy() {
        return sortBy;
    }

    public void setItemsCount(int itemsCount) {
        int oldItemsCount = this.itemsCount;
        this.itemsCount = itemsCount;
        propertyChangeSupport.firePropertyChange("itemsCount", oldItemsCount, itemsCount);
    }

    public int getItemsCount() {
        return itemsCount;
    }

    /**
     * Only ItemsCount is listed; documentFileType, sortBy and searchString are not.
     */
    public String[] accessInMemoryFieldDefinition() {
        return new String[] {"ItemsCount"};
    }
}
