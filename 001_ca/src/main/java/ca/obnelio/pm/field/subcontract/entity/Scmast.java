/*
 * Holds one Scmast row as a bindable entity. Each column has a field with a getter and a setter
 * that fires a property change event, and the framework reads the table name, column list and
 * primary key through the access methods. The row has no parent and no children, and
 * generateEntity builds its key from ScmstOraseq alone. accessSearchCriteriaWhereStatement filters
 * rows by ScmstVenCode, and listeners hear changes through the PropertyChangeSupport field, which
 * setPropertyChangeSupport can replace.
 */
package ca.obnelio.pm.field.subcontract.entity;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import java.sql.Timestamp;

import oracle.adfmf.java.beans.PropertyChangeSupport;

/**
 *Subcontracter entity class
 */
public class Scmast extends Entity {
    
    /**
     * Row identifier: accessOraseq and generateEntity both read it, and primaryKeys names it as
     * the only key field.
     */
    private long ScmstOraseq;
    
    private String ScmstCompCode;
    
    private String ScmstVenCode;
    
    private String ScmstJobCode;
    
    private String ScmstContCode;
    
    private String ScmstChgCode;
    
    private String ScmstName;
    
    private String ScmstStatCode;
    
    private Timestamp ScmstPostDate;
    
    /**
     * A plain long column; it takes no part in the key, and accessParentObjectOraseqField does not
     * list it.
     */
    private long ScmstProjOraseq;
    
    private Timestamp ScmstIuCreateDate;
    
    /**
     * A separate String column beside the Timestamp; setting one never updates the other.
     */
    private String ScmstIuCreateDateYyyymmdd;
    
    private Timestamp ScmstIuUpdateDate;
    
    private String ScmstIuUpdateDateYyyymmdd;
    

    // names of the row's fields
    private String[] rowDefinition = {
        "ScmstOraseq",
    
        "ScmstCompCode",
    
        "ScmstVenCode",
    
        "ScmstJobCode",
    
        "ScmstContCode",
    
        "ScmstChgCode",
    
        "ScmstName",
    
        "ScmstStatCode",
    
        "ScmstPostDate",
    
        "ScmstProjOraseq",
    
        "ScmstIuCreateDate",
    
        "ScmstIuCreateDateYyyymmdd",
    
        "ScmstIuUpdateDate",
    
        "ScmstIuUpdateDateYyyymmdd",
    
    };
    
    // names of the fields that make up the primary key
    private String[] primaryKeys = {"ScmstOraseq"};
    
    // this is the transient property change support object
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Returns the field array itself, so a caller that changes it changes this entity's
     * definition; its names follow the field declaration order.
     */
    @Override
    public String[] accessRowDefinition() {
        return  rowDefinition;
    }

    /**
     * A single-entry key, and generateEntity builds a one-unit EntityKey to match, so adding a key
     * field here means changing both.
     */
    @Override
    public String[] accessPrimaryKeys() {
         return primaryKeys;
    }

    /**
     * An empty array here, and another in accessChildArray, mark the row as having no parent and
     * no child services; each call makes a new array.
     */
    @Override
    public String[] accessParentObjectOraseqField() {
        
        // the row has no parent
        return new String[0];
        
    }
    
    /**
     * Table name used by the bindings, spelled like the class.
     */
    @Override
    public String tableName() {
        return "Scmast";
    }
    
    @Override
    public Service[] accessChildArray() {
        
        // the object has no child rows
        return new Service[0];
        
    }

    /*
     * return the unique object identifier
     */
    @Override
    public long accessOraseq() {
        
        // Goes through the getter, so the identifier always equals ScmstOraseq.
        return getScmstOraseq();
        
    }

    /**
     * Unit 0 holds ScmstOraseq; for example, a row with ScmstOraseq 42 yields a one-unit key whose
     * unit 0 is 42.
     */
    @Override
    public EntityKey generateEntity() {

        EntityKey generatedKey;

        generatedKey = new EntityKey(1);

        generatedKey.setUnit(0, getScmstOraseq());

        return generatedKey;

    }

    /**
     * No further data is loaded for this entity.
     */
    @Override
    public void loadMoreData() {
        
    }
    
    /**
     * Swaps in the new support object and announces the swap on the new one. Listeners registered
     * on the old object hear neither this event nor later field changes.
     */
    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport",oldPropertyChangeSupport,propertyChangeSupport);

    }

    @Override
    public PropertyChangeSupport accessPropertyChangeSupport() {
        
        return this.propertyChangeSupport;
        
    }
    
    /**
     * Builds a where clause on ScmstVenCode with each single quote doubled. For example, O'Neil
     * gives " where ScmstVenCode='O''Neil' ", and a null criteria turns into the text null inside
     * the quotes.
     */
    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) {
        
        // double single quotes so the criteria stays inside the string literal
        String escapedCriteria = criteria == null ? null : criteria.replace("'", "''");
        
        String searchCriteriaWhereStatement = " where ScmstVenCode='"+escapedCriteria+"' ";
        
        return searchCriteriaWhereStatement;
    }
    
    
    /**
     * Nothing to select, matching the empty child array.
     */
    @Override
    public void selectChild() {
        
    }


    /**
     * Each setter stores the value and then fires a change under the field name with a lowercase
     * first letter, such as scmstOraseq. That differs from the capitalised names in rowDefinition,
     * so listeners must use the lowercase form.
     */
    public void setScmstOraseq(long ScmstOraseq) {

        long oldScmstOraseq = this.ScmstOraseq;

        this.ScmstOraseq = ScmstOraseq;

        propertyChangeSupport.firePropertyChange("scmstOraseq",oldScmstOraseq, ScmstOraseq);

    }

    public long getScmstOraseq() {

        return ScmstOraseq;
    }
    public void setScmstCompCode(String ScmstCompCode) {

        String oldScmstCompCode = this.ScmstCompCode;

        this.ScmstCompCode = ScmstCompCode;

        propertyChangeSupport.firePropertyChange("scmstCompCode",oldScmstCompCode, ScmstCompCode);

    }

    public String getScmstCompCode() {

        return ScmstCompCode;
    }
    public void setScmstVenCode(String ScmstVenCode) {

        String oldScmstVenCode = this.ScmstVenCode;

        this.ScmstVenCode = ScmstVenCode;

        propertyChangeSupport.firePropertyChange("scmstVenCode",oldScmstVenCode, ScmstVenCode);

    }

    public String getScmstVenCode() {

        return ScmstVenCode;
    }
    public void setScmstJobCode(String ScmstJobCode) {

        String oldScmstJobCode = this.ScmstJobCode;

        this.ScmstJobCode = ScmstJobCode;

        propertyChangeSupport.firePropertyChange("scmstJobCode",oldScmstJobCode, ScmstJobCode);

    }

    public String getScmstJobCode() {

        return ScmstJobCode;
    }
    public void setScmstContCode(String ScmstContCode) {

        String oldScmstContCode = this.ScmstContCode;

        this.ScmstContCode = ScmstContCode;

        propertyChangeSupport.firePropertyChange("scmstContCode",oldScmstContCode, ScmstContCode);

    }

    public String getScmstContCode() {

        return ScmstContCode;
    }
    public void setScmstChgCode(String ScmstChgCode) {

        String oldScmstChgCode = this.ScmstChgCode;

        this.ScmstChgCode = ScmstChgCode;

        propertyChangeSupport.firePropertyChange("scmstChgCode",oldScmstChgCode, ScmstChgCode);

    }

    public String getScmstChgCode() {

        return ScmstChgCode;
    }
    public void setScmstName(String ScmstName) {

        String oldScmstName = this.ScmstName;

        this.ScmstName = ScmstName;

        propertyChangeSupport.firePropertyChange("scmstName",oldScmstName, ScmstName);

    }

    public String getScmstName() {

        return ScmstName;
    }
    public void setScmstStatCode(String ScmstStatCode) {

        String oldScmstStatCode = this.ScmstStatCode;

        this.ScmstStatCode = ScmstStatCode;

        propertyChangeSupport.firePropertyChange("scmstStatCode",oldScmstStatCode, ScmstStatCode);

    }

    public String getScmstStatCode() {

        return ScmstStatCode;
    }
    /**
     * The Timestamp is stored by reference, so later changes to the passed object show up here
     * without any event.
     */
    public void setScmstPostDate(Timestamp ScmstPostDate) {

        Timestamp oldScmstPostDate = this.ScmstPostDate;

        this.ScmstPostDate = ScmstPostDate;

        propertyChangeSupport.firePropertyChange("scmstPostDate",oldScmstPostDate, ScmstPostDate);

    }

    public Timestamp getScmstPostDate() {

        return ScmstPostDate;
    }
    public void setScmstProjOraseq(long ScmstProjOraseq) {

        long oldScmstProjOraseq = this.ScmstProjOraseq;

        this.ScmstProjOraseq = ScmstProjOraseq;

        propertyChangeSupport.firePropertyChange("scmstProjOraseq",oldScmstProjOraseq, ScmstProjOraseq);

    }

    public long getScmstProjOraseq() {

        return ScmstProjOraseq;
    }
    public void setScmstIuCreateDate(Timestamp ScmstIuCreateDate) {

        Timestamp oldScmstIuCreateDate = this.ScmstIuCreateDate;

        this.ScmstIuCreateDate = ScmstIuCreateDate;

        propertyChangeSupport.firePropertyChange("scmstIuCreateDate",oldScmstIuCreateDate, ScmstIuCreateDate);

    }

    public Timestamp getScmstIuCreateDate() {

        return ScmstIuCreateDate;
    }
    public void setScmstIuCreateDateYyyymmdd(String ScmstIuCreateDateYyyymmdd) {

        String oldScmstIuCreateDateYyyymmdd = this.ScmstIuCreateDateYyyymmdd;

        this.ScmstIuCreateDateYyyymmdd = ScmstIuCreateDateYyyymmdd;

        propertyChangeSupport.firePropertyChange("scmstIuCreateDateYyyymmdd",oldScmstIuCreateDateYyyymmdd, ScmstIuCreateDateYyyymmdd);

    }

    public String getScmstIuCreateDateYyyymmdd() {

        return ScmstIuCreateDateYyyymmdd;
    }
    public void setScmstIuUpdateDate(Timestamp ScmstIuUpdateDate) {

        Timestamp oldScmstIuUpdateDate = this.ScmstIuUpdateDate;

        this.ScmstIuUpdateDate = ScmstIuUpdateDate;

        propertyChangeSupport.firePropertyChange("scmstIuUpdateDate",oldScmstIuUpdateDate, ScmstIuUpdateDate);

    }

    public Timestamp getScmstIuUpdateDate() {

        return ScmstIuUpdateDate;
    }
    public void setScmstIuUpdateDateYyyymmdd(String ScmstIuUpdateDateYyyymmdd) {

        String oldScmstIuUpdateDateYyyymmdd = this.ScmstIuUpdateDateYyyymmdd;

        this.ScmstIuUpdateDateYyyymmdd = ScmstIuUpdateDateYyyymmdd;

        propertyChangeSupport.firePropertyChange("scmstIuUpdateDateYyyymmdd",oldScmstIuUpdateDateYyyymmdd, ScmstIuUpdateDateYyyymmdd);

    }

    /**
     * Returns the String as last set, with no conversion from ScmstIuUpdateDate.
     */
    public String getScmstIuUpdateDateYyyymmdd() {

        return ScmstIuUpdateDateYyyymmdd;
    }

}
