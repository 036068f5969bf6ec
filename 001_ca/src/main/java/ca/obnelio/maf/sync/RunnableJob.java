package ca.obnelio.maf.sync;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

/**
 * RunnableJob encapsulates a Runnable object.  When the Job is executed,
 * the JobHandler is passed the convenience Job and accesses the Runnable
 * object, calling the run() method from the JobHandler.  The RunnableJob object
 * should be populated with all variables needed - it should be
 * self-contained since the calling object is likely to disappear.
 */
public class RunnableJob extends Job {

    private Runnable runnable;
    private PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);

    public RunnableJob(Runnable runnable) {
        super();
        this.runnable = runnable;
    }

    /**
     * The runnable stays null until setRunnable is called, and it must be set before the Job is
     * handled.
     */
    public RunnableJob(){
    }

    public void setRunnable(Runnable runnable) {
        Runnable old = this.runnable;
        this.runnable = runnable;
        // Registered listeners receive the old and new Runnable under the property name
        // "runnable".
        _propertyChangeSupport.firePropertyChange("runnable", old, runnable);
    }

    public Runnable getRunnable() {
        return runnable;
    }

    @Override
    protected JobHandler accessJobHandler() throws Exception {
        // Each call returns a new handler; RunnableJobHandler keeps no state between Jobs.
        return new RunnableJobHandler();
    }

    public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        _propertyChangeSupport.addPropertyChangeListener(propertyChangeListener);
    }

    public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        _propertyChangeSupport.removePropertyChangeListener(propertyChangeListener);
    }
}
