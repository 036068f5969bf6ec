package ca.obnelio.field.mobile.application;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import maf.container.Container;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import maf.container.Features;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import testsupport.AppSession;

/**
 * Walks the app's descriptors after a login: every feature can be entered from the console and runs its
 * listener, every data control and managed bean resolves to a live instance of its class, every binding
 * reads its data control's property.
 */
public class DescriptorsTest {

    @BeforeClass
    public static void start() throws Exception {
        AppSession.start();
    }

    @AfterClass
    public static void stop() {
        AppSession.stop();
    }

    private static List<Element> elements(String resource, String tag) throws Exception {
        try (InputStream in = DescriptorsTest.class.getResourceAsStream("/META-INF/" + resource)) {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName(tag);
            List<Element> out = new ArrayList<>();
            for (int i = 0; i < nodes.getLength(); i++) {
                out.add((Element) nodes.item(i));
            }
            return out;
        }
    }

    /** A bean resolves by its scope and name, within its feature where it has one. */
    private static void checkBean(Element bean, String featureId, List<String> failures) {
        String scope = bean.getAttribute("scope");
        String el = "#{" + ("application".equals(scope) ? "" : scope + "Scope.") + bean.getAttribute("name") + "}";
        Object instance = Container.run(() -> {
            if (featureId != null) {
                Features.attachThread(featureId);
            }
            return AdfmfJavaUtilities.getELValue(el);
        });
        if (instance == null || !instance.getClass().getName().equals(bean.getAttribute("class"))) {
            failures.add("bean " + el);
        }
    }

    @Test
    public void everyNameResolves() throws Exception {
        List<String> failures = new ArrayList<>();
        for (Element dc : elements("DataControls.dcx", "AdapterDataControl")) {
            if (!AppSession.console("dc " + dc.getAttribute("id") + " getClass").equals("class " + dc.getAttribute("BeanClass"))) {
                failures.add("data control " + dc.getAttribute("id"));
            }
        }
        for (Element bean : elements("adfc-mobile-config.xml", "managed-bean")) {
            checkBean(bean, null, failures);
        }
        for (Element feature : elements("maf-feature.xml", "feature")) {
            String id = feature.getAttribute("id");
            String shown = AppSession.console("feature " + id);
            if (!shown.startsWith("on feature ")) {
                failures.add("feature " + id + ": " + shown);
            }
            NodeList beans = feature.getElementsByTagName("managed-bean");
            for (int i = 0; i < beans.getLength(); i++) {
                checkBean((Element) beans.item(i), id, failures);
            }
        }
        // a binding reads its rows through the data control's property (which a getter may refuse in this state)
        for (String tag : new String[] {"iterator", "accessorIterator", "attributeValues", "list", "tree", "methodAction"}) {
            for (Element binding : elements("PageDefs.xml", tag)) {
                String b = AppSession.console("get #{bindings." + binding.getAttribute("id") + "}");
                if (b.equals("null") || b.contains("PropertyNotFoundException")) {
                    failures.add("binding " + binding.getAttribute("id") + ": " + b);
                }
            }
        }
        assertEquals("", String.join("\n", failures));
    }
}
