/*
 * Uploads every contact photo whose PMP_PHOTO_SYNC_STATUS is 1 or 2 and then resets that status to
 * 0. execute runs uploadContactPhotos and wraps any exception. uploadContactPhotos reads each
 * pending contact's id and photo path through a submitted database select and waits for it. For
 * each row it sends the file with SendFileRestWebService, then clears that row's status before
 * moving to the next.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.sql.GenericDatabaseOperations;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.maf.net.ws.SendFileRestWebService;
import ca.obnelio.maf.sync.OperationParameter;
import ca.obnelio.pm.field.contacts.entity.ContactEntity;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.Future;

public class UploadContactPhoto extends ExecutableTask {
    public UploadContactPhoto(ExecutionMode mode) {
        super(mode);
    }

    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        try {
            uploadContactPhotos();
            return null;
        } catch (Exception e) {
            throw new ExecutableTaskException(e);
        }
    }

    /**
     * Task-level exceptions are ignored.
     */
    public void handleExecutableTaskException(ExecutableTaskException ete) {
    }

    public boolean shouldSkip() throws ExecutableTaskException {
        return false;
    }

    public void markComplete() throws ExecutableTaskException {
    }
    
    public void uploadContactPhotos() 
    {
        try
        {
            Future f = null;
            String query = "SELECT PmpcContactOraseq, PMPCONTACTPHOTO_FILE_PATH FROM PMPROJECTCONTACTS WHERE ( PMP_PHOTO_SYNC_STATUS = 1 OR PMP_PHOTO_SYNC_STATUS = 2)";
            Class[] types = new Class[2];
            types[0] = String.class;
            types[1] = String.class;
            // Both columns are read as String, so the id arrives as text and is parsed back to a
            // long for the update below.
            GenericDatabaseOperations.SelectValues sv = new GenericDatabaseOperations.SelectValues(types);
            OperationParameter[] operationParameters = new OperationParameter[1];
            operationParameters[0] = new OperationParameter("SELECT_STATEMENT", query);
            sv.setParameters(operationParameters);
            f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(sv);
            // Waiting on the Future ensures the select has finished before getResult is read; a
            // null result means there is nothing to upload.
            f.get();
            
            Vector<Vector<Object>> results = (Vector)sv.getResult();
            if (results == null) {
                return;
            }
            Iterator<Vector<Object>> rowsIterator = results.iterator(); 
            while (rowsIterator.hasNext()) 
            {
                Vector<Object> row = rowsIterator.next(); 
                String contactOraseq = (String)row.get(0);
                String localFilePath = (String)row.get(1);
                File file =
                    new File(localFilePath);
                // Only the file name of the stored path is passed, resolved against the user
                // images directory, and the content type is derived from that name.
                String fileName = file.getName();
                String contentType= ApplicationManager.getContentType(fileName);
                String append = "?objOraseq=" + contactOraseq;
                String url = "/sys/System/functions/uploadContactPhoto" + append;
                ApplicationManager currentApplicationManager = ApplicationManager.getCurrentApplicationManager();
                RestWebServiceClient client = new RestWebServiceClient(currentApplicationManager);
                SendFileRestWebService ws =
                    new SendFileRestWebService(ApplicationManager.getUserImagesDirPath(), url, fileName, contentType , 
                                   contactOraseq, null, "PUT");

                client.call(ws);
                String response = ws.getResult();
                // The status is reset after the call returns without inspecting the response; an
                // id that is not a valid long throws NumberFormatException, which the catch
                // reports and which stops the remaining rows.
                f = new ContactEntity().updateRow(" PMP_PHOTO_SYNC_STATUS = 0", " WHERE PmpcContactOraseq = " + Long.valueOf(contactOraseq));
                if (f != null) {
                    f.get();
                }
            }
        }
        catch (Exception e) 
         {
             // Failures are reported here rather than rethrown, so execute's own catch does not
             // see them.
             ApplicationManager.getCurrentApplicationManager().handleException("uploadContactPhotos", e);
         }
    }
    
    

}
