/*
 * Stand-in for the framework container (not the framework's code): a console that plays the part
 * of the phone's screen. It boots the container, then reads one command a line on stdin and prints
 * what came back (each command a new screen event on the feature on screen):
 *   feature <id> | login <user> <pw> | dc <DataControl> <method> [args] |
 *   call #{scope.Bean.method} [args] | get #{...} | set #{...} <value> |
 *   invoke <fully.qualified.Class> <staticMethod> [args] (a page's JavaScript calls the app's Java) |
 *   openurl <url> (another app opens this one with a URL: an OpenURL event) |
 *   setting <name> [value] (a maf.* setting changed while the app runs; no value clears it) | quit
 * Arguments are words or "quoted text" (null, true, false as such; in dc, call and invoke, #{...} is
 * the value of that EL path, e.g. a row a page would pass); they are converted to the parameter
 * types, and an overload that a word doesn't convert to gives way to the next; bean rows print as
 * their class and first simple fields. In dc, call and invoke, an AMX event parameter gets a new event;
 * a ValueChangeEvent takes its new value from the next argument, or old and new Object[] values
 * from [old,...]>[new,...] ([] is empty), a SelectionEvent optionally its selected row key.
 * set into an EL name with no value yet stores a whole-number word (unquoted) as a Long; a date word is yyyy-MM-dd[ HH:mm:ss];
 * (Integer)7701 stores an Integer (the type a page hands there, e.g. a popup button's value);
 * a #{...} value is that EL value (as a task flow's input parameter hands it over).
 */
package maf.container;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.adfmf.amx.event.SelectionEvent;
import oracle.adfmf.amx.event.ValueChangeEvent;
import oracle.adfmf.dc.bean.ConcreteJavaBeanObject;

public final class Console {

    private Console() {
    }

    public static void main(String[] args) throws IOException {
        try {
            Container.boot();
        } catch (RuntimeException e) {
            System.out.println("error: boot failed: " + describe(e));
            e.printStackTrace(System.out);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        boolean quit = false;
        for (String line; !quit && (line = in.readLine()) != null;) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            System.out.println(execute(line));
            quit = line.equals("quit");
        }
        if (!quit) {
            Container.quit();
        }
        System.exit(0);
    }

    /** Runs one console command and returns what the console prints for it. */
    public static String execute(String line) {
        List<String> w = words(line);
        String cmd = w.get(0);
        try {
            switch (cmd) {
                case "feature":
                    Container.gotoFeature(w.get(1));
                    return "on feature " + Container.currentFeature();
                case "login":
                    return Container.login(w.get(1), w.size() > 2 ? w.get(2) : "") ? "logged in as " + w.get(1)
                            : "login failed";
                case "dc": {
                    List<Object> names = new ArrayList<>(), values = new ArrayList<>();
                    for (int i = 3; i < w.size(); i++) {
                        names.add(String.valueOf(i - 3));
                        values.add(w.get(i));
                    }
                    return show(Container.run(() -> {
                        Object provider = DataControls.provider(w.get(1));
                        if (provider != null && java.util.Arrays.stream(provider.getClass().getMethods()).anyMatch(m -> m
                                .getName().equals(w.get(2)) && java.util.Arrays.stream(m.getParameterTypes()).anyMatch(Console::isEvent))) {
                            // a method a page binds to a component's event: its AMX events are made as in call
                            return callMethod(provider.getClass(), provider, w.get(2), w.subList(3, w.size()));
                        }
                        values.replaceAll(v -> ((String) v).startsWith("#{") ? El.get((String) v) : El.literal((String) v));
                        return DataControls.invoke(w.get(1), null, w.get(2), names, values, null);
                    }));
                }
                case "call":
                    return show(Container.run(() -> callWithEvents(w.get(1), w.subList(2, w.size()))));
                case "invoke":
                    return show(Container.run(() -> callMethod(
                            Class.forName(w.get(1), true, Container.class.getClassLoader()), null, w.get(2),
                            w.subList(3, w.size()))));
                case "get":
                    return show(Container.eval(w.get(1)));
                case "set": {
                    String raw = line.substring(line.indexOf(w.get(1)) + w.get(1).length()).trim();
                    boolean quoted = raw.length() > 1 && raw.startsWith("\"") && raw.endsWith("\"");
                    if (quoted) {
                        raw = raw.substring(1, raw.length() - 1);
                    }
                    Object current = null;
                    try {
                        current = Container.eval(w.get(1));
                    } catch (RuntimeException e) {
                        // no current value to take the type from
                    }
                    Object value = !quoted && raw.startsWith("#{") ? Container.eval(raw)
                            : !quoted && raw.matches("\\(Integer\\)-?\\d{1,9}") ? (Object) Integer.valueOf(raw.substring(9))
                            : current instanceof String || current instanceof Boolean || current instanceof Number
                            ? El.convert(raw, current.getClass())
                            : current == null && !quoted && raw.matches("-?\\d{1,18}") ? (Object) Long.valueOf(raw)
                            : quoted ? raw : El.literal(raw);
                    Container.set(w.get(1), value);
                    return show(Container.eval(w.get(1)));
                }
                case "openurl":
                    Container.run(() -> {
                        oracle.adfmf.framework.event.EventSourceFactory.getEventSource("OpenURL").fire(w.get(1));
                        return null;
                    });
                    return "opened with " + w.get(1);
                case "setting":
                    if (!w.get(1).startsWith("maf.")) {
                        return "error: not a setting: " + w.get(1) + " (maf.*)";
                    }
                    if (w.size() > 2) {
                        System.setProperty(w.get(1), w.get(2));
                    } else {
                        System.clearProperty(w.get(1));
                    }
                    return w.get(1) + " = " + Settings.get(w.get(1), "(not set)");
                case "quit":
                    Container.quit();
                    return "bye";
                default:
                    return "unknown command: " + cmd
                            + " (feature, login, dc, call, get, set, invoke, openurl, setting, quit)";
            }
        } catch (IndexOutOfBoundsException e) {
            return "error: missing argument for " + cmd;
        } catch (Throwable t) {
            t.printStackTrace(System.out);
            return "error: " + describe(t);
        }
    }

    /** Calls #{...method} with console words; AMX event parameters get new events. */
    private static Object callWithEvents(String el, List<String> args) {
        String[] p = El.path(el);
        Object base = El.get("#{" + String.join(".", java.util.Arrays.copyOf(p, p.length - 1)) + "}");
        if (base == null) {
            throw new IllegalArgumentException("nothing at " + el);
        }
        return callMethod(base.getClass(), base, p[p.length - 1], args);
    }

    /**
     * Calls the public method name of c on target (null: a static method) with console words; AMX
     * event parameters get new events. An overload that a word doesn't convert to gives way to the next.
     */
    private static Object callMethod(Class<?> c, Object target, String name, List<String> args) {
        // overloads in a fixed order: an event listener (more parameters) before a plain action
        Method[] methods = c.getMethods();
        java.util.Arrays.sort(methods, java.util.Comparator.comparingInt(Method::getParameterCount).reversed()
                .thenComparing(Method::toString));
        IllegalArgumentException unconverted = null;
        for (Method m : methods) {
            if (!m.getName().equals(name) || target == null && !Modifier.isStatic(m.getModifiers())) {
                continue;
            }
            int plain = 0, selections = 0;
            for (Class<?> t : m.getParameterTypes()) {
                if (t == SelectionEvent.class) {
                    selections++;
                } else if (t == ValueChangeEvent.class || !isEvent(t)) {
                    plain++;
                }
            }
            boolean withKeys = args.size() == plain + selections;
            if (!withKeys && args.size() != plain) {
                continue;
            }
            Object[] values = new Object[m.getParameterCount()];
            int next = 0;
            try {
                for (int i = 0; i < values.length; i++) {
                    Class<?> t = m.getParameterTypes()[i];
                    if (t == ValueChangeEvent.class) {
                        values[i] = valueChange(args.get(next++));
                    } else if (t == SelectionEvent.class) {
                        values[i] = withKeys ? new SelectionEvent(new String[] {args.get(next++)}) : new SelectionEvent();
                    } else if (isEvent(t)) {
                        values[i] = Container.newInstance(t.getName());
                    } else {
                        String word = args.get(next++);
                        values[i] = El.convert(word.startsWith("#{") ? El.get(word)
                                : t == Object.class ? El.literal(word) : word, t);
                    }
                }
            } catch (IllegalArgumentException e) {
                unconverted = unconverted == null ? e : unconverted; // the next overload
                continue;
            }
            return El.call(target, m, values);
        }
        if (unconverted != null) {
            throw unconverted;
        }
        throw new IllegalArgumentException("no " + (target == null ? "static " : "") + "method " + name + " taking "
                + args.size() + " argument(s) on " + c.getName());
    }

    /** A ValueChangeEvent from a word: [old,...]>[new,...] gives Object[] values ([] empty), else the new value. */
    private static ValueChangeEvent valueChange(String word) {
        int i = word.indexOf("]>[");
        if (word.startsWith("[") && word.endsWith("]") && i > 0) {
            return new ValueChangeEvent(items(word.substring(1, i)), items(word.substring(i + 3, word.length() - 1)));
        }
        return new ValueChangeEvent(null, word.startsWith("#{") ? El.get(word) : El.literal(word));
    }

    private static Object[] items(String list) {
        if (list.trim().isEmpty()) {
            return new Object[0];
        }
        Object[] out = list.split(",", -1);
        out = java.util.Arrays.copyOf(out, out.length, Object[].class);
        for (int i = 0; i < out.length; i++) {
            out[i] = ((String) out[i]).trim();
        }
        return out;
    }

    private static boolean isEvent(Class<?> t) {
        return t.getName().startsWith("oracle.adfmf.amx.event.");
    }

    /** A value as the console prints it: arrays and lists element by element, bean rows short. */
    public static String show(Object o) {
        if (o instanceof ConcreteJavaBeanObject) {
            o = ((ConcreteJavaBeanObject) o).getInstance();
        }
        List<Object> items = null;
        if (o instanceof Collection) {
            items = new ArrayList<>((Collection<?>) o);
        } else if (o instanceof Object[]) {
            items = java.util.Arrays.asList((Object[]) o);
        }
        if (items == null) {
            return brief(o);
        }
        StringBuilder sb = new StringBuilder(items.size() + " item(s)");
        for (int i = 0; i < items.size(); i++) {
            sb.append("\n  [").append(i).append("] ").append(brief(items.get(i)));
        }
        return sb.toString();
    }

    private static String brief(Object o) {
        String s;
        if (o == null || o instanceof CharSequence || o instanceof Number || o instanceof Boolean || o instanceof Map
                || overridesToString(o.getClass())) {
            s = String.valueOf(o);
        } else if (o.getClass().isArray()) {
            s = o.getClass().getComponentType().getSimpleName() + "[" + java.lang.reflect.Array.getLength(o) + "]";
        } else {
            Map<String, Object> props = new LinkedHashMap<>();
            for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    Class<?> r = f.getType();
                    if (!Modifier.isStatic(f.getModifiers()) && (r.isPrimitive() || r == String.class
                            || Number.class.isAssignableFrom(r) || r == Boolean.class
                            || java.util.Date.class.isAssignableFrom(r)) && f.trySetAccessible()) {
                        try {
                            Object v = f.get(o);
                            if (v != null) {
                                props.putIfAbsent(f.getName(), v);
                            }
                        } catch (IllegalAccessException e) {
                            // leave it out
                        }
                    }
                }
            }
            StringBuilder sb = new StringBuilder(o.getClass().getSimpleName()).append('{');
            int i = 0;
            for (Map.Entry<String, Object> e : props.entrySet()) {
                if (i++ == 8) {
                    sb.append(", ...");
                    break;
                }
                sb.append(i > 1 ? ", " : "").append(e.getKey()).append('=').append(e.getValue());
            }
            s = sb.append('}').toString();
        }
        return s.length() > 400 ? s.substring(0, 400) + "..." : s;
    }

    private static boolean overridesToString(Class<?> c) {
        try {
            return c.getMethod("toString").getDeclaringClass() != Object.class;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    private static String describe(Throwable t) {
        String s = t.toString();
        Throwable root = t;
        while (root.getCause() != null && root.getCause() != root) {
            root = root.getCause();
        }
        return root == t ? s : s + " (cause: " + root + ")";
    }

    /** Splits a line into words; "double quotes" keep spaces. */
    private static List<String> words(String line) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = null;
        boolean quoted = false;
        for (char c : line.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                if (cur == null) {
                    cur = new StringBuilder();
                }
            } else if (Character.isWhitespace(c) && !quoted) {
                if (cur != null) {
                    out.add(cur.toString());
                    cur = null;
                }
            } else {
                if (cur == null) {
                    cur = new StringBuilder();
                }
                cur.append(c);
            }
        }
        if (cur != null) {
            out.add(cur.toString());
        }
        return out;
    }
}
