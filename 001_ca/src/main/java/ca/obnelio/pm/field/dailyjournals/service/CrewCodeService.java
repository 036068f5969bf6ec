/*
 * Holds crew code rows in memory, loads them from the local store with at most 100 rows per
 * search, and can submit a background download of crew codes. The download method reads the stored
 * download state first. It then sends an initial full download or, once that has completed, an
 * incremental sync. The downloadTaskState field keeps the last task's Future across calls, so a
 * second download is not started while one runs. The change support objects are swapped through
 * setters that fire a change event.
 */
package ca.obnelio.pm.field.dailyjournals.service;

import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.rest.ws.util.DownloadProperties;
import ca.obnelio.maf.model.ServiceWithDefinition;
import ca.obnelio.pm.field.dailyjournals.entity.CrewCodeEntity;
import ca.obnelio.pm.field.dailyjournals.rest.ws.util.DownloadCrewCodes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class CrewCodeService extends ServiceWithDefinition<CrewCodeEntity> { 
    /**
     * Transient fields, so Java serialization leaves them out; both name this service as the event
     * source.
     */
    protected transient ProviderChangeSupport providerChangeSupport =
        new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);
    /**
     * Null before any download; afterwards the Future from submitTask, checked with isDone.
     */
    private Future downloadTaskState = null;

    public CrewCodeService() {
        super();
    }

    @Override
    public String getObjectType() {
        return null;
    }

    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport =
            this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        this.propertyChangeSupport.firePropertyChange("providerChangeSupport",
                                                      oldProviderChangeSupport,
                                                      providerChangeSupport);
    }

    /**
     * Access the supporting ProviderChangeSupport object for this instance.
     */
    @Override
    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    @Override
    public void markRecordToSync(CrewCodeEntity theEntity) throws Exception {
    }
    
    @Override
    public void searchRows(String criteria) {
        try {
            this.setIncludeFieldDef(false);
            // The SQL is the row's select statement, then the criteria's where clause, then LIMIT
            // 100; searching never starts a download here.
            String sql = accessRow().accessSelectSql("");
            sql +=
                accessRow().accessSearchCriteriaWhereStatement(criteria);
            sql += " LIMIT 100";
            this.setRows(this.loadRowsUsingSelectStatement(sql));
            this.refresh();
        } catch (Exception e) {
            // Any exception empties the list and refreshes, so the view shows no rows instead of
            // stale ones.
            e.printStackTrace();
            getRows().clear();
            this.refresh();
        }
    }
    
    
    public void downloadAndLoadCrewCodes(String criteria) {
        // The prefix matches the units-tab ID listed by DailyJournalTabService.
        String elementIDToLoadData = "units-tab:loadCrewCodes";
        //return task with initial properties file configured from DownloadCrewCodes
        DownloadCrewCodes task = new DownloadCrewCodes(ExecutionMode.INIT_MODE); 
        // Built from the INIT_MODE task's file names and day range whatever mode is chosen later,
        // since the choice depends on what readProperties loads.
        DownloadProperties downloadProperties = 
            new DownloadProperties(task.getPropertiesOldFileName(), 
                                   task.getPropertiesNewFileName(), 
                                   ExecutionMode.INIT_MODE, 
                                   task.getDaysRange());
        downloadProperties.readProperties(); //read in properties values

        ExecutableTaskParameter[] ps = new ExecutableTaskParameter[4];
        ps[0] = new ExecutableTaskParameter("showDownload", "#{viewScope.showDownload}");
        ps[1] = new ExecutableTaskParameter("downloadMsg", "#{viewScope.downloadMsg}");
        ps[2] = new ExecutableTaskParameter("elementID", elementIDToLoadData);
        ps[3] = new ExecutableTaskParameter("downloadMsg", "Downloading Crew Code Lov");
        task.setParameters(ps);

        //switch to incremental sync once the initial download has completed
        if (downloadProperties.get("isInitComplete") != null &&
            downloadProperties.get("isInitComplete").equals("Y")) {
            // Example: isInitComplete stored as "Y" gives a SYNC_MODE task, while an absent value
            // or "N" keeps the INIT_MODE task. The replacement is a new object, so the parameters
            // are set on it again.
            task = new DownloadCrewCodes(ExecutionMode.SYNC_MODE);
            task.setParameters(ps);
        } 
        // Only one download runs per instance: with a task still running, this call submits
        // nothing.
        if ( downloadTaskState == null || downloadTaskState.isDone() ) {
            downloadTaskState = 
                ApplicationManager.getCurrentApplicationManager().submitTask(task);
        } 
    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport =
            this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // Fired after the swap, so the event travels through the new support object.
        this.propertyChangeSupport.firePropertyChange("propertyChangeSupport",
                                                      oldPropertyChangeSupport,
                                                      propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    @Override
    public String accessProviderKeyName() {
        return "crewcodes";
    }

    @Override
    public void pullToRefresh() {
    }

    @Override
    public void updateOldFromNew(CrewCodeEntity oldEntiry, CrewCodeEntity newEntity) {
    }

    @Override
    public CrewCodeEntity[] getRowsArray() {
        // Rows come out in list order; an empty list gives a zero-length array.
        return getRows().toArray(new CrewCodeEntity[getRows().size()]);
    }

    @Override
    public void setRowsArray(CrewCodeEntity[] rowsArray) {
        // The list is cleared before the copy, so a null array throws after the rows are gone.
        getRows().clear();
        List<CrewCodeEntity> emp =
            new ArrayList<>(Arrays.asList(rowsArray));
        getRows().addAll(emp);
    }

    public CrewCodeEntity[] getCrewcodes() {
        return getRowsArray();
    }

    @Override
    public String getRestRequest(String url) {
        return null;
    }

    @Override
    public Class accessRowClass() {
        return CrewCodeEntity.class;
    }

    @Override
    public String getSelectUrl() {
        return null;
    }

    @Override
    public CrewCodeEntity createNewRow() {
        return new CrewCodeEntity();
    }

}
