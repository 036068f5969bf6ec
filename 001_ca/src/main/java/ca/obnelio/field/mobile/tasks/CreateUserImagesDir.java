/*
 * Makes sure the user images directory exists, then moves each entry of the application directory
 * whose name parses as an integer into it under the same name. Entries that do not parse or cannot
 * be moved are skipped silently, one by one. The task never skips and has no completion step.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class CreateUserImagesDir extends ExecutableTask {
    
    public CreateUserImagesDir(ExecutionMode executionMode) {
        super(executionMode);
    }
    
    @Override
    public Object execute(ExecutableTaskParameter[] executableTaskParameterArray) throws ExecutableTaskException {
        try {
            File imageDirFile = new File(ApplicationManager.getUserImagesDirPath());
            
            if(!imageDirFile.exists()) {
                imageDirFile.mkdir();
            }
            
            File documentsFolder = new File(ApplicationManager.getApplicationDirPath());
            File[] listOfImageFolder = documentsFolder.listFiles();
            
            for(int i = 0; i < listOfImageFolder.length; i++) {
                try {
                    // only numeric folder names (user project image folders) are moved to the images dir
                    Integer.parseInt(listOfImageFolder[i].getName());
                    // The images path and the folder name are joined directly, so this relies on
                    // getUserImagesDirPath ending with a separator.
                    File movedFile = new File(ApplicationManager.getUserImagesDirPath()+listOfImageFolder[i].getName());
                    movedFile.mkdir();
                    // ATOMIC_MOVE needs a rename within one file system. When the move cannot be
                    // done, the exception is swallowed and the folder stays where it was.
                    Files.move(listOfImageFolder[i].toPath(), movedFile.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
                }catch(Exception e) {
                }
            }
        }catch(Exception e) {
            e.printStackTrace(System.out);
        }
        
        return null;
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
