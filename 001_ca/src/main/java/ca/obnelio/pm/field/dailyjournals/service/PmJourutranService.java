/*
 * Keeps a daily journal's units-complete rows in memory, lets the screen add, edit and soft-delete
 * them, and saves them through the row objects. A map from "phase-component-job" keys to row
 * positions records which job-category picks already have a row. setSelectedUnitsCompleteLov
 * toggles a pick: it creates or removes a row and updates both that map and the pick's stored
 * index. Editing works on a separate working copy, so initEditUnitsComp must run before
 * createUpdateUnitsComp, which copies the changes back or inserts the copy at the front. insert
 * later saves live rows and drops flagged ones, and after upload updateUploadedUnitsRecords
 * re-keys rows by matching old and new rows by position.
 */
package ca.obnelio.pm.field.dailyjournals.service;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.model.ServiceWithDefinition;
import ca.obnelio.pm.field.dailyjournals.entity.DailyJournal;
import ca.obnelio.pm.field.dailyjournals.entity.JcJobCatEntity;
import ca.obnelio.pm.field.dailyjournals.entity.PmJourutran;
import ca.obnelio.pm.field.dailyjournals.entity.UnitsCompleteQuantity;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.bindings.dbf.AmxAccessorIteratorBinding;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class PmJourutranService extends ServiceWithDefinition<PmJourutran> {
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Maps keys such as "P1-C2-J3" (phase, component, job) to positions in getRows(). Soft-deleted
     * rows stay in the list until insert removes them, so the positions of the other rows do not
     * shift in the meantime.
     */
    private transient Hashtable<String, Integer> unitsCompleteIndices = new Hashtable<String, Integer>();

    /**
     * Working copy that the edit form binds to. It stays null until initEditUnitsComp runs.
     */
    private transient PmJourutran editUnitsComp;
    private transient boolean newRecord = false;

    /**
     * Walks every row once: live rows are written, and flagged rows are taken out of the list.
     */
    public void insert(long journalOraseq) throws Exception {
        // An explicit iterator is used so that flagged rows can be removed with i.remove() while
        // the loop is running.
        for (Iterator<PmJourutran> i = getRows().iterator(); i.hasNext();) {
            PmJourutran record = i.next();
            if (!record.isDeleted()) {
                    // Rows never saved before get a null modified time; rows that were already
                    // stored are stamped with the current time.
                    record.setTimeModified(record.isNewRecord() ? null : new Timestamp(System.currentTimeMillis()));
                    Future f = record.insertOrReplaceRow();
                    // Each write is awaited before the next row, so a failed write throws out of
                    // the loop and leaves the later rows unsaved.
                    f.get();
                } 
            else {
                if(record.isDeleted()){
                    if(!record.isNewRecord()){
                        // Only rows that were stored before need the delete marking. A new row was
                        // never written, so it is simply dropped from the list.
                        record.markRecordAndChildrenAsDeleted();
                        }
                    i.remove();
                    }
                }
            }
    }
    

  public PmJourutranService() {
    } 
    
    public PmJourutran[] getPmJouruTran(){
             return getRowsArray();
            }
    
    public String getObjectType() {  return null; }
      

   
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport, providerChangeSupport);
    }

    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }
    
    
    public void markRecordToSync(PmJourutran theEntity) throws Exception {}

    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The event fires on the new support object, so listeners that were registered on the old
        // one do not receive it.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public String accessProviderKeyName() {
        return "pmJouruTran";
    }
    
    public void pullToRefresh(){}
    
   
     /**
      * Finds the live row by the old entity's key. If no row matches, nothing changes and any
      * exception is only printed.
      */
     public void updateOldFromNew(PmJourutran oldEntity, PmJourutran newEntity) {
            try {
                PmJourutran recInUI = getRow(oldEntity.accessEntityKey());
                EntityKey oldKey =  oldEntity.accessEntityKey();
                if (recInUI != null) {
                    // update the keys and trigger the UI to refresh any table bindings.
                    recInUI.setPmjutJournalOraseq(newEntity.getPmjutJournalOraseq());
                    // The key is read from the row after the new journal sequence has been set, so
                    // the map entry moves from the old key to the key that now matches.
                    replaceKey(oldKey, recInUI.accessEntityKey());
                    ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();
                    }
                } catch (Exception e) {
                      e.printStackTrace();
                      }
                }
    
    /**
     * The array holds every row, including soft-deleted ones, in list order.
     */
    public PmJourutran[] getRowsArray() {
        return getRows().toArray(new PmJourutran[getRows().size()]);
        }

    public void setRowsArray(PmJourutran[] rowsArray) {
        getRows().clear();
        List<PmJourutran> unitsComp = new ArrayList<PmJourutran>(Arrays.asList(rowsArray));
        getRows().addAll(unitsComp);
        }

    public String getRestRequest(String url) {
        return null;
    }

    public Class accessRowClass() {
        return PmJourutran.class;
    }

    public String getSelectUrl() {
       return null;
        }

    public PmJourutran createNewRow() { return new PmJourutran();}

    /**
     * Rebuilds the whole key-to-index map from the current rows, skipping deleted rows. If two
     * rows share a key, the later index wins.
     */
    public void loadUnitsCompleteIndicies() {
        Hashtable<String, Integer> ucHT = new Hashtable<String, Integer>();
        for (int i = 0; i<getRows().size(); i++){
            PmJourutran uc = getRows().get(i);
            if (uc.isDeleted()) {
                continue;
            }
            String ucKey = uc.getPmjutPhsCode()+"-"+uc.getPmjutCompCode()
            +"-"+uc.getPmjutJobCode();
            ucHT.put(ucKey, new Integer(i));
        }
        setUnitsCompleteIndices(ucHT);
    }

    public void loadUnitsCompleteLov(String criteria){
        JcJobCatService dc =
            (JcJobCatService)AdfmfJavaUtilities.getDataControlProvider("JcJobCatService");
        // Hands the chooser the live index map, the same object as the field, together with the
        // search criteria.
        dc.loadUnitsCompleteLov(criteria, getUnitsCompleteIndices());
        
    }
    
    public void setUnitsCompleteIndices(Hashtable<String, Integer> unitsCompleteIndices) {
        Hashtable<String, Integer> oldUnitsCompleteIndices = this.unitsCompleteIndices;
        this.unitsCompleteIndices = unitsCompleteIndices;
        propertyChangeSupport.firePropertyChange("unitsCompleteIndices", oldUnitsCompleteIndices, unitsCompleteIndices);
    }

    public Hashtable<String, Integer> getUnitsCompleteIndices() {
        return unitsCompleteIndices;
    }
    
    /**
     * Toggles a pick. A negative stored index means the pick has no row yet, so one is created.
     * Otherwise the row at the stored index is removed and the index is reset to -1. Either path
     * ends with refresh().
     */
    public void setSelectedUnitsCompleteLov(JcJobCatEntity selected, long journalOraseq){
        if (selected.getReferenceIndexToUnitsCompleteRec() < 0){
            //search for defaults
            UnitsCompleteQtyService qty = new UnitsCompleteQtyService();
            int indexOfUcLov = -1;
            try {
                qty.loadUnitsCompleteQty(selected.getJcatPhsCode(), selected.getJcatJobCode());
                List<UnitsCompleteQuantity> qList = qty.getRows();
                // The first quantity row, if there is one, supplies the default quantities. An
                // empty or null list gives a row without quantities.
                if (qList != null && qList.size() > 0){
                    //new units complete rec with default
                    indexOfUcLov =  newUnitsComplete(selected, qList.get(0), journalOraseq);
                }else{
                    indexOfUcLov = newUnitsComplete(selected, null, journalOraseq);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If loading fails, or newUnitsComplete finds the key already present, indexOfUcLov
            // stays -1 and the pick is left looking unselected.
            selected.setReferenceIndexToUnitsCompleteRec(indexOfUcLov);
        } else {
         removeUnitsCompleteRecord(selected.getReferenceIndexToUnitsCompleteRec());
            selected.setReferenceIndexToUnitsCompleteRec(-1);
        }
        refresh();
    }
    
    /**
     * Soft delete: the row stays in the list with its deleted flag set and is removed from the
     * list later by insert.
     */
    public void removeUnitsCompleteRecord(int indexOfUnitsCompleteRec){
        try {
            PmJourutran e = getRows().get(indexOfUnitsCompleteRec);
            e.setDeleted(true);
            String ucKey = e.getPmjutPhsCode()+"-"+e.getPmjutCompCode()
            +"-"+e.getPmjutJobCode();
            // Removing the key lets the same pick create a new row later. The key is built in the
            // same format that newUnitsComplete and loadUnitsCompleteIndicies use.
            unitsCompleteIndices.remove(ucKey);
            refresh();
            //delete from the JavaScript local storage as well
            AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(),
                                                                      "deleteRecord",new Object[]{"DailyJournalUnitsComplete", "DailyJournalUnitsComplete_"+e.getPmjutPhsCode()});  
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds a new row from the pick and returns its position, or -1 when the key already has a
     * row or an exception occurs.
     */
    public int newUnitsComplete(JcJobCatEntity ucLov, UnitsCompleteQuantity qty, long journalOraseq){
        int insertIndex = -1; 
        try {
            PmJourutran u = new PmJourutran();
            u.addLocalStorageEvenetListener("DailyJournalUnitsComplete", "itself", "Array", ucLov.getJcatPhsCode());  
            u.setPmjutPhsCode(ucLov.getJcatPhsCode());
            u.setPmjutPhsName(ucLov.getJcatPhaseName());
            u.setPmjutJobCode(ucLov.getJcatJobCode());
            u.setPmjutWmCode(ucLov.getJcatWmCode());
            u.setPmjutCompCode(ucLov.getJcatCompCode());
            u.setPmjutJournalOraseq(journalOraseq);
            u.setNewRecord(true);
            // When qty is null, the quantity fields keep whatever values a new PmJourutran has.
            if (qty != null){
                u.setPmjutProjQty(qty.getPmutProjQty());
                u.setPmjutObudgUnit(qty.getPmutObudgUnit());
                u.setPmjutToDateQty(qty.getPmutToDateQty());
            }
            
            String ucKey = ucLov.getJcatPhsCode()+"-"+ucLov.getJcatCompCode()
            +"-"+ucLov.getJcatJobCode();
                        // A duplicate key adds nothing, so insertIndex stays -1.
                        if (!unitsCompleteIndices.containsKey(ucKey)) {
                            addRow(u);
                            // The position is taken as the last index after addRow. For example,
                            // with 3 rows the list grows to 4 and the stored index is 3.
                            insertIndex = getRows().size() - 1;
                            unitsCompleteIndices.put(ucKey, new Integer(insertIndex));  
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
        return insertIndex;
    }
    
    public void setEditUnitsComp(PmJourutran editUnitsComp) {
        PmJourutran oldEditUnitsComp = this.editUnitsComp;
        this.editUnitsComp = editUnitsComp;
        propertyChangeSupport.firePropertyChange("editUnitsComp", oldEditUnitsComp, editUnitsComp);
    }

    public PmJourutran getEditUnitsComp() {
        return editUnitsComp;
    }

    /**
     * selected is a row position, used only when isEdit is true. A new entry starts from an empty
     * row.
     */
    public void initEditUnitsComp(int selected, boolean isEdit){
        
        // A fresh object is used every time, so edits touch the list row only when
        // createUpdateUnitsComp copies them back.
        try {setEditUnitsComp( new PmJourutran());
            if(isEdit){
                getEditUnitsComp().copyFrom(getRow(selected));
            }
            getEditUnitsComp().setNewRecord(!isEdit);
            // Refreshing the form's iterator binding makes it show the replaced working copy.
            Object o = AdfmfJavaUtilities.getELValue("#{bindings.editUnitsCompIterator}");
                AmxAccessorIteratorBinding ib = (AmxAccessorIteratorBinding) o;
                ib.refresh();
            
        }catch (Exception e){
            e.printStackTrace();
            }
        }
        
    /**
     * Uses the working copy that initEditUnitsComp prepared. Edits are copied back to the row with
     * the same key; new entries are inserted at position 0.
     */
    public void createUpdateUnitsComp(boolean isEdit, long journalOraseq){
        try{
            if(isEdit){
                PmJourutran selected = getRow(editUnitsComp.accessEntityKey());
                selected.copyFrom(editUnitsComp); 
                }else{
                    System.out.println("journalOraseq");
                    editUnitsComp.setPmjutJournalOraseq(journalOraseq);
                    // Inserting at the front shifts every row's position, so the whole index map
                    // is rebuilt on the next line.
                    addRow(0,editUnitsComp,false);
                    loadUnitsCompleteIndicies();
                    }
            refresh();
        } catch(Exception e){
            e.printStackTrace();
            // Unlike the other methods here, a failure is rethrown as an unchecked exception so
            // the caller sees it.
            throw new RuntimeException(e);
            }
        }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
        }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
        }

    public void setNewRecord(boolean newRecord) {
        boolean oldNewRecord = this.newRecord;
        this.newRecord = newRecord;
        propertyChangeSupport.firePropertyChange("newRecord", oldNewRecord, newRecord);
        }

    public boolean isNewRecord() {
        return newRecord;
        }
    
    /**
     * Issues one update per row with a clause such as " PmjutJournalOraseq = 42" and waits on each
     * future. A null future is skipped.
     */
    public void updateJournalOraseq(DailyJournal newJournal) throws Exception{
        for(int i=0;i<getRows().size();i++){
            Future f = getRow(i).updateRow(" PmjutJournalOraseq = "+newJournal.getPmjJournalOraseq());
            if(f != null)f.get();
            }
        }
    
    /**
     * Pairs rows by position, so both services must list the same records in the same order.
     */
    public void updateUploadedUnitsRecords(PmJourutranService oldService, PmJourutranService newService) {
        for (int i=0; i< oldService.getRows().size(); i++){
            updateOldFromNew(oldService.getRow(i), newService.getRow(i));
        }
    }
    
    
}
