/*
 * Covers the drawings feature: the set download, the log's search, filter and sort, updates after
 * a restart, viewer navigation, markups published, hidden and linked to RFIs, issues and
 * punch-list items, location pins, and the problem e-mail. Everything printed is copied into a
 * buffer so tests can look for the app's calls to the device and viewer. Most waits go through
 * until, which polls for up to 60 s. The tests share one session and run in name order, not source
 * order, so h_ runs after g_. Each link test publishes a markup through publish and ends by
 * opening the drawings page again for the next test. Drawing files are read under project folder
 * 1001 of the user folder, and server state is read through the backend's records.
 */
package ca.obnelio.pm.field.drawings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.AppSession.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URI;
import java.net.http.HttpRequest;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import maf.container.Container;
import testsupport.AppSession;

/**
 * The drawing set downloaded, filtered and searched, updated, viewed and navigated, marked up
 * (published, hidden, linked), location pins, and the problem e-mail. Every input is a console line; the native
 * viewer's JavaScript calls into the app are {@code invoke} lines, and its markup is the XFDF file it writes.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DrawingJobsTest {

    /**
     * Holds everything printed since class start and is never cleared. Later assertions therefore
     * also see earlier output, and c_ counts occurrences instead of testing presence.
     */
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    private static final String BEAN = "#{pageFlowScope.DrawingsBean.";
    private static final String VIEWER = "invoke ca.obnelio.pm.field.filepresenter.FilePresenterUI ";
    private static final String PARAMS = "#{pageFlowScope.FilePresenterParamsBean.";

    @BeforeClass
    public static void start() throws Exception {
        PrintStream console = System.out;
        // Each write goes to the original console and to OUT. Synchronizing on the stream keeps
        // the two copies in the same order when several threads print.
        System.setOut(new PrintStream(new java.io.OutputStream() {
            public synchronized void write(int b) {
                console.write(b);
                OUT.write(b);
            }

            public synchronized void write(byte[] b, int off, int len) {
                console.write(b, off, len);
                OUT.write(b, off, len);
            }
        }, true));
        AppSession.start();
        // The drawings page is opened once before the first test. Tests that leave it open it
        // again.
        openDrawings();
    }

    @AfterClass
    public static void stop() {
        AppSession.stop();
    }

    /** The drawings start page: its init and its initialisation tasks, until the set is downloaded. */
    private static void openDrawings() throws Exception {
        c("feature ca.obnelio.pm.field.drawings");
        c("call " + BEAN + "drawingsTaskFlowInit}");
        c("call " + BEAN + "submitInitializationTasks}");
        // Returns only after the download service reports the set complete, polling through until.
        until(() -> "true".equals(c("dc DrawingsDownloadService isDrawingsDownloadComplete")));
    }

    @Test
    public void a_initialisationDownloadsTheSetFilesAndAnnotations() throws Exception {
        // Two drawing documents of project 1001 must be stored, and each sheet must equal its
        // server revision byte for byte.
        assertEquals(2, AppSession.count("SELECT COUNT(*) FROM Pmdocument WHERE PmdTypeCode = 'DRAWMGMT' AND PmdProjOraseq = 1001"));
        assertArrayEquals(AppSession.backend.file("rev-5108"), Files.readAllBytes(revisionFile(5108, "A-101.pdf").toPath()));
        assertArrayEquals(AppSession.backend.file("rev-5109"), Files.readAllBytes(revisionFile(5109, "A-102.pdf").toPath()));
        until(() -> file("5006", "a5202.xfdf").exists());
        until(() -> out().contains("generateDocumentThumbnailAndroidCordova([5109, 5007"));
        // A retry with arguments that match no download must end in the toast below rather than a
        // download.
        c("dc DrawingsDownloadService retryDownload 5006 9");
        assertTrue(out().contains("showToastMessage([Couldn't do the download, invalid arguments."));
        // moduleInitializedELSetting is called again on each poll until the page-flow flag reads
        // true.
        until(() -> {
            c("call " + BEAN + "moduleInitializedELSetting}");
            return "true".equals(c("get #{pageFlowScope.drawingsInitialized}"));
        });
    }

    /**
     * Another user's markup whose record reaches the server before its file: the sync's download of the file fails and
     * leaves its job file; once the file is there, a later sync rebuilds the download from the job file and finishes it.
     */
    @Test
    public void aa_markupDownloadLeftByAFailureIsFinishedByALaterSync() throws Exception {
        // Serializing and parsing again gives a separate copy of annotation 5202's server record.
        // That copy is renamed and given oraseq -1 for a new upload.
        JSONObject an = new JSONObject(records("annotations").filter(a -> a.getLong("pmanOraseq") == 5202).findFirst().get().toString())
                .put("pmanOraseq", -1).put("pmanName", "mb5006").put("pmanContentFilename", "mb5006.xfdf");
        // The first upload has no XFDF file, so the refresh that follows cannot download it. That
        // leaves a job file named by the new oraseq.
        long oraseq = new JSONObject(uploadAnnotation(an, null)).getLong("pmanOraseq");
        c("dc DrawingsManager refreshDrawings");
        File job = new File(userDir(), "Media_Download_Jobs" + File.separator + "Xfdfs" + File.separator + oraseq);
        assertTrue(job.exists());
        String xfdf = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<xfdf xmlns=\"http://ns.adobe.com/xfdf/\" xml:space=\"preserve\"><annots>"
                      + "<square name=\"mb5006\" page=\"0\" rect=\"10,10,60,40\" color=\"#0000FF\" title=\"Mary Brown\"/></annots></xfdf>";
        // The second upload reuses the returned oraseq, this time with the file. The next sync
        // must rebuild the download from the job file and then remove it.
        uploadAnnotation(an.put("pmanOraseq", oraseq), xfdf);
        File file = file("5006", "mb5006.xfdf");
        until(() -> !job.exists());
        assertEquals(xfdf, Files.readString(file.toPath()));
    }

    @Test
    public void b_searchAndFilterNarrowTheLog() throws Exception {
        c("set #{bindings.searchString.inputValue} 102");
        c("call " + BEAN + "searchDrawings}");
        assertEquals("1 A-102", log());
        c("set #{bindings.searchString.inputValue} \"\"");
        String[] trades = c("get #{bindings.customFieldFiltersIterator.iterator.dataProvider.filterLov1}").split("\n");
        int electrical = 0;
        // The first output line is skipped, so index 0 is the second line. Counting stops at the
        // Electrical entry, and if there is none the array index runs out.
        while (!trades[electrical + 1].contains("code=Electrical")) {
            electrical++;
        }
        // Selecting Electrical next to all narrows the log to A-102. The reverse change back to
        // all restores two rows.
        c("call " + BEAN + "updateSelectedIndexesAndValuesInField1} [all]>[all," + electrical + "]");
        assertEquals("1 A-102", log());
        c("call " + BEAN + "updateSelectedIndexesAndValuesInField1} [" + electrical + "]>[" + electrical + ",all]");
        assertEquals(2, Integer.parseInt(log().split(" ")[0]));
    }

    /** The sort by the custom field Trade (ascending: A-101 Architectural first) holds on the next search too. */
    @Test
    public void b_sortByTradeHoldsOnTheNextSearch() throws Exception {
        // Runs after b_searchAndFilterNarrowTheLog by name order. The sort is put back to the
        // received date at the end so later tests see that order.
        c("dc DocumentTypeService setSortBy 0"); // the sort picker's first custom field, Trade
        c("call " + BEAN + "searchDrawings}");
        assertEquals("2 A-101", log());
        c("call " + BEAN + "searchDrawings}");
        assertEquals("2 A-101", log());
        c("dc DocumentTypeService setSortBy PmdrRecvdDate");
    }

    /** After a restart on the same data folder: the stored download state holds, an update is offered and applied. */
    @Test
    public void c_afterARestartAnUpdateFromTheServerIsOfferedAndApplied() throws Exception {
        // Waits until a set number has been stored, and keeps it to detect the change after the
        // update.
        String set = until(() -> setNumber().isEmpty() ? null : setNumber());
        c("dc DrawingsManager checkForUpdates");
        assertFalse(out().contains("showUpdateNotification"));
        c("quit");
        // A fresh boot in the same process reuses the data folder, so the stored download state
        // must hold.
        Container.boot();
        c("login " + AppSession.USER + " " + AppSession.PASSWORD);
        AppSession.waitFor("#{applicationScope.initComplete}", Boolean.TRUE, 120_000);
        AppSession.waitIdle();
        openDrawings();
        byte[] pdf = newRevisionOnServer(5007, "Rev2");
        c("dc DrawingsManager checkForUpdates");
        assertTrue(out().contains("showUpdateNotification"));
        c("dc DrawingsManager refreshDrawings");
        // The value waitForRows returns is used as the new revision's oraseq to locate its sheet.
        long rev = AppSession.waitForRows("SELECT PmdrRevOraseq FROM Pmrevision WHERE PmdrDocOraseq = 5007 AND PmdrRevNum = 2", 1, 30_000);
        until(() -> same(revisionFile(rev, "A-102.pdf"), pdf));
        until(() -> !set.equals(setNumber()));
        c("dc DrawingsManager checkForUpdates");
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one is the number
        // of occurrences. For example, text with a single occurrence splits into 2 pieces, giving
        // 1. Exactly one means the notification came once, before the update, and not again after
        // it.
        assertEquals(1, out().split("showUpdateNotification", -1).length - 1);
    }

    @Test
    public void d_viewerGetsTheDrawingAndMovesBetweenDrawingsAndRevisions() throws Exception {
        // The viewer starts on revision 5108 of drawing 5006. Each close-and-navigate call is
        // followed by a wait on the params bean, because the move completes after the call
        // returns.
        present(5108, 5006);
        assertTrue(c(VIEWER + "getDrawingParams").contains("A-101.pdf"));
        c(VIEWER + "closeWindowAndNavigateToNextDrawing {}");
        until(() -> "5007".equals(c("get " + PARAMS + "docOraseq}")));
        assertTrue(c(VIEWER + "getDrawingParams").contains("A-102.pdf"));
        c(VIEWER + "closeWindowAndNavigateToPreviousDrawing {}");
        until(() -> "5108".equals(c("get " + PARAMS + "revOraseq}")));
        c(VIEWER + "closeWindowAndNavigateToPreviousRevision {}");
        until(() -> "5107".equals(c("get " + PARAMS + "revOraseq}")));
        assertTrue(c(VIEWER + "getDrawingParams").contains("\"fileKey\":\"5107\""));
        // Moving to the older revision 5107 must also have fetched its sheet.
        assertTrue(revisionFile(5107, "A-101.pdf").exists());
        c(VIEWER + "closeWindowAndNavigateToNextRevision");
        until(() -> "5108".equals(c("get " + PARAMS + "revOraseq}")));
        c(VIEWER + "closeWindowAndNavigateToRevision {} 1"); // picked from the revision list, then the next one
        until(() -> "5107".equals(c("get " + PARAMS + "revOraseq}")));
        c(VIEWER + "closeWindowAndNavigateToNextRevision");
        until(() -> "5108".equals(c("get " + PARAMS + "revOraseq}")));
        c(VIEWER + "closeWindowAndNavigateToDrawing {} 5007");
        until(() -> "5007".equals(c("get " + PARAMS + "docOraseq}")));
        c(VIEWER + "embeddedViewerDismissed {}");
        until(() -> out().contains("tapElementWithId([backToCallingTF])"));
        // Only the first line of the last sliding-window message is read, and it must end with "
        // hidden".
        assertTrue(out().substring(out().lastIndexOf("[container] sliding window")).split("\n")[0].endsWith(" hidden"));
    }

    /** An annotation linked to a new RFI; the RFI's save flow returns its object to the annotation's link, and both sides reach the server. */
    @Test
    public void h_linkToNewRfiIsKeptOnBothSides() throws Exception {
        // By name order this runs after g_, so the RFI module has already been opened and left by
        // earlier tests.
        long annot = publish("j64link");
        c(VIEWER + "closeWindowAndLinkAnnotToObject {} j64link new-rfi");
        assertTrue(out().contains("tapElementWithId([addToNewRfiButton"));
        // the button's page: the RFI create flow, handed the RFI that the link prepared
        c("call #{pageFlowScope.RfiTaskFlowBean.initCreateRfiTF}");
        c("dc RfiService gotoCreate #{pageFlowScope.AnnotMngBean.rfiObj}");
        String rfi = "#{bindings.editRfiIterator.iterator.dataProvider.";
        c("set " + rfi + "pmrfiSubject} \"Marked on A-102\"");
        c("set " + rfi + "pmrfiQuestion} \"What is circled here?\"");
        c("set " + rfi + "pmrfiToPartnCode} SPARK");
        c("set " + rfi + "pmrfiToPartnTypeCode} SUB");
        c("set " + rfi + "pmrfiToContactCode} MBROWN");
        assertEquals("exitTF", c("call #{pageFlowScope.RFIEditBean.finishEditAction} true false false"));
        // Stands in for the create flow's return, which saves the annotation's relation objects.
        c("call #{pageFlowScope.AnnotMngBean.saveRelObjectsForAnnot}"); // the flow's return
        c("feature ca.obnelio.field.mobile.RFIs");
        c("dc RfiService pullToRefresh");
        JSONObject server = until(() -> records("rfis").filter(r -> "Marked on A-102".equals(r.optString("pmrfiSubject"))).findFirst().orElse(null));
        long rfiOraseq = server.getLong("pmrfiRfiOraseq");
        // The server must hold both directions of the link, and the local link row must appear
        // within 30 s.
        assertTrue(linked("PMRFI", rfiOraseq, "ANNOTATION", annot));
        until(() -> linked("ANNOTATION", annot, "PMRFI", rfiOraseq));
        AppSession.waitForRows("SELECT COUNT(*) FROM SysrelObjects WHERE SysroMasterObjectType = 'ANNOTATION' AND SysroMasterObjectOraseq = " + annot
                + " AND SysroDetailObjectType = 'PMRFI' AND SysroDetailObjectOraseq = " + rfiOraseq, 1, 30_000);
        openDrawings();
    }

    /** With an existing RFI picked from its log: its update sends the annotation's side of the link too. */
    @Test
    public void e_linkToExistingRfiIsKeptOnBothSides() throws Exception {
        long annot = publish("j64old");
        c(VIEWER + "closeWindowAndLinkAnnotToObject {} j64old existing-rfi");
        c("call #{pageFlowScope.RfiLogBean.rfiTaskFlowInit}");
        // The RFI "Lighting layout" is picked from the log. Its oraseq 4003 is what the link
        // checks below expect.
        c("dc RfiService setSelectRfiIndex " + AppSession.tap("rfisIterator", "pmrfiSubject", "Lighting layout"));
        assertEquals("gotoEdit", c("dc RfiService gotoEdit #{pageFlowScope.AnnotMngBean.rfiObj}"));
        c("call #{pageFlowScope.RFIEditBean.finishEditAction} false false false");
        c("call #{pageFlowScope.AnnotMngBean.saveRelObjectsForAnnot}");
        c("feature ca.obnelio.field.mobile.RFIs");
        c("dc RfiService pullToRefresh");
        until(() -> linked("PMRFI", 4003, "ANNOTATION", annot) && linked("ANNOTATION", annot, "PMRFI", 4003));
        openDrawings();
    }

    /** With a new issue: the issue's upload sends the annotation's side of the link too. */
    @Test
    public void g_linkToNewIssueIsKeptOnBothSides() throws Exception {
        long annot = publish("j64issue");
        c(VIEWER + "closeWindowAndLinkAnnotToObject {} j64issue new-issue");
        c("call #{pageFlowScope.IssueTaskFlowBean.initCreateIssueTF}");
        c("dc IssueService gotoCreate #{pageFlowScope.AnnotMngBean.issueObj}");
        String issue = "set #{bindings.editIssueIterator.iterator.dataProvider.";
        c(issue + "dmiTitle} \"Circled on A-102\"");
        c(issue + "dmiToContactCode} MBROWN");
        c(issue + "dmiToPartnCode} SPARK");
        c(issue + "dmiToPartnTypeCode} SUB");
        c("call #{pageFlowScope.IssuesEditBean.finishEditAction} true false");
        c("call #{pageFlowScope.AnnotMngBean.saveRelObjectsForAnnot}");
        c("feature ca.obnelio.pm.field.issues");
        c("dc IssueService pullToRefresh");
        long issueOraseq = until(() -> records("issues").filter(r -> "Circled on A-102".equals(r.optString("dmiTitle"))).findFirst().orElse(null))
                .getLong("dmiIssueOraseq");
        until(() -> linked("DMISSUE", issueOraseq, "ANNOTATION", annot) && linked("ANNOTATION", annot, "DMISSUE", issueOraseq));
        openDrawings();
    }

    /** With punch-list items: a new item filled in and saved, then an existing item picked; both sides of each link reach the server. */
    @Test
    public void f_linkToNewAndExistingPunchlistItemsIsKeptOnBothSides() throws Exception {
        // Opening the module runs the punch lists' first download, so the items exist before the
        // link flows need them.
        c("feature ca.obnelio.pm.field.punchlists"); // the punch lists' first download, when the module is first opened
        c("call #{pageFlowScope.PunchlistsBean.initializePunchlistsModule}");
        AppSession.waitFor("#{pageFlowScope.PunchlistsBean.moduleInitialized}", true, 30_000);
        openDrawings();
        long annot = publish("j64pli");
        c(VIEWER + "closeWindowAndLinkAnnotToObject {} j64pli new-inspection");
        c("call #{pageFlowScope.PunchlistItemTaskFlow.initCreatePunchlistItemTF}");
        c("set #{pageFlowScope.PunchlistItemEditBean.editPunchlistItemObj} #{pageFlowScope.AnnotMngBean.punchlistItemObj}"); // the flow's input
        assertEquals("gotoCreateItem", c("dc PunchlistService gotoCreateItem null"));
        c("set #{bindings.editPunchlistItemIterator.iterator.dataProvider.pmpldDesc} \"Circled on A-102\"");
        assertEquals("exitTF", c("call #{pageFlowScope.PunchlistItemEditBean.finishSavePunchlistItemAction}"));
        c("call #{pageFlowScope.AnnotMngBean.saveRelObjectsForAnnot}");
        long item = until(() -> records("punchlistItems").filter(r -> "Circled on A-102".equals(r.optString("pmpldDesc"))).findFirst().orElse(null))
                .getLong("pmpldOraseq");
        until(() -> linked("PMPLI", item, "ANNOTATION", annot) && linked("ANNOTATION", annot, "PMPLI", item));
        AppSession.waitForRows("SELECT COUNT(*) FROM SysrelObjects WHERE SysroMasterObjectType = 'ANNOTATION' AND SysroMasterObjectOraseq = " + annot
                + " AND SysroDetailObjectType = 'PMPLI' AND SysroDetailObjectOraseq = " + item, 1, 30_000);

        long annot2 = publish("j64pli2");
        c(VIEWER + "closeWindowAndLinkAnnotToObject {} j64pli2 existing-inspection");
        c("call #{pageFlowScope.PunchlistItemTaskFlow.initSelectPunchlistItemTF}");
        c("set #{pageFlowScope.PunchlistItemEditBean.editPunchlistItemObj} #{pageFlowScope.AnnotMngBean.punchlistItemObj}");
        // The index tap returns for "Re-caulk window" becomes the selected item. That item is 4212
        // in the checks below.
        c("set #{bindings.punchlistItemServiceIterator.iterator.dataProvider.selectPliIndex} " // the "All" row's items
                + AppSession.tap("punchlistDetIterator", "pmpldDesc", "Re-caulk window"));
        assertEquals("gotoEdit", c("dc PunchlistService gotoEditPli"));
        assertEquals("exitTF", c("call #{pageFlowScope.PunchlistItemEditBean.finishSavePunchlistItemAction}"));
        c("call #{pageFlowScope.AnnotMngBean.saveRelObjectsForAnnot}");
        until(() -> linked("PMPLI", 4212, "ANNOTATION", annot2) && linked("ANNOTATION", annot2, "PMPLI", 4212));
        AppSession.waitForRows("SELECT COUNT(*) FROM SysrelObjects WHERE SysroMasterObjectType = 'ANNOTATION' AND SysroMasterObjectOraseq = " + annot2
                + " AND SysroDetailObjectType = 'PMPLI' AND SysroDetailObjectOraseq = 4212", 1, 30_000);
        openDrawings();
    }

    @Test
    public void i_markupIsPublishedThenHiddenOnTheServer() throws Exception {
        long oraseq = publish("j64mark");
        // The published XFDF is fetched from the server as another user, and must contain the
        // mark's name.
        String served = http("mbrown:secret2", HttpRequest.newBuilder(URI.create(AppSession.backend.url()
                + "/WSData/jersey/v1/annotation/xfdf?projectOraseq=1001&documentOraseq=5007&annotationOraseq=" + oraseq
                + "&contentFileName=j64mark.xfdf")).GET());
        assertTrue(served, served.contains("j64mark"));
        c(VIEWER + "closeWindowAndHideAnnot {j64mark:delete}");
        // Hiding succeeds when the server record of that oraseq shows a hide revision number above
        // zero.
        until(() -> records("annotations").anyMatch(a -> a.getLong("pmanOraseq") == oraseq && a.optInt("pmanHideAsOfRevNum") > 0));
        // Publishing a name absent from the file must end in the not-found message, not an upload.
        c(VIEWER + "closeWindowAndPublishAnnot {} no-such-annotation");
        until(() -> out().contains("annotation not found by name no-such-annotation"));
    }

    @Test
    public void j_locationPinsComeFromTheServer() throws Exception {
        // Two location pins for project 1001 are stored locally, and the project's availability
        // preference must turn true.
        assertEquals(2, AppSession.count("SELECT COUNT(*) FROM PmDrawingsLocation WHERE PmdlProjOraseq = 1001"));
        until(() -> "true".equals(c("get #{preferenceScope.application.drawingsLocation.PO_1001.available}")));
        String found = c("dc DrawingsLocationService searchDrawingsLocation L2");
        assertTrue(found, found.contains("L2-CORRIDOR") && !found.contains("L1-LOBBY"));
        assertTrue(file("5007", "loc5252.xfdf").exists());
        // Presenting by location pin opens revision 5109, as the fileKey in the viewer params
        // shows.
        c(VIEWER + "presentDrawingWithLocationPin 5109 5007 4101 DMISSUE loc5252");
        assertTrue(c(VIEWER + "getDrawingParams").contains("\"fileKey\":\"5109\""));
    }

    @Test
    public void k_problemIsShownAndEmailed() throws Exception {
        c("dc DrawingsManager setDrawingErrorInfo \"Drawing sheets cannot be extracted.\" \"zip broken\"");
        c("dc DrawingsManager checkDrawingHasErrors");
        assertTrue(out().contains("showProblemNotification([Drawing sheets cannot be extracted.])"));
        c("dc DrawingsManager sendEmail");
        assertTrue(out().contains("subject=Drawing sheets cannot be extracted. attachments="));
    }

    // ---- helpers

    private static String c(String line) {
        // Sends one console line and returns what the console gave back.
        return AppSession.console(line);
    }

    private static String out() {
        // Decodes the whole buffer on every call, so each check sees all output so far.
        return OUT.toString(StandardCharsets.UTF_8);
    }

    /**
     * Returns the first result that is neither null nor Boolean.FALSE, so it serves both yes/no
     * checks and lookups. I/O errors are retried after 300 ms, while any other exception ends the
     * wait at once. After 60 s it fails with an AssertionError.
     */
    private static <T> T until(Callable<T> c) throws Exception {
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            try {
                T v = c.call();
                if (v != null && !Boolean.FALSE.equals(v)) {
                    return v;
                }
            } catch (java.io.UncheckedIOException | java.io.IOException e) {
                // a job file vanished while the folder was read; look again
            }
            Thread.sleep(300);
        }
        throw new AssertionError("condition not met in time");
    }

    /** The project's folder of the logged-in user (drawings, annotations, jobs). */
    private static File userDir() throws Exception {
        // Project 1001's folder sits next to the database file.
        return new File(AppSession.database().getParentFile(), "1001");
    }

    /** A file named name in a folder named dir, under the project's folder (waits for it). */
    private static File file(String dir, String name) throws Exception {
        return until(() -> {
            try (var s = Files.walk(userDir().toPath())) {
                // Matches the exact file name with dir as a whole folder in its path. For example,
                // dir "5007" matches .../5007/out.xfdf but not a folder named 15007.
                return s.filter(p -> p.getFileName().toString().equals(name) && p.toString().contains(File.separator + dir + File.separator))
                        .findFirst().map(java.nio.file.Path::toFile).orElse(null);
            }
        });
    }

    /** The sheet of a revision: in the drawings folder, under the revision's own folder (its stored uuid). */
    private static File revisionFile(long revOraseq, String name) throws Exception {
        // The revision's folder is read from its local row. A revision with no row gives a path
        // with "null" as the folder, which does not exist.
        String uuid = null;
        try (var conn = java.sql.DriverManager.getConnection("jdbc:sqlite:" + AppSession.database().getPath());
             var st = conn.createStatement();
             var rs = st.executeQuery("SELECT PmdrAttDirectory FROM Pmrevision WHERE PmdrRevOraseq = " + revOraseq)) {
            uuid = rs.next() ? rs.getString(1) : null;
        }
        return new File(userDir(), "DRAWMGMT" + File.separator + uuid + File.separator + name);
    }

    /** The set number of the downloaded drawing set (its package file); "" before one is downloaded. */
    private static String setNumber() throws Exception {
        File f = new File(userDir(), "DRAWMGMT" + File.separator + "drawings.package.info.json");
        // optString gives "" when the package file has no number field.
        return f.exists() ? new JSONObject(Files.readString(f.toPath())).optString("number") : "";
    }

    private static boolean same(File f, byte[] bytes) {
        try {
            // Any read failure counts as not the same, so until keeps polling while the file is
            // still being written.
            return java.util.Arrays.equals(Files.readAllBytes(f.toPath()), bytes);
        } catch (Exception e) {
            return false;
        }
    }

    /** The drawing log as its page shows it: the number of rows and the current row's id. */
    private static String log() {
        // Keeps only the digits before " rows" in the iterator's description. For text such as
        // "iterator 2 rows" the result is "2", and the current row's id is appended after a space.
        String rows = c("get #{bindings.documentsIterator.iterator}").replaceAll("\\D*(\\d+) rows.*", "$1");
        return rows + " " + c("get #{bindings.documentsIterator.iterator.dataProvider.pmdId}");
    }

    private static java.util.stream.Stream<JSONObject> records(String entity) {
        // Rebuilds each record from the JSON list's maps, so every call gives fresh objects that
        // callers may change.
        return AppSession.backend.records(entity).toList().stream().map(o -> new JSONObject((java.util.Map<?, ?>) o));
    }

    /** Whether the server holds a link from the master object to the detail object. */
    private static boolean linked(String masterType, long master, String detailType, long detail) {
        // All four fields must match, so the link in the other direction is a separate check.
        return records("sysrelobjects").anyMatch(r -> masterType.equals(r.optString("sysroMasterObjectType")) && r.optLong("sysroMasterObjectOraseq") == master
                && detailType.equals(r.optString("sysroDetailObjectType")) && r.optLong("sysroDetailObjectOraseq") == detail);
    }

    /** Another user adds a revision of a drawing on the server; returns the sheet's bytes. */
    private static byte[] newRevisionOnServer(long docOraseq, String desc) throws Exception {
        // A small PDF-like body that names the drawing and description, so each new revision's
        // bytes are distinct.
        byte[] pdf = ("%PDF-1.4\n% " + docOraseq + " " + desc + "\n%%EOF\n").getBytes(StandardCharsets.US_ASCII);
        String boundary = "drawings";
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"A-102.pdf\"\r\n\r\n"
                      + Base64.getEncoder().encodeToString(pdf) + "\r\n--" + boundary + "--\r\n";
        // desc goes into the query string unencoded, so callers pass URL-safe text such as Rev2.
        http("mbrown:secret2", HttpRequest.newBuilder(URI.create(AppSession.backend.url()
                + "/WSData/jersey/sys/System/functions/createNewRevision?docOraseq=" + docOraseq + "&revDesc=" + desc + "&projectOraseq=1001"))
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .POST(HttpRequest.BodyPublishers.ofString(body)));
        return pdf;
    }

    /** Another user's annotation upload: the record, and its XFDF file when there is one; returns the stored record. */
    private static String uploadAnnotation(JSONObject an, String xfdf) throws Exception {
        String boundary = "annotation";
        // The record is sent as the JSON part. A file part named by pmanContentFilename follows
        // only when xfdf is not null.
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"annotation-json\"\r\n\r\n" + an + "\r\n"
                      + (xfdf == null ? "" : "--" + boundary + "\r\nContent-Disposition: form-data; name=\"annotation-content-file\"; filename=\""
                                               + an.getString("pmanContentFilename") + "\"\r\n\r\n" + xfdf + "\r\n")
                      + "--" + boundary + "--\r\n";
        return http("mbrown:secret2", HttpRequest.newBuilder(URI.create(AppSession.backend.url() + "/WSData/jersey/pm/annotation/upload?projectOraseq=1001"))
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .POST(HttpRequest.BodyPublishers.ofString(body)));
    }

    /** What the drawing page does: the params bean gets the revision and the drawing, then the viewer is opened. */
    private static void present(long rev, long doc) throws Exception {
        // The revision is set before the drawing and the listener runs last. The wait ends once
        // the viewer params show the requested revision.
        c("set " + PARAMS + "revOraseq} " + rev);
        c("set " + PARAMS + "docOraseq} " + doc);
        c("call " + PARAMS + "presentDrawingAfterListener}");
        until(() -> c(VIEWER + "getDrawingParams").contains("\"fileKey\":\"" + rev + "\""));
    }

    /** A mark drawn on A-102's newest revision in the viewer (its XFDF file), then published; returns its server oraseq. */
    private static long publish(String name) throws Exception {
        AppSession.waitIdle(); // the refresh that entering the feature again starts rewrites annotation files and rows
        // MAX of the revision oraseq selects A-102's newest revision, which changes after c_ adds
        // one.
        present(AppSession.count("SELECT MAX(PmdrRevOraseq) FROM Pmrevision WHERE PmdrDocOraseq = 5007"), 5007);
        // out.xfdf in folder 5007 is the file the viewer writes, and the mark is added to it.
        File out = file("5007", "out.xfdf");
        String xfdf = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        String mark = "<square name=\"" + name + "\" page=\"0\" rect=\"10,10,60,40\" color=\"#00FF00\" title=\"John Smith\"/>";
        // An empty annotation list written as <annots/> is opened up first. Otherwise the mark
        // goes in right after the opening tag.
        xfdf = xfdf.contains("<annots/>") ? xfdf.replace("<annots/>", "<annots>" + mark + "</annots>") : xfdf.replace("<annots>", "<annots>" + mark);
        Files.write(out.toPath(), xfdf.getBytes(StandardCharsets.UTF_8));
        c(VIEWER + "closeWindowAndPublishAnnot {" + name + ":add} " + name);
        // Done only once the server record with this name has a publication date, then the local
        // row must carry the same oraseq.
        JSONObject server = until(() -> records("annotations")
                .filter(a -> name.equals(a.optString("pmanName")) && !a.optString("pmanPublicationDate").isEmpty()).findFirst().orElse(null));
        long oraseq = server.getLong("pmanOraseq");
        AppSession.waitForRows("SELECT COUNT(*) FROM PmAnnotation WHERE PmanName = '" + name + "' AND PmanOraseq = " + oraseq, 1, 30_000);
        return oraseq;
    }
}
