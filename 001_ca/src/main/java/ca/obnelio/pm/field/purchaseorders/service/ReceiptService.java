/*
 * Keeps the receipts of a daily journal and the steps that edit and store them.
 * parsePurchaseOrderIntoReceipt builds a receipt from a purchase order and puts it at the top of
 * the list. initEditReceipt copies one row into editReceipt for a form, and updateReceipt copies
 * the changes back. Deleting only flags a row and asks the container to drop its stored copy.
 * insert later writes the live rows and removes the flagged ones.
 */
package ca.obnelio.pm.field.purchaseorders.service;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.events.LocalStorageEvenetListener;
import ca.obnelio.maf.model.ServiceWithDefinition;
import ca.obnelio.pm.field.dailyjournals.entity.DailyJournal;
import ca.obnelio.pm.field.purchaseorders.PurchaseOrder;
import ca.obnelio.pm.field.purchaseorders.entity.Receipt;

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

public class ReceiptService extends ServiceWithDefinition<Receipt> {
    /**
     * Created with this service as the event source, and transient so it is left out when the
     * service is serialized.
     */
    protected transient ProviderChangeSupport providerChangeSupport =
        new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);
    /**
     * Working copy shown on the edit form. It is a separate object from the list row, so edits
     * stay off the list until updateReceipt runs.
     */
    public Receipt editReceipt;
    
    public void initEditReceipt(int selectedReceipt){
        try{
            // A fresh Receipt is set first, which fires "editReceipt", and then the selected row's
            // values are copied into it. The row at index selectedReceipt is left untouched.
            setEditReceipt(new Receipt());
            getEditReceipt().copyFrom(getRow(selectedReceipt));
            // The edit form's iterator binding is refreshed so it re-reads editReceipt. Any
            // failure here, such as a bad index or a missing binding, is only printed.
            Object o = AdfmfJavaUtilities.getELValue("#{bindings.editReceiptIterator}");
            AmxAccessorIteratorBinding ib = (AmxAccessorIteratorBinding)o;
            ib.refresh();
            }catch(Exception e){
                e.printStackTrace();
            }
    }
    
    public void updateReceipt(){
        try{
            // The list row is found by the copy's entity key rather than its position, so it does
            // not depend on the index used in initEditReceipt.
            Receipt selectedReceipt = getRow(editReceipt.accessEntityKey());
            selectedReceipt.copyFrom(editReceipt);
            refresh();
            }catch(Exception e){
                e.printStackTrace();
            }
    }

    /**
     * Soft delete: the row stays in the list with its deleted flag until insert removes it. The
     * container's deleteRecord gets the storage name and a key built from the row's oraseq; for
     * example, oraseq 42 gives "DailyJournalDeliveries_42".
     */
    public void removeRecieptFromList(Receipt selectedRow) {
        selectedRow.setDeleted(true);
        refresh();
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(
                                AdfmfJavaUtilities.getFeatureId(),
                                "deleteRecord",new Object[]{"DailyJournalDeliveries",
                                "DailyJournalDeliveries_"+selectedRow.getPoshpOraseq()});
    }
    
    /**
     * Each live row gets a modified time, which is null for a new row and the current time
     * otherwise. Its insert-or-replace is awaited before the next row starts. Flagged rows are
     * removed through the iterator, which avoids a ConcurrentModificationException. A flagged row
     * that was never saved is simply dropped, while a saved one is first marked deleted along with
     * its children. Any failure stops the loop and is thrown to the caller.
     */
    public void insert() throws Exception{
        Iterator i = getRows().iterator();
        while (i.hasNext()) {
            Receipt record = (Receipt)i.next();
            if (!record.isDeleted()) {
                record.setTimeModified(record.isNewRecord()? null : new Timestamp(System.currentTimeMillis()));
                Future f = record.insertOrReplaceRowAndChild();
                f.get();  

            } else if (record.isDeleted()){
                if (!record.isNewRecord() )
                      record.markRecordAndChildrenAsDeleted();
                i.remove();
            }
        }
        
    }

    public String getObjectType() {
        return null;
    }

    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        propertyChangeSupport.firePropertyChange("providerChangeSupport",
                                                 oldProviderChangeSupport,
                                                 providerChangeSupport);
    }

    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    public void markRecordToSync(Receipt theEntity) throws Exception {
        
    }

    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport",
                                                 oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public String accessProviderKeyName() {
        return "receipts";
    }

    public void pullToRefresh() {
    }

    public Receipt[] getReceipts() {
        return getRowsArray();
    }

    public void updateOldFromNew(Receipt oldEntiry, Receipt newEntity) {
    }

    public Receipt[] getRowsArray() {
        return getRows().toArray(new Receipt[getRows().size()]);
    }

    /**
     * Clears the list in place, then adds a copy of the array's entries.
     */
    public void setRowsArray(Receipt[] rowsArray) {
        getRows().clear();
        List<Receipt> dj = new ArrayList<Receipt>(Arrays.asList(rowsArray));
        getRows().addAll(dj);
    }

    public String getRestRequest(String url) {
        return null;
    }

    public Class accessRowClass() {
        return Receipt.class;
    }

    public String getSelectUrl() {
        return null;
    }

    public Receipt createNewRow() {
       return new Receipt();
    }

    /**
     * One requested oraseq serves as both the receipt's own oraseq and its storage listener's
     * number, the same number removeRecieptFromList later uses in its key. The first
     * purchase-order detail supplies the vendor and receipt date, so po needs at least one detail.
     * The project oraseq string must parse as a long. The receipt is flagged new and placed at
     * index 0.
     */
    public void parsePurchaseOrderIntoReceipt(PurchaseOrder po,DailyJournal dj) {
        Receipt r = createNewRow();
        long oraseq = ApplicationManager.getCurrentApplicationManager().requestOraseq();
        r.addPropertyChangeListener(new LocalStorageEvenetListener("DailyJournalDeliveries","itself","Array",oraseq));
        r.setPoshpCompCode(po.getPomstCompCode());
        r.setPoshpCompName(po.getPomstCompCode());
        r.setPoshpJournalOraseq(dj.getPmjJournalOraseq());
        r.setPoshpOraseq(oraseq);
        r.setPoshpProjOraseq(Long.parseLong(ApplicationManager.getCurrentApplicationManager().getProjectOraseq()));
        r.setPoshpPoRelNum(po.getPomstReleaseNum());
        r.setPoshpVendorCode(po.getPoDet().get(0).getPodetVenCode());
        r.setPoshpVendorName(po.getPoDet().get(0).getPodetVenName());
        r.setPoshpPoNum(po.getPomstNum());
        r.setPoshpShipmRecDate(po.getPoDet().get(0).getPodetRecDate());
        r.getReciptDetailsService().parsePoDetToReceiptDet(po, r);
        r.setNewRecord(true);
        addRow(0, r, false);
    }

    /**
     * Each row gets an update clause such as " PoshpJournalOraseq = 7" for journal oraseq 7. Each
     * returned future is awaited before the next row, and a null future is skipped.
     */
    public void updateRelatedJounalOraseq(DailyJournal newJournal) throws Exception {
        for(int i = 0; i < getRows().size(); i++){
            Future f = getRow(i).updateRow(" PoshpJournalOraseq = " + newJournal.getPmjJournalOraseq());
            if(f != null){
                f.get();
            }
        }
    }
    
    /**
     * Rows of this service whose entity key matches a row of oldService take j's journal oraseq.
     * Keys without a match are skipped.
     */
    public void updateUploadedReceiptRecords(ReceiptService oldService, DailyJournal j){
        for(int i = 0; i < oldService.getRows().size(); i++){
            Receipt oldEntity = oldService.getRow(i);
            Receipt recInUI = getRow(oldEntity.accessEntityKey());
            if(recInUI != null){
                recInUI.setPoshpJournalOraseq(j.getPmjJournalOraseq());
            }
        }
        
    }

    public void setEditReceipt(Receipt editReceipt) {
        Receipt oldEditReceipt = this.editReceipt;
        this.editReceipt = editReceipt;
        propertyChangeSupport.firePropertyChange("editReceipt",
                                                 oldEditReceipt, editReceipt);
    }

    public Receipt getEditReceipt() {
        return editReceipt;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

  
}
