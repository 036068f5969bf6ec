/*
 * Runs one unit of work inside a chain of related tasks, and only runs it when it is forced or
 * `shouldSkip` says no, and no preventive task has executed yet. Dependencies run first and
 * following tasks run after, each through its own `runTask`, so their own skip and preventive
 * rules apply. During the run, the feature context given to `setFeatureContext` is attached to the
 * thread, and the context that was current is attached again afterwards. Call `setParameters`
 * before `runTask`, because `execute` receives whatever array is stored then.
 */
package ca.obnelio.field.mobile.application;

import ca.obnelio.maf.sync.ApplicationOperation;

import java.util.Iterator;
import java.util.Vector;

import oracle.adfmf.framework.FeatureContext;
import oracle.adfmf.framework.FeatureContextManager;
import oracle.adfmf.framework.FeatureContextManagerFactory;

public abstract class ExecutableTask<T> extends ApplicationOperation<T> {
    /**
     * Origin codes: the constructor starts every task at the background code,
     * `setOriginToUserInterfaceThread` switches it, and only `originatedFromUI` reads it.
     */
    private static final int BACKGROUND_THREAD_ORIGIN = 0;
    private static final int UI_THREAD_ORIGIN = 1;

    public abstract T execute(ExecutableTaskParameter[] params) throws ExecutableTaskException;
    public abstract void handleExecutableTaskException(ExecutableTaskException ete);
    public abstract boolean shouldSkip() throws ExecutableTaskException;
    public abstract void markComplete() throws ExecutableTaskException;

    private ExecutableTaskParameter[] parameters;
    /**
     * Each dependency's `runTask` is called before `execute`, and its result is ignored.
     */
    private Vector dependencyTasks = new Vector();
    /**
     * If any task in this list has `executed` set, `runTask` returns null before anything runs.
     */
    private Vector preventiveTasks = new Vector();
    private Vector followingTasks = new Vector();
    private T result;

    private ExecutionMode mode;

    /**
     * Set only after `execute`, every following task and `markComplete` have all finished without
     * an exception, and never reset. So once this task has executed, it blocks every task that
     * lists it as preventive, for the life of this object.
     */
    private boolean executed;
    /**
     * Bypasses only `shouldSkip`; preventive tasks still stop the run.
     */
    private boolean forceRun;

    private FeatureContext theFeatureContext;
    private int origin;

    public ExecutableTask(ExecutionMode mode) {
        this.mode = mode;
        executed = false;
        forceRun = false;
        origin = BACKGROUND_THREAD_ORIGIN;
    }

    public void setOriginToUserInterfaceThread() {
        origin = UI_THREAD_ORIGIN;
    }

    public boolean originatedFromUI() {
        return origin == UI_THREAD_ORIGIN;
    }

    @Override
    public void setFeatureContext(FeatureContext aFeatureContext) {
        theFeatureContext = aFeatureContext;
    }

    @Override
    public String getFeatureId() {
        if (theFeatureContext == null) return null;
        return theFeatureContext.getId();
    }

    public ExecutableTask force() {
        forceRun = true;
        return this;
    }

    public ExecutableTask addDepency(ExecutableTask anotherTask) {
        dependencyTasks.add(anotherTask);
        return this;
    }

    public ExecutableTask addPreventiveTask(ExecutableTask anotherTask) {
        preventiveTasks.add(anotherTask);
        return this;
    }

    public ExecutableTask addFollowingTask(ExecutableTask anotherTask) {
        followingTasks.add(anotherTask);
        return this;
    }

    @Override
    public T runTask() {
        ClassLoader cl = null;
        // Captures the thread's current feature context so the finally block can attach it again
        // once this task's own context is detached.
        FeatureContextManager fcm = FeatureContextManagerFactory.getInstance();
        String featureId = fcm.getCurrentFeatureContextId();
        FeatureContext originalFeatureContext = fcm.getFeatureContext(featureId);
        try {
            // `shouldSkip` is not called at all when forced. If it throws, the catch below handles
            // it like any other task failure.
            if (forceRun == false && shouldSkip()) {
                return null;
            } else {
                Iterator preventiveTasksIterator = preventiveTasks.iterator();
                while (preventiveTasksIterator.hasNext()) {
                    ExecutableTask preventiveTask = (ExecutableTask)preventiveTasksIterator.next();
                    if (preventiveTask.didExecute()) {
                        return null;
                    }
                }
                // A non-null class loader from `threadAttach` is what tells the finally block to
                // detach and restore. With no context set, nothing is attached or restored.
                if(theFeatureContext != null)
                  cl = theFeatureContext.threadAttach();
                
                // run the dependencies
                for (Iterator it = dependencyTasks.iterator(); it.hasNext();) {
                    ExecutableTask task = (ExecutableTask)it.next();
                    task.runTask();
                }
                
                // If `execute` throws, `result` keeps its earlier value, and the method still
                // returns it at the end, so a failed run returns a previous run's result or null.
                result = this.execute(this.getExecutableTaskParameters());
                
                // run the followings
                for (Iterator it = followingTasks.iterator(); it.hasNext();) {
                    ExecutableTask task = (ExecutableTask)it.next();
                    task.runTask();
                }
                
                // If `markComplete` throws, `executed` stays false even though `execute` and the
                // following tasks already ran.
                this.markComplete();
                executed = true;
            }
        } catch (ExecutableTaskException ete) {
            // AuthenticationRuleException gets displayed to the user before the regular handling
            if(ete.getCause() != null &&
               ete.getCause().getLocalizedMessage() != null &&
               ete.getCause().getLocalizedMessage().equals("AuthenticationRuleException")) {
              // Shown only when the cause's localized message equals that literal exactly;
              // `handleExecutableTaskException` below is called in every case.
              DisplayableException de = new DisplayableException(ete);
              de.run();
            }
            
            this.handleExecutableTaskException(ete);
        } finally {
          // Also runs after the early null returns, but `cl` is still null then, so nothing is
          // detached.
          if(cl != null && theFeatureContext != null) {
            theFeatureContext.threadDetach(cl);
            originalFeatureContext.threadAttach();
          }
        }
        return result;
    }

    public boolean didExecute() {
        return executed;
    }

    public void setParameters(ExecutableTaskParameter[] parameters) {
        this.parameters = parameters;
    }

    private ExecutableTaskParameter[] getExecutableTaskParameters() {
        return parameters;
    }

    @Override
    public T getResult() {
        return result;
    }

    public ExecutionMode getExecutionMode() {
        return mode;
    }
}
