/*
 * Keeps a list of Sysrelobject rows on top of the generic Service row store, each row linking a
 * master object (oraseq and type) to a detail object (id, oraseq and type). Rows arrive in three
 * ways: selectRows with a where clause on the master oraseq, a newly saved row placed at index 0,
 * or a JSON array turned into a fresh Sysrelobjects. getRowsArray, also reached through
 * getRelobjects, sets the pageFlowScope flag hasSysrelobject on every call, so pages bound to that
 * flag follow the current row count.
 */
package ca.obnelio.pm.field.attachments.service;

import ca.obnelio.maf.bindings.Service;
import ca.obnelio.pm.field.attachments.record.Sysrelobject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.JSONDeserializable;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONException;

public class Sysrelobjects extends Service<Sysrelobject> implements JSONDeserializable {
    /**
     * Both supports are transient, so they are not serialized, and each is built with this service
     * as the event source.
     */
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
 
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        // The replacement is announced through the property support, so listeners registered there
        // learn of it.
        propertyChangeSupport.firePropertyChange("providerChangeSupport", 
                                                 oldProviderChangeSupport, providerChangeSupport);
    }

    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The event is fired on the new support object, so only listeners already added to that
        // object receive it.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    @Override
    public String accessProviderKeyName() {
        // The key is the same text as the getter name getSysrelobjectsVView.
        return "sysrelobjectsVView";
    }

    @Override
    public void pullToRefresh() {

    }

    @Override
    public Sysrelobject[] getRowsArray() {
        // Example: with three rows the flag becomes true and a three-element array is returned;
        // with none the flag becomes false and an empty array is returned.
        if(getRows().size() > 0){
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.hasSysrelobject}", true);
        } else{
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.hasSysrelobject}", false);
        }
        return getRows().toArray(new Sysrelobject[getRows().size()]);
    }

    @Override
    public void setRowsArray(Sysrelobject[] rowsArray) {
        // Arrays.asList gives a fixed-size view backed by the caller's array; copying it into an
        // ArrayList gives a list that can grow and is detached from that array.
        List<Sysrelobject> list = new ArrayList<Sysrelobject>(Arrays.asList(rowsArray)); 
        setRows(list);
    }

    @Override
    public String getRestRequest(String url) {
        return null;
    }

    @Override
    public Class accessRowClass() {
        return Sysrelobject.class;
    }

    @Override
    public String getSelectUrl() {
        return null;
    }

    @Override
    public Sysrelobject createNewRow() {
        return new Sysrelobject();
    }
    
    public Sysrelobject[] getRelobjects(){
    	return this.getRowsArray();
    }

    @Override
    public void updateOldFromNew(Sysrelobject oldEntity, Sysrelobject newEntity) {
        
    }

    @Override
    public void markRecordToSync(Sysrelobject theEntity) throws Exception {
        
    }
    
    public void saveSysrelObject(long SysroMasterObjectOraseq,String SysroMasterObjectType,String SysroDetailId,long SysroDetailObjectOraseq,String SysroDetailObjectType){
        try {
            
            Sysrelobject sysObject = new Sysrelobject();
            sysObject.setSysroMasterObjectOraseq(SysroMasterObjectOraseq);
            sysObject.setSysroMasterObjectType(SysroMasterObjectType);
            sysObject.setSysroDetailId(SysroDetailId);
            sysObject.setSysroDetailObjectOraseq(SysroDetailObjectOraseq);
            sysObject.setSysroDetailObjectType(SysroDetailObjectType);
            
            // The row is persisted first and only then goes to the front of the list. If the
            // save throws, the row is not added and the exception is passed to the caller.
            sysObject.saveSysrelObject();
            this.addRow(0,sysObject,true);
        } catch (Exception e) {
            // The message is printed, then the exception is rethrown unchecked with the original
            // as its cause.
            System.out.println("SysrelObj EXP:" + e.getMessage());
            throw new RuntimeException(e);
        }
    }
    
    public List<Sysrelobject> findByMasterOraseq(long sysroMasterOraseq){
        // The long is appended as digits, so 42 gives ' where SysroMasterObjectOraseq = 42'; the
        // list is read from getRows after the select runs.
        this.selectRows(" where SysroMasterObjectOraseq = " + sysroMasterOraseq);
        return this.getRows();
    }
    
    public List<Sysrelobject> getSysrelobjectsVView(){
        return this.getRows();
    }
    
    @Override
    public Object fromJSON(Object json) throws JSONException {
        JSONArray jary = (JSONArray)json;
        // A new Sysrelobjects is filled and returned, and this instance's rows are left untouched.
        Sysrelobjects sros = new Sysrelobjects();
        Sysrelobject emptySro = new Sysrelobject();
        for(int i=0; i < jary.length(); i++){
            jary.getJSONObject(i);
            // One empty Sysrelobject serves as the template whose fromJSON builds each row from
            // the i-th array element.
            Sysrelobject populatedSro = (Sysrelobject)emptySro.fromJSON(jary.getJSONObject(i));
            sros.addRow(populatedSro);
        }
        return sros;
    }
    
    /**
     * overrides the toString() to output all the entities in the storage, one per line.
     * @return String representing all the entities of the object
     */
    @Override
    public String toString() {
        List<Sysrelobject> ros = getRows();
        // Each row's text ends with a newline, and no rows gives an empty string.
        String result = "";
        for(Sysrelobject ro : ros){
            result+=ro.toString()+"\n";
        }
        return result;
    }

}
