/*
 * Test of the stand-in that replaces the backend server: the login refusal and an insert round trip.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Test;

public class BackendServerTest {

    private static HttpURLConnection open(BackendServer s, String method, String path, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(s.url() + "/WSData/jersey" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(("jsmith:" + password).getBytes(StandardCharsets.UTF_8)));
        return c;
    }

    @Test
    public void refusesBadPassword() throws Exception {
        BackendServer s = BackendServer.start(0, Files.createTempDirectory("backend").toFile());
        try {
            assertEquals(401, open(s, "GET", "/sys/System/functions/webServicesInfo", "wrong").getResponseCode());
            assertEquals(200, open(s, "GET", "/sys/System/functions/webServicesInfo", "secret1").getResponseCode());
        } finally {
            s.stop();
        }
    }

    @Test
    public void insertGetsServerOraseqAndIsServedAfterRestart() throws Exception {
        File dir = Files.createTempDirectory("backend").toFile();
        BackendServer s = BackendServer.start(0, dir);
        HttpURLConnection c = open(s, "POST", "/v3/rfi", "secret1");
        c.setDoOutput(true);
        c.setRequestProperty("x-cm-projOraseq", "1001");
        c.getOutputStream().write("{\"data\":[{\"pmrfiRfiOraseq\":-3,\"pmrfiSubject\":\"From test\"}]}".getBytes(StandardCharsets.UTF_8));
        JSONObject rfi = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data").getJSONObject(0);
        long oraseq = rfi.getLong("pmrfiRfiOraseq");
        assertTrue(oraseq > 0);
        s.stop();
        s = BackendServer.start(0, dir);
        try {
            String list = new String(open(s, "GET", "/v3/rfi?mode=sync&limit=100", "secret1").getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(list.contains("\"pmrfiRfiOraseq\":" + oraseq));
            assertTrue(s.records("rfis").toString().contains("From test"));
        } finally {
            s.stop();
        }
    }
}
