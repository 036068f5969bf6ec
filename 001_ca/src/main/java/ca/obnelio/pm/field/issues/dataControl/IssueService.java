/*
 * Backs the issue list and issue edit screens. It holds the loaded Issue rows, a selected row
 * index and a separate editIssue working copy used by the create and edit flows. It also keeps
 * filter settings that getFilterSqlString, getOrderBySql and getLimitSql turn into SQL fragments.
 * Edits are made on editIssue, copied back into the selected row, and sent to the server as a job
 * when a connection exists. Selection is mirrored into the issuesIterator binding and the
 * pageFlowScope issuesSelectedRow value through setFocus. Most setters fire property change events
 * so bound UI refreshes, while pullToRefresh and downloadIfNeededAndSelectOne combine upload and
 * download tasks with local queries.
 */
package ca.obnelio.pm.field.issues.dataControl;

import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.tasks.DownloadIssues;
import ca.obnelio.field.mobile.tasks.UploadIssue;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.model.CustomField;
import ca.obnelio.maf.model.FieldDef;
import ca.obnelio.maf.model.ServiceWithDefinition;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.pm.field.attachments.record.Attachment;
import ca.obnelio.pm.field.attachments.record.Sysrelobject;
import ca.obnelio.pm.field.documents.Entity.DocumentEntity;
import ca.obnelio.pm.field.documents.Service.DocumentService;
import ca.obnelio.pm.field.drawingslocation.rest.ws.util.DownloadDrawingsLocation;
import ca.obnelio.pm.field.drawingslocation.tasks.SetDrawingsLocationProjPref;
import ca.obnelio.pm.field.issues.record.Issue;
import ca.obnelio.pm.field.report.record.ReportParameter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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
import oracle.adfmf.json.JSONObject;

/**
 * getRows, setRows, getFieldDefList, searchFieldDef and loadRowsUsingSelectStatement are not
 * declared here, so they come from ServiceWithDefinition.
 */
public class IssueService extends ServiceWithDefinition<Issue> {
    public static final String OBJECT_TYPE = "DMISSUE";

    /**
     * Static, so it is shared by every instance; pullToRefresh resets it to false at its end
     * unless an exception ends that method first.
     */
    public static Boolean UpdatesAvailable = false;
    /**
     * Working copy bound to the edit screen; it is always a new Issue filled by copyFrom, and its
     * changes reach the list through setEditToLog's copy back or through a save.
     */
    private Issue editIssue;
    private String editCC;
    private String editHeader;
    private String searchCriteria = "";
    /**
     * Static, yet written through the instance setter so a change event still fires; getIssuesSize
     * can read it without an instance.
     */
    public static  int issuesSize;
    /**
     * Chooses the path in setSelectedDocument: attach documents to the open edit copy, or save
     * them straight onto the selected row.
     */
    boolean editScreen = false;
    public static final String SELECT_URL = "/v1/dm/Issue";
    /**
     * Read once at construction from the authenticated user's default project; parseLong throws
     * NumberFormatException unless that value is numeric text, so an instance needs a signed-in
     * user with a numeric default project. selectOne uses it to scope every query to that project.
     */
    private long projOraseq =
        Long.parseLong(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq());
    /**
     * Cached issuesIterator binding, used by setFocus when the EL lookup throws.
     */
    private AmxIteratorBinding aib;
    private String filterStat;
    /**
     * Index into getRows(); getIssues sorts that list in place, so the index refers to sorted
     * order.
     */
    private int selectIssueIndex;
    /**
     * Either empty or the highlight style string; set by updateFilterColor and searchRows to mark
     * the filter control as active.
     */
    private String filterColor = "";
    private List<String> severityFilterCodes;
    private List<String> typeFilterCodes;
    public SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    /**
     * Appended after the sync flag ordering in getOrderBySql; updateFilterColor treats exactly
     * this value as the unfiltered default.
     */
    private String filterSortby = "DmiIssueId DESC";
    private boolean filterMineOnly = false;
    private String filterStatusFolder = "";
    private String issueDividerString;

    /**
     * The filter lists start empty, so getFilterSqlString adds no severity or type clause until
     * they are filled; aib stays null until a binding is looked up.
     */
    public IssueService() {
        editIssue = new Issue();
        aib = null;
        severityFilterCodes = new ArrayList();
        typeFilterCodes = new ArrayList();
    }

    /**
     * Performs a GET for the given URL and returns the response body as a string; on any exception
     * it prints the stack trace and returns null, so callers must handle null.
     */
    public String getRestRequest(String url) {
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

    public Class accessRowClass() {
        return Issue.class;
    }

    @Override
    public String getSelectUrl() {
        return null;
    }

    public Issue createNewRow() {
        return new Issue();
    }


    public void setEditScreen(boolean editScreen) {
        this.editScreen = editScreen;
    }

    public boolean isEditScreen() {
        return editScreen;
    }


    /**
     * True for null or "", false for any other string, including one made only of spaces.
     */
    public static boolean isEmpty(String val) {
        if (val != null && !"".equals(val))
            return false;
        else
            return true;
    }

    /**
     * Returns the position of the first row whose sync flag is not "N", with a null flag counting
     * as selectable. Flags N, N, Y give 2; when every row is "N" the result equals rows.size(),
     * which setFocus maps back to 0; an empty list gives 0.
     */
    public int findSelectableIndex() {
        int index = 0;
        for (Issue i : getRows()) {
            if (i.getDmiSYNC_FLAG() == null || !i.getDmiSYNC_FLAG().equals("N"))
                return index;
            index++;
        }
        return index;
    }

    /**
     * Scans every row without stopping early and clears pageFlowScope.recentlyAddedAttribute only
     * when no row is flagged "N"; an empty list also clears it.
     */
    public void dividerRemovalAttempt() {
        Iterator<Issue> issuesi = getRows().iterator();
        boolean removeDivider = true;
        while (issuesi.hasNext()) {
            Issue cissue = issuesi.next();
            if (cissue.getDmiSYNC_FLAG() != null && cissue.getDmiSYNC_FLAG().equals("N"))
                removeDivider = false;
        }
        if (removeDivider) {
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.recentlyAddedAttribute}", "");
        }
    }

    /**
     * Sorts the row list in place by Issue's natural order, so each call can reorder the list that
     * selectIssueIndex points into. As side effects it sets the panel splitter style and the
     * isIssuesRecordsEmpty flag on every call.
     */
    public Issue[] getIssues() {
        Collections.sort(getRows());
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.cmicIssuesPanelSplitter}", "cmic-panel-splitter");
        if (getRowsArray().length <= 0)
            AdfmfJavaUtilities.setELValue("#{applicationScope.isIssuesRecordsEmpty}", true);
        else
            AdfmfJavaUtilities.setELValue("#{applicationScope.isIssuesRecordsEmpty}", false);
        return getRowsArray();
    }

    public void setFilterMineOnly(boolean filterMineOnly) {
        this.filterMineOnly = filterMineOnly;
    }

    public boolean isFilterMineOnly() {
        return filterMineOnly;
    }

    /**
     * The old value is read from the static field, so the event reports the previous value shared
     * by all instances.
     */
    public void setIssuesSize(int issuesSize) {
        int oldIssuesSize = this.issuesSize;
        this.issuesSize = issuesSize;
        propertyChangeSupport.firePropertyChange("issuesSize", oldIssuesSize, issuesSize);
    }

    public static int getIssuesSize() {
        return issuesSize;
    }

    public int getNumberOfIssues() {
        return getRows().size();
    }

    public void setEditIssue(Issue editIssue) {
        Issue oldEditIssue = this.editIssue;
        this.editIssue = editIssue;
        propertyChangeSupport.firePropertyChange("editIssue", oldEditIssue, editIssue);
    }

    public Issue getEditIssue() {
        return editIssue;
    }

    public void setEditCC(String editCC) {
        String oldEditCC = this.editCC;
        this.editCC = editCC;
        propertyChangeSupport.firePropertyChange("editCC", oldEditCC, editCC);
    }

    public String getEditCC() {
        return editCC;
    }

    public void setEditHeader(String editHeader) {
        String oldEditHeader = this.editHeader;
        this.editHeader = editHeader;
        propertyChangeSupport.firePropertyChange("editHeader", oldEditHeader, editHeader);
    }

    public String getEditHeader() {
        return editHeader;
    }

    public void setSearchCriteria(String searchCriteria) {
        String oldSearchCriteria = this.searchCriteria;
        this.searchCriteria = searchCriteria;
        propertyChangeSupport.firePropertyChange("searchCriteria", oldSearchCriteria, searchCriteria);
    }

    public String getSearchCriteria() {
        return searchCriteria;
    }

    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport,
                                                 providerChangeSupport);
    }

    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    public void addProviderChangeListener(ProviderChangeListener l) {
        providerChangeSupport.addProviderChangeListener(l);
    }

    public void removeProviderChangeListener(ProviderChangeListener l) {
        providerChangeSupport.removeProviderChangeListener(l);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * The event is fired through the new support object, so listeners registered only on the old
     * one do not receive it.
     */
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    /**
     * Key under which this service's provider changes are reported.
     */
    public String accessProviderKeyName() {
        return "issues";
    }

    /**
     * Builds the edit copy from the row at selectIssueIndex, not from the argument; the argument
     * contributes only its attachments and its first related object. Returns the "gotoEdit"
     * navigation outcome, or "" when that related object is already linked. In that case the
     * attachments have already been merged and the edit copy is prepared, but no navigation
     * happens.
     */
    public String gotoEdit(Issue issue) {
        ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
        try {
            // The binding is cached for setFocus; a lookup failure is printed and aib keeps its
            // previous value.
            Object o = AdfmfJavaUtilities.getELValue("#{bindings.issuesIterator}");
            aib = (AmxIteratorBinding)o;
        } catch (Exception e) {
            e.printStackTrace();
        }
        setEditScreen(true);
        setEditIssue(new Issue());
        // Uses the current list order; because getIssues sorts the same list in place, this is the
        // row the list screen shows at that index.
        getEditIssue().copyFrom((Entity)getRows().get(getSelectIssueIndex()));
        getEditIssue().selectChild();
        setEditHeader("Edit Issue");
        setEditCC(getEditIssue().getDistributionService().getStringList());
        Issue selected = getEditIssue();
        // Re-points the argument's attachments to the selected issue's oraseq before adding them,
        // so they are owned by the edit copy.
        issue.getAttachmentService().getAttachments().forEach(u -> u.setSysrdObjectOraseq(selected.getDmiIssueOraseq()));
        selected.getAttachmentService().getAttachments().addAll(issue.getAttachmentService().getAttachments());

        /*links the new related object unless it is already linked to this issue*/
        Sysrelobject[] oldRO = selected.getSysrelobjectsVView();
        Sysrelobject[] newRO = issue.getSysrelobjectsVView();

        // Only the first related object of the argument is considered; any further elements are
        // ignored.
        if (newRO.length > 0) {
            long newROOraseq = newRO[0].getSysroDetailObjectOraseq();
            for (int i = 0; i < oldRO.length; i++) {
                // Matching on the detail oraseq stops the same object being linked twice; the
                // toast is shown and the method returns before any link is added.
                if (oldRO[i].getSysroDetailObjectOraseq() == newROOraseq) {
                    appMng.postToastNotificationLB("This " + "issue" + " is already linked to the current parent object.");
                    return "";
                }
            }

            // The new link's master becomes the edited issue, and its detail data is loaded before
            // it joins the related-object rows.
            newRO[0].setSysroMasterObjectOraseq(selected.getDmiIssueOraseq());
            newRO[0].loadMoreData();
            selected.getSysrelobjectsService().addRows(Arrays.asList(newRO));
        }
        return "gotoEdit";
    }

    /**
     * Prepares the edit copy for a new issue from a template: the header comes from the template's
     * head title or defaults to "Create Issue", the CC list is cleared, and custom fields are
     * rebuilt from the field definitions.
     */
    public void gotoCreate(Issue theIssue) {
        try {
            // Lookup failures are ignored silently here, unlike in gotoEdit.
            Object o = AdfmfJavaUtilities.getELValue("#{bindings.issuesIterator}");
            aib = (AmxIteratorBinding)o;
        } catch (Exception e) {
        }
        setEditScreen(true);
        setEditIssue(new Issue());
        getEditIssue().copyFrom(theIssue);

        // When the copy already holds attachment rows, they are cleared and the template's
        // attachments list is added in their place.
        if (!getEditIssue().getAttachmentService().getRows().isEmpty()) {
            getEditIssue().getAttachmentService().clearRows();
            getEditIssue().getAttachmentService().getAttachments().addAll(theIssue.getAttachmentService().getAttachments());
        }

        if (theIssue.getHeadTitle() != null && !theIssue.getHeadTitle().isEmpty())
            setEditHeader(theIssue.getHeadTitle());
        else
            setEditHeader("Create Issue");
        setEditCC(null);

            refreshBindings();
        // Field definitions for DMISSUE must be loaded before the loop below reads
        // getFieldDefList.
        searchFieldDef(OBJECT_TYPE,true);
        // One CustomField per FieldDef, in list order and preset to the definition's default
        // value; this replaces any custom fields copied from the template.
        List<CustomField> customFields = new ArrayList<CustomField>();
        for (int i=0;i<getFieldDefList().size();i++){
            FieldDef fd = getFieldDefList().get(i);
            CustomField customField = new CustomField();
            customField.setValue(fd.getDefaultValue());
            customField.setFieldDef(fd);
            customFields.add(customField);
        }
        getEditIssue().setCustomFields(customFields);


        // Each related object on the copy loads its extra data so the create screen can show it.
        for (Sysrelobject sro : getEditIssue().getSysrelobjectsService().getSysrelobjectsVView())
            sro.loadMoreData();
    }

    /**
     * Any exception, such as an index past the end of an empty list, is swallowed without output.
     */
    public void refreshRelatedObjects() {
        try {
            Issue selected = getIssues()[getSelectIssueIndex()];
            selected.reloadRelatedObjects();
        } catch (Exception e) {
        }
    }

    /**
     * A new array holding the current row objects; it is rebuilt on every call.
     */
    public Issue[] getRowsArray() {
        return getRows().toArray(new Issue[getRows().size()]);
    }

    /**
     * Wraps the array in a new ArrayList because Arrays.asList returns a fixed-size list, so the
     * stored rows stay growable.
     */
    public void setRowsArray(Issue[] rowsArray) {
        List<Issue> isn = new ArrayList<Issue>(Arrays.asList(rowsArray));
        setRows(isn);
    }

    /**
     * Copies the edit copy into the selected row, then, only when a connection exists, runs the
     * job built from that row with the field definitions and waits for it. Offline, the change
     * stays local. Failures are printed, and the child reload and refocus below still run.
     */
    public void setEditToLog() {
        getIssues()[getSelectIssueIndex()].copyFrom(getEditIssue());
        try {
            if (ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
                Issue issue = getIssues()[getSelectIssueIndex()];
                // Blocking on the Future means the refocus below runs after the upload has
                // finished.
                Future f =
                    ApplicationManager.getCurrentApplicationManager().executeJob(issue.generateJob(getFieldDefList(),false));
                if (f != null)
                    f.get();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        getIssues()[getSelectIssueIndex()].selectChild();
        setFocus(getSelectIssueIndex());

    }

    /**
     * Returns either "" or a fragment starting with AND, meant to be appended after an existing
     * WHERE. For example, status codes [OPEN] with folder PENDING give " AND (<multi-filter sql> )
     * " followed by " AND  DmiRecordStatus = 'PENDING'". Mine-only adds equality tests on the
     * signed-in user's contact, partner and partner type codes.
     */
    public String getFilterSqlString() {
        System.out.println("getFilterSqlString");
        String filterSql = "";
        if (!getStatusFilterCodes().isEmpty()) {
            filterSql = filterSql + " AND (" + accessRow().getMultiFilterSql("DmiStatusCode", getStatusFilterCodes()) + " ) ";
        }
        if (!getSeverityFilterCodes().isEmpty()) {
            filterSql = filterSql + " AND (" + accessRow().getMultiFilterSql("dmiPriorityCode", getSeverityFilterCodes()) + " ) ";
        }
        if (!getTypeFilterCodes().isEmpty()) {
            filterSql = filterSql + " AND (" + accessRow().getMultiFilterSql("dmiTypeCode", getTypeFilterCodes()) + " ) ";
        }
        if (!getFilterStatusFolder().equals("")) {
            // Doubling single quotes keeps the folder name inside the SQL literal, so O'Neil
            // becomes 'O''Neil'.
            filterSql = filterSql + " AND  DmiRecordStatus = '" + getFilterStatusFolder().replace("'", "''") + "'";
        }
        if (isFilterMineOnly()) {
            String currentUserContactCode =
                ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getContactCode();
            String currentUserPartnerCode =
                ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerCode();
            String currentUserPartnerTypeCode =
                ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerTypeCode();

            filterSql =
                filterSql + " and DmiRespContactCode = '" + currentUserContactCode + "' and DmiRespPartnCode = '" + currentUserPartnerCode +
                "' and DmiRespPartnTypeCode = '" + currentUserPartnerTypeCode + "' ";
        }
        return filterSql;
    }

    /**
     * The sync flag is always the first sort key, ahead of the chosen sort; with the default this
     * yields " ORDER BY  DmiSYNC_FLAG Desc, DmiIssueId DESC ".
     */
    public String getOrderBySql() {
        String newOrderByFilter = " DmiSYNC_FLAG Desc, ";
        return " ORDER BY  " + newOrderByFilter + getFilterSortby() + " ";
    }

    public String getLimitSql() {
        return " LIMIT 100 ";
    }
    /**
     * Does nothing while pageFlowScope.issueSearchCriteria is set. Otherwise it runs the base
     * search with the field definitions, updates the size and recomputes the filter color. A
     * non-empty criteria string forces the highlight color. criteria must not be null because its
     * length is read.
     */
    public void searchRows(String criteria, boolean refresh) {
        Object searchCriteria = AdfmfJavaUtilities.getELValue("#{pageFlowScope.issueSearchCriteria}");
        if (searchCriteria == null) {
            super.searchRows(criteria, refresh, getFieldDefList());
            setIssuesSize(getRows().size());
            updateFilterColor();
            if (criteria.length() != 0)
                setFilterColor("color:#3cba54;");
            else if (!getFilterColor().equalsIgnoreCase("color:#3cba54;"))
                setFilterColor("");
        }
    }

    /**
     * selectedIssue[0] is parsed as a row index. The method calls a method on another data control
     * with this issue's object type and oraseq. A PENDING issue is then moved to SUBMITTED with
     * sync flag "N", written locally, and uploaded when online. Any failure is printed and ends
     * the remaining steps.
     */
    public void createCmicIO(Object[] selectedIssue) {
        int index = Integer.parseInt(selectedIssue[0].toString());
        long objOraseq = getRow(index).getDmiIssueOraseq();
        String objType = IssueService.OBJECT_TYPE;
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
            // The pnames, params and ptypes lists are matched by position, so all three must list
            // the arguments in the same order.
            AdfmfJavaUtilities.invokeDataControlMethod("CmicIODataControl", null, "createCmicIO", pnames, params, ptypes);

            if (getRow(index).getDmiRecordStatus().equals("PENDING")) {
                getRow(index).setDmiRecordStatus("SUBMITTED");
                getRow(index).setDmiSYNC_FLAG("N");
                // Waits for the local write so custom field values and the upload see the
                // SUBMITTED state.
                Future f = getRow(index).insertOrReplaceRow();
                if (f != null) {
                    f.get();
                }

                getRow(index).setCustomFieldValues("DMISSUE",getRow(index).getDmiIssueOraseq());

                if (ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
                    // Indexes getIssues(), which sorts the list first, while the lines above use
                    // getRow(index).
                    UploadIssue ui = new UploadIssue(getIssues()[index], false,getFieldDefList());
                    ui.runTask();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads one issue by id within the given project, selects its children and refocuses. Single
     * quotes in the id are doubled; a null id is concatenated as the text null inside the quotes.
     * projectOraseq is inserted without quotes, so it must be numeric text.
     */
    public void accessIssue(String projectOraseq, String issueID) {
        searchFieldDef(OBJECT_TYPE,true);
        Issue is = new Issue();
        String safeIssueID = issueID == null ? null : issueID.replace("'", "''");
        String where = " WHERE DmiIssueId = '" + safeIssueID + "' AND DmiProjOraseq = " + projectOraseq;
        String sql = is.accessNonDefaultSelectSql(getFieldDefListSize());
        setRows(loadRowsUsingSelectStatement(sql + where));
        if (getRows().size() > 0) {
            getRow(0).selectChild();
        }
        setIssuesSize(getRows().size());
        refresh();
    }

    /**
     * Sends six named arguments for the selected issue to the report service's email feature; as
     * in createCmicIO, the three lists must stay aligned by position.
     */
    public void sendReportEmail() {
        long objOraseq = getIssues()[getSelectIssueIndex()].getDmiIssueOraseq();
        String subType = null;
        String objectTypeFileName = "Issue";
        String objectId = getIssues()[getSelectIssueIndex()].getDmiIssueId();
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

            params.add(IssueService.OBJECT_TYPE);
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

            AdfmfJavaUtilities.invokeDataControlMethod("ReportService", null, "showEmailReportFeature", pnames, params,
                                                       ptypes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

   /**
    * The from and to issue are the same id, so the report covers only the selected issue. Closed
    * notes are included, graphic attachments are not, and the customer code is empty. The custom
    * field loop only prints each field and adds nothing to the list.
    */
   ArrayList<ReportParameter> generateReportParameters() {
        Issue issue = getIssues()[getSelectIssueIndex()];
       ArrayList<ReportParameter> paramList = new ArrayList<ReportParameter>();
       ReportParameter rp1 = new ReportParameter("P_COMP_CODE", issue.getDmiCompCode());
       paramList.add(rp1);
       ReportParameter rp2 = new ReportParameter("P_PROJ_ORASEQ", issue.getDmiProjOraseq()+"");
       paramList.add(rp2);
       ReportParameter rp3 = new ReportParameter("P_CUST_CODE", "");
       paramList.add(rp3);
       ReportParameter rp4 = new ReportParameter("P_FROM_ISSUE", issue.getDmiIssueId());
       paramList.add(rp4);
       ReportParameter rp7 = new ReportParameter("P_TO_ISSUE", issue.getDmiIssueId());
       paramList.add(rp7);
       ReportParameter rp5 = new ReportParameter("P_PRINT_CLOSED_NOTES_FLAG", "Y");
       paramList.add(rp5);
       ReportParameter rp6 = new ReportParameter("P_PRINT_GRAPHIC_ATTACHMENTS", "N");
       paramList.add(rp6);
       for (CustomField customField : issue.getCustomFields()) {
           FieldDef fieldDef = customField.getFieldDef();
           System.out.println("@@@ fieldtype: " + fieldDef.getFieldType() + "," + "value: " +  customField.getValue() + ", " + "fieldnumber: " + fieldDef.getFieldNumber()+ ", " + "fieldDesc: "+fieldDef.getFieldDesc());
       }
        return paramList;
    }

    /**
     * Blocks until the download finishes; if it is interrupted or fails, the error is printed and
     * the last sync date is still taken from the task.
     */
    private void downloadIssues() {
        DownloadIssues downloadIssueTask = new DownloadIssues(ExecutionMode.SYNC_MODE);
        Future f = ApplicationManager.getCurrentApplicationManager().submitTask(downloadIssueTask);
        if (f != null)
            try {
                f.get();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        setLastSyncDate(downloadIssueTask.getLastSyncDate());
    }

    /**
     * Prefixes the caller's condition with the project filter and appends the user restriction
     * clause, so results never leave the current project. Callers in this class always pass a
     * non-null condition.
     */
    private void selectOne(String where) {
        searchFieldDef(OBJECT_TYPE,true);
        Issue is = new Issue();
        String projOraseqWhere = " WHERE DmiProjOraseq = " + projOraseq;
        if (where != null) {
            where = projOraseqWhere + " AND " + where;
        }
        String sql = is.accessNonDefaultSelectSql(getFieldDefListSize());
        setRows(loadRowsUsingSelectStatement(sql + where+is.getUserRestrictionsClause()));
        if (getRows().size() > 0) {
            getRow(0).selectChild();
        }
        setIssuesSize(getRows().size());
    }

    /**
     * Queries locally first and downloads only when nothing matches, then queries again. An issue
     * not yet on the device costs two queries and one blocking download; a second miss leaves the
     * list empty.
     */
    private void downloadIfNeededAndSelectOne(String where) {
        selectOne(where);
        if (getRows().size() == 0) {
            downloadIssues();
            selectOne(where);
        }
    }


    public void selectByOraseq(Long oraseq) {
        String where = "DmiIssueOraseq = " + oraseq;
        downloadIfNeededAndSelectOne(where);
    }

    /**
     * An index of 0 is replaced by the first row whose sync flag is not "N", or by row 0 when every
     * row is flagged "N", so row 0 cannot be focused explicitly while it is flagged "N".
     */
    public void setFocus(int index) {
        if (index == 0) {
            index = findSelectableIndex();
            if (index >= getRows().size())
                index = 0;
        }

        // The EL lookup is tried first; if it throws, the binding cached by gotoEdit, gotoCreate
        // or setBindingObject is used, and a null binding skips all updates.
        AmxIteratorBinding ib;
        try {
            Object o = AdfmfJavaUtilities.getELValue("#{bindings.issuesIterator}");
            ib = (AmxIteratorBinding)o;
        } catch (Exception e) {
            ib = aib;
        }
        try {

            if (ib != null) {
                // The row key is the index as a string. Highlight and selectIssueIndex change only
                // when rows exist; any exception is swallowed, leaving selectIssueIndex unchanged.
                if (!getRows().isEmpty()) {
                    ib.refresh();
                    ib.getIterator().setCurrentIndexWithKey(String.valueOf(index));
                    highlightIssueList(index);
                    setSelectIssueIndex(index);
                } else
                    ib.refresh();
            }
        } catch (Exception e) {
        }
    }

    /**
     * After the base refresh, focus goes to the first row not flagged "N", as setFocus resolves
     * index 0.
     */
    public void refresh() {
        super.refresh();
        setFocus(0);
    }

    /**
     * Unlike the other lookups here, a failing EL lookup or cast is not caught and propagates to
     * the caller.
     */
    public void setBindingObject() {
        //default 0 is selected when page loads
        highlightIssueList(0);
        Object o = AdfmfJavaUtilities.getELValue("#{bindings.issuesIterator}");
        aib = (AmxIteratorBinding)o;
    }

    public void highlightIssueList(int index) {
        // The index is stored as a one-element array, the shape read back from
        // pageFlowScope.issuesSelectedRow.
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.issuesSelectedRow}", new Object [] {index});

    }

    /**
     * Runs in a fixed order: upload pending issues, download issues, then refresh drawing
     * locations, each waited for, then record the sync date. Offline, only the local search runs.
     * An exception skips every later step, including the search and the UpdatesAvailable reset.
     */
    public void pullToRefresh() {
        //Do Upload first and replace and submit
        //then download and replace
        try {
            if (ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
                Future f =
                    ApplicationManager.getCurrentApplicationManager().executeJob(new UploadIssue(ExecutionMode.SYNC_MODE));
                if (f != null)
                    f.get();

                DownloadIssues downloadIssueTask = new DownloadIssues(ExecutionMode.SYNC_MODE);
                f = ApplicationManager.getCurrentApplicationManager().executeJob(downloadIssueTask);

            if (f != null)
                f.get();

                        DownloadDrawingsLocation downloadDrawingsLocationTask =
                            new DownloadDrawingsLocation(ExecutionMode.SYNC_MODE);
                        SetDrawingsLocationProjPref setDrawingsLocationProjPref =
                            new SetDrawingsLocationProjPref(ExecutionMode.INIT_MODE);
                        // Only the preference task is submitted; the drawing location download is
                        // attached to it as a dependency.
                        setDrawingsLocationProjPref.addDepency(downloadDrawingsLocationTask);
                        f = ApplicationManager.getCurrentApplicationManager().submitTask(setDrawingsLocationProjPref);
                        if (f != null)
                            f.get();

                setLastSyncDate(downloadIssueTask.getLastSyncDate());
            }
            searchRows("", true);  //after the download search rows with default parameters

            UpdatesAvailable = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the edit screen's iterator; a lookup or refresh failure is only printed, and the
     * printed text names the list iterator.
     */
    public void refreshBindings() {
        try{
            Object o = AdfmfJavaUtilities.getELValue("#{bindings.editIssueIterator}");
            AmxIteratorBinding ib = (AmxIteratorBinding)o;
            ib.refresh();
        }catch(Exception e){
            System.out.println(" Exception #{bindings.issuesIterator}");
        }
    }

/**
 * Reads editIssue's attachment service and the selected row value, casting its first element to
 * String; any exception is printed and swallowed.
 */
public void test3() {
    editIssue.getAttachmentService();
    try {
        Object o = AdfmfJavaUtilities.getELValue("#{pageFlowScope.issuesSelectedRow}");
        if (o != null) {
            Object[] oo = (Object[])o;
            String s = (String)oo[0];
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
}


public void setSelectIssueIndex(int selectIssueIndex) {
    int oldSelectIssueIndex = this.selectIssueIndex;
    this.selectIssueIndex = selectIssueIndex;
    propertyChangeSupport.firePropertyChange("selectIssueIndex", oldSelectIssueIndex, selectIssueIndex);
}

public int getSelectIssueIndex() {
    return selectIssueIndex;
}

/**
 * Looks up the list row by the old issue's entity key. When found, it copies the new issue's data
 * and reconciles attachments from the old and new attachment services; when not found, nothing
 * changes. Exceptions are printed between marker lines.
 */
public void updateOldFromNew(Issue oldIssue, Issue newIssue){
    try{
        Issue theIssue =  getRow(oldIssue.accessEntityKey());
        if (theIssue != null) {
            theIssue.updateIssue(newIssue);
            theIssue.getAttachmentService().updateAttachments(oldIssue.getAttachmentService(),newIssue.getAttachmentService());
        }
    }
    catch (Exception e){
        System.out.println("****************** Update Issue Exception **********************");
        e.printStackTrace(System.out);
        System.out.println("****************** Update Issue Exception **********************");
    }
}

    /**
     * Flags the row "N" in the database and waits, then runs the generated job only when online;
     * offline, the flag stays "N". Exceptions from the write or the job reach the caller.
     */
    public void markRecordToSync(Issue theIssue) throws Exception {
        Future f = theIssue.updateRow(" DmiSync_flag = 'N' ", " WHERE DmiIssueOraseq = " + theIssue.getDmiIssueOraseq());
        if (f != null)
        f.get();
        Job theJobToExec = theIssue.generateJob(true );
        if (ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
            f = ApplicationManager.getCurrentApplicationManager().executeJob(theJobToExec);
            if (f != null)
                f.get();
        }
    }

    public String getObjectType() {
        return OBJECT_TYPE;
    }

    /**
     * Highlights the filter control unless every filter is at its default. Changing only the sort
     * to "DmiIssueId ASC" is enough to give the highlight color.
     */
    public void updateFilterColor() {
        String color = "color:#3cba54;";
        if (getStatusFilterCodes().isEmpty() && getSeverityFilterCodes().isEmpty() && getTypeFilterCodes().isEmpty() &&
            "DmiIssueId DESC".equals(getFilterSortby()) && "".equals(getFilterStatusFolder()) && !isFilterAtt() && !isFilterMineOnly())
            color = "";
        setFilterColor(color);
    }

    /**
     * criteria goes to selectRows unchanged. refresh then refocuses the first row not flagged "N",
     * and the empty flag and size follow the loaded rows.
     */
    public void loadIssuesWtthCustomWhereClause(String criteria) {
        searchFieldDef("DMISSUE",true);
        try {
            selectRows(criteria,accessRow().tableName(),getFieldDefList());
            refresh();
            setRecordsEmpty(getRows().isEmpty());
            setIssuesSize(getRows().size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFilterColor(String filterColor) {
        String oldFilterColor = this.filterColor;
        this.filterColor = filterColor;
        propertyChangeSupport.firePropertyChange("filterColor", oldFilterColor, filterColor);
    }

    public String getFilterColor() {
        return filterColor;
    }

    public void setFilterSortby(String filterSortby) {
        String oldFilterSortby = this.filterSortby;
        this.filterSortby = filterSortby;
        propertyChangeSupport.firePropertyChange("filterSortby", oldFilterSortby, filterSortby);
    }

    public String getFilterSortby() {
        return filterSortby;
    }

    public void setSeverityFilterCodes(List<String> severityFilterCodes) {
        List<String> oldSeverityFilterCodes = this.severityFilterCodes;
        this.severityFilterCodes = severityFilterCodes;
        propertyChangeSupport.firePropertyChange("severityFilterCodes", oldSeverityFilterCodes, severityFilterCodes);
    }

    public List<String> getSeverityFilterCodes() {
        return severityFilterCodes;
    }

    public void setFilterStat(String filterStat) {
        String oldFilterStat = this.filterStat;
        this.filterStat = filterStat;
        propertyChangeSupport.firePropertyChange("filterStat", oldFilterStat, filterStat);
    }

    public String getFilterStat() {
        return filterStat;
    }

    public void setTypeFilterCodes(List<String> typeFilterCodes) {
        List<String> oldTypeFilterCodes = this.typeFilterCodes;
        this.typeFilterCodes = typeFilterCodes;
        propertyChangeSupport.firePropertyChange("typeFilterCodes", oldTypeFilterCodes, typeFilterCodes);
    }

    public List<String> getTypeFilterCodes() {
        return typeFilterCodes;
    }

    public void setFilterStatusFolder(String filterStatusFolder) {
        String oldFilterStatusFolder = this.filterStatusFolder;
        this.filterStatusFolder = filterStatusFolder;
        propertyChangeSupport.firePropertyChange("filterStatusFolder", oldFilterStatusFolder, filterStatusFolder);
    }

    public String getFilterStatusFolder() {
        return filterStatusFolder;
    }

    /**
     * save picks save or submit on the edit copy; add is passed through to whichever is called,
     * and its boolean result is returned.
     */
    public boolean saveAndSubmitIssue(boolean add,boolean save){
        if (save)
            return getEditIssue().save(add);
        else
            return getEditIssue().submit(add);
    }

    public void setIssueDividerString(String issueDividerString) {
        String oldIssueDividerString = this.issueDividerString;
        this.issueDividerString = issueDividerString;
        propertyChangeSupport.firePropertyChange("issueDividerString", oldIssueDividerString, issueDividerString);
    }

    public String getIssueDividerString() {
        return issueDividerString;
    }

    /**
     * indexList holds comma-separated positions in the document list screen's current rows; "0,3"
     * adds two attachments. Each document is fetched again by oraseq and revision before being
     * attached to editIssue. A non-numeric token throws NumberFormatException.
     */
    public void selectAttachmentDocument(String indexList){
        DocumentService documents = (DocumentService)AdfmfJavaUtilities.getDataControlProvider("DocumentService");
        StringTokenizer tokenizer = new StringTokenizer(indexList,",");
        while (tokenizer.hasMoreTokens()){
            String indexToken = tokenizer.nextToken();
            long docOraseq = documents.getRows().get(Integer.parseInt(indexToken)).getPmdOraseq();
            int revNum = documents.getRows().get(Integer.parseInt(indexToken)).getPmdRevNum();

            DocumentService documentService = new DocumentService();
            DocumentEntity document = documentService.searchDocumentAndRevision(String.valueOf(docOraseq),revNum);
            Attachment attachment = new Attachment(editIssue.getDmiIssueOraseq(),OBJECT_TYPE,document);
            editIssue.getAttachmentService().addRow(attachment);
        }
    }

    /**
     * On the edit screen the documents join the open copy and are saved with it later. From the
     * list, a fresh copy of the selected row gets the attachments and is saved at once, children
     * are reloaded on both, and the copy is reset to a blank Issue.
     */
    public void setSelectedDocument(String indexList){
        if (editScreen) {
            selectAttachmentDocument(indexList);
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.selectDocumentBackNavigation}", "toIssue");

        }else {
            setEditIssue(new Issue());
            editIssue.copyFrom((Entity)getRows().get(getSelectIssueIndex()));
            editIssue.selectChild();
            selectAttachmentDocument(indexList);
            editIssue.save(false);
            editIssue.selectChild();
            getIssues()[getSelectIssueIndex()].selectChild();
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.selectDocumentBackNavigation}", "toIssueLog");
            setEditIssue(new Issue());
        }
    }

    /**
     * After saving, the edit copy is replaced by a blank Issue, so bound fields clear.
     */
    public void save(){
        editIssue.save(false);
        setEditIssue(new Issue());
    }
    /**
     * index is a position in the copy's attachment list; the copy is rebuilt from the selected row
     * first, so removal applies to that row's current attachments.
     */
    public void removeAttachmentAndSaveIssue(int index) {
        //the attachment is removed and the record is saved at once
        setEditIssue(new Issue());
        editIssue.copyFrom((Entity)getRows().get(getSelectIssueIndex()));
        editIssue.selectChild();
        editIssue.getAttachmentService().removeAttachment(index);
        editIssue.save(false);
    }

    /**
     * No save is called here; the fresh copy of the selected row is handed to the attachment
     * service's selection flow, and the edit iterator is refreshed.
     */
    public void selectAttachmentAndSaveIssue() {
        setEditIssue(new Issue());
        editIssue.copyFrom((Entity)getRows().get(getSelectIssueIndex()));
        editIssue.selectChild();

        editIssue.getAttachmentService().selectAttachment(editIssue.getDmiIssueOraseq(), editIssue.getDmiIssueId(), IssueService.OBJECT_TYPE, true);

        refreshBindings();
    }

    /**
     * Same steps as selectAttachmentAndSaveIssue, but it starts a capture instead of a selection.
     */
    public void captureAttachmentAndSaveIssue() {
        setEditIssue(new Issue());
        editIssue.copyFrom((Entity)getRows().get(getSelectIssueIndex()));
        editIssue.selectChild();
        editIssue.getAttachmentService().captureAttachment(editIssue.getDmiIssueOraseq(), editIssue.getDmiIssueId(), IssueService.OBJECT_TYPE, true);
        refreshBindings();
    }


    /**
     * Reads the pmdlOraseq key as a long; a missing or non-numeric value is printed and the
     * location stays unchanged.
     */
    public void setIssueLocation(JSONObject selectedLocationObj) {
        try {
            editIssue.setDmiLocationOraseq(selectedLocationObj.getLong("pmdlOraseq"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    /**
     * Runs the default search; like searchRows, it does nothing while
     * pageFlowScope.issueSearchCriteria is set.
     */
    public void updateIssueLog(){
        searchRows("", true);
    }
}
