/*
 * Points the shared journal list-of-values download at the crew-code endpoints, with
 * CrewCodePayloadResponseProcessor storing each page. The overrides return fixed properties file
 * names, URLs and EL targets.
 */
package ca.obnelio.pm.field.dailyjournals.rest.ws.util;

import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.pm.field.dailyjournals.service.DownloadJournalLov;

public class DownloadCrewCodes extends DownloadJournalLov {

    public DownloadCrewCodes(ExecutionMode executionMode) {
        super(executionMode);
        this.setResponseProcessor(new CrewCodePayloadResponseProcessor());
    }

    @Override
    public String getPropertiesOldFileName() {
        return "crewCodesOld.properties";
    }

    @Override
    public String getPropertiesNewFileName() {
        return "crewCodesNew.properties";
    }

    @Override
    public String getInitUrl() {
        // Unlike the vendor and item paths, this one sits under /v1/journal. Init and sync differ
        // only in mode, and the project is added to each row by the processor.
        return "/v1/journal/crewcodes?mode=init&laterThanDate=";
    }

    @Override
    public String getInitProgressEL() {
        // Progress and status for init and sync use distinct applicationScope names.
        return "#{applicationScope.oldCrewCodesDownloadProgress}";
    }

    @Override
    public String getInitStatEL() {
        return "#{applicationScope.oldCrewCodesDownloadingStat}";
    }

    @Override
    public String getSyncUrl() {
        return "/v1/journal/crewcodes?mode=sync&laterThanDate=";
    }

    @Override
    public String getSyncProgressEL() {
        return "#{applicationScope.newCrewCodesDownloadProgress}";
    }

    @Override
    public String getSyncStatEL() {
        return "#{applicationScope.syncCrewCodesInProcess}";
    }
}
