package ca.obnelio.pm.field.punchlists.rest.ws.util;

import ca.obnelio.field.rest.ws.util.ResponseProcessor;
import ca.obnelio.field.util.StreamOperations;
import ca.obnelio.maf.net.io.MonitoredInputStream;
import ca.obnelio.pm.field.punchlists.service.PunchlistStatusService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

/**
 * Reads the whole response, parses it as a JSON object and hands its "data" array to
 * PunchlistStatusService, which parses it and then saves the rows. process returns null on
 * success. Any failure, such as malformed JSON or a missing "data" key, is rethrown wrapped in an
 * IOException.
 */
public class PunchlistStatusResponseProcessor implements ResponseProcessor {
  private PunchlistStatusService service = new PunchlistStatusService();
  public PunchlistStatusResponseProcessor() {}
  
  @Override
  public Object process(MonitoredInputStream mis) throws IOException {
    try {
      ByteArrayOutputStream baos = StreamOperations.getByteArrayOutputStream(mis);
      String result = baos.toString();
      JSONArray ary = new JSONArray();
      if(result != null){
        JSONObject job = new JSONObject(result);
        ary = job.getJSONArray("data");
        service.parseJsonToRecord(ary);
        // Any value returned by insertOrReplaceRows is ignored, so process does not wait for the
        // save to finish.
        service.insertOrReplaceRows();
      }
      return null;
    } catch (Exception e) {
      throw new IOException(e);
    }

  }

}
