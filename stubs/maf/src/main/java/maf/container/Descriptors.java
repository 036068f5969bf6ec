/*
 * Stand-in for the framework container (not the framework's code): reads the app's descriptors
 * (META-INF/maf-application.xml, maf-feature.xml, adfc-mobile-config.xml, DataControls.dcx,
 * connections.xml, PageDefs.xml) from the classpath with the JDK's DOM parser.
 */
package maf.container;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the app's descriptors from META-INF on the classpath into maps keyed by id or name: the
 * app's id, name, version, listener, feature references and typed preference defaults, then
 * features with their beans and flow parameters, app-level beans, data-control bean classes,
 * connection URLs and page-definition bindings. A missing descriptor is logged and skipped, and
 * one that cannot be parsed throws IllegalStateException. Tags are matched anywhere below the root
 * element, not only among its direct children. For a repeated binding id the first one is kept,
 * while for other repeated keys the last one wins.
 */
public final class Descriptors {

    /** A managed bean: name, class, scope (application, pageFlow or view). */
    public static final class Bean {
        final String name, className, scope;

        Bean(Element e) {
            name = e.getAttribute("name");
            className = e.getAttribute("class");
            scope = e.getAttribute("scope").isEmpty() ? "application" : e.getAttribute("scope");
        }
    }

    /**
     * A feature: id, name, listener class (or null), the connection whose login it needs
     * (attribute login-connection, or null), the beans of its page flow and its task-flow
     * parameters (flow-parameter name="x" value="#{...}": pageFlowScope.x, while unset, reads the
     * EL the calling flow hands over, as a task flow's input parameter or return value does).
     */
    public static final class Feature {
        final String id, name, listenerClass, loginConnection;
        final Map<String, Bean> beans = new LinkedHashMap<>();
        final Map<String, String> flowParameters = new LinkedHashMap<>();

        Feature(Element e) {
            id = e.getAttribute("id");
            name = e.getAttribute("name");
            listenerClass = e.getAttribute("listener-class").isEmpty() ? null : e.getAttribute("listener-class");
            loginConnection = e.getAttribute("login-connection").isEmpty() ? null : e.getAttribute("login-connection");
            for (Element b : children(e, "managed-bean")) {
                Bean bean = new Bean(b);
                beans.put(bean.name, bean);
            }
            for (Element p : children(e, "flow-parameter")) {
                flowParameters.put(p.getAttribute("name"), p.getAttribute("value"));
            }
        }
    }

    /** One PageDefs.xml binding element: its tag and attributes. */
    public static final class BindingDef {
        final String tag;
        final Map<String, String> attrs = new LinkedHashMap<>();

        BindingDef(Element e) {
            tag = e.getTagName();
            for (int i = 0; i < e.getAttributes().getLength(); i++) {
                Node a = e.getAttributes().item(i);
                attrs.put(a.getNodeName(), a.getNodeValue());
            }
        }

        String get(String name) {
            return attrs.get(name);
        }
    }

    String appId = "", appName = "", appVersion = "", appListener;
    final List<String> featureRefs = new ArrayList<>();
    /** preference key (without "preferenceScope.") -> default value, typed. */
    final Map<String, Object> preferenceDefaults = new LinkedHashMap<>();
    final Map<String, Feature> features = new LinkedHashMap<>();
    final Map<String, Bean> beans = new LinkedHashMap<>();
    final Map<String, String> dataControls = new LinkedHashMap<>();
    final Map<String, String> connections = new LinkedHashMap<>();
    final Map<String, BindingDef> bindings = new LinkedHashMap<>();

    static Descriptors read() {
        Descriptors d = new Descriptors();
        Element app = load("maf-application.xml");
        if (app != null) {
            d.appId = app.getAttribute("id");
            d.appName = app.getAttribute("name");
            d.appVersion = app.getAttribute("version");
            d.appListener = app.getAttribute("listener-class").isEmpty() ? null : app.getAttribute("listener-class");
            for (Element f : children(app, "featureReference")) {
                d.featureRefs.add(f.getAttribute("id"));
            }
            for (Element prefs : children(app, "preferences")) {
                d.readPreferences(prefs, "");
            }
        }
        Element features = load("maf-feature.xml");
        if (features != null) {
            for (Element f : children(features, "feature")) {
                Feature feature = new Feature(f);
                d.features.put(feature.id, feature);
            }
        }
        Element adfc = load("adfc-mobile-config.xml");
        if (adfc != null) {
            for (Element b : children(adfc, "managed-bean")) {
                Bean bean = new Bean(b);
                d.beans.put(bean.name, bean);
            }
        }
        Element dcx = load("DataControls.dcx");
        if (dcx != null) {
            for (Element dc : children(dcx, "AdapterDataControl")) {
                d.dataControls.put(dc.getAttribute("id"), dc.getAttribute("BeanClass"));
            }
        }
        Element conns = load("connections.xml");
        if (conns != null) {
            for (Element c : children(conns, "connection")) {
                d.connections.put(c.getAttribute("name"), c.getAttribute("url"));
            }
        }
        Element pageDefs = load("PageDefs.xml");
        if (pageDefs != null) {
            for (Element pd : children(pageDefs, "pageDefinition")) {
                NodeList nl = pd.getChildNodes();
                for (int i = 0; i < nl.getLength(); i++) {
                    if (nl.item(i) instanceof Element) {
                        BindingDef b = new BindingDef((Element) nl.item(i));
                        d.bindings.putIfAbsent(b.get("id"), b);
                    }
                }
            }
        }
        return d;
    }

    private void readPreferences(Element parent, String prefix) {
        NodeList nl = parent.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            if (!(nl.item(i) instanceof Element)) {
                continue;
            }
            Element e = (Element) nl.item(i);
            String key = prefix + e.getAttribute("id");
            String tag = e.getTagName();
            if (tag.equals("preferenceGroup")) {
                readPreferences(e, key + ".");
            } else if (tag.startsWith("preference") && e.hasAttribute("default")) {
                String def = e.getAttribute("default");
                Object v = def;
                if (tag.equals("preferenceBoolean")) {
                    v = Boolean.valueOf(def);
                } else if (tag.equals("preferenceNumber")) {
                    String t = e.getAttribute("javaType");
                    v = t.equals("long") ? (Object) Long.valueOf(def)
                            : t.equals("double") ? (Object) Double.valueOf(def) : (Object) Integer.valueOf(def);
                }
                preferenceDefaults.put(key, v);
            }
        }
    }

    private static Element load(String name) {
        try (InputStream in = Descriptors.class.getClassLoader().getResourceAsStream("META-INF/" + name)) {
            if (in == null) {
                System.out.println("[container] no META-INF/" + name + " on the classpath");
                return null;
            }
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read META-INF/" + name + ": " + e, e);
        }
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> out = new ArrayList<>();
        NodeList nl = parent.getElementsByTagName(tag);
        for (int i = 0; i < nl.getLength(); i++) {
            out.add((Element) nl.item(i));
        }
        return out;
    }
}
