/*
 * Stand-in for the framework container (not the framework's code): sliding windows are printed,
 * not drawn; the container only keeps whether each is visible.
 */
package oracle.adfmf.framework.api;

import java.util.HashMap;
import java.util.Map;

public final class AdfmfSlidingWindowUtilities {

    private static final Map<String, Map<String, Object>> WINDOWS = new HashMap<>();
    private static int next;

    private AdfmfSlidingWindowUtilities() {
    }

    public static synchronized String create(String featureId) {
        String id = "window" + (++next);
        Map<String, Object> info = new HashMap<>();
        info.put("featureId", featureId);
        info.put("visible", Boolean.FALSE);
        WINDOWS.put(id, info);
        System.out.println("[container] sliding window " + id + " created for " + featureId);
        return id;
    }

    public static synchronized void show(String id, AdfmfSlidingWindowOptions options) {
        info(id).put("visible", Boolean.TRUE);
        System.out.println("[container] sliding window " + id + " shown");
    }

    public static synchronized void hide(String id) {
        info(id).put("visible", Boolean.FALSE);
        System.out.println("[container] sliding window " + id + " hidden");
    }

    public static synchronized void destroy(String id) {
        WINDOWS.remove(id);
        System.out.println("[container] sliding window " + id + " destroyed");
    }

    @SuppressWarnings("rawtypes")
    public static synchronized Map getWindowInfo(String id) {
        return new HashMap<>(info(id));
    }

    private static Map<String, Object> info(String id) {
        Map<String, Object> info = WINDOWS.get(id);
        if (info == null) {
            info = new HashMap<>();
            info.put("visible", Boolean.FALSE);
        }
        return info;
    }
}
