/*
 * Maps an object type code to the task flow that displays it and builds the parameters that flow
 * expects. The static table gives each known type a task flow path, an empty string when no flow
 * exists, or the marker NOTSUPPORTED. The constructor resolves the URL and parameter map once. For
 * annotations it first checks that the drawing module is present or a connection exists, and sets
 * message instead of parameters when neither holds. Callers read the getters after construction.
 */
package ca.obnelio.pm.field.navigation;

import beans.DrawingsBean;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.util.CmicObjectType;

import java.util.HashMap;
import java.util.Map;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.util.Utility;

/**
 * Resolves the task flow URL and the task flow parameters used to navigate
 * to a specific object in the system, based on the object type.
 **/
public class CmicObjectNavigation {
    private static final HashMap<String, String> TASK_FLOW_URLS = new HashMap<>();
    private String tfUrl;
    private Map tfParameterMap;
    private String message;


    static {
        TASK_FLOW_URLS.put("PMRFI", "taskflows/rfis/show_rfi_tf.xml#show_rfi_tf");
        TASK_FLOW_URLS.put("DMISSUE", "taskflows/issues/show_issue_tf.xml#show_issue_tf");
        TASK_FLOW_URLS.put("PMCHKLIST", "");
        TASK_FLOW_URLS.put("PMCHK", "NOTSUPPORTED");
        TASK_FLOW_URLS.put("CMMAST", "taskflows/pcis/show_pci_tf.xml#show_pci_tf");
        TASK_FLOW_URLS.put("PMDAYJR", "");
        TASK_FLOW_URLS.put("PMSBM", "");
        TASK_FLOW_URLS.put("PMPLI", "taskflows/punchlists/show_punchlistitem_tf.xml#show_punchlistitem_tf");
        // This entry is fixed once at class load: NOTSUPPORTED when Utility reports OS family 5,
        // the embedded viewer flow otherwise.
        TASK_FLOW_URLS.put("ANNOTATION", Utility.getOSFamily()==5 ? "NOTSUPPORTED" : "ca.obnelio.pm.field.embeddedFileViewer/embeddedFileViewer-task-flow.xml#embeddedFileViewer-task-flow");
    }

    private PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);


    /**
     * Returns an empty string rather than null for a null or unknown type; for example, any
     * checklist item type is looked up as PMCHK and yields NOTSUPPORTED.
     */
    public static String getTfUrl(String objectType) {
        String result = null;
        String type = objectType;
        if (CmicObjectType.isChecklistItemType(objectType))
            type = "PMCHK";

        if (type != null)
            result = TASK_FLOW_URLS.get(type);
        if (result == null)
            result = "";
        return result;
    }


    public CmicObjectNavigation(String objectType, long objectOraseq) {
        if (objectType != null) {
            ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
            Map params = new HashMap();
            tfUrl = getTfUrl(objectType);
            // The map is attached before the annotation check, so an early return still leaves a
            // URL and an empty map next to the message.
            tfParameterMap = params;

            //Do some error checking: This will not work if the Drawing Module hasn't been downloaded
            //and no connection is available
            if ("ANNOTATION".equals(objectType)) {
                DrawingsBean drawingsBean = new DrawingsBean();
                boolean isDrawingSetDownloaded = drawingsBean.isModuleInitialized();

                // Blocks only when both are missing; either a downloaded drawing set or a
                // connection alone lets navigation proceed.
                if (!appMng.isConnectionAvailable() && !isDrawingSetDownloaded) {
                    message = "Can't download drawing set, no network connection.";
                    return;
                }
            }


            // Types not listed here, including checklist types, keep an empty parameter map.
            switch (objectType) {
                case "ANNOTATION":
                    params.put("annotOraseq", Long.valueOf(objectOraseq));
                    params.put("shouldRedirectIfModuleNotInitialized", Boolean.valueOf(true));

                    break;

                case "PMPLI":
                case "DMISSUE":
                case "PMRFI":
                case "CMMAST":
                    params.put("objectOraseq", Long.valueOf(objectOraseq));
                    // objectId is stored explicitly as null so the key is present in the map.
                    params.put("objectId", null);
                    break;
            }

        }
    }




    public void addPropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.addPropertyChangeListener(l);
    }


    public void removePropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.removePropertyChangeListener(l);
    }



    public String getTfUrl() { return tfUrl; }




    public Map getTfParameterMap() { return tfParameterMap; }



    //Not null when the object cannot be opened, e.g. the drawing set
    //hasn't been downloaded and no connection is available
    public String getMessage() { return message; }
}
