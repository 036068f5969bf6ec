/*
 * Closes the app initialization sequence opened by MarkStartOfAppInit: it sets
 * applicationScope.initComplete to true, asks the projects data control to load the current
 * project's details, ends dashboard initialization and then shows the springboard. The task takes
 * its execution mode from the start task it is paired with and never skips itself.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;

import java.util.ArrayList;

import oracle.adf.model.datacontrols.device.DeviceManagerFactory;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class MarkEndOfAppInit extends ExecutableTask {
    int screenSize = DeviceManagerFactory.getDeviceManager().getScreenWidth();
    private MarkStartOfAppInit startTask;

    public MarkEndOfAppInit(MarkStartOfAppInit startTask) {
        super(startTask.getExecutionMode());
        this.startTask = startTask;
    }

    public boolean shouldSkip() throws ExecutableTaskException {
        return false;
    }

    /**
     * Flags initialization as complete, loads the current project details, ends the dashboard
     * initialization and then shows the springboard.
     */
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        try {
            AdfmfJavaUtilities.setELValue("#{applicationScope.initComplete}", Boolean.valueOf(true));
            AdfmfJavaUtilities.invokeDataControlMethod("pmrfiProjectsDC", null, "loadCurrentProjectDetails", new ArrayList<>(), new ArrayList<>(), null);
            // Short fixed pauses separate the data control calls and precede showing the
            // springboard; they only delay and do not wait on any result.
            Thread.sleep(100L);
            AdfmfJavaUtilities.invokeDataControlMethod("DashboardDataControl", null, "endInitialization", new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
            // Failures from the final pause or from showing the springboard are only printed, so
            // they do not fail the task after initialization has been flagged complete.
            try {
                Thread.sleep(800L);
               AdfmfContainerUtilities.showSpringboard();
            }
            catch(Exception e) {
                e.printStackTrace(System.out);
            }

            return null;
        }
        catch(Exception e) {
            throw new ExecutableTaskException(e);
        }
    }

    public void markComplete() throws ExecutableTaskException {

    }

    public void handleExecutableTaskException(ExecutableTaskException ete) {
        throw new RuntimeException(ete);
    }
}
