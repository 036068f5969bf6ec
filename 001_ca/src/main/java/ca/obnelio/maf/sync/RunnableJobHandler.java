package ca.obnelio.maf.sync;

/**
 * The RunnableJobHandler takes an instance of RunnableJob and processes it.
 * The Runnable object encapsulated in the RunnableJob is run when this handler
 * is executed to handle the convenience Job.
 */
public class RunnableJobHandler implements JobHandler {

    @Override
    public void handle(Job theJob) throws JobHandlingException {
        // A null Job also fails this check, because instanceof is false for null.
        if (!(theJob instanceof  RunnableJob)) {
            throw new JobHandlingException("RunnableHandler can only handle a RunnableJob type.");
        }

        RunnableJob theRunnableJob = (RunnableJob) theJob;

        // Runs on the calling thread, and any unchecked exception from run() passes straight out
        // of handle.
        theRunnableJob.getRunnable().run();
    }

    @Override
    public void handleException(Exception e) {
        e.printStackTrace(System.out);
    }
}
