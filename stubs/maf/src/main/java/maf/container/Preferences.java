/*
 * Stand-in for the framework container (not the framework's code): preferenceScope. Values are
 * kept in <data>/preferences.properties with their Java type (String, Boolean, Integer, Long,
 * Double); keys are open-ended; defaults come from maf-application.xml.
 */
package maf.container;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

final class Preferences {

    private final File file;
    private final Map<String, Object> defaults;
    private final Map<String, Object> values = new HashMap<>();

    Preferences(File file, Map<String, Object> defaults) {
        this.file = file;
        this.defaults = defaults;
        if (file.isFile()) {
            Properties p = new Properties();
            try (InputStream in = new FileInputStream(file)) {
                p.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + file + ": " + e, e);
            }
            for (String k : p.stringPropertyNames()) {
                values.put(k, decode(p.getProperty(k)));
            }
        }
    }

    synchronized Object get(String key) {
        return values.containsKey(key) ? values.get(key) : defaults.get(key);
    }

    synchronized void set(String key, Object value) {
        if (value != null && !(value instanceof String || value instanceof Boolean || value instanceof Integer
                || value instanceof Long || value instanceof Double)) {
            value = value.toString();
        }
        values.put(key, value);
        Properties p = new Properties();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            p.setProperty(e.getKey(), encode(e.getValue()));
        }
        try (OutputStream out = new FileOutputStream(file)) {
            p.store(out, "preferenceScope (stand-in container)");
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file + ": " + e, e);
        }
    }

    private static String encode(Object v) {
        return v == null ? "null:" : v.getClass().getSimpleName() + ":" + v;
    }

    private static Object decode(String s) {
        int i = s.indexOf(':');
        String type = s.substring(0, i), v = s.substring(i + 1);
        switch (type) {
            case "null": return null;
            case "Boolean": return Boolean.valueOf(v);
            case "Integer": return Integer.valueOf(v);
            case "Long": return Long.valueOf(v);
            case "Double": return Double.valueOf(v);
            default: return v;
        }
    }
}
