/*
 * Fetches the authenticated user's security roles from "/v1/user/authenticatedSecurityRoles" and
 * reads the same JSON twice. Once it is parsed into a bean attached to the authenticated user, and
 * once its "userPrivileges" array is stored through UserPrivilegeService. The task waits for that
 * database write before returning. Any exception becomes an ExecutableTaskException, which
 * handleExecutableTaskException rethrows unchecked. The task is skipped when offline, and
 * markComplete triggers a background refresh through the application manager.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.securityroles.AuthenticatedUserSecurityRoles;
import ca.obnelio.field.mobile.application.securityroles.UserPrivilegeService;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;

import java.util.concurrent.Future;

import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

public class DownloadAuthenticatedUserSecurityRoles extends ExecutableTask{
    public DownloadAuthenticatedUserSecurityRoles(ExecutionMode mode) {
        super(mode);
    }

    @Override
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        try {
            String request = "/v1/user/authenticatedSecurityRoles";
            RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
            GetStringRestWebService getStringService = new GetStringRestWebService(request);
            client.call(getStringService);
            String result = getStringService.getResult();
            // A null result changes nothing, and the task still completes normally.
            if(result!=null){
                 AuthenticatedUserSecurityRoles userSecurityRole= (AuthenticatedUserSecurityRoles) JSONBeanSerializationHelper.fromJSON(AuthenticatedUserSecurityRoles.class,result.toString());
                 // The roles are set on the user before the privileges are parsed, so a failure in
                 // the later steps leaves the new roles in place.
                 ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().setUserSecurityRoles(userSecurityRole);
               //persist the user Priviliges details
                 JSONObject job = new JSONObject(result);
                 JSONArray ary = job.getJSONArray("userPrivileges");
                 UserPrivilegeService userPriviliges = new UserPrivilegeService();
                 userPriviliges.parseJsonToRecord(ary);
                 // Blocking on the Future makes the privilege rows be written before execute
                 // returns, and any database error surfaces here.
                 Future f= userPriviliges.insertOrReplaceRows();
                 if(f!=null)  f.get();
            }
            return null;

        } catch (Exception ie) {
            throw new ExecutableTaskException(ie);
        }
    }

    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {
        // Any task exception is rethrown unchecked.
        throw new RuntimeException(ete);
    }

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        // The roles come only from the server, so the task is skipped while offline.
        if(!ApplicationManager.getCurrentApplicationManager().isConnectionAvailable())return true;
        return false;
    }

    @Override
    public void markComplete() throws ExecutableTaskException {
         ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();

    }
}
