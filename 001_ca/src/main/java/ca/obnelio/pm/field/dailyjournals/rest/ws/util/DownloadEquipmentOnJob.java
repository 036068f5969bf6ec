/*
 * Fetches the equipment on the current project's job for one journal date in a single GET request,
 * without the properties-based flow of the base class. execute builds the URL from the project's
 * job code and the date and sends it through the web service client.
 * EquipmentPayloadResponseProcessor fills an EquipmentOnJobService, and execute returns that
 * service's rows. Every base-class hook returns null because this task uses none of them.
 */
package ca.obnelio.pm.field.dailyjournals.rest.ws.util;

import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.rest.ws.util.Download;
import ca.obnelio.maf.net.ws.ConcreteRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.pm.field.dailyjournals.entity.EquipmentOnJob;
import ca.obnelio.pm.field.dailyjournals.service.EquipmentOnJobService;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.List;

public class DownloadEquipmentOnJob extends Download {
    public DownloadEquipmentOnJob(ExecutionMode executionMode) {
        super(executionMode);
        setResponseProcessor(new EquipmentPayloadResponseProcessor());
    }
    
    @Override
    public List<EquipmentOnJob> execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        // The date is the first parameter's value. With null or empty parameters it stays null,
        // and SimpleDateFormat.format then throws IllegalArgumentException, which ends up wrapped
        // in a RuntimeException.
        Timestamp journalDate = null;
        if (parameters != null && parameters.length != 0)
            journalDate = (Timestamp)parameters[0].getValue();
        EquipmentOnJobService equipmentOnJobService = new EquipmentOnJobService();
        try {
            RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
            String request = getRequest(journalDate);
            ConcreteRestWebService cRWS = new ConcreteRestWebService(request, "GET", getRequestProcessor(), getResponseProcessor());
            client.call(cRWS);
            // The result is the service object that the response processor filled. A failure in
            // the call or in the cast is printed and rethrown unchecked.
            equipmentOnJobService = (EquipmentOnJobService) cRWS.getResult();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return equipmentOnJobService.getRows();
    }
    
    private String getRequest(Timestamp journalDate) {
        String jobCode = ApplicationManager.getCurrentApplicationManager().getTheCurrentCmicProject().getJobCode();
        // The date keeps milliseconds and the offset, so a value ends in a form such as
        // ".000-05:00".
        String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(journalDate);
        return ("/v1/journal/equipment/jobs/" + jobCode + "?journalDate=" + date);
    }

    @Override
    public String getPropertiesOldFileName() {
        return null;
    }

    @Override
    public String getPropertiesNewFileName() {
        return null;
    }

    @Override
    public String getInitUrl() {
        return null;
    }

    @Override
    public String getInitProgressEL() {
        return null;
    }

    @Override
    public String getInitStatEL() {
        return null;
    }

    @Override
    public String getSyncUrl() {
        return null;
    }

    @Override
    public String getSyncProgressEL() {
        return null;
    }

    @Override
    public String getSyncStatEL() {
        return null;
    }
}
