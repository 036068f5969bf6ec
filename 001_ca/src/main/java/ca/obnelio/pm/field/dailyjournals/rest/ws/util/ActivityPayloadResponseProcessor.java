/*
 * Turns one downloaded page of activity JSON into stored rows and a request state. process reads
 * the whole stream into memory and takes the "data" array from the top-level object. It hands that
 * array to DmActivityservice in a single insertRecords call. It then records the page size and the
 * sequence of the page's last row.
 */
package ca.obnelio.pm.field.dailyjournals.rest.ws.util;

import ca.obnelio.field.rest.ws.util.CurrentRequestState;
import ca.obnelio.field.rest.ws.util.ResponseProcessor;
import ca.obnelio.field.util.StreamOperations;
import ca.obnelio.maf.net.io.MonitoredInputStream;
import ca.obnelio.pm.field.dailyjournals.entity.DmActivity;
import ca.obnelio.pm.field.dailyjournals.service.DmActivityservice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

public class ActivityPayloadResponseProcessor implements ResponseProcessor<CurrentRequestState> {
    private DmActivityservice activityService = new DmActivityservice();
    /**
     * Passed as the third insertRecords argument. Being static and public, a change here applies
     * to every instance of this processor.
     */
    public static int set= 100;
    public ActivityPayloadResponseProcessor() {
        super();
    }

    @Override
    public CurrentRequestState process(MonitoredInputStream mis) throws IOException {
        try {
            CurrentRequestState jcRequestState = new CurrentRequestState();
            ByteArrayOutputStream baos = StreamOperations.getByteArrayOutputStream(mis);
            String result = baos.toString();
            JSONArray ary = new JSONArray();
            if (result != null) {
                JSONObject job = new JSONObject(result);
                ary = job.getJSONArray("data");
                activityService.insertRecords(ary, false, set);
                if (ary.length() > 0) {
                    // Only the final array element is converted to DmActivity. Its getActOraseq
                    // value becomes the state's last sequence, so the server's row order decides
                    // which row that is.
                    DmActivity jc = (DmActivity) JSONBeanSerializationHelper.fromJSON(DmActivity.class,ary.getJSONObject(ary.length() - 1));
                    jcRequestState.setLastOraseq(String.valueOf(jc.getActOraseq()));
                }                    
            }
            // An empty "data" array still returns a state, with size 0 and no last sequence set.
            jcRequestState.setResultSize(ary.length());
            return jcRequestState;
        } catch (Exception e) {
            // Any parse or insert failure, including a missing "data" key, leaves as an
            // IOException wrapping the cause.
            throw new IOException(e);
        }
    }
}
