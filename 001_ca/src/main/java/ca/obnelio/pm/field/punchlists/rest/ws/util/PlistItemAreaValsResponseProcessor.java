/*
 * Reads the whole response into memory and parses it as a JSON object. Its "data" array goes to
 * PunchlistItemAreaValues, which parses and saves the rows. When insertOrReplaceRows returns a
 * Future, process waits on it and returns only after the write finishes. The result is always
 * null, and any failure is rethrown wrapped in an IOException.
 */
package ca.obnelio.pm.field.punchlists.rest.ws.util;

import ca.obnelio.field.rest.ws.util.ResponseProcessor;
import ca.obnelio.field.util.StreamOperations;
import ca.obnelio.maf.net.io.MonitoredInputStream;
import ca.obnelio.pm.field.punchlists.service.PunchlistItemAreaValues;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.Future;

import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

public class PlistItemAreaValsResponseProcessor implements ResponseProcessor {
  private PunchlistItemAreaValues service = new PunchlistItemAreaValues();
  public PlistItemAreaValsResponseProcessor() {}
  
  @Override
  public Object process(MonitoredInputStream mis) throws IOException {
    try {
      ByteArrayOutputStream baos = StreamOperations.getByteArrayOutputStream(mis);
      String result = baos.toString();
      JSONArray ary = new JSONArray();
      if(result != null){
        JSONObject job = new JSONObject(result);
        // getJSONArray throws if "data" is missing or is not an array, and the catch block below
        // turns that into an IOException.
        ary = job.getJSONArray("data");
        service.parseJsonToRecord(ary);
        Future f = service.insertOrReplaceRows();
        if (f != null) {
          // Blocking here makes a failed write surface as an ExecutionException, which the catch
          // also wraps as an IOException.
          f.get();
        }
      }
      return null;
    } catch (Exception e) {
      throw new IOException(e);
    }

  }

}
