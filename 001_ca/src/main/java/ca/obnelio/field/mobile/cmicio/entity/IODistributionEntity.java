/*
 * Holds one row of the IODISTRIBUTION table, identified by five key columns, for the Entity base
 * class and for bound views. Each setter stores its value and then reports the change through a
 * shared PropertyChangeSupport, so listeners added with addPropertyChangeListener see every
 * update. The column names in rowDefinition double as getter suffixes: toJSON prefixes each with
 * "get" and calls the matching method, so renaming a getter breaks serialization. The contact name
 * and the inIO flag are display-only and appear in neither the key, the row definition nor the
 * JSON.
 */
package ca.obnelio.field.mobile.cmicio.entity;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import java.lang.reflect.Method;

import oracle.adfmf.framework.api.JSONSerializable;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.json.JSONObject;

public class IODistributionEntity extends Entity implements JSONSerializable { 
    /**
     * Persisted columns, each mirrored by one entry in rowDefinition; the first five also form the
     * key.
     */
    private long pmDistribution_ObjOraseq ;
    private String pmDistribution_PartnCode ;
    private String pmDistribution_PartnTypeCode ;
    private String pmDistribution_ContactCode ;
    private String pmDistribution_DlistOraseq ;
    private long IO_ID ;
    /**
     * Display-only values outside rowDefinition and primaryKeys, so nothing in this class loads or
     * serializes them.
     */
    private transient String pmDistributionContactName ; 
    private transient boolean inIO;
    
    /**
     * Order matters: generateEntity fills key units 0 to 4 in this same sequence, so reordering
     * here without changing it puts values under the wrong column.
     */
    private transient String[] primaryKeys = { "PmDistribution_ObjOraseq", "PmDistribution_PartnCode", "PmDistribution_PartnTypeCode", "PmDistribution_ContactCode", "PmDistribution_DlistOraseq" }; 
    /**
     * The five key columns plus IO_ID; toJSON walks this array in order, so any name added here
     * needs a public getter spelled "get" plus that exact name.
     */
    private transient String[] rowDefinition = { "PmDistribution_ObjOraseq", "PmDistribution_PartnCode", "PmDistribution_PartnTypeCode", "PmDistribution_ContactCode", "PmDistribution_DlistOraseq", "IO_ID" }; 
    /**
     * Transient, so it is not part of the row's stored state; setPropertyChangeSupport can replace
     * it.
     */
    private transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this); 
    
    public IODistributionEntity() { 
    } 
    
    @Override
    public String [] accessRowDefinition(){
        return this.rowDefinition; 
    } 
    
    @Override
    public String [] accessPrimaryKeys(){
        return this.primaryKeys; 
    } 
    
    /**
     * This row has no parent link, no child services and no own sequence number: an empty array,
     * an empty array and 0.
     */
    public String [] accessParentObjectOraseqField(){
        return new String[0]; 
    }
    
    public String tableName(){
        return "IODISTRIBUTION" ; 
    }
    
    public Service [] accessChildArray(){
        Service [] childs = new Service[0]; 
        return childs; 
    }
    
    public long accessOraseq(){
        return 0;
    }
    
    public EntityKey generateEntity() {
        // One unit per entry of primaryKeys; unit 0 holds a long while units 1 to 4 hold Strings.
        EntityKey ek = new EntityKey(5);
        ek.setUnit(0, getPmDistribution_ObjOraseq());
        ek.setUnit(1, getPmDistribution_PartnCode());
        ek.setUnit(2, getPmDistribution_PartnTypeCode());
        ek.setUnit(3, getPmDistribution_ContactCode());
        ek.setUnit(4, getPmDistribution_DlistOraseq());
        return ek;
    } 
    
    public void loadMoreData(){
    } 
    
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) { 
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport; 
        this.propertyChangeSupport = propertyChangeSupport;
        // The event goes out on the new support, so only listeners already registered there are
        // told, and listeners on the old one are not carried over; a null argument throws
        // NullPointerException on this call.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport); 
     }
    
    public PropertyChangeSupport accessPropertyChangeSupport() {
        return propertyChangeSupport;
     }
    
    public String accessSearchCriteriaWhereStatement(String criteria){
      // The criteria text is appended as is after a leading space, so "17" yields " WHERE IO_ID =
      // 17".
      return " WHERE IO_ID = " + criteria;
     } 
    
    public void selectChild(){ 
    } 

    /**
     * Every setter here follows one pattern: keep the old value, assign, then fire an event whose
     * name is the field name with a lowercase first letter.
     */
    public void setPmDistribution_ObjOraseq(long pmDistribution_ObjOraseq) { 
        long oldPmDistribution_ObjOraseq = this.pmDistribution_ObjOraseq; 
        this.pmDistribution_ObjOraseq = pmDistribution_ObjOraseq;
        propertyChangeSupport.firePropertyChange("pmDistribution_ObjOraseq", oldPmDistribution_ObjOraseq, pmDistribution_ObjOraseq); 
     }

    public long getPmDistribution_ObjOraseq() {
        return pmDistribution_ObjOraseq;
     }

    public void setPmDistribution_PartnCode(String pmDistribution_PartnCode) {
        String oldPmDistribution_PartnCode = this.pmDistribution_PartnCode;
        this.pmDistribution_PartnCode = pmDistribution_PartnCode;
        propertyChangeSupport.firePropertyChange("pmDistribution_PartnCode", oldPmDistribution_PartnCode, pmDistribution_PartnCode);
    }

    public String getPmDistribution_PartnCode() {
        return pmDistribution_PartnCode;
    }

    public void setPmDistribution_PartnTypeCode(String pmDistribution_PartnTypeCode) {
        String oldPmDistribution_PartnTypeCode = this.pmDistribution_PartnTypeCode;
        this.pmDistribution_PartnTypeCode = pmDistribution_PartnTypeCode;
        propertyChangeSupport.firePropertyChange("pmDistribution_PartnTypeCode", oldPmDistribution_PartnTypeCode, pmDistribution_PartnTypeCode);
    }

    public String getPmDistribution_PartnTypeCode() {
        return pmDistribution_PartnTypeCode;
    }

    public void setPmDistribution_ContactCode(String pmDistribution_ContactCode) {
        String oldPmDistribution_ContactCode = this.pmDistribution_ContactCode;
        this.pmDistribution_ContactCode = pmDistribution_ContactCode;
        propertyChangeSupport.firePropertyChange("pmDistribution_ContactCode", oldPmDistribution_ContactCode, pmDistribution_ContactCode);
    }

    public String getPmDistribution_ContactCode() {
        return pmDistribution_ContactCode;
    }

    public void setPmDistribution_DlistOraseq(String pmDistribution_DlistOraseq) { 
        String oldPmDistribution_DlistOraseq = this.pmDistribution_DlistOraseq; 
        this.pmDistribution_DlistOraseq = pmDistribution_DlistOraseq;
        propertyChangeSupport.firePropertyChange("pmDistribution_DlistOraseq", oldPmDistribution_DlistOraseq, pmDistribution_DlistOraseq); 
    }

    public String getPmDistribution_DlistOraseq() {
        return pmDistribution_DlistOraseq;
     }

    public void setIO_ID(long IO_ID) { 
        long oldIO_ID = this.IO_ID; 
        this.IO_ID = IO_ID;
        // The event name is "iO_ID", not the field spelling IO_ID, so a listener filtering by
        // property name must match this form.
        propertyChangeSupport.firePropertyChange("iO_ID", oldIO_ID, IO_ID); 
    }

    public long getIO_ID() {
        return IO_ID;
     }
    
    public void setPmDistributionContactName(String pmDistributionContactName) { 
        String oldPmDistributionContactName = this.pmDistributionContactName; 
        this.pmDistributionContactName = pmDistributionContactName;
        propertyChangeSupport.firePropertyChange("pmDistributionContactName", oldPmDistributionContactName, pmDistributionContactName); 
    }

    public String getPmDistributionContactName() {
        return pmDistributionContactName;
     } 

    public void setInIO(boolean inIO) { 
        boolean oldInIO = this.inIO; 
        this.inIO = inIO;
        propertyChangeSupport.firePropertyChange("inIO", oldInIO, inIO); 
    }

    public boolean isInIO() {
        return inIO;
     }
    
    public void addPropertyChangeListener(PropertyChangeListener l) { 
        propertyChangeSupport.addPropertyChangeListener(l); 
    }
    
    public void removePropertyChangeListener(PropertyChangeListener l) { 
        propertyChangeSupport.removePropertyChangeListener(l); 
    }
    
    public java.lang.Object toJSON() throws Exception { 
        JSONObject jSONObject = new JSONObject();
        //generate JSON from the row definition using reflection
        int len = rowDefinition.length;
        Method m = null;
        // Builds one JSON entry per row-definition column, so the two transient fields are left
        // out.
        for(int i = 0; i < len; i++){
            // For "IO_ID" this resolves getIO_ID; the JSON key is the row-definition name itself,
            // such as "PmDistribution_ObjOraseq", not the lowercase field name.
            m = accessMethod(this,"get" + rowDefinition[i]);
            jSONObject.put(rowDefinition[i], m.invoke(this));
        }
        return jSONObject;
    }
    
    public String toString(){ 
        // Unlike toJSON, this text also includes the transient contact name and inIO flag.
        return "IODistributionEntity:: pmDistribution_ObjOraseq: " + getPmDistribution_ObjOraseq() + ", pmDistribution_PartnCode: " + 
            getPmDistribution_PartnCode() + ", pmDistribution_PartnTypeCode: " + getPmDistribution_PartnTypeCode() + ", pmDistribution_ContactCode: " + 
            getPmDistribution_ContactCode() + ", pmDistribution_DlistOraseq: " + getPmDistribution_DlistOraseq() + ", IO_ID: " + getIO_ID() + 
            ", pmDistributionContactName: " + getPmDistributionContactName() + ", inIO: " + isInIO(); 
    } 
}
