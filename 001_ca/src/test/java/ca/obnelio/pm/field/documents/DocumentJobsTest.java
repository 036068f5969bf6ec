package ca.obnelio.pm.field.documents;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.net.HttpURLConnection;
import java.net.URL;

import ca.obnelio.pm.field.documentType.service.DocumentTypeService;
import ca.obnelio.pm.field.documents.Service.DocumentService;
import ca.obnelio.pm.field.documents.beans.DocumentsLogUI;
import ca.obnelio.pm.field.pendingdocuments.Entity.PendingDocument;
import ca.obnelio.pm.field.pendingdocuments.service.PendingDocumentsService;
import ca.obnelio.pm.field.rfi.entity.Rfi;
import ca.obnelio.pm.field.storagemanagement.StorageInfo;
import ca.obnelio.pm.field.storagemanagement.service.StorageManagementService;
import maf.container.Container;
import org.json.JSONArray;
import org.json.JSONObject;
import testsupport.AppSession;

/** Jobs 52-56 and 16: documents by type, sync, view/download, new document or revision, attach, storage. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DocumentJobsTest {

    static File photo;

    @BeforeClass
    public static void up() throws Exception {
        photo = AppSession.devicePhoto("scan");
        AppSession.start();
        AppSession.waitForRows("select count(*) from Pmdocument", 5, 60_000);
    }

    @AfterClass
    public static void down() {
        AppSession.stop();
    }

    /** What a console line prints (the device stand-in prints the files it is handed to show). */
    static String printed(String line) {
        java.io.PrintStream old = System.out;
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        System.setOut(new java.io.PrintStream(b, true));
        try {
            AppSession.console(line);
        } finally {
            System.setOut(old);
        }
        return b.toString();
    }

    static DocumentService docs() {
        return (DocumentService) Container.dataControl("DocumentService");
    }

    static DocumentTypeService types() {
        return (DocumentTypeService) Container.dataControl("DocumentTypeService");
    }

    static int docIndex(String title) {
        for (int i = 0; i < docs().getRows().size(); i++) {
            if (title.equals(docs().getRow(i).getPmdTitle())) {
                return i;
            }
        }
        throw new AssertionError("no document " + title + " in " + docs().getRows());
    }

    static File appFile(String name) throws Exception {
        try (var s = Files.walk(AppSession.root.toPath().resolve("maf"))) {
            return s.filter(p -> p.getFileName().toString().equals(name)).map(java.nio.file.Path::toFile).findFirst().orElse(null);
        }
    }

    static JSONObject serverDocument(String title) {
        JSONArray all = AppSession.backend.records("documents");
        for (int i = 0; i < all.length(); i++) {
            if (title.equals(all.getJSONObject(i).optString("pmdTitle"))) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** Bytes on the server of the newest revision of a document. */
    static byte[] latestServerFile(long docOraseq) throws Exception {
        long rev = -1, num = -1;
        JSONArray revs = AppSession.backend.records("revisions");
        for (int i = 0; i < revs.length(); i++) {
            JSONObject r = revs.getJSONObject(i);
            if (r.optLong("pmdrDocOraseq") == docOraseq && r.optLong("pmdrRevNum") > num) {
                num = r.optLong("pmdrRevNum");
                rev = r.optLong("pmdrRevOraseq");
            }
        }
        return rev < 0 ? null : AppSession.backend.file("rev-" + rev);
    }

    static void selectType(String code) {
        for (int i = 0; i < types().getRows().size(); i++) {
            if (code.equals(types().getRow(i).getPmdgtTypeCode())) {
                AppSession.console("set #{pageFlowScope.DocumentsLogUIBean.selectedDocumentType} " + i);
                AppSession.console("call #{pageFlowScope.DocumentsLogUIBean.loadDocuments}");
                return;
            }
        }
        throw new AssertionError("no document type " + code);
    }

    @Test
    public void a_browseByTypeAndSearch() throws Exception {
        AppSession.waitIdle();
        String synced = docs().getLastSyncDate();
        AppSession.console("feature ca.obnelio.pm.field.documents");
        // the refresh the feature starts reloads the log when it ends
        for (int t = 0; t < 100 && java.util.Objects.equals(synced, docs().getLastSyncDate()); t++) {
            Thread.sleep(100);
        }
        Container.run(() -> {
            ((DocumentsLogUI) Container.eval("#{pageFlowScope.DocumentsLogUIBean}")).loadDocuments();
            return null;
        });
        selectType("GENERAL");
        assertEquals(2, docs().getRows().size());
        AppSession.console("set #{pageFlowScope.DocumentsLogUIBean.searchString} Schedule");
        selectType("GENERAL");
        assertEquals(1, docs().getRows().size());
        assertEquals("Schedule", docs().getRow(0).getPmdTitle());
        AppSession.console("set #{pageFlowScope.DocumentsLogUIBean.searchString} \"\"");
    }

    @Test
    public void b_sync() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppSession.backend.url() + "/WSData/jersey/v1/documents").openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        c.setRequestProperty("x-cm-projOraseq", "1001");
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("mbrown:secret2".getBytes()));
        c.getOutputStream().write(("{\"documentType\":\"GENERAL\",\"documentList\":[{\"pmdOraseq\":-1,\"pmdProjOraseq\":1001,"
                + "\"pmdType\":\"GENERAL\",\"pmdTypeCode\":\"GENERAL\",\"pmdTitle\":\"Crane permit\",\"pmdRevNum\":0}]}").getBytes());
        assertEquals(200, c.getResponseCode());
        AppSession.console("dc DocumentService pullToRefresh");
        assertEquals(1, AppSession.count("select count(*) from Pmdocument where PmdTitle = 'Crane permit'"));
    }

    @Test
    public void c_viewAndDownloadRevision() throws Exception {
        selectType("GENERAL");
        String shown = printed("dc DocumentService showDocument " + docIndex("Schedule"));
        assertTrue(shown, shown.contains("[device] display file \"Revision 2 of document DOC-2\""));
        File f = appFile("schedule-v2.txt");
        assertNotNull("downloaded revision", f);
        assertArrayEquals(AppSession.backend.file("rev-5103"), Files.readAllBytes(f.toPath()));
    }

    @Test
    public void d_newDocumentFromImportedFile() throws Exception {
        AppSession.console("dc PendingDocumentsService importFile");
        AppSession.console("feature ca.obnelio.pm.field.documentchangelog");
        PendingDocument pd = ((PendingDocumentsService) Container.dataControl("PendingDocumentsService")).getPendingDocuments()[0];
        AppSession.console("set #{pageFlowScope.PendingDocumentsBean.newObject} true");
        Container.run(() -> {
            pd.addPendingDocumentToDocument();
            docs().setDocTitle("Scanned permit");
            docs().saveDocument(pd);
            return null;
        });
        JSONObject doc = null;
        for (int t = 0; t < 150 && (doc = serverDocument("Scanned permit")) == null; t++) {
            Thread.sleep(200);
        }
        assertNotNull(doc);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), latestServerFile(doc.getLong("pmdOraseq")));

        // a new revision of an existing document from its opened and edited copy
        AppSession.console("feature ca.obnelio.pm.field.documents");
        selectType("GENERAL");
        int i = docIndex("Schedule");
        Container.run(() -> {
            docs().getRow(i).display();
            return null;
        });
        // the edited copy comes back through "open in" under the name the app gave the exported copy
        long ts = AppSession.count("select TmpDirTimestamp from PendingDocuments where DocOraseq = 5002");
        byte[] edited = "schedule, marked up".getBytes();
        File back = new File(Files.createTempDirectory("openin").toFile(), "MF" + ts + "MF_schedule-v2.txt");
        Files.write(back.toPath(), edited);
        Container.set("#{applicationScope.urlToOpen}", back.getPath());
        AppSession.console("feature ca.obnelio.pm.field.documentchangelog");
        PendingDocument copy = null;
        for (PendingDocument p : ((PendingDocumentsService) Container.dataControl("PendingDocumentsService")).getPendingDocuments()) {
            if (Long.valueOf(5002).equals(p.getDocOraseq())) {
                copy = p;
            }
        }
        assertNotNull("pending copy of the opened revision", copy);
        assertArrayEquals(edited, Files.readAllBytes(copy.getModifiedFile().toPath()));
        AppSession.console("set #{pageFlowScope.PendingDocumentsBean.newObject} false");
        PendingDocument pd2 = copy;
        for (String description : new String[] {"", "Marked up"}) { // the description is required
            Container.run(() -> {
                pd2.addPendingDocumentToDocument();
                docs().setDescription(description);
                pd2.createNewRevisionFromPendingChange(true);
                return null;
            });
            if (description.isEmpty()) {
                assertArrayEquals(AppSession.backend.file("rev-5103"), latestServerFile(5002));
            }
        }
        for (int t = 0; t < 150 && !java.util.Arrays.equals(edited, latestServerFile(5002)); t++) {
            Thread.sleep(200);
        }
        assertArrayEquals(edited, latestServerFile(5002));
    }

    @Test
    public void e_attachSelectedDocumentsToRfi() throws Exception {
        AppSession.console("feature ca.obnelio.pm.field.documents");
        AppSession.waitIdle();
        selectType("GENERAL");
        AppSession.console("dc DocumentService selectDocumentsCheckbox " + docIndex("Schedule"));
        AppSession.console("dc DocumentService selectDocumentsCheckbox " + docIndex("Site safety plan"));
        AppSession.console("dc DocumentService addToRfi");
        Rfi rfi = (Rfi) Container.eval("#{pageFlowScope.documentLinkingObject}");
        assertEquals(2, rfi.getAttachmentService().getRows().size());
        assertTrue(rfi.getAttachmentService().getRows().stream().anyMatch(a -> a.getSysrdDocOraseq() == 5002L));
    }

    @Test
    public void f_storagePerDocumentType() throws Exception {
        AppSession.console("feature ca.obnelio.pm.field.storagemanagement");
        AppSession.console("dc StorageManagementService init");
        StorageInfo general = null;
        for (StorageInfo si : ((StorageManagementService) Container.dataControl("StorageManagementService")).getStorageInfoList()) {
            if ("GENERAL".equals(si.getDocTypeCode())) {
                general = si;
            }
        }
        assertNotNull(general);
        assertTrue(general.getFolderSize() > 0);
        general.setAutoDownloadSwitch(true);
        assertEquals(Boolean.TRUE, Container.eval("#{preferenceScope.application.storagemanagement.autodownload.PO_1001.DT_GENERAL}"));
        general.deleteDirectory();
        assertFalse(new File(StorageManagementService.extractdir, "GENERAL").exists());
        assertEquals(0.0, general.getFolderSize(), 0.0);
    }
}
