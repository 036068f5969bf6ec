package ca.obnelio.pm.field.rfi;

import static testsupport.AppSession.c;
import static testsupport.AppSession.http;
import static testsupport.AppSession.onServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URI;
import java.net.http.HttpRequest;

import maf.container.Container;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import testsupport.AppSession;

/** RFIs listed, synced, created and submitted, replied to and forwarded, given an attachment. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RfiJobsTest {

    /** The RFI data control as the log page binds it. */
    static final String RS = "#{bindings.rfiServiceIterator.iterator.dataProvider.";
    /** The RFI open in the edit page. */
    static final String EDIT = "#{bindings.editRfiIterator.iterator.dataProvider.";

    @BeforeClass
    public static void start() throws Exception {
        AppSession.start();
        c("feature ca.obnelio.field.mobile.RFIs");
        AppSession.waitForRows("SELECT COUNT(*) FROM PMRFIS", 3, 60_000);
    }

    @AfterClass
    public static void stop() {
        AppSession.stop();
    }

    /** The log opened and the row of RFI id tapped. */
    static void select(String id) {
        c("call #{pageFlowScope.RfiLogBean.rfiTaskFlowInit}");
        for (int i = 0; Container.eval(RS + "rfis." + i + "}") != null; i++) {
            if (id.equals(Container.eval(RS + "rfis." + i + ".pmrfiRfiId}"))) {
                c("dc RfiService setSelectRfiIndex " + i);
                return;
            }
        }
        throw new AssertionError("no RFI " + id + " listed");
    }

    /** The selected RFI opened in the edit page, as its edit button does. */
    static void edit() {
        c("call #{pageFlowScope.RFIEditBean.initEditRfiObj}");
        assertEquals("gotoEdit", c("dc RfiService gotoEdit #{pageFlowScope.RFIEditBean.editRfiObj}"));
    }

    /** The edit page's done button (add, forward); a refused save returns no outcome. */
    static String finish(boolean add, boolean forward) {
        return c("call #{pageFlowScope.RFIEditBean.finishEditAction} " + add + " " + forward + " false");
    }

    /** RFI id's question changed and saved while offline; the network is back after. */
    static void editOffline(String id, String question) {
        c("setting maf.network.status none");
        select(id);
        edit();
        c("set " + EDIT + "pmrfiQuestion} \"" + question + "\"");
        assertNotEquals("", finish(false, false));
        c("setting maf.network.status");
    }

    /** The log lists the project's RFIs; a search and a status filter narrow it. */
    @Test
    public void a_listSearchAndFilter() throws Exception {
        c("call #{pageFlowScope.RfiLogBean.rfiTaskFlowInit}");
        assertEquals("3", c("get " + RS + "rfiSize}"));
        c("dc RfiService searchRows Slab true");
        assertEquals("1", c("get " + RS + "rfiSize}"));
        assertEquals("RFI-2", c("get " + RS + "rfis.0.pmrfiRfiId}"));
        c("set " + RS + "searchCriteria} \"\"");
        c("call #{pageFlowScope.RfiLogBean.updateStatusFilters} [all]>[all,OPEN]");
        assertEquals("2", c("get " + RS + "rfiSize}"));
        c("call #{pageFlowScope.RfiLogBean.updateStatusFilters} [OPEN]>[OPEN,all]");
        assertEquals("3", c("get " + RS + "rfiSize}"));
    }

    /** An RFI edited offline waits; a pull to refresh uploads it and downloads one added on the server. */
    @Test
    public void b_uploadPendingAndDownload() throws Exception {
        editOffline("RFI-3", "Edited while offline");
        assertEquals(1, AppSession.count("SELECT COUNT(*) FROM PMRFIS WHERE SYNC_FLAG = 2"));
        http("mbrown:secret2", HttpRequest.newBuilder(URI.create(AppSession.backend.url() + "/WSData/jersey/v3/rfi"))
                .header("x-cm-projOraseq", "1001")
                .POST(HttpRequest.BodyPublishers.ofString("{\"data\":[{\"pmrfiRfiOraseq\":-1,\"pmrfiProjOraseq\":1001,\"pmrfiSubject\":\"Curtain wall anchors\","
                        + "\"pmrfiFromPartnCode\":\"ACME\",\"pmrfiFromPartnTypeCode\":\"GC\",\"pmrfiFromContactCode\":\"JSMITH\",\"pmrfiStatusCode\":\"OPEN\",\"pmrfiRecordStatus\":\"A\"}]}")));
        c("dc RfiService pullToRefresh");
        onServer("rfis", "pmrfiQuestion", "Edited while offline");
        assertEquals(0, AppSession.count("SELECT COUNT(*) FROM PMRFIS WHERE SYNC_FLAG = 2"));
        assertEquals(1, AppSession.count("SELECT COUNT(*) FROM PMRFIS WHERE PmrfiSubject = 'Curtain wall anchors'"));
    }

    /** A new RFI without a subject is refused; with one it is submitted and gets the server oraseq. */
    @Test
    public void c_createAndSubmit() throws Exception {
        c("call #{pageFlowScope.RfiTaskFlowBean.initCreateRfiTF}");
        c("call #{pageFlowScope.RFIEditBean.initEditRfiObj}");
        c("dc RfiService gotoCreate #{pageFlowScope.RFIEditBean.editRfiObj}");
        long local = Long.parseLong(c("get " + EDIT + "pmrfiRfiOraseq}"));
        assertTrue(local < 0);
        c("set " + EDIT + "pmrfiToContactCode} MBROWN");
        c("set " + EDIT + "pmrfiToPartnCode} SPARK");
        c("set " + EDIT + "pmrfiToPartnTypeCode} SUB");
        assertEquals("", finish(true, false));
        assertEquals(0, AppSession.count("SELECT COUNT(*) FROM PMRFIS WHERE PmrfiRfiOraseq = " + local));
        c("set " + EDIT + "pmrfiSubject} \"Stair nosing\"");
        c("set " + EDIT + "pmrfiQuestion} \"Which nosing profile on stair 2?\"");
        assertNotEquals("", finish(true, false));
        long oraseq = onServer("rfis", "pmrfiSubject", "Stair nosing").getLong("pmrfiRfiOraseq");
        assertTrue(oraseq > 0);
        AppSession.waitForRows("SELECT COUNT(*) FROM PMRFIS WHERE PmrfiRfiOraseq = " + oraseq + " AND PmrfiRecordStatus = 'SUBMITTED'", 1, 30_000);
        assertEquals(0, AppSession.count("SELECT COUNT(*) FROM PMRFIS WHERE PmrfiRfiOraseq = " + local));
    }

    /** A reply answers the RFI on the server; a forward makes a new RFI there, and the original shows what it went to. */
    @Test
    public void d_replyAndForward() throws Exception {
        select("RFI-1");
        c("call #{pageFlowScope.RFIEditBean.initEditRfiObj}");
        c("dc RfiService gotoReply #{pageFlowScope.RFIEditBean.editRfiObj}");
        c("set " + EDIT + "pmrfiAnswer} \"Use set H3\"");
        assertNotEquals("", finish(false, false));
        assertEquals("RETURNED", onServer("rfis", "pmrfiAnswer", "Use set H3").getString("pmrfiStatusCode"));

        c("dc ContactsProjectPartnerService searchRows \"\" false");
        c("set #{pageFlowScope.copyAttachmentsForwardRFI} \"true\"");
        select("RFI-1");
        c("dc RfiService gotoForward 0 true true");
        assertNotEquals("", finish(false, true));
        JSONObject fwd = onServer("rfis", "pmrfiForwardFromRfiId", "RFI-1");
        AppSession.waitForRows("SELECT COUNT(*) FROM PMRFIS WHERE PmrfiRfiOraseq = " + fwd.getLong("pmrfiRfiOraseq"), 1, 30_000);
        assertEquals(0, AppSession.count("SELECT COUNT(*) FROM PMRFIS WHERE PmrfiRfiOraseq < 0"));
        // the original is marked after the new RFI is stored
        assertEquals(1, AppSession.waitForRows("SELECT COUNT(*) FROM PMRFIS WHERE PmrfiRfiOraseq = 4001 AND PmrfiForwardToRfiId = '"
                + fwd.getString("pmrfiRfiId") + "'", 1, 30_000));
    }

    /** A photo taken for an RFI is saved with it and uploaded to the server as its attachment. */
    @Test
    public void e_attachPhoto() throws Exception {
        File photo = AppSession.devicePhoto("site");
        select("RFI-3");
        long oraseq = Long.parseLong(c("get " + RS + "rfis." + c("get " + RS + "selectRfiIndex}") + ".pmrfiRfiOraseq}"));
        c("dc RfiService captureAttachmentAndSaveRFI");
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
        assertEquals(photo.length(), AppSession.backend.file("rev-" + doc.getLong("sysrdPmdrOraseq")).length);
        assertEquals("SUBMITTED", onServer("rfis", "pmrfiRfiOraseq", oraseq).getString("pmrfiRecordStatus")); // not back to a draft
    }

    /** An RFI edited offline is the only one a search lists; the reply opens it. */
    @Test
    public void f_replyWhenEveryListedRfiAwaitsUpload() throws Exception {
        editOffline("RFI-2", "Slab at C4, edited offline");
        c("dc RfiService searchRows Slab true");
        assertEquals("1", c("get " + RS + "rfiSize}"));
        c("call #{pageFlowScope.RFIEditBean.initEditRfiObj}");
        c("dc RfiService gotoReply #{pageFlowScope.RFIEditBean.editRfiObj}");
        assertEquals("RFI-2", c("get " + EDIT + "pmrfiRfiId}"));
    }

    /** An external user's inbox leaves out a new RFI from another contact to another. */
    @Test
    public void g_externalInboxListsOnlyHerNewRfis() throws Exception {
        c("call #{pageFlowScope.RfiLogBean.toggleDraftInbox} inbox"); // the folder stays chosen for the next user
        // jsmith's new RFI to TLEE in mbrown's project, which the server marks NEW
        http("jsmith:secret1", HttpRequest.newBuilder(URI.create(AppSession.backend.url() + "/WSData/jersey/v3/rfi"))
                .header("x-cm-projOraseq", "1002")
                .POST(HttpRequest.BodyPublishers.ofString("{\"data\":[{\"pmrfiRfiOraseq\":-1,\"pmrfiProjOraseq\":1002,\"pmrfiSubject\":\"Crane pad\",\"newModifiedStatus\":\"NEW\","
                        + "\"pmrfiFromPartnCode\":\"ACME\",\"pmrfiFromPartnTypeCode\":\"GC\",\"pmrfiFromContactCode\":\"JSMITH\",\"pmrfiToPartnCode\":\"ACME\",\"pmrfiToPartnTypeCode\":\"GC\","
                        + "\"pmrfiToContactCode\":\"TLEE\",\"pmrfiStatusCode\":\"OPEN\",\"pmrfiRecordStatus\":\"SUBMITTED\"}]}")));
        c("dc UserInterface logout");
        c("login mbrown secret2");
        AppSession.waitFor("#{applicationScope.initComplete}", Boolean.TRUE, 120_000);
        AppSession.waitIdle();
        c("feature ca.obnelio.field.mobile.RFIs");
        c("call #{pageFlowScope.RfiLogBean.rfiTaskFlowInit}");
        StringBuilder listed = new StringBuilder();
        for (int i = 0; Container.eval(RS + "rfis." + i + "}") != null; i++) {
            listed.append(Container.eval(RS + "rfis." + i + ".pmrfiSubject}")).append('|');
        }
        assertEquals("Deck joints|", listed.toString());
    }
}
