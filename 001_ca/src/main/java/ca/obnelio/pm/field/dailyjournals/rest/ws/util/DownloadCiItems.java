/*
 * Points the shared journal list-of-values download at the item endpoints and installs
 * CiItemPayloadResponseProcessor to store each page. The other overrides return fixed properties
 * file names, URLs and EL targets.
 */
package ca.obnelio.pm.field.dailyjournals.rest.ws.util;

import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.pm.field.dailyjournals.service.DownloadJournalLov;

public class DownloadCiItems extends DownloadJournalLov {
    public DownloadCiItems(ExecutionMode executionMode) {
        super(executionMode);
        this.setResponseProcessor(new CiItemPayloadResponseProcessor());
    }

    @Override
    public String getPropertiesOldFileName() {
        return "ciItemsOld.properties";
    }

    @Override
    public String getPropertiesNewFileName() {
        return "ciItemsNew.properties";
    }

    @Override
    public String getInitUrl() {
        // Init and sync URLs differ only in mode and end at an empty laterThanDate. Project
        // scoping happens in CiItemPayloadResponseProcessor, which tags each row.
        return "/v1/ciitem?mode=init&laterThanDate=";
    }

    @Override
    public String getInitProgressEL() {
        // The init and sync runs use separate applicationScope names for progress and status.
        return "#{applicationScope.oldCiItemsDownloadProgress}";
    }

    @Override
    public String getInitStatEL() {
        return "#{applicationScope.oldCiItemsDownloadingStat}";
    }

    @Override
    public String getSyncUrl() {
        return "/v1/ciitem?mode=sync&laterThanDate=";
    }

    @Override
    public String getSyncProgressEL() {
        return "#{applicationScope.newCiItemsDownloadProgress}";
    }

    @Override
    public String getSyncStatEL() {
        return "#{applicationScope.syncCiItemsInProcess}";
    }
}
