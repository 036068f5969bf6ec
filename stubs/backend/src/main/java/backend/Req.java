/*
 * Stand-in that replaces the app's backend REST server: one HTTP exchange. Decoded query values,
 * the body, the logged-in user, the project the call is about, answers, and a lenient multipart
 * reader (the app writes its delimiters with or without the leading "--", with \r\n or \n).
 */
package backend;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

final class Req {

    /** One multipart part: its form name, file name and content bytes. */
    record Part(String name, String fileName, byte[] data) {
        String text() {
            return new String(data, StandardCharsets.UTF_8).trim();
        }
    }

    final HttpExchange ex;
    final String method;
    final String path;
    final Map<String, String> q = new LinkedHashMap<>();
    final byte[] body;
    JSONObject user;
    Matcher m;
    private boolean sent;

    Req(HttpExchange ex, String path) throws IOException {
        this.ex = ex;
        this.method = ex.getRequestMethod().toUpperCase();
        this.path = path;
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String p : raw.split("&")) {
                if (p.isEmpty()) {
                    continue;
                }
                int i = p.indexOf('=');
                String k = i < 0 ? p : p.substring(0, i);
                String v = i < 0 ? "" : p.substring(i + 1);
                try {
                    v = URLDecoder.decode(v, StandardCharsets.UTF_8);
                } catch (IllegalArgumentException bad) {
                    // keep the raw value (the geocoding address is sent unencoded)
                }
                q.put(k, v);
            }
        }
        body = ex.getRequestBody().readAllBytes();
    }

    String q(String k) {
        String v = q.get(k);
        return v == null || v.isEmpty() || v.equals("null") ? null : v;
    }

    int qi(String k, int def) {
        String v = q(k);
        return v == null ? def : Integer.parseInt(v.trim());
    }

    String header(String k) {
        return ex.getRequestHeaders().getFirst(k);
    }

    String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The project the call is about: a project parameter, else the x-cm-projOraseq header, else the user's. */
    String project() {
        for (String k : new String[] {"projectOraseq", "projOraseq", "sysrdProjectOraseq"}) {
            if (q(k) != null) {
                return q(k);
            }
        }
        String h = header("x-cm-projOraseq");
        if (h != null && !h.isEmpty()) {
            return h;
        }
        return user == null ? null : user.optString("defaultProjectOraseq", null);
    }

    void header(String k, Object v) {
        ex.getResponseHeaders().set(k, String.valueOf(v));
    }

    void json(Object o) throws IOException {
        send(200, o.toString().getBytes(StandardCharsets.UTF_8), "application/json");
    }

    void send(int code, byte[] data, String type) throws IOException {
        if (sent) {
            return;
        }
        sent = true;
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        if (method.equals("HEAD") || data == null) {
            ex.sendResponseHeaders(code, -1);
        } else {
            ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data);
            }
        }
        ex.close();
    }

    boolean sent() {
        return sent;
    }

    private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILE = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    /** The parts of a multipart body; a delimiter is a line of dashes followed by the boundary's tail. */
    List<Part> parts() {
        String ct = String.valueOf(header("Content-Type"));
        int bi = ct.indexOf("boundary=");
        String boundary = bi < 0 ? "acebdf13572468" : ct.substring(bi + 9).replace("\"", "").split(";")[0].trim();
        byte[] mk = boundary.replaceFirst("^-+", "").getBytes(StandardCharsets.ISO_8859_1);
        List<int[]> delims = new ArrayList<>();
        for (int i = indexOf(body, mk, 0); i >= 0; i = indexOf(body, mk, i + 1)) {
            int s = i;
            while (s > 0 && body[s - 1] == '-') {
                s--;
            }
            if (i - s < 2 || (s > 0 && body[s - 1] != '\n')) {
                continue;
            }
            int nl = indexOf(body, new byte[] {'\n'}, i + mk.length);
            delims.add(new int[] {s, nl < 0 ? body.length : nl + 1});
        }
        List<Part> parts = new ArrayList<>();
        for (int d = 0; d + 1 < delims.size(); d++) {
            int from = delims.get(d)[1];
            int to = delims.get(d + 1)[0];
            if (to > from && body[to - 1] == '\n') {
                to--;
                if (to > from && body[to - 1] == '\r') {
                    to--;
                }
            }
            int h1 = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
            int h2 = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), from);
            int hEnd;
            int dataFrom;
            if (h1 >= 0 && h1 < to && (h2 < 0 || h1 <= h2)) {
                hEnd = h1;
                dataFrom = h1 + 4;
            } else if (h2 >= 0 && h2 < to) {
                hEnd = h2;
                dataFrom = h2 + 2;
            } else {
                continue;
            }
            String heads = new String(body, from, hEnd - from, StandardCharsets.UTF_8);
            Matcher n = NAME.matcher(heads);
            Matcher f = FILE.matcher(heads);
            byte[] data = java.util.Arrays.copyOfRange(body, dataFrom, Math.max(dataFrom, to));
            parts.add(new Part(n.find() ? n.group(1) : "", f.find() ? f.group(1) : null, data));
        }
        return parts;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
