package ca.obnelio.pm.field.drawings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.util.DrawingManager;
import ca.obnelio.pm.field.documentType.bean.FilterCode;
import ca.obnelio.pm.field.documentType.service.DocumentTypeService;
import ca.obnelio.pm.field.documents.Entity.DocumentEntity;
import ca.obnelio.pm.field.documents.Service.DocumentService;
import maf.container.Container;
import oracle.adfmf.amx.event.ValueChangeEvent;
import testsupport.AppSession;

/**
 * Jobs 60-66: the drawing set downloaded, filtered and searched, updated, viewed and navigated, marked up
 * (published, hidden, linked), location pins, and the problem e-mail. The native viewer is a device: what the app
 * hands it (the drawing manager's params, JS calls) is checked, and its callbacks are played back.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DrawingJobsTest {

    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    private static final String BEAN = "#{pageFlowScope.DrawingsBean.";

    @BeforeClass
    public static void start() throws Exception {
        PrintStream console = System.out;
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
        AppSession.console("feature ca.obnelio.pm.field.drawings");
        AppSession.console("call " + BEAN + "drawingsTaskFlowInit}");
        AppSession.console("call " + BEAN + "submitInitializationTasks}");
        until(() -> Boolean.TRUE.equals(Container.invokeDataControl("DrawingsDownloadService", "isDrawingsDownloadComplete")));
    }

    @AfterClass
    public static void stop() {
        AppSession.stop();
    }

    @Test
    public void j60_initialisationDownloadsTheSetFilesAndAnnotations() throws Exception {
        assertEquals(2, AppSession.count("SELECT COUNT(*) FROM Pmdocument WHERE PmdTypeCode = 'DRAWMGMT' AND PmdProjOraseq = 1001"));
        assertArrayEquals(AppSession.backend.file("rev-5108"), Files.readAllBytes(file("DRAWMGMT", "A-101.pdf").toPath()));
        assertArrayEquals(AppSession.backend.file("rev-5109"), Files.readAllBytes(file("DRAWMGMT", "A-102.pdf").toPath()));
        until(() -> file("5006", "a5202.xfdf").exists());
        until(() -> out().contains("generateDocumentThumbnailAndroidCordova([5109, 5007"));
        Container.invokeDataControl("DrawingsDownloadService", "retryDownload", 5006L, 9);
        assertTrue(out().contains("showToastMessage([Couldn't do the download, invalid arguments."));
        until(() -> {
            AppSession.console("call " + BEAN + "moduleInitializedELSetting}");
            return Container.eval("#{pageFlowScope.drawingsInitialized}");
        });
    }

    @Test
    public void j61_searchAndFilterNarrowTheLog() throws Exception {
        Container.set("#{bindings.searchString.inputValue}", "102");
        AppSession.console("call " + BEAN + "searchDrawings}");
        assertEquals("A-102", ids());
        Container.set("#{bindings.searchString.inputValue}", "");
        List<FilterCode> trades = ((DocumentTypeService) Container.dataControl("DocumentTypeService")).getCustomFieldFilters().getFilterLov1();
        int electrical = trades.indexOf(trades.stream().filter(f -> "Electrical".equals(f.getCode())).findFirst().get());
        Container.call(BEAN + "updateSelectedIndexesAndValuesInField1}",
                       new ValueChangeEvent(new Object[] {"all"}, new Object[] {"all", String.valueOf(electrical)}));
        assertEquals("A-102", ids());
        Container.call(BEAN + "updateSelectedIndexesAndValuesInField1}",
                       new ValueChangeEvent(new Object[] {String.valueOf(electrical)}, new Object[] {String.valueOf(electrical), "all"}));
        assertEquals("A-101,A-102", ids());
    }

    @Test
    public void j62_updateFromTheServerIsOfferedAndApplied() throws Exception {
        System.setProperty("maf.network.status", "none");
        Container.invokeDataControl("DrawingsManager", "checkForUpdates");
        System.clearProperty("maf.network.status");
        String set = until(() -> DrawingsManager.getSetNumber().isEmpty() ? null : DrawingsManager.getSetNumber());
        Container.invokeDataControl("DrawingsManager", "checkForUpdates");
        assertTrue(!out().contains("showUpdateNotification"));
        byte[] pdf = "%PDF-1.4\n% A-102 revision 2\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);
        String boundary = "j17";
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"A-102.pdf\"\r\n\r\n"
                      + Base64.getEncoder().encodeToString(pdf) + "\r\n--" + boundary + "--\r\n";
        http(HttpRequest.newBuilder(URI.create(AppSession.backend.url()
                + "/WSData/jersey/sys/System/functions/createNewRevision?docOraseq=5007&revDesc=Rev2&projectOraseq=1001"))
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .POST(HttpRequest.BodyPublishers.ofString(body)));
        Container.invokeDataControl("DrawingsManager", "checkForUpdates");
        assertTrue(out().contains("showUpdateNotification"));
        Container.invokeDataControl("DrawingsManager", "refreshDrawings");
        AppSession.waitForRows("SELECT COUNT(*) FROM Pmrevision WHERE PmdrDocOraseq = 5007 AND PmdrRevNum = 2", 1, 30_000);
        until(() -> {
            try (var files = Files.walk(userDir().toPath())) {
                return files.anyMatch(p -> p.toString().endsWith("A-102.pdf") && same(p.toFile(), pdf));
            }
        });
        until(() -> !set.equals(DrawingsManager.getSetNumber()));
        Container.invokeDataControl("DrawingsManager", "checkForUpdates");
        assertEquals(1, out().split("showUpdateNotification", -1).length - 1);
    }

    @Test
    public void j63_viewerGetsTheDrawingAndMovesBetweenDrawingsAndRevisions() throws Exception {
        present(5108L, 5006L);
        JSONObject p = params();
        assertTrue(p.getString("filePath").endsWith("A-101.pdf") && new File(p.getString("filePath")).exists());
        assertEquals("5108", p.getString("fileKey"));
        assertEquals(6, p.getJSONArray("stamps").length());
        assertEquals(2, p.getJSONArray("annotWithRO").length());
        viewer("nextDrawing", "{}", null);
        until(() -> Long.valueOf(5007).equals(Container.eval("#{pageFlowScope.FilePresenterParamsBean.docOraseq}")));
        until(() -> params().getString("filePath").endsWith("A-102.pdf"));
        viewer("previousDrawing", "{}", null);
        until(() -> "5108".equals(params().getString("fileKey")));
        viewer("previousRevision", "{}", null);
        until(() -> "5107".equals(params().getString("fileKey")));
        assertTrue(new File(params().getString("filePath")).exists());
    }

    @Test
    public void j64_markupIsPublishedThenHiddenOnTheServer() throws Exception {
        present(5109L, 5007L);
        File out = file("5007", "out.xfdf");
        String xfdf = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        String mark = "<square name=\"j17mark\" page=\"0\" rect=\"10,10,60,40\" color=\"#00FF00\" title=\"John Smith\"/>";
        xfdf = xfdf.contains("<annots/>") ? xfdf.replace("<annots/>", "<annots>" + mark + "</annots>") : xfdf.replace("<annots>", "<annots>" + mark);
        Files.write(out.toPath(), xfdf.getBytes(StandardCharsets.UTF_8));
        viewer("publishAnnot", "{\"j17mark\":\"add\"}", "j17mark");
        JSONObject server = until(() -> AppSession.backend.records("annotations").toList().stream().map(o -> new JSONObject((java.util.Map<?, ?>) o))
                .filter(a -> "j17mark".equals(a.optString("pmanName")) && !a.optString("pmanPublicationDate").isEmpty()).findFirst().orElse(null));
        long oraseq = server.getLong("pmanOraseq");
        String served = http(HttpRequest.newBuilder(URI.create(AppSession.backend.url() + "/WSData/jersey/v1/annotation/xfdf?projectOraseq=1001&documentOraseq=5007&annotationOraseq="
                + oraseq + "&contentFileName=j17mark.xfdf")).GET());
        assertTrue(served, served.contains("j17mark"));
        until(() -> "Annotation was published".equals(params().optString("displayMessage")));
        assertEquals(1, AppSession.count("SELECT COUNT(*) FROM PmAnnotation WHERE PmanName = 'j17mark' AND PmanOraseq = " + oraseq));
        viewer("hideAnnot", "{\"j17mark\":\"delete\"}", null);
        until(() -> AppSession.backend.records("annotations").toList().stream().map(o -> new JSONObject((java.util.Map<?, ?>) o))
                .anyMatch(a -> a.getLong("pmanOraseq") == oraseq && a.optInt("pmanHideAsOfRevNum") > 0));
        viewer("publishAnnot", "{}", "no-such-annotation");
        until(() -> "Annotation not found".equals(params().optString("displayMessage")));
    }

    /** Job 64: an annotation linked to a new RFI; the RFI's save flow returns its object to the annotation's link. */
    @Test
    public void j64_linkToNewRfiIsKeptOnBothSides() throws Exception {
        present(5109L, 5007L);
        File out = file("5007", "out.xfdf");
        String xfdf = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        String mark = "<circle name=\"j64link\" page=\"0\" rect=\"20,20,50,50\" color=\"#FF0000\" title=\"John Smith\"/>";
        xfdf = xfdf.contains("<annots/>") ? xfdf.replace("<annots/>", "<annots>" + mark + "</annots>") : xfdf.replace("<annots>", "<annots>" + mark);
        Files.write(out.toPath(), xfdf.getBytes(StandardCharsets.UTF_8));
        viewer("publishAnnot", "{\"j64link\":\"add\"}", "j64link");
        until(() -> "Annotation was published".equals(params().optString("displayMessage")));
        DrawingManager dm = ApplicationManager.getCurrentApplicationManager().getDrawingManager();
        dm.setLinkType("new-rfi");
        viewer("linkAnnotationToObject", "{}", "j64link");
        assertTrue(out().contains("tapElementWithId([addToNewRfiButton"));
        // the button's page: the RFI create flow, handed the RFI that the link prepared
        AppSession.console("call #{pageFlowScope.RfiTaskFlowBean.initCreateRfiTF}");
        AppSession.console("dc RfiService gotoCreate #{pageFlowScope.AnnotMngBean.rfiObj}");
        String rfi = "#{bindings.editRfiIterator.iterator.dataProvider.";
        AppSession.console("set " + rfi + "pmrfiSubject} \"Marked on A-102\"");
        AppSession.console("set " + rfi + "pmrfiQuestion} \"What is circled here?\"");
        AppSession.console("set " + rfi + "pmrfiToPartnCode} SPARK");
        AppSession.console("set " + rfi + "pmrfiToPartnTypeCode} SUB");
        AppSession.console("set " + rfi + "pmrfiToContactCode} MBROWN");
        assertEquals("exitTF", AppSession.console("call #{pageFlowScope.RFIEditBean.finishEditAction} true false false"));
        AppSession.console("call #{pageFlowScope.AnnotMngBean.saveRelObjectsForAnnot}"); // the flow's return
        assertTrue(params().getJSONArray("annotWithRO").toString().contains("\"type\":\"PMRFI\""));
        AppSession.console("feature ca.obnelio.field.mobile.RFIs");
        AppSession.console("dc RfiService pullToRefresh");
        JSONObject server = until(() -> AppSession.backend.records("rfis").toList().stream().map(o -> new JSONObject((java.util.Map<?, ?>) o))
                .filter(r -> "Marked on A-102".equals(r.optString("pmrfiSubject"))).findFirst().orElse(null));
        long rfiOraseq = server.getLong("pmrfiRfiOraseq");
        long annot = AppSession.count("SELECT PmanOraseq FROM PmAnnotation WHERE PmanName = 'j64link'");
        assertTrue(AppSession.backend.records("sysrelobjects").toList().stream().map(o -> new JSONObject((java.util.Map<?, ?>) o))
                .anyMatch(r -> r.optLong("sysroMasterObjectOraseq") == rfiOraseq && r.optLong("sysroDetailObjectOraseq") == annot));
        AppSession.waitForRows("SELECT COUNT(*) FROM SysrelObjects WHERE SysroMasterObjectType = 'ANNOTATION' AND SysroMasterObjectOraseq = " + annot
                + " AND SysroDetailObjectType = 'PMRFI' AND SysroDetailObjectOraseq = " + rfiOraseq, 1, 30_000);
        AppSession.console("feature ca.obnelio.pm.field.drawings");
    }

    @Test
    public void j65_locationPinsComeFromTheServer() throws Exception {
        assertEquals(2, AppSession.count("SELECT COUNT(*) FROM PmDrawingsLocation WHERE PmdlProjOraseq = 1001"));
        until(() -> Boolean.TRUE.equals(Container.eval("#{preferenceScope.application.drawingsLocation.PO_1001.available}")));
        String found = String.valueOf(Container.invokeDataControl("DrawingsLocationService", "searchDrawingsLocation", "L2"));
        assertTrue(found, found.contains("L2-CORRIDOR") && !found.contains("L1-LOBBY"));
        assertTrue(file("5007", "loc5252.xfdf").exists());
    }

    @Test
    public void j66_problemIsShownAndEmailed() throws Exception {
        Container.invokeDataControl("DrawingsManager", "setDrawingErrorInfo", "Drawing sheets cannot be extracted.", "zip broken");
        Container.invokeDataControl("DrawingsManager", "checkDrawingHasErrors");
        assertTrue(out().contains("showProblemNotification([Drawing sheets cannot be extracted.])"));
        Container.invokeDataControl("DrawingsManager", "sendEmail");
        assertTrue(out().contains("subject=Drawing sheets cannot be extracted. attachments="));
    }

    // ---- helpers

    private static String out() {
        return OUT.toString(StandardCharsets.UTF_8);
    }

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
        return new File(AppSession.database().getParentFile(), "1001");
    }

    /** A file named name in a folder named dir, under the project's folder (waits for it). */
    private static File file(String dir, String name) throws Exception {
        return until(() -> {
            try (var s = Files.walk(userDir().toPath())) {
                return s.filter(p -> p.getFileName().toString().equals(name) && p.toString().contains(File.separator + dir + File.separator))
                        .findFirst().map(java.nio.file.Path::toFile).orElse(null);
            }
        });
    }

    private static boolean same(File f, byte[] bytes) {
        try {
            return java.util.Arrays.equals(Files.readAllBytes(f.toPath()), bytes);
        } catch (Exception e) {
            return false;
        }
    }

    private static String ids() {
        StringBuilder sb = new StringBuilder();
        for (DocumentEntity d : ((DocumentService) Container.dataControl("DocumentService")).getDocuments()) {
            sb.append(sb.length() > 0 ? "," : "").append(d.getPmdId());
        }
        return sb.toString();
    }

    private static String http(HttpRequest.Builder b) throws Exception {
        String auth = Base64.getEncoder().encodeToString((AppSession.USER + ":" + AppSession.PASSWORD).getBytes(StandardCharsets.UTF_8));
        HttpResponse<String> r = HttpClient.newHttpClient().send(b.header("Authorization", "Basic " + auth).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(r.body(), 200, r.statusCode());
        return r.body();
    }

    /** What the drawing page does: the params bean gets the revision and the drawing, then the viewer is opened. */
    private static void present(long rev, long doc) throws Exception {
        Container.set("#{pageFlowScope.FilePresenterParamsBean.revOraseq}", rev);
        Container.set("#{pageFlowScope.FilePresenterParamsBean.docOraseq}", doc);
        AppSession.console("call #{pageFlowScope.FilePresenterParamsBean.presentDrawingAfterListener}");
        until(() -> String.valueOf(rev).equals(params().getString("fileKey")));
    }

    private static JSONObject params() {
        return new JSONObject(ApplicationManager.getCurrentApplicationManager().getDrawingManager().getDrawingParams().toString());
    }

    /** What the native viewer does: puts its request into the drawing manager and calls back. */
    private static void viewer(String operation, String changes, String annotName) {
        DrawingManager dm = ApplicationManager.getCurrentApplicationManager().getDrawingManager();
        Container.run(() -> {
            dm.setOperationToExecute(operation);
            dm.setChanges(changes);
            dm.setAnnotName(annotName);
            dm.executeCallback();
            return null;
        });
    }
}
