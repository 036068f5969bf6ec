/*
 * Acts as the data control behind the daily journal log and its editor. It takes the list of
 * journal rows and their search from its base class, and keeps one separate working copy,
 * editJournal, for the edit pages to bind to. Opening, creating or copying a journal replaces that
 * working copy: the old copy's local-storage listeners are detached first, then container
 * JavaScript is asked to read cached draft data, which comes back through setJournalFieldValues
 * and setRecords. Saving copies the working copy into the matching log row and, when a connection
 * is available, runs an upload job; updateOldFromNew later moves the row and its children onto
 * server-assigned keys. It also holds the filter and sort state for the log query, tab labels,
 * totals downloads, document attachments, and a background weather lookup that fills the working
 * copy's weather fields.
 */
package ca.obnelio.pm.field.dailyjournals.service;

import ca.obnelio.field.mobile.ValuePicker.NumberPicker;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.projectinfo.dailyjournal.LaborTotals;
import ca.obnelio.field.mobile.application.projectinfo.dailyjournal.LocalManPowerTotals;
import ca.obnelio.field.mobile.application.projectinfo.dailyjournal.ManpowerTotals;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.model.ServiceWithDefinition;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.maf.util.CmicTrace;
import ca.obnelio.pm.field.attachments.record.Attachment;
import ca.obnelio.pm.field.dailyjournals.entity.DailyJournal;
import ca.obnelio.pm.field.dailyjournals.entity.DailyJournalTab;
import ca.obnelio.pm.field.dailyjournals.entity.PmJourMaterial;
import ca.obnelio.pm.field.dailyjournals.entity.PmJourTask;
import ca.obnelio.pm.field.dailyjournals.entity.PmJouroLab;
import ca.obnelio.pm.field.dailyjournals.entity.PmJourutran;
import ca.obnelio.pm.field.dailyjournals.entity.PmTradeEquip;
import ca.obnelio.pm.field.dailyjournals.entity.PmjOwnEquipment;
import ca.obnelio.pm.field.dailyjournals.entity.PmjVisitor;
import ca.obnelio.pm.field.dailyjournals.rest.ws.util.DownloadDailyJournals;
import ca.obnelio.pm.field.dailyjournals.rest.ws.util.DownloadLaborTotals;
import ca.obnelio.pm.field.dailyjournals.rest.ws.util.DownloadManpowerTotals;
import ca.obnelio.pm.field.dailyjournals.rest.ws.util.DownloadUnitsCompleteQty;
import ca.obnelio.pm.field.documents.Entity.DocumentEntity;
import ca.obnelio.pm.field.documents.Service.DocumentService;
import ca.obnelio.pm.field.purchaseorders.entity.Receipt;
import ca.obnelio.pm.field.purchaseorders.entity.ReceiptDetail;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.Future;
import java.util.logging.Level;

import oracle.adf.model.datacontrols.device.DeviceManagerFactory;
import oracle.adf.model.datacontrols.device.Location;
import oracle.adfmf.bindings.dbf.AmxAccessorIteratorBinding;
import oracle.adfmf.bindings.dbf.AmxIteratorBinding;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONException;
import oracle.adfmf.json.JSONObject;
import oracle.maf.api.dc.ws.rest.RestServiceAdapter;
import oracle.maf.api.dc.ws.rest.RestServiceAdapterFactory;

import sync.SyncFlags;

/**
 * Every setter below fires a property change named after its field, so pages bound through EL see
 * updates. The list returned by getRows() belongs to the base class and is treated here as a
 * mutable list that can be sorted, cleared and refilled.
 */
public class DailyJournalService extends ServiceWithDefinition<DailyJournal>{
	
	public static final String DJ_FEATURE_ID = "ca.obnelio.pm.field.dailyJournal";

    /**
     * Object type code for this entity. getObjectType returns it, it is passed with the journal
     * oraseq when custom field values and attachments are keyed, and setJournalFieldValues matches
     * it as the key prefix of cached journal attachments.
     */
    public static final String OBJECT_TYPE = "PMDAYJR";
	/**
	 * Transient, so the change-support helpers are not serialized with the service. Field
	 * initializers run before the constructor body, so the property support already exists when
	 * the constructor's tab-label setters fire through it.
	 */
	protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
	protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
	
	/**
	 * Free-text criteria held for the search field; searchRows takes its criteria as an argument
	 * and does not read this field.
	 */
	private String searchCriteria = "";
	/**
	 * Sort clause appended after the sync-flag ordering in getOrderBySql. updateFilterColor treats
	 * this default value as no filter, so any other sort turns the filter highlight on.
	 */
	private String filterSortby = "PmjDate DESC";
	/**
	 * Record status to filter on; an empty value means getFilterSqlString adds no status
	 * condition.
	 */
	private String filterStatusFolder = "";
	/**
	 * Inline style for the filter control: either the highlight style string set by searchRows and
	 * updateFilterColor, or empty.
	 */
	private String filterColor = "";
	
	/**
	 * Working copy that the edit pages bind to. Every place in this class that replaces it builds
	 * a fresh DailyJournal and fills it with copyFrom, so edits reach the log only when
	 * saveAndSubmitJournal, save or setEditToLog copies them back into the row.
	 */
	private DailyJournal editJournal;
	/**
	 * True while the working copy is a journal that is not yet in the log. gotoCreateJournal and
	 * prepareJournalCopy set it; gotoEditJournal, loadCachedJournalForEdit and a successful add in
	 * saveAndSubmitJournal clear it.
	 */
	private boolean createMode = true;
	
	
	/**
	 * Static, so every instance shares it; pullToRefresh resets it to false after reloading the
	 * rows.
	 */
	public static Boolean UpdatesAvailable=false;
	
	
	/**
	 * Tab definition service that supplies both the labels read in the constructor and the array
	 * returned by getDailyJournalTabDef.
	 */
	private DailyJournalTabService dailyJournalTabDef = new DailyJournalTabService();
	
	private String generalTabLabel;
	private String manpowerTabLabel;
	private String laborTabLabel;
	private String ownequipmentTabLabel;
	private String tradeEquipmentTabLabel;
	private String materialsTabLabel;
	private String deliveriesTabLabel;
	private String visitorsTabLabel;
	private String unitscompleteTabLabel;
	private String safetyTabLabel;
	/**
	 * Values for numeric pickers, built once in setValuePicker from a picker with bounds 0 and
	 * 999.
	 */
	private List<Integer> numberPicker;
	
	/**
	 * Transient display value for the units-complete quantity time; it is only set and read
	 * through its accessors here.
	 */
	private transient String unitCompQtyTime;
	
	/**
	 * Fallback iterator binding captured by setBindingObject. setFocus uses it when the EL lookup
	 * of the journals iterator throws.
	 */
	private transient AmxIteratorBinding aib;
	
	
	/**
	 * EL paths of application preferences that choose which parts of a journal are carried over
	 * when copying. initJournaCopyOptions sets each one that is unset to true.
	 */
	public static String COPY_DAILYJOURNAL_GENERAL_PREF = "#{preferenceScope.application.dailyJournal.copyGeneral}";
    public static String COPY_DAILYJOURNAL_MANPOWER_PREF ="#{preferenceScope.application.dailyJournal.copyManpower}";
    public static String COPY_DAILYJOURNAL_MANPOWER_ATTACHMENTS_PREF ="#{preferenceScope.application.dailyJournal.copyManpowerAttachments}";
    public static String COPY_DAILYJOURNAL_LABOR_PREF =  "#{preferenceScope.application.dailyJournal.copyLabor}";
    public static String COPY_DAILYJOURNAL_OWNEQUIP_PREF ="#{preferenceScope.application.dailyJournal.copyOwnEquip}";
    public static String COPY_DAILYJOURNAL_TRADEEQUIP_PREF = "#{preferenceScope.application.dailyJournal.copyTradeEquip}";
    public static String COPY_DAILYJOURNAL_UNITSCOMP_PREF = "#{preferenceScope.application.dailyJournal.copyUnitsComp}";
    public static String COPY_DAILYJOURNAL_SAFETY_PREF = "#{preferenceScope.application.dailyJournal.copySafety}";
    public static String COPY_DAILYJOURNAL_ATTACHMENTS_PREF = "#{preferenceScope.application.dailyJournal.copyAttachments}";
    public static String COPY_DAILYJOURNAL_NOTES_PREF =  "#{preferenceScope.application.dailyJournal.copyNotes}";
    
    public static String COPY_DAILYJOURNAL_VISITORS_PREF = "#{preferenceScope.application.dailyJournal.copyVisitors}";
	
    
	
	
	/**
	 * Reads each tab label once by its fixed key; a label changes later only when its setter is
	 * called. Setting the copy-option defaults here means each of those preferences has a value
	 * once an instance exists.
	 */
	public DailyJournalService() {
		
		setGeneralTabLabel(dailyJournalTabDef.getTabLabel("general-tab"));
		setManpowerTabLabel(dailyJournalTabDef.getTabLabel("manpower-tab"));
		setLaborTabLabel(dailyJournalTabDef.getTabLabel("labor-tab"));
		setOwnequipmentTabLabel(dailyJournalTabDef.getTabLabel("equipment-tab"));
		setTradeEquipmentTabLabel(dailyJournalTabDef.getTabLabel("tradeequipment-tab"));
		setMaterialsTabLabel(dailyJournalTabDef.getTabLabel("materials-tab"));		
		setDeliveriesTabLabel(dailyJournalTabDef.getTabLabel("deliveries-tab"));
		setVisitorsTabLabel(dailyJournalTabDef.getTabLabel("visitors-tab"));
		setUnitscompleteTabLabel(dailyJournalTabDef.getTabLabel("units-tab"));
		setSafetyTabLabel(dailyJournalTabDef.getTabLabel("safety-tab"));
		setValuePicker();
		initJournaCopyOptions();
	}
	
	/**
	 * Writes a preference only when it reads as null, so a false value the user already saved is
	 * kept. Each of the eleven options defaults to true.
	 */
	public void initJournaCopyOptions(){
        Boolean copyGeneral = (Boolean)AdfmfJavaUtilities.getELValue(COPY_DAILYJOURNAL_GENERAL_PREF);
        if (copyGeneral == null) {
            AdfmfJavaUtilities.setELValue(COPY_DAILYJOURNAL_GENERAL_PREF, Boolean.TRUE);
        }
        Boolean copyManpower = (Boolean)AdfmfJavaUtilities.getELValue(COPY_DAILYJOURNAL_MANPOWER_PREF);
        if (copyManpower == null) {
            AdfmfJavaUtilities.setELValue(COPY_DAILYJOURNAL_MANPOWER_PREF, Boolean.TRUE);
        }
        Boolean copyManpowerAttachments = (Boolean)AdfmfJavaUtilities.getELValue(COPY_DAILYJOURNAL_MANPOWER_ATTACHMENTS_PREF);
        if (copyManpowerAttachments == null) {
            AdfmfJavaUtilities.setELValue(COPY_DAILYJOURNAL_MANPOWER_ATTACHMENTS_PREF, Boolean.TRUE);
        }
        Boolean copyLabor = (Boolean)AdfmfJavaUtilities.getELValue(COPY_DAILYJOURNAL_LABOR_PREF);
        if (copyLabor == null) {
            AdfmfJavaUtilities.setELValue(COPY_DAILYJOURNAL_LABOR_PREF, Boolean.TRUE);
        }
        Boolean copyOwnEquip = (Boolean)AdfmfJavaUtilities.getELValue(COPY_DAILYJOURNAL_OWNEQUIP_PREF);
        if (copyOwnEquip == null) {
            AdfmfJavaUtilities.setELValue(COPY_DAILYJOURNAL_OWNEQUIP_PREF, Boolean.TRUE);
        }
        Boolean copyTradeEquip = (Boolean)AdfmfJavaUtilities.getELValue(COPY_DAILYJOURNAL_TRADEEQUIP_PREF);
        if (copyTradeEquip == null) {
            AdfmfJavaUtilities.setELValue(COPY_DAILYJOURNAL_TRADEEQUIP_PREF, Boolean.TRUE);
        }
        Boolean copyUnitsComp = (Boolean)AdfmfJavaUtilities.getELValue(COPY_DAILYJOURNAL_UNITSCOMP_PREF);
        if (copyUnitsComp == null) {
            AdfmfJavaUtilities.setELValue(COPY_DAILYJOURNAL_UNITSCOMP_PREF, Boolean.TRUE);
        }
        Boolean copySafety = (Boolean)AdfmfJavaUtilities.getELValue(COPY_DAILYJOURNAL_SAFETY_PREF);
        if (copySafety == null) {
            AdfmfJavaUtilities.setELValue(COPY_DAILYJOURNAL_SAFETY_PREF, Boolean.TRUE);
        }
        Boolean copyAttachments = (Boolean)AdfmfJavaUtilities.getELValue(COPY_DAILYJOURNAL_ATTACHMENTS_PREF);
        if (copyAttachments == null) {
            AdfmfJavaUtilities.setELValue(COPY_DAILYJOURNAL_ATTACHMENTS_PREF, Boolean.TRUE);
        }
        Boolean copyNotes = (Boolean)AdfmfJavaUtilities.getELValue(COPY_DAILYJOURNAL_NOTES_PREF);
        if (copyNotes == null) {
            AdfmfJavaUtilities.setELValue(COPY_DAILYJOURNAL_NOTES_PREF, Boolean.TRUE);
        }
        Boolean copyVisitors = (Boolean)AdfmfJavaUtilities.getELValue(COPY_DAILYJOURNAL_VISITORS_PREF);
        if (copyVisitors == null) {
            AdfmfJavaUtilities.setELValue(COPY_DAILYJOURNAL_VISITORS_PREF, Boolean.TRUE);
        }
       
        
	}
	
	/**
	 * Builds the upload job with generateJob(false, ...) and hands it to the application manager
	 * without waiting for the result. When offline it queues nothing, and any exception is printed
	 * and swallowed so the caller carries on.
	 */
	public void uploadJournal(DailyJournal theJournal) {
        try {
            if (ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
                ApplicationManager.getCurrentApplicationManager().executeJob(theJournal.generateJob(false, getFieldDefList()));
              }
        } catch (Exception e) {
        e.printStackTrace();
        }
    }

	/**
	 * Finishes editing. save=true stores the journal as PENDING and keeps the editor open;
	 * save=false submits it as SUBMITTED. add=true inserts a new log row; add=false updates the
	 * row with the same entity key. Returns null when saveAndSubmit reports failure, so the page
	 * stays; otherwise returns "__back". Example: add=true, save=true writes PENDING, puts a copy
	 * at row 0, uploads it, reloads the working copy from row 0, shows the saved toast, and
	 * focuses through setFocus(0).
	 */
	public String saveAndSubmitJournal(boolean add, boolean save) {
        String direction = "";
        String recordStatus = "SUBMITTED";
        if(save) {
            recordStatus = "PENDING";
        }
        // Stays 0 for an add because the new row is inserted at position 0; an update replaces it
        // with the row's current position.
        int index = 0;
        if(add) {
            // The third argument is false here, while save passes true. A false result returns
            // before the log is touched.
            if(!getEditJournal().saveAndSubmit(recordStatus, add, false)) {
                return null;
            }
            // A separate instance goes into the log, so later edits to the working copy do not
            // change the row until they are copied back.
            DailyJournal newJournal = new DailyJournal();
            newJournal.copyFrom(editJournal);
            addRow(0, newJournal, true);
            // Uploads the stored row rather than the working copy. Create mode is left only
            // afterwards, so a second save takes the update branch.
            uploadJournal(getRow(0));
            setCreateMode(false);
        }else{

            if(!getEditJournal().saveAndSubmit(recordStatus, add, false)) {
                return null;
            }
            // Finds the log row by entity key. If no row has that key, copyFrom on the null result
            // throws out of this method.
            DailyJournal toUpdate = getRow(editJournal.accessEntityKey());
            toUpdate.copyFrom(editJournal);
            uploadJournal(toUpdate);
            index = getIndexOf(toUpdate);
        }

        if(save) {
            // Copies the stored row back into the working copy so the editor shows what was
            // persisted, then refreshes the edit iterator so the page rebinds to it.
            DailyJournal j = getRow(index);
            editJournal.copyFrom(j);
            Object o = AdfmfJavaUtilities.getELValue("#{bindings.editJournalIterator}");
            AmxAccessorIteratorBinding ib = (AmxAccessorIteratorBinding) o;
            ib.refresh();
            direction = "";
            direction = "__back";

            ApplicationManager.getCurrentApplicationManager().
                postToastNotification("Daily Journal Saved!",  "short", "bottom");
        } else {
            DailyJournal j = getRow(index);
            // After a submit only the log row is prepared for display; the working copy is left as
            // it is.
            j.selectChild();
            direction = "__back";
        }
        // For an add this passes 0, which setFocus replaces with the first synced row rather than
        // the new row.
        setFocus(index);
        
        // After a save the journal exists in the log, so the cached draft state is marked Edit
        // rather than Create.
        if(save) {
            AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(),
                                                                      "storeData",
                                                                      new Object[] {
                                                                          "JournalState", "itself", "SingleObject", 0,
                                                                          "state", "Edit" });
        }
        
        // Detaches the working copy's storage listeners and then clears the cached journal
        // storage, so no cached draft remains for the finished journal.
        removeCahchedDataStorageListener();
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), "clearDailyJournalStorage",  new Object[] { });
        
        return direction;
    }
    
    /**
     * Detaches every local-storage listener attached to the working copy, its custom fields, the
     * general description, the record under edit in each child service, and each child row and
     * attachment. Returns at once when there is no working copy. All steps share one try, so an
     * exception stops the remaining removals and is only printed. The goto, copy and cached-load
     * paths call this before replacing editJournal, so the old object's listeners do not outlive
     * it.
     */
    public void removeCahchedDataStorageListener(){
        // No journal has been opened yet, so there is nothing to detach.
        if (getEditJournal() == null) return;
        // Journal Storage Event Listener Removal
        try{
            getEditJournal().removeLocalStorageEvenetListener();
            getEditJournal().getCustomFields().forEach(k ->
                    k.removeLocalStorageEvenetListener()
            );
            // General Storage Event Listener Removal
            getEditJournal().getPmjGeneral().getCustomFields().forEach(k ->
                    k.removeLocalStorageEvenetListener()
            );
            getEditJournal().getPmjGeneral().getPmDescriptionVView().removeLocalStorageEvenetListener();
            
            
            // Manpower Storage Event Listener Removal
            if(getEditJournal().getManpowerService().getEditManPower()!=null){
            getEditJournal().getManpowerService().getEditManPower().removeLocalStorageEvenetListener();
            getEditJournal().getManpowerService().getEditManPower().getCustomFields().forEach(k ->
                    k.removeLocalStorageEvenetListener()
            );}
            
            // labour Storage Event Listener Removal
            if(getEditJournal().getPmjLaborService().getEditLabor()!=null){
            getEditJournal().getPmjLaborService().getEditLabor().removeLocalStorageEvenetListener();
            getEditJournal().getPmjLaborService().getEditLabor().getCustomFields().forEach(k ->
                    k.removeLocalStorageEvenetListener()
            );}
            
            // TradeEquipment Storage Event Listener Removal
            if(getEditJournal().getPmjTradeEquipmentService().getEditTradeEquip()!=null){
            getEditJournal().getPmjTradeEquipmentService().getEditTradeEquip().removeLocalStorageEvenetListener();
            getEditJournal().getPmjTradeEquipmentService().getEditTradeEquip().getCustomFields().forEach(k ->
                    k.removeLocalStorageEvenetListener()
            );}
            
            // Visitor Storage Event Listener Removal
            if(getEditJournal().getPmjVisitorService().getEditVisitor()!=null){
            getEditJournal().getPmjVisitorService().getEditVisitor().removeLocalStorageEvenetListener();
            getEditJournal().getPmjVisitorService().getEditVisitor().getCustomFields().forEach(k ->
                    k.removeLocalStorageEvenetListener()
            );}
            
            // material Storage Event Listener Removal
            if(getEditJournal().getPmjMaterialService().getEditMaterial()!=null){
            getEditJournal().getPmjMaterialService().getEditMaterial().removeLocalStorageEvenetListener();
            getEditJournal().getPmjMaterialService().getEditMaterial().getCustomFields().forEach(k ->
                    k.removeLocalStorageEvenetListener()
            );}
            

            // Manpower rows carry their own attachments, so the listeners of both the row and each
            // attachment are detached.
            for(PmJourTask obj: getEditJournal().getManpowerService().getRows()){
                obj.removeLocalStorageEvenetListener();
                for(Attachment attachment: obj.getAttachmentsService().getRows()){
                    attachment.removeLocalStorageEvenetListener();
                }
            }
            
            // Safety Storage Event Listener Removal
            if(getEditJournal().getPmjSafety()!=null){
                getEditJournal().getPmjSafety().getCustomFields().forEach(k ->
                        k.removeLocalStorageEvenetListener()
                );
            }
            
            for(PmJouroLab obj: getEditJournal().getPmjLaborService().getRows()){
                obj.removeLocalStorageEvenetListener();
            }
            
            for(PmTradeEquip obj: getEditJournal().getPmjTradeEquipmentService().getRows()){
                obj.removeLocalStorageEvenetListener();
            }
            
            for(PmjOwnEquipment obj: getEditJournal().getPmjOwnEquipmentService().getRows()){
                obj.removeLocalStorageEvenetListener();
            }
            
            // Visitors, like manpower, have per-row attachments whose listeners are removed as
            // well.
            for(PmjVisitor obj: getEditJournal().getPmjVisitorService().getRows()){
                obj.removeLocalStorageEvenetListener();
                for(Attachment attachment: obj.getAttachmentsService().getRows()){
                    attachment.removeLocalStorageEvenetListener();
                }
            }
            
            for(PmJourutran obj: getEditJournal().getUnitsCompService().getRows()){
                obj.removeLocalStorageEvenetListener();
            }
            
            for(PmJourMaterial obj: getEditJournal().getPmjMaterialService().getRows()){
                obj.removeLocalStorageEvenetListener();
            }
            
            // Attachment Event Listener removal
            for(Attachment attachment : getEditJournal().getAttachmentService().getRows()){
                attachment.removeLocalStorageEvenetListener();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        
    }
    
    /**
     * Pushes the working copy into its log row and focuses that row without calling saveAndSubmit,
     * so nothing is persisted or uploaded here. Exceptions, such as a missing row, are printed and
     * ignored.
     */
    public void setEditToLog() {
        try {
            DailyJournal toUpdate = getRow(editJournal.accessEntityKey());
            toUpdate.copyFrom(editJournal);
            toUpdate.selectChild();
            setFocus(getIndexOf(toUpdate));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    /**
     * Returns the position of the first row whose sync flag equals STATUS_SYNCED by counting the
     * rows before it. Example: flags unsynced, unsynced, synced, unsynced give 2. A list with no
     * synced row gives its size, and an empty list gives 0.
     */
    public int findSelectableIndex() {
        int index = 0;
        for(DailyJournal j : getRows()) {
            if(j.getPmjSyncFlag()!=SyncFlags.STATUS_SYNCED) {
                index++;
            }else {
                return index;
            }
        }
        return index;
    }
    
    /**
     * An index of 0 means no specific row and is replaced by findSelectableIndex, so row 0 is
     * focused only when it is itself synced. When no row is synced the index equals the row count.
     */
    public void setFocus(int index) {
        if(index==0){
            index = findSelectableIndex();
        }
        
       
        AmxIteratorBinding ib;
        // Prefers the live binding from EL. If the lookup throws, the binding cached by
        // setBindingObject is used; if neither is available, nothing is refreshed.
        try{
            Object o = AdfmfJavaUtilities.getELValue("#{bindings.dailyJournalsIterator}");
            ib = (AmxIteratorBinding) o;
        } catch(Exception e) {
            ib = aib;
        }
        
        try {
            if (ib!=null) {
                // Row keys in this iterator are positions as strings, so the index is converted
                // before it is selected. An empty log is only refreshed.
                if(!getRows().isEmpty()) {
                    ib.refresh();
                    ib.getIterator().setCurrentIndexWithKey(String.valueOf(index));
                    highlightJournalList(index);
                } else{
                    ib.refresh();
                }
            } 

        } catch (Exception e) {
           
        } 
    }
    
    /**
     * Stores the index in page-flow scope as journalSelectedRow, wrapped in a one-element Object
     * array rather than as a plain number.
     */
    public void highlightJournalList(int index) {
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.journalSelectedRow}", new Object[]{index});
    }
    
    /**
     * Resets the highlight to row 0 and caches the journals iterator, so setFocus still has a
     * binding when a later EL lookup fails.
     */
    public void setBindingObject() {
        highlightJournalList(0);
        Object o = AdfmfJavaUtilities.getELValue("#{bindings.dailyJournalsIterator}");
        this.aib = (AmxIteratorBinding) o;
    }
    
    /**
     * Reloads through the base class first, so setFocus works on the new rows and can pick the
     * first synced one.
     */
    @Override
    public void refresh() {
        super.refresh(); 
        setFocus(0);
    }
    
    /**
     * Sets min and max before populateValues so the values are generated from bounds 0 and 999;
     * runs once per instance, from the constructor.
     */
    public void setValuePicker() {
        NumberPicker p = new NumberPicker();
        p.setMin(0);
        p.setMax(999);
        p.populateValues();
        setNumberPicker(p.getValues());
    }


	/**
	 * Each tab-label setter saves the old value, assigns the new one, then fires a change named
	 * after the field so labels bound in the page update.
	 */
	public void setGeneralTabLabel(String generalTabLabel) {
		String oldGeneralTabLabel = this.generalTabLabel;
		this.generalTabLabel = generalTabLabel;
		propertyChangeSupport.firePropertyChange("generalTabLabel", oldGeneralTabLabel, generalTabLabel);
	}
	
	/**
	 * Listeners are kept on this class's own propertyChangeSupport, the same object every setter
	 * fires through. Replacing it with setPropertyChangeSupport leaves listeners added earlier on
	 * the old object.
	 */
	@Override
	public void addPropertyChangeListener(PropertyChangeListener l) {
		propertyChangeSupport.addPropertyChangeListener(l);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener l) {
		propertyChangeSupport.removePropertyChangeListener(l);
	}

	public String getGeneralTabLabel() {
		return generalTabLabel;
	}

	public void setManpowerTabLabel(String manpowerTabLabel) {
		String oldManpowerTabLabel = this.manpowerTabLabel;
		this.manpowerTabLabel = manpowerTabLabel;
		propertyChangeSupport.firePropertyChange("manpowerTabLabel", oldManpowerTabLabel, manpowerTabLabel);
	}

	public String getManpowerTabLabel() {
		return manpowerTabLabel;
	}

	public void setLaborTabLabel(String laborTabLabel) {
		String oldLaborTabLabel = this.laborTabLabel;
		this.laborTabLabel = laborTabLabel;
		propertyChangeSupport.firePropertyChange("laborTabLabel", oldLaborTabLabel, laborTabLabel);
	}

	public String getLaborTabLabel() {
		return laborTabLabel;
	}

	public void setOwnequipmentTabLabel(String ownequipmentTabLabel) {
		String oldOwnequipmentTabLabel = this.ownequipmentTabLabel;
		this.ownequipmentTabLabel = ownequipmentTabLabel;
		propertyChangeSupport.firePropertyChange("ownequipmentTabLabel", oldOwnequipmentTabLabel, ownequipmentTabLabel);
	}

	public String getOwnequipmentTabLabel() {
		return ownequipmentTabLabel;
	}

	public void setTradeEquipmentTabLabel(String tradeEquipmentTabLabel) {
		String oldTradeEquipmentTabLabel = this.tradeEquipmentTabLabel;
		this.tradeEquipmentTabLabel = tradeEquipmentTabLabel;
		propertyChangeSupport.firePropertyChange("tradeEquipmentTabLabel", oldTradeEquipmentTabLabel, tradeEquipmentTabLabel);
	}

	public String getTradeEquipmentTabLabel() {
		return tradeEquipmentTabLabel;
	}

	public void setMaterialsTabLabel(String materialsTabLabel) {
		String oldMaterialsTabLabel = this.materialsTabLabel;
		this.materialsTabLabel = materialsTabLabel;
		propertyChangeSupport.firePropertyChange("materialsTabLabel", oldMaterialsTabLabel, materialsTabLabel);
	}

	public String getMaterialsTabLabel() {
		return materialsTabLabel;
	}

	public void setDeliveriesTabLabel(String deliveriesTabLabel) {
		String oldDeliveriesTabLabel = this.deliveriesTabLabel;
		this.deliveriesTabLabel = deliveriesTabLabel;
		propertyChangeSupport.firePropertyChange("deliveriesTabLabel", oldDeliveriesTabLabel, deliveriesTabLabel);
	}

	public String getDeliveriesTabLabel() {
		return deliveriesTabLabel;
	}

	public void setVisitorsTabLabel(String visitorsTabLabel) {
		String oldVisitorsTabLabel = this.visitorsTabLabel;
		this.visitorsTabLabel = visitorsTabLabel;
		propertyChangeSupport.firePropertyChange("visitorsTabLabel", oldVisitorsTabLabel, visitorsTabLabel);
	}

	public String getVisitorsTabLabel() {
		return visitorsTabLabel;
	}

	public void setUnitscompleteTabLabel(String unitscompleteTabLabel) {
		String oldUnitscompleteTabLabel = this.unitscompleteTabLabel;
		this.unitscompleteTabLabel = unitscompleteTabLabel;
		propertyChangeSupport.firePropertyChange("unitscompleteTabLabel", oldUnitscompleteTabLabel, unitscompleteTabLabel);
	}

	public String getUnitscompleteTabLabel() {
		return unitscompleteTabLabel;
	}

	public void setSafetyTabLabel(String safetyTabLabel) {
		String oldSafetyTabLabel = this.safetyTabLabel;
		this.safetyTabLabel = safetyTabLabel;
		propertyChangeSupport.firePropertyChange("safetyTabLabel", oldSafetyTabLabel, safetyTabLabel);
	}

	public String getSafetyTabLabel() {
		return safetyTabLabel;
	}

	@Override
	public String getObjectType() {
		return OBJECT_TYPE;
	}
	
	/**
	 * Runs the base search with the field definitions, recomputes the filter highlight, then lets
	 * non-empty criteria force the highlight on. With empty criteria the color from
	 * updateFilterColor stands, since that method sets either the highlight or empty. criteria
	 * must not be null, because its length is read.
	 */
	@Override
	public void searchRows(String criteria, boolean refresh) {
		super.searchRows(criteria, refresh, getFieldDefList());
		updateFilterColor();
		if (criteria.length() != 0) {
			setFilterColor("color:#3cba54;");
		} else {
			if(!getFilterColor().equalsIgnoreCase("color:#3cba54;")) {
				setFilterColor("");
			}
		}
	
	}
	
	/**
	 * Stamps the preparer from the signed-in user's partner, partner type and contact codes, and
	 * the company from the current project; used for both new and copied journals.
	 */
	public void setJournalPrepContact(DailyJournal journal) {
		String userPartnCode = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerCode();
		String userPartnTypeCode = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerTypeCode();
		String userContactCode = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getContactCode();
		String compCode = ApplicationManager.getCurrentApplicationManager().getTheCurrentCmicProject().getCompanyCode();
		journal.setPmjPrepPartnCode(userPartnCode);
		journal.setPmjCompCode(compCode);
		journal.setPmjPrepPartnTypeCode(userPartnTypeCode);
		journal.setPmjPrepContactCode(userContactCode);
	}
	
	/**
	 * Sets up copyTo as a new journal based on theJournal: the current timestamp, the same
	 * project, theJournal's custom fields and values, an empty id, PENDING status, a newly
	 * requested oraseq, and the current user as preparer.
	 */
	public void setJournalCopyFields(DailyJournal copyTo, DailyJournal theJournal) {
		copyTo.setPmjDate(new Timestamp(System.currentTimeMillis()));
		copyTo.setPmjProjOraseq(theJournal.getPmjProjOraseq());
		copyTo.setCustomFields(theJournal.getCustomFields());
		copyTo.setCustomFieldValues(theJournal.getCustomFieldValues());
		copyTo.setPmjJournalId("");
		copyTo.setPmjRecordStatus("PENDING");
		// A new oraseq is requested from the application manager, so the copy gets its own key
		// instead of the source's.
		long journalOraseq = ApplicationManager.getCurrentApplicationManager().requestOraseq();
		
		copyTo.setPmjJournalOraseq(journalOraseq);
		setJournalPrepContact(copyTo);
	}
	
	/**
	 * Enters create mode on a copy of theJournal. Old listeners are detached before the working
	 * copy is replaced, the local manpower totals are reset, custom field values are set up for
	 * the new oraseq, and children are copied last, after that oraseq is in place.
	 */
	public void prepareJournalCopy(DailyJournal theJournal) {
		removeCahchedDataStorageListener();
		setEditJournal(new DailyJournal());
        setJournalCopyFields(editJournal, theJournal);
		
		setCreateMode(true);
        ApplicationManager.getCurrentApplicationManager().getProjectInfo().setLocalManPowerTotals(new LocalManPowerTotals()); 
		long journalOraseq = editJournal.getPmjJournalOraseq();
		// Must run after setJournalCopyFields, which assigns the oraseq read here and passed with
		// the object type to setCustomFieldValues.
		editJournal.setCustomFieldValues(OBJECT_TYPE, journalOraseq, "");
		editJournal.copyJournalChildren(theJournal);
	}
	
	/**
	 * Opens the journal at index for editing, points each of theJournal's attachments at that
	 * journal's oraseq, and appends them to its attachment list. index refers to the sorted order,
	 * because getDailyJournals sorts the rows before returning them. Nothing is saved here.
	 */
	public void addToSelectedJournal(int index, DailyJournal theJournal) {
        gotoEditJournal(getDailyJournals()[index]);
        theJournal.getAttachmentService().getAttachments().forEach(u -> 
            u.setSysrdObjectOraseq(editJournal.getPmjJournalOraseq())
        );
        editJournal.getAttachmentService().getAttachments().addAll(theJournal.getAttachmentService().getAttachments());

    }
	
	/**
	 * Builds a fresh working copy from theJournal and loads its children, then clears any cached
	 * draft. It then registers storage listeners and records the Edit state and the journal's
	 * oraseq and id in container storage, before restoring cached data. Ends in edit mode.
	 */
	public void gotoEditJournal(DailyJournal theJournal) {
	    
	    ApplicationManager.getCurrentApplicationManager().getProjectInfo().setLocalManPowerTotals(new LocalManPowerTotals());
		removeCahchedDataStorageListener();
		setEditJournal(new DailyJournal());
		editJournal.copyFrom(theJournal);
        editJournal.selectChild();
        editJournal.loadJournalChildData();
        
        // clear the storage first.
        clearDailyJournalStorage();
        // Asks the container to read the journal's own cached entry, then registers a listener for
        // the same key pair so changes reach this working copy.
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(),
                                                                  "readData",
                                                                  new Object[] {
                                                                      "DailyJournal", "itself" });
        getEditJournal().addLocalStorageEvenetListener("DailyJournal", "itself", "SingleObject", 0L);
 
        // Journal Storage State
        // mark as Edit/ edit state ==== state ==> Edit 
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(),
                                                                  "storeData",
                                                                  new Object[] {
                                                                      "JournalState", "itself", "SingleObject", 0,
                                                                      "state", "Edit" });
        
        // Store the journal oraseq and ID.
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(),
                                                                  "storeData",
                                                                  new Object[] {
                                                                      "DailyJournal", "itself", "SingleObject", 0,
                                                                      "pmjJournalOraseq", theJournal.getPmjJournalOraseq() });
        
        // Stores the id beside the oraseq under the same DailyJournal entry, so the cached draft
        // records which saved journal it belongs to.
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(),
                                                                  "storeData",
                                                                  new Object[] {
                                                                      "DailyJournal", "itself", "SingleObject", 0,
                                                                      "pmjJournalId", theJournal.getPmjJournalId() });
        
        // Calling the JS Method to list the cached data.
        readAndStoreCachedData();
        // Create mode is left only at the end, after the listeners are in place and cached data is
        // restored.
        setCreateMode(false);
	}
    
    /**
     * Starts a new journal: resets the local manpower totals, detaches old listeners, enters
     * create mode, registers storage listeners and records the Create state. A non-null theJournal
     * is copied in; otherwise a new oraseq is requested, but only if the fresh object has none.
     * Project, PENDING status, current date and preparer are then set after any copy.
     */
    public void gotoCreateJournal(DailyJournal theJournal) {
        ApplicationManager.getCurrentApplicationManager().getProjectInfo().setLocalManPowerTotals(new LocalManPowerTotals());
        removeCahchedDataStorageListener();
        setCreateMode(true);
        
        setEditJournal(new DailyJournal());

        // Journal Storage event Listener
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(),
                                                                  "readData",
                                                                  new Object[] {
                                                                      "DailyJournal", "itself" });
        getEditJournal().addLocalStorageEvenetListener("DailyJournal", "itself", "SingleObject", 0L);
        
        // Journal Storage State
        // mark as Create/ new state ==== state ==> Create 
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(),
                                                                  "storeData",
                                                                  new Object[] {
                                                                      "JournalState", "itself", "SingleObject", 0,
                                                                      "state", "Create" });
                
        // Copy the given journal, otherwise request a new oraseq.
        if(theJournal!=null) {
            // The copy happens before project, status, date and preparer are set below, so those
            // values come from the current session rather than from theJournal.
            editJournal.copyFrom(theJournal);
        } else if(getEditJournal().getPmjJournalOraseq() == 0) {
            // Reached only when there is no journal to copy; a fresh DailyJournal with oraseq 0
            // gets a key from the application manager.
            long journalOraseq = ApplicationManager.getCurrentApplicationManager().requestOraseq();
            getEditJournal().setPmjJournalOraseq(journalOraseq);
        }
        
        // The default project oraseq is held as a string and parsed here; a value that is not a
        // number throws NumberFormatException out of this method.
        String projectOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        getEditJournal().setPmjProjOraseq(Long.parseLong(projectOraseq));
        getEditJournal().setPmjRecordStatus("PENDING");
        getEditJournal().setPmjDate(new Timestamp(System.currentTimeMillis()));
        setJournalPrepContact(editJournal);
        // readAndStoreCachedData iterates the journal and general custom fields, so they and the
        // child field definitions are set up before it runs at the end.
        initCustomFieldForNewObj(getEditJournal());
        getEditJournal().getManpowerService().searchFieldDef(false);
        getEditJournal().getPmjTradeEquipmentService().searchFieldDef(false);
        // Assigning default(initial) values to safty and general object.
        getEditJournal().getPmjGeneral().init();
        getEditJournal().getPmjSafety().init();
        
        // Calling the JS Method to list the cached data.
        readAndStoreCachedData();
    }

    /*
     *  On change the storage data
     *  Calling the JS method to get the cached data from storage. 
     */    
    public void readAndStoreCachedData(){
        // Journal Custom Field Data
        getEditJournal().getCustomFields().forEach(k ->
            AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(),
                                                                        "readData", new Object[]
                { "DailyJournalFieldDef" + k.getFieldDef().getFieldNumber(), "DailyJournal" })
        );
        
        // General custom Fields  Data
        getEditJournal().getPmjGeneral().getCustomFields().forEach(k ->
            AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(),
                                                                  "readData",
                                                                  new Object[] {
                                                                      "DailyJournalGeneralFieldDef" +
                                                                      k.getFieldDef().getFieldNumber(), "DailyJournal" })
        );
        
        // Journal Description Data
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(),
                                                                  "readData",
                                                                  new Object[] {
                                                                      "DailyJournalDescrption", "DailyJournal" });
        
        // Manpower Records Data
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(),
                                                                  "restoreRecords",
                                                                  new Object[] {
                                                                      "DailyJournalManPower" });
        
        // Labour  Records Data
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(),
                                                                  "restoreRecords",
                                                                  new Object[] {
                                                                      "DailyJournalLabour" });
        
        // Trade Equipment Records Data
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(),
                                                                  "restoreRecords",
                                                                  new Object[] {
                                                                      "DailyJournalTradeEquipment" });
        
        // Materials Records Data
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(),
                                                                  "restoreRecords",
                                                                  new Object[] {
                                                                      "DailyJournalMaterials" });
        
        // Visitor Records Data
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(),
                                                                  "restoreRecords",
                                                                  new Object[] {
                                                                      "DailyJournalVisitor" });
        
        // Units Completed Records Data
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(),
                                                                  "restoreRecords",
                                                                  new Object[] {
                                                                      "DailyJournalUnitsComplete" });
        
        // Own Equipment Records Data
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(),
                                                                  "restoreRecords",
                                                                  new Object[] {
                                                                      "DailyJournalOwnEquipment" });
        
        // Deliveries Records Data
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(),
                                                                  "restoreRecords",
                                                                  new Object[] {
                                                                      "DailyJournalDeliveries" });
        
        // Custom Field Data Event Listener
        getEditJournal().getCustomFields().forEach(k -> 
            k.addLocalStorageEvenetListener("DailyJournalFieldDef","DailyJournal","SingleObject", 0L)
        );
        
        // General custom Fields  Data Event Listener
        getEditJournal().getPmjGeneral().getCustomFields().forEach(k -> 
            k.addLocalStorageEvenetListener("DailyJournalGeneralFieldDef","DailyJournal","SingleObject", 0L)
        );
        
        // Journal Description Data
        getEditJournal().getPmjGeneral().getPmDescriptionVView().
            addLocalStorageEvenetListener("DailyJournalDescrption", "DailyJournal","SingleObject", 0L);   
    
        
   }
    

	/**
	 * Fires editJournal so bindings pick up the new working copy. Where needed, callers detach the
	 * old copy's listeners before calling this.
	 */
	public void setEditJournal(DailyJournal editJournal) {
		DailyJournal oldEditJournal = this.editJournal;
		this.editJournal = editJournal;
		propertyChangeSupport.firePropertyChange("editJournal", oldEditJournal, editJournal);
	}

	public DailyJournal getEditJournal() {
		return editJournal;
	}

	/**
	 * Replaces the provider support and reports the change through the property support.
	 */
	@Override
	public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
		ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
		this.providerChangeSupport = providerChangeSupport;
		propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport, providerChangeSupport);
	}

	@Override
	public ProviderChangeSupport getProviderChangeSupport() {
		return providerChangeSupport;
	}

	/**
	 * Marks the journal's row with sync flag 2 through updateRow and waits for that, then builds
	 * the upload job with generateJob(true, ...). Only when connected is the job run and waited
	 * on; offline the row stays marked and no job runs here. Exceptions from either future reach
	 * the caller.
	 */
	@Override
	public void markRecordToSync(DailyJournal theEntity) throws Exception {
		// The SET and WHERE fragments are passed separately; the WHERE clause limits the update to
		// this journal's oraseq.
		Future f = theEntity.updateRow(" PmjSyncFlag =  2",
				" WHERE PmjJournalOraseq = " + theEntity.getPmjJournalOraseq());
		if (f != null) {
			f.get(); 
		}
		Job theJobToExec =
			theEntity.generateJob(true, getFieldDefList());
		if(ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()){
		f =
			ApplicationManager.getCurrentApplicationManager().executeJob(theJobToExec);
		if (f != null) {
			f.get(); 
		}
		}
	}

	/**
	 * The parameter shadows the field, so the change event is fired on the new support object and
	 * its listeners are the ones notified.
	 */
	@Override
	public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
		PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
		this.propertyChangeSupport = propertyChangeSupport;
		propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
	}

	@Override
	public PropertyChangeSupport getPropertyChangeSupport() {
		return propertyChangeSupport;
	}

	@Override
	public String accessProviderKeyName() {
		return "dailyJournals";
	}

	
	/**
	 * A getter with side effects: it clears the recently added marker, sorts the row list in place
	 * by DailyJournal's natural ordering, sets the splitter style and the empty-log flag, then
	 * returns a new array of the sorted rows. Indexes that addToSelectedJournal receives refer to
	 * this sorted order.
	 */
	public DailyJournal[] getDailyJournals() {
		AdfmfJavaUtilities.setELValue("#{pageFlowScope.recentlyAddedAttribute}", "");
		Collections.sort(getRows());	
		AdfmfJavaUtilities.setELValue("#{pageFlowScope.cmicJournalPanelSplitter}", "cmic-panel-splitter");
		if(getRowsArray().length <= 0){
			AdfmfJavaUtilities.setELValue("#{pageFlowScope.isJournalRecordsEmpty}", true);
		} else {
			AdfmfJavaUtilities.setELValue("#{pageFlowScope.isJournalRecordsEmpty}", false);
		}
		return getRowsArray();
	}
	
	/**
	 * Connects to the server and downloads the daily journal log.
	 */
	@Override
	public void pullToRefresh() {
		
		// When connected, the download task runs in sync mode and this call waits for it before
		// storing its last sync date; offline it goes straight to the local reload. The local
		// search and the flag reset run in both cases, unless an exception is thrown first; it is
		// then printed and the flag keeps its value.
		try {
			if(ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()){
        DownloadDailyJournals downloadJournalTask =
			new DownloadDailyJournals(ExecutionMode.SYNC_MODE);
		Future f =
			ApplicationManager.getCurrentApplicationManager().submitTask(downloadJournalTask);
			if (f != null) {
				f.get(); 
			}
		setLastSyncDate(downloadJournalTask.getLastSyncDate());	
			}
		searchRows("", true);
		UpdatesAvailable=false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Applies the server's result to the log row found by the old entity's key. It marks the row
     * synced, clears its divider, and takes the server's oraseq, project and id. Each child
     * service then reconciles its uploaded rows, every child row and custom field value set is
     * pointed at the new journal oraseq, and finally the row is rekeyed. Errors are printed; the
     * background refresh is outside the try, so it runs even when reconciliation fails.
     */
    @Override
    public void updateOldFromNew(DailyJournal oldEntity, DailyJournal newEntity) {
        try {
            // The old key is captured first, so replaceKey can map it to the key the row has once
            // its fields are updated.
            EntityKey oldKey = oldEntity.accessEntityKey();

            // The array holds exactly one element, so the loop body runs once and the i == 0
            // branch applies. A null lookup result skips every update.
            DailyJournal[] journals =
                new DailyJournal[] { getRow(oldEntity.accessEntityKey()) };
            for (int i = 0; i < journals.length; i++) {
                DailyJournal journal = journals[i];
                if (journal != null) {
                    journal.setPmjSyncFlag(SyncFlags.STATUS_SYNCED);
                    journal.setDividerString("");
                    journal.setPmjJournalOraseq(newEntity.getPmjJournalOraseq());
                    journal.setPmjProjOraseq(newEntity.getPmjProjOraseq());
                    journal.setPmjJournalId(newEntity.getPmjJournalId());
                    // Attachments and notes are reconciled from the old and new services before
                    // the per-row journal oraseq is rewritten further down.
                    journal.getAttachmentService().updateAttachments(oldEntity.getAttachmentService(),
                                                                     newEntity.getAttachmentService());
                    journal.getNotesService().updateNotes(oldEntity.getNotesService(), newEntity.getNotesService());
                    if (journal.getCustomFieldValues() != null) {
                        journal.getCustomFieldValues().setObjectOraseq(newEntity.getPmjJournalOraseq());
                    }
                    journal.getPmjGeneral().getPmDescriptionVView().setPmdObjectOraseq(newEntity.getPmjJournalOraseq());
                                       
                    if (journal.getPmjGeneral().getCustomFieldValues() != null) {
                        journal.getPmjGeneral().getCustomFieldValues().setObjectOraseq(newEntity.getPmjJournalOraseq());
                    }
                    // Child services
                    journal.getManpowerService().updateUploadedManpowerRecords(oldEntity.getManpowerService(),
                                                                               newEntity.getManpowerService());
                    journal.getPmjLaborService().updateUploadedLaborRecords(oldEntity.getPmjLaborService(),
                                                                            newEntity.getPmjLaborService());
                    journal.getPmjOwnEquipmentService().updateUploadedOwnEquipRecords(oldEntity.getPmjOwnEquipmentService(),
                                                                                      newEntity.getPmjOwnEquipmentService());
                    journal.getPmjTradeEquipmentService().updateUploadedTradeEquipRecords(oldEntity.getPmjTradeEquipmentService(),
                                                                                          newEntity.getPmjTradeEquipmentService());
                    // Receipts are reconciled against the journal itself rather than against the
                    // new entity's receipt service.
                    journal.getReceiptService().updateUploadedReceiptRecords(oldEntity.getReceiptService(), journal);
                    journal.getPmjVisitorService().updateUploadedVisitorRecords(oldEntity.getPmjVisitorService(),
                                                                                newEntity.getPmjVisitorService());
                    journal.getUnitsCompService().updateUploadedUnitsRecords(oldEntity.getUnitsCompService(),
                                                                             newEntity.getUnitsCompService());
                    if (journal.getPmjSafety().getCustomFieldValues() != null) {
                        journal.getPmjSafety().getCustomFieldValues().setObjectOraseq(newEntity.getPmjJournalOraseq());
                    }
                    // After the child services reconcile, each child row of every kind is pointed
                    // at the server's journal oraseq so it stays linked to its rekeyed parent.
                    journal.getManpowerService().getRows().forEach(k ->
                        k.setPmjtJournalOraseq(newEntity.getPmjJournalOraseq())
                    );
                    journal.getPmjLaborService().getRows().forEach(k ->
                        k.setPmjolJournalOraseq(newEntity.getPmjJournalOraseq())
                    );
                    journal.getPmjOwnEquipmentService().getRows().forEach(k ->
                        k.setPmjoeJournalOraseq(newEntity.getPmjJournalOraseq())
                    );
                    journal.getPmjTradeEquipmentService().getRows().forEach(k ->
                        k.setPmjteJournalOraseq(newEntity.getPmjJournalOraseq())
                    );
                    journal.getReceiptService().getRows().forEach(k ->
                        k.setPoshpJournalOraseq(newEntity.getPmjJournalOraseq())
                    );
                    journal.getPmjVisitorService().getRows().forEach(k ->
                        k.setPmjviJournalOraseq(newEntity.getPmjJournalOraseq())
                    );
                    journal.getUnitsCompService().getRows().forEach(k ->
                        k.setPmjutJournalOraseq(newEntity.getPmjJournalOraseq())
                    );
                    journal.getPmjMaterialService().getRows().forEach(k ->
                        k.setPmjmtJournalOraseq(newEntity.getPmjJournalOraseq())
                    );

                    // Runs after the oraseq and id have changed, so the new key read from the row
                    // reflects the server's values.
                    if (i == 0) {
                        replaceKey(oldKey, journal.accessEntityKey());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } 
        ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();

    }

	/**
	 * Builds a new array on each call, so changes to the array do not reach the row list.
	 */
	@Override
	public DailyJournal[] getRowsArray() {
		return getRows().toArray(new DailyJournal[getRows().size()]);
	}

	/**
	 * The rows are cleared and then refilled from a list copy of the incoming array; a null array
	 * throws after the rows have already been cleared.
	 */
	@Override
	public void setRowsArray(DailyJournal[] rowsArray) {
		getRows().clear();
		List<DailyJournal> dj = new ArrayList<>(Arrays.asList(rowsArray));
		getRows().addAll(dj);
	}

	@Override
	public String getRestRequest(String url) {
		return null;
	}

	@Override
	public Class accessRowClass() {
		return DailyJournal.class;
	}

	@Override
	public String getSelectUrl() {
		return null;
	}

	@Override
	public DailyJournal createNewRow() {
		return new DailyJournal();
	}

	/**
	 * Builds the extra WHERE fragment for the log query. Example: folder SUBMITTED gives " AND
	 * PmjRecordStatus = 'SUBMITTED'". A single quote in the value is doubled, so the literal stays
	 * closed. An empty folder adds nothing, and a null folder throws because equals is called on
	 * it.
	 */
	@Override
	public String getFilterSqlString() {
		String filterSql = "";
		if (!getFilterStatusFolder().equals("")) {
			// escape quotes so the value stays inside the SQL literal
			filterSql = filterSql + " AND  PmjRecordStatus = '" + getFilterStatusFolder().replace("'", "''") + "'";
		}
		return filterSql;
	}
	
	/**
	 * Turns the highlight on unless every filter is at its default: no status filter codes, sort
	 * PmjDate DESC, no status folder, and the attachment filter off.
	 */
	public void updateFilterColor() {
		String color = "color:#3cba54;";
		if (getStatusFilterCodes().isEmpty() && 
		    "PmjDate DESC".equals(getFilterSortby()) &&
		    "".equals(getFilterStatusFolder()) && 
		    !isFilterAtt()) {
			color = "";
		}
		setFilterColor(color);
	}

	public void setFilterColor(String filterColor) {
		String oldFilterColor = this.filterColor;
		this.filterColor = filterColor;
		propertyChangeSupport.firePropertyChange("filterColor", oldFilterColor, filterColor);
	}

	public String getFilterColor() {
		return filterColor;
	}

	public void setFilterStatusFolder(String filterStatusFolder) {
		String oldFilterStatusFolder = this.filterStatusFolder;
		this.filterStatusFolder = filterStatusFolder;
		propertyChangeSupport.firePropertyChange("filterStatusFolder", oldFilterStatusFolder, filterStatusFolder);
	}

	public String getFilterStatusFolder() {
		return filterStatusFolder;
	}

	public void setFilterSortby(String filterSortby) {
		String oldFilterSortby = this.filterSortby;
		this.filterSortby = filterSortby;
		propertyChangeSupport.firePropertyChange("filterSortby", oldFilterSortby, filterSortby);
	}

	public String getFilterSortby() {
		return filterSortby;
	}
	
	/**
	 * Rows are ordered by sync flag, highest first, and the chosen sort applies only among rows
	 * with the same flag. Example with the default sort: " ORDER BY   PmjSyncFlag Desc, PmjDate
	 * DESC ".
	 */
	@Override
	public String getOrderBySql() {
		String newOrderByFilter = " PmjSyncFlag Desc, ";
		return " ORDER BY  " + newOrderByFilter + getFilterSortby() + " ";
	}
	
	/**
	 * Caps each log query at 100 rows, so journals beyond that ordering are not loaded.
	 */
	@Override
	public String getLimitSql() {
		return " LIMIT 100 ";
	}

	
	public void setSearchCriteria(String searchCriteria) {
		String oldSearchCriteria = this.searchCriteria;
		this.searchCriteria = searchCriteria;
		propertyChangeSupport.firePropertyChange("searchCriteria", oldSearchCriteria, searchCriteria);
	}

	public String getSearchCriteria() {
		return searchCriteria;
	}

	public void setCreateMode(boolean createMode) {
		boolean oldCreateMode = this.createMode;
		this.createMode = createMode;
		propertyChangeSupport.firePropertyChange("createMode", oldCreateMode, createMode);
	}

	public boolean isCreateMode() {
		return createMode;
	}
	
	public DailyJournalTab[] getDailyJournalTabDef() {
		return dailyJournalTabDef.getRowsArray();
	}

	
	
	
	/**
	 * Runs the weather lookup on a new thread. It shows the loading indicator, picks the geocoded
	 * project address or the device position according to the weatherloc preference, and fills the
	 * working copy through updateJournalWeatherConditions. Every exit hides the indicator. Being
	 * offline, having no geolocation, or any exception also posts a toast; an unresolved project
	 * address just returns, and retrieveProjectLocCordinates shows a popup for the address and
	 * status errors it recognises.
	 */
	public void getWeatherInfo(){
				
		   Thread t = new Thread(new Runnable() { 
			    @Override
			    public void run() { 
			    	try {           
			    		AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), 
			    	        "adf.mf.api.amx.showLoadingIndicator",  
			    	        new Object[] { 
			    	});
			    		// Flushes pending data change events, so the UI sees the indicator and
			    		// later field changes made from this background thread.
			    		AdfmfJavaUtilities.flushDataChangeEvent();
			    	// The connection is checked inside the thread, so the indicator is shown first
			    	// and hidden again before the network toast.
			    	if(!ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
			    		AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), 
				    	        "adf.mf.api.amx.hideLoadingIndicator",  
				    	        new Object[] { 
				    	});
                ApplicationManager.getCurrentApplicationManager().
                    postToastNotification("Network Unavailable!",  "short", "bottom");
			    		AdfmfJavaUtilities.flushDataChangeEvent();
                        return;
			    	}
			    	// The preference is read with toString, so an unset value throws into the
			    	// outer catch, which shows the weather-unavailable toast.
			    	String weatherLocation = AdfmfJavaUtilities.getELValue("#{preferenceScope.application.dailyJournalPrefences.weatherloc}").toString();
                    double latitude;
                    double longitude;
                    if(weatherLocation.equals("ProjectLocation")){
                        JSONObject result = null;
                        // A failed address lookup is dropped here and handled the same way as a
                        // null result.
                        try{
                        result=retrieveProjectLocCordinates();
                        }catch(Exception e){                          
                        }
                        if(result==null){
                            AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), 
                                "adf.mf.api.amx.hideLoadingIndicator",  
                                new Object[] { 
                        });
                            return;
                        }
                        // The coordinates arrive as strings and are parsed into doubles; a
                        // non-numeric value throws into the outer catch.
                        String lat =result.getString("lat");
                        String lng =result.getString("lng");
                        latitude = new Double(lat).doubleValue();
                        longitude = new Double(lng).doubleValue();
                        
                    } else{
					// Without geolocation the user is asked to turn it on, and no lookup is made.
					if(!DeviceManagerFactory.getDeviceManager().hasGeolocation()){
		              AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), 
		                      "adf.mf.api.amx.hideLoadingIndicator",  
		                      new Object[] { 
		              });
					  ApplicationManager.getCurrentApplicationManager().
					     postToastNotification("Please turn on the device Geolocation service",  "short", "bottom");
		              AdfmfJavaUtilities.flushDataChangeEvent();
					  return;
					}
				
			    	// A failure to obtain the position lands in the outer catch and shows the
			    	// weather-unavailable toast.
			    	Location currentPosition = DeviceManagerFactory.getDeviceManager().getCurrentPosition(60000, false);
                    latitude = currentPosition.getLatitude();
                    longitude = currentPosition.getLongitude();
                    }
                    
			    	// Longitude is passed first, matching the parameter order of
			    	// updateJournalWeatherConditions.
			    	updateJournalWeatherConditions(longitude, latitude);			    	
					AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), 
					        "adf.mf.api.amx.hideLoadingIndicator",  
					        new Object[] { 
					});
					AdfmfJavaUtilities.flushDataChangeEvent();
			    	} catch (Exception e) {
			            e.printStackTrace();
			            AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), 
			                    "adf.mf.api.amx.hideLoadingIndicator",  
			                    new Object[] { 
			            });
			            ApplicationManager.getCurrentApplicationManager().
			                postToastNotification("Weather information unavailable!",  "short", "bottom");
			            AdfmfJavaUtilities.flushDataChangeEvent();
			    	}            
			  }
			});
		   t.start();	
	}	
	
	
	
	/**
	 * Fetches the current conditions in metric units and then a one-day forecast, and writes the
	 * results into the working copy, which must be set. Server codes 500, 400 and 502 show a popup
	 * and return before the journal is touched; other failures throw to the caller.
	 */
	public void updateJournalWeatherConditions(double longitude, double latitude) throws Exception{
	  String result = "";
	  String uri = "";
      
	  RestServiceAdapterFactory rsaf = RestServiceAdapterFactory.newFactory();
      RestServiceAdapter adapter = rsaf.createRestServiceAdapter();
	  // Current conditions are requested in metric units; a Fahrenheit preference is handled by
	  // converting the temperature below.
	  uri = "/weather?lat="+ latitude +"&lon="+ longitude +"&units=metric&APPID=YOUR_OPENWEATHERMAP_APPID";
	  adapter.clearRequestProperties();
      adapter.setRequestMethod("GET");
      adapter.setRetryLimit(0);
      adapter.setConnectionName("openWeatherMapAPI");
      adapter.setRequestURI(uri);
      result = adapter.send("");
	  JSONObject owmj = (JSONObject) JSONBeanSerializationHelper.fromJSON(JSONObject.class, result);
	  System.out.println("@@Weather: "+ owmj.toString(3));
      // The code is read as a string, so only those three exact strings are treated as errors.
      String cod = owmj.getString("cod");
      if(cod.equals("500") || cod.equals("400") || cod.equals("502")){
          String message = owmj.getString("message");
          AdfmfJavaUtilities.setELValue("#{viewScope.addressErrorMsg1}","Error: " +cod );
          AdfmfJavaUtilities.setELValue("#{viewScope.addressErrorMsg2}","Message: " + message);
          ApplicationManager.getCurrentApplicationManager().showAmxPopUp("weatherPopUpButton");
          return;
      }
      String country,city, weatherIconName,description;
      long sunrise,sunset,currentTime;
      boolean day;
      JSONObject sys=owmj.getJSONObject("sys");
      country= sys.getString( "country");
      sunrise = sys.getLong("sunrise");
      sunset = sys.getLong("sunset");
      city=owmj.getString("name");
      currentTime = owmj.getLong("dt");
      // day is true only when the observation time is strictly between sunrise and sunset; a time
      // equal to either one counts as night.
      day = (currentTime > sunrise) && (currentTime < sunset);
      JSONArray jsonArray = owmj.getJSONArray("weather");
      JSONObject weather = jsonArray.getJSONObject(0);
      String sky = weather.getString("main");
      description=weather.getString("description");
      weatherIconName=weather.getString("icon");
      JSONObject main = owmj.getJSONObject("main");
      
      String setting = AdfmfJavaUtilities.getELValue("#{preferenceScope.application.dailyJournalPrefences.tu}").toString();
      String currtemp = main.getString("temp");
	  // Example: a metric reading of 20.5 becomes 9*20.5/5+32 = 68.9 for F, and cutting the
	  // decimal below gives 68; with C it stays 20.5 and becomes 20.
	  if (setting.equals("F")) {
		  currtemp = String.valueOf((9 * Float.parseFloat(currtemp) / 5) + 32);
	  }
      // The fraction is dropped by cutting the string at the dot, which truncates toward zero:
      // -3.7 becomes -3.
      int dotIndex = currtemp.indexOf(".");
         if (dotIndex != -1) {
             currtemp = currtemp.substring(0, dotIndex);
             }
      JSONObject windobj = owmj.getJSONObject("wind");

      // Wind speed is stored as the raw string from the metric response.
      String wind = windobj.getString("speed");
      String rain = null;
      // Rain is taken only when the rain object has exactly one member, and that member's value
      // becomes the precipitation. Otherwise precipitation stays 0 and the rain-day flag stays N.
      if(owmj.has("rain")){ 
     JSONObject rainobj = owmj.getJSONObject("rain");
      JSONArray names = rainobj.names();
      if (names != null && names.length() == 1) {
      String name = names.get(0).toString();
       rain = rainobj.getString(name);
      }
      }
      
      // To get forecast details *********************************
      String units="imperial";
      // Only C selects metric for the forecast and every other value gets imperial, so the high
      // and low already arrive in the chosen scale and need no local conversion.
      if(setting.equals("C")){
      units="metric";  
      }
    uri = "/forecast/daily?lat="+latitude+"&lon="+longitude+"&units="+units+"&cnt=1&APPID=YOUR_OPENWEATHERMAP_APPID";

    // The same adapter is reused and keeps the GET method, zero retry limit and connection from
    // the first request; only the URI changes.
    adapter.setRequestURI(uri);
    result = adapter.send("");
    owmj = (JSONObject) JSONBeanSerializationHelper.fromJSON(JSONObject.class, result);
    jsonArray = owmj.getJSONArray("list");
    // The high and low come from the temp object of the first forecast day.
    weather = jsonArray.getJSONObject(0).getJSONObject("temp");
    String hightemp=weather.getString("max");
    String lowtemp=weather.getString("min");
        
    
    // The weather fields go into the working copy, not the log row, and reach the log only when
    // the journal is saved.
    DailyJournal journal = getEditJournal();
    journal.setDay(day);
    journal.setPmjHighTemp(new Double(hightemp));
    journal.setPmjLowTemp(new Double(lowtemp));

    journal.setPmjSkyConditions(sky);
    journal.setPmjWindConditions(wind);
    // Precipitation and the rain flag are reset first, so an earlier rainy reading does not remain
    // when the new response has no rain.
    journal.setPmjPrecipitation(new Double(0));
    journal.setWeatherDescription(description);
    journal.setTemperature(currtemp);
    journal.setCity(city);
    journal.setCountry(country);
    journal.setWeatherIconName(weatherIconName);
    // Setting Rain Day Flag
    journal.setPmjRainDayFlag("N");
    
    if(rain != null){
      journal.setPmjPrecipitation(new Double(rain));
        journal.setPmjRainDayFlag("Y");
    }
    journal.setDisplayWeatherIcon("Y");
	}
	
	/**
	 * Geocodes the current project's address and returns the location object holding lat and lng,
	 * or null. Each non-null address part is URL-encoded and the parts are joined with commas;
	 * null parts stay null and appear as the text null. Status ZERO_RESULTS, INVALID_REQUEST or
	 * UNKNOWN_ERROR shows a popup with the plain address. OK returns the first result's location,
	 * and any other status returns null without a popup.
	 */
	public JSONObject retrieveProjectLocCordinates() throws Exception{
		  RestServiceAdapterFactory rsaf = RestServiceAdapterFactory.newFactory();
		  RestServiceAdapter adapter = rsaf.createRestServiceAdapter();
		  adapter.setRequestMethod("GET");
		  adapter.setRetryLimit(0);
		  adapter.setConnectionName("googleAPI");
		  String uri="";
		  String result="";
		  String cityLine1 = ApplicationManager.getCurrentApplicationManager().getTheCurrentCmicProject().getAddLine1();
		  String cityLine2 = ApplicationManager.getCurrentApplicationManager().getTheCurrentCmicProject().getAddLine2();
          String cityLine3 = ApplicationManager.getCurrentApplicationManager().getTheCurrentCmicProject().getAddLine3();
          String postalCode = ApplicationManager.getCurrentApplicationManager().getTheCurrentCmicProject().getPostalCode();
          String countryCode = ApplicationManager.getCurrentApplicationManager().getTheCurrentCmicProject().getCountry();
          // The unencoded address is kept for the error popup; null parts appear in it as the text
          // null.
          String plainAddress = cityLine1 + " " + cityLine2 + " " + cityLine3 + " " + postalCode + " " + countryCode + " ";
          cityLine1 = (cityLine1==null) ? cityLine1: URLEncoder.encode(cityLine1,"UTF-8");
          cityLine2 = (cityLine2==null) ? cityLine2: URLEncoder.encode(cityLine2,"UTF-8");
          cityLine3 = (cityLine3==null) ? cityLine3: URLEncoder.encode(cityLine3,"UTF-8");
          postalCode= (postalCode==null)? postalCode: URLEncoder.encode(postalCode,"UTF-8");
          countryCode = (countryCode==null)? countryCode: URLEncoder.encode(countryCode,"UTF-8");
	      String encodedAddress = cityLine1 + "," + cityLine2 + "," +cityLine3 +
	                               "," + postalCode + "," + countryCode;
          // If every part is empty the address trims to an empty string, and if every part is null
          // it trims to "null null null null null". Either case shows a popup and returns null
          // before any request.
          if(plainAddress.trim().isEmpty() 
             || plainAddress.trim().equals("") 
             || plainAddress.trim()
                            .equals("null null null null null")){
              AdfmfJavaUtilities.setELValue("#{viewScope.addressErrorMsg1}",
                                            "No project address specified." );
              AdfmfJavaUtilities.setELValue("#{viewScope.addressErrorMsg2}",
                                            "Cannot determine weather information." );
              ApplicationManager.getCurrentApplicationManager().showAmxPopUp("weatherPopUpButton");
              return null;
          }            
		  // The URI holds only the query; the base address comes from the connection set above.
		  // Any spaces left after encoding are turned into commas.
		  uri = "?address="+encodedAddress+ "&key=YOUR_GOOGLE_API_KEY";
		  adapter.setRequestURI(uri.replaceAll(" ", ","));
	      result = adapter.send("");
          JSONObject jsonObj = (JSONObject) JSONBeanSerializationHelper.fromJSON(JSONObject.class, result);
          String status = jsonObj.getString("status");
          JSONObject locationResult = null;
          if(status.equalsIgnoreCase("ZERO_RESULTS") 
             || status.equalsIgnoreCase("INVALID_REQUEST")
             || status.equalsIgnoreCase("UNKNOWN_ERROR")){
              AdfmfJavaUtilities.setELValue("#{viewScope.addressErrorMsg1}","Cannot determine weather Information based on specified project address." );
              AdfmfJavaUtilities.setELValue("#{viewScope.addressErrorMsg2}","Address: " + plainAddress );
              ApplicationManager.getCurrentApplicationManager().showAmxPopUp("weatherPopUpButton");             
          } else if(status.equalsIgnoreCase("OK")){
              // Only the first result is used when the address matches several places.
              JSONArray results = jsonObj.getJSONArray("results");
              JSONObject geoObj = results.getJSONObject(0);
              JSONObject geo = geoObj.getJSONObject("geometry");
              locationResult = geo.getJSONObject("location");
          }
		  return locationResult;
		}

    /**
     * Submits the units-complete download in init mode without waiting, so the call returns before
     * the quantities arrive; offline it does nothing and errors are printed.
     */
    public void downloadUnitsCompQty(){
    try{
    if(ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()){
    ApplicationManager.getCurrentApplicationManager().
			submitTask(new DownloadUnitsCompleteQty(ExecutionMode.INIT_MODE));
    }
    } catch (Exception e) {
    e.printStackTrace();
    }    
    }
    
    /**
     * Waits for the manpower totals download, then fires a provider refresh for manpowerTotals so
     * bound totals are read again from project info. Offline nothing happens, and errors are
     * printed.
     */
    public void downloadManpowerTotals(){
        try{
        if(ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()){
            Future f = ApplicationManager.getCurrentApplicationManager().
                            submitTask(new DownloadManpowerTotals(ExecutionMode.INIT_MODE));
            f.get();
         getProviderChangeSupport().fireProviderRefresh("manpowerTotals");
        }  
        } catch (Exception e) {
        e.printStackTrace();
        }
        }
        
        /**
         * Served from the application's project info rather than from this service, so every
         * instance sees the same totals.
         */
        public ManpowerTotals getManpowerTotals(){
        return  ApplicationManager.getCurrentApplicationManager().getProjectInfo().getMpTotals();
        }
        
       /**
        * The goto, copy and cached-load paths replace this object with a new LocalManPowerTotals
        * each time a journal is opened.
        */
       public LocalManPowerTotals getLocalManpowerTotals(){
            return ApplicationManager.getCurrentApplicationManager().getProjectInfo().getLocalManPowerTotals(); 
        }
        
        /**
         * Works like the manpower download but for labor totals, and refreshes laborTotals when
         * done.
         */
        public void downloadLaborTotals(){
            try{
            if(ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()){
  Future f = ApplicationManager.getCurrentApplicationManager().submitTask(new DownloadLaborTotals(ExecutionMode.INIT_MODE));
  f.get();
            getProviderChangeSupport().fireProviderRefresh("laborTotals"); 
            
            }  
            } catch (Exception e) {
            e.printStackTrace();
            }
        }
        
        public LaborTotals getLaborTotals(){
        return ApplicationManager.getCurrentApplicationManager().getProjectInfo().getLaborTotals();   
        }
        
	/**
	 * Fires numberPicker so picker components rebind to the new list.
	 */
	public void setNumberPicker(List<Integer> numberPicker) {
		List<Integer> oldNumberPicker = this.numberPicker;
		this.numberPicker = numberPicker;
		propertyChangeSupport.firePropertyChange("numberPicker", oldNumberPicker, numberPicker);
	}

	public List<Integer> getNumberPicker() {
		return numberPicker;
	}
	
	public void setUnitCompQtyTime(String unitCompQtyTime) {
	    String oldUnitCompQtyTime = this.unitCompQtyTime;
	    this.unitCompQtyTime = unitCompQtyTime;
	    propertyChangeSupport.firePropertyChange("unitCompQtyTime", oldUnitCompQtyTime, unitCompQtyTime);
	}

	public String getUnitCompQtyTime() {
	    return unitCompQtyTime;
	}
	
	/*
	 * This method will be called on the return action of selectDocument Popup  
	 * indexList_ contains selected Document index list.
	 * backNavigation is to check where this method get called from
	 * selectedJournalIndex to get the selected Journal details from list of Journals.
	 * */
    public void setSelectedDocument(String indexList_, String backNavigation, int selectedJournalIndex) {
        // A null or empty index list does nothing. With backNavigation toLog, the log row at
        // selectedJournalIndex is loaded into a fresh working copy, the documents are attached and
        // the journal is saved at once. Otherwise the documents are attached to the open working
        // copy and saved with it later. backNavigation must not be null once the list is
        // non-empty.
        if(indexList_ != null && !indexList_.equals("")){
            boolean fromLog = backNavigation.equals("toLog");
            if(!fromLog){
                selectAttachmentDocument(indexList_);
            }else{
                // selectedJournalIndex is a position in the current row list.
                DailyJournal toUpdate = getRows().get(selectedJournalIndex);
                setEditJournal(new DailyJournal());
                editJournal.copyFrom(toUpdate);
                editJournal.selectChild();
                editJournal.loadJournalChildData();
                selectAttachmentDocument(indexList_);
                save();
            }
        }     
    }
    /* Create Attachment for given indexList, also add that attachment to Journal Object*/
    public void selectAttachmentDocument(String indexList){
            DocumentService documents = (DocumentService) AdfmfJavaUtilities.getDataControlProvider("DocumentService");
            // Decompose the indexList contained in indexList into tokens
            StringTokenizer tokenizer = new StringTokenizer(indexList, ",");
            while(tokenizer.hasMoreTokens()){
                // add the "document" to the journal project data object
                // we use an attachment object as a link between the journal and the document			
                String indexToken = tokenizer.nextToken();
                long docOraseq = documents.getRows().get(Integer.parseInt(indexToken)).getPmdOraseq();
                int revNum = documents.getRows().get(Integer.parseInt(indexToken)).getPmdRevNum(); 
                
                DocumentService documentService = new DocumentService();
                DocumentEntity document =documentService.searchDocumentAndRevision(String.valueOf(docOraseq), revNum);
                Attachment attachment = new Attachment(editJournal.getPmjJournalOraseq(), OBJECT_TYPE, document);
                editJournal.getAttachmentService().addRow(attachment);
            }
        }  

    /* 
    *  remove the given Attachment and save the Journal. Passing index of the selected Attachment. 
    */
    public void removeAttachmentAndSaveJournal(int attIndex, int selectedJournalIndex){
        DailyJournal toUpdate = getRows().get(selectedJournalIndex);
        setEditJournal(new DailyJournal());
        editJournal.copyFrom(toUpdate);
        editJournal.selectChild();
        editJournal.loadJournalChildData();
        editJournal.getAttachmentService().removeAttachment(attIndex);
        save();
    }
    
    /*
    * Method for updating cached Journal Object, also will update the Journal Object stored in the offline Table
    */
    public void save(){
        editJournal.saveAndSubmit(editJournal.getPmjRecordStatus(), false, true);
        DailyJournal toUpdate = getRow(editJournal.accessEntityKey());
        toUpdate.copyFrom(editJournal);
        uploadJournal(toUpdate);
        toUpdate.selectChild();
       }

    /**
     * Loads the row into a fresh working copy, then has the attachment service select an
     * attachment for it using the journal's oraseq, id and object type. This method calls neither
     * save nor upload; it only refreshes the edit iterator.
     */
    public void selectAttachmentAndSaveJournal(int selectedJournalIndex){
        DailyJournal toUpdate = getRows().get(selectedJournalIndex);
        setEditJournal(new DailyJournal());
        editJournal.copyFrom(toUpdate);
        editJournal.selectChild();
        editJournal.loadJournalChildData();
        editJournal.getAttachmentService().selectAttachment(editJournal.getPmjJournalOraseq(),editJournal.getPmjJournalId(),OBJECT_TYPE,true);
        refreshEditJournalBindings();
    }
    
    /**
     * Follows the same flow as selectAttachmentAndSaveJournal, but the attachment service captures
     * a new attachment instead of selecting an existing one.
     */
    public void captureAttachmentAndSaveJournal(int selectedJournalIndex){
        DailyJournal toUpdate = getRows().get(selectedJournalIndex);
        setEditJournal(new DailyJournal());
        editJournal.copyFrom(toUpdate);
        editJournal.selectChild();
        editJournal.loadJournalChildData();
        editJournal.getAttachmentService().captureAttachment(editJournal.getPmjJournalOraseq(),editJournal.getPmjJournalId(),OBJECT_TYPE,true);
        refreshEditJournalBindings();
    }
    
    /**
     * Casts the edit iterator binding from EL; when that binding is absent the refresh throws, so
     * it is meant for pages that bind editJournalIterator.
     */
    public void refreshEditJournalBindings(){
        Object o = AdfmfJavaUtilities.getELValue("#{bindings.editJournalIterator}");
        AmxAccessorIteratorBinding ib = (AmxAccessorIteratorBinding) o;
        ib.refresh();
    }
    
    
    /**
     * Callback for one cached entry. When parentObject is itself, cachedObject holds the journal's
     * or the safety object's own attributes, which are copied by reflection; otherwise objectName
     * selects a custom field or the description to set. It works on the DailyJournalService
     * registered as a data control, which need not be this instance. Malformed JSON is printed and
     * ignored.
     */
    public void setJournalFieldValues(String cachedObject, String objectName, String parentObject) {

        try {
            DailyJournalService dailyJournalService = (DailyJournalService) AdfmfJavaUtilities.getDataControlProvider("DailyJournalService");
            JSONObject cachedJsonObject = new JSONObject(cachedObject);
            Object target = null;
            if (objectName.equals("DailyJournal") || parentObject.equals("DailyJournal")) {
                if (parentObject.equals("itself")) {
                    target = dailyJournalService.getEditJournal();
                } else if (objectName.startsWith("DailyJournalFieldDef")) {
                    // The custom field position is the last character of objectName minus one.
                    // Example: DailyJournalFieldDef3 sets the value of custom field index 2, and
                    // its description as well.
                    dailyJournalService.getEditJournal().getCustomFields().
                                                      get(Integer.parseInt(objectName.substring(objectName.length() -
                                                                                                1)) -
                                                          1).setValue(cachedJsonObject.optString("value"));
                    if (cachedJsonObject.optString("valueDescription") != null) {
                        dailyJournalService.getEditJournal().getCustomFields().
                                                          get(Integer.parseInt(objectName.substring(objectName.length() -
                                                                                                    1)) -
                                                              1).setValueDescription(cachedJsonObject.optString("valueDescription"));
                    }

                } else if (objectName.startsWith("DailyJournalGeneralFieldDef")) {
                    // General custom fields use the same last-character numbering, applied to the
                    // general object's fields.
                    dailyJournalService.getEditJournal().getPmjGeneral().getCustomFields().
                                      get(Integer.parseInt(objectName.substring(objectName.length() -
                                                                                1)) -
                                          1).setValue(cachedJsonObject.optString("value"));
                    if (cachedJsonObject.optString("valueDescription") != null) {
                        dailyJournalService.getEditJournal().getPmjGeneral().getCustomFields().
                                          get(Integer.parseInt(objectName.substring(objectName.length() -
                                                                                    1)) -
                                              1).setValueDescription(cachedJsonObject.optString("valueDescription"));
                    }
                    
                } else if (objectName.equals("DailyJournalDescrption")) {
                    // For the description entry only the description text is restored.
                    dailyJournalService.getEditJournal().getPmjGeneral().
                                        getPmDescriptionVView().setPmdDesc(cachedJsonObject.optString("pmdDesc"));
                }
            } else if (objectName.equals("DailyJournalSafety") ||
                        parentObject.equals("DailyJournalSafety")) {
                // Safety is handled like the journal: its own attributes by reflection, and its
                // custom fields by the same last-character index.
                if (parentObject.equals("itself")) {
                    target = dailyJournalService.getEditJournal().getPmjSafety();
                } else if (objectName.startsWith("DailyJournalSafetyFieldDef")) {
                    dailyJournalService.getEditJournal().getPmjSafety().getCustomFields().
                                                      get(Integer.parseInt(objectName.substring(objectName.length() -
                                                                                                1)) -
                                                          1).setValue(cachedJsonObject.optString("value"));
                    if (cachedJsonObject.optString("valueDescription") != null) {
                        dailyJournalService.getEditJournal().getPmjSafety().getCustomFields().
                                                          get(Integer.parseInt(objectName.substring(objectName.length() -
                                                                                                    1)) -
                                                              1).setValueDescription(cachedJsonObject.optString("valueDescription"));
                    }
                }
            }


            // target stays null for custom field and description entries, so only entries holding
            // an object's own attributes reach this loop.
            if (target != null) {
                Iterator iterator = cachedJsonObject.keys();
                while (iterator.hasNext()) {
                    String key = (String)iterator.next();
                    // Keys are property names, and capitalising the first letter gives the
                    // accessor suffix. Example: pmjRecordStatus calls setPmjRecordStatus when
                    // getPmjRecordStatus exists, converting to the getter's return type.
                    String fieldName = key.substring(0, 1).toUpperCase() + key.substring(1);


                    // Keys that start with the object type code hold cached journal attachments,
                    // which are rebuilt with loadChildData and added to the working copy;
                    // formattedPmjDate is never set back.
                    if (key.startsWith("PMDAYJR")) {// attachments
                        dailyJournalService.getEditJournal().getAttachmentService().addRow((Attachment)this.loadChildData(cachedJsonObject.getJSONObject(key),
                                                                                                                "Attachment"));
                    } else if (!fieldName.equals("FormattedPmjDate")) {
                    try {
                        // set the basic attributes
                        Method m = Entity.accessMethod(target, "get" + fieldName);
                        if (m != null) {
                            // Oraseq values pass through toString and Long.valueOf before the
                            // setter, so they can arrive as either numbers or strings; other
                            // values are passed on as stored.
                            if (key.endsWith("Oraseq")) {
                                Entity.invokeMethod(target, "set" + fieldName,
                                                    Long.valueOf(cachedJsonObject.get(key).toString()),
                                                    m.getReturnType());
                            } else {
                                Entity.invokeMethod(target, "set" + fieldName, cachedJsonObject.get(key),
                                                    m.getReturnType());
                            }
                        }
                    } catch (Exception e1) {
                        // A key that fails is logged and skipped, so the rest of the entry is
                        // still applied.
                        System.out.println("Journal Auto Save set FieldValues Exception occured (1): " +e1.getMessage());
                    }
                }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
    
    /**
     * Callback for a group of cached child records. parentObject names the tab, and each member of
     * cachedObject is one record whose key has an integer as its second underscore-separated part.
     * Each record is rebuilt into a new entity by reflection, with special keys for attachments,
     * custom fields and receipt details. It is added to the matching service only if its own
     * oraseq is not positive.
     */
    public void setRecords(String cachedObject, String parentObject) {
        try {
            DailyJournalService dailyJournalService = (DailyJournalService) AdfmfJavaUtilities.getDataControlProvider("DailyJournalService");

            JSONObject cachedJsonObject = new JSONObject(cachedObject);

            Iterator keys = cachedJsonObject.keys();
            Object target = null;
            while (keys.hasNext()) {// Child Records loop start
                String recordKey=(String)keys.next();
                JSONObject valueObj = cachedJsonObject.getJSONObject(recordKey);
                target = null;

                // Manpower, trade equipment, materials and visitors get their custom field slots
                // set up before cached values are written into them; labor, units complete, own
                // equipment and deliveries get none here.
                if (parentObject.equals("DailyJournalManPower")) {
                    target = new PmJourTask();// target Instance created.
                    dailyJournalService.getEditJournal().getManpowerService().initCustomFieldForNewObj((PmJourTask) target);
                } else if (parentObject.equals("DailyJournalLabour")) {
                    target = new PmJouroLab();
                } else if (parentObject.equals("DailyJournalTradeEquipment")) {
                    target = new PmTradeEquip();
                    dailyJournalService.getEditJournal().getPmjTradeEquipmentService().initCustomFieldForNewObj((PmTradeEquip) target);
                } else if (parentObject.equals("DailyJournalMaterials")) {
                    target = new PmJourMaterial();
                    dailyJournalService.getEditJournal().getPmjMaterialService().initCustomFieldForNewObj((PmJourMaterial) target);
                } else if (parentObject.equals("DailyJournalVisitor")) {
                    target = new PmjVisitor();
                    dailyJournalService.getEditJournal().getPmjVisitorService().initCustomFieldForNewObj((PmjVisitor) target);
                } else if (parentObject.equals("DailyJournalUnitsComplete")) {
                    target = new PmJourutran();
                } else if (parentObject.equals("DailyJournalOwnEquipment")) {
                    target = new PmjOwnEquipment();
                } else if (parentObject.equals("DailyJournalDeliveries")) {
                    target = new Receipt();
                }


                Iterator valueKeys = valueObj.keys();
                while (valueKeys.hasNext()) {// Each Child Records loop start
                    String keyName = (String)valueKeys.next();
                    // Attachment keys are recognised by a prefix for each child type, and
                    // manpower, visitor and material rows each cast target to their own class.
                    if (keyName.startsWith("PMDJTASK")) {// child attachments
                        ((PmJourTask) target).getAttachmentsService()
                                             .addRow((Attachment) this.loadChildData(valueObj.getJSONObject(keyName),
                                                                                     "Attachment"));
                    } else if (keyName.startsWith("DJ_VIS")) {
                        ((PmjVisitor) target).getAttachmentsService()
                                             .addRow((Attachment) this.loadChildData(valueObj.getJSONObject(keyName),
                                                                                     "Attachment"));
                    } else if (keyName.startsWith("DJ_MAT")) {
                        ((PmJourMaterial) target).getAttachmentsService()
                                             .addRow((Attachment) this.loadChildData(valueObj.getJSONObject(keyName),
                                                                                     "Attachment"));
                    } else if (keyName.startsWith("DailyJournalManPowerFieldDef")) {
                        // The field number is the character right after the 28-character prefix.
                        // Example: DailyJournalManPowerFieldDef2 reads '2' and sets custom field
                        // index 1.
                        JSONObject customfieldObj = valueObj.getJSONObject(keyName);
                        ((PmJourTask)target).getCustomFields().
                                                           get(Character.getNumericValue(keyName.charAt(28)) -
                                                               1).setValue(customfieldObj.optString("value"));
                        if (customfieldObj.optString("valueDescription") != null) {
                            ((PmJourTask)target).getCustomFields().
                                                               get(Character.getNumericValue(keyName.charAt(28)) -
                                                                   1).setValueDescription(customfieldObj.optString("valueDescription"));
                        }

                    } else if(keyName.startsWith("DailyJournalTradeEquipmentFieldDef")){                        
                        // Same rule with the 34-character trade equipment prefix:
                        // DailyJournalTradeEquipmentFieldDef1 sets index 0.
                        JSONObject customfieldObj = valueObj.getJSONObject(keyName);
                        ((PmTradeEquip)target).getCustomFields().
                                                          get(Character.getNumericValue(keyName.charAt(34)) -
                                                              1).setValue(customfieldObj.optString("value"));
                        if (customfieldObj.optString("valueDescription") != null) {
                            ((PmTradeEquip)target).getCustomFields().
                                                              get(Character.getNumericValue(keyName.charAt(34)) -
                                                                  1).setValueDescription(customfieldObj.optString("valueDescription"));
                        }
                    }
                    else if(keyName.startsWith("DailyJournalMaterialsFieldDef")){
                        // Same rule with the 29-character materials prefix.
                        JSONObject customfieldObj = valueObj.getJSONObject(keyName);
                          ((PmJourMaterial)target).getCustomFields().
                                       get(Character.getNumericValue(keyName.charAt(29)) -
                                       1).setValue(customfieldObj.optString("value"));
                         if (customfieldObj.optString("valueDescription") != null) {
                         ((PmJourMaterial)target).getCustomFields().
                                       get(Character.getNumericValue(keyName.charAt(29)) -
                                       1).setValueDescription(customfieldObj.optString("valueDescription"));
                          }
                        }
                    else if(keyName.startsWith("DailyJournalDeliveriesReciptDetails")){
                        // Each receipt detail entry becomes a ReceiptDetail row under the
                        // delivery's receipt.
                        JSONObject reciptDetailsObj = valueObj.getJSONObject(keyName);
                        ((Receipt)target).getReciptDetailsService().addRow((ReceiptDetail) this.loadChildData(reciptDetailsObj,
                                                                                "ReceiptDetail"));
                        
                    }
                    else {
                      // All other keys are set by reflection, using the same rules as
                      // setJournalFieldValues.
                      String fieldName = keyName.substring(0, 1).toUpperCase() + keyName.substring(1);
                    try {
                        // set the basic attributes
                        Method m = Entity.accessMethod(target, "get" + fieldName);
                        if (m != null) {
                            if (keyName.endsWith("Oraseq")) {
                                Entity.invokeMethod(target, "set" + fieldName, Long.valueOf(valueObj.get(keyName)
                                                                                                    .toString()),
                                                    m.getReturnType());
                            } else {
                                Entity.invokeMethod(target, "set" + fieldName, valueObj.get(keyName), m.getReturnType());
                            }
                        }
                    } catch (Exception e1) {
                        System.out.println("Journal Auto Save set FieldValues Exception occured (2): " +e1.getMessage());
                    }
                }
                }// Each Child Records loop end
                
                
                // Example: a record key such as X_17 gives parts[1] = 17, which becomes the
                // record's oraseq. A key with no underscore or a non-integer second part throws,
                // and the outer catch then stops processing of all remaining records.
                String[] parts = recordKey.split("_");

                // A record is added only when its cached oraseq is zero or negative, and it then
                // takes its id from the key; manpower, materials and visitors are also flagged as
                // new records.
                if (parentObject.equals("DailyJournalManPower")) {
                    if(((PmJourTask)target).getPmjtOraseq()<=0){
                    ((PmJourTask)target).setPmjtOraseq(Integer.parseInt(parts[1]));
                    ((PmJourTask)target).setNewRecord(true);
                    dailyJournalService.getEditJournal().getManpowerService().addRow((PmJourTask) target);
                    }
                } else if (parentObject.equals("DailyJournalLabour")) {
                    if(((PmJouroLab)target).getPmjolOraseq()<=0){
                    ((PmJouroLab)target).setPmjolOraseq(Integer.parseInt(parts[1]));
                    dailyJournalService.getEditJournal().getPmjLaborService().addRow((PmJouroLab) target);
                    }
                } else if (parentObject.equals("DailyJournalTradeEquipment")) {
                    if(((PmTradeEquip)target).getPmjteOraseq()<=0){
                    ((PmTradeEquip)target).setPmjteOraseq(Integer.parseInt(parts[1]));
                    dailyJournalService.getEditJournal().getPmjTradeEquipmentService().addRow((PmTradeEquip) target);
                    }
                } else if (parentObject.equals("DailyJournalMaterials")) {
                    if(((PmJourMaterial)target).getPmjmtOraseq()<=0){
                    ((PmJourMaterial)target).setPmjmtOraseq(Integer.parseInt(parts[1]));
                    ((PmJourMaterial)target).setNewRecord(true);
                    dailyJournalService.getEditJournal().getPmjMaterialService().addRow((PmJourMaterial) target);
                    }
                } else if (parentObject.equals("DailyJournalVisitor")) {
                    if(((PmjVisitor)target).getPmjviOraseq()<=0){
                    ((PmjVisitor)target).setPmjviOraseq(Integer.parseInt(parts[1]));
                    ((PmjVisitor)target).setNewRecord(true);
                    dailyJournalService.getEditJournal().getPmjVisitorService().addRow((PmjVisitor) target);
                    }
                } else if (parentObject.equals("DailyJournalUnitsComplete")) {
                    // Units complete, own equipment and deliveries use the same non-positive check
                    // but keep their cached ids; units complete checks its crew oraseq.
                    if(((PmJourutran)target).getPmjutCrewOraseq()<=0){
                    dailyJournalService.getEditJournal().getUnitsCompService().addRow((PmJourutran) target);
                    }
                } else if (parentObject.equals("DailyJournalOwnEquipment")) {
                    if(((PmjOwnEquipment)target).getPmjoeOraseq()<=0){
                    dailyJournalService.getEditJournal().getPmjOwnEquipmentService().addRow((PmjOwnEquipment) target);
                    }
                } else if (parentObject.equals("DailyJournalDeliveries")) {
                    if(((Receipt)target).getPoshpOraseq()<=0){
                    dailyJournalService.getEditJournal().getReceiptService().addRow((Receipt) target);}
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates an Attachment or ReceiptDetail and fills it from the JSON using the same reflective
     * rules; keys that fail are logged and skipped. For any other objectName no object is created
     * and null is returned.
     */
    public Object loadChildData(JSONObject valueObj, String objectName) {
        Object target = null;
        if (objectName.equals("Attachment")) {
            target = new Attachment();
        } else if (objectName.equals("ReceiptDetail")) {
            target = new ReceiptDetail();
        }

        Iterator keys = valueObj.keys();
        while (keys.hasNext()) {
            String keyName = (String)keys.next();
            String fieldName = keyName.substring(0, 1).toUpperCase() + keyName.substring(1);
            try {
                // set the basic attributes
                Method m = Entity.accessMethod(target, "get" + fieldName);
                if (m != null) {
                    if (keyName.endsWith("Oraseq")) {
                        Entity.invokeMethod(target, "set" + fieldName, Long.valueOf(valueObj.get(keyName).toString()),
                                            m.getReturnType());
                    } else {
                        Entity.invokeMethod(target, "set" + fieldName, valueObj.get(keyName), m.getReturnType());
                    }
                }
            } catch (Exception e1) {
                System.out.println("Journal Auto Save set Attachment FieldValues Exception occured: " + e1.getMessage());
            }
        }

        return target;
    }
    
    /**
     * Logs, asks the container to clear the cached journal storage, then detaches the working
     * copy's listeners.
     */
    public void clearDailyJournalStorage(){
        CmicTrace.log(Level.INFO, this.getClass(),
                      "clearDailyJournalStorage",
                      "Clearing local cached journal data. ");
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), "clearDailyJournalStorage",  new Object[] { });
        removeCahchedDataStorageListener();
    }
    
    /**
     * Asks the container whether cached journal data exists and in what state. Create or Edit, the
     * two states this class stores under JournalState, opens the matching autosave popup and
     * returns an empty outcome, so the page stays. Any other reply returns the navigation outcome
     * held in page-flow scope. A null reply throws on toString.
     */
    public String dailyJournalAutoSavePopup() {

        CmicTrace.log(Level.INFO, this.getClass(),
                      "dailyJournalAutoSavePopup",
                      "Checking if DailyJournalStorageExists with its state.");
        Object val =
            AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(),
                                                                      "isDailyJournalStorageExists",
                                                                      new Object[] { });
        CmicTrace.log(Level.INFO, this.getClass(),
                      "dailyJournalAutoSavePopup",
                      "Daily journal Cached Data State is: " +
                      val.toString());

        if (val.toString().equals("Create")) {
            // cached data belongs to a new journal
            ApplicationManager.getCurrentApplicationManager().showAmxPopUp("AutoSaveButtomForNewDJ");
        } else if (val.toString().equals("Edit")) {
            // cached data belongs to a saved journal
            ApplicationManager.getCurrentApplicationManager().showAmxPopUp("AutoSaveButtomForSavedDJ");
        }else{
        CmicTrace.log(Level.INFO, this.getClass(),
                      "dailyJournalAutoSavePopup",
                      "Daily journal Cached Data Not Found, So navigating to: " +
                      (String)AdfmfJavaUtilities.getELValue("#{pageFlowScope.pmjDailyJournalNavigation}"));
            return (String)AdfmfJavaUtilities.getELValue("#{pageFlowScope.pmjDailyJournalNavigation}");
        }

        return "";
    }
    
    /**
     * Reloads a saved journal to resume its cached draft. It reads the oraseq from page-flow scope
     * and selects the row for it and the user's default project. If found, it rebuilds the working
     * copy with children, listeners and the Edit state, restores cached data and returns toEdit.
     * Unlike gotoEditJournal it does not clear storage first, so the cached draft is kept to be
     * restored. Returns an empty outcome when no row matches.
     */
    public String loadCachedJournalForEdit() throws ExecutableTaskException, Exception {
        CmicTrace.log(Level.INFO, this.getClass(),
                      "loadCachedJournalForEdit",
                      "load cached journal data for Edit journal page. ");

        // The scope value must be an Integer; it is widened to long.
        long journalOraseq =
            Long.valueOf(((Integer)AdfmfJavaUtilities.getELValue("#{pageFlowScope.pmjDailyJournalOraseq}")).intValue());

        String projOraseq =
            ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        DailyJournal journal = new DailyJournal();
        journal.selectRow(" WHERE PmjJournalOraseq = " + journalOraseq + " AND PmjProjOraseq = " + projOraseq,
                          "");
        // An oraseq still 0 after selectRow means no matching row was found.
        if (journal.getPmjJournalOraseq() != 0) {

            CmicTrace.log(Level.INFO, this.getClass(),
                          "loadCachedJournalForEdit",
                          "Saved-Journal record has been loaded from database into the memory. ");

            ApplicationManager.getCurrentApplicationManager().getProjectInfo().setLocalManPowerTotals(new LocalManPowerTotals());
            removeCahchedDataStorageListener();
            setEditJournal(new DailyJournal());
            editJournal.copyFrom(journal);
            editJournal.selectChild();
            editJournal.loadJournalChildData();

            AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), "readData",
                                                                                                                                            new Object[] {
                "DailyJournal", "itself" });
            
            getEditJournal().addLocalStorageEvenetListener("DailyJournal", "itself", "SingleObject", 0L);

            /*
            *  Journal Storage State mark as Edit/ edit state ==== state ==> Edit
            */
            AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(),
                          "storeData",
                          new Object[] {
                              "JournalState", "itself", "SingleObject", 0,
                              "state", "Edit" });

            readAndStoreCachedData();
            setCreateMode(false);
            return "toEdit";
        } else {

            CmicTrace.log(Level.WARNING, this.getClass(),
                          "loadCachedJournalForEdit",
                          "No Saved-Journal Record found from the database to load into the memory. ");

        }

        return "";
    }
    
    /**
     * Logs the outcome stored in page-flow scope, then returns it.
     */
    public String navigateTo() {
        CmicTrace.log(Level.INFO, this.getClass(),
                      "navigateTo",
                      "Navigating to : "+(String)AdfmfJavaUtilities.getELValue("#{pageFlowScope.pmjDailyJournalNavigation}"));
        return (String)AdfmfJavaUtilities.getELValue("#{pageFlowScope.pmjDailyJournalNavigation}");
    }
    
    /**
     * Reloads the log with empty criteria, which also recomputes the filter highlight through
     * searchRows.
     */
    public void updateDailyJournalsLog(){
        searchRows("", true);
    }
    
}
