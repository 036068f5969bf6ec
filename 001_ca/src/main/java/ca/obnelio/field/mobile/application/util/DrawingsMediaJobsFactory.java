/*
 * Supplies one ExecutableTask through getDrawingsMediaJobs, with no arguments.
 */
package ca.obnelio.field.mobile.application.util;

import ca.obnelio.field.mobile.application.ExecutableTask;

public interface DrawingsMediaJobsFactory {
    public ExecutableTask getDrawingsMediaJobs();
}
