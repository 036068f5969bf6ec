/*
 * Stand-in for the framework's JSON array (not the framework's code). A view over an
 * org.json.JSONArray that hands every call on to it; nested values come back as the views of this
 * package. new JSONArray(Object[]) turns each bean into an object through its getters
 * (JSONBeanSerializationHelper.toJSON).
 */
package oracle.adfmf.json;

import oracle.adfmf.framework.api.JSONBeanSerializationHelper;

public class JSONArray implements org.json.JSONString {

    final org.json.JSONArray d;

    public JSONArray() {
        d = new org.json.JSONArray();
    }

    public JSONArray(String source) {
        d = JSONObject.call(() -> new org.json.JSONArray(source));
    }

    /** One element per array entry: beans through their getters, plain values as they are. */
    public JSONArray(Object[] values) {
        d = new org.json.JSONArray();
        for (Object v : values) {
            try {
                put(JSONBeanSerializationHelper.toJSON(v));
            } catch (JSONException e) {
                throw e;
            } catch (Exception e) {
                throw new JSONException(e);
            }
        }
    }

    private JSONArray(org.json.JSONArray view, boolean unused) {
        d = view;
    }

    static JSONArray view(org.json.JSONArray a) {
        return new JSONArray(a, true);
    }

    public int length() {
        return d.length();
    }

    public Object get(int index) {
        return JSONObject.wrap(JSONObject.call(() -> d.get(index)));
    }

    public JSONObject getJSONObject(int index) {
        return JSONObject.view(JSONObject.call(() -> d.getJSONObject(index)));
    }

    public JSONArray getJSONArray(int index) {
        return view(JSONObject.call(() -> d.getJSONArray(index)));
    }

    /** Any value: a string as is, anything else as its text. */
    public String getString(int index) {
        Object v = JSONObject.call(() -> d.get(index));
        return v instanceof String ? (String) v : v.toString();
    }

    public int getInt(int index) {
        return JSONObject.call(() -> d.getInt(index));
    }

    public int optInt(int index) {
        return d.optInt(index);
    }

    /** Appends a value; null is stored as JSONObject.NULL. */
    public JSONArray put(Object value) {
        JSONObject.call(() -> d.put(value == null ? JSONObject.NULL : JSONObject.unwrap(value)));
        return this;
    }

    @Override
    public String toString() {
        return d.toString();
    }

    public String toString(int indentFactor) {
        return JSONObject.call(() -> d.toString(indentFactor));
    }

    @Override
    public String toJSONString() {
        return d.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JSONArray && ((JSONArray) o).d == d;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(d);
    }
}
