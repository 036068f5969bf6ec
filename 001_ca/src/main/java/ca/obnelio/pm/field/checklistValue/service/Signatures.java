/*
 * Holds signature rows as a data-control service and writes them to the local store through the
 * base class. saveSignaturesDB starts insertOrReplaceRows and waits on its Future, so it returns
 * only after the write has finished or failed. getRowsArray and setRowsArray convert between the
 * base row list and arrays.
 */
package ca.obnelio.pm.field.checklistValue.service;

import ca.obnelio.maf.bindings.Service;
import ca.obnelio.pm.field.checklistValue.entity.Signature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class Signatures extends Service<Signature> {
    public Signatures() {
        super();
    }
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);

    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport,
                                                 providerChangeSupport);
    }

    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }
    /**
     * Declared below providerChangeSupport, but both are set before any method runs, so
     * setProviderChangeSupport can fire through it.
     */
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);


    public void markRecordToSync(Signature theEntity) throws Exception {
    }

    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The event is fired on the new instance, so listeners of the old one are not told.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public String accessProviderKeyName() {
     return "signatures";
    }

    public void pullToRefresh() {
    }

    public void updateOldFromNew(Signature oldEntiry, Signature newEntity) {
    }

    public Signature[] getRowsArray() {
     return getRows().toArray(new Signature[getRows().size()]);
    }

    public void setRowsArray(Signature[] rowsArray) {
        // Copied into an ArrayList so the stored list is resizable and does not depend on the
        // caller's array.
        List<Signature> list = new ArrayList(Arrays.asList(rowsArray));
        setRows(list);
    }

    public String getRestRequest(String url) {
      return null;
    }

    public Class accessRowClass() {
     return Signature.class;
    }

    public String getSelectUrl() {
     return null;
    }

    public Signature createNewRow() {
        return new Signature();
    }
    
    public void saveSignaturesDB() {
         try{
            // With a null Future the method returns at once; otherwise get() blocks until the
            // write ends. Any failure, including one thrown by the write itself, is printed and
            // swallowed, so unlike saveChecklistValuesDB the caller is never told.
            Future f = insertOrReplaceRows();
            if(f != null){
                f.get();
            }
        }catch(Exception e){
          e.printStackTrace();
        }
    }
}
