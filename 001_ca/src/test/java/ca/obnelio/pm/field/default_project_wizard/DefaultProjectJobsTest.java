/*
 * Logs a user with no default project in against the test backend and drives the default-project
 * wizard until the dashboard opens. It then checks the background sync and its switch against the
 * state the first test leaves behind. The tests run in name order and share one booted session.
 * The second test's paths under folder 1002 depend on the project the first test picked. The
 * server, the local database, files in the user folder and expression values are all read to
 * confirm each step.
 */
package ca.obnelio.pm.field.default_project_wizard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import maf.container.Container;
import testsupport.AppSession;

/** A user without a default project picks one in the wizard; background sync and its switch. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DefaultProjectJobsTest {

    @BeforeClass
    public static void boot() throws Exception {
        AppSession.boot();
    }

    @AfterClass
    public static void stop() {
        AppSession.stop();
    }

    /**
     * Polls every 200 ms for at most 300 rounds, about 60 s. The final assertEquals shows the
     * feature that is actually current when it times out.
     */
    private static void waitForFeature(String id) throws InterruptedException {
        for (int i = 0; i < 300 && !id.equals(Container.currentFeature()); i++) {
            Thread.sleep(200);
        }
        assertEquals(id, Container.currentFeature());
    }

    /**
     * Scans the backend's user records for an exact username match. It returns null when no user
     * matches or when the matching record has no default-project field.
     */
    private static String serverDefaultProject(String user) {
        JSONArray users = AppSession.backend.records("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (u.getString("username").equals(user)) {
                return u.optString("defaultProjectOraseq", null);
            }
        }
        return null;
    }

    @Test
    public void a_userWithoutDefaultProjectPicksOneInTheWizard() throws Exception {
        // The environment URL must point at the test backend before the enterprise step and login,
        // or the login would go elsewhere.
        AppSession.console("set #{preferenceScope.application.environment.environmentUrl} " + AppSession.backend.url());
        AppSession.console("dc ApplicationManangerDataControl goToEnterprise");
        AppSession.console("login tlee secret3");
        waitForFeature("ca.obnelio.field.mobile.default-project-wizard");
        // With no project downloaded yet, loading the recent projects comes back with an empty list
        Thread load = new Thread(() -> AppSession.console("dc pmrfiProjectsDC loadRecentProjects"));
        load.setDaemon(true);
        load.start();
        // The join gives up after 20 s. If the thread is still alive after join, the call never
        // returned.
        load.join(20_000);
        boolean hung = load.isAlive();
        load.interrupt(); // a call that never returns would hold up every later console line
        assertFalse("dc pmrfiProjectsDC loadRecentProjects did not return", hung);
        assertTrue(AppSession.console("dc pmrfiProjectsDC getRecentProjects").startsWith("0 item(s)"));
        // With search text "r" the project search finds exactly the two records the assertion
        // expects. Project 1002 is then picked from them.
        AppSession.console("dc pmrfiProjectsDC populateProjectListWithSearchCriteria r");
        assertTrue(AppSession.console("dc pmrfiProjectsDC getRecords").startsWith("2 item(s)"));
        AppSession.console("set #{pageFlowScope.temporaryProject} 1002");
        AppSession.console("dc pmrfiProjectsDC switchProject");
        AppSession.waitFor("#{applicationScope.initComplete}", true, 120_000);
        assertEquals("ca.obnelio.field.mobile.Dashboard", Container.currentFeature());
        // The pick has to show up in three places: the server's user record, the local PMUSERS row
        // and the application scope.
        assertEquals("1002", serverDefaultProject("tlee"));
        assertEquals(1, AppSession.count("SELECT COUNT(*) FROM PMUSERS WHERE USER_DEFAULT_PROJECT_ORASEQ = '1002'"));
        assertEquals("1002", String.valueOf(Container.eval("#{applicationScope.defaultProject}")));
    }

    @Test
    public void b_backgroundSyncAndItsSwitch() throws Exception {
        // switched off, a finished issue is not sent: it stays local (its job is dropped, the next refresh sends it)
        AppSession.console("feature ca.obnelio.pm.field.issues");
        AppSession.console("dc ApplicationManangerDataControl disableSyncEngine");
        AppSession.console("call #{pageFlowScope.IssueTaskFlowBean.initCreateIssueTF}");
        AppSession.console("call #{pageFlowScope.IssuesEditBean.createIssue}");
        AppSession.console("dc IssueService gotoCreate #{pageFlowScope.IssuesEditBean.editIssueObj}");
        String edit = "set #{bindings.editIssueIterator.iterator.dataProvider.";
        AppSession.console(edit + "dmiToContactCode} JSMITH");
        AppSession.console(edit + "dmiToPartnCode} ACME");
        AppSession.console(edit + "dmiToPartnTypeCode} GC");
        AppSession.console(edit + "dmiTitle} \"Cracked tile\"");
        AppSession.console("call #{pageFlowScope.IssuesEditBean.finishEditAction} true false");
        // A fixed 2 s pause gives any sync a chance to send the issue before the local row and the
        // server are checked.
        Thread.sleep(2000);
        assertEquals(1, AppSession.count("SELECT COUNT(*) FROM DMISSUE WHERE DmiTitle = 'Cracked tile' AND DmiIssueOraseq < 0"));
        // An indexOf of -1 on the whole serialized record list means the title appears nowhere on
        // the server.
        assertEquals(-1, AppSession.backend.records("issues").toString().indexOf("Cracked tile"));
        // Sync is switched back on here so that the document job below is retried by the engine.
        AppSession.console("dc ApplicationManangerDataControl enableSyncEngine");

        // a document download that failed offline leaves its job; the next tick (30 s) retries it (auto-download on)
        File user = AppSession.database().getParentFile();
        AppSession.console("feature ca.obnelio.pm.field.documents");
        AppSession.console("dc DocumentService pullToRefresh");
        String types = "#{bindings.documentTypesIterator.iterator.";
        // Reads the current row first and only then moves to index i. That way indexes from the
        // starting row up to 19 are tried until the type code is GENERAL. If no row matches, the
        // title assertion below fails.
        for (int i = 1; i < 20 && !"GENERAL".equals(Container.eval(types + "dataProvider.pmdgtTypeCode}")); i++) {
            AppSession.console("set " + types + "currentIndex} " + i);
        }
        AppSession.console("set #{pageFlowScope.DocumentsLogUIBean.selectedDocumentType} " + Container.eval(types + "currentIndex}"));
        AppSession.console("call #{pageFlowScope.DocumentsLogUIBean.loadDocuments}");
        assertEquals("Deck specification", Container.eval("#{bindings.documentsIterator.iterator.dataProvider.pmdTitle}"));
        // With no network the download fails, so showDocument leaves a job file instead of a
        // document. The same setting with no value follows so the retry can reach the server.
        AppSession.console("setting maf.network.status none");
        AppSession.console("dc DocumentService showDocument 0");
        AppSession.console("setting maf.network.status");
        File jobs = new File(user, "1002/Media_Download_Jobs/GENERAL");
        // Exactly one job file must be waiting for the GENERAL type of project 1002.
        assertEquals(1, jobs.list().length);
        AppSession.console("set #{preferenceScope.application.storagemanagement.autodownload.PO_1002.DT_GENERAL} true");
        // Polls for up to 40 s (200 rounds of 200 ms), longer than the 30 s tick, until the job
        // folder is empty.
        for (int i = 0; i < 200 && jobs.list().length > 0; i++) {
            Thread.sleep(200);
        }
        assertEquals(0, jobs.list().length);
        // The downloaded file is found anywhere under the user folder by its name. orElseThrow
        // fails the test if it is missing, and its bytes must equal server revision 5110.
        try (var files = java.nio.file.Files.walk(user.toPath())) {
            File f = files.filter(p -> p.endsWith("deck-spec.txt")).findFirst().orElseThrow().toFile();
            assertArrayEquals(AppSession.backend.file("rev-5110"), java.nio.file.Files.readAllBytes(f.toPath()));
        }
    }
}
