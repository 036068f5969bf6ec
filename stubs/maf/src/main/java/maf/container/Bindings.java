/*
 * Stand-in for the framework container (not the framework's code): #{bindings.*}, the page
 * definition bindings of PageDefs.xml (one global namespace), made on first use.
 */
package maf.container;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import oracle.adfmf.bindings.dbf.AmxAccessorIteratorBinding;
import oracle.adfmf.bindings.dbf.AmxAttributeBinding;
import oracle.adfmf.bindings.dbf.AmxIteratorBinding;
import oracle.adfmf.bindings.dbf.AmxTreeBinding;
import oracle.adfmf.bindings.iterator.BasicIterator;
import oracle.adfmf.java.beans.ProviderChangeListener;

final class Bindings {

    private final Map<String, Descriptors.BindingDef> defs;
    private final Map<String, Object> made = new HashMap<>();

    Bindings(Map<String, Descriptors.BindingDef> defs) {
        this.defs = defs;
    }

    synchronized Object get(String id) {
        if (!made.containsKey(id)) {
            Descriptors.BindingDef d = defs.get(id);
            if (d == null) {
                return null;
            }
            made.put(id, make(d));
        }
        return made.get(id);
    }

    /** A providerRefresh of the bound collection refreshes the iterator (a current row past the end moves back). */
    private static void listen(Object provider, String binds, AmxIteratorBinding it) {
        if (provider == null) {
            return;
        }
        try {
            El.call(provider, provider.getClass().getMethod("addProviderChangeListener", ProviderChangeListener.class),
                    new Object[] {new ProviderChangeListener() {
                        @Override
                        public void providerRefresh(Object source, String providerKey) {
                            if (binds.equals(providerKey)) {
                                it.refresh();
                            }
                        }
                    }});
        } catch (NoSuchMethodException e) {
            // a data control that announces no changes
        }
    }

    private Object make(Descriptors.BindingDef d) {
        String dc = d.get("DataControl"), attr = d.get("attr");
        switch (d.tag) {
            case "iterator": {
                AmxIteratorBinding it = new AmxIteratorBinding(new BasicIterator(() -> "root".equals(d.get("Binds"))
                        ? DataControls.provider(dc) : El.property(DataControls.provider(dc), d.get("Binds"))));
                listen(DataControls.provider(dc), d.get("Binds"), it);
                return it;
            }
            case "accessorIterator": {
                AmxIteratorBinding master = (AmxIteratorBinding) get(d.get("MasterBinding"));
                return new AmxAccessorIteratorBinding(new BasicIterator(
                        () -> El.property(master.getIterator().getDataProvider(), d.get("Binds"))));
            }
            case "attributeValues": {
                if (d.get("IterBinding") != null) {
                    AmxIteratorBinding it = (AmxIteratorBinding) get(d.get("IterBinding"));
                    return new AmxAttributeBinding(it, () -> El.property(it.getIterator().getDataProvider(), attr),
                            v -> El.setProperty(it.getIterator().getDataProvider(), attr, v));
                }
                return new AmxAttributeBinding(null, () -> El.property(DataControls.provider(dc), attr),
                        v -> El.setProperty(DataControls.provider(dc), attr, v));
            }
            case "list": {
                AmxIteratorBinding it = (AmxIteratorBinding) get(d.get("IterBinding"));
                return new AmxAttributeBinding(it, () -> it.getIterator().getCurrentIndex(),
                        v -> it.getIterator().setCurrentIndex((Integer) El.convert(v, Integer.class)));
            }
            case "tree":
                return new AmxTreeBinding((AmxIteratorBinding) get(d.get("IterBinding")));
            case "methodAction":
                return new MethodAction(dc, d.get("MethodName"));
            // Only the six tags above are made in this stub; any other tag, such as the action or
            // button bindings that the framework's page definitions also support, throws here
            // instead of giving a binding.
            default:
                throw new IllegalStateException("PageDefs.xml: unknown binding <" + d.tag + " id=" + d.get("id") + ">");
        }
    }
}
