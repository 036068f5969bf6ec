/*
 * Backs the daily journal screens as a bean whose setters fire property-change events for bound
 * values. Most actions forward to the DailyJournalService data control by method name, passing
 * parallel lists of argument names, values and types, and print any exception instead of
 * rethrowing it. Module setup and downloads are built as ExecutableTasks chains handed to the
 * ApplicationManager, while download need and module state are read from files kept for the user's
 * default project. The shouldExitTFAfterEdit flag, set when the flow is entered for journal
 * selection, turns save and back navigation into the exitTF outcome.
 */
package ca.obnelio.pm.field.dailyjournals.bean;

import ca.obnelio.field.mobile.application.ExecutableTasks;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.dailyjournals.entity.DailyJournal;
import ca.obnelio.pm.field.dailyjournals.rest.ws.util.DownloadDailyJournals;
import ca.obnelio.pm.field.dailyjournals.task.MarkJournalModuleAsInitialized;
import ca.obnelio.pm.field.dailyjournals.task.NavigateToJournalLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import oracle.adfmf.amx.event.SelectionEvent;
import oracle.adfmf.amx.event.ValueChangeEvent;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class DailyJournalLog {
    private String action;
    /**
     * Created with this bean as event source; replacing it through the setter changes which object
     * delivers later events.
     */
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private DailyJournal editJournalObj;
    private String journalTab = "general-tab";
    private ExecutableTasks moduleInitializationTasks;
    private boolean moduleInitialized;
    private String initializationTask;
    private boolean showDownload;
    /**
     * Read by exitTF and saveAndSubmitJournal; it stays false until initSelectJournalTaskFlow or
     * an outside caller sets it.
     */
    private Boolean shouldExitTFAfterEdit = Boolean.FALSE;

    public DailyJournalLog() {
        action = "toLog";
        showDownload = false;
    }

    /**
     * Any filter value change reruns the search using the criteria held by the data control.
     */
    public void filterChangeEvent(ValueChangeEvent valueChangeEvent) {
        searchJournal();
    }

    public boolean isJournalsFeature() {
        // True only while the current feature id matches the journals feature; navigateAction
        // depends on it.
        return AdfmfJavaUtilities.getFeatureId().equals("ca.obnelio.pm.field.dailyJournal");
    }

    /**
     * Inside the journals feature this returns __back for either flag; elsewhere add=true gives
     * toTaskFlow and add=false gives __back.
     */
    public String navigateAction(boolean add) {
        String action = "__back";
        return this.isJournalsFeature() ? action : (add ? "toTaskFlow" : action);
    }

    public void searchJournal() {
        try {
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();
            // The first call runs with the lists still empty to fetch the stored criteria, then
            // the same lists are filled with that value so searchRows reruns with it; a null
            // result makes toString throw, which is caught below.
            String criteria = AdfmfJavaUtilities.invokeDataControlMethod("DailyJournalService", null, "getSearchCriteria", pnames, params, ptypes).toString();
            pnames.add("criteria");
            params.add(criteria);
            ptypes.add(String.class);
            AdfmfJavaUtilities.invokeDataControlMethod("DailyJournalService", null, "searchRows", pnames, params, ptypes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggling the issue folder reruns the same search.
     */
    public void toggleIssueFolder(ValueChangeEvent valueChangeEvent) {
        searchJournal();
    }

    public void setBindingObject() {
        try {
            // Called with no arguments and a null type list.
            AdfmfJavaUtilities.invokeDataControlMethod("DailyJournalService", null, "setBindingObject", new ArrayList(), new ArrayList(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns exitTF only when the flag is set and add is true; for example, the flag set with add
     * false still gives __back.
     */
    public String exitTF(boolean add) {
        return shouldExitTFAfterEdit && add ? "exitTF" : "__back";
    }


    public String saveAndSubmitJournal(boolean add, boolean save) {
        try {
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();
            pnames.add("add");
            pnames.add("save");
            params.add(add);
            params.add(save);
            ptypes.add(boolean.class);
            ptypes.add(boolean.class);
            // The data control's return value is used as the navigation outcome; a null result
            // becomes an empty outcome.
            String direction = (String)AdfmfJavaUtilities.invokeDataControlMethod("DailyJournalService", null, "saveAndSubmitJournal", pnames, params, ptypes);
            System.out.println("direction "+ direction);
            if (direction != null)
                    {
                    System.out.println("1 shouldExitTFAfterEdit " +shouldExitTFAfterEdit);
                    // Once the flag is set, any successful save leaves the task flow instead of
                    // following direction.
                    if (shouldExitTFAfterEdit){
                         System.out.println("returning here");
                         return "exitTF";
                    }
                   return direction;
                }
         return "";
        } catch (Exception e) {
            e.printStackTrace();
            // On failure an error message is shown through the AMX messaging API, with the
            // exception text as detail, and an empty outcome is returned.
            AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(),
                                                                      "adf.mf.api.amx.addMessage",
                                                                      new Object[] { "error",
                                                                                     "The journal could not be saved.",
                                                                                     e.getMessage(), null });
        }
        return "";
    }

    /**
     * Sets the exit flag before running the same setup used for a normal entry into the flow.
     */
    public void initSelectJournalTaskFlow() {
        this.setShouldExitTFAfterEdit(true);
        this.dailyJournalsTaskFlowInit();
    }

    public void dailyJournalsTaskFlowInit() {
        try {
            List argNames = new ArrayList();
            List argVals = new ArrayList();
            List argTypes = new ArrayList();
            argNames.add("refresh");
            argVals.add(true);
            argTypes.add(boolean.class);
            // Field definitions are refreshed first, then rows are loaded with empty criteria and
            // a list refresh, then index 0 is highlighted; the lists are cleared between calls so
            // one call's arguments do not carry into the next.
            AdfmfJavaUtilities.invokeDataControlMethod("DailyJournalService", null, "searchFieldDef", argNames, argVals, argTypes);
            //call searchRows to return set of journals
            argNames.clear();
            argVals.clear();
            argTypes.clear();
            argNames.add("criteria");
            argNames.add("refreshList");
            argVals.add("");
            argVals.add(Boolean.TRUE);
            argTypes.add(String.class);
            argTypes.add(boolean.class);
            AdfmfJavaUtilities.invokeDataControlMethod("DailyJournalService", null, "searchRows", argNames, argVals, argTypes);
            //select first journal in the list
            argNames.clear();
            argVals.clear();
            argTypes.clear();
            argNames.add("index");
            argVals.add(0);
            argTypes.add(int.class);
            AdfmfJavaUtilities.invokeDataControlMethod("DailyJournalService", null, "highlightJournalList", argNames,
                                                       argVals, argTypes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the saved journal properties before queuing the download chain, so
     * isDownloadJournals returns false until that file exists again.
     */
    public void initializeDailyJournalModule() {
        this.clearProperties(ExecutionMode.INIT_MODE);
        moduleInitializationTasks = this.getDownloadJournalLovsTasks();
        ApplicationManager.getCurrentApplicationManager().submitTasks(moduleInitializationTasks);

    }

    private void clearProperties(ExecutionMode mode) {
        // Only INIT_MODE clears anything; a missing file is not an error, since File.delete just
        // returns false.
        if (mode.equals(ExecutionMode.INIT_MODE)) {
            String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
            String propertiesPath =
                ApplicationManager.getCurrentApplicationManager().getProjectPropertiesDirPath(projOraseq) +
                File.separator;
            File journalProp = new File(propertiesPath + "journalsOld" + ".properties");
            journalProp.delete();
        }
    }

    /**
     * Returns true only when the preferred download window in days exceeds syncPeriodDays saved in
     * journalsOld.properties: a preference of 14 against a saved 7 gives true, and 7 against 7
     * gives false. A missing file or key, or a non-numeric value, is caught and yields false.
     */
    public boolean isDownloadJournals() {
        boolean shouldDownload = false;
        try {
            String projectOraseq =
                ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
            String dir =
                ApplicationManager.getCurrentApplicationManager().getProjectPropertiesDirPath(projectOraseq) +
                File.separator;
            dir = dir + "journalsOld" + ".properties";
            System.out.println("dir  " + dir);
            File prop = new File(dir);
            Properties properties = new Properties();
            InputStream input = new FileInputStream(prop);
            properties.load(input);
            input.close();
            String period =
                (String)AdfmfJavaUtilities.getELValue("#{preferenceScope.application.dailyJournalPrefences.djdownloadDays}");
            if (Integer.parseInt(period) > Integer.parseInt(properties.getProperty("syncPeriodDays")))
                shouldDownload = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("shouldDownload " + shouldDownload);
        return shouldDownload;
    }

    /**
     * Queues a download followed by navigation to the journal log, without the step that marks the
     * module as initialized.
     */
    public void downloadDailyJournals() {
        System.out.println("DJJJ   11111");
        ExecutableTasks init = new ExecutableTasks("DailyJournalsDownload");
        init.setTheFeatureContext(AdfmfJavaUtilities.getFeatureContext());
        init.addExecutableTask(new DownloadDailyJournals(ExecutionMode.INIT_MODE));

        init.addExecutableTask(new NavigateToJournalLog(ExecutionMode.INIT_MODE));
        ApplicationManager.getCurrentApplicationManager().submitTasks(init);

    }

    /**
     * Tasks are added in this order: download, mark the module initialized, then navigate to the
     * log; both chains carry the current feature context.
     */
    public ExecutableTasks getDownloadJournalLovsTasks() {
        ExecutableTasks init = new ExecutableTasks("DailyJournalsLovsDownload");
        init.setTheFeatureContext(AdfmfJavaUtilities.getFeatureContext());
        init.addExecutableTask(new DownloadDailyJournals(ExecutionMode.INIT_MODE));
        init.addExecutableTask(new MarkJournalModuleAsInitialized(ExecutionMode.INIT_MODE));
        init.addExecutableTask(new NavigateToJournalLog(ExecutionMode.INIT_MODE));
        return init;
    }


    public void selectJournal(SelectionEvent selectionEvent) {
    }


    /**
     * This and the following setters fire a change event with the old and new values so that
     * registered listeners see the update.
     */
    public void setAction(String action) {
        String oldAction = this.action;
        this.action = action;
        propertyChangeSupport.firePropertyChange("action", oldAction, action);
    }

    /**
     * The event is fired on the new support object, so listeners registered only on the replaced
     * one are not notified.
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

    public String getAction() {
        return action;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    public void setEditJournalObj(DailyJournal editJournalObj) {
        DailyJournal oldEditJournalObj = this.editJournalObj;
        this.editJournalObj = editJournalObj;
        propertyChangeSupport.firePropertyChange("editJournalObj", oldEditJournalObj, editJournalObj);
    }

    public DailyJournal getEditJournalObj() {
        return editJournalObj;
    }

    public void setJournalTab(String journalTab) {
        String oldJournalTab = this.journalTab;
        this.journalTab = journalTab;
        propertyChangeSupport.firePropertyChange("journalTab", oldJournalTab, journalTab);
    }

    public String getJournalTab() {
        return journalTab;
    }

    /**
     * Stores the value without firing an event; isModuleInitialized does not read this field.
     */
    public void setModuleInitialized(boolean moduleInitialized) {
        this.moduleInitialized = moduleInitialized;

    }

    /**
     * The answer comes from whether the module state file exists for the default project; each
     * call also sets the page-flow feature title to JOURNALS.
     */
    public boolean isModuleInitialized() {
        System.out.println("isModuleInitialized");
        String projectOraseq =
            ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        File moduleStateJsonFile =
            ApplicationManager.getCurrentApplicationManager().getProjectModuleStateJsonFile(projectOraseq,
                                                                                            "ca.obnelio.pm.field.dailyJournal");
        System.out.println(" moduleStateJsonFile.exists()" + moduleStateJsonFile.exists());
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.CommonBean.featureTitle}", "JOURNALS");
        return moduleStateJsonFile.exists();
    }


    public void setInitializationTask(String initializationTask) {
        String oldInitializationTask = this.initializationTask;
        this.initializationTask = initializationTask;
        propertyChangeSupport.firePropertyChange("initializationTask", oldInitializationTask, initializationTask);
    }

    public String getInitializationTask() {
        return initializationTask;
    }

    public void setShowDownload(boolean showDownload) {
        boolean oldShowDownload = this.showDownload;
        this.showDownload = showDownload;
        propertyChangeSupport.firePropertyChange("showDownload", oldShowDownload, showDownload);
    }

    public boolean isShowDownload() {
        return showDownload;
    }
    
    public void setShouldExitTFAfterEdit(Boolean shouldExitTFAfterEdit){
        Boolean oldShouldExitTFAfterEdit = this.shouldExitTFAfterEdit;
        this.shouldExitTFAfterEdit = shouldExitTFAfterEdit;
        propertyChangeSupport.firePropertyChange("shouldExitTFAfterEdit", oldShouldExitTFAfterEdit, shouldExitTFAfterEdit);

    }

    public Boolean getShouldExitTFAfterEdit(){
        return shouldExitTFAfterEdit;

    }
}
