/*
 * Supplies the job-category settings for the list download inherited from DownloadJournalLov:
 * properties file names, init and sync URLs, and the EL expressions for progress and status.
 * JcJobCatPayloadResponseProcessor handles each response. Both URLs are scoped to the
 * authenticated user's default project.
 */
package ca.obnelio.pm.field.dailyjournals.rest.ws.util;

import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.dailyjournals.service.DownloadJournalLov;

public class DownloadJcJobCat extends DownloadJournalLov {
    public DownloadJcJobCat(ExecutionMode executionMode) {
        super(executionMode);
        setResponseProcessor(new JcJobCatPayloadResponseProcessor());
    }
    
    @Override
    public String getPropertiesOldFileName() {
        return "jcjobcatOld.properties";
    }

    @Override
    public String getPropertiesNewFileName() {
        return "jcjobcatNew.properties";
    }

    @Override
    public String getInitUrl() {
        // The project is read from the authenticated user's default project on every call, so init
        // and sync both target the project that is the default at that moment. The URL ends with
        // an empty laterThanDate=, ready for a date to follow.
        String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        return "/v1/journal/downloadJcJobCat?projectOraseq="+projOraseq+"&mode=init&laterThanDate=";
    }

    @Override
    public String getInitProgressEL() {
        return "#{applicationScope.oldJcjobcatDownloadProgress}";
    }

    @Override
    public String getInitStatEL() {
        return "#{applicationScope.oldJcjobcatDownloadingStat}";
    }

    @Override
    public String getSyncUrl() {
        String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        return "/v1/journal/downloadJcJobCat?projectOraseq="+projOraseq+"&mode=sync&laterThanDate=";
    }

    @Override
    public String getSyncProgressEL() {
        return "#{applicationScope.newJcjobcatDownloadProgress}";
    }

    @Override
    public String getSyncStatEL() {
        return "#{applicationScope.syncJcjobcatInProcess}";
    }
}
