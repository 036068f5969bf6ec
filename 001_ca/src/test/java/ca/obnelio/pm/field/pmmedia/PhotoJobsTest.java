package ca.obnelio.pm.field.pmmedia;

import static org.junit.Assert.*;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import ca.obnelio.pm.field.attachments.record.Attachment;
import ca.obnelio.pm.field.pendingdocuments.Entity.PendingDocument;
import ca.obnelio.pm.field.pendingdocuments.service.PendingDocumentsService;
import ca.obnelio.pm.field.pmmedia.entity.Media;
import ca.obnelio.pm.field.pmmedia.service.MediaService;
import ca.obnelio.pm.field.rfi.entity.Rfi;
import ca.obnelio.pm.field.rfi.service.RfiService;
import ca.obnelio.pm.field.submittals.record.Submittal;
import org.json.JSONArray;
import maf.container.Container;
import testsupport.AppSession;

/** Jobs 48-51, 57-59 and 78: photos, pending documents, image editing and attachments on an object. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PhotoJobsTest {

    static File photo;

    @BeforeClass
    public static void up() throws Exception {
        photo = AppSession.devicePhoto("photo");
        AppSession.start();
        AppSession.waitForRows("select count(*) from Media", 2, 60_000);
        AppSession.console("feature ca.obnelio.field.mobile.medialog");
    }

    @AfterClass
    public static void down() {
        AppSession.stop();
    }

    static MediaService media() {
        return (MediaService) Container.dataControl("MediaService");
    }

    static int indexOf(String name) {
        Media[] rows = media().getMedias();
        for (int i = 0; i < rows.length; i++) {
            if (name.equals(rows[i].getPmmName())) {
                return i;
            }
        }
        throw new AssertionError("no photo " + name);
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

    /** Another user's device adds a photo on the server. */
    static void putMediaAsOtherUser(String name) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppSession.backend.url() + "/WSData/jersey/pm/Media/insert").openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("mbrown:secret2".getBytes()));
        c.getOutputStream().write(("[{\"data\":[{\"pmmOraseq\":-1,\"pmmProjOraseq\":1001,\"pmmName\":\"" + name + "\"}]}]").getBytes());
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void a_listSearchAndSync() throws Exception {
        AppSession.console("call #{pageFlowScope.PhotoLogBean.mediaTaskFlowInit}");
        assertEquals(2, media().getMedias().length);
        AppSession.console("dc MediaService searchRows Roof true");
        assertEquals(1, media().getMedias().length);
        assertEquals("Roof progress", media().getMedias()[0].getPmmName());

        putMediaAsOtherUser("Site fence");
        AppSession.console("dc MediaService pullToRefresh");
        assertEquals(1, AppSession.count("select count(*) from Media where PmmName = 'Site fence'"));
        indexOf("Site fence");
    }

    @Test
    public void b_takeAndPickPhotosAndSave() throws Exception {
        AppSession.console("dc MediaService goToCreateCaptureMedia");
        assertEquals("toPhotoCapture", AppSession.console("dc MediaService shouldNavigateToEditPage"));
        assertEquals("", AppSession.console("dc MediaService saveMedia")); // name is required
        assertEquals(0, AppSession.count("select count(*) from Media where PmmOraseq < 0"));
        media().getEditMedia().setPmmName("Crane base");
        assertEquals("toLog", AppSession.console("dc MediaService saveMedia"));

        assertEquals("goToCreate", AppSession.console("dc MediaService goToCreateMedia"));
        media().getEditMedia().setPmmName("Gate");
        assertEquals("toLog", AppSession.console("dc MediaService saveMedia"));

        byte[] bytes = Files.readAllBytes(photo.toPath());
        for (String name : new String[] {"Crane base", "Gate"}) {
            AppSession.waitForRows("select count(*) from Media m join PMATTACHMENTSSYS a on a.SysrdObjectOraseq = m.PmmOraseq"
                    + " where m.PmmName = '" + name + "' and m.PmmOraseq > 0 and a.SysrdPmdrOraseq > 0", 1, 30_000);
            assertTrue(AppSession.backend.records("media").toString().contains("\"" + name + "\""));
            long rev = AppSession.count("select a.SysrdPmdrOraseq from Media m join PMATTACHMENTSSYS a on a.SysrdObjectOraseq = m.PmmOraseq"
                    + " where m.PmmName = '" + name + "'");
            assertArrayEquals(bytes, AppSession.backend.file("rev-" + rev));
        }
    }

    @Test
    public void c_downloadAndView() throws Exception {
        AppSession.console("dc MediaService searchRows \"\" true");
        int i = indexOf("Lobby progress");
        // a photo download runs in the background only with the photos' auto-download switch on
        AppSession.console("set #{preferenceScope.application.storagemanagement.autodownload.PO_1001.DT_PHOTOS} true");
        AppSession.console("dc MediaService download " + i);
        byte[] expected = AppSession.backend.file("rev-5104");
        File f = null;
        for (int t = 0; t < 100 && (f == null || f.length() < expected.length); t++) {
            Thread.sleep(200);
            try (var s = Files.walk(AppSession.root.toPath().resolve("maf"))) {
                f = s.filter(p -> p.getFileName().toString().equals("lobby.png")).map(java.nio.file.Path::toFile).findFirst().orElse(null);
            }
        }
        assertNotNull("downloaded file", f);
        assertArrayEquals(expected, Files.readAllBytes(f.toPath()));
        String shown = printed("dc MediaService display " + indexOf("Lobby progress"));
        assertTrue(shown, shown.contains("[device] display file") && shown.contains("lobby.png"));
    }

    @Test
    public void d_addSelectedPhotosToRfi() throws Exception {
        AppSession.console("dc MediaService searchRows \"\" true");
        media().getMedias()[indexOf("Lobby progress")].setSelected(true);
        media().getMedias()[indexOf("Roof progress")].setSelected(true);
        assertEquals("toPhotoEdit", AppSession.console("call #{pageFlowScope.PhotoLogBean.validateSelectedPhotos}"));
        AppSession.console("call #{pageFlowScope.PhotoLogBean.addToRfi}");
        Rfi rfi = (Rfi) Container.eval("#{pageFlowScope.PhotoLogBean.rfi}");
        assertEquals(2, rfi.getAttachmentService().getRows().size());
        assertEquals("PMRFI", rfi.getAttachmentService().getRow(0).getSysrdObjectType());
        AppSession.console("call #{pageFlowScope.PhotoLogBean.enableSyncEngineAndReset}");
    }

    static PendingDocumentsService pending() {
        return (PendingDocumentsService) Container.dataControl("PendingDocumentsService");
    }

    static RfiService rfis() {
        return (RfiService) Container.dataControl("RfiService");
    }

    /** Server bytes of the newest related document of an object. */
    static byte[] lastServerFileOf(long objectOraseq) throws Exception {
        long rev = -1;
        JSONArray docs = AppSession.backend.records("relatedDocs");
        for (int i = 0; i < docs.length(); i++) {
            if (docs.getJSONObject(i).optLong("sysrdObjectOraseq") == objectOraseq) {
                rev = Math.max(rev, docs.getJSONObject(i).optLong("sysrdPmdrOraseq"));
            }
        }
        return rev < 0 ? null : AppSession.backend.file("rev-" + rev);
    }

    static void waitForServerFile(long objectOraseq, byte[] expected) throws Exception {
        for (int t = 0; t < 150 && !Arrays.equals(expected, lastServerFileOf(objectOraseq)); t++) {
            Thread.sleep(200);
        }
        assertArrayEquals(expected, lastServerFileOf(objectOraseq));
    }

    static void openRfis() {
        AppSession.console("feature ca.obnelio.field.mobile.RFIs");
        AppSession.console("dc RfiService searchFieldDef true");
        AppSession.console("dc RfiService searchRows \"\" true");
    }

    static int rfiIndex(long oraseq) {
        for (int i = 0; i < rfis().getRows().size(); i++) {
            if (rfis().getRows().get(i).getPmrfiRfiOraseq() == oraseq) {
                return i;
            }
        }
        throw new AssertionError("no RFI " + oraseq);
    }

    @Test
    public void e_capturePendingChangesAndSendToRfi() throws Exception {
        AppSession.console("feature ca.obnelio.field.mobile.Dashboard");
        AppSession.console("call #{pageFlowScope.DashboardViewBean.takePhoto}");
        AppSession.console("dc PendingDocumentsService importFile");
        AppSession.console("feature ca.obnelio.pm.field.documentchangelog");
        PendingDocument[] docs = pending().getPendingDocuments();
        assertEquals(2, docs.length);
        for (PendingDocument pd : docs) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(pd.getModifiedFile().toPath()));
        }

        Container.call("#{pageFlowScope.PendingDocumentsBean.addToRfi}", docs[1]);
        Rfi rfi = (Rfi) Container.eval("#{pageFlowScope.PendingDocumentsBean.rfiObj}");
        assertEquals(1, rfi.getAttachmentService().getRows().size());
        Container.call("#{pageFlowScope.PendingDocumentsBean.addToSubmittal}", docs[0]);
        assertEquals(1, ((Submittal) Container.eval("#{pageFlowScope.PendingDocumentsBean.submittalObject}"))
                .getAttachmentService().getRows().size());

        // the RFI page that follows saves the new RFI with the pending change as its attachment
        openRfis();
        rfi.setPmrfiSubject("From a pending change");
        rfi.setPmrfiToContactCode("MBROWN");
        rfi.setPmrfiToPartnCode("SPARK");
        rfi.setPmrfiToPartnTypeCode("SUB");
        rfis().setEditRfi(rfi);
        assertTrue(Container.run(() -> rfis().saveAndSubmitEditRfi(true, false, true)));
        long oraseq = -1;
        for (int t = 0; t < 150 && oraseq < 0; t++) {
            Thread.sleep(200);
            JSONArray server = AppSession.backend.records("rfis");
            for (int i = 0; i < server.length(); i++) {
                if ("From a pending change".equals(server.getJSONObject(i).optString("pmrfiSubject"))) {
                    oraseq = server.getJSONObject(i).getLong("pmrfiRfiOraseq");
                }
            }
        }
        waitForServerFile(oraseq, Files.readAllBytes(photo.toPath()));
    }

    @Test
    public void f_editImageAndSave() throws Exception {
        AppSession.console("feature ca.obnelio.field.mobile.medialog");
        AppSession.console("dc MediaService goToCreateCaptureMedia");
        Attachment captured = media().getEditMedia().getAttachment();
        // the image editor hands back the marked-up image under the same name
        File edited = new File(Files.createTempDirectory("edited").toFile(), new File(captured.getPMA_LOCAL_FPATH()).getName());
        byte[] editedBytes = Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGOQkzsBRwzEcQCcIxBBYbnFHgAAAABJRU5ErkJggg==");
        Files.write(edited.toPath(), editedBytes);
        Container.invokeDataControl("ImageEditorHelper", "setParams", media().getEditMedia().getAttachmentService(), 0L, "PMMEDIA", false, false);
        AppSession.console("dc ImageEditorHelper addImageToAttachmentList " + edited.getPath());
        assertEquals(1, media().getEditMedia().getAttachmentService().getAttachments().stream().filter(a -> !a.isIsDeleted()).count());
        media().getEditMedia().setPmmName("Marked up");
        assertEquals("toLog", AppSession.console("dc MediaService saveMedia"));
        AppSession.waitForRows("select count(*) from Media where PmmName = 'Marked up' and PmmOraseq > 0", 1, 30_000);
        waitForServerFile(AppSession.count("select PmmOraseq from Media where PmmName = 'Marked up'"), editedBytes);
    }

    @Test
    public void g_attachmentsOnAnRfi() throws Exception {
        openRfis();
        AppSession.console("dc RfiService setSelectRfiIndex " + rfiIndex(4002));
        AppSession.console("dc RfiService selectAttachmentAndSaveRFI");
        waitForServerFile(4002, Files.readAllBytes(photo.toPath()));

        Rfi rfi = rfis().getRows().get(rfiIndex(4001));
        rfi.selectChild();
        Container.run(() -> {
            rfi.getAttachmentService().download(0);
            return null;
        });
        File f = AppSession.root.toPath().resolve("maf").toFile();
        try (var s = Files.walk(f.toPath())) {
            f = s.filter(p -> p.getFileName().toString().equals("door-sketch.png")).map(java.nio.file.Path::toFile).findFirst().orElse(null);
        }
        assertNotNull("downloaded attachment", f);
        assertArrayEquals(AppSession.backend.file("rev-5106"), Files.readAllBytes(f.toPath()));
    }

    @Test
    public void h_offlinePhotoStaysLocal() throws Exception {
        AppSession.console("feature ca.obnelio.field.mobile.medialog");
        System.setProperty("maf.network.status", "none");
        try {
            AppSession.console("dc MediaService goToCreateCaptureMedia");
            media().getEditMedia().setPmmName("Offline shot");
            assertEquals("toLog", AppSession.console("dc MediaService saveMedia"));
            AppSession.console("dc MediaService pullToRefresh");
        } finally {
            System.clearProperty("maf.network.status");
        }
        assertEquals(1, AppSession.count("select count(*) from Media where PmmName = 'Offline shot' and PmmOraseq < 0"));
        assertFalse(AppSession.backend.records("media").toString().contains("Offline shot"));
        indexOf("Offline shot");
    }
}
