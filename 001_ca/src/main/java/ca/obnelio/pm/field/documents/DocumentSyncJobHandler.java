/*
 * Uploads the attachments of a locally created document revision to the server, then swaps the
 * local records for the ones the server returns. handle takes a revision oraseq from the job.
 * uploadDocument posts each matching attachment file and passes the JSON reply to
 * updateLocalDocumentAndRevision. That method rewrites the revision, inserts the server's
 * document, deletes the old local document and removes the uploaded attachment row. Each database
 * step waits on its Future before the next starts, and any failure is rethrown as a
 * RuntimeException.
 */
package ca.obnelio.pm.field.documents;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.sql.GenericDatabaseOperations;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.maf.net.ws.SendFileRestWebService;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.maf.sync.JobHandler;
import ca.obnelio.maf.sync.JobHandlingException;
import ca.obnelio.maf.sync.OperationParameter;
import ca.obnelio.pm.field.attachments.record.Attachment;
import ca.obnelio.pm.field.attachments.service.AttachmentService;
import ca.obnelio.pm.field.documents.Entity.RevisionEntity;
import ca.obnelio.pm.field.documents.Service.DocumentService;

import java.io.File;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.Future;

import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

public class DocumentSyncJobHandler implements JobHandler {

    public DocumentSyncJobHandler() {
    }

    public void handle(Job theJob) throws JobHandlingException {
        // The job's data identifier must be a decimal revision oraseq; Long.parseLong throws
        // NumberFormatException otherwise, before any upload starts.
        long revOraseq=Long.parseLong(theJob.getJobDataIdentifier());
        uploadDocument(revOraseq);
    }

    public void handleException(Exception e) {
    }
    
    public void uploadDocument(long revOraseq){
          try{
              AttachmentService att=new AttachmentService();
              // Picks the attachments tied to this revision that have no object oraseq. The
              // revision number is concatenated into the SQL as a long.
              att.selectRows(" WHERE SysrdPmdrOraseq = "+revOraseq+" AND "+
                             "(SysrdObjectOraseq is NULL )");
              
              
              for( Attachment a: att.getRows()){
                 File file = ApplicationManager.getFileObject(a);
                 ApplicationManager.getFileDirectory(a);
                  String fileName=file.getName();
                  String contentType = ApplicationManager.getContentType(file);
                  String userName=a.getSysrdContactName();
                  String docType=a.getSysrdDocTypeCode();
                     
                // Only the user name is URL-encoded; docType goes into the query string as stored.
                String append = "?userName=" + URLEncoder.encode(userName, "UTF-8") +
                                   "&docType=" + docType;
                  String url = "/sys/System/functions/uploadAttachment" + append;
                  
                  ApplicationManager currentApplicationManager = ApplicationManager.getCurrentApplicationManager();
                  RestWebServiceClient client = new RestWebServiceClient(currentApplicationManager);
              
                  // The file is passed as its parent directory's absolute path plus its name, and
                  // sent with POST.
                  SendFileRestWebService ws = new SendFileRestWebService(ApplicationManager.getFileObject(a).getParentFile().getAbsolutePath(), url, fileName, contentType,
                                                                           "", null, "POST");
                  
                  client.call(ws);
            
                  // The result is read right after client.call returns and must be a JSON object.
                  // A non-JSON reply makes the JSONObject constructor throw, which ends the loop
                  // for the remaining attachments.
                  String response = ws.getResult();
                  JSONObject jObject = new JSONObject(response);

                  updateLocalDocumentAndRevision(jObject,a);
                  
                }  
          }catch(Exception e){
              // Any failure stops the whole upload and is rethrown unchecked; attachments already
              // processed keep their updated records.
              e.printStackTrace();
              throw new RuntimeException(e);
          }
   }

    /**
     * Expects the reply to carry DocOraseq, RevOraseq, NewPmdocument and RevNum. A missing key
     * makes the JSON getters throw before any row changes.
     */
    public void updateLocalDocumentAndRevision(JSONObject serverResponse,Attachment oldSysrelatedDoc){

           try{
                Long     newDocOraseq   = new Long(serverResponse.getString("DocOraseq"));
                String   pmdrOraseq=serverResponse.get("RevOraseq").toString();
                JSONObject newPmdocument=(JSONObject)serverResponse.get("NewPmdocument");
                int revNum = serverResponse.getInt("RevNum");
                
                JSONArray ary=new JSONArray();
                // NewPmdocument is wrapped in a one-element array because parseJsonToRecord takes
                // an array. The parsed document is then row 0, and its first revision supplies the
                // date and comment.
                ary.put(newPmdocument);
            
                DocumentService ds =new DocumentService();
                ds.parseJsonToRecord(ary);
                
              RevisionEntity revision = ds.getRow(0).getRevisions()[0];
            
            // Moves the local revision onto the server's revision and document oraseqs. Example:
            // RevOraseq " 42 " is trimmed and parsed to 42, so with DocOraseq 7 and RevNum 2 the
            // clause sets PmdrRevOraseq=42, PmdrDocOraseq=7, PmdrRevNum=2.
            String set =" PmdrRevOraseq="+Long.parseLong(pmdrOraseq.trim())+","+
                        " PmdrDocOraseq="+newDocOraseq +", PmdrRevNum="+revNum+","+
                        " PmdrRevDate = datetime('"+quoteLiteral(revision.getPmdrRevDate())+"')"+", PmdrComment='"+quoteLiteral(revision.getPmdrComment())+"' ";
              // Keyed on the old revision oraseq taken from the attachment, so it must run before
              // anything else renames that revision.
              Future f=revision.updateRow(set,
                                         " WHERE PmdrRevOraseq = "
                                         + oldSysrelatedDoc.getSysrdPmdrOraseq());
                   if (f != null) {
                       f.get();
                   }
              
             // Inserts the server's document; rows already present are left as they are.
             f=ds.insertOrIgnoreRows();
              if (f != null) {
                  f.get();
              }
    
                // Removes the local document the attachment pointed to, now replaced by the
                // server's one.
                f=ds.deleteRows(" WHERE PmdOraseq = "+oldSysrelatedDoc.getSysrdDocOraseq());
                if (f != null) {
                    f.get();
                }
            
               // The select's filter in uploadDocument plus the uploaded attachment's own document
               // oraseq, so only this attachment's row is removed and the revision's other
               // attachments stay for their own upload.
               String query = " DELETE FROM PMATTACHMENTSSYS"
                                                 + " WHERE SysrdPmdrOraseq = " + oldSysrelatedDoc.getSysrdPmdrOraseq()
                                                 + "  AND SysrdObjectOraseq is null  AND SysrdDocOraseq = ? ";
                    
                   // The document oraseq is the one positional parameter.
                   Vector docOraseq = new Vector();
                   docOraseq.add(oldSysrelatedDoc.getSysrdDocOraseq());
                   OperationParameter[] updateRow = new OperationParameter[2];
                   updateRow[0] = new OperationParameter("STATEMENT", query);
                   updateRow[1] =
                           new OperationParameter("POSITIONAL_PARAMETERS", docOraseq.iterator());
                   GenericDatabaseOperations.ExecuteDatabaseStatementWithPositionalParameters<Iterator> edswpp =
                       new GenericDatabaseOperations.ExecuteDatabaseStatementWithPositionalParameters<Iterator>();
                    
                   edswpp.setParameters(updateRow);
                   // Runs the delete through the application's database queue and, like the steps
                   // above, waits for it to finish.
                   f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(edswpp);
                    
                    if (f != null) {
                        f.get();
                    }

               }catch(Exception e){
               e.printStackTrace();
               throw new RuntimeException(e);
               }
        }

    /**
     * Renders any value as text and doubles each single quote so it fits inside a quoted SQL
     * literal. For example, it's becomes it''s, and null becomes the text null.
     */
    private static String quoteLiteral(Object value) {
        return String.valueOf(value).replace("'", "''");
    }
}
