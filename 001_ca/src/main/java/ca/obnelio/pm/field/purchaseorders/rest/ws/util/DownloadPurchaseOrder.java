/*
 * Fetches one purchase order from the REST service with a single GET and returns it as a
 * PurchaseOrder. The constructor installs a PoPayloadResponseProcessor. execute builds the request
 * path from its parameters and from the current project's company and job codes, runs it through a
 * RestWebServiceClient, and reads the parsed order back from the web service result.
 */
package ca.obnelio.pm.field.purchaseorders.rest.ws.util;

import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.rest.ws.util.Download;
import ca.obnelio.maf.net.ws.ConcreteRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.pm.field.purchaseorders.PurchaseOrder;

public class DownloadPurchaseOrder extends Download{


    public DownloadPurchaseOrder(ExecutionMode executionMode) {
        super(executionMode);
        // Set here so that getResponseProcessor in execute hands the response stream to the
        // purchase order parser.
        setResponseProcessor(new PoPayloadResponseProcessor());
    }

    @Override
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        PurchaseOrder po = null;
        try {
            String releaseNum = null;
            String poNum = "";
            // Parameter 0 is the release number and parameter 1 is the PO number. With no
            // parameters the release stays null and the PO number stays empty, so the path ends in
            // "/po/".
            if (parameters != null && parameters.length != 0) {
                releaseNum = (String) parameters[0].getValue();
                poNum = (String) parameters[1].getValue();
            }
            RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
            String request = getRequest(releaseNum, poNum);
            ConcreteRestWebService cRWS = new ConcreteRestWebService(request, "GET", getRequestProcessor(), getResponseProcessor());
            client.call(cRWS);
            // The result is whatever the response processor returned, which is null when the
            // payload has no purchaseOrder key.
            po = (PurchaseOrder)cRWS.getResult();
            return po;
        } catch (Exception e) {
            e.printStackTrace();
        }finally{

            // Because finally returns, any exception is printed and swallowed, and the caller gets
            // null if the failure came before po was assigned.
            return po;
        }
    }

    private String getRequest(String releaseNum, String poNum){
        // For example, PO "P1", company "C1", job "J1" and release "2" give
        // "/v1/purchase-orders/po/P1?compCode=C1&&jobCode=J1&&releaseNum=2", and a null release
        // drops the last pair.
        String jobCode = ApplicationManager.getCurrentApplicationManager().getTheCurrentCmicProject().getJobCode();
        String compCode = ApplicationManager.getCurrentApplicationManager().getTheCurrentCmicProject().getCompanyCode();

        String req = "/v1/purchase-orders/po/"+ poNum+ "?compCode="+compCode+"&&jobCode="+jobCode;

        if (releaseNum != null) req = req + "&&releaseNum=" + releaseNum;
        return req;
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
