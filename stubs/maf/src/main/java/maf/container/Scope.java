/*
 * Stand-in for the framework container (not the framework's code): one EL scope
 * (applicationScope, or a feature's pageFlowScope or viewScope). A managed bean declared for the
 * scope is created with its no-arg constructor on its first read.
 */
package maf.container;

import java.util.HashMap;
import java.util.Map;

final class Scope {

    private final String kind;
    private final String featureId;
    private final Map<String, Object> values = new HashMap<>();

    Scope(String kind, String featureId) {
        this.kind = kind;
        this.featureId = featureId;
    }

    Object get(String key) {
        synchronized (this) {
            if (values.containsKey(key)) {
                return values.get(key);
            }
        }
        String param = kind.equals("pageFlow") ? Features.flowParameter(featureId, key) : null;
        if (param != null) {
            return El.get(param);
        }
        Descriptors.Bean b = Features.beanDef(featureId != null ? featureId : Features.currentId(), key);
        if (b == null || !b.scope.equals(kind)) {
            return null;
        }
        Object bean = Container.newInstance(b.className);
        synchronized (this) {
            values.putIfAbsent(key, bean);
            return values.get(key);
        }
    }

    synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    @Override
    public synchronized String toString() {
        return values.toString();
    }
}
