/*
 * Holds one equipment-on-job row as a bindable bean for the maf model layer. Each setter stores
 * its value and then fires a property change named after the field, through the one
 * PropertyChangeSupport, so listeners added with addPropertyChangeListener hear every update. The
 * access methods describe the row to the framework: rowDefinition lists column names, primaryKeys
 * names EmeEqpOraseq, and accessOraseq and generateEntity both take identity from the emeEqpOraseq
 * field alone. No parent fields, child services or search clause are supplied, and tableName
 * returns null.
 */
package ca.obnelio.pm.field.dailyjournals.entity;

import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.EntityWithDefinition;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class EquipmentOnJob extends EntityWithDefinition {
    /**
     * Identity of the row: accessOraseq and generateEntity both read this value, so setting it
     * changes which entity the object stands for.
     */
    private long emeEqpOraseq;
    private String emeEqpCode;
    private String emeName;
    private String emlhJobCode;
    private String emlhPhsCode;
    private String emlhCatCode;
    private String jobName;
    private String catName;
    private String jhpName;
    private String emlhLocCompCode;
    private String compName;
    
    /**
     * Not named in rowDefinition, so it travels only through setTransCodes and getTransCodes, not
     * as a row column.
     */
    private TransactionCode[] transCodes;
    
    /**
     * A single key name, which matches the one-unit key that generateEntity builds.
     */
    private String[] primaryKeys = { "EmeEqpOraseq" };
    /**
     * Returned as-is by accessRowDefinition and getRowDefinition, so replacing it with
     * setRowDefinition changes what both report.
     */
    private String[] rowDefinition = { "EmeEqpOraseq", "EmeEqpCode", "EmeName", "EmlhJobCode", "EmlhPhsCode",
    "EmlhCatCode", "JobName", "CatName", "CatName", "JhpName", "EmlhLocCompCode", "CompName"};
    
    /**
     * Built once per instance with this bean as the event source. Being transient, it is skipped
     * by Java serialization. Every setter and both listener methods go through this field.
     */
    public transient PropertyChangeSupport propertyChangeSupport = new  PropertyChangeSupport(this);
    public EquipmentOnJob() {
        super();
    }

    public String[] accessRowDefinition() {
        return rowDefinition;
    }

    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }

    /**
     * Returns a new zero-length array on each call, so this entity declares no parent oraseq
     * fields.
     */
    public String[] accessParentObjectOraseqField() {
        return new String[0];
    }

    public String tableName() {
        return null;
    }

    /**
     * Returns an empty child array, so no child services hang off this row; selectChild and
     * loadMoreData are empty as well.
     */
    public Service[] accessChildArray() {
        return new Service[0];
    }

    public long accessOraseq() {
        return getEmeEqpOraseq();
    }

    /**
     * Builds a key of one unit whose unit 0 is the equipment oraseq; for example, emeEqpOraseq 42
     * gives a key holding 42 at index 0. The key agrees with accessOraseq because both read
     * getEmeEqpOraseq.
     */
    public EntityKey generateEntity() {
        EntityKey generatedKey = new EntityKey(1);
        generatedKey.setUnit(0, getEmeEqpOraseq());
        return generatedKey;
    }

    public void loadMoreData() {
    }

    /**
     * Swaps the support object, then fires through the new one, so only listeners already on the
     * new object hear this event. Listeners added earlier stay on the old object and get no later
     * setter events. A null argument is stored first and then throws NullPointerException at the
     * fire call, and every later setter fails the same way.
     */
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    public PropertyChangeSupport accessPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    /**
     * Returns null for any input; no search clause is built here.
     */
    public String accessSearchCriteriaWhereStatement(String string) {
        return null;
    }

    public void selectChild() {
    }

    /**
     * The same order holds in every setter: keep the old value, assign, then fire old and new. A
     * listener that reads back through the getter therefore already sees the new value.
     */
    public void setEmeEqpOraseq(long emeEqpOraseq) {
        long oldEmeEqpOraseq = this.emeEqpOraseq;
        this.emeEqpOraseq = emeEqpOraseq;
        propertyChangeSupport.firePropertyChange("emeEqpOraseq", oldEmeEqpOraseq,
                                                 emeEqpOraseq);
    }

    public long getEmeEqpOraseq() {
        return emeEqpOraseq;
    }

    public void setEmeEqpCode(String emeEqpCode) {
        String oldEmeEqpCode = this.emeEqpCode;
        this.emeEqpCode = emeEqpCode;
        propertyChangeSupport.firePropertyChange("emeEqpCode", oldEmeEqpCode,
                                                 emeEqpCode);
    }

    public String getEmeEqpCode() {
        return emeEqpCode;
    }

    public void setEmeName(String emeName) {
        String oldEmeName = this.emeName;
        this.emeName = emeName;
        propertyChangeSupport.firePropertyChange("emeName", oldEmeName,
                                                 emeName);
    }

    public String getEmeName() {
        return emeName;
    }

    /**
     * The parameter is called emlhCode, but it is stored in emlhJobCode and fired under
     * "emlhJobCode".
     */
    public void setEmlhJobCode(String emlhCode) {
        String oldEmlhCode = this.emlhJobCode;
        this.emlhJobCode = emlhCode;
        propertyChangeSupport.firePropertyChange("emlhJobCode", oldEmlhCode,
                                                 emlhCode);
    }

    public String getEmlhJobCode() {
        return emlhJobCode;
    }

    public void setEmlhPhsCode(String emlhPhsCode) {
        String oldEmlhPhsCode = this.emlhPhsCode;
        this.emlhPhsCode = emlhPhsCode;
        propertyChangeSupport.firePropertyChange("emlhPhsCode", oldEmlhPhsCode,
                                                 emlhPhsCode);
    }

    public String getEmlhPhsCode() {
        return emlhPhsCode;
    }

    public void setEmlhCatCode(String emlhCatCode) {
        String oldEmlhCatCode = this.emlhCatCode;
        this.emlhCatCode = emlhCatCode;
        propertyChangeSupport.firePropertyChange("emlhCatCode", oldEmlhCatCode,
                                                 emlhCatCode);
    }

    public String getEmlhCatCode() {
        return emlhCatCode;
    }

    public void setJobName(String jobName) {
        String oldJobName = this.jobName;
        this.jobName = jobName;
        propertyChangeSupport.firePropertyChange("jobName", oldJobName,
                                                 jobName);
    }

    public String getJobName() {
        return jobName;
    }

    public void setCatName(String catName) {
        String oldCatName = this.catName;
        this.catName = catName;
        propertyChangeSupport.firePropertyChange("catName", oldCatName,
                                                 catName);
    }

    public String getCatName() {
        return catName;
    }

    public void setJhpName(String jhpName) {
        String oldJhpName = this.jhpName;
        this.jhpName = jhpName;
        propertyChangeSupport.firePropertyChange("jhpName", oldJhpName,
                                                 jhpName);
    }

    public String getJhpName() {
        return jhpName;
    }

    public void setEmlhLocCompCode(String emlhLocCompCode) {
        String oldEmlhLocCompCode = this.emlhLocCompCode;
        this.emlhLocCompCode = emlhLocCompCode;
        propertyChangeSupport.firePropertyChange("emlhLocCompCode",
                                                 oldEmlhLocCompCode,
                                                 emlhLocCompCode);
    }

    public String getEmlhLocCompCode() {
        return emlhLocCompCode;
    }

    public void setCompName(String compName) {
        String oldCompName = this.compName;
        this.compName = compName;
        propertyChangeSupport.firePropertyChange("compName", oldCompName,
                                                 compName);
    }

    public String getCompName() {
        return compName;
    }

    /**
     * Stores the caller's array reference without copying, so later writes into its elements fire
     * no event.
     */
    public void setTransCodes(TransactionCode[] transCodes) {
        TransactionCode[] oldTransCodes = this.transCodes;
        this.transCodes = transCodes;
        propertyChangeSupport.firePropertyChange("transCodes", oldTransCodes,
                                                 transCodes);
    }

    public TransactionCode[] getTransCodes() {
        return transCodes;
    }

    /**
     * Changes what accessPrimaryKeys reports; generateEntity still keys on emeEqpOraseq whatever
     * names are set here.
     */
    public void setPrimaryKeys(String[] primaryKeys) {
        String[] oldPrimaryKeys = this.primaryKeys;
        this.primaryKeys = primaryKeys;
        propertyChangeSupport.firePropertyChange("primaryKeys", oldPrimaryKeys,
                                                 primaryKeys);
    }

    /**
     * Returns the internal array itself, so writes into it change accessPrimaryKeys silently.
     */
    public String[] getPrimaryKeys() {
        return primaryKeys;
    }

    public void setRowDefinition(String[] rowDefinition) {
        String[] oldRowDefinition = this.rowDefinition;
        this.rowDefinition = rowDefinition;
        propertyChangeSupport.firePropertyChange("rowDefinition",
                                                 oldRowDefinition,
                                                 rowDefinition);
    }

    public String[] getRowDefinition() {
        return rowDefinition;
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    /**
     * Registers on the current support object; if setPropertyChangeSupport later replaces it, this
     * listener stays with the old one.
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }
}
