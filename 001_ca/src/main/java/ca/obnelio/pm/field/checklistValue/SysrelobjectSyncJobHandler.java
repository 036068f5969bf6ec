/*
 * Syncs one local object relationship row to the server. handle reads a uuid from the job's JSON
 * identifier and loads that row; when its detail type is ANNOTATION, it switches to the row
 * recording the reverse link. If both master and detail oraseqs are positive, it posts the row as
 * JSON to the object-relationships endpoint for the current project, stores the server's reply
 * with insertOrReplaceRow and refreshes related objects for both object types. Otherwise, or on
 * any failure, it throws JobHandlingException. handleAnnotationLinks calls handle directly for
 * each annotation link.
 */
package ca.obnelio.pm.field.checklistValue;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.net.ws.PostRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.maf.sync.JobHandler;
import ca.obnelio.maf.sync.JobHandlingException;
import ca.obnelio.pm.field.attachments.record.Sysrelobject;
import ca.obnelio.pm.field.util.CmicObjectType;

import java.util.concurrent.Future;

import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.json.JSONObject;

public class SysrelobjectSyncJobHandler implements JobHandler {

  /**
   * Posts the annotation's side of each annotation link among an object's links, on the calling
   * thread (a job thread cannot queue another job).
   */
  public static void handleAnnotationLinks(Sysrelobject[] links) throws JobHandlingException {
    for (Sysrelobject ro : links) {
      if ("ANNOTATION".equals(ro.getSysroDetailObjectType())) {
        Job roJob = new Job();
        // The identifier has the same uuid-keyed JSON shape that handle parses back below.
        roJob.setJobDataIdentifier("{\"uuid\":\"" + ro.getUuid() + "\"}");
        new SysrelobjectSyncJobHandler().handle(roJob);
      }
    }
  }
   
  @Override
  public void handle(Job theJob) throws JobHandlingException {
    System.out.println("SysrelobjectSyncJobHandler handling: " + theJob.getJobDataIdentifier());
    Sysrelobject ro = new Sysrelobject();
    // Stays a blank record unless the annotation branch loads the reversed row into it; otherwise
    // it is replaced by ro.
    Sysrelobject fixedRO = new Sysrelobject();
    try {
      JSONObject identifier = new JSONObject(theJob.getJobDataIdentifier());
      String uuid = identifier.getString("uuid");
      ro.selectRow(" where uuid = " + quoteLiteral(uuid), "");
      // Example: a row with master type X, master id 7 and detail ANNOTATION id 9 leads to loading
      // the row with master ANNOTATION 9 and detail X 7.
      if ("ANNOTATION".equals(ro.getSysroDetailObjectType())) {
        // For annotation details, use the reversed master/detail relationship.
        String reversedRelationshipSql = " where SysroMasterObjectType = " + quoteLiteral(ro.getSysroDetailObjectType()) +
          " and SysroMasterObjectOraseq = " + ro.getSysroDetailObjectOraseq() + 
          " and SysroDetailObjectType = " + quoteLiteral(ro.getSysroMasterObjectType()) + 
          " and SysroDetailObjectOraseq = " + ro.getSysroMasterObjectOraseq();
        fixedRO.selectRow(reversedRelationshipSql, "");
      } else {
        fixedRO = ro;
      }

    } catch (Exception e) {
      throw new JobHandlingException(e);
    }
    System.out.println("DEBUG SysrelobjectSyncJobHandler handling: " +  fixedRO.toString());
    // Both ends need positive oraseqs. A row with either side at zero or below fails the job in
    // the else branch.
    if (fixedRO != null && fixedRO.getSysroMasterObjectOraseq() > 0 && fixedRO.getSysroDetailObjectOraseq() > 0) {
      JSONObject jObj = null;
      try {
        jObj = (JSONObject) JSONBeanSerializationHelper.toJSON(fixedRO);
      } catch (Exception e) {
        e.printStackTrace();
      }
      // If serialization failed, jObj is null and String.valueOf gives the text null, which is
      // still posted.
      String json = String.valueOf(jObj);
      long projOraseq =
        ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getCurrentProjectOraseq();
      String request = "/v1/common/object/object-relationships?projectOraseq=" + projOraseq;
      String result = postRestRequest(request, json);
      try {
        // A null or unparsable response lands in the catch below and fails the job.
        Sysrelobject newRO = (Sysrelobject) JSONBeanSerializationHelper.fromJSON(Sysrelobject.class, result);
        // Stores the server's version of the row and waits, so the refreshes below run after the
        // write.
        Future f = newRO.insertOrReplaceRow();
        if (f != null) {
          f.get();
        }
        // Refreshes related objects for each end's object type, taken from the server reply rather
        // than the local row.
        CmicObjectType.refreshRelatedObjectsForObjectType(newRO.getSysroMasterObjectType());
        CmicObjectType.refreshRelatedObjectsForObjectType(newRO.getSysroDetailObjectType());
        System.out.println("DEBUG refreshRelatedObjectsForObjectType from SysrelobjectSyncJobHandler");
        System.out.println("DEBUG " + newRO.toString() );
      } catch (Exception e) {
        System.out.println("Error updating related object");
        throw new JobHandlingException(e);
      }
    } else {
      throw new JobHandlingException("Sysrelobject Job cannot be handled");
    }
  }

  /**
   * Wraps a value as an SQL string literal with single quotes doubled: it's becomes 'it''s', and a
   * null value becomes 'null'.
   */
  private static String quoteLiteral(String value) {
    return "'" + String.valueOf(value).replace("'", "''") + "'";
  }

  /**
   * Posts json as text/plain to the given path and returns the response body. It returns null when
   * url is null or the call throws; the exception is printed rather than raised.
   */
  protected String postRestRequest(String url, String json) {
    String result = null;
    try {
      if (url == null) {
        return null;
      }
      String request = url;
      RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
      PostRestWebService ws = new PostRestWebService(request, json);
      ws.getServiceAdapter().addRequestProperty("Content-Type", "text/plain");
      client.call(ws);
      result = ws.getResult();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  @Override
  public void handleException(Exception e) {
  }
}
