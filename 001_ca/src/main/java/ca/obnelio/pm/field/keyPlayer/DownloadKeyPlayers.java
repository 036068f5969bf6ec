/*
 * Downloads a JSON object from the relative REST path /v1/key-players through RestWebServiceClient
 * and, when a body comes back, replaces the stored records with the entries of its data array. The
 * task is skipped whenever ApplicationManager reports no connection. Otherwise execute runs
 * downloadAutoCCs, which reports its own errors through handleException. execute returns null in
 * every case.
 */
package ca.obnelio.pm.field.keyPlayer;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.pm.field.autocc.service.AutoCCService;
import ca.obnelio.pm.field.keyPlayer.service.KeyPlayerService;

import java.util.concurrent.Future;

import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

/**
 * Replaces the stored key players. The /v1/key-players response is parsed first; only then are the
 * old rows deleted and the new ones stored through AutoCCService.
 */
public class DownloadKeyPlayers extends ExecutableTask { 
    public static final String SELECT_AUTOCC = "/v1/key-players";
    public DownloadKeyPlayers(ExecutionMode executionMode) {
        super(executionMode);
    }
    
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        try{
            downloadAutoCCs();
            
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
    private void downloadAutoCCs(){
        String requestURL = SELECT_AUTOCC;
        try {
            RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());

            GetStringRestWebService getStringService = new GetStringRestWebService(requestURL);
            client.call(getStringService);
            String result = getStringService.getResult();

            // A null result leaves the stored rows untouched; no delete or insert happens.
            if (result != null) {

                JSONObject job = new JSONObject(result);
                // getJSONArray throws when data is absent or not an array, which ends the method
                // before anything is deleted.
                JSONArray jary = job.getJSONArray("data");

                AutoCCService as = new AutoCCService();
                as.parseJsonToRecord(jary);
                // The old rows are deleted only once the response has been read, so a failed
                // download keeps them.
                new KeyPlayerService().deleteOldKeyPlayers();
                // Waiting on the Future keeps the task from finishing until the insert has run; a
                // null Future means there is nothing to wait for.
                Future f = as.insertOrReplaceRows();
                if(f != null)
                    f.get();
            }

        } catch (Exception e) {
            // Errors are passed to handleException under the name downloadAutoCCs instead of being
            // rethrown from this method.
            ApplicationManager.getCurrentApplicationManager().handleException("downloadAutoCCs", e);
        }
    }
    public void handleExecutableTaskException(ExecutableTaskException executableTaskException) {
    }
    
    public boolean shouldSkip() throws ExecutableTaskException {
        // When offline the request is not attempted, and the stored rows stay as they are.
        if (!ApplicationManager.getCurrentApplicationManager().isConnectionAvailable())
            return true;
        return false;
    }
    
    public void markComplete() throws ExecutableTaskException {
    }
}
