/*
 * Downloads the file behind one attachment as a background task that returns a String. runTask
 * first checks connectivity. It then looks for the attachment's document and revision in the local
 * store by their sequence numbers. When the revision is missing, it requests both from a REST
 * endpoint, parses the JSON into a DocumentService, saves it locally and looks the revision up
 * again; the revision then downloads its file. A lack of connection and any failure are shown to
 * the user as toasts rather than thrown, and setting the attachment or index notifies registered
 * listeners.
 */
package ca.obnelio.pm.field.attachments.record;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.net.ws.CancelledWebServiceException;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.maf.sync.DownloadTask;
import ca.obnelio.pm.field.attachments.DownloadableAttachment;
import ca.obnelio.pm.field.documents.Entity.DocumentEntity;
import ca.obnelio.pm.field.documents.Entity.RevisionEntity;
import ca.obnelio.pm.field.documents.Service.DocumentService;
import ca.obnelio.pm.field.documents.Service.RevisionService;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

/**
 * The String result is the raw JSON from the web service when the remote path ran, and null
 * otherwise.
 */
public class AttachmentDownloadThread extends DownloadTask<String> {
    /**
     * Notifies listeners of the attachment and index properties, which are registered through
     * addPropertyChangeListener and removed through removePropertyChangeListener.
     */
    private PropertyChangeSupport _propertyChangeSupport =
        new PropertyChangeSupport(this);
    /**
     * A position value held for callers; runTask never reads it.
     */
    Integer index;
    DownloadableAttachment attachment;
    GetStringRestWebService getStringService;

    public AttachmentDownloadThread(DownloadableAttachment attachment) {
        this.attachment = attachment;
    }

    @Override
    public String runTask() {
        String result = null;

        try {
            // When offline, no lookup or request happens: a toast is shown and null is returned.
            if(ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()){
                RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
                RevisionEntity theRevision = null;
                DocumentEntity theDocument = null;
                //try to retrieve the revision from the local store first
                DocumentService docService_ = new DocumentService();
                // Looks up the parent document by the attachment's document sequence; if several
                // rows match, only the first is used.
                docService_.selectRows(" where pmdOraseq = " + attachment.getSysrdDocOraseq());
                if(docService_.getRows().size() > 0){
                    theDocument = docService_.getRows().get(0);
                    // A one-unit key holding only the revision sequence finds the revision inside
                    // this document's revision service.
                    EntityKey ek = new EntityKey(1);
                    ek.setUnit(0,attachment.getSysrdPmdrOraseq());
                    theRevision = theDocument.getRevisionService().getRow(ek);
                }
                
                // No local revision: fetch the document with its revision
                //  from the web service and store them locally.
                if(theRevision == null){

                    //Actually call the web service here!
                    String baseRequest = "/v1/document-and-revision";
                    // Example: document 15 and revision 7 give
                    // /v1/document-and-revision?docOraseq=15&revOraseq=7.
                    String augmentedReq = "?docOraseq=" + attachment.getSysrdDocOraseq() + "&revOraseq=" + attachment.getSysrdPmdrOraseq();
                    String finalRequest = baseRequest + augmentedReq;
                    getStringService = new GetStringRestWebService(finalRequest);
                    client.call(getStringService);
                    result = getStringService.getResult();
                    JSONObject jo = new JSONObject(result);
                    DocumentService de = new DocumentService();
                    // parseJsonToRecord takes an array, so the single response object is wrapped
                    // in a one-element array and then read back as row 0.
                    JSONArray ary = new JSONArray();
                    ary.put(jo);
                    de.parseJsonToRecord(ary);
                    // Adds the revision parsed with the document to that document's revision
                    // service, so the key lookup below can find it.
                    de.getRow(0).getRevisionService().addRow(de.getRow(0).getRevision());
                    de.getRow(0).applyPreInsertModifications();
                    de.insertOrReplaceRows();
                    theDocument = de.getRow(0);
                    EntityKey ekey = new EntityKey(1);
                    ekey.setUnit(0,attachment.getSysrdPmdrOraseq());
                    theRevision = theDocument.getRevisionService().getRow(ekey);
                }
                // If the lookup still gave null, this call throws NullPointerException, and the
                // general catch shows the failure toast.
                theRevision.downloadRevisionFile(theDocument, attachment, false);
            }else{
                ApplicationManager.getCurrentApplicationManager().postToastNotification("No internet connection is available! " + "Try again later." , "long","bottom");
            }
        } catch (CancelledWebServiceException e) {
        }catch(Exception e){
            e.printStackTrace();
            ApplicationManager.getCurrentApplicationManager().postToastNotification("The attachment could not be downloaded! " + "Try again later." , "long","bottom");
        }
        return result;
    }
    
    /**
     * Queries the local revision table for rows matching both the document and the revision
     * sequence of the current attachment, and returns true when at least one exists.
     */
    public Boolean AttachmentRecordExists(){
        RevisionService revService = new RevisionService();
        revService.selectRows(" where PmdrDocOraseq = " +  attachment.getSysrdDocOraseq() + " and PmdrRevOraseq = " + attachment.getSysrdPmdrOraseq()) ;
        return revService.getRows().size() > 0;
    
    }

    /**
     * Fires an attachment change carrying the old and new values; a runTask started afterwards
     * uses the new attachment.
     */
    public void setAttachment(DownloadableAttachment attachment) {
        DownloadableAttachment oldAttachment = this.attachment;
        this.attachment = attachment;
        _propertyChangeSupport.firePropertyChange("attachment", oldAttachment,
                                                  attachment);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.removePropertyChangeListener(l);
    }

    public DownloadableAttachment getAttachment() {
        return attachment;
    }

    public void setIndex(Integer index) {
        Integer oldIndex = this.index;
        this.index = index;
        _propertyChangeSupport.firePropertyChange("index", oldIndex, index);
    }

    public Integer getIndex() {
        return index;
    }
}
