/*
 * Uploads an object's pending attachments (local PMATTACHMENTSSYS rows with SYNCED below zero) and
 * rewrites the local records with the ids the server returns. execute parses the stored id and
 * calls uploadNewAttachmentForObject, which handles each row in one of three ways: send the file,
 * add a revision through UploadRevision, or only ask the server to relate an existing revision.
 * Each original row goes into oldAttachments and a copy carrying the resulting ids goes into
 * newAttachments. For most rows updateDocumentRecord then rewrites the document, revision,
 * custom-field, pending-document and attachment tables. After that, updateAttachmentRecordSyncFlag
 * clears the sync flag on those rows.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.sql.GenericDatabaseOperations;
import ca.obnelio.maf.model.FieldValues;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.maf.net.ws.SendFileRestWebService;
import ca.obnelio.maf.sync.OperationParameter;
import ca.obnelio.pm.field.attachments.record.Attachment;
import ca.obnelio.pm.field.attachments.service.AttachmentService;
import ca.obnelio.pm.field.documents.Entity.RevisionEntity;
import ca.obnelio.pm.field.documents.Service.DocumentService;

import java.io.File;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.Future;

import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

public class UploadSysrelatedDoc extends ExecutableTask {
    private String oraseq;
    /**
     * Each pending row is appended here before it is uploaded. The constructor starts the list
     * empty, and the setter replaces it.
     */
    private List<Attachment> oldAttachments;
    /**
     * Holds a copy of each processed row with the document id, revision id and revision number
     * that resulted, in the same order as oldAttachments.
     */
    private List<Attachment> newAttachments;
    /**
     * Null unless the two-argument constructor is used. When it is set, new files go to the media
     * endpoint, and the string is also handed to SendFileRestWebService.
     */
    private String json;

    public UploadSysrelatedDoc(String oraseq) {
        super(ExecutionMode.SYNC_MODE);
        this.setOraseq(oraseq);
        this.oldAttachments = new ArrayList();
        this.newAttachments = new ArrayList();
    }

    public UploadSysrelatedDoc(String oraseq, String json) {
        this(oraseq);
        this.json = json;
    }

    /**
     * An empty id skips all work. Otherwise the id must parse as a long; the parse happens outside
     * uploadNewAttachmentForObject's catch, so a NumberFormatException leaves execute. The return
     * value is null in every case.
     */
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        if (!this.getOraseq().equals("")) {
            this.uploadNewAttachmentForObject(Long.parseLong(this.getOraseq()));
        }

        return null;
    }

    public void handleExecutableTaskException(ExecutableTaskException ete) {
    }

    public boolean shouldSkip() throws ExecutableTaskException {
        return false;
    }

    public void markComplete() throws ExecutableTaskException {
    }

    public void setOraseq(String oraseq) {
        this.oraseq = oraseq;
    }

    public String getOraseq() {
        return this.oraseq;
    }

    public void setOldAttachments(List<Attachment> oldAttachments) {
        this.oldAttachments = oldAttachments;
    }

    public List<Attachment> getOldAttachments() {
        return this.oldAttachments;
    }

    public void setNewAttachments(List<Attachment> newAttachments) {
        this.newAttachments = newAttachments;
    }

    public List<Attachment> getNewAttachments() {
        return this.newAttachments;
    }

    /**
     * Processes rows one at a time and blocks on each web call and database write. For a row with
     * a negative revision id and no positive document id, the server's JSON answer drives
     * updateDocumentRecord.
     */
    public void uploadNewAttachmentForObject(long objectOraseq) {
        try {
            AttachmentService att = new AttachmentService();
            // Only this object's rows with a negative SYNCED flag are taken, and the id is
            // concatenated into the WHERE clause as a number.
            att.selectRows(" WHERE SysrdObjectOraseq = " + objectOraseq + " AND SYNCED < 0");
            Iterator iterator = att.getRows().iterator();

            while(iterator.hasNext()) {
                Attachment attachment = (Attachment)iterator.next();
                this.oldAttachments.add(attachment);
                long oldDocOraseq = attachment.getSysrdDocOraseq();
                Long objOraseq = attachment.getSysrdObjectOraseq();
                ApplicationManager.getFileDirectory(attachment);
                String objectType = attachment.getSysrdObjectType();
                String userName = attachment.getSysrdContactName();
                String docType = attachment.getSysrdDocTypeCode();
                long oldRevOraseq = attachment.getSysrdPmdrOraseq();
                String docTitle = attachment.getSysrdDocTitle();
                // A missing title is sent as an empty docTitle parameter rather than the text
                // null.
                if (docTitle == null) {
                    docTitle = "";
                }

                int revNum = attachment.getSysrdRevNum();
                File file = ApplicationManager.getFileObject(attachment);
                String fileName = file.getName();
                String contentType = ApplicationManager.getContentType(file);
                String url = "";
                String newDocOraseq = "";
                String newPmdrOraseq = "";
                String response = "";
                JSONObject newPmdocument = null;
                // A negative revision id selects an upload. A zero or positive one only tells the
                // server to relate that existing revision to the object.
                if (oldRevOraseq < 0L) {
                    String append = "?objOraseq=" + objOraseq + "&objFileType=" + objectType + "&" + "fileName" + "=" + fileName + "&" + "userName" + "=" + userName + "&" + "docType" + "=" + docType + "&" + "docTitle" + "=" + docTitle;
                    if (this.json == null) {
                        url = "/sys/System/functions/uploadAttachment" + append;
                    } else {
                        url = "/pm/Media/uploadAttachment" + append;
                    }

                    // When there is a positive document id, the file becomes a new revision of it
                    // through UploadRevision. Setting response to null makes the later
                    // updateDocumentRecord call skip this row, so only the in-memory copy gets the
                    // new revision number and id.
                    if (oldDocOraseq > 0L) {
                        UploadRevision ur = new UploadRevision(oldRevOraseq, objOraseq);
                        ur.runTask();
                        response = null;
                        revNum = ur.getNewRevNumReturn();
                        newDocOraseq = String.valueOf(oldDocOraseq);
                        newPmdrOraseq = String.valueOf(ur.getNewRevOraseqReturn());
                    } else {
                        ApplicationManager currentApplicationManager = ApplicationManager.getCurrentApplicationManager();
                        RestWebServiceClient client = new RestWebServiceClient(currentApplicationManager);
                        // Posts the file from its own directory and sends the attachment's project
                        // id as a header.
                        SendFileRestWebService ws = new SendFileRestWebService(ApplicationManager.getFileObject(attachment).getParentFile().getAbsolutePath(), url, fileName, contentType, "", null, "POST", this.json);
                        ws.setHeader("x-cm-projOraseq", String.valueOf(attachment.getSysrdProjOraseq()));
                        client.call(ws);
                        response = ws.getResult();
                        oracle.adfmf.json.JSONObject jObject = new oracle.adfmf.json.JSONObject(response);
                        // DocOraseq is optional and falls back to the old document id, while
                        // RevOraseq is required. For example, {"RevOraseq":812} gives the old
                        // document id and "812". Without RevOraseq, get throws and the outer catch
                        // ends the loop.
                        newDocOraseq = jObject.has("DocOraseq") ? jObject.get("DocOraseq").toString() : String.valueOf(oldDocOraseq);
                        newPmdrOraseq = jObject.get("RevOraseq").toString();
                        // When present, the server's document JSON lets updateDocumentRecord
                        // rebuild the local document and revision rows under the new ids.
                        newPmdocument = jObject.has("NewPmdocument") ? (oracle.adfmf.json.JSONObject)jObject.get("NewPmdocument") : null;
                    }
                } else {
                    // The GET's result is not read. response stays the empty string, so
                    // updateDocumentRecord still runs, with both ids unchanged; for example,
                    // document 40 and revision 57 stay "40" and "57".
                    url = "/sys/System/functions/uploadSysrelatedDoc?objOraseq=" + objOraseq + "&objFileType=" + objectType + "&revOraseq=" + oldRevOraseq;
                    ApplicationManager currentApplicationManager = ApplicationManager.getCurrentApplicationManager();
                    RestWebServiceClient client = new RestWebServiceClient(currentApplicationManager);
                    GetStringRestWebService getStringService = new GetStringRestWebService(url);
                    client.call(getStringService);
                    newDocOraseq = String.valueOf(oldDocOraseq);
                    newPmdrOraseq = String.valueOf(oldRevOraseq);
                }

                Date now = new Date();
                // The time is formatted in UTC with the same pattern that updateDocumentRecord
                // parses back.
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
                sdf1.setTimeZone(TimeZone.getTimeZone("UTC"));
                String currDate = sdf1.format(now);
                if (response != null) {
                    this.updateDocumentRecord(newDocOraseq, oldDocOraseq, String.valueOf(revNum), oldRevOraseq, newPmdrOraseq, currDate, String.valueOf(objectOraseq), newPmdocument);
                }

                Attachment newAtt = new Attachment();
                newAtt.copyFrom(attachment);
                // The id strings come from numbers or JSON values and must parse as longs here.
                newAtt.setSysrdDocOraseq(Long.parseLong(newDocOraseq));
                newAtt.setSysrdRevNum(revNum);
                newAtt.setSysrdPmdrOraseq(Long.parseLong(newPmdrOraseq));
                newAtt.setTimeDownloaded(new Timestamp(now.getTime()));
                this.newAttachments.add(newAtt);
            }

        } catch (Exception e) {
            // Any failure stops processing of the remaining rows. Rows already handled stay in
            // both lists, and the exception goes to the application manager's handler.
            ApplicationManager.getCurrentApplicationManager().handleException("uploadNewAttachmentForObject", e);
        }
    }

    /**
     * Moves the PendingDocuments row found by the old revision id onto the server's document id,
     * revision id, number and date. The five positional values follow the placeholder order. The
     * statement runs through the application's database submission, and the call waits on the
     * Future when one is returned. Errors are printed, not rethrown.
     */
    public void updatePendingDocumentRecord(String newDocOraseq, long oldRevOraseq, String revOraseq, String revNum, Timestamp revDate) {
        try {
            String query = "UPDATE PendingDocuments SET DocOraseq = ?, RevOraseq = ? , DocRevisionNum = ?, DocRevDate = datetime(?) WHERE RevOraseq = ?";
            Vector<Object> statementParameters = new Vector();
            statementParameters.add(Long.valueOf(Long.parseLong(newDocOraseq)));
            statementParameters.add(Long.valueOf(Long.parseLong(revOraseq)));
            statementParameters.add(Long.valueOf(Long.parseLong(revNum)));
            // The timestamp is passed as its string form into SQLite-style datetime(?).
            statementParameters.add(String.valueOf(revDate));
            statementParameters.add(Long.valueOf(oldRevOraseq));
            OperationParameter[] updateRow = new OperationParameter[]{new OperationParameter("STATEMENT", query), new OperationParameter("POSITIONAL_PARAMETERS", statementParameters.iterator())};
            GenericDatabaseOperations.ExecuteDatabaseStatementWithPositionalParameters<Iterator> edswpp = new GenericDatabaseOperations.ExecuteDatabaseStatementWithPositionalParameters();
            edswpp.setParameters(updateRow);
            Future f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(edswpp);
            if (f != null) {
                f.get();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rewrites local records after an upload. The default revision date and the returned download
     * time both come from currDate, and the server's revision date replaces the former when
     * newPmdocument is given. Each statement waits on its Future before the next begins.
     */
    public Timestamp updateDocumentRecord(String newDocOraseq, long oldDocOraseq, String revNum, long oldRevOraseq, String pmdrOraseq, String currDate, String objOraseq, oracle.adfmf.json.JSONObject newPmdocument) throws Exception {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
        Timestamp revdate = new Timestamp(dateFormat.parse(currDate).getTime());
        String sysrdContactName = "";

        try {
            long docOraseqValue = Long.parseLong(newDocOraseq);
            long pmdrOraseqValue = Long.parseLong(pmdrOraseq);
            long revNumValue = Long.parseLong(revNum);
            // The steps run in order: move the revision row off the old id, insert the parsed
            // document, delete the document row under the old id, re-key its custom field values,
            // then update PendingDocuments.
            if (newPmdocument != null) {
                JSONArray ary = new JSONArray();
                ary.put(newPmdocument);
                DocumentService ds = new DocumentService();
                ds.parseJsonToRecord(ary);
                // Only the first parsed document and its first revision are used.
                RevisionEntity revision = ds.getRow(0).getRevisions()[0];
                sysrdContactName = revision.getPmdrContactName() == null ? "" : revision.getPmdrContactName();
                // Text values are quoted SQL literals, so embedded quotes are doubled
                String set = " PmdrRevOraseq=" + pmdrOraseqValue + ", PmdrDocOraseq=" + docOraseqValue + ", PmdrRevNum=" + revNumValue + ", PmdrRevDate = datetime('" + revision.getPmdrRevDate() + "'), PmdrComment='" + (revision.getPmdrComment() == null ? "" : revision.getPmdrComment()).replace("'", "''") + "', PmdrContactName='" + (revision.getPmdrContactName() == null ? "" : revision.getPmdrContactName()).replace("'", "''") + "' ";
                Future f = revision.updateRow(set, " WHERE PmdrRevOraseq = " + oldRevOraseq);
                if (f != null) {
                    f.get();
                }

                f = ds.insertOrIgnoreRows();
                if (f != null) {
                    f.get();
                }

                f = ds.deleteRows(" WHERE PmdOraseq = " + oldDocOraseq);
                if (f != null) {
                    f.get();
                }

                FieldValues fieldValues = ds.getRow(0).getCustomFieldValues();
                if (fieldValues == null) {
                    fieldValues = new FieldValues();
                }

                if (fieldValues != null) {
                    set = " objectOraseq=" + docOraseqValue + " ";
                    f = fieldValues.updateRow(set, " WHERE ObjectOraseq = " + oldDocOraseq);
                    if (f != null) {
                        f.get();
                    }
                }

                this.updatePendingDocumentRecord(newDocOraseq, oldRevOraseq, pmdrOraseq, revNum, revision.getPmdrRevDate());
                revdate = revision.getPmdrRevDate();
            }

            // Columns and values must line up. The optional contact-name placeholder is added to
            // the query and to the parameter list under the same non-empty test.
            String query = "UPDATE PMATTACHMENTSSYS SET SysrdDocOraseq = ?, SysrdRevNum = ?, SysrdPmdrOraseq = ?";
            if (!sysrdContactName.isEmpty()) {
                query = query + ",SysrdContactName=?";
            }

            // The row is still found by the old revision id, because this statement is what
            // replaces it.
            query = query + ",SysrdRevDate=?, TIME_DOWNLOADED = ? WHERE SysrdPmdrOraseq = " + oldRevOraseq;
            GenericDatabaseOperations.ExecuteDatabaseStatementWithPositionalParameters<Iterator> edswpp = new GenericDatabaseOperations.ExecuteDatabaseStatementWithPositionalParameters();
            Vector<Object> statementParameters = new Vector();
            Timestamp downloaded = new Timestamp(dateFormat.parse(currDate).getTime());
            statementParameters.add(Long.valueOf(docOraseqValue));
            statementParameters.add(Long.valueOf(revNumValue));
            statementParameters.add(Long.valueOf(pmdrOraseqValue));
            if (!sysrdContactName.isEmpty()) {
                statementParameters.add(sysrdContactName);
            }
            statementParameters.add(revdate);
            statementParameters.add(downloaded);
            OperationParameter[] operationParams = new OperationParameter[]{new OperationParameter("STATEMENT", query), new OperationParameter("POSITIONAL_PARAMETERS", statementParameters.iterator())};
            edswpp.setParameters(operationParams);
            Future f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(edswpp);
            if (f != null) {
                f.get();
            }

            // Must follow the update above, since it finds the rows by the new revision id
            // together with the object id.
            this.updateAttachmentRecordSyncFlag(pmdrOraseq, objOraseq);
            // Returns the time parsed from currDate, not the server revision date.
            return downloaded;
        } catch (Exception e) {
            throw new Exception(e.getMessage(), e);
        }
    }

    /**
     * Sets Synced to null on the rows matching both ids, so they no longer satisfy the SYNCED < 0
     * selection. Any failure, including a non-numeric id, surfaces as a plain Exception.
     */
    public void updateAttachmentRecordSyncFlag(String newRevOraseq, String objOraseq) throws Exception {
        try {
            String query = "UPDATE PMATTACHMENTSSYS SET Synced = null WHERE SysrdPmdrOraseq = ? AND SysrdObjectOraseq = ?";
            Vector<Object> statementParameters = new Vector();
            statementParameters.add(Long.valueOf(Long.parseLong(newRevOraseq)));
            statementParameters.add(Long.valueOf(Long.parseLong(objOraseq)));
            OperationParameter[] updateRow = new OperationParameter[]{new OperationParameter("STATEMENT", query), new OperationParameter("POSITIONAL_PARAMETERS", statementParameters.iterator())};
            GenericDatabaseOperations.ExecuteDatabaseStatementWithPositionalParameters<Iterator> edswpp = new GenericDatabaseOperations.ExecuteDatabaseStatementWithPositionalParameters();
            edswpp.setParameters(updateRow);
            Future f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(edswpp);
            if (f != null) {
                f.get();
            }

        } catch (Exception e) {
            throw new Exception();
        }
    }
}
