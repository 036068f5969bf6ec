/*
 * Reads a REST response about RFIs into the local database and reports how many records came back
 * and the oraseq of the last one. process buffers the whole stream, parses it as one JSON object
 * and calls parseAndSave, which overrides existing rows only in SYNC_MODE. parseAndSave replaces
 * custom field definitions for each child definition, replaces report definitions for the user's
 * default project, then inserts data records in batches of 100. If a batch insert fails, reInsert
 * retries without records that lack an RFI id and notes each one skipped. The message list is
 * instance state that is never cleared, so messages build up across calls on one processor.
 */
package ca.obnelio.pm.field.rfi.rest.ws.util;

import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.rest.ws.util.CurrentRequestState;
import ca.obnelio.field.rest.ws.util.ResponseProcessor;
import ca.obnelio.field.util.StreamOperations;
import ca.obnelio.maf.net.io.MonitoredInputStream;
import ca.obnelio.pm.field.rfi.entity.Rfi;
import ca.obnelio.pm.field.rfi.service.RfiService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONException;
import oracle.adfmf.json.JSONObject;

public class RfiPayloadResponseProcessor implements ResponseProcessor<CurrentRequestState> {
    
    private RfiService rfiService = new RfiService();
    private ExecutionMode execMode;
    /**
     * Collects one message per record skipped for lacking an RFI id; it becomes the text of the
     * exception parseAndSave throws.
     */
    private List<String> messageListForExceptionSummary;
    public  RfiPayloadResponseProcessor(ExecutionMode mode) {
        execMode=mode;
        messageListForExceptionSummary=new ArrayList<>();
    }

    @Override
    public CurrentRequestState process(MonitoredInputStream mis) throws IOException {
         try {
            ByteArrayOutputStream baos = StreamOperations.getByteArrayOutputStream(mis);
            // ByteArrayOutputStream.toString decodes with the platform default charset.
            String result = baos.toString();
            JSONArray ary = new JSONArray();
            CurrentRequestState rfiRequestState =new CurrentRequestState();
            if (result != null) {
                JSONObject job = new JSONObject(result);
                ary = parseAndSave(job,  execMode.equals(ExecutionMode.SYNC_MODE));
                if(ary.length()>0){
                // The last data element gives lastOraseq: for records with oraseq 10, 11 and 12 it
                // becomes "12".
                Rfi theRfi = (Rfi)JSONBeanSerializationHelper.fromJSON(Rfi.class,ary.getJSONObject(ary.length()-1));    
                rfiRequestState.setLastOraseq(String.valueOf(theRfi.getPmrfiRfiOraseq()));
                }
            }
            // Size is 0 when the response has no data array.
            rfiRequestState.setResultSize(ary.length());
            return rfiRequestState;
        } catch (Exception e) {
            // Any failure, including malformed JSON or a failed insert, reaches the caller as an
            // IOException.
            throw new IOException(e);
        }
    }
    
    public JSONArray parseAndSave(JSONObject job ,boolean override)throws Exception {
        JSONArray ary = new JSONArray();
        // opt returns null for a missing key and JSONObject.NULL for an explicit JSON null, so
        // both are checked.
        if (job.opt("objectDefinition") != null && (job.opt("objectDefinition") != JSONObject.NULL)) {
            String parentType = job.getJSONObject("objectDefinition").getString("objectType");
            String objectSubType = "";
            if (job.getJSONObject("objectDefinition").opt("childDefinition") != null &&
                       (job.getJSONObject("objectDefinition").opt("childDefinition") != JSONObject.NULL)) {
                JSONArray childDefArray =
                    job.getJSONObject("objectDefinition").getJSONArray("childDefinition");
                // For each child definition, the first custom field's objectType overrides the
                // definition's own type, and the subtype stays "" unless that field gives one. The
                // matching stored definitions are deleted and the new fields inserted.
                for (int i = 0; i < childDefArray.length(); i++) {
                    JSONArray childFieldDefArray =
                        childDefArray.getJSONObject(i).getJSONObject("customFields").getJSONArray("fields");
                    objectSubType = "";
                    parentType = childDefArray.getJSONObject(i).getString("objectType");
                    if (childFieldDefArray.length()>0) {
                        parentType = childFieldDefArray.getJSONObject(0).getString("objectType");
                        if (childFieldDefArray.getJSONObject(0).opt("objectSubType") != JSONObject.NULL &&
                                   childFieldDefArray.getJSONObject(0).opt("objectSubType") != null) {
                            objectSubType = childFieldDefArray.getJSONObject(0).getString("objectSubType");
                        }
                    }
                    rfiService.insertDef(childFieldDefArray,  rfiService.getDeleteSql( parentType,  objectSubType));
                    }
            }

            if (job.getJSONObject("objectDefinition").opt("reports") != null &&
                       (job.getJSONObject("objectDefinition").opt("reports") != JSONObject.NULL)) {
                JSONArray reportsArray = job.getJSONObject("objectDefinition").getJSONArray("reports");
                String objectType = job.getJSONObject("objectDefinition").getString("objectType");
                // Reports are scoped to the authenticated user's default project, so its oraseq
                // must parse as a long.
                Long projectOraseq = Long.valueOf(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq());
                rfiService.insertReport(reportsArray, rfiService.getDeleteSql( objectType, projectOraseq), objectType, null);
            }
        }
        if(job.opt("data")!=null&&job.opt("data")!=JSONObject.NULL){
            ary = job.getJSONArray("data");
            try {
              // Records are inserted 100 per batch.
              rfiService.insertRecords(ary,override,100); 
            } catch (Exception e) {
               // The method still throws after the retry, even if it succeeds, with the collected
               // messages as the exception text.
               reInsert(ary,override);
              throw new Exception(messageListForExceptionSummary.toString(),e);
            }
        }
        return ary;
    }

    /**
     * optString returns "" for a missing key, so records with a missing or empty pmrfiRfiId are
     * left out. For example, three records with one empty id give two reinserted records and one
     * message, inserted as a single batch.
     */
    private void reInsert(JSONArray ary, boolean override) throws JSONException, Exception {
        JSONArray ary2 = new JSONArray();
        for (int i=0; i<ary.length(); i++){
            JSONObject obj = ary.getJSONObject(i);
            if("".equals(obj.optString("pmrfiRfiId"))){
                System.out.println("RFI Object with Oraseq " + obj.getString("pmrfiRfiOraseq")
                                              + " is not inserted, RFI ID is null.");
                messageListForExceptionSummary.add("RFI Object with Oraseq " + obj.getString("pmrfiRfiOraseq")
                                + " is not inserted, RFI ID is null.");
            }else {
                ary2.put(obj);
            }
        }
        rfiService.insertRecords(ary2,override,ary2.length());        
    }
}
