package ca.obnelio.field.mobile.CMiCFieldMobile;

import android.content.Context;

import oracle.adfmf.Application;

/**
 * Build settings are returned as fixed literals rather than read at runtime, so changing the build
 * type, version or flags means editing these methods.
 */
public class MafApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        // The superclass call must come first so the base context is attached before any
        // installation step runs on this application.
        super.attachBaseContext(base);
        MultiDexInstaller.install(this);
    }

    /**
     * Returns the application ID.  The application ID is the actual package
     * name of the application once built.
     *
     * @return String containing the application ID
     */
    @Override
    public String getApplicationId() {
        // This matches the package of this class itself.
        return "ca.obnelio.field.mobile.CMiCFieldMobile";
    }

    /**
     * Returns the build type for the application.
     *
     * @return String with the build type for the application
     */
    @Override
    public String getBuildType() {
        return "release";
    }

    /**
     * Returns the product flavor for the application.
     *
     * @return String with the product flavor for the application
     */
    @Override
    public String getFlavor() {
        return "";
    }

    /**
     * Returns the version code of the application.
     *
     * @return int containing the version code
     */
    @Override
    public int getVersionCode() {
        return 87571;
    }

    /**
     * Returns the version name of the application.
     *
     * @return String containing the version name
     */
    @Override
    public String getVersionName() {
        return "2.6.12";
    }

    /**
     * Indicates whether debugging is enabled.
     *
     * @return boolean with true if debugging is enabled or false otherwise
     */
    @Override
    public boolean isDebug() {
        return false;
    }

    /**
     * Indicates whether the application supports multiDex.
     *
     * @return boolean with true if multiDex is supported or false otherwise
     */
    @Override
    public boolean isMultiDex() {
        return true;
    }

    /**
     * Indicates whether the strict mode is enabled for the application.
     *
     * @return boolean with true if strictMode is enabled or false otherwise
     */
    @Override
    public boolean isStrictMode() {
        return false;
    }
}
