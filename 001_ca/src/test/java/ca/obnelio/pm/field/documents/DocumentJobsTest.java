/*
 * Exercises the documents feature end to end through console lines: browsing by type and search,
 * sync, viewing a revision, new documents and revisions, attaching to an RFI, and per-type
 * storage. One session is started for the whole class after a device photo is made, and the tests
 * run in name order on the state the earlier ones leave. For example, c_ downloads
 * schedule-v2.txt, which h_ then deletes. j_ rewrites the server's roles file and restarts the
 * backend. The helpers read the list UI by moving iterator indexes, read server state from the
 * backend's records, and find app files by walking the app's folders.
 */
package ca.obnelio.pm.field.documents;

import static testsupport.AppSession.printed;
import static testsupport.AppSession.tap;
import static org.junit.Assert.*;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import backend.BackendServer;
import maf.container.Container;
import org.json.JSONArray;
import org.json.JSONObject;
import testsupport.AppSession;

/** Documents by type, sync, view/download, new document or revision, attach, storage. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DocumentJobsTest {

    /**
     * Created before the session starts so the file picker can hand it back. d_ compares the
     * uploaded file with these bytes.
     */
    static File photo;

    @BeforeClass
    public static void up() throws Exception {
        photo = AppSession.devicePhoto("scan");
        AppSession.start();
        // Waits up to 60 s for five local document rows, so the tests start from a finished first
        // sync.
        AppSession.waitForRows("select count(*) from Pmdocument", 5, 60_000);
    }

    @AfterClass
    public static void down() {
        AppSession.stop();
    }

    /** The dashboard's project switch, waited on until the new project's first sync is done. */
    private static void switchProject(String project) throws InterruptedException {
        AppSession.console("feature ca.obnelio.field.mobile.Dashboard");
        AppSession.console("set #{pageFlowScope.temporaryProject} " + project);
        AppSession.console("dc pmrfiProjectsDC switchProject");
        // The two waits run in sequence, up to 60 s for the project value and then up to 120 s for
        // initComplete.
        AppSession.waitFor("#{applicationScope.defaultProject}", project, 60_000);
        AppSession.waitFor("#{applicationScope.initComplete}", true, 120_000);
    }

    /** Number of rows a list shows. */
    static int rows(String iterator) {
        // Counts by setting currentIndex 0, 1, 2 and so on until the data provider evaluates to
        // null. A list of two rows returns 2 after index 2 gives null, and an empty list returns
        // 0. The iterator is left past its end, so callers set the index again before reading a
        // row.
        String it = "#{bindings." + iterator + ".iterator";
        int n = 0;
        while (true) {
            AppSession.console("set " + it + ".currentIndex} " + n);
            if (Container.eval(it + ".dataProvider}") == null) {
                return n;
            }
            n++;
        }
    }

    static File appFile(String name) throws Exception {
        // Walks everything under the app's maf folder and returns the first path whose name
        // matches exactly, a folder as well as a file. It returns null when nothing matches.
        try (var s = Files.walk(AppSession.root.toPath().resolve("maf"))) {
            return s.filter(p -> p.getFileName().toString().equals(name)).map(java.nio.file.Path::toFile).findFirst().orElse(null);
        }
    }

    static JSONObject serverDocument(String title) {
        JSONArray all = AppSession.backend.records("documents");
        for (int i = 0; i < all.length(); i++) {
            // optString gives an empty string for a record with no title, so such records never
            // match a given title.
            if (title.equals(all.getJSONObject(i).optString("pmdTitle"))) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** The newest revision of a document on the server. */
    static JSONObject latestServerRevision(long docOraseq) {
        JSONObject latest = null;
        JSONArray revs = AppSession.backend.records("revisions");
        for (int i = 0; i < revs.length(); i++) {
            JSONObject r = revs.getJSONObject(i);
            // Keeps the revision with the highest pmdrRevNum for the document. On equal numbers
            // the first one seen stays, and a missing number reads as 0 through optLong.
            if (r.optLong("pmdrDocOraseq") == docOraseq && (latest == null || r.optLong("pmdrRevNum") > latest.optLong("pmdrRevNum"))) {
                latest = r;
            }
        }
        return latest;
    }

    static byte[] latestServerFile(long docOraseq) throws Exception {
        JSONObject r = latestServerRevision(docOraseq);
        // Server files are keyed "rev-" plus the revision oraseq. A document with no revision
        // yields null.
        return r == null ? null : AppSession.backend.file("rev-" + r.get("pmdrRevOraseq"));
    }

    static void waitForServerFile(long docOraseq, byte[] expected) throws Exception {
        // Polls for up to 30 s (150 rounds of 200 ms). Arrays.equals treats a null file as unequal
        // to any byte array, so the loop keeps waiting.
        for (int t = 0; t < 150 && !java.util.Arrays.equals(expected, latestServerFile(docOraseq)); t++) {
            Thread.sleep(200);
        }
        assertArrayEquals(expected, latestServerFile(docOraseq));
    }

    static void selectType(String code) {
        // The value tap returns for the row with the given type code becomes the selected type.
        // Documents are loaded only after that.
        AppSession.console("set #{pageFlowScope.DocumentsLogUIBean.selectedDocumentType} " + tap("documentTypesIterator", "pmdgtTypeCode", code));
        AppSession.console("call #{pageFlowScope.DocumentsLogUIBean.loadDocuments}");
    }

    /** A file another app hands over ("open in"). */
    static File handedFile(String name, byte[] bytes) throws Exception {
        // Each call uses a new temp folder, so files handed over under the same name never
        // collide.
        File f = new File(Files.createTempDirectory("openin").toFile(), name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    @Test
    public void a_browseByTypeAndSearch() throws Exception {
        AppSession.console("feature ca.obnelio.pm.field.documents");
        AppSession.waitIdle(); // the refresh the feature starts
        AppSession.console("dc DocumentTypeService loadDocumentTypes true");
        selectType("GENERAL");
        assertEquals(2, rows("documentsIterator"));
        // The search string stays in the bean across loads, so the type is selected again to apply
        // it. It is reset at the end so later tests see unfiltered lists.
        AppSession.console("set #{pageFlowScope.DocumentsLogUIBean.searchString} Schedule");
        selectType("GENERAL");
        assertEquals(1, rows("documentsIterator"));
        tap("documentsIterator", "pmdTitle", "Schedule");
        AppSession.console("set #{pageFlowScope.DocumentsLogUIBean.searchString} \"\"");
    }

    /** The types the user may edit: the list's All row is no type and is left out. */
    @Test
    public void a_editableTypesLeaveOutTheAllRow() throws Exception {
        AppSession.console("dc DocumentTypeService loadDocumentTypes true");
        // Runs after a_browseByTypeAndSearch by name order. Only the first output line, the item
        // count, is compared.
        assertEquals("3 item(s)", AppSession.c("dc DocumentTypeService getCanEditDocumentTypes").split("\n")[0]);
    }

    @Test
    public void b_sync() throws Exception {
        // Another user adds a document straight on the server, with oraseq -1, for project 1001.
        // The app learns of it only through the pull that follows.
        HttpURLConnection c = (HttpURLConnection) new URL(AppSession.backend.url() + "/WSData/jersey/v1/documents").openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        c.setRequestProperty("x-cm-projOraseq", "1001");
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("mbrown:secret2".getBytes()));
        c.getOutputStream().write(("{\"documentType\":\"GENERAL\",\"documentList\":[{\"pmdOraseq\":-1,\"pmdProjOraseq\":1001,"
                + "\"pmdType\":\"GENERAL\",\"pmdTypeCode\":\"GENERAL\",\"pmdTitle\":\"Crane permit\",\"pmdRevNum\":0}]}").getBytes());
        assertEquals(200, c.getResponseCode());
        AppSession.console("dc DocumentService pullToRefresh");
        // Exactly one local row must exist after the pull, so a duplicate would fail too.
        assertEquals(1, AppSession.count("select count(*) from Pmdocument where PmdTitle = 'Crane permit'"));
    }

    @Test
    public void c_viewAndDownloadRevision() throws Exception {
        selectType("GENERAL");
        String shown = printed("dc DocumentService showDocument " + tap("documentsIterator", "pmdTitle", "Schedule"));
        // The shown output must name revision 2, and the downloaded file must match server
        // revision 5103 byte for byte.
        assertTrue(shown, shown.contains("[device] display file \"Revision 2 of document DOC-2\""));
        File f = appFile("schedule-v2.txt");
        assertNotNull("downloaded revision", f);
        assertArrayEquals(AppSession.backend.file("rev-5103"), Files.readAllBytes(f.toPath()));
    }

    @Test
    public void d_newDocumentFromImportedFile() throws Exception {
        AppSession.console("dc PendingDocumentsService importFile"); // the picker hands back the device photo
        AppSession.console("feature ca.obnelio.pm.field.documentchangelog");
        AppSession.console("set #{pageFlowScope.PendingDocumentsBean.newObject} true");
        AppSession.console("set #{bindings.pendingDocumentsIterator.iterator.currentIndex} 0");
        AppSession.console("call #{bindings.pendingDocumentsIterator.iterator.dataProvider.addPendingDocumentToDocument}");
        AppSession.console("dc DocumentService setDocTitle \"Scanned permit\"");
        AppSession.console("dc DocumentService saveDocument #{bindings.pendingDocumentsIterator.iterator.dataProvider}");
        JSONObject doc = null;
        // Waits up to 30 s for the server to list the new document. Its oraseq then keys the wait
        // for the uploaded photo.
        for (int t = 0; t < 150 && (doc = serverDocument("Scanned permit")) == null; t++) {
            Thread.sleep(200);
        }
        assertNotNull(doc);
        waitForServerFile(doc.getLong("pmdOraseq"), Files.readAllBytes(photo.toPath()));
    }

    /** A revision from the opened and edited copy of a document; the description is required and kept as typed. */
    @Test
    public void e_newRevisionFromEditedCopy() throws Exception {
        AppSession.console("feature ca.obnelio.pm.field.documents");
        AppSession.waitIdle();
        selectType("GENERAL");
        tap("documentsIterator", "pmdTitle", "Schedule");
        AppSession.console("call #{bindings.documentsIterator.iterator.dataProvider.display}");
        // the edited copy comes back through "open in" under the name the app gave the exported copy
        long ts = AppSession.count("select TmpDirTimestamp from PendingDocuments where DocOraseq = 5002");
        byte[] edited = "schedule, marked up".getBytes();
        AppSession.console("openurl " + handedFile("MF" + ts + "MF_schedule-v2.txt", edited).getPath());
        AppSession.console("feature ca.obnelio.pm.field.documentchangelog");
        String copy = "#{bindings.pendingDocumentsIterator.iterator.dataProvider";
        tap("pendingDocumentsIterator", "docOraseq", 5002);
        assertArrayEquals(edited, Files.readAllBytes(((File) Container.eval(copy + ".modifiedFile}")).toPath()));
        AppSession.console("set #{pageFlowScope.PendingDocumentsBean.newObject} false");
        // The empty description is tried first. Right after it the server's newest file for 5002
        // is still revision 5103, showing that no revision was sent. The second pass, with a
        // description, sends the edited bytes.
        for (String description : new String[] {"\"\"", "\"Pour moved to Friday\""}) {
            AppSession.console("call " + copy + ".addPendingDocumentToDocument}");
            AppSession.console("dc DocumentService setDescription " + description);
            AppSession.console("call " + copy + ".createNewRevisionFromPendingChange} true");
            if (description.equals("\"\"")) {
                assertArrayEquals(AppSession.backend.file("rev-5103"), latestServerFile(5002));
            }
        }
        waitForServerFile(5002, edited);
        assertEquals("Pour moved to Friday", latestServerRevision(5002).getString("pmdrComment"));
    }

    /** A file handed to the document log becomes a new revision of the document picked in the popup. */
    @Test
    public void f_addNewRevisionFromHandedFile() throws Exception {
        byte[] plan = "site safety plan, rev 2".getBytes();
        AppSession.console("feature ca.obnelio.pm.field.documents");
        AppSession.console("dc DocumentService openRevPopup " + handedFile("safety-plan-2.pdf", plan).getPath());
        AppSession.console("dc DocumentService setSelectedDocOraseq 5001");
        AppSession.console("dc DocumentService setCanAddRevision true");
        AppSession.console("dc DocumentService setDescription \"Fence moved\"");
        AppSession.console("dc DocumentService addNewRevision");
        waitForServerFile(5001, plan);
        JSONObject rev = latestServerRevision(5001);
        assertEquals("Fence moved", rev.getString("pmdrComment"));
        // The local Pmrevision row must carry the revision oraseq the server assigned, and the
        // GENERAL type.
        assertEquals(1, AppSession.count("select count(*) from Pmrevision where PmdrDocOraseq = 5001 and PmdrRevOraseq = "
                + rev.get("pmdrRevOraseq") + " and PmdrTypeCode = 'GENERAL'"));
    }

    @Test
    public void g_attachSelectedDocumentsToRfi() throws Exception {
        AppSession.console("feature ca.obnelio.pm.field.documents");
        AppSession.waitIdle();
        selectType("GENERAL");
        AppSession.console("dc DocumentService selectDocumentsCheckbox " + tap("documentsIterator", "pmdTitle", "Schedule"));
        AppSession.console("dc DocumentService selectDocumentsCheckbox " + tap("documentsIterator", "pmdTitle", "Site safety plan"));
        AppSession.console("dc DocumentService addToRfi");
        String rows = "#{pageFlowScope.documentLinkingObject.attachmentService.rows";
        assertEquals(2, ((List<?>) Container.eval(rows + "}")).size());
        // The two attachment rows keep the order of selection: Schedule (5002), then Site safety
        // plan (5001).
        assertEquals("[5002, 5001]", "[" + Container.eval(rows + ".0.sysrdDocOraseq}") + ", " + Container.eval(rows + ".1.sysrdDocOraseq}") + "]");
    }

    @Test
    public void h_storagePerDocumentType() throws Exception {
        AppSession.console("feature ca.obnelio.pm.field.storagemanagement");
        String row = "#{bindings.storageInfoListIterator.iterator.dataProvider";
        tap("storageInfoListIterator", "docTypeCode", "GENERAL");
        // The GENERAL folder holds the revision c_ downloaded, so its size is above zero.
        assertTrue((Double) Container.eval(row + ".folderSize}") > 0);
        AppSession.console("set " + row + ".autoDownloadSwitch} true");
        // Setting the row's switch stores the auto-download preference for project 1001 and type
        // GENERAL.
        assertEquals(Boolean.TRUE, Container.eval("#{preferenceScope.application.storagemanagement.autodownload.PO_1001.DT_GENERAL}"));
        AppSession.console("call " + row + ".deleteDirectory}");
        // Deleting the folder removes the downloaded schedule-v2.txt, and the folder size drops to
        // 0.
        assertNull(appFile("schedule-v2.txt"));
        assertEquals(0.0, (Double) Container.eval(row + ".folderSize}"), 0.0);
    }

    /** After a project switch the storage screen measures and deletes the new project's folders, not the old one's. */
    @Test
    public void i_storageFollowsTheProjectSwitch() throws Exception {
        File photos = appFile("PHOTOS"); // the photos folder of project 1001 (the device photos the tests above stored)
        assertNotNull(photos);
        switchProject("1002");
        AppSession.console("feature ca.obnelio.pm.field.storagemanagement");
        String row = "#{bindings.storageInfoListIterator.iterator.dataProvider";
        tap("storageInfoListIterator", "docTypeCode", "PHOTOS");
        // Project 1002 has no photos, so its PHOTOS row shows 0. Deleting it must leave project
        // 1001's folder found above in place.
        assertEquals(0.0, (Double) Container.eval(row + ".folderSize}"), 0.0);
        AppSession.console("call " + row + ".deleteDirectory}");
        assertTrue(photos.exists());
    }

    /** A document type the server's role no longer shows leaves the type list at the next project start. */
    @Test
    public void j_typeHiddenByTheServerLeavesTheTypeList() throws Exception {
        File data = new File(AppSession.root, "backend"), file = new File(data, "securityRoles.json");
        JSONArray roles = new JSONArray(Files.readString(file.toPath()));
        JSONArray types = roles.getJSONObject(0).getJSONObject("documentPrivileges").getJSONArray("docPrivilege");
        for (int i = 0; i < types.length(); i++) {
            if ("GENERAL".equals(types.getJSONObject(i).getString("type"))) {
                // Only the first role's GENERAL privilege is changed.
                types.getJSONObject(i).put("showInMenu", false); // role FULL, jsmith's
            }
        }
        int port = AppSession.backend.port();
        // Stopping before writing means the restarted server on the same port reads the edited
        // roles.
        AppSession.backend.stop(); // the server reads its roles again when it starts
        Files.writeString(file.toPath(), roles.toString(1));
        AppSession.backend = BackendServer.start(port, data);
        switchProject("1001");
        AppSession.console("feature ca.obnelio.pm.field.documents");
        AppSession.console("dc DocumentTypeService loadDocumentTypes true");
        String it = "#{bindings.documentTypesIterator.iterator";
        List<Object> codes = new ArrayList<>();
        for (int i = 0, n = rows("documentTypesIterator"); i < n; i++) {
            AppSession.console("set " + it + ".currentIndex} " + i);
            codes.add(Container.eval(it + ".dataProvider.pmdgtTypeCode}"));
        }
        // Besides the "%" row the list keeps ATTACH and PHOTOS, in that order, with GENERAL gone.
        assertEquals("[%, ATTACH, PHOTOS]", codes.toString());
    }
}
