/*
 * Deserializes the entire response body into one PunchlistProjArea bean with
 * JSONBeanSerializationHelper and saves it with insertOrReplaceRow. Unlike the sibling processors,
 * the body is treated as a single object, not a "data" array. process waits on any returned
 * Future, returns null, and wraps every failure in an IOException.
 */
package ca.obnelio.pm.field.punchlists.rest.ws.util;

import ca.obnelio.field.rest.ws.util.ResponseProcessor;
import ca.obnelio.field.util.StreamOperations;
import ca.obnelio.maf.net.io.MonitoredInputStream;
import ca.obnelio.pm.field.punchlists.entity.PunchlistProjArea;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.JSONBeanSerializationHelper;

public class PlistProjAreasResponseProcessor extends Object implements ResponseProcessor {
  
  public PlistProjAreasResponseProcessor() {}
  
  @Override
  public Object process(MonitoredInputStream mis) throws IOException {
    try {
      ByteArrayOutputStream baos = StreamOperations.getByteArrayOutputStream(mis);
      String result = baos.toString();
      if(result != null){
        // A body that does not map to PunchlistProjArea throws here, and the catch turns that into
        // an IOException.
        PunchlistProjArea projArea = (PunchlistProjArea)JSONBeanSerializationHelper.fromJSON(PunchlistProjArea.class, result.toString());
        Future f = projArea.insertOrReplaceRow();
        // A null Future means there is nothing to wait for.
        if (f != null) {
          f.get();
        }
      }
      return null;
    } catch (Exception e) {
      throw new IOException(e);
    }

  }

}
