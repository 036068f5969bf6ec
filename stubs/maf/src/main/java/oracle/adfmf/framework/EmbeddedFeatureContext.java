/*
 * Stand-in for the framework container (not the framework's code): the class loader that loads
 * the app's classes (the one that loaded the container).
 */
package oracle.adfmf.framework;

public class EmbeddedFeatureContext {

    private static final EmbeddedFeatureContext INSTANCE = new EmbeddedFeatureContext();

    private EmbeddedFeatureContext() {
    }

    public static EmbeddedFeatureContext getInstance() {
        return INSTANCE;
    }

    public ClassLoader getClassloader() {
        return EmbeddedFeatureContext.class.getClassLoader();
    }
}
