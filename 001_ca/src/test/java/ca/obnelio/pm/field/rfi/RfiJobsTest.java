package ca.obnelio.pm.field.rfi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import ca.obnelio.pm.field.rfi.entity.Rfi;
import ca.obnelio.pm.field.rfi.service.RfiService;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Base64;

import maf.container.Container;

import oracle.adfmf.amx.event.ActionEvent;
import oracle.adfmf.amx.event.ValueChangeEvent;
import oracle.adfmf.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import testsupport.AppSession;

/** Jobs 19-23: RFIs listed, synced, created and submitted, forwarded, given an attachment. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RfiJobsTest {

    static RfiService rs;

    @BeforeClass
    public static void start() throws Exception {
        AppSession.start();
        AppSession.console("feature ca.obnelio.field.mobile.RFIs");
        AppSession.waitForRows("SELECT COUNT(*) FROM PMRFIS", 3, 60_000);
        rs = (RfiService) Container.dataControl("RfiService");
    }

    @AfterClass
    public static void stop() {
        AppSession.stop();
    }

    static JSONObject serverRfi(String field, String value) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            for (int i = 0; i < AppSession.backend.records("rfis").length(); i++) {
                JSONObject o = new JSONObject(AppSession.backend.records("rfis").getJSONObject(i).toString());
                if (value.equals(o.optString(field))) {
                    return o;
                }
            }
            Thread.sleep(300);
        }
        throw new AssertionError("no RFI with " + field + "=" + value + " on the server");
    }

    /** Job 19: the log lists the project's RFIs; a search and a status filter narrow it. */
    @Test
    public void job19ListSearchAndFilter() throws Exception {
        AppSession.console("call #{pageFlowScope.RfiLogBean.rfiTaskFlowInit}");
        assertEquals(3, rs.getRfiSize());
        AppSession.console("dc RfiService searchRows Slab true");
        assertEquals("RFI-2", rs.getRfis()[0].getPmrfiRfiId());
        assertEquals(1, rs.getRfiSize());
        rs.setSearchCriteria("");
        Container.call("#{pageFlowScope.RfiLogBean.updateStatusFilters}", new ValueChangeEvent(new Object[] { "all" }, new Object[] { "all", "OPEN" }));
        assertEquals(2, rs.getRfiSize());
        Container.call("#{pageFlowScope.RfiLogBean.updateStatusFilters}", new ValueChangeEvent(new Object[] { "OPEN" }, new Object[] { "OPEN", "all" }));
        assertEquals(3, rs.getRfiSize());
    }

    /** Job 20: an RFI edited offline waits; a pull to refresh uploads it and downloads one added on the server. */
    @Test
    public void job20UploadPendingAndDownload() throws Exception {
        System.setProperty("maf.network.status", "none");
        try {
            editRfi("RFI-3").setPmrfiQuestion("Edited while offline");
            finish(false, false);
        } finally {
            System.clearProperty("maf.network.status");
        }
        assertEquals(1, AppSession.count("SELECT COUNT(*) FROM PMRFIS WHERE SYNC_FLAG = 2"));
        HttpRequest post = HttpRequest.newBuilder(URI.create(AppSession.backend.url() + "/WSData/jersey/v3/rfi"))
                .header("Authorization", "Basic " + Base64.getEncoder().encodeToString("mbrown:secret2".getBytes()))
                .header("x-cm-projOraseq", "1001")
                .POST(HttpRequest.BodyPublishers.ofString("{\"data\":[{\"pmrfiRfiOraseq\":-1,\"pmrfiProjOraseq\":1001,\"pmrfiSubject\":\"Curtain wall anchors\","
                        + "\"pmrfiFromPartnCode\":\"ACME\",\"pmrfiFromPartnTypeCode\":\"GC\",\"pmrfiFromContactCode\":\"JSMITH\",\"pmrfiStatusCode\":\"OPEN\",\"pmrfiRecordStatus\":\"A\"}]}")).build();
        assertEquals(200, HttpClient.newHttpClient().send(post, HttpResponse.BodyHandlers.ofString()).statusCode());
        AppSession.console("dc RfiService pullToRefresh");
        serverRfi("pmrfiQuestion", "Edited while offline");
        assertEquals(0, AppSession.count("SELECT COUNT(*) FROM PMRFIS WHERE SYNC_FLAG = 2"));
        assertEquals(1, AppSession.count("SELECT COUNT(*) FROM PMRFIS WHERE PmrfiSubject = 'Curtain wall anchors'"));
    }

    /** The edit page's done button: a save that is refused returns no outcome. */
    static void finish(boolean add, boolean forward) {
        assertNotEquals("", Container.call("#{pageFlowScope.RFIEditBean.finishEditAction}", add, forward, false));
    }

    static void select(String id) {
        Container.call("#{pageFlowScope.RfiLogBean.rfiTaskFlowInit}");
        int i = 0;
        while (!id.equals(rs.getRfis()[i].getPmrfiRfiId())) {
            i++;
        }
        rs.setSelectRfiIndex(i);
    }

    /** Selects the log's row of RFI id and opens it for editing, as the page's edit button does. */
    static Rfi editRfi(String id) {
        select(id);
        assertEquals("gotoEdit", Container.invokeDataControl("RfiService", "gotoEdit", new Rfi()));
        return rs.getEditRfi();
    }

    /** Job 21: a new RFI without a subject is refused; with one it is submitted and gets the server oraseq. */
    @Test
    public void job21CreateAndSubmit() throws Exception {
        Container.call("#{pageFlowScope.RfiTaskFlowBean.initCreateRfiTF}");
        Container.call("#{pageFlowScope.RFIEditBean.initEditRfiObj}", new ActionEvent());
        Container.invokeDataControl("RfiService", "gotoCreate", Container.eval("#{pageFlowScope.RFIEditBean.editRfiObj}"));
        Rfi edit = rs.getEditRfi();
        long local = edit.getPmrfiRfiOraseq();
        assertTrue(local < 0);
        edit.setPmrfiToContactCode("MBROWN");
        edit.setPmrfiToPartnCode("SPARK");
        edit.setPmrfiToPartnTypeCode("SUB");
        assertEquals("", Container.call("#{pageFlowScope.RFIEditBean.finishEditAction}", true, false, false));
        assertEquals(0, AppSession.count("SELECT COUNT(*) FROM PMRFIS WHERE PmrfiRfiOraseq = " + local));
        edit.setPmrfiSubject("Stair nosing");
        edit.setPmrfiQuestion("Which nosing profile on stair 2?");
        finish(true, false);
        JSONObject onServer = serverRfi("pmrfiSubject", "Stair nosing");
        long oraseq = onServer.getLong("pmrfiRfiOraseq");
        assertTrue(oraseq > 0);
        AppSession.waitForRows("SELECT COUNT(*) FROM PMRFIS WHERE PmrfiRfiOraseq = " + oraseq + " AND PmrfiRecordStatus = 'SUBMITTED'", 1, 30_000);
        assertEquals(0, AppSession.count("SELECT COUNT(*) FROM PMRFIS WHERE PmrfiRfiOraseq = " + local));
    }

    /** Job 22: a reply answers the RFI on the server; a forward makes a new RFI there to another contact. */
    @Test
    public void job22ReplyAndForward() throws Exception {
        String id = editRfi("RFI-1").getPmrfiRfiId();
        Container.invokeDataControl("RfiService", "gotoReply", new Rfi());
        rs.getEditRfi().setPmrfiAnswer("Use set H3");
        finish(false, false);
        assertEquals("RETURNED", serverRfi("pmrfiAnswer", "Use set H3").getString("pmrfiStatusCode"));
        AppSession.console("dc ContactsProjectPartnerService searchRows \"\" false");
        Container.set("#{pageFlowScope.copyAttachmentsForwardRFI}", "true");
        select(id);
        Container.invokeDataControl("RfiService", "gotoForward", 0, true, true);
        finish(false, true);
        JSONObject fwd = serverRfi("pmrfiForwardFromRfiId", id);
        assertTrue(fwd.getLong("pmrfiRfiOraseq") > 0);
        AppSession.waitForRows("SELECT COUNT(*) FROM PMRFIS WHERE PmrfiRfiOraseq = " + fwd.getLong("pmrfiRfiOraseq"), 1, 30_000);
        assertEquals(0, AppSession.count("SELECT COUNT(*) FROM PMRFIS WHERE PmrfiRfiOraseq < 0"));
        assertEquals(1, AppSession.count("SELECT COUNT(*) FROM PMRFIS WHERE PmrfiRfiId = '" + id + "' AND PmrfiForwardToRfiId = '" + fwd.getString("pmrfiRfiId") + "'"));
    }

    /** Job 23: a photo taken for an RFI is saved with it and uploaded to the server as its attachment. */
    @Test
    public void job23AttachPhoto() throws Exception {
        File photo = new File(AppSession.root, "site.jpg");
        Files.write(photo.toPath(), new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9 });
        System.setProperty("maf.device.photo", photo.getPath());
        select("RFI-3");
        long oraseq = rs.getRfis()[rs.getSelectRfiIndex()].getPmrfiRfiOraseq();
        AppSession.console("dc RfiService captureAttachmentAndSaveRFI");
        long end = System.currentTimeMillis() + 30_000;
        org.json.JSONObject doc = null;
        while (doc == null && System.currentTimeMillis() < end) {
            for (int i = 0; i < AppSession.backend.records("relatedDocs").length(); i++) {
                org.json.JSONObject o = AppSession.backend.records("relatedDocs").getJSONObject(i);
                if (o.optLong("sysrdObjectOraseq") == oraseq) {
                    doc = o;
                }
            }
            Thread.sleep(300);
        }
        assertTrue("attachment of RFI " + oraseq + " on the server", doc != null);
        assertEquals(8, AppSession.backend.file("rev-" + doc.getLong("sysrdPmdrOraseq")).length);
    }
}
