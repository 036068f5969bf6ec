/*
 * Uploads one locally changed annotation as a sync job, then moves the local database onto the
 * oraseq that the server assigns. handle loads the annotation and its children by the job's
 * identifier and skips rows whose sync flag is zero or below. It posts the annotation's JSON
 * together with its XFDF content file as multipart form data. When the server answers, the
 * response annotation is stored as synced and the old oraseq is replaced in relation rows and
 * attachment rows. Revisions and attachments are then uploaded under the new key, and each
 * database update's Future is waited on before the next step reads those rows.
 */
package ca.obnelio.pm.field.annotations;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.tasks.UploadRevision;
import ca.obnelio.field.mobile.tasks.UploadSysrelatedDoc;
import ca.obnelio.maf.net.ws.PostMultiPartFormData;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.maf.sync.JobHandler;
import ca.obnelio.maf.sync.JobHandlingException;
import ca.obnelio.pm.field.annotations.entity.Annotation;
import ca.obnelio.pm.field.attachments.record.Attachment;
import ca.obnelio.pm.field.attachments.record.Sysrelobject;
import ca.obnelio.pm.field.attachments.service.AttachmentService;
import ca.obnelio.pm.field.attachments.service.Sysrelobjects;
import ca.obnelio.pm.field.util.CmicObjectType;

import java.io.File;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.json.JSONObject;

import sync.SyncFlags;

/**
 * Uploads an annotation to the server.
 */
public class AnnotationSyncJobHandler implements JobHandler {
    
    /**
     * Loads the annotation by its local oraseq and uploads its JSON and XFDF content. On success
     * it moves every local reference from the old oraseq to the one the server returns. A failed
     * upload or rekey is printed and thrown as a JobHandlingException, so the job ends with the
     * failure.
     */
    @Override
    public void handle(Job aJob) throws JobHandlingException {

        String annotOraseq = aJob.getJobDataIdentifier();
        System.out.println("AnnotationSyncJobHandler handling annotOraseq: " + aJob.getJobDataIdentifier());
        
        // Load entity class from sqlite DB.
        Annotation oldAnnot = new Annotation();
        try {
            // The job's identifier is placed into the WHERE clause as it stands. A load failure is
            // printed and the method returns normally, so the job does not end with a
            // JobHandlingException.
            oldAnnot.selectRow(" WHERE PmanOraseq = " + annotOraseq, "");
            oldAnnot.selectChild();
            // Clear the related objects before the annotation is serialized to JSON.
            oldAnnot.setSysrelobjectsVView(new Sysrelobject[0]);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            // create JSON Annotation Object and XFDF File
            File xfdf = oldAnnot.getcontentFile();
            JSONObject jObj = (JSONObject) JSONBeanSerializationHelper.toJSON(oldAnnot);

            if (oldAnnot.getPmanSYNC_FLAG() <= 0) {
                // if there is no change in the object, do not upload it to server.
                return;
            }

            // Upload request object
            String update = "?isUpdate=true";
            // Example: oraseq -5 posts to /pm/annotation/upload, while oraseq 42 posts to
            // /pm/annotation/upload?isUpdate=true. Only a negative oraseq drops the query.
            if (oldAnnot.getPmanOraseq() < 0) {
                update = "";
            }
            String request = "/pm/annotation/upload" + update;
            PostMultiPartFormData ws = new PostMultiPartFormData(request, jObj.toString(), xfdf);
            ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
            RestWebServiceClient client = new RestWebServiceClient(appMng);

            // The annotation's project travels in the x-cm-projOraseq header, not in the request
            // path.
            ws.setHeader("x-cm-projOraseq", String.valueOf(oldAnnot.getPmanProjOraseq()));
            client.call(ws);
            // A null result leaves every local row unchanged and the method ends without error, so
            // the sync flag keeps its value.
            String result = (String) ws.getResult();

            if (result != null) {
                // Update annotation object in local db.
                JSONObject job = new JSONObject(result);
                Annotation responseAnnot = (Annotation) oldAnnot.fromJSON(job);
                // Update all related objects with the oraseq returned by the server.
                Future f = responseAnnot.updateOraseq(oldAnnot);
                if (f != null) {
                    f.get();
                }
                responseAnnot.setPmanSYNC_FLAG(SyncFlags.STATUS_SYNCED);
                responseAnnot.updateRowAndChild();

                System.out.println("DEBUG AnnotationSyncJobHandler oldAnnot.getPmanOraseq() " +
                                   oldAnnot.getPmanOraseq());
                System.out.println("DEBUG AnnotationSyncJobHandler responseAnnot.getPmanOraseq() " +
                                   responseAnnot.getPmanOraseq());

                // update related master objects 
                try {
                    // Relation rows are rekeyed in both roles, first where the annotation is the
                    // master and then where it is the detail. Each update is awaited before the
                    // next.
                    Sysrelobject sro = new Sysrelobject();
                    Future f1 =
                        sro.updateRow("SysroMasterObjectOraseq = " + responseAnnot.getPmanOraseq(), " WHERE SysroMasterObjectOraseq = " +
                                      oldAnnot.getPmanOraseq());
                    if (f1 != null) {
                        f1.get();
                    }
                    Future f2 =
                        sro.updateRow("SysroDetailObjectOraseq = " + responseAnnot.getPmanOraseq(), " WHERE SysroDetailObjectOraseq = " +
                                      oldAnnot.getPmanOraseq());
                    if (f2 != null) {
                        f2.get();
                    }
                    
                    // The related objects of each detail object type linked under the new oraseq
                    // are refreshed once per relation row, so a type that occurs twice is
                    // refreshed twice.
                    List<Sysrelobject> details = new Sysrelobjects().findByMasterOraseq(responseAnnot.getPmanOraseq());
                    for (Sysrelobject detail : details) {
                        CmicObjectType.refreshRelatedObjectsForObjectType(detail.getSysroDetailObjectType());
                    }
                    System.out.println("DEBUG AnnotationSyncJobHandler refreshRelatedObjectsForObjectType");
                }
                catch (Exception e) {
                    System.out.println("ERROR updating related objects for annotation.");
                    e.printStackTrace();
                }

                // Update Attachments
                AttachmentService oldAttachment = new AttachmentService();
                AttachmentService newAttachment = new AttachmentService();
                int newCnt = 0;
                String projId = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectCode();
                if (oldAnnot.getAttachmentService().getAttachments().size() > 0) {
                    // Only the first attachment row object issues the update, and its WHERE clause
                    // matches on the old oraseq. Title example: with project code P1 and new
                    // oraseq 123, the title A_-5_P1_Photo_1.jpg becomes A_123_P1_Photo_1.jpg. The
                    // text before the first underscore is kept and the segment after it is
                    // replaced; titles without P1_Photo_ stay as they are.
                    Attachment a = oldAnnot.getAttachmentService().getRow(0);
                    Future f3 =
                        a.updateRow("SysrdObjectOraseq = " + responseAnnot.getPmanOraseq() +
                                    ", SysrdDocTitle =case when instr(SysrdDoctitle, \'" + projId + "_Photo_\') > 0 then substr(SysrdDocTitle, 1, instr(sysrdDoctitle,\'_\')-1)||\'_" + 
                                  responseAnnot.getPmanOraseq() + "_\'|| \n" + 
                                  "substr(substr(SysrdDocTitle, instr(SysrdDocTitle, \'_\')+1), instr(substr(SysrdDocTitle, instr(SysrdDocTitle, \'_\')+1), \'_\')+1)\n" + 
                                  "else SysrdDocTitle end", " WHERE SysrdObjectOraseq=" + oldAnnot.getPmanOraseq());
                    if (f3 != null) {
                        f3.get();
                    }
                    // newCnt is at most one and marks that attachments existed under the old
                    // oraseq.
                    newCnt++;
                }
                // Upload latest revision for new Annotation object, once its attachments carry
                // the server oraseq.
                if (oldAnnot.getPmanSYNC_FLAG() == SyncFlags.STATUS_NEW) {
                    UploadRevision ur = new UploadRevision(null, responseAnnot.getPmanOraseq());
                    ur.runTask();
                }
                if (newCnt > 0) {
                    // upload new uploaded attachments
                    UploadSysrelatedDoc u = new UploadSysrelatedDoc(String.valueOf(responseAnnot.getPmanOraseq()));
                    // Runs only after the attachment rows carry the new oraseq, since the task is
                    // built from that oraseq.
                    u.runTask();
                    oldAttachment.setRows(u.getOldAttachments());
                    newAttachment.setRows(u.getNewAttachments());
                }
            }
        } catch (Exception e) {
            System.out.println("Error in uploading annotation:");
            e.printStackTrace();
            // Wrapped so the job framework sees the failure instead of a normal return.
            throw new JobHandlingException(e);
        }
    }


    @Override
    public void handleException(Exception e) {
    }
}
