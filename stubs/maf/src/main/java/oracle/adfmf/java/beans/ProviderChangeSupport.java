/*
 * Stand-in for the framework's provider change support (not the framework's code). On a device it
 * tells the bound pages that a data control's collection changed; here it keeps the listeners and
 * calls them.
 */
package oracle.adfmf.java.beans;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProviderChangeSupport {

    private final Object source;
    private final List<ProviderChangeListener> listeners = new CopyOnWriteArrayList<>();

    public ProviderChangeSupport(Object source) {
        this.source = source;
    }

    public void addProviderChangeListener(ProviderChangeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeProviderChangeListener(ProviderChangeListener listener) {
        listeners.remove(listener);
    }

    public void fireProviderRefresh(String providerKey) {
        for (ProviderChangeListener l : listeners) {
            l.providerRefresh(source, providerKey);
        }
    }

    public void fireProviderCreate(String providerKey, Object key, Object provider) {
        for (ProviderChangeListener l : listeners) {
            l.providerCreate(source, providerKey, key, provider);
        }
    }
}
