/*
 * Parses a warehouse locations REST response into a WarehouseLocationService. The stream is read
 * into a string and parsed as a JSON object, and its "data" array goes to parseJsonToRecord on a
 * service owned by this processor.
 */
package ca.obnelio.pm.field.purchaseorders.rest.ws.util;

import ca.obnelio.field.rest.ws.util.ResponseProcessor;
import ca.obnelio.field.util.StreamOperations;
import ca.obnelio.maf.net.io.MonitoredInputStream;
import ca.obnelio.pm.field.purchaseorders.service.WarehouseLocationService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

public class WarehouseResponseProcessor implements ResponseProcessor {

    /**
     * Created once with the processor and returned from each process call, so DownloadWarehouseLoc
     * gets this exact instance as the call result.
     */
    private WarehouseLocationService service = new WarehouseLocationService();

    @Override
    public Object process(MonitoredInputStream inputStream) throws IOException {
        try {
            ByteArrayOutputStream baos = StreamOperations.getByteArrayOutputStream(inputStream);
            String result = baos.toString();

            JSONArray ary = new JSONArray();
            if (result != null) {
                JSONObject job = new JSONObject(result);

                // A missing or non-array "data" value makes getJSONArray throw. The catch below
                // rethrows it as IOException.
                ary = job.getJSONArray("data");

                service.parseJsonToRecord(ary);
            }
            return service;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
