/*
 * Downloads receivers for the current project's company with one REST GET and returns them as a
 * list. The constructor installs a ReceiverPayloadReponseProcessor, which parses the response into
 * a ReceiverService. execute builds the request from an optional criteria parameter, calls the
 * service through a RestWebServiceClient, and returns that service's rows.
 */
package ca.obnelio.pm.field.purchaseorders.rest.ws.util;

import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.rest.ws.util.Download;
import ca.obnelio.maf.net.ws.ConcreteRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.pm.field.purchaseorders.entity.Receiver;
import ca.obnelio.pm.field.purchaseorders.service.ReceiverService;

import java.util.List;

public class DownloadReceivers extends Download{

    public DownloadReceivers(ExecutionMode executionMode) {
        super(executionMode);
        // The processor keeps one ReceiverService, so execute receives that same instance back as
        // the call result.
        setResponseProcessor(new ReceiverPayloadReponseProcessor());
    }

    @Override
    public List<Receiver> execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        String criteria = null;
        // Only parameter 0 is read. It is the criteria text, and with no parameters it stays null.
        if (parameters != null && parameters.length != 0) {
            criteria = (String) parameters[0].getValue();
        }
        // Created before the call so that finally has a service to read rows from if the request
        // fails. On success it is replaced by the instance the processor returns.
        ReceiverService service = new ReceiverService();
        try {
            RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
            String request = getRequest(criteria);
            ConcreteRestWebService cRWS = new ConcreteRestWebService(request, "GET", getRequestProcessor(), getResponseProcessor());
            client.call(cRWS);
            service = (ReceiverService)cRWS.getResult();
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            // Returning from finally swallows any exception after printing it, so a failed call
            // yields the rows of the freshly created service.
            return service.getRows();
        }
    }


    private String getRequest(String criteria){

        String compCode = ApplicationManager.getCurrentApplicationManager().getTheCurrentCmicProject().getCompanyCode();

        // A null criteria is sent as an empty value. For example, compCode "C1" and criteria "abc"
        // give "/v1/receivers?compCode=C1&criteria=abc".
        return "/v1/receivers?compCode="+compCode+"&criteria="+(criteria == null ? "" : criteria);
    }

    /**
     * The property-file, init and sync hooks in this class all return null, because this task only
     * performs the GET in execute.
     */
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
