package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.util.Version;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

/**
 * This class makes sure that the required database updates are applied to the local database if required.
 * Intended for the class to be executed during application startup, hence the
 * static EL value defined inside the class for flagging that this operation has completed.
 */

public class ExecuteUpdateManager extends ExecutableTask {

    /**
     * Both flags are reset to "false" on every construction, whatever the mode, and flushed so the
     * UI drops any earlier state.
     */
    public ExecuteUpdateManager(ExecutionMode executionMode) {
        super(executionMode);
        AdfmfJavaUtilities.setELValue("#{applicationScope.updateComplete}", "false");
        AdfmfJavaUtilities.setELValue("#{applicationScope.showUpdateStatus}", "false");
        AdfmfJavaUtilities.flushDataChangeEvent();
    }

    /**
     * Executes any tasks required for the update.
     */
    @Override
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        // Show the update status before the update tasks start, so progress is visible while
        // runUpdateTasks blocks.
        AdfmfJavaUtilities.setELValue("#{applicationScope.showUpdateStatus}", "true");
        AdfmfJavaUtilities.flushDataChangeEvent();
        // The version read from the local database by CreateLocalDatabase decides which update
        // steps apply.
        ApplicationManager.getCurrentApplicationManager().getUpdateManager().runUpdateTasks(CreateLocalDatabase.oldVersion);
        return null;
    }

    /**
     * Exceptions from the update are printed, hide the update status and set updateComplete to
     * "true" so nothing waiting on it is held up; the rest of the start still runs.
     */
    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {
        ete.printStackTrace();
        AdfmfJavaUtilities.setELValue("#{applicationScope.showUpdateStatus}", "false");
        AdfmfJavaUtilities.setELValue("#{applicationScope.updateComplete}", "true");
        AdfmfJavaUtilities.flushDataChangeEvent();
    }

    /**
     * If the version of the app is newer than the version stored in the local database we want to
     * execute the update manager so the set returns false in this case. If there is no version in the
     * local database or the local database version is the same as the app version, the update manager
     * will not run so true is returned.
     */
    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        // With no stored version the update is skipped, and updateComplete stays "false", unlike
        // on the same-version path below.
        if (CreateLocalDatabase.oldVersion == null) {
            return true;
        } else {
            Version runtimeVersion = new Version(ApplicationManager.getCurrentApplicationManager().getVersion());
            System.out.println("Version in DB: " + CreateLocalDatabase.oldVersion.getValue() + ", Version of app: " + runtimeVersion.getValue());
            if (runtimeVersion.isNewerThan(CreateLocalDatabase.oldVersion)) {
                return false;
            }
            // The flag also reads "true" when no update is needed, so nothing waiting on it is
            // held up.
            AdfmfJavaUtilities.setELValue("#{applicationScope.updateComplete}", "true");
            AdfmfJavaUtilities.flushDataChangeEvent();
            return true;
        }
    }

    @Override
    public void markComplete() throws ExecutableTaskException {
        AdfmfJavaUtilities.setELValue("#{applicationScope.updateComplete}", "true");
        AdfmfJavaUtilities.flushDataChangeEvent();
    }

}
