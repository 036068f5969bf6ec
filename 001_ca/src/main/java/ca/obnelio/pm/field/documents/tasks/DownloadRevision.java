/*
 * Downloads the file of one revision passed as a task parameter, unless that file is already on
 * the device. execute requires the revisionEntity parameter and returns at once when the on-device
 * file exists. It refuses to run without a network connection, and otherwise streams the file from
 * the downloadDocument web service, using the revision as the storage target. Every failure is
 * wrapped in ExecutableTaskException, and handleExecutableTaskException logs it and rethrows it as
 * a RuntimeException.
 */
package ca.obnelio.pm.field.documents.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.net.ws.GetFileInputStream;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.pm.field.documents.Entity.RevisionEntity;

import java.util.Hashtable;

public class DownloadRevision extends ExecutableTask {

  public static final String revisionEntityParam = "revisionEntity";

  public DownloadRevision(ExecutionMode executionMode) {
    super(executionMode);
  }

  private Hashtable<String, Object> parameterValues;
  @Override
  public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
    try {
      if (parameters == null) {
        return null;
      }

      parameterValues = new Hashtable<String, Object>();

      for(int i = 0; i < parameters.length; i++){
        parameterValues.put(parameters[i].getName(), parameters[i].getValue());
      }

      // A missing parameter, or one under a different name, yields null here and fails with
      // IllegalArgumentException; a value of another type fails the cast.
      RevisionEntity revision = (RevisionEntity)parameterValues.get(revisionEntityParam);
      if(revision == null){
        throw new IllegalArgumentException("Null revision in downloading file");
      }
      // The existence check comes before the connectivity check, so an already downloaded file is
      // accepted even when offline.
      if(revision.accessOnDeviceFilePath().exists()){
        return null;
      }

      if(!ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()){
        throw new Exception("No network connection in downloading file");
      }
      downloadFile(revision);
    }catch (Exception e) {
      throw new ExecutableTaskException(e);
    }

    return null;
  }

  private void downloadFile(RevisionEntity revision) throws Exception {
    String downloadRevisionFileURL = "/sys/System/functions/downloadDocument?revOraseq=" + revision.getPmdrRevOraseq();
    RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
    // The revision serves as the file storage directory that receives the streamed content.
    GetFileInputStream ws = new GetFileInputStream(downloadRevisionFileURL, revision);

    client.call(ws);
  }

  @Override
  public void handleExecutableTaskException(ExecutableTaskException ete) {
    System.out.println("********************* DownloadRevision Exception *********************");
    ete.printStackTrace();
    System.out.println("********************* DownloadRevision Exception *********************");
    throw new RuntimeException(ete);
  }

  @Override
  public boolean shouldSkip() throws ExecutableTaskException {
    return false;
  }

  @Override
  public void markComplete() throws ExecutableTaskException {
  }
}
