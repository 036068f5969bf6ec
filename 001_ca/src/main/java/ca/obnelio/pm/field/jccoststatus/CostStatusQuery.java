/*
 * Backs the cost status query screen. It reloads cost status data by calling methods of the
 * JcCostStatusService data control by name, keeps the current filter colour and a status text as
 * bound properties, and starts a one-time download of the module's data. Each reload passes three
 * parallel lists of parameter names, values and types, matched by index. A filter change reloads
 * with the stored criteria and then reads the filter colour. Whether the module counts as set up
 * is decided by a state file on disk, not by an in-memory flag.
 */
package ca.obnelio.pm.field.jccoststatus;

import ca.obnelio.field.mobile.application.ExecutableTasks;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.jccoststatus.tasks.MarkCSQModuleAsInitialized;
import ca.obnelio.pm.field.jccoststatus.tasks.NavigateToCSQLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.amx.event.ValueChangeEvent;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class CostStatusQuery {
    /**
     * Built on the first initializeCSQModule call and then kept, so later calls do not submit the
     * tasks again.
     */
    private ExecutableTasks moduleInitializationTasks;
    /**
     * Written by setModuleInitialized, but isModuleInitialized does not read it.
     */
    private boolean moduleInitialized;
    private String color = "";
    private PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);
    private String initializationTask;

    /**
     * Reloads with blank criteria, with totals and the record count refreshed, starting from
     * offset zero. Any failure is printed and swallowed, so the caller never sees it.
     */
    public void costStatusQueryTaskflowInit() {
        try {
            // Reload the cost status data with empty search criteria
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();
            
            pnames.add("criteria");            
            pnames.add("loadTotals");         
            pnames.add("updateRecordCount");
            pnames.add("offset");
            
            params.add("");            
            params.add(true);         
            params.add(true);
            params.add(0);
            
            // Types must line up with the values above by index: the string criteria, two boolean
            // flags and an int offset.
            ptypes.add(java.lang.String.class);            
            ptypes.add(boolean.class);         
            ptypes.add(boolean.class);
            ptypes.add(int.class);
            
            AdfmfJavaUtilities.invokeDataControlMethod("JcCostStatusService", null, "reloadCostStatusData", 
                                                       pnames, params, ptypes);
                    
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public ExecutableTasks getDownloadCSQTasks(){
        ExecutableTasks init = new ExecutableTasks("DownloadCSQ");
        init.setTheFeatureContext(AdfmfJavaUtilities.getFeatureContext());
        // The three tasks are added in this order: download the data, mark the module initialized,
        // then navigate to the log screen. All of them use init mode.
        init.addExecutableTask(new DownloadJcCostStatus(ExecutionMode.INIT_MODE));  
        init.addExecutableTask(new MarkCSQModuleAsInitialized(ExecutionMode.INIT_MODE));
        init.addExecutableTask(new NavigateToCSQLog(ExecutionMode.INIT_MODE));
        return init;
    }

    public void initializeCSQModule() {
        // The status text is set before the tasks are submitted, so the bound label already shows
        // it when they start.
        setInitializationTask("Downloading Cost Status Query Data");
        ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();
        
        if (moduleInitializationTasks == null) {
            moduleInitializationTasks  = getDownloadCSQTasks(); 
            ApplicationManager.getCurrentApplicationManager().submitTasks(moduleInitializationTasks);   
        }           
    }
    
    public void setModuleInitialized(boolean moduleInitialized) {
        this.moduleInitialized = moduleInitialized;
    }

    public boolean isModuleInitialized() {
        // The check is made per default project of the signed-in user and per current feature. It
        // is true once that module state file exists, whatever the moduleInitialized field holds.
        String projectOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        File moduleStateJsonFile = ApplicationManager.getCurrentApplicationManager().getProjectModuleStateJsonFile(projectOraseq, AdfmfJavaUtilities.getFeatureId());
        return moduleStateJsonFile.exists();
    }
    
    public void search() {
        try {
            // Reload the cost status data with the current search criteria
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();
            
            // The three lists are still empty here, so getSearchCriteria is called with no
            // arguments. They are filled only afterwards, for the reload call, so this order must
            // stay.
            String criteria =
                (String)AdfmfJavaUtilities.invokeDataControlMethod("JcCostStatusService", null, "getSearchCriteria", 
                                                            pnames, params, ptypes);  
            
            pnames.add("criteria");            
            pnames.add("loadTotals");         
            pnames.add("updateRecordCount");
            pnames.add("offset");
            
            params.add(criteria);            
            params.add(true);         
            params.add(true);
            params.add(0);
            
            ptypes.add(java.lang.String.class);            
            ptypes.add(boolean.class);         
            ptypes.add(boolean.class);
            ptypes.add(int.class);
            
            AdfmfJavaUtilities.invokeDataControlMethod("JcCostStatusService", null, "reloadCostStatusData", 
                                                       pnames, params, ptypes);
                    
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void filterChangeEvent(ValueChangeEvent valueChangeEvent) {
        // Reloads first, then asks the data control for the filter colour and publishes it through
        // the color property.
        search();
        setColor(findColor());
    }
    
    public String findColor() {
        String color;
        
        try {
            color = (String) AdfmfJavaUtilities.invokeDataControlMethod("JcCostStatusService", null, 
                                                                        "accessFilterColor", 
                                                                        new ArrayList(), new ArrayList(), null);
            return color;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure yields an empty colour string, the same as the field's starting value.
            return "";
        }
    }

    public void setColor(String color) {
        String oldColor = this.color;
        this.color = color;
        _propertyChangeSupport.firePropertyChange("color", oldColor, color);
    }

    public String getColor() {
        return color;
    }
    
    public void setPropertyChangeSupport(PropertyChangeSupport _propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this._propertyChangeSupport;
        this._propertyChangeSupport = _propertyChangeSupport;
        // The parameter shadows the field, so the event fires on the new support object and
        // listeners of the replaced one are not told.
        _propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, 
                                                 _propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return _propertyChangeSupport;
    }
    
    public void addPropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.addPropertyChangeListener(l);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.removePropertyChangeListener(l);
    }

    public void setInitializationTask(String initializationTask) {
        String oldInitializationTask = this.initializationTask;
        this.initializationTask = initializationTask;
        _propertyChangeSupport.firePropertyChange("initializationTask", oldInitializationTask, initializationTask);
    }

    public String getInitializationTask() {
        return initializationTask;
    }
}
