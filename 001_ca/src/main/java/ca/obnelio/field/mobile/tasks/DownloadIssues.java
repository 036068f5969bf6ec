/*
 * Adapts the shared Download task to issues. The constructor installs an
 * IssuePayloadResponseProcessor built with this task's execution mode. The getters return fixed
 * values for the init and sync phases: a properties file name, a request path, and two
 * application-scope EL expressions for progress and status.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.rest.ws.util.Download;
import ca.obnelio.pm.field.issues.rest.ws.util.IssuePayloadResponseProcessor;

public class DownloadIssues extends Download {
    
    public static final String ISSUE_INIT_PROPERTY_FILE = "issueOld.properties";
    public static final String ISSUE_SYNC_PROPERTY_FILE = "issueNew.properties";
    
    public DownloadIssues(ExecutionMode mode) {
        super(mode);
        setResponseProcessor(new IssuePayloadResponseProcessor(getExecutionMode()));
    }
    
    public String getPropertiesOldFileName() {
        return ISSUE_INIT_PROPERTY_FILE;
    }

    public String getPropertiesNewFileName() {
        return ISSUE_SYNC_PROPERTY_FILE;
    }

    public String getInitUrl() {
        // The path ends at laterThanDate=, so any text appended to it becomes that parameter's
        // value; the sync path has the same form.
        return "/v2/issues?mode=init&laterThanDate=";
    }

    public String getInitProgressEL() {
        return "#{applicationScope.oldIssueDownloadProgress}";
    }

    public String getInitStatEL() {
        return "#{applicationScope.oldIssueDownloadingStat}";
    }

    public String getSyncUrl() {
        return "/v2/issues?mode=sync&laterThanDate=";
    }

    public String getSyncProgressEL() {
        return "#{applicationScope.newIssueDownloadProgress}";
    }

    public String getSyncStatEL() {
        return "#{applicationScope.syncIssueInProcess}";
    }
}
