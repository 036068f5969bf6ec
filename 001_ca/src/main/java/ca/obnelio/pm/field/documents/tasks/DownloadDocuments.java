/*
 * Downloads one page of documents changed since a given sync date, stores them locally and reports
 * how many came back and how many the server estimates remain. The page size and the date are
 * fixed at construction, and execute ignores its parameters. The response is parsed into
 * DocumentService rows and inserted in batches of 100. The results table holds both counts and,
 * when rows were parsed, the latest create date of the last row. Web service failures are rethrown
 * as RuntimeException by handleExecutableTaskException, while other failures are only logged.
 */
package ca.obnelio.pm.field.documents.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.maf.net.ws.WebServiceException;
import ca.obnelio.pm.field.documents.Service.DocumentService;

import java.net.URLEncoder;
import java.util.Date;
import java.util.Hashtable;

import oracle.adfmf.json.JSONArray;

import sync.SyncFunctions;

public class DownloadDocuments extends ExecutableTask<Hashtable<String,Object>>{

  public static final String NUMBER_OF_DOCUMENTS_DOWNLOADED = "downloaded-count";
  public static final String NUMBER_OF_REMAINING_DOCUMENTS_TO_DOWNLOADED = "remaining-count";
  public static final String lAST_ROW_PACKET = "lastRowPacket";

  public static final String projectOraseqParameter = "projectOraseq";
  public static final String documentTypeParameter = "documentType";
  public static final String numberOfDocumentsToDownloadParameter = "numberOfDocumentsToDownload";
  public static final String lastSyncDateParameter = "lastSyncDate";

  /**
   * Formatted with SyncFunctions.dateFormat and URL-encoded as UTF-8 before it is sent as the
   * lastSyncDate query value.
   */
  private Date lastSyncDate;
  private int numberOfDocumentsToDownload;

  public DownloadDocuments(Date aLastSyncDate, int aNumberOfDocumentsToDownload) {
    super(ExecutionMode.SYNC_MODE);
    lastSyncDate = aLastSyncDate;
    numberOfDocumentsToDownload = aNumberOfDocumentsToDownload;
  }

  @Override
  @SuppressWarnings({"unchecked"})
  public Hashtable<String, Object> execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
    try {
      String downloadAttTypesURL = "/pm/Pmdocument/selectWithChildrenByRownumber";
      downloadAttTypesURL +="?maxNumberOfRecords=" + numberOfDocumentsToDownload + "&lastSyncDate=" + URLEncoder.encode(SyncFunctions.dateFormat.format(lastSyncDate), "UTF-8");

      RestWebServiceClient rwsc = new RestWebServiceClient((ApplicationManager.getCurrentApplicationManager()));
      GetStringRestWebService gsrws = new GetStringRestWebService(downloadAttTypesURL);
      rwsc.call(gsrws);

      String attTypesRAW = gsrws.getResult();
      // The server's remaining-row estimate comes from the estimateRowCount header; if the header
      // is missing or not numeric, parseInt throws and the task fails through the catch below.
      int remain = Integer.parseInt(gsrws.getResponseHeader("estimateRowCount"));

      Date lastDownloadDate = null;

      JSONArray ary = new JSONArray(attTypesRAW);
      int numberOfReturnedRecords = 0;

      int numberOfRecordsToInsert = 100; // How many records to insert at a time?
      int totalInserted = 0;

      DocumentService ds = new DocumentService();

      ds.parseJsonToRecord(ary); // Parse the JSON array into rows

      if(ds.getRows() != null && ds.getRows().size() > 0){
        // Counts JSON array entries rather than parsed rows, and this is the figure reported as
        // downloaded.
        numberOfReturnedRecords = ary.length();

        // Batches start at 0, 100, 200 and so on; with 250 records the calls cover 0-100, 100-200
        // and 200-300, and the loop stops once totalInserted reaches 300.
        while(totalInserted <= numberOfReturnedRecords){

          int end = totalInserted + numberOfRecordsToInsert;
          ds.insertOrIgnoreRows(totalInserted, end);
          totalInserted = end;
        }
        lastDownloadDate = ds.getRow(ds.getRows().size() - 1).getPmdPmdrLatestCreateDate();
      }

      Hashtable<String,Object> results = new Hashtable<String, Object>();
      results.put(NUMBER_OF_DOCUMENTS_DOWNLOADED,numberOfReturnedRecords);
      results.put(NUMBER_OF_REMAINING_DOCUMENTS_TO_DOWNLOADED,remain);
      // Hashtable rejects null values, so the date key is added only when at least one row was
      // parsed.
      if(lastDownloadDate != null)
        results.put(lAST_ROW_PACKET,lastDownloadDate);
      return results;

    }catch (Exception e) {
      throw new ExecutableTaskException(e);
    }
  }

  @Override
  public void handleExecutableTaskException(ExecutableTaskException ete) {
    System.out.println("********************* DownloadDocuments Exception *********************");
    ete.printStackTrace(System.out);
    System.out.println("********************* DownloadDocuments Exception *********************");
    // Only a WebServiceException cause escapes, as a RuntimeException; any other cause is printed
    // and goes no further.
    if(ete.getCause() instanceof WebServiceException){
      throw new RuntimeException(ete.getCause());
    }
  }

  @Override
  public boolean shouldSkip() throws ExecutableTaskException {
    return false;
  }

  @Override
  public void markComplete() throws ExecutableTaskException {

  }
}
