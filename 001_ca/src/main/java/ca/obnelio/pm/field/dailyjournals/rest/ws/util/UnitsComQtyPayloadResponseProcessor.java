/*
 * Saves a units-complete-quantity response: the "data" array is parsed into records by
 * UnitsCompleteQtyService and then inserted or replaced in storage. Nothing is returned; any
 * failure becomes an IOException.
 */
package ca.obnelio.pm.field.dailyjournals.rest.ws.util;

import ca.obnelio.field.rest.ws.util.ResponseProcessor;
import ca.obnelio.field.util.StreamOperations;
import ca.obnelio.maf.net.io.MonitoredInputStream;
import ca.obnelio.pm.field.dailyjournals.service.UnitsCompleteQtyService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

public class UnitsComQtyPayloadResponseProcessor implements ResponseProcessor{
    private UnitsCompleteQtyService service; 

    public UnitsComQtyPayloadResponseProcessor() {
        service = new UnitsCompleteQtyService();
    }
    
    public Object process(MonitoredInputStream mis) throws IOException {      
            try {      
                ByteArrayOutputStream baos = StreamOperations.getByteArrayOutputStream(mis);
                String result = baos.toString();
                JSONArray ary = new JSONArray();
                if (result != null) {
                    JSONObject  job = new JSONObject(result);               
                    ary = job.getJSONArray("data");
                    // Parsing must come first, because insertOrReplaceRows writes the records that
                    // this call has loaded into the service.
                    service.parseJsonToRecord(ary);
                    service.insertOrReplaceRows();
                } 
                // Callers get null whether or not any rows were saved.
                return null;
       
            } catch (Exception e) {
                throw new IOException(e);
            }
    }
}
