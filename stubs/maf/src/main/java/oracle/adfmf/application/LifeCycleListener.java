/*
 * Stand-in for the framework container (not the framework's code): the application lifecycle
 * listener, called by the container at boot (start, activate) and on quit (deactivate, stop).
 */
package oracle.adfmf.application;

public interface LifeCycleListener {

    void start();

    void stop();

    void activate();

    void deactivate();
}
