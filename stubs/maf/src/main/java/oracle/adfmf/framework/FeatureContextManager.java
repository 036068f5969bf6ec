/*
 * Stand-in for the framework container (not the framework's code): looks up feature contexts and
 * the current thread's feature.
 */
package oracle.adfmf.framework;

import maf.container.Features;

public class FeatureContextManager {

    FeatureContextManager() {
    }

    public String getCurrentFeatureContextId() {
        return Features.currentId();
    }

    public FeatureContext getFeatureContext(String featureId) {
        return Features.context(featureId);
    }

    /** Attaches the current thread to the given feature. */
    public void setCurrentFeatureContextId(String featureId) {
        Features.attachThread(featureId);
    }
}
