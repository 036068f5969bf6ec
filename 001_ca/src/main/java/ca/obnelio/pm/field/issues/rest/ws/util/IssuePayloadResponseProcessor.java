/*
 * Turns an issue payload from the server into stored rows and a short summary of the request.
 * process reads the whole stream into a string, parses it as one JSON object and hands it to
 * parseAndSave. That method first replaces the stored field definitions and reports described
 * under objectDefinition, then inserts the data array through the shared IssueService. Back in
 * process, the last data element is read as an Issue so its sequence number can be recorded, and
 * the element count becomes the result size.
 */
package ca.obnelio.pm.field.issues.rest.ws.util;

import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.rest.ws.util.CurrentRequestState;
import ca.obnelio.field.rest.ws.util.ResponseProcessor;
import ca.obnelio.field.util.StreamOperations;
import ca.obnelio.maf.net.io.MonitoredInputStream;
import ca.obnelio.pm.field.issues.dataControl.IssueService;
import ca.obnelio.pm.field.issues.record.Issue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

public class IssuePayloadResponseProcessor implements ResponseProcessor<CurrentRequestState> {
    private IssueService issueService = new IssueService();
    /**
     * Decides in process whether saved records override existing ones; only SYNC_MODE passes true.
     */
    private ExecutionMode execMode;

    public IssuePayloadResponseProcessor(ExecutionMode mode) {
        this.execMode = mode;
    }

    @Override
    public CurrentRequestState process(MonitoredInputStream mis) throws IOException {
        try {
            ByteArrayOutputStream baos = StreamOperations.getByteArrayOutputStream(mis);
            // ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
            String result = baos.toString();
            JSONArray ary = new JSONArray();
            CurrentRequestState issueRequestState = new CurrentRequestState();
            if(result != null) {
                JSONObject job = new JSONObject(result);
                ary = this.parseAndSave(job,execMode.equals(ExecutionMode.SYNC_MODE));
                if(ary.length() > 0 ) {
                	// Only the last element is converted to an Issue; for example, with three
                	// records, index 2 supplies the last oraseq.
                	Issue theIssue = (Issue)JSONBeanSerializationHelper.fromJSON(Issue.class,ary.getJSONObject(ary.length()-1));
                    issueRequestState.setLastOraseq(String.valueOf(theIssue.getDmiIssueOraseq()));
                }
            }
        issueRequestState.setResultSize(ary.length());  
        return issueRequestState;
        }
        catch (Exception e) {
                // Any failure, including a JSON parse error, reaches the caller as an IOException
                // wrapping the cause.
                throw new IOException(e);
        }
        }
    
    public JSONArray parseAndSave (JSONObject job,boolean override) throws Exception{
      JSONArray ary = new JSONArray();
      // opt returns Java null for an absent key and JSONObject.NULL for an explicit JSON null, so
      // both are checked before the section is read.
      if(job.opt("objectDefinition") != null && job.opt("objectDefinition") != JSONObject.NULL) {
              String parentType = job.getJSONObject("objectDefinition").getString("objectType");
              String objectSubType = "";
      
              if(job.getJSONObject("objectDefinition").opt("childDefinition") != null && job.getJSONObject("objectDefinition").opt("childDefinition") != JSONObject.NULL) {
                  JSONArray childDefArray = job.getJSONObject("objectDefinition").getJSONArray("childDefinition");
                  for(int i = 0; i < childDefArray.length(); i ++) {
                      JSONArray childFieldDefArray = childDefArray.getJSONObject(i).getJSONObject("customFields").getJSONArray("fields");
                      objectSubType = "";
                      // The type defaults to the child's own objectType with an empty subtype.
                      // When the child has custom fields, the first field's objectType and, if
                      // present, its objectSubType take over. With no fields, the delete still
                      // runs for the child type and an empty subtype.
                      parentType = childDefArray.getJSONObject(i).getString("objectType");
                      
                      if(childFieldDefArray.length() > 0) {
                          parentType = childFieldDefArray.getJSONObject(0).getString("objectType");
                          if(childFieldDefArray.getJSONObject(0).opt("objectSubType") != JSONObject.NULL && childFieldDefArray.getJSONObject(0).opt("objectSubType") != null) {
                              objectSubType = childFieldDefArray.getJSONObject(0).getString("objectSubType");
                          }
                      }
                      issueService.insertDef(childFieldDefArray, issueService.getDeleteSql(parentType, objectSubType));
                  }
              }
            
              if(job.getJSONObject("objectDefinition").opt("reports") != null && job.getJSONObject("objectDefinition").opt("reports") != JSONObject.NULL) {
                  JSONArray reportsArray = job.getJSONObject("objectDefinition").getJSONArray("reports");
                  String objectType = job.getJSONObject("objectDefinition").getString("objectType");
                  // The report delete statement is built from the top-level object type and the
                  // signed-in user's default project sequence.
                  Long projectOraseq = Long.valueOf(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq());
                  issueService.insertReport( reportsArray, issueService.getDeleteSql(objectType,projectOraseq), objectType, null);
              }
          }
              // Records are saved even when objectDefinition is absent; with no data the method
              // returns an empty array, which gives a result size of 0.
              if( job.opt("data") != null && job.opt("data") != JSONObject.NULL){
                  ary = job.getJSONArray("data");
                  issueService.insertRecords(ary, override, 100);
              }
      return ary;
    }
}
