/*
 * Removes attachments whose TIME_DELETED is set: those of one object when built with an object
 * oraseq, otherwise all of them. An attachment known to the server (positive document oraseq) is
 * first deleted through a REST DELETE call, which also removes its local row; if that call fails,
 * the attachment is left untouched for a later run. After that, the attachment's local folder is
 * emptied and removed. Attachments never sent to the server have their row deleted directly.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.net.ws.DeleteRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.pm.field.attachments.record.Attachment;
import ca.obnelio.pm.field.attachments.service.AttachmentService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeleteAttachments extends ExecutableTask {
    
    /**
     * Path and query parts that deleteAttachmentRemote joins into the DELETE URL.
     */
    public static final String DELETE_ATTACHMENT = "/v1/related-document?sysrdProjectOraseq=";
    public static final String VERSION_ORASEQ = "&sysrdPmdrOraseq=";
    public static final String OBJECT_ORASEQ = "&sysrdObjectOraseq=";
    
    /**
     * Null means every deleted attachment is processed, not just one object's.
     */
    private String objectOraseq;
    
    public DeleteAttachments(ExecutionMode mode) {
        super(mode);
    }
    
    public DeleteAttachments(ExecutionMode mode, String objectOraseq) {
        super(mode);
        
        this.objectOraseq = objectOraseq;
    }
    
    @Override
    public Object execute(ExecutableTaskParameter[] executableTaskParameterArray) throws ExecutableTaskException {
        List <Attachment> attachmentsToDelete = new ArrayList<Attachment>();
        
        if (objectOraseq != null) {
            attachmentsToDelete = getAttachmentFromDB(objectOraseq);
            // A lookup error yields null and ends the run; an empty list just loops zero times.
            if (attachmentsToDelete == null) {
                return null;
            }
        } else {
            attachmentsToDelete = getAllDeletedAttachments();
            if (attachmentsToDelete == null || attachmentsToDelete.size() == 0) {
                return null;
            }
        }
        
        for (int i = 0; i < attachmentsToDelete.size(); i++) {
            Attachment attachment = attachmentsToDelete.get(i);
            
            // Only a positive document oraseq means a server copy exists. Other attachments only
            // have their local files and local row removed.
            if (attachment.getSysrdDocOraseq() > 0L) {
                // This file has a DocOraseq which means it is present on the server. Delete it from the server
                // and delete the Attachment object
                try {
                    deleteAttachmentRemote(attachment);
                } catch (Exception e) {
                    // Couldn't delete on remote, come back later ...
                    continue;
                }
                
                
            }
            
            // Reached only after a successful remote delete or for a local-only attachment, so
            // local files are not removed while the server delete is still pending.
            String freshPath = attachment.getPMA_LOCAL_FPATH();
            deleteAttachmentFile(freshPath);
            // Rows of remote-deleted attachments were already removed in deleteAttachmentRemote,
            // so only local-only rows are deleted here.
            if (attachment.getSysrdDocOraseq() <= 0L) {
                try {
                    attachment.deleteRow();
                } catch (Exception e) {
                    // A row error is reported and the loop moves on to the next attachment.
                    ApplicationManager.getCurrentApplicationManager().handleException("DeleteAttachment.deleteRow", e);
                }
            }
        }
        
        return null;
    }
    
    private void deleteAttachmentRemote(Attachment att) throws Exception {
        // The project oraseq comes from the application manager, not from the attachment.
        String projOraseq = ApplicationManager.getCurrentApplicationManager().getProjectOraseq();
        // /v1/related-document?sysrdProjectOraseq=1&sysrdPmdrOraseq=12345&sysrdObjectOraseq=23456
        String deleteURL = DELETE_ATTACHMENT + projOraseq + VERSION_ORASEQ + att.getSysrdPmdrOraseq() + OBJECT_ORASEQ + att.getSysrdObjectOraseq();
        RestWebServiceClient rwsc = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
        DeleteRestWebService drws = new DeleteRestWebService(deleteURL);
        
        // If the call throws, deleteRow is not reached, so the local row stays and the caller's
        // continue keeps the files too.
        rwsc.call(drws);
        
        // Delete the local Attachment object
        att.deleteRow();
    }
    
    /**
     * Deletes the folder that contains the given path, not just one file: every direct entry of
     * that folder first, then the folder itself.
     */
    public void deleteAttachmentFile(String filePath) {
        try {
            File file = new File(ApplicationManager.getUserImagesDirPath() + filePath);
            
            File parentFile = new File(file.getParent());
            
            File[] listOfFiles = parentFile.listFiles();
            if(listOfFiles != null) {
                for(File f : listOfFiles) {
                    // delete the entries of the attachment folder
                    f.delete();
                }
                parentFile.delete();
            }
            
        }catch(Exception e) {
            e.printStackTrace();
            ApplicationManager.getCurrentApplicationManager().handleException("ApplicationManager.deleteAttachment", e);
        }
    }
    
    private List<Attachment> getAttachmentFromDB(String oraseq) {
        try {
            AttachmentService attDC = new AttachmentService();
            // Returns only this object's rows that are flagged with TIME_DELETED.
            attDC.selectRows(" WHERE SysrdObjectOraseq = " + objectOraseq + " AND (PMATTACHMENTSSYS.TIME_DELETED is not null)");
            
            return attDC.getRows();
        }catch(Exception e) {
            ApplicationManager.getCurrentApplicationManager().handleException("DeleteAttachment.testGetAttachmentFromDB", e);
        }
        
        return null;
    }
    
    private List<Attachment> getAllDeletedAttachments() {
        AttachmentService attDC = new AttachmentService();
        try {
            // Select errors are printed, and whatever the service then holds is returned.
            attDC.selectRows(" WHERE PMATTACHMENTSSYS.TIME_DELETED is not null");
        }catch(Exception e) {
            e.printStackTrace();
        }
        
        return attDC.getAttachments();
    }

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        return false;
    }

    @Override
    public void markComplete() throws ExecutableTaskException {
    }
    
    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {
    }
}
