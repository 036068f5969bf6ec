/*
 * Holds one history row for the framework's Entity base class, with one bean property per column.
 * The rowDefinition and primaryKeys arrays give the base class the column and key names, and
 * tableName gives the table. accessSearchCriteriaWhereStatement filters rows by source object.
 * Each setter stores its value and then fires a property change through the current
 * propertyChangeSupport, so any bound listener sees both the old and the new value.
 */
package ca.obnelio.pm.field.pci.entity;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import java.sql.Timestamp;

import oracle.adfmf.java.beans.PropertyChangeSupport;

public class PciHistory extends Entity{
    private String SohAction;
    private String SohAuthorName;
    private Timestamp SohDate;
    private String SohDesc;
    private String SohRecipientDesc;
    private String SohStatus;
    private long SohSrcObjectOraseq;
    private int SohSrcObjectType;
    /**
     * Two key columns are declared here, but generateEntity builds its key from SohSrcObjectOraseq
     * alone.
     */
    private String[] primaryKeys = {
        "SohSrcObjectOraseq", "SohDate"
    };
    /**
     * These names start with a capital letter, as the fields do, while the setters fire their
     * events under lowercase-first names such as sohAction.
     */
    private String[] rowDefinition = {
        "SohAction", "SohAuthorName", "SohDate", "SohDesc", "SohRecipientDesc",
        "SohStatus", "SohSrcObjectOraseq", "SohSrcObjectType"
    };
    /**
     * Transient, so Java serialization skips it; every setter fires through whichever instance is
     * current.
     */
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public String[] accessRowDefinition() {
        return rowDefinition;
    }

    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }

    /**
     * Empty, so the row names no parent sequence field; accessChildArray likewise lists no
     * children.
     */
    public String[] accessParentObjectOraseqField() {
        return new String[] {};
    }

    public String tableName() {
        return "PciHistory";
    }

    public Service[] accessChildArray() {
        return new Service[] {};
    }

    /**
     * Always 0, as the row keeps no sequence field of its own.
     */
    public long accessOraseq() {
        return 0l;
    }

    /**
     * Builds a one-unit key from the source object sequence. For example, two rows with
     * SohSrcObjectOraseq 42 and different SohDate values both yield a key whose unit 0 is 42.
     */
    public EntityKey generateEntity() {
        EntityKey generatedKey = new EntityKey(1);
        generatedKey.setUnit(0,getSohSrcObjectOraseq());
        return generatedKey;
    }

    public void loadMoreData() {
    }

    /**
     * The event is fired on the new support object, so listeners held by the old one are not told.
     * A null argument is stored first and then fails with a NullPointerException at the fire call.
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
     * The criteria is appended as is after the equals sign: criteria "42" yields " WHERE
     * SohSrcObjectOraseq = 42".
     */
    public String accessSearchCriteriaWhereStatement(String criteria) {        
        return " WHERE SohSrcObjectOraseq = " + criteria;
    }

    public void selectChild() {
    }

    public void setSohAction(String SohAction) {
        String oldSohAction = this.SohAction;
        this.SohAction = SohAction;
        propertyChangeSupport.firePropertyChange("sohAction", oldSohAction, SohAction);
    }

    public String getSohAction() {
        return SohAction;
    }

    public void setSohAuthorName(String SohAuthorName) {
        String oldSohAuthorName = this.SohAuthorName;
        this.SohAuthorName = SohAuthorName;
        propertyChangeSupport.firePropertyChange("sohAuthorName", oldSohAuthorName, SohAuthorName);
    }

    public String getSohAuthorName() {
        return SohAuthorName;
    }

    public void setSohDate(Timestamp SohDate) {
        Timestamp oldSohDate = this.SohDate;
        this.SohDate = SohDate;
        propertyChangeSupport.firePropertyChange("sohDate", oldSohDate, SohDate);
    }

    public Timestamp getSohDate() {
        return SohDate;
    }

    public void setSohDesc(String SohDesc) {
        String oldSohDesc = this.SohDesc;
        this.SohDesc = SohDesc;
        propertyChangeSupport.firePropertyChange("sohDesc", oldSohDesc, SohDesc);
    }

    public String getSohDesc() {
        return SohDesc;
    }

    public void setSohRecipientDesc(String SohRecipientDesc) {
        String oldSohRecipientDesc = this.SohRecipientDesc;
        this.SohRecipientDesc = SohRecipientDesc;
        propertyChangeSupport.firePropertyChange("sohRecipientDesc", oldSohRecipientDesc,
                                                 SohRecipientDesc);
    }

    public String getSohRecipientDesc() {
        return SohRecipientDesc;
    }

    public void setSohStatus(String SohStatus) {
        String oldSohStatus = this.SohStatus;
        this.SohStatus = SohStatus;
        propertyChangeSupport.firePropertyChange("sohStatus", oldSohStatus, SohStatus);
    }

    public String getSohStatus() {
        return SohStatus;
    }

    /**
     * This value is the only unit of the key from generateEntity, so changing it changes the row's
     * key.
     */
    public void setSohSrcObjectOraseq(long SohSrcObjectOraseq) {
        long oldSohSrcObjectOraseq = this.SohSrcObjectOraseq;
        this.SohSrcObjectOraseq = SohSrcObjectOraseq;
        propertyChangeSupport.firePropertyChange("sohSrcObjectOraseq", oldSohSrcObjectOraseq,
                                                 SohSrcObjectOraseq);
    }

    public long getSohSrcObjectOraseq() {
        return SohSrcObjectOraseq;
    }

    public void setSohSrcObjectType(int SohSrcObjectType) {
        int oldSohSrcObjectType = this.SohSrcObjectType;
        this.SohSrcObjectType = SohSrcObjectType;
        propertyChangeSupport.firePropertyChange("sohSrcObjectType", oldSohSrcObjectType,
                                                 SohSrcObjectType);
    }

    public int getSohSrcObjectType() {
        return SohSrcObjectType;
    }
}
