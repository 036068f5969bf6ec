package ca.obnelio.pm.field.drawingslocation.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.rest.ws.util.DownloadProperties;
import ca.obnelio.pm.field.drawingslocation.rest.ws.util.DownloadDrawingsLocation;

public class InitializeDrawingsLocation extends ExecutableTask {
    public InitializeDrawingsLocation(ExecutionMode executionMode) {
        super(executionMode);
    }

    @Override
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {

        // The following checks if Drawings Location Initialization was
        // previously done. If it was it skips the initialization and
        // runs first sync instead.
        
        DownloadDrawingsLocation task = new DownloadDrawingsLocation(ExecutionMode.INIT_MODE);
        // The properties are always read with the file names and day range of an INIT_MODE task,
        // even when a sync runs afterwards.
        DownloadProperties downloadProperties = new DownloadProperties(task.getPropertiesOldFileName(),task.getPropertiesNewFileName(), ExecutionMode.INIT_MODE,task.getDaysRange());
        downloadProperties.readProperties();
        // Only the exact, case-sensitive value "Y" counts as complete. A missing key or any other
        // value keeps INIT_MODE. The null check comes first so equals is never called on null.
        if(downloadProperties.get("isInitComplete")!=null && downloadProperties.get("isInitComplete").equals("Y")) {
            task = new DownloadDrawingsLocation(ExecutionMode.SYNC_MODE);
        }
        
        // The following configures the task to set the Drawings Location Project Preference
        // once the download task has run
        
        SetDrawingsLocationProjPref df = new SetDrawingsLocationProjPref(ExecutionMode.INIT_MODE);
        // Only df is submitted. The download task is attached solely as its dependency, so
        // dropping this line leaves it unsubmitted.
        df.addDepency(task);
        ApplicationManager.getCurrentApplicationManager().submitTask(df);
        
        return null;

    }

    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {
        
    }

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        return false;
    }

    @Override
    public void markComplete() throws ExecutableTaskException {
        
    }
}
