/*
 * Handles one response page of the punch-list download and returns a CurrentRequestState holding
 * the row count and the last row's oraseq. parseAndSave first stores the optional objectDefinition
 * block through PunchlistService: the field definitions of each child, then the report list. It
 * then inserts the "data" records. The execution mode fixed at construction decides the override
 * flag, which is true only in SYNC_MODE. Every exception is wrapped in an IOException.
 */
package ca.obnelio.pm.field.punchlists.rest.ws.util;

import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.rest.ws.util.CurrentRequestState;
import ca.obnelio.field.rest.ws.util.ResponseProcessor;
import ca.obnelio.field.util.StreamOperations;
import ca.obnelio.maf.net.io.MonitoredInputStream;
import ca.obnelio.pm.field.punchlists.entity.Punchlist;
import ca.obnelio.pm.field.punchlists.service.PunchlistService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

public class PunchlistPayloadResponseProcessor implements ResponseProcessor<CurrentRequestState> {
  private PunchlistService punchlistService = new PunchlistService();
  private ExecutionMode execMode;

  /**
   * Passed as the last argument to insertRecords; being public and static, a change affects every
   * instance.
   */
  public static int set = 100;


  public PunchlistPayloadResponseProcessor(ExecutionMode mode) {
    this.execMode = mode;
  }

  @Override
  public CurrentRequestState process(MonitoredInputStream mis) throws IOException {
    try {
      ByteArrayOutputStream baos = StreamOperations.getByteArrayOutputStream(mis);
      String result = baos.toString();
      JSONArray ary = new JSONArray();
      // The state is returned even when no rows arrive, in which case its result size is 0 and
      // lastOraseq stays unset.
      CurrentRequestState punchlistRequestState = new CurrentRequestState();
      if (result != null) {
        JSONObject job = new JSONObject(result);
        ary = parseAndSave(job, execMode.equals(ExecutionMode.SYNC_MODE));
        if (ary.length() > 0) {
          // Only the last element is deserialized; with three records, index 2 supplies the oraseq
          // stored as lastOraseq.
          Punchlist thePunchlist = (Punchlist)JSONBeanSerializationHelper.fromJSON(Punchlist.class, ary.getJSONObject(ary.length() - 1 ));
          punchlistRequestState.setLastOraseq(String.valueOf(thePunchlist.getPmplOraseq()));
        }
      }
      // This is the length of the "data" array, or 0 when the response has no data.
      punchlistRequestState.setResultSize(ary.length());
      return punchlistRequestState;
    } catch (Exception e) {
      throw new IOException(e);
    }

  }

  public JSONArray parseAndSave(JSONObject job, boolean override) throws Exception {
    JSONArray ary = new JSONArray();
    // opt returns null for a missing key and JSONObject.NULL for an explicit JSON null, so both
    // checks are needed before getJSONObject.
    if (job.opt("objectDefinition") != null &&
        job.opt("objectDefinition") != JSONObject.NULL) {
      String parentType =
        job.getJSONObject("objectDefinition").getString("objectType");
      String objectSubType = "";
      if (job.getJSONObject("objectDefinition").opt("childDefinition") !=
          null &&
          job.getJSONObject("objectDefinition").opt("childDefinition") !=
          JSONObject.NULL) {

        JSONArray childDefArray =
          job.getJSONObject("objectDefinition").getJSONArray("childDefinition");
        // For each child, the subtype resets to "" and the type comes from the child's objectType.
        // If the child has fields, the first field's objectType and objectSubType take over; for
        // example, child "A" with a first field of type "B" and no subtype gives getDeleteSql("B",
        // "").
        for (int i = 0; i < childDefArray.length(); i++) {
          //Get fields
          JSONArray childFieldDefArray =
            childDefArray.getJSONObject(i).getJSONObject("customFields").getJSONArray("fields");
          objectSubType = "";
          parentType = childDefArray.getJSONObject(i).getString("objectType");
          if ( childFieldDefArray.length() > 0 ) {
              parentType = childFieldDefArray.getJSONObject(0).getString("objectType");
              if ( childFieldDefArray.getJSONObject(0).opt("objectSubType") != JSONObject.NULL && childFieldDefArray.getJSONObject(0).opt("objectSubType") != null ) {
                  objectSubType = childFieldDefArray.getJSONObject(0).getString("objectSubType");
              }

          }
          // Each child's field array is stored together with the statement that getDeleteSql built
          // for that type and subtype.
          punchlistService.insertDef(childFieldDefArray,
                                     punchlistService.getDeleteSql(parentType,
                                                                   objectSubType));
        }
      }

      //Get Reports
      if (job.getJSONObject("objectDefinition").opt("reports") != null &&
          job.getJSONObject("objectDefinition").opt("reports") !=
          JSONObject.NULL) {
        JSONArray reportsArray =
          job.getJSONObject("objectDefinition").getJSONArray("reports");
        String objectType = job.getJSONObject("objectDefinition").getString("objectType");
        // Long.valueOf throws NumberFormatException if the default project oraseq is not numeric,
        // and process reports this as an IOException.
        Long projectOraseq =
          Long.valueOf(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq());

        punchlistService.insertReport(reportsArray,
                                      punchlistService.getDeleteSql(objectType,projectOraseq),objectType, null);
      }
    }

    if (job.opt("data") != null && job.opt("data") != JSONObject.NULL) {
      ary = job.getJSONArray("data");
      // The records are inserted even when no objectDefinition block is present.
      punchlistService.insertRecords(ary, override, set);
    }
    return ary;
  }

}
