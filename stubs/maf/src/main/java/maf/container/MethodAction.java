/*
 * Stand-in for the framework container (not the framework's code): a page definition's
 * methodAction binding; #{bindings.<id>.execute} invokes the data control's method.
 */
package maf.container;

import java.util.ArrayList;

public final class MethodAction {

    private final String dataControl, method;

    MethodAction(String dataControl, String method) {
        this.dataControl = dataControl;
        this.method = method;
    }

    public Object execute() {
        return DataControls.invoke(dataControl, null, method, new ArrayList<>(), new ArrayList<>(), null);
    }

    @Override
    public String toString() {
        return "MethodAction[" + dataControl + "." + method + "]";
    }
}
