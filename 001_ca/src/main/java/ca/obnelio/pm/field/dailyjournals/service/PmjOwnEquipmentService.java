/*
 * Holds the own-equipment rows of a daily journal in memory and carries them through their life.
 * parseOnJobEquipmentRecords builds one row per transaction code of each on-job equipment entry.
 * removeOwnEquipFromList flags a row as deleted but leaves it in the list, and insert later writes
 * the kept rows and drops the flagged ones. After an upload, updateUploadedOwnEquipRecords pairs
 * old and new rows by position and, through updateOldFromNew, copies the new sequence numbers into
 * the rows the screen shows and re-keys them.
 */
package ca.obnelio.pm.field.dailyjournals.service;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.model.ServiceWithDefinition;
import ca.obnelio.pm.field.dailyjournals.entity.DailyJournal;
import ca.obnelio.pm.field.dailyjournals.entity.EquipmentOnJob;
import ca.obnelio.pm.field.dailyjournals.entity.PmjOwnEquipment;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class PmjOwnEquipmentService extends ServiceWithDefinition<PmjOwnEquipment>  {
    protected transient ProviderChangeSupport providerChangeSupport =
        new ProviderChangeSupport (this);
    protected transient PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);


    @Override
    public String getObjectType() {
        return null;
    }

    /**
     * Walks the list with an explicit Iterator so flagged rows can be removed in place with
     * i.remove() without a ConcurrentModificationException. Each kept row is marked submitted and
     * written one at a time. f.get() blocks until insertOrReplaceRow finishes and rethrows its
     * failure, which ends the loop and leaves later rows unwritten.
     */
    public void insert() throws Exception {
        for(Iterator<PmjOwnEquipment> i = getRows().iterator();i.hasNext();) {
            PmjOwnEquipment record = i.next();
            if (!record.isDeleted()) {
                record.setPmjoeSubmittedFlag("Y");
                // Records not yet stored get a null modified time; stored ones get the current
                // time.
                record.setTimeModified(record.isNewRecord() ? null : new Timestamp(System.currentTimeMillis()));
                Future f = record.insertOrReplaceRow();
                f.get();
            } else {
                if (record.isDeleted()) {
                    // A row that was never stored needs no delete cascade and is only dropped from
                    // the list.
                    if (!record.isNewRecord()) {
                        record.markRecordAndChildrenAsDeleted();
                    }
                    i.remove();
                }
            }
        }
    }

    /**
     * Builds rows as a cross product: each EquipmentOnJob yields one PmjOwnEquipment per
     * transaction code, and every row is tied to the journal's sequence number. For example, two
     * entries with three codes and one code add four rows, and an entry with no codes adds none.
     */
    public void parseOnJobEquipmentRecords(List<EquipmentOnJob> equipOnJob, DailyJournal dj) {

        for(int i=0; i<equipOnJob.size(); i++) {
            EquipmentOnJob onJob = equipOnJob.get(i);
            for(int j=0; j<onJob.getTransCodes().length; j++) {
                PmjOwnEquipment oe = new PmjOwnEquipment(onJob);
                oe.setPmjoeJournalOraseq(dj.getPmjJournalOraseq());
                oe.setPmjoeTrancodeCode(onJob.getTransCodes()[j].getEmtcTrancodeCode());
                oe.setPmjtlTranName(onJob.getTransCodes()[j].getEmtcName());
                addRow(oe);
            }
        }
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
    public void markRecordToSync(PmjOwnEquipment theEntity) throws Exception {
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


    /**
     * Only flags the row, which stays in the list until insert removes it. The container
     * JavaScript function deleteRecord receives the store name and a key built from the row's
     * sequence number; for example, 42 gives DailyJournalOwnEquipment_42.
     */
    public void removeOwnEquipFromList(PmjOwnEquipment selectedRow) {
        selectedRow.setDeleted(true);
        this.refresh();
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(),
                                                                  "deleteRecord",new Object[]{"DailyJournalOwnEquipment","DailyJournalOwnEquipment_"+selectedRow.getPmjoeOraseq()});

    }

    @Override
    public String accessProviderKeyName() {
        return "ownEquipments";
    }


    /**
     * Also publishes isOwnEquipRecordsEmpty to page flow scope. The count includes rows that are
     * only flagged deleted, because those stay in the list until insert runs.
     */
    public PmjOwnEquipment[] getOwnEquipments() {

        if (this.getRowsArray().length <= 0) {
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.isOwnEquipRecordsEmpty}", true);
        }else {
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.isOwnEquipRecordsEmpty}", false);
        }

        return getRows().toArray(new PmjOwnEquipment[getRows().size()]);
    }

    @Override
    public void pullToRefresh() {
    }

    /**
     * Looks up the displayed row by the old entity's key and copies the new journal and row
     * sequence numbers onto it. It then maps the old key to the key the row reports after those
     * updates. If no row matches, nothing changes, and any exception is printed and swallowed.
     */
    @Override
    public void updateOldFromNew(PmjOwnEquipment oldEntity, PmjOwnEquipment newEntity) {
        try {

            PmjOwnEquipment recInUI = this.getRow(oldEntity.accessEntityKey());
            EntityKey oldKey = oldEntity.accessEntityKey();
            if(recInUI != null) {

                recInUI.setPmjoeJournalOraseq(newEntity.getPmjoeJournalOraseq());
                recInUI.setPmjoeOraseq(newEntity.getPmjoeOraseq());
                this.replaceKey(oldKey, recInUI.accessEntityKey());
                ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public PmjOwnEquipment[] getRowsArray() {
        return getRows().toArray(new PmjOwnEquipment[getRows().size()]);
    }

    /**
     * Replaces the list contents in array order. The list is cleared first, so a null array leaves
     * it empty when Arrays.asList throws.
     */
    @Override
    public void setRowsArray(PmjOwnEquipment[] rowsArray) {
        getRows().clear();
        List<PmjOwnEquipment> ownEquip  = new ArrayList<>(Arrays.asList(rowsArray));
        getRows().addAll(ownEquip);
    }

    @Override
    public String getRestRequest(String url) {
        return null;
    }

    @Override
    public Class accessRowClass() {
        return PmjOwnEquipment.class;
    }

    @Override
    public String getSelectUrl() {
        return null;
    }

    @Override
    public PmjOwnEquipment createNewRow() {
        return new PmjOwnEquipment();
    }

    /**
     * Pairs rows purely by position, so both services must list the same records in the same
     * order, and newService needs at least as many rows as oldService.
     */
    public void updateUploadedOwnEquipRecords(PmjOwnEquipmentService oldService, PmjOwnEquipmentService newService) {
        for (int i=0;i < oldService.getRows().size();i++) {
            this.updateOldFromNew(oldService.getRow(i), newService.getRow(i));
        }
    }
}
