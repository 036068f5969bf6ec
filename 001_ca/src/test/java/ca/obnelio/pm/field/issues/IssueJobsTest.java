package ca.obnelio.pm.field.issues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import ca.obnelio.pm.field.issues.dataControl.IssueNoteService;
import ca.obnelio.pm.field.issues.dataControl.IssueService;
import ca.obnelio.pm.field.issues.record.Issue;

import java.net.URI;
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

/** Jobs 24-28: issues listed, synced, created and submitted, given a note; issue lookups downloaded. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class IssueJobsTest {

    static IssueService is;

    @BeforeClass
    public static void start() throws Exception {
        AppSession.start();
        AppSession.console("feature ca.obnelio.pm.field.issues");
        AppSession.waitForRows("SELECT COUNT(*) FROM DMISSUE", 3, 60_000);
        is = (IssueService) Container.dataControl("IssueService");
    }

    @AfterClass
    public static void stop() {
        AppSession.stop();
    }

    static JSONObject onServer(String entity, String field, String value) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            for (int i = 0; i < AppSession.backend.records(entity).length(); i++) {
                JSONObject o = new JSONObject(AppSession.backend.records(entity).getJSONObject(i).toString());
                if (value.equals(o.optString(field))) {
                    return o;
                }
            }
            Thread.sleep(300);
        }
        throw new AssertionError("no " + entity + " with " + field + "=" + value + " on the server");
    }

    /** Job 24: the log lists the project's issues; a search and a status filter narrow it. */
    @Test
    public void job24ListSearchAndFilter() throws Exception {
        AppSession.console("call #{pageFlowScope.IssueLogBean.initIssueLogTF}");
        assertEquals(3, is.getIssues().length);
        is.setSearchCriteria("pipe");
        AppSession.console("call #{pageFlowScope.IssueLogBean.searchIssue}");
        assertEquals(1, is.getIssues().length);
        assertEquals("ISS-1", is.getIssues()[0].getDmiIssueId());
        is.setSearchCriteria("");
        Container.call("#{pageFlowScope.IssueLogBean.updateStatusFilters}", new ValueChangeEvent(new Object[] { "all" }, new Object[] { "all", "0" }));
        String code = ((ca.obnelio.pm.field.issues.dataControl.IssueStatusService) Container.dataControl("IssueStatusService")).getIssueStatusRecord()[0].getDmisStatusCode();
        for (Issue i : is.getIssues()) {
            assertEquals(code, i.getDmiStatusCode());
        }
        assertTrue(is.getIssues().length < 3);
        Container.call("#{pageFlowScope.IssueLogBean.updateStatusFilters}", new ValueChangeEvent(new Object[] { "0" }, new Object[] { "0", "all" }));
        assertEquals(3, is.getIssues().length);
    }

    /** Job 25: an issue created offline waits; a pull to refresh uploads it and downloads one added on the server. */
    @Test
    public void job25UploadPendingAndDownload() throws Exception {
        System.setProperty("maf.network.status", "none");
        try {
            create("Offline crack").setDmiDescription("Hairline crack, level 2");
            finish(true);
        } finally {
            System.clearProperty("maf.network.status");
        }
        assertEquals(1, AppSession.count("SELECT COUNT(*) FROM DMISSUE WHERE DmiTitle = 'Offline crack' AND DmiIssueOraseq < 0"));
        HttpRequest post = HttpRequest.newBuilder(URI.create(AppSession.backend.url() + "/WSData/jersey/v2/issues"))
                .header("Authorization", "Basic " + Base64.getEncoder().encodeToString("mbrown:secret2".getBytes()))
                .header("x-cm-projOraseq", "1001")
                .POST(HttpRequest.BodyPublishers.ofString("{\"data\":[{\"dmiIssueOraseq\":-1,\"dmiProjOraseq\":1001,\"dmiTitle\":\"Loose handrail\","
                        + "\"dmiStatusCode\":\"OPEN\",\"dmiRecordStatus\":\"A\"}]}")).build();
        assertEquals(200, HttpClient.newHttpClient().send(post, HttpResponse.BodyHandlers.ofString()).statusCode());
        AppSession.console("dc IssueService pullToRefresh");
        long oraseq = onServer("issues", "dmiTitle", "Offline crack").getLong("dmiIssueOraseq");
        AppSession.waitForRows("SELECT COUNT(*) FROM DMISSUE WHERE DmiIssueOraseq = " + oraseq, 1, 30_000);
        assertEquals(0, AppSession.count("SELECT COUNT(*) FROM DMISSUE WHERE DmiIssueOraseq < 0"));
        assertEquals(1, AppSession.count("SELECT COUNT(*) FROM DMISSUE WHERE DmiTitle = 'Loose handrail'"));
    }

    /** A new issue in the edit page, addressed to Mary Brown. */
    static Issue create(String title) {
        Container.call("#{pageFlowScope.IssueTaskFlowBean.initCreateIssueTF}");
        Container.call("#{pageFlowScope.IssuesEditBean.createIssue}", new ActionEvent());
        Container.invokeDataControl("IssueService", "gotoCreate", Container.eval("#{pageFlowScope.IssuesEditBean.editIssueObj}"));
        Issue edit = is.getEditIssue();
        edit.setDmiToContactCode("MBROWN");
        edit.setDmiToPartnCode("SPARK");
        edit.setDmiToPartnTypeCode("SUB");
        edit.setDmiTitle(title);
        return edit;
    }

    static void finish(boolean add) {
        assertNotEquals("", Container.call("#{pageFlowScope.IssuesEditBean.finishEditAction}", add, false));
    }

    /** Job 26: a new issue without a title is refused; with one it is submitted and gets the server oraseq; an edit follows. */
    @Test
    public void job26CreateSubmitAndEdit() throws Exception {
        Issue edit = create("");
        long local = edit.getDmiIssueOraseq();
        assertTrue(local < 0);
        assertEquals("", Container.call("#{pageFlowScope.IssuesEditBean.finishEditAction}", true, false));
        assertEquals(0, AppSession.count("SELECT COUNT(*) FROM DMISSUE WHERE DmiIssueOraseq = " + local));
        edit.setDmiTitle("Damaged door frame");
        finish(true);
        long oraseq = onServer("issues", "dmiTitle", "Damaged door frame").getLong("dmiIssueOraseq");
        AppSession.waitForRows("SELECT COUNT(*) FROM DMISSUE WHERE DmiIssueOraseq = " + oraseq + " AND DmiRecordStatus = 'SUBMITTED'", 1, 30_000);
        assertEquals(0, AppSession.count("SELECT COUNT(*) FROM DMISSUE WHERE DmiIssueOraseq = " + local));

        AppSession.console("call #{pageFlowScope.IssueLogBean.initIssueLogTF}");
        int i = 0;
        while (!"ISS-2".equals(is.getIssues()[i].getDmiIssueId())) {
            i++;
        }
        is.setSelectIssueIndex(i);
        Container.call("#{pageFlowScope.IssuesEditBean.goToEdit}", new ActionEvent());
        assertEquals("gotoEdit", Container.invokeDataControl("IssueService", "gotoEdit", Container.eval("#{pageFlowScope.IssuesEditBean.editIssueObj}")));
        is.getEditIssue().setDmiResolution("Replaced the frame");
        finish(false);
        onServer("issues", "dmiResolution", "Replaced the frame");
    }

    /** Job 27: an empty note is refused; a note added to the selected issue (its notes accessor) is stored and sent to the server, and gets its oraseq. */
    @Test
    public void job27AddNote() throws Exception {
        AppSession.console("call #{pageFlowScope.IssueLogBean.initIssueLogTF}");
        Issue issue = is.getIssues()[0];
        IssueNoteService notes = issue.getIssueNoteService();
        long before = AppSession.count("SELECT COUNT(*) FROM ISSUENOTES");
        notes.setNoteField(" ");
        Container.run(() -> { notes.addNoteToIssue(issue.getDmiIssueOraseq()); return null; });
        assertEquals(before, AppSession.count("SELECT COUNT(*) FROM ISSUENOTES"));
        notes.setNoteField("Plumber called");
        Container.run(() -> { notes.addNoteToIssue(issue.getDmiIssueOraseq()); return null; });
        JSONObject note = onServer("issueNotes", "dminNote", "Plumber called");
        assertEquals((long) issue.getDmiIssueOraseq(), note.getLong("dminIssueOraseq"));
        AppSession.waitForRows("SELECT COUNT(*) FROM ISSUENOTES WHERE DminIssueNoteOraseq = " + note.getLong("dminIssueNoteOraseq"), 1, 30_000);
        assertEquals(0, AppSession.count("SELECT COUNT(*) FROM ISSUENOTES WHERE DminIssueNoteOraseq < 0"));
    }

    /** Job 28: the types, statuses and severities the server has are in the local lookup tables. */
    @Test
    public void job28Lookups() throws Exception {
        AppSession.console("dc IssueStatusService downloadLovs");
        AppSession.console("dc IssueSeverityService downloadLovs");
        assertEquals(AppSession.backend.records("issueTypes").length(), AppSession.count("SELECT COUNT(*) FROM DmitType"));
        assertEquals(AppSession.backend.records("issueStatus").length(), AppSession.count("SELECT COUNT(*) FROM DmisStatus"));
        assertEquals(AppSession.backend.records("issuePriority").length(), AppSession.count("SELECT COUNT(*) FROM DmisSeverity"));
        assertEquals(1, AppSession.count("SELECT COUNT(*) FROM DmisStatus WHERE DmisStatusCode = '"
                + AppSession.backend.records("issueStatus").getJSONObject(0).getString("dmisStatusCode") + "'"));
    }
}
