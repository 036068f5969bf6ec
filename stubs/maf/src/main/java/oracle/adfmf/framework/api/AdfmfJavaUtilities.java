/*
 * Stand-in for the framework container (not the framework's code): the container utilities the
 * app's Java calls: EL values, data controls, features, folders, connections and security.
 */
package oracle.adfmf.framework.api;

import java.io.File;
import java.sql.Connection;
import java.util.List;

import javax.el.ELContext;
import javax.el.MethodExpression;

import maf.container.Container;
import maf.container.DataControls;
import maf.container.El;
import maf.container.Features;
import maf.container.PathMethodExpression;
import oracle.adfmf.framework.FeatureContext;

public final class AdfmfJavaUtilities {

    private AdfmfJavaUtilities() {
    }

    public static Object getELValue(String el) {
        return El.get(el);
    }

    public static void setELValue(String el, Object value) {
        El.set(el, value);
    }

    @SuppressWarnings("rawtypes")
    public static Object invokeDataControlMethod(String dataControl, String instanceName, String method, List names,
            List values, List types) {
        return DataControls.invoke(dataControl, instanceName, method, names, values, types);
    }

    public static Object getDataControlProvider(String dataControl) {
        return DataControls.provider(dataControl);
    }

    public static String getFeatureId() {
        return Features.currentId();
    }

    public static FeatureContext getFeatureContext() {
        String id = Features.currentId();
        return id == null ? null : Features.context(id);
    }

    /** Data change events go to pages; there are none here. */
    public static void flushDataChangeEvent() {
    }

    /** 0: the temporary folder (<data>/tmp); 1: the application folder (<data>/app). */
    public static String getDirectoryPathRoot(int root) {
        File dir = new File(Container.dataDir(), root == 0 ? "tmp" : "app");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static void overrideConnectionProperty(String connection, String element, String attribute, String value) {
        Container.overrideConnectionProperty(connection, element, attribute, value);
    }

    public static void overrideConnectionProperty(String connection, String element, String attribute, boolean value) {
        Container.overrideConnectionProperty(connection, element, attribute, value);
    }

    public static void clearSecurityConfigOverrides(String connection) {
        Container.clearSecurityConfigOverrides(connection);
    }

    public static String updateSecurityConfigWithURLParameters(String settingsUrl, String credentialStoreKey,
            String unused, boolean unusedFlag) {
        return Container.updateSecurityConfig(settingsUrl, credentialStoreKey);
    }

    /** The application information comes from maf-application.xml; nothing to refresh. */
    public static void updateApplicationInformation(boolean unused) {
    }

    public static void logoutFeature(String credentialStoreKey) {
        Container.logout(credentialStoreKey);
    }

    public static void logout() {
        Container.logout(null);
    }

    public static boolean isPrimaryRequestThread() {
        return Container.isPrimaryThread();
    }

    public static boolean isBackgroundThread() {
        return !Container.isPrimaryThread();
    }

    public static MethodExpression getMethodExpression(String el, Class<?> returnType, Class<?>[] paramTypes) {
        return new PathMethodExpression(el, returnType, paramTypes);
    }

    public static ELContext getELContext() {
        return PathMethodExpression.CONTEXT;
    }

    /** sqlite-jdbc has no encryption: the database file stays plain. */
    public static void encryptDatabase(Connection connection, String password) {
        // The password argument is ignored here, unlike the framework's call, which encrypts the
        // SQLite database with it.
        System.out.println("[container] encryptDatabase: sqlite-jdbc has no encryption, the database stays plain");
    }
}
