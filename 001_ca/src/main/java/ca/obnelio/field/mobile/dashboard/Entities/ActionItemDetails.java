/*
 * Holds the nine values of one action item and reports each change made through a setter to
 * registered listeners. Every setter keeps the old value, assigns the new one, then fires an event
 * named after the field through the one PropertyChangeSupport that this instance owns, so a
 * listener added with addPropertyChangeListener sees each later setter call. The full constructor
 * and direct writes to the package-private fields change values without firing any event.
 */
package ca.obnelio.field.mobile.dashboard.Entities;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class ActionItemDetails {

    /**
     * The only numeric field, and it defaults to 0 when the no-argument constructor is used; code
     * in the same package can also write these fields directly, which bypasses the events.
     */
    long SysaiOraseq;
    String SysaiAnticipatedDate;
    String SysaiTitle;
    String SysaiPrivateFlag;
    String SysaiOppoOraseq;
    String SysaiAnticipatedEndDate;
    String SysaiOppoCode;
    String SysaiOppoName;
    String SysaiNote;

    /**
     * Built once per instance with this object as the event source, and shared by all the setters
     * and the listener add/remove methods; transient keeps it out of Java serialization.
     */
    private transient PropertyChangeSupport propertyChangeSupport=new PropertyChangeSupport(this);

    /**
     * Leaves every String field null and SysaiOraseq at 0 until setters or direct writes fill
     * them.
     */
    public ActionItemDetails() {
    }
    
    /**
     * Assigns every field directly and fires no events; no listener can be registered yet at this
     * point.
     */
    public ActionItemDetails(long SysaiOraseq,String SysaiAnticipatedDate,String SysaiTitle,String SysaiPrivateFlag,String SysaiOppoOraseq,String SysaiAnticipatedEndDate,String SysaiOppoCode,String SysaiOppoName,String SysaiNote){
        this.SysaiOraseq=SysaiOraseq;
        this.SysaiAnticipatedDate=SysaiAnticipatedDate;
        this.SysaiTitle=SysaiTitle;
        this.SysaiPrivateFlag=SysaiPrivateFlag;
        this.SysaiOppoOraseq=SysaiOppoOraseq;
        this.SysaiAnticipatedEndDate=SysaiAnticipatedEndDate;
        this.SysaiOppoCode=SysaiOppoCode;
        this.SysaiOppoName=SysaiOppoName;
        this.SysaiNote=SysaiNote;
    }
    /**
     * Same pattern as every setter below: the old value is read before the assignment so the event
     * carries both values, and the property name string matches the field name exactly, so a
     * listener can tell which value changed.
     */
    public void setSysaiNote(String SysaiNote) {
        String oldSysaiNote=this.SysaiNote;
        this.SysaiNote = SysaiNote;
        propertyChangeSupport.firePropertyChange("SysaiNote",oldSysaiNote,SysaiNote);
    }

    public String getSysaiNote() {
        return SysaiNote;
    }

    /**
     * The old and new values are primitive longs here, unlike the String values passed by the
     * other setters.
     */
    public void setSysaiOraseq(long SysaiOraseq) {
        long oldSysaiOraseq=this.SysaiOraseq;
        this.SysaiOraseq = SysaiOraseq;
        propertyChangeSupport.firePropertyChange("SysaiOraseq",oldSysaiOraseq,SysaiOraseq);
    }

    /**
     * Delegates to the shared support object, so the listener receives events from every setter of
     * this instance.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }    

    public long getSysaiOraseq() {
        return SysaiOraseq;
    }

    public void setSysaiAnticipatedDate(String SysaiAnticipatedDate) {
        String oldSysaiAnticipatedDate=this.SysaiAnticipatedDate;
        this.SysaiAnticipatedDate = SysaiAnticipatedDate;
        propertyChangeSupport.firePropertyChange("SysaiAnticipatedDate",oldSysaiAnticipatedDate,SysaiAnticipatedDate);
    }

    public String getSysaiAnticipatedDate() {
        return SysaiAnticipatedDate;
    }

    public void setSysaiTitle(String SysaiTitle) {
        String oldSysaiTitle=this.SysaiTitle;
        this.SysaiTitle = SysaiTitle;
        propertyChangeSupport.firePropertyChange("SysaiTitle",oldSysaiTitle,SysaiTitle);
    }

    public String getSysaiTitle() {
        return SysaiTitle;
    }

    public void setSysaiPrivateFlag(String SysaiPrivateFlag) {
        String oldSysaiPrivateFlag=this.SysaiPrivateFlag;
        this.SysaiPrivateFlag = SysaiPrivateFlag;
        propertyChangeSupport.firePropertyChange("SysaiPrivateFlag",oldSysaiPrivateFlag,SysaiPrivateFlag);
    }

    public String getSysaiPrivateFlag() {
        return SysaiPrivateFlag;
    }

    /**
     * Stored as a String, unlike SysaiOraseq, which is a long.
     */
    public void setSysaiOppoOraseq(String SysaiOppoOraseq) {
        String oldSysaiOppoOraseq=this.SysaiOppoOraseq;
        this.SysaiOppoOraseq = SysaiOppoOraseq;
        propertyChangeSupport.firePropertyChange("SysaiOppoOraseq",oldSysaiOppoOraseq,SysaiOppoOraseq);
    }

    public String getSysaiOppoOraseq() {
        return SysaiOppoOraseq;
    }

    public void setSysaiAnticipatedEndDate(String SysaiAnticipatedEndDate) {
        String oldSysaiAnticipatedEndDate=this.SysaiAnticipatedEndDate;
        this.SysaiAnticipatedEndDate = SysaiAnticipatedEndDate;
        propertyChangeSupport.firePropertyChange("SysaiAnticipatedEndDate",oldSysaiAnticipatedEndDate,SysaiAnticipatedEndDate);
    }

    public String getSysaiAnticipatedEndDate() {
        return SysaiAnticipatedEndDate;
    }

    public void setSysaiOppoCode(String SysaiOppoCode) {
        String oldSysaiOppoCode=this.SysaiOppoCode;
        this.SysaiOppoCode = SysaiOppoCode;
        propertyChangeSupport.firePropertyChange("SysaiOppoCode",oldSysaiOppoCode,SysaiOppoCode);
    }

    public String getSysaiOppoCode() {
        return SysaiOppoCode;
    }

    public void setSysaiOppoName(String SysaiOppoName) {
        String oldSysaiOppoName=this.SysaiOppoName;
        this.SysaiOppoName = SysaiOppoName;
        propertyChangeSupport.firePropertyChange("SysaiOppoName",oldSysaiOppoName,SysaiOppoName);
    }

    public String getSysaiOppoName() {
        return SysaiOppoName;
    }
}
