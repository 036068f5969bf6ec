/*
 * Stand-in for the framework container (not the framework's code): boots the app from its
 * descriptors and keeps its scopes, registries, connections and login.
 */
package maf.container;

import java.io.File;

public final class Container {

    private Container() {
    }

    /** Boots the container once: reads the descriptors, starts the application listener. */
    public static synchronized void boot() {
        // filled in by the container part
    }

    /** The URL of a connection, as the app last re-pointed it. */
    public static String connectionUrl(String connectionName) {
        return null;
    }

    /** The logged-in user's name, or null. */
    public static String userName() {
        return null;
    }

    /** The logged-in user's password, or null. */
    public static String password() {
        return null;
    }

    /** The data folder that every folder of the app lies under. */
    public static File dataDir() {
        return new File(Settings.get("maf.data.dir", "target/maf-data"));
    }
}
