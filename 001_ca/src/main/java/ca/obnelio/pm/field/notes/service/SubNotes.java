/*
 * Holds the in-memory list of SubNote rows under the provider key "subNotes", for pages that bind
 * to it. It converts between that list and arrays, and reports change events through its own
 * provider and property change supports. It creates empty SubNote rows on request. It has no
 * note-creation logic, and its sync hooks updateOldFromNew and markRecordToSync do nothing.
 */
package ca.obnelio.pm.field.notes.service;

import ca.obnelio.maf.bindings.Service;
import ca.obnelio.pm.field.notes.entity.SubNote;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class SubNotes extends Service<SubNote> {
    /**
     * Built with this service as its source and kept apart from propertyChangeSupport. It is only
     * exposed through its getter and setter.
     */
    protected transient ProviderChangeSupport providerChangeSupport =
        new ProviderChangeSupport(this);

    protected transient PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);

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

    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport =
            this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The event is fired on the new support object, so listeners registered on the old one
        // miss it.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport",
                                                 oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public SubNotes() {
        
    }

    public String accessProviderKeyName() {
        return "subNotes";
    }

    public void pullToRefresh() {
    }

    public SubNote[] getRowsArray() {
        // The array is sized to the current row count, so toArray fills it exactly.
        return getRows().toArray(new SubNote [getRows().size ()]);
    }

    public void setRowsArray(SubNote[] rowsArray) {
        // Arrays.asList returns a fixed-size view, so copying it into an ArrayList gives the
        // service a list it can grow and shrink.
        List<SubNote> list = new ArrayList(Arrays.asList(rowsArray));
        setRows(list);
    }

    public String getRestRequest(String url){
        return null;
    }

    public Class accessRowClass(){
        return SubNote.class;
    }

    public String getSelectUrl(){
        return null;
    }

    public SubNote createNewRow(){
        return new SubNote();
    }
  /**
   * Both overrides are empty, so the base class's calls to them change no row and mark nothing for
   * sync.
   */
  @Override
  public void updateOldFromNew(SubNote oldEntiry, SubNote newEntity) {
  }

  @Override
  public void markRecordToSync(SubNote theEntity) throws Exception {
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
      propertyChangeSupport.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
      propertyChangeSupport.removePropertyChangeListener(l);
  }

}
