/*
 * Acts as the data-control provider for project checklists: it holds the checklist rows, exposes
 * bindable page state with property-change events, and carries out the page actions for refresh,
 * create, edit, cancel, attachments, issues and report e-mail. pullToRefresh and
 * updateChecklistLog refresh data through background tasks and the IssueService data control, then
 * reload the rows with loadChecklists and reset the selection to row 0. createNewCheckList and
 * editChecklist turn the sync engine off and record slectedChecklistIndex, isEdit and the original
 * comment; cancelChecklist reads that state to undo the change and turns the sync engine back on.
 * Most actions find the current checklist either from the checklistsIterator binding or from the
 * pageFlowScope selectedChecklistIndex value. The static UpdatesAvailable flag and issuesMap are
 * shared by every instance.
 */
package ca.obnelio.pm.field.checklistValue.service;

import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.model.CustomField;
import ca.obnelio.maf.model.FieldDef;
import ca.obnelio.maf.model.ServiceWithDefinition;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.pm.field.attachments.record.Attachment;
import ca.obnelio.pm.field.checklistValue.DownloadChecklistValues;
import ca.obnelio.pm.field.checklistValue.entity.Checklist;
import ca.obnelio.pm.field.checklistValue.entity.ChecklistValue;
import ca.obnelio.pm.field.checklistValue.util.DocumentChangeChecklistRefreshListener;
import ca.obnelio.pm.field.contacts.entity.ContactEntity;
import ca.obnelio.pm.field.contacts.service.ContactsProjectPartnerService;
import ca.obnelio.pm.field.documents.Entity.DocumentEntity;
import ca.obnelio.pm.field.documents.Service.DocumentService;
import ca.obnelio.pm.field.drawingslocation.rest.ws.util.DownloadDrawingsLocation;
import ca.obnelio.pm.field.drawingslocation.tasks.SetDrawingsLocationProjPref;
import ca.obnelio.pm.field.issues.record.Issue;
import ca.obnelio.pm.field.report.record.ReportParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.Future;

import oracle.adf.model.datacontrols.device.DeviceManagerFactory;
import oracle.adfmf.amx.event.SelectionEvent;
import oracle.adfmf.amx.event.ValueChangeEvent;
import oracle.adfmf.bindings.dbf.AmxIteratorBinding;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeListener;
import oracle.adfmf.java.beans.ProviderChangeSupport;

import sync.SyncFlags;

/**
 * Keeps the page state for the checklist screens next to the inherited row list, and raises a
 * property-change event for each bean property the pages bind to.
 */
public class ChecklistService extends ServiceWithDefinition<Checklist>

{

    /**
     * Object type code for checklists. getObjectType returns it, sendReportEmail passes it to
     * ReportService, and the same literal appears as a field-definition criteria and as an
     * attachment type further down.
     */
    public static final String OBJECT_TYPE = "PMCHKLST";
    /**
     * Static, so every instance sees one value. pullToRefresh and updateChecklistLog set it back
     * to false after they reload.
     */
    public static Boolean UpdatesAvailable = false;
    /**
     * The tab to show. Refresh, load, create and edit all reset it to "project-tab".
     */
    private String checklistTab = "project-tab";
    /**
     * Search text bound to the page. Both refresh paths clear it before reloading with empty
     * criteria.
     */
    private String searchCriteria = "";
    private boolean issueSeverityTypesLovLoaded = false;
    /**
     * Snapshot of the checklistsIterator current index. Several methods assign it directly without
     * an event, and it is read later as a position in getChecklists(). Create and edit store it so
     * cancelChecklist can return to the same row.
     */
    private int slectedChecklistIndex = 0;
    /**
     * The checklist's long comment as it was when editing started. cancelChecklist writes it back
     * only when isEdit is still true.
     */
    private String comment = "";


    //True while an existing checklist is being edited, false after a new checklist is created
    boolean isEdit = false;
    /**
     * Contact chosen for auto-created issues. setToIssueContact sets it, and it is copied onto the
     * selected checklist.
     */
    private ContactEntity issueContact;


    /**
     * Static map keyed by issue oraseq. It makes saveSysRelObjectsForNewIssue link a returned
     * issue at most once for as long as the process runs, across all instances.
     */
    public static HashMap<Long, String> issuesMap = new HashMap<Long, String>();


    /**
     * Type codes chosen in the filter. When the list is non-empty, getFilterSqlString adds one AND
     * clause built from them over a.PmcTypeCode.
     */
    private List<String> selectedTypeCodes;

    /**
     * Mirrors whether selectedTypeCodes is non-empty. getFilterSqlString recomputes it on every
     * call.
     */
    private boolean checklistFilter = false;

    /**
     * Starts with an empty list so getFilterSqlString's size and isEmpty checks have a list to
     * work on until a setter replaces it.
     */
    public ChecklistService() {
        selectedTypeCodes = new ArrayList<String>();
    }


    /**
     * Replaces the list reference instead of changing its contents, and reports the old and new
     * list objects to listeners.
     */
    public void setSelectedTypeCodes(List<String> selectedTypeCodes) {
        List<String> oldSelectedTypeCodes = this.selectedTypeCodes;
        this.selectedTypeCodes = selectedTypeCodes;
        propertyChangeSupport.firePropertyChange("selectedTypeCodes", oldSelectedTypeCodes, selectedTypeCodes);
    }

    public List<String> getSelectedTypeCodes() {
        return selectedTypeCodes;
    }

    /**
     * Setter with an event. Other methods in this class assign the field directly and raise no
     * event.
     */
    public void setSlectedChecklistIndex(int slectedChecklistIndex) {
        int oldSlectedChecklistIndex = this.slectedChecklistIndex;
        this.slectedChecklistIndex = slectedChecklistIndex;
        propertyChangeSupport.firePropertyChange("slectedChecklistIndex", oldSlectedChecklistIndex, slectedChecklistIndex);
    }

    public int getSlectedChecklistIndex() {
        return slectedChecklistIndex;
    }

    public void setChecklistFilter(boolean checklistFilter) {
        boolean oldChecklistFilter = this.checklistFilter;
        this.checklistFilter = checklistFilter;
        propertyChangeSupport.firePropertyChange("checklistFilter", oldChecklistFilter, checklistFilter);
    }

    public boolean isChecklistFilter() {
        return checklistFilter;
    }

    /**
     * Swaps the provider-change helper and announces the swap through the property-change helper,
     * not through the provider one.
     */
    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport,
                                                 providerChangeSupport);
    }

    @Override
    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    /**
     * Add a ProviderChangeListener to the listener list.
     *
     * @param l The listener to add.
     */
    @Override
    public void addProviderChangeListener(ProviderChangeListener l) {
        // Delegates to the current provider-change helper, so listeners added before
        // setProviderChangeSupport stay on the replaced helper.
        providerChangeSupport.addProviderChangeListener(l);
    }

    /**
     * Remove a ProviderChangeListener from the listener list.
     *
     * @param l The listener to remove.
     */
    @Override
    public void removeProviderChangeListener(ProviderChangeListener l) {
        providerChangeSupport.removeProviderChangeListener(l);
    }

    /**
     * Add a PropertyChangeListener to the listener list.
     *
     * @param l The listener to add.
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    /**
     * Remove a PropertyChangeListener from the listener list.
     *
     * @param l The listener to remove.
     */
    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }


    /**
     * The parameter hides the field, so the event is raised on the newly supplied helper.
     * Listeners registered on the old helper do not receive it.
     */
    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }							


    /**
     * Both helpers are transient, so Java serialization leaves them out. As instance-field
     * initializers they are in place before the constructor body runs.
     */
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    int syncCount = 0;

    /**
     * Returns the which provider key should provide the rows for this service.'
     *
     * @return The provider key name of the service to use when populating rows
     *   of data from the client iterator binding.
     */
    @Override
    public String accessProviderKeyName() {
        // Key that tells the framework which provider supplies the rows for the checklists
        // iterator.
        return "checklists";
    }

    /**
     * Counts the leading rows whose sync flag is set and differs from STATUS_SYNCED, and stops at
     * the first row that is synced or has no flag. For example, flags [MODIFIED, MODIFIED, SYNCED,
     * MODIFIED] give 2. If every row is pending, the result equals the row count, for example 3
     * for three rows, and setFocus turns that into 0.
     */
    public int findSelectableIndex() {
        int index = 0;
        for (Checklist i : this.getRows()) {
            if (i.getPmcSyncFlag() != null && i.getPmcSyncFlag() != SyncFlags.STATUS_SYNCED) {
                index++;
            } else {
                return index;
            }
        }
        return index;
    }


    @Override
    public void pullToRefresh() {
        try {
            // Server work runs only while a connection is available. The local reload after the
            // catch block runs in every case.
            if (ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {

                //download checklist values from the server
                DownloadChecklistValues downloadChecklistValues =
                    new DownloadChecklistValues(ExecutionMode.SYNC_MODE);
                // submitTask may return null, and then nothing is awaited. Otherwise get() blocks
                // until the download finishes, so the last sync date read further down belongs to
                // this run.
                Future f =
                    ApplicationManager.getCurrentApplicationManager().submitTask(downloadChecklistValues);
                if (f != null) {
                    f.get();
                }

                // Only the project-preference task is submitted; the drawings download is attached
                // to it through addDepency. Both tasks are awaited together through the returned
                // future.
                DownloadDrawingsLocation downloadDrawingsLocationTask = new DownloadDrawingsLocation(ExecutionMode.SYNC_MODE);
                SetDrawingsLocationProjPref setDrawingsLocationProjPref = new SetDrawingsLocationProjPref(ExecutionMode.INIT_MODE);
                setDrawingsLocationProjPref.addDepency(downloadDrawingsLocationTask);
                f = ApplicationManager.getCurrentApplicationManager().submitTask(setDrawingsLocationProjPref);
                if (f != null) {
                    f.get();
                }

                // Uses the sync date recorded by the checklist-values task, read only after both
                // waits so it reflects this refresh.
                setLastSyncDate(downloadChecklistValues.getLastSyncDate()); 


                //now refresh issues
                List pNames = new ArrayList();
                List pVals = new ArrayList();
                List pTypes = new ArrayList();
                pNames.add("criteria");
                pNames.add("refresh");
                pVals.add("DMISSUE");
                pVals.add(false);
                pTypes.add(String.class);
                pTypes.add(boolean.class);
                AdfmfJavaUtilities.invokeDataControlMethod("IssueService", null, "searchFieldDef", pNames, pVals, pTypes);

                // The lists are cleared and reused so that IssueService.pullToRefresh is called
                // with no arguments.
                pNames.clear();
                pVals.clear();
                pTypes.clear();

                AdfmfJavaUtilities.invokeDataControlMethod("IssueService", null, "pullToRefresh", pNames, pVals, pTypes);		

            }
        } catch (Exception e) {
            // Any failure, including one thrown from a future's get(), is printed only. The rows
            // are still reloaded and the selection reset below.
            e.printStackTrace();
        }

        setSearchCriteria("");
        loadChecklists("");

        // Stores the index wrapped in an Object[]. Readers such as getSelectedChecklist accept
        // both this form and a plain number.
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.selectedChecklistIndex}", new Object[] { 0 });
        setChecklistTab("project-tab");
        UpdatesAvailable = false;
    }


    public void sendReportEmail() {
        // Reads the iterator's current row and keeps it in slectedChecklistIndex. The key, type
        // code and id for the report are then all taken from that same row.
        AmxIteratorBinding ib = (AmxIteratorBinding)AdfmfJavaUtilities.getELValue("#{bindings.checklistsIterator}");
        this.slectedChecklistIndex = ib.getIterator().getCurrentIndex();

        long objOraseq = getRow(slectedChecklistIndex).getPmcChecklistOraseq();
        String subType = this.getRow(slectedChecklistIndex).getPmcTypeCode();
        String objectTypeFileName = "Checklist";
        String objectId = this.getRow(slectedChecklistIndex).getPmcChecklistId();
        // generateReportParameters reads the iterator again, so its parameters describe the same
        // row, provided the selection has not moved in the meantime.
        ArrayList reportParamList = this.generateReportParameters();
        try {
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();

            // Each line appends one name, one value and one type together, which keeps the three
            // lists aligned for invokeDataControlMethod.
            pnames.add("objectType"); params.add(OBJECT_TYPE); ptypes.add(String.class);
            pnames.add("subType"); params.add(subType); ptypes.add(String.class);
            pnames.add("objectOraseq"); params.add(objOraseq); ptypes.add(long.class);
            pnames.add("reportParamList"); params.add(reportParamList); ptypes.add(ArrayList.class);
            pnames.add("objectTypeFileName"); params.add(objectTypeFileName); ptypes.add(String.class);
            pnames.add("objectId"); params.add(objectId); ptypes.add(String.class);
            
            AdfmfJavaUtilities.invokeDataControlMethod("ReportService", null, "showEmailReportFeature", pnames, params, ptypes);
        } catch (Exception e) {
            // Failures in the report call are printed only and do not reach the caller.
            e.printStackTrace();
        }  
        
    }

    @Override
    public void updateOldFromNew(Checklist oldEntity, Checklist newEntity) {
        // The old key is captured before the id fields below are overwritten, so replaceKey
        // receives the key as it was before this method changed the row.
        EntityKey oldKey = oldEntity.accessEntityKey();
        Checklist checklist = getRow(oldEntity.accessEntityKey());
        // No local row matches the old key, so nothing is changed and only the closing log line is
        // printed.
        if (checklist != null) {
            System.out.println("@@@@@Checklistservice updateoldfromnew: checklist syncflag: " + checklist.getPmcSyncFlag());
            // Copies the ids assigned on the server side from newEntity and marks the row synced,
            // so findSelectableIndex no longer counts it as pending.
            checklist.setPmcSyncFlag(SyncFlags.STATUS_SYNCED);
            checklist.setPmcChecklistOraseq(newEntity.getPmcChecklistOraseq());
            checklist.setPmcProjOraseq(newEntity.getPmcProjOraseq());
            checklist.setPmcChecklistId(newEntity.getPmcChecklistId());

            checklist.getAttachmentService().updateAttachments(oldEntity.getAttachmentService(),
                                                               newEntity.getAttachmentService());  
            checklist.getNoteService().updateNotes(oldEntity.getNoteService(), newEntity.getNoteService());  

            // Pairs each local value with the first incoming value that has the same
            // PmcvPmcdOraseq. The break stops at that first match, and a local value with no match
            // keeps its previous ids.
            for (ChecklistValue chkval : checklist.getPmchecklistvalueView()) {
                for (ChecklistValue newchkval : newEntity.getPmchecklistvalueView()) {
                    if (chkval.getPmcvPmcdOraseq().equals(newchkval.getPmcvPmcdOraseq())) {
                        chkval.setPmcvChecklistOraseq(newchkval.getPmcvChecklistOraseq());
                        chkval.setPmcvOraseq(newchkval.getPmcvOraseq());

                        //Removing delete item from attachments
                        List<Attachment> attList=new ArrayList<Attachment>();
                        for (Attachment attachment:chkval.getAttachmentService().getAttachments()){
                             if (attachment.getTimeDeleted()==null){
                                 attList.add(attachment);
                             }
                         }
                        chkval.getAttachmentService().setRows(attList);

                        // The merge receives the filtered local attachment service as the old side
                        // and the incoming value's service as the new side.
                        chkval.getAttachmentService().updateAttachments(chkval.getAttachmentService(),
                                                                        newchkval.getAttachmentService());
                        break;
                    }
                }
            }
            // Re-registers the row under its key after the updates, so later getRow lookups by the
            // new key find it.
            replaceKey(oldKey, checklist.accessEntityKey());

        }
        System.out.println("@@@@@Checklistservice updateoldfromnew: Done ");
    }

    /**
     * Get the rows from the service in the form of a row array.
     *
     * @return All the current preloaded rows attached to this dc provider.
     */
    @Override
    public Checklist[] getRowsArray() {
        // Copies the current row list into a new array sized to match. Changing the array does not
        // change the list.
        return getRows().toArray(new Checklist[getRows().size()]);
    }

    /**
     * Set the rows from the service in the form of a row array.
     *
     * @param rowsArray All the current preloaded rows attached to this dc
     *   provider.
     */
    @Override
    public void setRowsArray(Checklist[] rowsArray) {
        // Copies into a new ArrayList because Arrays.asList is fixed-size. Later addRow and
        // getRows().remove calls need a list that can grow and shrink.
        List<Checklist> list = new ArrayList<Checklist>(Arrays.asList(rowsArray));
        setRows(list);
    }

    /**
     * Perform a rest GET request on the given url.
     *
     * @param url The url to request.
     *
     * @return The response as a string, or null on failure.
     */
    @Override
    public String getRestRequest(String url) {
        // Builds a new client for each call and runs the GET synchronously. Any exception is
        // printed, and the method then returns null.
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
        return Checklist.class;
    }

    @Override
    public String getSelectUrl() {
        return null;
    }

    @Override
    public Checklist createNewRow() {
        return new Checklist();
    }

    /**
     * Recomputed by getChecklists on each call, so it reflects the row count at the last read.
     */
    boolean hasChecklist = false;

    public void setHasChecklist(boolean hasChecklist) {
        boolean oldHasChecklist = this.hasChecklist;
        this.hasChecklist = hasChecklist;
        propertyChangeSupport.firePropertyChange("hasChecklist", oldHasChecklist, hasChecklist);
    }

    public boolean isHasChecklist() {
        return hasChecklist;
    }

    public List<Checklist> getChecklists() {
        // Clears recentlyAddedAttribute in page-flow scope every time the list is read.
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.recentlyAddedAttribute}", "");
        // Sorts the live row list in place by Checklist's natural ordering on every call. Indexes
        // taken afterwards refer to the sorted order.
        Collections.sort(this.getRows());
        if (this.getRows().size() > 0) {
            setHasChecklist(true);
        } else {
            setHasChecklist(false);
        }


        return getRows();

    }


    public void setChecklistTab(String checklistTab) {
        String oldChecklistTab = this.checklistTab;
        this.checklistTab = checklistTab;
        propertyChangeSupport.firePropertyChange("checklistTab", oldChecklistTab, checklistTab);
    }

    public String getChecklistTab() {

        return checklistTab;
    }

    public void setSearchCriteria(String searchCriteria) {
        String oldSearchCriteria = this.searchCriteria;
        this.searchCriteria = searchCriteria;
        propertyChangeSupport.firePropertyChange("searchCriteria", oldSearchCriteria, searchCriteria);
    }

    public String getSearchCriteria() {
        return searchCriteria;
    }

    public void setIssueSeverityTypesLovLoaded(boolean issueSeverityTypesLovLoaded) {
        boolean oldIssueSeverityTypesLovLoaded = this.issueSeverityTypesLovLoaded;
        this.issueSeverityTypesLovLoaded = issueSeverityTypesLovLoaded;
        propertyChangeSupport.firePropertyChange("issueSeverityTypesLovLoaded", oldIssueSeverityTypesLovLoaded,
                                                 issueSeverityTypesLovLoaded);
    }

    public boolean isIssueSeverityTypesLovLoaded() {
        return issueSeverityTypesLovLoaded;
    }

    public void createNewCheckList() {
        System.out.println("createNewCheckList......");
        // The sync engine stays off while the new checklist is unsaved. cancelChecklist turns it
        // back on.
        ApplicationManager.getCurrentApplicationManager().enableSyncEngine(false);
        isEdit = false;
        String desc = (String)AdfmfJavaUtilities.getELValue("#{pageFlowScope.checklistSelectedTypeDesc}");
        String type = (String)AdfmfJavaUtilities.getELValue("#{pageFlowScope.checklistSelectedTypeCode}");
        // The default project oraseq is parsed with Long.parseLong. A non-numeric value throws
        // NumberFormatException, which this method does not catch.
        String projectOraseq =
            ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();


        Checklist newCheckList = new Checklist(Long.parseLong(projectOraseq), type, desc);

        // A MODIFIED flag makes findSelectableIndex treat the new row as pending.
        newCheckList.setPmcSyncFlag(SyncFlags.STATUS_MODIFIED);


        // Inserted at position 0. cancelChecklist(true) depends on this because it removes row 0.
        addRow(0, newCheckList, true);
        // Reloads the field definitions for the checklist object type with refresh set to true
        // before the custom fields are built from them.
        searchFieldDef("PMCHKLST", true);
        List<CustomField> customFields = new ArrayList<CustomField>();
        // Adds one CustomField for each definition whose object subtype equals the chosen type
        // code. For example, subtypes [A, B, A] with type A give two fields.
        for (int i = 0; i < this.getFieldDefList().size(); i++) {
            FieldDef fd = this.getFieldDefList().get(i);
            if (type.equals(fd.getObjectSubType())) {
                CustomField customField = new CustomField();
                customField.setFieldDef(fd);
                customFields.add(customField);
            }
        }

        newCheckList.setCustomFields(customFields);

        // The previous current index is saved before refresh so that cancel can restore it. The
        // iterator then moves to row 0, where the new checklist was inserted.
        AmxIteratorBinding ib = (AmxIteratorBinding)AdfmfJavaUtilities.getELValue("#{bindings.checklistsIterator}");
        this.slectedChecklistIndex = ib.getIterator().getCurrentIndex();
        ib.refresh();
        ib.getIterator().setCurrentIndexWithKey(0);

        AdfmfJavaUtilities.setELValue("#{pageFlowScope.selectedChecklistIndex}", 0);
        setChecklistTab("project-tab");

    }


    /**
     * Moves the iterator and page index to the first row not awaiting sync, or to row 0 when every
     * row awaits sync. Any exception is ignored, leaving the selection unchanged.
     */
    public void setFocus() {
        //don't delete this,we are re-setting focus to the selected record past created cl
        try {
            int index = 0;
            // findSelectableIndex returns the row count when every row is pending, and also when
            // the list is empty. Such an index is mapped back to 0.
            index = findSelectableIndex();
            if (index >= getRows().size())
                index = 0;
            AmxIteratorBinding ib = (AmxIteratorBinding)AdfmfJavaUtilities.getELValue("#{bindings.checklistsIterator}");
            // Records the current index before the refresh moves the iterator to the chosen row.
            this.slectedChecklistIndex = ib.getIterator().getCurrentIndex();
            ib.refresh();
            ib.getIterator().setCurrentIndexWithKey(index);

            AdfmfJavaUtilities.setELValue("#{pageFlowScope.selectedChecklistIndex}", index);
        } catch (Exception e) {
        }
    }

    /**
     * Turns the sync engine off and marks the screen as editing. The row being edited is the
     * iterator's current row, not a value passed in.
     */
    public void editChecklist(int index) {
        System.out.println("edit checklist..");
        ApplicationManager.getCurrentApplicationManager().enableSyncEngine(false);
        isEdit = true;

        AmxIteratorBinding ib = (AmxIteratorBinding)AdfmfJavaUtilities.getELValue("#{bindings.checklistsIterator}");

        this.slectedChecklistIndex = ib.getIterator().getCurrentIndex();

        // Keeps the original long comment so that cancelChecklist can put it back if the edit is
        // abandoned.
        comment = getChecklists().get(slectedChecklistIndex).getPmcCommentsLong();
        setChecklistTab("project-tab");

        // The refresh listener for document changes is installed only when this runs on the
        // primary request thread.
        if (AdfmfJavaUtilities.isPrimaryRequestThread()) {
            ApplicationManager.getCurrentApplicationManager().setRefreshListener(new DocumentChangeChecklistRefreshListener(getChecklists().get(slectedChecklistIndex)));
        }	
    }

    /**
     * Turns the sync engine back on in both paths and returns the "__back" outcome. A null
     * argument throws NullPointerException when it is unboxed.
     */
    public String cancelChecklist(Boolean isNewChecklist) {
        ApplicationManager.getCurrentApplicationManager().enableSyncEngine(true);
        if (isNewChecklist) {
            AmxIteratorBinding ib =
                (AmxIteratorBinding)AdfmfJavaUtilities.getELValue("#{bindings.checklistsIterator}");
            // Removes the row that createNewCheckList inserted at position 0. The saved index is
            // restored only if rows remain.
            this.getRows().remove(0);
            ib.refresh();
            if (!getRows().isEmpty()) {
                AdfmfJavaUtilities.setELValue("#{pageFlowScope.selectedChecklistIndex}", slectedChecklistIndex);
                ib.getIterator().setCurrentIndexWithKey(slectedChecklistIndex);
            }

        } else {
            // For an existing checklist, the comment is restored only when isEdit is set, then the
            // row reselects its child data and the edit flag is cleared.
            Checklist chk = getChecklists().get(slectedChecklistIndex);
            if (isEdit) {
                chk.setPmcCommentsLong(comment);
            }
            chk.selectChild();
            isEdit = false;
        }
        return "__back";
    }


    /**
     * The event value is not read. The reload goes through the registered ChecklistService data
     * control rather than calling this instance directly.
     */
    public void checklistFliter(ValueChangeEvent vce) {

        try {

            //reload the checklists through the data control so the selected type filter is applied

            List pNames = new ArrayList();
            pNames.add("criteria");

            List pVals = new ArrayList();
            pVals.add("");

            List pTypes = new ArrayList();
            pTypes.add(String.class);

            AdfmfJavaUtilities.invokeDataControlMethod("ChecklistService", null, "loadChecklists", pNames, pVals,
                                                       pTypes);

        } catch (Exception e) {
            // Failures are printed, and the current rows stay as they were.
            System.out.println("checklistFliter EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        }

    }


    public void loadChecklists(String criteria) {
        try {
            

            // Sets the application-scope splitter value before each load.
            AdfmfJavaUtilities.setELValue("#{applicationScope.cmicPanelSplitter}", "cmic-panel-splitter");

            // Searches with the given criteria, using the in-memory field list from a fresh
            // Checklist, with the final flag set to true.
            searchRowsUsingCustomDefinition(criteria, new Checklist().accessInMemoryFields(), true);

            // Resets the page selection to the first row, stored in the Object[] form.
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.selectedChecklistIndex}", new Object[] { 0 });

            setChecklistTab("project-tab");
        } catch (Exception e) {
            System.out.println("loadChecklists EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        }


    }


    public void loadChecklistTypesForCreate(String criteria) {
    }

    @Override
    public String getObjectType() {
        return OBJECT_TYPE;
    }


    /**
     * Writes the literal 2 into PmcSyncFlag for the row whose oraseq matches, and waits for the
     * update. It then builds a job for the entity and, only while connected, runs it and waits.
     * Without a connection the flag change is kept and no job runs. Exceptions reach the caller.
     */
    @Override
    public void markRecordToSync(Checklist theEntity) throws Exception {
        Job theJobToExec;
        Future f =
            theEntity.updateRow(" PmcSyncFlag =  2", " WHERE PmcChecklistOraseq = " + theEntity.getPmcChecklistOraseq());
        // Wait for the update to complete...
        if (f != null) {
            f.get();
        }

        // The job is generated after the flag update has completed, because get() above blocks
        // until then.
        theJobToExec = theEntity.generateJob(true);

        if (ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
            f = ApplicationManager.getCurrentApplicationManager().executeJob(theJobToExec);
            // Wait for the job to complete...
            if (f != null) {
                f.get();
            }
        }
    }


    /**
     * Finds the checklist value by its oraseq, then applies the same flag update and job to its
     * parent checklist. If no value matches, nothing happens. A null argument throws inside the
     * try block and is printed.
     */
    public void markChecklistToSync(Long cvOraseq) {
        try {

            ChecklistValueService cvService = new ChecklistValueService();
            // This query quotes the oraseq as a string literal, while the update below
            // concatenates it unquoted.
            cvService.selectRows(" where PmcvOraseq = '" + cvOraseq.toString() + "'");

            if (cvService.getRows().size() > 0) {
                ChecklistValue cv = cvService.getRow(0);

                // The job is built from a bare Checklist that holds only the parent oraseq, so no
                // other loaded row state goes with it.
                Checklist checklist = new Checklist();
                checklist.setPmcChecklistOraseq(cv.getPmcvChecklistOraseq());
                Job theJobToExec;
                Future f =
                    checklist.updateRow(" PmcSyncFlag =  2", " WHERE PmcChecklistOraseq = " + checklist.getPmcChecklistOraseq());
                //wait for Update of Checklist
                if (f != null) {
                    f.get();
                }

                theJobToExec = checklist.generateJob(true);
                if (ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
                    f = ApplicationManager.getCurrentApplicationManager().executeJob(theJobToExec);
                    // Wait for the job to complete...
                    if (f != null) {
                        f.get();
                    }
                }
            } //end if any checklist value found
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void selectedChecklist(SelectionEvent selectionEvent) {


    }

    public void disableSyncEngine() {


    }

    public void enableSyncEngine() {


    }


    /**
     * Refreshes issue statuses first, then builds an unsaved Issue for the user's default project.
     * Its title is the checklist type description and its description is the subject. It is stored
     * in page-flow scope for the issue page. On any failure the exception is printed and no issue
     * is stored.
     */
    public void createNewIssue(String subject, String checklistTypeDesc) {

        try {


            Issue newIssue = null;
            List pnames, params, ptypes;

            pnames = new ArrayList();
            params = new ArrayList();
            ptypes = new ArrayList();

            pnames.add("criteria");
            params.add("");
            ptypes.add(String.class);

            pnames.add("refresh");
            params.add(false);
            ptypes.add(boolean.class);

            // Refreshes the issue status rows with empty criteria and refresh set to false, before
            // the new issue is built.
            AdfmfJavaUtilities.invokeDataControlMethod("IssueStatusService", null, "searchRows", pnames, params,
                                                       ptypes);

            //Create new Issue and store it in the page flow scope
            newIssue =
                    new Issue(Long.parseLong(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq()));
            newIssue.setDmiTitle(checklistTypeDesc);
            newIssue.setDmiDescription(subject);
            newIssue.setHeadTitle("Create Checklist Issue");
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.checklistNewIssue}", newIssue);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    public void saveSysRelObjectsForIssuesWithoutEnablingSyncEngine() {
        saveSysRelObjectsForIssues(Boolean.FALSE);
    }

    public void saveSysRelObjectsForIssuesAndEnableSyncEngine() {
        saveSysRelObjectsForIssues(Boolean.TRUE);
    }

    /**
     * Invokes saveSysRelObjectsForNewIssue through the registered ChecklistService data control,
     * passing the flag as a Boolean. Failures are printed only.
     */
    public void saveSysRelObjectsForIssues(Boolean enableSyncEngine) {
        try {


            List pNames, pVals, pTypes;
            pNames = new ArrayList();
            pVals = new ArrayList();
            pTypes = new ArrayList();

            pNames.add("enableSyncEngine");
            pVals.add(enableSyncEngine);
            pTypes.add(Boolean.class);

            AdfmfJavaUtilities.invokeDataControlMethod("ChecklistService", null, "saveSysRelObjectsForNewIssue",
                                                       pNames, pVals, pTypes);

        } catch (Exception e) {
            System.out.println("checklistItemValueSelection EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        }
    }


    public void saveSysRelObjectsForNewIssue(Boolean enableSyncEngine) {
        try {
            // Navigation is hidden before the returned issue is inspected, whichever branch runs.
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.hideNavi}", true);

            Issue issue = (Issue)AdfmfJavaUtilities.getELValue("#{pageFlowScope.returnedIssueObject}");


            //If a new issue was returned, link it to the selected checklist item
            if (issue != null && issue.getDmiIssueOraseq() < 0) {

                Integer selectedChecklistIndex = null;

                ChecklistService chkService = (ChecklistService)AdfmfJavaUtilities .getDataControlProvider("ChecklistService");
                // The page index may be stored as Object[]{n}, as pullToRefresh and loadChecklists
                // store it, or as a plain number, as create, setFocus and cancel store it. Both
                // forms are parsed through toString: Object[]{0} gives 0, and Integer 3 gives 3.
                if (AdfmfJavaUtilities.getELValue("#{pageFlowScope.selectedChecklistIndex}") instanceof Object[]) {
                    Object[] obj =
                        (Object[])AdfmfJavaUtilities.getELValue("#{pageFlowScope.selectedChecklistIndex}");
                    selectedChecklistIndex = new Integer(obj[0].toString());
                } else {
                    selectedChecklistIndex =

                        Integer.valueOf(AdfmfJavaUtilities.getELValue("#{pageFlowScope.selectedChecklistIndex}").toString());
                }

                // Rows are read from the registered data-control instance. The value row is chosen
                // by checklistItemValuesIndex in application scope.
                Checklist chk = chkService.getRows().get(selectedChecklistIndex);
                int index =
                    Integer.valueOf(AdfmfJavaUtilities.getELValue("#{applicationScope.checklistItemValuesIndex}").toString());
                ChecklistValue v = chk.getChecklistValueService().getRows().get(index);
                // Builds a related-object type of "PMCHK:" followed by the value's checklist type
                // unique id.
                String objectType = "PMCHK" + ":" + v.getChecklistTypeUniqueId();

                // Linking the same issue oraseq a second time does nothing. The map entry is added
                // before the save, so a later failure does not allow a retry.
                if (!issuesMap.containsKey(issue.getDmiIssueOraseq())) {
                    issuesMap.put(issue.getDmiIssueOraseq(), "Issue");
                    v.saveSysrelObject(issue.getDmiIssueId(), issue.getDmiIssueOraseq(), objectType);
                    v.incrementIssues();
                    //update parent
                    chk.setIssuesCount((Integer.parseInt(chk.getIssuesCount()) + 1) + "");

                }


                if (enableSyncEngine) {

                }

                }else if (enableSyncEngine) {

        }

        } catch (Exception e) {
            System.out.println("EXPSAVESYSRELOBJECT: " + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Returns an empty string when no type codes are selected. Otherwise it returns " AND (" plus
     * the multi-value clause for a.PmcTypeCode plus " ) ". It also updates checklistFilter on
     * every call.
     */
    @Override
    public String getFilterSqlString() {
        String filterSql = "";
        if (getSelectedTypeCodes().size() > 0) {
            setChecklistFilter(true);
        } else {
            setChecklistFilter(false);
        }

        if (!getSelectedTypeCodes().isEmpty()) {
            filterSql += " AND " + "(" + accessRow().getMultiFilterSql("a.PmcTypeCode", getSelectedTypeCodes()) + " ) ";
        }

        return filterSql;
    }	

    /**
     * Method to generate the report parameter array
     */
    public ArrayList<ReportParameter> generateReportParameters() {
        // Re-reads the iterator's current row so that the parameters describe the checklist
        // currently shown.
        AmxIteratorBinding ib = (AmxIteratorBinding)AdfmfJavaUtilities.getELValue("#{bindings.checklistsIterator}");
        this.slectedChecklistIndex = ib.getIterator().getCurrentIndex();
        Checklist checklist = getRow(slectedChecklistIndex);

        ArrayList<ReportParameter> paramList = new ArrayList<ReportParameter>();
        // the first value is company code
        String compCode = ApplicationManager.getCurrentApplicationManager().getTheCurrentCmicProject().getCompanyCode();
        ReportParameter rp1 = new ReportParameter("P_COMP_CODE", compCode);
        paramList.add(rp1);
        // the second value is project oraseq
        Long projectOraseq =
            ApplicationManager.getCurrentApplicationManager().getTheCurrentCmicProject().getOraseq();
        // Values are turned into strings by concatenation, so a null Long becomes "null".
        ReportParameter rp2 = new ReportParameter("P_PROJ_ORASEQ", projectOraseq + "");
        paramList.add(rp2);
        // the third value is checklist oraseq
        ReportParameter rp3 = new ReportParameter("P_CHECKLIST_ORASEQ", checklist.getPmcChecklistOraseq() + "");
        paramList.add(rp3);
        // the fourth value is the object oraseq
        ReportParameter rp4 = new ReportParameter("OBJORASEQ", checklist.getPmcChecklistOraseq() + "");
        paramList.add(rp4);
        return paramList;
    }

    public String navigateToEdit() {
        // Screens narrower than 600 units return "goToEdit". For example, 599 navigates and 600
        // returns the empty outcome.
        int availableScreenWidth = DeviceManagerFactory.getDeviceManager().getAvailableScreenWidth();
        if (availableScreenWidth < 600) {
            return "goToEdit";
        }
       return "";
    }


    /**
     * indexList holds comma-separated positions in the DocumentService rows, for example "0,3".
     * StringTokenizer skips empty tokens, so "0,,3" behaves the same. A non-numeric token throws
     * NumberFormatException, which is not caught here.
     */
    public void setSelectedDocument(String indexList) {
        DocumentService documents = (DocumentService)AdfmfJavaUtilities.getDataControlProvider("DocumentService");
        StringTokenizer tokenizer = new StringTokenizer(indexList, ",");

        while (tokenizer.hasMoreTokens()) {
            String indexToken = tokenizer.nextToken();
            long docOraseq = documents.getRows().get(Integer.parseInt(indexToken)).getPmdOraseq();
            int revNum = documents.getRows().get(Integer.parseInt(indexToken)).getPmdRevNum();

            DocumentService documentService = new DocumentService();
            // Each selected document is fetched again by its oraseq and revision number through a
            // new DocumentService before it is attached.
            DocumentEntity document = documentService.searchDocumentAndRevision(String.valueOf(docOraseq), revNum);
            // Read for every token. A null scope value throws NullPointerException at toString.
            Boolean isChecklistValueItem =
                Boolean.valueOf(AdfmfJavaUtilities.getELValue("#{pageFlowScope.isChecklistValuesItem}").toString());

            // A checklist with a non-negative oraseq that is not being edited gets its attachments
            // saved immediately. Otherwise log attachments only go into the attachment list, to be
            // saved later.
            if (getChecklists().get(getSlectedChecklistIndex()).getPmcChecklistOraseq() >= 0 &&
                !this.isEdit) //If checklist already exist in the server then add attachment
            {

                if (isChecklistValueItem) { //when user invoke the option chose existing doc from checklist item

                    int index =
                        Integer.parseInt(AdfmfJavaUtilities.getELValue("#{pageFlowScope.checklistValuesIndex1}").toString());

                    // The value array is wrapped with Arrays.asList only so it can be indexed by
                    // checklistValuesIndex1.
                    ChecklistValue checklistValueItem =
                        Arrays.asList(getChecklists().get(getSlectedChecklistIndex()).getChecklistValueService().getChecklistValues()).get(index);

                    Attachment attachment =

                        new Attachment((long)checklistValueItem.getPmcvOraseq(), "PMCHKITEM", document);
                    checklistValueItem.getAttachmentService().addRow(attachment);
                    checklistValueItem.incrementAttachment();
                    // The child-load flag is off only for the duration of saveChecklist("PENDING")
                    // and is turned back on afterwards.
                    getChecklists().get(getSlectedChecklistIndex()).setLoadChildFlag(false);
                    getChecklists().get(getSlectedChecklistIndex()).saveChecklist("PENDING");
                    getChecklists().get(getSlectedChecklistIndex()).setLoadChildFlag(true);
                    AdfmfJavaUtilities.setELValue("#{pageFlowScope.hideNavi}", true);
                } else { //when user invoke the option chose existing doc from checklist log

                   Attachment attachment =

                        new Attachment((long)getChecklists().get(getSlectedChecklistIndex()).getPmcChecklistOraseq(),
                                       "PMCHKLST", document);
                    getChecklists().get(getSlectedChecklistIndex()).getAttachmentService().addRow(attachment);
                    getChecklists().get(getSlectedChecklistIndex()).saveChecklist("PENDING");
                
                
                }
                // The back outcome tells the document picker to return to the checklist log.
                AdfmfJavaUtilities.setELValue("#{pageFlowScope.selectDocumentBackNavigation}", "toChecklistLog");

            } else {                                //If checklist is new or being edited, log attachments go to the service list only
                // Item attachments are still saved immediately on this path. Only log attachments
                // wait for the checklist to be saved.
                if (isChecklistValueItem) { //when user invoke the option choose existing document from checklist item

                    int index =
                        Integer.parseInt(AdfmfJavaUtilities.getELValue("#{pageFlowScope.checklistValuesIndex1}").toString());

                    ChecklistValue checklistValueItem =
                        Arrays.asList(getChecklists().get(getSlectedChecklistIndex()).getChecklistValueService().getChecklistValues()).get(index);

                    Attachment attachment =

                        new Attachment((long)checklistValueItem.getPmcvOraseq(), "PMCHKITEM", document);
                    checklistValueItem.getAttachmentService().addRow(attachment);
                    checklistValueItem.incrementAttachment();
					
                    getChecklists().get(getSlectedChecklistIndex()).setLoadChildFlag(false);
                    getChecklists().get(getSlectedChecklistIndex()).saveChecklist("PENDING");
                    
                    getChecklists().get(getSlectedChecklistIndex()).setLoadChildFlag(true);
                    AdfmfJavaUtilities.setELValue("#{pageFlowScope.hideNavi}", true);
                } else { //when user invoke the option choose existing document from checklist log

                    Attachment attachment =

                 new Attachment((long)getChecklists().get(getSlectedChecklistIndex()).getPmcChecklistOraseq(),
                                   "PMCHKLST", document);
                    getChecklists().get(getSlectedChecklistIndex()).getAttachmentService().addRow(attachment);
                }
                // On this path the picker returns to the checklist page instead of the log.
                AdfmfJavaUtilities.setELValue("#{pageFlowScope.selectDocumentBackNavigation}", "toChecklist");

            }
        }


    }


    /**
       *  Returns the issues navigation outcome when navigating to the log, or when creating
       *  an issue and the user is allowed to create issues.
       */
    public String navigateToIssues() {

        // The role flag is unboxed only when navigation is "toCreate", because && short-circuits.
        // With "toLog" a null role is never read, but with "toCreate" a null role throws
        // NullPointerException.
        Boolean canCreateIssue =
            (Boolean)AdfmfJavaUtilities.getELValue("#{preferenceScope.application.userSecurityRoles.issue.create}");
        String checklistNavigation =
            (String)AdfmfJavaUtilities.getELValue("#{pageFlowScope.checklistNewIssueNavigation}");

        if ("toLog".equals(checklistNavigation) || ("toCreate".equals(checklistNavigation) && canCreateIssue)) {

            return "toIssues";
        }

        return "";
    }

    public void setIssueContact(ContactEntity issueContact) {
        ContactEntity oldIssueContact = this.issueContact;
        this.issueContact = issueContact;
        propertyChangeSupport.firePropertyChange("issueContact", oldIssueContact, issueContact);
    }

    public ContactEntity getIssueContact() {
        return issueContact;
    }

    /**
     * Uses the same two-form parsing of selectedChecklistIndex as saveSysRelObjectsForNewIssue. An
     * index outside the rows of the registered data control throws IndexOutOfBoundsException.
     */
    public Checklist getSelectedChecklist() {
        Integer selectedChecklistIndex = null;

        ChecklistService chkService = (ChecklistService)AdfmfJavaUtilities.getDataControlProvider("ChecklistService");
        if (AdfmfJavaUtilities.getELValue("#{pageFlowScope.selectedChecklistIndex}") instanceof Object[]) {
            Object[] obj = (Object[])AdfmfJavaUtilities.getELValue("#{pageFlowScope.selectedChecklistIndex}");
            selectedChecklistIndex = new Integer(obj[0].toString());
        } else {
            selectedChecklistIndex =

                    Integer.valueOf(AdfmfJavaUtilities.getELValue("#{pageFlowScope.selectedChecklistIndex}").toString());
        }

        return chkService.getRows().get(selectedChecklistIndex);
    }


    /**    
       *  Called when the user selects a contact; sets it as the issue contact
       *  of the selected checklist.
       */
    public void setToIssueContact(int index) {
        // The index selects from the contacts array. The null check only skips copying when that
        // array entry is null.
        ContactsProjectPartnerService cdc =
            (ContactsProjectPartnerService)AdfmfJavaUtilities.getDataControlProvider("ContactsProjectPartnerService");
        setIssueContact(cdc.getContacts()[index]);
        if (getIssueContact() != null) {
            getSelectedChecklist().setIssueContact(getIssueContact());
            getSelectedChecklist().setIssueDefaultContatctName(getIssueContact().getContactFullName());


        }


    }

    /**
   *  Turning auto-create issues on shows the contact search popups; turning it off
   *  clears the issue contact of the selected checklist.
   */
    public void autoCreateIssueSwitch(ValueChangeEvent valueChangeEvent) {
        // The new value is compared with an autoboxed true. A null new value throws
        // NullPointerException. When the switch turns on, the contact search popup is shown before
        // the auto-create popup.
        if (valueChangeEvent.getNewValue().equals(true)) {

            ApplicationManager.getCurrentApplicationManager().showAmxPopUp("search_contacts");
            ApplicationManager.getCurrentApplicationManager().showAmxPopUp("autoCreateIssuePopupShow");

        } else {


            // Clears the contact both on this service and on the selected checklist, including its
            // default contact name.
            setIssueContact(null);
            getSelectedChecklist().setIssueContact(null);
            getSelectedChecklist().setIssueDefaultContatctName(null);


        }
    }

    /**
   *  Cancel button pressed from the Search contacts popup, so set the auto-create switch back to false
   */
    public void cancelContactLov() {

        // Only the switch on the selected checklist is reset. The issue contact held by this
        // service is left as it is.
        getSelectedChecklist().setAutoCreateIssueSwitch(false);
    }

    /**
     * Refreshes issue field definitions and issues, then reloads the list, without downloading
     * checklist values. Exceptions are printed and the list is still reloaded.
     */
    public void updateChecklistLog() {
        try {
            // Same parameter lists as pullToRefresh: criteria "DMISSUE" and refresh false, then
            // the lists are cleared for a call with no arguments.
            List pNames = new ArrayList();
            List pVals = new ArrayList();
            List pTypes = new ArrayList();
            pNames.add("criteria");
            pNames.add("refresh");
            pVals.add("DMISSUE");
            pVals.add(false);
            pTypes.add(String.class);
            pTypes.add(boolean.class);
            AdfmfJavaUtilities.invokeDataControlMethod("IssueService", null, "searchFieldDef", pNames, pVals, pTypes);

            pNames.clear();
            pVals.clear();
            pTypes.clear();

            AdfmfJavaUtilities.invokeDataControlMethod("IssueService", null, "pullToRefresh", pNames, pVals, pTypes);


        } catch (Exception e) {
            e.printStackTrace();
        }

        setSearchCriteria("");
        loadChecklists("");

        // Unlike pullToRefresh, this leaves the checklist tab as it is.
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.selectedChecklistIndex}", new Object[] { 0 });
        UpdatesAvailable = false;


    }

    /**
     * Setter with an event. createNewCheckList, editChecklist and cancelChecklist change isEdit
     * directly without raising it.
     */
    public void setIsEdit(boolean isEdit) {
        boolean oldIsEdit = this.isEdit;
        this.isEdit = isEdit;
        propertyChangeSupport.firePropertyChange("isEdit", oldIsEdit, isEdit);
    }

    public boolean isIsEdit() {
        return isEdit;
    }

}
