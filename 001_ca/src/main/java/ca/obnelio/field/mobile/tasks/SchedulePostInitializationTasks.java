/*
 * Queues the follow-up data loads that run once the app has initialized, through the application
 * manager's task submission. The recent-projects task and then the action-item-details task are
 * each awaited before the next step, so both have finished before anything else is queued. One
 * more wait covers only the system-settings download. The remaining downloads are submitted
 * without waiting. Which module downloads are queued depends on Boolean springboard role flags
 * read from the application preference scope. Any failure is printed and rethrown as
 * ExecutableTaskException.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.actionlist.tasks.DownloadActionItemsDetails;
import ca.obnelio.pm.field.checklistDetail.DownloadChecklistDefinitions;
import ca.obnelio.pm.field.checklistValue.DownloadChecklistValues;
import ca.obnelio.pm.field.contacts.DownloadContacts;
import ca.obnelio.pm.field.documents.DownloadDocuments;
import ca.obnelio.pm.field.drawingslocation.tasks.InitializeDrawingsLocation;
import ca.obnelio.pm.field.init.tasks.LoadProjectSettingsInPspdf;
import ca.obnelio.pm.field.keyPlayer.DownloadKeyPlayers;
import ca.obnelio.pm.field.pci.DownloadPciLov;
import ca.obnelio.pm.field.pci.DownloadPcis;
import ca.obnelio.pm.field.rfi.DownloadRfiStatus;
import ca.obnelio.pm.field.submittals.tasks.DownloadSubmittalLov;
import ca.obnelio.pm.field.submittals.tasks.DownloadSubmittals;
import ca.obnelio.pm.settings.tasks.DownloadPmSystemSettings;

import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class SchedulePostInitializationTasks extends ExecutableTask {
    /**
     * The mode is fixed at INIT_MODE whatever the caller wants.
     */
    public SchedulePostInitializationTasks() {
        super(ExecutionMode.INIT_MODE);
    }

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        // Never skipped, so the whole post-initialization schedule is submitted on every run.
        return false;
    }

    @Override
    public Object execute(ExecutableTaskParameter[] etps) throws
            ExecutableTaskException {
        try {
            // Blocking on get keeps the recent-projects load complete before the action item
            // details start. An exception thrown inside the task surfaces here as
            // ExecutionException and leaves through the catch below.
            Future f = ApplicationManager.getCurrentApplicationManager().submitTask(new LoadRecentProjects(ExecutionMode.INIT_MODE));
            f.get();

            f = ApplicationManager.getCurrentApplicationManager().submitTask(new DownloadActionItemsDetails(ExecutionMode.INIT_MODE));
            f.get();

            // The counters task is submitted but never awaited, because f is reassigned on the
            // next submissions.
            f = ApplicationManager.getCurrentApplicationManager().submitTask(new LoadActionItemsCounters(ExecutionMode.INIT_MODE));
            
            // The custom field definitions task is not submitted on its own; it is handed to
            // DownloadLov through addDepency.
            ExecutableTask dcfd = new DownloadObjectCustomFieldDefinitions(ExecutionMode.INIT_MODE);
            f = ApplicationManager.getCurrentApplicationManager().submitTask(new DownloadLov(ExecutionMode.INIT_MODE).addDepency(dcfd));
            f = ApplicationManager.getCurrentApplicationManager().submitTask(new DownloadPmSystemSettings(ExecutionMode.INIT_MODE));
            
            // This get waits only for DownloadPmSystemSettings, the last future assigned, so the
            // counters and LOV tasks may still be running when the next submissions begin.
            f.get();
            f = ApplicationManager.getCurrentApplicationManager().submitTask(new DownloadDistributionList(ExecutionMode.INIT_MODE));
            f = ApplicationManager.getCurrentApplicationManager().submitTask(new DownloadKeyPlayers(ExecutionMode.INIT_MODE));
            // Contacts is the only task in this schedule created in SYNC_MODE rather than
            // INIT_MODE.
            f = ApplicationManager.getCurrentApplicationManager().submitTask(new DownloadContacts(ExecutionMode.SYNC_MODE));
            f = ApplicationManager.getCurrentApplicationManager().submitTask(new InitializeDrawingsLocation(ExecutionMode.INIT_MODE));
            
            // Each flag is read from its preference-scope EL path and cast to Boolean; the if
            // tests below unbox them.
            Boolean pciEnabled = (Boolean)AdfmfJavaUtilities.getELValue("#{preferenceScope.application.userSecurityRoles.springBoard.showPcis}");
            Boolean submittalsEnabled = (Boolean)AdfmfJavaUtilities.getELValue("#{preferenceScope.application.userSecurityRoles.springBoard.showSubmittals}");
            Boolean rfisEnabled = (Boolean)AdfmfJavaUtilities.getELValue("#{preferenceScope.application.userSecurityRoles.springBoard.showRfis}");
            Boolean issuesEnabled = (Boolean)AdfmfJavaUtilities.getELValue("#{preferenceScope.application.userSecurityRoles.springBoard.showIssues}");
            Boolean photoLogEnable = (Boolean)AdfmfJavaUtilities.getELValue("#{preferenceScope.application.userSecurityRoles.springBoard.showPhotoLog}");
            Boolean checklistsEnable = (Boolean)AdfmfJavaUtilities.getELValue("#{preferenceScope.application.userSecurityRoles.springBoard.showCheckLists}");
            Boolean documentsEnable = (Boolean)AdfmfJavaUtilities.getELValue("#{preferenceScope.application.userSecurityRoles.springBoard.showDocuments}");

            // The issue LOV is queued here, ahead of the other module downloads, while the issues
            // themselves are queued later, after the RFI tasks.
            if (issuesEnabled){
                f = ApplicationManager.getCurrentApplicationManager().submitTask(new DownloadIssueLov(ExecutionMode.INIT_MODE));
            }
            
            // The submittal LOV is queued here and the submittals themselves near the end under
            // the same flag, so the lookup is submitted before the data.
            if(submittalsEnabled){
                f = ApplicationManager.getCurrentApplicationManager().submitTask(new DownloadSubmittalLov(ExecutionMode.INIT_MODE)); 
            }

            if(rfisEnabled){
                f = ApplicationManager.getCurrentApplicationManager().submitTask(new DownloadRfiStatus(ExecutionMode.INIT_MODE));
                f = ApplicationManager.getCurrentApplicationManager().submitTask(new DownloadRFIs(ExecutionMode.INIT_MODE));
            }
            
            if(issuesEnabled){
                f = ApplicationManager.getCurrentApplicationManager().submitTask(new DownloadIssues(ExecutionMode.INIT_MODE));
            }
            
            if(pciEnabled){
                f = ApplicationManager.getCurrentApplicationManager().submitTask(new DownloadPciLov(ExecutionMode.INIT_MODE));
                f = ApplicationManager.getCurrentApplicationManager().submitTask(new DownloadPcis(ExecutionMode.INIT_MODE));
            }
            
            if(checklistsEnable){
                // Checklist definitions go in as a dependency of checklist values, and only the
                // values task is submitted.
                DownloadChecklistValues dcv = new DownloadChecklistValues(ExecutionMode.INIT_MODE);
                dcv.addDepency(new DownloadChecklistDefinitions(ExecutionMode.INIT_MODE));
                f = ApplicationManager.getCurrentApplicationManager().submitTask(dcv);
            }

            if(documentsEnable){
                DownloadDocuments downloadDocuments = new DownloadDocuments(ExecutionMode.INIT_MODE);
                f = ApplicationManager.getCurrentApplicationManager().submitTask(downloadDocuments);
            }

            if(photoLogEnable){
                f = ApplicationManager.getCurrentApplicationManager().submitTask(new ca.obnelio.pm.field.pmmedia.DownloadMedia(ExecutionMode.INIT_MODE));
            }

            if(submittalsEnabled){
                f = ApplicationManager.getCurrentApplicationManager().submitTask(new DownloadSubmittals(ExecutionMode.INIT_MODE));
            }
            
            // These three tasks are queued whatever the role flags, and their futures are not
            // kept.
            ApplicationManager.getCurrentApplicationManager().submitTask(new LoadPendingDocuments(ExecutionMode.INIT_MODE));
            ApplicationManager.getCurrentApplicationManager().submitTask(new CleanUpDocuments(ExecutionMode.INIT_MODE));
            ApplicationManager.getCurrentApplicationManager().submitTask(new LoadProjectSettingsInPspdf(ExecutionMode.INIT_MODE));
            
            // Returns null once everything is queued; at this point only the three awaited tasks
            // are known to have finished.
            return null;
        } catch (Exception e) {
            System.out.println("************** SchedulePostInitializationTasks Exception **************");
            e.printStackTrace();
            System.out.println("************** SchedulePostInitializationTasks Exception **************");
            throw new ExecutableTaskException(e);
        }
    }

    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {
    }

    @Override
    public void markComplete() throws ExecutableTaskException {
    }
}
