/*
 * Drives one new user's first start through the console and the container, step by step, and
 * checks the preferences, files, local database rows, log lines and current feature that each step
 * leaves. The test methods run in name order and share all that state, so each one starts where
 * the one before it stopped: the wizard's state, the logged-in user, the default project and the
 * local data all carry forward. The helpers read that state straight from disk: the config
 * properties, the application log, and each user's own folder and local SQLite database.
 */
package ca.obnelio.field.mobile.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import maf.container.Container;
import testsupport.AppSession;

/**
 * What a new user meets, in order: the wizard (with an empty and a
 * wrong URL), a configuration file opened through OpenURL, the login page (a wrong password), the
 * init chain, projects, the web app, the bug report and the log viewer, the logout with and without
 * purge and the logins after it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FirstStartTest {

    /**
     * The EL prefix is left open, so callers append the path and the closing brace: APP +
     * "environment.wizardState}" gives "#{preferenceScope.application.environment.wizardState}".
     */
    private static final String APP = "#{preferenceScope.application.";

    @BeforeClass
    public static void boot() throws Exception {
        // The first test expects the config wizard to be the current feature right after this
        // call.
        AppSession.boot();
    }

    @AfterClass
    public static void stop() {
        AppSession.stop();
    }

    private static Properties cmicProperties() throws Exception {
        Properties p = new Properties();
        try (FileReader r = new FileReader(new File(AppSession.root, "maf/app/cmic.properties"))) {
            p.load(r);
        }
        return p;
    }

    /** The number of items the console listed ("N item(s)"). */
    private static int items(String printed) {
        // Takes the number before " item(s)", so "2 item(s)..." gives 2. If the marker is absent,
        // indexOf returns -1 and substring throws.
        return Integer.parseInt(printed.substring(0, printed.indexOf(" item(s)")));
    }

    private static String log() throws Exception {
        // Each call reads the whole log written since the app started. Checks on it can therefore
        // match lines from earlier tests, which is why the bug-report test takes the last
        // "attachments=" entry.
        return Files.readString(new File(AppSession.root, "maf/app/logs/application.log").toPath());
    }

    private static File userDir(String user) {
        // The folder is named after the backend's host and port, so on port 8080 jsmith's folder
        // is maf/app/localhost_8080_WSData/jsmith.
        return new File(AppSession.root, "maf/app/localhost_" + AppSession.backend.port() + "_WSData/" + user);
    }

    private static File userDir() {
        return userDir("jsmith");
    }

    /** Waits until the user's own local database holds a row for the count (the file and its tables made). */
    private static void waitForRows(String user, String countSql) throws Exception {
        File db = new File(userDir(user), "CMIC-DATA.db");
        long n = -1;
        // The poll runs at most 300 times at 200 ms, about 60 s, and stops as soon as the count
        // reaches 1 or more. A count of 2 also ends the loop, and the assertion below then fails
        // because it expects exactly 1.
        for (int i = 0; i < 300 && n < 1; i++) {
            Thread.sleep(200);
            if (!db.isFile()) {
                continue; // opening it would make the file that the app's start looks for
            }
            try (java.sql.Connection c = java.sql.DriverManager.getConnection("jdbc:sqlite:" + db.getPath());
                 java.sql.ResultSet rs = c.createStatement().executeQuery(countSql)) {
                n = rs.getLong(1);
            } catch (java.sql.SQLException e) {
                n = -1; // no such table (yet)
            }
        }
        assertEquals(user + ": " + countSql, 1, n);
    }

    @Test
    public void a_wizardRefusesAnEmptyAndAWrongUrl() throws Exception {
        // The first attempt runs with the URL still empty and the second with a port nothing
        // listens on. After both, the wizard state must still be null and the wizard must still be
        // the current feature.
        assertEquals("ca.obnelio.pm.field.app-config-wizard", Container.currentFeature());
        AppSession.console("dc ApplicationManangerDataControl goToEnterprise");
        AppSession.console("set " + APP + "environment.environmentUrl} http://localhost:1");
        AppSession.console("dc ApplicationManangerDataControl goToEnterprise");
        assertNull(Container.eval(APP + "environment.wizardState}"));
        assertEquals("ca.obnelio.pm.field.app-config-wizard", Container.currentFeature());
    }

    @Test
    public void b_configurationFileOpenedThroughOpenUrl() throws Exception {
        File f = new File(AppSession.root, "in/ca.obnelio.field.mobile.config.json");
        f.getParentFile().mkdirs();
        Files.writeString(f.toPath(), "{\"enterprise\":true,\"url\":\"" + AppSession.backend.url()
                + "\",\"image_quality\":\"640x480\",\"temperature_unit\":\"F\"}");
        AppSession.console("openurl " + f.toURI());
        assertEquals(AppSession.backend.url(), Container.eval(APP + "environment.environmentUrl}"));
        assertEquals("640x480", Container.eval(APP + "datamanagement.imagequality}"));
        assertEquals("F", Container.eval(APP + "dailyJournalPrefences.tu}"));
        assertEquals(AppSession.backend.url(), cmicProperties().getProperty("cmic.env.url"));
        assertFalse(f.exists());
    }

    @Test
    public void c_wizardThenLoginRunsTheInitChain() throws Exception {
        // With the URL from the file now stored, the same action completes the wizard. The wrong
        // password is tried before the right one, so the first failure must leave the navigate
        // feature in place.
        AppSession.console("dc ApplicationManangerDataControl goToEnterprise");
        assertEquals("complete", Container.eval(APP + "environment.wizardState}"));
        assertEquals(Boolean.FALSE, Container.eval("#{applicationScope.gcsFlag}"));
        assertEquals("ca.obnelio.pm.field.navigate", Container.currentFeature()); // the Dashboard waits for the login
        assertEquals("login failed", AppSession.console("login jsmith wrong"));
        assertEquals("ca.obnelio.pm.field.navigate", Container.currentFeature());
        AppSession.console("login jsmith secret1");
        AppSession.waitFor("#{applicationScope.initComplete}", true, 120_000);
        assertEquals("ca.obnelio.field.mobile.Dashboard", Container.currentFeature());
        assertEquals(AppSession.backend.url(), Container.eval("#{applicationScope.endpointURL}"));
        // These rows come from the backend's data for project 1001, the user's default project,
        // and show that the init chain downloaded each module.
        assertEquals(1, AppSession.count("SELECT COUNT(*) FROM PMUSERS WHERE USER_DEFAULT_PROJECT_ORASEQ = '1001'"));
        assertEquals(1, AppSession.count("SELECT COUNT(*) FROM PMPROJECTS WHERE PmpProjOraseq = 1001"));
        assertTrue(AppSession.count("SELECT COUNT(*) FROM PMPROJECTCONTACTS") >= 2);
        assertTrue(AppSession.count("SELECT COUNT(*) FROM PMPROJECTPARTNER") >= 2);
        assertTrue(AppSession.count("SELECT COUNT(*) FROM AttachmentTypes") >= 2);
        assertEquals(1, AppSession.count("SELECT COUNT(*) FROM PROJECT_TIMESTAMP"));
        assertTrue(new File(userDir(), "App_Metadata/1001/init.properties").isFile());
        assertEquals(Boolean.TRUE, Container.eval(APP + "userSecurityRoles.springBoard.showRfis}"));
    }

    @Test
    public void d_projectDetailsCountersAndServerSettings() throws Exception {
        assertEquals("100 King St W", AppSession.console("dc pmrfiProjectsDC getAddress1"));
        AppSession.waitFor("#{applicationScope.dueToday}", "1", 60_000);
        assertEquals("1", Container.eval("#{applicationScope.dueSevenDays}"));
        assertEquals("0", Container.eval("#{applicationScope.overdue}"));
        File settings = new File(userDir().getParentFile(), "pm.system.settings.json");
        // Polls up to 100 times at 200 ms, about 20 s, for the server settings file. Only a brace
        // in its text is then required.
        for (int i = 0; i < 100 && !settings.isFile(); i++) {
            Thread.sleep(200);
        }
        assertTrue(Files.readString(settings.toPath()).contains("{"));
    }

    @Test
    public void e_searchProjectsOnlineOfflineAndRecent() throws Exception {
        AppSession.waitIdle();
        // This developer setting is switched on here and left on; the bug-report test later needs
        // at least one recorded request in the support feature.
        AppSession.console("set " + APP + "developerSettings.generate_postman_json} true");
        AppSession.console("dc pmrfiProjectsDC populateProjectListWithSearchCriteria Bridge");
        assertEquals(1, items(AppSession.console("dc pmrfiProjectsDC getRecords")));
        assertEquals("1002", String.valueOf(Container.eval("#{bindings.recordsIterator.iterator.dataProvider.pmpProjOraseq}")));
        // An online search result is expected to be stored locally as well. The offline search
        // with an empty text then lists both 1001 and 1002, which is why it expects 2.
        AppSession.waitForRows("SELECT COUNT(*) FROM PMPROJECTS WHERE PmpProjOraseq = 1002", 1, 10_000);
        AppSession.console("dc pmrfiProjectsDC populateProjectListWithSearchCriteria NoSuchProject");
        assertEquals(Boolean.TRUE, Container.eval("#{applicationScope.isProjectRecordsEmpty}"));
        AppSession.console("setting maf.network.status none");
        AppSession.console("dc pmrfiProjectsDC populateProjectListWithSearchCriteria \"\"");
        // The setting given with no value, run after the offline search, ends the forced "none"
        // network status for the tests that follow.
        AppSession.console("setting maf.network.status");
        assertEquals(2, items(AppSession.console("dc pmrfiProjectsDC getRecords")));
        AppSession.console("dc pmrfiProjectsDC loadRecentProjects");
        String recent = AppSession.console("dc pmrfiProjectsDC getRecentProjects");
        assertTrue(recent, recent.contains("[0] RecentProject{label=") && recent.split("\n")[1].contains("id=1001"));
    }

    @Test
    public void f_onlineWebAppOpensWithTheUsersCode() throws Exception {
        AppSession.console("dc UserInterface openJSPs");
        assertTrue(log().contains("goToUrl([" + AppSession.backend.url() + "/WSData/jsplauncher?code="));
    }

    @Test
    public void g_switchProjectOnTheServerAndLocally() throws Exception {
        AppSession.console("set #{pageFlowScope.temporaryProject} 1002");
        AppSession.console("dc pmrfiProjectsDC switchProject");
        // The switch is done once both the default project reads 1002 and the init chain has run
        // again. The server's user record and the local user row must then both name 1002.
        AppSession.waitFor("#{applicationScope.defaultProject}", "1002", 60_000);
        AppSession.waitFor("#{applicationScope.initComplete}", true, 120_000);
        assertEquals("1002", AppSession.backend.records("users").getJSONObject(0).get("defaultProjectOraseq").toString());
        assertEquals(1, AppSession.count("SELECT COUNT(*) FROM PMUSERS WHERE USER_DEFAULT_PROJECT_ORASEQ = '1002'"));
        AppSession.waitFor("#{applicationScope.overdue}", "1", 60_000);
        // The second init chain, for 1002, adds its own timestamp row, so the table now holds 2
        // rows.
        assertEquals(2, AppSession.count("SELECT COUNT(*) FROM PROJECT_TIMESTAMP"));
    }

    @Test
    public void i_bugReportCarriesTheAppLogAndRestTraceAndTheLogViewerListsTheLogs() throws Exception {
        AppSession.console("dc TechnicalReportDC sendEmail");
        String log = log();
        assertTrue(log.contains("[device] e-mail to="));
        // Keeps only the last "attachments=" entry, up to its line end, so an earlier report in
        // the same log is not the one checked.
        String attachments = log.substring(log.lastIndexOf("attachments="));
        attachments = attachments.substring(0, attachments.indexOf('\n'));
        assertTrue(attachments, attachments.contains("/jsmith/logs/") && attachments.contains(".log"));

        // the support feature: the recorded REST calls, and the log viewer with the current log and the saved one
        AppSession.console("feature ca.obnelio.field.support");
        assertTrue(items(AppSession.console("dc PostmanDataControl getRequests")) >= 1);
        String viewer = "#{pageFlowScope.ApplicationLogViewerViewBean.applicationLogs.";
        // The console prints the whole list when the trailing dot is dropped:
        // "...applicationLogs." becomes "...applicationLogs}". It must hold the current log and
        // one saved log in jsmith's folder.
        assertEquals(2, items(AppSession.console("get " + viewer.substring(0, viewer.length() - 1) + "}")));
        assertEquals("Current Log", Container.eval(viewer + "0.name}"));
        assertTrue(String.valueOf(Container.eval(viewer + "0.logFilePath}")).endsWith("/app/logs/application.log"));
        assertTrue(String.valueOf(Container.eval(viewer + "1.logFilePath}")).contains("/jsmith/logs/"));
    }

    @Test
    public void j_logoutWithAndWithoutPurgeThenTheNextLogins() throws Exception {
        AppSession.waitIdle();
        assertTrue(new File(userDir(), "CMIC-DATA.db").isFile());
        // A purge removes the user's whole folder, database included. The next login must then
        // build a new database, which waitForRows sees through the folder's own file.
        AppSession.console("dc UserInterface purseUserDataAndLogout");
        assertFalse(userDir().exists());
        assertEquals("ca.obnelio.pm.field.navigate", Container.currentFeature()); // the Dashboard waits for the login
        AppSession.console("login jsmith secret1"); // a new local database for the same user
        waitForRows("jsmith", "SELECT COUNT(*) FROM PMUSERS WHERE USER_DEFAULT_PROJECT_ORASEQ = '1002'");
        AppSession.waitFor("#{applicationScope.initComplete}", true, 120_000);
        AppSession.waitIdle();

        AppSession.console("dc UserInterface logout"); // without purge the user's data stays
        assertTrue(new File(userDir(), "CMIC-DATA.db").isFile());
        AppSession.console("login mbrown secret2");
        waitForRows("mbrown", "SELECT COUNT(*) FROM PMUSERS WHERE USER_DEFAULT_PROJECT_ORASEQ = '1002'");
        AppSession.waitFor("#{applicationScope.initComplete}", true, 120_000);
        assertEquals("ca.obnelio.field.mobile.Dashboard", Container.currentFeature());

        AppSession.console("dc UserInterface logout"); // jsmith again: the second init chain on the same database
        AppSession.console("login jsmith secret1");
        AppSession.waitFor("#{applicationScope.initComplete}", true, 120_000);
        AppSession.waitIdle();
        // The query yields 1 only when the table has rows and no type-code/oraseq pair appears
        // twice. For example, 10 rows with 10 distinct pairs give 1, while a second init chain
        // that copied all definitions (20 rows, 10 pairs) gives 0, so the poll runs out and fails.
        waitForRows("jsmith", "SELECT COUNT(*) > 0 AND COUNT(*) = COUNT(DISTINCT ChecklistTypeCode || '/' || ChecklistDetailOraseq) FROM ChecklistsDefinitions");
    }

    /** The springboard badge counts the RFIs the server marks new or modified. */
    @Test
    public void d2_springboardBadgeCountsModifiedRfis() throws Exception {
        // In name order "d2_" sorts before "d_", because '2' comes before '_'. This test therefore
        // runs right after the login test, once RFI 4002 has arrived locally.
        AppSession.waitForRows("SELECT COUNT(*) FROM PMRFIS WHERE PmrfiRfiOraseq = 4002", 1, 60_000);
        AppSession.console("feature ca.obnelio.field.mobile.Springboard");
        assertEquals("(0, 1)", AppSession.console("get #{applicationScope.newOrModifiedCnt}"));
    }

    /** The online project search matches what the projects hold, not the names of their fields. */
    @Test
    public void e2_projectSearchMatchesValuesNotFieldNames() throws Exception {
        // Runs before the search test for the same reason ("e2_" before "e_"). "Region" must find
        // nothing online.
        AppSession.console("dc pmrfiProjectsDC populateProjectListWithSearchCriteria Region");
        assertEquals("true", AppSession.console("get #{applicationScope.isProjectRecordsEmpty}"));
    }
}
