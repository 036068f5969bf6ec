/*
 * Configures the generic Download for drawings locations by supplying the properties file names,
 * the request URLs and the EL expressions for progress and status. Only the one-argument
 * constructor installs the payload processor that parses and stores the response. Both URLs are
 * rebuilt from the current project on every call and end in an empty laterThanDate parameter.
 */
package ca.obnelio.pm.field.drawingslocation.rest.ws.util;

import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.rest.ws.util.Download;

public class DownloadDrawingsLocation extends Download {
    public DownloadDrawingsLocation(ExecutionMode executionMode, String name) {
        // Installs no response processor here, leaving whatever the base Download sets up.
        super(executionMode, name);
    }

    public DownloadDrawingsLocation(ExecutionMode executionMode) {
        super(executionMode);
        // The processor that stores the rows and their annotations for each response.
        setResponseProcessor(new DrawingsLocationPayloadResponseProcessor());
    }
    @Override
    public String getPropertiesOldFileName() {
        return "drawingsLocationOld.properties";
    }
    
    @Override
    public String getPropertiesNewFileName() {
        return "drawingsLocationNew.properties";
    }
    @Override
    public String getInitUrl() {
        // Read at call time, so a project switch changes the next URL; the init and sync URLs come
        // out identical.
        String projOraseq = ApplicationManager.getCurrentApplicationManager().getProjectOraseq();
        return "/v1/drawings-location?projectOraseq="+projOraseq+"&laterThanDate=";
    }

    @Override
    public String getInitProgressEL() {
        // Application-scope EL for the initial download's progress; the sync path uses separate
        // "new" expressions.
        return "#{applicationScope.oldDrawingsLocationDownloadProgress}";
    }

    @Override
    public String getInitStatEL() {
        return "#{applicationScope.oldDrawingsLocationDownloadingStat}";
    }

    @Override
    public String getSyncUrl() {
        String projOraseq = ApplicationManager.getCurrentApplicationManager().getProjectOraseq();
        return "/v1/drawings-location?projectOraseq="+projOraseq+"&laterThanDate=";
    }

    @Override
    public String getSyncProgressEL() {
        return "#{applicationScope.newDrawingsLocationDownloadProgress}";
    }

    @Override
    public String getSyncStatEL() {
        // Sync status expression; its name follows a different pattern from the other three
        // expressions.
        return "#{applicationScope.syncDrawingslocationInProcess}";
    }
}
