/*
 * Binds project partner entities to the mobile data layer. It extends the generic Service over
 * PmProjectPartnerEntity and supplies the provider key, the row class and a factory for new rows.
 * It also converts between the inherited row list and an array view. It keeps its own provider and
 * property change support objects, and replacing either one fires a property change event.
 */
package ca.obnelio.pm.field.projectpartners.service;

import ca.obnelio.maf.bindings.Service;
import ca.obnelio.pm.field.projectpartners.entity.PmProjectPartnerEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class PmProjectPartnerService extends Service<PmProjectPartnerEntity> {
    
 
    public static final String SELECT_URL="/pm/Pmprojectpartner/selectBetweenDates/v2";

    
    
    

    
    public PmProjectPartnerService() {
        super();

    }

    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);

    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        // The event goes out through propertyChangeSupport, so listeners registered there get both
        // the old and the new provider support object.
        this.propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport,
                                                      providerChangeSupport);
    }

    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The field is replaced before the event fires, so the event goes out through the new
        // support object. Listeners registered only on the old one are not told.
        this.propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                      propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }



    /**
     * This fixed key, pmprojpartners, is what this service reports to the inherited Service code
     * as its provider key name.
     */
    public String accessProviderKeyName() {

        return "pmprojpartners";

    }

  

    public void pullToRefresh() {

    }

    public void markRecordToSync(PmProjectPartnerEntity theEntity) throws Exception {
    }

    public void updateOldFromNew(PmProjectPartnerEntity oldEntiry, PmProjectPartnerEntity newEntity) {
    }

    public String getRestRequest(String urlParams) {
       
        return null;
    }
 

    @Override
    public Class accessRowClass() {
        return PmProjectPartnerEntity.class;
    }
    
    
    public String getSelectUrl(){
        return null;
    }
    
    public void setRowsArray(PmProjectPartnerEntity[] rowsArray) {
        
        // The rows are copied into an ArrayList because Arrays.asList gives a fixed-size view
        // backed by the array. A null array throws NullPointerException here.
        List<PmProjectPartnerEntity> list = new ArrayList<PmProjectPartnerEntity>(Arrays.asList(rowsArray));
       
        this.setRows(list);
    }
    
    public PmProjectPartnerEntity[] getRowsArray() {
        // The target array is sized to the row count, so toArray fills it and returns that same
        // array. An empty row list gives a zero-length array.
        return this.getRows().toArray(new PmProjectPartnerEntity[this.getRows().size()]);
    }
    
    @Override
    public PmProjectPartnerEntity createNewRow() {
        // This factory lets the base class create blank rows of the right entity type.
        return new PmProjectPartnerEntity();
    }
  
 
}
