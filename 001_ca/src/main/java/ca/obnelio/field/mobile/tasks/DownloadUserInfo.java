/*
 * Fetches the signed-in user's profile from the REST endpoint "/pm/user/authenticated" at startup.
 * It copies that profile into the application manager's authenticated-user object and saves it. It
 * then records completion in the local APP_INIT_STATE table and in an application-scope EL flag.
 * Work happens only in INIT_MODE: the constructor resets the flag to "false", shouldSkip lets only
 * that mode through, and markComplete returns early in any other mode. When a failure's stack
 * trace mentions ORA-01403, handleExecutableTaskException opens the default-project wizard, and it
 * rethrows in every case.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.AuthenticatedUserInfoException;
import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.TheAuthenticatedUser;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.sql.GenericDatabaseOperations;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.maf.sync.OperationParameter;
import ca.obnelio.pm.field.json.test.JsonTest;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.JSONBeanSerializationHelper;

/**
 * This class determines the information of the current logged in user including default project number.
 *
 * Intended for the class to be executed during application startup, hence the
 * static EL value defined inside the class for flagging that this operation has completed.
 *
 */

public class DownloadUserInfo extends ExecutableTask {

    /**
     * EL expression of the application-scope flag. It holds the string "false" from construction
     * in INIT_MODE until markComplete sets "true", so anything reading this expression can tell
     * whether the user data has been stored.
     */
    public static final String applicationScopeUserInfoDownloadCompleteEL = "#{applicationScope.userInfoDownloadComplete}";
    /**
     * Raw JSON body of the last response, kept on the instance after execute returns.
     */
    String result;

    public DownloadUserInfo(ExecutionMode mode) {
        super(mode);
        // The flag is reset only in INIT_MODE, so building the task in another mode leaves an
        // earlier "true" untouched.
        if (getExecutionMode().sameAs(ExecutionMode.INIT_MODE)) {
            AdfmfJavaUtilities.setELValue(applicationScopeUserInfoDownloadCompleteEL, "false");
        }
    }

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        if (getExecutionMode().sameAs(ExecutionMode.INIT_MODE)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        try {

            // With no connection, execute returns null without changing the user or throwing.
            if (!ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
                return null;
            }

            // Prepare the Web Service call
            String request = "/pm/user/authenticated";

            RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
            GetStringRestWebService getStringService = new GetStringRestWebService(request);

            // Execute the call
            client.call(getStringService);
            result = getStringService.getResult();
            // A null body is an error, while any non-null body goes straight to JSON parsing
            // below.
            if (result == null) {
                throw new AuthenticatedUserInfoException("No data returned by the web service (" + request + ")");
            } else {
                // Parses into a temporary TheAuthenticatedUser. Only the fields copied below reach
                // the shared instance, so its other fields keep their current values.
                TheAuthenticatedUser theAuthenticatedUserInfo = (TheAuthenticatedUser)JSONBeanSerializationHelper.fromJSON(TheAuthenticatedUser.class, result.toString()) ;

                //populate the authenticated user from the web service response
                ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().setPmUser(theAuthenticatedUserInfo.getUsername());
                ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().setDefaultProjectOraseq(theAuthenticatedUserInfo.getDefaultProjectOraseq());
                ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().setDefaultProjectCode(theAuthenticatedUserInfo.getDefaultProjectCode());
                ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().setDefaultProjectName(theAuthenticatedUserInfo.getDefaultProjectName());
                ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().setCompanyCode(theAuthenticatedUserInfo.getCompanyCode());
                ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().setCompanyName(theAuthenticatedUserInfo.getCompanyName());
                ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().setPartnerCode(theAuthenticatedUserInfo.getPartnerCode());
                ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().setPartnerTypeCode(theAuthenticatedUserInfo.getPartnerTypeCode());
                ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().setContactCode(theAuthenticatedUserInfo.getContactCode());
                ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().setPrivilegedCollaborator(theAuthenticatedUserInfo.getPrivilegedCollaborator());

                // Saving the user returns a Future. Waiting on it ensures the stored copy is
                // written before the default-project check and before execute returns.
                Future f = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().updateTheAuthenticatedUser();
                if (f != null) {
                    f.get();
                }
                // This check runs after the save, so a user without a default project is still
                // stored, yet execute then throws.
                if(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq() == null){
                    throw new AuthenticatedUserInfoException("No default project found for the user when calling " + request);
                }
            }

            return null;

        } catch (Exception ete) {
            // Every failure, including the two checks above, leaves as an ExecutableTaskException
            // with the original as its cause.
            throw new ExecutableTaskException(ete);
        }
    }
    private void test(){
        try {
            // Prepare the Web Service call
            String request = "jsonTest";

            RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
            GetStringRestWebService getStringService = new GetStringRestWebService(request);
            getStringService.getServiceAdapter().setConnectionName("AuthConnection");

            // Execute the call
            client.call(getStringService);
            String result = getStringService.getResult();
            if(result != null){
                JsonTest test = (JsonTest) JSONBeanSerializationHelper.fromJSON(JsonTest.class, result.toString());

            }

        }catch (Exception e){

        }
    }

    @Override
    public void markComplete() throws ExecutableTaskException {
        if (!getExecutionMode().sameAs(ExecutionMode.INIT_MODE)) {
            return;
        }
        try {
            // Marks the user-info step as done on this database's row in APP_INIT_STATE, with the
            // database id placed directly in the statement text.
            String insert = "UPDATE APP_INIT_STATE SET DOWNLOAD_AUTHENTICATED_USER_INFO = 1 WHERE DB_ID = '" + ApplicationManager.getCurrentApplicationManager().getDatabaseId() + "';";
            GenericDatabaseOperations.ExecuteDatabaseStatement eds = new GenericDatabaseOperations.ExecuteDatabaseStatement();
            OperationParameter[] eds_etps = new OperationParameter[1];
            eds_etps[0] = new OperationParameter("STATEMENT",insert);
            eds.setParameters(eds_etps);
            // Waiting on the Future makes the database write finish before the EL flag turns
            // "true".
            Future f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(eds);
            if (f != null) {
                f.get();
            }
            AdfmfJavaUtilities.setELValue(applicationScopeUserInfoDownloadCompleteEL, "true");
            // Flushing pushes the changed flag to bound UI right away.
            AdfmfJavaUtilities.flushDataChangeEvent();
        } catch (Exception e) {
            throw new ExecutableTaskException(e);
        }
    }

    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {
        StringWriter errors = new StringWriter();

        // Renders the full stack trace, causes included, to text, so the Oracle error code can be
        // found however deeply it is wrapped.
        ete.printStackTrace(new PrintWriter(errors));

        // ORA-01403 in that text is treated as "no default project for the current user", and the
        // default-project wizard feature is opened.
        if (errors.toString().contains("ORA-01403")) {
            //No data Found
            System.out.println("**********There is no default project set for the current login user********");
            AdfmfContainerUtilities.gotoFeature("ca.obnelio.field.mobile.default-project-wizard");
        }
        // Rethrows unchecked whether or not the wizard was opened, so the failure still
        // propagates.
        throw new RuntimeException(ete);
    }
}
