/*
 * Stores one downloaded page of vendor JSON against the current project. process buffers the
 * stream and takes the top-level "data" array. It stamps every element with the current project
 * sequence under "projectOraseq" and inserts the whole array through BpVendorService. It then
 * reports how many elements arrived; it sets no last sequence.
 */
package ca.obnelio.pm.field.dailyjournals.rest.ws.util;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.rest.ws.util.CurrentRequestState;
import ca.obnelio.field.rest.ws.util.ResponseProcessor;
import ca.obnelio.field.util.StreamOperations;
import ca.obnelio.maf.net.io.MonitoredInputStream;
import ca.obnelio.pm.field.dailyjournals.service.BpVendorService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

public class BpVendorPayloadResponseProcessor implements ResponseProcessor<CurrentRequestState> {
    private BpVendorService service = new BpVendorService();
    /**
     * Third argument to insertRecords. It is static, so every instance shares it.
     */
    public static int set = 100;
    public BpVendorPayloadResponseProcessor() {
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
                // Parsed with Long.valueOf, so "42" becomes 42L. A non-numeric project value
                // throws and leaves through the catch as an IOException.
                long projOraseq =
                    Long.valueOf(ApplicationManager.getCurrentApplicationManager().getProjectOraseq());
                // Stamping finishes before insertRecords, so each stored row carries the project
                // it was downloaded under. The JSON objects are changed in place.
                for (int i = 0; i < ary.length(); i++) {
                    JSONObject obj = ary.getJSONObject(i);
                    obj.put("projectOraseq",projOraseq);
                }
                service.insertRecords(ary, false, set);
            }
            requestState.setResultSize(ary.length());
            return requestState;
        } catch (Exception e) {
            // JSON errors, such as a body without "data", and insert failures are rethrown as
            // IOException with the original cause.
            throw new IOException(e);
        }
    }
}
