/*
 * Stores one downloaded page of item JSON for the current project. process reads the stream fully,
 * parses the top-level object and takes its "data" array. It writes the current project sequence
 * into each element under "projectOraseq", then passes the array to CiItemService in one
 * insertRecords call. The returned state holds only the element count.
 */
package ca.obnelio.pm.field.dailyjournals.rest.ws.util;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.rest.ws.util.CurrentRequestState;
import ca.obnelio.field.rest.ws.util.ResponseProcessor;
import ca.obnelio.field.util.StreamOperations;
import ca.obnelio.maf.net.io.MonitoredInputStream;
import ca.obnelio.pm.field.dailyjournals.service.CiItemService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

public class CiItemPayloadResponseProcessor implements ResponseProcessor<CurrentRequestState> {
    private CiItemService service = new CiItemService();
    /**
     * Shared by all instances as the third insertRecords argument; changing it affects every later
     * page.
     */
    public static int set = 100;
    public CiItemPayloadResponseProcessor() {
        super();
    }

    @Override
    public CurrentRequestState process(MonitoredInputStream mis) throws IOException {
        try {
            CurrentRequestState requestState = new CurrentRequestState();
            ByteArrayOutputStream baos = StreamOperations.getByteArrayOutputStream(mis);
            String result = baos.toString();
            JSONArray ary = new JSONArray();
            if (result != null) {
                JSONObject job = new JSONObject(result);
                ary = job.getJSONArray("data");
                // Long.valueOf turns a project value such as "42" into 42L. Text that is not a
                // number throws, and the catch turns that into an IOException.
                long projOraseq =
                    Long.valueOf(ApplicationManager.getCurrentApplicationManager().getProjectOraseq());
                // Each element is tagged in place before insertion; an empty array skips the loop
                // and inserts nothing new.
                for (int i = 0; i < ary.length(); i++) {
                    JSONObject obj = ary.getJSONObject(i);
                    obj.put("projectOraseq",projOraseq);
                }
                service.insertRecords(ary, false, set);
            }
            requestState.setResultSize(ary.length());
            return requestState;
        } catch (Exception e) {
            // Wraps any failure, including a missing "data" key, in an IOException.
            throw new IOException(e);
        }
    }
}
