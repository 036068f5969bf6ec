/*
 * Downloads the project areas for the user's default project during punch list initialization with
 * one GET request. The constructor installs the response processor for the reply; execute shows a
 * progress text and sends the path from getRequest through a REST client. Failures are handed to
 * the DownloadPunchlists handler. The URL and EL getters at the end return null, so only
 * getRequest's path is used.
 */
package ca.obnelio.pm.field.punchlists.rest.ws.util;

import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.rest.ws.util.Download;
import ca.obnelio.maf.net.ws.ConcreteRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class DownloadPunchlistProjAreas extends Download {

    public DownloadPunchlistProjAreas(final ExecutionMode executionMode) {
        super(executionMode);
        // Must be in place before execute, which passes getResponseProcessor to the service
        // object.
        setResponseProcessor(new PlistProjAreasResponseProcessor());
    }

    /**
     * Returns null. A failure is printed and passed on as an ExecutableTaskException, which
     * handleExecutableTaskException turns into the init error page.
     */
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        try {
            try {
                // Progress text for the initialization page; the flush below shows it before the
                // request goes out.
                AdfmfJavaUtilities.setELValue("#{pageFlowScope.PunchlistsBean.initializationTask}",
                                              "Downloading Punch List Proj Areas");
                AdfmfJavaUtilities.flushDataChangeEvent();
                RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
                String request = getRequest();

                // Uses the base class's request processor and the response processor set in the
                // constructor.
                ConcreteRestWebService cRWS =
                    new ConcreteRestWebService(request, "GET", getRequestProcessor(), getResponseProcessor());
                client.call(cRWS);
                String result = (String)cRWS.getResult();

            } catch (Exception e) {
                // Any Exception is printed and wrapped with a restart message for the user.
                e.printStackTrace();
                throw new ExecutableTaskException("Downloading Punch List Proj Areas failed. Tap on button to restart download.", e);
            }
        } catch (ExecutableTaskException ete) {
            // Passed through so the Throwable catch below does not take it.
            throw ete;
        } catch (Throwable e) {
        }
        return null;

    }

    /**
     * Handled as a failed punch list download: in INIT_MODE the error page is shown and the
     * initialization stops, so the module is not marked initialized without the project areas.
     */
    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {
        // Reuses the handler of a new DownloadPunchlists that runs in this task's execution mode.
        new DownloadPunchlists(getExecutionMode()).handleExecutableTaskException(ete);
    }

    /**
     * Example: default project sequence 42 gives "/v1/punchlist-proj-areas/42".
     */
    private String getRequest(){
        String projectOraseq =
            ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        return "/v1/punchlist-proj-areas/"+projectOraseq;
    }



    /**
     * Null, like every getter below; execute takes its path from getRequest alone.
     */
    public String getPropertiesOldFileName() {
        return null;
    }

    public String getPropertiesNewFileName() {
        return null;
    }


    public String getInitUrl(){
        return null;
    }

    public String getInitProgressEL(){
        return null;
    }

    public String getInitStatEL(){
        return null;
    }

    public String getSyncUrl(){
        return null;
    }

    public String getSyncProgressEL(){
        return null;
    }

    public String getSyncStatEL(){
        return null;
    }
}
