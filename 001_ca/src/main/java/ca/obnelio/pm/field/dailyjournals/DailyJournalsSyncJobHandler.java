/*
 * Pushes one locally stored daily journal to the server and brings the local copy in line with the
 * server's answer. handle loads the journal if none was supplied, reorders its child rows, copies
 * it, passes the copy to uploadJournal, then hands the old and new journals to the
 * DailyJournalService data control. uploadJournal serializes the journal with its field and child
 * definitions and POSTs new journals or PUTs existing ones. It then writes server-assigned oraseqs
 * into local rows and children and uploads attachments and visitor signatures. The list field is
 * filled by searchJournal and read by uploadJournal.
 */
package ca.obnelio.pm.field.dailyjournals;

import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.tasks.DeleteAttachments;
import ca.obnelio.field.mobile.tasks.UploadRevision;
import ca.obnelio.field.mobile.tasks.UploadSysrelatedDoc;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.model.CustomFields;
import ca.obnelio.maf.model.FieldDef;
import ca.obnelio.maf.model.ObjectDefinition;
import ca.obnelio.maf.net.ws.PostRestWebService;
import ca.obnelio.maf.net.ws.PutRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.maf.net.ws.SendFileRestWebService;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.maf.sync.JobHandler;
import ca.obnelio.maf.sync.JobHandlingException;
import ca.obnelio.pm.field.dailyjournals.entity.DailyJournal;
import ca.obnelio.pm.field.dailyjournals.entity.PmJourMaterial;
import ca.obnelio.pm.field.dailyjournals.entity.PmJourTask;
import ca.obnelio.pm.field.dailyjournals.entity.PmJouroLab;
import ca.obnelio.pm.field.dailyjournals.entity.PmTradeEquip;
import ca.obnelio.pm.field.dailyjournals.entity.PmjOwnEquipment;
import ca.obnelio.pm.field.dailyjournals.entity.PmjVisitor;
import ca.obnelio.pm.field.dailyjournals.service.DailyJournalService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

public class DailyJournalsSyncJobHandler implements JobHandler{
    /**
     * When set through the two-argument constructor, handle uploads this journal and never looks
     * it up by the job identifier. Once searchJournal fills it, later handle calls on the same
     * instance reuse it.
     */
    private DailyJournal dailyJournal;
    /**
     * Field definitions used to build the JSON payload and by copyFrom after upload. It must be
     * set, by the constructor or by searchJournal, before uploadJournal runs.
     */
    private List<FieldDef> list;
    public DailyJournalsSyncJobHandler() {
        super();
    }

    public DailyJournalsSyncJobHandler(DailyJournal dj,List<FieldDef> list){
        this.dailyJournal = dj;
        this.list = list;
    }
    public void handle(Job theJob) throws JobHandlingException {
        String journalOraseq = theJob.getJobDataIdentifier();
        DailyJournal newJournal = new DailyJournal();
        System.out.println("DailyJournalsSyncJobHandler....");
        try {
            
            // Only when no journal was supplied is it loaded from the local store; searchJournal
            // also fills the list field.
            if(dailyJournal == null) {
                dailyJournal = searchJournal(journalOraseq);
            }
            // Only journals with a positive server oraseq get their children reordered. A journal
            // with oraseq 0 skips this but is still sent as a PUT by uploadJournal.
            if(dailyJournal.getPmjJournalOraseq() > 0)   
                sortJournalChildForUpdate(dailyJournal);
            // uploadJournal works on and rewrites newJournal, while dailyJournal is passed below
            // as oldJournal beside it.
            newJournal.copyFrom(dailyJournal);
            
            uploadJournal(newJournal);
  
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();
            pnames.add("oldJournal");
            pnames.add("newJournal");
            params.add(dailyJournal);
            params.add(newJournal);
            ptypes.add(Entity.class);
            ptypes.add(Entity.class);
            // The three lists are matched by index: oldJournal is dailyJournal, newJournal is the
            // uploaded copy, and both are typed as Entity. A null iterator name calls the method
            // on the data control itself.
            AdfmfJavaUtilities.invokeDataControlMethod("DailyJournalService",
                                                       null,
                                                       "updateOldFromNew", pnames,params,ptypes);
            // Reached only after the upload and the data control call succeed.
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.recentlyAddedAttribute}", "");
        } catch (Exception e) {
            e.printStackTrace();
            // The cause is only printed, not chained, so callers see just this message.
            throw new JobHandlingException("Daily Journal Job cannot be handled");
            
        } 
     
        
    }
    // Sorts each child list by oraseq and moves new (negative oraseq) records to the end
    public void sortJournalChildForUpdate(DailyJournal dailyJournal) {
        // getRows must return a mutable list, because it is sorted in place and then shrunk
        // through the iterator. Example: oraseqs [-2, 5, -1, 3] sort to [-2, -1, 3, 5], the loop
        // moves -2 and -1 out leaving [3, 5], and addAll gives [3, 5, -2, -1]. New rows keep their
        // sorted order among themselves. The four blocks below repeat this for labor, own
        // equipment, trade equipment and visitors.
        dailyJournal.getManpowerService().getRows().sort(Comparator.comparing(PmJourTask::getPmjtOraseq));
        List<PmJourTask> newRecords = new ArrayList<>();
        for (ListIterator< PmJourTask > iter = dailyJournal.getManpowerService().getRows().listIterator(); iter.hasNext(); ) {
            PmJourTask mp = iter.next();
            if(mp.getPmjtOraseq() < 0) {
                iter.remove();
                newRecords.add(mp);
            }
        }
        dailyJournal.getManpowerService().getRows().addAll(newRecords);
            
        dailyJournal.getPmjLaborService().getRows().sort(Comparator.comparing(PmJouroLab::getPmjolOraseq));
        List<PmJouroLab> newLaborRecords = new ArrayList<>();
        for (ListIterator< PmJouroLab > iter = dailyJournal.getPmjLaborService().getRows().listIterator(); iter.hasNext(); ) {
            PmJouroLab mp = iter.next();
            if(mp.getPmjolOraseq() < 0) {
                iter.remove();
                newLaborRecords.add(mp);
            }
        }
        dailyJournal.getPmjLaborService().getRows().addAll(newLaborRecords);
            
        dailyJournal.getPmjOwnEquipmentService().getRows().sort(Comparator.comparing(PmjOwnEquipment::getPmjoeOraseq));
        List<PmjOwnEquipment> newOeRecords = new ArrayList<>();
        for (ListIterator< PmjOwnEquipment > iter =
                                   dailyJournal.getPmjOwnEquipmentService().getRows().listIterator(); iter.hasNext(); ) {
            PmjOwnEquipment mp = iter.next();
            if(mp.getPmjoeOraseq() < 0) {
                iter.remove();
                newOeRecords.add(mp);
            }
        }
        dailyJournal.getPmjOwnEquipmentService().getRows().addAll(newOeRecords);
            
        dailyJournal.getPmjTradeEquipmentService().getRows().sort(Comparator.comparing(PmTradeEquip::getPmjteOraseq));
        List<PmTradeEquip> newteRecords = new ArrayList<>();
        for (ListIterator< PmTradeEquip > iter =
                                   dailyJournal.getPmjTradeEquipmentService().getRows().listIterator(); iter.hasNext(); ) {
            PmTradeEquip mp = iter.next();
            if(mp.getPmjteOraseq() < 0) {
                iter.remove();
                newteRecords.add(mp);
            }
        }
        dailyJournal.getPmjTradeEquipmentService().getRows().addAll(newteRecords);
            
        dailyJournal.getPmjVisitorService().getRows().sort(Comparator.comparing(PmjVisitor::getPmjviOraseq));
        List<PmjVisitor> newVisRecords = new ArrayList<>();
        for (ListIterator< PmjVisitor > iter = dailyJournal.getPmjVisitorService().getRows().listIterator(); iter.hasNext(); ) {
            PmjVisitor mp = iter.next();
            if(mp.getPmjviOraseq() < 0) {
                iter.remove();
                newVisRecords.add(mp);
            }
        }
        dailyJournal.getPmjVisitorService().getRows().addAll(newVisRecords);
    }
    /**
     * A negative oraseq means POST as a new journal; zero or above means PUT. Always returns null.
     * A null server result leaves local data unchanged and raises an ExecutableTaskException.
     */
    public Object uploadJournal(DailyJournal journal) throws ExecutableTaskException {
        try {
                String json;
                // Example: oraseq -3 gives add true, a POST and no revision or attachment step
                // first. Oraseq 42 gives a PUT after the revision upload and attachment deletes.
                boolean add = journal.getPmjJournalOraseq() < 0;
                if (!add) {
                    // These steps run only for existing journals and before the PUT, since they
                    // are keyed by the journal's server oraseq.
                    UploadRevision ur = new UploadRevision(null, journal.getPmjJournalOraseq());                
                    ur.runTask();
                    journal.getAttachmentService().removeDeleted();
                    DeleteAttachments da =
                        new DeleteAttachments(ExecutionMode.SYNC_MODE, String.valueOf(journal.getPmjJournalOraseq()));;
                    da.runTask();
                }
                // The child definitions carry the custom field definitions of manpower, trade
                // equipment, general and safety, so the server can read their custom values.
                List<ObjectDefinition> childDefinition = setChildDefinitions(journal);
                DailyJournalWithDef journalWithDef = new DailyJournalWithDef(list,journal,childDefinition);
                JSONObject jObj = (JSONObject) JSONBeanSerializationHelper.toJSON(journalWithDef);
                StringBuffer buf = new StringBuffer("");
                // Appending the JSONObject stores its toString form, which becomes the request
                // body.
                buf.append(jObj);
                json = buf.toString();
                String request = "/v1/journals";
                String result = null;
                if (add) {
                    // Both branches send the journal's project oraseq as a header. A null result
                    // means the call failed without the materials key violation.
                    result = postRestRequest(request, json, journal.getPmjProjOraseq());                    
                } else {
                    result = putRestRequest(request, json, journal.getPmjProjOraseq());                    
                }
                if (result == null) {
                    // Thrown inside the try, so the generic catch below logs it and rethrows a new
                    // ExecutableTaskException.
                    throw new ExecutableTaskException();
                }
                if (result != null) {
                    JSONObject job = new JSONObject(result);
                    // The response is a single journal object, wrapped in a one-element array
                    // because parseJsonToRecord takes an array.
                    JSONArray jary = new JSONArray();
                    jary.put(job);
                    if (jary.length() > 0) {                        
                        DailyJournalService cs = new DailyJournalService();
                        cs.parseJsonToRecord(jary);
                        if (cs.getRows().size() > 0) {
                            // Only the first parsed row is used. It holds the server's oraseqs,
                            // which the steps below copy into local records.
                            DailyJournal newJournal = cs.getRows().get(0);
                            Future f;                
                            if (add) {
                                // For a new journal the local row keeps its identity and has its
                                // oraseq and id replaced by the server's, with the sync flag reset
                                // to 0. Each f.get() waits for that write before the next step
                                // reads it.
                                f =
                                        journal.updateRow(" PmjJournalOraseq =  " + newJournal.getPmjJournalOraseq() + " , PmjJournalId = '" +
                                                          newJournal.getPmjJournalId() + "' , PmjSyncFlag = " +
                                                          0 + " ");
                                if (f != null)
                                    f.get();

                                // Each updateOraseq call moves oraseqs between the local journal's
                                // custom field records and the server copy's. The general and
                                // safety sections and the description view get the same treatment
                                // below.
                                f =
 newJournal.getCustomFieldValues().updateOraseq(journal.getCustomFieldValues());
                                if (f != null)
                                    f.get();                                        
                                    journal.updateAttachments(newJournal);
                                    journal.updateNotesOraseq(newJournal);         
                                    f =
newJournal.getPmjGeneral().getCustomFieldValues().updateOraseq(journal.getPmjGeneral().getCustomFieldValues());                                
                                if (f != null)
                                    f.get();
 
                                f = newJournal.getPmjGeneral().getPmDescriptionVView().updateOraseq(journal.getPmjGeneral().getPmDescriptionVView());
                                if (f != null)
                                    f.get();    
                                    
                                    // Children are reconciled after the journal row has its server
                                    // oraseq, as receipts and units completed are re-pointed to
                                    // newJournal.
                                    updateJournalChildrenRecords(newJournal,journal);                               
                                    f =
                                            newJournal.getPmjSafety().getCustomFieldValues().updateOraseq(journal.getPmjSafety().getCustomFieldValues());
                                    if (f != null)
                                        f.get();                                          
                            } else {
                                // An existing journal is written back as the server returned it,
                                // replacing the local row.
                                f = newJournal.insertOrReplaceRow();
                                if (f != null)
                                    f.get();
                                    updateJournalChildrenRecords(newJournal,journal); 
                            }
                                // Attachments and signatures are sent only now, so they are keyed
                                // by server oraseqs instead of the negative local ones.
                                uploadJournalAndChildAttachments(newJournal);                               
                                uploadVisitorSignatures(newJournal);
                                // newJournal takes the local prep contact name before the local
                                // journal is overwritten from newJournal using the field
                                // definitions, then its children are reloaded.
                                newJournal.setPmjPrepContactName(journal.getPmjPrepContactName());
                                journal.copyFrom(newJournal,list);
                                journal.selectChild();
                                journal.loadJournalChildData();
                                ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();
                        }

                    }
                }

        } catch (MaterialsTabUploadException e) {
            // Retries with an empty materials array. For an existing journal the retry repeats the
            // revision upload and attachment deletes, and a failure inside the retry propagates
            // from this catch.
            journal.setPmjDelivery(new PmJourMaterial[0]);            
            uploadJournal(journal);            
        }            
        catch (Exception e) {
                e.printStackTrace();
            throw new ExecutableTaskException();
            }
        return null;
    }
    
    public void updateJournalChildrenRecords(DailyJournal newJournal,DailyJournal journal) throws Exception{
        // Arrays.asList gives a fixed-size view over the array: sorting works, but rows cannot be
        // added or removed through it. Server rows are put in ascending oraseq order before
        // updateOraseqForRows gets the local array. The same pattern follows for labor, own
        // equipment, trade equipment, visitors and materials.
        List<PmJourTask> manpowerRecrods = Arrays.asList(newJournal.getPmjManpower());
        manpowerRecrods.sort(Comparator.comparing(PmJourTask::getPmjtOraseq));
        newJournal.getManpowerService().setRows(manpowerRecrods);
        newJournal.getManpowerService().updateOraseqForRows(journal.getPmjManpower());                                  
        
        List<PmJouroLab> laborRecords = Arrays.asList(newJournal.getPmjLabor());
        laborRecords.sort(Comparator.comparing(PmJouroLab::getPmjolOraseq));
        newJournal.getPmjLaborService().setRows(laborRecords);
        newJournal.getPmjLaborService().updateOraseqForRows(journal.getPmjLabor());         
        
        List<PmjOwnEquipment> ownEquipRecords = Arrays.asList(newJournal.getPmjOwnEquip());
        ownEquipRecords.sort(Comparator.comparing(PmjOwnEquipment::getPmjoeOraseq));
        newJournal.getPmjOwnEquipmentService().setRows(ownEquipRecords);
        newJournal.getPmjOwnEquipmentService().updateOraseqForRows(journal.getPmjOwnEquip());    
        
        List<PmTradeEquip> tradeEquipRecords = Arrays.asList(newJournal.getPmjTradeEquip());
        tradeEquipRecords.sort(Comparator.comparing(PmTradeEquip::getPmjteOraseq));
        newJournal.getPmjTradeEquipmentService().setRows(tradeEquipRecords);
        newJournal.getPmjTradeEquipmentService().updateOraseqForRows(journal.getPmjTradeEquip());         
        
        List<PmjVisitor> visitorRecords = Arrays.asList(newJournal.getPmjVisitor());
        visitorRecords.sort(Comparator.comparing(PmjVisitor::getPmjviOraseq));
        newJournal.getPmjVisitorService().setRows(visitorRecords);
        newJournal.getPmjVisitorService().updateOraseqForRows(journal.getPmjVisitor());     
        
       // Receipts and units completed get their journal reference updated from newJournal rather
       // than having their rows replaced.
       journal.getReceiptService().updateRelatedJounalOraseq(newJournal);
        
        journal.getUnitsCompService().updateJournalOraseq(newJournal);
        
        List<PmJourMaterial> materialRecords = Arrays.asList(newJournal.getPmjDelivery());
        materialRecords.sort(Comparator.comparing(PmJourMaterial::getPmjmtOraseq));
        newJournal.getPmjMaterialService().setRows(materialRecords);
        newJournal.getPmjMaterialService().updateOraseqForRows(journal.getPmjDelivery());  
    }
    
    public void uploadJournalAndChildAttachments(DailyJournal newJournal) {                        
        // Journal-level documents go first. Then, for each manpower, visitor and material row,
        // deleted attachments are cleared and the row's documents are uploaded, keyed by that
        // row's oraseq. Labor, own equipment and trade equipment rows are not handled here.
        UploadSysrelatedDoc usd =
            new UploadSysrelatedDoc(String.valueOf(newJournal.getPmjJournalOraseq()));            
        usd.runTask();        
            for (PmJourTask mp : newJournal.getManpowerService().getRows()) {
                mp.getAttachmentsService().removeDeleted();
                DeleteAttachments da =
                    new DeleteAttachments(ExecutionMode.SYNC_MODE, String.valueOf(mp.getPmjtOraseq()));;
                da.runTask();
                usd = new UploadSysrelatedDoc(String.valueOf(mp.getPmjtOraseq()));
                usd.runTask();
            }
            for (PmjVisitor visitor : newJournal.getPmjVisitorService().getRows()) {
                visitor.getAttachmentsService().removeDeleted();
                DeleteAttachments da =
                    new DeleteAttachments(ExecutionMode.SYNC_MODE, String.valueOf(visitor.getPmjviOraseq()));;
                da.runTask();
                usd = new UploadSysrelatedDoc(String.valueOf(visitor.getPmjviOraseq()));
                usd.runTask();
            }
            for (PmJourMaterial mp : newJournal.getPmjMaterialService().getRows()) {
                mp.getAttachmentsService().removeDeleted();
                DeleteAttachments da =
                    new DeleteAttachments(ExecutionMode.SYNC_MODE, String.valueOf(mp.getPmjmtOraseq()));;
                da.runTask();
                usd = new UploadSysrelatedDoc(String.valueOf(mp.getPmjmtOraseq()));
                usd.runTask();
            }             
        
    }
    
    public void uploadVisitorSignatures(DailyJournal newJournal) {
        // Calls uploadSignature for each visitor row in list order. A failure for one visitor is
        // caught there, so the rest are still tried.
        for (int i = 0; i < newJournal.getPmjVisitorService().getRows().size(); i++) {
           uploadSignature(newJournal.getPmjVisitorService().getRows().get(i));
        }    
       
    }

    public void handleException(Exception e) {
        
    }
    
    /**
     * Matches either message case-insensitively and turns it into MaterialsTabUploadException,
     * which makes uploadJournal retry without materials. Any other message returns normally, so
     * the caller returns null.
     */
    private void handleMaterialsUploadException(String errMessage,String ecid) throws MaterialsTabUploadException{
        final String pkViolationMsg = "Constraint \"PMJOURMAT_PK\" is violated during post operation";
        if( errMessage.toLowerCase().contains(pkViolationMsg.toLowerCase()) || errMessage.toLowerCase().contains("too many objects match the primary key")) {
            throw new MaterialsTabUploadException("Failed to upload due to primary key violation of material records." + "Attempting to upload journal without material records.",ecid);
        }
    }
    /**
     * A null url returns null before any request. On failure the service's message is checked for
     * a materials key violation. Otherwise the exception is printed and null returned, which
     * uploadJournal treats as a failed upload.
     */
    public String postRestRequest(String url,String json,long projectOraseq) throws MaterialsTabUploadException{
        if(url == null) return null;
        String request = url;
        RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
        PostRestWebService postService = new PostRestWebService(request, json);
        try {
            postService.getServiceAdapter().addRequestProperty("Content-Type", "text/plain");
            postService.setHeader("x-cm-projOraseq", String.valueOf(projectOraseq));          
            client.call(postService);
             return postService.getResult();
        } catch (Exception e) {
            String errMessage = postService.getMessage();
            handleMaterialsUploadException(errMessage,postService.getEcid());
            e.printStackTrace(); 
            return null;
        }
    }

    /**
     * Same flow as postRestRequest but with a PUT, used for journals that already have a server
     * oraseq.
     */
    protected String putRestRequest(String url,String json,long projectOraseq) throws MaterialsTabUploadException{
        if(url == null) return null;
        String request = url;
        RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
        PutRestWebService putService = new PutRestWebService(request, json);
        try {
            putService.getServiceAdapter().addRequestProperty("Content-Type", "text/plain");
            putService.setHeader("x-cm-projOraseq", String.valueOf(projectOraseq));
            client.call(putService);
            return putService.getResult();
        } catch (Exception e) {
            String errMessage = putService.getMessage();
            handleMaterialsUploadException(errMessage, putService.getEcid());
            e.printStackTrace();
            return null;
        }
    }
    
    public List<ObjectDefinition> setChildDefinitions(DailyJournal journal){        
        // Returns four definitions in a fixed order: PMDJTASK, PMTRADEEQP, PMJGENERAL, PMJOURSFTY.
        // Each is built from the field definition rows of the matching service.
        List<ObjectDefinition> childDefinition = new ArrayList<ObjectDefinition>();
        CustomFields child =
            new CustomFields(journal.getManpowerService().getFieldDefService().getRows());
        ObjectDefinition obj = new ObjectDefinition();
        obj.setCustomFields(child);
        obj.setObjectType("PMDJTASK");
        childDefinition.add(obj);
        
        child =
            new CustomFields(journal.getPmjTradeEquipmentService().getFieldDefService().getRows());
        obj = new ObjectDefinition();
        obj.setCustomFields(child);
        obj.setObjectType("PMTRADEEQP");
        childDefinition.add(obj);
        
        child = new CustomFields(journal.getPmjGeneral().getFieldDefService().getRows());
        obj = new ObjectDefinition();
        obj.setCustomFields(child);
        obj.setObjectType("PMJGENERAL");
        childDefinition.add(obj);        
        
        child = new CustomFields(journal.getPmjSafety().getFieldDefService().getRows());
        obj = new ObjectDefinition();
        obj.setCustomFields(child);
        obj.setObjectType("PMJOURSFTY");
        childDefinition.add(obj);  
        return childDefinition;
    }
    private void uploadSignature(PmjVisitor updatedVisitor) {
            try {
                    RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
                    // The data URL prefix is stripped so only the base64 PNG content is sent. If
                    // getPmjviSignature returns null, replace throws and the catch only prints it.
                    String sigData = updatedVisitor.getPmjviSignature().replace("data:image/png;base64,", "");       
               
                    // The visitor is identified by its oraseq in the query string, so this must
                    // run after the server oraseq has been written into the row.
                    String append = "?objOraseq=" + updatedVisitor.getPmjviOraseq();
                    String uploadSigURL = "/pm/Pmjourvis/uploadSignature" + append;
                    SendFileRestWebService ws =
                        new SendFileRestWebService(null, uploadSigURL, "stub", "image/png", "", sigData, "PUT");
                    client.call(ws);
            } catch (Exception e) {
                e.printStackTrace();
                
            }            
    }
    public DailyJournal searchJournal(String journalOraseq) throws ExecutableTaskException, Exception {
        // The lookup is limited to the user's default project.
        String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        
        DailyJournal journal = new DailyJournal();
                // A non-numeric identifier makes Long.parseLong throw NumberFormatException, which
                // handle turns into JobHandlingException.
                journal.selectRow(" WHERE PmjJournalOraseq = " + Long.parseLong(journalOraseq)+" AND PmjProjOraseq = " + projOraseq , "");
        DailyJournalService journalService = new DailyJournalService();
                journalService.searchFieldDef(true);
                // Fills the list field that uploadJournal later needs for the payload and for
                // copyFrom.
                list = journalService.getFieldDefList();
                journal.setCustomFieldValues(journalService.getObjectType(),
                                             Long.valueOf(journalOraseq));
                journal.selectChild();

        journal.loadJournalChildData();
        // Manpower and trade equipment rows get their custom field values loaded with PMDAYJR as
        // the parent type, matching the child definitions sent on upload.
        journal.getManpowerService().setCustomFieldValuesForRows("PMDAYJR", "PMDJTASK");
        journal.getPmjTradeEquipmentService().setCustomFieldValuesForRows("PMDAYJR", "PMTRADEEQP");
        return  journal;
    }
   
}
