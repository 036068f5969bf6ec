package ca.obnelio.field.mobile.CMiCFieldMobile;

/**
 * Static holder only; the private constructor prevents instances.
 */
public final class MultiDexInstaller {
    private MultiDexInstaller() {
    }

    /**
     * Performs no work; no multidex installation happens here.
     */
    public static void install(MafApplication mafApplication) {
    }
}
