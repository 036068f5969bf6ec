/*
 * Stores a "Wm" response for the current project. The "data" array is parsed, each element gets a
 * "projectOraseq" taken from the application manager, and WmService.insertRecords saves the array
 * with override false and the shared set value. The returned state reports only the array length;
 * failures are wrapped in IOException.
 */
package ca.obnelio.pm.field.dailyjournals.rest.ws.util;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.rest.ws.util.CurrentRequestState;
import ca.obnelio.field.rest.ws.util.ResponseProcessor;
import ca.obnelio.field.util.StreamOperations;
import ca.obnelio.maf.net.io.MonitoredInputStream;
import ca.obnelio.pm.field.dailyjournals.service.WmService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

public class WmPayloadResponseProcessor implements ResponseProcessor<CurrentRequestState>{
    private WmService service; 
    
    /**
     * Static and shared by all instances; process passes it unchanged as the third argument of
     * insertRecords.
     */
    public static int set = 100;
    public WmPayloadResponseProcessor() {
        service = new WmService();
    }
    
    public CurrentRequestState process(MonitoredInputStream mis) throws IOException {      
            try {      
                CurrentRequestState requestState = new CurrentRequestState();
                ByteArrayOutputStream baos = StreamOperations.getByteArrayOutputStream(mis);
                String result = baos.toString();
                JSONArray ary = new JSONArray();
                if (result != null) {
                    JSONObject  job = new JSONObject(result);               
                    ary = job.getJSONArray("data");
                    // Parsed once per response; a project oraseq that is not a number throws
                    // before anything is inserted.
                    long projOraseq = Long.valueOf(ApplicationManager.getCurrentApplicationManager().getProjectOraseq());
                    for(int i = 0; i < ary.length(); i++){
                        JSONObject obj = ary.getJSONObject(i);
                        // Each record is stamped before insertion, and put replaces any
                        // projectOraseq the server already sent.
                        obj.put("projectOraseq", projOraseq);
                    }
                    service.insertRecords(ary, false, this.set);
                } 
                // No last-oraseq marker is set here, unlike the other paging processors.
                requestState.setResultSize(ary.length());
                return requestState;
       
            } catch (Exception e) {
                throw new IOException(e);
            }
    }
}
