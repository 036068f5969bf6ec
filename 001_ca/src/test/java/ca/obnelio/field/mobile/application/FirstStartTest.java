package ca.obnelio.field.mobile.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.AppSession;

/** Jobs 1, 2 and 5: the start applies the environment, the wizard points it at the server, the login runs the init chain. */
public class FirstStartTest {

    @BeforeClass
    public static void start() throws Exception {
        AppSession.start();
    }

    @AfterClass
    public static void stop() {
        AppSession.stop();
    }

    @Test
    public void initChainBuildsTheDatabaseFromTheServer() throws Exception {
        assertEquals(1, AppSession.count("SELECT COUNT(*) FROM PMUSERS"));
        assertEquals(1, AppSession.count("SELECT COUNT(*) FROM PMPROJECTS WHERE PmpProjOraseq = 1001"));
        assertTrue(AppSession.count("SELECT COUNT(*) FROM PMPROJECTCONTACTS") >= 2);
        Properties p = new Properties();
        try (FileReader r = new FileReader(new File(AppSession.root, "maf/app/cmic.properties"))) {
            p.load(r);
        }
        assertEquals(AppSession.backend.url(), p.getProperty("cmic.env.url"));
    }
}
