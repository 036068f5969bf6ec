package testsupport;

import backend.BackendServer;

import java.io.File;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Base64;
import java.util.Objects;

import maf.container.Console;
import maf.container.Container;

/**
 * Starts the program the way the README does, in-process: the backend replacement on a free
 * localhost port with its own data folder, then the container booted into its own data folder, with
 * the console's commands for the first-run wizard and the login, which shows the dashboard (the init chain).
 * Test classes run in their own JVM (surefire reuseForks=false), so each gets a fresh app.
 */
public final class AppSession {

    public static final String USER = "jsmith";
    public static final String PASSWORD = "secret1";

    public static BackendServer backend;
    public static File root;

    private AppSession() {
    }

    /** A small PNG that the device's camera and picker hand back from now on (console: setting maf.device.photo). */
    public static File devicePhoto(String prefix) throws java.io.IOException {
        File photo = File.createTempFile(prefix, ".png");
        Files.write(photo.toPath(), java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGM4ISeHFTEMLQkAkL9BAbKfPiIAAAAASUVORK5CYII="));
        console("setting maf.device.photo \"" + photo.getPath() + "\"");
        return photo;
    }

    /** Backend up, container booted; the wizard not yet passed. */
    public static void boot() throws Exception {
        root = Files.createTempDirectory("app-session").toFile();
        backend = BackendServer.start(0, new File(root, "backend"));
        System.setProperty("maf.data.dir", new File(root, "maf").getPath());
        System.setProperty("maf.weather.url", backend.url());
        Container.boot();
    }

    /** boot(), then the wizard with the backend's URL, the login, the init chain and the first downloads. */
    public static void start() throws Exception {
        boot();
        console("set #{preferenceScope.application.environment.environmentUrl} " + backend.url());
        console("dc ApplicationManangerDataControl goToEnterprise");
        console("login " + USER + " " + PASSWORD); // the Dashboard waited for this login
        waitFor("#{applicationScope.initComplete}", Boolean.TRUE, 120_000);
        waitIdle(); // the first downloads of every module, queued at the end of the init chain
    }

    public static void stop() {
        Container.quit();
        if (backend != null) {
            backend.stop();
        }
    }

    /** One console line; returns what the console prints for it. */
    public static String console(String line) {
        return Console.execute(line);
    }

    /** One console line, as a user types it; the console must not answer with an error. */
    public static String c(String line) {
        String r = console(line);
        org.junit.Assert.assertFalse(line + " -> " + r, r.startsWith("error"));
        return r;
    }

    /** What the console printed while the lines ran (toasts, windows, JavaScript calls into pages, files shown). */
    public static String printed(String... lines) {
        java.io.PrintStream old = System.out;
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        System.setOut(new java.io.PrintStream(out, true));
        try {
            for (String l : lines) {
                c(l);
            }
        } finally {
            System.setOut(old);
        }
        return out.toString();
    }

    /** The row a user taps in a list: moves the iterator binding to the row whose property has the value. */
    public static int tap(String iterator, String property, Object value) {
        String it = "#{bindings." + iterator + ".iterator";
        for (int i = 0;; i++) {
            console("set " + it + ".currentIndex} " + i);
            if (Container.eval(it + ".dataProvider}") == null) {
                throw new AssertionError("no row with " + property + " " + value + " in " + iterator);
            }
            if (String.valueOf(value).equals(String.valueOf(Container.eval(it + ".dataProvider." + property + "}")))) {
                return i;
            }
        }
    }

    /** Another user's request to the server (user is "name:password"); fails unless it answers 200, and returns the body. */
    public static String http(String user, HttpRequest.Builder b) throws Exception {
        String auth = Base64.getEncoder().encodeToString(user.getBytes(StandardCharsets.UTF_8));
        HttpResponse<String> r = HttpClient.newHttpClient().send(b.header("Authorization", "Basic " + auth).build(), HttpResponse.BodyHandlers.ofString());
        org.junit.Assert.assertEquals(r.body(), 200, r.statusCode());
        return r.body();
    }

    /** Waits up to 30 s for the server's record of entity whose field has the value (as text). */
    public static org.json.JSONObject onServer(String entity, String field, Object value) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            for (int i = 0; i < backend.records(entity).length(); i++) {
                org.json.JSONObject o = backend.records(entity).getJSONObject(i);
                if (String.valueOf(value).equals(o.optString(field))) {
                    return o;
                }
            }
            Thread.sleep(300);
        }
        throw new AssertionError("no " + entity + " with " + field + "=" + value + " on the server");
    }

    /** Waits until the EL value equals the expected one (as toString); fails after the timeout. */
    public static void waitFor(String el, Object expected, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        Object v = null;
        while (System.currentTimeMillis() < end) {
            v = Container.eval(el);
            if (Objects.equals(String.valueOf(v), String.valueOf(expected))) {
                return;
            }
            Thread.sleep(200);
        }
        throw new AssertionError(el + " was " + v + ", expected " + expected);
    }

    /** Waits until the app log stops growing for two seconds: the background downloads are done. */
    public static void waitIdle() throws InterruptedException {
        File f = new File(root, "maf/app/logs/application.log");
        long end = System.currentTimeMillis() + 60_000, last = -1;
        while (System.currentTimeMillis() < end && f.length() != last) {
            last = f.length();
            Thread.sleep(2000);
        }
    }

    /** Polls a SQL count against the user's local database until it reaches at least min. */
    public static long waitForRows(String countSql, long min, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        long n = -1;
        while (System.currentTimeMillis() < end) {
            n = count(countSql);
            if (n >= min) {
                return n;
            }
            Thread.sleep(300);
        }
        throw new AssertionError(countSql + " gave " + n + ", expected at least " + min);
    }

    /** The local database file of the logged-in user. */
    public static File database() throws Exception {
        for (int attempt = 0;; attempt++) {
            try (var files = Files.walk(new File(root, "maf").toPath())) {
                return files.filter(p -> p.getFileName().toString().equals("CMIC-DATA.db")).findFirst()
                        .orElseThrow(() -> new AssertionError("no local database")).toFile();
            } catch (java.io.UncheckedIOException e) {
                if (attempt > 5) { // a file (the database journal) vanished during the walk: walk again
                    throw e;
                }
            }
        }
    }

    public static long count(String countSql) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + database().getPath());
             Statement s = c.createStatement(); ResultSet rs = s.executeQuery(countSql)) {
            return rs.next() ? rs.getLong(1) : 0;
        } catch (java.sql.SQLException e) {
            return -1;
        }
    }
}
