/*
 * Supplies the employee settings for the list download inherited from DownloadJournalLov:
 * properties file names, init and sync URLs, and the EL expressions for progress and status.
 * EmployeePayloadResponseProcessor stores each response. Unlike the journal and job-category URLs,
 * these carry no project parameter. Instead, the processor stamps the current project onto each
 * record.
 */
package ca.obnelio.pm.field.dailyjournals.rest.ws.util;

import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.pm.field.dailyjournals.service.DownloadJournalLov;

public class DownloadEmployees extends DownloadJournalLov {
    public DownloadEmployees(ExecutionMode executionMode) {
        super(executionMode);
        setResponseProcessor(new EmployeePayloadResponseProcessor());
    }
    
    
    @Override
    public String getPropertiesOldFileName() {
        return "employeesOld.properties";
    }

    @Override
    public String getPropertiesNewFileName() {
        return "employeesNew.properties";
    }

    @Override
    public String getInitUrl() {
        // Ends with an empty laterThanDate= so that a date can be appended after it.
        return "/v1/journal/employees?mode=init&laterThanDate=";
    }

    @Override
    public String getInitProgressEL() {
        return "#{applicationScope.oldEmployeesDownloadProgress}";
    }

    @Override
    public String getInitStatEL() {
        return "#{applicationScope.oldEmployeeDownloadingStat}";
    }

    @Override
    public String getSyncUrl() {
        return "/v1/journal/employees?mode=sync&laterThanDate=";
    }

    @Override
    public String getSyncProgressEL() {
        return "#{applicationScope.newEmployeeDownloadProgress}";
    }

    @Override
    public String getSyncStatEL() {
        return "#{applicationScope.syncEmployeeInProcess}";
    }
}
