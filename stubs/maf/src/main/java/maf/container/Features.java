/*
 * Stand-in for the framework container (not the framework's code): the features of
 * maf-feature.xml, their contexts (pageFlowScope, viewScope, lifecycle listener, state), the
 * current feature, threads attached to a feature, and navigation (gotoFeature, resetFeature).
 */
package maf.container;

import oracle.adfmf.feature.LifeCycleListener;
import oracle.adfmf.framework.FeatureContext;

public final class Features {

    /** One feature's live context; a reset replaces it with a fresh one. */
    static final class Ctx {
        final String id;
        final Scope pageFlow, view;
        LifeCycleListener listener;
        String state = "NOT_LOADED";
        boolean active;

        Ctx(String id) {
            this.id = id;
            pageFlow = new Scope("pageFlow", id);
            view = new Scope("view", id);
        }
    }

    private static final ThreadLocal<String> ATTACHED = new ThreadLocal<>();

    private Features() {
    }

    /** The current thread's feature: the one it is attached to, else the feature on screen. */
    public static String currentId() {
        String id = ATTACHED.get();
        return id != null ? id : Container.state().currentFeature;
    }

    /** The feature the current thread is attached to, or null. */
    static String attachedId() {
        return ATTACHED.get();
    }

    public static void attachThread(String featureId) {
        if (featureId == null) {
            ATTACHED.remove();
        } else {
            ATTACHED.set(featureId);
        }
    }

    static Ctx current() {
        return ctx(currentId());
    }

    static Ctx ctx(String id) {
        Container.State s = Container.state();
        String key = id == null ? "" : id;
        synchronized (s.features) {
            return s.features.computeIfAbsent(key, Ctx::new);
        }
    }

    public static FeatureContext context(String id) {
        Container.State s = Container.state();
        synchronized (s.featureContexts) {
            return s.featureContexts.computeIfAbsent(id, FeatureContext::new);
        }
    }

    public static boolean isInitialized(String id) {
        return !state(id).equals("NOT_LOADED");
    }

    public static String state(String id) {
        return ctx(id).state;
    }

    /** A managed bean by name: the feature's own first, then those of adfc-mobile-config.xml. */
    static Descriptors.Bean beanDef(String featureId, String name) {
        Descriptors d = Container.state().descriptors;
        Descriptors.Feature f = featureId == null ? null : d.features.get(featureId);
        Descriptors.Bean b = f == null ? null : f.beans.get(name);
        return b != null ? b : d.beans.get(name);
    }

    /** The EL a feature's task-flow parameter reads from, or null. */
    static String flowParameter(String featureId, String name) {
        Descriptors.Feature f = featureId == null ? null : Container.state().descriptors.features.get(featureId);
        return f == null ? null : f.flowParameters.get(name);
    }

    /** The app's gotoFeature: runs after the current request (or now, if none runs). */
    public static void requestGoto(String id) {
        Container.navigate("gotoFeature " + id, () -> gotoFeature(id));
    }

    /** The app's resetFeature; show null: show it again if it is the feature on screen. */
    public static void requestReset(String id, Boolean show) {
        Container.navigate("resetFeature " + id,
                () -> resetFeature(id, show != null ? show : id.equals(Container.state().currentFeature)));
    }

    /**
     * Shows the feature: the feature on screen is deactivated, the new one gets a fresh
     * pageFlowScope and viewScope and its listener's activate() runs (the same listener instance
     * until the feature is reset). A feature that needs a login waits for it (login page).
     */
    static void gotoFeature(String id) {
        Container.State s = Container.state();
        if (++s.navigations > 50) {
            System.out.println("[container] gotoFeature " + id + " skipped: more than 50 navigations in one request");
            return;
        }
        Container.autoLogin();
        if (id.equals(s.currentFeature) && ctx(id).active) {
            return; // already on screen: no new activation
        }
        Descriptors.Feature d = s.descriptors.features.get(id);
        if (d != null && d.loginConnection != null
                && (s.user == null || !d.loginConnection.equals(s.loginKey))) {
            s.waitingForLogin = id;
            System.out.println("[container] feature " + id + " needs the login of " + d.loginConnection
                    + ": login page shown (console: login <user> <password>)");
            return;
        }
        if (s.currentFeature != null) {
            deactivate(ctx(s.currentFeature));
        }
        LifeCycleListener kept = ctx(id).listener; // one listener per feature until it is reset
        Ctx c = fresh(id);
        c.listener = kept;
        s.currentFeature = id;
        System.out.println("[container] feature " + id);
        activate(c);
    }

    /** Resets the feature to a fresh context; shown again (activated) if show is true. */
    static void resetFeature(String id, boolean show) {
        deactivate(ctx(id));
        fresh(id);
        System.out.println("[container] feature " + id + " reset");
        if (show) {
            gotoFeature(id);
        }
    }

    /** Runs deactivate() on the feature on screen (quit). */
    static void deactivateCurrent() {
        String id = Container.state().currentFeature;
        if (id != null) {
            deactivate(ctx(id));
        }
    }

    private static Ctx fresh(String id) {
        Container.State s = Container.state();
        Ctx c = new Ctx(id);
        synchronized (s.features) {
            s.features.put(id, c);
        }
        return c;
    }

    private static void activate(Ctx c) {
        Descriptors.Feature f = Container.state().descriptors.features.get(c.id);
        if (f == null) {
            System.out.println("[container] feature " + c.id + " is not in maf-feature.xml");
        }
        if (c.listener == null && f != null && f.listenerClass != null) {
            c.listener = (LifeCycleListener) Container.newInstance(f.listenerClass);
        }
        c.state = "PRE_ACTIVATE";
        String attached = ATTACHED.get();
        attachThread(c.id);
        try {
            if (c.listener != null) {
                c.listener.activate();
            }
        } finally {
            attachThread(attached);
            c.state = "ACTIVATED";
            c.active = true;
        }
    }

    private static void deactivate(Ctx c) {
        if (!c.active) {
            return;
        }
        c.active = false;
        c.state = "DEACTIVATED";
        String attached = ATTACHED.get();
        attachThread(c.id);
        try {
            if (c.listener != null) {
                c.listener.deactivate();
            }
        } finally {
            attachThread(attached);
        }
    }
}
