package ca.obnelio.pm.field.rfi;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.tasks.UploadSysrelatedDoc;
import ca.obnelio.maf.model.FieldDef;
import ca.obnelio.maf.net.ws.PutRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.pm.field.attachments.record.Attachment;
import ca.obnelio.pm.field.attachments.service.AttachmentService;
import ca.obnelio.pm.field.rfi.entity.Rfi;
import ca.obnelio.pm.field.rfi.service.RfiService;

import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

/**
 * Task that sends an RFI to the server once per forward line. The server's reply is then written
 * over the local tables.
 */
public class ForwardRfi extends ExecutableTask{
    
    private Rfi rfi;
    private boolean add;
    private AttachmentService oldAttachment = new AttachmentService();
    private AttachmentService newAttachment = new AttachmentService();
    /**
     * Field definitions that are serialized with the RFI and passed on to copyFrom.
     */
    private List<FieldDef> list;
    
    public ForwardRfi(ExecutionMode executionMode) {
        super(executionMode);
    }
    
    public ForwardRfi(ExecutionMode executionMode, Rfi rfi, List<FieldDef> list) {
        super(executionMode);
        this.rfi = rfi;
        this.list = list;
    }

    @Override
    public Object execute(ExecutableTaskParameter[] executableTaskParameter) throws ExecutableTaskException {
        
        try{
        RfiWithDef rfiWithDef = new RfiWithDef(list, rfi);
        Rfi lastNewRfi = null;
        
        // One PUT per forward line. Each line's copy flags and target object come from that line.
        for(int k = 0; k < rfi.getForwardRfiView().getRows().size(); k++){
            
            // Serialize the RFI together with its field definitions as a one-element JSON array
            JSONObject jObj = (JSONObject)JSONBeanSerializationHelper.toJSON(rfiWithDef);
            StringBuffer buf = new StringBuffer("");
            buf.append(jObj);
            // The body is a one-element JSON array, e.g. "[{...}]".
            String json = "[" + buf.toString() + "]";
            
            String copyNotesFlag = rfi.getForwardRfiView().getRows().get(k).getCopyNote();
            String copyAttachmentsFlag = rfi.getForwardRfiView().getRows().get(k).getCopyAtt();
            
            String request = "/pm/Rfi/forwardRFI/v2?rfiOraseq=" +  rfi.getForwardRfiView().getRows().get(k).getRefObject() + 
                             "&partnCode=" + rfi.getPmrfiToPartnCode() +
                             "&partnType=" + rfi.getPmrfiToPartnTypeCode() +
                             "&contactCode=" + rfi.getPmrfiToContactCode() +
                             "&copyNotesFlag=" + copyNotesFlag +
                             "&copyAttachmentsFlag=" + copyAttachmentsFlag;
            
            // A null reply skips this line; a failed request throws and ends the task.
            String result = putRestRequest(request, json, rfi.getPmrfiProjOraseq());
            if (result != null) {
                JSONObject job = new JSONObject(result);
                JSONArray jary = new JSONArray();
                // A reply with no "data" leaves the array empty, so nothing local changes for this
                // line.
                if (job.opt("data") != null) {
                    jary = (JSONArray)job.get("data");
                }
                
                if(jary.length() > 0){
                    
                    RfiService rs = new RfiService();
                    rs.parseJsonToRecord(jary);
                    // The record forward from server is assessed by the first row of rfis variable
                    // and the record remain in current phone is assessed by the second row of rfis variable
                    Rfi newRfi = rs.getRfis()[0];
                    
                // ***** First round of updating local sql table ******
                
                // Update newly created Forward RFI in local sql table
                Future f = newRfi.updateOraseq(rfi);
                    // Every future is awaited before the next step, so each write has finished
                    // before a later step depends on it.
                    f.get();
                    // Delete all the customFieldValues in newly created Forward RFI
                    f = newRfi.getCustomFieldValues().deleteRow();
                    f.get();
                    // Insert the customFieldValues from current RFI
                    f = newRfi.getCustomFieldValues().insertOrReplaceRow();
                    f.get();
                    
                // If current RFI has attachments then we copy it to newly created Forward RFI
                
                if(rfi.getAttachmentService().getAttachments().size() > 0) {
                    for (Attachment a : rfi.getAttachmentService().getAttachments()) {
                        a.setSysrdObjectOraseq(newRfi.getPmrfiRfiOraseq());
                        f = a.insertOrReplaceRow();
                        
                        if (f != null) {
                            f.get();
                        }
                    }
                    
                    UploadSysrelatedDoc usd = new UploadSysrelatedDoc(String.valueOf(newRfi.getPmrfiRfiOraseq()));
                    usd.runTask();
                    // The old/new attachment pairs are kept for the caller to trace. When there
                    // are no attachments, the empty services created with this object stay in
                    // place.
                    oldAttachment.setRows(usd.getOldAttachments());
                    newAttachment.setRows(usd.getNewAttachments());
                }
                    
                    // ***** Second round of updating local sql table ******
                    
                    // Carry ToContact and hasAttachments over from the current RFI to the forwarded RFI
                    
                            newRfi.setPmrfiToContact(rfi.getPmrfiToContact());
                            newRfi.setHasAttachments(rfi.getHasAttachments());
                    
                    // In the end, we delete this instance of forward line
                    f = rfi.getForwardRfiView().getRows().get(k).deleteRow();
                    f.get();
                    
                    // Then the record remain in current phone now is assessed and saved to local sql table as following: 
                    
                    // By insert, we add into local sql current record remain with oraseq which is from old record 
                    // delete, old record in customfieldsvalues
                    // then insert, new record in customfieldsvalues
                    // copy, current record in memory to new record
                    // select, current record and extract its childrens * view and fieldvalues, 
                    // *ONLY* after finish downloading record and its children then we trigger background thread refresh to refresh all views 
                    Rfi oldRfi = rs.getRfis()[1];
                    f = oldRfi.insertOrReplaceRow();
                    if (f != null) {f.get();}
                    f = oldRfi.getCustomFieldValues().deleteRow();
                    f.get();
                    f = oldRfi.getCustomFieldValues().insertOrReplaceRow();
                    f.get();
                    
                    // Kept until every forward line has been sent.
                    lastNewRfi = newRfi;
                }
            }
        }
        // Runs only after every line's remaining record is saved. From here the in-memory rfi
        // holds the last forwarded record's data.
        if (lastNewRfi != null) {
            rfi.copyFrom(lastNewRfi, list);
            
            rfi.selectChild(true);
            ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();
        }
        return null;
        } catch (Exception e) {
            // Any failure, including one raised by a future's get, ends the task. Lines handled
            // earlier in the loop stay changed.
            throw new ExecutableTaskException();
        }
   }

    @Override
    public void handleExecutableTaskException(ExecutableTaskException executableTaskException) {

    }

    /**
     * Never skipped, whatever the connection state.
     */
    @Override
    public boolean shouldSkip() throws ExecutableTaskException {

        return false;
    }

    @Override
    public void markComplete() throws ExecutableTaskException {

    }
    
    /**
     * Returns null on a null url. A failed request is printed and thrown, so it ends the task. The
     * project oraseq goes in a header; a null Long becomes the text "null".
     */
    protected String putRestRequest(String url, String json, Long projectOraseq) throws Exception {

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
            throw e;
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
