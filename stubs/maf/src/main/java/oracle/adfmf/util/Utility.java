/*
 * Stand-in for the framework container (not the framework's code): the OS family the app runs on
 * (setting maf.os.family: a number or ios/android/windows; default Android) and the application
 * logger.
 */
package oracle.adfmf.util;

import java.util.logging.Logger;

import maf.container.Settings;

public final class Utility {

    public static Logger ApplicationLogger = Logger.getLogger("oracle.adfmf.application");

    private Utility() {
    }

    /** 0 = iOS, 1 = Android, 5 = Windows (UWP). */
    public static byte getOSFamily() {
        String v = Settings.get("maf.os.family", "1").trim().toLowerCase();
        switch (v) {
            case "ios": return 0;
            case "android": return 1;
            case "windows": case "uwp": return 5;
            default: return Byte.parseByte(v);
        }
    }
}
