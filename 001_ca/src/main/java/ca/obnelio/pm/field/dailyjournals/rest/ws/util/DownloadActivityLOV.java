/*
 * Configures the shared journal list-of-values download for activities. The constructor plugs in
 * ActivityPayloadResponseProcessor to store each page. The overrides give DownloadJournalLov its
 * properties file names, its endpoints, its EL targets for progress and status, and two numeric
 * settings. Both endpoint methods read the current project at call time.
 */
package ca.obnelio.pm.field.dailyjournals.rest.ws.util;

import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.dailyjournals.service.DownloadJournalLov;

public class DownloadActivityLOV extends DownloadJournalLov {
    public DownloadActivityLOV(ExecutionMode mode) {
        super(mode);
        this.setResponseProcessor(new ActivityPayloadResponseProcessor());
    }

    @Override
    public String getPropertiesOldFileName() {
        return "activityLovOld.properties";
    }

    @Override
    public String getPropertiesNewFileName() {
        return "activityLovNew.properties";
    }

    @Override
    public String getInitUrl() {
        String projOraseq =
            ApplicationManager.getCurrentApplicationManager().getProjectOraseq();
        // Init and sync return the same path. The project sequence goes into the query, and the
        // string ends at laterThanDate= with no value. For project "42":
        // /v2/dm/activity?projOraseq=42&laterThanDate=.
        return "/v2/dm/activity?projOraseq="+projOraseq+"&laterThanDate=";
    }

    @Override
    public String getInitProgressEL() {
        // Init and sync write progress and status to separate applicationScope names.
        return "#{applicationScope.oldActivityLovDownloadProgress}";
    }

    @Override
    public String getInitStatEL() {
        return "#{applicationScope.oldActivityLovDownloadingStat}";
    }

    @Override
    public String getSyncUrl() {
        String projOraseq =
            ApplicationManager.getCurrentApplicationManager().getProjectOraseq();
        return "/v2/dm/activity?projOraseq="+projOraseq+"&laterThanDate=";
    }

    @Override
    public String getSyncProgressEL() {
        return "#{applicationScope.newActivityLovDownloadProgress}";
    }

    @Override
    public String getSyncStatEL() {
        return "#{applicationScope.syncActivityLovInProcess}";
    }
    
    @Override
    public int getLimit() {
        // Overrides the base limit with 1000; getDaysRange below likewise returns 365.
        return 1000;
    }
    
    @Override
    public int getDaysRange() {
        return 365;
    }
}
