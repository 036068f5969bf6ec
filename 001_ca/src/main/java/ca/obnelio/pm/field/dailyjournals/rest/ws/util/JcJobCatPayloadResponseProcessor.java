/*
 * Turns a downloaded job-category response into stored rows and a paging state. The response body
 * is read fully into memory, parsed as a JSON object, and its "data" array is passed to
 * JcJobCatService.insertRecords with override false. If the array has elements, its last element
 * is deserialized to a JcJobCatEntity, and that entity's jcatOraseq is recorded as the state's
 * last oraseq. The state's result size is the array length. Any failure, including a body that is
 * not JSON or has no "data" array, reaches the caller as an IOException.
 */
package ca.obnelio.pm.field.dailyjournals.rest.ws.util;

import ca.obnelio.field.rest.ws.util.CurrentRequestState;
import ca.obnelio.field.rest.ws.util.ResponseProcessor;
import ca.obnelio.field.util.StreamOperations;
import ca.obnelio.maf.net.io.MonitoredInputStream;
import ca.obnelio.pm.field.dailyjournals.entity.JcJobCatEntity;
import ca.obnelio.pm.field.dailyjournals.service.JcJobCatService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

public class JcJobCatPayloadResponseProcessor implements ResponseProcessor<CurrentRequestState> {
    private JcJobCatService jcService; 
    /**
     * Static, so every instance shares one value, and a change here affects them all; process
     * passes it unchanged as the third argument of insertRecords.
     */
    public static int set = 100;
    public JcJobCatPayloadResponseProcessor() {
        jcService = new JcJobCatService();
    }
    
    public CurrentRequestState process(MonitoredInputStream mis) throws IOException {      
            try {      
                CurrentRequestState jcRequestState = new CurrentRequestState();
                ByteArrayOutputStream baos = StreamOperations.getByteArrayOutputStream(mis);
                String result = baos.toString();
                JSONArray ary = new JSONArray();
                if (result != null) {
                    JSONObject  job = new JSONObject(result);               
                    ary = job.getJSONArray("data");
                    // Rows are inserted before the last element is read, so a failed insert throws
                    // before any last oraseq is set.
                    jcService.insertRecords(ary, false, this.set);
                    if(ary.length() > 0){
                        // The last element gives the marker, e.g. for three records the one at
                        // index 2.
                        JcJobCatEntity jc = 
                            (JcJobCatEntity) JSONBeanSerializationHelper.fromJSON(JcJobCatEntity.class, ary.getJSONObject(ary.length()-1));
                        jcRequestState.setLastOraseq(String.valueOf(jc.getJcatOraseq()));          
                    }
                } 
                jcRequestState.setResultSize(ary.length());
                return jcRequestState;
       
            } catch (Exception e) {
                // Checked and unchecked failures alike are wrapped so the ResponseProcessor
                // contract only has to declare IOException.
                throw new IOException(e);
            }
    }
    
    
}
