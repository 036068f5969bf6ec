/*
 * Keeps the visitor rows of a daily journal and edits them through a working copy. initEditVisitor
 * builds that copy in the editVisitor field, either blank or copied from a chosen row.
 * createUpdateVisitor later reads the signature from the page's JavaScript and either copies the
 * working visitor back into its row or inserts it at the top, so initEditVisitor must run first.
 * insert persists kept rows and drops flagged ones. After an upload, updateOraseqForRows and
 * updateUploadedVisitorRecords carry new sequence numbers, signatures and attachments across rows
 * matched by position.
 */
package ca.obnelio.pm.field.dailyjournals.service;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.model.ServiceWithDefinition;
import ca.obnelio.pm.field.dailyjournals.entity.PmjVisitor;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adf.model.datacontrols.device.DeviceManagerFactory;
import oracle.adfmf.bindings.dbf.AmxAccessorIteratorBinding;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class PmjVisitorService extends ServiceWithDefinition<PmjVisitor> {
    protected transient ProviderChangeSupport providerChangeSupport =
        new ProviderChangeSupport (this);
    protected transient PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);


    /**
     * Saves rows one by one. A false result from insertUpdateRecord throws, leaving later rows
     * unsaved and any later flagged rows still in the list. The Iterator lets flagged rows be
     * removed during the walk.
     */
    public void insert() throws Exception {
        for(Iterator<PmjVisitor> i = getRows().iterator();i.hasNext();) {
            PmjVisitor record = i.next();
            if (!record.isDeleted()) {
                // Records not yet stored get a null modified time; stored ones get the current
                // time.
                record.setTimeModified(record.isNewRecord() ? null : new Timestamp(System.currentTimeMillis()));
                if (!record.insertUpdateRecord()) throw new Exception("Saving visitor failed");
            } else {
                if (record.isDeleted()) {
                    // Rows never stored skip the delete cascade and are only dropped from the
                    // list.
                    if (!record.isNewRecord()) {
                        record.markRecordAndChildrenAsDeleted();
                    }
                    i.remove();
                }
            }
        }
    }

    public PmjVisitor[] getPmjVisitor() {
        return getRowsArray();
    }


    @Override
    public String getObjectType() {
        return null;
    }

    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        propertyChangeSupport.firePropertyChange("providerChangeSupport",
                                                 oldProviderChangeSupport, providerChangeSupport);
    }

    @Override
    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    @Override
    public void markRecordToSync(PmjVisitor theEntity) throws Exception {
    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport",
                                                 oldPropertyChangeSupport, propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    @Override
    public String accessProviderKeyName() {
        return "pmjVisitor";
    }

    @Override
    public void pullToRefresh() {
    }

    /**
     * Finds the displayed row by the old entity's key and copies the new journal and row sequence
     * numbers onto it. It updates the row's attachments from the old and new attachments services
     * before mapping the old key to the row's current key. An unmatched key changes nothing, and
     * exceptions are printed and swallowed.
     */
    @Override
    public void updateOldFromNew(PmjVisitor oldEntity, PmjVisitor newEntity) {
        try {

            PmjVisitor recInUI = this.getRow(oldEntity.accessEntityKey());
            EntityKey oldKey = oldEntity.accessEntityKey();
            if(recInUI != null) {

                recInUI.setPmjviJournalOraseq(newEntity.getPmjviJournalOraseq());
                recInUI.setPmjviOraseq(newEntity.getPmjviOraseq());
                recInUI.getAttachmentsService().updateAttachments(oldEntity.getAttachmentsService(),newEntity.getAttachmentsService());
                this.replaceKey(oldKey, recInUI.accessEntityKey());
                ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();

            }

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public PmjVisitor[] getRowsArray() {
        return getRows().toArray(new PmjVisitor[getRows().size()]);
    }

    @Override
    public void setRowsArray(PmjVisitor[] rowsArray) {
        getRows().clear();
        List<PmjVisitor> visitor = new ArrayList<>(Arrays.asList(rowsArray));
        getRows().addAll(visitor);
    }

    @Override
    public String getRestRequest(String url) {
        return null;
    }

    @Override
    public Class accessRowClass() {
        return PmjVisitor.class;
    }

    @Override
    public String getSelectUrl() {
        return null;
    }

    @Override
    public PmjVisitor createNewRow() {
        return new PmjVisitor();
    }



    /**
     * Working copy bound to the edit form. Rows in the list change only when createUpdateVisitor
     * copies this object back or inserts it.
     */
    private transient PmjVisitor editVisitor;

    /**
     * Always starts from a new PmjVisitor, so edits never touch the listed row directly.
     * selectedIndex is read only when isEdit is true.
     */
    public void initEditVisitor(int selectedIndex,boolean isEdit) {
        try {
            setEditVisitor(new PmjVisitor());
            if (isEdit) {
                getEditVisitor().copyFrom(this.getRow(selectedIndex));
            }
            getEditVisitor().setNewRecord(!isEdit);
            // Refreshing the editVisitorIterator binding makes the form show the freshly set
            // working copy.
            Object o = AdfmfJavaUtilities.getELValue("#{bindings.editVisitorIterator}");
            AmxAccessorIteratorBinding ib = (AmxAccessorIteratorBinding)o ;
            ib.refresh();

            // A sequence number of 0 means none is assigned yet. One is requested here, before the
            // listeners below are keyed on it.
            if (this.editVisitor.getPmjviOraseq() == 0) {
                long oraseq = ApplicationManager.getCurrentApplicationManager().requestOraseq();
                this.editVisitor.setPmjviOraseq(oraseq);
            }
            getEditVisitor().addLocalStorageEvenetListener("DailyJournalVisitor", "itself",
                                                     "Array", this.editVisitor.getPmjviOraseq());


            // Each custom field gets its own listener named after its field number, under the same
            // sequence number as the visitor; for example, field 3 gives
            // DailyJournalVisitorFieldDef3.
            getEditVisitor().getCustomFields().forEach(k -> k.addLocalStorageEvenetListener("DailyJournalVisitorFieldDef" + k.getFieldDef().getFieldNumber(), "DailyJournalVisitor",
                                                         "Array", this.editVisitor.getPmjviOraseq()));

        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fires editVisitor so bindings on the working copy pick up the replacement.
     */
    public void setEditVisitor(PmjVisitor editVisitor) {
        PmjVisitor oldEditVisitor = this.editVisitor;
        this.editVisitor = editVisitor;
        propertyChangeSupport.firePropertyChange("editVisitor", oldEditVisitor, editVisitor);
    }

    public PmjVisitor getEditVisitor() {
        return editVisitor;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * Screens narrower than 600 get 99% of the width and others get 87%, rounded: 400 gives 396,
     * 600 gives 522, and 800 gives 696.
     */
    public int getSignatureCanvasWidth() {
        int screenSize = DeviceManagerFactory.getDeviceManager().getScreenWidth();
        int width = 0;
        if (screenSize < 600) {
            width = (int)Math.round(screenSize * 0.99);
        } else {
            width = (int)Math.round(screenSize * 0.87);
        }

        return width;
    }

    /**
     * Depends on editVisitor having been set by initEditVisitor. Any exception is printed and then
     * rethrown as a RuntimeException, so callers see the failure, unlike the other methods here.
     */
    public void createUpdateVisitor(boolean isEdit, long journalOraseq) {
        try {
            String visitorSigObj = (String)AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(),
                                                               "saveSignature", new Object[0]);
            // A result without the text image counts as no signature and is stored as an empty
            // string.
            if (!visitorSigObj.contains("image")) {
                visitorSigObj = "";
            }

            // Strips the PNG data URL prefix so only the base64 payload is stored.
            visitorSigObj = visitorSigObj.replace("data:image/png;base64,","");
            editVisitor.setPmjviSignature(visitorSigObj);

            editVisitor.updateAttCnt();

            if (isEdit) {
                // Copies into the row already in the list, found by the working copy's key, so the
                // list keeps its own object.
                PmjVisitor selectedVisitor = this.getRow(editVisitor.accessEntityKey());
                selectedVisitor.copyFrom(editVisitor);
            }else {
                if (editVisitor.getPmjviOraseq() == 0) {
                    long oraseq = ApplicationManager.getCurrentApplicationManager().requestOraseq();
                    editVisitor.setPmjviOraseq(oraseq);
                }
                editVisitor.setPmjviJournalOraseq(journalOraseq);
                // New visitors go in at index 0, ahead of the existing rows.
                this.addRow(0, editVisitor, false);
            }

            refresh();
        }catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Only flags the row, and insert removes it later. The JavaScript function deleteRecord gets
     * the store name and a key such as DailyJournalVisitor_42 for sequence number 42.
     */
    public void removeVisitorFromList(PmjVisitor selectedRow) {
        selectedRow.setDeleted(true);
        this.refresh();
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(),
                                                                  "deleteRecord",new Object[]{"DailyJournalVisitor","DailyJournalVisitor_"+selectedRow.getPmjviOraseq()});

    }

    @Override
    /*
     * Updates old oraseq with new oraseq, matching rows by index, and
     * carries the signature and attachments over.
     */
    public void updateOraseqForRows(PmjVisitor[] oldRows) throws Exception{
        // oldRows must hold at least as many entries as this list. The signature is copied before
        // updateOraseq runs, and a returned Future is awaited before the attachments move, so each
        // row is finished before the next one starts.
        for (int i=0; i<this.getRows().size(); i++) {
            PmjVisitor newVisitor = this.getRow(i);
            newVisitor.setPmjviSignature(oldRows[i].getPmjviSignature());
            Future f = newVisitor.updateOraseq(oldRows[i]);
            if(f != null) {
                f.get();
            }
            oldRows[i].updateAttachments(newVisitor);

        }
    }

    /**
     * Pairs rows by position, so both services must list the same visitors in the same order.
     */
    public void updateUploadedVisitorRecords(PmjVisitorService oldService,PmjVisitorService newService) {
        for (int i=0;i < oldService.getRows().size();i++) {
            this.updateOldFromNew(oldService.getRow(i), newService.getRow(i));
        }
    }
}
