/*
 * Page-flow bean for the documents log. It holds the selected document type, search text, link
 * filter and checkbox state, and fires property changes so bound UI refreshes. It turns UI events
 * into calls on the DocumentService and DocumentTypeService data controls through
 * invokeDataControlMethod, using parallel lists of parameter names, values and types that must
 * line up by index. loadDocuments() loads document types, then consumes scope flags that ask for a
 * new-revision popup or a search by oraseq. Checkbox toggles gather indexes that
 * setSelectedIndexes publishes as a comma list. PDF viewer navigation and dismissal go through
 * application scope and the service.
 */
package ca.obnelio.pm.field.documents.beans;

import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.tasks.DownloadAttachmentTypes;
import ca.obnelio.maf.util.FileWatcher;
import ca.obnelio.pm.field.documentType.entity.DocumentType;
import ca.obnelio.pm.field.documentType.service.DocumentTypeService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oracle.adfmf.amx.event.RangeChangeEvent;
import oracle.adfmf.amx.event.SelectionEvent;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class DocumentsLogUI {
    public static final String DOCUMENTS_LOG_FEATURE_ID = "ca.obnelio.pm.field.documents";
    /**
     * EL expression naming this bean in page-flow scope.
     */
    public static final String BEAN_EL_EXPRESSION = "#{pageFlowScope.DocumentsLogUIBean}";

    /**
     * Holds the document type id as text; loadDocuments(RangeChangeEvent) parses it with
     * Integer.valueOf, so it must hold digits.
     */
    private String selectedDocumentType;
    private String searchString;
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    /**
     * When this is empty there is no link filter, and loadDocuments() leaves out the
     * linkedObjectType parameter.
     */
    private String objectTypeToLinkTo;
    private boolean showCheckbox;
    private String newOrEdit;

    public DocumentsLogUI() {
        super();
        this.selectedDocumentType = "0";
        this.objectTypeToLinkTo = "";
        this.showCheckbox = false;
    }

    /**
     * Uses the current feature id to choose the title: the media-log feature shows Photo Log, and
     * any other feature shows Documents.
     */
    public String getViewTitle() {
        if (AdfmfJavaUtilities.getFeatureId().equals("ca.obnelio.field.mobile.medialog"))
            return "Photo Log";
        else
            return "Documents";
    }

    /**
     * True inside either the documents feature or the media-log feature; loadDocuments() then
     * reloads types only on the first run.
     */
    public boolean isDocumentLogFeature() {
        return AdfmfJavaUtilities.getFeatureId().equals("ca.obnelio.pm.field.documents") ||
               AdfmfJavaUtilities.getFeatureId().equals("ca.obnelio.field.mobile.medialog");
    }

    /**
     * Each setter saves the old value first so the change event carries both old and new values to
     * bound UI.
     */
    public void setSelectedDocumentType(String selectedDocumentType) {
        String oldSelectedDocumentType = this.selectedDocumentType;
        this.selectedDocumentType = selectedDocumentType;
        propertyChangeSupport.firePropertyChange("selectedDocumentType", oldSelectedDocumentType,
                                                 selectedDocumentType);

    }

    public String getSelectedDocumentType() {
        return selectedDocumentType;
    }

    public void setSearchString(String searchString) {
        String oldSearchString = this.searchString;
        this.searchString = searchString;
        propertyChangeSupport.firePropertyChange("searchString", oldSearchString, searchString);
    }

    public String getSearchString() {
        return searchString;
    }


    /**
     * Resolves the selected type id to a DocumentType through DocumentTypeService, then calls
     * DocumentService.loadDocuments with that type and the current search text. A non-numeric
     * selectedDocumentType throws NumberFormatException, which is printed, and nothing is loaded.
     */
    public void loadDocuments(RangeChangeEvent rangeChangeEvent) {
        try {
            DocumentTypeService documentTypes =
                (DocumentTypeService)AdfmfJavaUtilities.getDataControlProvider("DocumentTypeService");
            DocumentType dt = documentTypes.getDocumentType(Integer.valueOf(selectedDocumentType));

            List pnames = new ArrayList();
            pnames.add("documentType");
            pnames.add("searchString");
            List params = new ArrayList();
            params.add(dt);
            params.add(getSearchString());
            List ptypes = new ArrayList();
            ptypes.add(DocumentType.class);
            ptypes.add(String.class);
            AdfmfJavaUtilities.invokeDataControlMethod("DocumentService", null, "loadDocuments", pnames, params,
                                                       ptypes);
        } catch (Exception e) {
            System.out.println("************** EXCEPTION ");
            e.printStackTrace(System.out);
            System.out.println("************** EXCEPTION ");
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    public void displaySelectedDocument(SelectionEvent selectionEvent) {
        try {
            List pnames = new ArrayList();
            pnames.add("documentIndex");
            List params = new ArrayList();
            // Takes the first selected row key as the document index, so the key's text must parse
            // as an integer. With no selection, the array access throws and the exception is
            // printed.
            params.add(Integer.valueOf(selectionEvent.getSelectedRowKeys()[0].toString()));
            List ptypes = new ArrayList();
            ptypes.add(Integer.class);
            AdfmfJavaUtilities.invokeDataControlMethod("DocumentService", null, "showDocument", pnames, params,
                                                       ptypes);
        } catch (Exception e) {
            System.out.println("************** DocumentsLogUI.displaySelectedDocument **************");
            e.printStackTrace(System.out);
            System.out.println("************** DocumentsLogUI.displaySelectedDocument **************");
        }
    }

    public void nextRevisionOfPdfFile() {
        // Stores the direction in application scope before invoking the service method of the same
        // name.
        AdfmfJavaUtilities.setELValue("#{applicationScope.pspdfNavigator}", "nextRevisionOfPdfFile");
        invokeDocumentsMethodWithoutParams("nextRevisionOfPdfFile");
    }

    public void previousRevisionOfPdfFile() {
        AdfmfJavaUtilities.setELValue("#{applicationScope.pspdfNavigator}", "previousRevisionOfPdfFile");
        invokeDocumentsMethodWithoutParams("previousRevisionOfPdfFile");
    }

    /**
     * Clears the navigation flag first. Inside the documents feature, DocumentService handles the
     * dismissal; in other features, FileWatcher is told which file was closed.
     */
    public void pdfViewerWasDismissed(String filePath) {
        AdfmfJavaUtilities.setELValue("#{applicationScope.pspdfNavigator}", null);
        if (ApplicationManager.isDocumentsFeature()) {
            invokeDocumentsMethodWithoutParams("pdfViewerWasDismissed");
        } else {
            new FileWatcher().fileWasDismissed(filePath);
        }
    }

    /**
     * Invokes a no-argument DocumentService method by name using three empty parameter lists;
     * failures are printed between lines that name the method.
     */
    public void invokeDocumentsMethodWithoutParams(String methodName) {
        try {
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();
            AdfmfJavaUtilities.invokeDataControlMethod("DocumentService", null, methodName, pnames, params,
                                                       ptypes);
        } catch (Exception e) {
            System.out.println("************** DocumentsLogUI." + methodName + " **************");
            e.printStackTrace();
            System.out.println("************** DocumentsLogUI." + methodName + " **************");
        }
    }

    /**
     * Serves as a set of selected indexes: each key maps to itself, so values() lists the
     * selection.
     */
    private HashMap<Integer, Integer> indexMap = new HashMap<>();

    /**
     * Joins the selected indexes with commas into pageFlowScope.selectedDocOraseq. Toggling 3 and
     * then 7 gives 3,7 or 7,3, because order follows HashMap iteration rather than click order. No
     * selection gives an empty string.
     */
    public void setSelectedIndexes() {
        StringBuffer buffer = new StringBuffer();
        for (Integer index : indexMap.values()) {
            if (buffer.length() != 0) {
                buffer.append(",");
            }
            buffer.append(index);
        }
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.selectedDocOraseq}", buffer.toString());
    }

    /**
     * Toggles one index: the first call adds it, and a second call with the same index removes it.
     */
    public void selectCheckbox(Integer index) {

        if (indexMap.containsKey(index)) {
            indexMap.remove(index);
        } else {
            indexMap.put(index, index);
        }
    }

    public void setShowCheckbox(boolean showCheckbox) {
        boolean oldShowCheckbox = this.showCheckbox;
        this.showCheckbox = showCheckbox;
        propertyChangeSupport.firePropertyChange("showCheckbox", oldShowCheckbox, showCheckbox);
    }

    public boolean isShowCheckbox() {
        return showCheckbox;
    }

    /**
     * Package-private flag, cleared after the first loadDocuments() run whether or not the type
     * load succeeded.
     */
    boolean firstRun = true;

    /**
     * Runs in three phases, each with its own exception handling, so a failure in one phase does
     * not stop the next.
     */
    public void loadDocuments() {
        // In the document-log features, document types load only once per bean; in other features
        // they load on every call.
        if (firstRun || !isDocumentLogFeature()) {
            try {
                List pnames = new ArrayList();
                List params = new ArrayList();
                List ptypes = new ArrayList();
                // addAllRow is always sent. linkedObjectType is appended to all three lists only
                // when a link filter is set, so the lists keep the same length.
                pnames.add("addAllRow");
                params.add(Boolean.TRUE);
                ptypes.add(boolean.class);
                if (!getObjectTypeToLinkTo().equals("")) {
                    pnames.add("linkedObjectType");
                    params.add(getObjectTypeToLinkTo());
                    ptypes.add(String.class);
                }
                AdfmfJavaUtilities.invokeDataControlMethod("DocumentTypeService", null, "loadDocumentTypes", pnames,
                                                           params, ptypes);
                DocumentTypeService dc =
                    (DocumentTypeService)AdfmfJavaUtilities.getDataControlProvider("DocumentTypeService");
                // After the types load, the service's last sync date is taken from a
                // DownloadAttachmentTypes task built in sync mode.
                DownloadAttachmentTypes task = new DownloadAttachmentTypes(ExecutionMode.SYNC_MODE);
                dc.setLastSyncDate(task.getStringLastSyncDate());
            } catch (Exception e) {
                System.out.println("************** Exception in DocumentsActivator **************");
                e.printStackTrace(System.out);
                System.out.println("************** Exception in DocumentsActivator **************");
            } finally {
                // Set in finally so that, in the document-log features, a failed load is not
                // retried on later calls.
                firstRun = false;
            }
        }

        Object flag = AdfmfJavaUtilities.getELValue("#{applicationScope.routerMessage}");
        Object o = AdfmfJavaUtilities.getELValue("#{applicationScope.fileToImport}");
        // Acts only when a non-empty file is waiting and the router message is TO_NEW_REVISION.
        if (o != null && !"".equals(o.toString()) && flag != null && "TO_NEW_REVISION".equals(flag.toString())) {
            try {
                // Both flags are consumed before the popup call, so a later loadDocuments() does
                // not reopen the popup even if this call throws.
                AdfmfJavaUtilities.setELValue("#{applicationScope.routerMessage}", null);
                AdfmfJavaUtilities.setELValue("#{applicationScope.fileToImport}", "");
                List pnames = new ArrayList();
                List params = new ArrayList();
                List ptypes = new ArrayList();
                pnames.add("source");
                params.add(o.toString());
                ptypes.add(String.class);
                AdfmfJavaUtilities.invokeDataControlMethod("DocumentService", null, "openRevPopup", pnames, params,
                                                           ptypes);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        try {
            // A non-empty documentSearchCriteria asks for a search by oraseq. The criteria are
            // cleared only after searchByOraseq returns, so if that call throws they stay set and
            // the next load tries again.
            Object o2 = AdfmfJavaUtilities.getELValue("#{pageFlowScope.documentSearchCriteria}");
            if(o2!=null && !"".equals(o2.toString())){
                List pnames = new ArrayList();
                List params = new ArrayList();
                List ptypes = new ArrayList();
                pnames.add("oraseq");
                params.add(o2.toString());
                ptypes.add(String.class);
                AdfmfJavaUtilities.invokeDataControlMethod("DocumentService", null, "searchByOraseq", pnames, params,
                                                           ptypes);
                AdfmfJavaUtilities.setELValue("#{pageFlowScope.documentSearchCriteria}", null);
                try {
                    // Copies the stored id into the search field binding. If reading or converting
                    // the id fails, the inner catch handles it and the search that already ran is
                    // kept.
                    String id = AdfmfJavaUtilities.getELValue("#{pageFlowScope.documentSearchCriteriaId}").toString();
                    AdfmfJavaUtilities.setELValue("#{bindings.searchString.inputValue}", id);
                    AdfmfJavaUtilities.setELValue("#{pageFlowScope.documentSearchCriteriaId}", null);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disableSyncEngine() {
        // Turns off the application's sync engine; enableSyncEngine turns it back on.
        ApplicationManager.getCurrentApplicationManager().enableSyncEngine(false);

    }

    public void enableSyncEngine() {
        ApplicationManager.getCurrentApplicationManager().enableSyncEngine(true);
    }

    public void setObjectTypeToLinkTo(String objectTypeToLinkTo) {
        String oldObjectTypeToLinkTo = this.objectTypeToLinkTo;
        this.objectTypeToLinkTo = objectTypeToLinkTo;
        propertyChangeSupport.firePropertyChange("objectTypeToLinkTo", oldObjectTypeToLinkTo, objectTypeToLinkTo);
    }

    public String getObjectTypeToLinkTo() {
        return objectTypeToLinkTo;
    }

    /**
     * Forwards the index to DocumentService.selectDocumentsCheckbox, whereas selectCheckbox only
     * updates this bean's map. Exceptions here are caught without being printed.
     */
    public void MultiselectCheckbox(Integer index)
     {
        try {
            List pNames = new ArrayList();
            pNames.add("index");
            List pVals = new ArrayList();
            pVals.add(index);
            List pTypes = new ArrayList();
            pTypes.add(Integer.class);
            AdfmfJavaUtilities.invokeDataControlMethod("DocumentService", null, "selectDocumentsCheckbox",
                                                       pNames, pVals, pTypes);
        } catch (Exception ex) {
        }
    }

    public void setNewOrEdit(String newOrEdit) {
        String oldnewOrEdit = this.newOrEdit;
        this.newOrEdit = newOrEdit;
        propertyChangeSupport.firePropertyChange("newOrEdit", oldnewOrEdit, newOrEdit);
        this.newOrEdit = newOrEdit;
    }

    public String getNewOrEdit()
    {
        return newOrEdit;
    }
}
