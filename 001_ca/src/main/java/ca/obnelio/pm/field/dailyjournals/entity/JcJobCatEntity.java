/*
 * Holds one job-category row, read from the table named JcJobCatWithNames, as a bindable bean.
 * Each setter assigns its field and then fires a change event under the field's name through the
 * shared PropertyChangeSupport. The framework finds columns through accessRowDefinition, which
 * lists all fifteen persisted fields, and finds identity through accessPrimaryKeys, accessOraseq
 * and generateEntity, all of which rest on jcatOraseq. A transient reference index sits beside the
 * columns for local use and starts at -1. There are no parent fields, no child services and no
 * search clause.
 */
package ca.obnelio.pm.field.dailyjournals.entity;

import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.EntityWithDefinition;

import java.util.Date;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class JcJobCatEntity extends EntityWithDefinition {
    private String jcatCompCode;
    private String jcatJobCode;
    private String jcatJobCtrlCode;
    private String jcatPhsCode;
    private String jcatPhsCtrlCode;
    private String jcatCode;
    private String jcatCtrlCode;
    /**
     * The row's identity value; accessOraseq and generateEntity both derive from it.
     */
    private long jcatOraseq;
    /**
     * Date setters store the caller's object reference, so mutating that Date later fires no
     * event.
     */
    private Date jcatIuCreateDate;
    private Date jcatIuUpdateDate;
    /**
     * A second long value, but not part of the key; only jcatOraseq feeds the identity methods.
     */
    private long jcatProjOraseq;
    private String jcatPhaseName;
    private String jcatJobName;
    private String jcatName;
    private String jcatWmCode;
    
    /**
     * Transient, so Java serialization skips it. It is created with this bean as source and shared
     * by all setters and listener methods.
     */
    public transient PropertyChangeSupport propertyChangeSupport = new  PropertyChangeSupport(this);
    /**
     * Fifteen names, one per persisted field in declaration order, written with a capital first
     * letter. referenceIndexToUnitsCompleteRec is not among them, so it is no column.
     */
    private String[] rowDefinition = { "JcatCompCode", "JcatJobCode", "JcatJobCtrlCode", "JcatPhsCode", "JcatPhsCtrlCode", "JcatCode","JcatCtrlCode","JcatOraseq","JcatIuCreateDate","JcatIuUpdateDate","JcatProjOraseq","JcatPhaseName","JcatJobName","JcatName","JcatWmCode"};
    /**
     * The single key name, matching the one-unit EntityKey that generateEntity builds.
     */
    private String[] primaryKeys = {"JcatOraseq"};
    /**
     * Starts at -1 and keeps that value until setReferenceIndexToUnitsCompleteRec is called. Being
     * transient and outside rowDefinition, it is neither serialized nor listed as a column, yet
     * its setter still fires an event.
     */
    private transient int referenceIndexToUnitsCompleteRec = -1;
    public JcJobCatEntity() {
        super();
    }

    /**
     * Returns null for any input, so no search criteria clause is offered.
     */
    public String accessSearchCriteriaWhereStatement(String string) {
        return null;
    }

    public String[] accessRowDefinition() {
        return rowDefinition;
    }

    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }

    /**
     * A fresh empty array on each call: no parent oraseq fields are declared.
     */
    public String[] accessParentObjectOraseqField() {
        return new String[0];
    }

    /**
     * This name is the only table link the entity gives; the row definition has to match its
     * columns.
     */
    public String tableName() {
        return "JcJobCatWithNames";
    }

    /**
     * Empty, so no child services load; loadMoreData and selectChild do nothing either.
     */
    public Service[] accessChildArray() {
        return new Service[0];
    }

    public long accessOraseq() {
        return  getJcatOraseq();
    }

    /**
     * One unit holding the category oraseq; with jcatOraseq 7 the key carries 7 at index 0, the
     * same value accessOraseq returns.
     */
    public EntityKey generateEntity() {
        EntityKey generatedKey = new EntityKey(1);
        generatedKey.setUnit( 0, getJcatOraseq());
        return generatedKey;
    }

    public void loadMoreData() {
    }

    /**
     * Fires through the new support object, so listeners registered on the old one do not hear it
     * and stay detached from later setters. A null argument is assigned before the fire call,
     * which then throws NullPointerException, as do all later setters.
     */
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport){
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }
    
    public PropertyChangeSupport accessPropertyChangeSupport(){
        return propertyChangeSupport;
    }
    
    public void selectChild() {
    }

    /**
     * Every setter keeps this order: save the old value, assign, fire. Listeners receive both
     * values and already see the new one through the getter.
     */
    public void setJcatCompCode(String jcatCompCode) {
        String oldJcatCompCode = this.jcatCompCode;
        this.jcatCompCode = jcatCompCode;
        propertyChangeSupport.firePropertyChange("jcatCompCode", oldJcatCompCode,
                                                 jcatCompCode);
    }

    public String getJcatCompCode() {
        return jcatCompCode;
    }

    public void setJcatJobCode(String jcatJobCode) {
        String oldJcatJobCode = this.jcatJobCode;
        this.jcatJobCode = jcatJobCode;
        propertyChangeSupport.firePropertyChange("jcatJobCode", oldJcatJobCode,
                                                 jcatJobCode);
    }

    public String getJcatJobCode() {
        return jcatJobCode;
    }

    public void setJcatJobCtrlCode(String jcatJobCtrlCode) {
        String oldJcatJobCtrlCode = this.jcatJobCtrlCode;
        this.jcatJobCtrlCode = jcatJobCtrlCode;
        propertyChangeSupport.firePropertyChange("jcatJobCtrlCode", oldJcatJobCtrlCode,
                                                 jcatJobCtrlCode);
    }

    public String getJcatJobCtrlCode() {
        return jcatJobCtrlCode;
    }

    public void setJcatPhsCode(String jcatPhsCode) {
        String oldJcatPhsCode = this.jcatPhsCode;
        this.jcatPhsCode = jcatPhsCode;
        propertyChangeSupport.firePropertyChange("jcatPhsCode", oldJcatPhsCode,
                                                 jcatPhsCode);
    }

    public String getJcatPhsCode() {
        return jcatPhsCode;
    }

    public void setJcatPhsCtrlCode(String jcatPhsCtrlCode) {
        String oldJcatPhsCtrlCode = this.jcatPhsCtrlCode;
        this.jcatPhsCtrlCode = jcatPhsCtrlCode;
        propertyChangeSupport.firePropertyChange("jcatPhsCtrlCode",
                                                 oldJcatPhsCtrlCode,
                                                 jcatPhsCtrlCode);
    }

    public String getJcatPhsCtrlCode() {
        return jcatPhsCtrlCode;
    }

    public void setJcatCode(String jcatCode) {
        String oldJcatCode = this.jcatCode;
        this.jcatCode = jcatCode;
        propertyChangeSupport.firePropertyChange("jcatCode", oldJcatCode,
                                                 jcatCode);
    }

    public String getJcatCode() {
        return jcatCode;
    }

    public void setJcatCtrlCode(String jcatCtrlCode) {
        String oldJcatCtrlCode = this.jcatCtrlCode;
        this.jcatCtrlCode = jcatCtrlCode;
        propertyChangeSupport.firePropertyChange("jcatCtrlCode",
                                                 oldJcatCtrlCode,
                                                 jcatCtrlCode);
    }

    public String getJcatCtrlCode() {
        return jcatCtrlCode;
    }

    /**
     * Changing this value changes the entity's key and its accessOraseq result as well as firing
     * the event.
     */
    public void setJcatOraseq(long jcatOraseq) {
        long oldJcatOraseq = this.jcatOraseq;
        this.jcatOraseq = jcatOraseq;
        propertyChangeSupport.firePropertyChange("jcatOraseq", oldJcatOraseq,
                                                 jcatOraseq);
    }

    public long getJcatOraseq() {
        return jcatOraseq;
    }

    public void setJcatIuCreateDate(Date jcatIuCreateDate) {
        Date oldJcatIuCreateDate = this.jcatIuCreateDate;
        this.jcatIuCreateDate = jcatIuCreateDate;
        propertyChangeSupport.firePropertyChange("jcatIuCreateDate",
                                                 oldJcatIuCreateDate,
                                                 jcatIuCreateDate);
    }

    public Date getJcatIuCreateDate() {
        return jcatIuCreateDate;
    }

    public void setJcatIuUpdateDate(Date jcatIuUpdateDate) {
        Date oldJcatIuUpdateDate = this.jcatIuUpdateDate;
        this.jcatIuUpdateDate = jcatIuUpdateDate;
        propertyChangeSupport.firePropertyChange("jcatIuUpdateDate",
                                                 oldJcatIuUpdateDate,
                                                 jcatIuUpdateDate);
    }

    public Date getJcatIuUpdateDate() {
        return jcatIuUpdateDate;
    }

    public void setJcatProjOraseq(long jcatProjOraseq) {
        long oldJcatProjOraseq = this.jcatProjOraseq;
        this.jcatProjOraseq = jcatProjOraseq;
        propertyChangeSupport.firePropertyChange("jcatProjOraseq",
                                                 oldJcatProjOraseq,
                                                 jcatProjOraseq);
    }

    public long getJcatProjOraseq() {
        return jcatProjOraseq;
    }

    /**
     * Attaches to whatever support object is current; a later setPropertyChangeSupport leaves this
     * listener on the replaced one.
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    public void setJcatPhaseName(String jcatPhaseName) {
        String oldJcatPhaseName = this.jcatPhaseName;
        this.jcatPhaseName = jcatPhaseName;
        propertyChangeSupport.firePropertyChange("jcatPhaseName", oldJcatPhaseName,
                                                 jcatPhaseName);
    }

    public String getJcatPhaseName() {
        return jcatPhaseName;
    }
    

    public void setJcatJobName(String jcatJobName) {
        String oldJcatJobName = this.jcatJobName;
        this.jcatJobName = jcatJobName;
        propertyChangeSupport.firePropertyChange("jcatJobName", oldJcatJobName,
                                                 jcatJobName);
    }

    public String getJcatJobName() {
        return jcatJobName;
    }

    public void setJcatName(String jcatName) {
        String oldJcatName = this.jcatName;
        this.jcatName = jcatName;
        propertyChangeSupport.firePropertyChange("jcatName", oldJcatName,
                                                 jcatName);
    }

    public String getJcatName() {
        return jcatName;
    }

    /**
     * Fires like a column setter even though the field is transient and not in the row definition.
     */
    public void setReferenceIndexToUnitsCompleteRec(int referenceIndexToUnitsCompleteRec) {
        int oldReferenceIndexToUnitsCompleteRec = this.referenceIndexToUnitsCompleteRec;
        this.referenceIndexToUnitsCompleteRec = referenceIndexToUnitsCompleteRec;
        propertyChangeSupport.firePropertyChange("referenceIndexToUnitsCompleteRec",
                                                 oldReferenceIndexToUnitsCompleteRec,
                                                 referenceIndexToUnitsCompleteRec);
    }

    public int getReferenceIndexToUnitsCompleteRec() {
        return referenceIndexToUnitsCompleteRec;
    }

    /**
     * Sets the last name in rowDefinition.
     */
    public void setJcatWmCode(String jcatWmCode) {
        String oldJcatWmCode = this.jcatWmCode;
        this.jcatWmCode = jcatWmCode;
        propertyChangeSupport.firePropertyChange("jcatWmCode", oldJcatWmCode,
                                                 jcatWmCode);
    }

    public String getJcatWmCode() {
        return jcatWmCode;
    }
}
