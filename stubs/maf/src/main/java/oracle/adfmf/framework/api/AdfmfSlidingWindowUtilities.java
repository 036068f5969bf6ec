/*
 * Stand-in for the framework container (not the framework's code): sliding windows are printed,
 * not drawn; the container only keeps whether each is visible. A feature has one window: create
 * hands back the one it has until destroy drops it (the app calls create again to reach the shown
 * window); windows live for one run of the container.
 */
package oracle.adfmf.framework.api;

import java.util.HashMap;
import java.util.Map;

import maf.container.Container;

public final class AdfmfSlidingWindowUtilities {

    private static int next;

    private AdfmfSlidingWindowUtilities() {
    }

    public static synchronized String create(String featureId) {
        for (Map.Entry<String, Map<String, Object>> e : Container.slidingWindows().entrySet()) {
            if (featureId.equals(e.getValue().get("featureId"))) {
                return e.getKey();
            }
        }
        String id = "window" + (++next);
        Map<String, Object> info = new HashMap<>();
        info.put("featureId", featureId);
        info.put("visible", Boolean.FALSE);
        Container.slidingWindows().put(id, info);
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
        Container.slidingWindows().remove(id);
        System.out.println("[container] sliding window " + id + " destroyed");
    }

    @SuppressWarnings("rawtypes")
    public static synchronized Map getWindowInfo(String id) {
        return new HashMap<>(info(id));
    }

    private static Map<String, Object> info(String id) {
        Map<String, Object> info = Container.slidingWindows().get(id);
        if (info == null) {
            info = new HashMap<>();
            info.put("visible", Boolean.FALSE);
        }
        return info;
    }
}
