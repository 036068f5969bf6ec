/*
 * Maps one row of the CMICIO table and the notes, distributions and attachments that belong to it.
 * Each child type is held in its own service, created with the entity. selectChild fills those
 * services by this row's id. updateTimeDownloaded stamps the row and its children after a send.
 * toJSON builds the upload body from the column list plus child data. The column list in
 * rowDefinition also names the getters that toJSON calls by reflection, so the column list and the
 * getters must stay in step.
 */
package ca.obnelio.field.mobile.cmicio.entity;

import ca.obnelio.field.mobile.cmicio.service.IOAttachmentService;
import ca.obnelio.field.mobile.cmicio.service.IODistributionService;
import ca.obnelio.field.mobile.cmicio.service.IONoteService;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.framework.api.JSONSerializable;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.json.JSONObject;

import sync.SyncFunctions;

public class CmicIOEntity extends Entity implements JSONSerializable {
    private long CMICIO_ID;
    private long objectOraseq;
    private long projectOraseq;
    private String fromContactCode;
    private String objectType;
    private String fromPartnerCode;
    private String fromPartnerTypeCode;
    private String toContactCode;
    private String toPartnerCode;
    private String toPartnerTypeCode;
    private String fromContactName;
    private String toContactName;
    private int SYNC_FLAG;
    /**
     * CMICIO_ID alone identifies a row; generateEntity builds the matching one-unit key from it.
     */
    private transient String[] primaryKeys = { "CMICIO_ID" };
    /**
     * Each name needs a getter called "get" plus that name, because toJSON looks each one up by
     * reflection and invokes it. For example, "ObjectOraseq" maps to getObjectOraseq and
     * "SYNC_FLAG" to getSYNC_FLAG.
     */
    private transient String[] rowDefinition = new String[] { "CMICIO_ID", "ObjectOraseq", "ProjectOraseq", "FromContactCode", 
                                                              "ObjectType", "FromPartnerCode", "FromPartnerTypeCode", "ToContactCode", 
                                                              "ToPartnerCode", "ToPartnerTypeCode", "FromContactName", "ToContactName", "SYNC_FLAG" 
                                                            };
    /**
     * These are created in the constructor, and the list getters and setters below read and
     * replace their rows.
     */
    private transient IOAttachmentService attachments;
    private transient IONoteService notes;
    private transient IODistributionService distributions;

    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);    
    public CmicIOEntity() {
        super();
        attachments = new IOAttachmentService();
        notes = new IONoteService();
        distributions = new IODistributionService();
    }
    
    @Override
    public String[] accessRowDefinition() {
        return this.rowDefinition;
    }

    @Override
    public String[] accessPrimaryKeys() {
        return this.primaryKeys;
    }

    @Override
    public String[] accessParentObjectOraseqField() {
        // The empty array means this row declares no parent oraseq field.
        return new String[] {};
    }

    @Override
    public String tableName() {
        return "CMICIO";
    }

    @Override
    public Service[] accessChildArray() {
        // The order returned is notes, then distributions, then attachments.
        return new Service[] { notes, distributions, attachments };
    }

    @Override
    public long accessOraseq() {
        // Returns 0 whatever the state; rows are identified through CMICIO_ID in generateEntity
        // instead.
        return 0;
    }

    @Override
    public EntityKey generateEntity() {
        EntityKey ek = new EntityKey(1);
        ek.setUnit(0, this.getCMICIO_ID());
        return ek;
    }

    @Override
    public void loadMoreData() {
        
    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        // The event is fired through the new support after the swap, so listeners registered only
        // on the old support do not receive it.
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport accessPropertyChangeSupport() {
        return this.propertyChangeSupport;
    }

    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) {
        // criteria is inserted as given; for example, "42" gives " WHERE CMICIO_ID = 42".
        return " WHERE CMICIO_ID = " + criteria;
    }
    
    @Override
    public void selectChild() {
        // Each child service is searched with the id as text; CMICIO_ID 42 passes "42" to all
        // three.
        notes.searchRows(String.valueOf(this.getCMICIO_ID()));
        attachments.searchRows(String.valueOf(this.getCMICIO_ID()));
        distributions.searchRows(String.valueOf(this.getCMICIO_ID()));
    }
    
    public void setCMICIO_ID(long CMICIO_ID) {
        long oldCMICIO_ID = this.CMICIO_ID;
        this.CMICIO_ID = CMICIO_ID;
        propertyChangeSupport.firePropertyChange("CMICIO_ID", oldCMICIO_ID, CMICIO_ID);
    }

    public long getCMICIO_ID() {
        return CMICIO_ID;
    }

    public void setObjectOraseq(long objectOraseq) {
        long oldObjectOraseq = this.objectOraseq;
        this.objectOraseq = objectOraseq;
        propertyChangeSupport.firePropertyChange("objectOraseq", oldObjectOraseq, objectOraseq);
    }

    public long getObjectOraseq() {
        return objectOraseq;
    }
    
    public void setProjectOraseq(long projectOraseq) {
        long oldProjectOraseq = this.projectOraseq;
        this.projectOraseq = projectOraseq;
        propertyChangeSupport.firePropertyChange("projectOraseq", oldProjectOraseq, projectOraseq);
    }

    public long getProjectOraseq() {
        return projectOraseq;
    }

    public void setFromContactCode(String fromContactCode) {
        String oldFromContactCode = this.fromContactCode;
        this.fromContactCode = fromContactCode;
        propertyChangeSupport.firePropertyChange("fromContactCode", oldFromContactCode, fromContactCode);
    }

    public String getFromContactCode() {
        return fromContactCode;
    }
    
    public void setObjectType(String objectType) {
        String oldObjectType = this.objectType;
        this.objectType = objectType;
        propertyChangeSupport.firePropertyChange("objectType", oldObjectType, objectType);
    }

    public String getObjectType() {
        return objectType;
    }
    
    public void setFromPartnerCode(String fromPartnerCode) {
        String oldFromPartnerCode = this.fromPartnerCode;
        this.fromPartnerCode = fromPartnerCode;
        propertyChangeSupport.firePropertyChange("fromPartnerCode", oldFromPartnerCode, fromPartnerCode);
    }

    public String getFromPartnerCode() {
        return fromPartnerCode;
    }

    public void setFromPartnerTypeCode(String fromPartnerTypeCode) {
        String oldFromPartnerTypeCode = this.fromPartnerTypeCode;
        this.fromPartnerTypeCode = fromPartnerTypeCode;
        propertyChangeSupport.firePropertyChange("fromPartnerTypeCode", oldFromPartnerTypeCode, fromPartnerTypeCode);
    }

    public String getFromPartnerTypeCode() {
        return fromPartnerTypeCode;
    }
    
    public void setToContactCode(String toContactCode) {
        String oldToContactCode = this.toContactCode;
        this.toContactCode = toContactCode;
        propertyChangeSupport.firePropertyChange("toContactCode", oldToContactCode, toContactCode);
    }

    public String getToContactCode() {
        return toContactCode;
    }
    
    public void setToPartnerCode(String toPartnerCode) {
        String oldToPartnerCode = this.toPartnerCode;
        this.toPartnerCode = toPartnerCode;
        propertyChangeSupport.firePropertyChange("toPartnerCode", oldToPartnerCode, toPartnerCode);
    }

    public String getToPartnerCode() {
        return toPartnerCode;
    }

    public void setToPartnerTypeCode(String toPartnerTypeCode) {
        String oldToPartnerTypeCode = this.toPartnerTypeCode;
        this.toPartnerTypeCode = toPartnerTypeCode;
        propertyChangeSupport.firePropertyChange("toPartnerTypeCode", oldToPartnerTypeCode, toPartnerTypeCode);
    }

    public String getToPartnerTypeCode() {
        return toPartnerTypeCode;
    }
    
    public void setFromContactName(String fromContactName) {
        String oldFromContactName = this.fromContactName;
        this.fromContactName = fromContactName;
        propertyChangeSupport.firePropertyChange("fromContactName", oldFromContactName, fromContactName);
    }

    public String getFromContactName() {
        return fromContactName;
    }
    
    public void setToContactName(String toContactName) {
        String oldToContactName = this.toContactName;
        this.toContactName = toContactName;
        propertyChangeSupport.firePropertyChange("toContactName", oldToContactName, toContactName);
    }

    public String getToContactName() {
        return toContactName;
    }
    
    public void setSYNC_FLAG(int SYNC_FLAG) {
        int oldSYNC_FLAG = this.SYNC_FLAG;
        this.SYNC_FLAG = SYNC_FLAG;
        propertyChangeSupport.firePropertyChange("SYNC_FLAG", oldSYNC_FLAG, SYNC_FLAG);
    }

    public int getSYNC_FLAG() {
        return SYNC_FLAG;
    }
    
    public void setPrimaryKeys(String[] primaryKeys) {
        String[] oldPrimaryKeys = this.primaryKeys;
        this.primaryKeys = primaryKeys;
        propertyChangeSupport.firePropertyChange("primaryKeys", oldPrimaryKeys, primaryKeys);
    }

    public String[] getPrimaryKeys() {
        return primaryKeys;
    }

    public void setRowDefinition(String[] rowDefinition) {
        String[] oldRowDefinition = this.rowDefinition;
        this.rowDefinition = rowDefinition;
        propertyChangeSupport.firePropertyChange("rowDefinition", oldRowDefinition, rowDefinition);
    }

    public String[] getRowDefinition() {
        return rowDefinition;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    public void setAttachments(List<IOAttachmentEntity> attachments) {
        // The rows are replaced before refresh runs, so refresh works on the new list.
        this.attachments.setRows(attachments);
        this.attachments.refresh();
    }

    public List<IOAttachmentEntity> getAttachments() {
        return this.attachments.getRows();
    }

    public void setNotes(List<IONoteEntity> notes) {
        this.notes.setRows(notes);
        this.notes.refresh();
    }

    public List<IONoteEntity> getNotes() {
        return this.notes.getRows();
    }

    public void setDistributions(List<IODistributionEntity> distributions) {
        this.distributions.setRows(distributions);
        this.distributions.refresh();
    }

    public List<IODistributionEntity> getDistributions() {
        return this.distributions.getRows();
    }
    
    /**
     * Marks this I/O and its children as downloaded at the current UTC time. It returns 1 when
     * every step succeeds and -1 if any step throws. After a failure the later steps are skipped,
     * but updates issued before it are not undone here.
     */
    public int updateTimeDownloaded() {
        try {
            String dateNow = SyncFunctions.getUTCDate();
            // This also resets SYNC_FLAG to 0 on the CMICIO row, while the child updates below set
            // only TIME_DOWNLOADED. dateNow is computed once, so every table gets the same
            // timestamp.
            String set = " TIME_DOWNLOADED = datetime('" + dateNow + "'), SYNC_FLAG = " + 0;
            Future f = updateRow(set, " WHERE CMICIO_ID = " + getCMICIO_ID());
            if (f != null) {
                // Waiting on each Future keeps the updates in order. A failed write surfaces here
                // as an exception, which turns the result into -1.
                f.get();
            }
            
            // The first child row only gives access to its table: the WHERE clause matches every
            // row with that IO_ID, such as " WHERE IO_ID = 42". If a child list is empty in
            // memory, its table is not updated.
            if (!attachments.getRows().isEmpty()) {
                f = attachments.getRow(0).updateRow(" TIME_DOWNLOADED = datetime('" + dateNow + "')", " WHERE IO_ID = " + getCMICIO_ID());
                if (f != null) {
                    f.get();
                }
            }
            if (!distributions.getRows().isEmpty()) {
                f = distributions.getRow(0).updateRow(" TIME_DOWNLOADED = datetime('" + dateNow + "')", " WHERE IO_ID = " + getCMICIO_ID());
                if (f != null) {
                    f.get();
                }
            }
            if (!notes.getRows().isEmpty()) {
                f = notes.getRow(0).updateRow(" TIME_DOWNLOADED = datetime('" + dateNow + "')", " WHERE IO_ID = " + getCMICIO_ID());
                if (f != null) {
                    f.get();
                }
            }
        } catch (Exception e) {
            return -1;
        }
        return 1;
    }
    
    /**
     * Builds the upload body. It holds every rowDefinition column read through its getter, the
     * attachment and note oraseqs as plain id lists, and the distribution rows serialized whole.
     */
    public Object toJSON() throws Exception {
        JSONObject jSONObject = new JSONObject();
        int len = rowDefinition.length;
        Method m;
        for (int i = 0; i < len; i++) {
            m = accessMethod(this, "get" + rowDefinition[i]);
            jSONObject.put(rowDefinition[i], m.invoke(this));
        }
        List<Long> ja = new ArrayList<Long>();
        Iterator iter = attachments.getRows().iterator();
        
        while (iter.hasNext()) {            
            IOAttachmentEntity ioa = (IOAttachmentEntity) iter.next(); 
            // Only the oraseq is sent for each attachment. Attachments with oraseqs 7 and 9 give
            // PMATTACHMENTS [7, 9]; their file name and path are left out.
            ja.add(ioa.getPmAttachment_Oraseq());
        }
        
        List<Long> jb = new ArrayList<Long>();
        iter = notes.getRows().iterator();
        while (iter.hasNext()) {            
            IONoteEntity note = (IONoteEntity) iter.next();
            jb.add(note.getPmNote_Oraseq());
        }
        
        jSONObject.put("PMATTACHMENTS", ja);
        jSONObject.put("PMNOTES", jb);
        // Unlike attachments and notes, distributions go in as full serialized objects from the
        // MAF helper rather than as id lists.
        jSONObject.put("PMDISTRIBUTION", JSONBeanSerializationHelper.toJSON(distributions.getRows()));
        return jSONObject;
    }
    
}
