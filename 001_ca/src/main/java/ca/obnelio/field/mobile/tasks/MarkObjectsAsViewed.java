/*
 * Reports locally recorded object views to the server and then clears them. It reads the objOraseq
 * values from the VIEWED_OBJECTS table, POSTs each one to the mark-as-viewed REST function, and
 * deletes the same rows afterwards. With objOraseq set only that object's rows are handled; left
 * null, every row in the table is.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.sql.GenericDatabaseOperations;
import ca.obnelio.maf.net.ws.PostRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.maf.sync.OperationParameter;

import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.Future;

public class MarkObjectsAsViewed extends ExecutableTask {

    public static final String MARK_OBJECT_AS_VIEWED = "System/functions/markObjectAsViewed?objOraseq=";

    /**
     * Null when built with an execution mode only, which widens both the select and the delete to
     * the whole table.
     */
    public String objOraseq;

    public MarkObjectsAsViewed (ExecutionMode executionMode) {
        super(executionMode);
    }

    /**
     * Targets one object and always runs in SYNC_MODE.
     */
    public MarkObjectsAsViewed (String objOraseq) {
        super(ExecutionMode.SYNC_MODE);
        this.objOraseq = objOraseq;
    }

    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        try {

            // Each call appends an oraseq to this base; for example 42 gives
            // /sys/System/functions/markObjectAsViewed?objOraseq=42.
            String url = "/sys/" +  MARK_OBJECT_AS_VIEWED;

            GenericDatabaseOperations.SelectColumn sc = new GenericDatabaseOperations.SelectColumn(Long.class);
            OperationParameter[] sc_etps = new OperationParameter[3];
            sc_etps[0] = new OperationParameter("COLUMN","objOraseq");
            sc_etps[1] = new OperationParameter("TABLE","VIEWED_OBJECTS");
            String where = "";
            if(objOraseq!=null) {
                where = " ObjOraseq = " + objOraseq + " ";
            }
            sc_etps[2] = new OperationParameter("WHERE_CLASUSE_CONDITIONS", where);
            sc.setParameters(sc_etps);
            Future f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(sc);
            // Blocks until the select finishes, since its result is read from sc right after.
            f.get();

            Vector<Long> results  = (Vector<Long>)sc.getResult();

            // A null result ends the task with no posts and no delete.
            if(results==null) {
                return null;
            }

            Iterator<Long> oraseqs = results.iterator();

            ApplicationManager currentApplicationManager = ApplicationManager.getCurrentApplicationManager();
            RestWebServiceClient restClient = new RestWebServiceClient(currentApplicationManager);

            while(oraseqs.hasNext()) {
                Long oraseq = oraseqs.next();

                PostRestWebService postCall = new PostRestWebService(url+oraseq,"");

                // Posts carry an empty body; if any call throws, the loop stops and the delete
                // below is never reached, so the rows stay in the table.
                restClient.call(postCall);
            }

            // Uses the same condition as the select, so only the posted rows are removed.
            String query = "DELETE FROM VIEWED_OBJECTS" + (objOraseq!=null ? " WHERE ObjOraseq = ?" : "");
            Vector<Object> deleteParameters = new Vector<Object>();
            // Binds objOraseq to the single placeholder; with no id the list stays empty to match
            // the unfiltered statement.
            if(objOraseq!=null) {
                deleteParameters.add(objOraseq);
            }

            GenericDatabaseOperations.ExecuteDatabaseStatementWithPositionalParameters<Iterator> eds = new GenericDatabaseOperations.ExecuteDatabaseStatementWithPositionalParameters();
            OperationParameter[] eds_etps = new OperationParameter[2];
            eds_etps[0] = new OperationParameter("STATEMENT", query);
            eds_etps[1] = new OperationParameter("POSITIONAL_PARAMETERS", deleteParameters.iterator());
            eds.setParameters(eds_etps);
            // The delete is submitted but its Future is not awaited, so the task returns without
            // waiting for the rows to be removed.
            ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(eds);

            return null;
        }
        catch(Exception e) {
            throw new ExecutableTaskException(e);
        }
    }

    public void handleExecutableTaskException(ExecutableTaskException ete) {
        throw new RuntimeException(ete);
    }

    public boolean shouldSkip() throws ExecutableTaskException {
        return false;
    }

    public void markComplete() throws ExecutableTaskException {

    }
}
