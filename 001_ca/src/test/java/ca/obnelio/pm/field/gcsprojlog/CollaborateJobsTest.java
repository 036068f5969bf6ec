package ca.obnelio.pm.field.gcsprojlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ca.obnelio.pm.field.gcsprojlog.entity.GcsUserProject;
import ca.obnelio.pm.field.gcsprojlog.service.GcsUserProjects;
import ca.obnelio.pm.field.gcsprojlog.service.GcsUserService;

import maf.container.Container;
import testsupport.AppSession;

/** Job 11: Collaborate chosen in the wizard, the Collaborate login, the user's Collaborate projects, the logout. */
public class CollaborateJobsTest {

    @BeforeClass
    public static void boot() throws Exception {
        AppSession.boot();
    }

    @AfterClass
    public static void stop() {
        AppSession.stop();
    }

    private static String names(GcsUserProjects dc) {
        StringBuilder sb = new StringBuilder();
        for (GcsUserProject p : dc.getGcsUserProjects()) {
            sb.append(p.getGcscProjName()).append(';');
        }
        return sb.toString();
    }

    @Test
    public void collaborateLoginListsTheUsersProjects() throws Exception {
        AppSession.console("set #{preferenceScope.application.collaborateUrl} " + AppSession.backend.url());
        AppSession.console("dc ApplicationManangerDataControl goToColaborate");
        assertEquals(Boolean.TRUE, Container.eval("#{applicationScope.gcsFlag}"));
        assertEquals("ca.obnelio.pm.field.navigate", Container.currentFeature()); // gcsprojlog waits for the login
        assertEquals("login failed", AppSession.console("login jsmith wrong"));
        AppSession.console("login jsmith secret1");
        assertEquals("ca.obnelio.pm.field.gcsprojlog", Container.currentFeature());
        File app = new File(AppSession.root, "maf/app/GCS");
        assertTrue(new File(app, "jsmith/CMIC-GCS-DATA.db").isFile());
        GcsUserService user = (GcsUserService) Container.dataControl("GcsUserService");
        assertEquals("jsmith", user.getGcsDataBeans().get(0).getGcscvUserId());
        assertEquals("Civic Library;Harbour Tower;", names((GcsUserProjects) Container.dataControl("GcsUserProjects")));
        assertEquals("River Bridge;", names((GcsUserProjects) Container.dataControl("InaccessableGcsUserProjects")));
        assertTrue(new File(app, "projects/7301/1001/project-photo/1001.png").length() > 0);
        assertTrue(new File(app, "projects/7301/1001/company-photo/1001.png").length() > 0);
        Container.run(() -> {
            user.getGcsDataBeans().get(0).doLogout();
            return null;
        });
        assertNull(Container.userName());
    }
}
