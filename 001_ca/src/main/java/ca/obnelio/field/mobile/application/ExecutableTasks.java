/*
 * Runs a named group of tasks one after another in the order they were added. If the group is
 * marked as needing the network and no connection is available, nothing runs. The stored feature
 * context is attached before each task, and every task start is logged. An exception that escapes
 * a task stops the remaining tasks. Only the group named "Initialization" shows that exception to
 * the user; the others just print it.
 */
package ca.obnelio.field.mobile.application;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.sync.ApplicationOperation;
import ca.obnelio.maf.util.CmicTrace;

import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;

import oracle.adfmf.framework.FeatureContext;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class ExecutableTasks<T> extends ApplicationOperation<T> {
    private Vector<ExecutableTask> tasks = new Vector<ExecutableTask>();
    private String name;
    private boolean requiresNetwork;
    private FeatureContext theFeatureContext;

    public ExecutableTasks(String name) {
        super();

        this.name = name;
        requiresNetwork = false;
    }

    public void setTheFeatureContext(FeatureContext theFeatureContext) {
        this.theFeatureContext = theFeatureContext;
    }

    public FeatureContext getTheFeatureContext() {
        return theFeatureContext;
    }

    public void setRequiresNetwork(boolean requiresNetwork) {
        this.requiresNetwork = requiresNetwork;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addExecutableTask(ExecutableTask task) {
        tasks.add(task);
    }

    @Override
    public T runTask() {
        ExecutableTask currentTask = null;
        try {
            // With `requiresNetwork` false, this check is skipped and the connection is never
            // queried.
            if (requiresNetwork &&
                !ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) return null;
            
            Iterator tasksIterator = tasks.iterator();
            while (tasksIterator.hasNext()) {
                currentTask = (ExecutableTask)tasksIterator.next();
                // Attached again before every task, because each `ExecutableTask.runTask` may
                // restore a different context in its finally block; nothing here detaches it.
                if(theFeatureContext != null)
                  theFeatureContext.threadAttach();
                CmicTrace.log(Level.INFO,this.getClass(),"run","Running task " + currentTask.getClass() + " as part of the " + name + " ExecutableTasks in the context of the " + AdfmfJavaUtilities.getFeatureId() + " feature.");
                // `ExecutableTask.runTask` handles `ExecutableTaskException` itself, so what
                // reaches the catch below is an unchecked exception, and the first one abandons
                // every later task.
                currentTask.runTask();
            }
        } catch (Exception e) {
            System.out.println("************** Exception (Tasks: " + getName() + ", Task: " + currentTask.getClass().getName() + ") **************");
            e.printStackTrace(System.out);
            System.out.println("************** Exception (Tasks: " + getName() + ") **************");
          
            // Exact, case-sensitive match on the group name.
            if(getName().equals("Initialization")) {
              DisplayableException de = new DisplayableException(e);
              de.setIgnoreExceptionStack(true);
              de.run();
            }
        }
        
        // Always null; the tasks' own results are not collected.
        return null;
    }
}
