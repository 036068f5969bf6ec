/*
 * Supplies the settings for the list download inherited from DownloadJournalLov: properties file
 * names, init and sync URLs, and the EL expressions for progress and status.
 * WmPayloadResponseProcessor handles each response. Neither URL carries a project parameter, and
 * each ends with an empty laterThanDate= so a date can follow.
 */
package ca.obnelio.pm.field.dailyjournals.rest.ws.util;

import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.pm.field.dailyjournals.service.DownloadJournalLov;

public class DownloadWm extends DownloadJournalLov {
    public DownloadWm(ExecutionMode executionMode) {
        super(executionMode);
        setResponseProcessor(new WmPayloadResponseProcessor());
    }
    
    @Override
    public String getPropertiesOldFileName() {
        return "wmOld.properties";
    }

    @Override
    public String getPropertiesNewFileName() {
        return "wmNew.properties";
    }

    @Override
    public String getInitUrl() {
        return "/v1/wm?mode=init&laterThanDate=";
    }

    @Override
    public String getInitProgressEL() {
        return "#{applicationScope.oldWmDownloadProgress}";
    }

    @Override
    public String getInitStatEL() {
        return "#{applicationScope.oldWmDownloadingStat}";
    }

    @Override
    public String getSyncUrl() {
        return "/v1/wm?mode=sync&laterThanDate=";
    }

    @Override
    public String getSyncProgressEL() {
        return "#{applicationScope.newWmDownloadProgress}";
    }

    @Override
    public String getSyncStatEL() {
        return "#{applicationScope.syncWmInProcess}";
    }
}
