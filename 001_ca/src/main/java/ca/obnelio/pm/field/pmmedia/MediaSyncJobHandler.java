/*
 * Pushes one local media record to the server as a sync job and writes the server's answer back
 * into local storage. handle either uses the record given to the constructor or loads it by the
 * job identifier, uploads a copy through uploadMedia, and then asks the MediaService data control
 * to replace the old record with the copy. uploadMedia sends the record and its field definitions
 * as a one-element JSON array to an insert or update path, saves the returned row, moves local
 * attachments to the returned oraseq and, on insert, uploads the linked document. The media and
 * add fields are shared between handle and uploadMedia and decide which path is taken.
 */
package ca.obnelio.pm.field.pmmedia;

import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.tasks.UploadRevision;
import ca.obnelio.field.mobile.tasks.UploadSysrelatedDoc;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.model.FieldDef;
import ca.obnelio.maf.model.FieldDefService;
import ca.obnelio.maf.net.ws.PutRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.maf.sync.JobHandler;
import ca.obnelio.maf.sync.JobHandlingException;
import ca.obnelio.pm.field.attachments.record.Attachment;
import ca.obnelio.pm.field.attachments.service.AttachmentService;
import ca.obnelio.pm.field.documents.Entity.DocumentWithDef;
import ca.obnelio.pm.field.pmmedia.entity.Media;
import ca.obnelio.pm.field.pmmedia.entity.MediaWithDef;
import ca.obnelio.pm.field.pmmedia.service.MediaService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

public class MediaSyncJobHandler implements JobHandler {
    
    /**
     * Record to sync; when null, handle loads it from local storage and keeps it in this field, so
     * later calls on the same instance reuse it.
     */
    private Media media;
    /**
     * True sends the insert request and false the update request; set by the constructor, or set
     * to true by handle when a loaded record has a negative oraseq, and never set back to false.
     */
    private boolean add;
    
    /**
     * Leaves media null and add false, so handle looks the record up by the job identifier.
     */
    public MediaSyncJobHandler(){
        
    }
    
    public MediaSyncJobHandler(Media media, boolean add){
        this.media=media;
        this.add=add;
    }
    
    public void handle(Job theJob) throws JobHandlingException{
    
        // Parsed only by searchMedia, so it is read only when no media was passed to the
        // constructor.
        String pmmOraseq = theJob.getJobDataIdentifier();
        // uploadMedia copies the server's values into this object, so afterwards newMedia holds
        // the synced state while this.media still holds the pre-upload record sent as oldMedia.
        Media newMedia = new Media();
        
        try {
            if(media==null){
                this.media = searchMedia(pmmOraseq);
               
               newMedia.copyFrom(this.media);
                
                // a negative oraseq means the record has not been inserted on the server yet
                if(newMedia.getPmmOraseq() < 0){
                add = true;
                
                }
                uploadMedia(newMedia);
    
            }else{
               newMedia.copyFrom(media);
               // Points the document's PMDOCUMENT field at the attachment's document oraseq, which
               // searchMedia already does on the lookup path.
               newMedia.getDocument().setCustomFieldValues("PMDOCUMENT", newMedia.getAttachment().getSysrdDocOraseq());
               uploadMedia(newMedia);
            }
            
            //update it in app
            System.out.println("oldMedia: "+media.getPmmCode() +" ; newMedia: "+newMedia.getPmmCode());
            // Names, values and types are parallel lists; position 0 is oldMedia and position 1 is
            // newMedia in all three.
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();
            pnames.add("oldMedia");
            pnames.add("newMedia");
            params.add(media);
            params.add(newMedia);
            ptypes.add(Entity.class);
            ptypes.add(Entity.class);
            AdfmfJavaUtilities.invokeDataControlMethod("MediaService", null, "replace", pnames, params, ptypes);
            
        } catch (Exception e) {
           
        // Any failure in lookup, upload or replace ends here, and the original exception is not
        // passed on.
        throw new JobHandlingException("Media Job cannot be handled");
        } 
        
    }
    
    public void handleException(Exception e) {
        // exceptions are intentionally ignored
    }
    
    /**
     * Finds the media by oraseq within the user's default project, loads its child records before
     * reading its document and attachment, and sets the PMDOCUMENT field.
     */
    public Media searchMedia(String pmmOraseq) throws ExecutableTaskException{
        @SuppressWarnings("deprecation")
        long projOraseq = Long.parseLong(ApplicationManager.getCurrentApplicationManager()
          .getTheAuthenticatedUser().getDefaultProjectOraseq());
      
        MediaService mediaService = new MediaService();
        // The identifier is trimmed and parsed to a long, so an identifier that is not numeric
        // throws NumberFormatException before any query runs.
        mediaService.selectRows(" WHERE PmmOraseq = "+Long.parseLong(pmmOraseq.trim()) +" AND PmmProjOraseq = "+ projOraseq);
        Media media = mediaService.getRow(0);
        media.selectChild();
        media.getDocument().setCustomFieldValues("PMDOCUMENT", media.getAttachment().getSysrdDocOraseq());
        return media;
    }
                            
    public void uploadMedia(Media media) throws ExecutableTaskException {
        try {
            String request ="";
            
            // Only for an update, UploadRevision runs with the current oraseq before the JSON is
            // built and sent.
            if(!add){
                UploadRevision ur = new UploadRevision(null, media.getPmmOraseq());
                ur.runTask();
            }
            
            JSONObject jObj;
            StringBuffer buf;
            String json; //json format to put to webapp
            
            FieldDefService fdservice = new FieldDefService();
            // Field definitions for the attachment's document type; the same list is reused below
            // for the document upload on insert.
            fdservice.selectRows(" WHERE ObjectType = 'PMDOCUMENT' and ObjectSubType = '"+sqlLiteral(media.getAttachment().getSysrdDocTypeCode())+"'");
            List<FieldDef> list = fdservice.getRows();
            MediaWithDef mediaWithDef = new MediaWithDef(list, media);
            jObj = (JSONObject) JSONBeanSerializationHelper.toJSON(mediaWithDef);
            buf = new StringBuffer("");
            buf.append(jObj);
            // The record is wrapped in brackets because the request body is a JSON array, even
            // with one element.
            json = "[" + buf.toString()+"]";
            
            System.out.println("Media json: "+json);
            
            
            if(add){
                request = "/pm/Media/insert";   
            }else{
                request = "/pm/Media/update";
            }
           
            // A null result means the call failed. The method then throws without changing
            // anything local.
            String result = putRestRequest(request, json);
            // Nothing after this point has run yet, so an empty response leaves local data
            // unchanged.
            if(result==null){
                throw new ExecutableTaskException();
            }
            
            System.out.println("Media result: "+result);
         
            if(result!=null){
              
                JSONObject job = new JSONObject(result);
             
                JSONArray jary = new JSONArray();
                
               // A response without a data array leaves jary empty, and then no local record is
               // written.
               if (job.opt("data") !=  null) {
                  jary = (JSONArray)job.get("data");
               }
              
              if(jary.length()>0){
              
                MediaService mediaService = new MediaService();
                mediaService.parseJsonToRecord(jary);
                
                if(mediaService.getMedias().length>0){
                  // Only the first parsed media is used.
                  Media newMedia = mediaService.getMedias()[0];
                  
                  
                  // Each write's Future is awaited, so the row is stored before the attachments
                  // are moved to the new oraseq.
                  if(add){
                    Future f = newMedia.updateOraseq(media);
                    if(f!=null){
                        f.get();
                    }
                  }else{
                    Future f = newMedia.insertOrReplaceRow();
                    if(f!=null)
                      f.get();;
                  }
                    String projId = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectCode();
                  
                  //update oraseqs of existing entries in attchments
                  if(media.getAttachmentService().getAttachments().size()>0){
                      Attachment a = media.getAttachmentService().getRow(0);
                      Future f = a.updateRow("SysrdObjectOraseq = "+newMedia.getPmmOraseq() + ", SysrdDocTitle =case when instr(SysrdDoctitle, '"+sqlLiteral(projId)+"_Photo_') > 0 then substr(SysrdDocTitle, 1, instr(sysrdDoctitle,'_')-1)||'_"+sqlLiteral(newMedia.getPmmCode())+"_'|| \n" + 
                                                  "substr(substr(SysrdDocTitle, instr(SysrdDocTitle, '_')+1), instr(substr(SysrdDocTitle, instr(SysrdDocTitle, '_')+1), '_')+1)\n" + 
                                                  "else SysrdDocTitle end", " WHERE SysrdObjectOraseq="+media.getPmmOraseq());
                      if(f!=null)
                        f.get();;
                      
                  
                  }
                  
                  
                  // On insert, the document is uploaded against the new server oraseq, and the
                  // attachments it returns become newMedia's attachments before the copy below.
                  if(add){
                      DocumentWithDef documentWithDef = new DocumentWithDef(list, media.getDocument());
                      jObj = (JSONObject) JSONBeanSerializationHelper.toJSON(documentWithDef);
                      buf = new StringBuffer("");
                      buf.append(jObj);
                      json = "[" + buf.toString()+"]";
                      
                      System.out.println("uploadmedia document json: "+ json);
                      UploadSysrelatedDoc usd = new UploadSysrelatedDoc(String.valueOf(newMedia.getPmmOraseq()), json);
                      usd.runTask();
                      
                      AttachmentService attService = new AttachmentService();
                      attService.setRows(usd.getNewAttachments());
                      newMedia.setAttachmentService(attService);
                     
                     
                  }
                  
                
                  
                  // Copies the server's values into the caller's object, then reloads its child
                  // records.
                  media.copyFrom(newMedia);
                  
                  media.selectChild();
                  
                  ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();
                }
              }
            }
        } catch (Exception e) {
            // Every failure is printed and rethrown as a plain ExecutableTaskException, which
            // handle turns into JobHandlingException.
            e.printStackTrace();
            throw new ExecutableTaskException();
        }
    
    }//end upload 

    /**
     * Doubles single quotes so the value can sit inside a quoted SQL literal, for example O'Neil
     * becomes O''Neil; a null value becomes the text null.
     */
    private static String sqlLiteral(String value) {
        return String.valueOf(value).replace("'", "''");
    }

    
   
    /**
     * Returns the PUT response body, or null when the url is null or when any exception is thrown.
     */
    protected String putRestRequest(String url, String json) {
       try{
        if (url == null) {
          return null;
        }

        String request = url;
       
        RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
        PutRestWebService putService = new PutRestWebService(request, json);

          // The JSON body is sent with a text/plain content type.
          putService.getServiceAdapter().addRequestProperty("Content-Type", "text/plain");
        client.call(putService);
        
        return putService.getResult();
       } catch (Exception e) {
        e.printStackTrace();
        }
        return null;
    
    }

}
