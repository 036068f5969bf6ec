/*
 * Keeps an in-memory list of vendor rows and fills it from the local store, at most 100 rows per
 * search. When searchRows runs while the application manager reports a connection, it first
 * submits a background download with the same criteria. It then queries the local store at once,
 * without waiting on that task. The downloadTaskState field is kept between calls so one download
 * runs at a time per instance, and a request made while one is running is dropped. The change
 * support setters replace the held object and announce the swap.
 */
package ca.obnelio.pm.field.dailyjournals.service;

import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.rest.ws.util.DownloadProperties;
import ca.obnelio.maf.model.ServiceWithDefinition;
import ca.obnelio.pm.field.dailyjournals.entity.BpVendorEntity;
import ca.obnelio.pm.field.dailyjournals.rest.ws.util.DownloadBpVendors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class BpVendorService extends ServiceWithDefinition<BpVendorEntity> {
    /**
     * Both support objects are transient, so Java serialization skips them, and each is built with
     * this service as its event source.
     */
    protected transient ProviderChangeSupport providerChangeSupport =
        new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);
    /**
     * Future of the last submitted download; null until the first submit.
     */
    private Future downloadTaskState = null;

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
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport =
            this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The field is replaced before firing, so this event goes out through the new support
        // object, and listeners registered only on the old one do not hear it.
        this.propertyChangeSupport.firePropertyChange("propertyChangeSupport",
                                                      oldPropertyChangeSupport,
                                                      propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    @Override
    public void markRecordToSync(BpVendorEntity theEntity) throws Exception {
    }

    @Override
    public String accessProviderKeyName() {
        return "bpVendors";
    }

    @Override
    public void pullToRefresh() {
    }

    @Override
    public void updateOldFromNew(BpVendorEntity oldEntiry, BpVendorEntity newEntity) {
    }

    @Override
    public void setRowsArray(BpVendorEntity[] rowsArray) {
        // The list is cleared first, so a null array throws with the rows already gone; an empty
        // array leaves no rows.
        getRows().clear();
        List<BpVendorEntity> emp =
            new ArrayList<>(Arrays.asList(rowsArray));
        getRows().addAll(emp);
    }

    @Override
    public BpVendorEntity[] getRowsArray() {
        return getRows().toArray(new BpVendorEntity[getRows().size()]);
    }

    @Override
    public String getRestRequest(String url) {
        return null;
    }

    @Override
    public Class accessRowClass() {
        return BpVendorEntity.class;
    }

    @Override
    public String getSelectUrl() {
        return null;
    }

    @Override
    public BpVendorEntity createNewRow() {
        return new BpVendorEntity();
    }

    public BpVendorEntity[] getBpVendors() {
        return getRowsArray();
    }
    
    @Override
    public void searchRows(String criteria) {
        try {
            // Offline, the download is skipped and the query shows only rows stored by earlier
            // downloads.
            if ( ApplicationManager.getCurrentApplicationManager().isConnectionAvailable() ) {
                //download Bp Vendors matching the criteria when online
                downloadAndLoadBpVendors(criteria);
            } 
            //load table data from the local store
            this.setIncludeFieldDef(false);
            // The query is the select SQL, plus the where clause built from the criteria, plus the
            // LIMIT, so no search puts more than 100 rows in the list.
            String sql = accessRow().accessSelectSql("");
            sql +=
                accessRow().accessSearchCriteriaWhereStatement(criteria);
            sql += " LIMIT 100";
            this.setRows(this.loadRowsUsingSelectStatement(sql));
            this.refresh();
        } catch (Exception e) {
            // Any failure, whether submitting the download or querying, ends with an empty list
            // and a refresh, so rows from an earlier search are not left on screen.
            e.printStackTrace();
            getRows().clear();
            this.refresh();
        }
    }    
    
    public void downloadAndLoadBpVendors(String criteria) {
        // The prefix is the materials-tab ID listed by DailyJournalTabService.
        String elementIDToLoadData = "materials-tab:loadBpVendors";
        //return task with initial properties file configured from DownloadBpVendors
        DownloadBpVendors task = new DownloadBpVendors(ExecutionMode.INIT_MODE, criteria); 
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
        ps[3] = new ExecutableTaskParameter("downloadMsg", "Downloading Vendors Lov");
        task.setParameters(ps);

        // A task is submitted only if none has run yet or the last one is done; otherwise the call
        // ends without downloading, and its criteria are not kept.
        if ( downloadTaskState == null || downloadTaskState.isDone() ) {
            downloadTaskState = 
                ApplicationManager.getCurrentApplicationManager().submitTask(task);
        } 
    }    
}
