/*
 * Stand-in for the pages' JavaScript (not the framework's or the app's code) that the Java calls
 * through invokeContainerJavaScriptFunction: the web view's localStorage, kept in
 * <data>/localStorage.properties so that it outlives a restart, and the daily journal page's draft
 * functions on it. The draft is one JSON object per top-level name: storeData(name, parent, type,
 * key, property, value) sets one property of object <name> (parent "itself"), or of entry <name>
 * in the parent's object; type "Array" makes the entry <name>_<key>. deleteRecord(top, entry)
 * drops an entry. readData/restoreRecords hand what is stored back to the Java methods the page
 * calls with it (DailyJournalService.setJournalFieldValues, setRecords).
 * loadDrawingPropertiesFromLocalStorage({oraseq: [fileOK name, annotsOK name]}) gives, per drawing,
 * {docOraseq, fileOK, annotsOK} with the values stored under those names (a JSONArray on iOS, its
 * text elsewhere).
 */
package maf.container;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;

import oracle.adfmf.util.Utility;

import org.json.JSONObject;

public final class PageScript {

    private static final Properties STORE = new Properties();

    private PageScript() {
    }

    /** The page's answer to a JavaScript call (the store is read from its file each time); null for calls that only draw. */
    public static Object call(String function, Object[] a) {
        Object back = null; // what the page then hands to the journal's data control, outside the lock
        Object[] args = null;
        synchronized (STORE) {
            File file = new File(Container.dataDir(), "localStorage.properties");
            STORE.clear();
            try (InputStream in = new FileInputStream(file)) {
                STORE.load(in);
            } catch (IOException e) {
                // nothing stored yet
            }
            switch (function) {
                case "localStorage.getItem": return STORE.getProperty(s(a[0]));
                case "localStorage.setItem": STORE.setProperty(s(a[0]), s(a[1])); break;
                case "localStorage.removeItem": STORE.remove(s(a[0])); break;
                case "localStorage.clear": STORE.clear(); break;
                case "loadDrawingPropertiesFromLocalStorage": {
                    org.json.JSONArray drawings = new org.json.JSONArray();
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) a[0]).entrySet()) {
                        Object[] names = (Object[]) e.getValue();
                        drawings.put(new JSONObject().put("docOraseq", s(e.getKey()))
                                .putOpt("fileOK", STORE.getProperty(s(names[0])))
                                .putOpt("annotsOK", STORE.getProperty(s(names[1]))));
                    }
                    return Utility.getOSFamily() == 0 ? new oracle.adfmf.json.JSONArray(drawings.toString())
                            : drawings.toString();
                }
                case "isDailyJournalStorageExists":
                    return STORE.containsKey("JournalState") ? object("JournalState").optString("state") : Boolean.FALSE;
                case "clearDailyJournalStorage":
                    STORE.keySet().removeIf(k -> k.equals("JournalState") || k.toString().startsWith("DailyJournal"));
                    break;
                case "deleteRecord": {
                    JSONObject o = object(s(a[0]));
                    o.remove(s(a[1]));
                    STORE.setProperty(s(a[0]), o.toString());
                    break;
                }
                case "storeData": {
                    String top = "itself".equals(a[1]) ? s(a[0]) : s(a[1]);
                    JSONObject root = object(top);
                    JSONObject o = "Array".equals(a[2]) ? child(root, a[0] + "_" + a[3])
                            : "itself".equals(a[1]) ? root : child(root, s(a[0]));
                    o.put(s(a[4]), a[5] == null || a[5] instanceof Number || a[5] instanceof Boolean ? a[5] : s(a[5]));
                    STORE.setProperty(top, root.toString());
                    break;
                }
                case "readData":
                    back = "itself".equals(a[1]) ? STORE.getProperty(s(a[0])) : object(s(a[1])).optJSONObject(s(a[0]));
                    args = new Object[] {back, s(a[0]), s(a[1])};
                    break;
                case "restoreRecords":
                    // the records <name>_<key>, each with the entries <child>_<key> of its children as <child>
                    JSONObject all = object(s(a[0])), records = new JSONObject();
                    all.keySet().stream().filter(k -> k.startsWith(a[0] + "_")).forEach(k -> records.put(k, all.get(k)));
                    for (String k : all.keySet()) {
                        int i = k.lastIndexOf('_');
                        if (i > 0 && !records.has(k) && records.has(a[0] + k.substring(i))) {
                            records.getJSONObject(a[0] + k.substring(i)).put(k.substring(0, i), all.get(k));
                        }
                    }
                    back = STORE.containsKey(s(a[0])) ? records : null;
                    args = new Object[] {back, s(a[0])};
                    break;
                default: return null;
            }
            if (args == null) {
                try (OutputStream out = new FileOutputStream(file)) {
                    STORE.store(out, "the pages' localStorage (container stand-in)");
                } catch (IOException e) {
                    throw new IllegalStateException("cannot write " + file + ": " + e, e);
                }
                return null;
            }
        }
        if (back == null) {
            return null;
        }
        args[0] = back.toString();
        return Container.invokeDataControl("DailyJournalService",
                args.length == 3 ? "setJournalFieldValues" : "setRecords", args);
    }

    private static String s(Object o) {
        return String.valueOf(o);
    }

    private static JSONObject object(String name) {
        String v = STORE.getProperty(name);
        return v == null ? new JSONObject() : new JSONObject(v);
    }

    private static JSONObject child(JSONObject o, String name) {
        if (o.optJSONObject(name) == null) {
            o.put(name, new JSONObject());
        }
        return o.getJSONObject(name);
    }
}
