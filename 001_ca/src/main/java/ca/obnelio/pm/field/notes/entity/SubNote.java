/*
 * Maps one row of the "PmSubNotes" table to a bound JavaBean whose setters all report changes
 * through one PropertyChangeSupport. The static arrays give the column names, the single key
 * column and the column that links a row to its parent note, and the access* methods return them.
 * The row's identity is its PmnsOraseq value, which feeds both accessOraseq and generateEntity.
 * accessSearchCriteriaWhereStatement builds a clause that selects every sub-note of one parent,
 * oldest date first, and accessChildArray reports that a sub-note has no child services.
 */
package ca.obnelio.pm.field.notes.entity;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import java.sql.Timestamp;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class SubNote extends Entity {

    private String pmnsContactCode;
    private String pmnsContactName;
    private Timestamp pmnsDate;
    private String pmnsNote;
    private Integer pmnsNum;
    private Long pmnsOraseq;
    private String pmnsPartnCode;
    private String pmnsPartnTypeCode;
    private Long PmnsPmnOraseq;
    private Timestamp pmnsGlobalUpdateDate;
    /**
     * Both flags are int, so a new row starts at 0 until set. They are transient, so Java
     * serialization skips them, yet "SYNC_FLAG" and "IS_COPIED" are still listed as columns in
     * rowDefinition.
     */
    private transient int SYNC_FLAG;
    private transient int IS_COPIED;

    /**
     * Every setter fires through this one object, so a listener added with
     * addPropertyChangeListener hears changes to any property of the row.
     */
    private transient PropertyChangeSupport _propertyChangeSupport =
        new PropertyChangeSupport(this);
    
    /**
     * Names the same column as the "PmnsOraseq" entry in rowDefinition, and generateEntity builds
     * its one-unit key from that column's value.
     */
    private static String[] primaryKeys = {"PmnsOraseq"};
    /**
     * Column names in the casing the table uses, mostly the field names with a capital first
     * letter, plus the two sync columns in upper case.
     */
    private static String[] rowDefinition = {
        "PmnsContactCode", 
        "PmnsContactName", 
        "PmnsDate", 
        "PmnsNote", 
        "PmnsNum", 
        "PmnsOraseq", 
        "PmnsPartnCode", 
        "PmnsPartnTypeCode", 
        "PmnsPmnOraseq", 
        "PmnsGlobalUpdateDate", 
        "SYNC_FLAG", 
        "IS_COPIED"
    };
    
    /**
     * Holds the column that points at the parent note's oraseq, the same column the search clause
     * filters on.
     */
    private static String[] parentObectOraseqField = {"PmnsPmnOraseq"};
    
    public SubNote() {}

    /**
     * Assigns the fields directly instead of through the setters, so no change events fire here.
     * IS_COPIED has no parameter and keeps its default of 0.
     */
    public SubNote(String pmnsContactCode, String pmnsContactName, Timestamp pmnsDate, String pmnsNote, Integer pmnsNum, Long pmnsOraseq, String pmnsPartnCode, String pmnsPartnTypeCode, Long PmnsPmnOraseq, Timestamp pmnsGlobalUpdateDate, int SYNC_FLAG) {
        this.pmnsContactCode = pmnsContactCode;
        this.pmnsContactName = pmnsContactName;
        this.pmnsDate = pmnsDate;
        this.pmnsNote = pmnsNote;
        this.pmnsNum = pmnsNum;
        this.pmnsOraseq = pmnsOraseq;
        this.pmnsPartnCode = pmnsPartnCode;
        this.pmnsPartnTypeCode = pmnsPartnTypeCode;
        this.PmnsPmnOraseq = PmnsPmnOraseq;
        this.pmnsGlobalUpdateDate = pmnsGlobalUpdateDate;
        this.SYNC_FLAG = SYNC_FLAG;
    }

    public String[] accessRowDefinition() {
        return rowDefinition;
    }

    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }

    public String[] accessParentObjectOraseqField() {
        return parentObectOraseqField;
    }

    public String tableName() {
        return "PmSubNotes";
    }

    /**
     * Returns an empty array rather than null, so a caller can loop over the children without a
     * null check.
     */
    public Service[] accessChildArray() {
        return new Service[0];
    }

    /**
     * The Long from getPmnsOraseq is unboxed to a long, so this throws NullPointerException while
     * pmnsOraseq is still null.
     */
    public long accessOraseq() {
        return getPmnsOraseq();
    }

    /**
     * Builds a one-unit key from the oraseq. For example, pmnsOraseq 42 gives a key whose unit 0
     * is 42.
     */
    public EntityKey generateEntity() {
        EntityKey generatedKey = new EntityKey(1);
        generatedKey.setUnit(0, getPmnsOraseq());
        return generatedKey;
    }

    public void setSYNC_FLAG(int SYNC_FLAG) {
        int oldSYNC_FLAG = this.SYNC_FLAG;
        this.SYNC_FLAG = SYNC_FLAG;
        // Listeners must match the property name exactly, and it is spelled "sYNC_FLAG" with a
        // lower-case first letter.
        _propertyChangeSupport.firePropertyChange("sYNC_FLAG", oldSYNC_FLAG,
                                                  SYNC_FLAG);
    }

    public int getSYNC_FLAG() {
        return SYNC_FLAG;
    }

    public void setIS_COPIED(int IS_COPIED) {
        int oldIS_COPIED = this.IS_COPIED;
        this.IS_COPIED = IS_COPIED;
        _propertyChangeSupport.firePropertyChange("iS_COPIED", oldIS_COPIED,
                                                  IS_COPIED);
    }

    public int getIS_COPIED() {
        return IS_COPIED;
    }

    public void loadMoreData() {
    }

    /**
     * Stores the new support first and then fires on it. Listeners that were added to the old
     * support do not get this event, and they are not moved to the new one.
     */
    public void setPropertyChangeSupport(PropertyChangeSupport _propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this._propertyChangeSupport;
        this._propertyChangeSupport = _propertyChangeSupport;
        _propertyChangeSupport.firePropertyChange("propertyChangeSupport",
                                                  oldPropertyChangeSupport,
                                                  _propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return _propertyChangeSupport;
    }

    /**
     * The criteria text is pasted in without quotes, so it is meant to be the parent's numeric
     * oraseq. For example, "42" gives " WHERE PmnsPmnOraseq = 42 ORDER BY PmnsDate". The leading
     * space lets the clause be appended straight after a table name.
     */
    public String accessSearchCriteriaWhereStatement(String criteria) {
        return " WHERE PmnsPmnOraseq = " + criteria + " ORDER BY PmnsDate";
    }

    public void selectChild() {
    }

    public void setPmnsContactCode(String pmnsContactCode) {
        String oldPmnsContactCode = this.pmnsContactCode;
        this.pmnsContactCode = pmnsContactCode;
        _propertyChangeSupport.firePropertyChange("pmnsContactCode",
                                                  oldPmnsContactCode,
                                                  pmnsContactCode);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.removePropertyChangeListener(l);
    }

    public String getPmnsContactCode() {
        return pmnsContactCode;
    }

    public void setPmnsContactName(String pmnsContactName) {
        String oldPmnsContactName = this.pmnsContactName;
        this.pmnsContactName = pmnsContactName;
        _propertyChangeSupport.firePropertyChange("pmnsContactName",
                                                  oldPmnsContactName,
                                                  pmnsContactName);
    }

    public String getPmnsContactName() {
        return pmnsContactName;
    }

    public void setPmnsDate(Timestamp pmnsDate) {
        Timestamp oldPmnsDate = this.pmnsDate;
        this.pmnsDate = pmnsDate;
        _propertyChangeSupport.firePropertyChange("pmnsDate", oldPmnsDate,
                                                  pmnsDate);
    }

    public Timestamp getPmnsDate() {
        return pmnsDate;
    }

    public void setPmnsNote(String pmnsNote) {
        String oldPmnsNote = this.pmnsNote;
        this.pmnsNote = pmnsNote;
        _propertyChangeSupport.firePropertyChange("pmnsNote", oldPmnsNote,
                                                  pmnsNote);
    }

    public String getPmnsNote() {
        return pmnsNote;
    }

    public void setPmnsNum(Integer pmnsNum) {
        Integer oldPmnsNum = this.pmnsNum;
        this.pmnsNum = pmnsNum;
        _propertyChangeSupport.firePropertyChange("pmnsNum", oldPmnsNum,
                                                  pmnsNum);
    }

    public Integer getPmnsNum() {
        return pmnsNum;
    }

    public void setPmnsOraseq(Long pmnsOraseq) {
        Long oldPmnsOraseq = this.pmnsOraseq;
        this.pmnsOraseq = pmnsOraseq;
        _propertyChangeSupport.firePropertyChange("pmnsOraseq", oldPmnsOraseq,
                                                  pmnsOraseq);
    }

    public Long getPmnsOraseq() {
        return pmnsOraseq;
    }

    public void setPmnsPartnCode(String pmnsPartnCode) {
        String oldPmnsPartnCode = this.pmnsPartnCode;
        this.pmnsPartnCode = pmnsPartnCode;
        _propertyChangeSupport.firePropertyChange("pmnsPartnCode",
                                                  oldPmnsPartnCode,
                                                  pmnsPartnCode);
    }

    public String getPmnsPartnCode() {
        return pmnsPartnCode;
    }

    public void setPmnsPartnTypeCode(String pmnsPartnTypeCode) {
        String oldPmnsPartnTypeCode = this.pmnsPartnTypeCode;
        this.pmnsPartnTypeCode = pmnsPartnTypeCode;
        _propertyChangeSupport.firePropertyChange("pmnsPartnTypeCode",
                                                  oldPmnsPartnTypeCode,
                                                  pmnsPartnTypeCode);
    }

    public String getPmnsPartnTypeCode() {
        return pmnsPartnTypeCode;
    }

    /**
     * The parameter's capital P matches the field's own name, so this.PmnsPmnOraseq is the field
     * and the bare name is the argument. The event is still named "pmnsPmnOraseq".
     */
    public void setPmnsPmnOraseq(Long PmnsPmnOraseq) {
        Long oldPmnsPmnOraseq = this.PmnsPmnOraseq;
        this.PmnsPmnOraseq = PmnsPmnOraseq;
        _propertyChangeSupport.firePropertyChange("pmnsPmnOraseq",
                                                  oldPmnsPmnOraseq,
                                                  PmnsPmnOraseq);
    }

    public Long getPmnsPmnOraseq() {
        return PmnsPmnOraseq;
    }

    public void setPmnsGlobalUpdateDate(Timestamp pmnsGlobalUpdateDate) {
        Timestamp oldPmnsGlobalUpdateDate = this.pmnsGlobalUpdateDate;
        this.pmnsGlobalUpdateDate = pmnsGlobalUpdateDate;
        _propertyChangeSupport.firePropertyChange("pmnsGlobalUpdateDate",
                                                  oldPmnsGlobalUpdateDate,
                                                  pmnsGlobalUpdateDate);
    }

    public Timestamp getPmnsGlobalUpdateDate() {
        return pmnsGlobalUpdateDate;
    }

    /**
     * Returns the same object as getPropertyChangeSupport.
     */
    public PropertyChangeSupport accessPropertyChangeSupport() {
        return _propertyChangeSupport;
    }
}
