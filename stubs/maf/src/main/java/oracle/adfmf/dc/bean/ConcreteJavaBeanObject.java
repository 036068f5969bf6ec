/*
 * Stand-in for the framework container (not the framework's code): wraps a bean returned by a
 * data-control method invocation.
 */
package oracle.adfmf.dc.bean;

public class ConcreteJavaBeanObject {

    private final Object instance;

    public ConcreteJavaBeanObject(Object instance) {
        this.instance = instance;
    }

    public Object getInstance() {
        return instance;
    }

    @Override
    public String toString() {
        return String.valueOf(instance);
    }
}
