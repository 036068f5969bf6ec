/*
 * Turns an object graph into indented JSON text by reflection over each class's declared fields,
 * read through matching getters. Strings and primitive or wrapper values are written directly;
 * Lists become arrays of recursively serialized elements; any other field value is serialized as a
 * nested object one tab deeper. Each object also carries a ".type" entry with its class name, and
 * fields named lock or this$0 or marked transient are left out.
 */
package ca.obnelio.maf.net.postman;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The type J son serializer.
 */
public class JSonSerializer {
    private JSonSerializer(){}

    /**
     * Types written as scalar values; primitive and boxed forms are both listed because a field's
     * declared type can be either.
     */
    private static Set<Class> primitives = new HashSet<>();
    private static Set<String> ignores = new HashSet<>();
    static {
        primitives.add(String.class);
        primitives.add(boolean.class);primitives.add(Boolean.class);
        primitives.add(int.class);primitives.add(Integer.class);
        primitives.add(long.class);primitives.add(Long.class);
        primitives.add(double.class);primitives.add(Double.class);
        primitives.add(float.class);primitives.add(Float.class);
        primitives.add(short.class);primitives.add(Short.class);
        primitives.add(byte.class);primitives.add(Byte.class);

        ignores.add("lock"); ignores.add("this$0");
    }

    /**
     * To json.
     *
     * @param obj the obj
     *
     * @return the string
     */
    public static String toJson(Object obj){
        return toJson(obj, 0);
    }
    private static String toJson(Object obj, int depth){
        if(obj == null){
            // A null value, whether at top level, as a nested object or as a list element, becomes
            // an empty object.
            return "{}";
        }
        StringBuilder json = new StringBuilder();
        Class cls = obj.getClass();
        if(cls.equals(String.class)){
            return json.append('\"').append(obj).append('\"').toString();
        }else if(primitives.contains(cls)) {
            return String.valueOf(obj);
        }

        // Only fields declared in this exact class are read, so inherited fields are not written.
        Field[] fields = cls.getDeclaredFields();

        appendTab(json, depth).append("{\n");
        appendTab(json, depth).append("\".type\":\"").append(cls.getName()).append("\",\n");

        try {
            for (Field field : fields){
                if(ignores.contains(field.getName())
                        || Modifier.isTransient(field.getModifiers())){
                    continue;
                }
                // Every field that is serialized needs a getter named "get" plus the field name
                // with its first letter capitalised, booleans included. If none exists, the
                // exception ends serialization and is rethrown to the caller.
                Method getter = cls.getDeclaredMethod(getMethodName("get", field));
                appendTab(json, depth).append("\"")
                        .append(field.getName())
                        .append("\":");

                // The field's declared type picks the form; a null String prints as bare null,
                // while other values use their toString text.
                if (primitives.contains(field.getType())) {
                    Object value = getter.invoke(obj);
                    if(value != null && field.getType().equals(String.class)) {
                        json.append("\"").append(value).append("\"");
                    } else {
                        json.append(value);
                    }
                    json.append(",\n");
                } else if(field.getType().equals(List.class)){
                    json.append("[\n");
                    List listObj = (List) getter.invoke(obj);
                    if(listObj != null && listObj.size() > 0){
                        // Locks the list while iterating, which is the same lock a
                        // Collections.synchronizedList such as Collection's requests uses.
                        synchronized (listObj){
                            listObj.forEach(e -> {
                                json.append(toJson(e, depth + 1)).append(",\n");
                            });
                        }

                        // Removes the comma after the last element, so "A,\nB,\n" becomes
                        // "A,\nB\n"; an empty or null list writes just the brackets.
                        json.deleteCharAt(json.lastIndexOf(","));
                    }
                    appendTab(json, depth).append("],\n");
                } else {
                    json.append("\n")
                            .append(toJson(getter.invoke(obj), depth + 1))
                            .append(",\n");
                }
            }
            // Drops the comma after the last field; with no fields written it drops the one after
            // the ".type" entry, so the object stays valid.
            int lidx = json.lastIndexOf(",");
            if(lidx > 0){
                json.deleteCharAt(lidx);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot serialize " + cls.getName(), e);
        } catch (NoSuchMethodException | InvocationTargetException e) {
            throw new IllegalStateException("Cannot serialize " + cls.getName(), e);
        }

        appendTab(json, depth).append("}");

        return json.toString();
    }

    private static String getMethodName(String prefix, Field field){
        // Example: field timestamp gives getTimestamp, and folders_order gives getFolders_order.
        return prefix + Character.toUpperCase(field.getName().charAt(0))
                + field.getName().substring(1);
    }

    /**
     * Appends count tab characters; zero or a negative count appends none.
     */
    private static StringBuilder appendTab(StringBuilder json, int count){
        for(;count > 0; count--){
            json.append('\t');
        }

        return json;
    }
}
