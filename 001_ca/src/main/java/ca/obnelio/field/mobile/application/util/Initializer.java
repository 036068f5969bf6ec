/*
 * Extends login with restarting the sync thread and supplying the initialization tasks.
 */
package ca.obnelio.field.mobile.application.util;

import ca.obnelio.field.mobile.application.ExecutableTasks;

public interface Initializer extends Authenticator {
    public void restartSyncThread();
    public ExecutableTasks getInitializationTasks();
}
