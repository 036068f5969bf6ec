/*
 * Serves Employee rows from a local search and from a background DownloadEmployees task.
 * searchEmployees concatenates the row's base select, a clause derived from the query, an optional
 * company-code filter, the ordering from getOrderBySql and the cap from getLimitSql, then loads
 * the rows and refreshes. downloadAndLoadEmployees follows the same pattern as the activity
 * service: it reads saved properties to choose init or sync mode, and it submits a task only when
 * no earlier Future is still running. Listener registration goes through this instance's
 * propertyChangeSupport, which setPropertyChangeSupport can replace.
 */
package ca.obnelio.pm.field.dailyjournals.service;

import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.rest.ws.util.DownloadProperties;
import ca.obnelio.maf.model.ServiceWithDefinition;
import ca.obnelio.pm.field.dailyjournals.entity.Employee;
import ca.obnelio.pm.field.dailyjournals.rest.ws.util.DownloadEmployees;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class EmployeeService extends ServiceWithDefinition<Employee>  {
    protected transient ProviderChangeSupport providerChangeSupport =
        new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);
    /**
     * Future of the last submitted download task, or null before the first submit; it guards
     * against overlapping downloads from this instance.
     */
    private Future downloadTaskState=null;

    public EmployeeService() {
    }

    public void searchEmployees(String query, String selectedCompCode) {
        try {
            String _selectedCompCode = selectedCompCode;
            setIncludeFieldDef(false); 
            String sql = accessRow().accessSelectSql("");
            sql += accessRow().accessSearchCriteriaWhereStatement(query);
            // The filter is skipped for a null or empty code; quotes are doubled, so A'B becomes
            // 'A''B'.
            if (_selectedCompCode != null && !_selectedCompCode.isEmpty()) {
                // Escape single quotes so the value stays inside the SQL literal
                sql +=" AND EmpCompCode = '"+_selectedCompCode.replace("'", "''")+"' ";   
            }
            // The statement then ends with " ORDER BY EmpFirstName COLLATE NOCASE, EmpLastName
            // LIMIT 100", which gives at most 100 rows.
            sql += this.getOrderBySql();
            sql += this.getLimitSql();
            
            setRows(loadRowsUsingSelectStatement(sql));
            refresh();
        } catch(Exception e) {
            // Failures are printed and swallowed, leaving the current rows unchanged if the load
            // itself throws.
            e.printStackTrace();
        }    
    }
    
    public void downloadAndLoadEmployees() {
        String elementIDToLoadData = "labor-tab:loadEmployees";
        DownloadEmployees task;
        task = new DownloadEmployees(ExecutionMode.INIT_MODE);
        DownloadProperties downloadProperties = new DownloadProperties(
        task.getPropertiesOldFileName(), task.getPropertiesNewFileName(), ExecutionMode.INIT_MODE,
        task.getDaysRange());
        downloadProperties.readProperties();
        // The array is read by position in the task; entries 1 and 3 share the name downloadMsg,
        // the first holding the EL path and the second the message text.
        ExecutableTaskParameter[] ps = new ExecutableTaskParameter[4];
        ps[0] = new ExecutableTaskParameter("showDownload",
        "#{viewScope.showDownload}");
        ps[1] = new ExecutableTaskParameter("downloadMsg",
        "#{viewScope.downloadMsg}");
        ps[2] = new ExecutableTaskParameter("elementID",
        elementIDToLoadData);
        ps[3] = new ExecutableTaskParameter("downloadMsg","Downloading Employee Lov");
        task.setParameters(ps);
        // Switch to sync mode once the initial download has completed
        if (downloadProperties.get("isInitComplete") != null &&
        downloadProperties.get("isInitComplete").equals("Y")) {
        // This replaces the init-mode task once isInitComplete is "Y", and the same parameters are
        // set on the new object.
        task = new DownloadEmployees(ExecutionMode.SYNC_MODE);
        task.setParameters(ps);
        }
        //Run if and only if the downloadTaskState has not been defined or it has completed
        if (downloadTaskState==null || downloadTaskState.isDone() ){
            // If the previous Future has not finished, the call returns without submitting or
            // queuing anything.
            downloadTaskState=ApplicationManager.getCurrentApplicationManager().submitTask(task);
        }
    }
    
    @Override
    public String getObjectType() {
        return null;
    }

    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        // Listeners on the current propertyChangeSupport are told of the swap.
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport, providerChangeSupport);
    }

    @Override
    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    @Override
    public void markRecordToSync(Employee theEntity) throws Exception {
        //Intentionally Empty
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
        // Key that identifies this provider.
        return "employees";
    }

    @Override
    public void pullToRefresh() {
    }

    @Override
    public void updateOldFromNew(Employee oldEntiry, Employee newEntity) {
        //Intentionally Empty
    }

    @Override
    public Employee[] getRowsArray() {
        // The array is sized to the row count, so an empty list yields a zero-length array.
        return getRows().toArray(new Employee[this.getRows().size()]) ;
    }

    public Employee[] getEmployees()
    {
        return getRowsArray();
    }

    @Override
    public void setRowsArray(Employee[] rowsArray) {
        // The existing list is cleared and refilled in place, so holders of getRows() see the new
        // contents; a null array throws after the clear and leaves the list empty.
        getRows().clear();
        List<Employee> employees = new ArrayList<>(Arrays.asList(rowsArray));
        this.getRows().addAll(employees);
    }

    @Override
    public String getRestRequest(String url) {
        return null;
    }

    @Override
    public Class accessRowClass()
    {
        return Employee.class;
    }

    @Override
    public String getSelectUrl() {
        return null;
    }

    @Override
    public Employee createNewRow() {
        return new Employee();
    }

    @Override
    public String getOrderBySql() {
        // COLLATE NOCASE sorts first names without regard to ASCII case, while last names, used
        // only as a tie-break, keep the default collation.
        return " ORDER BY EmpFirstName COLLATE NOCASE, EmpLastName ";
    }

    @Override
    public String getLimitSql() {
        return " LIMIT 100";
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        // Adds the listener to whichever propertyChangeSupport is current at the time of the call.
        this.propertyChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        this.propertyChangeSupport.removePropertyChangeListener(l);
    }
}
