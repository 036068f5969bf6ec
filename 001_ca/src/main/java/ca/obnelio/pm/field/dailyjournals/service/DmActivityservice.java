/*
 * Serves DmActivity rows, either by querying locally stored rows or by starting a background
 * DownloadActivityLOV task. searchRows builds a select statement by concatenating the row's base
 * SQL, a clause derived from the query text and a 100-row cap, then loads those rows and
 * refreshes. downloadAndLoadAcitivities reads saved download properties to pick init or sync mode,
 * and it keeps the task's Future so that a second call made while a download runs is ignored.
 * getRestRequest fetches a URL as a string through RestWebServiceClient. The two change-support
 * objects belong to each instance and are swapped through setters that fire a property change.
 */
package ca.obnelio.pm.field.dailyjournals.service;

import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.rest.ws.util.DownloadProperties;
import ca.obnelio.maf.model.ServiceWithDefinition;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.pm.field.dailyjournals.entity.DmActivity;
import ca.obnelio.pm.field.dailyjournals.rest.ws.util.DownloadActivityLOV;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class DmActivityservice extends ServiceWithDefinition<DmActivity>
{
    public static final String SELECT_URL = "/dm/Dmactivity-lov/select";
    
    protected transient ProviderChangeSupport providerChangeSupport =
        new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);
    /**
     * Future of the last submitted download task, or null before the first submit;
     * downloadAndLoadAcitivities reads it to decide whether a new task may start.
     */
    private Future downloadTaskState=null;

    public DmActivityservice()
    {
    }
      @Override
      public void searchRows(String query){
        try {
            setIncludeFieldDef(false); 
            // The statement is plain string concatenation: the base select with an empty argument,
            // then the criteria clause for query, then a literal LIMIT 100, so at most 100 rows
            // are loaded; getLimitSql is not used here.
            String sql = accessRow().accessSelectSql("");
            sql += accessRow().accessSearchCriteriaWhereStatement(query);
            sql +=" LIMIT 100";
            setRows(loadRowsUsingSelectStatement(sql));
            refresh();
        } catch(Exception e) {
            e.printStackTrace();
        }    
    }

    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        // The swap is reported to listeners registered on the current propertyChangeSupport, with
        // the old and new objects as values.
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport, providerChangeSupport);
    }

    @Override
    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The event is fired through the newly assigned support object.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    @Override
    public String accessProviderKeyName() {
        // Key that identifies this provider; EmployeeService uses "employees".
        return "dmActivity";
    }

    @Override
    public void pullToRefresh() {
    }

    @Override
    public DmActivity[] getRowsArray() {
        // The target array is sized to the current row count, so toArray fills it directly; an
        // empty list gives a zero-length array.
        return getRows().toArray(new DmActivity[this.getRows().size()]) ;
    
    }

    @Override
    public void setRowsArray(DmActivity[] rowsArray) {
        // Copies into an ArrayList because Arrays.asList returns a fixed-size view backed by
        // rowsArray; the row list is replaced rather than cleared in place, and a null array
        // throws NullPointerException.
        List<DmActivity> activities = new ArrayList<>(Arrays.asList(rowsArray));
        setRows(activities);
    }

    @Override
    public String getRestRequest(String url) {
        try {
            ApplicationManager currentApplicationManager = ApplicationManager.getCurrentApplicationManager();
            RestWebServiceClient client=new RestWebServiceClient(currentApplicationManager); 
            GetStringRestWebService getStringService=new GetStringRestWebService(url);
            // The result is read right after call returns; any exception prints its stack trace
            // and yields null, so callers must handle a null response.
            client.call(getStringService);
            return getStringService.getResult();
        } catch (Exception e) {e.printStackTrace();return null;}
    }

    @Override
    public Class accessRowClass()
    {
        return DmActivity.class;
    }

    @Override
    public String getSelectUrl() {
        return SELECT_URL;
    }

    @Override
    public DmActivity createNewRow() {
        return new DmActivity();
    }

    /**
     * Returns the same array as getRowsArray under a property-style name.
     */
    public DmActivity[] getDmActivity()
    {
        return getRowsArray();
    }

    @Override
    public void updateOldFromNew(DmActivity oldEntiry, DmActivity newEntity) {
        //Intentionally Empty
    }

    @Override
    public void markRecordToSync(DmActivity theEntity) throws Exception {
        //Intentionally Empty
    }

    @Override
    public String getLimitSql() {
        return " Limit 100 ";
    }
    public void downloadAndLoadAcitivities() {
        String elementIDToLoadData = "manpower-tab:loadActivityLov";
        DownloadActivityLOV task;
        task = new DownloadActivityLOV(ExecutionMode.INIT_MODE);
        // The properties are always read in INIT_MODE, whichever mode is used in the end; here
        // they only supply the isInitComplete flag.
        DownloadProperties downloadProperties = new DownloadProperties(
        task.getPropertiesOldFileName(), task.getPropertiesNewFileName(), ExecutionMode.INIT_MODE,
        task.getDaysRange());
        downloadProperties.readProperties();
        // DownloadJournalLov.execute reads such arrays by position, not by name; entries 1 and 3
        // share the name downloadMsg, the first holding an EL path and the second the message
        // text.
        ExecutableTaskParameter[] ps = new ExecutableTaskParameter[4];
        ps[0] = new ExecutableTaskParameter("showDownload",
        "#{viewScope.showDownload}");
        ps[1] = new ExecutableTaskParameter("downloadMsg",
        "#{viewScope.downloadMsg}");
        ps[2] = new ExecutableTaskParameter("elementID",
        elementIDToLoadData);
        ps[3] = new ExecutableTaskParameter("downloadMsg","Downloading Activity Lov");
        task.setParameters(ps);
        // Switch to sync mode once the initial download has completed
        if (downloadProperties.get("isInitComplete") != null &&
        downloadProperties.get("isInitComplete").equals("Y")) {
        // The sync task is a new object, so the parameters have to be set again on it.
        task = new DownloadActivityLOV(ExecutionMode.SYNC_MODE);
        task.setParameters(ps);
        }
        //Run if and only if the downloadTaskState has not been defined or it has completed
        if (downloadTaskState==null || downloadTaskState.isDone() ){
            // A call made while the previous Future is still running does nothing and is not
            // queued.
            downloadTaskState=ApplicationManager.getCurrentApplicationManager().submitTask(task);
        }
    }

    @Override
    public String getObjectType() {
        return null;
    }
}
