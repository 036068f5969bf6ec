/*
 * Uploads document revisions created on the device, with their files, to a revision service, then
 * rewrites local revision and attachment rows to the ids the server returns. execute selects
 * either the one revision it was given or each revision with a negative id on a positive document
 * id, and for each one looks up its unsynced attachment links. Each link triggers its own upload
 * through updloadRevisionRecord, which stores the server's new revision id and number in this
 * task's fields. execute resets the id field to 0 before each call and reads both fields after it,
 * so the calls must stay in that order.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.maf.net.ws.SendFileRestWebService;
import ca.obnelio.pm.field.attachments.record.Attachment;
import ca.obnelio.pm.field.attachments.service.AttachmentService;
import ca.obnelio.pm.field.documents.Entity.RevisionEntity;
import ca.obnelio.pm.field.documents.Service.RevisionService;

import java.io.File;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.concurrent.Future;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.json.JSONObject;

public class UploadRevision extends ExecutableTask {
    
    /**
     * Query parameters are appended to this path in updloadRevisionRecord.
     */
    public static final String UPLOAD_REVISION_URL = "/sys/System/functions/createNewRevision"; 
    
    /**
     * When null, every pending revision is selected; otherwise only this revision id is uploaded.
     */
    private Long revOraseqToUpload = null;
    /**
     * Written by updloadRevisionRecord after a successful upload; a value of 0 or below tells
     * execute that the last upload produced no new id.
     */
    private long newRevOraseqReturn;
    private int newRevNumReturn;    
    
    /**
     * Notifies registered listeners when either return field changes through its setter.
     */
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    /**
     * When set, limits the attachment links to this object; it does not change which revisions are
     * selected.
     */
    private Long relatedObjectOraseq = null;
    
    /**
     * Background mode with no ids set, so execute uploads all pending revisions.
     */
    public UploadRevision() { 
         super (ExecutionMode.BACKGROUND_THREAD_OPERATION);
    }
    
    /**
     * Sync mode for one revision, optionally limited to the links of one object.
     */
    public UploadRevision(Long revOraseqToLink, Long relatedObjectOraseq) {
                super (ExecutionMode.SYNC_MODE); 
                this.revOraseqToUpload = revOraseqToLink;
                this.relatedObjectOraseq = relatedObjectOraseq;
        } 

    /**
     * Will upload the revision that need to be uploaded.
     * @param parameters
     * @return always 0
     * @throws ExecutableTaskException
     */
    @Override
        public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
            // Any failure in selection, link handling or the local updates becomes an
            // ExecutableTaskException and stops the remaining revisions; upload failures
            // themselves are caught inside updloadRevisionRecord.
            try { 
                int result = 0;
                
                // For revision 42 the clause is " where  PmdrRevOraseq = 42"; otherwise it selects
                // revisions with a negative id on a document with a positive id.
                String where = " where ";
                if (revOraseqToUpload != null) {
                    where += " PmdrRevOraseq = " + revOraseqToUpload;
                }
                else { 
                    where += " PmdrRevOraseq < 0 AND PmdrDocOraseq > 0 ";
                }
                
                RevisionService rs = new RevisionService();
                rs.selectRows(where);
                
                
                
                // oldRevOraseq is read before any upload, so the link rows can still be found by
                // it once the server has issued a new id.
                for (RevisionEntity r : rs.getRows()){
                    long docOraseq = r.getPmdrDocOraseq();
                    long oldRevOraseq = r.getPmdrRevOraseq();
                    
                    //Will need to update sys related doc table
                    AttachmentService sysrelatedDocs = new AttachmentService();
                    // Selects links of this revision and document that are not deleted and still
                    // have a Synced value below zero.
                    String relatedDocsSql = " where  " + "PMATTACHMENTSSYS"  + ".TIME_DELETED is null AND " 
                        + "Synced" + " < 0 AND " + "SysrdPmdrOraseq" + "  = " + oldRevOraseq 
                        + " AND " + "PmdrDocOraseq" + " = " + docOraseq ;
                    if (relatedObjectOraseq != null) {
                        relatedDocsSql += " AND " + "SysrdObjectOraseq" + " = " + relatedObjectOraseq;
                    }
                    sysrelatedDocs.selectRows(relatedDocsSql);
                    
                    System.out.println("sysRelatedDoc.getAttachments().size() " + sysrelatedDocs.getAttachments().size());
                
                    // With links, the revision is uploaded once per link, each upload carrying
                    // that link's object; without links it is uploaded once with no object
                    // details.
                    if (sysrelatedDocs.getAttachments().size() > 0){
                        for (int i = 0; i < sysrelatedDocs.getAttachments().size(); i++){
                            Attachment sysrelatedDocRevisionToUpload = sysrelatedDocs.getAttachments().get(i);
                            // Looks for a deleted link of the same object and document that still
                            // points at a positive revision id; that id goes to the server as
                            // revOraseqToDelete.
                            Attachment toDelete = new Attachment();
                            toDelete.selectRow(" where " 
                                + "SysrdObjectOraseq"+ " = " + sysrelatedDocRevisionToUpload.getSysrdObjectOraseq()  
                                + " AND " + "SysrdDocOraseq" + " = " + sysrelatedDocRevisionToUpload.getSysrdDocOraseq()  
                                + " AND " + "PMATTACHMENTSSYS" + ".TIME_DELETED is not null AND "
                                + "SysrdPmdrOraseq" + " >  0 ", "");
                            System.out.println("toDelete.getSysrdObjectOraseq() " + toDelete.getSysrdObjectOraseq());
                            // Assigned directly rather than through the setter, so no property
                            // change fires; the reset keeps an earlier link's result from passing
                            // for this one's.
                            newRevOraseqReturn = 0;
                            updloadRevisionRecord(r, sysrelatedDocRevisionToUpload, toDelete.getSysrdPmdrOraseq());
                            if (getNewRevOraseqReturn() <= 0) {
                                continue;
                            }

                            // A non-null object id shows that selectRow found a deleted link; only
                            // then is that row removed, and the wait finishes the delete before
                            // the link is updated.
                            if (toDelete.getSysrdObjectOraseq() != null) {
                                Future f = toDelete.deleteRow();
                                if (f != null) {
                                    f.get();
                                }
                            }
                            // The new ids are whatever updloadRevisionRecord stored in this
                            // task. That method catches its own failures, so a failed upload
                            // leaves 0 in place and the link is skipped above. The update matches
                            // this link's object rows with the old revision id.
                            Future f = sysrelatedDocRevisionToUpload.updateRow("Synced" + " = null , " 
                                        + "SysrdPmdrOraseq" + " = " + getNewRevOraseqReturn() + " , " 
                                        + "SysrdRevNum" + " = " + getNewRevNumReturn() + " , " 
                                        + "TIME_DOWNLOADED"  + " =  datetime('now') " 
                                    , " where " + "SysrdPmdrOraseq" + " = " + oldRevOraseq
                                        + " AND " + "SysrdObjectOraseq" + " = " + sysrelatedDocRevisionToUpload.getSysrdObjectOraseq());
                            // Waits so the link row carries the new revision id before the next
                            // link or revision is handled.
                            if (f != null)  {
                                f.get();
                            } 
                            
                        }
                    }
                    else {
                        // The new ids are not checked on this path; a failure is only printed
                        // inside updloadRevisionRecord.
                        updloadRevisionRecord(r, null, null);
                    }
                    
                }                                                   
                // result is never changed, so execute always returns 0.
                return result;
        } catch (Exception e) {
                    throw new ExecutableTaskException();
        }
    }
    
    /**
     * Uploads one revision file with its metadata and applies the server's reply locally. Failures
     * are printed and swallowed, so the caller learns of success only through the return fields.
     */
    public void updloadRevisionRecord(RevisionEntity r, Attachment sysrelatedDocRevisionToUpload, Long revOraseqToDelete) {
                
                try {    
                    long docOraseq = r.getPmdrDocOraseq();        
                    long oldRevOraseq = r.getPmdrRevOraseq();
                    String fileName = r.getPmdrAttPath();
                    String description = r.getPmdrComment();                        
                    Timestamp recvdDate = r.getPmdrRecvdDate();
                    
                    // docOraseq 12 with comment "Site photo" gives
                    // "?docOraseq=12&revDesc=Site+photo"; a null comment is sent as an empty
                    // revDesc.
                    String url = UPLOAD_REVISION_URL 
                        +"?docOraseq=" + docOraseq 
                        +"&revDesc=" + URLEncoder.encode(description == null ? "" : description , "UTF-8") ;
                        
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    // The date is formatted as yyyy-MM-dd in the default time zone and left out
                    // when null.
                    if (recvdDate != null)  {
                        url += "&recvdDate=" +  sdf.format(recvdDate);
                    }
                    
                    // Object details are added only for an upload tied to a link, and the id of a
                    // revision to remove only when execute found one.
                    if (sysrelatedDocRevisionToUpload != null) {
                        url+= "&relatedObjectOraseq=" + sysrelatedDocRevisionToUpload.getSysrdObjectOraseq() 
                            + "&relatedObjectType=" + sysrelatedDocRevisionToUpload.getSysrdObjectType();
                        if (revOraseqToDelete != null) {
                            url+= "&revOraseqToDelete=" + revOraseqToDelete;
                        }
                    }
                    
                    ApplicationManager currentApplicationManager = ApplicationManager.getCurrentApplicationManager();
                    RestWebServiceClient client = new RestWebServiceClient(currentApplicationManager);    
                    
                    File file = ApplicationManager.getFileObject(r);
                    String contentType =  ApplicationManager.getContentType(file) ;
                    
                    
                    // The file is sent from its parent directory under the name stored in
                    // PmdrAttPath, and the request method is POST.
                    SendFileRestWebService ws = 
                        new SendFileRestWebService(ApplicationManager.getFileObject(r).getParentFile().getAbsolutePath(), 
                                                               url, 
                                                               fileName,
                                                               contentType, 
                                                               "", null, 
                                                               "POST");
                    
                                                        
                    client.call(ws);    
                
                    String response = ws.getResult();
                    // The reply must be a JSON object holding RevOraseq, RevNum and RevDate; each
                    // value is read as text.
                    JSONObject jObject = new JSONObject(response);

                    
                    String newRevOraseq = jObject.get("RevOraseq").toString();
                    String revNum = jObject.get("RevNum").toString(); 
                    String revDate = jObject.get("RevDate").toString();
                    // The project id comes from the signed-in user's default project and must
                    // parse as a long; otherwise the local update is not made.
                    String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
                    r.updateRevisions(docOraseq, 
                                      newRevOraseq,
                                      revNum, 
                                      Long.parseLong(projOraseq),
                                      oldRevOraseq,
                                      fileName,
                                      revDate);
                    
                // Set only after updateRevisions returns, so a failure anywhere earlier leaves
                // both fields as execute left them; a RevNum that does not parse as an int leaves
                // the number unchanged after the id has already been set.
                setNewRevOraseqReturn(Long.parseLong(newRevOraseq));
                setNewRevNumReturn(Integer.parseInt (revNum));
            } catch(Exception e) {
                    e.printStackTrace();
                }                           
    }
    
    
    /**
     * Fires a change event with the old and new id for registered listeners.
     */
    public void setNewRevOraseqReturn(long newRevOraseqReturn) {
        long oldNewRevOraseqReturn = this.newRevOraseqReturn;
        this.newRevOraseqReturn = newRevOraseqReturn;
        propertyChangeSupport.firePropertyChange("newRevOraseqReturn", oldNewRevOraseqReturn, newRevOraseqReturn);
    }

    public long getNewRevOraseqReturn() {
        return newRevOraseqReturn;
    }

    /**
     * Fires a change event with the old and new revision number.
     */
    public void setNewRevNumReturn(int newRevNumReturn) {
        int oldNewRevNumReturn = this.newRevNumReturn;
        this.newRevNumReturn = newRevNumReturn;
        propertyChangeSupport.firePropertyChange("newRevNumReturn", oldNewRevNumReturn, newRevNumReturn);
    }

    public int getNewRevNumReturn() {
        return newRevNumReturn;
    }
    /**
     * Listeners registered here receive the events fired by the two return-field setters.
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }


    
    

       
    /**
     * Empty hook: execute's exceptions get no extra handling here.
     */
    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {
    }


    /**
     * Never skipped, so each run looks for pending revisions.
     */
    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        return false;
    } 

    /**
     * No completion step; local rows are already updated during execute.
     */
    @Override
    public void markComplete() throws ExecutableTaskException {
        }
        
        
}
