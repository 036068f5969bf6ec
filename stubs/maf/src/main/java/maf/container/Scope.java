/*
 * Stand-in for the framework container (not the framework's code): one EL scope
 * (applicationScope, or a feature's pageFlowScope or viewScope). A managed bean declared for the
 * scope is created with its no-arg constructor on its first read. A java.util.Map stored in the
 * scope reads back as a ConcreteJavaMapObject over that map, as on a device.
 */
package maf.container;

import java.util.HashMap;
import java.util.Map;

import oracle.adfmf.dc.bean.ConcreteJavaMapObject;

final class Scope {

    private final String kind;
    private final String featureId;
    private final Map<String, Object> values = new HashMap<>();

    Scope(String kind, String featureId) {
        this.kind = kind;
        this.featureId = featureId;
    }

    @SuppressWarnings("unchecked")
    Object get(String key) {
        synchronized (this) {
            if (values.containsKey(key)) {
                Object v = values.get(key);
                return v instanceof Map ? new ConcreteJavaMapObject((Map<String, Object>) v) : v;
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
