/*
 * Stand-in for the framework container (not the framework's code): hands out the feature context
 * manager.
 */
package oracle.adfmf.framework;

public final class FeatureContextManagerFactory {

    private static final FeatureContextManager INSTANCE = new FeatureContextManager();

    private FeatureContextManagerFactory() {
    }

    public static FeatureContextManager getInstance() {
        return INSTANCE;
    }
}
