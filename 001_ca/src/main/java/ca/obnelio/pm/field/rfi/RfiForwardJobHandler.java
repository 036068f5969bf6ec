package ca.obnelio.pm.field.rfi;

import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.model.FieldDef;
import ca.obnelio.maf.model.FieldValues;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.maf.sync.JobHandler;
import ca.obnelio.maf.sync.JobHandlingException;
import ca.obnelio.pm.field.attachments.service.AttachmentService;
import ca.obnelio.pm.field.rfi.entity.Rfi;
import ca.obnelio.pm.field.rfi.service.RfiService;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

/**
 * Handles a queued RFI forward. It sends a copy of the RFI through ForwardRfi and then swaps the
 * local record for the server's version.
 */
public class RfiForwardJobHandler implements JobHandler {

    /**
     * RFI from zoom list
     */
    private Rfi oldRfi;
    private List<FieldDef> list;
    
    /**
     * If class is instanciated automatically as JobHandler only arbitrary data on the Job can be used
     * to execute the job
     */
    public RfiForwardJobHandler() {
        
    }

    /**
     * If class is instanciated manually fast execution of the job is possible:
     * the handler uses the already handed over argument object
     */
    public RfiForwardJobHandler(Rfi oldRfi, List<FieldDef> list) {
        this.oldRfi = oldRfi;
        this.list = list;
    }
    
    @Override
    public void handle(Job theJob) throws JobHandlingException {
        
        String rfiOraseq = theJob.getJobDataIdentifier();
        
        // Null only after the no-argument constructor. Once loaded, the RFI is kept for later
        // calls on the same handler.
        if (oldRfi == null) {
            // Without a handed over RFI, load it and its related data locally by the job's identifier
            oldRfi = new Rfi();
            try {
                // The job identifier is placed unquoted in the WHERE clause, so it must be a
                // numeric oraseq.
                oldRfi.selectRow(" WHERE PmrfiRfiOraseq = " + rfiOraseq, "");
                
                // Select any child views
                oldRfi.selectChild();
                
                // Load the forward lines of this RFI
                oldRfi.getForwardRfiView().selectRows(" WHERE ForwardedObject = " +  rfiOraseq);
                
                // Load the RFI's extra fields
                RfiService rs = new RfiService();
                rs.searchFieldDef("PMRFI", true);
                list = rs.getFieldDefList();
                FieldValues fv = new FieldValues();
                fv.selectRow(" WHERE ObjectOraseq = " + rfiOraseq + " and ObjectType = '" + "PMRFI" + "'", "");
                oldRfi.setCustomFieldValues(fv);
            } catch (Exception e) {
                e.printStackTrace();
                // On a load failure nothing is forwarded. The partly loaded oldRfi is cleared, so a
                // later call on this handler loads it again.
                oldRfi = null;
                throw new JobHandlingException(e);
            }
        }
        
        // Rfi authored on device (but based on a server object with olds oraseq etc.)
        Rfi newRfi = new Rfi();
        // ForwardRfi changes the copy, so oldRfi still holds the pre-forward state that replace
        // needs.
        newRfi.copyFrom(oldRfi);
        
        // Send to server via REST web service, server authored RFI is returned...
        ForwardRfi forwardRfi = new ForwardRfi(ExecutionMode.SYNC_MODE, newRfi, list);
        forwardRfi.runTask();
        
        // These stay empty services when the RFI had no attachments.
        oldRfi.setAttachmentService(forwardRfi.getOldAttachment());
        newRfi.setAttachmentService(forwardRfi.getNewAttachment());

        // ...and replace local device version by server version
        try {
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();
            pnames.add("oldRfi");
            pnames.add("newRfi");
            params.add(oldRfi);
            params.add(newRfi);
            // The declared types line up by position with the names and values above.
            ptypes.add(Entity.class);
            ptypes.add(Entity.class);
            
            AdfmfJavaUtilities.invokeDataControlMethod("RfiService", null, "replace", pnames, params, ptypes);
            // Attachments are traced only after replace returns without throwing.
            AttachmentService.traceAndUpdateAttachments(forwardRfi.getOldAttachment(), forwardRfi.getNewAttachment());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleException(Exception e) {
        // do nothing
    }
}
