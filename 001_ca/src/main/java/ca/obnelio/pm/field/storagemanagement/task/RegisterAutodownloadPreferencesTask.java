/*
 * Builds a map from each document type code to that type's stored preference string and hands it
 * to the current ApplicationManager as its auto-download preferences. The task runs every time it
 * is invoked because shouldSkip always returns false. Its completion and exception hooks do
 * nothing.
 */
package ca.obnelio.pm.field.storagemanagement.task;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.documentType.entity.DocumentType;
import ca.obnelio.pm.field.documentType.service.DocumentTypeService;
import ca.obnelio.pm.field.storagemanagement.StorageInfo;

import java.util.HashMap;

/**
 *Task that populates the ApplicationManager "autoDownloadPreferences" property with information from the DocumentTypeService.
 */
public class RegisterAutodownloadPreferencesTask extends ExecutableTask {

    public RegisterAutodownloadPreferencesTask(ExecutionMode executionMode) {
        super(executionMode);
    }


    /**
     * A new service instance loads the document types through loadDocumentTypes(false), and the
     * map holds only those types. A code listed twice keeps the preference computed last. An empty
     * list still sends an empty map.
     */
    @Override
    public Object execute(ExecutableTaskParameter[] executableTaskParameters) throws ExecutableTaskException {
        DocumentTypeService dtService = new DocumentTypeService();
        
        //load the document types
        dtService.loadDocumentTypes(false);
        
        //map each document type code to its stored preference string
        HashMap<String, String> map = new HashMap<String,String>();
        for (DocumentType docType : dtService.getDocumentTypes())
        {
            map.put(docType.getPmdgtTypeCode(), StorageInfo.getPrefrenceString(docType.getPmdgtTypeCode()));
        }
        
        //send autoDownloadPreferences to ApplicationManager
        ApplicationManager.getCurrentApplicationManager().setAutoDownloadPreferences(map);
        
        // No result is returned; the only effect is the ApplicationManager update above.
        return null;
    }


    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        // Never skipped, so the preferences are rebuilt on every run.
        return false;
    }


    @Override
    public void markComplete() throws ExecutableTaskException {
        
    }


    @Override
    public void handleExecutableTaskException(ExecutableTaskException executableTaskException) {
    }
    

}
