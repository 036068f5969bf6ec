package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.issues.dataControl.IssueSeverityService;
import ca.obnelio.pm.field.issues.dataControl.IssueStatusService;
import ca.obnelio.pm.field.issues.dataControl.IssueTypeService;

/**
 * This class will download the issue status, severity and type lists which are required during offline.
 */
public class DownloadIssueLov extends ExecutableTask {
    public DownloadIssueLov(ExecutionMode mode) {
        super(mode);
    }

    /**
     * This method will download the issue status, severity and type lists.
     * @param parameters
     * @return
     * @throws ExecutableTaskException
     */
    @Override
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
       
        // The lists download in order: status, severity, type. A failure stops the ones after it.
        try { 
            IssueStatusService ist = new IssueStatusService();
            ist.downloadRecord(true);
            IssueSeverityService iss = new IssueSeverityService();
            iss.downloadRecord(true);
            IssueTypeService its = new IssueTypeService();
            its.downloadRecord(true);
           return null;
        } catch (Exception e) {
            ExecutableTaskException ete = new ExecutableTaskException();
            ete.initCause(e);
            throw ete;
        }
    }
    /**
     * Exceptions during the download are ignored.
     * @param ete
     */
    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {
       
    }
    /**
     * The download is skipped when no connection is available.
     * @return
     * @throws ExecutableTaskException
     */

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        // Without a connection none of the three lists is downloaded.
        if(!ApplicationManager.getCurrentApplicationManager().isConnectionAvailable())return true;
        return false;
    }
    @Override
    public void markComplete() throws ExecutableTaskException {
    
    }
}
