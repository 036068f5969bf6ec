/*
 * Copies the authenticated user's default project into application-scope EL variables for the UI:
 * its oraseq, its name, its code in parentheses, a combined "name (code)" label and a photo path.
 * The photo starts as the bundled construction-site image. It is replaced when the user's images
 * directory for that project holds a file whose base name equals the project oraseq. Nothing is
 * returned.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;

import java.io.File;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class SetCurrentUserProjectVariable extends ExecutableTask {

    public SetCurrentUserProjectVariable(ExecutionMode executionMode) {
        super(executionMode);
    }

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        return false;
    }

    @Override
    public Object execute(ExecutableTaskParameter[] etps) throws
            ExecutableTaskException {
        System.out.println("Current project oraseq: " + ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq());
        
        String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        
        AdfmfJavaUtilities.setELValue("#{applicationScope.defaultProject}",projOraseq);
        
        // With name "Tower A" and code "TA" the label is "Tower A (TA)", while the separate code
        // variable set below holds "(TA)".
        AdfmfJavaUtilities.setELValue("#{applicationScope.currentUserProject}",ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectName()+ " (" + ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectCode() + ")");
        
        AdfmfJavaUtilities.setELValue("#{applicationScope.DefaultProjectName}", ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectName());

        AdfmfJavaUtilities.setELValue("#{applicationScope.getDefaultProjectCode}", "(" + ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectCode() + ")");
    
        // The oraseq is appended directly to the user images path, with no separator added here.
        File f = new File(ApplicationManager.getUserImagesDirPath() + projOraseq);
        // The default is set first, so when no file matches, the variable still moves off any
        // earlier project's photo.
        AdfmfJavaUtilities.setELValue("#{applicationScope.projectPhoto}",  "/images/construction-site.jpg");
        if(f.exists()) {
            for(File image: f.listFiles()) {
                // Strips the extension. For oraseq 123, "123.jpg" gives "123" and matches, and the
                // photo becomes the OS base path + user images path + "123" + separator +
                // "123.jpg". If several files match, the last one listed wins.
                String name = image.getName().substring(0,image.getName().lastIndexOf('.'));            
                if (projOraseq.equals(name)) {
                    AdfmfJavaUtilities.setELValue("#{applicationScope.projectPhoto}",ApplicationManager.getOSBaseDirPath() + 
                                                  ApplicationManager.getUserImagesDirPath() +
                                                  projOraseq + File.separator + image.getName());
                }
                }
            }
        return null;
    }

    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {
        // nothing to do
    }

    @Override
    public void markComplete() throws ExecutableTaskException {

    }
}
