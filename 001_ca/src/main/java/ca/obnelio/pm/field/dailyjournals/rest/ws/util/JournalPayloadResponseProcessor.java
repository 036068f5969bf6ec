/*
 * Parses a daily-journal response and saves its parts locally through one DailyJournalService
 * instance. process reads the body, and parseAndSave first replaces the field definitions
 * (top-level, then each child) and any reports, and then inserts the "data" journals. After that
 * it inserts each journal's general and safety sections. The execution mode given to the
 * constructor decides whether saving overrides existing rows. The returned state carries the count
 * of journals and the pmjJournalOraseq of the last one; failures surface as IOException.
 */
package ca.obnelio.pm.field.dailyjournals.rest.ws.util;

import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.rest.ws.util.CurrentRequestState;
import ca.obnelio.field.rest.ws.util.ResponseProcessor;
import ca.obnelio.field.util.StreamOperations;
import ca.obnelio.maf.net.io.MonitoredInputStream;
import ca.obnelio.pm.field.dailyjournals.entity.DailyJournal;
import ca.obnelio.pm.field.dailyjournals.service.DailyJournalService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

public class JournalPayloadResponseProcessor implements ResponseProcessor<CurrentRequestState>{
    private DailyJournalService djService; 
    public static int set = 100;
    /**
     * Fixed at construction; process compares it with ExecutionMode.SYNC_MODE on every call.
     */
    private ExecutionMode execMode;
    public JournalPayloadResponseProcessor(ExecutionMode mode) {
        execMode = mode;
        djService = new DailyJournalService();
    }  
    
    public CurrentRequestState process(MonitoredInputStream mis) throws IOException {      
            try {      
                ByteArrayOutputStream baos = StreamOperations.getByteArrayOutputStream(mis);
                String result = baos.toString();
                JSONArray ary = new JSONArray();
                CurrentRequestState dailyJournalRequestState = new CurrentRequestState();
                if (result != null) {
                    JSONObject  job = new JSONObject(result);
                    // Override is true only in SYNC_MODE; in any other mode rows are saved with
                    // override false.
                    ary = parseAndSave(job, execMode.equals(ExecutionMode.SYNC_MODE));
                    if(ary.length() > 0){
                        DailyJournal dj = 
                            (DailyJournal) JSONBeanSerializationHelper.fromJSON(DailyJournal.class, ary.getJSONObject(ary.length()-1));
                        dailyJournalRequestState.setLastOraseq(String.valueOf(dj.getPmjJournalOraseq()));
                    }
                } 
                dailyJournalRequestState.setResultSize(ary.length());
                return dailyJournalRequestState;
            } catch (Exception e) {
                throw new IOException(e);
            }
    }    

    /**
     * Returns the "data" array, or a new empty array when "data" is missing or JSON null, so
     * callers can always take its length.
     */
    public JSONArray parseAndSave(JSONObject job, boolean override) throws Exception {
        JSONArray ary = new JSONArray();
        // opt returns Java null for an absent key and JSONObject.NULL for an explicit JSON null,
        // so both checks are needed to skip the definitions.
        if(job.opt("objectDefinition") != null && job.opt("objectDefinition") != JSONObject.NULL){
          JSONArray fieldDefArray = job.getJSONObject("objectDefinition").getJSONObject("customFields").getJSONArray("fields");
          String parentType = job.getJSONObject("objectDefinition").getString("objectType");
          String objectSubType = "";
          // The subtype is taken from the first field definition only; with no fields, or a null
          // subtype, it stays "" and the delete statement is built from the type alone.
          if(fieldDefArray.length() > 0 && fieldDefArray.getJSONObject(0).opt("objectSubType") != JSONObject.NULL && 
             fieldDefArray.getJSONObject(0).opt("objectSubType") != null){
             objectSubType =  fieldDefArray.getJSONObject(0).getString("objectSubType");
          }
          // Each definition set is written together with a delete statement for its type and
          // subtype, keyed so that a fresh download replaces the old definitions.
          djService.insertDef(fieldDefArray, djService.getDeleteSql(parentType, objectSubType));
          
          if(job.getJSONObject("objectDefinition").opt("childDefinition") != null && 
             job.getJSONObject("objectDefinition").opt("childDefinition") != JSONObject.NULL){
            JSONArray childDefArray = job.getJSONObject("objectDefinition").getJSONArray("childDefinition");
            for(int i = 0; i < childDefArray.length(); i++){
                JSONArray childFieldDefArray = childDefArray.getJSONObject(i).getJSONObject("customFields").getJSONArray("fields");
                 // Reset per child so a subtype found for one child does not leak into the next.
                 objectSubType = "";
                parentType = childDefArray.getJSONObject(i).getString("objectType");
                if(childFieldDefArray.length() > 0){
                   // When a child has fields, the first field's objectType replaces the child's
                   // own objectType as the key for the delete statement.
                   parentType =  childFieldDefArray.getJSONObject(0).getString("objectType");
                   if(childFieldDefArray.getJSONObject(0).opt("objectSubType") != JSONObject.NULL && 
                      childFieldDefArray.getJSONObject(0).opt("objectSubType") != null){
                    objectSubType = childFieldDefArray.getJSONObject(0).getString("objectSubType");
                   }
                }
                djService.insertDef(childFieldDefArray, djService.getDeleteSql(parentType, objectSubType));
            }
          }

          if(job.getJSONObject("objectDefinition").opt("reports") != null && 
             job.getJSONObject("objectDefinition").opt("reports") != JSONObject.NULL){
            JSONArray reportsArray = job.getJSONObject("objectDefinition").getJSONArray("reports");
            String objectType = job.getJSONObject("objectDefinition").getString("objectType");
            // Reports are keyed to the authenticated user's default project, parsed from its text
            // form; a value that is not a number throws and aborts the save.
            Long projectOraseq = 
                Long.valueOf(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq());
            djService.insertReport(reportsArray, djService.getDeleteSql(objectType, projectOraseq), objectType, null );
          }
        }
        if(job.opt("data") != null && job.opt("data") != JSONObject.NULL){
           ary = job.getJSONArray("data"); 
           // insertRecords fills the service's row list, which the loop below reads, so the loop
           // must follow this call.
           djService.insertRecords(ary, override, this.set);
           for(int i = 0; i < djService.getRows().size(); i++){
               // Each journal's general and safety sections are inserted under that journal's own
               // oraseq with the same override flag.
               djService.getRows().get(i).getPmjGeneral().insert(override, djService.getRows().get(i).getPmjJournalOraseq());
               djService.getRows().get(i).getPmjSafety().insert(override, djService.getRows().get(i).getPmjJournalOraseq());
           }          
        }
        return ary;
    }

    /**
     * Same parsing and saving as process but without the request state; a null result yields an
     * empty array.
     */
    public JSONArray getDataFromResult(String result, boolean override) throws Exception {
        JSONArray ary = new JSONArray();
        if (result != null) {
            JSONObject  job = new JSONObject(result);   
            ary = parseAndSave(job, override);
        }
        return ary;
    }
}
