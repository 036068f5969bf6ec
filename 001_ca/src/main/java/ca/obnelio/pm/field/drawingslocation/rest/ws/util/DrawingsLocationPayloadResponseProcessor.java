/*
 * Turns one drawings-location download response into stored rows and a request state. The whole
 * stream is buffered into a string, parsed as a JSON object, and its "data" array is handed to the
 * service for insertion. Then each row's annotation held by the service is inserted or replaced,
 * waiting on each write in turn. Finally it records the oraseq of the last array element and the
 * array size. Any failure along the way surfaces as an IOException.
 */
package ca.obnelio.pm.field.drawingslocation.rest.ws.util;

import ca.obnelio.field.rest.ws.util.CurrentRequestState;
import ca.obnelio.field.rest.ws.util.ResponseProcessor;
import ca.obnelio.field.util.StreamOperations;
import ca.obnelio.maf.net.io.MonitoredInputStream;
import ca.obnelio.pm.field.annotations.entity.Annotation;
import ca.obnelio.pm.field.drawingslocation.entity.DrawingsLocation;
import ca.obnelio.pm.field.drawingslocation.service.DrawingsLocationService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

public class DrawingsLocationPayloadResponseProcessor implements ResponseProcessor<CurrentRequestState> {
    /**
     * One service per processor; its row list is what the annotation loop walks after
     * insertRecords.
     */
    private DrawingsLocationService drawingsLocationService = new DrawingsLocationService(); 
  /**
   * Passed as the third argument of insertRecords; being public and static, changing it affects
   * every processor instance.
   */
  public static int set= 100;
    public DrawingsLocationPayloadResponseProcessor() {
        super();
    }

    @Override
    public CurrentRequestState process(MonitoredInputStream mis) throws IOException {
        try {
            CurrentRequestState jcRequestState = new CurrentRequestState();
            ByteArrayOutputStream baos = StreamOperations.getByteArrayOutputStream(mis);
            // The whole response is held in memory and decoded with the platform default charset.
            String result = baos.toString();
          
            // Starts empty so the result size is 0 when nothing is parsed.
            JSONArray ary = new JSONArray();
            if (result != null) {
                JSONObject job = new JSONObject(result);
                ary = job.getJSONArray("data");
               
                drawingsLocationService.insertRecords(ary, false, set);
                // Walks the service's row list after the insert rather than the JSON array,
                // reading each row's pmAnnotation.
                for (int i =0;i<drawingsLocationService.getRows().size();i++)
                {
                    Annotation  fromServer = drawingsLocationService.getRows().get(i).getPmAnnotation();
                     Future f= fromServer.insertOrReplaceRow();
                     // Waiting on each future before the next keeps annotation writes sequential;
                     // a null future is skipped.
                     if (f!=null)
                     f.get();
                }
                // With an empty data array, lastOraseq is left unset and only the size 0 is
                // recorded.
                if (ary.length() > 0) {
                    // Only the last element is deserialized, to read its key; data with oraseqs 5,
                    // 9 and 12 records "12".
                    DrawingsLocation jc = (DrawingsLocation) JSONBeanSerializationHelper.fromJSON(DrawingsLocation.class, ary.getJSONObject(ary.length() - 1));
                    jcRequestState.setLastOraseq(String.valueOf(jc.getPmdlOraseq()));
                }
            }

            jcRequestState.setResultSize(ary.length());
            return jcRequestState;
        }catch (Exception e){
            // Parse, insert and interrupted-wait failures are all rethrown as IOException with the
            // original as cause.
            throw new IOException(e);
        }
    }
}
