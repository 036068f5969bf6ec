/*
 * Stand-in for the framework container (not the framework's code): a javax.el method expression
 * over a dotted EL path (e.g. #{bindings.load.execute}), and the EL context handed out with it.
 */
package maf.container;

import javax.el.ELContext;
import javax.el.ELResolver;
import javax.el.FunctionMapper;
import javax.el.MethodExpression;
import javax.el.MethodInfo;
import javax.el.VariableMapper;

public final class PathMethodExpression extends MethodExpression {

    private static final long serialVersionUID = 1L;

    /** The EL context of the stand-in; the path resolver needs nothing from it. */
    public static final ELContext CONTEXT = new ELContext() {
        @Override
        public ELResolver getELResolver() {
            return null;
        }

        @Override
        public FunctionMapper getFunctionMapper() {
            return null;
        }

        @Override
        public VariableMapper getVariableMapper() {
            return null;
        }
    };

    private final String el;
    private final Class<?> returnType;
    private final Class<?>[] paramTypes;

    public PathMethodExpression(String el, Class<?> returnType, Class<?>[] paramTypes) {
        this.el = el;
        this.returnType = returnType;
        this.paramTypes = paramTypes == null ? new Class<?>[0] : paramTypes;
    }

    @Override
    public MethodInfo getMethodInfo(ELContext context) {
        String[] p = El.path(el);
        return new MethodInfo(p[p.length - 1], returnType, paramTypes);
    }

    @Override
    public Object invoke(ELContext context, Object[] params) {
        return El.invoke(el, params);
    }

    @Override
    public String getExpressionString() {
        return el;
    }

    @Override
    public boolean isLiteralText() {
        return false;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PathMethodExpression && ((PathMethodExpression) o).el.equals(el);
    }

    @Override
    public int hashCode() {
        return el.hashCode();
    }
}
