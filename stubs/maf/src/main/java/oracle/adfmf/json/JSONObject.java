/*
 * Stand-in for the framework's JSON object (not the framework's code). A view over an
 * org.json.JSONObject: every call is handed on to it. Nested objects and arrays come back as views
 * of this package over the same org.json data, so changes made through them are kept.
 * Differences from org.json that the app relies on: getString turns non-strings into text,
 * new JSONObject(Object) accepts a JSONObject, Map, String or bean, and errors are the unchecked
 * oracle.adfmf.json.JSONException.
 */
package oracle.adfmf.json;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Supplier;

import oracle.adfmf.framework.api.JSONBeanSerializationHelper;

public class JSONObject implements org.json.JSONString {

    /** The one JSON null: opt and get return this very object for a JSON null. */
    public static final Object NULL = org.json.JSONObject.NULL;

    final org.json.JSONObject d;

    public JSONObject() {
        d = new org.json.JSONObject();
    }

    public JSONObject(String source) {
        d = call(() -> new org.json.JSONObject(source));
    }

    /** A JSONObject or org.json object is copied, a Map taken over, a String parsed, a bean read by its getters. */
    public JSONObject(Object source) {
        if (source == null) {
            d = new org.json.JSONObject();
        } else if (source instanceof JSONObject || source instanceof org.json.JSONObject || source instanceof String) {
            d = call(() -> new org.json.JSONObject(source.toString()));
        } else if (source instanceof Map) {
            org.json.JSONObject o = new org.json.JSONObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) source).entrySet()) {
                o.put(String.valueOf(e.getKey()), e.getValue() == null ? NULL : unwrap(e.getValue()));
            }
            d = o;
        } else {
            Object json;
            try {
                json = JSONBeanSerializationHelper.toJSON(source);
            } catch (Exception e) {
                throw new JSONException(e);
            }
            if (!(json instanceof JSONObject)) {
                throw new JSONException("Not an object: " + source.getClass().getName());
            }
            d = ((JSONObject) json).d;
        }
    }

    private JSONObject(org.json.JSONObject view, boolean unused) {
        d = view;
    }

    // ---- reading

    public Object get(String key) {
        return wrap(call(() -> d.get(key)));
    }

    /** Any value but a missing key: a string as is, anything else as its text. */
    public String getString(String key) {
        Object v = call(() -> d.get(key));
        return v instanceof String ? (String) v : v.toString();
    }

    public int getInt(String key) {
        return call(() -> d.getInt(key));
    }

    public long getLong(String key) {
        return call(() -> d.getLong(key));
    }

    public boolean getBoolean(String key) {
        return call(() -> d.getBoolean(key));
    }

    public JSONObject getJSONObject(String key) {
        return view(call(() -> d.getJSONObject(key)));
    }

    public JSONArray getJSONArray(String key) {
        return JSONArray.view(call(() -> d.getJSONArray(key)));
    }

    /** The value, JSONObject.NULL for a JSON null, or null when the key is missing. */
    public Object opt(String key) {
        return wrap(d.opt(key));
    }

    /** "" for a missing key or a JSON null. */
    public String optString(String key) {
        return d.optString(key);
    }

    /** The default for a missing key or a JSON null. */
    public String optString(String key, String defaultValue) {
        return d.optString(key, defaultValue);
    }

    public int optInt(String key) {
        return d.optInt(key);
    }

    public JSONObject optJSONObject(String key) {
        org.json.JSONObject o = d.optJSONObject(key);
        return o == null ? null : view(o);
    }

    public boolean has(String key) {
        return d.has(key);
    }

    public boolean isNull(String key) {
        return d.isNull(key);
    }

    public Object remove(String key) {
        return wrap(d.remove(key));
    }

    public Iterator<String> keys() {
        return d.keys();
    }

    public JSONArray names() {
        org.json.JSONArray a = d.names();
        return a == null ? null : JSONArray.view(a);
    }

    public int length() {
        return d.length();
    }

    public static String[] getNames(JSONObject jo) {
        return org.json.JSONObject.getNames(jo.d);
    }

    // ---- writing

    public JSONObject put(String key, boolean value) {
        call(() -> d.put(key, value));
        return this;
    }

    public JSONObject put(String key, int value) {
        call(() -> d.put(key, value));
        return this;
    }

    public JSONObject put(String key, long value) {
        call(() -> d.put(key, value));
        return this;
    }

    /** A null value removes the key, as in org.json; collections and maps become JSON arrays and objects. */
    public JSONObject put(String key, Object value) {
        call(() -> d.put(key, unwrap(value)));
        return this;
    }

    // ---- text

    @Override
    public String toString() {
        return d.toString();
    }

    public String toString(int indentFactor) {
        return call(() -> d.toString(indentFactor));
    }

    @Override
    public String toJSONString() {
        return d.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JSONObject && ((JSONObject) o).d == d;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(d);
    }

    // ---- between the two families

    static JSONObject view(org.json.JSONObject o) {
        return new JSONObject(o, true);
    }

    /** org.json values as this package's views. */
    static Object wrap(Object v) {
        if (v instanceof org.json.JSONObject) {
            return view((org.json.JSONObject) v);
        }
        if (v instanceof org.json.JSONArray) {
            return JSONArray.view((org.json.JSONArray) v);
        }
        return v;
    }

    /** This package's values (also inside collections and maps) as org.json values, for storing. */
    static Object unwrap(Object v) {
        if (v instanceof JSONObject) {
            return ((JSONObject) v).d;
        }
        if (v instanceof JSONArray) {
            return ((JSONArray) v).d;
        }
        if (v instanceof Collection) {
            org.json.JSONArray a = new org.json.JSONArray();
            for (Object o : (Collection<?>) v) {
                a.put(o == null ? NULL : unwrap(o));
            }
            return a;
        }
        if (v instanceof Map) {
            return new JSONObject(v).d;
        }
        return v;
    }

    /** Runs an org.json call, turning its exception into this package's. */
    static <T> T call(Supplier<T> s) {
        try {
            return s.get();
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }
}
