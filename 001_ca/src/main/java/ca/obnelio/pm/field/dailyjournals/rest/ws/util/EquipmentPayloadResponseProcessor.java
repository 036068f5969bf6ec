/*
 * Parses the "data" array of an equipment response into the EquipmentOnJobService held by this
 * processor and returns that service, whose rows DownloadEquipmentOnJob then reads. The same
 * service instance is returned on every call.
 */
package ca.obnelio.pm.field.dailyjournals.rest.ws.util;

import ca.obnelio.field.rest.ws.util.ResponseProcessor;
import ca.obnelio.field.util.StreamOperations;
import ca.obnelio.maf.net.io.MonitoredInputStream;
import ca.obnelio.pm.field.dailyjournals.service.EquipmentOnJobService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

public class EquipmentPayloadResponseProcessor implements ResponseProcessor<EquipmentOnJobService> {
    
    private EquipmentOnJobService ownEquipOnJobService = new EquipmentOnJobService();
    
    @Override
    public EquipmentOnJobService process(MonitoredInputStream mis) throws IOException {
        try {
            ByteArrayOutputStream baos = StreamOperations.getByteArrayOutputStream(mis);
            String result = baos.toString();  
            JSONArray ary = new JSONArray();
            if(result!=null){
                JSONObject job = new JSONObject(result);
                ary = job.getJSONArray("data");
                ownEquipOnJobService.parseJsonToRecord(ary);
            }
            return ownEquipOnJobService;
        } catch (Exception e) {
            // Stream, JSON and parsing errors are all rethrown as IOException.
            throw new IOException(e);
        }
    }
}
