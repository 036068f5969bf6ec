/*
 * Downloads checklist definitions from the server and stores them locally. execute returns at once
 * when no connection is available. Otherwise it fetches /pm/Checklist/select as text, fills any
 * null project reference with the signed-in user's default project, and parses the text into a
 * JSONArray. It then runs the nested InsertChecklistDetails task in the same thread through
 * submit. That task loads the rows into the shared ChecklistDetailService and waits for the insert
 * to finish. Errors are printed or dropped, and both execute methods return null on every path.
 */
package ca.obnelio.pm.field.checklistDetail;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.pm.field.checklistDetail.service.ChecklistDetailService;

import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

import oracle.adfmf.json.JSONArray;

public class DownloadChecklistDefinitions extends ExecutableTask
{
    /**
     * The inner task is non-static and uses this same service instance, so parsing and inserting
     * work on one object.
     */
    private ChecklistDetailService chkdetailService = new ChecklistDetailService();
    
    public DownloadChecklistDefinitions(ExecutionMode executionMode)
    {
        super(executionMode);
    }

    @Override
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException
    {
        
        if (!ApplicationManager.getCurrentApplicationManager().isConnectionAvailable())
            return null;
                
        try
        {
            String request = "/pm/Checklist/select";
            RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
            GetStringRestWebService getStringService = new GetStringRestWebService(request);
            client.call(getStringService);
            String result = getStringService.getResult();
            String projectOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
            // This is a plain text replacement before parsing. It only matches the key followed
            // directly by :null with no spaces, e.g. with project 42
            // "checklistDetailProjOraseq":null becomes "checklistDetailProjOraseq":42, an unquoted
            // number.
            result = result.replace("\"checklistDetailProjOraseq\":null","\"checklistDetailProjOraseq\":" + projectOraseq);
            JSONArray ary = new JSONArray();
            if (result != null) 
            {
                ary = new JSONArray(result);
            } 
            // submit calls runTask directly, so the insert happens before execute returns instead
            // of being queued.
            submit(new InsertChecklistDetails(getExecutionMode(),ary));
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
            return null;
        }
        catch (Throwable t)
        {
            // Throwables that are not Exceptions end the download silently, with nothing printed.
            return null;
        }
        return null;
    }
    

    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete)
    {}

    @Override
    public boolean shouldSkip() throws ExecutableTaskException
    {
        // Returning false means the framework does not skip this task.
        return false;
    }
    /**
     * Runs the task on the caller's thread and passes the two runtime exceptions it catches
     * straight back to the caller.
     */
    public void submit(ExecutableTask task) throws RejectedExecutionException, NullPointerException
    {
        try 
        {
            task.runTask();
        } 
        catch( RejectedExecutionException e )
        {
            throw e;
        }
        catch( NullPointerException e )
        {
            throw e;
        }
    }
    @Override
    public void markComplete() throws ExecutableTaskException
    {}

    public class InsertChecklistDetails extends ExecutableTask
    {
        private JSONArray result;

        public InsertChecklistDetails(ExecutionMode mode, JSONArray result)
        {
            super(mode);
            this.result = result;
        }

        @Override
        public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException
        {
            try
            {
                try
                {
                    int rowCnt = result.length();
                    // An empty array means the server sent no definitions, so nothing is parsed or
                    // inserted.
                    if (rowCnt > 0)
                    {

                        chkdetailService.parseJsonToRecord(result);
                        boolean override = false;
                        // Rows 0 to rowCnt cover every record that parseJsonToRecord just loaded
                        // into the service.
                        Future f = chkdetailService.insertOrReplaceRows(0,rowCnt,override);
                        if(f!=null)
                        {
                            // Waiting on the Future keeps the task from finishing before the rows
                            // are written. A null Future means there is nothing to wait for.
                            f.get();
                        }
                    }
                }
                catch (Exception e)
                {
                    // The wrapped exception is caught by the outer Throwable handler just below,
                    // printed, and turned into a null result. It does not reach
                    // handleExecutableTaskException from here.
                    throw new ExecutableTaskException(e);
                }
            }
            catch(Throwable t)
            {
                t.printStackTrace();
                return null;
            }
            return null;
        }

        @Override
        public void handleExecutableTaskException(ExecutableTaskException ete)
        {

        }

        @Override
        public boolean shouldSkip() throws ExecutableTaskException
        {
            return false;
        }

        @Override
        public void markComplete() throws ExecutableTaskException
        {

        }
    }
}
