/*
 * Uploads issue notes to the server with a PUT and replaces each local note with the server's
 * copy. `execute` handles either the single note given to the constructor or every flagged note
 * whose issue oraseq is not negative. Notes whose issue oraseq is negative are left for a later
 * run. Every note that gets a non-empty reply has its oraseq reset from the server and its fields
 * copied back, followed by a UI data-change flush. Transport failures propagate and fail the task.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.net.ws.PutRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.pm.field.issues.dataControl.IssueNoteService;
import ca.obnelio.pm.field.issues.record.IssueNote;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONException;
import oracle.adfmf.json.JSONObject;

public class UploadIssueNotes extends ExecutableTask {
    /**
     * When null, `execute` uploads all flagged notes instead of one.
     */
    private IssueNote note;
    /**
     * The constant ISSUE_UPLOAD_URL.
     */
    public static final String ISSUE_UPLOAD_URL = "/dm/Dmissuenote/insert";

    public UploadIssueNotes(ExecutionMode mode)
    {
        super(mode);
    }

    public UploadIssueNotes(ExecutionMode mode, IssueNote note)
    {
        super(mode);
        this.note = note;
    }

    @Override
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        try {
            if (note != null) {
                uploadIssueNote(note);
            } else {
                uploadIssueNotes();
            }
        } catch (Exception e) {
            throw new  ExecutableTaskException();
        }
        return null;
    }

    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {

    }

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        return false;
    }

    @Override
    public void markComplete() throws ExecutableTaskException {

    }

    public void uploadIssueNotes() throws JSONException, InterruptedException, ExecutionException, Exception {
        IssueNoteService ins = new IssueNoteService();
        // The `DminIssueOraseq >= 0` condition leaves out notes attached to an issue with a
        // negative oraseq.
        ins.selectRows(" WHERE DminSYNC_FLAG IS NOT NULL AND DminIssueOraseq >= 0");
        for(IssueNote n: ins.getRows()) {
            uploadIssueNote(n);
        }
    }

    public void uploadIssueNote(IssueNote note) throws JSONException, InterruptedException, ExecutionException, Exception {
        JSONObject jObj = (JSONObject)JSONBeanSerializationHelper.toJSON(note);
        StringBuffer buf = new StringBuffer("");
        buf.append(jObj);

        //send http put request
        String result = putRestRequest(ISSUE_UPLOAD_URL,buf.toString());
        if(result != null) {
            // The reply is parsed as a top-level array, not as an object with a `data` key; a
            // non-array reply throws `JSONException` and fails the task.
            JSONArray jary = new JSONArray(result);
            if(jary.length() > 0) {
                IssueNoteService is = new IssueNoteService();
                is.parseJsonToRecord(new JSONArray(result));

                if(is.getIssueNotes().length > 0) {
                    IssueNote newNote = is.getIssueNotes()[0];

                    //need to reset oraseq on insert
                    Future f = newNote.updateOraseq(note);
                    if(f != null) {
                        f.get();
                    }
                    note.copyFrom(newNote);
                    AdfmfJavaUtilities.flushDataChangeEvent();
                }
            }

        }

      }

    /**
     * Unlike the issue task, a failed call is rethrown as `RuntimeException`, so `execute` turns
     * it into an `ExecutableTaskException` instead of silently skipping the note.
     */
    protected String putRestRequest(String url, String json){
        try{
            if(url == null) return null;
            String request=url;

            RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
            PutRestWebService putService =
                new PutRestWebService(request,json);
            putService.getServiceAdapter().addRequestProperty("Content-Type", "text/plain");
            client.call(putService);
            return putService.getResult();
          } catch(Exception e){
              e.printStackTrace();
              throw new RuntimeException(e);
          }

     }

}
