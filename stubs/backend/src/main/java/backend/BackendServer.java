/*
 * Stand-in that replaces the app's backend REST server (JDK com.sun.net.httpserver + org.json).
 *
 * Paths (ENV = url()):
 *   ENV/WSData/jersey/...   the app's REST calls (design/backend.md), HTTP basic auth against the seed
 *                           users on every call (401 + WWW-Authenticate Basic realm="myrealm" if wrong),
 *                           the framework's login URL /sys/System/functions/webServicesInfo included.
 *   ENV/WSData/ws-ping      URL check of the setup wizard (no auth).
 *   ENV/CmicCollaborateRws/...  the Collaborate (GCS) server: rest/1/info, rest/1/projects, project-photo,
 *                           company-logo (basic auth as above; seed gcsUsers, gcsProjects, files)
 *   Third-party services, answered from the seed's places and observations; point the app's
 *   connections here (no auth, the API key is ignored):
 *   ENV/maps/api/geocode/json?address=a,b,c&key=..        geocoding (googleAPI): best-matching place first
 *   ENV/data/2.5/weather?lat=&lon=&units=&APPID=          current weather (openWeatherMapAPI): nearest observation
 *   ENV/data/2.5/forecast/daily?lat=&lon=&units=&cnt=     daily forecast from the nearest observation
 *   (any path ending in /geocode/json, /weather or /forecast/daily is answered the same way).
 *
 * Start: java -cp ... backend.BackendServer [port]  (-Dbackend.port, default 8085;
 * -Dbackend.data.dir, default target/backend-data). Tests: BackendServer.start(0, dir), url(), records(..), stop().
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BackendServer {

    /** Web-services version of the calls implemented here (the app needs at least 1.0.74506). */
    static final String WS_VERSION = "1.0.74506.20200310.1200";

    private interface Handler {
        void handle(Req r) throws Exception;
    }

    private record Route(String method, Pattern path, Handler h) {}

    private final List<Route> routes = new ArrayList<>();
    private final Store store;
    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(8);

    private BackendServer(int port, File dataDir) throws IOException {
        store = new Store(dataDir);
        registerRoutes();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::dispatch);
        server.setExecutor(pool);
        server.start();
    }

    /** Starts a server on the port (0 = a free one) with its data in dataDir (seeded when empty). */
    public static BackendServer start(int port, File dataDir) throws IOException {
        return new BackendServer(port, dataDir);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 8085);
        BackendServer s = start(port, new File(System.getProperty("backend.data.dir", "target/backend-data")));
        System.out.println("Backend stand-in at " + s.url() + "/WSData/jersey (data " + s.store.fileOf("x").getParentFile().getParent() + ")");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The environment URL to give the app, e.g. http://localhost:8085 (REST base is url() + "/WSData/jersey"). */
    public String url() {
        return "http://localhost:" + port();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The stored records of an entity (see Store's registry, e.g. "rfis", "issues", "notes", "users"). */
    public JSONArray records(String entity) {
        return new JSONArray(store.rows(entity).toString());
    }

    /** Bytes of a stored file ("rev-<revOraseq>", "annot-<pmanOraseq>.xfdf", "sig-<oraseq>.png", ...), or null. */
    public byte[] file(String name) throws IOException {
        return store.file(name);
    }

    // ------------------------------------------------------------------------------------------

    private void dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        Req r = null;
        try {
            boolean collab = path.startsWith("/CmicCollaborateRws/");
            if (path.startsWith("/WSData/jersey/") || path.equals("/WSData/ws-ping") || collab) {
                r = new Req(ex, path.startsWith("/WSData/jersey") ? path.substring("/WSData/jersey".length()) : path);
                if ((path.startsWith("/WSData/jersey/") || collab) && !auth(r)) {
                    r.header("WWW-Authenticate", "Basic realm=\"myrealm\"");
                    r.send(401, "Unauthorized".getBytes(StandardCharsets.UTF_8), "text/plain");
                    return;
                }
                if (path.equals("/WSData/ws-ping")) {
                    r.send(200, "OK".getBytes(StandardCharsets.UTF_8), "text/plain");
                    return;
                }
                for (Route rt : routes) {
                    Matcher m = rt.path().matcher(r.path);
                    if (m.matches() && (rt.method().contains(r.method) || (r.method.equals("HEAD") && rt.method().contains("GET")))) {
                        r.m = m;
                        synchronized (store) {
                            rt.h().handle(r);
                        }
                        break;
                    }
                }
            } else {
                r = new Req(ex, path);
                if (path.endsWith("/geocode/json") || r.q.containsKey("address")) {
                    geocode(r);
                } else if (path.endsWith("/forecast/daily")) {
                    weather(r, true);
                } else if (path.endsWith("/weather")) {
                    weather(r, false);
                }
            }
            if (!r.sent()) {
                r.send(404, ("{\"message\":\"No resource " + path + "\"}").getBytes(StandardCharsets.UTF_8), "application/json");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (r != null && !r.sent()) {
                JSONObject err = new JSONObject().put("exceptionName", e.getClass().getSimpleName()).put("javaMessage", String.valueOf(e.getMessage()));
                r.send(500, err.toString().getBytes(StandardCharsets.UTF_8), "application/json");
            } else {
                ex.close();
            }
        }
    }

    /** Basic auth against the seed users; "tenant||user" names are accepted too. */
    private boolean auth(Req r) {
        String h = r.header("Authorization");
        if (h == null || !h.regionMatches(true, 0, "Basic ", 0, 6)) {
            return false;
        }
        String up = new String(Base64.getDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8);
        int c = up.indexOf(':');
        if (c < 0) {
            return false;
        }
        String name = up.substring(0, c);
        String tenant = null;
        if (name.contains("||")) {
            tenant = name.substring(0, name.indexOf("||"));
            name = name.substring(name.indexOf("||") + 2);
        }
        JSONObject u = store.find("users", name);
        if (u == null || !u.optString("password").equals(up.substring(c + 1))
            || (tenant != null && !tenant.equalsIgnoreCase(u.optString("tenant")))) {
            return false;
        }
        r.user = u;
        return true;
    }

    private void route(String method, String regex, Handler h) {
        routes.add(new Route(method, Pattern.compile(regex), h));
    }

    private void registerRoutes() {
        // --- session, user, settings
        route("GET", "/sys/System/functions/webServicesInfo", r -> r.json(info().put("username", r.user.getString("username"))));
        route("GET", "/sys/System/functions/(logout|failure)", r -> r.json(new JSONObject().put("status", r.m.group(1))));
        route("GET", "/v1/backend-info", r -> r.json(info()));
        route("GET", "/pm/user/authenticated", r -> r.json(r.user.optString("defaultProjectOraseq").isEmpty()
                // the user rule finds no default project: Oracle's no-data-found, reported in the body as a rule failure
                ? new JSONObject().put("exceptionName", "AuthenticationRuleException")
                        .put("javaMessage", "ORA-01403: no data found (no default project for user " + r.user.get("username") + ")")
                : authenticatedUser(r.user)));
        route("PUT", "/pm/Pmset/updateProject", this::updateProject);
        route("GET", "/v1/user/authenticatedSecurityRoles", this::securityRoles);
        route("GET", "/pm/system/settings", r -> r.json(store.view("systemSettings", store.list("systemSettings").get(0))));
        route("POST", "/sys/System/functions/markObjectAsViewed", r -> {
            JSONObject v = new JSONObject().put("objOraseq", r.q("objOraseq")).put("user", r.user.get("username")).put("date", Store.iso(System.currentTimeMillis()));
            r.json(new JSONObject().put("data", new JSONArray().put(store.upsert("viewedObjects", v, r.project(), new HashMap<>()))));
        });
        // --- Collaborate (GCS) server on the same host: <collab>/CmicCollaborateRws/rest/1/... (info is also its login URL)
        route("GET", "/CmicCollaborateRws/rest/1/info", r -> {
            JSONObject u = store.find("gcsUsers", r.user.get("username"));
            r.json(new JSONObject().put("items", u == null ? new JSONArray() : new JSONArray().put(store.view("gcsUsers", u))));
        });
        route("GET", "/CmicCollaborateRws/rest/1/projects", this::gcsProjects);
        route("GET", "/CmicCollaborateRws/(project-photo|company-logo)", r -> {
            byte[] b = store.file(r.m.group(1) + "-" + r.q(r.m.group(1).equals("project-photo") ? "project-oraseq" : "company-oraseq")
                    + "-" + r.q("filename"));
            if (b != null) {
                r.send(200, b, "application/octet-stream");
            }
        });
        // --- projects, partners, contacts, distribution, key players, action items
        route("GET", "/v1/pm/PmProjectSelect", r -> single(r, "projects", Map.of("projectOraseq", "pmpProjOraseq")));
        route("GET", "/v1/pm/PmProjectSelectLOV", r -> r.json(views("projects", query(r, "projects", Map.of()))));
        route("GET", "/pm/Pmprojectpartner/selectBetweenDates/v2", r -> listA(r, "partners", Map.of()));
        route("GET", "/v1/regions", r -> data(r, "regions", Map.of()));
        route("GET", "/pm/Pmprojectcontact/selectBetweenDates/v2", r -> listA(r, "contacts", Map.of()));
        route("POST|PUT", "/v1/contacts", r -> {
            List<JSONObject> recs = records(parse(r.text()));
            for (JSONObject c : recs) {
                List.of("SYNC_FLAG", "PMP_PHOTO_SYNC_STATUS", "PMPCONTACTPHOTO_FILE_PATH", "primaryKeys").forEach(c::remove); // the device's own fields
                if (store.find("contacts", c.opt("pmpcContactOraseq")) == null) { // a new contact: active, with a code of its own
                    c.put("pmpcActiveFlag", c.isNull("pmpcActiveFlag") ? "Y" : c.get("pmpcActiveFlag"));
                    c.put("pmpcContactCode", c.isNull("pmpcContactCode") ? newContactCode(c) : c.get("pmpcContactCode"));
                }
            }
            r.json(upsertAll(r, "contacts", recs).get(0));
        });
        route("PUT", "/sys/System/functions/uploadContactPhoto", r -> {
            storeUploadedFile(r, "contact-photo-" + r.q("objOraseq"));
            JSONObject c = store.find("contacts", r.q("objOraseq"));
            if (c != null) {
                c.put("pmpcContactPhotoDate", Store.iso(System.currentTimeMillis()));
                store.save("contacts");
            }
            r.json(new JSONObject().put("objOraseq", r.q("objOraseq")));
        });
        route("GET", "/sys/SysusercontactLov/selectByName", r -> rowSet(r, "systemContacts", query(r, "systemContacts", Map.of("partnTypeCode", "syscPartnTypeCode")), null));
        route("POST", "/pm/Pmprojectcontact/assignToProject", this::assignToProject);
        route("GET", "/v1/key-players", r -> data(r, "keyPlayers", Map.of()));
        route("GET", "/pm/Pmdistribution/selectdetailLOV", r -> rowSet(r, "distributionLists", query(r, "distributionLists", Map.of()), null));
        route("POST", "/v1/distribution/(\\d+)", this::distribution);
        route("GET", "/v1/action-items", r -> data(r, "actionItems", Map.of()));
        route("GET", "/sys/SysactionItemsByContact/selectLog", this::actionItemsLog);
        // --- custom fields and LOVs
        route("GET", "/v1/dm/Issue", r -> listB(r, "issues", Map.of()));
        route("GET", "/v1/pm/Rfi", r -> listB(r, "rfis", Map.of()));
        route("GET", "/pm/Pmcustomfields/getLovs", this::lovs);
        route("GET", "/pm/Pmcustomfields/getValidLovs", this::validLovs);
        route("GET", "/dm/Dmissuestatus/select", r -> r.json(views("issueStatus", query(r, "issueStatus", Map.of()))));
        route("GET", "/dm/Dmissuepriority/select", r -> r.json(views("issuePriority", query(r, "issuePriority", Map.of()))));
        route("GET", "/dm/Dmissuetype/select", r -> r.json(views("issueTypes", query(r, "issueTypes", Map.of()))));
        // --- RFIs, issues
        route("GET", "/v3/rfi", r -> listB(r, "rfis", Map.of()));
        route("POST|PUT", "/v3/rfi", r -> r.json(new JSONObject().put("data", upsertAll(r, "rfis"))));
        route("PUT", "/pm/Rfi/forwardRFI/v2", this::forwardRfi);
        route("GET", "/v1/rfi/status", r -> data(r, "rfiStatus", Map.of()));
        route("GET", "/v2/issues", r -> listB(r, "issues", Map.of()));
        route("POST|PUT", "/v2/issues", r -> r.json(new JSONObject().put("data", upsertAll(r, "issues"))));
        route("PUT", "/dm/Dmissuenote/insert", r -> {
            List<JSONObject> recs = records(parse(r.text()));
            for (JSONObject n : recs) {
                JSONObject subs = n.optJSONObject("pmsubnotesView"); // the phone's sub-note service; the server keeps its rows
                if (subs != null) {
                    n.put("pmsubnotesView", subs.optJSONArray("rows") != null ? subs.getJSONArray("rows") : new JSONArray());
                }
            }
            r.json(upsertAll(r, "issueNotes", recs));
        });
        // --- punch lists
        route("GET", "/v1/punchlists", r -> listB(r, "punchlists", Map.of()));
        for (String[] pl : new String[][] {{"/v1/punchlists", "punchlists", "pmplSyncFlag"}, {"/v1/punchlist-items", "punchlistItems", "pmpldSyncFlag"}}) {
            route("POST|PUT", pl[0], r -> {
                List<JSONObject> recs = records(parse(r.text()));
                recs.forEach(p -> p.remove(pl[2])); // the device's own pending-sync marker, no server field
                r.json(upsertAll(r, pl[1], recs).get(0));
            });
        }
        route("GET", "/v1/punchlist-status", r -> data(r, "punchlistStatus", Map.of()));
        route("GET", "/v1/punchlistdet-status", r -> data(r, "punchlistItemStatus", Map.of()));
        route("GET", "/v1/punchlistdet-desc/(\\d+)", r -> data(r, "punchlistItemDesc", Map.of()));
        route("GET", "/v1/punchlist-proj-areas/(\\d+)", r -> single(r, "punchlistProjAreas", Map.of()));
        route("GET", "/v1/punchlist-proj-area-values/(\\d+)", r -> data(r, "punchlistAreaValues", Map.of()));
        // --- daily journals and their lookups
        route("GET", "/v1/journals", r -> listB(r, "journals", Map.of()));
        route("POST|PUT", "/v1/journals", r -> {
            List<JSONObject> recs = records(parse(r.text()));
            recs.forEach(j -> j.remove("pmjSyncFlag")); // the device's own pending-sync marker, no server field
            r.json(upsertAll(r, "journals", recs).get(0));
        });
        route("PUT", "/pm/Pmjourvis/uploadSignature", r -> {
            storeUploadedFile(r, "visitor-sig-" + r.q("objOraseq") + ".png");
            r.json(new JSONObject().put("objOraseq", r.q("objOraseq")));
        });
        route("GET", "/v1/journal/crewcodes", r -> listB(r, "crewCodes", Map.of()));
        route("GET", "/v1/journal/employees", r -> listB(r, "employees", Map.of()));
        route("GET", "/v1/ciitem", r -> listB(r, "ciItems", Map.of()));
        route("GET", "/v1/bpvendor", r -> listB(r, "bpVendors", Map.of()));
        route("GET", "/v1/wm", r -> listB(r, "wm", Map.of()));
        route("GET", "/v1/journal/downloadJcJobCat", r -> listB(r, "jcJobCats", Map.of()));
        route("GET", "/v2/dm/activity", r -> listB(r, "activities", Map.of()));
        route("GET", "/v1/journal/unitsCompleteQty", r -> data(r, "unitsComplete", Map.of()));
        route("GET", "/v1/journal/manpowerTotals", r -> journalTotals(r, "pmjManpower", new String[][] {{"totalWorkers", "pmjtWorkersNumber"},
                {"totalWorkersHours", "pmjtDailyManHours"}, {"totalRegManHours", "pmjtManHours"}, {"totalOtManHours", "pmjtTotalOtManHours"},
                {"totalDotManHours", "pmjtTotalDotManHours"}, {"totalOtHours", "pmjtOtHours"}, {"totalDotHours", "pmjtDotHours"}}));
        route("GET", "/v1/journal/laborTotals", r -> journalTotals(r, "pmjLabor", new String[][] {{"nhHours", "pmjolNhHours"},
                {"otHours", "pmjolOtHours"}, {"dotHours", "pmjolDotHours"}, {"ohHours", "pmjolOhHours"}}));
        route("GET", "/v1/journal/equipment/jobs/([^/]+)", r -> data(r, "equipment", Map.of("1", "emlhJobCode")));
        // --- checklists, signatures, object relationships
        route("GET", "/pm/Checklist/select", r -> r.json(views("checklistDefs", query(r, "checklistDefs", Map.of()))));
        route("GET", "/v2/pm/checklist", r -> listGrouped(r, "checklists", "checklistByType", "data", Map.of()));
        route("POST|PUT", "/v2/pm/checklist", r -> r.json(new JSONObject().put("data", upsertAll(r, "checklists"))));
        route("POST", "/v1/signatures", this::signature);
        route("POST", "/v1/common/object/object-relationships", r -> r.json(upsertAll(r, "sysrelobjects").get(0)));
        // --- photo log
        route("GET", "/pm/Media/selectBetweenDates/v2", r -> listA(r, "media", Map.of()));
        route("PUT", "/pm/Media/(insert|update)", r -> r.json(new JSONObject().put("data", upsertAll(r, "media"))));
        route("POST", "/pm/Media/uploadAttachment", this::uploadAttachment);
        // --- documents, revisions, attachments
        route("GET", "/pm/Document/getDocumentTypes", r -> r.json(views("documentTypes", query(r, "documentTypes", Map.of()))));
        route("GET", "/v1/documents", r -> listGrouped(r, "documents", "documentByTypeList", "documentList", Map.of()));
        route("PUT", "/v1/documents", r -> r.json(new JSONObject().put("data", upsertAll(r, "documents"))));
        route("POST", "/v1/documents", this::documentUpload);
        route("GET", "/sys/System/functions/downloadDocument", r -> r.send(200, revisionBytes(r.q("revOraseq")), "application/octet-stream"));
        route("GET", "/v1/document-and-revision", r -> r.json(documentWithRevision(r.q("docOraseq"), r.q("revOraseq"))));
        route("GET", "/sys/System/functions/downloadFileAndDocRevRecord/v2", r -> r.json(new JSONObject()
                .put("Pmdocument", documentWithRevision(r.q("docOraseq"), r.q("revOraseq")))
                .put("File", Base64.getEncoder().encodeToString(revisionBytes(r.q("revOraseq"))))));
        route("GET", "/sys/System/functions/downloadFile", r -> r.json(new JSONObject().put("File", Base64.getEncoder().encodeToString(revisionBytes(r.q("revOraseq"))))));
        route("POST", "/sys/System/functions/uploadAttachment", this::uploadAttachment);
        route("GET", "/sys/System/functions/uploadSysrelatedDoc", r -> {
            JSONObject rev = store.find("revisions", r.q("revOraseq"));
            if (rev == null) {
                throw new IllegalArgumentException("No revision " + r.q("revOraseq"));
            }
            r.json(link(r, store.find("documents", rev.opt("pmdrDocOraseq")), rev, r.q("objOraseq"), r.q("objFileType")));
        });
        route("POST", "/sys/System/functions/createNewRevision", this::createNewRevision);
        route("DELETE", "/v1/related-document", r -> r.json(new JSONObject().put("deleted", store.remove("relatedDocs", d ->
                Store.same(d.opt("sysrdPmdrOraseq"), r.q("sysrdPmdrOraseq")) && Store.same(d.opt("sysrdObjectOraseq"), r.q("sysrdObjectOraseq"))))));
        route("GET", "/pm/Pmdocgrptype/select", r -> rowSet(r, "documentTypes", query(r, "documentTypes", Map.of()), null));
        route("GET", "/pm/Pmdocument/selectWithChildrenByRownumber", this::documentsSince);
        route("GET", "/pm/Pmdocrevision/select", r -> rowSet(r, "revisions", query(r, "revisions", Map.of()), null));
        // --- notes
        route("POST", "/v1/notes", r -> r.json(upsertAll(r, "notes").get(0)));
        route("DELETE", "/pm/Pmnotes/delete", r -> {
            List<JSONObject> gone = query(r, "notes", Map.of());
            r.json(new JSONObject().put("deleted", store.remove("notes", gone::contains)));
        });
        // --- drawings and annotations
        route("GET", "/v1/drawings/downloadMetadata", r -> listA(r, "documents", Map.of("pmdType", "DRAWMGMT")));
        route("GET", "/v1/drawings/current-set-and-hidden-annotations", r -> listA(r, "documents", Map.of("pmdType", "DRAWMGMT")));
        route("GET", "/v2/drawings/download-current-set", this::drawingSet);
        route("GET", "/drawings/check-for-updates", r -> {
            byte[] zip = drawingZip(r.project());
            r.json(new JSONObject().put("updateAvailable", !setNumber(r.project()).equals(String.valueOf(r.q("state"))))
                    .put("fileSizeInBytes", zip.length));
        });
        route("GET", "/v1/drawings-location", r -> listB(r, "drawingLocations", Map.of()));
        route("GET", "/v[12]/annotations", r -> listA(r, "annotations", Map.of()));
        route("GET", "/v1/annotations/document-combined-xfdf", this::combinedXfdf);
        route("GET", "/v1/annotation/xfdf", r -> {
            byte[] x = store.file("annot-" + r.q("annotationOraseq") + ".xfdf");
            r.send(x == null ? 404 : 200, x == null ? new byte[0] : x, "application/xml");
        });
        route("POST", "/pm/annotation/upload", this::annotationUpload);
        // --- PCIs, submittals, cost status, purchase orders
        route("GET", "/v1/cm/Pci", r -> listA(r, "pcis", Map.of()));
        route("PUT", "/cm/Pci/(insert|update)", r -> {
            List<JSONObject> recs = records(parse(r.text()));
            recs.forEach(p -> p.remove("SYNC_FLAG")); // the device's own pending-sync marker, no server field
            JSONArray out = upsertAll(r, "pcis", recs);
            for (int i = 0; i < out.length(); i++) {
                out.put(i, store.view("pcis", linkPciLines(store.find("pcis", out.getJSONObject(i).get("cmmOraseq")))));
            }
            r.json(new JSONObject().put("data", out));
        });
        route("GET", "/cm/Cmstatus/select", r -> r.json(views("cmStatus", query(r, "cmStatus", Map.of()))));
        route("GET", "/cm/Cmtype/select", r -> r.json(views("cmTypes", query(r, "cmTypes", Map.of()))));
        route("GET", "/v1/pm/Submittal", r -> listA(r, "submittals", Map.of()));
        route("GET", "/pm/Pmsubmittalstatus/select", r -> r.json(views("submittalStatus", query(r, "submittalStatus", Map.of()))));
        route("GET", "/jc/JcCostStatusQuery/selectBetweenLineNum", this::costStatus);
        route("GET", "/v1/purchase-orders/po/([^/]+)", this::purchaseOrder);
        route("GET", "/v1/receivers", r -> data(r, "receivers", Map.of()));
        route("GET", "/v1/warehouse-locations", r -> data(r, "warehouseLocations", Map.of("compCode", "ciloccompcode")));
        // --- reports, I/O
        route("POST", "/v1/reports/emailReport", r -> r.json(upsertAll(r, "emailReports").get(0)));
        route("PUT", "/sys/System/functions/sendIO/v2", r -> {
            upsertAll(r, "cmicio");
            r.json(new JSONObject().put("Status", "I/O Sent.").put("Message", "I/O sent for object " + new JSONObject(r.text()).opt("ObjectOraseq")));
        });
    }

    // ---- session ----------------------------------------------------------------------------

    private static JSONObject info() {
        return new JSONObject().put("webServicesVersion", WS_VERSION).put("sysUpgradeCode", "MOBILE-V10X-B42")
                .put("sysLastDbUpgradeDate", "2020-03-10T12:00:00.000Z");
    }

    private JSONObject authenticatedUser(JSONObject u) {
        JSONObject p = store.find("projects", u.opt("defaultProjectOraseq"));
        JSONObject out = new JSONObject();
        for (String k : new String[] {"username", "companyCode", "companyName", "partnerCode", "partnerTypeCode", "contactCode", "privilegedCollaborator", "tenant"}) {
            out.put(k, u.opt(k));
        }
        out.put("defaultProjectOraseq", u.has("defaultProjectOraseq") ? u.get("defaultProjectOraseq").toString() : null);
        if (p != null) {
            out.put("defaultProjectCode", p.opt("pmpProjCode")).put("defaultProjectName", p.opt("pmpProjName"));
        }
        return out;
    }

    /**
     * The Collaborate projects of the user (field "collaborator"), a page from offset (limit, default 25); a project
     * whose PM project is on this server has this server as its owner's mobile URL.
     */
    private void gcsProjects(Req r) throws IOException {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject p : store.list("gcsProjects")) {
            if (p.optString("collaborator").equals(r.user.getString("username"))) {
                JSONObject v = store.view("gcsProjects", p);
                v.remove("collaborator");
                if (store.find("projects", p.opt("gcscProjCmicProjOraseq")) != null) {
                    v.put("gcscOwnerPublicMobileUrl", url()); // the owner's PM tenant is this server
                }
                mine.add(v);
            }
        }
        int from = Math.min(r.qi("offset", 0), mine.size()), to = Math.min(from + r.qi("limit", 25), mine.size());
        r.json(new JSONObject().put("items", new JSONArray(mine.subList(from, to))).put("hasMore", to < mine.size())
                .put("count", to - from).put("offset", from));
    }

    private void updateProject(Req r) throws IOException {
        String p = r.q("projOraseq") != null ? r.q("projOraseq") : r.header("x-cm-projOraseq");
        if (store.find("projects", p) == null) {
            throw new IllegalArgumentException("No project " + p);
        }
        r.user.put("defaultProjectOraseq", p);
        store.save("users");
        r.json(authenticatedUser(r.user));
    }

    private void securityRoles(Req r) throws IOException {
        JSONObject roles = new JSONObject(store.find("securityRoles", r.user.opt("role")).toString());
        roles.remove("role");
        roles.remove("_ts");
        List<JSONObject> privs = new ArrayList<>();
        for (JSONObject p : store.list("userPrivileges")) {
            if (p.optString("upUser").equalsIgnoreCase(r.user.getString("username"))) {
                privs.add(p);
            }
        }
        r.json(roles.put("userPrivileges", views("userPrivileges", privs)));
    }

    // ---- generic lists ----------------------------------------------------------------------

    private static final Set<String> PAGING = Set.of("mode", "laterThanDate", "earlierThanDate", "limit", "lastOraseq", "dataOnly",
            "rowNumber", "types", "logging-level", "projectOraseq", "projOraseq", "sysrdProjectOraseq", "rowNumberLimit",
            "maxNumberOfRecords", "lastSyncDate", "startLineNum", "endLineNum", "snapshotDate", "criteria", "searchCriteria",
            "journalDate", "dateRange", "lovCodes", "lastRowNumber", "key", "APPID");

    /**
     * The stored rows of an entity for this call: the project's (rows without a project value are
     * shared), then each other parameter whose name (or alias) is a field of the rows as an equality
     * filter, the old "1=Column,value" syntax, path groups (alias "1", "2"), and criteria/searchCriteria
     * as a text search over the values of all fields.
     */
    private List<JSONObject> query(Req r, String entity, Map<String, String> alias) {
        Store.Ent e = Store.ent(entity);
        List<JSONObject> rows = store.list(entity);
        Map<String, String> filters = new HashMap<>();
        for (Map.Entry<String, String> q : r.q.entrySet()) {
            if (q.getKey().matches("\\d+") && q.getValue().contains(",")) {
                String col = q.getValue().substring(0, q.getValue().indexOf(','));
                filters.put(Character.toLowerCase(col.charAt(0)) + col.substring(1), q.getValue().substring(col.length() + 1));
            } else if ((alias.containsKey(q.getKey()) || !PAGING.contains(q.getKey())) && r.q(q.getKey()) != null) {
                filters.put(alias.getOrDefault(q.getKey(), q.getKey()), q.getValue());
            }
        }
        for (int g = 1; r.m != null && g <= r.m.groupCount(); g++) {
            if (alias.containsKey(String.valueOf(g))) {
                filters.put(alias.get(String.valueOf(g)), r.m.group(g));
            }
        }
        String project = r.m != null && r.m.groupCount() > 0 && r.m.group(1).matches("\\d+") && e.proj() != null && !alias.containsKey("1")
                         ? r.m.group(1) : r.project();
        String text = r.q("searchCriteria") != null ? r.q("searchCriteria") : r.q("criteria");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : rows) {
            if (e.proj() != null && project != null && row.opt(e.proj()) != null && row.opt(e.proj()) != JSONObject.NULL
                && !Store.same(row.opt(e.proj()), project)) {
                continue;
            }
            boolean ok = true;
            for (Map.Entry<String, String> f : filters.entrySet()) {
                if (row.has(f.getKey()) || hasField(rows, f.getKey())) {
                    ok &= Store.same(row.opt(f.getKey()), f.getValue());
                }
            }
            if (ok && text != null) {
                ok = values(row).toLowerCase().contains(text.toLowerCase().replace("%", ""));
            }
            if (ok) {
                out.add(row);
            }
        }
        Comparator<JSONObject> byKey = Comparator.comparingLong(o -> Store.num(o.opt(e.key()), 0));
        if (e.key() != null && e.key().toLowerCase().endsWith("oraseq")) {
            out.sort(byKey);
        }
        return out;
    }

    /** The text of a row's values, nested ones too, one a line: no field names, no server fields. */
    private static String values(Object v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof JSONObject o) {
            for (String k : o.keySet()) {
                if (!k.startsWith("_")) {
                    sb.append(values(o.get(k)));
                }
            }
        } else if (v instanceof JSONArray a) {
            for (int i = 0; i < a.length(); i++) {
                sb.append(values(a.get(i)));
            }
        } else if (v != JSONObject.NULL) {
            sb.append(v).append('\n');
        }
        return sb.toString();
    }

    private static boolean hasField(List<JSONObject> rows, String field) {
        for (JSONObject r : rows) {
            if (r.has(field)) {
                return true;
            }
        }
        return false;
    }

    /** The date a row is placed at in the date windows: its last server write, else its date field. */
    private static Long rowDate(Store.Ent e, JSONObject row) {
        if (row.has("_ts")) {
            return row.getLong("_ts");
        }
        return e.date() == null ? null : Store.millis(row.opt(e.date()));
    }

    /** Rows whose date is in the window (laterThanDate, earlierThanDate]. */
    private static List<JSONObject> window(Req r, Store.Ent e, List<JSONObject> rows) {
        Long from = Store.millis(r.q("laterThanDate"));
        Long to = Store.millis(r.q("earlierThanDate"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : rows) {
            Long d = rowDate(e, row);
            if (d == null || ((from == null || d > from) && (to == null || d <= to))) {
                out.add(row);
            }
        }
        return out;
    }

    /** Headers every date-window list answers with: totalRowCount and lastDate (just before the oldest row, so a window starting there still holds it). */
    private static void windowHeaders(Req r, Store.Ent e, List<JSONObject> all) {
        r.header("totalRowCount", all.size());
        Long oldest = null;
        for (JSONObject row : all) {
            Long d = rowDate(e, row);
            if (d != null && (oldest == null || d < oldest)) {
                oldest = d;
            }
        }
        if (oldest != null) {
            r.header("lastDate", Store.iso(oldest - 1));
        }
    }

    private JSONObject objectDefinition(String objType, String subType) {
        JSONArray children = new JSONArray();
        for (String c : Store.CHILD_TYPES.getOrDefault(objType, List.of())) {
            children.put(new JSONObject().put("objectType", c).put("customFields", new JSONObject().put("fields", fieldDefs(c, null))));
        }
        return new JSONObject().put("objectType", objType)
                .put("customFields", new JSONObject().put("fields", fieldDefs(objType, subType))).put("childDefinition", children)
                .put("reports", views("reports", store.list("reports").stream().filter(x -> x.optString("objectType").equals(objType)).toList()));
    }

    private JSONArray fieldDefs(String objType, String subType) {
        JSONArray out = new JSONArray();
        for (JSONObject f : store.list("fieldDefs")) {
            if (f.optString("objectType").equals(objType) && (subType == null || !f.has("objectSubType") || f.isNull("objectSubType")
                                                               || f.optString("objectSubType").equals(subType))) {
                out.put(store.view("fieldDefs", f));
            }
        }
        return out;
    }

    private JSONArray views(String entity, List<JSONObject> rows) {
        JSONArray a = new JSONArray();
        for (JSONObject row : rows) {
            a.put(store.view(entity, row));
        }
        return a;
    }

    /** Keyset paging (Download): rows after lastOraseq in key order, limit per page, estimateRowCount = rows left. */
    private void listB(Req r, String entity, Map<String, String> alias) throws IOException {
        Store.Ent e = Store.ent(entity);
        List<JSONObject> all = query(r, entity, alias);
        List<JSONObject> rows = window(r, e, all);
        if (r.q("lastOraseq") != null && e.key() != null) {
            long last = Long.parseLong(r.q("lastOraseq"));
            rows.removeIf(o -> Store.num(o.opt(e.key()), 0) <= last);
        }
        int limit = r.qi("limit", r.qi("rowNumberLimit", 100));
        JSONObject out = new JSONObject().put("data", views(entity, rows.subList(0, Math.min(limit, rows.size()))));
        if (e.objType() != null && !"true".equals(r.q("dataOnly"))) {
            out.put("objectDefinition", objectDefinition(e.objType(), null));
        }
        r.header("estimateRowCount", rows.size());
        windowHeaders(r, e, all);
        r.json(out);
    }

    /** Offset paging (DownloadService2): rowNumber..rowNumber+limit of the window, estimateRowCount = rows in the window. */
    private void listA(Req r, String entity, Map<String, String> fixed) throws IOException {
        Store.Ent e = Store.ent(entity);
        List<JSONObject> all = query(r, entity, Map.of());
        all.removeIf(o -> fixed.entrySet().stream().anyMatch(f -> !Store.same(o.opt(f.getKey()), f.getValue())));
        List<JSONObject> rows = window(r, e, all);
        int from = Math.min(r.qi("rowNumber", 0), rows.size());
        int limit = r.qi("limit", 100);
        JSONObject out = new JSONObject().put("data", views(entity, rows.subList(from, Math.min(rows.size(), from + limit))));
        if (e.objType() != null && !"true".equals(r.q("dataOnly"))) {
            out.put("objectDefinition", objectDefinition(e.objType(), e.typeField() == null ? null : fixed.get(e.typeField())));
        }
        r.header("estimateRowCount", rows.size());
        windowHeaders(r, e, all);
        r.json(out);
    }

    /**
     * Grouped paging (documents, drawings, checklists): the requested types in order, up to limit rows
     * in all; the header "types" names the types still to come and "rowNumber" where the first resumes.
     */
    private void listGrouped(Req r, String entity, String jsonType, String jsonData, Map<String, String> alias) throws IOException {
        Store.Ent e = Store.ent(entity);
        List<JSONObject> all = query(r, entity, alias);
        List<JSONObject> rows = window(r, e, all);
        List<String> types = new ArrayList<>();
        for (String t : String.valueOf(r.q("types")).split(",")) {
            if (!t.isBlank() && !t.equals("null")) {
                types.add(t.trim());
            }
        }
        int offset = r.qi("rowNumber", 0);
        int room = r.qi("limit", 100);
        JSONArray groups = new JSONArray();
        List<String> left = new ArrayList<>();
        int resume = 0;
        int inWindow = 0;
        for (String t : types) {
            List<JSONObject> ofType = new ArrayList<>();
            for (JSONObject row : rows) {
                if (t.equalsIgnoreCase(row.optString(e.typeField()))) {
                    ofType.add(row);
                }
            }
            inWindow += ofType.size();
            if (!left.isEmpty()) {
                left.add(t);
                continue;
            }
            int from = Math.min(offset, ofType.size());
            offset = 0;
            int to = Math.min(ofType.size(), from + room);
            JSONObject g = new JSONObject().put(jsonData, views(entity, ofType.subList(from, to)));
            if (!"true".equals(r.q("dataOnly"))) {
                g.put("objectDefinition", objectDefinition(e.objType(), t));
            }
            groups.put(g);
            room -= to - from;
            if (to < ofType.size()) {
                left.add(t);
                resume = to;
            } else if (room == 0) {
                left.add("");
            }
        }
        left.remove("");
        r.header("types", String.join(",", left));
        r.header("rowNumber", resume);
        r.header("estimateRowCount", inWindow);
        windowHeaders(r, e, all);
        r.json(new JSONObject().put(jsonType, groups));
    }

    /** {"data":[...]} of all matching rows. */
    private void data(Req r, String entity, Map<String, String> alias) throws IOException {
        List<JSONObject> rows = query(r, entity, alias);
        r.header("estimateRowCount", rows.size());
        r.header("totalRowCount", rows.size());
        r.json(new JSONObject().put("data", views(entity, rows)));
    }

    /** {purchaseOrder, releases} of a purchase order by number; with releaseNum, that release and no releases to choose from. */
    private void purchaseOrder(Req r) throws IOException {
        List<JSONObject> rows = query(r, "purchaseOrders", Map.of("1", "pomstNum", "compCode", "pomstCompCode"));
        if (rows.isEmpty()) {
            r.send(404, new JSONObject().put("message", "No purchase order found").toString().getBytes(StandardCharsets.UTF_8), "application/json");
            return;
        }
        JSONObject po = store.view("purchaseOrders", rows.get(0));
        Object releases = po.remove("releases");
        JSONObject out = new JSONObject().put("purchaseOrder", po);
        if (r.q("releaseNum") != null) {
            po.put("pomstReleaseNum", Integer.parseInt(r.q("releaseNum")));
        } else if (releases != null) {
            out.put("releases", releases);
        }
        r.json(out);
    }

    /** Project-to-date totals: each total the sum of one field over the lines (array) of the project's stored journals. */
    private void journalTotals(Req r, String lines, String[][] sums) throws IOException {
        JSONObject t = new JSONObject().put("projectOraseq", Long.parseLong(r.project())).put("totalDate", Store.iso(System.currentTimeMillis()));
        for (String[] s : sums) {
            t.put(s[0], 0.0);
        }
        for (JSONObject j : query(r, "journals", Map.of())) {
            JSONArray a = j.optJSONArray(lines);
            for (int i = 0; a != null && i < a.length(); i++) {
                for (String[] s : sums) {
                    t.put(s[0], t.getDouble(s[0]) + a.getJSONObject(i).optDouble(s[1], 0));
                }
            }
        }
        if (t.has("totalRegManHours")) { // all man-hours: regular, overtime and double time
            t.put("totalManHours", t.getDouble("totalRegManHours") + t.getDouble("totalOtManHours") + t.getDouble("totalDotManHours"));
        }
        r.json(new JSONObject().put("data", new JSONArray().put(t)));
    }

    private void single(Req r, String entity, Map<String, String> alias) throws IOException {
        List<JSONObject> rows = query(r, entity, alias);
        if (rows.isEmpty()) {
            r.send(404, new JSONObject().put("message", "No " + entity + " found").toString().getBytes(StandardCharsets.UTF_8), "application/json");
        } else {
            r.json(store.view(entity, rows.get(0)));
        }
    }

    /** Row-set packet: column names are the rows' properties with a capital first letter; dates as yyyy-MM-dd HH:mm:ss.S. */
    private void rowSet(Req r, String entity, List<JSONObject> rows, List<String> cols) throws IOException {
        List<JSONObject> vs = new ArrayList<>();
        Set<String> names = new LinkedHashSet<>();
        for (JSONObject row : rows) {
            JSONObject v = store.view(entity, row);
            vs.add(v);
            for (String k : v.keySet()) {
                if (!(v.get(k) instanceof JSONArray) && !(v.get(k) instanceof JSONObject)) {
                    names.add(k);
                }
            }
        }
        List<String> keys = cols != null ? cols : new ArrayList<>(names);
        JSONArray attrNames = new JSONArray();
        for (String k : keys) {
            attrNames.put(Character.toUpperCase(k.charAt(0)) + k.substring(1));
        }
        JSONArray packets = new JSONArray();
        for (JSONObject v : vs) {
            JSONArray vals = new JSONArray();
            for (String k : keys) {
                Object x = v.opt(k);
                Long ms = x instanceof String s && s.matches("\\d{4}-\\d\\d-\\d\\dT.*") ? Store.millis(s) : null;
                vals.put(ms != null ? Store.fmt(ms, "yyyy-MM-dd HH:mm:ss.S") : x == null ? JSONObject.NULL : x);
            }
            packets.put(new JSONObject().put("attrValues", vals));
        }
        r.json(new JSONObject().put("rowDefinition", new JSONObject().put("attrNames", attrNames)).put("rows", packets)
                .put("numberOfRemainingRecords", 0));
    }

    // ---- uploads ----------------------------------------------------------------------------

    /** Records of an upload body: a bean, {"data":[..]}, {"documentList":[..]}, or an array of these. */
    private static List<JSONObject> records(Object body) {
        List<JSONObject> out = new ArrayList<>();
        if (body instanceof JSONArray a) {
            for (int i = 0; i < a.length(); i++) {
                out.addAll(records(a.get(i)));
            }
        } else if (body instanceof JSONObject o) {
            Object list = o.has("data") ? o.get("data") : o.opt("documentList");
            if (list instanceof JSONArray a) {
                for (int i = 0; i < a.length(); i++) {
                    out.add(a.getJSONObject(i));
                }
            } else {
                out.add(o);
            }
        }
        return out;
    }

    private static Object parse(String text) {
        String t = text.trim();
        return t.startsWith("[") ? new JSONArray(t) : new JSONObject(t.isEmpty() ? "{}" : t);
    }

    private JSONArray upsertAll(Req r, String entity) throws IOException {
        return upsertAll(r, entity, records(parse(r.text())));
    }

    private JSONArray upsertAll(Req r, String entity, List<JSONObject> recs) throws IOException {
        JSONArray out = new JSONArray();
        Map<Long, Long> ids = new HashMap<>();
        for (JSONObject rec : recs) {
            out.put(store.view(entity, store.upsert(entity, rec, r.project(), ids)));
        }
        return out;
    }

    private void forwardRfi(Req r) throws IOException {
        JSONObject old = store.find("rfis", r.q("rfiOraseq"));
        JSONObject body = records(parse(r.text())).get(0);
        JSONObject copy = new JSONObject(body.toString());
        copy.remove("pmrfiRfiOraseq");
        copy.remove("pmrfiRfiId");
        copy.put("pmrfiToPartnCode", r.q("partnCode")).put("pmrfiToPartnTypeCode", r.q("partnType")).put("pmrfiToContactCode", r.q("contactCode"));
        if (old != null) {
            copy.put("pmrfiForwardFromRfiId", old.opt("pmrfiRfiId"));
        }
        Map<Long, Long> ids = new HashMap<>();
        JSONObject fwd = store.upsert("rfis", copy, r.project(), ids);
        Object key = fwd.get("pmrfiRfiOraseq");
        if (old != null) {
            old.put("pmrfiForwardToRfiId", fwd.opt("pmrfiRfiId"));
            store.save("rfis");
            for (String[] c : new String[][] {{"copyNotesFlag", "notes", "pmnObjectOraseq", "pmnOraseq"}, {"copyAttachmentsFlag", "relatedDocs", "sysrdObjectOraseq", null}}) {
                if ("Y".equalsIgnoreCase(r.q(c[0])) || "true".equalsIgnoreCase(r.q(c[0]))) {
                    for (JSONObject kid : store.list(c[1])) {
                        if (Store.same(kid.opt(c[2]), old.get("pmrfiRfiOraseq"))) {
                            JSONObject k = new JSONObject(kid.toString()).put(c[2], key);
                            if (c[3] != null) {
                                k.remove(c[3]);
                            }
                            store.upsert(c[1], k, r.project(), ids);
                        }
                    }
                }
            }
        }
        JSONArray out = new JSONArray().put(store.view("rfis", fwd));
        if (old != null) {
            out.put(store.view("rfis", old));
        }
        r.json(new JSONObject().put("data", out));
    }

    private void distribution(Req r) throws IOException {
        String obj = r.m.group(1);
        store.remove("distributions", d -> Store.same(d.opt("pmdistObjectOraseq"), obj));
        List<JSONObject> recs = records(parse(r.text()));
        for (JSONObject d : recs) {
            d.put("pmdistObjectOraseq", Long.parseLong(obj));
        }
        r.json(new JSONObject().put("data", upsertAll(r, "distributions", recs)));
    }

    /**
     * The detail lines (cmdetailVView) and RFQs (cmdetvendataVView) of a stored PCI become its own: each gets
     * an oraseq if it has none, the PCI's company, job and change code, a detail its master oraseq and
     * (empty) custom field values.
     */
    private JSONObject linkPciLines(JSONObject pci) throws IOException {
        for (String[] c : new String[][] {{"cmdetailVView", "cmd", "cmdOraseq"}, {"cmdetvendataVView", "cmdvd", "cmdvdOraseq"}}) {
            JSONArray lines = pci.optJSONArray(c[0]);
            for (int i = 0; lines != null && i < lines.length(); i++) {
                JSONObject l = lines.getJSONObject(i);
                if (Store.num(l.opt(c[2]), 0) <= 0) {
                    l.put(c[2], store.nextOraseq());
                }
                l.put(c[1] + "CompCode", pci.opt("cmmCompCode")).put(c[1] + "JobCode", pci.opt("cmmJobCode")).put(c[1] + "ChgCode", pci.opt("cmmCode"));
                if (c[1].equals("cmd")) {
                    l.put("cmdCmmastOraseq", pci.get("cmmOraseq"));
                    if (l.optJSONObject("customFieldValues") == null) {
                        l.put("customFieldValues", new JSONObject().put("objectOraseq", l.get("cmdOraseq")).put("objectType", "PCIDETAIL").put("objectSubType", ""));
                    }
                }
            }
        }
        store.save("pcis");
        return pci;
    }

    private void assignToProject(Req r) throws IOException {
        JSONArray wanted = new JSONObject(r.text()).getJSONArray("userContacts");
        List<JSONObject> added = new ArrayList<>();
        Map<Long, Long> ids = new HashMap<>();
        for (int i = 0; i < wanted.length(); i++) {
            JSONObject s = store.find("systemContacts", wanted.getJSONObject(i).get("syscContactOraseq"));
            if (s == null) {
                continue;
            }
            JSONObject c = new JSONObject().put("pmpcContactCode", s.opt("syscContactCode")).put("pmpcPartnCode", s.opt("syscPartnCode"))
                    .put("pmpcPartnTypeCode", s.opt("syscPartnTypeCode")).put("pmpcFirstName", s.opt("syscFirstName"))
                    .put("pmpcLastName", s.opt("syscLastName")).put("pmppPartnName", s.opt("syscPartnName"))
                    .put("pmpcActiveFlag", "Y").put("pmpcProjContactOnlyFlag", "N").put("pmpcCreateDate", Store.iso(System.currentTimeMillis()));
            added.add(store.upsert("contacts", c, r.project(), ids));
        }
        rowSet(r, "contacts", added, null);
    }

    /** A new project contact's code: first initial and last name in capitals, numbered when the project has it already. */
    private String newContactCode(JSONObject c) {
        String base = (c.optString("pmpcFirstName").replaceAll("[^A-Za-z]", "") + " ").substring(0, 1).trim()
                + c.optString("pmpcLastName").replaceAll("[^A-Za-z]", "");
        base = base.isEmpty() ? "CONTACT" : base.toUpperCase();
        String code = base;
        for (int n = 2; taken(code, c.opt("pmpcProjOraseq")); n++) {
            code = base + n;
        }
        return code;
    }

    private boolean taken(String code, Object project) {
        return store.list("contacts").stream().anyMatch(x -> code.equals(x.optString("pmpcContactCode")) && Store.same(x.opt("pmpcProjOraseq"), project));
    }

    private void actionItemsLog(Req r) throws IOException {
        LocalDate today = LocalDate.now();
        String range = String.valueOf(r.q("dateRange"));
        List<JSONObject> rows = query(r, "actionItems", Map.of());
        rows.removeIf(a -> {
            Long ms = Store.millis(a.opt("sysaiAnticipatedDate"));
            if (ms == null) {
                return true;
            }
            LocalDate d = java.time.Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate();
            return switch (range) {
                case "Today" -> !d.equals(today);
                case "NextSevenDays" -> d.isBefore(today) || d.isAfter(today.plusDays(7));
                case "NextFourteenDays" -> d.isBefore(today) || d.isAfter(today.plusDays(14));
                case "Overdue" -> !d.isBefore(today);
                default -> false;
            };
        });
        List<JSONObject> shown = new ArrayList<>(); // this log's client reads its dates as "MMM dd, yyyy hh:mm:ss a"
        for (JSONObject a : rows) {
            JSONObject c = new JSONObject(a.toString());
            for (String k : List.of("sysaiAnticipatedDate", "sysaiAnticipatedEndDate")) {
                Long ms = Store.millis(c.opt(k));
                if (ms != null) {
                    c.put(k, Store.fmt(ms, "MMM dd, yyyy hh:mm:ss a"));
                }
            }
            shown.add(c);
        }
        rowSet(r, "actionItems", shown, List.of("sysaiOraseq", "sysaiAnticipatedDate", "sysaiTitle", "sysaiPrivateFlag", "sysaiOppoOraseq",
                "sysaiAnticipatedEndDate", "sysaiOppoCode", "sysaiOppoName", "sysaiNote"));
    }

    // ---- LOVs ---------------------------------------------------------------------------------

    /** LOV rows of the given codes, numbered 1..n per code; a header per code carries its row count. */
    private void lovs(Req r) throws IOException {
        String[] codes = String.valueOf(r.q("lovCodes")).split(",");
        long last = r.qi("lastRowNumber", 0);
        int room = r.qi("rowNumberLimit", 500);
        JSONArray out = new JSONArray();
        for (int c = 0; c < codes.length; c++) {
            int n = 0;
            for (JSONObject l : store.list("lovs")) {
                if (l.optString("lovCode").equals(codes[c])) {
                    n++;
                    if ((c > 0 || n > last) && out.length() < room) {
                        out.put(store.view("lovs", l).put("rowNumber", n));
                    }
                }
            }
            r.header(codes[c], n);
        }
        r.json(out);
    }

    /** Valid-LOV rows numbered 1..n over all codes, after lastRowNumber; header rowCount = n. */
    private void validLovs(Req r) throws IOException {
        long last = r.qi("lastRowNumber", 0);
        int room = r.qi("rowNumberLimit", 500);
        List<JSONObject> all = store.list("validLovs");
        JSONArray out = new JSONArray();
        for (int i = (int) last; i < all.size() && out.length() < room; i++) {
            out.put(store.view("validLovs", all.get(i)).put("rowNumber", i + 1));
        }
        r.header("rowCount", all.size());
        r.json(out);
    }

    // ---- files --------------------------------------------------------------------------------

    private byte[] revisionBytes(String revOraseq) throws IOException {
        byte[] b = store.file("rev-" + revOraseq);
        if (b == null) {
            throw new IllegalArgumentException("No file for revision " + revOraseq);
        }
        return b;
    }

    private JSONObject documentWithRevision(String docOraseq, String revOraseq) {
        JSONObject rev = store.find("revisions", revOraseq);
        JSONObject doc = store.find("documents", docOraseq != null ? docOraseq : rev == null ? null : rev.opt("pmdrDocOraseq"));
        if (doc == null || rev == null) {
            throw new IllegalArgumentException("No document " + docOraseq + " / revision " + revOraseq);
        }
        return store.view("documents", doc).put("revision", store.view("revisions", rev));
    }

    /** The file of an upload: Base64 text in a SendFile part "file" (the part not named json.txt). */
    private static Req.Part filePart(List<Req.Part> parts) {
        Req.Part file = null;
        for (Req.Part p : parts) {
            if (!"json.txt".equals(p.fileName())) {
                file = p;
            }
        }
        if (file == null) {
            throw new IllegalArgumentException("No file part");
        }
        return file;
    }

    private static byte[] base64(Req.Part p) {
        return Base64.getMimeDecoder().decode(p.text().replace("data:image/png;base64,", ""));
    }

    private void storeUploadedFile(Req r, String name) throws IOException {
        store.putFile(name, base64(filePart(r.parts())));
    }

    private JSONObject newRevision(Req r, long docOraseq, int revNum, String fileName, String comment, byte[] bytes,
                                   Map<Long, Long> ids) throws IOException {
        long now = System.currentTimeMillis();
        JSONObject doc = store.find("documents", docOraseq);
        JSONObject rev = new JSONObject().put("pmdrDocOraseq", docOraseq).put("pmdrRevNum", revNum).put("pmdrRevDate", Store.iso(now))
                .put("pmdrTypeCode", doc == null ? null : doc.opt("pmdTypeCode"))
                .put("pmdrRevUser", r.user.get("username")).put("pmdrComment", comment == null ? "" : comment)
                .put("pmdrAttPath", fileName).put("pmdrContactCode", r.user.opt("contactCode"))
                .put("pmdrPartnCode", r.user.opt("partnerCode")).put("pmdrPartnTypeCode", r.user.opt("partnerTypeCode"))
                .put("pmdrContactName", r.user.optString("fullName", r.user.getString("username")));
        if (r.q("recvdDate") != null) {
            rev.put("pmdrRecvdDate", Store.iso(Store.millis(r.q("recvdDate"))));
        }
        rev = store.upsert("revisions", rev, r.project(), ids);
        store.putFile("rev-" + rev.get("pmdrRevOraseq"), bytes);
        if (doc != null) {
            doc.put("pmdRevNum", revNum).put("pmdRevDate", Store.iso(now)).put("pmdPmdrLatestCreateDate", Store.iso(now))
                    .put("pmdrRevOraseq", rev.get("pmdrRevOraseq"));
            store.upsert("documents", new JSONObject().put("pmdOraseq", docOraseq), r.project(), ids);
        }
        return rev;
    }

    /** Links a revision to an object (the object's attachment list). */
    private JSONObject link(Req r, JSONObject doc, JSONObject rev, String objOraseq, String objType) throws IOException {
        if (objOraseq == null || doc == null) {
            return new JSONObject();
        }
        store.remove("relatedDocs", d -> Store.same(d.opt("sysrdObjectOraseq"), objOraseq) && Store.same(d.opt("sysrdPmdrOraseq"), rev.opt("pmdrRevOraseq")));
        JSONObject type = store.find("documentTypes", doc.opt("pmdType"));
        JSONObject a = new JSONObject().put("sysrdObjectOraseq", Long.parseLong(objOraseq)).put("sysrdObjectType", objType)
                .put("sysrdPmdrOraseq", rev.get("pmdrRevOraseq")).put("sysrdDocOraseq", doc.get("pmdOraseq"))
                .put("sysrdDocTitle", doc.opt("pmdTitle")).put("sysrdDocId", doc.opt("pmdId")).put("sysrdRevNum", rev.opt("pmdrRevNum"))
                .put("sysrdAttPath", rev.opt("pmdrAttPath")).put("sysrdAttName", rev.opt("pmdrAttPath"))
                .put("sysrdDocTypeCode", doc.opt("pmdType")).put("sysrdDocTypeName", type == null ? doc.opt("pmdType") : type.opt("pmdgtTypeName"))
                .put("sysrdContactCode", rev.opt("pmdrContactCode")).put("sysrdContactName", rev.opt("pmdrContactName"))
                .put("sysrdPartnCode", rev.opt("pmdrPartnCode")).put("sysrdPartnTypeCode", rev.opt("pmdrPartnTypeCode"))
                .put("sysrdDate", Store.iso(System.currentTimeMillis())).put("sysrdRevDate", rev.opt("pmdrRevDate"))
                .put("sysrdRevComment", rev.opt("pmdrComment")).put("sysrdStatus", "A")
                .put("sysrdProjOraseq", doc.opt("pmdProjOraseq"));
        return store.upsert("relatedDocs", a, r.project(), new HashMap<>());
    }

    /** #73/#82: a new document with a first revision (number 0, as the app keeps it) holding the Base64 file, linked to objOraseq. */
    private void uploadAttachment(Req r) throws IOException {
        List<Req.Part> parts = r.parts();
        Req.Part file = filePart(parts);
        String fileName = r.q("fileName") != null ? r.q("fileName") : file.fileName();
        JSONObject doc = new JSONObject();
        for (Req.Part p : parts) {
            if ("json.txt".equals(p.fileName())) {
                List<JSONObject> sent = records(parse(p.text()));
                if (!sent.isEmpty()) {
                    doc = sent.get(0);
                }
            }
        }
        doc.remove("revisions");
        doc.remove("revision");
        doc.put("pmdOraseq", -1);
        doc.put("pmdType", r.q("docType") != null ? r.q("docType") : doc.optString("pmdType", "ATTACH"));
        doc.put("pmdTypeCode", doc.get("pmdType"));
        doc.put("pmdTitle", r.q("docTitle") != null ? r.q("docTitle") : doc.optString("pmdTitle", fileName));
        doc.put("pmdStatusCode", doc.optString("pmdStatusCode", "A"));
        Map<Long, Long> ids = new HashMap<>();
        doc = store.upsert("documents", doc, r.project(), ids);
        long docOraseq = doc.getLong("pmdOraseq");
        JSONObject rev = newRevision(r, docOraseq, 0, fileName, r.q("docTitle"), base64(file), ids);
        link(r, doc, rev, r.q("objOraseq"), r.q("objFileType"));
        r.json(new JSONObject().put("DocOraseq", String.valueOf(docOraseq)).put("RevOraseq", String.valueOf(rev.get("pmdrRevOraseq")))
                .put("RevNum", 0).put("NewPmdocument", store.view("documents", store.find("documents", docOraseq))));
    }

    private void createNewRevision(Req r) throws IOException {
        JSONObject doc = store.find("documents", r.q("docOraseq"));
        if (doc == null) {
            throw new IllegalArgumentException("No document " + r.q("docOraseq"));
        }
        int revNum = 0;
        for (JSONObject v : store.list("revisions")) {
            if (Store.same(v.opt("pmdrDocOraseq"), doc.get("pmdOraseq"))) {
                revNum = (int) Math.max(revNum, Store.num(v.opt("pmdrRevNum"), 0));
            }
        }
        Req.Part file = filePart(r.parts());
        // the app form-encodes revDesc itself before the request's own encoding: decode it once more
        String revDesc = r.q("revDesc") == null ? null : java.net.URLDecoder.decode(r.q("revDesc"), StandardCharsets.UTF_8);
        JSONObject rev = newRevision(r, doc.getLong("pmdOraseq"), revNum + 1, file.fileName(), revDesc, base64(file), new HashMap<>());
        if (r.q("relatedObjectOraseq") != null) {
            if (r.q("revOraseqToDelete") != null) {
                store.remove("relatedDocs", d -> Store.same(d.opt("sysrdObjectOraseq"), r.q("relatedObjectOraseq"))
                                                 && Store.same(d.opt("sysrdPmdrOraseq"), r.q("revOraseqToDelete")));
            }
            link(r, doc, rev, r.q("relatedObjectOraseq"), r.q("relatedObjectType"));
        }
        r.json(new JSONObject().put("RevOraseq", String.valueOf(rev.get("pmdrRevOraseq"))).put("RevNum", revNum + 1)
                .put("RevDate", Store.fmt(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")));
    }

    /** #77: multipart document-json (DocumentByType) + document-content-file (raw bytes). */
    private void documentUpload(Req r) throws IOException {
        JSONObject doc = null;
        Req.Part file = null;
        for (Req.Part p : r.parts()) {
            if (p.name().equals("document-json")) {
                JSONObject byType = new JSONObject(p.text());
                doc = records(byType).get(0);
                if (doc.optString("pmdType").isEmpty()) {
                    doc.put("pmdType", byType.opt("documentType"));
                }
            } else if (p.name().equals("document-content-file")) {
                file = p;
            }
        }
        if (doc == null || file == null) {
            throw new IllegalArgumentException("document-json and document-content-file parts are needed");
        }
        JSONObject sentRev = doc.optJSONArray("revisions") != null && doc.getJSONArray("revisions").length() > 0
                             ? doc.getJSONArray("revisions").getJSONObject(0) : new JSONObject();
        doc.remove("revisions");
        doc.remove("revision");
        Map<Long, Long> ids = new HashMap<>();
        doc = store.upsert("documents", doc, r.project(), ids);
        JSONObject rev = newRevision(r, doc.getLong("pmdOraseq"), 1, file.fileName(), sentRev.optString("pmdrComment", ""), file.data(), ids);
        JSONObject out = store.view("documents", store.find("documents", doc.get("pmdOraseq")));
        out.put("pmdOraseq", String.valueOf(doc.get("pmdOraseq"))).put("pmdRevNum", 1);
        out.put("revisions", new JSONArray().put(store.view("revisions", rev).put("pmdrRevOraseq", String.valueOf(rev.get("pmdrRevOraseq")))
                .put("pmdrRevDate", Store.fmt(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"))));
        r.json(out);
    }

    /** #87: documents created after lastSyncDate, oldest first, maxNumberOfRecords at a time; estimateRowCount = rows left. */
    private void documentsSince(Req r) throws IOException {
        Long since = Store.millis(r.q("lastSyncDate"));
        List<JSONObject> rows = query(r, "documents", Map.of());
        rows.removeIf(d -> since != null && Store.num(Store.millis(d.opt("pmdPmdrLatestCreateDate")), 0) <= since);
        rows.sort(Comparator.comparingLong(d -> Store.num(Store.millis(d.opt("pmdPmdrLatestCreateDate")), 0)));
        int max = Math.min(rows.size(), r.qi("maxNumberOfRecords", 1000));
        r.header("estimateRowCount", rows.size() - max);
        r.json(views("documents", rows.subList(0, max)));
    }

    private void signature(Req r) throws IOException {
        List<Req.Part> parts = r.parts();
        JSONObject sig = new JSONObject();
        for (Req.Part p : parts) {
            if ("json.txt".equals(p.fileName())) {
                sig = new JSONObject(p.text());
            }
        }
        sig = store.upsert("signatures", sig, r.project(), new HashMap<>());
        store.putFile("sig-" + sig.get("pmsSignatureOraseq") + ".png", base64(filePart(parts)));
        r.json(new JSONObject().put("pmsSignatureOraseq", String.valueOf(sig.get("pmsSignatureOraseq"))));
    }

    private void annotationUpload(Req r) throws IOException {
        JSONObject an = null;
        byte[] xfdf = null;
        for (Req.Part p : r.parts()) {
            if (p.name().equals("annotation-json")) {
                an = new JSONObject(p.text());
            } else if (p.name().equals("annotation-content-file")) {
                xfdf = p.data();
                if (an != null && an.optString("pmanContentFilename").isEmpty()) {
                    an.put("pmanContentFilename", p.fileName());
                }
            }
        }
        if (an == null) {
            throw new IllegalArgumentException("No annotation-json part");
        }
        an.remove("content");
        an = store.upsert("annotations", an, r.project(), new HashMap<>());
        if (xfdf != null) {
            store.putFile("annot-" + an.get("pmanOraseq") + ".xfdf", xfdf);
        }
        JSONObject out = store.view("annotations", an);
        byte[] stored = store.file("annot-" + an.get("pmanOraseq") + ".xfdf");
        if (stored != null) {
            out.put("content", Base64.getEncoder().encodeToString(stored));
        }
        r.json(out);
    }

    /** All annotations of a document in one XFDF: the <annots> children of each stored annotation file. */
    private void combinedXfdf(Req r) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder b = f.newDocumentBuilder();
        org.w3c.dom.Document out = b.parse(new java.io.ByteArrayInputStream(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<xfdf xmlns=\"http://ns.adobe.com/xfdf/\" xml:space=\"preserve\"><f href=\"\"/><annots></annots></xfdf>").getBytes(StandardCharsets.UTF_8)));
        org.w3c.dom.Node annots = out.getElementsByTagName("annots").item(0);
        for (JSONObject a : store.list("annotations")) {
            byte[] x = Store.same(a.opt("pmanDocOraseq"), r.q("documentOraseq")) ? store.file("annot-" + a.get("pmanOraseq") + ".xfdf") : null;
            if (x == null) {
                continue;
            }
            org.w3c.dom.Node in = b.parse(new java.io.ByteArrayInputStream(x)).getElementsByTagName("annots").item(0);
            for (int i = 0; in != null && i < in.getChildNodes().getLength(); i++) {
                annots.appendChild(out.importNode(in.getChildNodes().item(i), true));
            }
        }
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(out), new StreamResult(bo));
        r.send(200, bo.toByteArray(), "application/xml");
    }

    // ---- drawing set --------------------------------------------------------------------------

    private List<JSONObject[]> currentDrawings(String project) {
        List<JSONObject[]> out = new ArrayList<>();
        for (JSONObject d : store.list("documents")) {
            if (!"DRAWMGMT".equalsIgnoreCase(d.optString("pmdType")) || !Store.same(d.opt("pmdProjOraseq"), project)) {
                continue;
            }
            JSONObject cur = null;
            for (JSONObject v : store.list("revisions")) {
                if (Store.same(v.opt("pmdrDocOraseq"), d.get("pmdOraseq"))
                    && (cur == null || Store.num(v.opt("pmdrRevNum"), 0) > Store.num(cur.opt("pmdrRevNum"), 0))) {
                    cur = v;
                }
            }
            if (cur != null) {
                out.add(new JSONObject[] {d, cur});
            }
        }
        out.sort(Comparator.comparingLong(x -> x[0].getLong("pmdOraseq")));
        return out;
    }

    /** The set number: the newest current drawing revision, so it changes when a drawing does. */
    private String setNumber(String project) {
        long n = 0;
        for (JSONObject[] x : currentDrawings(project)) {
            n = Math.max(n, x[1].getLong("pmdrRevOraseq"));
        }
        return String.valueOf(n);
    }

    /** The current set as a ZIP (same bytes on every call): package.info.json + <doc>/<rev>/<file>. */
    private byte[] drawingZip(String project) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bo)) {
            JSONArray sheets = new JSONArray();
            for (JSONObject[] x : currentDrawings(project)) {
                byte[] bytes = store.file("rev-" + x[1].get("pmdrRevOraseq"));
                if (bytes == null) {
                    continue;
                }
                ZipEntry e = new ZipEntry(x[0].get("pmdOraseq") + "/" + x[1].get("pmdrRevOraseq") + "/" + x[1].optString("pmdrAttPath", "sheet"));
                e.setTime(0);
                z.putNextEntry(e);
                z.write(bytes);
                z.closeEntry();
                sheets.put(new JSONObject().put("pmdOraseq", x[0].get("pmdOraseq")).put("pmdrRevOraseq", x[1].get("pmdrRevOraseq")));
            }
            ZipEntry info = new ZipEntry("package.info.json");
            info.setTime(0);
            z.putNextEntry(info);
            z.write(new JSONObject().put("number", setNumber(project)).put("projectOraseq", project).put("sheets", sheets)
                    .toString().getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
        return bo.toByteArray();
    }

    /** HEAD: File-Length and X-Cm-Documentcrc (304 when state is the current set); GET: bytes of range=from-to. */
    private void drawingSet(Req r) throws IOException {
        String project = r.project();
        if (r.method.equals("HEAD") && setNumber(project).equals(r.q("state"))) {
            r.send(304, null, null);
            return;
        }
        byte[] zip = drawingZip(project);
        CRC32 crc = new CRC32();
        crc.update(zip);
        r.header("File-Length", zip.length);
        r.header("X-Cm-Documentcrc", crc.getValue());
        int from = 0;
        int to = zip.length;
        if (r.q("range") != null) {
            String[] rg = r.q("range").split("-");
            from = (int) Math.min(zip.length, Long.parseLong(rg[0].trim()));
            to = rg.length > 1 && !rg[1].isBlank() ? (int) Math.min(zip.length, Long.parseLong(rg[1].trim())) : zip.length;
        }
        r.send(200, java.util.Arrays.copyOfRange(zip, from, Math.max(from, to)), "application/zip");
    }

    // ---- cost status --------------------------------------------------------------------------

    /**
     * Lines startLineNum < line <= endLineNum of the project's snapshot (the given or latest one), paged by rowNumber;
     * objectDefinition.labels carries the user's query columns (the headers of the cost status query).
     */
    private void costStatus(Req r) throws IOException {
        List<JSONObject> rows = query(r, "costStatus", Map.of());
        Long want = null;
        if (r.q("snapshotDate") != null) {
            try {
                want = ZonedDateTime.parse(r.q("snapshotDate")).toInstant().toEpochMilli();
            } catch (RuntimeException bad) {
                want = Store.millis(r.q("snapshotDate"));
            }
        }
        long latest = 0;
        for (JSONObject c : rows) {
            latest = Math.max(latest, Store.num(Store.millis(c.opt("jcssSnapshoteDate")), 0));
        }
        long snap = want != null ? want : latest;
        rows.removeIf(c -> Math.abs(Store.num(Store.millis(c.opt("jcssSnapshoteDate")), 0) - snap) >= 1000);
        long maxLine = 0;
        for (JSONObject c : rows) {
            maxLine = Math.max(maxLine, Store.num(c.opt("jcssLineNum"), 0));
        }
        long start = r.qi("startLineNum", 0);
        long end = r.qi("endLineNum", Integer.MAX_VALUE);
        List<JSONObject> range = new ArrayList<>();
        for (JSONObject c : rows) {
            long line = Store.num(c.opt("jcssLineNum"), 0);
            if (line > start && line <= end) {
                range.add(c);
            }
        }
        range.sort(Comparator.comparingLong(c -> Store.num(c.opt("jcssLineNum"), 0)));
        int from = Math.min(range.size(), r.qi("rowNumber", 0));
        int to = Math.min(range.size(), from + r.qi("limit", 100));
        r.header("estimateRowCount", range.size());
        r.header("totalRowCount", maxLine);
        if (snap > 0) {
            r.header("snapshotDate", DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX").format(
                    java.time.Instant.ofEpochMilli(snap).atZone(ZoneId.systemDefault())));
        }
        List<JSONObject> labels = new ArrayList<>();
        for (JSONObject c : store.list("queryColumns")) {
            if (c.optString("scluqcvUser").equalsIgnoreCase(r.user.getString("username"))) {
                labels.add(c);
            }
        }
        JSONObject def = new JSONObject().put("objectType", "PMOJSQ_COST_CAT")
                .put("customFields", new JSONObject().put("fields", new JSONArray())).put("labels", views("queryColumns", labels));
        r.json(new JSONObject().put("data", views("costStatus", range.subList(from, to))).put("objectDefinition", def));
    }

    // ---- geocoding and weather ----------------------------------------------------------------

    /** Places ranked by how many address words they match (best first); ZERO_RESULTS when none. */
    private void geocode(Req r) throws IOException {
        String address = String.valueOf(r.q("address"));
        List<String> words = new ArrayList<>();
        for (String w : address.toLowerCase().split("[,\\s+]+")) {
            if (!w.isBlank() && !w.equals("null")) {
                words.add(w);
            }
        }
        if (words.isEmpty()) {
            r.json(new JSONObject().put("status", "INVALID_REQUEST").put("results", new JSONArray()));
            return;
        }
        List<Object[]> hits = new ArrayList<>();
        for (JSONObject p : store.list("places")) {
            String hay = (p.optString("name") + " " + p.optString("address") + " " + p.optString("postalCode") + " "
                          + p.optString("postalCode").replace(" ", "") + " " + p.optString("country")).toLowerCase();
            int score = 0;
            for (String w : words) {
                score += hay.contains(w) ? 1 : 0;
            }
            if (score > 0) {
                hits.add(new Object[] {score, p});
            }
        }
        hits.sort((a, b) -> (Integer) b[0] - (Integer) a[0]);
        JSONArray results = new JSONArray();
        for (Object[] h : hits) {
            JSONObject p = (JSONObject) h[1];
            // Each result carries only formatted_address and geometry.location, and lat and lng
            // are sent as strings. The Google Geocoding API returns numeric coordinates along with
            // further fields such as address_components and place_id. The key parameter is never
            // read here, whereas Google answers REQUEST_DENIED to a missing or invalid key.
            results.put(new JSONObject().put("formatted_address", p.optString("address") + ", " + p.optString("country"))
                    .put("geometry", new JSONObject().put("location", new JSONObject().put("lat", String.valueOf(p.get("lat")))
                            .put("lng", String.valueOf(p.get("lng"))))));
        }
        r.json(new JSONObject().put("status", results.isEmpty() ? "ZERO_RESULTS" : "OK").put("results", results));
    }

    /** The observation nearest to lat/lon as current weather or a daily forecast (units metric, imperial or Kelvin). */
    private void weather(Req r, boolean forecast) throws IOException {
        double lat;
        double lon;
        // APPID is never checked here, unlike OpenWeatherMap, which answers 401 to a missing or
        // invalid API key.
        try {
            lat = Double.parseDouble(r.q("lat"));
            lon = Double.parseDouble(r.q("lon"));
        } catch (RuntimeException bad) {
            r.json(new JSONObject().put("cod", "400").put("message", "wrong latitude or longitude"));
            return;
        }
        JSONObject best = null;
        double bestD = Double.MAX_VALUE;
        // The reply describes whichever stored observation is nearest to lat/lon, ranked by the
        // haversine term a, not the weather at the point itself. One seeded observation therefore
        // answers for every location closest to it.
        for (JSONObject o : store.list("observations")) {
            double dl = Math.toRadians(o.getDouble("lat") - lat);
            double dn = Math.toRadians(o.getDouble("lon") - lon);
            double a = Math.sin(dl / 2) * Math.sin(dl / 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(o.getDouble("lat")))
                                                             * Math.sin(dn / 2) * Math.sin(dn / 2);
            if (a < bestD) {
                bestD = a;
                best = o;
            }
        }
        if (best == null) {
            r.json(new JSONObject().put("cod", "502").put("message", "no weather observations"));
            return;
        }
        String units = String.valueOf(r.q("units"));
        // Temperatures are rounded to two decimals and sent as strings, where OpenWeatherMap sends
        // numbers. No units gives Kelvin and imperial gives Fahrenheit, as with the real service.
        // For example, a stored 20 °C gives "68.0" for imperial and "293.15" for no units.
        java.util.function.DoubleFunction<String> t = c -> String.valueOf(Math.round(
                (units.equals("imperial") ? c * 9 / 5 + 32 : units.equals("metric") ? c : c + 273.15) * 100) / 100.0);
        String speed = String.valueOf(Math.round((units.equals("imperial") ? best.getDouble("windSpeed") * 2.23694 : best.getDouble("windSpeed")) * 100) / 100.0);
        LocalDate today = LocalDate.now();
        // Sunrise and sunset are the observation's stored local times on today's date in the JVM's
        // time zone, with 06:00 and 20:00 when none are stored. OpenWeatherMap computes them for
        // the location.
        long sunrise = today.atTime(java.time.LocalTime.parse(best.optString("sunrise", "06:00"))).atZone(ZoneId.systemDefault()).toEpochSecond();
        long sunset = today.atTime(java.time.LocalTime.parse(best.optString("sunset", "20:00"))).atZone(ZoneId.systemDefault()).toEpochSecond();
        JSONArray sky = new JSONArray().put(new JSONObject().put("main", best.getString("main")).put("description", best.getString("description"))
                .put("icon", best.getString("icon")));
        long now = System.currentTimeMillis() / 1000;
        if (forecast) {
            JSONArray list = new JSONArray();
            // Every one of the cnt days repeats the same observation's temperatures, wind and sky;
            // only dt, sunrise and sunset move by 86400 s a day. OpenWeatherMap gives a separate
            // forecast for each day.
            for (int i = 0; i < r.qi("cnt", 1); i++) {
                list.put(new JSONObject().put("dt", now + i * 86400L).put("sunrise", sunrise + i * 86400L).put("sunset", sunset + i * 86400L)
                        .put("temp", new JSONObject().put("day", t.apply(best.getDouble("temp"))).put("min", t.apply(best.getDouble("tempMin")))
                                .put("max", t.apply(best.getDouble("tempMax"))))
                        .put("speed", speed).put("weather", sky));
            }
            r.json(new JSONObject().put("cod", "200").put("cnt", list.length())
                    .put("city", new JSONObject().put("name", best.getString("name")).put("country", best.getString("country"))).put("list", list));
            return;
        }
        JSONObject out = new JSONObject().put("cod", "200").put("name", best.getString("name")).put("dt", now)
                .put("coord", new JSONObject().put("lat", best.get("lat")).put("lon", best.get("lon")))
                .put("sys", new JSONObject().put("country", best.getString("country")).put("sunrise", sunrise).put("sunset", sunset))
                .put("weather", sky)
                .put("main", new JSONObject().put("temp", t.apply(best.getDouble("temp"))).put("temp_min", t.apply(best.getDouble("tempMin")))
                        .put("temp_max", t.apply(best.getDouble("tempMax"))))
                .put("wind", new JSONObject().put("speed", speed));
        if (best.optDouble("rain1h", 0) > 0) {
            // The one-hour rain amount is sent as a string, where OpenWeatherMap sends a number.
            out.put("rain", new JSONObject().put("1h", String.valueOf(best.getDouble("rain1h"))));
        }
        r.json(out);
    }
}
