/*
 * Backs the submittals screen of the mobile app with a list of Submittal rows, held by the base
 * service, plus the filter, sort and selection state around them. pullToRefresh runs a
 * DownloadSubmittals job when a connection exists, then reloads the local list through searchRows,
 * which builds its query from getFilterSqlString, getOrderBySql and getLimitSql. The selected row
 * lives in two places: pageFlowScope.selectedRow, written by highlightSubmittalRecord as a
 * one-element Object[], and the submittalsIterator binding, keyed by the row index as a string.
 * Edits, attachments and report e-mails work on the row at selectedIndex or on an editSubmittal
 * copy. Every setter fires a property change so bound views update.
 */
package ca.obnelio.pm.field.submittals.datacontrol;

import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.settings.AllowedDocType;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.model.ServiceWithDefinition;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.pm.field.attachments.record.Attachment;
import ca.obnelio.pm.field.documents.Entity.DocumentEntity;
import ca.obnelio.pm.field.documents.Service.DocumentService;
import ca.obnelio.pm.field.report.record.ReportParameter;
import ca.obnelio.pm.field.submittals.record.Submittal;
import ca.obnelio.pm.field.submittals.tasks.DownloadSubmittals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.Future;

import oracle.adfmf.bindings.dbf.AmxIteratorBinding;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeListener;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class SubmittalService extends ServiceWithDefinition<Submittal> {
    /**
     * Provider changes are announced through this object; the add and remove listener overrides
     * delegate to whichever instance is current.
     */
    protected transient ProviderChangeSupport providerChangeSupport =
        new ProviderChangeSupport(this);
    /**
     * Receives every firePropertyChange call made by the setters in this class, so listeners
     * registered here see all bound-property updates.
     */
    protected transient PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);

    public final static String SELECT_URL = "/v1/pm/Submittal";
    /**
     * Object type key used in four places: looking up document settings, creating attachments,
     * sending report e-mails and building the createCmicIO call.
     */
    public static final String OBJECT_TYPE = "PMSBM";
    private Submittal editSubmittal;
    private String editCC;
    private boolean isEdit;
    private String searchCriteria;
    /**
     * Static, so it is shared by every instance. pullToRefresh clears it only when the sync did
     * not fail, and updateSubmittalsLog clears it every time.
     */
    public static Boolean UpdatesAvailable = false;


    /**
     * Cached once by setBindingObject and read by updateBindings, so setBindingObject must run
     * before updateBindings uses it.
     */
    private AmxIteratorBinding aib;
    /**
     * Inserted verbatim into the ORDER BY clause; updateFilterColor treats exactly this string as
     * the unfiltered default.
     */
    private String filterSortby = "PmsmSbmtId DESC";  // default sort by ID, descending

    private boolean mineOnly = false; // default value false
    private String scheduleFilter = "all"; // default to all
    private String filterColor = ""; // no highlight by default
    /**
     * Used by sendReportEmail, generateReportParameters and setSelectedDocument. save and
     * pullToRefresh read pageFlowScope.selectedRow instead.
     */
    private int selectedIndex; // index of the currently selected submittal in the rows list


    /**
     * Starts with an empty Submittal so that getEditSubmittal returns an object even before
     * gotoEdit has run.
     */
    public SubmittalService() {
        super();
        this.editSubmittal = new Submittal();
        this.isEdit = false;

    }

    /**
     * Builds a fresh edit copy of the row at the given index. Edit mode is switched off first, the
     * stored row's children are selected, and then its data is copied into a new Submittal. The
     * copy remembers its index so it can be matched back to the list, and editCC is filled from
     * the copy's distribution list. An index outside the rows throws, because no try block wraps
     * these calls.
     */
    public void gotoEdit(int selectedSubmittal) {
        setIsEdit(false);
        int index = selectedSubmittal;
        // Each getSubmittals() call builds a new array from the rows, but its elements are the
        // same objects held in the list.
        getSubmittals()[index].selectChild();
        setEditSubmittal(new Submittal());
        getEditSubmittal().copyFrom(getSubmittals()[index]);
        getEditSubmittal().index = index;
        setEditCC(getEditSubmittal().getDistributionService().getStringList()); 
    }

    public void setIsEdit(boolean isEdit) {
        boolean oldIsEdit = this.isEdit;
        this.isEdit = isEdit;
        propertyChangeSupport.firePropertyChange("isEdit", oldIsEdit, isEdit);
    }

    public boolean isIsEdit() {
        return isEdit;
    }

    public void setEditSubmittal(Submittal editSubmittal) {
        Submittal oldEditSubmittal = this.editSubmittal;
        this.editSubmittal = editSubmittal;
        propertyChangeSupport.firePropertyChange("editSubmittal",
                                                 oldEditSubmittal, editSubmittal);
    }

    public Submittal getEditSubmittal() {
        return editSubmittal;
    }

    public void setEditCC(String editCC) {
        String oldEditCC = this.editCC;
        this.editCC = editCC;
        propertyChangeSupport.firePropertyChange("editCC", oldEditCC, editCC);
    }

    public String getEditCC() {
        return editCC;
    }

    /**
     * The change is announced through propertyChangeSupport, not through the provider support
     * being replaced.
     */
    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport =
            this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        propertyChangeSupport.firePropertyChange("providerChangeSupport",
                                                 oldProviderChangeSupport,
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

    /**
     * The field is replaced before the event fires, so only listeners on the new support object
     * are notified of the switch.
     */
    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport =
            this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport",
                                                 oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    /*
     *Overriding the 'accessProviderKeyName' from the Service class to return the
     * Provider Key name (that is used in adfmf.amx context) as per the Service
     */
    @Override
    public String accessProviderKeyName() {
        return "submittals";
    }

    @Override
    public void pullToRefresh() {
        // Refresh runs in order: mark incomplete, sync with the server, reload locally, then
        // reselect. searchRows sets refreshComplete back to true only when no page search criteria
        // exist, so otherwise it stays false. A failed sync or any exception leaves
        // UpdatesAvailable set.
        try {
            // Mark the refresh as in progress
            setRefreshComplete(false);

            // Blocks until the download job finishes, or skips it when offline; the result is
            // recorded in syncFailed, which is read below.
            syncSubmittals();

            // refresh the submittals list
            searchRows("");

            // Reselect the currently selected row.
                Object[] selectedSubmittal = (Object[])AdfmfJavaUtilities.getELValue("#{pageFlowScope.selectedRow}");
                // selectedRow holds an Object[] whose first element is the row index, as written
                // by highlightSubmittalRecord. For example, {3} is parsed from "3" to 3.
                int index = Integer.parseInt(selectedSubmittal[0].toString());
                selectChildAtIndex(index);

            if (!syncFailed) {
                UpdatesAvailable = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reset at the start of every syncSubmittals call and set only when the sync throws. When
     * offline, no job runs, so it stays false.
     */
    private boolean syncFailed = false;

    /**
     * Runs only when a connection is available. Future.get waits for the DownloadSubmittals job to
     * finish, so getLastSyncDate is read only after the download is done. A null Future skips the
     * wait. Any exception, including one the job itself raised, sets syncFailed, and the last sync
     * date is then left unchanged.
     */
    public void syncSubmittals() {
        syncFailed = false;
        try {
            if(ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
                DownloadSubmittals downloadSubmittalTask = new DownloadSubmittals(ExecutionMode.SYNC_MODE);

                Future f = ApplicationManager.getCurrentApplicationManager().executeJob(downloadSubmittalTask);
                if(f != null) {
                    f.get();
                }
                setLastSyncDate(downloadSubmittalTask.getLastSyncDate());

            }
        } catch (Exception e) {
            syncFailed = true;
            e.printStackTrace();

        }
    }

    /**
     * When pageFlowScope.submittalSearchCriteria is non-null, this method does nothing. There is
     * no search, refreshComplete keeps its value, and the filter colour is not updated.
     */
    @Override
    public void searchRows(String criteria) {
        // Only search when no page-level search criteria is set.
        Object searchCriteria = AdfmfJavaUtilities.getELValue("#{pageFlowScope.submittalSearchCriteria}");
        if(searchCriteria == null) {
            // Passes true as the refresh flag, together with this service's field definitions.
            super.searchRows(criteria, true, getFieldDefList());
            setRefreshComplete(true);
            // Runs after the search, so the highlight reflects the criteria just applied.
            updateFilterColor(criteria);
        }

    }

    @Override
    public void searchRows(String criteria, boolean refresh) {
        super.searchRows(criteria, refresh, getFieldDefList());
    }


    /**
     * Bound property. pullToRefresh sets it to false, and the one-argument searchRows sets it back
     * to true.
     */
    private boolean refreshComplete = true;

    /**
     * A no-argument form, so it can be called as an action with no parameters.
     */
    public void setRefreshCompleteToTrue() {
        this.setRefreshComplete(true);
    }

    public void setRefreshComplete(boolean refreshComplete) {
        boolean oldRefreshComplete = this.refreshComplete;
        this.refreshComplete = refreshComplete;
        propertyChangeSupport.firePropertyChange("refreshComplete",
                                                 oldRefreshComplete,
                                                 refreshComplete);
    }

    public boolean isRefreshComplete() {
        return refreshComplete;
    }

    /**
     * Prints marker lines and the current call stack to standard output; it changes no state.
     */
    public void testButton() {
        System.out.println("********************* Method testButton executing **************************");
        Exception e = new Exception();
        e.printStackTrace(System.out);
        System.out.println("+++++++++++++++++++++ Method testButton executing ++++++++++++++++++++++++++");
    }

    /**
     * Copies the list's element references into a new array. Reordering the array does not change
     * the list, but changes to the elements do.
     */
    @Override
    public Submittal[] getRowsArray() {
        return getRows().toArray(new Submittal[getRows().size()]);
    }

    @Override
    public void setRowsArray(Submittal[] rowsArray) {
        // Arrays.asList returns a fixed-size list backed by the array, so it is wrapped in an
        // ArrayList. This keeps the rows list resizable and independent of the caller's array.
        List<Submittal> submittals =
            new ArrayList<Submittal>(Arrays.asList(rowsArray));
        setRows(submittals);
    }


    @Override
    public String getRestRequest(String url) {
        try {
            ApplicationManager currentApplicationManager = ApplicationManager.getCurrentApplicationManager();
            RestWebServiceClient client = new RestWebServiceClient(currentApplicationManager);

            GetStringRestWebService getStringService =
                new GetStringRestWebService(url);

            client.call(getStringService);

            return getStringService.getResult();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getSelectUrl() {
        return null;
    }

    @Override
    public Submittal createNewRow() {
        return new Submittal();
    }

    // Override Refresh from ServiceWithDefinition
    @Override
    public void refresh() {
        try {
            // The iterator's current index is captured before the base refresh and restored
            // afterwards. If the binding is missing or of another type, the exception is caught
            // and printed.
            Object o = AdfmfJavaUtilities.getELValue("#{bindings.submittalsIterator}");
            AmxIteratorBinding ib = null;
            ib = (AmxIteratorBinding)o;
            int index = ib.getIterator().getCurrentIndex();


            super.refresh();

            // Refresh the iterator and restore the previously selected index.
            ib.getIterator().refresh();

            // Restores both selection records: pageFlowScope.selectedRow and the iterator row key.
            // The key is the index as a string, so index 4 becomes "4", the same scheme setFocus
            // uses.
            this.highlightSubmittalRecord(index);
            ib.getIterator().setCurrentRowWithKey(index + "");

        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    /**
     * Has two side effects besides returning the rows. It sets the panel splitter style to
     * cmic-panel-splitter, and it sets applicationScope.isSubmittalsRecordsEmpty to true when
     * there are no rows and false otherwise.
     */
    public Submittal[] getSubmittals() {
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.cmicSubmittalPanelSplitter}", "cmic-panel-splitter");
        if(getRowsArray().length <= 0) {
            AdfmfJavaUtilities.setELValue("#{applicationScope.isSubmittalsRecordsEmpty}", true);
        } else {
            AdfmfJavaUtilities.setELValue("#{applicationScope.isSubmittalsRecordsEmpty}", false);

        }
        return getRowsArray();
    }

    public void setSearchCriteria(String searchCriteria) {
        String oldSearchCriteria = this.searchCriteria;
        this.searchCriteria = searchCriteria;
        propertyChangeSupport.firePropertyChange("searchCriteria",
                                                 oldSearchCriteria,
                                                 searchCriteria);
    }

    public String getSearchCriteria() {
        return searchCriteria;
    }

    public void assignSelectedSubmittal(String index) {
        // Integer.valueOf is outside setFocus's try block, so a non-numeric index throws
        // NumberFormatException to the caller.
        setFocus(Integer.valueOf(index).intValue());
    }

    public void setFocus(int index) {

        AmxIteratorBinding ib = null;
        try {
            Object o = AdfmfJavaUtilities.getELValue("#{bindings.submittalsIterator}");
            ib = (AmxIteratorBinding)o;

            // The row key used for the iterator is the index itself.
            String sequenceId  = String.valueOf(index);
            // Rows are keyed by their position, so index 2 selects key "2".
            ib.getIterator().setCurrentRowWithKey(sequenceId);

            this.highlightSubmittalRecord(index);

        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    /**
     * Only the empty-list case is guarded; an index past the end of a non-empty list throws
     * IndexOutOfBoundsException.
     */
    public void selectChildAtIndex(int index) {
            if (!this.getRows().isEmpty()) {
                getRows().get(index).selectChild(true);
        }
    }

    public void updateBindings(int index) {
        updateBindings(String.valueOf(index));
    }

    /**
     * Uses the iterator cached by setBindingObject. A null index, or one that does not parse,
     * returns without touching the iterator.
     */
    public void updateBindings(String index) {
        AmxIteratorBinding ib = this.aib;
        if (index == null) {
            return;
        }
        int i = 0;
        try {
            i = Integer.valueOf(index);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Steps forward and then back. When the index is the last row, it steps forward once more;
        // with 5 rows, index "4" gets that extra next(). The parsed value is used only for this
        // comparison.
        ib.getIterator().next();
        ib.getIterator().previous();
        if (i == getRows().size() - 1) {
            ib.getIterator().next();
        }
    }

    public void highlightSubmittalRecord(int index) {
        // The index is stored autoboxed as element 0. Readers such as save and pullToRefresh
        // recover it through toString and parseInt.
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.selectedRow}",
                                      new Object[] { index });
    }

    /**
     * Looks up the iterator only while aib is null, but it resets the highlight to row 0 on every
     * call.
     */
    public void setBindingObject() {
        if (aib == null) {
            Object o = AdfmfJavaUtilities.getELValue("#{bindings.submittalsIterator}");
            aib = (AmxIteratorBinding)o;
        }

        this.highlightSubmittalRecord(0);
    }


    /**
     * Calls createCmicIO on CmicIODataControl with three parallel lists: parameter names, values
     * and types. Position i in each list describes the same argument, so any new parameter must be
     * added to all three lists at the same position. Failures are printed and not rethrown.
     */
    public void createCmicIO(long submittalOraseq, String recipientContactCode, String recipientPartnerCode, String recipientPartnerTypeCode, String recipientName) {
        final long objOraseq = submittalOraseq;
        final String objType = OBJECT_TYPE;
        
        try {
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();

            pnames.add("objType");
            pnames.add("objOraseq");
            pnames.add("recipientContactCode");
            pnames.add("recipientPartnerCode");
            pnames.add("recipientPartnerTypeCode");
            pnames.add("recipientName");
            params.add(objType);
            params.add(objOraseq);
            params.add(recipientContactCode);
            params.add(recipientPartnerCode);
            params.add(recipientPartnerTypeCode);
            params.add(recipientName);
            ptypes.add(String.class);
            ptypes.add(long.class);
            ptypes.add(String.class);
            ptypes.add(String.class);
            ptypes.add(String.class);
            ptypes.add(String.class);

            AdfmfJavaUtilities.invokeDataControlMethod("CmicIODataControl",
                                                       null,
                                                       "createCmicIO",
                                                       pnames, params, ptypes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadSubmittalRecord(int index) {
        try {
            Submittal selectedSubmittal =
                getRows().get(index);
            // Reloads the row from its own select statement, narrowed to its key. For example, an
            // oraseq of 1205 appends " AND PmsmSbmtOraseq = 1205" to the SQL built with empty
            // criteria.
            selectedSubmittal.loadRowUsingSelectStatement(selectedSubmittal.accessSelectSql("") + " AND PmsmSbmtOraseq = " + selectedSubmittal.getPmsmSbmtOraseq());
            selectedSubmittal.selectChild();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the e-mail report feature for the submittal at selectedIndex, passing a null subType.
     * The row lookup and parameter building run before the try block, so a bad selectedIndex
     * throws to the caller.
     */
    public void sendReportEmail() {
        String subType = null;
        final long objOraseq =
            getRows().get(getSelectedIndex()).getPmsmSbmtOraseq();
        
        ArrayList reportParamList = this.generateReportParameters();
        
        try {
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();

            pnames.add("objectType");
            pnames.add("subType");
            pnames.add("objectOraseq");
            pnames.add("reportParamList");
            params.add(OBJECT_TYPE);
            params.add(subType);
            params.add(objOraseq);
            params.add(reportParamList);
            ptypes.add(String.class);
            ptypes.add(String.class);
            ptypes.add(long.class);
            ptypes.add(ArrayList.class);

            AdfmfJavaUtilities.invokeDataControlMethod("ReportService",
                                                       null,
                                                       "showEmailReportFeature",
                                                       pnames, params, ptypes);
        } catch (Exception e) {
            e.printStackTrace();
        }        
    }
    
    /**
     * Builds the 20 report parameters in a fixed order for the submittal at selectedIndex.
     * Parameters with no matching submittal field are sent as empty strings. The project code
     * comes from the authenticated user's default project, not from the submittal.
     */
    ArrayList<ReportParameter> generateReportParameters() {        
        Submittal submittal = getRows().get(getSelectedIndex());
        ArrayList<ReportParameter> paramList = new ArrayList<ReportParameter>();
        
        ReportParameter rp1 = new ReportParameter("P_COMP_CODE", submittal.getPmsmCompCode());
        paramList.add(rp1);
        
        String projectCode = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectCode();
        ReportParameter rp2 = new ReportParameter("P_PROJ_CODE", projectCode);
        paramList.add(rp2);
        
        ReportParameter rp3 = new ReportParameter("P_PACKAGE_CODE", submittal.getPmsmSbmtpCode());
        paramList.add(rp3);
        
        ReportParameter rp4 = new ReportParameter("P_FROM_SEC_CODE", "");
        paramList.add(rp4);
        
        ReportParameter rp5 = new ReportParameter("P_TO_SEC_CODE", "");
        paramList.add(rp5);
        
        ReportParameter rp6 = new ReportParameter("P_RESP_PARTN_CODE", submittal.getPmsmRespPartnCode());
        paramList.add(rp6);
        
        ReportParameter rp7 = new ReportParameter("P_REC_FROM_PARTN_CODE", submittal.getPmsmRecFromPartnCode());
        paramList.add(rp7);
        
        ReportParameter rp8 = new ReportParameter("P_SENT_TO_PARTN_CODE", submittal.getPmsmSentToPartnCode());
        paramList.add(rp8);
        
        ReportParameter rp9 = new ReportParameter("P_RET_BY_PARTN_CODE", submittal.getPmsmRetByPartnCode());
        paramList.add(rp9);
        
        // The submittal holds the forward-to contact and partner type but no forward-to partner code.
        ReportParameter rp10 = new ReportParameter("P_FWD_TO_PARTN_CODE", "");
        paramList.add(rp10);
        
        ReportParameter rp11 = new ReportParameter("P_STATUS_CLASS_CODE", submittal.getPmsmSbmtStatusCode());
        paramList.add(rp11);
        
        ReportParameter rp12 = new ReportParameter("P_PMSM_TYPE_CODE", submittal.getPmsmTypeCode());
        paramList.add(rp12);
        
        ReportParameter rp13 = new ReportParameter("P_SORT_BY_CODE", "");
        paramList.add(rp13);
        
        ReportParameter rp14 = new ReportParameter("P_REPORT_TYPE", "");
        paramList.add(rp14);
        
        ReportParameter rp15 = new ReportParameter("P_SENT_TO_PARTN_TYPE_CODE", submittal.getPmsmSentToPartnTypeCode());
        paramList.add(rp15);
        
        ReportParameter rp16 = new ReportParameter("P_RESP_PARTN_TYPE_CODE", submittal.getPmsmRespPartnTypeCode());
        paramList.add(rp16);
        
        ReportParameter rp17 = new ReportParameter("P_REC_FROM_PARTN_TYPE_CODE", submittal.getPmsmRecFromPartnTypeCode());
        paramList.add(rp17);
        
        ReportParameter rp18 = new ReportParameter("P_FWD_TO_PARTN_TYPE_CODE", submittal.getPmsmFwdToPartnTypeCode());
        paramList.add(rp18);
        
        ReportParameter rp19 = new ReportParameter("P_SHOW_NOTES", "");
        paramList.add(rp19);
        
        ReportParameter rp20 = new ReportParameter("P_BREAK_BY", "");
        paramList.add(rp20);
        
        return paramList;
    }

    // MASTER - DETAIL UPDATE METHOD
    /* Get submittal record using the accessEntityKey on oldSubmittal and
       update its attachments from the new Submittal.
    */
    @Override
    public void updateOldFromNew(Submittal oldEntity,
                                 Submittal newEntity) {
        try {
            // Looks up the stored row by the old entity's key; when none matches, nothing is
            // updated.
            Submittal submittal = getRow(oldEntity.accessEntityKey());
            if(submittal != null) {

                System.out.println("@@@@@ Submittal Attachment UPDATE!!!");

                submittal.getAttachmentService().updateAttachments(oldEntity.getAttachmentService(), newEntity.getAttachmentService());

                // refresh() puts the iterator's selection back after the attachment merge.
                refresh();

            }

        } catch (Exception e) {
            System.out.println("****************** Update Submittal Exception **********************");
            e.printStackTrace(System.out);
            System.out.println("****************** Update Submittal Exception **********************");
        }
    }


    @Override
    public Class accessRowClass() {
        return Submittal.class;
    }

    @Override
    public void markRecordToSync(Submittal theEntity) throws Exception{
        Job theJobToExec;
        Future f = theEntity.updateRow(" PmsmSYNC_FLAG = 'N' ", " WHERE PmsmSbmtOraseq = " + theEntity.getPmsmSbmtOraseq());
        if (f != null)
            f.get();
                
        theJobToExec = theEntity.generateJob(true);
        if(ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
                        f = ApplicationManager.getCurrentApplicationManager().executeJob(theJobToExec);
                        if (f != null)
                            f.get();
                    }        
        }

    /**
     * Saves the submittal straight away only when the object type's settings do not require a
     * document type ("N") and the capture returned a non-empty path. Otherwise nothing is saved
     * here, and updateAttachmentPropertiesAndSubmittal is the method in this class that saves
     * after a type is chosen.
     */
    public void captureAttachmentForSubmittal(long parentOraseq, String objectId, String objType, Submittal selectedSubmittal) {
        String path = selectedSubmittal.
            getAttachmentService().captureAttachment(parentOraseq, objectId, objType);

        String mustSelectDocTypeFlag = ApplicationManager.
                        getCurrentApplicationManager().getPmSystemSettings().
                        getObjectDocumentSettings().get(OBJECT_TYPE).getMustSelectDocTypeFlag();
        if (mustSelectDocTypeFlag.equals("N") && !path.isEmpty())
            selectedSubmittal.saveSubmittal();            
    }

    public void selectAttachmentForSubmittal(long parentOraseq, String objectId, String objType, Submittal selectedSubmittal) {
        // Follows the same save rule as captureAttachmentForSubmittal, but the attachment is
        // picked through selectAttachmentOld.
        String path = selectedSubmittal.getAttachmentService().selectAttachmentOld(parentOraseq, objectId, objType);

        String mustSelectDocTypeFlag = ApplicationManager.
                        getCurrentApplicationManager().getPmSystemSettings().
                        getObjectDocumentSettings().get(OBJECT_TYPE).getMustSelectDocTypeFlag();
        if (mustSelectDocTypeFlag.equals("N") && !path.isEmpty())
            selectedSubmittal.saveSubmittal();
    }
    
    public void updateAttachmentPropertiesAndSubmittal(Attachment selectedAttachment, String docTypeCode, Submittal selectedSubmittal) {
        try {
            // Allowed document types are looked up under the attachment's own object type, not
            // OBJECT_TYPE.
            AllowedDocType dt =
                ApplicationManager.getCurrentApplicationManager().getPmSystemSettings().getObjectDocumentSettings().get(selectedAttachment.getSysrdObjectType()).
                accessAllowedDocTypes().get(docTypeCode);
            if (dt != null) {
                selectedAttachment.setSysrdDocTypeCode(dt.getDocTypeCode());
                selectedAttachment.setSysrdDocTypeName(dt.getDocTypeName());
                selectedSubmittal.getAttachmentService().refresh();
            }
            // Runs even when the code was not found, in which case the attachment's type fields
            // are left as they were.
            selectedSubmittal.saveSubmittal();
            // Switches the splitter to its hidden style, the counterpart of the style
            // getSubmittals sets.
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.cmicSubmittalPanelSplitter}", "cmic-hidden-panel-splitter");
            
        } catch (Exception e) {
            System.out.println("e.getMAG:: " + e.getMessage());
            e.printStackTrace();
        }
    }


    public void setMineOnly(boolean mineOnly) {
        boolean oldMineOnly = this.mineOnly;
        this.mineOnly = mineOnly;
        propertyChangeSupport.firePropertyChange("mineOnly", oldMineOnly,
                                                 mineOnly);
    }

    public boolean isMineOnly() {
        return mineOnly;
    }

    @Override
    public String getFilterSqlString() {
        String filterSql = "";
        // Schedule Filter
        if(getScheduleFilter().equals("onTime")) {
            filterSql = " AND pmsmVariance > 0 ";
        } else if(getScheduleFilter().equals("late")) {
            filterSql = " AND pmsmVariance < 0 ";
        } else if(getScheduleFilter().equals("possibleDelay")) {
            filterSql = " AND pmsmVariance = 0 ";
        }
        // 'Assigned To Me' Filter
        if(isMineOnly()) {
            String currentUserContactCode = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getContactCode();
            String currentUserPartnerCode = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerCode();
            String currentUserPartnerTypeCode = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerTypeCode();
            // All three responsible-party columns must match the signed-in user's codes for a row
            // to count as "mine".
            filterSql += " AND PmsmRespContactCode = '" + currentUserContactCode + "' AND PmsmRespPartnCode = '" + currentUserPartnerCode + "' AND PmsmRespPartnTypeCode = '" + currentUserPartnerTypeCode + "'";
        }

        // Status Filter
        if(!getStatusFilterCodes().isEmpty()) {
            // The status codes are combined by the row's multi-filter helper and wrapped in
            // parentheses, so any OR inside stays grouped.
            filterSql +=
                    " AND (" + accessRow().getMultiFilterSql("pmsmSbmtStatusCode", getStatusFilterCodes()) +
                    " ) ";
        }

        return filterSql;
    }

    /**
     * Chooses the green style when any filter departs from its default; the style is empty only
     * when every filter is at its default. For example, empty criteria and no status codes with
     * sort "PmsmSbmtId ASC" still gives green, because the sort differs.
     */
    public void updateFilterColor(String criteria) {
        String color = "color:#3cba54;";

        if (isEmpty(criteria) && getStatusFilterCodes().isEmpty() && "PmsmSbmtId DESC".equals(getFilterSortby()) && !isMineOnly() && getScheduleFilter().equals("all")
           ) {
            color = "";
        }
        setFilterColor(color);
    }

    /**
     * Only null and "" count as empty; a string of spaces does not.
     */
    public static boolean isEmpty(String val) {
        if(val == null || "".equals(val)) {
            return true;
        }
        return false;
    }

    public void setFilterSortby(String filterSortby) {
        String oldFilterSortby = this.filterSortby;
        this.filterSortby = filterSortby;
        propertyChangeSupport.firePropertyChange("filterSortby", oldFilterSortby,
                                                 filterSortby);
    }

    public String getFilterSortby() {
        return filterSortby;
    }

    @Override
    public String getOrderBySql() {
        return " ORDER BY  " + getFilterSortby() + " " ;
    }
    
    @Override
    public String getLimitSql() {
        // Caps every list query at 100 rows.
        return " LIMIT 100 ";
    }

    public void setScheduleFilter(String scheduleFilter) {
        String oldScheduleFilter = this.scheduleFilter;
        this.scheduleFilter = scheduleFilter;
        propertyChangeSupport.firePropertyChange("scheduleFilter",
                                                 oldScheduleFilter,
                                                 scheduleFilter);
    }

    public String getScheduleFilter() {
        return scheduleFilter;
    }

    public void setFilterColor(String filterColor) {
        String oldFilterColor = this.filterColor;
        this.filterColor = filterColor;
        propertyChangeSupport.firePropertyChange("filterColor", oldFilterColor,
                                                 filterColor);
    }

    public String getFilterColor() {
        return filterColor;
    }
    
    /**
     * Attaches the chosen documents to the submittal at selectedIndex. indexList holds
     * comma-separated positions in DocumentService's rows, so "0,2" attaches the documents at
     * positions 0 and 2. Each one is re-read by oraseq and revision, and added to an edit copy.
     * The copy is saved once after the loop and then copied back over the stored row. An empty
     * list still saves and copies; a non-numeric token throws NumberFormatException.
     */
    public void setSelectedDocument(String indexList) {
        DocumentService documents = (DocumentService)
                                     AdfmfJavaUtilities.getDataControlProvider("DocumentService");
                
        setEditSubmittal(new Submittal());
        editSubmittal.copyFrom((Entity)getRows().get(getSelectedIndex()));
        editSubmittal.selectChild();
        
        StringTokenizer tokenizer = new StringTokenizer(indexList, ",");
        while (tokenizer.hasMoreTokens()) {
            String indexToken = tokenizer.nextToken();
            
            long docOraseq = documents.getRows().get(Integer.parseInt(indexToken)).getPmdOraseq();
            int revNum = documents.getRows().get(Integer.parseInt(indexToken)).getPmdRevNum();
            DocumentService documentService = new DocumentService();
            DocumentEntity document = documentService.searchDocumentAndRevision(String.valueOf(docOraseq), revNum);
            Attachment attachment = 
                new Attachment(editSubmittal.getPmsmSbmtOraseq(), OBJECT_TYPE, document);
            editSubmittal.getAttachmentService().addRow(attachment);            
        }
        editSubmittal.saveSubmittal();                       
        
        editSubmittal.selectChild();
        // The array returned by getSubmittals shares its elements with the rows list, so copyFrom
        // updates the stored row itself.
        getSubmittals()[getSelectedIndex()].copyFrom(getEditSubmittal());
    }

    public void setSelectedIndex(int selectedIndex) {
        int oldSelectedIndex = this.selectedIndex;
        this.selectedIndex = selectedIndex;
        propertyChangeSupport.firePropertyChange("selectedIndex", oldSelectedIndex,
                                                 selectedIndex);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
    @Override
    public String getObjectType() {
        return OBJECT_TYPE;
    }
        
    /**
     * Saves the currently selected submittal (the row referenced by
     * pageFlowScope.selectedRow).
     */
    public void save() {
        System.out.println("@@@@ save in submittal service called");

        // Get selectedIndex to reference correct submittal.
        Object[] selectedSubmittal =
            (Object[])AdfmfJavaUtilities.getELValue("#{pageFlowScope.selectedRow}");
        int index = Integer.parseInt(selectedSubmittal[0].toString());
        
        getRows().get(index).saveSubmittal();   
                
    }

    /**
     * Reloads the submittals list and reselects the currently selected row.
     */
    public void updateSubmittalsLog() {
        // Performs pullToRefresh's reload and reselect steps without a server sync or exception
        // handling. If page search criteria are set, searchRows does nothing, yet UpdatesAvailable
        // is still cleared.
        searchRows("");

        // Get selectedIndex to reference correct submittal.
        Object[] selectedSubmittal =
                           (Object[])AdfmfJavaUtilities.getELValue("#{pageFlowScope.selectedRow}");
        int index = Integer.parseInt(selectedSubmittal[0].toString());
        selectChildAtIndex(index);

        UpdatesAvailable = false;
    }

}
