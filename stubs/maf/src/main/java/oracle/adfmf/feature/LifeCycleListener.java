/*
 * Stand-in for the framework container (not the framework's code): a feature's lifecycle
 * listener, called by the container when the feature is activated or deactivated.
 */
package oracle.adfmf.feature;

public interface LifeCycleListener {

    void activate();

    void deactivate();
}
