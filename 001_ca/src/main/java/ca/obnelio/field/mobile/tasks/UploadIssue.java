/*
 * Sends locally changed issues to the server and writes the server's answer back into the local
 * store. `execute` uploads either the single issue given to a constructor or every issue flagged
 * for sync. A negative oraseq marks an issue the server has not yet seen, so it is POSTed; any
 * other issue is PUT. For a PUT, its revisions, distribution list and removed attachments go up
 * first. After a POST, the local negative oraseq and every row referencing it are switched to the
 * server's oraseq. Attachments are then re-pointed and their photo titles renumbered, related
 * documents are uploaded, and the issue is refreshed from the server copy.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.sql.DuplicateStatementDefinitionException;
import ca.obnelio.field.mobile.application.sql.StatementDefinitionNotFoundException;
import ca.obnelio.field.mobile.cmicio.entity.CmicIOEntity;
import ca.obnelio.maf.model.FieldDef;
import ca.obnelio.maf.net.ws.PostRestWebService;
import ca.obnelio.maf.net.ws.PutRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.pm.field.attachments.record.Attachment;
import ca.obnelio.pm.field.attachments.record.Sysrelobject;
import ca.obnelio.pm.field.attachments.service.AttachmentService;
import ca.obnelio.pm.field.checklistValue.SysrelobjectSyncJobHandler;
import ca.obnelio.pm.field.distribution.service.DistributionService;
import ca.obnelio.pm.field.issues.dataControl.IssueService;
import ca.obnelio.pm.field.issues.record.Issue;
import ca.obnelio.pm.field.issues.record.IssueWithDef;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONException;
import oracle.adfmf.json.JSONObject;

/**
 * Uploads issues to the server: a new Issue is sent with POST, an existing Issue with PUT.
 * Afterwards the local oraseq references and related attachments are updated.
 */
public class UploadIssue extends ExecutableTask {


    /**
     * The one record to upload when set by a constructor; when it is null, `execute` uploads every
     * flagged issue instead.
     */
    private Issue issue;
    /**
     * True sends a POST (new issue) and false sends a PUT; `uploadIssues` ignores this field and
     * decides per row from the oraseq sign.
     */
    private boolean add;
    /**
     * Filled from `UploadSysrelatedDoc` only when the uploaded issue had attachments; otherwise it
     * keeps its empty initial service.
     */
    private AttachmentService oldAttachment = new AttachmentService();
    private AttachmentService newAttachment = new AttachmentService();
    /**
     * Field definitions serialized with the issue through `IssueWithDef` and passed to `copyFrom`;
     * set by the four-argument constructor or replaced by `uploadIssues` with the "DMISSUE"
     * definitions.
     */
    private List<FieldDef> list;

    public UploadIssue() {
        super(ExecutionMode.SYNC_MODE);
    }

    public UploadIssue(ExecutionMode mode)
    {
        super(mode);
    }

    public UploadIssue(Issue issue, boolean add) {
        super(ExecutionMode.SYNC_MODE);
        this.issue = issue;
        this.add = add;
    }

    public UploadIssue(Issue issue, boolean add, List<FieldDef> list) {
        super(ExecutionMode.SYNC_MODE);
        this.issue = issue;
        this.add = add;
        this.list = list;
    }

    @Override
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {

        // Any failure in either path becomes a bare `ExecutableTaskException` without the original
        // cause, so the caller only sees that the task failed.
        try {
            if(issue != null) {
                uploadIssue(issue, add);
            } else {
                uploadIssues();
            }
        }catch (Exception e) {
            throw new  ExecutableTaskException();
        }

        return null;
    }

    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {

    }

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        return false;
    }

    @Override
    public void markComplete() throws ExecutableTaskException {

    }

    /**
     * Loads the custom field definitions first because the select statement's column list and each
     * upload's JSON both depend on `list`.
     */
    private void uploadIssues() throws JSONException, InterruptedException, ExecutionException, DuplicateStatementDefinitionException, StatementDefinitionNotFoundException, SQLException, Exception{
        IssueService is = new IssueService();
        is.searchFieldDef("DMISSUE", true);
        list = is.getFieldDefList();
        Issue temp = new Issue();
        String where = " WHERE DmiSYNC_FLAG IS NOT NULL";
        // The select is built for exactly `list.size()` custom fields, so `list` must be loaded
        // before this line.
        String sql = temp.accessNonDefaultSelectSql(list.size());
        is.setRows(is.loadRowsUsingSelectStatement(sql + where));
        for(Issue i : is.getRows()) {
            // Each row's children and custom field values are loaded before upload so the
            // serialized JSON carries them.
            i.selectChild();
            i.setCustomFieldValues("DMISSUE", i.getDmiIssueOraseq());
            // For example, an issue created offline with oraseq -3 is POSTed, while one with
            // oraseq 1050 is PUT.
            uploadIssue(i, i.getDmiIssueOraseq() < 0);
        }
    }

    /**
     * For an existing issue, dependent data is uploaded before the issue itself. The result is
     * then applied to the local store only when the server returns a non-empty `data` array. A
     * null response (any transport error) leaves local rows untouched.
     */
    public void uploadIssue(Issue issue, boolean add) throws JSONException, InterruptedException, ExecutionException, DuplicateStatementDefinitionException, StatementDefinitionNotFoundException, SQLException, Exception{

        if(!add) {
            // Revisions, distribution list and attachment unlinks all use the issue's server
            // oraseq, so they run only for issues the server already knows.
            UploadRevision ur = new UploadRevision(null , issue.getDmiIssueOraseq());
            ur.runTask();
            DistributionService.uploadDistributionList(String.valueOf(issue.getDmiIssueOraseq()));
            //remove if record deleted
            int deleteCnt = issue.getAttachmentService().removeDeleted();
            // Unlinking is requested only when `removeDeleted` actually removed at least one
            // attachment row.
            if(deleteCnt >0) {
                UnlinkDocument unlinkDocument = new UnlinkDocument(getExecutionMode(),String.valueOf(issue.getDmiIssueOraseq()));
                unlinkDocument.runTask();
            }
        }

        IssueWithDef issueWithDef = new IssueWithDef(list,issue);
        JSONObject jObj = (JSONObject)JSONBeanSerializationHelper.toJSON(issueWithDef);
        StringBuffer buf = new StringBuffer("");
        buf.append(jObj);
        String json = buf.toString();

        String request = "/v2/issues";
        String result;
        if(add) {
            // The project oraseq travels in a request header rather than in the body.
            result = postRestRequest(request,json,issue.getDmiProjOraseq());
        } else {
            result = putRestRequest(request,json,issue.getDmiProjOraseq());
        }

        if(result != null) {
            JSONObject job = new JSONObject(result);
            JSONArray jary = new JSONArray();
            // Without a `data` key the array stays empty and the whole write-back below is
            // skipped.
            if (job.opt("data") != null) {
                jary = (JSONArray)job.get("data");
            }

            if(jary.length() > 0) {

                IssueService is = new IssueService();
                is.parseJsonToRecord(jary);

                if(is.getIssues().length > 0) {
                    // Only the first issue in the response is applied; any further entries are
                    // ignored.
                    Issue newIssue = is.getIssues()[0];
                    //need to reset oraseq on insert
                    if(add) {
                        // Runs before the reference rewrites below, and each `Future` is awaited,
                        // so the rewrites start only after the issue row has its server oraseq.
                        Future f = newIssue.updateOraseq(issue);
                        if(f != null) {
                            f.get();
                        }
                        //update sysrelated oraseq references to the new issue oraseq
                        System.out.println(newIssue.getDmiIssueOraseq()+"****new************UPDATE SYSRELOBJ************old**"+issue.getDmiIssueOraseq());
                        try {
                            // `issue` still holds the old negative oraseq until `copyFrom` near
                            // the end, which is why these WHERE clauses can match the old
                            // references.
                            Sysrelobject sro = new Sysrelobject();
                            Future f1= sro.updateRow("SysroMasterObjectOraseq = "+newIssue.getDmiIssueOraseq(), " WHERE SysroMasterObjectOraseq="+issue.getDmiIssueOraseq());
                            if(f1 != null) {
                                f1.get();
                            }
                            Future f2 = sro.updateRow("SysroDetailObjectOraseq = "+newIssue.getDmiIssueOraseq(), " WHERE SysroDetailObjectOraseq="+issue.getDmiIssueOraseq());
                            if(f2 != null) {
                                f2.get();
                            }
                            CmicIOEntity cmicIo = new CmicIOEntity();
                            Future f3 = cmicIo.updateRow("ObjectOraseq = "+newIssue.getDmiIssueOraseq(), " WHERE ObjectOraseq = "+issue.getDmiIssueOraseq() + " and ObjectType = 'DMISSUE' and ProjectOraseq = "+newIssue.getDmiProjOraseq());
                            if(f3 != null) {
                                f3.get();
                            }
                        } catch(Exception e) {
                            // Failures here are only printed, so a failed reference rewrite does
                            // not stop the attachment and refresh steps.
                            System.out.println("UPDATE SYSRELOBJ EXP: "+e.getMessage());
                        }
                        System.out.println("****************UPDATE SYSRELOBJ**************");
                    }else {
                        // For a PUT the oraseq is unchanged, so the server copy simply overwrites
                        // the local row.
                        Future f = newIssue.insertOrReplaceRow();
                        if(f != null) {
                            f.get();
                        }
                        // The PUT keeps the local link rows; the server copy's links have fresh uuids, so the local ones are read back.
                        newIssue.getSysrelobjectsService().searchRows(String.valueOf(newIssue.getDmiIssueOraseq()));
                    }
                    // With both oraseqs the server's (after the POST or the PUT), the annotation's side of each annotation link
                    // goes up (here, on this thread: a job thread cannot queue another job; each row's uuid is a local link row's).
                    try {
                        SysrelobjectSyncJobHandler.handleAnnotationLinks(newIssue.getSysrelobjectsVView());
                    } catch(Exception e) {
                        System.out.println("UPDATE SYSRELOBJ EXP: "+e.getMessage());
                    }
                    //auto generate photo id in the attachment titles
                    int newCnt =0;
                    // The project code and issue id have single quotes doubled because both are
                    // embedded inside quoted SQL literals below.
                    String projId =  ApplicationManager.getCurrentApplicationManager()
                                    .getTheAuthenticatedUser()
                                    .getDefaultProjectCode();
                    if(projId != null) {
                        projId = projId.replace("'", "''");
                    }
                    String issueId = String.valueOf(newIssue.getDmiIssueId()).replace("'", "''");
                    // Row 0 is used only as a handle for an update whose WHERE clause matches
                    // every attachment still carrying the old oraseq; for a PUT the old and new
                    // oraseq are equal.
                    if(issue.getAttachmentService().getAttachments().size() >0){
                        Attachment a =  issue.getAttachmentService().getRow(0);
                        // Titles containing "<project>_Photo_" get the issue id spliced in after
                        // the first underscore. For example, with project P1 and issue id 42,
                        // "P1_Photo_1.jpg" keeps "P1", gains "_42_", and keeps the text after the
                        // second underscore, giving "P1_42_1.jpg". Other titles are unchanged.
                        Future f = a.updateRow("SysrdObjectOraseq = "+newIssue.getDmiIssueOraseq() +", "+
                                        "SysrdDocTitle =case when instr(SysrdDoctitle, \'"+projId+"_Photo_\') > 0 then " +
                                        "substr(SysrdDocTitle, 1, instr(sysrdDoctitle,\'_\')-1)||\'_"+issueId+"_\'|| "+
                            "\nsubstr(substr(SysrdDocTitle, instr(SysrdDocTitle, \'_\')+1), instr(substr(SysrdDocTitle, instr(SysrdDocTitle, \'_\')+1), \'_\')+1)"+
                        "\nelse SysrdDocTitle end", " WHERE SysrdObjectOraseq="+issue.getDmiIssueOraseq());
                        if(f != null) {
                        f.get();
                        }
                        newCnt++;
                    }
                    // `newCnt` is at most 1, so this runs once whenever the issue had any
                    // attachment.
                    if(newCnt >0) {
                    //upload  related doc
                    UploadSysrelatedDoc usd = new UploadSysrelatedDoc(String.valueOf(newIssue.getDmiIssueOraseq()));
                    usd.runTask();
                    oldAttachment.setRows(usd.getOldAttachments());
                    newAttachment.setRows(usd.getNewAttachments());
                    }
                    // These four values are put on the server copy so that `copyFrom` keeps the
                    // local contact names and attachment flag.
                    newIssue.setDmiContactName(issue.getDmiContactName());
                    newIssue.setDmiToContactName(issue.getDmiToContactName());
                    newIssue.setDmiRespContactName(issue.getDmiRespContactName());
                    newIssue.setDmiHasAttachment(issue.getDmiHasAttachment());
                    issue.copyFrom(newIssue,list);
                    // Children are reloaded after the copy so they are read under the issue's
                    // current oraseq.
                    issue.selectChild(true);

                    // Triggers a UI refresh only after an issue has been written back.
                    ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();
                }
            }
        }
    }

    /**
     * Returns the response body, or null when `url` is null or the call throws. The exception is
     * only printed, so the caller cannot tell a failure from an empty reply.
     */
    public String postRestRequest(String url, String json,Long projectOraseq){
        try{

            if(url == null) return null;
            String request=url;
            RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
            PostRestWebService postService =
                new PostRestWebService(request,json);
            postService.getServiceAdapter().addRequestProperty("Content-Type", "text/plain");
            // A null project oraseq is sent as the text "null".
            postService.setHeader("x-cm-projOraseq",String.valueOf(projectOraseq));
            client.call(postService);
        return postService.getResult();
          } catch(Exception e){
              e.printStackTrace();
          }

          return null;

     }
    /**
     * Same contract as `postRestRequest`, but sends a PUT.
     */
    protected String putRestRequest(String url, String json,Long projectOraseq){
        try{
            if(url == null) return null;
            String request=url;

            RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
            PutRestWebService putService =
                new PutRestWebService(request,json);
            putService.getServiceAdapter().addRequestProperty("Content-Type", "text/plain");
            putService.setHeader("x-cm-projOraseq",String.valueOf(projectOraseq));
            client.call(putService);
            return putService.getResult();
          } catch(Exception e){
              e.printStackTrace();
          }

          return null;

     }

    public void setOldAttachment(AttachmentService oldAttachment) {
        this.oldAttachment = oldAttachment;
    }

    public AttachmentService getOldAttachment() {
        return oldAttachment;
    }

    public void setNewAttachment(AttachmentService newAttachment) {
        this.newAttachment = newAttachment;
    }

    public AttachmentService getNewAttachment() {
        return newAttachment;
    }
}
