/*
 * Points the shared journal list-of-values download at the vendor endpoints and installs
 * BpVendorPayloadResponseProcessor to store each page. The remaining overrides supply fixed
 * properties file names, init and sync URLs, and EL expressions for progress and status.
 */
package ca.obnelio.pm.field.dailyjournals.rest.ws.util;

import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.pm.field.dailyjournals.service.DownloadJournalLov;

public class DownloadBpVendors extends DownloadJournalLov {

    public DownloadBpVendors(ExecutionMode executionMode) {
        super(executionMode);
        this.setResponseProcessor(new BpVendorPayloadResponseProcessor());
    }

    public DownloadBpVendors(ExecutionMode executionMode,String criteria) {
        // Passes criteria to the two-argument base constructor. Both constructors install the same
        // processor.
        super(executionMode,criteria);
        this.setResponseProcessor(new BpVendorPayloadResponseProcessor());
    }
    @Override
    public String getPropertiesOldFileName() {
        return "bpVendorsOld.properties";
    }

    @Override
    public String getPropertiesNewFileName() {
        return "bpVendorsNew.properties";
    }

    @Override
    public String getInitUrl() {
        // Init and sync differ only in the mode parameter. The project is not in the URL;
        // BpVendorPayloadResponseProcessor adds it to each stored row.
        return "/v1/bpvendor?mode=init&laterThanDate=";
    }

    @Override
    public String getInitProgressEL() {
        // Progress and status for init and sync go to distinct applicationScope names, so the two
        // runs report separately.
        return "#{applicationScope.oldBpVendorsDownloadProgress}";
    }

    @Override
    public String getInitStatEL() {
        return "#{applicationScope.oldBpVendorsDownloadingStat}";
    }

    @Override
    public String getSyncUrl() {
        return "/v1/bpvendor?mode=sync&laterThanDate=";
    }

    @Override
    public String getSyncProgressEL() {
        return "#{applicationScope.newBpVendorsDownloadProgress}";
    }

    @Override
    public String getSyncStatEL() {
        return "#{applicationScope.syncBpVendorsInProcess}";
    }
}
