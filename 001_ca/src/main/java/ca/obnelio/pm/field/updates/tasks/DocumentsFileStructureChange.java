/*
 * A two-phase migration of document attachment folders for the default project. First, every
 * revision with no attachment directory is given a fresh UUID through an SQL update, and all
 * updates are committed once. Second, the project's storage folder is scanned. Numeric-named
 * folders have their annotations moved under ANNOTATIONS/DRAWMGMT/<number>/annotations. UUID-named
 * folders are collected into an IN clause, and the files of each matching revision are moved into
 * <typeCode>/<uuid>. A failure in the first phase is logged and does not prevent the second.
 */
package ca.obnelio.pm.field.updates.tasks;

import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.core.DatabaseOperation;
import ca.obnelio.field.mobile.application.sql.StatementDefinitionNotFoundException;
import ca.obnelio.pm.field.documents.Entity.RevisionEntity;
import ca.obnelio.pm.field.documents.Service.RevisionService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.UUID;

public class DocumentsFileStructureChange extends DatabaseOperation {

    @Override
    protected Object runTask() {
        
        try {
            
            // The same variable is reused for one statement per revision that needs a directory.
            PreparedStatement ps = null;
            
            RevisionService revisionService_ = new RevisionService();
            revisionService_.selectRows();
            
            for (RevisionEntity revision : revisionService_.getRows()) {
                if(revision.getPmdrAttDirectory() == null){
                
                    // The UUID and both key values are concatenated into the SQL text, with only
                    // the UUID quoted.
                    String sql = "UPDATE Pmrevision SET PmdrAttDirectory='"+ApplicationManager.generateUUID()+"' WHERE PmdrDocOraseq="+revision.getPmdrDocOraseq()+" AND PmdrRevOraseq ="+revision.getPmdrRevOraseq();
                    ps=getPreparedStatement(sql);
                    ps.addBatch();
                    executeSql (ps, true);
                }
            }
            
            // One commit after the loop covers every update executed above.
            commitSql();
            
        } catch (ExecutableTaskException | InterruptedException | SQLException |
                 StatementDefinitionNotFoundException e) {
            e.printStackTrace();
        }
        
        try {
            
            // The scanned folder is <user storage dir>/<default project oraseq>.
            String extractdir = ApplicationManager.getCurrentApplicationManager().getUserStorageDir().getAbsolutePath() + File.separator + 
                                ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
            
            
            File files = new File(extractdir);
            // listFiles returns null when the folder does not exist, which makes the length check
            // throw; the outer catch handles that and skips the rest of this phase.
            File[] lists = files.listFiles();

            // Each UUID name is appended followed by a comma, and the closing entry at the end
            // follows the last comma. With two folders U1 and U2, the clause becomes " where
            // PmdrAttDirectory in (  'U1' , 'U2' , '' )", which stays well formed even when no
            // name is added.
            String whereClause = " where PmdrAttDirectory in ( ";
            
            if(lists.length>0){
            
                for(File file:lists){
                    if(isUUID(file.getName()) == true){
                        whereClause = whereClause + " '" + file.getName() + "' ,";
                    } else {
                        
                        try {
                            
                            // Only numeric directory names hold drawing annotations
                            Integer.parseInt(file.getName());

                            // This is null when the numeric folder has no annotations subfolder,
                            // and the guard below skips it.
                            File[] annotationFiles = new File(extractdir+File.separator+file.getName()+File.separator+"annotations").listFiles();
                            if(annotationFiles != null) for(File file_:annotationFiles){

                                Path path = Paths.get(extractdir + File.separator +"ANNOTATIONS"+ File.separator +"DRAWMGMT"+File.separator+file.getName() + File.separator +"annotations");
                                Files.createDirectories(path);
                                Files.move(file_.toPath(), path.resolve(file_.getName()),
                                                         StandardCopyOption.REPLACE_EXISTING);
                                // File.delete fails on a non-empty directory, so the annotations
                                // folder and then its numeric parent are removed only once the
                                // last file has been moved out.
                                file_.getParentFile().delete();
                                file_.getParentFile().getParentFile().delete();
                                
                            }
                            
                        } catch (NumberFormatException e) {
                        }
                    }
                }
            }
                
                
            whereClause=whereClause + " '' )";
            
            RevisionService revisionService_ = new RevisionService();
            // This selects only the revisions whose attachment directory matches one of the UUID
            // folders found on disk.
            revisionService_.selectRows(whereClause);
            
            if(revisionService_.getRows().size()>0){
                for (RevisionEntity revision : revisionService_.getRows()) {

                    // This is null when the UUID folder is missing, and the guard skips that
                    // revision.
                    File[] revisionFiles = new File(extractdir+File.separator+revision.getPmdrAttDirectory()).listFiles();
                    if(revisionFiles != null) for(File file_:revisionFiles){
                        try {
                            // The destination is <project folder>/<revision type code>/<uuid>.
                            Path path = Paths.get(extractdir + File.separator + revision.getPmdrTypeCode() + File.separator + revision.getPmdrAttDirectory());
                            Files.createDirectories(path);
                            Files.move(file_.toPath(), path.resolve(file_.getName()),
                                                  StandardCopyOption.REPLACE_EXISTING);
                            // The old UUID folder is removed only after it becomes empty, that is,
                            // after its last file has moved.
                            file_.getParentFile().delete();
                        } catch (Exception e) {
                            // A failed move is reported and the loop continues with the next file.
                            System.out.println("There is a problem in moving a file: "+file_.getName() + ", parent Directory(UUID): "+revision.getPmdrAttDirectory());
                        }

                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
    
    /**
     * Returns true only if UUID.fromString accepts the string. Any exception, including the
     * NullPointerException from a null argument, yields false.
     */
    public boolean isUUID(String string) {
    
        try {
            UUID.fromString(string);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
}
