/*
 * Runs the feature's activation: it skips everything while a logout is in progress, starts the
 * sync engine, then submits an activateTask that, on the first activation or when no user is
 * logged in, builds the initialization chain from getInitializationTasks, waits for it and then
 * calls login. The instance field first and the manager's logged-in flag are shared between
 * activate and that task; both are set before the chain runs and restored whenever it fails or
 * ends without initComplete, so the next activation initializes again. getUpdateTasks supplies the
 * update tasks that getInitializationTasks registers with the update manager.
 */
package ca.obnelio.field.mobile.dashboard;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutableTasks;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.UpdateTask;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.sql.GenericDatabaseOperations;
import ca.obnelio.field.mobile.tasks.CreateLocalDatabase;
import ca.obnelio.field.mobile.tasks.CreateProjectPropertiesFile;
import ca.obnelio.field.mobile.tasks.DownloadAuthenticatedUserSecurityRoles;
import ca.obnelio.field.mobile.tasks.DownloadProjectDetails;
import ca.obnelio.field.mobile.tasks.DownloadUserInfo;
import ca.obnelio.field.mobile.tasks.ExecuteUpdateManager;
import ca.obnelio.field.mobile.tasks.FireFlushDataChangeEvent;
import ca.obnelio.field.mobile.tasks.LoadUserInfo;
import ca.obnelio.field.mobile.tasks.MarkEndOfAppInit;
import ca.obnelio.field.mobile.tasks.MarkStartOfAppInit;
import ca.obnelio.field.mobile.tasks.SchedulePostInitializationTasks;
import ca.obnelio.field.mobile.tasks.SetCurrentUserProjectVariable;
import ca.obnelio.field.mobile.tasks.UpdateProjectStamp;
import ca.obnelio.field.mobile.tasks.UploadNewDefaultProject;
import ca.obnelio.field.mobile.tasks.VerifyWebServicesCompatibility;
import ca.obnelio.maf.sync.EngineAlreadyStartedException;
import ca.obnelio.pm.field.contacts.DownloadContacts;
import ca.obnelio.pm.field.documentType.DownloadDocumentTypes;
import ca.obnelio.pm.field.documents.DownloadFileJobFactoryImpl;
import ca.obnelio.pm.field.drawings.tasks.DrawingMediaJobsFactoryImpl;
import ca.obnelio.pm.field.init.tasks.LoadCurrentCmicProject;
import ca.obnelio.pm.field.projectpartners.DownloadPmProjectPartners;
import ca.obnelio.pm.field.storagemanagement.task.RegisterAutodownloadPreferencesTask;
import ca.obnelio.pm.field.updates.tasks.ForceDrawingsInitialization;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

import sync.SyncFunctions;

public class LifeCycleListener implements oracle.adfmf.feature.LifeCycleListener {
    /**
     * True until activateTask begins initialization; set back to true by any failed or incomplete
     * run so the next activation repeats it.
     */
    boolean first =true;
    public void activate() {
        if (ApplicationManager.getCurrentApplicationManager().isLoggingOut()) {
            return;
        }
        try {
            // An EngineAlreadyStartedException from here skips the factory line below but still
            // lets the task be submitted; any other exception returns with nothing submitted.
            ApplicationManager.getCurrentApplicationManager().startSyncEngine();
            // Reached only when startSyncEngine returned normally.
            ApplicationManager.getCurrentApplicationManager().setDrawingsMediaJobsFactory(new DrawingMediaJobsFactoryImpl());
        } catch (EngineAlreadyStartedException easte) {
            // sync engine is already running
        } catch (Exception e) {
            return;
        }

        // Submitted on every activation that gets this far; the task itself decides whether to run
        // the full initialization.
        ApplicationManager.getCurrentApplicationManager().
            submitTask(new activateTask(ExecutionMode.INIT_MODE));
        try {
            if (first) {
                // Pauses the activating thread for 500 ms only while first is still true, that is
                // before the task has cleared it or after a failed run reset it.
                Thread.sleep(500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints the first three columns of each row joined with no separator, or a notice when the
     * result is null.
     */
    private void printRows(GenericDatabaseOperations.SelectValues sv) {
        Vector < Vector < Object > > results = sv.getResult();
        if (results != null) {
            Iterator < Vector < Object > > rowsIterator = results.iterator();
            while (rowsIterator.hasNext()) {
                Vector < Object > row = rowsIterator.next();
                System.out.println("row: " + row.get(0) + row.get(1) + row.get(2));
            }
        } else
            System.out.println("Database select result is null!!");
    }

    /**
     * Inner class so it can read and reset the enclosing listener's first flag; shouldSkip always
     * returns false, so it runs every time it is submitted.
     */
    private class activateTask extends ExecutableTask {

        public activateTask(ExecutionMode em) {
            super(em);
        }

        @Override
        public void handleExecutableTaskException(ExecutableTaskException ete) {
        }

        @Override
        public Object execute(ExecutableTaskParameter[] param) throws ExecutableTaskException {
            try {
                //initialize the app only if the user is already not logged in or if the task is being executed for the first time
                if (!ApplicationManager.getCurrentApplicationManager().isLoggedIn() ||
                    LifeCycleListener.this.first) {
                    // Both flags are set before the chain runs; each failure path below restores
                    // them.
                    first = false;
                    ApplicationManager.getCurrentApplicationManager().setLoggedIn(true);
                    ApplicationManager.getCurrentApplicationManager().setDownloadFileJobFactory(new DownloadFileJobFactoryImpl());
                    // Each call builds new task instances and registers the update tasks again.
                    ExecutableTasks ai = getInitializationTasks();
                    try{
                    // A null Future means there is nothing to wait for; otherwise get blocks this
                    // task until the whole chain ends.
                    Future f = ApplicationManager.getCurrentApplicationManager().submitTasks(ai);
                    if (f!=null){
                        f.get();
                        }
                    // The chain only prints a failed task, so an unfinished initialization shows
                    // here as initComplete not set; the next activation then initializes again.
                    if (!Boolean.TRUE.equals(AdfmfJavaUtilities.getELValue("#{applicationScope.initComplete}"))) {
                        first = true;
                        ApplicationManager.getCurrentApplicationManager().setLoggedIn(false);
                    }
                    } catch (InterruptedException ie) {
                        first = true;
                        ApplicationManager.getCurrentApplicationManager().setLoggedIn(false);
                        //report and rethrow
                        ApplicationManager.getCurrentApplicationManager().handleException("dashboard_activate",ie);
                        throw new ExecutableTaskException(ie);
                    } catch (Exception e){
                        first = true;
                        ApplicationManager.getCurrentApplicationManager().setLoggedIn(false);
                        e.printStackTrace();                        
                        throw new ExecutableTaskException(e);
                    }
                }
                // Reached both when initialization was skipped and after a chain that ended, even
                // one that left initComplete unset.
                ApplicationManager.getCurrentApplicationManager().login();
                return null;
            } catch (Exception e) {                
                ApplicationManager.getCurrentApplicationManager().handleException("dashboard_activate",e);
                throw new ExecutableTaskException(e);                               
            }        
        }

        @Override
        public boolean shouldSkip() throws ExecutableTaskException {            
            return false;
        }

        @Override
        public void markComplete() throws ExecutableTaskException {
        }
    }

    /**
     * Builds the ordered chain. markStart is never added to the list itself; it is reached only
     * through the dependencies that CreateLocalDatabase, ExecuteUpdateManager, DownloadContacts
     * and DownloadPmProjectPartners declare on it, and through MarkEndOfAppInit.
     */
    public static ExecutableTasks getInitializationTasks() {
        ExecutableTasks<String> initializationTasks =
            new ExecutableTasks<String>("Initialization");
        MarkStartOfAppInit markStart =
            new MarkStartOfAppInit(ExecutionMode.INIT_MODE);
        initializationTasks.addExecutableTask(new VerifyWebServicesCompatibility());
        // A side effect of building the list, repeated on every call.
        ApplicationManager.getCurrentApplicationManager().getUpdateManager().registerTasks(getUpdateTasks());

        CreateLocalDatabase cd = new CreateLocalDatabase();
        initializationTasks.addExecutableTask(cd.addDepency(markStart));
        
        //A project oraseq may be passed as a launch parameter; if so, upload it as the new default project
        Object o=  AdfmfJavaUtilities.getELValue("#{applicationScope.gotoProjectOraseq}");
        ExecutableTask undp = null;
        if (o!=null){
            undp= new UploadNewDefaultProject(ExecutionMode.INIT_MODE).force();
            // The launch value must parse as a long, for example "12345" becomes parameter 12345
            // under an empty name; otherwise NumberFormatException leaves this method.
            undp.setParameters(new ExecutableTaskParameter[]{new ExecutableTaskParameter("",Long.valueOf(Long.parseLong(o.toString())))});
        }
        
        ExecutableTask duit =
            new DownloadUserInfo(ExecutionMode.INIT_MODE);
        if(undp!=null){
            // The upload task is never added to the list; it runs only as a dependency of this
            // download, which is then forced.
            duit.addDepency(undp);
            duit.force();
        }
        DownloadProjectDetails dpdt =
            new DownloadProjectDetails(ExecutionMode.INIT_MODE);
        // Attached as a task that follows the user-info download rather than added to the list.
        duit.addFollowingTask(dpdt);
        initializationTasks.addExecutableTask(duit);
        initializationTasks.addExecutableTask(new LoadUserInfo(ExecutionMode.INIT_MODE));
        //Next line loads the PM current project.
        initializationTasks.addExecutableTask(new LoadCurrentCmicProject(ExecutionMode.INIT_MODE)); 
        // A second, separate user-info download that runs after the current project is loaded,
        // with no dependency and not forced.
        ExecutableTask duit2 =
            new DownloadUserInfo(ExecutionMode.INIT_MODE);
        initializationTasks.addExecutableTask(duit2);
        initializationTasks.addExecutableTask(new SetCurrentUserProjectVariable(ExecutionMode.INIT_MODE));

        initializationTasks.addExecutableTask(new DownloadAuthenticatedUserSecurityRoles(ExecutionMode.INIT_MODE));
        initializationTasks.addExecutableTask(new CreateProjectPropertiesFile(ExecutionMode.INIT_MODE));
        initializationTasks.addExecutableTask(new ExecuteUpdateManager(ExecutionMode.INIT_MODE).addDepency(markStart));
        DownloadContacts dct =
            new DownloadContacts(ExecutionMode.INIT_MODE);
        initializationTasks.addExecutableTask(dct.addDepency(markStart));
        // Update the project timestamp

        ExecutableTask ups=  new UpdateProjectStamp (ExecutionMode.INIT_MODE);
        // The timestamp is taken when the list is built, not when the task runs.
        ups.setParameters(new ExecutableTaskParameter[]{new ExecutableTaskParameter("timeStamp", SyncFunctions.getCurrentTimeStamp())});
        initializationTasks.addExecutableTask(ups);
        DownloadPmProjectPartners pPartners=
            new DownloadPmProjectPartners(ExecutionMode.INIT_MODE);
        initializationTasks.addExecutableTask(pPartners.addDepency(markStart));
        initializationTasks.addExecutableTask(new DownloadDocumentTypes(ExecutionMode.INIT_MODE));
        initializationTasks.addExecutableTask(new RegisterAutodownloadPreferencesTask(ExecutionMode.INIT_MODE));        
        // Given markStart so the end marker pairs with the same start marker.
        initializationTasks.addExecutableTask(new MarkEndOfAppInit(markStart));
        initializationTasks.addExecutableTask(new FireFlushDataChangeEvent(ExecutionMode.INIT_MODE));
        //add tasks that should be executed after current project has been intialized
        initializationTasks.addExecutableTask(new SchedulePostInitializationTasks());
        
        
        return initializationTasks;
    }

    /**
     * Nothing is undone here; first and the login state carry over to the next activate.
     */
    public void deactivate() {
    }

    public static List<UpdateTask> getUpdateTasks() {
        List<UpdateTask> appTasks = new ArrayList<UpdateTask>();
        // Each call returns a new list holding one update task, keyed "2.6.6" and tagged
        // "LocalOperation".
        appTasks.add(new UpdateTask("2.6.6",new ForceDrawingsInitialization(),"LocalOperation"));
        
        return appTasks;
    }
}
