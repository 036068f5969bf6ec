/*
 * Keeps the material rows of a daily journal and an edit buffer for the material being edited or
 * created. initEditMaterial fills the buffer with a blank record or a copy of the selected row,
 * gives it an oraseq and registers it and its custom fields for local storage syncing;
 * createUpdateMaterial then copies the buffer back into its row or adds it at the top of the list.
 * removeMaterialFromList only flags a row as deleted and clears it from local storage through
 * JavaScript, while insert saves the remaining rows and drops the flagged ones.
 * updateOraseqForRows matches rows by index with an older array.
 */
package ca.obnelio.pm.field.dailyjournals.service;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.model.ServiceWithDefinition;
import ca.obnelio.pm.field.dailyjournals.entity.PmJourMaterial;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.bindings.dbf.AmxAccessorIteratorBinding;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class PmJourMaterialService extends ServiceWithDefinition<PmJourMaterial>{
    
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);  
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    /**
     * Working copy kept apart from the list, so the list row changes only when
     * createUpdateMaterial copies it back.
     */
    private transient PmJourMaterial editMaterial;
    
    
    public PmJourMaterialService() {
        super();
    }
    
    
    public String getObjectType() {
        // Object type code returned for material records.
        return "DJ_MAT";
    }
    
    
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport){
                ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;

                this.providerChangeSupport = providerChangeSupport;

                propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport, providerChangeSupport);
            }
    

    public ProviderChangeSupport getProviderChangeSupport(){

                return providerChangeSupport;

            }
    
    
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
                PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;

                this.propertyChangeSupport = propertyChangeSupport;
        
                // The parameter shadows the field, so the event goes through the newly installed
                // support object.
                propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);

     }
    

    public PropertyChangeSupport getPropertyChangeSupport(){

                 return propertyChangeSupport;
    }
    
    
    @Override
    public String accessProviderKeyName() {
        // Key under which these rows are exposed to data providers.
        return "pmjMaterial";
    }
    
    
    @Override
    public void pullToRefresh() {
        
    }
    
    
    @Override
    public String getRestRequest(String url) {
        return null;
    }
    
    
    @Override
    public Class accessRowClass() {
        return PmJourMaterial.class;
    }
    
    
    @Override
    public String getSelectUrl() {
        return null;
    }
    
    
    public void markRecordToSync(PmJourMaterial theEntity) throws Exception {
        
    }
    
    
    @Override
    public void updateOldFromNew(PmJourMaterial oldEntiry, PmJourMaterial newEntity) {
        
    }
    
    
    @Override
    public PmJourMaterial[] getRowsArray() {
        return getRows().toArray(new PmJourMaterial[getRows().size()]);
    }
    
    
    @Override
    public void setRowsArray(PmJourMaterial[] rowsArray) {
        getRows().clear();
        List<PmJourMaterial> material = new ArrayList<PmJourMaterial>(Arrays.asList(rowsArray));
        getRows().addAll(material);
    }
    
    
    @Override
    public PmJourMaterial createNewRow() {
       return new PmJourMaterial();
    }
    
    
    public PmJourMaterial[] getPmjMaterial(){
        return getRowsArray();
    }
    
    
    /**
     * selectedMaterial is a row index; when isEdit is false it is not read and the buffer stays
     * blank with its new-record flag set. Any failure is printed and rethrown as RuntimeException.
     */
    public void initEditMaterial(int selectedMaterial, boolean isEdit) {
        try {
            setEditMaterial(new PmJourMaterial());
            if(isEdit){
                // A copy is taken rather than the row itself, so abandoning the edit leaves the
                // list row unchanged.
                getEditMaterial().copyFrom(getRow(selectedMaterial));
            }
            getEditMaterial().setNewRecord(!isEdit);
            Object o = AdfmfJavaUtilities.getELValue("#{bindings.editMaterialIterator}");
            AmxAccessorIteratorBinding ib = (AmxAccessorIteratorBinding)o;
            // Refreshing the editMaterialIterator binding makes the page show the replaced buffer
            // object.
            ib.refresh();
            
            //check if editMaterial Oraseq is not present then store a new oraseq into material oraseq field
            if(editMaterial.getPmjmtOraseq() == 0){
                long oraseq = ApplicationManager.getCurrentApplicationManager().requestOraseq();
                editMaterial.setPmjmtOraseq(oraseq);
            }
            
            
            //REGISTER THE TABLE BEING EDITED FOR LOCALSTORAGE SYNCING.
            getEditMaterial().addLocalStorageEvenetListener("DailyJournalMaterials", "itself", "Array", editMaterial.getPmjmtOraseq());
                       
            //REGISTER CHILD CHILD TABLES FOR LOCALSTORAGE SYNCING.
            getEditMaterial().getCustomFields().forEach(k -> k.addLocalStorageEvenetListener("DailyJournalMaterialsFieldDef", "DailyJournalMaterials", "Array", editMaterial.getPmjmtOraseq()));
            
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
    
    
    public void setEditMaterial(PmJourMaterial editMaterial) {
        PmJourMaterial oldEditMaterial = this.editMaterial;
        this.editMaterial = editMaterial;
        // Firing the change lets bindings on editMaterial pick up the new object.
        propertyChangeSupport.firePropertyChange("editMaterial", oldEditMaterial, editMaterial);
    }
    
    
    public PmJourMaterial getEditMaterial() {
        return editMaterial;
    }
    
    
    
    /**
     * Refreshes the attachment count, then for an edit finds the list row with the buffer's entity
     * key and copies the buffer into it; otherwise gives the buffer an oraseq if it has none,
     * links it to journalOraseq and adds it as the first row.
     */
    public void createUpdateMaterial(boolean isEdit, long journalOraseq) {
        try {
            editMaterial.updateAttCnt();
            if(isEdit){
                //Here we are editing an existing material record.
                PmJourMaterial selectedMaterial = getRow(editMaterial.accessEntityKey());
                selectedMaterial.copyFrom(editMaterial);
            } else {
                //check if editMaterial Oraseq is not present then store a new oraseq into material oraseq field
                if(editMaterial.getPmjmtOraseq() == 0){
                    long oraseq = ApplicationManager.getCurrentApplicationManager().requestOraseq();
                    editMaterial.setPmjmtOraseq(oraseq);
                }
                editMaterial.setPmjmtJournalOraseq(journalOraseq);                
                addRow(0, editMaterial, false);
            }
            refresh();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
    
    
    /**
     * Saves each row not flagged as deleted and removes flagged rows from the list, marking them
     * and their children as deleted first only if they were already saved; the first failed save
     * throws and leaves later rows untouched.
     */
    public void insert() throws Exception {
        // An explicit Iterator is used so i.remove can drop rows while looping without a
        // ConcurrentModificationException.
        Iterator i = getRows().iterator();
        while(i.hasNext()){
            PmJourMaterial material = (PmJourMaterial)i.next();
            if(!material.isDeleted()){
                if (!material.insertUpdateRecord()) throw new Exception("Saving material failed");
            } else {
                if(material.isDeleted()){
                    if(!material.isNewRecord()){
                        material.markRecordAndChildrenAsDeleted();
                    }
                    i.remove();
                }
            }
        }
    }
    
    
    /**
     * Pairs each current row with oldRows at the same index, so oldRows must be in the same order
     * and at least as long as the row list.
     */
    @Override
    public void updateOraseqForRows(PmJourMaterial[] oldRows) throws Exception {
        for (int i = 0; i < getRows().size(); i++) {
            PmJourMaterial newMP = getRow(i);
            Future f = newMP.updateOraseq(oldRows[i]);
           if(f != null){
                // Waiting on the Future makes the key update finish before attachments are moved;
                // a failed update surfaces here as an exception.
                f.get();
            }
            oldRows[i].updateAttachments(newMP);
        }
    }
    
    
    /**
     * Soft delete: the row stays in the list until insert runs, and local storage is told to drop
     * key "DailyJournalMaterials_" plus its oraseq, for example DailyJournalMaterials_5021.
     */
    public void removeMaterialFromList(PmJourMaterial selectedRow){
        selectedRow.setDeleted(true);
        refresh();
           
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), "deleteRecord",
            new Object[]{"DailyJournalMaterials", "DailyJournalMaterials_" + selectedRow.getPmjmtOraseq()});
    }
    
    
}
