/*
 * Represents one shipment receipt row of the "Receipts" table and describes itself to the
 * persistence layer through the EntityWithDefinition overrides: column names, primary key, key
 * builder, search clause and child services. Each bean setter fires a property change event
 * carrying the old and new value. Detail lines live in a ReceiptDetailService created along with
 * the receipt. selectChild, getDetails, setDetails and deleteAllChildrenRecords all work through
 * that service and tie details to this receipt by PoshpOraseq. Searches filter on a journal
 * sequence passed in as text, together with the authenticated user's default project.
 */
package ca.obnelio.pm.field.purchaseorders.entity;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.EntityWithDefinition;
import ca.obnelio.pm.field.purchaseorders.service.ReceiptDetailService;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class Receipt extends EntityWithDefinition {
    private String poshpCompCode;
    private String poshpCompName;
    private String poshpShipmRecLoc;
    private String poshpShipmNum;
    private String poshpShiplistNum;
    private String poshpVendorCode;
    private Timestamp poshpShipmRecDate;
    private String poshpReceiver;
    private String poshpPoNum;
    private int poshpPoRelNum;
    private long poshpOraseq;
    private String poshpReceiverName;
    private String poshpShipmRecLocName;
    private String poshpVendorName;

    private long poshpJournalOraseq;
    private long poshpProjOraseq;

    /**
     * Column names listed in the same order as the fields above, each one the field name with a
     * capital first letter; primaryKeys names one of them.
     */
    private String[] rowDefinition = {"PoshpCompCode", "PoshpCompName", "PoshpShipmRecLoc",
                                      "PoshpShipmNum", "PoshpShiplistNum", "PoshpVendorCode",
                                      "PoshpShipmRecDate", "PoshpReceiver", "PoshpPoNum",
                                      "PoshpPoRelNum", "PoshpOraseq", "PoshpReceiverName",
                                      "PoshpShipmRecLocName", "PoshpVendorName",
                                      "PoshpJournalOraseq", "PoshpProjOraseq"};

    //Support Property Change
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * The only key column. generateEntity builds the matching key from this field's value.
     */
    private String[] primaryKeys = {"PoshpOraseq"};
    /**
     * Both flags are transient and are not in rowDefinition, so they are kept only in memory and
     * are never listed as columns.
     */
    private transient boolean newRecord = false;

    /**
     * Created in the constructor, so every receipt starts with its own detail service.
     * setReciptDetailsService can swap it without firing a change event.
     */
    private ReceiptDetailService reciptDetails;
    private transient boolean deleted=false;

    public Receipt() {
        super();
        reciptDetails = new ReceiptDetailService();
    }

    @Override
    public String[] accessRowDefinition() {
        return rowDefinition;
    }

    @Override
    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }

    @Override
    public String[] accessParentObjectOraseqField() {
        // An empty array means the receipt names no parent sequence field.
        return new String[0];
    }

    @Override
    public String tableName() {
        return "Receipts";
    }

    /**
     * The single child is the detail service, the same object that selectChild, setDetails,
     * getDetails and deleteAllChildrenRecords use.
     */
    @Override
    public Service[] accessChildArray() {
        return new Service[]{reciptDetails};
    }

    @Override
    public long accessOraseq() {
        // Returns 0 whatever PoshpOraseq holds; the real sequence is read through getPoshpOraseq
        // and generateEntity.
        return 0;
    }

    /**
     * Builds a one-unit key holding the sequence. A receipt with PoshpOraseq 1205 gets a key whose
     * unit 0 is 1205.
     */
    @Override
    public EntityKey generateEntity() {
        EntityKey generatedKey = new EntityKey(1);
        generatedKey.setUnit(0, this.getPoshpOraseq());
        return generatedKey;
    }

    /**
     * Loads nothing extra; detail rows arrive only through selectChild or setDetails.
     */
    @Override
    public void loadMoreData() {
    }

    /**
     * The event goes out through the new support, so listeners on the replaced one miss it. A null
     * argument throws after the field has already been set.
     */
    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport accessPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    /**
     * criteria must be a whole number, optionally with surrounding spaces. Null throws
     * NullPointerException and other text throws NumberFormatException. For example, criteria " 42
     * " with default project "7" produces " WHERE PoshpJournalOraseq =42 and PoshpProjOraseq = 7".
     * The project value is pasted in exactly as the user object returns it.
     */
    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) {
            
                    String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
            
                    long journalOraseq = Long.parseLong(criteria.trim());
            
                    return " WHERE PoshpJournalOraseq =" + journalOraseq + " and PoshpProjOraseq = "  + projOraseq;
        }

    /**
     * Loads this receipt's detail rows by passing its sequence, as text, to the detail service's
     * search, so PoshpOraseq must be set before this is called.
     */
    @Override
    public void selectChild() {
        getReciptDetailsService().searchRows(String.valueOf(this.getPoshpOraseq()));
    }

    public void setPoshpCompCode(String poshpCompCode) {
        String oldPoshpCompCode = this.poshpCompCode;
        this.poshpCompCode = poshpCompCode;
        propertyChangeSupport.firePropertyChange("poshpCompCode", oldPoshpCompCode,
                                                 poshpCompCode);
    }

    public String getPoshpCompCode() {
        return poshpCompCode;
    }

    public void setPoshpCompName(String poshpCompName) {
        String oldPoshpCompName = this.poshpCompName;
        this.poshpCompName = poshpCompName;
        propertyChangeSupport.firePropertyChange("poshpCompName", oldPoshpCompName,
                                                 poshpCompName);
    }

    public String getPoshpCompName() {
        return poshpCompName;
    }

    public void setPoshpShipmRecLoc(String poshpShipmRecLoc) {
        String oldPoshpShipmRecLoc = this.poshpShipmRecLoc;
        this.poshpShipmRecLoc = poshpShipmRecLoc;
        propertyChangeSupport.firePropertyChange("poshpShipmRecLoc", oldPoshpShipmRecLoc,
                                                 poshpShipmRecLoc);
    }

    public String getPoshpShipmRecLoc() {
        return poshpShipmRecLoc;
    }

    public void setPoshpShipmNum(String poshpShipmNum) {
        String oldPoshpShipmNum = this.poshpShipmNum;
        this.poshpShipmNum = poshpShipmNum;
        propertyChangeSupport.firePropertyChange("poshpShipmNum", oldPoshpShipmNum,
                                                 poshpShipmNum);
    }

    public String getPoshpShipmNum() {
        return poshpShipmNum;
    }

    public void setPoshpShiplistNum(String poshpShiplistNum) {
        String oldPoshpShiplistNum = this.poshpShiplistNum;
        this.poshpShiplistNum = poshpShiplistNum;
        propertyChangeSupport.firePropertyChange("poshpShiplistNum", oldPoshpShiplistNum,
                                                 poshpShiplistNum);
    }

    public String getPoshpShiplistNum() {
        return poshpShiplistNum;
    }

    public void setPoshpVendorCode(String poshpVendorCode) {
        String oldPoshpVendorCode = this.poshpVendorCode;
        this.poshpVendorCode = poshpVendorCode;
        propertyChangeSupport.firePropertyChange("poshpVendorCode", oldPoshpVendorCode,
                                                 poshpVendorCode);
    }

    public String getPoshpVendorCode() {
        return poshpVendorCode;
    }

    public void setPoshpShipmRecDate(Timestamp poshpShipmRecDate) {
        Timestamp oldPoshpShipmRecDate = this.poshpShipmRecDate;
        this.poshpShipmRecDate = poshpShipmRecDate;
        propertyChangeSupport.firePropertyChange("poshpShipmRecDate", oldPoshpShipmRecDate,
                                                 poshpShipmRecDate);
    }

    public Timestamp getPoshpShipmRecDate() {
        return poshpShipmRecDate;
    }

    public void setPoshpReceiver(String poshpReceiver) {
        String oldPoshpReceiver = this.poshpReceiver;
        this.poshpReceiver = poshpReceiver;
        propertyChangeSupport.firePropertyChange("poshpReceiver", oldPoshpReceiver,
                                                 poshpReceiver);
    }

    public String getPoshpReceiver() {
        return poshpReceiver;
    }

    public void setPoshpPoNum(String poshpPoNum) {
        String oldPoshpPoNum = this.poshpPoNum;
        this.poshpPoNum = poshpPoNum;
        propertyChangeSupport.firePropertyChange("poshpPoNum", oldPoshpPoNum, poshpPoNum);
    }

    public String getPoshpPoNum() {
        return poshpPoNum;
    }

    public void setPoshpPoRelNum(int poshpPoRelNum) {
        int oldPoshpPoRelNum = this.poshpPoRelNum;
        this.poshpPoRelNum = poshpPoRelNum;
        propertyChangeSupport.firePropertyChange("poshpPoRelNum", oldPoshpPoRelNum,
                                                 poshpPoRelNum);
    }

    public int getPoshpPoRelNum() {
        return poshpPoRelNum;
    }

    public void setPoshpOraseq(long poshpOraseq) {
        long oldPoshpOraseq = this.poshpOraseq;
        this.poshpOraseq = poshpOraseq;
        propertyChangeSupport.firePropertyChange("poshpOraseq", oldPoshpOraseq, poshpOraseq);
    }

    public long getPoshpOraseq() {
        return poshpOraseq;
    }

    public void setPoshpReceiverName(String poshpReceiverName) {
        String oldPoshpReceiverName = this.poshpReceiverName;
        this.poshpReceiverName = poshpReceiverName;
        propertyChangeSupport.firePropertyChange("poshpReceiverName", oldPoshpReceiverName,
                                                 poshpReceiverName);
    }

    public String getPoshpReceiverName() {
        return poshpReceiverName;
    }

    public void setPoshpShipmRecLocName(String poshpShipmRecLocName) {
        String oldPoshpShipmRecLocName = this.poshpShipmRecLocName;
        this.poshpShipmRecLocName = poshpShipmRecLocName;
        propertyChangeSupport.firePropertyChange("poshpShipmRecLocName",
                                                 oldPoshpShipmRecLocName,
                                                 poshpShipmRecLocName);
    }

    public String getPoshpShipmRecLocName() {
        return poshpShipmRecLocName;
    }

    public void setPoshpVendorName(String poshpVendorName) {
        String oldPoshpVendorName = this.poshpVendorName;
        this.poshpVendorName = poshpVendorName;
        propertyChangeSupport.firePropertyChange("poshpVendorName", oldPoshpVendorName,
                                                 poshpVendorName);
    }

    public String getPoshpVendorName() {
        return poshpVendorName;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    public void setReciptDetailsService(ReceiptDetailService reciptDetails) {
        this.reciptDetails = reciptDetails;
    }

    public ReceiptDetailService getReciptDetailsService() {
        return reciptDetails;
    }

    /**
     * Clears the current rows before copying, so the new array fully replaces them. Copying into
     * an ArrayList gives the service a resizable list instead of the fixed-size view from
     * Arrays.asList. A null array throws only after the rows have already been cleared.
     */
    public void setDetails(ReceiptDetail[] reciptDetails) {
        this.reciptDetails.clearRows();
        List<ReceiptDetail> array =
            new ArrayList<ReceiptDetail>(Arrays.asList(reciptDetails));
        this.reciptDetails.setRows(array);
    }

    /**
     * Reads the rows straight from the detail service, so the result reflects the latest
     * selectChild or setDetails call.
     */
    public ReceiptDetail[] getDetails() {
        return this.reciptDetails.getRowsArray();
    }

    public void setPoshpJournalOraseq(long poshpJournalOraseq) {
        long oldPoshpJournalOraseq = this.poshpJournalOraseq;
        this.poshpJournalOraseq = poshpJournalOraseq;
        propertyChangeSupport.firePropertyChange("poshpJournalOraseq",
                                                 oldPoshpJournalOraseq,
                                                 poshpJournalOraseq);
    }

    public long getPoshpJournalOraseq() {
        return poshpJournalOraseq;
    }

    public void setPoshpProjOraseq(long poshpProjOraseq) {
        long oldPoshpProjOraseq = this.poshpProjOraseq;
        this.poshpProjOraseq = poshpProjOraseq;
        propertyChangeSupport.firePropertyChange("poshpProjOraseq", oldPoshpProjOraseq,
                                                 poshpProjOraseq);
    }

    public long getPoshpProjOraseq() {
        return poshpProjOraseq;
    }

    /**
     * Copies both the code and the display name of the chosen warehouse location, firing two
     * change events. A null selection throws before either field changes.
     */
    public void setSelectedWarehouse(WarehouseLocation selected) {
        this.setPoshpShipmRecLoc(selected.getCiloccode());
        this.setPoshpShipmRecLocName(selected.getCilocname());
    }

    /**
     * Copies the receiver's employee code and name in that order, firing two change events. A null
     * argument throws before anything is set.
     */
    public void setSelectedReceiver(Receiver r) {
        this.setPoshpReceiver(r.getEmpcode());
        this.setPoshpReceiverName(r.getEmpname());
    }

    public void setNewRecord(boolean newRecord) {
        boolean oldNewRecord = this.newRecord;
        this.newRecord = newRecord;
        propertyChangeSupport.firePropertyChange("newRecord", oldNewRecord, newRecord);
    }

    public boolean isNewRecord() {
        return newRecord;
    }

    public void setDeleted(boolean deleted) {
        boolean oldDeleted = this.deleted;
        this.deleted = deleted;
        propertyChangeSupport.firePropertyChange("deleted",oldDeleted,deleted);
    }

    public boolean isDeleted() {
        return deleted;
    }
    /**
     * Deletes every detail row whose PoshpdPoshpOraseq equals this receipt's sequence, then blocks
     * on the returned Future until the delete finishes; a null Future skips the wait. Any failure
     * is printed and absorbed, so the caller gets no signal that the children may still exist.
     */
    @Override
    public void deleteAllChildrenRecords(){
      try{
          long oraseq = this.getPoshpOraseq();
          Future f = reciptDetails.deleteRows(" WHERE PoshpdPoshpOraseq = " + oraseq);
          if(f!=null){
              f.get();
          }
      }catch (Exception e){
          e.printStackTrace();
      }
  }

    /**
     * Returns the same support object as accessPropertyChangeSupport.
     */
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }
}
