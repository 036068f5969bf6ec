/*
 * Loads custom field definitions (FieldDef rows) for the list framework inherited from Service,
 * and gives other code lookups to fetch them. Callers pass a SQL fragment to getFieldDef or
 * getFieldDefs. These run selectRows and then read whatever getRows holds afterwards. searchFields
 * builds that fragment from an object type and subtype. getOrderBySql supplies an ascending
 * FieldNumber sort, while getSelectUrl is null and the merge and sync hooks do nothing. Two
 * change-support objects are held per instance, and their setters announce each swap.
 */
package ca.obnelio.maf.model;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeListener;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class FieldDefService extends Service<FieldDef> {
    /**
     * Holds provider-change listeners; transient, so it is left out of Java serialization along
     * with propertyChangeSupport.
     */
    protected transient ProviderChangeSupport providerChangeSupport =
        new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);

    public FieldDefService() {

    }

    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        // The swap is announced through propertyChangeSupport, so property listeners receive both
        // the outgoing and the incoming provider support object.
        this.propertyChangeSupport.firePropertyChange("providerChangeSupport",
                                                      oldProviderChangeSupport,
                                                      providerChangeSupport);
    }

    @Override
    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    @Override
    public void addProviderChangeListener(ProviderChangeListener l) {
        this.providerChangeSupport.addProviderChangeListener(l);
    }

    @Override
    public void removeProviderChangeListener(ProviderChangeListener l) {
        this.providerChangeSupport.removeProviderChangeListener(l);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        this.propertyChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        this.propertyChangeSupport.removePropertyChangeListener(l);
    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The event fires on the newly installed support object after the field is reassigned, so
        // listeners added only to the replaced one never hear of the swap.
        this.propertyChangeSupport.firePropertyChange("propertyChangeSupport",
                                                      oldPropertyChangeSupport,
                                                      propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    @Override
    public String accessProviderKeyName() {
        return "fieldDef";
    }

    @Override
    public void pullToRefresh() {
    }

    @Override
    public FieldDef[] getRowsArray() {
        // The array is sized from getRows, so toArray fills it in place; an empty row list gives
        // an empty array.
        return this.getRows().toArray(new FieldDef[this.getRows().size()]);
    }

    @Override
    public void setRowsArray(FieldDef[] rowsArray) {
        // Arrays.asList returns a fixed-size view, so it is copied into an ArrayList to let the
        // stored rows grow or shrink; a null array throws NullPointerException here.
        List<FieldDef> list = new ArrayList<FieldDef>(Arrays.asList(rowsArray));
        this.setRows(list); 
    }

    @Override
    public String getRestRequest(String url) {
        // Sends a GET through a client bound to the current ApplicationManager and returns the
        // response text; any Exception is printed and becomes a null result, so callers must
        // handle null.
        try{
        ApplicationManager currentApplicationManager =
            ApplicationManager.getCurrentApplicationManager();
         RestWebServiceClient client = new RestWebServiceClient(currentApplicationManager);
         GetStringRestWebService getStringService =
             new GetStringRestWebService(url);
         client.call(getStringService);
         return getStringService.getResult();
        } catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getSelectUrl() {
        // No select URL is defined for field definitions, unlike LovService.
        return null;
    }

    @Override
    public FieldDef createNewRow() {
        return new FieldDef();
    }

    @Override
    public void updateOldFromNew(FieldDef oldEntiry, FieldDef newEntity) {
        // Does Nothing.
    }

    @Override
    public Class accessRowClass() {
        return FieldDef.class;
    }

    @Override
    public void markRecordToSync(FieldDef theEntity) throws Exception {
        // Does nothing
    }

    @Override
    public String getOrderBySql() {
        return " ORDER BY FieldNumber ASC";
    }

    public FieldDef getFieldDef(String sql) {
        // Starts from a blank FieldDef, so callers get a non-null object even when the query
        // matches nothing.
        FieldDef fieldDef = new FieldDef();
        selectRows(sql);
        if(!getRows().isEmpty()) {
            // When several rows match, only the first row of getRows is returned.
            fieldDef = this.getRow(0);
        }
        return fieldDef;
    }

    public List<FieldDef> getFieldDefs(String sql) {
        selectRows(sql);
        return getRows();
    }
    
    public List<FieldDef> searchFields(String objectType, String objectSubType, String otherCriteria) {
        // Type and subtype are escaped by quoteLiteral, but otherCriteria is appended as given. It
        // must bring its own connector, such as AND, and a trailing space, because ORDER BY
        // follows with no separator. Example: "WO", "PM" and "AND Status = 1 " give " WHERE
        // ObjectType = 'WO' and ObjectSubType = 'PM' AND Status = 1 ORDER BY SortOrder ".
        String sql = " WHERE ObjectType = '"+quoteLiteral(objectType)+"' and ObjectSubType = '"+quoteLiteral(objectSubType)+"' ";
        sql+=otherCriteria;
        sql+= "ORDER BY SortOrder ";
        return getFieldDefs(sql);
    }

    private static String quoteLiteral(String value) {
        // Doubles each single quote so the value stays inside a SQL literal, e.g. O'Neil becomes
        // O''Neil; String.valueOf turns null into the text "null" instead of throwing.
        return String.valueOf(value).replace("'", "''");
    }
}
