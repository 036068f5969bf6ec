/*
 * Requests the units-complete quantities for the user's default project with one GET call, outside
 * the base class's properties-based flow. Unlike the labor and manpower totals, execute returns
 * the processor's result as a String, so the caller receives it directly. The base-class hooks all
 * return null because this task does not use them.
 */
package ca.obnelio.pm.field.dailyjournals.rest.ws.util;

import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.rest.ws.util.Download;
import ca.obnelio.maf.net.ws.ConcreteRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;

public class DownloadUnitsCompleteQty extends Download {
    
    public DownloadUnitsCompleteQty(ExecutionMode executionMode) {
        super(executionMode);
        setResponseProcessor(new UnitsComQtyPayloadResponseProcessor());
    }
    
    @Override
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        try {
            RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
            String request = getRequest();
            ConcreteRestWebService cRWS = new ConcreteRestWebService(request, "GET", getRequestProcessor(), getResponseProcessor());
            client.call(cRWS);
            // A processor result that is not a String raises ClassCastException here, which is
            // wrapped below.
            return (String) cRWS.getResult();
        } catch (Exception e) {
            e.printStackTrace();
            // Failures are printed and rethrown as an unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }

    /**
     * This method is public, unlike its counterparts in the totals downloads. The project is read
     * from the authenticated user on each call.
     */
    public String getRequest() {
        String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        return "/v1/journal/unitsCompleteQty?projectOraseq=" + projOraseq;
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
