/*
 * Runs a background polling loop in SYNC_MODE. After each sleep of the manager's sync interval,
 * and only while a connection is available, it calls runTask on every registered task in
 * registration order on the current thread. addTask registers tasks and terminate asks the loop to
 * stop. The stop flag is checked before each task, so a stop takes effect between tasks, not
 * inside one. Failures end the loop as ExecutableTaskException, which the handler turns into a
 * RuntimeException.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;

import java.util.Iterator;
import java.util.Vector;

public class Sync extends ExecutableTask{
    /**
     * Vector makes addTask safe to call from another thread. Each pass iterates over a copy, so a
     * task added during a pass runs from the next pass on.
     */
    private Vector tasks = new Vector();
    /**
     * Volatile so that a terminate call from another thread is seen by the loop without locking.
     */
    private volatile boolean stop = false;

    public Sync() {
        super(ExecutionMode.SYNC_MODE);
    }

    public void addTask(ExecutableTask task){
        tasks.add(task);
    }

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        return false;
    }

    @Override
    public Object execute(ExecutableTaskParameter[] etps) throws ExecutableTaskException {
        performSync();
        return null;
    }

    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {
        throw new RuntimeException(ete);
    }

    @Override
    public void markComplete() throws ExecutableTaskException {

    }

    private void performSync() throws	ExecutableTaskException{
        Iterator tasksIterator = null;
        try {
            while(!stop){
                // The sleep comes before the first pass, so nothing runs until one interval has
                // passed; when offline the pass is skipped and the loop sleeps again.
                Thread.sleep(ApplicationManager.getCurrentApplicationManager().getSyncSleepTime());
                if(ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()){
                    tasksIterator = new Vector(tasks).iterator();
                    while(!stop && tasksIterator.hasNext()){
                        ExecutableTask task = (ExecutableTask)tasksIterator.next();
                        if(!stop){
                            task.runTask();
                        }
                    }
                }
            }
        } catch (InterruptedException ie) {
            // An interrupt counts as normal shutdown only once terminate has set the flag;
            // otherwise it is reported as a failure.
            if(stop){
                //being interrupted is ok
                System.out.println("************************ Terminating Sync Thread ************************");
            }else{
                throw new ExecutableTaskException(ie);
            }
        } catch (Exception e) {
            // Any other exception from a task ends the whole loop, not just that task's turn.
            throw new ExecutableTaskException(e);
        }
    }

    /**
     * Only sets the flag; a thread that is asleep finishes its current sleep unless it is also
     * interrupted.
     */
    public void terminate(){
        stop = true;
    }

}
