/*
 * Holds key-player rows for the base Service under the provider key "keyPlayers", exposes them as
 * arrays, and fires provider and property change events through two support objects created with
 * each instance. selectProjectKeyPlayer first runs an empty search on the key players, then runs
 * one contacts query per key player and joins the results. Each query matches the project
 * sequence, contact code, partner code and partner type code. deleteOldKeyPlayers removes the rows
 * for the signed-in user's default project and waits for the deletion to end. Several base hooks
 * here are empty or return null.
 */
package ca.obnelio.pm.field.keyPlayer.service;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.pm.field.contacts.entity.ContactEntity;
import ca.obnelio.pm.field.contacts.service.ContactsService;
import ca.obnelio.pm.field.keyPlayer.entity.KeyPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeListener;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class KeyPlayerService extends Service<KeyPlayer>{
    /**
     * Listeners added through addProviderChangeListener stay on whichever instance this field held
     * at that moment, so swapping it through the setter leaves them on the old one.
     */
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public KeyPlayerService() {
        super();
    }

    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        // The swap is announced to property listeners, not to provider listeners.
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport, providerChangeSupport);
    }

    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    public void addProviderChangeListener(ProviderChangeListener l) {
        providerChangeSupport.addProviderChangeListener(l);
    }

    public void removeProviderChangeListener(ProviderChangeListener l) {
        providerChangeSupport.removeProviderChangeListener(l);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The event is fired on the newly assigned object, so only listeners registered on it are
        // told.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public String accessProviderKeyName() {
        return "keyPlayers";
    }

    public void pullToRefresh() {

    }

    public String getRestRequest(String s) {
        return null;
    }

    public Class accessRowClass() {
        return KeyPlayer.class;
    }

    public void markRecordToSync(KeyPlayer theEntity) throws Exception{
        
    }

    @Override
    public String getSelectUrl() {
        return null;
    }

    @Override
    public void updateOldFromNew(KeyPlayer oldEntiry, KeyPlayer newEntity) {

    }
    
    public KeyPlayer[] getRowsArray() {
        // The array is sized to the list, so toArray fills it in place; 3 rows give a
        // KeyPlayer[3], and no rows give an empty array.
        return getRows().toArray(new KeyPlayer[getRows().size()]);
    }
    
    public void setRowsArray(KeyPlayer[] rowsArray) {
        // Arrays.asList is fixed-size over the caller's array, so copying it into an ArrayList
        // hands setRows a list that can grow and is no longer tied to that array.
        List<KeyPlayer> rowList = new ArrayList<KeyPlayer>(Arrays.asList(rowsArray));
        setRows(rowList);
    }
    
    public KeyPlayer createNewRow(){
        // The new entity is not added to the rows here.
        return new KeyPlayer();
    }

    public KeyPlayer[] getKeyPlayers(){
        return getRowsArray();
    }
    
    public List<ContactEntity> selectProjectKeyPlayer(){
        ContactsService contactsService = new ContactsService();
        List<ContactEntity> contactList = new ArrayList<ContactEntity>();
        // An empty criteria string runs the search before the loop reads getRows.
        searchRows("");
        for(KeyPlayer autoCC : getRows()){
            // Each string value is quoted after escapeQuotes, but the project sequence goes in
            // unquoted; a contact code O'Hara becomes 'O''Hara'. The one ContactsService is
            // reused, so its rows are copied out right after each query.
            contactsService.selectRows(" WHERE PmpcProjOraseq = " + autoCC.getPmdistProjOraseq() + " AND PmpcContactCode = '" + escapeQuotes(autoCC.getPmdistContactCode()) +
                                        "' AND PmpcPartnCode = '" + escapeQuotes(autoCC.getPmdistPartnCode()) + "' AND PmpcPartnTypeCode = '" + escapeQuotes(autoCC.getPmdistPartnTypeCode()) + "'", ContactsService.joinColumns);
            // A contact matched by two key players is added twice; nothing removes duplicates.
            contactList.addAll(contactsService.getRows());
        }
        return contactList;       
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal.
    private static String escapeQuotes(Object value){
        // String.valueOf turns a null field into the text null, so the query compares against the
        // word null rather than SQL NULL.
        return String.valueOf(value).replace("'", "''");
    }
    
    public void deleteOldKeyPlayers(){
        // parseLong sits outside the try, so a non-numeric default project sequence throws
        // NumberFormatException to the caller.
        long projOraseq = Long.parseLong(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq());
        try{
            // A null Future skips the wait; otherwise get blocks until the delete ends. Any
            // failure is printed and the method still returns normally.
            Future f = deleteRows(" WHERE PmdistProjOraseq = " + projOraseq);
            if(f!=null){
                f.get();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
