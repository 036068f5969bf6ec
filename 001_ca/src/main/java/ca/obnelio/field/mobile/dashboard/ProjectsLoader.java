/*
 * Subclasses Thread with constructors that pass their arguments unchanged to the matching Thread
 * constructors, and overrides run with an empty body.
 */
package ca.obnelio.field.mobile.dashboard;

public class ProjectsLoader extends Thread {
    
    /**
     * The long argument is the Thread stack-size hint.
     */
    public ProjectsLoader(ThreadGroup threadGroup, Runnable runnable, String string, long l) {
        super(threadGroup, runnable, string, l);
    }

    public ProjectsLoader(ThreadGroup threadGroup, Runnable runnable, String string) {
        super(threadGroup, runnable, string);
    }

    public ProjectsLoader(Runnable runnable, String s) {
        super(runnable, s);
    }

    public ProjectsLoader(ThreadGroup threadGroup, String string) {
        super(threadGroup, string);
    }

    public ProjectsLoader(String string) {
        super(string);
    }

    public ProjectsLoader(ThreadGroup threadGroup, Runnable runnable) {
        super(threadGroup, runnable);
    }

    public ProjectsLoader(Runnable runnable) {
        super(runnable);
    }

    public ProjectsLoader() {
        super();
    }

    /**
     * Overriding run means a Runnable passed to a constructor is never called; a started thread
     * ends at once.
     */
    public void run() {
    }
}
