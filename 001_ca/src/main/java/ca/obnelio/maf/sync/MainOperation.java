package ca.obnelio.maf.sync;

/**
 * MainOperation is a class that indicates this class
 * of operation should be run on the
 * main thread
 */
public abstract class MainOperation<T> extends ExecutorOperation<T> {

    public MainOperation(){
        // Every subclass is bound to the MAIN executor; this constructor takes no other.
        super(TaskExecutor.MAIN);
    }
}
