package ca.obnelio.pm.field.checklistValue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.Base64;

import ca.obnelio.pm.field.checklistValue.entity.Checklist;
import ca.obnelio.pm.field.checklistValue.entity.ChecklistValue;
import ca.obnelio.pm.field.checklistValue.service.ChecklistService;
import ca.obnelio.pm.field.issues.dataControl.IssueService;
import ca.obnelio.pm.field.issues.record.Issue;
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

/** Jobs 40-43: checklists listed, filtered and synced; a new one filled in, signed and submitted; an issue raised from an item. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChecklistJobsTest {

    static ChecklistService cs;

    @BeforeClass
    public static void start() throws Exception {
        File png = new File(Files.createTempDirectory("sig").toFile(), "sig.png");
        Files.write(png.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        System.setProperty("maf.device.signature", png.getPath());
        AppSession.start();
        AppSession.waitForRows("SELECT COUNT(*) FROM ChecklistValue", 4, 30_000);
        AppSession.console("feature ca.obnelio.pm.field.checklists");
        AppSession.console("call #{pageFlowScope.ChecklistTaskflowInitializer.checklistTaskflowInit}");
        cs = (ChecklistService) Container.dataControl("ChecklistService");
    }

    @AfterClass
    public static void stop() {
        AppSession.stop();
    }

    /** Job 40: the log lists the project's checklists; the type filter narrows them. */
    @Test
    public void job40ListAndFilter() throws Exception {
        assertEquals(2, cs.getRows().size());
        Container.call("#{pageFlowScope.ChecklistTaskflowInitializer.updateTypeFilters}",
                new ValueChangeEvent(new Object[] {"all"}, new Object[] {"all", "0"}));
        assertEquals(1, cs.getRows().size());
        Container.call("#{pageFlowScope.ChecklistTaskflowInitializer.updateTypeFilters}",
                new ValueChangeEvent(new Object[] {"0"}, new Object[] {"0", "all"}));
        assertEquals(2, cs.getRows().size());
    }

    /** Job 41: a pull-to-refresh brings a checklist made on the server since, with its values. */
    @Test
    public void job41Sync() throws Exception {
        String body = "{\"data\":[{\"pmcChecklistOraseq\":-91,\"pmcProjOraseq\":1001,\"pmcTypeCode\":\"QC\",\"checklistTypeDesc\":\"Concrete QC\","
                + "\"pmcChecklistDesc\":\"Made on the server\",\"pmcChecklistStatus\":\"OPEN\","
                + "\"pmchecklistvalueView\":[{\"pmcvOraseq\":-92,\"pmcvChecklistOraseq\":-91,\"pmcvPmcdOraseq\":4404,\"pmcvCode1\":\"Y\"}]}]}";
        HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                URI.create(AppSession.backend.url() + "/WSData/jersey/v2/pm/checklist"))
                .header("Authorization", "Basic " + Base64.getEncoder().encodeToString("jsmith:secret1".getBytes()))
                .header("x-cm-projOraseq", "1001").POST(HttpRequest.BodyPublishers.ofString(body)).build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals(200, r.statusCode());
        AppSession.console("dc ChecklistService pullToRefresh");
        assertEquals(1, AppSession.count("SELECT COUNT(*) FROM Checklist C JOIN ChecklistValue V ON V.PmcvChecklistOraseq = C.PmcChecklistOraseq"
                + " WHERE C.PmcChecklistDesc = 'Made on the server' AND V.PmcvCode1 = 'Y'"));
        assertEquals(3, cs.getRows().size());
    }

    /** Job 42: a new checklist with an unanswered item is held back; answered, signed and submitted it is stored and sent. */
    @Test
    public void job42CreateFillSignSubmit() throws Exception {
        AppSession.console("set #{pageFlowScope.checklistSelectedTypeCode} SAFETY");
        AppSession.console("set #{pageFlowScope.checklistSelectedTypeDesc} \"Daily safety\"");
        AppSession.console("call #{pageFlowScope.ChecklistUIBean.preparePanelForNewCheckList}");
        AppSession.console("dc ChecklistService createNewCheckList");
        Checklist c = cs.getRow(0);
        ChecklistValue[] v = c.getPmchecklistvalueView();
        assertEquals(3, v.length);
        v[0].setPmcvCode1("Y");
        v[1].setPmcvCode1("N");
        Container.run(() -> c.validateChecklist());
        assertEquals("You have 1 unanswered items on this checklist.", Container.eval("#{viewScope.checklistValidationMessage}"));
        v[2].setPmcvCode1("NA");
        v[2].setPmcvText1("All clear");
        Container.run(() -> c.submitChecklist("SUBMITTED"));
        AppSession.waitForRows("SELECT COUNT(*) FROM Signature S JOIN Checklist C ON S.PmsParentOraseq = C.PmcChecklistOraseq"
                + " WHERE C.PmcChecklistStatus = 'SUBMITTED' AND C.PmcChecklistOraseq > 0 AND S.PmsSignatureOraseq > 0", 1, 20_000);
        for (int i = 0; i < 100 && c.getPmcChecklistOraseq() < 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(3, AppSession.count("SELECT COUNT(*) FROM ChecklistValue WHERE PmcvChecklistOraseq = " + c.getPmcChecklistOraseq()));
        JSONObject sent = find("checklists", "pmcChecklistOraseq", c.getPmcChecklistOraseq());
        assertEquals("SUBMITTED", sent.getString("pmcChecklistStatus"));
        assertEquals("All clear", sent.getJSONArray("pmchecklistvalueView").getJSONObject(2).getString("pmcvText1"));
        JSONObject sig = find("signatures", "pmsParentOraseq", c.getPmcChecklistOraseq());
        assertNotNull(AppSession.backend.file("sig-" + sig.get("pmsSignatureOraseq") + ".png"));
    }

    /** Job 43: with auto-create on and a recipient chosen, answering "No" raises an issue linked to that item. */
    @Test
    public void job43IssueFromItem() throws Exception {
        Checklist c = cs.getRow(0);
        Container.set("#{pageFlowScope.selectedChecklistIndex}", 0);
        c.setAutoCreateIssueSwitch(true);
        Container.invokeDataControl("ChecklistService", "autoCreateIssueSwitch", new ValueChangeEvent(false, true));
        AppSession.console("dc ContactsProjectPartnerService searchRows \"\" true");
        AppSession.console("dc ChecklistService setToIssueContact 0");
        ChecklistValue item = c.getPmchecklistvalueView()[0];
        item.setPmcvCode1("N");
        Container.run(() -> { item.checklistItemValueSelectionListener(); return null; });
        String prompt = item.getChecklistDetailPromptText();
        assertEquals(1, AppSession.count("SELECT COUNT(*) FROM SysrelObjects WHERE SysroMasterObjectOraseq = " + item.getPmcvOraseq()
                + " AND SysroDetailObjectType = 'DMISSUE'"));
        JSONObject issue = null;
        for (int i = 0; i < 100 && issue == null; i++) {
            Thread.sleep(200);
            issue = find("issues", "dmiDescription", prompt);
        }
        assertNotNull(issue);
        assertEquals("Daily safety", issue.getString("dmiTitle"));
        assertEquals(1, AppSession.count("SELECT COUNT(*) FROM SysrelObjects WHERE SysroMasterObjectOraseq = " + issue.get("dmiIssueOraseq")
                + " AND SysroDetailObjectOraseq = " + c.getPmcChecklistOraseq() + " AND SysroDetailObjectType = 'PMCHK:SAFETY'"));
        JSONObject link = find("sysrelobjects", "sysroMasterObjectOraseq", issue.get("dmiIssueOraseq"));
        assertEquals((long) c.getPmcChecklistOraseq(), link.getLong("sysroDetailObjectOraseq"));
        assertEquals("PMCHK:SAFETY", link.getString("sysroDetailObjectType"));
    }

    /** Job 43 by hand: the issue prepared from an item reaches the issue editor (a task-flow parameter) and is sent. */
    @Test
    public void job43bIssueByHand() throws Exception {
        AppSession.console("dc ChecklistService createNewIssue \"Guard rail loose\" \"Daily safety\"");
        AppSession.console("call #{pageFlowScope.IssuesEditBean.createIssue}");
        Issue prepared = (Issue) Container.eval("#{pageFlowScope.IssuesEditBean.editIssueObj}");
        assertEquals("Daily safety", prepared.getDmiTitle());
        Container.invokeDataControl("IssueService", "gotoCreate", prepared);
        Issue edit = ((IssueService) Container.dataControl("IssueService")).getEditIssue();
        edit.setDmiToContactCode("MBROWN");
        edit.setDmiToPartnCode("SPARK");
        edit.setDmiToPartnTypeCode("SUB");
        AppSession.console("call #{pageFlowScope.IssuesEditBean.finishEditAction} true false");
        JSONObject issue = null;
        for (int i = 0; i < 100 && issue == null; i++) {
            Thread.sleep(200);
            issue = find("issues", "dmiDescription", "Guard rail loose");
        }
        assertNotNull(issue);
    }

    private static JSONObject find(String entity, String key, Object value) {
        JSONArray a = AppSession.backend.records(entity);
        for (int i = 0; i < a.length(); i++) {
            if (String.valueOf(value).equals(String.valueOf(a.getJSONObject(i).opt(key)))) {
                return a.getJSONObject(i);
            }
        }
        return null;
    }
}
