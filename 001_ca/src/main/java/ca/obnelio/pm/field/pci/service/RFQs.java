/*
 * Keeps a list of RFQ rows on the generic Service base, exposes them as an array for binding, and
 * holds one editRFQ buffer that the edit page works on. gotoEditRFQDetail fills the buffer, either
 * with a blank RFQ or with the row at an index. saveRFQ later writes the buffer back, either into
 * that same row or into a new RFQ placed at position 0 when the index is negative. The two calls
 * therefore need the same index. searchRows runs the base search and then updates rowsCnt, and
 * every property change is announced through propertyChangeSupport.
 */
package ca.obnelio.pm.field.pci.service;

import ca.obnelio.maf.bindings.Service;
import ca.obnelio.pm.field.pci.entity.RFQ;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class RFQs extends Service<RFQ> {
  /**
   * Starts at 1 and changes only through searchRows or setRowsCnt, so between searches it can
   * differ from getRows().size().
   */
  private int rowsCnt = 1;
  private RFQ editRFQ;

  /*Default Constructor*/
  public RFQs() {
    // The buffer object is created once and then filled in place with copyFrom, so anything bound
    // to editRFQ keeps pointing at the same instance.
    editRFQ = new RFQ();
  }

  protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
  protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  @Override
  public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
    ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
    this.providerChangeSupport = providerChangeSupport;
    propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport, providerChangeSupport);
  }

  @Override
  public ProviderChangeSupport getProviderChangeSupport() {
    return providerChangeSupport;
  }

  @Override
  public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
    PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
    this.propertyChangeSupport = propertyChangeSupport;
    // The event is fired on the newly installed support object.
    propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
  }

  @Override
  public PropertyChangeSupport getPropertyChangeSupport() {
    return propertyChangeSupport;
  }

  @Override
  public String accessProviderKeyName() {
    return "rfqs";
  }

  @Override
  public void pullToRefresh() {
  }

  @Override
  public void updateOldFromNew(RFQ oldEntiry, RFQ newEntity) {
  }

  @Override
  public void markRecordToSync(RFQ theEntity) throws Exception {
  }

  @Override
  public RFQ[] getRowsArray() {
    // Builds a new array sized to the current list on each call.
    return getRows().toArray(new RFQ[getRows().size()]);
  }

  @Override
  public void setRowsArray(RFQ[] rowsArray) {
    // Arrays.asList gives a fixed-size view, so it is wrapped in an ArrayList to allow later
    // additions; a null array throws NullPointerException here.
    List<RFQ> list = new ArrayList<RFQ>(Arrays.asList(rowsArray));
    setRows(list);

  }

  @Override
  public String getRestRequest(String url) {
    return null;
  }

  @Override
  public Class accessRowClass() {
    return RFQ.class;
  }

  @Override
  public String getSelectUrl() {
    return null;
  }

  @Override
  public RFQ createNewRow() {
    return new RFQ();
  }

  public RFQ[] getRfqs() {
    return getRowsArray();
  }

  @Override
  public void searchRows(String criteria) {
    super.searchRows(criteria);
    // Syncs the count with the rows the base search left, announcing it as "rowsCnt".
    setRowsCnt(getRows().size());
  }

  public void setRowsCnt(int rowsCnt) {
    int oldRowsCnt = this.rowsCnt;
    this.rowsCnt = rowsCnt;
    this.propertyChangeSupport.firePropertyChange("rowsCnt", oldRowsCnt, rowsCnt);
  }

  public int getRowsCnt() {
    return rowsCnt;
  }

  public void setEditRFQ(RFQ editRFQ) {
    RFQ oldEditRFQ = this.editRFQ;
    this.editRFQ = editRFQ;
    this.propertyChangeSupport.firePropertyChange("editRFQ", oldEditRFQ, editRFQ);
  }

  public RFQ getEditRFQ() {
    return editRFQ;
  }

  /**
   * A negative newFlag means a new record and resets the buffer to blank RFQ values. Example:
   * gotoEditRFQDetail(-1) followed by saveRFQ(-1) inserts a row, while gotoEditRFQDetail(2)
   * followed by saveRFQ(2) overwrites row 2.
   */
  public void gotoEditRFQDetail(int newFlag) {
    if (newFlag < 0) {
      editRFQ.copyFrom(new RFQ());
    } else {
      editRFQ.copyFrom(getRow(newFlag));
    }
  }

  public void saveRFQ(int index) {
    if (index < 0) {
      RFQ newRfq = new RFQ();
      // Copies into a separate object so that later edits in the buffer do not change the inserted
      // row.
      newRfq.copyFrom(getEditRFQ());
      addRow(0, newRfq, true);
    } else {
      RFQ selected = getRow(index);
      // Overwrites the existing row in place with the buffer's values.
      selected.copyFrom(editRFQ);
    }
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener l) {
    this.propertyChangeSupport.addPropertyChangeListener(l);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener l) {
    this.propertyChangeSupport.removePropertyChangeListener(l);
  }
}
