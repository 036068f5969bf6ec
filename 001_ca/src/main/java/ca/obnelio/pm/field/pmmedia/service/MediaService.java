/*
 * Backs the media screens. It holds the Media rows inherited from Service, the selected row index,
 * the record being edited and a multi-selection, and publishes changes through property change
 * support so bound views update. The create flows reset the index to -1 and start a fresh edit
 * record; saveMedia then uses that -1 to choose between inserting a new row at the top and copying
 * edits back into the selected row. The multi-selection keeps selectedMultiMedia and
 * mediaSelectedAttachments in step, and while that attachment list is non-empty, editing and
 * saving apply to every selected media instead of one. pullToRefresh pulls server data with a
 * DownloadMedia task when a connection is available, then reloads the local rows through
 * searchRows.
 */
package ca.obnelio.pm.field.pmmedia.service;

import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.settings.AllowedDocType;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.CustomField;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.pm.field.attachments.record.Attachment;
import ca.obnelio.pm.field.attachments.record.AttachmentDownloadThread;
import ca.obnelio.pm.field.attachments.service.AttachmentService;
import ca.obnelio.pm.field.attachments.service.DownloadableAttachmentService;
import ca.obnelio.pm.field.pmmedia.DownloadMedia;
import ca.obnelio.pm.field.pmmedia.entity.Media;
import ca.obnelio.pm.field.util.CommonErrorManager;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import oracle.adfmf.amx.event.ActionEvent;
import oracle.adfmf.bindings.dbf.AmxIteratorBinding;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeListener;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class MediaService extends Service<Media> implements DownloadableAttachmentService {

    public static final String SELECT_URL = "/pm/Media/selectBetweenDates/v2";

    /**
     * checkErrors shows this message when getAllowedDocumentTypes yields an empty string.
     */
    public static final String MEDIA_ERROR_NO_DOCUMENT_TYPES = "PMMEDIA object has no document types";


    /**
     * Both supports use this service as the event source and are transient, so they are not
     * serialized with the service.
     */
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);


    private String searchCriteria;

    private AmxIteratorBinding aib;

    /**
     * A value of -1 means no row is selected, and saveMedia treats it as a new record. The
     * constructor and each create flow set it to -1.
     */
    private int selectedMediaIndex;

    private Media editMedia;

    /**
     * Keyed by PmmOraseq and kept in step with mediaSelectedAttachments, which holds the first
     * attachment of each selected media.
     */
    private HashMap<Long, Media> selectedMultiMedia;

    private int selectedMediaSize;

    /**
     * While this list is non-empty, goToEditMedia and saveMedia work on the whole multi-selection
     * instead of the single selected row.
     */
    AttachmentService mediaSelectedAttachments;

    private int variableRangeSize;

    /**
     * Indexed like getMedias(). The download method reallocates it whenever its length no longer
     * matches the row count.
     */
    private AttachmentDownloadThread[] downloadThreadList;

    /**
     * This column list is passed to the select helpers by both searchRows and getMediaByOraseq, so
     * both read rows with the same fields.
     */
    private String[] rowDefinitionCustomFields =
        new String[] { "PmmCode", "PmmComment", "PmmDate", "PmmDesc", "PmmName", "PmmOraseq", "PmmProjOraseq", "SYNC_FLAG", "SysrdAttPath", "PmdrAttDirectory", "PmdId", "SysrdContactName", "SysrdRevDate" };


    /**
     * Starts true. goToCreateCaptureMedia sets it from whether a capture path came back, and
     * shouldNavigateToEditPage reads it.
     */
    private boolean navigateToEditPage;

    public MediaService() {
        super();
        selectedMultiMedia = new HashMap<Long, Media>();
        mediaSelectedAttachments = new AttachmentService();
        selectedMediaSize = 0;
        editMedia = new Media();
        selectedMediaIndex = -1;
        navigateToEditPage = true;
    }

    /**
     * Method that sets the providerChange Support
     * @param providerChangeSupport
     */
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport,
                                                 providerChangeSupport);
    }

    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    /**
     * Method that adds the providerChangeListener
     * @param l
     */
    public void addProviderChangeListener(ProviderChangeListener l) {
        providerChangeSupport.addProviderChangeListener(l);
    }

    /**
     * Method that removes the providerChangeListener
     * @param l
     */
    public void removeProviderChangeListener(ProviderChangeListener l) {
        providerChangeSupport.removeProviderChangeListener(l);
    }

    /**
     * Method that adds the PropertyChange listener
     * @param l
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    /**
     * Method that removes the propertyChangeListener
     * @param l
     */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The parameter shadows the field, so the change is fired on the new support; listeners
        // registered only on the old support are not told.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    @Override
    public void markRecordToSync(Media theEntity) throws Exception {

        // The row is flagged unsynced locally first, and the update is waited on, so the flag is
        // in place even when no connection is available to send the job.
        Future f =
            theEntity.updateRow(" SYNC_FLAG = 'N' ", " WHERE PmmOraseq = " + theEntity.getPmmOraseq());

        if (f != null)
            f.get();

        // The job is always built, but it is executed and waited on only when a connection is
        // available; otherwise the row keeps SYNC_FLAG 'N'.
        Job theJobToExec = theEntity.generateJob(Boolean.TRUE);


        if (ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
            f = ApplicationManager.getCurrentApplicationManager().executeJob(theJobToExec);

            if (f != null)
                f.get();
        }
    }

    @Override
    public String accessProviderKeyName() {
        return "medias";
    }

    @Override
    public void pullToRefresh() {
        try {
            // Only when connected does this run DownloadMedia in sync mode, block until it
            // finishes and store its last sync date. Any exception is printed and swallowed, so
            // the local reload below still runs.
            if (ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {

                DownloadMedia dm = new DownloadMedia(ExecutionMode.SYNC_MODE);
                Future f = ApplicationManager.getCurrentApplicationManager().submitTask(dm);
                if (f != null)
                    f.get();
                setLastSyncDate(dm.getLastSyncDate());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reloads with empty criteria and refresh set. Through searchRows this also clears any
        // multi-selection.
        searchRows("", true);
    }

    @Override
    public void updateOldFromNew(Media oldEntity, Media newEntity) {

        // Looks up the listed row by the old entity's key and changes nothing if no row is found.
        // Only the code, the oraseq, the attachments and the local file path are carried over, and
        // SYNC_FLAG is cleared to null.
        Media media = this.getRow(oldEntity.accessEntityKey());
        if (media != null) {
            media.setPmmCode(newEntity.getPmmCode());
            media.setPmmOraseq(newEntity.getPmmOraseq());
            media.setSYNC_FLAG(null);
            media.getAttachmentService().updateAttachments(oldEntity.getAttachmentService(),
                                                           newEntity.getAttachmentService());

            media.getAttachment().setPMA_LOCAL_FPATH(newEntity.getAttachment().getPMA_LOCAL_FPATH());

        }
    }

    @Override
    public Media[] getRowsArray() {
        // Builds a new array on each call, so replacing elements of the returned array does not
        // change the rows list.
        return this.getRows().toArray(new Media[this.getRows().size()]);
    }

    @Override
    public void setRowsArray(Media[] rowsArray) {
        // Arrays.asList gives a fixed-size view of the array, so it is copied into a resizable
        // ArrayList before being handed to setRows.
        List<Media> mediaList = new ArrayList<Media>(Arrays.asList(rowsArray));
        setRows(mediaList);

    }

    @Override
    public String getRestRequest(String url) {
        // Calls the URL through the REST client and returns its result string. On any exception
        // the trace is printed and null is returned, so callers must handle null.
        try {
            ApplicationManager currentApplicationManager = ApplicationManager.getCurrentApplicationManager();
            RestWebServiceClient client = new RestWebServiceClient(currentApplicationManager);
            GetStringRestWebService getStringService = new GetStringRestWebService(url);

            client.call(getStringService);

            return getStringService.getResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;


    }


    @Override
    public Class accessRowClass() {
        return Media.class;
    }


    @Override
    public String getSelectUrl() {
        return null;
    }

    @Override
    public Media createNewRow() {
        return new Media();
    }

    public Media[] getMedias() {
        // Each read also sets EL values, so the applicationScope empty-records flag follows the
        // current row count whenever a view reads this property.
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.cmicMediaLogPanelSplitter}", "cmic-panel-splitter");

        if(getRowsArray().length <= 0){
            AdfmfJavaUtilities.setELValue("#{applicationScope.isMediaRecordsEmpty}", true);
        }else{
            AdfmfJavaUtilities.setELValue("#{applicationScope.isMediaRecordsEmpty}", false);
        }

        return this.getRowsArray();
    }

    public void highlightPhotoLog(int index) {
        // The index is passed to the page as a one-element array.
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.selectRow}", new Object[] { index });
    }

    public void setSearchCriteria(String searchCriteria) {
        this.searchCriteria = searchCriteria;
    }

    public String getSearchCriteria() {
        return searchCriteria;
    }

    public void setSelectedMediaIndex(int selectedMediaIndex) {
        int oldSelectedMediaIndex = this.selectedMediaIndex;
        this.selectedMediaIndex = selectedMediaIndex;
        propertyChangeSupport.firePropertyChange("selectedMediaIndex", oldSelectedMediaIndex, selectedMediaIndex);
    }

    public int getSelectedMediaIndex() {
        return selectedMediaIndex;
    }


    /**
     * Prefers the mediasIterator binding from EL and falls back to the aib field if the lookup or
     * the cast throws. When there are rows, the iterator moves to index and the row is
     * highlighted; when there are none, the binding is only refreshed. The selected index is
     * stored in every case, even when no binding was found.
     */
    public void setFocus(int index) {
        AmxIteratorBinding ib;
        try {
            Object o = AdfmfJavaUtilities.getELValue("#{bindings.mediasIterator}");
            ib = (AmxIteratorBinding)o;
        } catch (Exception e) {
            ib = aib;
        }
        if (ib != null) {
            if (!this.getRows().isEmpty()) {
                ib.getIterator().setCurrentIndexWithKey(index);
                ib.refresh();
                highlightPhotoLog(index);
            } else {
                ib.refresh();
            }


        }
        setSelectedMediaIndex(index);
    }

    @Override
    public void refresh() {
        super.refresh();
        // After the reload, focus moves to the first row, so selectedMediaIndex becomes 0 even
        // when the list is empty.
        setFocus(0);
    }

    public void setEditMedia(Media editMedia) {
        Media oldEditMedia = this.editMedia;
        this.editMedia = editMedia;
        propertyChangeSupport.firePropertyChange("editMedia", oldEditMedia, editMedia);
    }

    public Media getEditMedia() {
        return editMedia;
    }

    /**
     * An index of -1 marks the given media as new for saveMedia. Both dates take the current time
     * before the file presenter opens with the temp path for the PMMEDIA object.
     */
    public void goToCreateNew(Media media, String tempPath) {
        setSelectedMediaIndex(-1);
        setEditMedia(media);
        editMedia.setPmmDate(new Timestamp(System.currentTimeMillis()));
        editMedia.setSysrdRevDate(new Timestamp(System.currentTimeMillis()));
        editMedia.getAttachmentService().callFilePresenter(0L, "PMMEDIA", Boolean.FALSE, tempPath);

    }

    /**
     * Starts a new media from an existing file.
     * @return  the navigation outcome
     */
    public String goToCreateMedia() {

        setSelectedMediaIndex(-1);
        setEditMedia(new Media());
        editMedia.setPmmDate(new Timestamp(System.currentTimeMillis()));

        editMedia.setSysrdRevDate(new Timestamp(System.currentTimeMillis()));

        // The edit record has already been replaced before this check, so returning 'toLog' still
        // leaves a fresh empty Media in editMedia.
        String path = editMedia.getAttachmentService().selectAttachmentOld(0L, "", "PMMEDIA");

        if (path != null && !path.isEmpty()) {
            return "goToCreate";
        }

        return "toLog";
    }

    /**
     * Starts a new media from a capture and records whether to open the edit page.
     */
    public void goToCreateCaptureMedia() {

        setSelectedMediaIndex(-1);
        setEditMedia(new Media());
        editMedia.setPmmDate(new Timestamp(System.currentTimeMillis()));

        editMedia.setSysrdRevDate(new Timestamp(System.currentTimeMillis()));

        String path = editMedia.getAttachmentService().captureAttachment(0L, "", "PMMEDIA");

        // shouldNavigateToEditPage later reads this flag and gives 'toPhotoCapture' only when a
        // non-empty path came back; otherwise it gives an empty outcome.
        if (path != null && !path.isEmpty()) {
            setNavigateToEditPage(true);
        } else {
            setNavigateToEditPage(false);
        }

    }

    public String shouldNavigateToEditPage() {
        if (isNavigateToEditPage()) {
            return "toPhotoCapture";
        } else {
            return "";
        }
    }

    /**
     * In the single-selection path, the row at selectedMediaIndex is copied into a new Media, so
     * edits leave the listed row alone until saveMedia copies them back; the index must be valid
     * here. In the multi-selection path, the fresh empty Media is kept and given the shared
     * selected-attachments service.
     */
    public void goToEditMedia() {
        setEditMedia(new Media());
        Media media = new Media();
        if (mediaSelectedAttachments.getRows().isEmpty()) {
            media.copyFrom(this.getRows().get(getSelectedMediaIndex()));
            media.selectChild();
            setEditMedia(media);
        } else {
            editMedia.setAttachmentService(mediaSelectedAttachments);
        }
        // Refreshes the edit iterator so the page shows the new editMedia.
        refreshBindings();
    }

    /**
     * Returns 25 while the selected index is below 25, and index plus 10 otherwise, so the range
     * reaches past the selected row. For example, index -1 or 7 gives 25, and index 40 gives 50.
     */
    public Integer getVariableRangeSize() {
        int defaultRange = 25;
        if (this.getSelectedMediaIndex() < defaultRange) {
            return defaultRange;
        } else {
            int newRange = this.getSelectedMediaIndex() + 10;

            return newRange;
        }
    }

    public String saveMedia() {

        // There are three cases. A multi-selection saves every selected media and returns '__back'
        // only if all of them succeed. An index of -1 inserts a new row. Any other index saves
        // over the selected row.
        int index = getSelectedMediaIndex();

        if (!mediaSelectedAttachments.getRows().isEmpty()) {
            if (saveSelectedMedias()) {
                resetSelectedMultiMedias();
                return "__back";
            } else {
                return "";
            }
        } else {
            if (index < 0) {
                // A new record gets a fresh PmmOraseq and the current project's PmmProjOraseq
                // and is inserted at the top before saving, so its upload updates the listed row.
                editMedia.setPmmOraseq(ApplicationManager.getCurrentApplicationManager().requestOraseq());
                editMedia.setPmmProjOraseq(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getCurrentProjectOraseq());

                // If the save fails, the inserted row is removed again from position 0 and an
                // empty outcome is returned, so the list keeps only records that saved.
                addRow(0, getEditMedia(), true);
                if (!editMedia.saveMedia(true)) {
                    removeRow(0);
                    return "";
                }

                setFocus(0);

                return "toLog";
            } else {
                // The copy into the listed row happens only after a successful save, so a failed
                // save leaves that row unchanged.
                if (!editMedia.saveMedia(false)) {
                    return "";
                }

                getRow(index).copyFrom(getEditMedia());

                setFocus(index);

                return "__back";

            }
        }

    }

    /**
     * Applies the custom fields from the shared edit record to each selected media, reloading each
     * media by its object oraseq. It stops at the first failed save, so earlier medias stay saved
     * and later ones are not tried. editMedia is reassigned without firing a change and ends up
     * holding the last media processed.
     */
    private boolean saveSelectedMedias() {
        // get custom fields from data entry
        List<CustomField> customFields = editMedia.getDocument().getCustomFields();

        for (Attachment attachment : mediaSelectedAttachments.getRows()) {
            editMedia = getMediaByOraseq(attachment.getSysrdObjectOraseq());
            editMedia.getDocument().setCustomFields(customFields);
            if (!editMedia.saveMedia(false)) {
                return false;
            }
        }
        return true;
    }


    /**
     * Any failure in the lookup or the refresh, including a missing binding, is only printed to
     * standard output.
     */
    public void refreshBindings() {
        try {
            Object o = AdfmfJavaUtilities.getELValue("#{bindings.editMediaIterator}");
            AmxIteratorBinding ib = (AmxIteratorBinding)o;
            ib.refresh();


        } catch (Exception e) {
            System.out.println(" Exception #{bindings.editMediaIterator}");
        }
    }

    public void takePhoto(ActionEvent actionEvent) {
        // The file name comes from the AttachmentService data control and is passed to the
        // platform capture; this method stores nothing from the capture.
        AttachmentService attService =
            (AttachmentService)AdfmfJavaUtilities.getDataControlProvider("AttachmentService");
        String fileName = attService.generateAttachmentName("");
        ApplicationManager.getCurrentApplicationManager().capturePhoto(fileName);

    }

    public void selectPhotoFromAlbum(ActionEvent actionEvent) {
        try {
            AttachmentService attService =
                (AttachmentService)AdfmfJavaUtilities.getDataControlProvider("AttachmentService");
            String fileName = attService.generateAttachmentName("");
            // The returned temp path is only printed here; no record is created.
            String tempPath = ApplicationManager.getCurrentApplicationManager().selectPhoto(fileName);

            System.out.println("temppath: " + tempPath);


        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public String getFilePath() {
        return "/images/photo_placeHolder.png";
    }

    @Override
    public void searchRows(String criteria, boolean refresh) {
        // Every search clears the multi-selection, unchecking each selected media first.
        searchRowsUsingCustomDefinition(criteria, rowDefinitionCustomFields, refresh);
        resetSelectedMultiMedias();
    }

    public void setSelectedMultiMedia(HashMap<Long, Media> selectedMultiMedia) {
        HashMap<Long, Media> oldSelectedMultiMedia = this.selectedMultiMedia;
        this.selectedMultiMedia = selectedMultiMedia;
        propertyChangeSupport.firePropertyChange("selectedMultiMedia", oldSelectedMultiMedia, selectedMultiMedia);
    }

    public HashMap<Long, Media> getSelectedMultiMedia() {
        return selectedMultiMedia;
    }

    /**
     * Toggles one media in the multi-selection by its PmmOraseq: it loads the media's attachments,
     * then removes the media if it is present and adds it otherwise. Only the first attachment
     * enters mediaSelectedAttachments, so the media needs at least one attachment, and PmmOraseq
     * must be non-null because it is unboxed to long.
     */
    public void setSelectedMultiMedias(Media selectedMedia) {

        long pmmOraseq = selectedMedia.getPmmOraseq();

        selectedMedia.getAttachmentService().searchRows(String.valueOf(selectedMedia.getPmmOraseq()));

        if (selectedMultiMedia.containsKey(pmmOraseq)) { // deselect the photo
            Media media = selectedMultiMedia.remove(pmmOraseq);

            // On deselect, the attachment removed is the first attachment of the stored media,
            // matched by its entity key.
            mediaSelectedAttachments.removeRow(media.getAttachmentService().getAttachments().get(0).accessEntityKey());

        } else {
            selectedMultiMedia.put(pmmOraseq, selectedMedia);
            mediaSelectedAttachments.addRow(selectedMedia.getAttachmentService().getAttachments().get(0));
        }

    }

    /**
     * Each selected media is unchecked before both collections are cleared, and then the
     * selection-box and multi-select page flags are turned off.
     */
    public void resetSelectedMultiMedias() {
        for (Map.Entry<Long, Media> map : selectedMultiMedia.entrySet()) {
            map.getValue().unCheckSelected(false);
        }
        selectedMultiMedia.clear();
        mediaSelectedAttachments.clearRows();
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.toggleSelectionBox}", false);
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.isMultiSelect}", false);
    }

    public AttachmentService getMediaSelectedAttachments() {
        return mediaSelectedAttachments;
    }

    /**
     * Queries through a separate MediaService, so this service's own rows are untouched. If no row
     * matches, a new empty Media is returned rather than null.
     */
    public Media getMediaByOraseq(Long oraseq) {
        MediaService tempService = new MediaService();
        Media media = new Media();

        tempService.selectRows(" WHERE PmmOraseq =" + oraseq, rowDefinitionCustomFields);

        if (!tempService.getRows().isEmpty()) {
            media = tempService.getRow(0);
        }

        return media;
    }

    /**
     * Method to check if the selected photos have the same document type
     * @return
     */
    public String checkSelectedMedias() {
        // Returns 'toPhotoEdit' when all selected attachments share one document type code, and
        // also when nothing is selected; the multi-select flag ends true only if at least one
        // attachment was seen. A mismatch posts a toast and returns an empty outcome. A null code
        // leaves docType unset, so the next attachment's code becomes the reference.
        String docType = null;

        AdfmfJavaUtilities.setELValue("#{pageFlowScope.isMultiSelect}", false);

        for (Attachment attachment : mediaSelectedAttachments.getAttachments()) {
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.isMultiSelect}", true);
            if (docType == null) {
                docType = attachment.getSysrdDocTypeCode();
            } else {
                if (!docType.equals(attachment.getSysrdDocTypeCode())) {
                    ApplicationManager.getCurrentApplicationManager().postToastNotification("Selected photos should have the same document type!",
                                                                                            "long", "bottom");
                    return "";
                }
            }
        }
        return "toPhotoEdit";

    }

    /**
     * Each call reads getMedias() up to three times, which resets the EL flags each time. The
     * thread array is recreated, dropping the references to earlier threads, whenever its length
     * differs from the row count. Exceptions, including an out-of-range index, are printed to
     * standard output.
     */
    @Override
    public void download(int index) {

        try {
            Media att = getMedias()[index];
            att.selectAttachmentChild();
            AttachmentDownloadThread downloadThread = new AttachmentDownloadThread(att);
            downloadThread.setIndex(index);
            if (downloadThreadList == null || downloadThreadList.length != getMedias().length)
                downloadThreadList = new AttachmentDownloadThread[getMedias().length];

            downloadThreadList[index] = downloadThread;

            ApplicationManager.getCurrentApplicationManager().executeDownloadable(downloadThreadList[index]);
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    @Override
    public void display(int index) {
        // Runs display on the row at index, then refresh() reloads the rows and moves focus back
        // to row 0.
        Media att = getMedias()[index];
        att.display();
        refresh();
    }

    @Override
    public void downloadAndDisplay(int index) {
        System.out.println("downloadanddisplay");
    }

    @Override
    public void stopDownload(int index) {

    }

    /**
     * When go back from Photo Log, need to sync the edited media (edit Media)
     * to the Photo Log (this View Media)
     */
    public void setEditToLog() {
        // Copies the edited media into the row at the selected index, sets that row's
        // PmdrAttDirectory from its attachment's directory, reselects its child records and
        // restores focus. selectedMediaIndex must be a valid row index.
        this.getMedias()[this.getSelectedMediaIndex()].copyFrom(this.getEditMedia());
        this.getMedias()[this.getSelectedMediaIndex()].setPmdrAttDirectory(this.getMedias()[this.getSelectedMediaIndex()].getAttachment().getSysrdAttDirectory());
        this.getMedias()[this.getSelectedMediaIndex()].selectChild();
        setFocus(getSelectedMediaIndex());
    }


        /**
         * Builds a comma-separated list of the allowed PMMEDIA document type codes and appends the
         * default code if it is missing; a PMMEDIA entry must exist in the document settings. For
         * example, allowed A,B with default C gives "A,B,C", while default B leaves "A,B". With no
         * allowed types, the result is only the default code.
         */
        public static String getAllowedDocumentTypes() {
            String defaultDocTypeCode = ApplicationManager.getCurrentApplicationManager().getPmSystemSettings().getObjectDocumentSettings().get("PMMEDIA").getDefaultDocTypeCode();
            List<AllowedDocType> docTypeList = ApplicationManager.getCurrentApplicationManager().getPmSystemSettings().getObjectDocumentSettings().get("PMMEDIA").getAllowedDocTypesList();

            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < docTypeList.size(); i++) {
                AllowedDocType documentType = docTypeList.get(i);

                buf.append(documentType.getDocTypeCode());
                if (i != docTypeList.size() - 1) {
                    buf.append(",");
                }
            }

            if (docTypeList.isEmpty()) {
                // fall back to the default document type code when no types are allowed
                buf.append(defaultDocTypeCode);
            } else {
                // make sure the default document type code is part of the list
                String[] codes = buf.toString().split(",");
                List<String> codeList = Arrays.asList(codes);
                if (!codeList.contains(defaultDocTypeCode)) {
                    buf.append(",");
                    buf.append(defaultDocTypeCode);
                }
            }

            return buf.toString();
        }

    /**
     * Method to check the errors
     */
    public void checkErrors() {
        // The error appears only when the built list is empty, which requires no allowed types and
        // an empty default code.
        String types = getAllowedDocumentTypes();
        if (types.isEmpty()) {
            CommonErrorManager.showErrorMessage(MEDIA_ERROR_NO_DOCUMENT_TYPES);
        }
    }


    /**
     * Fires a change so that bound views see the new flag.
     */
    public void setNavigateToEditPage(boolean navigateToEditPage) {
        boolean oldNavigateToEditPage = this.navigateToEditPage;
        this.navigateToEditPage = navigateToEditPage;
        propertyChangeSupport.firePropertyChange("navigateToEditPage", oldNavigateToEditPage, navigateToEditPage);
    }

    public boolean isNavigateToEditPage() {
        return navigateToEditPage;
    }
}
