/*
 * Handles sync jobs by treating each job's data identifier as an object oraseq and running a
 * MarkObjectsAsViewed task for it; exceptions passed to handleException are ignored.
 */
package sync;

import ca.obnelio.field.mobile.tasks.MarkObjectsAsViewed;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.maf.sync.JobHandler;
import ca.obnelio.maf.sync.JobHandlingException;

public class ViewStatusSyncJobHandler implements JobHandler {
    
    public ViewStatusSyncJobHandler() {
        super();
    }

    @Override
    public void handle(Job theJob) throws JobHandlingException {
        String objOraseq = theJob.getJobDataIdentifier();
        MarkObjectsAsViewed mav = new MarkObjectsAsViewed(objOraseq);
        mav.runTask();
    }

    @Override
    public void handleException(Exception e) {
    }
}
