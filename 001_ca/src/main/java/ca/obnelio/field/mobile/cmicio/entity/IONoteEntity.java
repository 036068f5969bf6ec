/*
 * Holds one row of the IONOTES table, identified by the single PmNote_Oraseq column and filtered
 * by IO_ID. The message, timestamp and poster name are transient display values outside
 * rowDefinition, so the key and row definition cover only the sequence and IO_ID. Setters store a
 * value and then notify listeners through a shared PropertyChangeSupport. getDate and
 * getNotePosterInitials derive display text from the stored timestamp and user name on each call
 * instead of caching it.
 */
package ca.obnelio.field.mobile.cmicio.entity;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import java.text.SimpleDateFormat;
import java.util.Date;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class IONoteEntity extends Entity { 
    private long pmNote_Oraseq ;
    private long IO_ID ;
    /**
     * Display-only values, outside rowDefinition and primaryKeys.
     */
    private transient String msg ; 
    private transient String pmnDateYYYYMMDD ; 
    private transient String pmnUser ; 
    
    /**
     * A single key column; generateEntity builds a one-unit key from it.
     */
    private transient String[] primaryKeys = { "PmNote_Oraseq" }; 
    private transient String[] rowDefinition = { "PmNote_Oraseq", "IO_ID" }; 
    private transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this); 
    
    public IONoteEntity() { 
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
     * No parent link, no child services and no own sequence number for this row.
     */
    public String [] accessParentObjectOraseqField(){
        return new String[0]; 
    }
    
    public String tableName(){
        return "IONOTES" ; 
    }
    
    public Service [] accessChildArray(){
        Service [] childs = new Service[0]; 
        return childs; 
    }
    
    public long accessOraseq(){
        return 0;
    }
    
    public EntityKey generateEntity() {
        EntityKey ek = new EntityKey(1);
        ek.setUnit(0, getPmNote_Oraseq());
        return ek;
    } 
    
    public void loadMoreData(){
    } 
    
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) { 
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport; 
        this.propertyChangeSupport = propertyChangeSupport;
        // Listeners on the old support are not moved over, and a null argument throws
        // NullPointerException here.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport); 
     }
    
    public PropertyChangeSupport accessPropertyChangeSupport() {
        return propertyChangeSupport;
     }
    
    public String accessSearchCriteriaWhereStatement(String criteria){
      // The criteria text is appended as is, so "5" yields " WHERE IO_ID = 5".
      return " WHERE IO_ID = " + criteria;
     } 
    
    public void selectChild(){ 
    } 

    public void setPmNote_Oraseq(long pmNote_Oraseq) { 
        long oldPmNote_Oraseq = this.pmNote_Oraseq; 
        this.pmNote_Oraseq = pmNote_Oraseq;
        propertyChangeSupport.firePropertyChange("pmNote_Oraseq", oldPmNote_Oraseq, pmNote_Oraseq); 
    }

    public long getPmNote_Oraseq() {
        return pmNote_Oraseq;
     }

    public void setIO_ID(long IO_ID) { 
        long oldIO_ID = this.IO_ID; 
        this.IO_ID = IO_ID;
        // The event name is "iO_ID", not the field spelling IO_ID, so listeners filtering by name
        // must use this form.
        propertyChangeSupport.firePropertyChange("iO_ID", oldIO_ID, IO_ID); 
    }

    public long getIO_ID() {
        return IO_ID;
     }

    public void setMsg(String msg) { 
        String oldMsg = this.msg; 
        this.msg = msg;
        propertyChangeSupport.firePropertyChange("msg", oldMsg, msg); 
    }

    public String getMsg() {
        return msg;
     }

    public void setPmnDateYYYYMMDD(String pmnDateYYYYMMDD) { 
        String oldPmnDateYYYYMMDD = this.pmnDateYYYYMMDD; 
        this.pmnDateYYYYMMDD = pmnDateYYYYMMDD;
        propertyChangeSupport.firePropertyChange("pmnDateYYYYMMDD", oldPmnDateYYYYMMDD, pmnDateYYYYMMDD); 
    }

    public String getPmnDateYYYYMMDD() {
        return pmnDateYYYYMMDD;
     }
    
    //reformats the stored timestamp for display; empty string if it cannot be parsed
    public String getDate(){
        String newDate = ""; 
        try {
            // A new formatter on each call, because SimpleDateFormat keeps parse state and is not
            // thread-safe.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
            Date de = sdf.parse(pmnDateYYYYMMDD);
            // Reuses the same formatter with a 12-hour pattern, so a stored time of 14:05:00.0
            // becomes 02:05 PM; seconds and the fraction are dropped, and the AM/PM text follows
            // the default locale.
            sdf.applyPattern("yyyy-MM-dd hh:mm a");
            newDate = sdf.format(de);
        } catch (Exception ex){
            ex.printStackTrace();
        }
                
        return newDate;
    }

    public void setPmnUser(String pmnUser) { 
        String oldPmnUser = this.pmnUser; 
        this.pmnUser = pmnUser;
        propertyChangeSupport.firePropertyChange("pmnUser", oldPmnUser, pmnUser); 
    }

    public String getPmnUser() {
        return pmnUser;
    }
    
    public void addPropertyChangeListener(PropertyChangeListener l) { 
        propertyChangeSupport.addPropertyChangeListener(l); 
    }
    
    public void removePropertyChangeListener(PropertyChangeListener l) { 
        propertyChangeSupport.removePropertyChangeListener(l); 
    } 
    
    public String getNotePosterInitials(){
        // Recomputed from pmnUser on each call; the result is not stored.
        return ApplicationManager.getInitialsFromString(getPmnUser());
    } 
    
    public String toString(){ 
        // Prints the raw stored timestamp, not the reformatted text from getDate.
        return "IONoteEntity:: pmNote_Oraseq: " + getPmNote_Oraseq() + ", IO_ID: " + getIO_ID() + ", msg: " + getMsg() + ", pmnDateYYYYMMDD: " + 
            getPmnDateYYYYMMDD() + ", pmnUser: " + getPmnUser(); 
    } 
}
