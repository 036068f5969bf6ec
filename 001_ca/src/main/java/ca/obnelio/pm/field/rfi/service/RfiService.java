/*
 * Keeps the list of RFI records shown on the RFI screens and a separate working copy, editRfi,
 * that the create, edit, reply and forward flows fill in before saveAndSubmitRfi stores it and,
 * when online, runs its sync jobs. Rows come from local SQL built by the row class, with filter,
 * sort and attachment options, and are held in the inherited row list. selectRfiIndex is the
 * shared pointer into that list; setFocus, selectOne and refresh set it, and most edit helpers
 * read it, so one of those must run before the helpers do. Results reach the UI through EL scope
 * values and property-change events. pullToRefresh uploads, then downloads, then fetches statuses
 * before it re-queries. The class also builds contact-joined search SQL and the parameter list
 * used to email a report.
 */
package ca.obnelio.pm.field.rfi.service;

import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.TheAuthenticatedUser;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.sql.DuplicateStatementDefinitionException;
import ca.obnelio.field.mobile.application.sql.StatementDefinitionNotFoundException;
import ca.obnelio.field.mobile.tasks.DownloadRFIs;
import ca.obnelio.maf.model.CustomField;
import ca.obnelio.maf.model.FieldDef;
import ca.obnelio.maf.model.ServiceWithDefinition;
import ca.obnelio.maf.model.util.DataControlCollectionFilter;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.pm.field.attachments.record.Attachment;
import ca.obnelio.pm.field.attachments.record.Sysrelobject;
import ca.obnelio.pm.field.contacts.entity.ContactEntity;
import ca.obnelio.pm.field.contacts.service.ContactsProjectPartnerService;
import ca.obnelio.pm.field.contacts.service.ContactsService;
import ca.obnelio.pm.field.distribution.record.Distribution;
import ca.obnelio.pm.field.documents.Entity.DocumentEntity;
import ca.obnelio.pm.field.documents.Service.DocumentService;
import ca.obnelio.pm.field.forward.ForwardRecord;
import ca.obnelio.pm.field.keyPlayer.service.KeyPlayerService;
import ca.obnelio.pm.field.projects.entity.PmProjectEntity;
import ca.obnelio.pm.field.projects.service.PmProjectService;
import ca.obnelio.pm.field.report.record.ReportParameter;
import ca.obnelio.pm.field.rfi.DownloadRfiStatus;
import ca.obnelio.pm.field.rfi.UploadRfi;
import ca.obnelio.pm.field.rfi.entity.Rfi;
import ca.obnelio.pm.field.rfi.job.RfiSaveAndSubmit;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import oracle.adfmf.bindings.dbf.AmxIteratorBinding;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeListener;
import oracle.adfmf.java.beans.ProviderChangeSupport;

import sync.SyncFlags;

/**
 * Row service for RFIs whose row type is Rfi; the inherited row list, field definitions and status
 * filters are read through the superclass accessors.
 */
public class RfiService extends ServiceWithDefinition<Rfi>  {
    /**
     * Object type code passed with attachments, distributions, custom fields, related objects and
     * report calls, and returned by getObjectType.
     */
    public static final String OBJECT_TYPE= "PMRFI";
  public static final int numberOfRowsToShow=75;
    /**
     * Static, so one flag is shared by every instance; pullToRefresh clears it only after its
     * whole sequence succeeds.
     */
    public static Boolean UpdatesAvailable=false;
    /**
     * Bound property only; searchRows does not read this field and checks the pageFlowScope value
     * instead.
     */
    private String searchCriteria = "";
    /**
     * Cached list iterator binding; setFocus falls back to it when the EL lookup throws, and
     * setBindingObject and the goto methods store it.
     */
    private AmxIteratorBinding aib;
    /**
     * Working copy edited on screen; most flows replace it with a fresh Rfi and copy a row into
     * it, so listeners see a new object each time.
     */
    private Rfi editRfi;
    private String editCC;
    private String editHeader;
    /**
     * Index into getRows(); getRfis sorts that list in place, so the index is only meaningful for
     * the current order.
     */
    private int selectRfiIndex;
    private int rfiSize;
    /**
     * Set true by gotoEdit and gotoCreate; setSelectedDocument uses it to decide between adding to
     * the open form and saving at once.
     */
    boolean editScreen=false;

    /**
     * Transient, so serialization does not carry the listener lists.
     */
    protected transient ProviderChangeSupport providerChangeSupport = 
      new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport = 
      new PropertyChangeSupport(this);

    public RfiService() {
        super();
        editRfi= new Rfi();
        // No iterator binding is known until a page binding is read.
        aib=null;
    }

    public String getObjectType() {
        return OBJECT_TYPE;
    }
    
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
      // The change event goes out through propertyChangeSupport, not through the support object
      // being replaced.
      ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
      this.providerChangeSupport = providerChangeSupport;
      this.propertyChangeSupport.firePropertyChange("providerChangeSupport", 
                                                    oldProviderChangeSupport, 
                                                    providerChangeSupport);
    }

    public ProviderChangeSupport getProviderChangeSupport() {
      return providerChangeSupport;
    }

    public void addProviderChangeListener(ProviderChangeListener l) {
      this.getProviderChangeSupport().addProviderChangeListener(l);
    }

    public void removeProviderChangeListener(ProviderChangeListener l) {
      this.getProviderChangeSupport().removeProviderChangeListener(l);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
      this.getPropertyChangeSupport().addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
      this.getPropertyChangeSupport().removePropertyChangeListener(l);
    }

    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
      PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
      this.propertyChangeSupport = propertyChangeSupport;
      // The event is fired on the new support object, so only listeners already registered on that
      // new object receive it.
      this.propertyChangeSupport.firePropertyChange("propertyChangeSupport", 
                                                    oldPropertyChangeSupport, 
                                                    propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
      return propertyChangeSupport;
    }


    @Override
    public String accessProviderKeyName() {
        return "rfis";
    }
    

    /**
     * Online, it runs upload, download and status tasks one after another, waiting on each future
     * so pending local RFIs go out before the download replaces rows; a null future means there is
     * nothing to wait on. Offline, it only re-queries. Any exception is printed and skips the
     * rest, including the re-query and the flag reset.
     */
    public void pullToRefresh() {
            try {
                if(ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
                Future f = ApplicationManager.getCurrentApplicationManager().submitTask(new UploadRfi(ExecutionMode.SYNC_MODE));
                if (f != null) {
                    f.get();
                }
                DownloadRFIs downloadRfiTask = new DownloadRFIs(ExecutionMode.SYNC_MODE);
                f = ApplicationManager.getCurrentApplicationManager().submitTask(downloadRfiTask);
                if (f != null) {
                    f.get();
                }
                f = ApplicationManager.getCurrentApplicationManager().submitTask(new DownloadRfiStatus(ExecutionMode.INIT_MODE));
                if (f != null) {
                    f.get();
                }
                    // Read from the download task object after its future has finished, so the
                    // date reflects the completed run.
                    setLastSyncDate(downloadRfiTask.getLastSyncDate());
                    }
                // Runs with empty criteria and refresh, which reloads rows and moves focus to the
                // first synced row.
                searchRows("", true);
                UpdatesAvailable = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
      }
    
    public void setEditScreen(boolean editScreen) {
        this.editScreen = editScreen;
    }

    public boolean isEditScreen() {
        return editScreen;
    }
    
    /**
     * Returns false when validation reports a message; a blank message returns false without a
     * toast. The save is an atomic operation waited on in full; its jobs run only when a
     * connection is available, and their futures are not waited on, so true means the local save
     * finished while jobs may still be running. Any exception prints and returns false.
     */
    public boolean saveAndSubmitRfi(Rfi rfi, boolean add, boolean forward, boolean saveRfi) {
        ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
        try {
            String errorMessage = rfi.validate();
            if (errorMessage != null) {
                // A non-null but blank message still blocks the save; it just shows nothing.
                if (!errorMessage.trim().equals("")) {
                    appMng.postToastNotificationLB(errorMessage);
                }
                return false;
            }
            RfiSaveAndSubmit saveAndSubmitOp = new RfiSaveAndSubmit(AdfmfJavaUtilities.getFeatureContext(), rfi, add, forward, saveRfi);
            Future f = appMng.executeAtomicOperation(saveAndSubmitOp);
            if (f != null) {
                f.get();
            }
                if (appMng.isConnectionAvailable()) {
                // Each reassignment of f replaces the previous future; only the loop matters, not
                // the last value.
                for (Job job : saveAndSubmitOp.getJobs()) {
                    f = appMng.executeJob(job);
                }
                }
            return true;
        } catch (Exception e) {
            System.out.println("ERROR saving rfi");
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Same as saveAndSubmitRfi on the current working copy.
     */
    public boolean saveAndSubmitEditRfi(boolean add, boolean forward, boolean saveRfi) {
        return saveAndSubmitRfi(getEditRfi(), add, forward, saveRfi);
    }

    /**
     * getRows() is called twice; the array is sized from the second call and filled with a
     * snapshot of the list.
     */
    public Rfi[] getRowsArray() {
        return getRows().toArray(new Rfi[getRows().size()]);
    }

    @Override
    public String getRestRequest(String url) {
        // Performs a GET through the application's REST client and returns the body text; any
        // failure is printed and null is returned.
        try {
            ApplicationManager currentApplicationManager = ApplicationManager.getCurrentApplicationManager();
            RestWebServiceClient client = new RestWebServiceClient(currentApplicationManager);
            GetStringRestWebService getStringService = new GetStringRestWebService(url);
            client.call(getStringService);
            return getStringService.getResult();
        } catch (Exception e) {
                e.printStackTrace();
        }
        return null;
    }


    @Override
    public Class accessRowClass() {
      return Rfi.class;
    }

    @Override
    public String getSelectUrl() {
        // No remote select URL; rows come from local SQL and sync tasks.
        return null;
    }

    @Override
    public Rfi createNewRow() {
      return new Rfi();
    }
    
    @Override
    public void updateOldFromNew(Rfi oldRfi, Rfi newRfi) {
        Rfi rfi = getRow(oldRfi.accessEntityKey());
        if (rfi != null) {
            System.out.println("@@@@@@@ UpdateOldFromNew RFI: "+rfi.toString());
            rfi.setPmrfiRfiOraseq(newRfi.getPmrfiRfiOraseq());
            rfi.setPmrfiRfiId(newRfi.getPmrfiRfiId());
            rfi.setSYNC_FLAG(newRfi.getSYNC_FLAG());
            rfi.getAttachmentService().updateAttachments(oldRfi.getAttachmentService(), newRfi.getAttachmentService());
        }
    }

    
    @Override
    public void setRowsArray(Rfi[] rowsArray) {
      // Arrays.asList gives a fixed-size view, so it is copied into an ArrayList to let later add
      // and remove calls work.
      List<Rfi> list=new ArrayList<Rfi>(Arrays.asList(rowsArray));
      setRows(list);
    }
    
    /**
     * Only the size of fieldDef is used, to tell the SQL builder how many custom field columns to
     * include. The row class appends its bind values to params while building the statement, and
     * the same list is passed to the loader so positions line up.
     */
    public void selectRows(String where, String prefix, List<FieldDef> fieldDef) {
        try {
            DataControlCollectionFilter dccf = (DataControlCollectionFilter)AdfmfJavaUtilities.getELValue("#{pageFlowScope.DataControlCollectionFilter}");
            // Without a filter object in pageFlowScope, no extra where clause is added.
            String whereClause = dccf == null ? "" : dccf.getWhereClause(getObjectType());
            List<Object> params = new ArrayList<Object>();
            String selectStatement = accessRow().accessSelectSql(prefix, where, whereClause, fieldDef.size(), getStatusFilterCodes(), isFilterAtt(), getFilterSortby(), params);
            setRows(loadRowsUsingSelectStatement(selectStatement, params));
            // The first row gets its child data loaded and its from-contact codes published, so
            // the detail pane matches the top of the list; an empty result leaves the old EL
            // values in place.
            if(this.getRows().size() > 0) {
                getRow(0).selectChild();
                AdfmfJavaUtilities.setELValue("#{pageFlowScope.selectedRFIFromContactCode}", getRow(0).getPmrfiFromContactCode());
                AdfmfJavaUtilities.setELValue("#{pageFlowScope.selectedRFIFromPartnCode}", getRow(0).getPmrfiFromPartnCode());
                AdfmfJavaUtilities.setELValue("#{pageFlowScope.selectedRFIFromPartnTypeCode}", getRow(0).getPmrfiFromPartnTypeCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Does nothing at all when pageFlowScope already holds rfiSearchCriteria; otherwise reloads,
     * optionally refreshes focus, and updates the empty flag, size and filter highlight.
     */
    public void searchRows(String criteria, boolean refresh) {
        Object searchCriteria = AdfmfJavaUtilities.getELValue("#{pageFlowScope.rfiSearchCriteria}");
        if(searchCriteria == null) {
            selectRows(criteria, accessRow().tableName(), getFieldDefList());
            if (refresh) {
                refresh();
            }
            // if no RFIs display a message
            setRecordsEmpty(getRows().isEmpty());
            
            setRfiSize(getRows().size());
            // Sets the highlight from status, sort and attachment filters before the criteria and
            // folder checks below adjust it.
            updateFilterColor();
            //Update color
            String folderChoice = (String)AdfmfJavaUtilities.getELValue("#{applicationScope.rfiFolder}");
            // With no criteria and the inbox, or no folder chosen, the style from
            // updateFilterColor is kept, because that method only ever sets "" or the highlight.
            // Any text criteria or other folder forces the highlight; for example criteria "abc"
            // highlights even with default filters.
            if(criteria.length() == 0 && (folderChoice == null || folderChoice.equalsIgnoreCase("inbox"))) {
                if(!getFilterColor().equalsIgnoreCase("color:#3cba54;")){
                    setFilterColor("");
                }
            } else {
                setFilterColor("color:#3cba54;");
            }
        }
        
        
    }

    
    /**
     * The where argument is a bare condition; it is prefixed with the user's default project. With
     * project 12 and "PmrfiRfiId = 'X'" the clause becomes " WHERE PmrfiProjOraseq = 12 AND
     * PmrfiRfiId = 'X'". The index is reset to 0 even when nothing matched, and rfiSize is updated
     * after the try, so it reflects whatever rows remain after a failure.
     */
    public void selectOne(String where) {
        ApplicationManager appMng=ApplicationManager.getCurrentApplicationManager();
        try{
            // Loads the custom field definitions so getFieldDefListSize gives the column count for
            // the select.
            searchFieldDef("PMRFI", true);
            Rfi r = new Rfi();
            String projOraseq=appMng.getTheAuthenticatedUser().getDefaultProjectOraseq();
            where = " WHERE PmrfiProjOraseq = " + projOraseq + " AND " + where;
            String sql = r.accessNonDefaultSelectSql(where, getFieldDefListSize());
            setRows(loadRowsUsingSelectStatement(sql));
            if(this.getRows().size() > 0) {
                getRow(0).selectChild();
            }
            setSelectRfiIndex(0);
        }catch(Exception ex){
            System.out.println("Error while getting RFI where "+where);
            ex.printStackTrace();
        }
        setRfiSize(getRows().size());
    }
    
    /**
     * Blocks until the download finishes; a failed wait is printed and the last sync date is still
     * read from the task.
     */
    private void downloadRfis() {
        DownloadRFIs downloadRfiTask = new DownloadRFIs(ExecutionMode.SYNC_MODE);
        Future f = ApplicationManager.getCurrentApplicationManager().submitTask(downloadRfiTask);
        if (f != null) {
            try {
                f.get();
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
        }
        setLastSyncDate(downloadRfiTask.getLastSyncDate());
    }
    
    /**
     * Searches locally first and downloads only when no row matched, then searches once more; a
     * second miss leaves the list empty.
     */
    private void downloadIfNeededAndSelectOne(String where) {
        selectOne(where);
        if (getRows().size() == 0) {
            downloadRfis();
            selectOne(where);
        }
    }
    
    // doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }
    
    public void selectByOraseq(Long oraseq) {
        // The sequence is quoted as text; a null oraseq produces the literal 'null' in the
        // condition.
        String where = "PmrfiRfiOraseq = '"+oraseq+"'";
        downloadIfNeededAndSelectOne(where);
    }
    
    public void selectById(String id) {
        String where = "PmrfiRfiId = '"+escapeSql(id)+"'";
        downloadIfNeededAndSelectOne(where);
    }
    
    /**
     * A null SYNC_FLAG counts as synced. The method only ever clears the recently-added marker; it
     * never sets it.
     */
    public void dividerRemovalAttempt() {
    //Checks to see if every record has an onsync flag of 0
    //if it does then we can safely remove the divider line
        Iterator<Rfi> rfisi=getRows().iterator();
        boolean removeDivider=true;
    while(rfisi.hasNext()) {
        Rfi crfi = rfisi.next();
        if((crfi.getSYNC_FLAG() != null) && (crfi.getSYNC_FLAG().intValue() != SyncFlags.STATUS_SYNCED)){
            removeDivider = false;
        }
      }
        if(removeDivider) {
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.recentlyAddedAttribute}", "");
        }
    }

  /**
   * Sorts the shared row list in place with Rfi's natural order before returning it, so indexes
   * taken before the call may point at other rows afterwards. It also resets the splitter style
   * and the empty flag from the row count.
   */
  public Rfi[] getRfis() {
    Collections.sort(getRows());
    AdfmfJavaUtilities.setELValue("#{pageFlowScope.cmicRFIPanelSplitter}", "cmic-panel-splitter");
    if(this.getRowsArray().length <= 0){
      AdfmfJavaUtilities.setELValue("#{applicationScope.isRFIsRecordsEmpty}", true);
    }else {
      AdfmfJavaUtilities.setELValue("#{applicationScope.isRFIsRecordsEmpty}", false);
    }
    return getRowsArray();
  }

    public void setSearchCriteria(String searchCriteria) {
        String oldSearchCriteria = this.searchCriteria;
        this.searchCriteria = searchCriteria;
        this.propertyChangeSupport.firePropertyChange("searchCriteria", 
                                                      oldSearchCriteria, 
                                                      searchCriteria);
    }

    public String getSearchCriteria() {
        return searchCriteria;
    }

    public void setEditRfi(Rfi editRfi) {
        Rfi oldEditRfi = this.editRfi;
        this.editRfi = editRfi;
        this.propertyChangeSupport.firePropertyChange("editRfi", oldEditRfi, 
                                                      editRfi);
    }

    public Rfi getEditRfi() {
        return editRfi;
    }


    public void setEditCC(String editCC) {
        String oldEditCC = this.editCC;
        this.editCC = editCC;
        this.propertyChangeSupport.firePropertyChange("editCC", 
                                                      oldEditCC, 
                                                      editCC);
    }

    public String getEditCC() {
        return editCC;
    }

    public void setEditHeader(String editHeader) {
        String oldEditHeader = this.editHeader;
        this.editHeader = editHeader;
        this.propertyChangeSupport.firePropertyChange("editHeader", 
                                                      oldEditHeader, 
                                                      editHeader);
    }

    public String getEditHeader() {
        return editHeader;
    }

    public void setSelectRfiIndex(int selectRfiIndex) {
        int oldSelectRfiIndex = this.selectRfiIndex;
        this.selectRfiIndex = selectRfiIndex;
        this.propertyChangeSupport.firePropertyChange("selectRfiIndex", 
                                                      oldSelectRfiIndex, 
                                                      selectRfiIndex);
    }

    public int getSelectRfiIndex() {
        return selectRfiIndex;
    }

    /**
     * Bound property that mirrors the row count after each load, for display.
     */
    public void setRfiSize(int rfiSize) {
        int oldRfiSize = this.rfiSize;
        this.rfiSize = rfiSize;
        this.propertyChangeSupport.firePropertyChange("rfiSize", 
                                                      oldRfiSize, 
                                                      rfiSize);
    }

    public int getRfiSize() {
        return rfiSize;
    }

    /**
     * The selected row value is wrapped in a one-element array holding the index.
     */
    public void highlightRfiList(int index) {
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.selectedRfiRow}", new Object[]{index});
        
    }

    /**
     * Loads a single RFI by its id within the default project. Unlike selectOne it always
     * refreshes, which also resets focus, and it adjusts the splitter: one result hides the list
     * panel, several restore it, and zero leaves the style unchanged.
     */
    public void accessRfi(String criteria) {
        searchFieldDef("PMRFI", true);
        Rfi r = new Rfi();
        String projOraseq=ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        String where = " WHERE PmrfiProjOraseq = " + projOraseq + " AND " + " PmrfiRfiId = '" + escapeSql(criteria)+"'";
        String sql = r.accessNonDefaultSelectSql(where, getFieldDefListSize());
        setRows(loadRowsUsingSelectStatement(sql));
        if(this.getRows().size() > 0) {
            getRow(0).selectChild();
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.selectedRFIFromContactCode}", getRow(0).getPmrfiFromContactCode());
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.selectedRFIFromPartnCode}", getRow(0).getPmrfiFromPartnCode());
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.selectedRFIFromPartnTypeCode}", getRow(0).getPmrfiFromPartnTypeCode());
        }
        refresh();
        // if no RFIs display a message
        setRecordsEmpty(getRows().isEmpty());

        setRfiSize(getRows().size());
        int resultSize = this.getRows().size();
        if (resultSize == 1) {
          // make panelSplitter to be cmic-hidden-panel-splitter
          AdfmfJavaUtilities.setELValue("#{pageFlowScope.cmicRFIPanelSplitter}", 
                                        "cmic-hidden-panel-splitter");
        } else if (resultSize > 1) {
          // revert the style when there is more than one result
          AdfmfJavaUtilities.setELValue("#{pageFlowScope.cmicRFIPanelSplitter}", 
                                        "cmic-panel-splitter");

        }

    }

    /**
     * Highlights the first row and caches the list iterator binding for later setFocus calls; a
     * binding of another type throws ClassCastException here.
     */
    public void setBindingObject() {
        highlightRfiList(0);
        Object o=AdfmfJavaUtilities.getELValue("#{bindings.rfisIterator}");
        aib=(AmxIteratorBinding)o;
    }

  /**
   * After the superclass refresh, focus goes to the first synced row because setFocus treats 0 as
   * "choose automatically".
   */
  public void refresh() {
    super.refresh();
    setFocus(0);
  }


    /**
     * Returns the position of the first row whose sync flag is null or synced. With flags 1, 1, 0
     * it returns 2; when no row qualifies it returns the row count, which setFocus maps back to 0.
     */
    public int findSelectableIndex() {
        // rows still to be sent out have a sync_flag value other than 0
        int index=0;
        for(Rfi i:getRows()) {
            if((i.getSYNC_FLAG() == null) || (i.getSYNC_FLAG().intValue() == SyncFlags.STATUS_SYNCED)) {
                return index;
            }
            index++;
        }
        return index;
    }
    
    /**
     * An index of 0 is never used as given; it is replaced by findSelectableIndex, so asking for
     * row 0 can land on a later row. The iterator key is the index as a string. When both the EL
     * lookup and the cached binding are null, nothing changes, including selectRfiIndex.
     */
    public void setFocus(int index) {
        if(index == 0) {
            index = findSelectableIndex();
            if(index >= getRows().size()) {
                index = 0;
            }
        }
        Object o;
        AmxIteratorBinding ib;
        try {
             o=AdfmfJavaUtilities.getELValue("#{bindings.rfisIterator}");
            ib=(AmxIteratorBinding)o;
        }catch(Exception e) {
            System.out.println("setFocus Exception ::: "+e.getMessage());
            // Falls back to the binding cached by setBindingObject or the goto methods.
            ib=aib; 
        }
        if(ib != null) {
            if(!getRows().isEmpty()) {
                ib.refresh();
                ib.getIterator().setCurrentIndexWithKey(String.valueOf(index));
                highlightRfiList(index);
                setSelectRfiIndex(index);
            }else {
                ib.refresh();
            }
            
        }
    }

    
    /**
     * Builds a fresh working copy of the selected row, moves the attachments captured on rfi onto
     * it and appends them, then tries to link the first related object carried by rfi. If that
     * object's detail sequence is already linked, a toast is shown and "" keeps the user on the
     * page; editScreen and editRfi are already changed by then. Otherwise it returns the
     * "gotoEdit" outcome.
     */
    public String gotoEdit(Rfi rfi) {
        ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();

        Object o;
        try {
            o=AdfmfJavaUtilities.getELValue("#{bindings.rfisIterator}");
            aib=(AmxIteratorBinding)o;
        }catch(Exception e) {}
        setEditScreen(true);
        setEditRfi(new Rfi());
        //replace edit rfi with an copy of selected row from edit current
        getEditRfi().copyFrom(getRows().get(getSelectRfiIndex()));
        getEditRfi().selectChild();
        //add newly captured attachments to the edit rfi
        rfi.getAttachmentService().getAttachments().forEach(u -> u.setSysrdObjectOraseq(getEditRfi().getPmrfiRfiOraseq()));
        getEditRfi().getAttachmentService().getAttachments().addAll(rfi.getAttachmentService().getAttachments());
        setEditHeader("Edit RFI");
        setEditCC(getEditRfi().getDistributionService().getStringList());
        Rfi selected = getEditRfi();
        Sysrelobject[] oldRO = selected.getSysrelobjectsVView();
        Sysrelobject[] newRO = rfi.getSysrelobjectsVView();
        
        // Only the first element of newRO is checked and linked; any further elements are ignored.
        if (newRO.length > 0) {
            long newROOraseq = newRO[0].getSysroDetailObjectOraseq();
            for (int i=0; i<oldRO.length; i++) {
                if (oldRO[i].getSysroDetailObjectOraseq() == newROOraseq) {
                        appMng.postToastNotificationLB("This RFI is already linked to the current parent object.");                     
                    return "";
                }
            }

            // The new link gets the edited RFI as its master, and loadMoreData fills in its
            // display fields before it is added.
            newRO[0].setSysroMasterObjectOraseq(selected.getPmrfiRfiOraseq());
            newRO[0].loadMoreData();
            selected.getSysrelobjectsService().addRows(Arrays.asList(newRO));
        }
        
        return "gotoEdit";
    }

    
    /**
     * Builds a working copy from the captured rfi, seeds distribution from the project's key
     * players, creates one custom field per definition with its default value, applies the
     * project's default To contact, and loads extra data for each related object.
     */
    public void gotoCreate(Rfi rfi) {
        Object o;
        try {
            o=AdfmfJavaUtilities.getELValue("#{bindings.rfisIterator}");
            aib=(AmxIteratorBinding)o;
        }catch(Exception e) {}

        setEditScreen(true);
        setEditRfi(new Rfi());
        //replace edit rfi with an copy of captured rfi in pageFlow
        getEditRfi().copyFrom(rfi);
        // remove attachments if there is any, to avoid displaying attachments of previous RFI
        if(!getEditRfi().getAttachmentService().getRows().isEmpty()) {
            getEditRfi().getAttachmentService().clearRows();
            //and replace attachments on edit rfi with newly captured ones
            getEditRfi().getAttachmentService().getAttachments().addAll(rfi.getAttachmentService().getAttachments());
        }

        setEditHeader("Create RFI");
        KeyPlayerService kp=new KeyPlayerService();
        List<ContactEntity> temp=kp.selectProjectKeyPlayer();
        for(ContactEntity cc:temp){
            // One distribution entry per key player, tied to the working copy's sequence and
            // project, with the display name built as first name plus last name.
            Distribution dist=new Distribution(getEditRfi().getPmrfiRfiOraseq(), cc.getPmpcPartnCode(), cc.getPmpcPartnTypeCode(), cc.getPmpcContactCode(), cc.getPmpcFirstName()+" "+cc.getPmpcLastName(), 0,"N",null, OBJECT_TYPE, getEditRfi().getPmrfiProjOraseq(), cc.getPmppPartnName(),"distTreatastoflag");
            getEditRfi().getDistributionService().addRow(dist);
        }
        setEditCC(getEditRfi().getDistributionService().getStringList());
        // The edit iterator is refreshed so the new distribution shows before the custom fields
        // are added.
        refreshBindings();
        
        searchFieldDef("PMRFI", true);
        List<CustomField> customFields = new ArrayList<>();
        // Custom fields follow the definition order loaded by searchFieldDef just above.
        for (int i = 0; i<getFieldDefList().size(); i++) {
            FieldDef fd = getFieldDefList().get(i);
            CustomField customField = new CustomField();
            customField.setValue(fd.getDefaultValue());
            customField.setFieldDef(fd);
            customFields.add(customField);
        }
        getEditRfi().setCustomFields(customFields);
        //Default to contact from project settings
        setDefaultToContact();
        //Call loadMoreData for each relatedobject
        for (Sysrelobject sro : getEditRfi().getSysrelobjectsService().getSysrelobjectsVView()) {
            sro.loadMoreData();
        }
    }
    
    /**
     * Uses getRfis, which sorts the list before indexing; any failure, such as an index past the
     * end, is ignored silently.
     */
    public void refreshRelatedObjects() {
        try {
            Rfi selected = getRfis()[getSelectRfiIndex()];
            selected.reloadRelatedObjects();
        }catch(Exception e) {
        }
    }
    
    /**
     * Reads the default RFI contact codes from the first project row, looks up that contact's
     * name, and fills the To fields only when a partner code exists, neither the user's nor the
     * contact's partner type is "P", and a non-blank name was found. If the project lookup fails,
     * the codes stay empty, the name stays empty, and no To contact is set.
     */
    public void setDefaultToContact() {
        String fullName="";
        String defaultRfiContactContactCode="";
        String defaultRfiContactPartnCode ="";
        String defaultRfiContactPartnTypeCode ="";
        
        try {
        PmProjectService projectService=new PmProjectService();
        projectService.searchRows("");
        PmProjectEntity project=projectService.getRow(0);
        defaultRfiContactContactCode=project.getPmpDfltRfiContactCode();
            defaultRfiContactPartnCode =project.getPmpDfltRfiPartnCode();
            defaultRfiContactPartnTypeCode =project.getPmpDfltRfiPartnTypeCode();
        ContactsService cs=new ContactsService();
        // Each code is escaped before it is placed inside the quoted literals.
        cs.selectRows(" WHERE PmpcContactCode = '"+escapeSql(defaultRfiContactContactCode)+"' AND PmpcPartnCode = '"+escapeSql(defaultRfiContactPartnCode)
        +"' AND PmpcPartnTypeCode = '"+escapeSql(defaultRfiContactPartnTypeCode)+"'");
        if(cs.getRows() != null && cs.getRows().size() >0)
        {
            ContactEntity recipient=cs.getRows().get(0);
            fullName=recipient.getPmpcFirstName()+" "+recipient.getPmpcLastName();
        }
        }catch(Exception e) {
            e.printStackTrace();
            fullName="";
        }
        //Get logged user
        TheAuthenticatedUser theUser = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser();
        if(defaultRfiContactPartnCode != null && !theUser.getPartnerTypeCode().equals("P") && !defaultRfiContactPartnTypeCode.equals("P")) {
            if(fullName != null && fullName.trim().length()>0) {
               getEditRfi().setPmrfiToContactCode(defaultRfiContactContactCode);
               getEditRfi().setPmrfiToPartnCode(defaultRfiContactPartnCode);
               getEditRfi().setPmrfiToPartnTypeCode(defaultRfiContactPartnTypeCode);
               getEditRfi().setPmrfiToContact(fullName);
            }
        }
    }
    
    /**
     * Re-reads the edit form's iterator so the screen shows changes made to editRfi; failures are
     * only printed.
     */
    public void refreshBindings() {
    try {
        Object o=AdfmfJavaUtilities.getELValue("#{bindings.editRfiIterator}");
        AmxIteratorBinding ib=(AmxIteratorBinding)o;
        ib.refresh();
    }catch(Exception e) {
        System.out.println(" Exception #{bindings.editRfiIterator}");
    }
    }

    
    /**
     * getRfis sorts before each lookup, so the index applies to the sorted order. Online, the job
     * for the updated row runs and is waited on before the row reloads its children. When
     * selectRfiIndex is 0, setFocus re-picks the first synced row, which may differ from the row
     * just edited.
     */
    public void setEditToLog() {
        ///Add changes from edit to the rfi
        //as well as sync it if needed
        getRfis()[getSelectRfiIndex()].copyFrom(getEditRfi());
        //if we are connected then we will post edit promptly
            try {
                if(ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
                Rfi rfi = getRfis()[getSelectRfiIndex()];
                Future f = ApplicationManager.getCurrentApplicationManager().executeJob(rfi.generateJob(getFieldDefList()));
                if (f != null) {
                    f.get();
                }
                }
            }catch(Exception e) {
                e.printStackTrace();
            }
        getRfis()[getSelectRfiIndex()].selectChild();
        setFocus(getSelectRfiIndex());
    }

    
    /**
     * Same copy and attachment steps as gotoEdit, but it leaves editScreen unchanged and does not
     * link related objects.
     */
    public void gotoReply(Rfi rfi) {
        Object o;
        try {
            o=AdfmfJavaUtilities.getELValue("#{bindings.rfisIterator}");
            aib=(AmxIteratorBinding)o;
        }catch(Exception e) {}

        setEditRfi(new Rfi());
        //replace edit rfi with an copy of selected row from edit current
        getEditRfi().copyFrom(getRows().get(getSelectRfiIndex()));
        getEditRfi().selectChild();
        //and add newly captured attachments to the edit rfi
        rfi.getAttachmentService().getAttachments().forEach(u -> u.setSysrdObjectOraseq(getEditRfi().getPmrfiRfiOraseq()));
        getEditRfi().getAttachmentService().getAttachments().addAll(rfi.getAttachmentService().getAttachments());
        setEditHeader("RESPONSE TO RFI");
        setEditCC(getEditRfi().getDistributionService().getStringList());

    }
    
    public void acceptSuggestion() {
        refreshBindings();
    }

    
    /**
     * Creates the forwarded RFI as a new record: a new sequence is requested and assigned, copied
     * attachments and notes are loaded from the source and marked as copies under that sequence,
     * and the distribution list is always reloaded and repointed. The old To contact becomes From,
     * the contact at contactIndex becomes To, and a forward record ties source and target
     * together.
     */
    public void gotoForward(int contactIndex, boolean copyAttachments, boolean copyNotes) {
        Object o;
        try {
            o=AdfmfJavaUtilities.getELValue("#{bindings.rfisIterator}");
            aib=(AmxIteratorBinding)o;
        }catch(Exception e) {}
        setEditRfi(new Rfi());
        //replace edit rfi with an copy of selected row from edit current
        getEditRfi().copyFrom(getRows().get(getSelectRfiIndex()));
        // The source row is still read through selectRfiIndex below, so the new sequence must only
        // go on the working copy.
        long rfiOraseq=ApplicationManager.getCurrentApplicationManager().requestOraseq();
        getEditRfi().setPmrfiRfiOraseq(rfiOraseq);
       if(copyAttachments) {
        // Attachments and notes are searched by the source RFI's sequence, not the new one.
        getEditRfi().getAttachmentService().searchRows(String.valueOf(getRows().get(getSelectRfiIndex()).getPmrfiRfiOraseq()));
        getEditRfi().getAttachmentService().getAttachments().forEach(u -> u.markAsCopied(rfiOraseq));
       }
       if(copyNotes) {
        getEditRfi().getNotesService().searchRows(String.valueOf(getRows().get(getSelectRfiIndex()).getPmrfiRfiOraseq()));
        getEditRfi().getNotesService().getRows().forEach(u -> u.markAsCopied(rfiOraseq));
       }
        getEditRfi().getDistributionService().searchRows(String.valueOf(getRows().get(getSelectRfiIndex()).getPmrfiRfiOraseq()));
        getEditRfi().getDistributionService().getRows().forEach(u -> u.setPmdistObjectOraseq(rfiOraseq));
        setEditHeader("Forward RFI");
        setEditCC(getEditRfi().getDistributionService().getStringList());
        getEditRfi().setPmrfiFromContactCode(getEditRfi().getPmrfiToContactCode());
        getEditRfi().setPmrfiFromContact(getEditRfi().getPmrfiToContact());
        getEditRfi().setPmrfiFromPartnCode(getEditRfi().getPmrfiToPartnCode());
        getEditRfi().setPmrfiFromPartnTypeCode(getEditRfi().getPmrfiToPartnTypeCode());
        ContactsProjectPartnerService contactsService = (ContactsProjectPartnerService)AdfmfJavaUtilities.getDataControlProvider(
            "ContactsProjectPartnerService");
        // contactIndex indexes the contact data control's current array; an index outside it
        // throws.
        ContactEntity contact = contactsService.getContacts()[contactIndex];
        getEditRfi().setPmrfiToContactCode(contact.getPmpcContactCode());
        getEditRfi().setPmrfiToContact(contact.getPmpcFirstName() + " " + 
            contact.getPmpcLastName());
        getEditRfi().setPmrfiToPartnCode(contact.getPmpcPartnCode());
        getEditRfi().setPmrfiToPartnTypeCode(contact.getPmpcPartnTypeCode());
        // Both the reference id and the forward-from id hold the source RFI's id;
        // generateReportParameters uses the forward-from id later.
        getEditRfi().setPmrfiRefId(getRows().get(getSelectRfiIndex()).getPmrfiRfiId());
        getEditRfi().setPmrfiForwardFromRfiId(getRows().get(getSelectRfiIndex()).getPmrfiRfiId());
        ForwardRecord fo=new ForwardRecord();
        fo.setRefObject(getRows().get(getSelectRfiIndex()).getPmrfiRfiOraseq());
        fo.setForwardedObject(rfiOraseq);
        // Copy choices are stored as "Y" or "N".
        fo.setCopyAtt(copyAttachments?"Y":"N");
        fo.setCopyNote(copyNotes?"Y":"N");
        fo.setToContactCode(getEditRfi().getPmrfiToContactCode());
        fo.setToPartnCode(getEditRfi().getPmrfiToPartnCode());
        fo.setToPartnTCode(getEditRfi().getPmrfiToPartnTypeCode());
        getEditRfi().getForwardRfiView().addRow(fo);
        getEditRfi().loadMoreData();
    }
    
    /**
     * rfiIndex is used directly and selectRfiIndex is not changed.
     */
    public void setToContact(int index,int rfiIndex) {
        //the contact chosen at the given index of the contact service
        //becomes the to contact of a fresh copy of the rfi at rfiIndex
        setEditRfi(new Rfi());
        getEditRfi().copyFrom(getRows().get(rfiIndex));
        getEditRfi().selectChild();
        ContactsProjectPartnerService contactsService = (ContactsProjectPartnerService)AdfmfJavaUtilities.getDataControlProvider(
            "ContactsProjectPartnerService");
        ContactEntity contact = contactsService.getContacts()[index];
        getEditRfi().setPmrfiToContactCode(contact.getPmpcContactCode());
        getEditRfi().setPmrfiToContact(contact.getPmpcFirstName() + " " + 
            contact.getPmpcLastName());
        getEditRfi().setPmrfiToPartnCode(contact.getPmpcPartnCode());
        getEditRfi().setPmrfiToPartnTypeCode(contact.getPmpcPartnTypeCode());

    }
    
    /**
     * The first element holds the row index as text; {"3"} selects row 3. Non-numeric text throws
     * NumberFormatException to the caller.
     */
    public void createCmicIO(Object [] selectedRfi) {
        int index=Integer.parseInt(selectedRfi[0].toString());
        Rfi rfi=getRow(index);
        createCmicIO(rfi);
    }
    
    /**
     * Calls the data control method with three parallel lists, so names, values and types must
     * stay in the same positions. A PENDING RFI is then set to SUBMITTED with the synced flag,
     * written and waited on, its custom field values stored, and, when online, uploaded on the
     * calling thread. Any failure, including a null status, is printed.
     */
    public void createCmicIO(Rfi selectedRfi) {
    long objOraseq=selectedRfi.getPmrfiRfiOraseq();
    String objType = "PMRFI";
    try {
        List pnames = new ArrayList();
        List params = new ArrayList();
        List ptypes = new ArrayList();
        pnames.add("objType");
        pnames.add("objOraseq");
        params.add(objType);
        params.add(objOraseq);
        ptypes.add(String.class);
        ptypes.add(long.class);
        AdfmfJavaUtilities.invokeDataControlMethod("CmicIODataControl", null, "createCmicIO", pnames, params, ptypes);
        //Update status and sync to throw in a new io
        if (selectedRfi.getPmrfiRecordStatus().equals("PENDING")) {
            //submit the rfi and sync
            selectedRfi.setPmrfiRecordStatus("SUBMITTED");
            selectedRfi.setSYNC_FLAG(SyncFlags.STATUS_SYNCED);
            Future f = selectedRfi.insertOrReplaceRow();
            if (f != null) {
              f.get();
            }
            selectedRfi.setCustomFieldValues(OBJECT_TYPE, selectedRfi.getPmrfiRfiOraseq());
                if(ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
                UploadRfi ui=new UploadRfi(selectedRfi,false,getFieldDefList());
                ui.runTask();
            }
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
    }
    
    
    
   //Extending Service definition
    public void markRecordToSync(Rfi theEntity) throws Exception {
        Future f = theEntity.updateRow(" SYNC_FLAG = 0 ",
                                       " WHERE PmrfiRfiOraseq = " +
                                       theEntity.getPmrfiRfiOraseq());
        if (f != null) {
          f.get();
        }
        Job theJobToExec = theEntity.generateJob(true);
        // if online execute the job
         if(ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
           f = ApplicationManager.getCurrentApplicationManager().executeJob(theJobToExec);
            if (f != null) {
                f.get();
            }
         }
      }
    

    /**
     * Style string for the filter indicator; "" means no highlight.
     */
    private String filterColor= "";
    
    /**
     * The list counts as unfiltered only with no status codes, the default sort "pmrfiRfiId DESC"
     * and no attachment filter. Any change, such as sorting by "pmrfiRfiId ASC", turns the
     * highlight on.
     */
    public void updateFilterColor() {
    String color="color:#3cba54;";
    if((getStatusFilterCodes() == null || getStatusFilterCodes().isEmpty()) && "pmrfiRfiId DESC".equals(getFilterSortby()) && !isFilterAtt()) {
            //Then there are no filters set by user
            color="";
        }
        setFilterColor(color);
    }
    
    public void setFilterColor(String filterColor) {
        String oldFilterColor = this.filterColor;
        this.filterColor = filterColor;
        this.propertyChangeSupport.firePropertyChange("filterColor", 
                                                      oldFilterColor, 
                                                      filterColor);
    }

    public String getFilterColor() {
        return filterColor;
    }
    /**
     * Default sort; updateFilterColor compares against this exact text, so changing one means
     * changing the other.
     */
    private String filterSortby = "pmrfiRfiId DESC";

    public void setFilterSortby(String filterSortby) {
        String oldFilterSortby = this.filterSortby;
        this.filterSortby = filterSortby;
        this.propertyChangeSupport.firePropertyChange("filterSortby", 
                                                      oldFilterSortby, 
                                                      filterSortby);
    }

    public String getFilterSortby() {
        return filterSortby;
    }
    
    /**
     * Takes a comma-separated list of indexes into the document data control's rows; "0,2"
     * attaches rows 0 and 2. Each document is fetched again by sequence and revision and added to
     * editRfi as an attachment. StringTokenizer skips empty tokens, so "" adds nothing and "0,,2"
     * acts like "0,2"; non-numeric tokens throw.
     */
    public void selectAttachmentDocument(String indexList){
        DocumentService documents = (DocumentService)AdfmfJavaUtilities.getDataControlProvider("DocumentService");
        //tokenize string
        StringTokenizer tokenizer = new StringTokenizer(indexList,",");
        while(tokenizer.hasMoreTokens()) {
            String indexToken = tokenizer.nextToken();
            long docOraseq = documents.getRows().get(Integer.parseInt(indexToken)).getPmdOraseq();
            int revNum = documents.getRows().get(Integer.parseInt(indexToken)).getPmdRevNum();
            DocumentService documentService = new DocumentService();
            DocumentEntity document = documentService.searchDocumentAndRevision(String.valueOf(docOraseq), revNum);
            Attachment attachment = new Attachment(editRfi.getPmrfiRfiOraseq(), OBJECT_TYPE, document);
            editRfi.getAttachmentService().addRow(attachment);
        }
    }
    
    /**
     * On the edit screen the documents are only added to the open form and saved with it later.
     * Otherwise a working copy of the selected row is built, the documents are added and it is
     * saved at once, then both the copy and the list row reload their children. The
     * back-navigation target matches which path ran.
     */
    public void setSelectedDocument(String indexList_) {
          if (editScreen) {
              selectAttachmentDocument(indexList_);
              AdfmfJavaUtilities.setELValue("#{pageFlowScope.selectDocumentBackNavigation}","toRfi");
          } else {
              setEditRfi(new Rfi());
              editRfi.copyFrom(getRows().get(getSelectRfiIndex()));
              editRfi.selectChild();
              selectAttachmentDocument(indexList_);
              saveAndSubmitEditRfi(false, false, true);
              editRfi.selectChild();
              getRfis()[getSelectRfiIndex()].selectChild();
              AdfmfJavaUtilities.setELValue("#{pageFlowScope.selectDocumentBackNavigation}", "toRfilog");
          }
      }
  
  /**
   * editRfi is replaced with a blank RFI whether or not the save succeeded.
   */
  public void save() {
    saveAndSubmitEditRfi(false,false,true);
    setEditRfi(new Rfi());
  }

    /**
     * The index refers to the working copy's attachment list after it reloaded its children.
     */
    public void removeAttachmentAndSaveRFI(int index) {
        setEditRfi(new Rfi());
        editRfi.copyFrom(getRows().get(getSelectRfiIndex()));
        editRfi.selectChild();
        editRfi.getAttachmentService().removeAttachment(index);
        saveAndSubmitEditRfi(false,false,true);
    }
    
    /**
     * Builds a working copy of the selected row and hands its sequence and id to the attachment
     * service's select flow; longValue throws when the copy has no sequence.
     */
    public void selectAttachmentAndSaveRFI() {
        setEditRfi(new Rfi());
        editRfi.copyFrom(getRows().get(getSelectRfiIndex()));
        editRfi.selectChild();
        System.out.println("selectAttachmentAndSaveRFI:: "+editRfi.getPmrfiRfiOraseq()+" <><> "+editRfi.getPmrfiRfiId());
        editRfi.getAttachmentService().selectAttachment(editRfi.getPmrfiRfiOraseq().longValue(), editRfi.getPmrfiRfiId(), OBJECT_TYPE, true);
        refreshBindings();
    }

    /**
     * Same setup as selectAttachmentAndSaveRFI but starts the capture flow of the attachment
     * service instead.
     */
    public void captureAttachmentAndSaveRFI() {
        setEditRfi(new Rfi());
        editRfi.copyFrom(getRows().get(getSelectRfiIndex()));
        editRfi.selectChild();
        editRfi.getAttachmentService().captureAttachment(editRfi.getPmrfiRfiOraseq().longValue(), editRfi.getPmrfiRfiId(), OBJECT_TYPE, true);
        refreshBindings();
    }

   
  /**
   * The filter list holds only the sequence column, so the result is the base select plus " WHERE
   * (PmrfiRfiOraseq = '42')" for criteria "42", wrapped by getWithContact. The closing parenthesis
   * is added after the loop, so it relies on the list being non-empty.
   */
  public String getSearchPreparedStatementWithOraseq (String searchCriteria, String projOraseq) throws StatementDefinitionNotFoundException,
                                                DuplicateStatementDefinitionException,
                                                SQLException,
                                                InterruptedException {
        List<String> searchFilter = new ArrayList<>();
        searchFilter.add(0, "PmrfiRfiOraseq");
        
        String sql = accessRow().accessSelectSql("");
        for(int i=0; i < searchFilter.size(); i++) {
            if (i == 0) {
                sql += " WHERE (";
            }
            sql += searchFilter.get(i) + " = '" + escapeSql(searchCriteria) + "'";
            
            if (i+1 < searchFilter.size()) {
                sql += " OR ";
            }
        }
        sql += ")";
    
        return getWithContact(sql, projOraseq);
    }
    
    /**
     * Wraps the subquery as A and replaces the From, To and co-author name columns with names
     * joined from project contacts B, C and D, each limited to the given project. The replacements
     * include the trailing comma, so they apply only when that column is not last in the list.
     */
    public String getWithContact(String subquery, String projectOraseq) {
        String sql = " SELECT " + accessRow().accessCommaSeparatedAttributesWithTimes("A");
        sql = sql.replace("A.PmrfiFromContact,","B.PmpcFirstName||' '||B.PmpcLastName AS PmrfiFromContact,");
        sql = sql.replace("A.PmrfiToContact,","C.PmpcFirstName||' '||C.PmpcLastName AS PmrfiToContact,");
        sql = sql.replace("A.PmrfiCoAuthorName,","D.PmpcFirstName||' '||D.PmpcLastName AS PmrfiCoAuthorName,");
        sql = sql.replace("A.HasAttachments","E.SysrdObjectOraseq AS HasAttachments");
        //Append the subquery to back
        sql += " FROM ("+subquery+") " ;
        sql += " A LEFT OUTER JOIN PMPROJECTCONTACTS B ON ";
        sql += " B.PmpcPartnCode = A.PmrfiFromPartnCode AND B.PmpcPartnTypeCode = A.PmrfiFromPartnTypeCode AND B.PmpcContactCode = A.PmrfiFromContactCode AND B.PmpcProjOraseq=" + projectOraseq+ " "; 
        sql += " LEFT OUTER JOIN PMPROJECTCONTACTS C ON ";
        sql += "  C.PmpcPartnCode = A.PmrfiToPartnCode AND C.PmpcPartnTypeCode = A.PmrfiToPartnTypeCode AND C.PmpcContactCode = A.PmrfiToContactCode  AND C.PmpcProjOraseq=" + projectOraseq+ " ";  
        sql += " LEFT OUTER JOIN PMPROJECTCONTACTS D ON ";
        sql += "  D.PmpcPartnCode = A.PmrfiCoauthorPartnCode AND D.PmpcPartnTypeCode = A.PmrfiCoauthorPartnTypeCode AND D.PmpcContactCode = A.PmrfiCoauthorContactCode   AND D.PmpcProjOraseq=" + projectOraseq+ " "; 
        // With the attachment filter preference on, an inner join keeps only RFIs that have
        // attachments; otherwise a left join keeps all of them and HasAttachments is null when
        // there are none.
        Object attachmentObject = AdfmfJavaUtilities.getELValue("#{preferenceScope.application.rfis.filters.attachments}");
        if (attachmentObject != null && (boolean) attachmentObject) {
            // Grouping by object sequence gives one row per RFI, so RFIs with several attachments
            // are not repeated.
            sql += "  JOIN (SELECT SysrdObjectOraseq FROM PMATTACHMENTSSYS WHERE SysrdObjectType = 'PMRFI' GROUP BY SysrdObjectOraseq) E ON ";
        }else {
            sql += " LEFT OUTER JOIN (SELECT SysrdObjectOraseq FROM PMATTACHMENTSSYS WHERE SysrdObjectType = 'PMRFI' GROUP BY SysrdObjectOraseq) E ON ";
        }
        sql += " E.SysrdObjectOraseq = A.PmrfiRfiOraseq ";
        
        return sql;
    }
    
    /**
     * Emails a report for the row at selectRfiIndex; subType is passed as null and the six
     * positional lists must stay aligned.
     */
    public void sendReportEmail() {
      long objOraseq = this.getRow(this.getSelectRfiIndex()).getPmrfiRfiOraseq();
      String objectTypeFileName = "RFI";
      String objectId = this.getRow(this.getSelectRfiIndex()).getPmrfiRfiId();
      String subType= null;
      
      // May be null when parameter building failed; it is passed on as it is.
      ArrayList reportParamList = generateReportParameters();
      
      try {
        List pnames = new ArrayList();
        List params = new ArrayList();
        List ptypes = new ArrayList();
        pnames.add("objectType");
        pnames.add("subType");
        pnames.add("objectOraseq");
        pnames.add("reportParamList");
        pnames.add("objectTypeFileName");
        pnames.add("objectId");
        params.add(OBJECT_TYPE);
        params.add(subType);
        params.add(objOraseq);
        params.add(reportParamList);
        params.add(objectTypeFileName);
        params.add(objectId);
        
        ptypes.add(String.class);
        ptypes.add(String.class);
        ptypes.add(long.class);
        ptypes.add(ArrayList.class);
        ptypes.add(String.class);
        ptypes.add(String.class);
        AdfmfJavaUtilities.invokeDataControlMethod("ReportService", null, "showEmailReportFeature", pnames, params, ptypes);
      } catch (Exception e) {
        e.printStackTrace();
      }
      
    }
    
    /**
     * Builds report parameters for the selected row in a fixed order, then adds one per custom
     * field of type "C". Any exception is printed and null is returned.
     */
    ArrayList<ReportParameter> generateReportParameters() {
          try {
               Rfi rfi = this.getRow(this.getSelectRfiIndex());  
               ArrayList<ReportParameter> paramList = new ArrayList<ReportParameter>();
                      
               ReportParameter rp1 = new ReportParameter("P_COMP_CODE", rfi.getPmrfiCompCode());
               paramList.add(rp1);  
               
               
               ReportParameter rp2 = new ReportParameter("P_PROJ_ORASEQ", rfi.getPmrfiProjOraseq()+"");
               paramList.add(rp2);
               
               ReportParameter rp3 = new ReportParameter("P_RFI_ORASEQ", rfi.getPmrfiRfiOraseq()+"");
               paramList.add(rp3);
               
               // The forward-from sequence is looked up by id; when there is no id or no matching
               // row the parameter is still added with a null value.
               if (rfi.getPmrfiForwardFromRfiId() != null) {
                   Rfi r = new Rfi();
                   r.selectRow(" WHERE PmrfiRfiId = '" + escapeSql(rfi.getPmrfiForwardFromRfiId())+"'", "");
                   
                   if (r.getPmrfiRfiOraseq() != null) {
                       ReportParameter rp4 = new ReportParameter("PMRFI_FORWARD_FROM_RFI_ORASEQ", r.getPmrfiRfiOraseq()+"");
                       paramList.add(rp4);
                    } else {
                        ReportParameter rp4 = new ReportParameter("PMRFI_FORWARD_FROM_RFI_ORASEQ", null);
                        paramList.add(rp4);
                    }
               } else {
                    ReportParameter rp4 = new ReportParameter("PMRFI_FORWARD_FROM_RFI_ORASEQ", null);
                    paramList.add(rp4);
               }
                          
               ReportParameter rp5 = new ReportParameter("P_STATUS_CLASS_CODE", rfi.getPmrfiStatusCode()+"");
               paramList.add(rp5);
               
               ReportParameter rp6 = new ReportParameter("P_RFI_ID", rfi.getPmrfiRfiId());
               paramList.add(rp6);
               
               ReportParameter rp7 = new ReportParameter("P_FROM_DATE", null);
               paramList.add(rp7);
               
               ReportParameter rp8 = new ReportParameter("P_TO_DATE", null);
               paramList.add(rp8);
               
               // populate the Custom Fields 
               rfi.getCustomFieldValues();
               System.out.println("RFI Custom field size: " + rfi.getCustomFields().size());
               for (CustomField customField: rfi.getCustomFields()) {
                   FieldDef fieldDef = customField.getFieldDef();
                    System.out.println("@@@ fieldtype: " + fieldDef.getFieldType() + ",value: " + 
                                        customField.getValue() + ", fieldnumber: " + fieldDef.getFieldNumber());
                   if ("C".equals(fieldDef.getFieldType())) {
                       String value = customField.getValue();
                       // Date values longer than 11 characters are parsed with the
                       // timestamp-with-offset pattern and reformatted as day-month-year; shorter
                       // values are passed as they are.
                       if ("D".equals(fieldDef.getDataTypeCode()) && value != null && value.length() > 11) {
                           DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
                           Date date = df.parse(value);
                           SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
                           value = sdf.format(date).toString();
                       }
                   
                       // The parameter name ends with the field number, so field number 3 gives
                       // "P_CLS_CODE3".
                       ReportParameter rp = new ReportParameter("P_CLS_CODE"+fieldDef.getFieldNumber(), value);
                       paramList.add(rp);                  
                   }
               }               
               
           return paramList;
       } catch (Exception e){
           e.printStackTrace();
           return null;
       }
    }
	
	 /**
	  * Reloads the list with empty criteria and refreshes focus.
	  */
	 public void updateRfiLog() {
        searchRows("", true);
    }
    
    /**
     * Passes saveRfi as false, unlike save and the attachment flows, which pass true.
     */
    public boolean submitRFIRedirect(boolean add, boolean forward) {
        return saveAndSubmitRfi(getEditRfi(), add, forward, false);
    }
}
