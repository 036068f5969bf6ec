/*
 * Implements DrawingsMediaJobsFactory by returning a new StartPendingJobs task in INIT_MODE on
 * each call.
 */
package ca.obnelio.pm.field.drawings.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.util.DrawingsMediaJobsFactory;

public class DrawingMediaJobsFactoryImpl implements DrawingsMediaJobsFactory {
    @Override
    public ExecutableTask getDrawingsMediaJobs() {
        return new StartPendingJobs(ExecutionMode.INIT_MODE); 
    }
}
