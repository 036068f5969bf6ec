/*
 * Pushes locally held notes to the notes web service, then removes notes marked as deleted, first
 * on the server and then locally. execute picks one of three upload paths: every unposted note of
 * one object when an object id string is set, a single note when a negative note id is set, or
 * otherwise every unposted note attached to an object; deleteNotes runs after whichever path was
 * taken. Each upload goes through remoteDBOperationForNotes, which posts one note and writes the
 * server's reply back into the local record, waiting on the returned future. Unposted notes are
 * recognised by a note id of zero or below, posted ones by a positive id.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.core.DatabaseOperation;
import ca.obnelio.field.mobile.application.sql.GenericDatabaseOperations;
import ca.obnelio.maf.net.ws.DeleteRestWebService;
import ca.obnelio.maf.net.ws.PostRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.maf.sync.OperationParameter;
import ca.obnelio.pm.field.notes.entity.Note;
import ca.obnelio.pm.field.notes.service.Notes;

import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

import sync.SyncFlags;

/**
 * Follows the ExecutableTask contract: execute does the work, while the exception, skip and
 * completion hooks do nothing.
 */
public class UploadNotes extends ExecutableTask {

    /**
     * Object id as text. When it is non-null and non-empty, execute uploads that object's unposted
     * notes and parses it with Long.parseLong, so a non-numeric value throws NumberFormatException
     * out of execute.
     */
    private String rfiOraseq;
    /**
     * Note id for the single-note path; only a negative value selects it, and it stays 0 when the
     * object-id constructor is used.
     */
    private long pmnOraseq;
    /**
     * deleteNotes appends "?1=PmnOraseq,<id>", so note 57 becomes
     * "/pm/Pmnotes/delete?1=PmnOraseq,57".
     */
    public static final String Delete_URL = "/pm/Pmnotes/delete";
    /**
     * Relative path that every note upload is posted to.
     */
    public static final String NOTES_WS= "/v1/notes";

    /**
     * Lets the caller choose the mode; pmnOraseq keeps its default 0, so an empty or null oraseq
     * falls through to uploading all notes.
     */
    public UploadNotes(ExecutionMode mode, String oraseq) {
        super(mode);
        this.setRfiOraseq(oraseq);

    }
    /**
     * Always runs in SYNC_MODE; with no object id set, a negative id uploads just that note and
     * any other value uploads all unposted notes.
     */
    public UploadNotes( long pmnOraseq) {
        super(ExecutionMode.SYNC_MODE);
        this.pmnOraseq =pmnOraseq;
    }



    @Override
    public Object execute(ExecutableTaskParameter [] parameters) throws ExecutableTaskException {

        // The object id takes precedence over the note id; the empty-string check keeps a blank id
        // from reaching Long.parseLong.
        if (this.getRfiOraseq() != null && !"".equals(this.getRfiOraseq() )) {
            // upload the notes for a given object
            uploadNotesForObject(Long.parseLong(this.getRfiOraseq() ));
        }else if (pmnOraseq <0) {
            // upload the notes for a given note
            try {
                uploadNoteRecord(pmnOraseq);
            } catch (Exception e) {
                // Only the single-node path turns a failure into ExecutableTaskException, because
                // the other two paths report their own failures through handleException; the
                // caught exception is not attached.
                throw new ExecutableTaskException();
            }
        } else {
            // upload all notes
            uploadAllNotes();
        }
        // Runs after every upload path, including one whose loop stopped partway, but not when the
        // single-note path has thrown.
        deleteNotes();

        return null;
    }

    /**
     * Sends a delete request for each locally deleted note that has a positive id and removes the
     * local row only after the request returns without throwing, so a failed request leaves the
     * row for a later run. Deleted notes with an id of zero or below are neither sent nor removed.
     */
    public void deleteNotes() {
        try  {
            Notes notesDC = new Notes ();
            // Selects rows whose TIME_DELETED is set: notes marked deleted but still stored
            // locally.
            notesDC.selectRows(" WHERE TIME_DELETED is not null ");
            List<Note> deletedNotes = notesDC.getRows();
            for (int i=0; i<deletedNotes.size(); i++)  {
                Note toDelete= deletedNotes.get(i);

                String deleteURL = Delete_URL + "?1=" + "PmnOraseq"+ "," + toDelete.getPmnOraseq();
                            // only delete when posted

                if (toDelete.getPmnOraseq() > 0)  {
                       DeleteRestWebService drws = new DeleteRestWebService (deleteURL);

                       RestWebServiceClient rwsc = new RestWebServiceClient (ApplicationManager.getCurrentApplicationManager());

                        try  {
                            rwsc.call (drws);
                            // Reached only when call did not throw, so the local row outlives any
                            // failed request.
                            toDelete.deleteRow();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }

            } // for each delete record

        } catch (Exception e) {
            // Catches failures of the query itself; per-note failures are caught inside the loop,
            // so one failed delete does not stop the rest.
            e.printStackTrace();
        }
    }



    /**
     * Empty hook: exceptions raised by execute get no extra handling here.
     */
    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {

    }

    /**
     * Never skips, so each run performs its upload and delete pass.
     */
    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        return false;
    }

    /**
     * Nothing to record on completion; local rows are already updated during the upload itself.
     */
    @Override
    public void markComplete() throws ExecutableTaskException {
    }


    /**
     * Uploads every local row with the given note id and returns how many were handed to the post.
     * Before posting, PmnDate is copied into PmnDateYYYYMMDD and then cleared, so the server
     * receives the date only in that field; remoteDBOperationForNotes restores PmnDate on the
     * returned record. The first failure propagates, and notes posted before it stay posted.
     */
    public int uploadNoteRecord( long pmnOraseq) throws Exception {
        Notes notes = new Notes ();
        notes.selectRows( " WHERE PmnOraseq = " + pmnOraseq);

        ApplicationManager currentApplicationManager = ApplicationManager.getCurrentApplicationManager();
        RestWebServiceClient client = new RestWebServiceClient (currentApplicationManager);

        // Counts every note passed to the post, including one whose reply was empty.
        int cnt = 0;
        for (Note n : notes.getRows()) {
            n.setPmnDateYYYYMMDD(n.getPmnDate());
            n.setPmnDate (null);
            remoteDBOperationForNotes (client,NOTES_WS, n );
            cnt++;
        }

        return cnt;
    }


    /**
     * perform add or update to remote location
     * @param client
     * @param request
     * @param note
     * @throws Exception
     */
    private static void remoteDBOperationForNotes(RestWebServiceClient client, String request, Note note)
            throws Exception {
        // A null note, such as one getNote could not load, is skipped without any request.
        if (note != null) {
            JSONObject noteJson = (JSONObject)JSONBeanSerializationHelper.toJSON(note);
            JSONArray ary = new JSONArray( );
            ary.put(noteJson);
            JSONObject uploadJson = new JSONObject( );
            // The body has the form {"data":[<note>]}: a list that here always holds one note.
            uploadJson.put("data",ary);

            StringBuffer buf = new StringBuffer("");
            buf.append(uploadJson);

            PostRestWebService postService =
                new PostRestWebService(request, buf.toString());
            
            // only json is sent... 
            postService.getServiceAdapter().addRequestProperty("Content-Type",
                                                               "text/plain");

            try {
                client.call(postService);
                String result = postService.getResult();

                // An empty or null reply leaves the local note unchanged, with its id still zero
                // or below, so the unposted-note queries select it again on a later run.
                if (result != null && !result.equals("")) {
                    // The reply is a single JSON object; wrapping it in a one-element array lets
                    // parseJsonToRecord build one record from it.
                    JSONObject job = new JSONObject(result);
                    JSONArray jary = new JSONArray();
                    jary.put(job);
                    if (jary.length() > 0) {
                        Notes noteService = new Notes();
                        noteService.parseJsonToRecord(jary);

                        // Exactly one element was put in the array, so row 0 holds the record
                        // parsed from the reply.
                        Note returnedNote = noteService.getRows().get(0);
                        // updated the return sync_flag
                        returnedNote.setSYNC_FLAG(SyncFlags.STATUS_SYNCED);
                        returnedNote.setTimeDownloaded(new Timestamp(System.currentTimeMillis()));
                        // setting the owner infor, first name and last name
                        returnedNote.setSyscFirstName(note.getSyscFirstName());
                        returnedNote.setSyscLastName(note.getSyscLastName());

                        // setting the date for display
                        returnedNote.setPmnDate (returnedNote.getPmnDateYYYYMMDD());


                        // The local note is passed along with the returned record. Waiting on the
                        // future, when one is returned, completes the local update before the next
                        // note is posted or deleteNotes reads the table.
                        Future f = returnedNote.updateOraseq(note);
                        if (f!= null) {
                            f.get();
                        }
                    }
                }
            } catch (Exception e) {

                // Rethrown unchanged: uploadNoteRecord lets it propagate, while the two bulk paths
                // catch it, report it and stop their loop.
                throw e;
            }
        }
    }
    
        /**
         * Builds a new list of the fourteen note attribute names on each call; the initial
         * capacity matches the fourteen entries.
         */
        private static List<String> getWSAttributes (){
    
          List<String> attrs =   new ArrayList<>(14);
          attrs.add ("PmnClosedFlag");
          attrs.add ("PmnComment");
          attrs.add ("PmnContactCode");
          attrs.add ("PmnDate");
          attrs.add ("PmnDateYYYYMMDD");
          attrs.add ("PmnInternalFlag");
          attrs.add ("PmnNote");  
          attrs.add ("PmnObjectOraseq");
          attrs.add ("PmnObjectType");  
          attrs.add ("PmnPartnCode");
          attrs.add ("PmnPartnTypeCode");
          attrs.add ("PmnStatusCode");  
          attrs.add ("PmnSubject");
          attrs.add ("PmnUser");  
          return attrs;    
    }
        
        
    /**
     * Posts each unposted note (id zero or below) of the given object. Unlike uploadNoteRecord, it
     * does not move PmnDate into PmnDateYYYYMMDD first. The first failure ends the loop and goes
     * to handleException with the tag shown rather than being rethrown, so execute still goes on
     * to deleteNotes.
     */
    public static void uploadNotesForObject(long objectOraseq) {
        
        ApplicationManager currentApplicationManager = ApplicationManager.getCurrentApplicationManager();
        RestWebServiceClient client = new RestWebServiceClient (currentApplicationManager);
        try {
            
            
            Notes notes = new Notes ();
            notes.selectRows( " WHERE PmnOraseq <= 0 AND PmnObjectOraseq = " + objectOraseq);
            for (Note n : notes.getRows()) {
                remoteDBOperationForNotes (client,NOTES_WS, n );
            }
            
        }catch (Exception e) {
               ApplicationManager.getCurrentApplicationManager().handleException("UploadNotes_uploadNotesForObject", e);
        }  
    }
    
    /**
     * Posts every unposted note attached to an object (object id above zero). It fetches the ids
     * first through a SelectColumn operation, then getNote loads each note in full before posting
     * it; a note that fails to load comes back null and is skipped. As in uploadNotesForObject,
     * the first upload failure ends the loop and is handed to handleException.
     */
    public void uploadAllNotes() {
        try {
               
            ApplicationManager currentApplicationManager = ApplicationManager.getCurrentApplicationManager();
            RestWebServiceClient client = new RestWebServiceClient (currentApplicationManager);

            // need to select the notes to upload 
            GenericDatabaseOperations.SelectColumn sc = new GenericDatabaseOperations.SelectColumn(Long.class);

            // The condition selects notes with an id of zero or below that are attached to an
            // object, so notes with no object id are left out.
            OperationParameter [] sc_etps= new OperationParameter[3];
            sc_etps[0] = new OperationParameter ("COLUMN", "PmnOraseq");
            sc_etps[1] = new OperationParameter ("TABLE", "PMNOTE2");
            sc_etps[2] = new OperationParameter ("WHERE_CLASUSE_CONDITIONS", "PmnOraseq <= 0 AND PmnObjectOraseq > 0");
            
            sc.setParameters(sc_etps);
             

            Future f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(sc);
            // blocked here to make sure the records are selected
            f.get();

            // SelectColumn was built with Long.class, so each element is read as a Long; an empty
            // result posts nothing.
            Vector oraseqs = sc.getResult() ; 
            Iterator<Long> oraseqsIterator = oraseqs.iterator();
            while (oraseqsIterator.hasNext())  {
                Long oraseq = oraseqsIterator.next();

                // 1. select the notes record
                Note newNote= getNote (String.valueOf(oraseq));

                remoteDBOperationForNotes (client,NOTES_WS, newNote );

            }   // while for upload
        } catch (Exception e) {
             ApplicationManager.getCurrentApplicationManager().handleException("uploadAllNotes", e);
        }
    }
    
    
    /**
     * Selects a single note using the SELECT_STATEMENT parameter.
     */
    private static final class SelectNote extends
                                                    DatabaseOperation.ReadDatabaseOperation<Note> {

        /**
         * Name of the parameter that getNote uses to pass its full SQL query.
         */
        public static final String SELECT_STATEMENT_PARAMETER =
            "SELECT_STATEMENT";

        /**
         * Rebuilt on each runTask from parameters and keyed by parameter name, so a later
         * parameter with the same name replaces an earlier one.
         */
        private Hashtable<String, Object> parameterValues;

        public SelectNote() {

        }


        /**
         * {@inheritDoc}
         */
        @Override
        public Note runTask() {
            try {
                // With no parameters set, no query runs and the result is null.
                if (parameters == null)
                return null;
                
                
                // Hashtable rejects null keys and values, so a parameter with a null name or value
                // makes put throw, which ends in the RuntimeException below.
                parameterValues = new Hashtable<String, Object>();
                for (int i = 0; i < parameters.length; i++)
                parameterValues.put(parameters[i].getName(),parameters[i].getValue());

                String selectSql =(String)parameterValues.get(SELECT_STATEMENT_PARAMETER);

                // Statement and result set are closed by try-with-resources even when reading a
                // row throws.
                try (Statement stmt = createDatabaseStatement();
                     ResultSet rs = stmt.executeQuery(selectSql)) {


                Note returnNote = null; 

                // Each row replaces the previous one, so the last row returned wins and no rows
                // gives null; getNote's query filters on a single id.
                while (rs.next()) {
                    // Columns are read by name but passed by position, so the argument order must
                    // match the Note constructor exactly; PmnNum and SYNC_FLAG are read as ints,
                    // PmnOraseq as a long, and the rest as strings or timestamps.
                    returnNote= new Note (rs.getString("PmnClosedFlag"),

                                    rs.getString("PmnComment"),

                                    rs.getString("PmnContactCode"),

                                    rs.getTimestamp("PmnDate"),

                                    rs.getTimestamp("PmnDateYYYYMMDD"),

                                    rs.getString("PmnInternalFlag"),

                                    rs.getString("PmnNote"),

                                    rs.getInt("PmnNum"),

                                    rs.getString("PmnObjectOraseq"),

                                    rs.getString("PmnObjectType"),

                                    rs.getLong("PmnOraseq"),

                                    rs.getString("PmnPartnCode"),

                                    rs.getString("PmnPartnTypeCode"),

                                    rs.getString("PmnSrcCode"),

                                    rs.getString("PmnSrcDesc"),

                                    rs.getString("PmnSrcObjectOraseq"),

                                    rs.getString("PmnStatusCode"),

                                    rs.getString("PmnSubject"),

                                    rs.getString("PmnTenantId"),

                                    rs.getString("PmnUser"),

                                    rs.getString("SyscFirstName"),

                                    rs.getString("SyscContactCode"),

                                    rs.getString("SyscPartnCode"),

                                    rs.getString("SyscPartnTypeCode"),

                                    rs.getString("SyscLastName"),

                                    rs.getString("SecContactCode"),

                                    rs.getString("SecUser"),

                                    rs.getString("SecPartnCode"),

                                    rs.getString("SecPartnTypeCode"),

                                    rs.getInt("SYNC_FLAG"));

                }

                // Closed here as well; closing them again when the try-with-resources block exits
                // has no effect.
                rs.close();
                stmt.close();
                return returnNote;
                }
            } catch (Exception e) {

                // Printed to standard output, then wrapped in an unchecked exception because
                // runTask declares no checked exceptions.
                e.printStackTrace(System.out);
                throw new RuntimeException(e);
            }
        }
    }
    
    /*
     *  Get Note for specific Oraseq
     */
    
    private Note getNote (String oraseq) {
        // Submits SelectNote for one id through the application manager and waits for it. Any
        // exception, including one raised while waiting, yields null, which
        // remoteDBOperationForNotes skips.
        try {
            // For example, the id -3 gives "SELECT * FROM PMNOTE2 WHERE PmnOraseq  = -3".
            String sql = ("SELECT * FROM PMNOTE2 WHERE PmnOraseq  = " + oraseq);

            SelectNote sn = new SelectNote () ;

            OperationParameter [] sc_etps= new OperationParameter[1];
            sc_etps[0] = new OperationParameter (SelectNote.SELECT_STATEMENT_PARAMETER, sql);
            sn.setParameters(sc_etps);
            Future f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(sn);
            // blocked here to make sure the records are selected
            f.get();

            // The result is read only after the wait above has finished the query.
            return sn.getResult();
        } catch (Exception e) {

          e.printStackTrace(System.out);
                return null;
        }
    }

    /**
     * Setting a non-empty id makes execute take the object path whatever pmnOraseq holds.
     */
    public void setRfiOraseq(String rfiOraseq) {
        this.rfiOraseq = rfiOraseq;
    }

    public String getRfiOraseq() {
        return rfiOraseq;
    }
}
