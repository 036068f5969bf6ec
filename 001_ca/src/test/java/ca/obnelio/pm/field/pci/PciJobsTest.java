package ca.obnelio.pm.field.pci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import ca.obnelio.pm.field.pci.entity.Cmstatus;
import ca.obnelio.pm.field.pci.entity.Pci;
import ca.obnelio.pm.field.pci.entity.PciDetail;
import ca.obnelio.pm.field.pci.entity.RFQ;
import ca.obnelio.pm.field.pci.service.CmstatusService;
import ca.obnelio.pm.field.pci.service.Pcis;

import java.util.List;

import maf.container.Container;

import oracle.adfmf.amx.event.ValueChangeEvent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import testsupport.AppSession;

/** Jobs 44 and 45: the PCI log (list, filter, sync) and creating or editing a PCI with details and RFQs. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PciJobsTest {

    private static Pcis pcis;

    @BeforeClass
    public static void start() throws Exception {
        AppSession.start();
        AppSession.waitForRows("SELECT COUNT(*) FROM PMPCI WHERE CmmProjOraseq = 1001", 2, 30_000);
        AppSession.console("feature ca.obnelio.pm.field.pcis");
        AppSession.console("call #{pageFlowScope.PcisLogBean.pciTaskflowInit}");
        pcis = (Pcis) Container.dataControl("Pcis");
    }

    @AfterClass
    public static void stop() {
        AppSession.stop();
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

    @Test
    public void logListsFiltersAndSyncsTheProjectsPcis() throws Exception {
        assertEquals(serverCount(null), pcis.getPcis().length);
        // status filter: the selected index is the row of "Approved" in the status list
        List<Cmstatus> statuses = ((CmstatusService) Container.dataControl("CmstatusService")).getRows();
        String approved = String.valueOf(statuses.indexOf(statuses.stream().filter(c -> c.getCmstStatCode().equals("APPR")).findFirst().get()));
        Container.call("#{pageFlowScope.PcisLogBean.updateStatusFilters}", new ValueChangeEvent(new Object[] {"all"}, new Object[] {approved}));
        assertEquals(serverCount("APPR"), pcis.getPcis().length);
        assertEquals("APPR", pcis.getPcis()[0].getCmmPrepostStatCode());
        Container.call("#{pageFlowScope.PcisLogBean.updateStatusFilters}", new ValueChangeEvent(new Object[] {approved}, new Object[] {approved, "all"}));
        AppSession.console("dc Pcis setSearchCriteria sleeves");
        AppSession.console("call #{pageFlowScope.PcisLogBean.search}");
        assertEquals(1, pcis.getPcis().length);
        assertEquals("PCI-2", pcis.getPcis()[0].getCmmCode());
        AppSession.console("dc Pcis pullToRefresh");
        assertEquals(serverCount(null), pcis.getPcis().length);
        // opened from another object: the task flow shows that one PCI
        Container.set("#{pageFlowScope.objectOraseq}", 5401L);
        AppSession.console("call #{pageFlowScope.PciTaskFlowBean.pciShowTaskflowInit}");
        assertEquals(1, pcis.getPcis().length);
        assertEquals(5401L, pcis.getPcis()[0].getCmmOraseq());
    }

    @Test
    public void pciCreatedWithDetailAndRfqReachesTheServerAndAnEditFollows() throws Exception {
        AppSession.console("call #{pageFlowScope.PcisEditBean.gotoCreate}");
        AppSession.console("dc Pcis goToCreatePci #{pageFlowScope.PcisEditBean.editPciObj}");
        Pci edit = pcis.getEditPci();
        edit.setCmmTypeCode("OWN");
        edit.setCmmPrepostStatCode("PEND");
        edit.getDetails().gotoEditPciDetail(-1);
        PciDetail d = edit.getDetails().getEditPciDetail();
        d.setCmdRefName("Extra fixtures");
        d.setCmdBudgAmt("2500");
        d.setCmdBillAmt(3000);
        edit.getDetails().savePciDetail(-1);
        edit.getRfqsService().gotoEditRFQDetail(-1);
        RFQ q = edit.getRfqsService().getEditRFQ();
        q.setCmdvdVenCode("SPARK");
        q.setCmdvdQuotedAmt(2400);
        edit.getRfqsService().saveRFQ(-1);
        // the description is required: nothing is saved
        assertEquals("", Container.call("#{pageFlowScope.PcisEditBean.showValidationNotification}"));
        assertEquals(2, AppSession.count("SELECT COUNT(*) FROM PMPCI WHERE CmmProjOraseq = 1001"));

        edit.setCmmName("Lobby ceiling");
        assertEquals("toLog", Container.call("#{pageFlowScope.PcisEditBean.showValidationNotification}"));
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
        Pci[] rows = pcis.getPcis();
        for (int i = 0; i < rows.length; i++) {
            if (rows[i].getCmmOraseq() == oraseq) {
                AppSession.console("dc Pcis setSelectedPciIndex " + i);
            }
        }
        AppSession.console("dc Pcis goToEditPci #{pageFlowScope.PcisEditBean.editPciObj}");
        pcis.getEditPci().setCmmName("Lobby ceiling revised");
        Container.call("#{pageFlowScope.PcisEditBean.showValidationNotification}");
        JSONObject updated = waitForServerPci("Lobby ceiling revised");
        assertNotNull(updated);
        assertEquals(oraseq, updated.getLong("cmmOraseq"));
        assertEquals(1, AppSession.count("SELECT COUNT(*) FROM PMPCI WHERE CmmName = 'Lobby ceiling revised'"));
    }
}
