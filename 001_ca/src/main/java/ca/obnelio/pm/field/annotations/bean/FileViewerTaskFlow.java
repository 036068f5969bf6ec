package ca.obnelio.pm.field.annotations.bean;

import ca.obnelio.field.mobile.application.core.ApplicationManager;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

/**
 * Generates a unique id for the file viewer task flow.
 */
public class FileViewerTaskFlow {
    
    public void initFileViewerTF(){
        // A new UUID per initialization gives each task flow instance a distinct id.
        String tfId = ApplicationManager.generateUUID();
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.taskflowId}", tfId);
    }
}
