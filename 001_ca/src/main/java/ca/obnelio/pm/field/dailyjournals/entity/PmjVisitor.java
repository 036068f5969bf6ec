/*
 * Models one visitor entry of a daily journal, stored in table "PmjourVisitor" and keyed by
 * pmjviOraseq, with an AttachmentService as its only child. Rows are loaded per journal through a
 * WHERE clause on the journal oraseq that skips rows whose TIME_DELETED is set. selectChild then
 * loads the attachments and sets the attachment count. The UI edits the visit time through a Date
 * view that is kept as a formatted "hh:mm a" string. Partner, contact and signature selections are
 * copied into string fields. On save, insertUpdateRecord picks the insert or update path from the
 * transient newRecord flag, which callers must set first.
 */
package ca.obnelio.pm.field.dailyjournals.entity;

import ca.obnelio.field.mobile.application.sql.DuplicateStatementDefinitionException;
import ca.obnelio.field.mobile.application.sql.StatementDefinitionNotFoundException;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.EntityWithDefinition;
import ca.obnelio.pm.field.attachments.record.Attachment;
import ca.obnelio.pm.field.attachments.service.AttachmentService;
import ca.obnelio.pm.field.contacts.entity.ContactEntity;
import ca.obnelio.pm.field.projectpartners.entity.PmProjectPartnerEntity;

import java.lang.reflect.Method;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class PmjVisitor extends EntityWithDefinition {
    private long pmjviOraseq;
    private long pmjviJournalOraseq;
    private String pmjviTime;
    private String pmjviPartnCode;
    private String pmjviPartnTypeCode;
    private String pmjviPartnName;
    private String pmjviContactCode;
    private String pmjviContactName;
    private String pmjviNotes;
    private Date pmjviGlobalUpdateDate;
    private String pmjviSignature;
    /**
     * Only the setter writes this field; the getter rebuilds its value from pmjviTime instead.
     */
    private transient Date pmjviTimeInput;
    /**
     * Child attachment service. It is created in the constructor and can be replaced through
     * setAttachmentService. Its rows are reloaded by selectChild and replaced by
     * setSysrelateddocVView.
     */
    private AttachmentService sysrelateddocVView;
    public transient PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);

    /**
     * Eleven persisted column names that match the non-transient scalar fields. attCnt, deleted,
     * newRecord and pmjviTimeInput are not listed, which is why copyFrom copies attCnt on its own.
     */
    private String [] rowDefinition = {"PmjviOraseq", "PmjviJournalOraseq", 
            "PmjviTime", "PmjviPartnCode", "PmjviPartnTypeCode", 
            "PmjviPartnName", "PmjviContactCode", "PmjviContactName", 
            "PmjviNotes", "PmjviGlobalUpdateDate", "PmjviSignature"};

    private String [] primaryKeys = {"PmjviOraseq"};
    /**
     * Count of attachments shown for this visitor. selectChild counts every attachment the service
     * returns, while updateAttCnt skips those flagged deleted.
     */
    private transient int attCnt;
    private transient boolean deleted;
    /**
     * Starts false, so an entity is treated as existing, and saved through the update path, until
     * setNewRecord(true) is called.
     */
    private transient boolean newRecord = false;
    
    /**
     * Saves through one of two paths chosen by newRecord. A new row is inserted first and the
     * insert is awaited, so attachments are saved under this row's oraseq with tag "DJ_VIS"
     * afterwards. An existing row drops temporary attachments, stores files, stamps the modified
     * time, writes the attachment rows, then updates the row and its child. Returns false when a
     * step throws; the exception is printed and not rethrown.
     */
    public boolean insertUpdateRecord(){
         boolean add = isNewRecord();
         Future f;
         try{
             if (add){
                 f = insertOrReplaceRow();
                 // A null future means there is nothing to wait for, and the step goes straight on
                 // to the attachments.
                 if (f != null){
                     f.get();
                 }
                 getAttachmentsService().saveNewAttachments(getPmjviOraseq(), "DJ_VIS");
             }else{
                 getAttachmentsService().removeTemps();
                 getAttachmentsService().storeFiles();
                 // The modified time is set before the row update below, so the update carries the
                 // new timestamp.
                 setTimeModified(new Timestamp(System.currentTimeMillis()));
                 f = getAttachmentsService().insertOrReplaceRows();
                 f.get();
                 f = updateRowAndChild();
                 if (f != null){
                     f.get();
                 }
             }
         }catch(Exception e){
             e.printStackTrace();
             return false;
         }         
         return true;
     }

    public PmjVisitor() {
        super();
        // Creating the service here means getAttachmentsService returns a non-null value unless
        // setAttachmentService is later given null.
        sysrelateddocVView = new AttachmentService();
        deleted = false;
    }

    public String[] accessRowDefinition() {
        return rowDefinition;
    }

    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }

    public String[] accessParentObjectOraseqField() {
        return new String[]{};
    }

    public String tableName() {
        return "PmjourVisitor";
    }

    public Service[] accessChildArray() {
        // The attachment service is the only child, so the framework's child handling reaches
        // nothing else.
        return new Service[]{sysrelateddocVView};
    }

    public long accessOraseq() {
        return getPmjviOraseq();
    }
    
    @Override
    public EntityKey generateEntity() {
        EntityKey generatedKey = new EntityKey(1);
        // Key of one unit, the oraseq, which matches the single primaryKeys entry.
        generatedKey.setUnit(0, getPmjviOraseq());
        return generatedKey;
    }

    public void loadMoreData() {

    }

    /**
     * The event goes to the new support object, so listeners on the old one hear nothing. Passing
     * null throws NullPointerException after the field has been replaced.
     */
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport",
                                                 oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    public PropertyChangeSupport accessPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public String accessSearchCriteriaWhereStatement(String criteria) {
        // criteria is appended as is; for example "42" gives " WHERE pmjviJournalOraseq = 42 AND
        // (PmjourVisitor.TIME_DELETED is null)".
        return " WHERE pmjviJournalOraseq = " + criteria + " AND (PmjourVisitor.TIME_DELETED is null)";
    }

    public void selectChild() {
        // Attachments are searched by this visitor's oraseq as a string. The count that follows
        // includes entries flagged deleted.
        getAttachmentsService().searchRows(String.valueOf(getPmjviOraseq()));
        setAttCnt(getAttachmentsService().getAttachments().size());
    }

    public void setPmjviOraseq(long pmjviOraseq) {
        long oldPmjviOraseq = this.pmjviOraseq;
        this.pmjviOraseq = pmjviOraseq;
        propertyChangeSupport.firePropertyChange("pmjviOraseq", oldPmjviOraseq, pmjviOraseq);
    }

    public long getPmjviOraseq() {
        return pmjviOraseq;
    }

    public void setPmjviJournalOraseq(long pmjviJournalOraseq) {
        long oldPmjviJournalOraseq = this.pmjviJournalOraseq;
        this.pmjviJournalOraseq = pmjviJournalOraseq;
        propertyChangeSupport.firePropertyChange("pmjviJournalOraseq",
                                                 oldPmjviJournalOraseq,
                                                 pmjviJournalOraseq);
    }

    public long getPmjviJournalOraseq() {
        return pmjviJournalOraseq;
    }

    public void setPmjviTime(String pmjviTime) {
        String oldPmjviTime = this.pmjviTime;
        this.pmjviTime = pmjviTime;
        propertyChangeSupport.firePropertyChange("pmjviTime", oldPmjviTime, pmjviTime);
    }

    public String getPmjviTime() {
        return pmjviTime;
    }

    public void setPmjviPartnCode(String pmjviPartnCode) {
        String oldPmjviPartnCode = this.pmjviPartnCode;
        this.pmjviPartnCode = pmjviPartnCode;
        propertyChangeSupport.firePropertyChange("pmjviPartnCode",
                                                 oldPmjviPartnCode,
                                                 pmjviPartnCode);
    }

    public String getPmjviPartnCode() {
        return pmjviPartnCode;
    }

    public void setPmjviPartnTypeCode(String pmjviPartnTypeCode) {
        String oldPmjviPartnTypeCode = this.pmjviPartnTypeCode;
        this.pmjviPartnTypeCode = pmjviPartnTypeCode;
        propertyChangeSupport.firePropertyChange("pmjviPartnTypeCode",
                                                 oldPmjviPartnTypeCode,
                                                 pmjviPartnTypeCode);
    }

    public String getPmjviPartnTypeCode() {
        return pmjviPartnTypeCode;
    }

    public void setPmjviPartnName(String pmjviPartnName) {
        String oldPmjviPartnName = this.pmjviPartnName;
        this.pmjviPartnName = pmjviPartnName;
        propertyChangeSupport.firePropertyChange("pmjviPartnName",
                                                 oldPmjviPartnName,
                                                 pmjviPartnName);
    }

    public String getPmjviPartnName() {
        return pmjviPartnName;
    }

    public void setPmjviContactCode(String pmjviContactCode) {
        String oldPmjviContactCode = this.pmjviContactCode;
        this.pmjviContactCode = pmjviContactCode;
        propertyChangeSupport.firePropertyChange("pmjviContactCode",
                                                 oldPmjviContactCode,
                                                 pmjviContactCode);
    }

    public String getPmjviContactCode() {
        return pmjviContactCode;
    }

    public void setPmjviContactName(String pmjviContactName) {
        String oldPmjviContactName = this.pmjviContactName;
        this.pmjviContactName = pmjviContactName;
        propertyChangeSupport.firePropertyChange("pmjviContactName",
                                                 oldPmjviContactName,
                                                 pmjviContactName);
    }

    public String getPmjviContactName() {
        return pmjviContactName;
    }

    public void setPmjviNotes(String pmjviNotes) {
        String oldPmjviNotes = this.pmjviNotes;
        this.pmjviNotes = pmjviNotes;
        propertyChangeSupport.firePropertyChange("pmjviNotes", oldPmjviNotes, pmjviNotes);
    }

    public String getPmjviNotes() {
        return pmjviNotes;
    }

    public void setPmjviGlobalUpdateDate(Date pmjviGlobalUpdateDate) {
        Date oldPmjviGlobalUpdateDate = this.pmjviGlobalUpdateDate;
        this.pmjviGlobalUpdateDate = pmjviGlobalUpdateDate;
        propertyChangeSupport.firePropertyChange("pmjviGlobalUpdateDate",
                                                 oldPmjviGlobalUpdateDate,
                                                 pmjviGlobalUpdateDate);
    }

    public Date getPmjviGlobalUpdateDate() {
        return pmjviGlobalUpdateDate;
    }

    public void setPmjviSignature(String pmjviSignature) {
        String oldPmjviSignature = this.pmjviSignature;
        this.pmjviSignature = pmjviSignature;
        propertyChangeSupport.firePropertyChange("pmjviSignature",
                                                 oldPmjviSignature,
                                                 pmjviSignature);
    }

    public String getPmjviSignature() {
        return pmjviSignature;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public AttachmentService getAttachmentsService() {
        return sysrelateddocVView;
    }

    public void setAttachmentService(AttachmentService as) {
        sysrelateddocVView = as;
    }

    /**
     * The rows are copied into a new ArrayList, so the service gets a list it can resize, unlike
     * the fixed-size Arrays.asList view. A null array throws NullPointerException after clearRows
     * has already emptied the service.
     */
    public void setSysrelateddocVView(Attachment [] sysrelateddocVView) {
        this.sysrelateddocVView.clearRows();
        List<Attachment> array = new ArrayList<Attachment>(Arrays.asList(sysrelateddocVView));
        this.sysrelateddocVView.setRows(array);
    }

    public Attachment [] getSysrelateddocVView() {
        return sysrelateddocVView.getRowsArray();
    }

    public void setAttCnt(int attCnt) {
        int oldAttCnt = this.attCnt;
        this.attCnt = attCnt;
        propertyChangeSupport.firePropertyChange("attCnt", oldAttCnt, attCnt);
    }

    public int getAttCnt() {
        return attCnt;
    }

    public void setDeleted(boolean deleted) {
        boolean oldDeleted = this.deleted;
        this.deleted = deleted;
        propertyChangeSupport.firePropertyChange("deleted", oldDeleted, deleted);
    }

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * Setting the Date also rewrites pmjviTime, so both views stay in step. A time of 14:05
     * becomes "02:05 PM" (the AM/PM marker follows the default locale). null clears pmjviTime.
     * Listeners first get the pmjviTime event, then the pmjviTimeInput event.
     */
    public void setPmjviTimeInput(Date pmjviTimeInput) {
        Date oldPmjviTimeInput = this.pmjviTimeInput;
        this.pmjviTimeInput = pmjviTimeInput;
        DateFormat df = new SimpleDateFormat("hh:mm a");

        setPmjviTime(this.pmjviTimeInput == null ? null : df.format(this.pmjviTimeInput));
        
        propertyChangeSupport.firePropertyChange("pmjviTimeInput",
                                                 oldPmjviTimeInput,
                                                 pmjviTimeInput);
    }

    /**
     * Parses pmjviTime back with the same "hh:mm a" pattern, so only the time of day is
     * meaningful; "02:05 PM" gives 14:05. A null or unparsable string is caught, and the current
     * date and time are returned instead.
     */
    public Date getPmjviTimeInput() {
       try{
          String time = getPmjviTime();
          DateFormat sdf = new SimpleDateFormat("hh:mm a");
          return sdf.parse(time);
       }catch(Exception e){
           return new Date();
       }
    }

    /**
     * The contact is cleared only when the partner code changes. If the current code is "A",
     * choosing "B" empties the contact, but choosing "A" again keeps it. A null pp or a null
     * partner code on pp throws NullPointerException.
     */
    public void setVisitorSelectedProjectPartner(PmProjectPartnerEntity pp) {
        if(!pp.getPmppPartnCode().equals(getPmjviPartnCode())){
            setPmjviContactCode("");
            setPmjviContactName("");
        }        
        
        setPmjviPartnCode(pp.getPmppPartnCode());
        setPmjviPartnName(pp.getPmppPartnName());
        setPmjviPartnTypeCode(pp.getPmppPartnTypeCode());
    }


    /**
     * Copies the contact code and full name. A null selection throws NullPointerException.
     */
    public void setSelectedContact(ContactEntity selected) {
        setPmjviContactCode(selected.getPmpcContactCode());
        setPmjviContactName(selected.getContactFullName());
    }
    
    /**
     * Asks the container to run the JavaScript function "clearSignature" for the current feature,
     * with no arguments. The stored signature is then set to the empty string, not null.
     */
    public void clearSignature(){
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(),
                                                                  "clearSignature",
                                                                  new Object[] { });
        setPmjviSignature("");
    }
    
      
    /**
     * Counts only attachments not flagged deleted. With three attachments and one deleted, attCnt
     * becomes 2. The service's list is fetched again on each pass of the loop.
     */
    public void updateAttCnt(){
        int attCnt = 0;
        for(int i = 0; i < getAttachmentsService().getAttachments().size(); i++){
            if(!getAttachmentsService().getAttachments().get(i).isIsDeleted()){
                attCnt++;
            }
        }
        setAttCnt(attCnt);
    }

    /**
     * attCnt is not in rowDefinition, so it is copied here through reflection after the superclass
     * copy. This step is skipped when the source has no getAttCnt method.
     */
    public void copyFrom(Entity e) {
        super.copyFrom(e);
        Method m = accessMethod(e, "getAttCnt");
        if (m == null)
            return;
        invokeMethod(this, "setAttCnt", invokeMethod(e, "getAttCnt"),
                     m.getReturnType());

    }

    /**
     * Read by insertUpdateRecord to choose between insert and update, so it must be set before
     * saving.
     */
    public void setNewRecord(boolean newRecord) {
        boolean oldNewRecord = this.newRecord;
        this.newRecord = newRecord;
        propertyChangeSupport.firePropertyChange("newRecord",
                                                 oldNewRecord,
                                                 newRecord);
    }

    public boolean isNewRecord() {
        return newRecord;
    }


    /**
     * Does nothing and returns false when this visitor has no attachments. Otherwise it passes the
     * new visitor's oraseq and then this visitor's oraseq to the service and returns the service's
     * result. Exceptions from the service are thrown on to the caller.
     */
    public boolean updateAttachments(PmjVisitor newVisitor)  throws DuplicateStatementDefinitionException,
                                                                    StatementDefinitionNotFoundException, SQLException, InterruptedException,
                                                                    ExecutionException{
        if(this.getAttachmentsService().getAttachments().size() > 0){
            return sysrelateddocVView.updateAttachments(newVisitor.getPmjviOraseq(), this.getPmjviOraseq());
        }
        return false; 
    }

}
