/*
 * Drives the photo log, pending documents, image editing and attachments on RFIs through console
 * commands and EL, then checks the results in the local database, in the files under the app's
 * root and in the fake backend. The tests run in name order on one shared session. State persists
 * between them: rows saved earlier stay listed, and the auto-download switch turned on in c_ stays
 * on for the later downloads. The helpers act for a second user over HTTP with basic
 * authentication, creating media, uploading files and sending an RFI. Other helpers poll for a
 * while until a file appears on the device or on the server, then compare its bytes exactly. A
 * local row's negative PmmOraseq marks a record the server has not yet stored; a positive one
 * marks a record it has.
 */
package ca.obnelio.pm.field.pmmedia;

import static testsupport.AppSession.printed;
import static testsupport.AppSession.tap;
import static org.junit.Assert.*;

import java.io.File;
import java.io.OutputStream;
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

import org.json.JSONArray;
import org.json.JSONObject;
import maf.container.Container;
import testsupport.AppSession;

/** Photos, pending documents, image editing and attachments on an object. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PhotoJobsTest {

    /**
     * The device photo is made before the session starts, so capture and album picks return its
     * bytes; uploads and pending files are compared with it.
     */
    static File photo;
    /**
     * The prefix has no trailing dot or brace, so each use appends ".field}".
     */
    static final String EDIT = "#{bindings.editMediaIterator.iterator.dataProvider";

    @BeforeClass
    public static void up() throws Exception {
        photo = AppSession.devicePhoto("photo");
        AppSession.start();
        // Waits for the two seeded media rows that a_ expects to list.
        AppSession.waitForRows("select count(*) from Media", 2, 60_000);
        AppSession.console("feature ca.obnelio.field.mobile.medialog");
    }

    @AfterClass
    public static void down() {
        AppSession.stop();
    }

    static int photoRow(String name) {
        // Returns the value tap gives for the row named name; the tests pass it on as the row
        // index for display and download.
        return tap("mediasIterator", "pmmName", name);
    }

    /** Number of rows a list shows. */
    static int rows(String iterator) {
        // Steps the current index up from 0 until the data provider is null. With two rows,
        // indexes 0 and 1 have a provider and 2 does not, so the method returns 2. It leaves the
        // current index past the last row.
        int n = 0;
        while (true) {
            AppSession.console("set #{bindings." + iterator + ".iterator.currentIndex} " + n);
            if (Container.eval("#{bindings." + iterator + ".iterator.dataProvider}") == null) {
                return n;
            }
            n++;
        }
    }

    static HttpURLConnection asOtherUser(String method, String path) throws Exception {
        // Each path is appended to the backend's /WSData/jersey base.
        HttpURLConnection c = (HttpURLConnection) new URL(AppSession.backend.url() + "/WSData/jersey" + path).openConnection();
        c.setRequestMethod(method);
        c.setDoOutput(true);
        // Every request carries the project header for project 1001 and the second user's basic
        // credentials, Base64 encoded.
        c.setRequestProperty("x-cm-projOraseq", "1001");
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("mbrown:secret2".getBytes()));
        return c;
    }

    /** Another user's device adds a photo on the server; with a file, it uploads it as that device's app does. */
    static long putMediaAsOtherUser(String name, String fileName, byte[] file) throws Exception {
        HttpURLConnection c = asOtherUser("PUT", "/pm/Media/insert");
        // The body wraps the new record, with pmmOraseq -1, in a data array inside an outer array.
        c.getOutputStream().write(("[{\"data\":[{\"pmmOraseq\":-1,\"pmmProjOraseq\":1001,\"pmmName\":\"" + name + "\"}]}]").getBytes());
        assertEquals(200, c.getResponseCode());
        // The oraseq the server assigned is read from the first record of the response's data
        // array.
        long oraseq = new JSONObject(new String(c.getInputStream().readAllBytes())).getJSONArray("data").getJSONObject(0).getLong("pmmOraseq");
        if (file != null) {
            // Only spaces in the title are escaped as %20; the other query values are sent as
            // given.
            upload("/pm/Media/uploadAttachment?objOraseq=" + oraseq + "&objFileType=PMMEDIA&fileName=" + fileName
                    + "&userName=mbrown&docType=PHOTOS&docTitle=" + name.replace(" ", "%20"), fileName, file);
        }
        return oraseq;
    }

    /** A file sent as the app's file upload sends it (Base64 text in a multipart part). */
    static void upload(String path, String fileName, byte[] file) throws Exception {
        HttpURLConnection c = asOtherUser("POST", path);
        // The fixed boundary "xyz" must match the markers written in the body below.
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=xyz");
        try (OutputStream o = c.getOutputStream()) {
            // The part carries the file as Base64 text rather than raw bytes, followed by the
            // closing boundary marker.
            o.write(("--xyz\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n\r\n"
                    + Base64.getEncoder().encodeToString(file) + "\r\n--xyz--\r\n").getBytes());
        }
        // The stream is closed by the try block before the response code is read, which completes
        // the request.
        assertEquals(200, c.getResponseCode());
    }

    static File appFile(String name) throws Exception {
        // Searches the whole maf tree under the app root and returns the first file with that
        // exact name, or null.
        try (var s = Files.walk(AppSession.root.toPath().resolve("maf"))) {
            return s.filter(p -> p.getFileName().toString().equals(name)).map(java.nio.file.Path::toFile).findFirst().orElse(null);
        }
    }

    static File waitForAppFile(String name, byte[] expected) throws Exception {
        File f = null;
        // Polls up to 100 times at 200 ms, about 20 seconds, until the file exists and is at least
        // as long as expected. The final check then requires identical bytes, so a partial
        // download fails.
        for (int t = 0; t < 100 && (f == null || f.length() < expected.length); t++) {
            Thread.sleep(200);
            f = appFile(name);
        }
        assertNotNull("downloaded file " + name, f);
        assertArrayEquals(expected, Files.readAllBytes(f.toPath()));
        return f;
    }

    /** Server bytes of the newest related document of an object. */
    static byte[] lastServerFileOf(long objectOraseq) throws Exception {
        // The newest document is the one with the highest sysrdPmdrOraseq among the object's
        // related documents. Its bytes are stored in the backend under "rev-" plus that number,
        // and null is returned if the object has none.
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
        // Waits up to 150 times 200 ms, about 30 seconds, for the object's newest server file to
        // equal expected.
        for (int t = 0; t < 150 && !Arrays.equals(expected, lastServerFileOf(objectOraseq)); t++) {
            Thread.sleep(200);
        }
        assertArrayEquals(expected, lastServerFileOf(objectOraseq));
    }

    static long serverRfi(String subject) throws Exception {
        // Polls the backend's RFIs for about 30 seconds and returns the oraseq of the first one
        // with the subject; otherwise it fails the test.
        for (int t = 0; t < 150; t++) {
            JSONArray server = AppSession.backend.records("rfis");
            for (int i = 0; i < server.length(); i++) {
                if (subject.equals(server.getJSONObject(i).optString("pmrfiSubject"))) {
                    return server.getJSONObject(i).getLong("pmrfiRfiOraseq");
                }
            }
            Thread.sleep(200);
        }
        throw new AssertionError("no RFI " + subject + " on the server");
    }

    /** The RFI page that follows a "send to RFI": fills the new RFI and saves it. */
    static void saveNewRfi(String rfi, String subject) {
        AppSession.console("dc RfiService searchFieldDef true"); // the RFI page's custom fields
        AppSession.console("set " + rfi + ".pmrfiSubject} " + subject);
        AppSession.console("set " + rfi + ".pmrfiToContactCode} MBROWN");
        AppSession.console("set " + rfi + ".pmrfiToPartnCode} SPARK");
        AppSession.console("set " + rfi + ".pmrfiToPartnTypeCode} SUB");
        // The save must print "true"; anything else fails here, before the caller waits on the
        // server.
        assertEquals("true", AppSession.console("dc RfiService saveAndSubmitRfi " + rfi + "} true false true"));
    }

    static long localOraseq(String name) throws Exception {
        // count returns the single value of the query, here the row's PmmOraseq rather than a
        // count.
        return AppSession.count("select PmmOraseq from Media where PmmName = '" + name + "'");
    }

    @Test
    public void a_listSearchAndSync() throws Exception {
        AppSession.console("call #{pageFlowScope.PhotoLogBean.mediaTaskFlowInit}");
        // Both seeded rows are listed before any search.
        assertEquals(2, rows("mediasIterator"));
        AppSession.console("dc MediaService searchRows Roof true");
        assertEquals(1, rows("mediasIterator"));
        photoRow("Roof progress");

        // With no file, only the record is created; the pull-to-refresh must then bring it into
        // the local table.
        putMediaAsOtherUser("Site fence", null, null);
        AppSession.console("dc MediaService pullToRefresh");
        assertEquals(1, AppSession.count("select count(*) from Media where PmmName = 'Site fence'"));
        photoRow("Site fence");
    }

    /** Camera and album; the name is required; the user's own uploaded photo opens from its file. */
    @Test
    public void b_takeAndPickPhotosAndSave() throws Exception {
        AppSession.console("dc MediaService goToCreateCaptureMedia");
        assertEquals("toPhotoCapture", AppSession.console("dc MediaService shouldNavigateToEditPage"));
        // Saving without a name prints an empty outcome and creates no unsynced local row.
        assertEquals("", AppSession.console("dc MediaService saveMedia")); // name is required
        assertEquals(0, AppSession.count("select count(*) from Media where PmmOraseq < 0"));
        AppSession.console("set " + EDIT + ".pmmName} Crane base");
        assertEquals("toLog", AppSession.console("dc MediaService saveMedia"));

        assertEquals("goToCreate", AppSession.console("dc MediaService goToCreateMedia"));
        AppSession.console("set " + EDIT + ".pmmName} Gate");
        assertEquals("toLog", AppSession.console("dc MediaService saveMedia"));

        byte[] bytes = Files.readAllBytes(photo.toPath());
        // Both saves used the device photo, so each record must gain a positive oraseq and then
        // have the photo's bytes as its newest server file.
        for (String name : new String[] {"Crane base", "Gate"}) {
            AppSession.waitForRows("select count(*) from Media where PmmName = '" + name + "' and PmmOraseq > 0", 1, 30_000);
            waitForServerFile(localOraseq(name), bytes);
        }
        String shown = printed("dc MediaService display " + photoRow("Gate"));
        // The selected row's attachment gives the local file path that the display output must
        // name.
        File file = new File((String) Container.eval("#{bindings.mediasIterator.iterator.dataProvider.attachment.PMA_LOCAL_FPATH}"));
        assertTrue(shown, shown.contains("[device] display file") && shown.contains(file.getName()));
        // The user's own photo must not open read-only.
        assertFalse(shown, shown.contains("ReadOnly"));

        // the photo's document is listed with the project's photos
        AppSession.console("feature ca.obnelio.pm.field.documents");
        // Waits for the refresh that switching features starts, so the document types load without
        // it running in between.
        AppSession.waitIdle(); // the refresh the feature starts
        AppSession.console("dc DocumentTypeService loadDocumentTypes true");
        AppSession.console("set #{pageFlowScope.DocumentsLogUIBean.selectedDocumentType} " + tap("documentTypesIterator", "pmdgtTypeCode", "PHOTOS"));
        AppSession.console("call #{pageFlowScope.DocumentsLogUIBean.loadDocuments}");
        tap("documentsIterator", "pmdTitle", "Gate");
        // Switches back so the later tests start in the media log.
        AppSession.console("feature ca.obnelio.field.mobile.medialog");
    }

    /** A download after a search takes the row shown; another device's photo comes down with the switch on. */
    @Test
    public void c_downloadAndView() throws Exception {
        // a photo download runs in the background only with the photos' auto-download switch on
        AppSession.console("set #{preferenceScope.application.storagemanagement.autodownload.PO_1001.DT_PHOTOS} true");
        AppSession.console("dc MediaService searchRows Roof true");
        // The row index is taken from the filtered list, so the download must pick the row the
        // search shows.
        AppSession.console("dc MediaService download " + photoRow("Roof progress"));
        // The device file must match the backend's stored revision for that photo byte for byte.
        waitForAppFile("roof.png", AppSession.backend.file("rev-5105"));
        AppSession.console("dc MediaService searchRows \"\" true");
        AppSession.console("dc MediaService download " + photoRow("Lobby progress"));
        File f = waitForAppFile("lobby.png", AppSession.backend.file("rev-5104"));
        String shown = printed("dc MediaService display " + photoRow("Lobby progress"));
        assertTrue(shown, shown.contains("[device] display file") && shown.contains(f.getName()));

        // Fixed bytes stand in for a file coming from another device.
        byte[] other = Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGOQkzsBRwzEcQCcIxBBYbnFHgAAAABJRU5ErkJggg==");
        putMediaAsOtherUser("Hoist", "hoist.png", other);
        AppSession.console("dc MediaService pullToRefresh");
        // Both refreshes run so the new media record and its document reach the device; with the
        // switch on, the file then downloads without a tap.
        AppSession.console("dc DocumentService pullToRefresh");
        waitForAppFile("hoist.png", other);
    }

    /** A photo just saved goes to an RFI with its file (one row), or the selected photos do (several rows). */
    @Test
    public void d_addPhotosToRfi() throws Exception {
        AppSession.console("dc MediaService goToCreateCaptureMedia");
        AppSession.console("set " + EDIT + ".pmmName} Formwork");
        assertEquals("toLog", AppSession.console("dc MediaService saveMedia"));
        // The index is set as a quoted string.
        AppSession.console("set #{pageFlowScope.selectedIndex} \"" + photoRow("Formwork") + "\"");
        AppSession.console("call #{pageFlowScope.PhotoLogBean.addToRfi}");
        saveNewRfi("#{pageFlowScope.PhotoLogBean.rfi", "Formwork check");
        // The new RFI's newest server file must carry the photo's bytes, which shows the photo
        // went with it.
        waitForServerFile(serverRfi("Formwork check"), Files.readAllBytes(photo.toPath()));
        // Resets the bean after the RFI flow, before the next one starts.
        AppSession.console("call #{pageFlowScope.PhotoLogBean.enableSyncEngineAndReset}");

        AppSession.console("dc MediaService searchRows \"\" true");
        // Each row is tapped first so that the selected flag is set on that row.
        for (String name : new String[] {"Lobby progress", "Roof progress"}) {
            photoRow(name);
            AppSession.console("set #{bindings.mediasIterator.iterator.dataProvider.selected} true");
        }
        // With several photos selected, validation leads to the photo edit page.
        assertEquals("toPhotoEdit", AppSession.console("call #{pageFlowScope.PhotoLogBean.validateSelectedPhotos}"));
        AppSession.console("call #{pageFlowScope.PhotoLogBean.addToRfi}");
        // Each selected photo becomes one attachment row, owned by an RFI.
        assertEquals(2, ((java.util.List<?>) Container.eval("#{pageFlowScope.PhotoLogBean.rfi.attachmentService.rows}")).size());
        assertEquals("PMRFI", Container.eval("#{pageFlowScope.PhotoLogBean.rfi.attachmentService.rows.0.sysrdObjectType}"));
        AppSession.console("call #{pageFlowScope.PhotoLogBean.enableSyncEngineAndReset}");
    }

    @Test
    public void e_capturePendingChangesAndSendToRfi() throws Exception {
        AppSession.console("feature ca.obnelio.field.mobile.Dashboard");
        AppSession.console("call #{pageFlowScope.DashboardViewBean.takePhoto}");
        // After the import, the change log must list two pending documents, each holding the
        // device photo's bytes as its modified file.
        AppSession.console("dc PendingDocumentsService importFile");
        AppSession.console("feature ca.obnelio.pm.field.documentchangelog");
        String pending = "#{bindings.pendingDocumentsIterator.iterator.dataProvider";
        assertEquals(2, rows("pendingDocumentsIterator"));
        for (int i = 0; i < 2; i++) {
            AppSession.console("set #{bindings.pendingDocumentsIterator.iterator.currentIndex} " + i);
            assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(((File) Container.eval(pending + ".modifiedFile}")).toPath()));
        }
        // The loop above left the current index at 1, so that pending row becomes the submittal's
        // single attachment.
        AppSession.console("call #{pageFlowScope.PendingDocumentsBean.addToSubmittal} " + pending + "}");
        assertEquals(1, ((java.util.List<?>) Container.eval("#{pageFlowScope.PendingDocumentsBean.submittalObject.attachmentService.rows}")).size());
        AppSession.console("set #{bindings.pendingDocumentsIterator.iterator.currentIndex} 1");
        AppSession.console("call #{pageFlowScope.PendingDocumentsBean.addToRfi} " + pending + "}");
        saveNewRfi("#{pageFlowScope.PendingDocumentsBean.rfiObj", "From a pending change");
        waitForServerFile(serverRfi("From a pending change"), Files.readAllBytes(photo.toPath()));
    }

    @Test
    public void f_editImageAndSave() throws Exception {
        AppSession.console("feature ca.obnelio.field.mobile.medialog");
        AppSession.console("dc MediaService goToCreateCaptureMedia");
        // the image editor hands back the marked-up image under the same name
        String captured = (String) Container.eval(EDIT + ".attachment.PMA_LOCAL_FPATH}");
        File edited = new File(Files.createTempDirectory("edited").toFile(), new File(captured).getName());
        byte[] editedBytes = Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGOQkzsBRwzEcQCcIxBBYbnFHgAAAABJRU5ErkJggg==");
        Files.write(edited.toPath(), editedBytes);
        // Sets the attachment service, index and object type the editor's result is applied to.
        AppSession.console("dc ImageEditorHelper setParams " + EDIT + ".attachmentService} 0 PMMEDIA false false");
        // Simulates the viewer closing with the edited file, which replaces the captured image
        // before the save.
        AppSession.console("invoke ca.obnelio.pm.field.filepresenter.FilePresenterUI viewerDismissedTmpdoc " + edited.getPath());
        AppSession.console("set " + EDIT + ".pmmName} Marked up");
        assertEquals("toLog", AppSession.console("dc MediaService saveMedia"));
        AppSession.waitForRows("select count(*) from Media where PmmName = 'Marked up' and PmmOraseq > 0", 1, 30_000);
        // The server must hold the edited bytes, not the original photo.
        waitForServerFile(localOraseq("Marked up"), editedBytes);
    }

    /** A file picked onto an RFI is sent; another device's attachment on an RFI downloads where the app looks for it. */
    @Test
    public void g_attachmentsOnAnRfi() throws Exception {
        AppSession.console("feature ca.obnelio.field.mobile.RFIs");
        AppSession.console("dc RfiService searchFieldDef true");
        AppSession.console("dc RfiService searchRows \"\" true");
        // tap selects RFI 4002 by its oraseq and gives the index the service selects.
        AppSession.console("dc RfiService setSelectRfiIndex " + tap("rfisIterator", "pmrfiRfiOraseq", 4002));
        AppSession.console("dc RfiService selectAttachmentAndSaveRFI");
        // The picked file is the device photo, so the RFI's newest server file must equal it.
        waitForServerFile(4002, Files.readAllBytes(photo.toPath()));

        byte[] sketch = "window sketch".getBytes();
        // Uploads through the system endpoint with an ATTACH document type, unlike the media
        // upload.
        upload("/sys/System/functions/uploadAttachment?objOraseq=4001&objFileType=PMRFI&fileName=window.txt&userName=mbrown"
                + "&docType=ATTACH&docTitle=Window", "window.txt", sketch);
        // The RFI is sent after the upload so that a refresh on this device sees the RFI with its
        // new attachment.
        HttpURLConnection c = asOtherUser("PUT", "/v3/rfi"); // that device's app sends the RFI it attached the file to
        c.getOutputStream().write("{\"data\":[{\"pmrfiRfiOraseq\":4001,\"pmrfiProjOraseq\":1001}]}".getBytes());
        assertEquals(200, c.getResponseCode());
        AppSession.console("dc RfiService pullToRefresh");
        String rfi = "#{bindings.rfisIterator.iterator.dataProvider";
        tap("rfisIterator", "pmrfiRfiOraseq", 4001);
        AppSession.console("call " + rfi + ".selectChild}");
        for (String name : new String[] {"door-sketch.png", "window.txt"}) {
            int i = 0;
            // Looks through at most ten attachment rows for the path; if none matches by then, the
            // assertion below fails.
            while (i < 10 && !name.equals(Container.eval(rfi + ".attachmentService.rows." + i + ".sysrdAttPath}"))) {
                i++;
            }
            assertTrue("attachment " + name + " of RFI 4001", i < 10);
            AppSession.console("call " + rfi + ".attachmentService.download} " + i);
            // window.txt must match the uploaded text, and door-sketch.png the backend's stored
            // revision.
            File f = waitForAppFile(name, name.equals("window.txt") ? sketch : AppSession.backend.file("rev-5106"));
            String shown = printed("call " + rfi + ".attachmentService.display} " + i);
            assertTrue(shown, shown.contains("[device] display file") && shown.contains(f.getName()));
        }
    }

    @Test
    public void h_offlinePhotoStaysLocal() throws Exception {
        AppSession.console("feature ca.obnelio.field.mobile.medialog");
        // With the network status set to none, the save stays on the device.
        AppSession.console("setting maf.network.status none");
        AppSession.console("dc MediaService goToCreateCaptureMedia");
        AppSession.console("set " + EDIT + ".pmmName} Offline shot");
        assertEquals("toLog", AppSession.console("dc MediaService saveMedia"));
        // Setting the status with no value restores it before the checks.
        AppSession.console("setting maf.network.status");
        // The row keeps its negative oraseq and never reaches the backend's media records, yet the
        // log still lists it.
        assertEquals(1, AppSession.count("select count(*) from Media where PmmName = 'Offline shot' and PmmOraseq < 0"));
        assertFalse(AppSession.backend.records("media").toString().contains("Offline shot"));
        photoRow("Offline shot");
    }
}
