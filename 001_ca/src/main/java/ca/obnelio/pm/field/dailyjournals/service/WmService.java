/*
 * Keeps WmEntity rows for the page, exposed through getWms, and fills them in two ways: searchRows
 * queries the local database with a row cap, and downloadAndLoadWms hands fetching to a background
 * DownloadWm task. The download path reads the task's stored properties to choose between
 * INIT_MODE and SYNC_MODE, attaches view-scope and element parameters, and submits the task
 * through the current ApplicationManager. downloadTaskState links successive calls, so a new task
 * is submitted only when none is pending.
 */
package ca.obnelio.pm.field.dailyjournals.service;

import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.rest.ws.util.DownloadProperties;
import ca.obnelio.maf.model.ServiceWithDefinition;
import ca.obnelio.pm.field.dailyjournals.entity.WmEntity;
import ca.obnelio.pm.field.dailyjournals.rest.ws.util.DownloadWm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class WmService extends ServiceWithDefinition<WmEntity> {
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public WmService() {
        super();
    }

    @Override
    public String getObjectType() {
        return null;
    }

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

    @Override
    public void markRecordToSync(WmEntity theEntity) throws Exception {

    }

    @Override
    public String accessProviderKeyName() {
        return "wms";
    }

    @Override
    public void pullToRefresh() {

    }

    @Override
    public void updateOldFromNew(WmEntity oldEntiry, WmEntity newEntity) {

    }

    @Override
    public void setRowsArray(WmEntity[] rowsArray) {
        this.getRows().clear();
        List<WmEntity> emp = new ArrayList<>(Arrays.asList(rowsArray));
        this.getRows().addAll(emp);
    }

    @Override
    public WmEntity[] getRowsArray() {
        return (getRows().toArray(new WmEntity[getRows().size()]));
    }

    @Override
    public String getRestRequest(String url) {
        return null;
    }

    @Override
    public Class accessRowClass() {
        return WmEntity.class;
    }

    @Override
    public String getSelectUrl() {
        return null;
    }

    @Override
    public WmEntity createNewRow() {
        return new WmEntity();
    }
    
    /**
     * Each call builds a new array from the row list, so edits to the array do not reach the rows.
     */
    public WmEntity[] getWms() {
    return getRowsArray();
  }

    /**
     * Loads at most 100 rows matching the criteria. On failure the trace is printed and the
     * rows are cleared.
     */
    @Override
    public void searchRows(String criteria) {
        try {
            setIncludeFieldDef(false);
            String sql = accessRow().accessSelectSql("");
            sql += accessRow().accessSearchCriteriaWhereStatement(criteria);
            sql += " LIMIT " + 100;
            setRows(loadRowsUsingSelectStatement(sql));
            refresh();

        } catch(Exception e) {
            e.printStackTrace();
            getRows().clear();
            refresh();
        }
    }
    
    /**
     * Future of the last submitted download; it is null until the first submit and belongs to this
     * instance, so another WmService does not see it.
     */
    private Future downloadTaskState = null;

    public void downloadAndLoadWms() {
        String elementIDToLoadData  = "materials-tab:loadWms";
        DownloadWm task = new DownloadWm(ExecutionMode.INIT_MODE);
        DownloadProperties downloadProperties = null;
        // The property file names and day range always come from the INIT_MODE task, even when a
        // SYNC_MODE task is submitted instead.
        downloadProperties =
            new DownloadProperties(task.getPropertiesOldFileName(),
                                   task.getPropertiesNewFileName(),
                                   ExecutionMode.INIT_MODE,
                                   task.getDaysRange());
        downloadProperties.readProperties();
        // Two entries share the name downloadMsg, the view-scope expression first and the literal
        // text second, and both are passed in that order.
        ExecutableTaskParameter[] ps =
            {
                new ExecutableTaskParameter("showDownload", "#{viewScope.showDownload}"),
                new ExecutableTaskParameter("downloadMsg", "#{viewScope.downloadMsg}"),
                new ExecutableTaskParameter("elementID", elementIDToLoadData),
                new ExecutableTaskParameter("downloadMsg", "Downloading WM Lov")
                };
        task.setParameters(ps);
        // Checking for null before equals avoids a NullPointerException when the property is
        // absent; only the exact value Y switches modes, so a missing value or N keeps the
        // INIT_MODE task.
        if (downloadProperties.get("isInitComplete") != null && //Task of type INIT_MODE has completed so run DownloadWm task AS SYNC_MODE
            downloadProperties.get("isInitComplete").equals("Y")) {
                task = new DownloadWm(ExecutionMode.SYNC_MODE);
                // The replacement task gets the same parameter array, because the INIT_MODE task
                // and its parameters are dropped here.
                task.setParameters(ps);
            }

        // A call made while the previous download is still running submits nothing; isDone is also
        // true for a cancelled or failed task, so either one allows a fresh submit.
        if (downloadTaskState == null || downloadTaskState.isDone()) {
            downloadTaskState = ApplicationManager.getCurrentApplicationManager().submitTask(task);
        }
    }

}
