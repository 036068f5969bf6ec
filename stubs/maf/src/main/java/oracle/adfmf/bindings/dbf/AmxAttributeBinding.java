/*
 * Stand-in for the framework container (not the framework's code): an attribute or list binding
 * of a page definition. inputValue reads and writes the bound property; a list binding's
 * inputValue is the selected index of its iterator.
 */
package oracle.adfmf.bindings.dbf;

import java.util.function.Consumer;
import java.util.function.Supplier;

public class AmxAttributeBinding {

    private final AmxIteratorBinding iteratorBinding;
    private final Supplier<Object> getter;
    private final Consumer<Object> setter;

    public AmxAttributeBinding(AmxIteratorBinding iteratorBinding, Supplier<Object> getter, Consumer<Object> setter) {
        this.iteratorBinding = iteratorBinding;
        this.getter = getter;
        this.setter = setter;
    }

    public AmxIteratorBinding getIteratorBinding() {
        return iteratorBinding;
    }

    public Object getInputValue() {
        return getter.get();
    }

    public void setInputValue(Object value) {
        setter.accept(value);
    }

    @Override
    public String toString() {
        return "AmxAttributeBinding[" + getInputValue() + "]";
    }
}
