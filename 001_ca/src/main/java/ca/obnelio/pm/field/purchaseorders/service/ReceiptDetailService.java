/*
 * Holds the ReceiptDetail rows of one receipt and builds them from a purchase order's detail
 * lines. parsePoDetToReceiptDet creates one row per PO detail, gives it a fresh oraseq from the
 * application manager, and attaches a local-storage listener keyed to that oraseq and to the
 * receipt. The row list from ServiceWithDefinition is exposed as an array through getRowsArray and
 * getDetails, and replaced wholesale by setRowsArray. Several framework hooks return null or do
 * nothing.
 */
package ca.obnelio.pm.field.purchaseorders.service;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.events.LocalStorageEvenetListener;
import ca.obnelio.maf.model.ServiceWithDefinition;
import ca.obnelio.pm.field.purchaseorders.PurchaseOrder;
import ca.obnelio.pm.field.purchaseorders.entity.Receipt;
import ca.obnelio.pm.field.purchaseorders.entity.ReceiptDetail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class ReceiptDetailService extends ServiceWithDefinition<ReceiptDetail>{

    /**
     * Transient, so both support objects are left out of serialization. Each is created with this
     * service as its source.
     */
    transient protected ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    transient protected PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    @Override
    public String getObjectType() {
        return null;
    }

    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        // The change is announced through the current propertyChangeSupport, with the old and new
        // provider support as values.
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport,
                                                 providerChangeSupport);
    }

    @Override
    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    @Override
    public void markRecordToSync(ReceiptDetail theEntity) throws Exception {

    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // Fired on the newly set support object, so listeners on the replaced one are not told.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    @Override
    public void updateOldFromNew(ReceiptDetail oldEntiry, ReceiptDetail newEntity) {

    }

    @Override
    public ReceiptDetail[] getRowsArray() {
        // The array is sized to the current row count, so it holds exactly the rows in list order.
        return this.getRows().toArray(new ReceiptDetail[this.getRows().size()]);
    }

    @Override
    public void setRowsArray(ReceiptDetail[] rowsArray) {
        // Rows are cleared and then refilled from rowsArray in its order, so rowsArray must not be
        // null.
        this.getRows().clear();
        List<ReceiptDetail> newRows = new ArrayList<ReceiptDetail>(Arrays.asList(rowsArray));
        this.getRows().addAll(newRows);
    }

    @Override
    public String getRestRequest(String url) {
        return null;
    }

    @Override
    public String accessProviderKeyName() {
        // The provider key name this service reports is "details".
        return "details";
    }

    @Override
    public void pullToRefresh() { }

    @Override
    public Class accessRowClass() {
        return ReceiptDetail.class;
    }

    @Override
    public String getSelectUrl() {
        return null;
    }

    @Override
    public ReceiptDetail createNewRow() {
        return new ReceiptDetail();
    }

    /**
     * Parses Purchase Order detail properties into Receipt Detail objects. Also creates oraseq and adds event listener.
     * @param po
     * @param receipt
     */
    public void parsePoDetToReceiptDet(PurchaseOrder po, Receipt receipt) {
        // One ReceiptDetail is added per PO detail line, in the order of po.getPoDet(). An empty
        // detail list adds nothing.
        for (int i = 0; i < po.getPoDet().size(); i++) {
            ReceiptDetail det = createNewRow();
            // Each row gets its own oraseq. That value becomes both the row's poshpdOraseq and
            // part of its listener key.
            long oraseq = ApplicationManager.getCurrentApplicationManager().requestOraseq();
            // The listener is attached before any field is set, so any property change the setters
            // report reaches it. For oraseq 42 the key is
            // "DailyJournalDeliveriesReciptDetails:42", tied to the receipt's poshpOraseq.
            det.addPropertyChangeListener(new LocalStorageEvenetListener("DailyJournalDeliveriesReciptDetails:" + oraseq,
                                                                         "DailyJournalDeliveries", "Array",
                                                                         receipt.getPoshpOraseq()));
            det.setPoshpdClaimQty(po.getPoDet().get(i).getPodetClaimQty());
            det.setPoshpdCompCode(po.getPoDet().get(i).getPodetCompCode());
            det.setPoshpdItemCode(po.getPoDet().get(i).getPodetItmCode());
            det.setPoshpdItemName(po.getPoDet().get(i).getPodetItmName());
            det.setPoshpdItemType(po.getPoDet().get(i).getPodetItmtypCode());
            det.setPoshpdLineNum(po.getPoDet().get(i).getPodetLineNum());
            det.setPoshpdPoNum(po.getPoDet().get(i).getPodetNum());
            det.setPoshpdPoRelNum(po.getPoDet().get(i).getPodetReleaseNum());
            // Links the detail to its parent receipt through the receipt's oraseq.
            det.setPoshpdPoshpOraseq(receipt.getPoshpOraseq());
            det.setPoshpdOraseq(oraseq);
            det.setPoshpdReceivQty(po.getPoDet().get(i).getPodetRecQty());
            det.setPoshpdRejectQty(po.getPoDet().get(i).getPodetRejQty());
            det.setPoshpdWmCode(po.getPoDet().get(i).getPodetWmCode());

            // The row joins the list only after all its fields are set.
            addRow(det);
        }
    }

    /**
     * Returns the same array that getRowsArray builds.
     */
    public ReceiptDetail[] getDetails() {
        return this.getRowsArray();
    }
}
