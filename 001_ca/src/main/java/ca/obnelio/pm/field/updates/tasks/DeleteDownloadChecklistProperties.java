/*
 * A local task that deletes the old and new checklist value properties files from the properties
 * directory of the signed-in user's default project. It always returns null.
 */
package ca.obnelio.pm.field.updates.tasks;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.sync.LocalOperation;

import java.io.File;

public class DeleteDownloadChecklistProperties extends LocalOperation {
 
    @Override
    protected Object runTask() {
        
        try {
            String projectOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
            // The separator is appended once so that both file names below can be concatenated
            // directly.
            String dir = ApplicationManager.getCurrentApplicationManager().getProjectPropertiesDirPath(projectOraseq) + File.separator;
            String checklistDir = dir + "checklistValueOld.properties";
            File checklisFile = new File(checklistDir);
            // File.delete returns false when the file is absent, and that result is ignored, so a
            // missing file is not an error.
            checklisFile.delete();
            checklistDir = dir + "checklistValueNew.properties";
            checklisFile = new File(checklistDir);
            checklisFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
