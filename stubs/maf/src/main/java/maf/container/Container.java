/*
 * Stand-in for the framework container (not the framework's code): boots the app from its
 * descriptors and keeps its scopes, registries, connections and login.
 *
 * Work that plays the part of the phone's UI (boot, console commands, the API below) runs as a
 * "request": one at a time; a gotoFeature/resetFeature that the app asks for during a request runs
 * after it, as on the phone. The request's thread is the primary request thread.
 */
package maf.container;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import oracle.adfmf.application.LifeCycleListener;
import oracle.adfmf.framework.ApplicationInformation;
import oracle.adfmf.framework.FeatureContext;

public final class Container {

    /** Everything one boot of the container holds; quit() drops it. */
    static final class State {
        final Descriptors descriptors = Descriptors.read();
        final Preferences preferences;
        final Scope applicationScope = new Scope("application", null);
        final Map<String, Object> emmAppConfig = Collections.synchronizedMap(new HashMap<>());
        final Bindings bindings = new Bindings(descriptors.bindings);
        final Map<String, Object> dataControls = new HashMap<>();
        final Map<String, Features.Ctx> features = new HashMap<>();
        final Map<String, FeatureContext> featureContexts = new HashMap<>();
        /** The sliding windows of this run, by id (the window utilities keep them). */
        final Map<String, Map<String, Object>> slidingWindows = new HashMap<>();
        /** Connection overrides and security configs, kept in <data>/connections.properties. */
        final Properties connections = new Properties();
        volatile String currentFeature;
        int navigations;
        LifeCycleListener appListener;
        boolean booted;
        volatile String user, password, loginKey;
        /** A feature that needs a login, shown once the login page succeeds. */
        volatile String waitingForLogin;
        String autoLoginTried;

        State() {
            File data = dataDir();
            new File(data, "tmp").mkdirs();
            new File(data, "app").mkdirs();
            preferences = new Preferences(new File(data, "preferences.properties"), descriptors.preferenceDefaults);
            File f = new File(data, "connections.properties");
            if (f.isFile()) {
                try (InputStream in = new FileInputStream(f)) {
                    connections.load(in);
                } catch (IOException e) {
                    throw new IllegalStateException("cannot read " + f + ": " + e, e);
                }
            }
        }
    }

    private static volatile State state;
    private static final Object LOCK = new Object();
    private static final Deque<Runnable> PENDING = new ArrayDeque<>();
    private static Thread owner;

    private Container() {
    }

    static State state() {
        State s = state;
        if (s == null) {
            synchronized (Container.class) {
                if (state == null) {
                    state = new State();
                }
                s = state;
            }
        }
        return s;
    }

    /** Boots the container once: reads the descriptors, starts the application listener. */
    public static void boot() {
        run(() -> {
            State s = state();
            if (s.booted) {
                return null;
            }
            s.booted = true;
            teeLog();
            System.out.println("[container] boot " + s.descriptors.appId + " " + s.descriptors.appVersion
                    + ", data folder " + dataDir().getAbsolutePath());
            if (s.descriptors.appListener != null) {
                s.appListener = (LifeCycleListener) newInstance(s.descriptors.appListener);
                s.appListener.start();
                s.appListener.activate();
            }
            autoLogin();
            if (!s.descriptors.featureRefs.isEmpty()) {
                Features.gotoFeature(s.descriptors.featureRefs.get(0));
            }
            return null;
        });
    }

    /** Quits: deactivates the feature on screen, then the application listener's deactivate() and stop(). */
    public static void quit() {
        run(() -> {
            State s = state();
            Features.deactivateCurrent();
            if (s.appListener != null) {
                s.appListener.deactivate();
                s.appListener.stop();
            }
            return null;
        });
        synchronized (Container.class) {
            state = null;
        }
        System.out.println("[container] quit");
    }

    // ---- API for the console and for tests (each call is one request) ----

    /** The value of an EL path such as #{pageFlowScope.Bean.prop}. */
    public static Object eval(String el) {
        return run(() -> El.get(el));
    }

    /** Sets the value of an EL path. */
    public static void set(String el, Object value) {
        run(() -> {
            El.set(el, value);
            return null;
        });
    }

    /** Calls the method an EL path names (#{scope.Bean.method}), args converted to its parameter types. */
    public static Object call(String methodEl, Object... args) {
        return run(() -> El.invoke(methodEl, args));
    }

    /** Invokes a data-control method as a page would (result as invokeDataControlMethod gives it). */
    public static Object invokeDataControl(String dataControl, String method, Object... args) {
        List<Object> names = new ArrayList<>(), values = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            names.add(String.valueOf(i));
            values.add(args[i]);
        }
        return run(() -> DataControls.invoke(dataControl, null, method, names, values, null));
    }

    /** The data control's one instance. */
    public static Object dataControl(String name) {
        return DataControls.provider(name);
    }

    public static void gotoFeature(String featureId) {
        run(() -> {
            Features.gotoFeature(featureId);
            return null;
        });
    }

    public static void resetFeature(String featureId) {
        run(() -> {
            Features.resetFeature(featureId, featureId.equals(state().currentFeature));
            return null;
        });
    }

    /** The sliding windows of this run by id: their feature and whether shown; gone with quit(). */
    public static Map<String, Map<String, Object>> slidingWindows() {
        return state().slidingWindows;
    }

    /** The feature on screen. */
    public static String currentFeature() {
        return state().currentFeature;
    }

    /**
     * Runs work as one request, a new screen event on the feature on screen (whatever feature the
     * running thread was attached to before; that is restored after); a navigation the app asks for
     * meanwhile runs after it, before this returns. An exception from the work is thrown here.
     */
    public static <T> T run(Callable<T> work) {
        Object[] out = new Object[2];
        dispatch(() -> {
            String attached = Features.attachedId();
            Features.attachThread(null);
            try {
                out[0] = work.call();
            } catch (Throwable t) {
                out[1] = t;
            } finally {
                Features.attachThread(attached);
            }
        }, true);
        if (out[1] instanceof RuntimeException) {
            throw (RuntimeException) out[1];
        }
        if (out[1] instanceof Error) {
            throw (Error) out[1];
        }
        if (out[1] != null) {
            throw new IllegalStateException((Throwable) out[1]);
        }
        @SuppressWarnings("unchecked")
        T t = (T) out[0];
        return t;
    }

    /** A navigation asked for by the app: after the running request, or now if none runs. */
    static void navigate(String what, Runnable r) {
        dispatch(() -> {
            try {
                r.run();
            } catch (Throwable t) {
                System.out.println("[container] " + what + " failed: " + t);
                t.printStackTrace(System.out);
            }
        }, false);
    }

    private static void dispatch(Runnable task, boolean wait) {
        Thread me = Thread.currentThread();
        CountDownLatch done = new CountDownLatch(1);
        boolean mine;
        synchronized (LOCK) {
            if (owner == me) {
                if (!wait) {
                    PENDING.add(task);
                    return;
                }
                task.run();
                return;
            }
            mine = owner == null;
            if (mine) {
                owner = me;
                state().navigations = 0;
            } else {
                PENDING.add(() -> {
                    try {
                        task.run();
                    } finally {
                        done.countDown();
                    }
                });
            }
        }
        if (!mine) {
            if (wait) {
                try {
                    done.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            return;
        }
        Runnable next = task;
        while (next != null) {
            next.run();
            synchronized (LOCK) {
                next = PENDING.poll();
                if (next == null) {
                    owner = null;
                }
            }
        }
    }

    /** True on the thread that runs the current request. */
    public static boolean isPrimaryThread() {
        synchronized (LOCK) {
            return owner == Thread.currentThread();
        }
    }

    // ---- connections and security ----

    /** The URL of a connection, as the app last re-pointed it; maf.weather.url replaces the weather and maps hosts. */
    public static String connectionUrl(String connectionName) {
        String url = state().connections.getProperty("url." + connectionName);
        String weather = Settings.get("maf.weather.url", null);
        if (url == null && weather != null && List.of("googleAPI", "openWeatherMapAPI").contains(connectionName)) {
            return weather.replaceAll("/+$", "") + java.net.URI.create(state().descriptors.connections.get(connectionName)).getRawPath();
        }
        return url != null ? url : state().descriptors.connections.get(connectionName);
    }

    /** overrideConnectionProperty: "url" re-points the connection; login/logout "url" the security config. */
    public static void overrideConnectionProperty(String connection, String element, String attribute, Object value) {
        State s = state();
        synchronized (s.connections) {
            if ("url".equalsIgnoreCase(attribute) && "login".equalsIgnoreCase(element)) {
                s.connections.setProperty("login." + connection, String.valueOf(value));
            } else if ("url".equalsIgnoreCase(attribute) && !"logout".equalsIgnoreCase(element)) {
                s.connections.setProperty("url." + connection, String.valueOf(value));
            } else {
                s.connections.setProperty("prop." + connection + "." + element + "." + attribute, String.valueOf(value));
            }
            saveConnections();
        }
    }

    /** Records the security config of a credential-store key from a http://settings?K::=V&... URL. */
    public static String updateSecurityConfig(String settingsUrl, String credentialStoreKey) {
        State s = state();
        Map<String, String> params = parseSettings(settingsUrl);
        synchronized (s.connections) {
            s.connections.setProperty("security." + credentialStoreKey, settingsUrl);
            if (params.get("LoginURL") != null) {
                s.connections.setProperty("login." + credentialStoreKey, params.get("LoginURL"));
            }
            saveConnections();
        }
        System.out.println("[container] security config " + credentialStoreKey + ": login URL " + params.get("LoginURL"));
        autoLogin();
        return "updated";
    }

    public static void clearSecurityConfigOverrides(String connection) {
        State s = state();
        synchronized (s.connections) {
            s.connections.remove("security." + connection);
            s.connections.remove("login." + connection);
            s.connections.keySet().removeIf(k -> k.toString().startsWith("prop." + connection + "."));
            saveConnections();
        }
    }

    private static Map<String, String> parseSettings(String url) {
        Map<String, String> out = new LinkedHashMap<>();
        int q = url.indexOf('?');
        for (String kv : url.substring(q + 1).split("&")) {
            int i = kv.indexOf("::=");
            if (i > 0) {
                out.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 3), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    private static void saveConnections() {
        try (OutputStream out = new FileOutputStream(new File(dataDir(), "connections.properties"))) {
            state().connections.store(out, "connection overrides and security configs (stand-in container)");
        } catch (IOException e) {
            throw new IllegalStateException("cannot write connections.properties: " + e, e);
        }
    }

    /** The login URL of the security config: the waiting feature's connection, else MobileServer's, else any. */
    static String[] loginTarget() {
        Properties p = state().connections;
        synchronized (p) {
            String waiting = state().waitingForLogin;
            Descriptors.Feature f = waiting == null ? null : state().descriptors.features.get(waiting);
            if (f != null && p.getProperty("login." + f.loginConnection) != null) {
                return new String[] {f.loginConnection, p.getProperty("login." + f.loginConnection)};
            }
            if (p.getProperty("login.MobileServer") != null) {
                return new String[] {"MobileServer", p.getProperty("login.MobileServer")};
            }
            for (String k : p.stringPropertyNames()) {
                if (k.startsWith("login.")) {
                    return new String[] {k.substring(6), p.getProperty(k)};
                }
            }
        }
        return null;
    }

    /**
     * The framework's login page: an HTTP GET with basic auth to the login URL of the security
     * config; 2xx logs the user in (and shows the feature that waited for it), else it is refused.
     */
    public static boolean login(String user, String password) {
        String[] target = loginTarget();
        if (target == null) {
            System.out.println("[container] login: the app has set no login URL yet");
            return false;
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URI(target[1]).toURL().openConnection();
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
                    (user + ":" + password).getBytes(StandardCharsets.UTF_8)));
            int code = c.getResponseCode();
            try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
                if (in != null) {
                    in.readAllBytes();
                }
            }
            if (code / 100 != 2) {
                System.out.println("[container] login " + user + " failed: HTTP " + code + " from " + target[1]);
                return false;
            }
        } catch (Exception e) {
            System.out.println("[container] login " + user + " failed: " + e + " (" + target[1] + ")");
            return false;
        }
        State s = state();
        s.user = user;
        s.password = password;
        s.loginKey = target[0];
        System.out.println("[container] logged in as " + user + " (" + target[0] + ")");
        String waiting = s.waitingForLogin;
        s.waitingForLogin = null;
        if (waiting != null) {
            navigate("gotoFeature " + waiting, () -> Features.gotoFeature(waiting));
        }
        return true;
    }

    /**
     * Logs out of the credential-store key (null: any). A feature on screen that needs that login
     * goes behind its login page; the next login shows it again.
     */
    public static void logout(String credentialStoreKey) {
        State s = state();
        if (s.user != null && (credentialStoreKey == null || credentialStoreKey.equals(s.loginKey))) {
            System.out.println("[container] logged out " + s.user);
            String key = s.loginKey;
            s.user = null;
            s.password = null;
            s.loginKey = null;
            Descriptors.Feature shown = s.currentFeature == null ? null : s.descriptors.features.get(s.currentFeature);
            if (shown != null && key != null && key.equals(shown.loginConnection)) {
                navigate("gotoFeature " + shown.id, () -> {
                    if (shown.id.equals(s.currentFeature)) { // not when the app went on elsewhere
                        Features.deactivateCurrent();
                        Features.gotoFeature(shown.id);
                    }
                });
            }
        }
    }

    /** With settings maf.user/maf.password: logs in once a login URL is known (once per URL). */
    static void autoLogin() {
        State s = state();
        String u = Settings.get("maf.user", null);
        String[] target = loginTarget();
        if (u != null && s.user == null && target != null && !target[1].equals(s.autoLoginTried)) {
            s.autoLoginTried = target[1];
            login(u, Settings.get("maf.password", ""));
        }
    }

    /** The logged-in user's name, or null. */
    public static String userName() {
        return state().user;
    }

    /** The logged-in user's password, or null. */
    public static String password() {
        return state().password;
    }

    // ---- misc ----

    /** As on the phone, the app's console output (stdout, stderr) also goes to <data>/app/logs/application.log. */
    /** The streams as they were before the first boot: a later boot tees from them, not from its own tee. */
    private static java.io.PrintStream consoleOut, consoleErr;

    private static void teeLog() {
        File log = new File(dataDir(), "app" + File.separator + "logs" + File.separator + "application.log");
        log.getParentFile().mkdirs();
        try {
            OutputStream file = new FileOutputStream(log, true);
            if (consoleOut == null) {
                consoleOut = System.out;
                consoleErr = System.err;
            }
            System.setOut(tee(consoleOut, file));
            System.setErr(tee(consoleErr, file));
        } catch (IOException e) {
            System.out.println("[container] no application log " + log + ": " + e);
        }
    }

    private static final ThreadLocal<Boolean> IN_CONSOLE = ThreadLocal.withInitial(() -> false);

    /** Writes to both; a failed file write is dropped (nothing is thrown back into the printing thread). */
    private static java.io.PrintStream tee(java.io.PrintStream console, OutputStream file) {
        return new java.io.PrintStream(file, true) {
            @Override
            public void write(int b) {
                write(new byte[] {(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                // A thread that prints from its own interrupt() (the console stream interrupts a
                // thread whose write was interrupted) gets only the file copy: no endless loop.
                if (!IN_CONSOLE.get()) {
                    IN_CONSOLE.set(true);
                    try {
                        console.write(b, off, len);
                    } finally {
                        IN_CONSOLE.set(false);
                    }
                }
                synchronized (file) {
                    try {
                        file.write(b, off, len);
                    } catch (IOException e) {
                        // the console copy is kept
                    }
                }
            }

            @Override
            public void flush() {
                console.flush();
                try {
                    file.flush();
                } catch (IOException e) {
                    // the console copy is kept
                }
            }
        };
    }

    /** The data folder that every folder of the app lies under. */
    public static File dataDir() {
        return new File(Settings.get("maf.data.dir", "target/maf-data"));
    }

    public static ApplicationInformation applicationInformation() {
        Descriptors d = state().descriptors;
        return new ApplicationInformation(d.appId, d.appName, d.appVersion);
    }

    /** The features of the application, in springboard order. */
    public static List<String> featureIds() {
        Descriptors d = state().descriptors;
        List<String> ids = new ArrayList<>(d.featureRefs);
        for (String id : d.features.keySet()) {
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    public static String featureName(String id) {
        Descriptors.Feature f = state().descriptors.features.get(id);
        return f == null ? null : f.name;
    }

    /**
     * Creates an app class (listener, bean, data control) with its no-arg constructor, loaded by the
     * loader that loaded the container (so its framework interfaces are the container's).
     */
    static Object newInstance(String className) {
        try {
            Class<?> c = Class.forName(className, true, Container.class.getClassLoader());
            var ctor = c.getDeclaredConstructor();
            ctor.trySetAccessible();
            return ctor.newInstance();
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            throw new IllegalStateException("cannot create " + className + ": " + t, t);
        } catch (ReflectiveOperationException | LinkageError e) {
            throw new IllegalStateException("cannot create " + className + ": " + e, e);
        }
    }
}
