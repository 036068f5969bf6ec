/*
 * A local task that forces drawings to be set up again by deleting cached drawing metadata for
 * every user found on disk. It walks the application directory root, and only subfolders whose
 * names contain two underscores are treated as holding user folders. For each user folder and each
 * project under App_Metadata, it deletes the old drawings, annotation and drawing-file properties
 * and the drawings module JSON. A failure for one user is logged and the remaining users are still
 * processed. The task returns null.
 */
package ca.obnelio.pm.field.updates.tasks;

import ca.obnelio.maf.sync.LocalOperation;

import java.io.File;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class ForceDrawingsInitialization extends LocalOperation {

    @Override
    protected Object runTask() {

        try {
            String appDir = AdfmfJavaUtilities.getDirectoryPathRoot(1);
            File[] subDirs = new File(appDir).listFiles();
            for (File subDir: subDirs) {
                String subDirName = subDir.getName();
                // For example, "a_b_c" gives firstIndex 1 and secondIndex 3 and qualifies; "_a_b"
                // fails because firstIndex is 0; "ab_c" fails because no second underscore exists.
                int firstIndex = subDirName.indexOf("_");
                if (firstIndex > 0) {
                    int secondIndex = subDirName.indexOf("_", firstIndex + 1);
                    if (secondIndex > 0) {
                        // If a qualifying entry is a plain file, listFiles returns null and the
                        // loop below throws; that lands in the outer catch and ends the whole
                        // scan.
                        File[] usersDirs = subDir.listFiles();
                        for (File userDir: usersDirs) {
                            // The per-user try keeps one user's failure from stopping the others.
                            try {
                                if (userDir.isDirectory()) {
                                    // This is a user's directory, run through and perform what steps we need to here
                                    forceDrawingsInitializationForUser(userDir);
                                }
                            } catch (Exception e) {
                                System.out.println("Error: Update ForceDrawingsInitialization failed for " + userDir.getAbsolutePath());
                                e.printStackTrace(System.out);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    private void forceDrawingsInitializationForUser(File userDir) {
        File metaDataDir = new File(userDir.getAbsolutePath() + File.separator + "App_Metadata");
        // This is null when App_Metadata is missing; the loop then throws, and runTask reports the
        // failure for this user only.
        File[] projectDirectories = metaDataDir.listFiles();
        for (File projectDir: projectDirectories) {
            // drawingsOld.properties
            File drawingsOldProperties = new File(projectDir.getAbsolutePath() + File.separator + "drawingsOld.properties");
                // annotationOld.properties
                File annotationOldProperties = new File(projectDir.getAbsolutePath() + File.separator + "annotationOld.properties");
                // drawingFile.properties
                File drawingFileProperties = new File(projectDir.getAbsolutePath() + File.separator + "drawingFile.properties");
                
                File drawingsJson = new File(projectDir.getAbsolutePath() + File.separator + "Modules" + File.separator + "ca.obnelio.pm.field.drawings.json");
                
                // A delete on an absent file just returns false, so running the task again deletes
                // nothing more and does not fail.
                drawingsOldProperties.delete();
                annotationOldProperties.delete();
                drawingFileProperties.delete();
                drawingsJson.delete();
        }
    }
    
    /**
     * Deletes current.zip and the ANNOTATIONS and DRAWMGMT trees under <userDir>/<project>,
     * logging each path first.
     */
    private void cleanupDrawingsForProject(File userDir, String project) {
        File currentZip = new File(userDir.getAbsolutePath() + File.separator + project + File.separator + "current.zip");
        System.out.println("Deleting " + currentZip.getAbsolutePath());
        currentZip.delete();
        File annotationsDir = new File(userDir.getAbsolutePath() + File.separator + project + File.separator + "ANNOTATIONS");
        System.out.println("Deleting " + annotationsDir.getAbsolutePath());
        this.deleteDirectory(annotationsDir);
        File drawmgmtDir = new File(userDir.getAbsolutePath() + File.separator + project + File.separator + "DRAWMGMT");
        System.out.println("Deleting " + drawmgmtDir.getAbsolutePath());
        this.deleteDirectory(drawmgmtDir);
    }
    
    /**
     * Deletes depth-first so that each directory is empty by the time it is deleted. For a plain
     * file, listFiles returns null and only the file itself is deleted. The result is whether the
     * top-level delete succeeded.
     */
    private boolean deleteDirectory(File directoryToBeDeleted) {
        File[] allContents = directoryToBeDeleted.listFiles();
        if (allContents != null) {
            for (File file: allContents) {
                deleteDirectory(file);
            }
        }
        return directoryToBeDeleted.delete();
    }
    
}
