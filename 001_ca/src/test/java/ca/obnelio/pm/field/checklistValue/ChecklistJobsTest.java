/*
 * Runs the checklist screens of the app against the test backend, in method-name order, with each
 * test leaving state for the next. Setup points the device's signature capture at a one-pixel PNG,
 * waits for the seeded checklist values, then opens the checklists feature and runs its task-flow
 * initializer. After that, the tests drive beans and data controls through the console, modelling
 * what happens on the page, and check the results three ways: the local database, the printed
 * checklist list, and the records the backend holds. ROW names the checklist the list's iterator
 * is on, so values set through it change the same object that save and submit send.
 */
package ca.obnelio.pm.field.checklistValue;

import static testsupport.AppSession.onServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URI;
import java.net.http.HttpRequest;
import java.nio.file.Files;
import java.util.Base64;

import maf.container.Container;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import testsupport.AppSession;

/** Checklists listed, filtered and synced; one filled in, signed and submitted; an issue raised from an item. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChecklistJobsTest {

    /** The checklist the log's iterator is on, as the edit panel binds it. */
    private static final String ROW = "#{bindings.checklistsIterator.iterator.dataProvider.";

    @BeforeClass
    public static void start() throws Exception {
        AppSession.start();
        // The image goes into a fresh temporary folder, and the setting quotes its path so a path
        // with spaces still reaches the console as one argument.
        File png = new File(Files.createTempDirectory("sig").toFile(), "sig.png");
        Files.write(png.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        AppSession.console("setting maf.device.signature \"" + png.getPath() + "\"");
        // Waits up to 30 s for 4 checklist value rows locally before opening the feature, so the
        // list reads downloaded data.
        AppSession.waitForRows("SELECT COUNT(*) FROM ChecklistValue", 4, 30_000);
        AppSession.console("feature ca.obnelio.pm.field.checklists");
        AppSession.console("call #{pageFlowScope.ChecklistTaskflowInitializer.checklistTaskflowInit}");
    }

    @AfterClass
    public static void stop() {
        AppSession.stop();
    }

    /** The rows of the checklist log, as its iterator reads them. */
    private static String listed() {
        // Prints the list in the console's "N item(s)" form, which the tests read through its
        // leading text.
        return AppSession.console("dc ChecklistService getChecklists");
    }

    /** The log lists the project's checklists; the type filter narrows them and "all" restores them. */
    @Test
    public void a_listAndFilter() {
        // Two checklists to start with; the first filter change leaves 1 and the second brings
        // back 2.
        assertTrue(listed(), listed().startsWith("2 item(s)"));
        AppSession.console("call #{pageFlowScope.ChecklistTaskflowInitializer.updateTypeFilters} [all]>[all,0]");
        assertTrue(listed(), listed().startsWith("1 item(s)"));
        AppSession.console("call #{pageFlowScope.ChecklistTaskflowInitializer.updateTypeFilters} [0]>[0,all]");
        assertTrue(listed(), listed().startsWith("2 item(s)"));
    }

    /** A pull-to-refresh brings a checklist another user made on the server since, with its values. */
    @Test
    public void b_sync() throws Exception {
        // The checklist is posted as another user, with its own value line, straight to the
        // server. Only the pull-to-refresh that follows can bring it into the app.
        String body = "{\"data\":[{\"pmcChecklistOraseq\":-91,\"pmcProjOraseq\":1001,\"pmcTypeCode\":\"QC\",\"checklistTypeDesc\":\"Concrete QC\","
                + "\"pmcChecklistDesc\":\"Made on the server\",\"pmcChecklistStatus\":\"OPEN\","
                + "\"pmchecklistvalueView\":[{\"pmcvOraseq\":-92,\"pmcvChecklistOraseq\":-91,\"pmcvPmcdOraseq\":4404,\"pmcvCode1\":\"Y\"}]}]}";
        AppSession.http("mbrown:secret2", HttpRequest.newBuilder(
                URI.create(AppSession.backend.url() + "/WSData/jersey/v2/pm/checklist"))
                .header("x-cm-projOraseq", "1001").POST(HttpRequest.BodyPublishers.ofString(body)));
        AppSession.console("dc ChecklistService pullToRefresh");
        assertEquals(1, AppSession.count("SELECT COUNT(*) FROM Checklist C JOIN ChecklistValue V ON V.PmcvChecklistOraseq = C.PmcChecklistOraseq"
                + " WHERE C.PmcChecklistDesc = 'Made on the server' AND V.PmcvCode1 = 'Y'"));
        // Two seeded checklists plus the one from the server make 3.
        assertTrue(listed(), listed().startsWith("3 item(s)") && listed().contains("Made on the server"));
    }

    /** A new checklist with an unanswered item is held back; answered, signed and submitted it is stored and sent. */
    @Test
    public void c_createFillSignSubmit() throws Exception {
        AppSession.console("set #{pageFlowScope.checklistSelectedTypeCode} SAFETY");
        AppSession.console("set #{pageFlowScope.checklistSelectedTypeDesc} \"Daily safety\"");
        AppSession.console("call #{pageFlowScope.ChecklistUIBean.preparePanelForNewCheckList}");
        AppSession.console("dc ChecklistService createNewCheckList");
        // The SAFETY definition gives the new checklist 3 lines. Only two are answered before the
        // check, so the message must count 1 unanswered.
        assertTrue(AppSession.console("get " + ROW + "pmchecklistvalueView}").startsWith("3 item(s)"));
        AppSession.console("set " + ROW + "pmcChecklistDesc} \"Morning walk\"");
        AppSession.console("set " + ROW + "pmchecklistvalueView.0.pmcvCode1} Y");
        AppSession.console("set " + ROW + "pmchecklistvalueView.1.pmcvCode1} N");
        AppSession.console("call " + ROW + "validateChecklist}");
        assertEquals("You have 1 unanswered items on this checklist.", Container.eval("#{viewScope.checklistValidationMessage}"));
        AppSession.console("set " + ROW + "pmchecklistvalueView.2.pmcvCode1} NA");
        AppSession.console("set " + ROW + "pmchecklistvalueView.2.pmcvText1} \"All clear\"");
        AppSession.console("call " + ROW + "submitChecklist} SUBMITTED");
        JSONObject sent = onServer("checklists", "pmcChecklistDesc", "Morning walk");
        assertNotNull(sent);
        // The server's key for the submitted checklist is used to find its local value and
        // signature rows.
        long oraseq = sent.getLong("pmcChecklistOraseq");
        assertEquals("SUBMITTED", sent.getString("pmcChecklistStatus"));
        assertEquals("All clear", sent.getJSONArray("pmchecklistvalueView").getJSONObject(2).getString("pmcvText1"));
        // Waits up to 20 s for a signature row linked to the submitted checklist whose key is
        // positive.
        AppSession.waitForRows("SELECT COUNT(*) FROM Signature S JOIN Checklist C ON S.PmsParentOraseq = C.PmcChecklistOraseq"
                + " WHERE C.PmcChecklistStatus = 'SUBMITTED' AND C.PmcChecklistOraseq = " + oraseq + " AND S.PmsSignatureOraseq > 0", 1, 20_000);
        assertEquals(3, AppSession.count("SELECT COUNT(*) FROM ChecklistValue WHERE PmcvChecklistOraseq = " + oraseq));
        JSONObject sig = onServer("signatures", "pmsParentOraseq", oraseq);
        // The backend stores the signature image under a name built from the signature's key, e.g.
        // key 17 gives "sig-17.png".
        assertNotNull(AppSession.backend.file("sig-" + sig.get("pmsSignatureOraseq") + ".png"));
    }

    /** On a stored checklist with fewer lines than its definition (CL-2): the missing line is filled, stored and sent. */
    @Test
    public void d_fillTheLineAChecklistLacks() throws Exception {
        AppSession.console("dc ChecklistService loadChecklists CL-2");
        AppSession.console("set #{bindings.checklistsIterator.iterator.currentIndex} 0");
        AppSession.console("call #{pageFlowScope.ChecklistUIBean.preparePanelForEditCheckList}");
        AppSession.console("dc ChecklistService editChecklist 0");
        assertEquals("Pour date", Container.eval(ROW + "pmchecklistvalueView.1.checklistDetailPromptText}"));
        AppSession.console("set " + ROW + "pmchecklistvalueView.1.pmcvText1} \"Poured Friday\"");
        AppSession.console("call " + ROW + "saveChecklist} PENDING");
        AppSession.waitForRows("SELECT COUNT(*) FROM ChecklistValue WHERE PmcvChecklistOraseq = 4422 AND PmcvPmcdOraseq = 4405"
                + " AND PmcvText1 = 'Poured Friday'", 1, 20_000);
        JSONObject line = null;
        // Polls the server up to 100 times at 200 ms for a line of checklist 4422 holding the new
        // text. The inner loop keeps the last matching line, or the one already found.
        for (int i = 0; i < 100 && line == null; i++) {
            Thread.sleep(200);
            JSONArray lines = find("checklists", "pmcChecklistOraseq", 4422).getJSONArray("pmchecklistvalueView");
            for (int j = 0; j < lines.length(); j++) {
                line = "Poured Friday".equals(lines.getJSONObject(j).optString("pmcvText1")) ? lines.getJSONObject(j) : line;
            }
        }
        assertNotNull(line);
        assertEquals(4405, line.getLong("pmcvPmcdOraseq"));
        assertEquals(4422, line.getLong("pmcvChecklistOraseq"));
        // Clears the filter again so the list is no longer narrowed to CL-2.
        AppSession.console("dc ChecklistService loadChecklists \"\"");
    }

    /** With auto-create on and a recipient chosen, answering "No" raises an issue linked to that item. */
    @Test
    public void e_issueFromItem() throws Exception {
        AppSession.console("dc ChecklistService loadChecklists CL-1");
        AppSession.console("set #{bindings.checklistsIterator.iterator.currentIndex} 0");
        // Sets the switch on the bound row and also runs the listener the page would fire, since
        // setting the value alone does not run it.
        AppSession.console("set " + ROW + "autoCreateIssueSwitch} true");
        AppSession.c("dc ChecklistService autoCreateIssueSwitch true"); // the switch's value-change listener
        // Lists the contacts so that index 0 below picks the first one as the issue's recipient.
        AppSession.console("dc ContactsProjectPartnerService searchRows \"\" true");
        AppSession.console("dc ChecklistService setToIssueContact 0");
        AppSession.console("set " + ROW + "pmchecklistvalueView.0.pmcvCode1} N");
        AppSession.console("call " + ROW + "pmchecklistvalueView.0.checklistItemValueSelectionListener}");
        Object item = Container.eval(ROW + "pmchecklistvalueView.0.pmcvOraseq}");
        Object prompt = Container.eval(ROW + "pmchecklistvalueView.0.checklistDetailPromptText}");
        // The item's key must end up linked locally to one issue. The server issue takes the
        // item's prompt as its description and the checklist's type description as its title.
        assertEquals(1, AppSession.waitForRows("SELECT COUNT(*) FROM SysrelObjects WHERE SysroMasterObjectOraseq = " + item
                + " AND SysroDetailObjectType = 'DMISSUE'", 1, 30_000));
        JSONObject issue = onServer("issues", "dmiDescription", prompt);
        assertNotNull(issue);
        assertEquals("Daily safety", issue.getString("dmiTitle"));
        // A second link runs from the issue to checklist 4421 with the type "PMCHK:" plus the
        // checklist type code, and the server must hold the same link.
        assertEquals(1, AppSession.waitForRows("SELECT COUNT(*) FROM SysrelObjects WHERE SysroMasterObjectOraseq = " + issue.get("dmiIssueOraseq")
                + " AND SysroDetailObjectOraseq = 4421 AND SysroDetailObjectType = 'PMCHK:SAFETY'", 1, 30_000));
        JSONObject link = onServer("sysrelobjects", "sysroMasterObjectOraseq", issue.get("dmiIssueOraseq"));
        assertEquals(4421, link.getLong("sysroDetailObjectOraseq"));
        assertEquals("PMCHK:SAFETY", link.getString("sysroDetailObjectType"));
    }

    /** By hand: the issue prepared from an item reaches the issue editor (a task-flow parameter) and is sent. */
    @Test
    public void f_issueByHand() throws Exception {
        // The arguments become the prepared issue's description and title. gotoCreate then passes
        // the edit bean's object as the task-flow parameter, and the recipient fields are set on
        // the editor's row before finishing.
        AppSession.console("dc ChecklistService createNewIssue \"Guard rail loose\" \"Daily safety\"");
        AppSession.console("call #{pageFlowScope.IssuesEditBean.createIssue}");
        assertEquals("Daily safety", Container.eval("#{pageFlowScope.IssuesEditBean.editIssueObj.dmiTitle}"));
        AppSession.console("dc IssueService gotoCreate #{pageFlowScope.IssuesEditBean.editIssueObj}");
        AppSession.console("set #{bindings.editIssueIterator.iterator.dataProvider.dmiToContactCode} MBROWN");
        AppSession.console("set #{bindings.editIssueIterator.iterator.dataProvider.dmiToPartnCode} SPARK");
        AppSession.console("set #{bindings.editIssueIterator.iterator.dataProvider.dmiToPartnTypeCode} SUB");
        AppSession.console("call #{pageFlowScope.IssuesEditBean.finishEditAction} true false");
        JSONObject issue = onServer("issues", "dmiDescription", "Guard rail loose");
        assertNotNull(issue);
        assertEquals("MBROWN", issue.getString("dmiToContactCode"));
    }

    /**
     * Compares string forms, so a number 4422 matches a stored 4422 whether the backend keeps it
     * as a number or as text. Returns the first match, or null when no record has that value.
     */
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
