/*
 * Stand-in for the framework's location-update callback (not the framework's code).
 */
package oracle.adf.model.datacontrols.device;

public interface GeolocationCallback {

    void locationUpdated(Location location);
}
