/*
 * Stores one downloaded page of crew-code JSON and reports that page back to the caller. process
 * buffers the stream, reads the top-level "data" array and tags each element with the current
 * project under "pycrhProjOraseq". It inserts the array through CrewCodeService, then records the
 * page size and the pycrhOraseq of the last element in the request state.
 */
package ca.obnelio.pm.field.dailyjournals.rest.ws.util;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.rest.ws.util.CurrentRequestState;
import ca.obnelio.field.rest.ws.util.ResponseProcessor;
import ca.obnelio.field.util.StreamOperations;
import ca.obnelio.maf.net.io.MonitoredInputStream;
import ca.obnelio.pm.field.dailyjournals.entity.CrewCodeEntity;
import ca.obnelio.pm.field.dailyjournals.service.CrewCodeService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

public class CrewCodePayloadResponseProcessor implements ResponseProcessor<CurrentRequestState> {
    private CrewCodeService service = new CrewCodeService();
    /**
     * Third insertRecords argument. It is static, so a change reaches every instance.
     */
    public static int set = 100;
    public CrewCodePayloadResponseProcessor() {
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
                // Long.valueOf parses the current project, for example "42" to 42L. A non-numeric
                // value throws and is rethrown as an IOException by the catch.
                long projOraseq =
                    Long.valueOf(ApplicationManager.getCurrentApplicationManager().getProjectOraseq());
                for (int i = 0; i < ary.length(); i++) {
                    JSONObject obj = ary.getJSONObject(i);
                    // Unlike the vendor and item processors, which write "projectOraseq", this one
                    // writes the project under "pycrhProjOraseq".
                    obj.put("pycrhProjOraseq",projOraseq);
                }
                service.insertRecords(ary, false, set);
                if (ary.length() > 0) {
                    // Converted after insertion, so the element already carries the project tag.
                    // Only getPycrhOraseq of the last element is read, so an empty page leaves the
                    // last sequence unset.
                    CrewCodeEntity jc = (CrewCodeEntity) JSONBeanSerializationHelper.fromJSON(CrewCodeEntity.class,ary.getJSONObject(ary.length() - 1));
                    requestState.setLastOraseq(String.valueOf(jc.getPycrhOraseq()));
                } 
            }
            requestState.setResultSize(ary.length());
            return requestState;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
