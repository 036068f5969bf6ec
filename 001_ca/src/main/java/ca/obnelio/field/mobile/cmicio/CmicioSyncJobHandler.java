/*
 * Runs one sync job that sends a single I/O record to the server. handle takes the CmicIOEntity it
 * was built with, or loads one by the job's data id. It refuses records whose object oraseq is not
 * positive, then calls uploadIO. uploadIO PUTs the entity's JSON to send_IOURL and stores the
 * server's Status and Message in response. When the upload fails, handle reads that response to
 * decide whether to delete the job and what message to raise.
 */
package ca.obnelio.field.mobile.cmicio;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.cmicio.entity.CmicIOEntity;
import ca.obnelio.field.mobile.cmicio.service.CmicIOService;
import ca.obnelio.maf.net.ws.PutRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.maf.sync.JobHandler;
import ca.obnelio.maf.sync.JobHandlingException;
import ca.obnelio.maf.util.CmicTrace;

import java.util.logging.Level;

import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.json.JSONObject;

public class CmicioSyncJobHandler implements JobHandler {
    
    public static String send_IOURL = "/sys/System/functions/sendIO/v2";


    private CmicIOEntity cmicIo;
    private String response;
    /**
     * Index 0 is the status text for a refused I/O. uploadIO and handle compare against it to tell
     * a server refusal from any other failure.
     */
    public static String[] IOResponse = {"I/O Not Sent.", "I/O Sent."};

    public CmicioSyncJobHandler() {
        response = "";
    }
    
    public CmicioSyncJobHandler(CmicIOEntity cmicIo) {
        this.cmicIo = cmicIo;
        response = "";
    }

    @Override
    public void handle(Job theJob) throws JobHandlingException {
        
        String cmicId = theJob.getJobDataIdentifier();

        // When built without an entity, the row is loaded by id within the user's current project.
        // If that lookup throws, it is raised as a JobHandlingException.
        if (cmicIo == null) {
            CmicIOService cmicIos = new CmicIOService();
            try {
                cmicIos.selectRows(" WHERE CMICIO_ID = " + cmicId + " AND ProjectOraseq =" 
                    + ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getCurrentProjectOraseq());
                // If the query returns nothing, get(0) throws, and the catch below turns that into
                // a JobHandlingException, so a missing row never reaches the upload.
                this.cmicIo = cmicIos.getRows().get(0);
            } catch (Exception e) {
                e.printStackTrace();
                throw new JobHandlingException("IOMail: record " + cmicId + " could not be loaded; " + e.getMessage());
            }
        }
        
        System.out.println("@@@CMICIO objectOraseq: " + cmicIo.getObjectOraseq());
        // Zero counts as unsynced too: an object oraseq of 0 or -5 stops the job here, before any
        // network call.
        if (cmicIo.getObjectOraseq() <= 0) {
            throw new JobHandlingException("IOMail: Type:" + cmicIo.getObjectType() + "; Oraseq:" + 
                                            cmicIo.getObjectOraseq() + "; Object oraseq is negative. Object not yet synced.");
        }

        try {
            // Try to upload ioemail
            uploadIO(cmicIo);

        } catch (Exception e) {

            // Exception could be communication failure and/or a rejection by the server
            if (getResponse().startsWith(IOResponse[0])) {
                // The server refused the I/O, so the job is removed instead of being retried
                try {
                    // A failed delete is only printed, so the JobHandlingException below is still
                    // thrown.
                    theJob.delete();
                } catch (Exception f) {
                    f.printStackTrace();
                }
            }

            // If no server reply was recorded, response is still empty and the caught exception's
            // message is used. Status and Message are joined with no space, so a refusal with
            // Message "Missing contact" gives "I/O Not Sent.Missing contact".
            throw new JobHandlingException(getResponse().equals("") ? e.getMessage() : getResponse());
        }
        
    }
    
    @Override
    public void handleException(Exception e) {
        // Only the message is kept; the original exception's type and stack trace are not carried
        // into the RuntimeException.
        throw new RuntimeException(e.getMessage());
    }
    
    public void setResponse(String response) {
        this.response = response;
    }

    public String getResponse() {
        return response;
    }
    
    /**
     * Sends temp as the body of a PUT and records the reply in response. When the reply's Status
     * equals IOResponse[0] it throws, so handle can delete the job. Otherwise it marks temp as
     * downloaded through updateTimeDownloaded.
     */
    public void uploadIO(CmicIOEntity temp) throws Exception {
        // Get ioemail as json
        JSONObject resObj = new JSONObject();
        JSONObject iojObject = (JSONObject) JSONBeanSerializationHelper.toJSON(temp);

        String url = send_IOURL;
        String result = "";
        
        RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
    
        PutRestWebService putService = new PutRestWebService(url, iojObject.toString());

        CmicTrace.log(Level.INFO, getClass(), "uploadIO", "This is what I am sending for upload ioemail: " + iojObject.toString());
        
        client.call(putService);
    
        result = putService.getResult();
        System.out.println("CMICIO Result: " + result);
        if (result != null && !"".equals(result.trim())) {
            CmicTrace.log(Level.INFO, getClass(), "uploadIO", "This is the result: " + result);
            resObj = new JSONObject(result);
            if (resObj.getString("Status").equals(IOResponse[0])) {
                this.setResponse(resObj.getString("Status") + resObj.getString("Message"));
                // The exception has no message; handle takes its text from response, which is set
                // just above.
                throw new Exception();
            } else {

                temp.updateTimeDownloaded();
            }
        }
        
        this.setResponse( resObj.getString("Status") + resObj.getString("Message"));
    }
}
