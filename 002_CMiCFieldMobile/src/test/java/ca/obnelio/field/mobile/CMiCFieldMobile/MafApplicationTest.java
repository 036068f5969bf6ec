package ca.obnelio.field.mobile.CMiCFieldMobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** Android starts MafApplication (named in the manifest); that boots the container and the app's listener. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class MafApplicationTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void startingTheApplicationBootsTheContainer() {
        System.setProperty("maf.data.dir", data.getRoot().getPath());

        assertTrue(RuntimeEnvironment.getApplication() instanceof MafApplication);

        // LifeCycleListenerImpl.start() stores the default authentication type when none is set yet.
        assertEquals("BASICAUTH", AdfmfJavaUtilities.getELValue(
                "#{preferenceScope.application.environment.authenticationConfiguration.backendConfig.authenticationType}"));
    }
}
