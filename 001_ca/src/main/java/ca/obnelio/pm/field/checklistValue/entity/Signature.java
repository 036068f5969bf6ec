/*
 * Holds one signature row of eight columns and describes it to the Entity base: column order,
 * primary key, parent key field, table name and a where clause that selects by parent. Each setter
 * stores the value and fires a change on _propertyChangeSupport under the field name with a
 * lower-case first letter. Listeners added through addPropertyChangeListener register on that same
 * instance. A second, public propertyChangeSupport is only exposed and replaced through its own
 * accessor pair, and no setter fires on it. generateJob packs the signature oraseq into a sync job
 * handled by SignatureSyncJobHandler.
 */
package ca.obnelio.pm.field.checklistValue.entity;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.pm.field.checklistValue.SignatureSyncJobHandler;

import java.util.Date;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.json.JSONException;
import oracle.adfmf.json.JSONObject;

public class Signature extends Entity {
    private long PmsProjOraseq;
    private long PmsSignatureOraseq;
    private long PmsParentOraseq;
    private String PmsParentType;
    private String PmsSignatureFilename;
    private Date PmsGlobalUpdateDate;
    private String Uuid;
    private String Content;
    /**
     * Receives every setter's change event and every listener passed to addPropertyChangeListener.
     */
    private PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);
    /**
     * Separate from _propertyChangeSupport, so events fired by the setters never reach listeners
     * registered on this instance.
     */
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    /**
     * Column names spelled exactly as the fields, in the order accessRowDefinition reports them.
     */
    private static String[] rowDefinition =
    {"PmsProjOraseq","PmsSignatureOraseq","PmsParentOraseq","PmsParentType","PmsSignatureFilename",
     "PmsGlobalUpdateDate","Uuid","Content"};
    /**
     * PmsSignatureOraseq alone identifies a row, and accessOraseq returns that same value.
     */
    private static String[] primaryKeys =
    {"PmsSignatureOraseq"};

    public void setPmsProjOraseq(long PmsProjOraseq) {
        long oldPmsProjOraseq = this.PmsProjOraseq;
        this.PmsProjOraseq = PmsProjOraseq;
        // Property names start lower-case ("pmsProjOraseq") while the fields start upper-case, so
        // listeners must match on the lower-case form.
        _propertyChangeSupport.firePropertyChange("pmsProjOraseq", oldPmsProjOraseq, PmsProjOraseq);
    }

    public long getPmsProjOraseq() {
        return PmsProjOraseq;
    }

    public void setPmsSignatureOraseq(long PmsSignatureOraseq) {
        long oldPmsSignatureOraseq = this.PmsSignatureOraseq;
        this.PmsSignatureOraseq = PmsSignatureOraseq;
        _propertyChangeSupport.firePropertyChange("pmsSignatureOraseq", oldPmsSignatureOraseq, PmsSignatureOraseq);
    }

    public long getPmsSignatureOraseq() {
        return PmsSignatureOraseq;
    }

    public void setPmsParentOraseq(long PmsParentOraseq) {
        long oldPmsParentOraseq = this.PmsParentOraseq;
        this.PmsParentOraseq = PmsParentOraseq;
        _propertyChangeSupport.firePropertyChange("pmsParentOraseq", oldPmsParentOraseq, PmsParentOraseq);
    }

    public long getPmsParentOraseq() {
        return PmsParentOraseq;
    }

    public void setPmsParentType(String PmsParentType) {
        String oldPmsParentType = this.PmsParentType;
        this.PmsParentType = PmsParentType;
        _propertyChangeSupport.firePropertyChange("pmsParentType", oldPmsParentType, PmsParentType);
    }

    public String getPmsParentType() {
        return PmsParentType;
    }

    public void setPmsSignatureFilename(String PmsSignatureFilename) {
        String oldPmsSignatureFilename = this.PmsSignatureFilename;
        this.PmsSignatureFilename = PmsSignatureFilename;
        _propertyChangeSupport.firePropertyChange("pmsSignatureFilename", oldPmsSignatureFilename, PmsSignatureFilename);
    }

    public String getPmsSignatureFilename() {
        return PmsSignatureFilename;
    }

    public void setPmsGlobalUpdateDate(Date PmsGlobalUpdateDate) {
        Date oldPmsGlobalUpdateDate = this.PmsGlobalUpdateDate;
        this.PmsGlobalUpdateDate = PmsGlobalUpdateDate;
        _propertyChangeSupport.firePropertyChange("pmsGlobalUpdateDate", oldPmsGlobalUpdateDate, PmsGlobalUpdateDate);
    }

    public Date getPmsGlobalUpdateDate() {
        return PmsGlobalUpdateDate;
    }

    public void setUuid(String Uuid) {
        String oldUuid = this.Uuid;
        this.Uuid = Uuid;
        _propertyChangeSupport.firePropertyChange("uuid", oldUuid, Uuid);
    }

    public String getUuid() {
        return Uuid;
    }

    public void setContent(String Content) {
        String oldContent = this.Content;
        this.Content = Content;
        _propertyChangeSupport.firePropertyChange("content", oldContent, Content);
    }

    public String getContent() {
        return Content;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.removePropertyChangeListener(l);
    }

    public String[] accessRowDefinition() {
         return this.rowDefinition;
    }

    public String[] accessPrimaryKeys() {
         return this.primaryKeys;
    }

    /**
     * Names the field holding the parent row's oraseq; generateEntity and
     * accessSearchCriteriaWhereStatement key on the same column.
     */
    public String[] accessParentObjectOraseqField() {
         return new String[] {"PmsParentOraseq"};
    }

    public String tableName() {
         return "Signature";
    }

    public Service[] accessChildArray() {
        return new Service[]{};}

    public long accessOraseq() {
        return getPmsSignatureOraseq();
    }

    /**
     * The single key unit is the parent oraseq, not the signature's own, so all signatures of one
     * parent produce equal keys.
     */
    public EntityKey generateEntity() {
        EntityKey generatedKey = new EntityKey(1);    
        generatedKey.setUnit(0,getPmsParentOraseq());
        return generatedKey;
    }

    public void loadMoreData() {
    }

    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The event is fired on the new instance, so listeners of the replaced one hear nothing.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    public PropertyChangeSupport accessPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    /**
     * criteria must hold a whole number after trimming: " 42 " gives " where
     * Signature.PmsParentOraseq = 42 ". Non-numeric text throws NumberFormatException, and null
     * throws NullPointerException at trim. Because the value passes through Long.parseLong, only a
     * number reaches the SQL.
     */
    public String accessSearchCriteriaWhereStatement(String criteria) {
        criteria= criteria.trim();
        return " where Signature.PmsParentOraseq = "+ Long.parseLong(criteria) + " ";
    }

    public void selectChild() {
    }
    
    public Job generateJob() throws JSONException {
        SignatureSyncJobHandler jobHandler = new SignatureSyncJobHandler();
        Job theJob = new Job(jobHandler);
        // The oraseq is both the job's identifier and, as a JSON string, the request body; oraseq
        // 123 gives {"oraseq":"123"}.
        theJob.setJobDataIdentifier(String.valueOf(getPmsSignatureOraseq()));
        theJob.setRequestData(new JSONObject("{\"oraseq\":\"" + getPmsSignatureOraseq()+ "\"}"));
        theJob.isUrgent();
        return theJob;
    }
}
