/*
 * Runs as an executable task that finds the authenticated user's default project among the locally
 * stored PmProject rows. It copies that project's fields into a new CmicProject, registers it as
 * the application's current project and returns it. Any failure is wrapped in
 * ExecutableTaskException, which handleExecutableTaskException prints to standard output. The task
 * is never skipped, and marking it complete does nothing.
 */
package ca.obnelio.pm.field.init.tasks;

import ca.obnelio.field.mobile.application.CmicProject;
import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.projects.entity.PmProjectEntity;
import ca.obnelio.pm.field.projects.service.PmProjectService;

public class LoadCurrentCmicProject extends ExecutableTask<CmicProject> {
    


    
        
        public LoadCurrentCmicProject(ExecutionMode executionMode) {
            super(executionMode);
        }
    
        @Override
        public CmicProject execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
          
            
            try {
                //****** Load the current default project of the user *******//
                String oraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
                PmProjectService p = new PmProjectService();
                // The oraseq is appended unquoted into the filter, and only the first matching row
                // is used.
                p.selectRows(" WHERE PmpProjOraseq = " + oraseq);
                // When no row matches, theProject is null, so the first setter call below throws.
                // The catch then turns that into an ExecutableTaskException.
                PmProjectEntity theProject = p.getRows().size()>0 ? p.getRows().get(0) : null;
               
                CmicProject currentProject = new CmicProject();
                currentProject.setOraseq(theProject.getPmpProjOraseq());
                currentProject.setName(theProject.getPmpProjName());
                currentProject.setCode(theProject.getPmpProjCode());
                currentProject.setCompanyName(theProject.getPmpCompName());
                currentProject.setCompanyCode(theProject.getPmpCompCode());
                currentProject.setJobName(theProject.getPmpJobName());
                currentProject.setJobCode(theProject.getPmpJobCode());
                currentProject.setRegionName(theProject.getPmpRegionName());
                currentProject.setAddLine1(theProject.getPmpAddLine1());
                currentProject.setAddLine2(theProject.getPmpAddLine2());
                currentProject.setAddLine3(theProject.getPmpAddLine3());
                currentProject.setCountry(theProject.getPmpCountry());
                currentProject.setPostalCode(theProject.getPmpPostalCode());
                currentProject.setDisableFileSharingFlag(theProject.getPmpDisableFileSharingFlag());
                
                // The project is stored before it is returned so that later steps can read it.
                // LoadProjectSettingsInPspdf, for example, calls getTheCurrentCmicProject and
                // would throw if none had been set.
                ApplicationManager.getCurrentApplicationManager().setTheCurrentCmicProject(currentProject);     
                
                return currentProject;
                
            } catch (Exception e) {
                throw new ExecutableTaskException(e);
            }
        }

    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {
        // The stack trace goes to standard output between two marker lines, so it can be found in
        // the device log.
        System.out.println("***************** LoadCurrentCmicProject ***************");
        ete.printStackTrace(System.out);
        System.out.println("***************** LoadCurrentCmicProject ***************");
    }

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        // Never skipped, so the current project is reloaded on every run.
        return false;
    }

    @Override
    public void markComplete() throws ExecutableTaskException {
        return ;
    }
}
