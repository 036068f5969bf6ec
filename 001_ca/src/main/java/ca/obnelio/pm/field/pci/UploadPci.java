/*
 * Sends PCI records to the server and brings local data in line with the reply, either for the
 * single PCI it was given or for every row with SYNC_FLAG set. For existing records it first syncs
 * attachment revisions and unlinks deleted attachments. It then PUTs the record with its field
 * definitions, stores the returned row, re-keys, renames and uploads local attachments, and copies
 * the server values back into the given PCI. PciSyncJobHandler reads the attachment sets recorded
 * here.
 */
package ca.obnelio.pm.field.pci;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.tasks.UnlinkDocument;
import ca.obnelio.field.mobile.tasks.UploadRevision;
import ca.obnelio.field.mobile.tasks.UploadSysrelatedDoc;
import ca.obnelio.maf.model.FieldDef;
import ca.obnelio.maf.net.ws.PutRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.pm.field.attachments.record.Attachment;
import ca.obnelio.pm.field.attachments.service.AttachmentService;
import ca.obnelio.pm.field.pci.entity.Pci;
import ca.obnelio.pm.field.pci.entity.PciWithDef;
import ca.obnelio.pm.field.pci.service.Pcis;

import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

public class UploadPci extends ExecutableTask {
    private Pci pci;
    /**
     * Both start empty and are filled only when attachments are uploaded, so a run without
     * attachments leaves empty services, not null.
     */
    private AttachmentService oldAttachment = new AttachmentService();
    private AttachmentService newAttachment = new AttachmentService();
    /**
     * PCIHEADER definitions sent with each record and used when copying the reply back; uploadPcis
     * loads its own.
     */
    List<FieldDef> list;

    public UploadPci() {
        super(ExecutionMode.SYNC_MODE);
    }
    
    public UploadPci(Pci pci) {
        super(ExecutionMode.SYNC_MODE);
        this.pci = pci;
    }
    
    public UploadPci(Pci pci, List<FieldDef> list) {
        super(ExecutionMode.SYNC_MODE);
        this.pci = pci;
        this.list = list;
    }

    @Override
    public Object execute(ExecutableTaskParameter[] parameters) throws
                                                               ExecutableTaskException {
        try {
            // A PCI given to the constructor means a single upload; without one, all flagged rows
            // go. Any exception on either path becomes an ExecutableTaskException.
            if( this.pci != null )
                uploadPci(this.pci);
            else 
                uploadPcis();
        } catch (Exception e) {
            throw new ExecutableTaskException();
        }
        return null;
    }
    
    public void uploadPcis() throws Exception {
        Pcis pcis = new Pcis();
        pcis.searchFieldDef("PCIHEADER", true);
        list = pcis.getFieldDefList();

        pcis = new Pcis();
        pcis.selectRows(" WHERE SYNC_FLAG IS NOT NULL");
        for( Pci p  : pcis.getRows() ) {
            // Each row's children and PCIHEADER custom field values are loaded before it is
            // serialized.
            p.selectChild();
            p.setCustomFieldValues("PCIHEADER", Long.valueOf(p.getCmmOraseq()));
            uploadPci(p);
        }
    }

    public void uploadPci(Pci pci) throws Exception {
        // A negative CmmOraseq marks a record that has no server key yet: -3 takes the insert
        // path, while 1205 takes the update path.
        boolean add = pci.getCmmOraseq() < 0;


        // if it's a non-new, check for deleted attachments and remove those
        // 1. get delete attachments
        if (!add) {
            // upload attachments -- will have to download attachments again
            UploadRevision ur = new UploadRevision(null, Long.valueOf(pci.getCmmOraseq()));
            // For existing records, attachment revisions are sent first; the server is asked to
            // unlink only when removeDeleted reports at least one removal.
            ur.runTask();

            // remove attachments
            int deleteCnt = pci.getAttachmentsService().removeDeleted();
            if (deleteCnt > 0) {
                // remove attachments
                UnlinkDocument unlinkDocument =
                    new UnlinkDocument(getExecutionMode(), String.valueOf(pci.getCmmOraseq()));
                unlinkDocument.runTask();
            }
        }

        // if it's a new one, create it a new cmm_oraseq
        // 2. perform the actual upload

        PciWithDef pciWithDef = new PciWithDef(list, pci);
        JSONObject jObj = (JSONObject)JSONBeanSerializationHelper.toJSON(pciWithDef);

        StringBuffer buf = new StringBuffer("");
        buf.append(jObj);

        // The endpoint receives an array, so the single serialized record is wrapped: {...}
        // becomes [{...}].
        String json = "[" + buf.toString() + "]";

        String request = "";
        if (add)
            request = "/cm/Pci/insert";
        else 
            request = "/cm/Pci/update";

        String result;

        result = putRestRequest(request, json, pci.getCmmProjOraseq());

        // A null result from a failed call leaves local data untouched, and so does a reply whose
        // data array is missing or empty.
        if (result != null) {
            JSONObject job = new JSONObject(result);
            JSONArray jary = new JSONArray();
            if (job.opt("data") != null) {
                jary = (JSONArray)job.get("data");
            }

            if (jary.length() > 0) {
                Pcis pcis = new Pcis();
                pcis.parseJsonToRecord(jary);

                if (pcis.getPcis().length > 0) {
                    Pci newPci = pcis.getPcis()[0];

                    if (add) {
                        // For an insert, the server row is written over the local row whose key is
                        // still negative; for an update, the returned row replaces the stored one.
                        // Each write is awaited whenever it returns a Future.
                        Future f = newPci.updateOraseq(pci);
                        if (f != null) {
                            f.get();
                        }
                    } else {
                        // synchronously replace the row .. no need to override custom field.. yet
                        Future f = newPci.insertOrReplaceRow();
                        if (f != null) {
                            f.get();
                        }
                    }

                    // 3. upload attachments if any were added or updated
                    // add, update
                    int newCnt = 0;
                    String projId =
                        ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectCode();
                    // updateRow on the first attachment uses a WHERE on the old oraseq to move
                    // attachment rows to the new key. Titles containing projId_Photo_ get their
                    // second underscore-separated part replaced by the PCI code, so with PRJ and
                    // C42, PRJ_Photo_1.jpg becomes PRJ_C42_1.jpg.
                    if (pci.getAttachmentsService().getAttachments().size() > 0) {
                        Attachment a = pci.getAttachmentsService().getRow(0);
                        Future f =
                            a.updateRow("SysrdObjectOraseq = " + newPci.getCmmOraseq() + ", SysrdDocTitle" +
                                        " =case when instr(SysrdDoctitle, '" + sqlLiteralText(projId) + "_Photo_" + "') > 0 " +
                                        "then substr(SysrdDocTitle, 1, instr(sysrdDoctitle,'_')-1)" +
                                        "||'_" + sqlLiteralText(newPci.getCmmCode()) + "_'|| \n" +
                                        "substr(substr(SysrdDocTitle, instr(SysrdDocTitle" +
                                        ", '_')+1), instr(substr(SysrdDocTitle, instr(SysrdDocTitle" +
                                        ", '_')+1), '_')+1)\nelse SysrdDocTitle end",
                                        " WHERE SysrdObjectOraseq=" + pci.getCmmOraseq());
                        if (f != null) {
                            f.get();
                        }
                        // newCnt can only reach one and just marks that there are attachments to
                        // upload.
                        newCnt++;
                    }

                    // if there was any new unupoaded attachments
                    if (newCnt > 0) {
                        // call attachments service
                        UploadSysrelatedDoc usd = new UploadSysrelatedDoc(String.valueOf(newPci.getCmmOraseq()));
                        usd.runTask();
                        // get the attachments
                        oldAttachment.setRows(usd.getOldAttachments());
                        newAttachment.setRows(pci.getAttachmentsService().getAttachments());
                    }

                    newPci.setHasAttachment(pci.getHasAttachment());
                    // The local hasAttachment flag is carried over, then the caller's PCI receives
                    // the server values, so the handler's copy ends up in the uploaded state.
                    pci.copyFrom(newPci, this.list);

                    ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();
                }
            }
        }
    }

    private static String sqlLiteralText(Object value) {
        // Doubles each single quote so the value stays a single SQL string literal: it's becomes
        // it''s, and null becomes the text null.
        return String.valueOf(value).replace("'", "''");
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
     * Sends the JSON as text/plain with the project oraseq in the x-cm-projOraseq header, and
     * returns the body; it returns null when the URL is null or the call throws.
     */
    protected  String putRestRequest( String url, String json, long projectOraseq) {
          try {
              if (url == null)
                  return null;
      
              String request = url;
      
              RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
              PutRestWebService putService = new PutRestWebService(request, json);
      
              // Request content type
              putService.getServiceAdapter().addRequestProperty("Content-Type", "text/plain");
              putService.setHeader("x-cm-projOraseq", String.valueOf(projectOraseq));

              client.call( putService );
              return putService.getResult();
          } catch (Exception e) {
            e.printStackTrace();
              return null;
        }     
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
