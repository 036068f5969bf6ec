/*
 * Represents one row of the PmJournalLabor table as a bindable entity. Each field holds one of the
 * row's columns, and each setter reports its change through propertyChangeSupport so that
 * listeners see every update. The framework base class reads the row definition, key, table name,
 * select text and where clause from the access methods and builds its queries from them.
 * accessSelectSql fills four display-name fields from partner and job-category lookups scoped to
 * the signed-in user's default project. The setSelected methods copy a picked partner, employee or
 * job-category record into the row and blank the lower-level codes when a higher-level code
 * changes.
 */
package ca.obnelio.pm.field.dailyjournals.entity;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.EntityWithDefinition;
import ca.obnelio.maf.model.FieldDef;
import ca.obnelio.pm.field.projectpartners.entity.PmProjectPartnerEntity;

import java.sql.Timestamp;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class PmJouroLab extends EntityWithDefinition {
    /**
     * Foreign value that accessSearchCriteriaWhereStatement filters on, so it picks which rows a
     * search returns.
     */
    private long pmjolJournalOraseq;
    private int pmjolTshSeqNo;
    private String pmjolCompCode;
    private String pmjolEmpNo;
    private String pmjolEmpName;
    private String pmjolJobCode;
    private String pmjolPhsCode;
    private String pmjolCatCode;
    /**
     * Numeric columns default to 0.0 on a fresh instance rather than null.
     */
    private double pmjolNhHours;
    private double pmjolOtHours;
    private double pmjolDotHours;
    private String pmjolNotes;
    private String pmjolSubmittedFlag;
    /**
     * Sole primary key; accessOraseq and generateEntity both read it.
     */
    private long pmjolOraseq;
    private String pmjolExpCode;
    private String pmjolExpDesc;
    private double pmjolExpQuantity;
    private double pmjolExpRate;
    private double pmjolExpAmount;
    private double pmjolOhHours;
    private String pmjolOhType;
    /**
     * The four name fields below appear in rowDefinition, but accessSelectSql reads their values
     * from joined lookup tables, not from table A.
     */
    private String pmjolJobName;
    private String pmjolPhsCodeName;
    private String pmjolCatCodeName;
    private String pmjolCompName;
    private  Timestamp pmjolGlobalUpdateDate;
    
    /**
     * Transient, so it is left out of Java serialization; the constructor resets it to false.
     */
    private transient boolean deleted;
    
    /**
     * Created during field initialization, which runs before the constructor body, so every setter
     * can fire from the first call.
     */
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    
    /**
     * Attribute names in capitalized field form. accessSelectSql rewrites the entries
     * PmjolCompName, PmjolJobName, PmjolPhsCodeName and PmjolCatCodeName by exact text. If any of
     * them is renamed here, the joins stay in the query but that name is no longer read from them.
     */
    private String[] rowDefinition = {"PmjolJournalOraseq", "PmjolTshSeqNo", "PmjolCompCode", "PmjolEmpNo", "PmjolEmpName", "PmjolJobCode",
        "PmjolPhsCode", "PmjolCatCode", "PmjolNhHours", "PmjolOtHours", "PmjolDotHours", "PmjolNotes", "PmjolSubmittedFlag",
        "PmjolOraseq", "PmjolExpCode",  "PmjolExpDesc", "PmjolExpQuantity", "PmjolExpRate", "PmjolExpAmount",
        "PmjolOhHours",  "PmjolOhType" , "PmjolGlobalUpdateDate", "PmjolJobName" , "PmjolPhsCodeName"  , "PmjolCatCodeName"
        , "PmjolCompName"};
    
    /**
     * A single key column, matching the one-unit key built in generateEntity.
     */
    private String[] primaryKeys = { "PmjolOraseq"};
    

    /**
     * Assigns the flags directly rather than through their setters, so construction fires no
     * property events.
     */
    public PmJouroLab() {
        super();
        deleted = false;
        newRecord = false;
    }

    @Override
    public String[] accessRowDefinition() {
        return rowDefinition;
    }

    @Override
    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }

    /**
     * An empty array: no field links this row to a parent's key.
     */
    @Override
    public String[] accessParentObjectOraseqField() {
        return new String[0];
    }
    
    @Override
    public String tableName() {
        return "PmJournalLabor";
    }

    /**
     * Builds the select text in three steps. It lists every attribute qualified with alias A,
     * swaps four of them for columns from joined lookups, then adds the FROM clause and both
     * joins. Both joins are LEFT OUTER, so a row with no matching partner or job category is still
     * returned, and its name fields come back null. For project 42, the partner join ends with
     * "B.PmppProjOraseq=42" and the job-category join with "C.JcatProjOraseq=42".
     */
    @Override
    public String accessSelectSql(String prefix, boolean filterAtt, List<FieldDef> fieldDef ) {
        // The project value is concatenated into both join conditions as text, not bound as a
        // parameter.
        String projectOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        String sql = "SELECT " + accessCommaSeparatedAttributesWithTimes("A");
        // String.replace changes every exact occurrence of the text, so the select keeps the field
        // name through the AS alias while reading the value from table B.
        sql = sql.replace("A.PmjolCompName", "B.PmppPartnName AS PmjolCompName");
        sql = sql.replace("A.PmjolJobName", "C.JcatJobName AS PmjolJobName");
        sql = sql.replace("A.PmjolPhsCodeName", "C.JcatPhaseName AS PmjolPhsCodeName");
        sql = sql.replace("A.PmjolCatCodeName", "C.JcatName AS PmjolCatCodeName");
        sql += " FROM (" + tableName() + " A ) ";
        sql += " LEFT OUTER JOIN PMPROJECTPARTNER B ON ";
        // Only partners whose type code is 'C' and that belong to the current project can supply
        // the company name.
        sql += " B.PmppPartnCode = A.PmjolCompCode AND B.PmppPartnTypeCode = 'C' AND B.PmppProjOraseq=" + projectOraseq + " ";
        sql += " LEFT OUTER JOIN JcJobCatWithNames C ON ";
        // The job-category row must match on job, phase and category code together, as well as on
        // project.
        sql += " C.JcatJobCode = A.PmjolJobCode ";
        sql += " AND C.JcatPhsCode = A.PmjolPhsCode ";
        sql += " AND C.JcatCode = A.PmjolCatCode ";
        sql += " AND C.JcatProjOraseq=" + projectOraseq;
        return sql;
    }
    
    /**
     * The criteria text is placed directly after the equals sign. For criteria "15" the result is
     * " WHERE pmjolJournalOraseq = 15 AND (A.TIME_DELETED is null) ", which also leaves out rows
     * that have a deletion time. It depends on alias A from accessSelectSql.
     */
    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) {
        return " WHERE pmjolJournalOraseq = " + criteria + " AND (A.TIME_DELETED is null) ";
    }

    /**
     * No child services, so selectChild and loadMoreData have nothing to fetch.
     */
    @Override
    public Service[] accessChildArray() {
        return new Service[0];
    }

    @Override
    public long accessOraseq() {
        return getPmjolOraseq();
    }

    /**
     * Wraps the primary key in a one-unit EntityKey. Changing pmjolOraseq afterwards changes the
     * key that later calls produce.
     */
    @Override
    public EntityKey generateEntity() {
        EntityKey generatedKey = new EntityKey(1);
        generatedKey.setUnit(0, getPmjolOraseq());
        return generatedKey;
    }
    
    @Override
    public void loadMoreData() {
        //do nothing
    }

    /**
     * The event fires on the newly installed support object, so listeners that were registered
     * only on the old object do not hear about the swap. The argument must be non-null, or the
     * fire call throws.
     */
    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport accessPropertyChangeSupport() {
        return propertyChangeSupport;
    }


    @Override
    public void selectChild() {
    }

        
    /**
     * Every setter follows the same pattern: store the old value, assign the new one, then fire a
     * change event under the lowercase field name.
     */
    public void setPmjolJournalOraseq(long pmjolJournalOraseq) {
        long oldPmjolJournalOraseq = this.pmjolJournalOraseq;
        this.pmjolJournalOraseq = pmjolJournalOraseq;
        propertyChangeSupport.firePropertyChange("pmjolJournalOraseq", oldPmjolJournalOraseq, pmjolJournalOraseq);
    }

    public long getPmjolJournalOraseq() {
        return pmjolJournalOraseq;
    }
    public void setPmjolTshSeqNo(int pmjolTshSeqNo) {
        int oldPmjolTshSeqNo = this.pmjolTshSeqNo;
        this.pmjolTshSeqNo = pmjolTshSeqNo;
        propertyChangeSupport.firePropertyChange("pmjolTshSeqNo", oldPmjolTshSeqNo, pmjolTshSeqNo);
    }

    public int getPmjolTshSeqNo() {
        return pmjolTshSeqNo;
    }

    public void setPmjolCompCode(String pmjolCompCode) {
        String oldPmjolCompCode = this.pmjolCompCode;
        this.pmjolCompCode = pmjolCompCode;
        propertyChangeSupport.firePropertyChange("pmjolCompCode", oldPmjolCompCode, pmjolCompCode);
    }

    public String getPmjolCompCode() {
        return pmjolCompCode;
    }

    public void setPmjolEmpNo(String pmjolEmpNo) {
        String oldPmjolEmpNo = this.pmjolEmpNo;
        this.pmjolEmpNo = pmjolEmpNo;
        propertyChangeSupport.firePropertyChange("pmjolEmpNo", oldPmjolEmpNo, pmjolEmpNo);
    }

    public String getPmjolEmpNo() {
        return pmjolEmpNo;
    }

    public void setPmjolEmpName(String pmjolEmpName) {
        String oldPmjolEmpName = this.pmjolEmpName;
        this.pmjolEmpName = pmjolEmpName;
        propertyChangeSupport.firePropertyChange("pmjolEmpName", oldPmjolEmpName, pmjolEmpName);
    }

    public String getPmjolEmpName() {
        return pmjolEmpName;
    }

    public void setPmjolJobCode(String pmjolJobCode) {
        String oldPmjolJobCode = this.pmjolJobCode;
        this.pmjolJobCode = pmjolJobCode;
        propertyChangeSupport.firePropertyChange("pmjolJobCode", oldPmjolJobCode, pmjolJobCode);
    }

    public String getPmjolJobCode() {
        return pmjolJobCode;
    }

    public void setPmjolPhsCode(String pmjolPhsCode) {
        String oldPmjolPhsCode = this.pmjolPhsCode;
        this.pmjolPhsCode = pmjolPhsCode;
        propertyChangeSupport.firePropertyChange("pmjolPhsCode", oldPmjolPhsCode, pmjolPhsCode);
    }

    public String getPmjolPhsCode() {
        return pmjolPhsCode;
    }

    public void setPmjolCatCode(String pmjolCatCode) {
        String oldPmjolCatCode = this.pmjolCatCode;
        this.pmjolCatCode = pmjolCatCode;
        propertyChangeSupport.firePropertyChange("pmjolCatCode", oldPmjolCatCode, pmjolCatCode);
    }

    public String getPmjolCatCode() {
        return pmjolCatCode;
    }

    /**
     * NH, OT and DOT hours are stored as separate columns; no setter sums or checks them.
     */
    public void setPmjolNhHours(double pmjolNhHours) {
        double oldPmjolNhHours = this.pmjolNhHours;
        this.pmjolNhHours = pmjolNhHours;
        propertyChangeSupport.firePropertyChange("pmjolNhHours", oldPmjolNhHours, pmjolNhHours);
    }


    public double getPmjolNhHours() {
        return pmjolNhHours;
    }

    public void setPmjolOtHours(double pmjolOtHours) {
        double oldPmjolOtHours = this.pmjolOtHours;
        this.pmjolOtHours = pmjolOtHours;
        propertyChangeSupport.firePropertyChange("pmjolOtHours", oldPmjolOtHours, pmjolOtHours);
    }

 
    public double getPmjolOtHours() {
        return pmjolOtHours;
    }

    public void setPmjolDotHours(double pmjolDotHours) {
        double oldPmjolDotHours = this.pmjolDotHours;
        this.pmjolDotHours = pmjolDotHours;
        propertyChangeSupport.firePropertyChange("pmjolDotHours", oldPmjolDotHours, pmjolDotHours);
    }

 
    public double getPmjolDotHours() {
        return pmjolDotHours;
    }

    public void setPmjolExpQuantity(double pmjolExpQuantity) {
        double oldPmjolExpQuantity = this.pmjolExpQuantity;
        this.pmjolExpQuantity = pmjolExpQuantity;
        propertyChangeSupport.firePropertyChange("pmjolExpQuantity", oldPmjolExpQuantity, pmjolExpQuantity);
    }


    public double getPmjolExpQuantity() {
        return pmjolExpQuantity;
    }

    public void setPmjolExpRate(double pmjolExpRate) {
        double oldPmjolExpRate = this.pmjolExpRate;
        this.pmjolExpRate = pmjolExpRate;
        propertyChangeSupport.firePropertyChange("pmjolExpRate", oldPmjolExpRate, pmjolExpRate);
    }


    public double getPmjolExpRate() {
        return pmjolExpRate;
    }

    public void setPmjolExpAmount(double pmjolExpAmount) {
        double oldPmjolExpAmount = this.pmjolExpAmount;
        this.pmjolExpAmount = pmjolExpAmount;
        propertyChangeSupport.firePropertyChange("pmjolExpAmount", oldPmjolExpAmount, pmjolExpAmount);
    }

 
    public double getPmjolExpAmount() {
        return pmjolExpAmount;
    }

    public void setPmjolOhHours(double pmjolOhHours) {
        double oldPmjolOhHours = this.pmjolOhHours;
        this.pmjolOhHours = pmjolOhHours;
        propertyChangeSupport.firePropertyChange("pmjolOhHours", oldPmjolOhHours, pmjolOhHours);
    }

  
    public double getPmjolOhHours() {
        return pmjolOhHours;
    }

    public void setPmjolNotes(String pmjolNotes) {
        String oldPmjolNotes = this.pmjolNotes;
        this.pmjolNotes = pmjolNotes;
        propertyChangeSupport.firePropertyChange("pmjolNotes", oldPmjolNotes, pmjolNotes);
    }

    public String getPmjolNotes() {
        return pmjolNotes;
    }

    public void setPmjolSubmittedFlag(String pmjolSubmittedFlag) {
        String oldPmjolSubmittedFlag = this.pmjolSubmittedFlag;
        this.pmjolSubmittedFlag = pmjolSubmittedFlag;
        propertyChangeSupport.firePropertyChange("pmjolSubmittedFlag", oldPmjolSubmittedFlag, pmjolSubmittedFlag);
    }

    public String getPmjolSubmittedFlag() {
        return pmjolSubmittedFlag;
    }

    /**
     * Setting the key fires an event like any other field, and accessOraseq and generateEntity
     * then return the new value.
     */
    public void setPmjolOraseq(long pmjolOraseq) {
        long oldPmjolOraseq = this.pmjolOraseq;
        this.pmjolOraseq = pmjolOraseq;
        propertyChangeSupport.firePropertyChange("pmjolOraseq", oldPmjolOraseq, pmjolOraseq);
    }

    public long getPmjolOraseq() {
        return pmjolOraseq;
    }

    public void setPmjolExpCode(String pmjolExpCode) {
        String oldPmjolExpCode = this.pmjolExpCode;
        this.pmjolExpCode = pmjolExpCode;
        propertyChangeSupport.firePropertyChange("pmjolExpCode", oldPmjolExpCode, pmjolExpCode);
    }

    public String getPmjolExpCode() {
        return pmjolExpCode;
    }

    public void setPmjolExpDesc(String pmjolExpDesc) {
        String oldPmjolExpDesc = this.pmjolExpDesc;
        this.pmjolExpDesc = pmjolExpDesc;
        propertyChangeSupport.firePropertyChange("pmjolExpDesc", oldPmjolExpDesc, pmjolExpDesc);
    }

    public String getPmjolExpDesc() {
        return pmjolExpDesc;
    }

    public void setPmjolOhType(String pmjolOhType) {
        String oldPmjolOhType = this.pmjolOhType;
        this.pmjolOhType = pmjolOhType;
        propertyChangeSupport.firePropertyChange("pmjolOhType", oldPmjolOhType, pmjolOhType);
    }

    public String getPmjolOhType() {
        return pmjolOhType;
    }

    public void setPmjolGlobalUpdateDate(Timestamp pmjolGlobalUpdateDate) {
        Timestamp oldPmjolGlobalUpdateDate = this.pmjolGlobalUpdateDate;
        this.pmjolGlobalUpdateDate = pmjolGlobalUpdateDate;
        propertyChangeSupport.firePropertyChange("pmjolGlobalUpdateDate", oldPmjolGlobalUpdateDate, pmjolGlobalUpdateDate);
    }

    public Timestamp getPmjolGlobalUpdateDate() {
        return pmjolGlobalUpdateDate;
    }


    public void setPmjolJobName(String pmjolJobName) {
        String oldPmjolJobName = this.pmjolJobName;
        this.pmjolJobName = pmjolJobName;
        propertyChangeSupport.firePropertyChange("pmjolJobName", oldPmjolJobName, pmjolJobName);
    }

    public String getPmjolJobName() {
        return pmjolJobName;
    }

    public void setPmjolPhsCodeName(String pmjolPhsCodeName) {
        String oldPmjolPhsCodeName = this.pmjolPhsCodeName;
        this.pmjolPhsCodeName = pmjolPhsCodeName;
        propertyChangeSupport.firePropertyChange("pmjolPhsCodeName", oldPmjolPhsCodeName, pmjolPhsCodeName);
    }

    public String getPmjolPhsCodeName() {
        return pmjolPhsCodeName;
    }

    public void setPmjolCatCodeName(String pmjolCatCodeName) {
        String oldPmjolCatCodeName = this.pmjolCatCodeName;
        this.pmjolCatCodeName = pmjolCatCodeName;
        propertyChangeSupport.firePropertyChange("pmjolCatCodeName", oldPmjolCatCodeName, pmjolCatCodeName);
    }

    public String getPmjolCatCodeName() {
        return pmjolCatCodeName;
    }

    public void setPmjolCompName(String pmjolCompName) {
        String oldPmjolCompName = this.pmjolCompName;
        this.pmjolCompName = pmjolCompName;
        propertyChangeSupport.firePropertyChange("pmjolCompName", oldPmjolCompName, pmjolCompName);
    }

    public String getPmjolCompName() {
        return pmjolCompName;
    }

    /**
     * Returns the same object as accessPropertyChangeSupport.
     */
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }
    
    /**
     * Listeners are held by the current support object, so a later setPropertyChangeSupport call
     * leaves them attached to the replaced instance.
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }
    
    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * Blanks the employee only when a company code is already set and differs from the picked
     * partner's code. For example, current "A1" and picked "B2" clear the employee number and name
     * to ""; picking "A1" again, or picking on a row whose code is null, keeps the employee. pp
     * must be non-null. The name is set before the code, so listeners see the events in that
     * order.
     */
    public void setSelectedProjectPartner(PmProjectPartnerEntity pp) {
        if ((this.getPmjolCompCode() != null) && (!this.getPmjolCompCode().equals(pp.getPmppPartnCode()))) {
            this.setPmjolEmpName("");
            this.setPmjolEmpNo("");
        }
        this.setPmjolCompName(pp.getPmppPartnName());
        this.setPmjolCompCode(pp.getPmppPartnCode());
    }

    /**
     * Copies the employee's name and number without checking them against the selected company.
     */
    public void setSelectedEmployee(Employee e) {
        this.setPmjolEmpName(e.getEmpName());
        this.setPmjolEmpNo(e.getEmpNo());
    }

    /**
     * When the job code changes from a non-null value, the phase and category codes and names are
     * set to "" rather than null. Because a cleared phase is "", the next setSelectedPhs call sees
     * a non-null code that differs and clears the category again.
     */
    public void setSelectedJob(JcJobCatEntity selected) {
        if ((this.getPmjolJobCode() != null) && (!this.getPmjolJobCode().equals(selected.getJcatJobCode()))) {
            this.setPmjolPhsCode("");
            this.setPmjolPhsCodeName("");
            this.setPmjolCatCode("");
            this.setPmjolCatCodeName("");
        }
        this.setPmjolJobCode(selected.getJcatJobCode());
        this.setPmjolJobName(selected.getJcatJobName());
    }

    /**
     * A phase pick also writes the record's job code and name, so the row cannot keep a phase
     * under a different job. It clears the category only when the phase code changes from a
     * non-null value: "010" to "020" blanks it, while "010" to "010" keeps it. The job-level check
     * in setSelectedJob is not applied here.
     */
    public void setSelectedPhs(JcJobCatEntity selected) {
        if ((this.getPmjolPhsCode() != null) && (!this.getPmjolPhsCode().equals(selected.getJcatPhsCode()))) {
            this.setPmjolCatCode("");
            this.setPmjolCatCodeName("");
        }
        this.setPmjolPhsCode(selected.getJcatPhsCode());
        this.setPmjolPhsCodeName(selected.getJcatPhaseName());
        this.setPmjolJobCode(selected.getJcatJobCode());
        this.setPmjolJobName(selected.getJcatJobName());
    }


    /**
     * Overwrites all three levels from one record, so none of them needs clearing first.
     */
    public void setSelectedCostType(JcJobCatEntity selected) {
        this.setPmjolPhsCode(selected.getJcatPhsCode());
        this.setPmjolPhsCodeName(selected.getJcatPhaseName());
        this.setPmjolJobCode(selected.getJcatJobCode());
        this.setPmjolJobName(selected.getJcatJobName());
        this.setPmjolCatCode(selected.getJcatCode());
        this.setPmjolCatCodeName(selected.getJcatName());
        
    }
    
    /**
     * Flag kept outside rowDefinition, so it is not among the attributes listed for the select. It
     * still fires a "deleted" event for bound views.
     */
    public void setDeleted(boolean deleted) {
        boolean oldDeleted = this.deleted;
        this.deleted = deleted;
        propertyChangeSupport.firePropertyChange("deleted", oldDeleted, deleted);
    }

    public boolean isDeleted() {
        return deleted;
    }
    /**
     * Declared after its first use in the constructor, which Java allows for fields. It is
     * transient like deleted.
     */
    private transient boolean newRecord;
    
    public void setNewRecord(boolean newRecord) {
        boolean oldNewRecord = this.newRecord;
        this.newRecord = newRecord;
        propertyChangeSupport.firePropertyChange("newRecord", oldNewRecord, newRecord);
    }

    public boolean isNewRecord() {
        return newRecord;
    }
}
