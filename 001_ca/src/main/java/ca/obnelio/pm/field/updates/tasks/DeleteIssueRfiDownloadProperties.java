/*
 * A local task that removes the old and new issue and RFI properties files, four files in all,
 * from the default project's properties directory. It returns null whether or not the files
 * existed.
 */
package ca.obnelio.pm.field.updates.tasks;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.sync.LocalOperation;

import java.io.File;

public class DeleteIssueRfiDownloadProperties extends LocalOperation {
 
    @Override
    protected Object runTask() {
        try {
            String projectOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
            String dir = ApplicationManager.getCurrentApplicationManager().getProjectPropertiesDirPath(projectOraseq) + File.separator;
            String issueDir = dir + "issueOld.properties";
            File issueFile = new File(issueDir);
            issueFile.delete();
            issueDir = dir + "issueNew.properties";
            issueFile = new File(issueDir);
            // Each delete only returns a boolean, so a missing or undeletable file does not stop
            // the deletes that follow.
            issueFile.delete();
            
            String rfiDir = dir + "rfiOld.properties";
            File rfiFile = new File(rfiDir);
            rfiFile.delete();
            rfiDir = dir + "rfiNew.properties";
            rfiFile = new File(rfiDir);
            rfiFile.delete();
        } catch (Exception e) {
            // Only a failure while resolving the user, project or directory lands here, and it
            // skips all four deletes.
            e.printStackTrace();
        }
        return null;
    }
}
