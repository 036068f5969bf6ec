/*
 * Pushes locally stored project contacts to the server and writes the server's replies back into
 * the local contact table. execute takes an optional single contact plus a new-or-modified flag
 * and hands them to uploadContacts. That method first POSTs new contacts through postContact, then
 * PUTs modified ones through updateContact, each sent as {"data":[contact]}. For each reply, the
 * server copy is parsed with ContactsService, a photo may be sent with SendFileRestWebService, and
 * the local row is rewritten and flagged synced. With no parameters, both phases instead run over
 * matching rows of the project held in applicationScope.defaultProject, and the last contact the
 * server returned is kept in the public field newContact.
 */
package ca.obnelio.field.mobile.tasks;

import Model.FileAttachmentDC;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.dashboard.datacontrols.pmrfiProjectsDC;
import ca.obnelio.maf.net.ws.PostRestWebService;
import ca.obnelio.maf.net.ws.PutRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.maf.net.ws.SendFileRestWebService;
import ca.obnelio.pm.field.contacts.entity.ContactEntity;
import ca.obnelio.pm.field.contacts.service.ContactsService;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

import sync.SyncFlags;

public class UploadContact extends ExecutableTask {
    
    /**
     * Result of the latest execute: the last contact returned by the server in either phase, or
     * null when nothing came back or an exception occurred before the first reply.
     */
    public ContactEntity newContact;

    public UploadContact(ExecutionMode mode) {
        super(mode);
    }
    /**
     * Relative path of the contacts endpoint; uploadContacts passes it both to the POST for new
     * contacts and to the PUT for modified ones.
     */
    public static String CONTACTS_WS = "/v1/contacts";
    
  
    
    /**
     * Parameters, when present, must hold at least two entries: the contact at index 0 and a
     * Boolean at index 1 saying whether it is new. A shorter array or wrong types throw, and the
     * error comes back wrapped in ExecutableTaskException. With null or empty parameters, temp
     * stays null and every pending row of the current project is processed. Being synchronized,
     * calls on one instance run one after another.
     */
    public synchronized Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        
        try {
            ContactEntity temp = null;
            boolean newContact = true;
            if ((parameters != null) && (parameters.length != 0)) 
            {
                temp =  (ContactEntity)parameters[0].getValue();
                Boolean newContactBoolean =  (Boolean)parameters[1].getValue();
                newContact = newContactBoolean.booleanValue();
            }
            
            this.newContact = uploadContacts(temp, newContact);
            return null;
        } catch (Exception ie ) {
            throw new ExecutableTaskException(ie);
        }
    }

    /**
     * Exceptions reported back to the task are ignored; uploadContacts reports its own failures
     * through ApplicationManager.handleException.
     */
    public void handleExecutableTaskException(ExecutableTaskException ete) {
        return;
    }

    public boolean shouldSkip() throws ExecutableTaskException {
        return false;
    }

    public void markComplete() throws ExecutableTaskException {
        return;
    }
    
    /**
     * Returns the last contact the server returned, or null. Every exception inside is caught,
     * printed and passed to handleException, so a failure part way through stops the remaining
     * contacts but still returns what was synced so far. The arguments choose the rows: (contact,
     * true) only posts that contact, (contact, false) only sends it as a modification, and (null,
     * any) queries both kinds from the database.
     */
    public ContactEntity uploadContacts(ContactEntity temp, boolean newContact)
    {
        
        ContactEntity fromServer = null;
        String oraseqFromServer = null;
   
        try
        {
            // The current project id feeds both database queries below; if the EL value is null,
            // toString throws and the method ends in the catch.
            String currentProject = AdfmfJavaUtilities.getELValue("#{applicationScope.defaultProject}").toString();
            
            ContactsService newContacts = new ContactsService();
            // Phase one, new contacts; a non-null temp flagged as not new is added by neither
            // branch here, so it only reaches the update phase.
            if (temp != null && newContact) {
            
            newContacts.addRow(temp);
            }
            else if (temp == null) 
            {
                // Selects rows whose contact oraseq is still zero or negative, i.e. not yet
                // replaced by a server value as done below; the project id is escaped because it
                // is spliced into the SQL text.
                newContacts.selectRows(" WHERE PmpcProjOraseq = '" + escapeSqlLiteral(currentProject) + "' AND PmpcContactOraseq <= 0");
            }    
            
            
            Iterator<ContactEntity> newContactsIterator = newContacts.getRows().iterator(); 
            while (newContactsIterator.hasNext()) 
            {
                    ContactEntity con = newContactsIterator.next();
                    // The local id is saved before anything changes it, because every later WHERE
                    // clause for this row must match the value still stored in the table.
                    long oldOraseq = con.getPmpcContactOraseq();
                    // The company code is set before serialization so that it is part of the
                    // posted JSON.
                    con.setPmpcCompCode(pmrfiProjectsDC.getCompCodeField());
                    JSONObject contactJson = (JSONObject)JSONBeanSerializationHelper.toJSON(con);
                    JSONArray ary = new JSONArray();
                    ary.put(contactJson);
                    JSONObject uploadJson = new JSONObject();
                    uploadJson.put("data", ary);
                    String reply = postContact(uploadJson, CONTACTS_WS, con.getPmpcProjOraseq());
                
                    // A null or empty reply leaves the local row as it is.
                    if (reply != null && !reply.equals("")) 
                    {
                        // The reply is one contact object; it is wrapped in a one-element array
                        // for parseJsonToRecord, and the first parsed row is the server's version
                        // of this contact.
                        JSONObject job = new JSONObject(reply);
                        JSONArray jary = new JSONArray();
                        jary.put(job);
                        if (jary.length() > 0) {
                            ContactsService contacts = new ContactsService();
                            contacts.parseJsonToRecord(jary);
                            ContactEntity newCon = contacts.getRows().get(0);
                                
                            
                            // Marks the parsed entities synced in memory only.
                            setContactSyncStatus(SyncFlags.STATUS_SYNCED, contacts);
                            
                            oraseqFromServer = String.valueOf(newCon.getPmpcContactOraseq());
                            String filePath =  con.getPMPCONTACTPHOTO_FILE_PATH();
                            String updatedFilePath = "";
                            // A photo is sent only when a file path is stored; otherwise
                            // updatedFilePath stays empty and that empty path is written back to
                            // the row.
                            if (filePath != null && !filePath.equals("")) {
                                
                                // The stored path is relative to the user images directory;
                                // changeParentDirName receives the server id, and the relative
                                // path is rebuilt as that id plus the file name, e.g. id 1045 and
                                // pic.jpg give 1045/pic.jpg.
                                File file = new File(ApplicationManager.getUserImagesDirPath() + filePath);
                                
                                
                                FileAttachmentDC.changeParentDirName(file, oraseqFromServer);
                                
                                updatedFilePath = oraseqFromServer + "/" + file.getName();
                                
                                String contentType= ApplicationManager.getContentType(updatedFilePath);
                                String append = "?objOraseq=" + oraseqFromServer ;
                                // The photo is sent as a PUT to the upload function with the
                                // server id as objOraseq, e.g. ?objOraseq=1045.
                                String url = "/sys/System/functions/uploadContactPhoto" + append;
                                ApplicationManager currentApplicationManager = ApplicationManager.getCurrentApplicationManager();
                                RestWebServiceClient client = new RestWebServiceClient(currentApplicationManager);
                                SendFileRestWebService ws =
                                                                new SendFileRestWebService(ApplicationManager.getUserImagesDirPath(), url, file.getName(),
                                                                                               contentType , oraseqFromServer, null, "PUT");

                                client.call(ws);
                                String response = ws.getResult();
                                // The photo status is cleared once the call returns, without
                                // inspecting the response. It is matched on oldOraseq because the
                                // row keeps its local id until the update below, and waiting on
                                // the Future keeps the two writes in order.
                                Future f = newCon.updateRow(" PMP_PHOTO_SYNC_STATUS = 0", " WHERE PmpcContactOraseq = " + oldOraseq);
                                if (f != null) {
                                    f.get();
                                }
                            }
                            // Copies the server's id, codes and flags into the local row found by
                            // its old id; strings are escaped, and the id is parsed back to a long
                            // so it is written as a number.
                            String set = " PMPCONTACTPHOTO_FILE_PATH = '" + escapeSqlLiteral(updatedFilePath)
                                    + "', PmpcCompCode = '" + escapeSqlLiteral(newCon.getPmpcCompCode()) + "', PmpcContactCode = '" 
                                  + escapeSqlLiteral(newCon.getPmpcContactCode()) + "', PmpcProjContactOnlyFlag = '" 
                                  + escapeSqlLiteral(newCon.getPmpcProjContactOnlyFlag()) + "', PmpcActiveFlag = '" 
                                  + escapeSqlLiteral(newCon.getPmpcActiveFlag()) + "', PmpcContactOraseq = "
                                  + Long.parseLong(oraseqFromServer);                                                   
                            Future f = newCon.updateRow(set, " WHERE PmpcContactOraseq = " + oldOraseq);
                            if (f != null) 
                            {
                                f.get();
                            }
                            // Keeps the in-memory entity in step with the row just written, so a
                            // caller-supplied temp ends up with the server id and flags.
                            con.setPMPCONTACTPHOTO_FILE_PATH(updatedFilePath);
                            con.setPmpcContactOraseq(Long.valueOf(oraseqFromServer));
                            con.setPmpcActiveFlag(newCon.getPmpcActiveFlag());
                            con.setPmpcProjContactOnlyFlag(newCon.getPmpcProjContactOnlyFlag());
                            con.setPmpcContactCode(newCon.getPmpcContactCode());
                            newCon.setSYNC_FLAG(SyncFlags.STATUS_SYNCED);
                            newCon.setStat("");
                            con.setStat("");
                            con.setSYNC_FLAG(SyncFlags.STATUS_SYNCED);
                            fromServer = newCon;
                        }
                    }
            }
            
            ContactsService modifiedContacts = new ContactsService();
            // Phase two, modified contacts; a non-null temp flagged as new is added by neither
            // branch here.
            if (temp != null && !newContact) {
                
                modifiedContacts.addRow(temp);
                
            }
            else if (temp == null) 
            {
                // Project rows with SYNC_FLAG 2 are the ones this phase sends as modifications.
                modifiedContacts.selectRows(" WHERE PmpcProjOraseq = '" + escapeSqlLiteral(currentProject) + "' AND SYNC_FLAG = " + 2);
            }
            
            // Server copies are collected here and written in a single insertOrReplaceRows after
            // the loop, so none is saved until every update has been sent.
            ContactsService updatedContactsFromServer = new ContactsService();
            Iterator<ContactEntity> modifiedContactsIterator = modifiedContacts.getRows().iterator(); 
            while (modifiedContactsIterator.hasNext()) 
            {
                System.out.println("@@@@@MODIFIED CONTACT CALLED!!");
                ContactEntity con = modifiedContactsIterator.next(); 
                JSONObject contactJson = (JSONObject)JSONBeanSerializationHelper.toJSON(con);
                JSONArray ary = new JSONArray();
                ary.put(contactJson);
                JSONObject uploadJson = new JSONObject();
                uploadJson.put("data", ary);
                // Unlike phase one, only a null reply is skipped; the PUT reply is parsed the same
                // way into newCon.
                String reply = updateContact(uploadJson,CONTACTS_WS, con.getPmpcProjOraseq());
                if (reply != null) 
                {
                    JSONObject job = new JSONObject(reply);
                    JSONArray jary = new JSONArray();
                    jary.put(job);
                    ContactsService contacts = new ContactsService();
                    contacts.parseJsonToRecord(jary);
                    ContactEntity newCon = contacts.getRows().get(0);
                    
                    // With photo status 2 the photo is re-sent under the contact's current id;
                    // only the stored file name is passed, with the user images directory as base.
                    if (con.getPMP_PHOTO_SYNC_STATUS() == 2) 
                    {
                        ApplicationManager currentApplicationManager = ApplicationManager.getCurrentApplicationManager();
                        RestWebServiceClient client = new RestWebServiceClient(currentApplicationManager);
                        File file = new File(con.getPMPCONTACTPHOTO_FILE_PATH());
                        String contentType= ApplicationManager.getContentType(file.getAbsolutePath());
                        String append = "?objOraseq=" + con.getPmpcContactOraseq() ;
                        String url = "/sys/System/functions/uploadContactPhoto" + append;

                        SendFileRestWebService ws =
                            new SendFileRestWebService(ApplicationManager.getUserImagesDirPath(), url, file.getName(), contentType , 
                                           String.valueOf(con.getPmpcContactOraseq()), null, "PUT");

                        client.call(ws);
                        String response = ws.getResult();
                        // Cleared in the table and on the entity, so the value copied to newCon
                        // below is 0.
                        Future f = newCon.updateRow(" PMP_PHOTO_SYNC_STATUS = 0", " WHERE PmpcContactOraseq = " + con.getPmpcContactOraseq());
                        if (f != null) {
                            f.get();
                        }
                        con.setPMP_PHOTO_SYNC_STATUS(0);
                    }
                    newCon.setSYNC_FLAG(SyncFlags.STATUS_SYNCED);
                    newCon.setStat("");
                    con.setStat("");
                    con.setSYNC_FLAG(SyncFlags.STATUS_SYNCED);
                    // The local photo status and path overwrite those in the server copy, because
                    // newCon is what insertOrReplaceRows writes.
                    newCon.setPMP_PHOTO_SYNC_STATUS(con.getPMP_PHOTO_SYNC_STATUS());
                    
                    newCon.setPMPCONTACTPHOTO_FILE_PATH(con.getPMPCONTACTPHOTO_FILE_PATH());
                    updatedContactsFromServer.addRow(newCon);
                    
                    fromServer = newCon;
                    
                }
            }
            updatedContactsFromServer.insertOrReplaceRows();
                
        }
      catch (Exception e) 
      {
          e.printStackTrace();
          ApplicationManager.getCurrentApplicationManager().handleException("UploadContact.uploadContacts", e);
      }
      return fromServer;
    }
        
    /**
     * Doubles single quotes for use inside a quoted SQL literal, e.g. O'Neil becomes O''Neil; a
     * null argument becomes the text null.
     */
    private static String escapeSqlLiteral(Object value)
    {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Changes only the entity objects held by the service; nothing is written to the database
     * here.
     */
    public void setContactSyncStatus(int status, ContactsService contacts)
    {
        Iterator<ContactEntity> contactsIterator = contacts.getRows().iterator(); 
        while (contactsIterator.hasNext()) 
        {
            ContactEntity con = contactsIterator.next();
            con.setSYNC_FLAG(status);
        }
    }

    
    /**
     * Sends the JSON as a PUT with the project id in the x-cm-projOraseq header and returns the
     * raw response body; a null url or any exception gives null.
     */
    public String updateContact(JSONObject jsonCont, String url, long projectOraseq) {
        try
        {
            if (url == null) {
                return null;
            }
            String request = url;
            RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
            PutRestWebService putService = new PutRestWebService(request ,jsonCont.toString());
            putService.getServiceAdapter().addRequestProperty("Content-Type", "text/plain");
            putService.setHeader("x-cm-projOraseq", String.valueOf(projectOraseq));
            client.call(putService);
            return putService.getResult();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
    
     /**
      * Same request shape as updateContact but as a POST; only the call is inside the try, so a
      * failure while building the request propagates to uploadContacts.
      */
     public String postContact(JSONObject jsonCont, String url, long projectOraseq) {
        StringBuffer buf = new StringBuffer("");
        buf.append(jsonCont);
        
        RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
        PostRestWebService postService = new PostRestWebService(url,jsonCont.toString());
        postService.getServiceAdapter().addRequestProperty("Content-Type", "text/plain");
        postService.setHeader("x-cm-projOraseq", String.valueOf(projectOraseq));
        try
        {
            client.call(postService);
            return postService.getResult();  
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
  
        
    }

    /**
     * Names the 25 contact attributes, in a new list on each call.
     */
    private List<String> defineAttributes() 
    {
        List<String> attrs = new ArrayList(25);

        attrs.add("PmpcPartnCode");
        attrs.add("PmpcPartnTypeCode");
        attrs.add("PmpcFirstName");
        attrs.add("PmpcLastName");
        attrs.add("PmpcContactDesc");
        attrs.add("PmpcAddCode");
        attrs.add("PmpcAddLine1");
        attrs.add("PmpcHomePhone");
        attrs.add("PmpcMobilePhone");
        attrs.add("PmpcFax1Phone");
        attrs.add("PmpcEmail1");
        attrs.add("PmpcOtherInfo");
        attrs.add("PmpcProjOraseq");
        attrs.add("PmpcContactOraseq");
        attrs.add("PmpcCompCode");
        attrs.add("PmpcEmpAssignedFlag");
        attrs.add("PmpcWorkPhone");
        attrs.add("PmpcCreateDateYYYYMMDD");
        attrs.add("PmpcProjContactOnlyFlag");
        attrs.add("PmpcAddLine2");
        attrs.add("PmpcAddLine3");
        attrs.add("PmpcRegionCode");
        attrs.add("PmpcPostalCode");
        attrs.add("PmpcCountry");
        attrs.add("PmpcActiveFlag");
        return attrs;
    }
    
    /**
     * Same list without the creation date; since defineAttributes builds a new list, the removal
     * affects only this copy.
     */
    private List<String> defineAttributesForUpdate() {
        List<String> attrs =  this.defineAttributes();
        attrs.remove("PmpcCreateDateYYYYMMDD");
        return attrs;
    }
}
