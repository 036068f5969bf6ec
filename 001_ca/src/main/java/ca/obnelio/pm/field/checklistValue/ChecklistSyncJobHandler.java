/*
 * Uploads one checklist and its dependent records to the server as a sync job, then rewrites the
 * local database to match the server's reply. handle either reloads the checklist by the job's key
 * through uploadChecklists or copies the checklist given at construction, and both paths end in
 * uploadChecklist. uploadChecklist POSTs new checklists (negative local key) or PUTs existing
 * ones, sending the field definitions held in list. uploadChecklistRevision and
 * updloadRevisionRecord send pending attachment file revisions and pass the server's new revision
 * key and number back through the two return fields. handle finally asks the ChecklistService data
 * control to reconcile the old and new checklist.
 */
package ca.obnelio.pm.field.checklistValue;

import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.tasks.DeleteAttachments;
import ca.obnelio.field.mobile.tasks.UploadNotes;
import ca.obnelio.field.mobile.tasks.UploadSysrelatedDoc;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.model.FieldDef;
import ca.obnelio.maf.model.FieldDefService;
import ca.obnelio.maf.model.FieldValues;
import ca.obnelio.maf.net.ws.PostRestWebService;
import ca.obnelio.maf.net.ws.PutRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.maf.net.ws.SendFileRestWebService;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.maf.sync.JobHandler;
import ca.obnelio.maf.sync.JobHandlingException;
import ca.obnelio.pm.field.attachments.record.Attachment;
import ca.obnelio.pm.field.attachments.record.Sysrelobject;
import ca.obnelio.pm.field.attachments.service.AttachmentService;
import ca.obnelio.pm.field.checklistValue.entity.Checklist;
import ca.obnelio.pm.field.checklistValue.entity.ChecklistValue;
import ca.obnelio.pm.field.checklistValue.entity.Signature;
import ca.obnelio.pm.field.checklistValue.service.ChecklistService;
import ca.obnelio.pm.field.documents.Entity.RevisionEntity;
import ca.obnelio.pm.field.documents.Service.RevisionService;
import ca.obnelio.pm.field.notes.entity.Note;

import java.io.File;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

public class ChecklistSyncJobHandler implements JobHandler {

    /**
     * Checklist as it stood before upload; uploadChecklists sets it to a copy of the loaded row so
     * that handle can pass it as the old checklist.
     */
    private Checklist checklist;
    /**
     * Field definitions sent with the checklist as its object definition; uploadChecklists
     * replaces them with the definitions for the checklist's type code.
     */
    private List<FieldDef> list;
    /**
     * Written by updloadRevisionRecord when an upload succeeds; uploadChecklistRevision resets the
     * key to 0 before that call and reads both fields right after it.
     */
    private long newRevOraseqReturn;
    private int newRevNumReturn;

    public ChecklistSyncJobHandler() {}

    public ChecklistSyncJobHandler(Checklist checklist) {
        this.checklist = checklist;
    }

    /**
     * Keeps the checklist reference itself; handle uploads a copy, so this field still holds the
     * pre-upload values afterwards.
     */
    public ChecklistSyncJobHandler(Checklist checklist,  List<FieldDef> list) {
        this.checklist = checklist;
        this.list = list;
    }
    @Override
    public void handle(Job theJob) throws JobHandlingException {
        // The job's data identifier is used only when no checklist was given at construction.
        String checklistOraseq = theJob.getJobDataIdentifier();
        Checklist newChecklist = new Checklist();
        try {
            // With no checklist given, uploadChecklists loads, uploads and returns the row; it
            // returns null when no row matches, leaving newChecklist empty.
            if (checklist == null) {
                Checklist chk = uploadChecklists(checklistOraseq);
                if (chk != null)
                    newChecklist.copyFrom(chk);
            }
            else {
                newChecklist.copyFrom(checklist);
                // The copy is the one uploaded and updated from the server reply, so the field
                // checklist keeps the pre-upload state.
                uploadChecklist(newChecklist);
            }
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();
            pnames.add("oldChecklist");
            pnames.add("newChecklist");
            // Here checklist holds the pre-upload state on either branch, because uploadChecklists
            // also sets the field before uploading.
            params.add(checklist);
            params.add(newChecklist);
            ptypes.add(Entity.class);
            ptypes.add(Entity.class);
            // The data control receives the old and new checklists as Entity parameters; any
            // exception from the upload or from this call becomes a JobHandlingException, and the
            // cause is only printed.
            AdfmfJavaUtilities.invokeDataControlMethod("ChecklistService", null, "updateOldFromNew", pnames, params, ptypes);
        } catch (Exception e) {
            e.printStackTrace();
            throw new JobHandlingException("Checklist Job cannot be handled");
        }
    }

    @Override
    public void handleException(Exception e) {
    }


    /**
     * Sends one checklist with its field definitions and applies the server's reply locally; it
     * always returns null and turns any failure into an ExecutableTaskException. A negative key
     * marks a checklist not yet on the server: for example key -5 is POSTed, and the returned key,
     * say 1201, replaces -5 on the checklist, its signatures and the records tied to each value. A
     * non-negative key is PUT instead.
     */
    public Object uploadChecklist(Checklist checklist) throws ExecutableTaskException {
        try {
            boolean add = checklist.getPmcChecklistOraseq() < 0;
            if (!add) {
                // For an existing checklist, pending revisions and deleted attachments on the
                // checklist key are handled before the checklist body is sent.
                uploadChecklistRevision(checklist.getPmcChecklistOraseq());
                checklist.getAttachmentService().removeDeleted();

                //-- added in case of an attachment was deleted
                DeleteAttachments da = new DeleteAttachments(ExecutionMode.SYNC_MODE, String.valueOf(checklist.getPmcChecklistOraseq()));
                da.runTask();

            }

            ChecklistWithDef checklistWithDef = new ChecklistWithDef(list, checklist);
            // The wrapper serializes to one JSON object holding the object definition and a
            // one-element data list; its string form becomes the request body.
            JSONObject jObj = (JSONObject)JSONBeanSerializationHelper.toJSON(checklistWithDef);

            StringBuffer buf = new StringBuffer("");
            buf.append(jObj);

            String result ="";
            String request = "/v2/pm/checklist";
            if (add) {
                // A null result, from a failed call or a null url, skips every local update below
                // and raises an ExecutableTaskException.
                result = postRestRequest(request, buf.toString(), checklist.getPmcProjOraseq()); // Save in server

            } else {
                result = putRestRequest(request, buf.toString(), checklist.getPmcProjOraseq());   // Update and save in server
            }

            if (result == null) {
                throw new ExecutableTaskException();
            }
            if (result != null) {
                JSONObject job = new JSONObject(result);
                // The reply must hold a data array; a missing key makes this call throw, which
                // surfaces as ExecutableTaskException. An empty array skips every local update and
                // the method returns normally.
                JSONArray jary = job.getJSONArray("data");

                if (jary.length() > 0) {

                    ChecklistService cs = new ChecklistService();
                    // The reply is parsed into a fresh service, and only its first checklist is
                    // used below.
                    cs.parseJsonToRecord(jary);


                    if (cs.getChecklists().size() > 0) {

                        Checklist newChecklist = cs.getChecklists().get(0);
                        if (add) {
                            Future f = newChecklist.updateOraseq(checklist);
                            // Each Future is awaited before the next step because later updates
                            // select rows by the keys these writes change; a null Future leaves
                            // nothing to wait for.
                            if (f != null) {
                                f.get();
                            }
                            Signature signature = new Signature();
                            // Signatures are reparented by key: with keys -5 and 1201 this sets
                            // PmsParentOraseq = 1201 WHERE PmsParentOraseq=-5.
                            Future f5 = signature.updateRow("PmsParentOraseq = " +newChecklist.getPmcChecklistOraseq(),
                                                              " WHERE PmsParentOraseq=" +checklist.getPmcChecklistOraseq());
                            if (f5 != null) {
                                f5.get();
                            }
                            // With the server key in place, each new signature is uploaded (here, on this job's
                            // thread: a job thread cannot queue another job).
                            for (Signature s : checklist.getSignatureService().getRows()) {
                                new SignatureSyncJobHandler().handle(s.generateJob());
                            }

                            // Server values are paired with local values by equal PmcvPmcdOraseq,
                            // comparing every server value with every local one. For each pair,
                            // the value's key moves to the server key, and so do the relation rows
                            // (as master and as detail), attachments and notes that pointed at the
                            // old value key.
                            for (ChecklistValue chkval : newChecklist.getChecklistValueService().getRows()) {
                                for (ChecklistValue oldchkval : checklist.getChecklistValueService().getRows()) {

                                    if (chkval.getPmcvPmcdOraseq().equals(oldchkval.getPmcvPmcdOraseq())) {
                                        f = chkval.updateOraseq(oldchkval);

                                        if (f != null) {
                                            f.get();
                                        }
                                        Sysrelobject sro = new Sysrelobject();
                                        Future f1 = sro.updateRow("SysroMasterObjectOraseq = " +chkval.getPmcvOraseq(),
                                                                       " WHERE SysroMasterObjectOraseq=" +oldchkval.getPmcvOraseq());
                                        if (f1 != null) {
                                            f1.get();
                                        }
                                        Future f2 = sro.updateRow("SysroDetailObjectOraseq = " +chkval.getPmcvOraseq(),
                                                                       " WHERE SysroDetailObjectOraseq=" +oldchkval.getPmcvOraseq());
                                        if (f2 != null) {
                                            f2.get();
                                        }
                                        Attachment att = new Attachment();
                                        Future f3 = att.updateRow("SysrdObjectOraseq = " +chkval.getPmcvOraseq(),
                                                                       " WHERE SysrdObjectOraseq=" +oldchkval.getPmcvOraseq());
                                        if (f3 != null) {
                                            f3.get();
                                        }
                                        Note n = new Note();
                                        Future f4 = n.updateRow("PmnObjectOraseq = " +chkval.getPmcvOraseq(),
                                                                       " WHERE PmnObjectOraseq=" +oldchkval.getPmcvOraseq());
                                        if (f4 != null) {
                                            f4.get();
                                        }

                                    }
                                }

                            }

                        } else {
                            // For an update, the server's checklist and each of its values are
                            // written back with insertOrReplaceRow.
                            Future f = newChecklist.insertOrReplaceRow();
                            if (f != null) {
                                f.get();
                            }
                            for (ChecklistValue chkval : newChecklist.getChecklistValueService().getRows()) {
                               f = chkval.insertOrReplaceRow();

                                if (f != null) {
                                    f.get();
                                }

                            }
                        }

                        boolean hasAttachments = false;

                        // The local checklist's children are loaded for upload and its attachments
                        // are carried onto the server checklist; only when updateAttachments
                        // reports some are related documents uploaded under the server key.
                        checklist.selectChildForUpload();
                        hasAttachments = checklist.updateAttachments(newChecklist);
                        if (hasAttachments) {
                            UploadSysrelatedDoc usd = new UploadSysrelatedDoc(String.valueOf(newChecklist.getPmcChecklistOraseq()));
                            usd.runTask();
                        }

                        // Each value is handled under its server key, which the key moves above
                        // put in place for new checklists: pending revisions, deleted attachments,
                        // new related documents and notes are sent in that order.
                        for (ChecklistValue chkval : newChecklist.getChecklistValueService().getRows()) {
                            //------------------------------- added for file upload -----------------------------------------------------------

                            uploadChecklistRevision(chkval.getPmcvOraseq());
                            chkval.getAttachmentService().removeDeleted();

                            DeleteAttachments da = new DeleteAttachments(ExecutionMode.SYNC_MODE, String.valueOf(chkval.getPmcvOraseq()));
                            da.runTask();

                            UploadSysrelatedDoc usd = new UploadSysrelatedDoc(String.valueOf(chkval.getPmcvOraseq()));
                            usd.runTask();


                            //------------------------------- - end added for file upload -----------------------------------------------------------

                            UploadNotes.uploadNotesForObject(chkval.getPmcvOraseq());

                        }
                        // The caller's checklist takes the server values, and its children and
                        // each value's children are reloaded before the UI is refreshed from the
                        // background thread.
                        checklist.copyFrom(newChecklist);


                            checklist.selectChild();
                            for (ChecklistValue chkval : checklist.getPmchecklistvalueView()) {
                                chkval.selectChild();
                                }

                        ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();
                    }
                }

            }
        } catch (Exception e) {
            // Every failure, including a null result, ends here: the stack trace is printed and a
            // bare ExecutableTaskException is thrown without the cause.
            e.printStackTrace();
            throw new ExecutableTaskException();
            }


        return null;
    }


    /**
     * Loads the checklist whose key equals checklistOraseq, fills the children the upload needs,
     * uploads it and returns it; returns null when no row matches. Only the first matching row is
     * handled, since the loop returns on its first pass. The key is compared as a quoted string
     * literal.
     */
    public Checklist uploadChecklists(String checklistOraseq) throws ExecutableTaskException {

        ChecklistService cs = new ChecklistService();
        Checklist checklist = new Checklist();
        String where = "";

        where = " where PmcChecklistOraseq = '" + escapeSqlLiteral(checklistOraseq) + "' ";

        String sql = checklist.accessSelectSql("C", false, Arrays.asList(new FieldDef[6]));
        cs.setRows(cs.loadRowsUsingSelectStatement(sql + where, checklist.accessRowDefinition()));

        for (Iterator iterator = cs.getRows().iterator(); iterator.hasNext();) {
            Checklist chklst = (Checklist) iterator.next();
            // The field keeps a copy taken before upload so that handle can pass the pre-upload
            // state as the old checklist.
            this.checklist = new Checklist();
            this.checklist.copyFrom(chklst);
            chklst.selectChildForUpload();

            // Attachment rows keyed by the checklist key fill its related-document view.
            AttachmentService attservice = new AttachmentService();
            attservice.selectRows(" WHERE SysrdObjectOraseq = " + chklst.getPmcChecklistOraseq());
            chklst.setSysrelateddocVView(attservice.getRowsArray());

            FieldValues fv = new FieldValues();
            try {
                fv.selectRow(" WHERE ObjectOraseq = " + chklst.getPmcChecklistOraseq() + " and ObjectType = 'PMCHKLST' and ObjectSubType = '" +
                    escapeSqlLiteral(chklst.getPmcTypeCode()) + "'", "");
            } catch (Exception e) {
                //-- Ignore if there are no rows.
            }
            // fv is set even when its select failed, so the checklist carries a FieldValues object
            // either way.
            chklst.setCustomFieldValues(fv);

            // Each value gets its children and its own attachment rows, keyed by the value's key.
            for (ChecklistValue chkval : chklst.getPmchecklistvalueView()) {
                chkval.selectChild();
                AttachmentService attservice2 = new AttachmentService();
                attservice2.selectRows(" WHERE SysrdObjectOraseq = " + chkval.getPmcvOraseq());
                chkval.setSysrelateddocVView(attservice2.getRowsArray());
            }
            FieldDefService fdservice = new FieldDefService();
            // The definitions for this checklist type replace list, so uploadChecklist sends the
            // type's fields in the object definition.
            fdservice.selectRows(" WHERE ObjectType = 'PMCHKLST' and ObjectSubType = '" + escapeSqlLiteral(chklst.getPmcTypeCode()) + "'");
            this.list = fdservice.getRows();

            uploadChecklist(chklst);

            return chklst;

        }
            return null;
    }

    /**
     * Doubles each single quote so the value can sit inside a quoted SQL literal: a'b becomes
     * a''b. Null stays null, which string concatenation then writes as the text null.
     */
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Sends json as a PUT to url with a text/plain content type and the project key in the
     * x-cm-projOraseq header, and returns the response body. Returns null when url is null or the
     * call throws; a null project key is sent as the text null.
     */
    protected String putRestRequest(String url, String json, Long projectOraseq) {
        try {

            if (null == url)
                return null;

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


    /**
     * Same as putRestRequest but with a POST; uploadChecklist uses it for checklists that have no
     * server key yet.
     */
    protected String postRestRequest(String url, String json, Long projectOraseq) {
        try {
            if (null == url)
                return null;

            String request = url;
            RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
            PostRestWebService  postRestWebService = new PostRestWebService(request, json);
            postRestWebService.getServiceAdapter().addRequestProperty("Content-Type", "text/plain");
            postRestWebService.setHeader("x-cm-projOraseq", String.valueOf(projectOraseq));
            client.call(postRestWebService);
            return postRestWebService.getResult();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Uploads each pending revision for one related object key and, on success, points the
     * attachment row at the server revision. A row is pending when its revision key is negative,
     * its document key is positive, it is not deleted and Synced is negative. Exceptions from the
     * selects and writes propagate to the caller; a failed file upload does not.
     */
    public void uploadChecklistRevision(Long relatedObjectOraseq) throws Exception


{

    /*
     * Re-upload files using server rest services.
     * Pending files are marked with (synced field < 0); after the upload
     * the synced field is cleared and the new revision is stored.
     */
    AttachmentService attservice = new AttachmentService();

    attservice.selectRows(" where SysrdPmdrOraseq < 0 and SysrdDocOraseq > 0 and "+
                          "PMATTACHMENTSSYS.TIME_DELETED is null AND Synced < 0 AND SysrdObjectOraseq = "+relatedObjectOraseq);
    for (Attachment sysrelatedDocRevisionToUpload : attservice.getRows()) {
        // Get the new record details using the revision oraseq
        RevisionService rs = new RevisionService();
        // The local revision holding the file path, comment and received date is loaded by the
        // pending row's negative revision key.
        rs.selectRows(" where PmdrRevOraseq = " + sysrelatedDocRevisionToUpload.getSysrdPmdrOraseq());
        RevisionEntity r = rs.getRow(0);


        // Looks for a deleted row of the same object and document that already has a server
        // revision; its revision key is passed as revOraseqToDelete, and the null object-key check
        // below skips the local delete when no such row was loaded.
        Attachment toDelete = new Attachment();
        toDelete.selectRow(" where SysrdObjectOraseq = "+sysrelatedDocRevisionToUpload.getSysrdObjectOraseq() +" AND SysrdDocOraseq = " + sysrelatedDocRevisionToUpload.getSysrdDocOraseq() +
                           " AND PMATTACHMENTSSYS.TIME_DELETED is not null AND SysrdPmdrOraseq >  0 ", "");
        setNewRevOraseqReturn(0);
        updloadRevisionRecord(r, sysrelatedDocRevisionToUpload, toDelete.getSysrdPmdrOraseq());
        // A failed upload leaves the key at 0; the row stays pending for the next sync.
        if (getNewRevOraseqReturn() == 0) {
            continue;
        }

        if (toDelete.getSysrdObjectOraseq() != null) {
            Future f = toDelete.deleteRow();
            if (f != null) {
                f.get();
            }
        }
        // The row is matched by its old negative revision key and takes the values left by
        // updloadRevisionRecord, which succeeded for this revision.
        Future f = sysrelatedDocRevisionToUpload.updateRow(" Synced = null , SysrdPmdrOraseq = " + getNewRevOraseqReturn() +
                                                             " , SysrdRevNum = " + getNewRevNumReturn() + " , TIME_DOWNLOADED =  datetime('now') ", " where SysrdPmdrOraseq = " + sysrelatedDocRevisionToUpload.getSysrdPmdrOraseq());

        if (f != null) {
            f.get();
        }

    }
}

    /**
     * Uploads the file of one revision to the server's createNewRevision function and records the
     * returned revision locally. For docOraseq 88 and comment "site photo" the URL starts
     * createNewRevision?docOraseq=88&revDesc=site+photo; the received date follows as
     * year-month-day, then the related object key and type, and revOraseqToDelete when given. Any
     * failure is printed and swallowed, leaving the return fields unchanged.
     */
    public void updloadRevisionRecord(RevisionEntity r, Attachment sysrelatedDocRevisionToUpload, Long revOraseqToDelete) {
        try {
            //-- Send it as an attachment to server

            String url;
            long docOraseq = r.getPmdrDocOraseq();
            long oldRevOraseq = r.getPmdrRevOraseq();

            String fileName = r.getPmdrAttPath();
            String description = r.getPmdrComment();
            Timestamp recvdDate = r.getPmdrRecvdDate();
            url =
                    "/sys/System/functions/createNewRevision?docOraseq=" + docOraseq + "&revDesc=" + URLEncoder.encode(description == null ? "" : description, "UTF-8");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            if (recvdDate != null)
                url += "&recvdDate=" + sdf.format(recvdDate);

            if (sysrelatedDocRevisionToUpload != null) {
                url +=
"&relatedObjectOraseq=" + sysrelatedDocRevisionToUpload.getSysrdObjectOraseq() + "&relatedObjectType=" + sysrelatedDocRevisionToUpload.getSysrdObjectType() ;
                if (revOraseqToDelete != null) {
                    url += "&revOraseqToDelete=" + revOraseqToDelete;
                }
            }


            ApplicationManager currentApplicationManager = ApplicationManager.getCurrentApplicationManager();
            RestWebServiceClient client = new RestWebServiceClient(currentApplicationManager);

            // The file is sent from the parent directory of the revision's file object under the
            // revision's stored file name, with a content type derived from that file.
            File file = ApplicationManager.getFileObject(r);
            String contentType = ApplicationManager.getContentType(file);

            SendFileRestWebService ws =
                new SendFileRestWebService(ApplicationManager.getFileObject(r).getParentFile().getAbsolutePath(), url, fileName, contentType, "", null, "POST");

            client.call(ws);

            String response = ws.getResult();
            JSONObject jObject = new JSONObject(response);

            // The reply must carry RevOraseq, RevNum and RevDate; a missing one throws and ends
            // the method before any local update.
            String newRevOraseq = jObject.get("RevOraseq").toString();

            String revNum = jObject.get("RevNum").toString();
            String revDate = jObject.get("RevDate").toString();

            // The local revision update uses the signed-in user's default project key, which must
            // parse as a long.
            String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
           
            r.updateRevisions(docOraseq, newRevOraseq, revNum, Long.parseLong(projOraseq), oldRevOraseq, fileName, revDate);
            // The return fields are written only after updateRevisions succeeds, so a failure
            // there also leaves the key as the caller set it.
            this.setNewRevOraseqReturn(Long.parseLong(newRevOraseq));
            this.setNewRevNumReturn(Integer.parseInt(revNum));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setNewRevOraseqReturn(long newRevOraseqReturn) {
        this.newRevOraseqReturn = newRevOraseqReturn;
    }

    public long getNewRevOraseqReturn() {
        return newRevOraseqReturn;
    }

    public void setNewRevNumReturn(int newRevNumReturn) {
        this.newRevNumReturn = newRevNumReturn;
    }

    public int getNewRevNumReturn() {
        return newRevNumReturn;
    }
}
