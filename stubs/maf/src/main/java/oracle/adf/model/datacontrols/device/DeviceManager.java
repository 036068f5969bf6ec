/*
 * Stand-in for the framework's device manager (not the framework's code). There is no device:
 * the answers come from settings (maf.container.Settings) that point at this machine:
 *   maf.os.family        0 = iOS, 1 = Android (default), 5 = Windows; gives platform and OS names
 *   maf.network.status   "none" means offline (default "wifi")
 *   maf.device.location  "lat,lon" of the current position (default "43.65,-79.38")
 *   maf.device.screen.width  screen width in pixels (default 1024)
 * Showing a file and sending an e-mail are printed.
 */
package oracle.adf.model.datacontrols.device;

import maf.container.Settings;

public class DeviceManager {

    DeviceManager() {
    }

    private static String family() {
        return Settings.get("maf.os.family", "1");
    }

    public String getPlatform() {
        switch (family()) {
            case "0":
                return "iPhone";
            case "5":
                return "Windows";
            default:
                return "Android";
        }
    }

    public String getOs() {
        switch (family()) {
            case "0":
                return "iOS";
            case "5":
                return "Windows";
            default:
                return "Android";
        }
    }

    public String getName() {
        return "stand-in device (" + System.getProperty("os.name") + ")";
    }

    public String getModel() {
        return "stand-in";
    }

    public String getVersion() {
        return System.getProperty("os.version");
    }

    public int getScreenWidth() {
        return Integer.parseInt(Settings.get("maf.device.screen.width", "1024"));
    }

    public int getAvailableScreenWidth() {
        return getScreenWidth();
    }

    public boolean isDeviceOnline() {
        return !"none".equalsIgnoreCase(Settings.get("maf.network.status", "wifi"));
    }

    public boolean hasGeolocation() {
        return true;
    }

    /** The position given by maf.device.location ("lat,lon"). */
    public Location getCurrentPosition(int maximumAge, boolean enableHighAccuracy) {
        String[] p = Settings.get("maf.device.location", "43.65,-79.38").split(",");
        return new Location(Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()));
    }

    public void displayFile(String url, String title) {
        System.out.println("[device] display file \"" + title + "\": " + url);
    }

    public void sendEmail(String to, String cc, String subject, String body, String bcc, String attachments,
                          String mimeTypes) {
        DeviceDataControl.printEmail(to, cc, subject, body, bcc, attachments, mimeTypes);
    }
}
