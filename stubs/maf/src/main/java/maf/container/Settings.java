/*
 * Stand-in for the framework container (not the framework's code): the settings that point the
 * stand-in at this machine, read from system properties.
 */
package maf.container;

public final class Settings {

    private Settings() {
    }

    /** A setting: the system property of that name, else the given default. */
    public static String get(String key, String def) {
        String v = System.getProperty(key);
        return v == null || v.isEmpty() ? def : v;
    }
}
