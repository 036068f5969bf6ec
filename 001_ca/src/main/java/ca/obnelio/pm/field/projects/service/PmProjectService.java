/*
 * Binds project entities to the mobile data layer through the generic Service over
 * PmProjectEntity. It supplies the provider key, the row class, a factory for new rows and array
 * conversions of the inherited row list. Its addRow override keeps a last flag on the rows. Each
 * call clears the flag on the current final row and sets it on the new one, so rows added one by
 * one through addRow leave only the final row flagged. Replacing either change support object
 * fires a property change event.
 */
package ca.obnelio.pm.field.projects.service;

import ca.obnelio.maf.bindings.Service;
import ca.obnelio.pm.field.projects.entity.PmProjectEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class PmProjectService extends Service<PmProjectEntity> {
  
  public static final String SELECT_URL = "/pm/PmProject/selectBetweenDates";
  
  public PmProjectService() {
    super();
  }
  
  protected transient ProviderChangeSupport providerChangeSupport =
    new ProviderChangeSupport(this);
  
  protected transient PropertyChangeSupport propertyChangeSupport =
    new PropertyChangeSupport(this);
  
  public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
    ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
    this.providerChangeSupport = providerChangeSupport;
    // The event goes out through propertyChangeSupport with both the old and the new provider
    // support object.
    this.propertyChangeSupport.firePropertyChange("providerChangeSupport",
                                                  oldProviderChangeSupport,
                                                  providerChangeSupport);
  }
  
  public ProviderChangeSupport getProviderChangeSupport() {
    return providerChangeSupport;
  }
  
  public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
    PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
    this.propertyChangeSupport = propertyChangeSupport;
    // The field is swapped before the event fires, so the event goes out through the new support
    // object. Listeners registered only on the old one are not told.
    this.propertyChangeSupport.firePropertyChange("propertyChangeSupport",
                                                  oldPropertyChangeSupport,
                                                  propertyChangeSupport);
  }
  
  public PropertyChangeSupport getPropertyChangeSupport() {
    return propertyChangeSupport;
  }
  
 
  public void markRecordToSync(PmProjectEntity theEntity) throws Exception {
     
  }
  
    public String accessProviderKeyName() {
        // This fixed key, projects, is what this service reports as its provider key name.
        return "projects";
    }

   
    public void pullToRefresh() {
      
    }

   
    public void updateOldFromNew(PmProjectEntity oldEntiry, PmProjectEntity newEntity) {
      
    }

    @Override
    public PmProjectEntity[] getRowsArray() {
        // The target array is sized to the row count, so toArray fills and returns it. No rows
        // gives a zero-length array.
        return this.getRows().toArray(new PmProjectEntity[this.getRows().size()]);
    }

    @Override
    public void setRowsArray(PmProjectEntity[] rowsArray) {
        
        // The rows are copied because Arrays.asList returns a fixed-size view backed by the array.
        // A null array throws NullPointerException.
        List<PmProjectEntity> list = new ArrayList<PmProjectEntity>(Arrays.asList(rowsArray));
       
        this.setRows(list);
    }


    @Override
    public String getRestRequest(String urlParams) {
        return null;
       
    }
 

    @Override
    public Class accessRowClass() {
        return PmProjectEntity.class;
    }
    
    
    public String getSelectUrl(){
        return null;
    }

@Override
public PmProjectEntity createNewRow() {
    // This factory lets the base class create blank project rows.
    return new PmProjectEntity();
}

@Override
public void addRow(PmProjectEntity e) {
    // The guard keeps get(size - 1) from running on an empty list, where the index would be -1 and
    // the call would throw.
    if (!(this.getRows().isEmpty())) {
        // Clears the flag on the row that was final until now.
        this.getRows().get(this.getRows().size()-1).setLast(false);
    }
    
    // The new row is flagged before the base class stores it, so it is added already marked as
    // final.
    e.setLast(true);
    super.addRow(e);

}
  
}
