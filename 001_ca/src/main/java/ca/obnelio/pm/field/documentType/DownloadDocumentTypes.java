/*
 * Downloads the list of document types from the server and writes it into local storage. execute
 * fetches the string result of a REST call, parses it into a JSONArray and hands that array to the
 * nested InsertDocumentTypes task, which submit runs by calling runTask directly. Both tasks share
 * the outer doctypeService. The constructor sets the application-scope flag
 * documenttypesDownloadComplete to "false" in init and project-switch modes, and markComplete sets
 * it back to "true".
 */
package ca.obnelio.pm.field.documentType;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.pm.field.documentType.service.DocumentTypeService;

import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.json.JSONArray;

public class DownloadDocumentTypes extends ExecutableTask {
    /**
     * Shared with InsertDocumentTypes, which reaches it through the enclosing instance, so parsing
     * and inserting use one service object.
     */
    private DocumentTypeService doctypeService = new DocumentTypeService();
    public DownloadDocumentTypes(ExecutionMode executionMode) {
        super(executionMode);
        // In any other execution mode the constructor leaves the flag at whatever value it already
        // has.
        if (getExecutionMode().sameAs(ExecutionMode.INIT_MODE)||getExecutionMode().sameAs(ExecutionMode.SWITCH_PROJECT_MODE)) {
            AdfmfJavaUtilities.setELValue("#{applicationScope.documenttypesDownloadComplete}", "false");
        }
    }

    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        // Offline, execute returns null before any request is made, so neither the table nor the
        // flag is touched.
        if (!ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
            //ignore
            return null;
        }
        try {
            try{
                String request = "/pm/Document/getDocumentTypes";
                RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
                GetStringRestWebService getStringService = new GetStringRestWebService(request);
                client.call(getStringService);
                String result = getStringService.getResult();
                // A null response becomes an empty array; the insert task still runs but finds 0
                // rows and writes nothing.
                JSONArray ary = new JSONArray();
                if(result!=null){
                    ary = new JSONArray(result);
                }
                this.submit(new InsertDocumentTypes(this.getExecutionMode(), ary));
            }catch (Exception e) {
                //report
                e.printStackTrace();
                // Fetch and parse failures are passed to the caller as an ExecutableTaskException.
                throw new ExecutableTaskException(e);
            }
        } catch (ExecutableTaskException e) {
            // Because the inner catch wraps every Exception, only Throwables that are not
            // Exceptions, such as Errors, reach the next catch.
            throw e;
        } catch (Throwable e) {
            // any other failure is silently ignored
            return null;
        }
        return null;
    }

    /**
     * Does nothing with the exception it is given.
     */
    public void handleExecutableTaskException(ExecutableTaskException ete) {
    }

    public boolean shouldSkip() throws ExecutableTaskException {
        return false;
    }

    public void markComplete() throws ExecutableTaskException {
        AdfmfJavaUtilities.setELValue("#{applicationScope.documenttypesDownloadComplete}", "true");
        // Flushing pushes the changed application-scope value out to bound views.
        AdfmfJavaUtilities.flushDataChangeEvent();
    }
    /**
     * Non-static, so it needs an enclosing DownloadDocumentTypes; it holds the parsed array and
     * writes it through that object's doctypeService.
     */
    public class InsertDocumentTypes extends ExecutableTask {
        private JSONArray result;
        public InsertDocumentTypes(ExecutionMode mode, JSONArray result) {
            super(mode);
            this.result = result;
        }

        public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
            try {
                try{
                    if (result != null) {
                        int rowCnt = result.length();
                        // An empty array skips the service entirely, so rows already stored stay
                        // as they are.
                        if (rowCnt > 0) {
                            doctypeService.parseJsonToRecord(result);
                            boolean override = false;
                            // Rows are taken from index 0 up to rowCnt with override false; for a
                            // five-element array the range is 0 to 5.
                            Future f = doctypeService.insertOrReplaceRows(0, rowCnt, override);
                            // Waiting makes this task end only after the insert has ended; an
                            // ExecutionException or InterruptedException from get is wrapped by
                            // the catch below.
                            if (f != null){
                                // wait for the insert to finish
                                f.get();
                            }
                        }
                    }
                } catch (Exception e) {
                    // This wrapped exception is rethrown by the outer catch; the handler below
                    // passes it on to DownloadDocumentTypes.execute.
                    throw new ExecutableTaskException(e);
                }
            } catch (ExecutableTaskException e) {
                throw e;
            } catch (Throwable e) {
                // other failures are swallowed
                return null;
            }
            return null;
        }

        public void handleExecutableTaskException(ExecutableTaskException ete) {
            // Rethrows the checked exception wrapped in an unchecked RuntimeException.
            throw new RuntimeException(ete);
        }

        public boolean shouldSkip() throws ExecutableTaskException {
            return false;
        }

        public void markComplete() throws ExecutableTaskException {
        }
    }
    /**
     * Both catches rethrow the exception unchanged, so submit behaves as a plain call to runTask.
     */
    public void submit(ExecutableTask task) throws RejectedExecutionException, NullPointerException {
        try {
            // runs the task in the current thread
            task.runTask();
        } catch (RejectedExecutionException e) {
            throw e;
        } catch (NullPointerException e) {
            throw e;
        }
    }

}
