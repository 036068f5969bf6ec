/*
 * Stand-in for the framework container (not the framework's code): a map-backed data object
 * (e.g. #{pageFlowScope.navigationParameterMap}).
 */
package oracle.adfmf.dc.bean;

import java.util.HashMap;
import java.util.Map;

public class ConcreteJavaMapObject {

    private final Map<String, Object> map;

    public ConcreteJavaMapObject() {
        this(new HashMap<>());
    }

    public ConcreteJavaMapObject(Map<String, Object> map) {
        this.map = map;
    }

    public Object getAttribute(String name) {
        return map.get(name);
    }

    public void setAttribute(String name, Object value) {
        map.put(name, value);
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
