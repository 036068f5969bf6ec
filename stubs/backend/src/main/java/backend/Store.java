/*
 * Stand-in that replaces the app's backend REST server: the data store. Records live as one JSON
 * array per entity (<data>/<entity>.json), file bytes under <data>/files/, the server oraseq counter
 * in <data>/_meta.json. An empty data folder is filled from the classpath seed.json, where a value
 * "@-3T09:30" means "3 days ago at 09:30" (ISO with millis and offset) and "@-3|yyyyMMdd" another format.
 * The registry below says, per entity, its key, project and date fields, and which child entities
 * the server joins into a record's arrays (notes, attachments, distribution, revisions, ...).
 */
package backend;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

final class Store {

    /** An entity: key (server oraseq) field, project field, date field (stamped on upsert if stamp), id field. */
    record Ent(String name, String key, String proj, String date, boolean stamp, String id, String idPrefix,
               String objType, String typeField) {}

    /** A child entity joined into an array of its parents' records (ref = parent key). */
    record Join(String child, String ref, String array, List<String> parents, boolean extract) {}

    static final Map<String, Ent> ENTS = new HashMap<>();
    static final List<Join> JOINS = new ArrayList<>();
    /** Child object types whose definitions travel in objectDefinition.childDefinition. */
    static final Map<String, List<String>> CHILD_TYPES = Map.of(
            "PMDAYJR", List.of("PMDJTASK", "PMTRADEEQP", "PMJGENERAL", "PMJOURSFTY"), "PMPL", List.of("PMPLI"));

    private static void ent(String name, String key, String proj, String date, boolean stamp, String id,
                            String idPrefix, String objType, String typeField) {
        ENTS.put(name, new Ent(name, key, proj, date, stamp, id, idPrefix, objType, typeField));
    }

    private static void ent(String name, String key, String proj, String date) {
        ent(name, key, proj, date, false, null, null, null, null);
    }

    static {
        ent("users", "username", null, null);
        ent("gcsUsers", "gcscvUserId", null, null);
        ent("gcsProjects", "gcscProjOraseq", null, null);
        ent("securityRoles", "role", null, null);
        ent("userPrivileges", null, null, null);
        ent("systemSettings", null, null, null);
        ent("projects", "pmpProjOraseq", null, "pmpLastUpdateDate", true, null, null, null, null);
        ent("rfis", "pmrfiRfiOraseq", "pmrfiProjOraseq", "pmrfiGlobalUpdateDate", true, "pmrfiRfiId", "RFI-", "PMRFI", null);
        ent("rfiStatus", "code", null, null);
        ent("issues", "dmiIssueOraseq", "dmiProjOraseq", "dmiGlobalUpdateDate", true, "dmiIssueId", "ISS-", "DMISSUE", null);
        ent("issueNotes", "dminIssueNoteOraseq", null, "dminNoteDate");
        ent("issueStatus", "dmisStatusCode", null, null);
        ent("issuePriority", "dmipPriorityCode", null, null);
        ent("issueTypes", "dmitTypeCode", null, null);
        ent("punchlists", "pmplOraseq", "pmplProjOraseq", "pmplGlobalUpdateDate", true, "pmplCode", "PL-", "PMPL", null);
        ent("punchlistItems", "pmpldOraseq", "pmpldProjOraseq", "pmpldGlobalUpdateDate", true, "pmpldItemCode", "", "PMPLI", null);
        ent("punchlistStatus", "pmplsStatusCode", null, null);
        ent("punchlistItemStatus", "pmpldStatusCode", null, null);
        ent("punchlistItemDesc", null, "pmplidProjOraseq", null);
        ent("punchlistProjAreas", "pmprarAreaOraseq", "pmprarProjOraseq", null);
        ent("punchlistAreaValues", null, "pmpavProjOraseq", null);
        ent("journals", "pmjJournalOraseq", "pmjProjOraseq", "pmjGlobalUpdateDate", true, "pmjJournalId", "DJ-", "PMDAYJR", null);
        ent("crewCodes", "pycrhOraseq", "pycrhProjOraseq", "pycrhIuUpdateDate");
        ent("employees", "empOraseq", "empProjOraseq", "empIuUpdateDate");
        ent("ciItems", null, "projectOraseq", null);
        ent("bpVendors", null, "projectOraseq", null);
        ent("wm", null, "projectOraseq", null);
        ent("jcJobCats", "jcatOraseq", "jcatProjOraseq", "jcatIuUpdateDate");
        ent("activities", "actOraseq", "actProjOraseq", "actIuUpdateDate");
        ent("unitsComplete", null, "pmutProjOraseq", null);
        ent("equipment", "emeEqpOraseq", null, null);
        ent("checklistDefs", "checklistDetailOraseq", "checklistDetailProjOraseq", null);
        ent("checklists", "pmcChecklistOraseq", "pmcProjOraseq", "pmcGlobalUpdateDate", true, "pmcChecklistId", "CL-", "PMCHKLST", "pmcTypeCode");
        ent("signatures", "pmsSignatureOraseq", "pmsProjOraseq", "pmsGlobalUpdateDate", true, null, null, null, null);
        ent("sysrelobjects", "uuid", null, "sysroDate");
        ent("media", "pmmOraseq", "pmmProjOraseq", "pmmDate", false, "pmmCode", "IMG-", "PMMEDIA", null);
        ent("documentTypes", "pmdgtTypeCode", null, null);
        ent("documents", "pmdOraseq", "pmdProjOraseq", "pmdPmdrLatestUpdateDate", true, "pmdId", "DOC-", "PMDOCUMENT", "pmdType");
        ent("revisions", "pmdrRevOraseq", null, "pmdrRevDate");
        ent("relatedDocs", null, "sysrdProjOraseq", "sysrdDate");
        ent("notes", "pmnOraseq", null, "pmnDate");
        ent("distributions", null, "pmdistProjOraseq", null);
        ent("annotations", "pmanOraseq", "pmanProjOraseq", "pmanGlobalUpdateDate", true, null, null, null, null);
        ent("drawingLocations", "pmdlOraseq", "pmdlProjOraseq", "pmdlGlobalUpdateDate", true, null, null, null, null);
        ent("contacts", "pmpcContactOraseq", "pmpcProjOraseq", "pmpcLastUpdateDate", true, null, null, null, null);
        ent("systemContacts", "syscContactOraseq", null, null);
        ent("partners", "pmppPartnOraseq", "pmppProjOraseq", null);
        ent("regions", "regCode", null, "regIuUpdateDate");
        ent("keyPlayers", null, "pmdistProjOraseq", null);
        ent("distributionLists", null, "pmdlProjOraseq", null);
        ent("actionItems", "sysaiOraseq", "sysaiOppoOraseq", null);
        ent("pcis", "cmmOraseq", "cmmProjOraseq", "cmmCreateDate", false, "cmmCode", "PCI-", "PCIHEADER", null);
        ent("cmStatus", "cmstStatCode", null, null);
        ent("cmTypes", "cmtTypeCode", null, null);
        ent("submittals", "pmsmSbmtOraseq", "pmsmProjOraseq", null, false, "pmsmSbmtId", "SBM-", "PMSBM", null);
        ent("submittalStatus", "pmsmsStatusCode", null, null);
        ent("costStatus", "jcssOraseq", "jcssProjOraseq", null);
        ent("queryColumns", null, null, null);
        ent("purchaseOrders", null, null, null);
        ent("receivers", null, null, null);
        ent("warehouseLocations", null, null, null);
        ent("fieldDefs", null, null, null);
        ent("reports", null, null, null);
        ent("lovs", null, null, null);
        ent("validLovs", null, null, null);
        ent("emailReports", null, null, null);
        ent("cmicio", null, "projectOraseq", null);
        ent("viewedObjects", null, null, null);
        ent("places", null, null, null);
        ent("observations", null, null, null);
        List<String> objs = List.of("rfis", "issues", "journals", "punchlists", "punchlistItems", "checklists", "pcis",
                "submittals", "media", "documents");
        JOINS.add(new Join("revisions", "pmdrDocOraseq", "revisions", List.of("documents"), true));
        JOINS.add(new Join("annotations", "pmanDocOraseq", "annotations", List.of("documents"), false));
        JOINS.add(new Join("punchlistItems", "pmpldPmplOraseq", "punchlistDet", List.of("punchlists"), false));
        JOINS.add(new Join("issueNotes", "dminIssueOraseq", "dmissuenoteVView", List.of("issues"), false));
        JOINS.add(new Join("signatures", "pmsParentOraseq", "signatures", List.of("checklists"), false));
        JOINS.add(new Join("notes", "pmnObjectOraseq", "pmnotesView", objs, false));
        JOINS.add(new Join("relatedDocs", "sysrdObjectOraseq", "sysrelateddocVView", objs, false));
        JOINS.add(new Join("distributions", "pmdistObjectOraseq", "pmdistributionView", objs, false));
        JOINS.add(new Join("sysrelobjects", "sysroMasterObjectOraseq", "sysrelobjectsVView", objs, true));
        JOINS.add(new Join("sysrelobjects", "sysroMasterObjectOraseq", "sysrelobjectsVView", List.of("annotations"), false));
    }

    static Ent ent(String name) {
        Ent e = ENTS.get(name);
        if (e == null) {
            throw new IllegalArgumentException("no entity " + name);
        }
        return e;
    }

    private final File dir;
    private final Map<String, JSONArray> data = new HashMap<>();
    private final JSONObject meta;

    Store(File dir) throws IOException {
        this.dir = dir;
        new File(dir, "files").mkdirs();
        File metaFile = new File(dir, "_meta.json");
        if (metaFile.exists()) {
            meta = new JSONObject(Files.readString(metaFile.toPath()));
        } else {
            meta = new JSONObject().put("nextOraseq", 100000);
            seed();
            saveMeta();
        }
    }

    private void seed() throws IOException {
        JSONObject seed;
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        long now = System.currentTimeMillis();
        for (String name : seed.keySet()) {
            if (name.startsWith("_")) {
                continue;
            }
            if (name.equals("files")) {
                JSONObject files = seed.getJSONObject("files");
                for (String f : files.keySet()) {
                    Object v = files.get(f);
                    putFile(f, v instanceof JSONObject ? Base64.getMimeDecoder().decode(((JSONObject) v).getString("base64"))
                                                        : v.toString().getBytes(StandardCharsets.UTF_8));
                }
                continue;
            }
            Ent e = ent(name);
            JSONArray rows = (JSONArray) resolveDates(seed.getJSONArray(name));
            for (int i = 0; i < rows.length(); i++) {
                JSONObject r = rows.getJSONObject(i);
                if (e.date() == null || millis(r.opt(e.date())) == null) {
                    r.put("_ts", now);
                }
            }
            data.put(name, rows);
            save(name);
        }
    }

    private static final Pattern REL = Pattern.compile("@([+-]?\\d+)(?:T(\\d\\d:\\d\\d))?(?:\\|(.+))?");

    private static Object resolveDates(Object v) {
        if (v instanceof JSONObject o) {
            for (String k : o.keySet()) {
                o.put(k, resolveDates(o.get(k)));
            }
        } else if (v instanceof JSONArray a) {
            for (int i = 0; i < a.length(); i++) {
                a.put(i, resolveDates(a.get(i)));
            }
        } else if (v instanceof String s) {
            Matcher m = REL.matcher(s);
            if (m.matches()) {
                LocalTime t = m.group(2) == null ? LocalTime.NOON : LocalTime.parse(m.group(2));
                ZonedDateTime d = LocalDate.now().plusDays(Long.parseLong(m.group(1))).atTime(t).atZone(ZoneId.systemDefault());
                return m.group(3) == null ? ISO.format(d) : DateTimeFormatter.ofPattern(m.group(3)).format(d);
            }
        }
        return v;
    }

    synchronized JSONArray rows(String name) {
        ent(name);
        return data.computeIfAbsent(name, n -> {
            File f = new File(dir, n + ".json");
            try {
                return f.exists() ? new JSONArray(Files.readString(f.toPath())) : new JSONArray();
            } catch (IOException ex) {
                throw new IllegalStateException(ex);
            }
        });
    }

    synchronized List<JSONObject> list(String name) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = rows(name);
        for (int i = 0; i < a.length(); i++) {
            out.add(a.getJSONObject(i));
        }
        return out;
    }

    synchronized void save(String name) throws IOException {
        Files.writeString(new File(dir, name + ".json").toPath(), rows(name).toString(1));
    }

    synchronized long nextOraseq() throws IOException {
        long n = meta.getLong("nextOraseq");
        meta.put("nextOraseq", n + 1);
        saveMeta();
        return n;
    }

    private void saveMeta() throws IOException {
        Files.writeString(new File(dir, "_meta.json").toPath(), meta.toString(1));
    }

    File fileOf(String name) {
        return new File(new File(dir, "files"), name.replaceAll("[^A-Za-z0-9._-]", "_"));
    }

    void putFile(String name, byte[] bytes) throws IOException {
        Files.write(fileOf(name).toPath(), bytes);
    }

    byte[] file(String name) throws IOException {
        File f = fileOf(name);
        return f.exists() ? Files.readAllBytes(f.toPath()) : null;
    }

    synchronized JSONObject find(String name, Object keyValue) {
        String key = ent(name).key();
        for (JSONObject r : list(name)) {
            if (same(r.opt(key), keyValue)) {
                return r;
            }
        }
        return null;
    }

    synchronized int remove(String name, java.util.function.Predicate<JSONObject> p) throws IOException {
        JSONArray a = rows(name);
        int n = 0;
        for (int i = a.length() - 1; i >= 0; i--) {
            if (p.test(a.getJSONObject(i))) {
                a.remove(i);
                n++;
            }
        }
        if (n > 0) {
            save(name);
        }
        return n;
    }

    /**
     * Stores a record sent by the app: drops the serializer's ".type" keys and {".null":true} markers,
     * gives every negative oraseq (the app's local ids) a server oraseq (one mapping per request, kept
     * in ids, so references to the same local id agree), takes joined child arrays out (stored as
     * their own entity where extract is set), then inserts or merges into the existing record.
     */
    synchronized JSONObject upsert(String name, JSONObject in, String project, Map<Long, Long> ids) throws IOException {
        Ent e = ent(name);
        JSONObject rec = (JSONObject) clean(in, ids);
        List<Object[]> extracted = new ArrayList<>();
        for (Join j : JOINS) {
            if (j.parents().contains(name) && rec.has(j.array())) {
                Object kids = rec.remove(j.array());
                if (j.extract() && kids instanceof JSONArray ka) {
                    for (int i = 0; i < ka.length(); i++) {
                        extracted.add(new Object[] {j, ka.getJSONObject(i)});
                    }
                }
            }
        }
        JSONObject row = null;
        if (e.key() != null) {
            Object k = rec.opt(e.key());
            Long kn = num(k);
            if (k == null || k == JSONObject.NULL || (kn != null && kn <= 0) || (kn == null && k.toString().isEmpty())) {
                rec.put(e.key(), nextOraseq());
            } else {
                row = find(name, k);
            }
        }
        long now = System.currentTimeMillis();
        if (row == null) {
            row = rec;
            if (e.proj() != null && num(rec.opt(e.proj()), 0) <= 0 && project != null) { // 0 is the app's unset project
                rec.put(e.proj(), Long.parseLong(project));
            }
            if (e.id() != null && rec.optString(e.id()).isEmpty()) {
                rec.put(e.id(), e.idPrefix() + (rows(name).length() + 1));
            }
            rows(name).put(row);
        } else {
            for (String k : rec.keySet()) {
                row.put(k, rec.get(k));
            }
        }
        if (e.stamp()) {
            row.put(e.date(), iso(now));
        }
        row.put("_ts", now);
        save(name);
        for (Object[] x : extracted) {
            Join j = (Join) x[0];
            JSONObject kid = (JSONObject) x[1];
            kid.put(j.ref(), row.get(e.key()));
            upsert(j.child(), kid, project, ids);
        }
        return row;
    }

    private Object clean(Object v, Map<Long, Long> ids) throws IOException {
        if (v instanceof JSONObject o) {
            if (o.optBoolean(".null")) {
                return JSONObject.NULL;
            }
            JSONObject out = new JSONObject();
            for (String k : o.keySet()) {
                if (k.startsWith(".")) {
                    continue;
                }
                Object x = clean(o.get(k), ids);
                Long n = num(x);
                if (n != null && n < 0 && k.toLowerCase().endsWith("oraseq")) {
                    Long m = ids.get(n);
                    if (m == null) {
                        m = nextOraseq();
                        ids.put(n, m);
                    }
                    x = x instanceof String ? String.valueOf(m) : (Object) m;
                }
                out.put(k, x);
            }
            return out;
        }
        if (v instanceof JSONArray a) {
            JSONArray out = new JSONArray();
            for (int i = 0; i < a.length(); i++) {
                out.put(clean(a.get(i), ids));
            }
            return out;
        }
        return v;
    }

    /** A record as served: a copy without server fields, with its joined child arrays filled in. */
    synchronized JSONObject view(String name, JSONObject row) {
        JSONObject out = new JSONObject(row.toString());
        out.remove("_ts");
        if (name.equals("sysrelobjects")) {
            out.put("vuuid", row.opt("uuid")); // a link's uuid is read back under the view's name
        }
        Ent e = ent(name);
        if (e.objType() != null && e.key() != null
                && list("fieldDefs").stream().anyMatch(f -> e.objType().equals(f.optString("objectType")))) {
            // the server sends the custom field values (its FieldValues row) of an object whose type has custom fields, keyed by its oraseq
            JSONObject cf = out.optJSONObject("customFieldValues");
            out.put("customFieldValues", (cf != null ? cf : new JSONObject().put("objectType", e.objType())).put("objectOraseq", row.opt(e.key())));
            if (e.typeField() != null && out.getJSONObject("customFieldValues").optString("objectSubType").isEmpty()) {
                // values of a typed object (documents by document type) are kept per type
                out.getJSONObject("customFieldValues").put("objectSubType", row.opt(e.typeField()));
            }
        }
        for (Join j : JOINS) {
            if (e.key() != null && j.parents().contains(name)) {
                List<JSONObject> kids = new ArrayList<>();
                for (JSONObject k : list(j.child())) {
                    if (same(k.opt(j.ref()), row.opt(e.key()))) {
                        kids.add(view(j.child(), k));
                    }
                }
                if (j.child().equals("revisions")) {
                    kids.sort((a, b) -> Long.compare(num(b.opt("pmdrRevNum"), 0), num(a.opt("pmdrRevNum"), 0)));
                }
                out.put(j.array(), new JSONArray(kids));
            }
        }
        return out;
    }

    // ---- value helpers ----

    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

    static String iso(long ms) {
        return ISO.format(Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()));
    }

    static String fmt(long ms, String pattern) {
        return DateTimeFormatter.ofPattern(pattern).format(Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()));
    }

    /** Milliseconds of a date value in any of the formats the app sends or parses, else null. */
    static Long millis(Object v) {
        if (!(v instanceof String) || ((String) v).isEmpty()) {
            return null;
        }
        String s = ((String) v).trim();
        try {
            return OffsetDateTime.parse(s, DateTimeFormatter.ISO_OFFSET_DATE_TIME).toInstant().toEpochMilli();
        } catch (RuntimeException ignored) {
            // next format
        }
        try {
            return ZonedDateTime.parse(s).toInstant().toEpochMilli();
        } catch (RuntimeException ignored) {
            // next format
        }
        try {
            return LocalDateTime.parse(s.replace(' ', 'T')).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (RuntimeException ignored) {
            // next format
        }
        try {
            String d = s.length() == 8 ? s.substring(0, 4) + "-" + s.substring(4, 6) + "-" + s.substring(6) : s.substring(0, 10);
            return LocalDate.parse(d).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    static Long num(Object v) {
        if (v instanceof Number n) {
            return n.longValue();
        }
        if (v instanceof String s && s.matches("-?\\d+")) {
            return Long.parseLong(s);
        }
        return null;
    }

    static long num(Object v, long def) {
        Long n = num(v);
        return n == null ? def : n;
    }

    /** Equal as text or as numbers ("1001" equals 1001). */
    static boolean same(Object a, Object b) {
        if (a == null || b == null || a == JSONObject.NULL || b == JSONObject.NULL) {
            return false;
        }
        if (a.toString().equalsIgnoreCase(b.toString())) {
            return true;
        }
        try {
            return new java.math.BigDecimal(a.toString()).compareTo(new java.math.BigDecimal(b.toString())) == 0;
        } catch (NumberFormatException ex) {
            return false;
        }
    }
}
