/*
 * Fetches the revision rows for one document revision from the server and stores them locally.
 * execute copies the named task parameters into a lookup table and builds a select URL from the
 * PmdrDocOraseq and PmdrRevNum values. It parses the JSON response into a RowSetPacket, converts
 * the rows to RevisionEntity objects and hands them to RevisionService for insert-or-replace. Any
 * failure is printed, then rethrown wrapped in ExecutableTaskException, and
 * handleExecutableTaskException only logs it again.
 */
package ca.obnelio.pm.field.documents.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.net.RowSetPacket;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.pm.field.documents.Entity.RevisionEntity;
import ca.obnelio.pm.field.documents.Service.RevisionService;

import java.util.Collection;
import java.util.Hashtable;

import oracle.adfmf.framework.api.JSONBeanSerializationHelper;

public class DownloadDocumentRevisions extends ExecutableTask {

  public static final String PmdrDocOraseq = "PmdrDocOraseq";
  public static final String PmdrRevNum = "PmdrRevNum";
  public static final String theDocumentPojoParameter = "theDocumentPojo";
  public static final String SELECT = "select";

  public DownloadDocumentRevisions(ExecutionMode executionMode) {
    super(executionMode);
  }

  /**
   * Rebuilt on every execute call and keyed by parameter name, so a later parameter with the same
   * name overwrites an earlier one.
   */
  private Hashtable<String, Object> parameterValues;

  @Override
  public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
    try {
      // With no parameters there is nothing to query, so no request is made and the task ends with
      // a null result.
      if (parameters == null) {
        return null;
      }

      parameterValues = new Hashtable<String, Object>();

      for(int i = 0; i < parameters.length; i++){
        // Hashtable rejects null values, so a parameter whose value is null makes put throw, and
        // the catch below wraps that failure.
        parameterValues.put(parameters[i].getName(), parameters[i].getValue());
      }

      String downloadAttTypesURL = "/pm/Pmdocrevision/select";

      // Values are joined by string concatenation, so document 42 with revision 3 gives
      // "?1=PmdrDocOraseq,42&2=PmdrRevNum,3", and an absent parameter appears as the text "null".
      downloadAttTypesURL +="?1=PmdrDocOraseq," + parameterValues.get("PmdrDocOraseq") + "&2=PmdrRevNum," + parameterValues.get("PmdrRevNum");

      RestWebServiceClient rwsc = new RestWebServiceClient((ApplicationManager.getCurrentApplicationManager()));

      GetStringRestWebService gsrws = new GetStringRestWebService(downloadAttTypesURL);

      rwsc.call(gsrws);

      String attTypesRAW = gsrws.getResult();

      // The response body must be JSON in the RowSetPacket shape; a parse failure lands in the
      // catch block below.
      RowSetPacket rsp = (RowSetPacket)JSONBeanSerializationHelper.fromJSON(RowSetPacket.class, attTypesRAW);

      RevisionService rs = new RevisionService();

      // Convert rows in rowsetpacket to entities
      rs.setRows((Collection<RevisionEntity>) rsp.toEntities(RevisionEntity.class));

      // Insert Rows
      rs.insertOrReplaceRows();
    }catch (Exception e) {
      System.out.println("*********** Exception in DownloadDocumentRevisions Thread ***********");
      e.printStackTrace(System.out);
      System.out.println("*********** Exception in DownloadDocumentRevisions Thread ***********");
      throw new ExecutableTaskException(e);
    }

    return null;
  }

  @Override
  public void handleExecutableTaskException(ExecutableTaskException ete) {
    System.out.println("********************* DownloadDocumentRevisions Exception *********************");
    ete.printStackTrace(System.out);
    System.out.println("********************* DownloadDocumentRevisions Exception *********************");
  }

  @Override
  public boolean shouldSkip() throws ExecutableTaskException {
    return false;
  }

  @Override
  public void markComplete() throws ExecutableTaskException {

  }
}
