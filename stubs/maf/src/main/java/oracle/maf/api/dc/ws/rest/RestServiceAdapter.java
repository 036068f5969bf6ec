/*
 * Stand-in for the framework's REST adapter (not the framework's code): real HTTP through
 * HttpURLConnection. The URL is the named connection's URL (maf.container.Container.connectionUrl)
 * followed by the request URI; the request carries the headers added here and, when someone is
 * logged in, HTTP basic auth with Container.userName()/password(). send and sendRequest throw an
 * IOException for an answer outside 2xx (after retryLimit further tries on I/O failures).
 */
package oracle.maf.api.dc.ws.rest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import maf.container.Container;

public class RestServiceAdapter {

    private final Map<String, String> requestProperties = new LinkedHashMap<>();
    private String connectionName;
    private String requestMethod = "GET";
    private String requestURI = "";
    private int retryLimit;
    private HttpURLConnection lastConnection;
    private int responseStatus;

    RestServiceAdapter() {
    }

    public void clearRequestProperties() {
        requestProperties.clear();
    }

    public void addRequestProperty(String name, String value) {
        requestProperties.put(name, value);
    }

    public Map<String, String> getRequestProperties() {
        return requestProperties;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public String getConnectionName() {
        return connectionName;
    }

    /** The connection's current URL. */
    public String getConnectionEndPoint(String connectionName) {
        return Container.connectionUrl(connectionName);
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public void setRequestURI(String requestURI) {
        this.requestURI = requestURI;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    /** Status code of the last answer. */
    public int getResponseStatus() {
        return responseStatus;
    }

    /** A header of the last answer (name in any case), or null. */
    public String getResponseHeader(String name) {
        return lastConnection == null ? null : lastConnection.getHeaderField(name);
    }

    /**
     * An unconnected HttpURLConnection for the URL, with the method, the given headers and basic
     * auth set; the caller writes the body and reads the answer.
     */
    public HttpURLConnection getHttpURLConnection(String method, String url, Map headers) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        c.setInstanceFollowRedirects(true);
        if (headers != null) {
            for (Object o : headers.entrySet()) {
                Map.Entry<?, ?> h = (Map.Entry<?, ?>) o;
                c.setRequestProperty(String.valueOf(h.getKey()), String.valueOf(h.getValue()));
            }
        }
        String user = Container.userName();
        if (user != null && c.getRequestProperty("Authorization") == null) {
            String password = Container.password() == null ? "" : Container.password();
            String token = Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
            c.setRequestProperty("Authorization", "Basic " + token);
        }
        lastConnection = c;
        return c;
    }

    /** Sends the request with the body (none if empty) and returns the answer as text. */
    public String send(String body) throws IOException {
        try (InputStream in = sendRequest(body)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    /** Sends the request with the body (none if empty) and returns the answer's stream. */
    public InputStream sendRequest(String body) throws IOException {
        for (int attempt = 0;; attempt++) {
            try {
                return open(body);
            } catch (HttpStatusException e) {
                throw e;
            } catch (IOException e) {
                if (attempt >= retryLimit) {
                    throw e;
                }
            }
        }
    }

    private InputStream open(String body) throws IOException {
        String base = getConnectionEndPoint(connectionName), uri = requestURI == null ? "" : requestURI;
        // a relative request URI is a path below the connection's URL
        String url = base + (uri.isEmpty() || uri.startsWith("/") || uri.startsWith("?") || base.endsWith("/") ? "" : "/") + uri;
        HttpURLConnection c = getHttpURLConnection(requestMethod, url, requestProperties);
        if (body != null && !body.isEmpty() && !"GET".equals(requestMethod) && !"HEAD".equals(requestMethod)) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        responseStatus = c.getResponseCode();
        if (responseStatus < 200 || responseStatus > 299) {
            String detail = "";
            InputStream err = c.getErrorStream();
            if (err != null) {
                try (err) {
                    detail = ": " + new String(err.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            throw new HttpStatusException(requestMethod + " " + url + " answered HTTP " + responseStatus + detail);
        }
        return c.getInputStream();
    }

    /** An answer outside 2xx; not retried. */
    private static class HttpStatusException extends IOException {
        HttpStatusException(String message) {
            super(message);
        }
    }
}
