/*
 * Sends one local document to the `/v1/documents` REST endpoint as a sync job. If no document was
 * supplied, the handler looks one up by the job's identifier. It then loads that document type's
 * PMDOCUMENT field definitions, wraps them with the document in a DocumentByType and serializes
 * the result to JSON. A modified document is sent with a PUT. A new document is sent as a
 * multipart upload with its local file, and on success the local revision, custom-field and
 * document rows are rewritten with the ids the server assigned. The resolved document stays in the
 * field, so later `handle` calls on the same instance reuse it.
 */
package ca.obnelio.pm.field.documents;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.model.FieldDef;
import ca.obnelio.maf.model.FieldDefService;
import ca.obnelio.maf.net.ws.PutRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.maf.sync.JobHandler;
import ca.obnelio.maf.sync.JobHandlingException;
import ca.obnelio.pm.field.documents.Entity.DocumentEntity;
import ca.obnelio.pm.field.documents.Service.DocumentService;
import ca.obnelio.pm.field.pendingdocuments.service.PendingDocumentsService;

import java.io.File;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

import sync.SyncFlags;

public class TheDocumentSyncJobHandler implements JobHandler {
    /**
     * When this is null, `handle` loads the document from the job; otherwise the job's identifier
     * is not used for lookup.
     */
    DocumentEntity document;

    public TheDocumentSyncJobHandler() {
    }
    public TheDocumentSyncJobHandler(DocumentEntity document) {
        this.document = document;
    }

    @Override
    public void handle(Job theJob) throws JobHandlingException {
        try {
            // The job data identifier is treated as the document's Oraseq.
            String documentOraseq = theJob.getJobDataIdentifier();

            if(document == null){
                DocumentService service = new DocumentService();
                service.searchByOraseq(documentOraseq);

                // With no matching row, the method returns normally and nothing is sent.
                if(service.getRows().size() < 1){
                    return;
                }

                document = service.getRows().get(0);
                // Classifiers are loaded only for a document looked up here, not for one given to
                // the constructor or to `setDocument`.
                document.loadClassifiers();
            }

            document.selectChild();

            FieldDefService fdservice = new FieldDefService();
            // The type code is quote-escaped before it is placed in the literal, so a code such as
            // `A'B` becomes `A''B`.
            fdservice.selectRows(" WHERE ObjectType = 'PMDOCUMENT' and ObjectSubType = '"+escapeSql(document.getPmdTypeCode())+"'");

            List<FieldDef> list = fdservice.getRows();
            DocumentByType documentByType = new DocumentByType(list, document, document.getPmdTypeCode());
            JSONObject jObj = (JSONObject) JSONBeanSerializationHelper.toJSON(documentByType);
            StringBuffer buf = new StringBuffer("");
            // `append(Object)` stores the JSON object's `toString()`, so `buf.toString()` is the
            // JSON text.
            buf.append(jObj);

            String request = "/v1/documents";
            // Only the MODIFIED and NEW flags send anything. Any other flag falls through, and
            // `handle` returns normally.
            if(document.getSyncFlag()==SyncFlags.STATUS_MODIFIED) {
                // Only a null result counts as failure; a non-null response body is not inspected.
                if (putRestRequest(request, buf.toString(),document.getPmdProjOraseq()) == null) {
                    throw new JobHandlingException();
                }
            }else if(document.getSyncFlag()==SyncFlags.STATUS_NEW){
                    String path = document.getLocalFilePath();
                    DocumentMultiPartUpload multipartUpload = new DocumentMultiPartUpload(request, buf.toString(), new File(path));
                    ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
                    RestWebServiceClient client = new RestWebServiceClient(appMng);
                    // The project Oraseq travels in the same header used by the PUT path.
                    multipartUpload.setHeader("x-cm-projOraseq", String.valueOf(document.getPmdProjOraseq()));
                    try {
                        client.call(multipartUpload);
                    } catch (Exception e) {
                        e.printStackTrace();
                        String set = " UploadStatus='"+escapeSql(e.getMessage())+"' ";
                        Future f_ = document.updateRow(set, " WHERE PmdOraseq = "+document.getPmdOraseq());
                        // `updateRow` may return null. Waiting on the Future ensures the status
                        // write finishes before the exception is thrown.
                        if(f_ != null) {
                            f_.get();
                        }
                        throw new JobHandlingException();
                    }
                    String result = (String) multipartUpload.getResult();
                    // A null result updates nothing and returns normally, so the local rows keep
                    // their sync flag.
                    if (result != null) {
                        JSONObject jObject = new JSONObject(result);

                        // A missing key or an unparsable number throws here. The outer catch turns
                        // that into a JobHandlingException before any local row is changed.
                        Long pmdOraseq = new Long(jObject.getString("pmdOraseq"));
                        String pmDocumentId = jObject.get("pmdId").toString();
                        int revNum = jObject.getInt("pmdRevNum");
                        JSONArray arr = jObject.getJSONArray("revisions");
                        // Only the first revision entry of the response is used.
                        Long pmdrRevOraseq = new Long(arr.getJSONObject(0).getString("pmdrRevOraseq"));
                        String pmdrContactName = arr.getJSONObject(0).getString("pmdrContactName");
                        String pmdrRevDate =  arr.getJSONObject(0).getString("pmdrRevDate");

                        String pmdrComment =  arr.getJSONObject(0).getString("pmdrComment");

                        String set_ = " PmdrRevOraseq=" + pmdrRevOraseq + ", PmdrDocOraseq=" + pmdOraseq + ", PmdrRevNum=" + revNum +  ", PmdrContactName='" +escapeSql(pmdrContactName) + "', PmdrRevDate = datetime('" +escapeSql(pmdrRevDate)+"'), PmdrComment='"+escapeSql(pmdrComment)+"' ";
                        // Example: a response with pmdOraseq 5012 and a first revision
                        // pmdrRevOraseq of 77 rewrites the local revision row to PmdrRevOraseq=77,
                        // PmdrDocOraseq=5012. Each Future is awaited so the writes apply in this
                        // order.
                        Future f1 = document.getRevisions()[0].updateRow(set_, " WHERE PmdrRevOraseq = "+document.getRevisionService().getRows().get(0).getPmdrRevOraseq());
                        if(f1 != null) {
                            f1.get();
                        }
                        String set__ = " ObjectOraseq="+pmdOraseq+" ";
                        // The custom field values are moved from the document's local Oraseq to
                        // the server one. The WHERE clause uses the value still held on the
                        // entity.
                        f1 = document.getCustomFieldValues().updateRow(set__, " WHERE ObjectOraseq = "+document.getPmdOraseq());
                        if(f1 != null) {
                            f1.get();
                        }
                        //update sync flag
                        String set = "SyncFlag=0, PmdOraseq="+pmdOraseq+", PmdId='"+escapeSql(pmDocumentId)+"', PmdRevNum="+revNum+" ";
                        // SyncFlag 0 is set in the same statement that swaps in the server ids. It
                        // runs last, after the child rows that were matched on the old Oraseq.
                        Future f2 = document.updateRow(set, " WHERE PmdOraseq = "+document.getPmdOraseq());
                        if(f2 != null) {
                            f2.get();
                        }
                        // A positive temp-dir timestamp links the document to a pending-document
                        // entry, and that entry is discarded after a successful upload.
                        if(document.getTmpDirTimestamp() > 0){
                            PendingDocumentsService pds = new PendingDocumentsService();
                            pds.findPendingDocByTimeStamp(document.getTmpDirTimestamp()).discardPendingDocumentChanges(false);
                        }
                        System.out.println("Document Uploaded.");
                    }
                }
        } catch (Exception e) {
            // Any exception, including failures while waiting on Futures, is printed and replaced
            // by a new JobHandlingException that carries no cause.
            e.printStackTrace();
            throw new JobHandlingException();
        }
    }

    // Doubles single quotes so the value can be placed inside an SQL string literal
    private static String escapeSql(String value) {
        // `String.valueOf` turns null into the text `null` rather than failing.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Returns the response body. It returns null for a null url or on any exception raised while
     * building or calling the service.
     */
    protected String putRestRequest(String url, String json, long projectOraseq) {
        try {
            if (url == null) {
                return null;
            }
            String request = url;
            RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
            PutRestWebService putService = new PutRestWebService(request, json);
            putService.getServiceAdapter().addRequestProperty("Content-Type", "text/plain");
            putService.setHeader("x-cm-projOraseq", String.valueOf(projectOraseq));
            client.call(putService);
            return putService.getResult();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public void setDocument(DocumentEntity document) {
        DocumentEntity oldDocument = this.document;
        this.document = document;
        // Listeners hear about changes only through this setter, not when `handle` loads the
        // document itself.
        _propertyChangeSupport.firePropertyChange("document", oldDocument, document);
    }

    public DocumentEntity getDocument() {
        return document;
    }

    /**
     * Exceptions passed here are ignored.
     */
    @Override
    public void handleException(Exception e) {
    }

    private PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.removePropertyChangeListener(l);
    }
}
