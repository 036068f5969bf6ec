/*
 * Stand-in for the framework container (not the framework's code): a feature's context. A thread
 * attached to it resolves pageFlowScope/viewScope and getFeatureId() against this feature.
 */
package oracle.adfmf.framework;

import maf.container.Features;

public class FeatureContext {

    private final String id;

    public FeatureContext(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** Attaches the current thread to this feature; returns the thread's previous class loader. */
    public ClassLoader threadAttach() {
        ClassLoader previous = Thread.currentThread().getContextClassLoader();
        Features.attachThread(id);
        return previous;
    }

    public void threadDetach(ClassLoader previous) {
        Features.attachThread(null);
        if (previous != null) {
            Thread.currentThread().setContextClassLoader(previous);
        }
    }

    public boolean isInitialized() {
        return Features.isInitialized(id);
    }

    /** PRE_ACTIVATE while the listener's activate() runs, ACTIVATED, DEACTIVATED, or NOT_LOADED. */
    public String getCurrentState() {
        return Features.state(id);
    }

    @Override
    public String toString() {
        return "FeatureContext[" + id + ", " + getCurrentState() + "]";
    }
}
