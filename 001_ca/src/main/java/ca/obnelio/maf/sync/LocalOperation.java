package ca.obnelio.maf.sync;

/**
 * LocalOperation is a class that
 * indicates this type of operation
 * runs on the local task executor.
 * Examples of LocalOperation objects
 * include returning a cached result
 * or merely creating a JSON packet.
 */
public abstract class LocalOperation<T> extends ExecutorOperation<T> {

    public LocalOperation(){
        // Every subclass is bound to the LOCAL executor; this constructor offers no other choice.
        super(TaskExecutor.LOCAL);
    }

}
