/*
 * Stand-in for the framework's provider change listener (not the framework's code). The app only
 * passes these around; a listener that wants to hear of refreshed or created rows overrides the
 * default methods, which ProviderChangeSupport calls.
 */
package oracle.adfmf.java.beans;

public interface ProviderChangeListener {

    /** The collection named providerKey was refreshed. */
    default void providerRefresh(Object source, String providerKey) {
    }

    /** A row was added to the collection named providerKey at the given key (index). */
    default void providerCreate(Object source, String providerKey, Object key, Object provider) {
    }
}
