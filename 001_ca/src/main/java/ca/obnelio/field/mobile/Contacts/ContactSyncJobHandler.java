package ca.obnelio.field.mobile.Contacts;

import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.tasks.UploadContact;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.maf.sync.JobHandler;
import ca.obnelio.maf.sync.JobHandlingException;
import ca.obnelio.pm.field.contacts.entity.ContactEntity;
import ca.obnelio.pm.field.contacts.service.ContactsService;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

/**
 * Sync job that uploads one contact and then tells the contacts data control to refresh the UI.
 */
public class ContactSyncJobHandler implements JobHandler {

    private ContactEntity record; //used instead of reloading the contact when a record is already in memory
                                                    
    public ContactSyncJobHandler() {
        super();
    }
    
    public ContactSyncJobHandler(ContactEntity record) {
        this.record=record;
    }

    /**
     * Uploads the job's contact (loading it by the job's data identifier if no record was given)
     * and then updates the UI with the uploaded contact.
     * 
     * @throws JobHandlingException
     * @param theJob
     */
    @Override
    public void handle(Job theJob) throws JobHandlingException {
        //Retrieve the PmpcContactOraseq of the contact to upload
        String PmpcContactOraseq = theJob.getJobDataIdentifier();
        
        
        // Loads the first contact whose PmpcContactOraseq matches the job identifier. The
        // identifier is inserted unquoted. An empty result makes get(0) throw, which is caught,
        // and the job ends without uploading. Once set, record stays in the field, so later calls
        // on this handler reuse it.
        if (record == null) {
            try {
                ContactsService contacts = new ContactsService();
                contacts.selectRows(" WHERE PmpcContactOraseq = " + PmpcContactOraseq);                
                record = contacts.getRows().get(0);
            }
            catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        
        UploadContact uc = new UploadContact(ExecutionMode.SYNC_MODE);
        
        // Both parameters are named "Contact". The second carries whether the contact's
        // PmpcContactOraseq is negative.
        ExecutableTaskParameter[] task_etps =
        {
            new ExecutableTaskParameter("Contact", record),
            new ExecutableTaskParameter("Contact", (record.getPmpcContactOraseq() < 0))
        };
        
        uc.setParameters(task_etps);
        uc.call();
        
        //Update the UI to take into account the new PmpcContactOraseq
        try {
            List argNames = new ArrayList();
            List argVals = new ArrayList();
            List argTypes = new ArrayList();
            argNames.add("oldContact");
            argNames.add("newContact");
            argVals.add(record);
            argVals.add(uc.newContact);
            argTypes.add(ContactEntity.class);
            argTypes.add(ContactEntity.class);
            // Both the old and new entities are passed so updateUI can work with both. A failure
            // here is only printed and does not undo the upload.
            AdfmfJavaUtilities.invokeDataControlMethod("ContactsProjectPartnerService",null,"updateUI",argNames,argVals,argTypes);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
 
    /**
     * Exceptions are not handled here.
     * 
     * @param e
     */
    @Override
    public void handleException(Exception e) {
    }
}
