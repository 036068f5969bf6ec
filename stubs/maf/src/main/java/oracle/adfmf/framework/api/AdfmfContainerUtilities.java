/*
 * Stand-in for the framework container (not the framework's code): container calls of the app.
 * Navigation runs in the container; JavaScript calls into pages, the springboard, e-mail and
 * local notifications are printed, not drawn (page localStorage and draft functions: maf.container.PageScript; the signature pad
 * hands back the PNG of setting maf.device.signature).
 */
package oracle.adfmf.framework.api;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import maf.container.Container;
import maf.container.Features;
import oracle.adfmf.framework.ApplicationInformation;
import oracle.adfmf.framework.FeatureInformation;

public final class AdfmfContainerUtilities {

    private static final AtomicInteger NOTIFICATIONS = new AtomicInteger();

    private AdfmfContainerUtilities() {
    }

    public static Object invokeContainerJavaScriptFunction(String featureId, String function, Object[] args) {
        String shown = args == null ? "" : Arrays.deepToString(args);
        System.out.println("[container] js " + featureId + ": " + function + "("
                + (shown.length() > 300 ? shown.substring(0, 300) + "..." : shown) + ")");
        // localStorage and the journal page's draft functions: maf.container.PageScript stands for the page's JavaScript
        return "saveSignature".equals(function) ? signature() : maf.container.PageScript.call(function, args);
    }

    /** The signature pad's drawing: the PNG file of setting maf.device.signature as a data URL, "" if none drawn. */
    private static String signature() {
        String png = maf.container.Settings.get("maf.device.signature", null);
        try {
            return png == null ? "" : "data:image/png;base64," + java.util.Base64.getEncoder().encodeToString(
                    java.nio.file.Files.readAllBytes(java.nio.file.Path.of(png)));
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot read the signature " + png + ": " + e, e);
        }
    }

    public static void gotoFeature(String featureId) {
        Features.requestGoto(featureId);
    }

    public static void resetFeature(String featureId) {
        Features.requestReset(featureId, null);
    }

    public static void resetFeature(String featureId, boolean show) {
        Features.requestReset(featureId, show);
    }

    public static ApplicationInformation getApplicationInformation() {
        return Container.applicationInformation();
    }

    public static FeatureInformation[] getFeatures() {
        List<String> ids = Container.featureIds();
        FeatureInformation[] out = new FeatureInformation[ids.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = new FeatureInformation(ids.get(i), Container.featureName(ids.get(i)));
        }
        return out;
    }

    public static void hideSpringboard() {
        System.out.println("[container] springboard hidden");
    }

    public static void showSpringboard() {
        System.out.println("[container] springboard shown");
    }

    public static String addLocalNotification(MafNativeLocalNotificationOptions options) {
        String id = String.valueOf(NOTIFICATIONS.incrementAndGet());
        System.out.println("[container] local notification " + id + ": " + options.getTitle() + ": " + options.getAlert());
        return id;
    }

    @SuppressWarnings("rawtypes")
    public static void sendEmail(HashMap params) {
        System.out.println("[container] send e-mail: " + params);
    }
}
