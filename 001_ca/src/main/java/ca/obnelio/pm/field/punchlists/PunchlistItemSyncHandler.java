/*
 * Uploads one punch list item as a sync job, then brings the local copy into line with the
 * server's reply. handle resolves the item and its field definitions, either from the job's data
 * identifier or through searchPunchlistItem, and uploads a working copy. It then asks the
 * PunchlistService data control to merge the old and new items and to attempt a divider removal.
 * uploadPunchlistItem posts items whose oraseq is negative and puts the others, the latter after
 * uploading revisions and deleting removed attachments. From the reply it rewrites local ids,
 * related objects, annotation links and documents to the server's values. The fields item,
 * punchlistUUID and list are shared state, filled by the constructors or by searchPunchlistItem.
 */
package ca.obnelio.pm.field.punchlists;

import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.tasks.DeleteAttachments;
import ca.obnelio.field.mobile.tasks.UploadRevision;
import ca.obnelio.field.mobile.tasks.UploadSysrelatedDoc;
import ca.obnelio.maf.model.FieldDef;
import ca.obnelio.maf.net.ws.PostRestWebService;
import ca.obnelio.maf.net.ws.PutRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.maf.sync.JobHandler;
import ca.obnelio.maf.sync.JobHandlingException;
import ca.obnelio.pm.field.attachments.record.Sysrelobject;
import ca.obnelio.pm.field.checklistValue.SysrelobjectSyncJobHandler;
import ca.obnelio.pm.field.punchlists.entity.Punchlist;
import ca.obnelio.pm.field.punchlists.entity.PunchlistItem;
import ca.obnelio.pm.field.punchlists.service.PunchlistItemService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

public class PunchlistItemSyncHandler implements JobHandler {

    /**
     * This is the item to upload. When it is null, handle loads it using the job's data
     * identifier.
     */
    private PunchlistItem item;
    /**
     * This is the UUID of the parent punch list, passed to both data control calls in handle.
     */
    private String punchlistUUID;
    /**
     * These field definitions build the upload payload and decide which values are copied back
     * from the server.
     */
    private List<FieldDef> list;

    public PunchlistItemSyncHandler() {

    }

    /**
     * With this constructor punchlistUUID and list start null. searchPunchlistItem fills them
     * when handle runs.
     */
    public PunchlistItemSyncHandler(PunchlistItem item) {
        this.item = item;
    }

    public PunchlistItemSyncHandler(String id, PunchlistItem item,
                                    List<FieldDef> list) {
        this.item = item;
        this.list = list;
        this.punchlistUUID = id;
    }

    @Override
    public void handle(Job theJob) throws JobHandlingException {
        try {
            // The job's data identifier is used as the item's oraseq.
            String itemOraseq = theJob.getJobDataIdentifier();
            // newItem is the copy that gets uploaded and updated with the server's values, while
            // item keeps the values from before the upload for the old-from-new merge.
            PunchlistItem newItem = new PunchlistItem();
            if (item == null) {

                item = searchPunchlistItem(itemOraseq);
            } else if (punchlistUUID == null || list == null) {
                searchPunchlistItem(String.valueOf(item.getPmpldOraseq()));
            }
            newItem.copyFrom(item);
            uploadPunchlistItem(newItem);

            // The three lists are parallel: the name, value and type at each index describe one
            // argument of updateOldFromNewPunchlistItem.
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();
            pnames.add("punchlistUUID");
            pnames.add("oldItem");
            pnames.add("newItem");

            params.add(punchlistUUID);
            params.add(item);
            params.add(newItem);

            ptypes.add(String.class);
            ptypes.add(PunchlistItem.class);
            ptypes.add(PunchlistItem.class);

            AdfmfJavaUtilities.invokeDataControlMethod("PunchlistService", null,
                                                       "updateOldFromNewPunchlistItem",
                                                       pnames, params, ptypes);

        } catch (Exception e) {
            // Any failure up to here, including a failed upload, ends the job with this exception,
            // so the divider removal and refresh below do not run.
            throw new JobHandlingException("Punchlist Item Job cannot be handled");

        }

        // This block runs only after a successful upload, and its failures are swallowed so they
        // cannot fail the job.
        try {
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();
            pnames.add("uuid");

            params.add(punchlistUUID);

            ptypes.add(String.class);
            AdfmfJavaUtilities.invokeDataControlMethod("PunchlistService", null,
                                                       "dividerRemovalAttempt",
                                                       pnames, params, ptypes);
        } catch (Exception e) {

        }
        ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();
    }


    @Override
    public void handleException(Exception e) {

    }


    public PunchlistItem searchPunchlistItem(String itemOraseq) throws ExecutableTaskException,
                                                                            Exception {

        // The parent punch list is looked up only within the authenticated user's default project.
        String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();

        PunchlistItemService pliService = new PunchlistItemService();
        // Field definitions are loaded first: list is set to them, and they also decide the
        // columns selectRows reads.
        pliService.searchFieldDef(true);
        list = pliService.getFieldDefList();
        pliService.selectRows(" WHERE PmpldOraseq = " + itemOraseq,
                              pliService.accessRow().tableName(),
                              pliService.getFieldDefList());
        PunchlistItem pli = pliService.getRow(0);
        // Attaches custom field values for object type PMPLI and this item's oraseq.
        pli.setCustomFieldValues("PMPLI", pli.getPmpldOraseq());

        Punchlist p = new Punchlist();
        // punchlistUUID comes from the punch list that matches both the item's parent oraseq and
        // the default project.
        p.selectRow(" WHERE PmplOraseq = " + pli.getPmpldPmplOraseq() +
                    " AND PmplProjOraseq = " + projOraseq, "");
        punchlistUUID = p.getVuuid();

        return pli;

    }


    public Object uploadPunchlistItem(PunchlistItem item) throws ExecutableTaskException {
        try {
            // A negative oraseq marks an item the server has not numbered yet, so it is posted,
            // while zero or positive ones are put. For example, -3 is posted and 1042 is put.
            boolean add = item.getPmpldOraseq() < 0;
            
            if (!add) {
                // For existing items, revisions are uploaded and deleted attachments removed
                // before the item itself, each run on this thread through runTask.
                UploadRevision ur = new UploadRevision(null,item.getPmpldOraseq());
                ur.runTask();
                item.getAttachmentService().removeDeleted();
                DeleteAttachments da =
                    new DeleteAttachments(ExecutionMode.SYNC_MODE,String.valueOf(item.getPmpldOraseq()));
                da.runTask();
            }



            // The item is wrapped with a PMPL parent definition and PMPLI child field definitions,
            // so the payload carries its own field layout.
            PunchlistItemWithDef itemWithDef =
                new PunchlistItemWithDef(list, item);

            JSONObject jObj =
                (JSONObject)JSONBeanSerializationHelper.toJSON(itemWithDef);
            // Appending the JSON object to the buffer turns it into text through its toString.
            StringBuffer buf = new StringBuffer("");
            buf.append(jObj);
            String json = buf.toString();
            String request = "/v1/punchlist-items";
            String result = null;

            if (add) {
                result =
                        postRestRequest(request, json, item.getPmpldProjOraseq());

            } else {
                //PUTTING
                result =
                        putRestRequest(request, json, item.getPmpldProjOraseq());

            }

            // Both request helpers return null on any failure, so a failed call surfaces here as
            // an exception.
            if (result == null) {
                throw new ExecutableTaskException();
            }

            // The single reply object is wrapped in an array so parseJsonToRecord can read it as a
            // list of rows.
            JSONObject job = new JSONObject(result);
            JSONArray jary = new JSONArray();
            jary.put(job);
            if (jary.length() > 0) {
                PunchlistItemService cs = new PunchlistItemService();
                cs.parseJsonToRecord(jary);


                if (cs.getRows().size() > 0) {
                    // Only the first parsed row is used as the server's version of the item.
                    PunchlistItem newItem =
                        cs.getRows().get(0);

                    Future f;
                    //ADD SPECIFIC UPDATES
                    if (add) {
                        // For a new item, the local row for item takes the server's oraseq and
                        // item code. The code is escaped so a quote in it cannot break the SQL.
                        f =
item.updateRow(" PmpldOraseq =  " + newItem.getPmpldOraseq() +
               " , PmpldItemCode = '" + escapeSqlLiteral(newItem.getPmpldItemCode()) + "'");
                        if (f != null)
                            f.get();

                        // Custom field values then move to the new oraseq, followed by attachments
                        // and notes, so each of them stops pointing at the temporary number.
                        f =
newItem.getCustomFieldValues().updateOraseq(item.getCustomFieldValues());
                        if (f != null)
                            f.get();

                        item.updateAttachments(newItem);
                        item.updateNotesOraseq(newItem);

                        // update Sysrelobject with changed PMPLI object oraseq

                        try {
                            // Sysrelobject links that name the old oraseq as master or as detail
                            // are repointed to the server's oraseq, and each update is awaited
                            // before the next one. A failure is logged but does not stop the
                            // upload.
                            Sysrelobject sro = new Sysrelobject();

                            // Update Master Oraseq in case item is used as master
                            Future f1 =
                                sro.updateRow("SysroMasterObjectOraseq=" +
                                              newItem.getPmpldOraseq(),
                                              " WHERE SysroMasterObjectOraseq=" +
                                              item.getPmpldOraseq());
                            if (f1 != null)
                                f1.get();

                            // Update Detail Oraseq in case item is used as detail
                            Future f2 =
                                sro.updateRow("SysroDetailObjectOraseq=" +
                                              newItem.getPmpldOraseq(),
                                              " WHERE SysroDetailObjectOraseq=" +
                                              item.getPmpldOraseq());
                            if (f2 != null)
                                f2.get();

                        } catch (Exception e) {
                            System.out.println("Error: Punchlist item related objects upload failed. ");
                            e.printStackTrace();
                        }
                              

                    } else {
                        // An existing item is written back as received, replacing the stored row.
                        f = newItem.insertOrReplaceRow();
                        if (f != null)
                            f.get();
                    }

                    // With both oraseqs the server's, the annotation's side of each annotation link goes up, as in
                    // UploadRfi (here, on this thread: a job thread cannot queue another job).
                    try {
                        SysrelobjectSyncJobHandler.handleAnnotationLinks(newItem.getSysrelobjectsVView());
                    } catch (Exception e) {
                        System.out.println("Error: Punchlist item annotation links upload failed. ");
                        e.printStackTrace();
                    }

                    //UPLOAD FILES
                         
                    
                    UploadSysrelatedDoc usd =
                        new UploadSysrelatedDoc(String.valueOf(newItem.getPmpldOraseq()));
                    usd.runTask();
                    // The passed item, which is handle's working copy, takes the server's values
                    // for the defined fields and then reloads its children.
                    item.copyFrom(newItem, list);
                    item.selectChild();
                    ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();

                }


            }


        } catch (Exception e) {
            // Any failure, including the null-result case above, is printed and rethrown as
            // ExecutableTaskException, which handle turns into a job failure.
            e.printStackTrace();
            throw new ExecutableTaskException();
        }
        
        // Callers always get null; the result of the upload is the updated state of the item.
        return null;
    }

    private static String escapeSqlLiteral(Object value) {
        // Each single quote is doubled for use inside an SQL string literal, so it's becomes
        // it''s. A null value becomes the text null.
        return String.valueOf(value).replace("'", "''");
    }

    public String postRestRequest(String url, String json,
                                  long projectOraseq)  {
        try {
            // A null URL returns null, which uploadPunchlistItem treats as a failure.
            if(url==null){
                return null;
            }
      
            String request = url;
          RestWebServiceClient client =
                new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
            PostRestWebService postService =
                new PostRestWebService(request, json);

            // The JSON body is sent with a text/plain content type and the project oraseq in the
            // x-cm-projOraseq header.
            postService.getServiceAdapter().addRequestProperty("Content-Type",
                                                               "text/plain");
            postService.setHeader("x-cm-projOraseq",
                                  String.valueOf(projectOraseq));
            client.call(postService);

            return postService.getResult();
        } catch (Exception e) {

            e.printStackTrace();
            // Any exception is printed and mapped to null, so callers see only null when the call
            // fails.
            return null;
        }
    }


    public String putRestRequest(String url, String json,
                                 long projectOraseq) {
        try {
            if(url==null){
                return null;
            }

            String request = url;

            RestWebServiceClient client =
                new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
            PutRestWebService putService =
                new PutRestWebService(request, json);

            // The request is built the same way as in postRestRequest, but sent as a PUT.
            putService.getServiceAdapter().addRequestProperty("Content-Type",
                                                              "text/plain");
            putService.setHeader("x-cm-projOraseq",
                                 String.valueOf(projectOraseq));

            client.call(putService);

            return putService.getResult();
        } catch (Exception e) {

            e.printStackTrace();
            return null;
        }
    }


}
