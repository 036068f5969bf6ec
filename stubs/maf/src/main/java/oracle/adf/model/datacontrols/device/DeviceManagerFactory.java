/*
 * Stand-in for the framework's device manager factory (not the framework's code).
 */
package oracle.adf.model.datacontrols.device;

public final class DeviceManagerFactory {

    private static final DeviceManager MANAGER = new DeviceManager();

    private DeviceManagerFactory() {
    }

    public static DeviceManager getDeviceManager() {
        return MANAGER;
    }
}
