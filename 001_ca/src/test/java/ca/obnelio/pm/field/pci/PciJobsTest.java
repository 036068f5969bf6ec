package ca.obnelio.pm.field.pci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.net.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import testsupport.AppSession;

/** The PCI log (list, filter, sync) and creating or editing a PCI with details and RFQs. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PciJobsTest {

    private static final String EDIT = "#{bindings.editPciIterator.iterator.dataProvider.";

    @BeforeClass
    public static void start() throws Exception {
        AppSession.start();
        AppSession.waitForRows("SELECT COUNT(*) FROM PMPCI WHERE CmmProjOraseq = 1001", 2, 30_000);
        AppSession.console("feature ca.obnelio.pm.field.pcis");
        AppSession.console("call #{pageFlowScope.PcisLogBean.pciTaskflowInit}");
    }

    @AfterClass
    public static void stop() {
        AppSession.stop();
    }

    /** The PCI log's rows as the console prints them ("N item(s)", then one line a row). */
    private static String listed() {
        return AppSession.console("dc Pcis getPcis");
    }

    /** The index of the first printed row that contains text, as a list shows it; -1 if none. */
    private static int indexOf(String printed, String text) {
        for (String line : printed.split("\n")) {
            if (line.contains(text) && line.trim().startsWith("[")) {
                return Integer.parseInt(line.trim().substring(1, line.trim().indexOf(']')));
            }
        }
        return -1;
    }

    private static JSONObject serverPci(String name) {
        JSONArray all = AppSession.backend.records("pcis");
        for (int i = 0; i < all.length(); i++) {
            if (name.equals(all.getJSONObject(i).optString("cmmName"))) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject waitForServerPci(String name) throws InterruptedException {
        for (int i = 0; i < 100 && serverPci(name) == null; i++) {
            Thread.sleep(200);
        }
        return serverPci(name);
    }

    private static int serverCount(String status) {
        JSONArray all = AppSession.backend.records("pcis");
        int n = 0;
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            n += p.getLong("cmmProjOraseq") == 1001 && (status == null || status.equals(p.optString("cmmPrepostStatCode"))) ? 1 : 0;
        }
        return n;
    }

    /** The log lists the project's PCIs, filters them by status and by a search, and a sync brings one made on the server. */
    @Test
    public void a_listFilterAndSync() throws Exception {
        assertTrue(listed(), listed().startsWith(serverCount(null) + " item(s)"));
        // the status multi-select shows the status list; "Approved" is picked by its row
        int approved = indexOf(AppSession.console("dc CmstatusService getCmstatus"), "StatCode=APPR");
        AppSession.console("call #{pageFlowScope.PcisLogBean.updateStatusFilters} [all]>[" + approved + "]");
        assertTrue(listed(), listed().startsWith(serverCount("APPR") + " item(s)") && listed().contains("PCI-2"));
        AppSession.console("call #{pageFlowScope.PcisLogBean.updateStatusFilters} [" + approved + "]>[" + approved + ",all]");
        AppSession.console("dc Pcis setSearchCriteria sleeves");
        AppSession.console("call #{pageFlowScope.PcisLogBean.search}");
        assertTrue(listed(), listed().startsWith("1 item(s)") && listed().contains("PCI-2"));
        AppSession.console("dc Pcis setSearchCriteria \"\"");

        // another user makes a PCI on the server; a pull-to-refresh lists it
        AppSession.http("mbrown:secret2", HttpRequest.newBuilder(
                URI.create(AppSession.backend.url() + "/WSData/jersey/cm/Pci/insert"))
                .header("x-cm-projOraseq", "1001").PUT(HttpRequest.BodyPublishers.ofString(
                        "{\"data\":[{\"cmmProjOraseq\":1001,\"cmmCompCode\":\"AC\",\"cmmJobCode\":\"J100\",\"cmmName\":\"Made on the server\","
                        + "\"cmmTypeCode\":\"OWN\",\"cmmPrepostStatCode\":\"PEND\"}]}")));
        AppSession.console("dc Pcis pullToRefresh");
        assertTrue(listed(), listed().startsWith(serverCount(null) + " item(s)") && listed().contains("Made on the server"));
    }

    /** Opened from another object: the task flow shows that one PCI. */
    @Test
    public void b_openedFromAnotherObject() {
        AppSession.console("set #{pageFlowScope.objectOraseq} 5401");
        AppSession.console("call #{pageFlowScope.PciTaskFlowBean.pciShowTaskflowInit}");
        assertTrue(listed(), listed().startsWith("1 item(s)") && listed().contains("cmmOraseq=5401"));
        AppSession.console("call #{pageFlowScope.PcisLogBean.pciTaskflowInit}");
    }

    /** A PCI needs a description; with one, it is sent with its detail and RFQ, and an edit updates the same record. */
    @Test
    public void c_createWithDetailAndRfqThenEdit() throws Exception {
        AppSession.console("call #{pageFlowScope.PcisEditBean.gotoCreate}");
        AppSession.console("dc Pcis goToCreatePci #{pageFlowScope.PcisEditBean.editPciObj}");
        AppSession.console("set " + EDIT + "cmmTypeCode} OWN");
        AppSession.console("set " + EDIT + "cmmPrepostStatCode} PEND");
        AppSession.console("call " + EDIT + "details.gotoEditPciDetail} -1");
        AppSession.console("set " + EDIT + "details.editPciDetail.cmdRefName} \"Extra fixtures\"");
        AppSession.console("set " + EDIT + "details.editPciDetail.cmdBudgAmt} 2500");
        AppSession.console("set " + EDIT + "details.editPciDetail.cmdBillAmt} 3000");
        AppSession.console("call " + EDIT + "details.savePciDetail} -1");
        AppSession.console("call " + EDIT + "rfqsService.gotoEditRFQDetail} -1");
        AppSession.console("set " + EDIT + "rfqsService.editRFQ.cmdvdVenCode} SPARK");
        AppSession.console("set " + EDIT + "rfqsService.editRFQ.cmdvdQuotedAmt} 2400");
        AppSession.console("call " + EDIT + "rfqsService.saveRFQ} -1");
        // the description is required: nothing is saved
        assertEquals("", AppSession.console("call #{pageFlowScope.PcisEditBean.showValidationNotification}"));
        assertEquals(serverCount(null), AppSession.count("SELECT COUNT(*) FROM PMPCI WHERE CmmProjOraseq = 1001"));

        AppSession.console("set " + EDIT + "cmmName} \"Lobby ceiling\"");
        assertEquals("toLog", AppSession.console("call #{pageFlowScope.PcisEditBean.showValidationNotification}"));
        JSONObject sent = waitForServerPci("Lobby ceiling");
        assertNotNull(sent);
        assertEquals(2500.0, sent.getJSONArray("cmdetailVView").getJSONObject(0).getDouble("cmdBudgAmt"), 0.001);
        assertEquals("SPARK", sent.getJSONArray("cmdetvendataVView").getJSONObject(0).getString("cmdvdVenCode"));
        long oraseq = sent.getLong("cmmOraseq");
        AppSession.waitForRows("SELECT COUNT(*) FROM PMPCI WHERE CmmOraseq = " + oraseq, 1, 20_000);
        AppSession.console("dc Pcis pullToRefresh");
        assertEquals(1, AppSession.count("SELECT COUNT(*) FROM PMPCIDETAIL WHERE CmdCmmastOraseq = " + oraseq + " AND CmdBudgAmt = '2500'"));
        assertEquals(1, AppSession.count("SELECT COUNT(*) FROM RFQ WHERE CmdvdVenCode = 'SPARK' AND CmdvdChgCode = '" + sent.getString("cmmCode") + "'"));

        // edit the new PCI from the log and save again: an update of the same record
        AppSession.console("dc Pcis setSelectedPciIndex " + indexOf(listed(), "cmmOraseq=" + oraseq));
        AppSession.console("dc Pcis goToEditPci #{pageFlowScope.PcisEditBean.editPciObj}");
        AppSession.console("set " + EDIT + "cmmName} \"Lobby ceiling revised\"");
        AppSession.console("call #{pageFlowScope.PcisEditBean.showValidationNotification}");
        JSONObject updated = waitForServerPci("Lobby ceiling revised");
        assertNotNull(updated);
        assertEquals(oraseq, updated.getLong("cmmOraseq"));
        assertEquals(1, AppSession.count("SELECT COUNT(*) FROM PMPCI WHERE CmmName = 'Lobby ceiling revised'"));
    }
}
