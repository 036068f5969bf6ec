/*
 * Stand-in for the framework's JSON <-> bean helper (not the framework's code), written from how
 * the app uses it. By reflection over public getter/setter pairs:
 * - toJSON writes each bean as an object with a ".type" key (class name), null properties as
 *   {".null":true}, dates as ISO-8601 text, arrays and collections as arrays, maps as objects; it
 *   leaves out properties whose field is transient or static (and change-support objects), uses
 *   JSONSerializable.toJSON when a class has it, and applies PostJSONSerializable.modifyJSON.
 * - fromJSON fills a new bean through its setters from a JSONObject (or the text of one): keys
 *   starting with "." and keys without a setter are ignored; numbers may come as numeric text;
 *   dates as ISO-8601 text or milliseconds; typed arrays and List<T> are built from the setter's
 *   (generic) parameter type or an element's ".type"; nested beans recurse. A JSONDeserializable
 *   class reads itself (its result is used), a PostJSONDeserializable one gets modifyObject with
 *   the raw JSON. A property that cannot be bound is skipped.
 */
package oracle.adfmf.framework.api;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import maf.container.El;

import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

public final class JSONBeanSerializationHelper {

    private static final String TYPE_KEY = ".type";
    private static final String NULL_KEY = ".null";
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    /** Returned by convert when a value cannot be bound to the wanted type. */
    private static final Object SKIP = new Object();

    private static final Map<Class<?>, Map<String, Method>> SETTERS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Map<String, Method>> GETTERS = new ConcurrentHashMap<>();

    private JSONBeanSerializationHelper() {
    }

    // ==================================================================== fromJSON

    /**
     * An object of type cls from json (a JSONObject, JSONArray, plain value, or the text of any of
     * them). JSONObject.class or JSONArray.class with text just parses it.
     */
    public static Object fromJSON(Class cls, Object json) throws Exception {
        if (json instanceof String && cls != String.class) {
            String s = ((String) json).trim();
            if (s.startsWith("{")) {
                json = new JSONObject(s);
            } else if (s.startsWith("[")) {
                json = new JSONArray(s);
            }
        }
        Object v = convert(json, cls, cls);
        return v == SKIP ? null : v;
    }

    private static Object convert(Object v, Class<?> cls, Type generic) throws Exception {
        if (isNull(v)) {
            return null;
        }
        if (cls == null || cls == Object.class) {
            return plain(v);
        }
        if (cls == JSONObject.class && v instanceof String) {
            return new JSONObject((String) v);
        }
        if (cls == JSONArray.class && v instanceof String) {
            return new JSONArray((String) v);
        }
        if (JSONDeserializable.class.isAssignableFrom(cls) && isConcrete(cls)) {
            try {
                return ((JSONDeserializable) newInstance(cls)).fromJSON(v);
            } catch (ClassCastException e) {
                // the hook wants another JSON shape (e.g. an array); bind the properties instead
            }
        }
        if (cls.isInstance(v)) {
            return v;
        }
        if (cls == String.class) {
            return v.toString();
        }
        Class<?> boxed = El.box(cls);
        if (Number.class.isAssignableFrom(boxed)) {
            return number(v, boxed);
        }
        if (boxed == Boolean.class) {
            if (v instanceof Boolean) {
                return v;
            }
            if (v instanceof Number) {
                return ((Number) v).intValue() != 0;
            }
            return v instanceof String ? Boolean.valueOf(((String) v).trim()) : SKIP;
        }
        if (boxed == Character.class) {
            String s = v.toString();
            return s.isEmpty() ? SKIP : s.charAt(0);
        }
        if (Date.class.isAssignableFrom(cls)) {
            Long ms = millis(v);
            if (ms == null) {
                return SKIP;
            }
            if (cls == java.sql.Timestamp.class) {
                return new java.sql.Timestamp(ms);
            }
            if (cls == java.sql.Date.class) {
                return new java.sql.Date(ms);
            }
            if (cls == java.sql.Time.class) {
                return new java.sql.Time(ms);
            }
            return new Date(ms);
        }
        if (cls.isEnum()) {
            for (Object c : cls.getEnumConstants()) {
                if (((Enum<?>) c).name().equals(v.toString())) {
                    return c;
                }
            }
            return SKIP;
        }
        if (cls.isArray()) {
            if (!(v instanceof JSONArray)) {
                return SKIP;
            }
            JSONArray ja = (JSONArray) v;
            Class<?> comp = cls.getComponentType();
            Object array = Array.newInstance(comp, ja.length());
            for (int i = 0; i < ja.length(); i++) {
                Object e = convert(ja.get(i), comp, comp);
                if (e != SKIP && (e != null || !comp.isPrimitive())) {
                    Array.set(array, i, e);
                }
            }
            return array;
        }
        if (Collection.class.isAssignableFrom(cls)) {
            if (!(v instanceof JSONArray)) {
                return SKIP;
            }
            Collection<Object> c = newCollection(cls);
            if (c == null) {
                return SKIP;
            }
            Class<?> elem = typeArgument(generic, 0);
            JSONArray ja = (JSONArray) v;
            for (int i = 0; i < ja.length(); i++) {
                Object e = convert(ja.get(i), elem, elem);
                if (e != SKIP) {
                    c.add(e);
                }
            }
            return c;
        }
        if (Map.class.isAssignableFrom(cls)) {
            if (!(v instanceof JSONObject)) {
                return SKIP;
            }
            Map<Object, Object> m = newMap(cls);
            if (m == null) {
                return SKIP;
            }
            Class<?> valueType = typeArgument(generic, 1);
            JSONObject jo = (JSONObject) v;
            for (Iterator<String> it = jo.keys(); it.hasNext();) {
                String k = it.next();
                Object e = convert(jo.opt(k), valueType, valueType);
                if (e != SKIP && e != null) {
                    m.put(k, e);
                }
            }
            return m;
        }
        if (!(v instanceof JSONObject)) {
            return SKIP;
        }
        JSONObject jo = (JSONObject) v;
        Class<?> type = declaredType(jo, cls);
        if (type != cls) {
            return convert(jo, type, type);
        }
        if (!isConcrete(cls)) {
            return SKIP;
        }
        return bean(jo, cls);
    }

    /** A new bean of cls filled from jo, then handed to PostJSONDeserializable.modifyObject. */
    private static Object bean(JSONObject jo, Class<?> cls) throws Exception {
        Object bean = newInstance(cls);
        Map<String, Method> setters = setters(cls);
        for (Iterator<String> it = jo.keys(); it.hasNext();) {
            String key = it.next();
            Method setter = key.startsWith(".") ? null : setters.get(key);
            if (setter == null) {
                continue;
            }
            try {
                Class<?> pt = setter.getParameterTypes()[0];
                Object value = convert(jo.opt(key), pt, setter.getGenericParameterTypes()[0]);
                if (value != SKIP && (value != null || !pt.isPrimitive())) {
                    setter.invoke(bean, value);
                }
            } catch (Exception e) {
                // a property that cannot be bound is left as it is
            }
        }
        if (bean instanceof PostJSONDeserializable) {
            return ((PostJSONDeserializable) bean).modifyObject(jo);
        }
        return bean;
    }

    /** A value for an Object-typed target: typed objects become beans, the rest stays as it is. */
    private static Object plain(Object v) throws Exception {
        if (v instanceof JSONObject) {
            Class<?> type = declaredType((JSONObject) v, Object.class);
            if (type != Object.class) {
                return convert(v, type, type);
            }
        }
        return v;
    }

    /** The class named by the object's ".type", if it can be loaded and fits the wanted type. */
    private static Class<?> declaredType(JSONObject jo, Class<?> wanted) {
        String name = jo.optString(TYPE_KEY, null);
        if (name == null || name.equals(wanted.getName())) {
            return wanted;
        }
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            Class<?> c = Class.forName(name, false, cl != null ? cl : JSONBeanSerializationHelper.class.getClassLoader());
            return wanted.isAssignableFrom(c) ? c : wanted;
        } catch (ClassNotFoundException | LinkageError e) {
            return wanted;
        }
    }

    private static boolean isNull(Object v) {
        if (v == null || v == JSONObject.NULL) {
            return true;
        }
        if (v instanceof JSONObject) {
            JSONObject jo = (JSONObject) v;
            return jo.length() == 1 && jo.opt(NULL_KEY) == Boolean.TRUE;
        }
        return false;
    }

    private static Object number(Object v, Class<?> boxed) {
        BigDecimal n;
        try {
            if (v instanceof BigDecimal) {
                n = (BigDecimal) v;
            } else if (v instanceof Number) {
                n = new BigDecimal(v.toString());
            } else if (v instanceof String && !((String) v).trim().isEmpty()) {
                n = new BigDecimal(((String) v).trim());
            } else {
                return SKIP;
            }
        } catch (NumberFormatException e) {
            return SKIP;
        }
        Object narrowed = boxed == Number.class ? n : El.narrow(n, boxed);
        return narrowed == null ? SKIP : narrowed;
    }

    /** Milliseconds from a number or from ISO-8601 (or JDBC timestamp) text; null if unreadable. */
    private static Long millis(Object v) {
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        String s = v.toString().trim();
        if (s.isEmpty()) {
            return null;
        }
        if (s.matches("-?\\d+")) {
            return Long.valueOf(s);
        }
        // "+0500" -> "+05:00"; a space between date and time -> "T"
        s = s.replaceFirst("([+-]\\d\\d)(\\d\\d)$", "$1:$2").replaceFirst("^(\\d{4}-\\d\\d-\\d\\d) ", "$1T");
        try {
            TemporalAccessor t = DateTimeFormatter.ISO_DATE_TIME.parseBest(s, OffsetDateTime::from, LocalDateTime::from);
            if (t instanceof OffsetDateTime) {
                return ((OffsetDateTime) t).toInstant().toEpochMilli();
            }
            return ((LocalDateTime) t).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            try {
                return LocalDate.parse(s).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            } catch (RuntimeException e2) {
                return null;
            }
        }
    }

    private static Class<?> typeArgument(Type generic, int index) {
        if (generic instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) generic).getActualTypeArguments();
            if (args.length > index) {
                Type t = args[index];
                if (t instanceof ParameterizedType) {
                    t = ((ParameterizedType) t).getRawType();
                }
                if (t instanceof Class) {
                    return (Class<?>) t;
                }
            }
        }
        return Object.class;
    }

    @SuppressWarnings("unchecked")
    private static Collection<Object> newCollection(Class<?> cls) throws Exception {
        if (isConcrete(cls)) {
            return (Collection<Object>) newInstance(cls);
        }
        if (cls.isAssignableFrom(ArrayList.class)) {
            return new ArrayList<>();
        }
        if (cls.isAssignableFrom(LinkedHashSet.class)) {
            return new LinkedHashSet<>();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<Object, Object> newMap(Class<?> cls) throws Exception {
        if (isConcrete(cls)) {
            return (Map<Object, Object>) newInstance(cls);
        }
        if (cls.isAssignableFrom(LinkedHashMap.class)) {
            return new LinkedHashMap<>();
        }
        if (cls.isAssignableFrom(ConcurrentHashMap.class)) {
            return new ConcurrentHashMap<>();
        }
        return null;
    }

    private static boolean isConcrete(Class<?> cls) {
        return !cls.isInterface() && !Modifier.isAbstract(cls.getModifiers()) && !cls.isPrimitive() && !cls.isArray();
    }

    private static Object newInstance(Class<?> cls) throws Exception {
        Constructor<?> c = cls.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    /**
     * Property name -> setter. Where a name has several one-argument setters (overloads, or a
     * generic bridge), the one declared in the most specific class wins, then the non-Object one.
     */
    private static Map<String, Method> setters(Class<?> cls) {
        return SETTERS.computeIfAbsent(cls, c -> {
            Map<String, Method> m = new LinkedHashMap<>();
            for (Method s : c.getMethods()) {
                String n = s.getName();
                if (n.length() > 3 && n.startsWith("set") && s.getParameterCount() == 1 && !s.isBridge()
                    && !Modifier.isStatic(s.getModifiers())) {
                    accessible(s);
                    for (String p : new String[] { decapitalize(n.substring(3)), n.substring(3, 4).toLowerCase() + n.substring(4), n.substring(3) }) {
                        Method old = m.get(p);
                        if (old == null || better(s, old)) {
                            m.put(p, s);
                        }
                    }
                }
            }
            return m;
        });
    }

    /** Public methods of non-public classes need this to be called. */
    private static void accessible(Method m) {
        try {
            m.setAccessible(true);
        } catch (RuntimeException e) {
            // a public method of a public class works without it
        }
    }

    private static boolean better(Method a, Method b) {
        Class<?> ca = a.getDeclaringClass();
        Class<?> cb = b.getDeclaringClass();
        if (ca != cb) {
            return cb.isAssignableFrom(ca);
        }
        return b.getParameterTypes()[0] == Object.class;
    }

    private static String decapitalize(String s) {
        if (s.length() > 1 && Character.isUpperCase(s.charAt(0)) && Character.isUpperCase(s.charAt(1))) {
            return s;
        }
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    // ==================================================================== toJSON

    /**
     * The JSON of a bean (a JSONObject), of an array or collection (a JSONArray), or the value
     * itself for strings, numbers and booleans; null for null.
     */
    public static Object toJSON(Object bean) throws Exception {
        if (bean == null) {
            return null;
        }
        return write(bean, Collections.newSetFromMap(new IdentityHashMap<>()));
    }

    private static Object write(Object v, Set<Object> path) throws Exception {
        if (v == null) {
            return JSONObject.NULL;
        }
        if (v instanceof String || v instanceof Number || v instanceof Boolean || v instanceof JSONObject
            || v instanceof JSONArray || v == JSONObject.NULL) {
            return v;
        }
        if (v instanceof Character || v instanceof Class) {
            return v.toString();
        }
        if (v instanceof Enum) {
            return ((Enum<?>) v).name();
        }
        if (v instanceof Date) {
            return new SimpleDateFormat(DATE_FORMAT).format((Date) v);
        }
        if (v instanceof JSONSerializable) {
            Object j = ((JSONSerializable) v).toJSON();
            return j instanceof String ? fromJSON(Object.class, j) : j;
        }
        if (!path.add(v)) {
            return nullMarker(); // a bean that contains itself
        }
        try {
            if (v.getClass().isArray()) {
                JSONArray ja = new JSONArray();
                for (int i = 0, n = Array.getLength(v); i < n; i++) {
                    ja.put(write(Array.get(v, i), path));
                }
                return ja;
            }
            if (v instanceof Collection) {
                JSONArray ja = new JSONArray();
                for (Object e : (Collection<?>) v) {
                    ja.put(write(e, path));
                }
                return ja;
            }
            if (v instanceof Map) {
                JSONObject jo = new JSONObject();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    jo.put(String.valueOf(e.getKey()), e.getValue() == null ? nullMarker() : write(e.getValue(), path));
                }
                return jo;
            }
            JSONObject jo = new JSONObject();
            jo.put(TYPE_KEY, v.getClass().getName());
            for (Map.Entry<String, Method> p : getters(v.getClass()).entrySet()) {
                Object value;
                try {
                    value = p.getValue().invoke(v);
                } catch (Exception e) {
                    continue; // a getter that fails leaves its property out
                }
                jo.put(p.getKey(), value == null ? nullMarker() : write(value, path));
            }
            if (v instanceof PostJSONSerializable) {
                JSONObject modified = ((PostJSONSerializable) v).modifyJSON(jo);
                if (modified != null) {
                    jo = modified;
                }
            }
            return jo;
        } finally {
            path.remove(v);
        }
    }

    private static JSONObject nullMarker() {
        return new JSONObject().put(NULL_KEY, true);
    }

    /**
     * Property name -> getter, for the properties with a public getter and setter whose field (if
     * any) is neither transient nor static, and which are not change-support objects.
     */
    private static Map<String, Method> getters(Class<?> cls) {
        return GETTERS.computeIfAbsent(cls, c -> {
            Map<String, Method> setters = setters(c);
            Map<String, Method> m = new LinkedHashMap<>();
            for (Method g : c.getMethods()) {
                String n = g.getName();
                Class<?> r = g.getReturnType();
                String base;
                if (n.length() > 3 && n.startsWith("get") && !n.equals("getClass") && r != void.class) {
                    base = n.substring(3);
                } else if (n.length() > 2 && n.startsWith("is") && (r == boolean.class || r == Boolean.class)) {
                    base = n.substring(2);
                } else {
                    continue;
                }
                String p = decapitalize(base);
                if (g.getParameterCount() != 0 || Modifier.isStatic(g.getModifiers()) || g.isBridge() || m.containsKey(p)
                    || !setters.containsKey(p) || r == PropertyChangeSupport.class || r == ProviderChangeSupport.class
                    || r == java.beans.PropertyChangeSupport.class || excludedField(c, p)) {
                    continue;
                }
                accessible(g);
                m.put(p, g);
            }
            return m;
        });
    }

    /** Whether the property's field (same name, any case, in the class or a superclass) is transient or static. */
    private static boolean excludedField(Class<?> cls, String property) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equalsIgnoreCase(property)) {
                    return Modifier.isTransient(f.getModifiers()) || Modifier.isStatic(f.getModifiers());
                }
            }
        }
        return false;
    }
}
