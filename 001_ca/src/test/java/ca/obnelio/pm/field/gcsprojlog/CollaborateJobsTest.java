package ca.obnelio.pm.field.gcsprojlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import maf.container.Container;
import testsupport.AppSession;

/**
 * Collaborate chosen in the wizard, the Collaborate login, the user's Collaborate projects (those
 * without an owner's mobile URL apart), a project opened on its owner's PM server, the Collaborate logout.
 */
public class CollaborateJobsTest {

    private static final String PROJECT = "#{bindings.gcsUserProjectsIterator.iterator.";

    @BeforeClass
    public static void boot() throws Exception {
        AppSession.boot();
    }

    @AfterClass
    public static void stop() {
        AppSession.stop();
    }

    @Test
    public void collaborateProjectOpensTheDashboardOfItsProject() throws Exception {
        AppSession.console("set #{preferenceScope.application.collaborateUrl} " + AppSession.backend.url());
        AppSession.console("dc ApplicationManangerDataControl goToColaborate");
        assertEquals(Boolean.TRUE, Container.eval("#{applicationScope.gcsFlag}"));
        assertEquals("ca.obnelio.pm.field.navigate", Container.currentFeature()); // gcsprojlog waits for the login
        assertEquals("login failed", AppSession.console("login jsmith wrong"));
        AppSession.console("login jsmith secret1");
        assertEquals("ca.obnelio.pm.field.gcsprojlog", Container.currentFeature());
        File app = new File(AppSession.root, "maf/app/GCS");
        assertTrue(new File(app, "jsmith/CMIC-GCS-DATA.db").isFile());
        assertEquals("jsmith", Container.eval("#{bindings.gcsDataBeansIterator.iterator.dataProvider.gcscvUserId}"));
        assertEquals("2", AppSession.console("dc GcsUserProjects getGcsUserProjectsSize"));
        assertEquals("1", AppSession.console("dc InaccessableGcsUserProjects getGcsUserProjectsSize"));
        assertTrue(new File(app, "projects/7301/1001/project-photo/1001.png").length() > 0);
        assertTrue(new File(app, "projects/7301/1001/company-photo/1001.png").length() > 0);

        // the user's default PM project is 1001; Civic Library opens PM project 1002 on its owner's server
        assertEquals("Civic Library", Container.eval(PROJECT + "dataProvider.gcscProjName}"));
        AppSession.console("call " + PROJECT + "dataProvider.launch}");
        assertEquals("1002", Container.eval("#{applicationScope.gotoProjectOraseq}"));
        AppSession.console("login jsmith secret1"); // the Dashboard waits for the PM server's login
        AppSession.waitFor("#{applicationScope.initComplete}", true, 120_000);
        assertEquals("ca.obnelio.field.mobile.Dashboard", Container.currentFeature());
        assertEquals(AppSession.backend.url(), Container.eval("#{applicationScope.endpointURL}"));
        assertEquals("1002", String.valueOf(Container.eval("#{applicationScope.defaultProject}")));
        assertEquals(1, AppSession.count("SELECT COUNT(*) FROM PMUSERS WHERE USER_DEFAULT_PROJECT_ORASEQ = '1002'"));

        // back on the Collaborate list (its own login again), then the Collaborate logout
        AppSession.console("feature ca.obnelio.pm.field.gcsprojlog");
        AppSession.console("login jsmith secret1");
        assertEquals("ca.obnelio.pm.field.gcsprojlog", Container.currentFeature());
        AppSession.console("call #{bindings.gcsDataBeansIterator.iterator.dataProvider.doLogout}");
        assertNull(Container.eval("#{securityContext.userName}"));
        // the list waits behind its login page again; the next login is Collaborate's and shows the list again
        assertTrue(AppSession.printed("login jsmith secret1").contains("logged in as jsmith (GCSServer)"));
        assertEquals("jsmith", Container.eval("#{bindings.gcsDataBeansIterator.iterator.dataProvider.gcscvUserId}"));
    }
}
