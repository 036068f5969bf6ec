/*
 * Pushes locally changed RFIs to the server as a task that runs in sync mode. With an RFI set it
 * uploads only that one; otherwise it loads every row whose SYNC_FLAG is non-null and non-zero and
 * uploads each in turn. An existing RFI first has its revisions, distribution list, unlinks and
 * attachment deletions sent, and is then PUT to /v3/rfi; a new one is POSTed there. The server's
 * reply becomes a fresh RFI whose oraseq replaces the local temporary one in link, IO, attachment
 * and distribution rows. The local RFI is then overwritten with the server copy, and the old and
 * new attachment lists are kept for the caller.
 */
package ca.obnelio.pm.field.rfi;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.cmicio.entity.CmicIOEntity;
import ca.obnelio.field.mobile.tasks.DeleteAttachments;
import ca.obnelio.field.mobile.tasks.UnlinkDocument;
import ca.obnelio.field.mobile.tasks.UploadRevision;
import ca.obnelio.field.mobile.tasks.UploadSysrelatedDoc;
import ca.obnelio.maf.model.FieldDef;
import ca.obnelio.maf.net.ws.PostRestWebService;
import ca.obnelio.maf.net.ws.PutRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.pm.field.attachments.record.Attachment;
import ca.obnelio.pm.field.attachments.record.Sysrelobject;
import ca.obnelio.pm.field.attachments.service.AttachmentService;
import ca.obnelio.pm.field.checklistValue.SysrelobjectSyncJobHandler;
import ca.obnelio.pm.field.distribution.record.Distribution;
import ca.obnelio.pm.field.distribution.service.DistributionService;
import ca.obnelio.pm.field.rfi.entity.Rfi;
import ca.obnelio.pm.field.rfi.service.RfiService;

import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

public class UploadRfi extends ExecutableTask {

    private Rfi rfi;
    /**
     * True sends a POST for an RFI the server has not seen; false sends a PUT.
     */
    private boolean add;
    /**
     * Both services start empty and only get rows when attachments are uploaded, so callers can
     * read them even when nothing was sent.
     */
    private AttachmentService oldAttachment = new AttachmentService();
    private AttachmentService newAttachment = new AttachmentService(); 
    private List<FieldDef> list;
    
    public UploadRfi () {
        super(ExecutionMode.SYNC_MODE);
    }

    public UploadRfi(ExecutionMode executionMode) {
        super(executionMode);
    }

    public UploadRfi(Rfi rfi, boolean add) {
        super (ExecutionMode.SYNC_MODE);
        this.rfi = rfi;
        this.add = add;
    }

    public UploadRfi(Rfi rfi, boolean add, List<FieldDef> list) {
        super (ExecutionMode.SYNC_MODE);
        this.rfi = rfi;
        this.add = add;
        this.list = list;
    }



    @Override
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        try {
            if (rfi != null) {
                uploadRfi(rfi, add);
            } else {
                uploadRfis();
            }
            return null;
        } catch (Exception e) {
            // Any failure from either path, including JSON parsing, surfaces as a new
            // ExecutableTaskException without the cause attached.
            throw new ExecutableTaskException();
        }
    }

    private void uploadRfi(Rfi rfi, boolean add) throws Exception {
        // For an existing RFI these related uploads and deletions run before the RFI itself is
        // PUT.
        if(!add) {
            UploadRevision ur=new UploadRevision(null,rfi.getPmrfiRfiOraseq());
            ur.runTask();
            //upload distribution list
            DistributionService.uploadDistributionList(String.valueOf(rfi.getPmrfiRfiOraseq()));
            rfi.getAttachmentService().removeDeleted();
            UnlinkDocument unlinkDocument = new UnlinkDocument(this.getExecutionMode(), String.valueOf(rfi.getPmrfiRfiOraseq()));
            unlinkDocument.runTask();
            DeleteAttachments da=new DeleteAttachments(ExecutionMode.SYNC_MODE, String.valueOf(rfi.getPmrfiRfiOraseq()));
            da.runTask();
        }
        RfiWithDef rfiWithDef = new RfiWithDef(list, rfi);
        JSONObject jObj =
            (JSONObject)JSONBeanSerializationHelper.toJSON(rfiWithDef);
        StringBuffer buf = new StringBuffer("");
        buf.append(jObj);
        String json = buf.toString();
        String request = "/v3/rfi";
        String result;
        // Both verbs use the same path and carry the RFI's project oraseq in a header.
        if (add) {
            result =
                postRestRequest(request, json, rfi.getPmrfiProjOraseq());
        } else {
            result = putRestRequest(request, json, rfi.getPmrfiProjOraseq());
        }
        
        // The request helpers return null on any failure, so a failed request skips every local
        // update below without failing the task.
        if (result != null) {
            JSONObject job = new JSONObject (result);
                JSONArray jary = new JSONArray ();
                // opt returns null when "data" is absent, so the array stays empty and nothing
                // local changes.
                if (job.opt("data") != null) {
                    jary = (JSONArray) job.get ("data");
                }
                
                if (jary.length() > 0) {
                    RfiService rs = new RfiService ();
                    rs.parseJsonToRecord(jary);
                    // Only the first RFI parsed from the reply is used.
                    if (rs.getRfis().length > 0) {
                        Rfi newRfi = rs.getRfis()[0];
                        newRfi.getDistributionService().clearRows();
                            
                        if(add){
                                Future f = newRfi.updateOraseq(rfi);
                                if (f != null) {
                                    // Waiting on each future makes the write finish before the
                                    // next statement relies on the new oraseq.
                                    f.get ();
                                }
                            try {
                                Sysrelobject sro = new Sysrelobject();
                                // Master and detail references both move from the temporary oraseq
                                // to the server's; a link with master -7 becomes master 5012 when
                                // the server assigned 5012.
                                Future f1 = sro.updateRow("SysroMasterObjectOraseq=" + newRfi.getPmrfiRfiOraseq(), " WHERE SysroMasterObjectOraseq=" + rfi.getPmrfiRfiOraseq());
                                if (f1 != null) {
                                    f1.get ();
                                }
                                Future f2= sro.updateRow("SysroDetailObjectOraseq="+newRfi.getPmrfiRfiOraseq(), " WHERE SysroDetailObjectOraseq="+rfi.getPmrfiRfiOraseq());
                                if (f2 != null) {
                                    f2.get ();
                                }   
                                CmicIOEntity cmicIo = new CmicIOEntity();
                                // Only IO rows for type PMRFI in this RFI's project are moved.
                                Future f3= cmicIo.updateRow("ObjectOraseq = "+newRfi.getPmrfiRfiOraseq(), " WHERE ObjectOraseq = "+rfi.getPmrfiRfiOraseq()+" and "+ "ObjectType = 'PMRFI' and ProjectOraseq = "+ newRfi.getPmrfiProjOraseq()   );
                                if (f3 != null) {
                                    f3.get ();
                                } 
                            } catch (Exception e) {
                                // A failure in these link updates is only printed, and the upload
                                // carries on with the remaining steps.
                                System.out.println("Error: RFI related objects upload failed. ");
                                e.printStackTrace();
                            }

                        } else {
                            // An existing RFI is written back locally from the server copy.
                            Future f = newRfi.insertOrReplaceRow();
                            if (f != null) {
                                f.get ();
                            }
                            // The PUT keeps the local link rows; the server copy's links have fresh uuids, so the local ones are read back.
                            newRfi.getSysrelobjects().searchRows(String.valueOf(newRfi.getPmrfiRfiOraseq()));
                        }
                        // With both oraseqs the server's (after the POST or the PUT), the annotation's side of each annotation link
                        // goes up (here, on this thread: a job thread cannot queue another job; each row's uuid is a local link row's).
                        try {
                            SysrelobjectSyncJobHandler.handleAnnotationLinks(newRfi.getSysrelobjectsVView());
                        } catch (Exception e) {
                            System.out.println("Error: RFI annotation links upload failed. ");
                            e.printStackTrace();
                        }
                        
                        /* update the attachments if any */
                        int newCnt = 0;
                        String projId = 
                            ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectCode();
                        
                        // Only row 0 runs the update, but its WHERE matches every attachment of
                        // the old oraseq, so all of them move; newCnt therefore reaches at most
                        // one and acts as a flag.
                        if (rfi.getAttachmentService().getAttachments().size() > 0) {
                            Attachment a = rfi.getAttachmentService().getRow(0);
                            /* move the attachments to the new rfi and rename photo titles to the new rfi id */
                            Future f =
                                a.updateRow("SysrdObjectOraseq = " + newRfi.getPmrfiRfiOraseq() + ", " + "SysrdDocTitle =case when instr(SysrdDoctitle, '"  + projId + "_Photo_') > 0 then substr(SysrdDocTitle, 1, instr(sysrdDoctitle,'_')-1)||'_"+newRfi.getPmrfiRfiId()+"_'|| " + "\n" + 
"substr(substr(SysrdDocTitle, instr(SysrdDocTitle, '_')+1), instr(substr(SysrdDocTitle, instr(SysrdDocTitle, '_')+1), '_')+1)" + "\n" +
"else SysrdDocTitle end",
                                " WHERE SysrdObjectOraseq=" + rfi.getPmrfiRfiOraseq());
                            
                            if (f != null) {
                                f.get ();
                            }
                            newCnt++;
                        }
                        
                        if (newCnt > 0) {
                            // The before and after attachment lists from this upload are stored
                            // for RfiSyncJobHandler to map.
                            UploadSysrelatedDoc usd = new UploadSysrelatedDoc (String.valueOf(newRfi.getPmrfiRfiOraseq()));
                            usd.runTask();
                            this.oldAttachment.setRows(usd.getOldAttachments());
                            this.newAttachment.setRows(usd.getNewAttachments());
                        }

                        /* upload the list in the distribution list */
                        /* only for new ones */
                        if (add && rfi.getDistributionService().getDistributions().size() > 0) {
                            Distribution dist = rfi.getDistributionService().getRow(0);
                            Future f =
                                dist.updateRow("PmdistObjectOraseq = " + 
                                newRfi.getPmrfiRfiOraseq(),
                                " WHERE PmdistObjectOraseq = " + 
                                rfi.getPmrfiRfiOraseq());
                            if (f != null) {
                                f.get ();
                            }
                            DistributionService.uploadDistributionList (String.valueOf(newRfi.getPmrfiRfiOraseq()));
                        }
                        
                        /* put back the contacts and the attachment flag */
                        newRfi.setPmrfiToContact(rfi.getPmrfiToContact());
                        // These two values come from the local RFI, so the server reply's values
                        // for them are dropped.
                        newRfi.setHasAttachments(rfi.getHasAttachments());

                        /* update the original one */
                        rfi.copyFrom(newRfi);
                        rfi.selectChild(true);
                        
                        /* refresh the screen */
                        ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();
                    }
                }
        }
    }

    private void uploadRfis() throws Exception {
        RfiService rs = new RfiService ();
        rs.searchFieldDef("PMRFI", true);
        // Field definitions are loaded once and shared by every RFI uploaded in this pass; their
        // count is passed to the select builder.
        list = rs.getFieldDefList();

        Rfi r = new Rfi ();
        String where = " WHERE SYNC_FLAG is not null and SYNC_FLAG != 0 ";
        String sql = r.accessNonDefaultSelectSql (where, list.size());
        rs.setRows(rs.loadRowsUsingSelectStatement (sql));
        for (Rfi rfi : rs.getRows()) {
            rfi.selectChild ();
            // Custom field values are loaded for each RFI before its upload.
            rfi.setCustomFieldValues("PMRFI", rfi.getPmrfiRfiOraseq());
            // Here only a negative oraseq counts as new, so a zero oraseq is sent with a PUT.
            uploadRfi(rfi, rfi.getPmrfiRfiOraseq() < 0);
        }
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
   * A null url returns null at once; any exception is printed and also yields null. The body goes
   * as text/plain, and a null projectOraseq becomes the header text "null" through String.valueOf.
   */
  public String postRestRequest(String url, String json, Long projectOraseq) {
      try {
          if (url == null)
              return null;
          String request = url;
          RestWebServiceClient client =
              new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
          PostRestWebService postService =
              new PostRestWebService(request, json);
          postService.getServiceAdapter().addRequestProperty("Content-Type",
                                                             "text/plain");
          postService.setHeader("x-cm-projOraseq",
                                                 String.valueOf(projectOraseq));
          client.call(postService);
          return postService.getResult();
      } catch (Exception e) {
          e.printStackTrace();
      }
      return null;
  }


  /**
   * Same as postRestRequest but with PUT, returning null on a null url or any exception.
   */
  protected String putRestRequest(String url,
                                     String json, Long projectOraseq) {
      try {
          if (url == null)
              return null;
          String request = url;
          RestWebServiceClient client =
              new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
          PutRestWebService putService = new PutRestWebService(request, json);
          putService.getServiceAdapter().addRequestProperty("Content-Type",
                                                            "text/plain");
          putService.setHeader("x-cm-projOraseq",
                                                  String.valueOf(projectOraseq));
          client.call(putService);
          return putService.getResult();
      } catch (Exception e) {
          e.printStackTrace();
      }
      return null;
  }


    public void setOldAttachment(AttachmentService oldAttachment) {
        this.oldAttachment = oldAttachment;
    }

    /**
     * Holds the attachment rows from before the upload; empty unless attachments were sent.
     */
    public AttachmentService getOldAttachment() {
        return oldAttachment;
    }

    public void setNewAttachment(AttachmentService newAttachment) {
        this.newAttachment = newAttachment;
    }

    /**
     * Holds the attachment rows as uploaded; empty unless attachments were sent.
     */
    public AttachmentService getNewAttachment() {
        return newAttachment;
    }
}
