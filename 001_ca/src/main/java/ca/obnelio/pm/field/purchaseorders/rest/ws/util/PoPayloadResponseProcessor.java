/*
 * Turns a purchase order REST response into a PurchaseOrder. It reads the whole stream into a
 * string, parses it as a JSON object, and maps that object onto PurchaseOrder only when a
 * purchaseOrder key is present.
 */
package ca.obnelio.pm.field.purchaseorders.rest.ws.util;

import ca.obnelio.field.rest.ws.util.ResponseProcessor;
import ca.obnelio.field.util.StreamOperations;
import ca.obnelio.maf.net.io.MonitoredInputStream;
import ca.obnelio.pm.field.purchaseorders.PurchaseOrder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.json.JSONObject;

public class PoPayloadResponseProcessor implements ResponseProcessor{

    @Override
    public Object process(MonitoredInputStream inputStream) throws IOException {
        PurchaseOrder po = null;
        try {
            ByteArrayOutputStream baos = StreamOperations.getByteArrayOutputStream(inputStream);
            String result = baos.toString();
            JSONObject job = new JSONObject(result.toString());


            if(job.has("purchaseOrder")){
                // The whole response object is passed to fromJSON, not the nested purchaseOrder
                // value, so the bean mapping reads fields from the top level.
                po = (PurchaseOrder) JSONBeanSerializationHelper.fromJSON (PurchaseOrder.class, job);
            }
            // Null here means the response had no purchaseOrder key.
            return po;
        } catch (Exception e) {
            // Read, parse and mapping errors all surface to the web service client as IOException.
            throw new IOException(e);
        }
    }
}
