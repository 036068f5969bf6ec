/*
 * Task that fetches the RFI status list from the server and replaces the local rows with it.
 * execute calls downloadRfiStatus, which GETs the status endpoint, reads the "data" array of the
 * JSON reply, parses it into an RfiStatusService, then deletes the stored rows and inserts or
 * replaces the parsed ones. shouldSkip skips the task whenever the application reports no
 * connection.
 */
package ca.obnelio.pm.field.rfi;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;

import java.util.concurrent.Future;

import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

public class DownloadRfiStatus extends ExecutableTask{
    public DownloadRfiStatus(ExecutionMode executionMode) {
        super(executionMode);
    }

    @Override
    public Object execute(ExecutableTaskParameter[] executableTaskParameter) throws ExecutableTaskException {
        try {
            System.out.println("@@@@ DownloadRfiStatus CALLED!!!");
            downloadRfiStatus();
            return null;
        } catch (Exception e) {
            throw new ExecutableTaskException();
        }
    }

    @Override
    public void handleExecutableTaskException(ExecutableTaskException executableTaskException) {

    }

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        if (!ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
            return true;
        }
        return false;
    }

    @Override
    public void markComplete() throws ExecutableTaskException {

    }
    
    
    public void downloadRfiStatus(){
            String requestURL = "/v1/rfi/status";
            
            ApplicationManager am = ApplicationManager.getCurrentApplicationManager();
            am.getTheAuthenticatedUser();


            try {
                RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());

                GetStringRestWebService getStringService = new GetStringRestWebService(requestURL);
                client.call(getStringService);
                String result = getStringService.getResult();
                // A null reply leaves the stored statuses as they are.
                if (result != null) {
                    JSONObject job = new JSONObject(result);
                    JSONArray jary = job.getJSONArray("data");
      
                    RfiStatusService pss = new RfiStatusService();
                    pss.parseJsonToRecord(jary);
                    // The delete is awaited before the insert is started, so the new rows are not
                    // written while the old ones are still being removed.
                    Future f = pss.deleteRows("");
                    if (f != null) {
                        f.get();
                    }
                    Future insert = pss.insertOrReplaceRows();
                    insert.get();
                }
            } catch (Exception e) {
                // Errors are printed and swallowed here, so execute still returns null and its
                // caller cannot tell that the download failed.
                e.printStackTrace();
            }

    }
}
