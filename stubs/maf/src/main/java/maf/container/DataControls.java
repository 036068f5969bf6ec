/*
 * Stand-in for the framework container (not the framework's code): the data-control registry of
 * DataControls.dcx (one instance per name, made on first use) plus the built-in
 * "ApplicationFeatures" data control, and method invocation on them.
 */
package maf.container;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.dc.bean.ConcreteJavaBeanObject;
import oracle.adfmf.framework.ApplicationInformation;
import oracle.adfmf.framework.exception.AdfInvocationException;

public final class DataControls {

    /** The built-in data control "ApplicationFeatures". */
    public static final class ApplicationFeatures {
        public ApplicationInformation getApplicationInformation() {
            return Container.applicationInformation();
        }
    }

    private DataControls() {
    }

    /** The one instance of the named data control, or null if there is no such data control. */
    public static Object provider(String name) {
        Container.State s = Container.state();
        synchronized (s.dataControls) {
            Object dc = s.dataControls.get(name);
            if (dc != null) {
                return dc;
            }
        }
        Object dc;
        if ("ApplicationFeatures".equals(name)) {
            dc = new ApplicationFeatures();
        } else {
            String cls = s.descriptors.dataControls.get(name);
            if (cls == null) {
                return null;
            }
            dc = Container.newInstance(cls);
        }
        synchronized (s.dataControls) {
            s.dataControls.putIfAbsent(name, dc);
            return s.dataControls.get(name);
        }
    }

    /**
     * Invokes method on the data control (or on what instanceName resolves to, if it is an EL path
     * to an object); the method is found by name and arity, values are converted to its parameter
     * types. Bean results come back in a ConcreteJavaBeanObject; failures as AdfInvocationException.
     */
    public static Object invoke(String dcName, String instanceName, String method, List<?> names, List<?> values,
            List<?> types) {
        Object target = null;
        if (instanceName != null && !instanceName.equals(dcName) && instanceName.contains(".")) {
            target = El.get("#{" + instanceName + "}");
        }
        if (target == null) {
            target = provider(dcName);
        }
        if (target == null) {
            throw new AdfInvocationException("no data control " + dcName);
        }
        List<?> args = values == null ? new ArrayList<>() : values;
        Method m = El.findMethod(target.getClass(), method, args, types);
        if (m == null) {
            throw new AdfInvocationException("no method " + method + " with " + args.size() + " parameters on data control "
                    + dcName);
        }
        Object result;
        try {
            result = El.call(target, m, El.convertAll(args, m.getParameterTypes()));
        } catch (RuntimeException | Error e) {
            throw new AdfInvocationException(dcName + "." + method + ": " + e, e);
        }
        if (result == null || result instanceof String || result instanceof Boolean || result instanceof Number
                || result instanceof Character) {
            return result;
        }
        return new ConcreteJavaBeanObject(result);
    }
}
