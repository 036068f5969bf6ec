/*
 * Stand-in (not the framework's code) for the framework's abstract Android application class
 * oracle.adfmf.Application, which the app's MafApplication extends: on creation it boots the
 * stand-in container.
 */
package oracle.adfmf;

import maf.container.Container;

public abstract class Application extends android.app.Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Container.boot();
    }

    public abstract String getApplicationId();

    public abstract String getBuildType();

    public abstract String getFlavor();

    public abstract int getVersionCode();

    public abstract String getVersionName();

    public abstract boolean isDebug();

    public abstract boolean isMultiDex();

    public abstract boolean isStrictMode();
}
