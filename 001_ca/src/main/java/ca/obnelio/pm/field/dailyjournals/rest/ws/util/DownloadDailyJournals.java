/*
 * Configures the daily journal download on top of the shared Download base class. It supplies the
 * properties file names, the init and sync request URLs and the EL expressions that carry progress
 * and status, and it installs journal-specific request and response processors. In init mode the
 * constructor also writes the start of the sync window into the properties file, using the day
 * count from the user's preference. In that mode execute shows a status label before handing off
 * to the inherited execute. A task exception in init mode submits an error-navigation task and
 * asks the task chain to restart.
 */
package ca.obnelio.pm.field.dailyjournals.rest.ws.util;

import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutableTasks;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.TasksRestartRequired;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.rest.ws.util.Download;
import ca.obnelio.field.rest.ws.util.DownloadProperties;
import ca.obnelio.pm.field.drawings.tasks.NavigateToError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class DownloadDailyJournals extends Download {
    public DownloadDailyJournals(ExecutionMode executionMode) {
        super(executionMode);
        // The response processor receives the execution mode, so it can act differently for init
        // and sync; the request processor takes no arguments.
        setResponseProcessor(new JournalPayloadResponseProcessor(this.getExecutionMode()));
        setRequestProcessor(new JournalPayloadRequestProcessor());
        // Only init mode seeds the sync period; in any other mode the stored properties are left
        // as they were.
        if (executionMode.equals(ExecutionMode.INIT_MODE)) 
            initSyncPeriodDate();
    }
    
    @Override
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        try {
            if (getExecutionMode().equals(ExecutionMode.INIT_MODE)) {
                // Sets the initialization label on the page, and flushDataChangeEvent pushes the
                // new EL value to the UI at once. A failure here is printed and ignored, so the
                // download still runs.
                AdfmfJavaUtilities.setELValue("#{pageFlowScope.DailyJournalLogBean.initializationTask}", 
                                               "Downloading Journals");
                AdfmfJavaUtilities.flushDataChangeEvent();
            }
        } catch (Exception e) { 
            e.printStackTrace();
        }
        return super.execute(parameters);
    }
    
    @Override
    public String getPropertiesOldFileName() {
        return "journalsOld.properties";
    }

    @Override
    public String getPropertiesNewFileName() {
        return "journalsNew.properties";
    }

    @Override
    public String getInitUrl() {
        // The project value is read from the authenticated user's default project on each call.
        // The URL ends with an empty laterThanDate= so that a date can follow it.
        String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        return "/v1/journals?projectOraseq=" + projOraseq + "&mode=init&laterThanDate=";
    }

    @Override
    public String getInitProgressEL() {
        return "#{applicationScope.oldDailyJournalDownloadProgress}";
    }

    @Override
    public String getInitStatEL() {
        return "#{applicationScope.oldDailyJournalDownloadingStat}";
    }

    @Override
    public String getSyncUrl() {
        String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        return "/v1/journals?projectOraseq=" + projOraseq + "&mode=sync&laterThanDate=";
    }

    @Override
    public String getSyncProgressEL() {
        return "#{applicationScope.newDailyJournalDownloadProgress}";
    }

    @Override
    public String getSyncStatEL() {
        return "#{applicationScope.syncDailyJournalInProcess}";
    }
    
    /**
     * Returning false means this download is never skipped.
     */
    @Override
    public boolean shouldSkip() {
        return false;
    }
    
    /**
     * Reads the existing properties, then stores syncPeriodDate (now minus the preferred number of
     * days) and syncPeriodDays, and writes them to the file for the current mode. For example, a
     * preference of "30" moves the calendar back 30 days. A non-numeric or missing preference
     * makes Integer.valueOf throw, the outer catch prints it, and nothing is written.
     */
    public void initSyncPeriodDate() {
        try {
            DownloadProperties dp = new DownloadProperties(getPropertiesOldFileName(), getPropertiesNewFileName(), getExecutionMode(), getDaysRange());
            dp.readProperties();
            File propFile = dp.getPropFile(this.getExecutionMode());
            String period = (String) AdfmfJavaUtilities.getELValue("#{preferenceScope.application.dailyJournalPrefences.djdownloadDays}");
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            //substract days based on the sync/download range for the Journals, which is defined in the preferences by the user 
            cal.add(Calendar.DAY_OF_YEAR, -(Integer.valueOf(period)));
            // The pattern keeps milliseconds and an ISO 8601 offset: XXX prints "Z" for UTC, or a
            // form such as "-05:00".
            SimpleDateFormat dtf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
            dp.setProperty("syncPeriodDate", dtf.format(cal.getTime()).toString());
            dp.setProperty("syncPeriodDays", period);
            // try-with-resources closes the file stream even when storing fails.
            try (OutputStream output = new FileOutputStream(propFile)) {
                dp.store(output, null);
            }
        } catch(Exception e) { 
            e.printStackTrace();
        }
    }
    
    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {
        // Outside init mode the exception ends here: nothing is submitted and nothing is rethrown.
        if (this.getExecutionMode().equals(ExecutionMode.INIT_MODE)) {
            ExecutableTasks init = new ExecutableTasks<>("DailyJournalsDownload");
            init.setTheFeatureContext(AdfmfJavaUtilities.getFeatureContext());
            init.addExecutableTask(new NavigateToError(ExecutionMode.INIT_MODE));
            try {
                // Waits one second before submitting the error navigation; an interrupt only cuts
                // the wait short.
                Thread.sleep(1000);
            } catch (InterruptedException e) {}
            ApplicationManager.getCurrentApplicationManager().submitTasks(init);
            // The message is stored where the error page can read it. TasksRestartRequired is then
            // thrown unchecked, since this method declares no checked exceptions.
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.CommonBean.initializationError}", ete.getMessage());
            AdfmfJavaUtilities.flushDataChangeEvent();
            throw new TasksRestartRequired(ete.getMessage());
        }
    }
}
