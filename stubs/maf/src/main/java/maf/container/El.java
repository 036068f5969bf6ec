/*
 * Stand-in for the framework container (not the framework's code): resolves the app's EL strings,
 * which are all plain dotted paths (#{a.b.c}), over applicationScope, pageFlowScope and viewScope
 * (per feature), preferenceScope, bindings, deviceScope, securityContext, emmAppConfig and managed
 * beans by name. Reads go through getters, maps, arrays and lists; writes through setters and
 * puts; values keep their Java type. Also calls methods named by such a path.
 */
package maf.container;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.el.PropertyNotFoundException;

import oracle.adfmf.dc.bean.ConcreteJavaMapObject;

/**
 * Splits an EL string into dot-separated segments and walks them from a named root (a scope,
 * bindings, a map built for deviceScope or securityContext, or a managed bean found through its
 * declared scope), one property at a time. preferenceScope paths bypass the walk and go to the
 * preference store under the joined key. The same reflection helpers back reads, writes and method
 * calls: findMethod picks an overload by name and arity, convertAll coerces the arguments, and
 * call unwraps what the method throws.
 */
public final class El {

    private El() {
    }

    /** "#{a.b.c}" -> [a, b, c]. */
    static String[] path(String el) {
        // Only dotted paths are understood here; unlike javax.el there are no operators, literals,
        // functions or bracket notation, so an expression such as #{a['b']} or #{x + 1} is simply
        // split on its dots.
        String s = el.trim();
        if (s.startsWith("#{") || s.startsWith("${")) {
            s = s.substring(2, s.length() - 1);
        }
        return s.trim().split("\\.");
    }

    public static Object get(String el) {
        String[] p = path(el);
        if (p[0].equals("preferenceScope")) {
            return Container.state().preferences.get(join(p, 1, p.length));
        }
        Object o = root(p[0]);
        for (int i = 1; i < p.length; i++) {
            o = property(o, p[i]);
        }
        return o;
    }

    public static void set(String el, Object value) {
        String[] p = path(el);
        if (p[0].equals("preferenceScope")) {
            Container.state().preferences.set(join(p, 1, p.length), value);
            return;
        }
        Object base = p.length < 2 ? null : parent(p, el);
        if (base == null) {
            throw new PropertyNotFoundException("cannot resolve the target of " + el);
        }
        setProperty(base, p[p.length - 1], value);
    }

    /** Calls the method named by the last segment on what the rest resolves to. */
    public static Object invoke(String el, Object[] args) {
        String[] p = path(el);
        Object base = p.length < 2 ? null : parent(p, el);
        if (base == null) {
            throw new PropertyNotFoundException("cannot resolve the target of " + el);
        }
        List<Object> values = args == null ? new ArrayList<>() : java.util.Arrays.asList(args);
        Method m = findMethod(base.getClass(), p[p.length - 1], values, null);
        if (m == null) {
            throw new PropertyNotFoundException("no method " + p[p.length - 1] + " with " + values.size()
                    + " parameters on " + base.getClass().getName());
        }
        return call(base, m, convertAll(values, m.getParameterTypes()));
    }

    private static Object parent(String[] p, String el) {
        Object o = root(p[0]);
        for (int i = 1; i < p.length - 1 && o != null; i++) {
            o = property(o, p[i]);
        }
        return o;
    }

    private static String join(String[] p, int from, int to) {
        return String.join(".", java.util.Arrays.copyOfRange(p, from, to));
    }

    private static Object root(String name) {
        Container.State s = Container.state();
        switch (name) {
            case "applicationScope": return s.applicationScope;
            case "pageFlowScope": return Features.current().pageFlow;
            case "viewScope": return Features.current().view;
            case "bindings": return s.bindings;
            case "emmAppConfig": return s.emmAppConfig;
            case "deviceScope": {
                Map<String, Object> hw = new HashMap<>();
                hw.put("networkStatus", Settings.get("maf.network.status", "wifi"));
                Map<String, Object> m = new HashMap<>();
                m.put("hardware", hw);
                return m;
            }
            case "securityContext": {
                Map<String, Object> m = new HashMap<>();
                m.put("userName", Container.userName());
                m.put("authenticated", Container.userName() != null);
                return m;
            }
            default: {
                Descriptors.Bean b = Features.beanDef(Features.currentId(), name);
                if (b == null) {
                    return null;
                }
                Scope scope = b.scope.equals("pageFlow") ? Features.current().pageFlow
                        : b.scope.equals("view") ? Features.current().view : s.applicationScope;
                return scope.get(name);
            }
        }
    }

    /** Reads property name of base: scope/map key, list/array index, or bean getter. */
    public static Object property(Object base, String name) {
        if (base == null) {
            return null;
        }
        if (base instanceof Scope) {
            return ((Scope) base).get(name);
        }
        if (base instanceof Bindings) {
            return ((Bindings) base).get(name);
        }
        if (base instanceof Map) {
            return ((Map<?, ?>) base).get(name);
        }
        if (base instanceof ConcreteJavaMapObject) {
            return ((ConcreteJavaMapObject) base).getAttribute(name);
        }
        if (base instanceof List && isIndex(name)) {
            List<?> l = (List<?>) base;
            int i = Integer.parseInt(name);
            return i < l.size() ? l.get(i) : null;
        }
        if (base.getClass().isArray() && isIndex(name)) {
            int i = Integer.parseInt(name);
            return i < Array.getLength(base) ? Array.get(base, i) : null;
        }
        String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        // Any return type is accepted for the is-spelling and for the lower-case spellings,
        // whereas a JavaBeans resolver in javax.el finds only the standard getter, with is for
        // boolean properties.
        for (String g : new String[] {"get" + cap, "is" + cap, "get" + name, "is" + name}) {
            try {
                Method m = base.getClass().getMethod(g);
                return call(base, m, new Object[0]);
            } catch (NoSuchMethodException e) {
                // next spelling
            }
        }
        throw new PropertyNotFoundException("no property " + name + " on " + base.getClass().getName());
    }

    /** Writes property name of base: scope/map put, list/array element, or bean setter. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void setProperty(Object base, String name, Object value) {
        if (base instanceof Scope) {
            ((Scope) base).put(name, value);
        } else if (base instanceof Map) {
            ((Map) base).put(name, value);
        } else if (base instanceof ConcreteJavaMapObject) {
            ((ConcreteJavaMapObject) base).setAttribute(name, value);
        } else if (base instanceof List && isIndex(name)) {
            ((List) base).set(Integer.parseInt(name), value);
        } else if (base.getClass().isArray() && isIndex(name)) {
            Array.set(base, Integer.parseInt(name), convert(value, base.getClass().getComponentType()));
        } else {
            String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
            List<Object> args = new ArrayList<>();
            args.add(value);
            Method m = findMethod(base.getClass(), "set" + cap, args, null);
            if (m == null) {
                m = findMethod(base.getClass(), "set" + name, args, null);
            }
            if (m == null) {
                throw new PropertyNotFoundException("no writable property " + name + " on " + base.getClass().getName());
            }
            call(base, m, convertAll(args, m.getParameterTypes()));
        }
    }

    private static boolean isIndex(String s) {
        return !s.isEmpty() && s.chars().allMatch(Character::isDigit);
    }

    /** Invokes m; an exception thrown by it comes back unwrapped (unchecked ones as they are). */
    static Object call(Object target, Method m, Object[] args) {
        try {
            m.trySetAccessible();
            return m.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            }
            if (t instanceof Error) {
                throw (Error) t;
            }
            throw new IllegalStateException(t);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A public method by name and arity; among overloads, the one whose parameter types match types
     * (Class objects or class names), else the first that the values convert to.
     */
    static Method findMethod(Class<?> c, String name, List<?> values, List<?> types) {
        List<Method> candidates = new ArrayList<>();
        for (Method m : c.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == values.size()) {
                candidates.add(m);
            }
        }
        candidates.sort(java.util.Comparator.comparing(Method::toString)); // the same overload on every run
        if (types != null && types.size() == values.size()) {
            for (Method m : candidates) {
                if (matches(m.getParameterTypes(), types)) {
                    return m;
                }
            }
        }
        for (Method m : candidates) {
            try {
                convertAll(values, m.getParameterTypes());
                return m;
            } catch (RuntimeException e) {
                // next overload
            }
        }
        return candidates.isEmpty() ? null : candidates.get(0);
    }

    private static boolean matches(Class<?>[] params, List<?> types) {
        for (int i = 0; i < params.length; i++) {
            Object t = types.get(i);
            String n = t instanceof Class ? ((Class<?>) t).getName() : String.valueOf(t);
            Class<?> p = params[i];
            if (!(n.equals(p.getName()) || n.equals(p.getSimpleName()) || n.equals(box(p).getName())
                    || n.equals(box(p).getSimpleName()))) {
                return false;
            }
        }
        return true;
    }

    static Object[] convertAll(List<?> values, Class<?>[] types) {
        Object[] out = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            out[i] = convert(values.get(i), types[i]);
        }
        return out;
    }

    /** The wrapper class of a primitive type; other types as they are. */
    public static Class<?> box(Class<?> t) {
        if (!t.isPrimitive()) {
            return t;
        }
        return t == int.class ? Integer.class : t == long.class ? Long.class : t == boolean.class ? Boolean.class
                : t == double.class ? Double.class : t == float.class ? Float.class : t == short.class ? Short.class
                : t == byte.class ? Byte.class : t == char.class ? Character.class : Void.class;
    }

    /** Converts v to type t the way EL coerces (strings parsed, numbers narrowed or widened). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object convert(Object v, Class<?> t) {
        Class<?> b = box(t);
        if (v == null) {
            if (!t.isPrimitive()) {
                return null;
            }
            return b == Boolean.class ? Boolean.FALSE : b == Character.class ? (Object) '\0' : convert(0, t);
        }
        if (b.isInstance(v)) {
            return v;
        }
        String s = v.toString().trim();
        if (b == String.class) {
            return v.toString();
        }
        if (b == Boolean.class) {
            return Boolean.valueOf(s);
        }
        // An empty string for a char or Character target falls through every later case and ends
        // in IllegalArgumentException, whereas EL coerces "" to (char)0.
        if (b == Character.class && !s.isEmpty()) {
            return s.charAt(0);
        }
        if (Number.class.isAssignableFrom(b) || b == Number.class) {
            // A blank or empty string reaches new BigDecimal and throws NumberFormatException,
            // whereas EL coerces "" to 0 for number types.
            Number n = v instanceof Number ? (Number) v : new BigDecimal(s);
            Object narrowed = b == Number.class ? n.doubleValue() : narrow(n, b);
            if (narrowed != null) {
                return narrowed;
            }
        }
        // Enum.valueOf throws for an empty string, whereas EL coerces "" to null for an enum
        // target.
        if (b.isEnum()) {
            return Enum.valueOf((Class) b, s);
        }
        if (java.util.Date.class.isAssignableFrom(b) && v instanceof CharSequence) {
            // a date picker's word: yyyy-MM-dd or yyyy-MM-dd HH:mm:ss
            long ms = java.sql.Timestamp.valueOf(s.length() == 10 ? s + " 00:00:00" : s).getTime();
            try {
                return b.getConstructor(long.class).newInstance(ms);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("cannot convert " + s + " to " + t.getName(), e);
            }
        }
        if (b == oracle.adfmf.json.JSONObject.class && v instanceof CharSequence) {
            try {
                return new oracle.adfmf.json.JSONObject(s); // a page's JSON row, e.g. {"pmdlOraseq":5252}
            } catch (RuntimeException e) {
                throw new IllegalArgumentException("cannot convert " + s + " to " + t.getName(), e);
            }
        }
        if (b.isArray() && v instanceof Collection) {
            Collection<?> c = (Collection<?>) v;
            Object a = Array.newInstance(b.getComponentType(), c.size());
            int i = 0;
            for (Object o : c) {
                Array.set(a, i++, convert(o, b.getComponentType()));
            }
            return a;
        }
        throw new IllegalArgumentException("cannot convert " + v.getClass().getName() + " to " + t.getName());
    }

    /** The number as the numeric wrapper class b (Integer, Long, ..., BigDecimal, BigInteger); null for another class. */
    public static Object narrow(Number n, Class<?> b) {
        if (b == Integer.class) {
            return n.intValue();
        }
        if (b == Long.class) {
            return n.longValue();
        }
        if (b == Double.class) {
            return n.doubleValue();
        }
        if (b == Float.class) {
            return n.floatValue();
        }
        if (b == Short.class) {
            return n.shortValue();
        }
        if (b == Byte.class) {
            return n.byteValue();
        }
        if (b == BigDecimal.class) {
            return n instanceof BigDecimal ? n : new BigDecimal(n.toString());
        }
        if (b == BigInteger.class) {
            return n instanceof BigDecimal ? ((BigDecimal) n).toBigInteger() : new BigInteger(n.toString());
        }
        return null;
    }

    /** A console word as a value: null, true/false as Boolean, else the String. */
    public static Object literal(String s) {
        if (s == null || s.equals("null")) {
            return null;
        }
        if (s.equals("true") || s.equals("false")) {
            return Boolean.valueOf(s);
        }
        return s;
    }
}
