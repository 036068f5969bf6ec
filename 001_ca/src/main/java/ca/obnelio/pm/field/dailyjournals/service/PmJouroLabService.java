/*
 * Keeps the labor rows of a daily journal in the same edit-then-save flow as the manpower service,
 * with no running totals and no custom field value writes. initEditLabor fills the scratch row
 * editLabor. createUpdateLabor copies it onto the matching row or adds it at the top.
 * removeLaborFromList only flags a row as deleted. insert then writes the live rows one at a time
 * and removes the flagged ones, and updateOldFromNew moves the ids of uploaded rows onto the rows
 * in the list.
 */
package ca.obnelio.pm.field.dailyjournals.service;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.model.ServiceWithDefinition;
import ca.obnelio.pm.field.dailyjournals.entity.PmJouroLab;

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

public class PmJouroLabService extends ServiceWithDefinition<PmJouroLab> {
  public PmJouroLabService() {
    super();
  }

  protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
  protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  @Override
  public void pullToRefresh() {
  }

  @Override
  public void updateOldFromNew(PmJouroLab oldEntity, PmJouroLab newEntity) {
    try {
      // Rows no longer in this list are skipped. Any exception is printed and swallowed.
      PmJouroLab recInUI = getRow(oldEntity.accessEntityKey());
      EntityKey oldKey = oldEntity.accessEntityKey();

      if (recInUI != null) {
        recInUI.setPmjolJournalOraseq(newEntity.getPmjolJournalOraseq());
        recInUI.setPmjolOraseq(newEntity.getPmjolOraseq());
        // The new key is taken after both ids are set, so the lookup map follows the updated row.
        replaceKey(oldKey, recInUI.accessEntityKey());
        ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public PmJouroLab[] getRowsArray() {
    return getRows().toArray(new PmJouroLab[getRows().size()]);
  }

  @Override
  public void setRowsArray(PmJouroLab[] rowsArray) {
    getRows().clear();
    List<PmJouroLab> labor = new ArrayList<PmJouroLab>(Arrays.asList(rowsArray));
    getRows().addAll(labor);
  }

  /**
   * Each write is awaited before the next one starts. A failed get() throws out of the loop and
   * leaves the later rows unwritten. Flagged rows that were already stored are marked deleted with
   * their children, and every flagged row leaves the list.
   */
  public void insert() throws Exception {
    for (Iterator<PmJouroLab> i = getRows().iterator(); i.hasNext();) {
      PmJouroLab record = i.next();
      if (!record.isDeleted()) {
        // New records get a null modification time, while existing ones are stamped with the
        // current time.
        record.setTimeModified(record.isNewRecord() ? null : new Timestamp(System.currentTimeMillis()));
        Future f = record.insertOrReplaceRow();
        f.get();

      } else if (record.isDeleted()) {
        if (!record.isNewRecord()) {
          record.markRecordAndChildrenAsDeleted();
        }
        i.remove();
      }
    }
  }

  @Override
  public void markRecordToSync(PmJouroLab theEntity) throws Exception {
  }

  @Override
  public String getObjectType() {
    return null;
  }

  @Override
  public String getRestRequest(String url) {
    return null;
  }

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
    oldPropertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
  }

  @Override
  public PropertyChangeSupport getPropertyChangeSupport() {
    return propertyChangeSupport;
  }

  @Override
  public String accessProviderKeyName() {
    return "pmjLabor";
  }

  public PmJouroLab[] getPmjLabor() {
    return getRowsArray();
  }

  @Override
  public Class accessRowClass() {
    return PmJouroLab.class;
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener l) {
    propertyChangeSupport.addPropertyChangeListener(l);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener l) {
    propertyChangeSupport.removePropertyChangeListener(l);
  }

  @Override
  public String getSelectUrl() {
    return null;
  }

  @Override
  public PmJouroLab createNewRow() {
    return new PmJouroLab();
  }

  /**
   * Scratch row that the labor form binds to. It is null until initEditLabor runs.
   */
  private transient PmJouroLab editLabor;

  /**
   * Requires initEditLabor to have run first. An edit only copies the scratch row onto the row
   * with the same key, leaving its ids unchanged. A new row gets an id if it has none, gets the
   * journal id, and goes to index 0. Failures are rethrown as RuntimeException.
   */
  public void createUpdateLabor(boolean isEdit, long journalOraseq) {
    try {

      if (isEdit) {
        PmJouroLab selectedLabor = getRow(editLabor.accessEntityKey());
        selectedLabor.copyFrom(editLabor);
      } else {
        if (editLabor.getPmjolOraseq() == 0) {
          long oraseq = ApplicationManager.getCurrentApplicationManager().requestOraseq();
          editLabor.setPmjolOraseq(oraseq);
        }
        editLabor.setPmjolJournalOraseq(journalOraseq);
        addRow(0, editLabor, false);
      }
      refresh();

    } catch (Exception e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }

  }

  /**
   * Only flags the row; insert drops it from the list later. The record id has the form
   * "DailyJournalLabour_<oraseq>".
   */
  public void removeLaborFromList(PmJouroLab selectedRow) {
    selectedRow.setDeleted(true);
    refresh();
    AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), "deleteRecord", new Object[] { "DailyJournalLabour", "DailyJournalLabour_" + selectedRow.getPmjolOraseq() });
  }

  /**
   * selectedLabor is a row index and is read only when editing. New rows get no custom field setup
   * here. The id is assigned before the listeners are attached so that they use it. Errors are
   * only printed.
   */
  public void initEditLabor(int selectedLabor, boolean isEdit) {
    try {
      setEditLabor(new PmJouroLab());
      if (isEdit) {
        getEditLabor().copyFrom(getRow(selectedLabor));
      }
      getEditLabor().setNewRecord(!isEdit);
      Object o = AdfmfJavaUtilities.getELValue("#{bindings.editLaborIterator}");
      AmxAccessorIteratorBinding ib = (AmxAccessorIteratorBinding)o;
      ib.refresh();
      if (editLabor.getPmjolOraseq() == 0) {
        long oraseq = ApplicationManager.getCurrentApplicationManager().requestOraseq();
        editLabor.setPmjolOraseq(oraseq);
      }

      getEditLabor().addLocalStorageEvenetListener("DailyJournalLabour", "itself", "Array", editLabor.getPmjolOraseq());
      getEditLabor().getCustomFields().forEach(k -> k.addLocalStorageEvenetListener("DailyJournalLabourFieldDef", "DailyJournalLabour", "Array", editLabor.getPmjolOraseq()));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setEditLabor(PmJouroLab editLabor) {
    PmJouroLab oldEditLabor = this.editLabor;
    this.editLabor = editLabor;
    // The change event lets bindings that watch "editLabor" see the new scratch row.
    propertyChangeSupport.firePropertyChange("editLabor", oldEditLabor, editLabor);
  }

  public PmJouroLab getEditLabor() {
    return editLabor;
  }

  /**
   * Pairs rows by index, so newService needs at least as many rows as oldService, in the same
   * order.
   */
  public void updateUploadedLaborRecords(PmJouroLabService oldService, PmJouroLabService newService) {
    for (int i = 0; i < oldService.getRows().size(); i++) {
      updateOldFromNew(oldService.getRow(i), newService.getRow(i));
    }
  }

}
