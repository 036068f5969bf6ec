/*
 * Tells the server which project the current user now has as default, and only does so when the
 * task runs in switch-project mode. The new project's oraseq comes in as the first task parameter
 * and is appended to the request path. The request is sent only when a connection is available; if
 * there is none, nothing is sent and no error is raised. A separate method can queue a database
 * update marking the user's PMUSERS row as synced and returns its `Future`.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.sql.GenericDatabaseOperations;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.maf.sync.OperationParameter;
import ca.obnelio.pm.field.init.net.UpdateDefaultProjectWebService;

import java.util.concurrent.Future;

import sync.SyncFlags;

public class UploadNewDefaultProject extends ExecutableTask {

    /**
     * Joined as "/pm/" + this + oraseq; for example, project 123 gives
     * "/pm/Pmset/updateProject?projOraseq=123".
     */
    public static final String UPDATE_DEFAULT_PROJECT ="Pmset/updateProject?projOraseq=";

    public UploadNewDefaultProject(ExecutionMode mode)
    {
        super(mode);
    }

    @Override
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        // Requires at least one parameter whose value is a `Long`; otherwise an array index or
        // cast exception escapes `execute`.
        Long oraseq = (Long)parameters[0].getValue();

        updateUserDefaultProjectOnServer(oraseq);

        return null;
    }

    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {
        // Any task exception is escalated as an unchecked exception rather than handled here.
        throw new RuntimeException(ete);
    }

    public void updateUserDefaultProjectOnServer(Long newProject) {
        RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
        String request="/pm/"+UPDATE_DEFAULT_PROJECT+newProject;
        try {

        if(ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
            // The body is a fixed placeholder object; the project is carried by the path and the
            // extra constructor argument.
            UpdateDefaultProjectWebService putService = new UpdateDefaultProjectWebService(request, "{\"empty\":0}", newProject.toString());
            client.call(putService);
        }

    } catch(Exception e) {
        // Errors are handed to the application manager and not rethrown, so the task still
        // completes normally.
        ApplicationManager.getCurrentApplicationManager().handleException("updateUserDefaultProjectOnServer", e);
    }

    }

    /**
     * Queues the update and returns at once; callers that need it done must wait on the returned
     * `Future`.
     */
    public Future updateSyncStatusOfUser() {
        GenericDatabaseOperations.UpdateValueOfColumnBasedOnCondition<Integer> uvtcboc = new GenericDatabaseOperations.UpdateValueOfColumnBasedOnCondition<Integer>();
        String username = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getUsername();
        if(username != null) {
            // Single quotes are doubled because the username is placed inside a quoted SQL literal
            // in the WHERE condition.
            username = username.replace("'", "''");
        }
        OperationParameter[] operationParameters = new OperationParameter[4];
        operationParameters[0] = new OperationParameter("TABLE","PMUSERS");
        operationParameters[1] = new OperationParameter("COLUMN","SYNC_FLAG");
        operationParameters[2] = new OperationParameter("EXTRA_WHERE_CLASUSE_CONDITIONS","USER_NAME = '" + username + "'");
        operationParameters[3] = new OperationParameter("VALUE",Integer.valueOf(SyncFlags.STATUS_SYNCED));

        uvtcboc.setParameters(operationParameters);

        return ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(uvtcboc);

    }

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        // Every mode other than `SWITCH_PROJECT_MODE` skips the task.
        if(!getExecutionMode().sameAs(ExecutionMode.SWITCH_PROJECT_MODE)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void markComplete() throws ExecutableTaskException {

    }

}
