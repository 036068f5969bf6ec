/*
 * Backs the pending-documents list shown in the document change log. Each two-argument search
 * copies the row count into an application-scope EL counter and asks the application manager for a
 * background refresh. Importing a file looks for a timestamp in its name and matches it to an
 * existing pending record, whose files are then overwritten; if no record matches, a new pending
 * record is created instead. After an import, the change log feature is reset and shown as a
 * sliding window. All sliding-window options come from one builder, which forces full width on
 * narrow screens.
 */
package ca.obnelio.pm.field.pendingdocuments.service;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.util.CmicTrace;
import ca.obnelio.pm.field.pendingdocuments.Entity.PendingDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.adf.model.datacontrols.device.DeviceManagerFactory;
import oracle.adfmf.bindings.dbf.AmxIteratorBinding;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.AdfmfSlidingWindowOptions;
import oracle.adfmf.framework.api.AdfmfSlidingWindowUtilities;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class PendingDocumentsService extends Service<PendingDocument> {

    /**
     * Notifies providers bound to this service; the setter below swaps it and reports the swap
     * through propertyChangeSupport.
     */
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);

    /**
     * Property Change Support
     */
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Width is read once, when the service is constructed; getSlidingWindowOptions compares
     * against this cached value, while setPanelSplitter asks the device again on each call.
     */
    int screenSize = DeviceManagerFactory.getDeviceManager().getScreenWidth();

    /**
     * Filled lazily by setBindingObject; refresh does not use this field and looks the binding up
     * again through EL.
     */
    private AmxIteratorBinding aib = null;

    /**
     * Written by updatedPendingDocumentsCounter and parsed back by getNumberOfPendingDocuments, so
     * both must agree on this one EL location.
     */
    public static final String PendingDocumentCounter_El_Expression = "#{applicationScope.pendingDocumentsCounter}";

    public static final String DocumentsChangeLog_Feature_ID = "ca.obnelio.pm.field.documentchangelog";

    /**
     * Set true by importFile when it opens the window and false by
     * dismissDocumentsChangeLogWindow.
     */
    public static final String PendingDocuments_SlidingWindow_EL_Expression = "#{applicationScope.pendingDocumentsSlidingWindow}";

    public PendingDocumentsService() {
        super();
    }


    /**
     * Fires a "providerChangeSupport" event carrying the previous and the new support object.
     */
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport, providerChangeSupport);
    }

    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The parameter shadows the field, so this event is fired through the newly assigned
        // support object, and listeners registered only on the old object do not receive it.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public String accessProviderKeyName() {
        return "pendingDocuments";
    }

    public void pullToRefresh() {
        searchRows("");
    }

    /**
     * Copies the current rows into a new array sized to the list, so changes to the returned array
     * do not alter the row list.
     */
    public PendingDocument[] getRowsArray() {
        return getRows().toArray(new PendingDocument[getRows().size()]);
    }

    public void setRowsArray(PendingDocument[] rowsArray) {
        // Arrays.asList gives a fixed-size view backed by the array; copying it into an ArrayList
        // lets later list changes happen independently of the caller's array; a null array throws
        // NullPointerException here.
        List<PendingDocument> rows = new ArrayList<PendingDocument>(Arrays.asList(rowsArray));
        setRows(rows);
    }


    public String getRestRequest(String url) {
        return null;
    }

    public Class accessRowClass() {
        return PendingDocument.class;
    }

    public String getSelectUrl() {
        return null;
    }

    public PendingDocument createNewRow() {
        return new PendingDocument();
    }

    /**
     * Each read of the list also resets the splitter to its visible style class, replacing the
     * hidden class that setPanelSplitter may have set.
     */
    public PendingDocument[] getPendingDocuments() {

        AdfmfJavaUtilities.setELValue("#{pageFlowScope.cmicDocumentChangeLogPanelSplitter}",
                "cmic-panel-splitter");

        return getRowsArray();
    }


    /**
     * The binding is fetched at most once and cached; the highlight is reset to row 0 on every
     * call, whether or not the binding was already cached.
     */
    public void setBindingObject() {
        if (aib == null) {
            Object o =
                AdfmfJavaUtilities.getELValue("#{bindings.pendingDocumentsIterator}");
            aib = (AmxIteratorBinding)o;
        }

        highlightPendingDocumentList(0);
    }

    public void highlightPendingDocumentList(int index) {

        // The index is stored wrapped in a one-element Object array, e.g. index 3 is stored as
        // {3}.
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.documentChangeLogSelectedRow}",
                                      new Object[] { index });
    }


    @Override
    public void searchRows(String criteria, boolean refresh) {
        // The base search must run first, because the counter is computed from the rows that
        // search leaves in getRows.
        super.searchRows(criteria, refresh);
        setPendingDocumentsCounter();
    }

    public void setPendingDocumentsCounter() {
        int count = getRows().size();
        updatedPendingDocumentsCounter(count);
    }

    public void updatedPendingDocumentsCounter(int count) {

        AdfmfJavaUtilities.setELValue(PendingDocumentCounter_El_Expression,
                                      count);

        // The background refresh follows the EL write so views bound to the counter pick up the
        // new value.
        ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();
    }

    public int getNumberOfPendingDocuments() {
        // Throws NullPointerException if the counter was never set, and NumberFormatException if
        // the stored value is not an integer.
        return Integer.parseInt((AdfmfJavaUtilities.getELValue(PendingDocumentCounter_El_Expression)).toString());
    }


    @Override
    public void refresh() {
        super.refresh();
        try {

            // The binding is fetched again here rather than taken from the aib field.
            Object o =
                AdfmfJavaUtilities.getELValue("#{bindings.pendingDocumentsIterator}");
            AmxIteratorBinding ib = (AmxIteratorBinding)o;

            ib.refresh();
            // The binding and its iterator are both refreshed, and the iterator's current index is
            // then re-highlighted so the selected row stays marked after the reload.
            ib.getIterator().refresh(true);
            highlightPendingDocumentList(ib.getIterator().getCurrentIndex());

        } catch (Exception e) {
            // Any failure is logged as SEVERE and not rethrown, so refresh returns normally; this
            // includes a missing or differently typed binding, which surfaces as a
            // NullPointerException or ClassCastException.
            CmicTrace.log(java.util.logging.Level.SEVERE, getClass(), "refresh", "Exception: " + e);
        }
    }


    public void dismissDocumentsChangeLogWindow() {

        // The flag is cleared before the window is obtained by feature id and destroyed.
        AdfmfJavaUtilities.setELValue(PendingDocuments_SlidingWindow_EL_Expression,
                                      Boolean.FALSE);

        String id =
            AdfmfSlidingWindowUtilities.create(DocumentsChangeLog_Feature_ID);
        AdfmfSlidingWindowUtilities.destroy(id);
    }

    /**
     * The caller's size is overridden when the cached width is below 600; for example, "50%"
     * becomes "100%" at width 480 and stays "50%" at width 800. All other options are fixed: right
     * side, overlaid, slide-in, horizontal priority, duration 500.
     */
    public AdfmfSlidingWindowOptions getSlidingWindowOptions(String size) {

        AdfmfSlidingWindowOptions windowOptions =
            new AdfmfSlidingWindowOptions();
        windowOptions.setDirection("right");


        windowOptions.setStyle("overlaid");

        if (screenSize < 600) {
            size = "100%";
        }

        windowOptions.setSize(size);

        windowOptions.setAnimationStyle("slide_in");
        windowOptions.setLayoutPriority("horizontal");
        windowOptions.setDuration(500);

        return windowOptions;
    }


    public void expandSlidingWindow() {

        // Always requests full width, so this size is the same on any screen.
        AdfmfSlidingWindowOptions windowOptions = getSlidingWindowOptions("100%");

        String slidingWindowDrawer =
            AdfmfSlidingWindowUtilities.create("ca.obnelio.pm.field.documentchangelog");

        AdfmfSlidingWindowUtilities.show(slidingWindowDrawer, windowOptions);
    }


    public void collapseSlidingWindow(String size) {

        // With no pending documents left, the window is dismissed rather than resized;
        // getPendingDocuments also resets the splitter style as a side effect.
        if (getPendingDocuments().length <= 0) {
            dismissDocumentsChangeLogWindow();
        } else {

            AdfmfSlidingWindowOptions windowOptions = getSlidingWindowOptions(size);

            String slidingWindowDrawer =
                AdfmfSlidingWindowUtilities.create("ca.obnelio.pm.field.documentchangelog");

            AdfmfSlidingWindowUtilities.show(slidingWindowDrawer, windowOptions);
        }
    }

    @Override
    public void updateOldFromNew(PendingDocument oldEntiry, PendingDocument newEntity) {

    }

    public void createPendingChangeFromImportedFile(String tempPath) {

        try {


            File newDocument = new File(tempPath);


            // Captures the shortest text between a leading "MF" and the next "MF_" in the file
            // name; for example, "MF12345MF_plan.pdf" yields "12345".
            Pattern pattern = Pattern.compile("MF(.+?)MF_");
            Matcher matcher = pattern.matcher(newDocument.getName());

            PendingDocument pd = new PendingDocument();

            if (matcher.find()) {

                String timeStampDir = matcher.group(1);

                try {
                    // The captured text is trimmed and parsed as a long before it is used to
                    // select the matching pending row; non-numeric text only logs a warning,
                    // leaving pd without a loaded record.
                    long timeStamp = Long.parseLong(timeStampDir.trim());
                    pd.selectRow(" WHERE TmpDirTimestamp = " + timeStamp, "");
                } catch (NumberFormatException nfe) {
                    CmicTrace.log(Level.WARNING, getClass(), "createPendingChangeFromImportedFile",
                                  "File name does not contain a numeric timestamp: " + newDocument.getName());
                }
            }

            // A non-empty TimeCreated is how this code tells that selectRow loaded an existing
            // record; otherwise the file is handled as a new document.
            if (pd.getTimeCreated() != null && !pd.getTimeCreated().equals("")) {

                // The imported file replaces the record's exported file, overwriting any file
                // already there; after the move, the original temp path no longer exists.
                Files.move(newDocument.toPath(),
                           pd.getExportedFile().toPath(),
                           StandardCopyOption.REPLACE_EXISTING);


                File myFoo = pd.getModifiedFile();
                // Opened with append set to false, so the modified file is overwritten with the
                // exported file's full content, which is read into memory in one piece.
                FileOutputStream fooStream = new FileOutputStream(myFoo, false);

                byte[] myBytes =
                    Files.readAllBytes(pd.getExportedFile().toPath());
                fooStream.write(myBytes);
                fooStream.close();

                // The modification time of the file just written is what gets stored in
                // TIME_MODIFIED; Timestamp.toString gives the text placed inside datetime().
                BasicFileAttributes attr =
                    Files.readAttributes(pd.getModifiedFile().toPath(),
                                         BasicFileAttributes.class);
                Timestamp modDate =
                    new Timestamp(attr.lastModifiedTime().toMillis());


                Future f = pd.updateRow(" DocModifiedStatus = 'Y' ," +
                    "  TIME_MODIFIED =  datetime('" + modDate + "') ",
                                        " WHERE TmpDirTimestamp = " +
                                        pd.getTmpDirTimestamp());

                if (f != null) {
                    // Waiting on the future makes the status update finish before the method
                    // returns; a null future skips the wait.
                    f.get();
                }
            } else {

                // With no matching record, a new pending record is built from the file, using the
                // file name as its name and the current time as its timestamp.
                pd.createPendingRecordAndFile(newDocument, null, null, null, null, 0, null, newDocument.getName(), null, new Timestamp(System.currentTimeMillis()), true);

            }

        } catch (Exception e) {
            // Failures from parsing, file I/O or the database are printed and not rethrown, so
            // callers cannot tell whether the import succeeded.
            e.printStackTrace();
        }
    }

    public void importFile() {

        try {


            // Lets the user pick a file; an empty path means nothing was chosen, and a null path
            // would throw at equals and end up in the catch below.
            String tempPath =
                ApplicationManager.getCurrentApplicationManager().selectFile("");

            if (!tempPath.equals("")) {

                createPendingChangeFromImportedFile(tempPath);

            } else {
                return; // if no file is selected just return;
            }

            // The feature is reset after the record is created or updated and before the window is
            // shown, so the change log is rebuilt with that record included.
            AdfmfContainerUtilities.resetFeature("ca.obnelio.pm.field.documentchangelog",
                                                 false);

            String slidingWindowDrawer =
                AdfmfSlidingWindowUtilities.create("ca.obnelio.pm.field.documentchangelog");

            // Half width is requested, but getSlidingWindowOptions turns it into full width on
            // narrow screens.
            AdfmfSlidingWindowOptions windowOptions =
                getSlidingWindowOptions("50%");

            AdfmfJavaUtilities.setELValue("#{applicationScope.pendingDocumentsSlidingWindow}",
                                          true);

            AdfmfJavaUtilities.setELValue("#{pageFlowScope.showBackgroundShadow}",
                                          Boolean.TRUE);


            AdfmfSlidingWindowUtilities.show(slidingWindowDrawer,
                                             windowOptions);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void markRecordToSync(PendingDocument theEntity) throws Exception {

    }

    /**
     * Hides the panel splitter on narrow screens.
     */
    public void setPanelSplitter() {

        // Reads the current screen width at call time instead of the cached screenSize.
        if (DeviceManagerFactory.getDeviceManager().getScreenWidth() < 600) {
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.cmicDocumentChangeLogPanelSplitter}",
                                          "cmic-hidden-panel-splitter");
        }
    }


    public PendingDocument findPendingDocByTimeStamp(long timeStamp) {

        // Replaces the service's current rows with the result of a timestamp-filtered select; the
        // first row is returned, or null when nothing matched.
        selectRows(" where TmpDirTimestamp = " + timeStamp);


        return (getRows().size() > 0) ? getRow(0) : null;
    }
}
