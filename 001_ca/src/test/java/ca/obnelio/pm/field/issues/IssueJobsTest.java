/*
 * Drives the issues feature of a running app session through console commands and expression
 * evaluation, and checks the results against the local database and the test backend. Tests run in
 * name order, a_ to e_, sharing one session, one database and one backend started once, so each
 * test sees what earlier ones left. a_ needs exactly three issues, which b_ and c_ later add to.
 * The helpers build expressions on the IS and EDIT prefixes: shown reads the log, filter narrows
 * it, and create and finish drive the edit page.
 */
package ca.obnelio.pm.field.issues;

import static testsupport.AppSession.c;
import static testsupport.AppSession.onServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.net.http.HttpRequest;
import java.util.ArrayList;
import java.util.List;

import maf.container.Container;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import testsupport.AppSession;

/** Issues listed, synced, created and submitted, given a note; issue lookups downloaded. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class IssueJobsTest {

    /** The issue data control as the log page binds it. */
    static final String IS = "#{bindings.issueServiceIterator.iterator.dataProvider.";
    /** The issue open in the edit page. */
    static final String EDIT = "#{bindings.editIssueIterator.iterator.dataProvider.";

    @BeforeClass
    public static void start() throws Exception {
        AppSession.start();
        c("feature ca.obnelio.pm.field.issues");
        // Every later test expects the three starting issues, so setup waits until DMISSUE holds 3
        // rows, with a limit of 60_000.
        AppSession.waitForRows("SELECT COUNT(*) FROM DMISSUE", 3, 60_000);
    }

    @AfterClass
    public static void stop() {
        AppSession.stop();
    }

    /** The field of each issue the log shows. */
    static List<Object> shown(String field) {
        List<Object> l = new ArrayList<>();
        // Walks the indexes from 0 until one evaluates to null; with three issues it reads 0, 1
        // and 2 and stops at 3. Each index is evaluated twice, once as the test and once for its
        // field.
        for (int i = 0; Container.eval(IS + "issues." + i + "}") != null; i++) {
            l.add(Container.eval(IS + "issues." + i + "." + field + "}"));
        }
        return l;
    }

    /** Picks the second entry of a filter list: the log shows only issues of its code; clearing it shows all again. */
    static void filter(String handler, String list, String code, String field) {
        c("call #{pageFlowScope.IssueLogBean." + handler + "} [all]>[all,1]");
        // The code of the picked entry, read from the filter list's own iterator, is what every
        // shown issue must carry.
        Object picked = Container.eval("#{bindings." + list + ".iterator.dataProvider." + code + "}");
        List<Object> codes = shown(field);
        // The filter must narrow the log to at least one issue but fewer than all three; the
        // handler and the codes found go into the failure message.
        assertTrue(handler + " " + codes, codes.size() > 0 && codes.size() < 3);
        codes.forEach(x -> assertEquals(handler, picked, x));
        c("call #{pageFlowScope.IssueLogBean." + handler + "} [1]>[1,all]");
        // Clearing the filter only shows 3 while the log holds the three starting issues, which is
        // why this test runs before b_ and c_ add more.
        assertEquals(3, shown(field).size());
    }

    /** The log lists the project's issues; a search and the status, type and severity filters narrow it. */
    @Test
    public void a_listSearchAndFilter() throws Exception {
        c("call #{pageFlowScope.IssueLogBean.initIssueLogTF}");
        assertEquals(3, shown("dmiTitle").size());
        c("set " + IS + "searchCriteria} pipe");
        c("call #{pageFlowScope.IssueLogBean.searchIssue}");
        assertEquals("[Leaking pipe]", shown("dmiTitle").toString());
        // The search is cleared first so the filters below start from the full log.
        c("set " + IS + "searchCriteria} \"\"");
        filter("updateStatusFilters", "issueStatusRecordIterator", "dmisStatusCode", "dmiStatusCode");
        filter("updateTypeFilters", "issueTypesIterator", "dmitTypeCode", "dmiTypeCode");
        filter("updateSeverityFilters", "issueServerityRecordIterator", "dmipPriorityCode", "dmiPriorityCode");
    }

    /** A new issue in the edit page, addressed to Mary Brown picked from the contact list. */
    static void create(String title) {
        c("call #{pageFlowScope.IssueTaskFlowBean.initCreateIssueTF}");
        c("call #{pageFlowScope.IssuesEditBean.createIssue}");
        c("dc IssueService gotoCreate #{pageFlowScope.IssuesEditBean.editIssueObj}");
        // Contact row 0 after searching "Brown" is the one set as recipient; b_ checks that the
        // server then records MBROWN.
        c("dc ContactsProjectPartnerService searchRows Brown false");
        c("call " + EDIT + "setToContact} 0");
        // The title goes in quotes so a title with spaces, or the empty one c_ uses, arrives as
        // one value.
        c("set " + EDIT + "dmiTitle} \"" + title + "\"");
    }

    /**
     * The tests read an empty result as a refused save and any other result as a save that went
     * through; add is true for a new issue and false for an edit.
     */
    static String finish(boolean add) {
        return c("call #{pageFlowScope.IssuesEditBean.finishEditAction} " + add + " false");
    }

    static void otherUser(String method, String issue) throws Exception {
        // Acts on the backend as mbrown for project 1001, wrapping the single issue JSON in a data
        // array; POST adds it, PUT changes it.
        AppSession.http("mbrown:secret2", HttpRequest.newBuilder(URI.create(AppSession.backend.url() + "/WSData/jersey/v2/issues"))
                .header("x-cm-projOraseq", "1001")
                .method(method, HttpRequest.BodyPublishers.ofString("{\"data\":[" + issue + "]}")));
    }

    /** An issue created offline waits; a pull to refresh uploads it and downloads one added on the server. */
    @Test
    public void b_uploadPendingAndDownload() throws Exception {
        // With the network off, the new issue can only be kept locally.
        c("setting maf.network.status none");
        create("Offline crack");
        c("set " + EDIT + "dmiDescription} \"Hairline crack, level 2\"");
        assertNotEquals("", finish(true));
        c("setting maf.network.status");
        // An issue not yet on the server carries a negative oraseq.
        assertEquals(1, AppSession.count("SELECT COUNT(*) FROM DMISSUE WHERE DmiTitle = 'Offline crack' AND DmiIssueOraseq < 0"));
        otherUser("POST", "{\"dmiIssueOraseq\":-1,\"dmiProjOraseq\":1001,\"dmiTitle\":\"Loose handrail\",\"dmiStatusCode\":\"OPEN\",\"dmiRecordStatus\":\"A\"}");
        c("dc IssueService pullToRefresh");
        // The oraseq the server gave the uploaded issue is the one the local row must take after
        // the pull.
        long oraseq = onServer("issues", "dmiTitle", "Offline crack").getLong("dmiIssueOraseq");
        assertEquals("MBROWN", onServer("issues", "dmiTitle", "Offline crack").getString("dmiToContactCode"));
        AppSession.waitForRows("SELECT COUNT(*) FROM DMISSUE WHERE DmiIssueOraseq = " + oraseq, 1, 30_000);
        // No negative oraseq remains, so the pending row was replaced, not copied beside its
        // server version.
        assertEquals(0, AppSession.count("SELECT COUNT(*) FROM DMISSUE WHERE DmiIssueOraseq < 0"));
        assertEquals(1, AppSession.count("SELECT COUNT(*) FROM DMISSUE WHERE DmiTitle = 'Loose handrail'"));
    }

    /** A new issue without a title is refused; with one it is submitted and gets the server oraseq; an edit follows. */
    @Test
    public void c_createSubmitAndEdit() throws Exception {
        create("");
        // Before submission the edit page holds a negative, local-only oraseq.
        long local = Long.parseLong(c("get " + EDIT + "dmiIssueOraseq}"));
        assertTrue(local < 0);
        assertEquals("", finish(true));
        // The refused issue left no row under its local oraseq.
        assertEquals(0, AppSession.count("SELECT COUNT(*) FROM DMISSUE WHERE DmiIssueOraseq = " + local));
        c("set " + EDIT + "dmiTitle} \"Damaged door frame\"");
        assertNotEquals("", finish(true));
        long oraseq = onServer("issues", "dmiTitle", "Damaged door frame").getLong("dmiIssueOraseq");
        // The local row now has the server oraseq and status SUBMITTED, and the negative one is
        // gone.
        AppSession.waitForRows("SELECT COUNT(*) FROM DMISSUE WHERE DmiIssueOraseq = " + oraseq + " AND DmiRecordStatus = 'SUBMITTED'", 1, 30_000);
        assertEquals(0, AppSession.count("SELECT COUNT(*) FROM DMISSUE WHERE DmiIssueOraseq = " + local));

        c("call #{pageFlowScope.IssueLogBean.initIssueLogTF}");
        // Selects ISS-2 by its place in the log, which has grown since a_; indexOf gives -1 if it
        // is absent.
        c("dc IssueService setSelectIssueIndex " + shown("dmiIssueId").indexOf("ISS-2"));
        c("call #{pageFlowScope.IssuesEditBean.goToEdit}");
        assertEquals("gotoEdit", c("dc IssueService gotoEdit #{pageFlowScope.IssuesEditBean.editIssueObj}"));
        c("set " + EDIT + "dmiResolution} \"Replaced the frame\"");
        // Passing false saves the edit to the existing issue; the server record with the new
        // resolution is 4102.
        assertNotEquals("", finish(false));
        assertEquals(4102L, onServer("issues", "dmiResolution", "Replaced the frame").getLong("dmiIssueOraseq"));
    }

    /** An empty note is refused; a note added to the shown issue is sent to the server and kept through a later sync of that issue. */
    @Test
    public void d_addNote() throws Exception {
        String notes = IS + "issues.0.issueNoteService.";
        // The oraseq is set before the show flow starts, so issue 0 of the log is 4101, as the
        // note's issue oraseq confirms.
        c("set #{pageFlowScope.objectOraseq} 4101");
        c("call #{pageFlowScope.IssueTaskFlowBean.initShowIssueTF}");
        long before = AppSession.count("SELECT COUNT(*) FROM ISSUENOTES WHERE DminIssueOraseq = 4101");
        // A note of one space counts as empty: the count after the call is unchanged.
        c("set " + notes + "noteField} \" \"");
        c("call " + notes + "addNoteToIssue} " + IS + "issues.0.dmiIssueOraseq}");
        assertEquals(before, AppSession.count("SELECT COUNT(*) FROM ISSUENOTES WHERE DminIssueOraseq = 4101"));
        c("set " + notes + "noteField} \"Plumber called\"");
        c("call " + notes + "addNoteToIssue} " + IS + "issues.0.dmiIssueOraseq}");
        JSONObject note = onServer("issueNotes", "dminNote", "Plumber called");
        assertEquals(4101L, note.getLong("dminIssueOraseq"));
        // The note comes back locally under the oraseq the server gave it, making one more note
        // for 4101.
        AppSession.waitForRows("SELECT COUNT(*) FROM ISSUENOTES WHERE DminIssueNoteOraseq = " + note.getLong("dminIssueNoteOraseq"), 1, 30_000);
        assertEquals(before + 1, AppSession.count("SELECT COUNT(*) FROM ISSUENOTES WHERE DminIssueOraseq = 4101"));

        // Another user changes 4101 on the server, so the pull syncs that issue again; the note
        // must then be neither lost nor doubled.
        otherUser("PUT", "{\"dmiIssueOraseq\":4101,\"dmiResolution\":\"Valve replaced\"}");
        c("dc IssueService pullToRefresh");
        AppSession.waitForRows("SELECT COUNT(*) FROM DMISSUE WHERE DmiIssueOraseq = 4101 AND DmiResolution = 'Valve replaced'", 1, 30_000);
        assertEquals(before + 1, AppSession.count("SELECT COUNT(*) FROM ISSUENOTES WHERE DminIssueOraseq = 4101"));
        assertEquals(1, AppSession.count("SELECT COUNT(*) FROM ISSUENOTES WHERE DminIssueOraseq = 4101 AND DminNote = 'Plumber called'"));
    }

    /** The types, statuses and severities the server has are in the local lookup tables. */
    @Test
    public void e_lookups() throws Exception {
        c("dc IssueStatusService downloadLovs");
        c("dc IssueSeverityService downloadLovs");
        // Each local lookup table must hold as many rows as the backend has records of that kind;
        // severities come from the backend's issuePriority records.
        assertEquals(AppSession.backend.records("issueTypes").length(), AppSession.count("SELECT COUNT(*) FROM DmitType"));
        assertEquals(AppSession.backend.records("issueStatus").length(), AppSession.count("SELECT COUNT(*) FROM DmisStatus"));
        assertEquals(AppSession.backend.records("issuePriority").length(), AppSession.count("SELECT COUNT(*) FROM DmisSeverity"));
        // The first status code the server lists is stored once, not repeated by the download.
        assertEquals(1, AppSession.count("SELECT COUNT(*) FROM DmisStatus WHERE DmisStatusCode = '"
                + AppSession.backend.records("issueStatus").getJSONObject(0).getString("dmisStatusCode") + "'"));
    }
}
