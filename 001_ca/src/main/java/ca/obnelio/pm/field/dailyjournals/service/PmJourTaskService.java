/*
 * Keeps the manpower rows of a daily journal and keeps the running local totals in
 * LocalManPowerTotals in step with every add, edit and delete. selectRows loads rows with SQL and
 * stores a snapshot of each in savedManPowerList. initEditManpower fills the scratch row
 * editManPower. createUpdateManpower then copies that row onto an existing row or adds it as a new
 * one, and swaps the row's old contribution to the totals for its new one. removeManpowerFromList
 * subtracts a row from the totals and flags it as deleted. insert later saves the live rows and
 * drops the flagged ones. updateOldFromNew and updateOraseqForRows carry keys and attachments
 * across after an upload.
 */
package ca.obnelio.pm.field.dailyjournals.service;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.projectinfo.dailyjournal.LocalManPowerTotals;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.model.CustomField;
import ca.obnelio.maf.model.FieldDef;
import ca.obnelio.maf.model.Lov;
import ca.obnelio.maf.model.ServiceWithDefinition;
import ca.obnelio.maf.model.ValidLov;
import ca.obnelio.pm.field.dailyjournals.entity.PmJourTask;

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
import oracle.adfmf.json.JSONObject;

public class PmJourTaskService extends ServiceWithDefinition<PmJourTask> {
  public PmJourTaskService() {
    super();
  }

  public static final String OBJECT_TYPE = "PMDJTASK";

  /**
   * Both support objects are transient, so they are not serialized with the service and each
   * instance builds its own.
   */
  protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
  protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  @Override
  public void searchRows(String criteria, boolean refresh) {
    // Field definitions are loaded first because getFieldDefList() is passed straight into the
    // superclass search.
    searchFieldDef(refresh);
    super.searchRows(criteria, refresh, getFieldDefList());
  }

  @Override
  public void selectRows(String where, String prefix, List<FieldDef> fieldDef) {
    // The where text is appended to the generated select with no separator, so it must carry its
    // own leading space and keyword.
    setRows(loadRowsUsingSelectStatement(accessRow().accessSelectSql(prefix, isFilterAtt(), fieldDef) + where));
    LocalManPowerTotals localManPowerTotals = ApplicationManager.getCurrentApplicationManager().getProjectInfo().getLocalManPowerTotals();
    // A separate copy of each loaded row goes into savedManPowerList, keyed by oraseq. Later edits
    // or deletes subtract the values as they were loaded, even if the row object has changed
    // since. Reloading a row replaces its snapshot.
    for (Iterator<PmJourTask> i = getRows().iterator(); i.hasNext();) {
      PmJourTask manpower = i.next();
      PmJourTask copy=new PmJourTask();
      copy.copyFrom(manpower);
      localManPowerTotals.savedManPowerList.put(copy.getPmjtOraseq(), copy);
    }
  }

  @Override
  public void pullToRefresh() {
  }

  @Override
  public String getSelectUrl() {
    return null;
  }

  @Override
  public void updateOldFromNew(PmJourTask oldEntity, PmJourTask newEntity) {
    try {
      // Only a row still in this service's list is updated; if the old key matches no row, nothing
      // changes.
      PmJourTask recInUI = getRow(oldEntity.accessEntityKey());
      EntityKey oldKey = oldEntity.accessEntityKey();

      if (recInUI != null) {
        recInUI.setPmjtJournalOraseq(newEntity.getPmjtJournalOraseq());
        recInUI.setPmjtOraseq(newEntity.getPmjtOraseq());
        // The custom field values must point at the new oraseq, or they would stay tied to the old
        // id.
        recInUI.getCustomFieldValues().setObjectOraseq(newEntity.getPmjtOraseq());
        recInUI.getAttachmentsService().updateAttachments(oldEntity.getAttachmentsService(), newEntity.getAttachmentsService());
        // The new key is read after both setters run, so it reflects the new journal and row ids.
        replaceKey(oldKey, recInUI.accessEntityKey());
        ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public PmJourTask[] getRowsArray() {
    return getRows().toArray(new PmJourTask[getRows().size()]);
  }

  @Override
  public void setRowsArray(PmJourTask[] rowsArray) {
    // The rows are cleared before the array is read, and the array's contents are copied into the
    // existing list rather than used as the list itself.
    getRows().clear();
    List<PmJourTask> manpower = new ArrayList<PmJourTask>(Arrays.asList(rowsArray));
    getRows().addAll(manpower);
  }

  /**
   * Saves each live row and throws on the first failed save, which leaves the rows after it
   * unsaved. A flagged row that was already stored is marked deleted together with its children,
   * while a flagged new row is simply dropped. Both kinds are removed through the iterator, so the
   * list can shrink during the loop.
   */
  public void insert() throws Exception {
    for (Iterator<PmJourTask> i = getRows().iterator(); i.hasNext();) {
      PmJourTask manpower = i.next();
      if (!manpower.isDeleted()) {
        if (!manpower.insertUpdateRecord()) throw new Exception("Saving manpower failed");

      } else if (manpower.isDeleted()) {
        if (!manpower.isNewRecord()) {
          manpower.markRecordAndChildrenAsDeleted();
        }
        i.remove();
      }
    }
  }

  void handleJSONObject(JSONObject jsonObject) {
  }

  @Override
  public void markRecordToSync(PmJourTask theEntity) throws Exception {
  }

  @Override
  public String getObjectType() {
    return OBJECT_TYPE;
  }

  @Override
  public String getRestRequest(String url) {
    return null;
  }

  @Override
  public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
    ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
    this.providerChangeSupport = providerChangeSupport;
    // Listeners registered on propertyChangeSupport hear of the swap under the name
    // "providerChangeSupport".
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
    propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
  }

  @Override
  public PropertyChangeSupport getPropertyChangeSupport() {
    return propertyChangeSupport;
  }

  @Override
  public String accessProviderKeyName() {
    // This key matches the getPmjManPower getter below, which exposes the rows as an array.
    return "pmjManPower";
  }

  public PmJourTask[] getPmjManPower() {
    return getRowsArray();
  }

  @Override
  public Class accessRowClass() {
    return PmJourTask.class;
  }

  @Override
  public PmJourTask createNewRow() {
    return new PmJourTask();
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
   * Scratch row that the edit form binds to. It is null until initEditManpower runs, and
   * createUpdateManpower and setToCustomField both read it.
   */
  private transient PmJourTask editManPower;

  /**
   * Totals drop when the row is in unSavedManPowerList or savedManPowerList. A row known only from
   * savedManPowerList has its saved snapshot subtracted from the totals here.
   */
  public void removeManpowerFromList(PmJourTask selectedRow) {
    // Add this code on delete to reduce the man power hours at total section
    LocalManPowerTotals totals = ApplicationManager.getCurrentApplicationManager().getProjectInfo().getLocalManPowerTotals();
    // In the unsaved case, the selected row's current values are subtracted. In the saved case,
    // the stored snapshot is subtracted instead.
    if (totals.unSavedManPowerList.containsKey(selectedRow.getPmjtOraseq())) {
      totals.unSavedManPowerList.remove(selectedRow.getPmjtOraseq());
      manageManPowerHours(totals, selectedRow);
    } else if (totals.savedManPowerList.containsKey(selectedRow.getPmjtOraseq())) {
      PmJourTask Previous_obj = (PmJourTask)totals.savedManPowerList.get(selectedRow.getPmjtOraseq());
      manageManPowerHours(totals, Previous_obj);
      totals.savedManPowerList.remove(selectedRow.getPmjtOraseq());
    }
    // The row is only flagged here; insert removes it from the list later.
    selectedRow.setDeleted(true);
    refresh();
    // The record id is built the same way as in initEditManpower's listener. For example, oraseq
    // 42 gives "DailyJournalManPower_42".
    AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), "deleteRecord", new Object[] { "DailyJournalManPower", "DailyJournalManPower_" + selectedRow.getPmjtOraseq() });

  }

  public void cancelManpowerTab() {

  }

  /**
   * Requires initEditManpower to have run first. An edit copies the scratch row onto the row with
   * the same key. A new row gets an id if it has none, gets the journal id, and is inserted at
   * index 0. Totals then lose the row's previous snapshot and gain the new values. For example, a
   * row saved with 8 daily man hours and edited to 10 moves a total of 30 to 22 and then to 32.
   */
  public void createUpdateManpower(boolean isEdit, long journalOraseq) {
    try {
      editManPower.updateAttCnt();
      if (isEdit) {
        PmJourTask selectedManpower = getRow(editManPower.accessEntityKey());
        selectedManpower.copyFrom(editManPower);
      } else {
        // initEditManpower normally assigns the id already; this covers a scratch row that reached
        // here without one.
        if (editManPower.getPmjtOraseq() == 0) {
          long oraseq = ApplicationManager.getCurrentApplicationManager().requestOraseq();
          editManPower.setPmjtOraseq(oraseq);
        }
        editManPower.setPmjtJournalOraseq(journalOraseq);
        addRow(0, editManPower, false);
      }
      // added on the saving event to count the total man power hours
      LocalManPowerTotals totals = ApplicationManager.getCurrentApplicationManager().getProjectInfo().getLocalManPowerTotals();
      // The previous snapshot may sit in either map, and both are checked, so each map loses its
      // copy before the new one is stored.
      if (totals.unSavedManPowerList.containsKey(editManPower.getPmjtOraseq())) {
        PmJourTask Previous_obj = (PmJourTask)totals.unSavedManPowerList.get(editManPower.getPmjtOraseq());
        manageManPowerHours(totals,Previous_obj);
        totals.unSavedManPowerList.remove(editManPower.getPmjtOraseq());
      }
      if (totals.savedManPowerList.containsKey(editManPower.getPmjtOraseq())) {
        PmJourTask Previous_obj = (PmJourTask)totals.savedManPowerList.get(editManPower.getPmjtOraseq());
        manageManPowerHours(totals,Previous_obj);
        totals.savedManPowerList.remove(editManPower.getPmjtOraseq());
      }
      // The stored copy is detached from editManPower, so later form edits cannot change the
      // snapshot that the next update will subtract.
      PmJourTask copy=new PmJourTask();
      copy.copyFrom(editManPower);
      totals.unSavedManPowerList.put(copy.getPmjtOraseq(), copy);
      totals.setTotalWorkersHoursLocal(totals.getTotalWorkersHoursLocal() + copy.getPmjtDailyManHours());
      totals.setTotalWorkersLocal(totals.getTotalWorkersLocal() + copy.getPmjtWorkersNumber());
      totals.setTotalRegManHoursLocal(totals.getTotalRegManHoursLocal() + copy.getPmjtManHours());
      totals.setTotalOtManHoursLocal(totals.getTotalOtManHoursLocal() + copy.getPmjtTotalOtManHours());
      totals.setTotalDotManHoursLocal(totals.getTotalDotManHoursLocal() + copy.getPmjtTotalDotManHours());
      totals.setTotalOtHoursLocal(totals.getTotalOtHoursLocal() + copy.getPmjtOtHours());
      totals.setTotalDotHoursLocal(totals.getTotalDotHoursLocal() + copy.getPmjtDotHours());
      refresh();

    } catch (Exception e) {
      e.printStackTrace();
      // Any failure, such as a null editManPower, reaches the caller as a RuntimeException after
      // being printed.
      throw new RuntimeException(e);
    }

  }

  /**
   * Subtracts the same seven fields that createUpdateManpower adds. Nothing clamps the results, so
   * subtracting a snapshot that was never added makes the totals go down anyway.
   */
  public void manageManPowerHours(LocalManPowerTotals totals,PmJourTask Previous_obj) {
    totals.setTotalWorkersHoursLocal(totals.getTotalWorkersHoursLocal() - Previous_obj.getPmjtDailyManHours());
    totals.setTotalWorkersLocal(totals.getTotalWorkersLocal() - Previous_obj.getPmjtWorkersNumber());
    totals.setTotalRegManHoursLocal(totals.getTotalRegManHoursLocal() - Previous_obj.getPmjtManHours());
    totals.setTotalOtManHoursLocal(totals.getTotalOtManHoursLocal() - Previous_obj.getPmjtTotalOtManHours());
    totals.setTotalDotManHoursLocal(totals.getTotalDotManHoursLocal() - Previous_obj.getPmjtTotalDotManHours());
    totals.setTotalOtHoursLocal(totals.getTotalOtHoursLocal() - Previous_obj.getPmjtOtHours());
    totals.setTotalDotHoursLocal(totals.getTotalDotHoursLocal() - Previous_obj.getPmjtDotHours());
  }

  /**
   * selectedManpower is a row index and is used only when isEdit is true. A new row gets default
   * custom fields instead. The bound iterator is refreshed so the form shows the fresh object. The
   * id is assigned before the listeners are attached, so their record ids use the real oraseq.
   * Exceptions are only printed, which can leave editManPower half set up.
   */
  public void initEditManpower(int selectedManpower, boolean isEdit) {
    try {
      setEditManPower(new PmJourTask());
      if (isEdit) {
        getEditManPower().copyFrom(getRow(selectedManpower));
      } else {
        initCustomFieldForNewObj(editManPower);
      }
      getEditManPower().setNewRecord(!isEdit);
      Object o = AdfmfJavaUtilities.getELValue("#{bindings.editManPowerIterator}");
      AmxAccessorIteratorBinding ib = (AmxAccessorIteratorBinding)o;
      ib.refresh();
      if (editManPower.getPmjtOraseq() == 0) {
        long oraseq = ApplicationManager.getCurrentApplicationManager().requestOraseq();
        editManPower.setPmjtOraseq(oraseq);
      }
      getEditManPower().addLocalStorageEvenetListener("DailyJournalManPower", "itself", "Array", getEditManPower().getPmjtOraseq());
      getEditManPower().getCustomFields().forEach(k -> k.addLocalStorageEvenetListener("DailyJournalManPowerFieldDef", "DailyJournalManPower", "Array", getEditManPower().getPmjtOraseq()));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setEditManPower(PmJourTask editManPower) {
    PmJourTask oldEditManPower = this.editManPower;
    this.editManPower = editManPower;
    // The change event lets bindings that watch "editManPower" pick up the new object.
    propertyChangeSupport.firePropertyChange("editManPower", oldEditManPower, editManPower);
  }

  public PmJourTask getEditManPower() {
    return editManPower;
  }

  /**
   * Deletes the custom field values of every current row, then inserts those of newManpower,
   * waiting on each Future so the writes run in order. An exception stops the loop, and the
   * current rows' values are written back so they are not left deleted.
   */
  public void updateManpowerCustomFieldValues(PmJourTask[] newManpower) {
    try {
      System.out.println("updateManpowerCustomFieldValues " + getRows().size());
      for (int i = 0; i < getRows().size(); i++) {
        System.out.println("DELETEING " + getRows().get(i).getCustomFieldValues().getObjectOraseq());

        // Each get() blocks until that delete finishes before the next one starts.
        Future f = getRows().get(i).getCustomFieldValues().deleteRow();
        f.get();
      }

      for (int i = 0; i < newManpower.length; i++) {
        System.out.println("INSERTING " + newManpower[i].getCustomFieldValues().getObjectOraseq());

        Future f = newManpower[i].getCustomFieldValues().insertOrReplaceRow();
        f.get();
      }

    } catch (Exception e) {
      e.printStackTrace();
      //write the old values back
      writeBackCustomFieldValues();
    }
  }

  /**
   * lovIndex indexes getValidLovs() when the field's LOV code is "INTERNAL", and getLovs()
   * otherwise. fieldIndex picks the custom field on the scratch row. When the description is null,
   * the code is shown instead.
   */
  public void setToCustomField(int lovIndex, int fieldIndex) {
    DailyJournalService dc = (DailyJournalService)AdfmfJavaUtilities.getDataControlProvider("DailyJournalService");
    CustomField customField = getEditManPower().getCustomFields().get(fieldIndex);
    if ("INTERNAL".equals(customField.getFieldDef().getLovCode())) {
      ValidLov validlov = dc.getValidLovs().get(lovIndex);
      customField.setValue(validlov.getCode());
      customField.setValueDescription(validlov.getDescription() != null ? validlov.getDescription() : validlov.getCode());
    } else {
      Lov lov = dc.getLovs().get(lovIndex);
      customField.setValue(lov.getCode());
      customField.setValueDescription(lov.getDescription() != null ? lov.getDescription() : lov.getCode());
    }
    Object o = AdfmfJavaUtilities.getELValue("#{bindings.editManPowerIterator}");
    AmxAccessorIteratorBinding ib = (AmxAccessorIteratorBinding)o;
    ib.refresh();
  }

  @Override
  public void updateOraseqForRows(PmJourTask[] oldRows) throws Exception {
    for (int i = 0; i < getRows().size(); i++) {
      PmJourTask newMP = getRow(i);
      Future f = newMP.updateOraseq(oldRows[i]);
      if (f != null) {
        f.get();
      }
      oldRows[i].updateAttachments(newMP);
    }
  }

  /**
   * Pairs rows by index, so newService must hold at least as many rows as oldService, in the same
   * order.
   */
  public void updateUploadedManpowerRecords(PmJourTaskService oldService, PmJourTaskService newService) {
    for (int i = 0; i < oldService.getRows().size(); i++) {
      updateOldFromNew(oldService.getRow(i), newService.getRow(i));
    }
  }

}
