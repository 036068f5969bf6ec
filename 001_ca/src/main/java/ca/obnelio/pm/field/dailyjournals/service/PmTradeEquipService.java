/*
 * Holds the trade and equipment rows of a daily journal, each with custom field values, and drives
 * their edit form, local storage and saving. The form edits editTradeEquip, a fresh copy set up by
 * initEditTradeEquip. That method assigns a sequence number from ApplicationManager when the copy
 * has none and registers local-storage listeners under that number. setToCustomField fills the
 * copy's fields from the journal service's value lists, and createUpdateTrade copies the copy back
 * or adds it at the front. Removing a row only flags it and deletes its local-storage entry;
 * insert later saves live rows and drops flagged ones.
 */
package ca.obnelio.pm.field.dailyjournals.service;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.model.CustomField;
import ca.obnelio.maf.model.Lov;
import ca.obnelio.maf.model.ServiceWithDefinition;
import ca.obnelio.maf.model.ValidLov;
import ca.obnelio.pm.field.dailyjournals.entity.PmTradeEquip;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.bindings.dbf.AmxAccessorIteratorBinding;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class PmTradeEquipService extends ServiceWithDefinition<PmTradeEquip> {
    public static final String OBJECT_TYPE = "PMTRADEEQP";
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    
    /**
     * Working copy bound to the edit form. It stays null until initEditTradeEquip runs.
     */
    private PmTradeEquip editTradeEquip;
    /**
     * Saves live rows and removes flagged ones. A failed save throws, which stops the loop and
     * leaves the later rows unprocessed.
     */
    public void insert() throws Exception {
        for (Iterator<PmTradeEquip> i = getRows().iterator(); i.hasNext();) {
            PmTradeEquip record = i.next();
            if (!record.isDeleted()) {
                // Rows never saved before get a null modified time; rows that were already stored
                // are stamped with the current time.
                record.setTimeModified(record.isNewRecord() ? null : new Timestamp(System.currentTimeMillis()));
                if (!record.insertUpdateRecord()) throw new Exception("Saving trade equipment failed");
            } else {
                if (record.isDeleted()) {
                    if (!record.isNewRecord()) {
                        // Only rows that were stored before are marked deleted together with their
                        // children. New rows are simply dropped from the list.
                        record.markRecordAndChildrenAsDeleted();
                    }
                    i.remove();
                }
            }
        }
    }
   

  public PmTradeEquipService() {
   }

    public void searchRows(String criteria, boolean refresh) {
        // The field definitions are loaded first so that the list passed to the base search is
        // current.
        searchFieldDef(refresh);
        super.searchRows(criteria, refresh, getFieldDefList());
    }
    
    public PmTradeEquip[] getPmjTradeEquip(){
             return getRowsArray();
            }
    
    public String getObjectType() {  return OBJECT_TYPE; }
    
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport, providerChangeSupport);
    }

    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }
    
    public void markRecordToSync(PmTradeEquip theEntity) throws Exception {}

    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public String accessProviderKeyName() {
        return "pmjTradeEquip";
    }
    
    public void pullToRefresh(){}
    
    /**
     * Finds the live row by the old entity's key, then copies over the new journal and row
     * sequence numbers. If no row matches, nothing changes.
     */
    public void updateOldFromNew(PmTradeEquip oldEntity, PmTradeEquip newEntity) {
         try {
             PmTradeEquip recInUI = getRow(oldEntity.accessEntityKey());
             EntityKey oldKey =  oldEntity.accessEntityKey();
             if (recInUI != null) {
                 // update the keys and trigger the UI to refresh any table bindings.
                 recInUI.setPmjteJournalOraseq(newEntity.getPmjteJournalOraseq());
                 recInUI.setPmjteOraseq(newEntity.getPmjteOraseq());
                 // Keeps the custom field values tied to the row's new sequence number.
                 recInUI.getCustomFieldValues().setObjectOraseq(newEntity.getPmjteOraseq());
                 // The new key is read after both numbers are set, so the map entry moves to the
                 // key that now matches.
                 replaceKey(oldKey, recInUI.accessEntityKey());
                 ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();
                 }
             } catch (Exception e) {
                   e.printStackTrace();
                   }
             }

    public PmTradeEquip[] getRowsArray() {
        return getRows().toArray(new PmTradeEquip[getRows().size()]);
        }

    public void setRowsArray(PmTradeEquip[] rowsArray) {
        getRows().clear();
        List<PmTradeEquip> tradeEquip = new ArrayList<PmTradeEquip>(Arrays.asList(rowsArray));
        getRows().addAll(tradeEquip);
        }

    public String getRestRequest(String url) {
        return null;
        }

    public Class accessRowClass() { return PmTradeEquip.class; }

    public String getSelectUrl() { return null; }

    public PmTradeEquip createNewRow() { return new PmTradeEquip();}

    /**
     * selected is a row position, used only when editing. New entries get their custom fields
     * prepared on the fresh copy.
     */
    public void initEditTradeEquip(int selected, boolean isEdit) {
        try {
            setEditTradeEquip(new PmTradeEquip());
            if (isEdit) {
                getEditTradeEquip().copyFrom(getRow(selected));
            }else{
            //new record
            initCustomFieldForNewObj(editTradeEquip);
                }
            editTradeEquip.setNewRecord(!isEdit);
            Object o = AdfmfJavaUtilities.getELValue("#{bindings.editTradeEquipIterator}");
                AmxAccessorIteratorBinding ib = (AmxAccessorIteratorBinding) o;
                ib.refresh();
            
            //assign an oraseq if the record has none yet
            if(editTradeEquip.getPmjteOraseq() == 0){
                long oraseq= ApplicationManager.getCurrentApplicationManager().requestOraseq();
                editTradeEquip.setPmjteOraseq(oraseq);
                
                
                }
            // The listeners are keyed by the sequence number, which is why the number is assigned
            // before this line. Each custom field is registered under the parent store name.
            getEditTradeEquip().addLocalStorageEvenetListener("DailyJournalTradeEquipment", "itself", "Array", editTradeEquip.getPmjteOraseq());
                getEditTradeEquip().getCustomFields().forEach((k) -> {
                    k.addLocalStorageEvenetListener("DailyJournalTradeEquipmentFieldDef", "DailyJournalTradeEquipment", "Array", editTradeEquip.getPmjteOraseq());
                    });
            
        }catch (Exception e){
            e.printStackTrace();
            }
        }
   
    public void setEditTradeEquip(PmTradeEquip editTradeEquip) {
        PmTradeEquip oldEditTradeEquip = this.editTradeEquip;
        this.editTradeEquip = editTradeEquip;
        propertyChangeSupport.firePropertyChange("editTradeEquip", oldEditTradeEquip, editTradeEquip);
    }

    public PmTradeEquip getEditTradeEquip() {
        return editTradeEquip;
    }
    
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }
    
    /**
     * lovIndex is read against the valid-value list when the field's list code is "INTERNAL", and
     * against the general list otherwise.
     */
    public void setToCustomField(int lovIndex, int fieldIndex) {
        DailyJournalService dc = (DailyJournalService)AdfmfJavaUtilities.getDataControlProvider("DailyJournalService");
        CustomField customField = editTradeEquip.getCustomFields().get(fieldIndex);
        if ("INTERNAL".equals(customField.getFieldDef().getLovCode())) {
            ValidLov validlov = dc.getValidLovs().get(lovIndex);
            customField.setValue(validlov.getCode());
            // A missing description falls back to the code. For example, code "X" with a null
            // description shows "X".
            customField.setValueDescription(validlov.getDescription() != null ? validlov.getDescription() : validlov.getCode());
            
        } else {
            Lov lov = dc.getLovs().get(lovIndex);
            customField.setValue(lov.getCode());
            customField.setValueDescription(lov.getDescription() != null ? lov.getDescription() : lov.getCode());
        }
                // Refreshes the form binding so the changed field value appears.
                Object o = AdfmfJavaUtilities.getELValue("#{bindings.editTradeEquipIterator}");
                AmxAccessorIteratorBinding ib = (AmxAccessorIteratorBinding) o;
                ib.refresh();
    }
    
    /**
     * Edits are copied back to the row with the same key. New entries get the journal number and
     * are inserted at position 0.
     */
    public void createUpdateTrade(boolean isEdit, long journalOraseq){
        try{
            if(isEdit){
                PmTradeEquip selected = getRow(editTradeEquip.accessEntityKey());
                selected.copyFrom(editTradeEquip); 
                }else{
                    // Gives the row a sequence number if it still has none.
                    if(editTradeEquip.getPmjteOraseq() == 0){
                        long oraseq= ApplicationManager.getCurrentApplicationManager().requestOraseq();
                        editTradeEquip.setPmjteOraseq(oraseq);
                        }
                    editTradeEquip.setPmjteJournalOraseq(journalOraseq);
                    addRow(0,editTradeEquip,false);
                    }
            refresh();
        } catch(Exception e){
            e.printStackTrace();
            // Failures are rethrown as unchecked exceptions so the caller sees them.
            throw new RuntimeException(e);
            }
        }
    
    /**
     * Soft delete: the row stays in the list until insert removes it. Its store entry is named
     * "DailyJournalTradeEquipment_" followed by the row's sequence number.
     */
    public void removeTradeEquipFromList(PmTradeEquip selectedRow){
            selectedRow.setDeleted(true);
            refresh();
            AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(),
                                                                  "deleteRecord",
                                                                  new Object[] {
                                                                      "DailyJournalTradeEquipment",
                                                                      "DailyJournalTradeEquipment_" +
                                                                      selectedRow.getPmjteOraseq()});
        }
    
    /**
     * Each call waits on its future. If one fails, the loop stops there, and the old rows' values
     * are written back so they are not left deleted.
     */
    public void updateTradeEquipment(PmTradeEquip[] newTradeEquipment){
        try{
            //remove the old fields, and insert the new ones.
            for (int i = 0; i < getRows().size(); i++) {
                // All current values are deleted, each awaited, before any new value is written.
                // An empty array therefore leaves only deletions.
                Future f =getRows().get(i).getCustomFieldValues().deleteRow();
                f.get();
                }
            for (int i = 0; i < newTradeEquipment.length; i++) {
                Future f = newTradeEquipment[i].getCustomFieldValues().insertOrReplaceRow();
                f.get();
                }
            }catch (Exception e) {
                       e.printStackTrace();
                       //write the old values back
                       writeBackCustomFieldValues();
                    }
    }
    
    /**
     * Pairs rows by position, so both services must list the same records in the same order.
     */
    public void updateUploadedTradeEquipRecords(PmTradeEquipService oldService, PmTradeEquipService newService) {
        for (int i=0; i< oldService.getRows().size(); i++) {
            updateOldFromNew(oldService.getRow(i), newService.getRow(i));
        }
    }
}
