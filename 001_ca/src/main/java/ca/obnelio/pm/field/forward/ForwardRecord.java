/*
 * Models one row of the ForwardObject table as a bindable entity keyed by the pair RefObject and
 * ForwardedObject. The static column and key lists tell the Entity base class how to map the
 * fields, and generateEntity turns the two key fields into an EntityKey. Every setter reports its
 * change through the shared propertyChangeSupport, so bound listeners see each edit. The record
 * declares no children, no parent sequence fields and no search clause, and its sequence is always
 * 0.
 */
package ca.obnelio.pm.field.forward;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class ForwardRecord extends Entity {
    /**
     * Column names in field order; accessRowDefinition hands back this same static array, not a
     * copy, so every instance shares it.
     */
    private static String[] rowDefinition = {"RefObject", "ForwardedObject", "ToPartnCode", "ToPartnTCode",
        "ToContactCode", "CopyAtt","CopyNote" };
    /**
     * Composite key columns; both also appear in rowDefinition, and they are the two units that
     * generateEntity places into the key.
     */
    private static String[] primaryKeys = {"RefObject", "ForwardedObject"};
    private Long RefObject;
    private Long ForwardedObject;
    private String ToPartnCode;
    private String ToPartnTCode;
    private String ToContactCode;
    private String CopyAtt;
    private String CopyNote; 
    /**
     * This field can be replaced through setPropertyChangeSupport; the setters and listener
     * methods use whatever instance it holds at the moment of the call.
     */
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public ForwardRecord() {
        super();
    }

    @Override
    public String[] accessRowDefinition() {
        return rowDefinition ;
    }

    @Override
    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }

    @Override
    public String[] accessParentObjectOraseqField() {
        return new String[] {};
    }

    @Override
    public String tableName() {
        return "ForwardObject";

    }

    @Override
    public Service[] accessChildArray() {
        return new Service[]{};
    }

    @Override
    public long accessOraseq() {
        return 0;
    }

    @Override
    public EntityKey generateEntity() {
        // Unit order follows primaryKeys: index 0 holds RefObject and index 1 holds
        // ForwardedObject, so a record with RefObject 5 and ForwardedObject 9 yields units (5, 9).
        EntityKey generatedKey = new EntityKey(2);
        generatedKey.setUnit(0, getRefObject());
        generatedKey.setUnit(1, getForwardedObject());
        return generatedKey;
    }

    @Override
    public void loadMoreData() {}

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The event is fired through the newly assigned support, so only listeners already
        // registered on it hear of the swap; listeners on the old support are not carried over.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport accessPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    @Override
    public String accessSearchCriteriaWhereStatement(String s) {
        return null;
    }

    @Override
    public void selectChild() {
    }

    public void setRefObject(Long RefObject) {
        Long oldRefObject = this.RefObject;
        this.RefObject = RefObject;
        // Event property names start lower-case (refObject) while the fields start upper-case, so
        // listeners must match the event names, not the field names.
        propertyChangeSupport.firePropertyChange("refObject", oldRefObject, RefObject);
    }

    public Long getRefObject() {
        return RefObject;
    }

    public void setForwardedObject(Long ForwardedObject) {
        Long oldForwardedObject = this.ForwardedObject;
        this.ForwardedObject = ForwardedObject;
        propertyChangeSupport.firePropertyChange("forwardedObject", oldForwardedObject, ForwardedObject);
    }

    public Long getForwardedObject() {
        return ForwardedObject;
    }

    public void setToPartnCode(String ToPartnCode) {
        String oldToPartnCode = this.ToPartnCode;
        this.ToPartnCode = ToPartnCode;
        propertyChangeSupport.firePropertyChange("toPartnCode", oldToPartnCode, ToPartnCode);
    }

    public String getToPartnCode() {
        return ToPartnCode;
    }

    public void setToPartnTCode(String ToPartnTCode) {
        String oldToPartnTCode = this.ToPartnTCode;
        this.ToPartnTCode = ToPartnTCode;
        propertyChangeSupport.firePropertyChange("toPartnTCode", oldToPartnTCode, ToPartnTCode);
    }

    public String getToPartnTCode() {
        return ToPartnTCode;
    }

    public void setToContactCode(String ToContactCode) {
        String oldToContactCode = this.ToContactCode;
        this.ToContactCode = ToContactCode;
        propertyChangeSupport.firePropertyChange("toContactCode", oldToContactCode, ToContactCode);
    }

    public String getToContactCode() {
        return ToContactCode;
    }

    public void setCopyAtt(String CopyAtt) {
        String oldCopyAtt = this.CopyAtt;
        this.CopyAtt = CopyAtt;
        propertyChangeSupport.firePropertyChange("copyAtt", oldCopyAtt, CopyAtt);
    }

    public String getCopyAtt() {
        return CopyAtt;
    }

    public void setCopyNote(String CopyNote) {
        String oldCopyNote = this.CopyNote;
        this.CopyNote = CopyNote;
        propertyChangeSupport.firePropertyChange("copyNote", oldCopyNote, CopyNote);
    }

    public String getCopyNote() {
        return CopyNote;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        propertyChangeSupport.addPropertyChangeListener(propertyChangeListener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        propertyChangeSupport.removePropertyChangeListener(propertyChangeListener);
    }

}
