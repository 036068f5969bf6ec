/*
 * Maps one row of the IOATTACHMENTS table, which links an attachment oraseq to the I/O row in
 * IO_ID. A CmicIOEntity holds these rows in its attachment service and sends their oraseqs in
 * toJSON. Each setter fires a property change through the entity's own support so bound views can
 * update. File name, path and the isInIO flag are kept on the object, but they are not among the
 * row's columns.
 */
package ca.obnelio.field.mobile.cmicio.entity;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class IOAttachmentEntity extends Entity {

    /**
     * The attachment oraseq is the primary key, and IO_ID points to the owning CMICIO row.
     */
    private long pmAttachment_Oraseq;
    private long IO_ID;
    /**
     * isInIO, fileName and filePath are held with the row but are absent from rowDefinition.
     */
    private transient boolean isInIO;
    private transient String fileName;
    private transient String filePath;
    private transient String[] primaryKeys = {"PmAttachment_Oraseq"};
    /**
     * Only these two names are declared as row columns, in this order.
     */
    private transient String[] rowDefinition = {"PmAttachment_Oraseq", "IO_ID"}; 
    private transient PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);

    public IOAttachmentEntity() {
        super();
    }
    
    @Override
    public String[] accessRowDefinition() {
        return this.rowDefinition;
    }

    @Override
    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }

    @Override
    public String[] accessParentObjectOraseqField() {
        return new String[]{};
    }

    @Override
    public String tableName() {
        return "IOATTACHMENTS";
    }
    /**
     * This entity declares no child services, so it has nothing of its own to load below it.
     */
    @Override

    public Service[] accessChildArray() {
        return new Service[]{};
    }

    @Override
    public long accessOraseq() {
        // Returns 0; the attachment is keyed by pmAttachment_Oraseq through generateEntity
        // instead.
        return 0;
    }

    @Override
    public EntityKey generateEntity() {
        EntityKey ek = new EntityKey(1);
        ek.setUnit(0, this.getPmAttachment_Oraseq());
        return ek;
    }

    @Override
    public void loadMoreData() {
        
    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The event goes out through the new support after the swap, so listeners attached only to
        // the old support miss it.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport accessPropertyChangeSupport() {
        return this.propertyChangeSupport;
    }

    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) {
        // The search is by the parent I/O, not by this row's key, so criteria "42" selects every
        // attachment of I/O 42.
        return " WHERE IO_ID = " + criteria;
    }
    
    @Override
    public void selectChild() {
        
    }

    public void setPmAttachment_Oraseq(long pmAttachment_Oraseq) {
        long oldPmAttachment_Oraseq = this.pmAttachment_Oraseq;
        this.pmAttachment_Oraseq = pmAttachment_Oraseq;
        propertyChangeSupport.firePropertyChange("pmAttachment_Oraseq", oldPmAttachment_Oraseq,
                                                 pmAttachment_Oraseq);
    }

    public long getPmAttachment_Oraseq() {
        return pmAttachment_Oraseq;
    }

    public void setIO_ID(long IO_ID) {
        long oldIO_ID = this.IO_ID;
        this.IO_ID = IO_ID;
        // Listeners receive the property name "iO_ID" for this field.
        propertyChangeSupport.firePropertyChange("iO_ID", oldIO_ID, IO_ID);
    }

    public long getIO_ID() {
        return IO_ID;
    }
    
    public void setIsInIO(boolean isInIO) {
        boolean oldIsInIO = this.isInIO;
        this.isInIO = isInIO;
        propertyChangeSupport.firePropertyChange("isInIO", oldIsInIO, isInIO);
    }

    public boolean isIsInIO() {
        return isInIO;
    }

    public void setFileName(String fileName) {
        String oldFileName = this.fileName;
        this.fileName = fileName;
        propertyChangeSupport.firePropertyChange("fileName", oldFileName, fileName);
    }

    public String getFileName() {
        return fileName;
    }
    
    public void setFilePath(String filePath) {
        String oldFilePath = this.filePath;
        this.filePath = filePath;
        propertyChangeSupport.firePropertyChange("filePath", oldFilePath, filePath);
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }
    
    @Override
    public String toString() {
        // Lists the two row columns together with the three in-memory fields.
        return "IOAttachmentEntity:: pmAttachment_Oraseq: " + this.getPmAttachment_Oraseq() + ", IO_ID: " + this.getIO_ID() +
                ", isInIO: " + this.isIsInIO() + ", fileName: " + this.getFileName() +
                ", filePath: " + this.getFilePath();
    }
}
