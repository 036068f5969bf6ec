/*
 * Holds one material line of a daily journal as an entity whose persistent fields are listed by
 * name in rowDefinition, with attachments kept in an AttachmentService that is its only child
 * service. Each setter fires a property change event through propertyChangeSupport, so bound views
 * and the base class see edits. Rows are looked up per journal through
 * accessSearchCriteriaWhereStatement, and selectChild then loads this row's attachments and their
 * count. The setMaterialSelected methods copy codes and names from picked partner, item, unit,
 * contact or vendor entities. insertUpdateRecord writes the row and its attachments, choosing
 * insert or update from the newRecord flag.
 */
package ca.obnelio.pm.field.dailyjournals.entity;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.sql.DuplicateStatementDefinitionException;
import ca.obnelio.field.mobile.application.sql.StatementDefinitionNotFoundException;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.EntityWithDefinition;
import ca.obnelio.pm.field.attachments.record.Attachment;
import ca.obnelio.pm.field.attachments.service.AttachmentService;
import ca.obnelio.pm.field.contacts.entity.ContactEntity;
import ca.obnelio.pm.field.projectpartners.entity.PmProjectPartnerEntity;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class PmJourMaterial extends EntityWithDefinition {
    
  //---Persistent Fields
  private long pmjmtOraseq;
  /**
   * Links the material line to its journal; accessSearchCriteriaWhereStatement filters on this
   * column, so rows are loaded one journal at a time.
   */
  private long pmjmtJournalOraseq;
  private String pmjmtCompCode;
  /**
   * Set in the constructor from the authenticated user's company code, not from pmjmtCompCode,
   * until a project partner is picked.
   */
  private String pmjmtCompName;
  private String pmjmtItemCode;
  private String pmjmtItemType;
  private String pmjmtItemName;
  private double pmjmtRecvQty;
  private String pmjmtRecvWmCode;
  private String pmjmtTicketCode;
  /**
   * Starts as the moment the entity is constructed, so a new line defaults to being received now.
   */
  private Date pmjmtRecvDate;
  private String pmjmtRecvPartnCode;
  private String pmjmtRecvPartnTypeCode;
  private String pmjmtRecvContactCode;
  private String pmjmtVendorCode;
  private String pmjmtPoNum;
  private long pmjmtPoRelNum;
  private long pmjmtPoLineNum;
  private String pmjmtNotes;
  private String pmjmtSubmittedFlag;
  private String pmjmtPartnTypeCode;
  private Date pmjmtGlobalUpdateDate;

  /**
   * Attachment service for this row; accessChildArray returns it as the only child, and
   * setAttachmentService can replace it.
   */
  private AttachmentService sysrelateddocVView;
  
  //---Property Change Support
  public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
  
  //--- Declarative Metadata
  private String[] rowDefinition = {
  "PmjmtOraseq",
  "PmjmtJournalOraseq",
  "PmjmtCompCode",
  "PmjmtCompName",
  "PmjmtItemCode",
  "PmjmtItemType",
  "PmjmtItemName",
  "PmjmtRecvQty",
  "PmjmtRecvWmCode",
  "PmjmtTicketCode",
  "PmjmtRecvDate",
  "PmjmtRecvPartnCode",
  "PmjmtRecvPartnTypeCode",
  "PmjmtRecvContactCode",
  "PmjmtVendorCode",
  "PmjmtPoNum",
  "PmjmtPoRelNum",
  "PmjmtPoLineNum",
  "PmjmtNotes",
  "PmjmtSubmittedFlag",
  "PmjmtPartnTypeCode",
  "PmjmtGlobalUpdateDate"};
  
  /**
   * Single-column key; generateEntity builds a one-unit EntityKey from the same oraseq.
   */
  private String[] primaryKeys = {
    "PmjmtOraseq"
  };     
  
  //--- Transient Fields
  private transient int attCnt;
  private transient boolean deleted;
  /**
   * Chooses the branch in insertUpdateRecord: true inserts, false updates. Both this flag and
   * deleted start false in the constructor.
   */
  private transient boolean newRecord;
  
  /**
   * Each instance gets its own AttachmentService, so attachment lists are never shared between
   * material lines.
   */
  public PmJourMaterial() {
    super();
    sysrelateddocVView = new AttachmentService();
    deleted = false;
    newRecord = false;
    pmjmtCompName = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getCompanyCode();
    pmjmtRecvDate = new Date();
  }

  @Override
  public String[] accessRowDefinition() {
    return rowDefinition;
  }

  @Override
  public String[] accessPrimaryKeys() {
    return primaryKeys;
  }
  
  @Override
  public String[] accessParentObjectOraseqField() {
    // No parent oraseq fields are declared, so an empty array is returned.
    return new String[]{};
  }

  @Override
  public String tableName() {
    // Must match the table name used in the TIME_DELETED condition of
    // accessSearchCriteriaWhereStatement.
    return "PmjourMaterial";
  }

  @Override
  public Service[] accessChildArray() {
    return new Service[]{sysrelateddocVView};
  }

  @Override
  public long accessOraseq() {
    return getPmjmtOraseq();
  }

  @Override
  public EntityKey generateEntity() {
    // One unit only, because the key has one column; unit 0 holds the oraseq.
    EntityKey generatedKey = new EntityKey(1);
    generatedKey.setUnit(0, this.getPmjmtOraseq());
    return generatedKey;
  }

  /**
   * Nothing extra is loaded here; the only dependent data, attachments, is fetched in selectChild.
   */
  @Override
  public void loadMoreData() {
  }

  @Override
  public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
    // The event fires on the new support object, so listeners registered only on the old object do
    // not receive it.
    PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
    this.propertyChangeSupport = propertyChangeSupport;
    propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
  }

  @Override
  public PropertyChangeSupport accessPropertyChangeSupport() {
    return propertyChangeSupport;
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener l) {
    propertyChangeSupport.addPropertyChangeListener(l);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener l) {
    propertyChangeSupport.removePropertyChangeListener(l);
  }

  public PropertyChangeSupport getPropertyChangeSupport() {
    return propertyChangeSupport;
  }

  @Override
  public String accessSearchCriteriaWhereStatement(String criteria) {
    // The criteria text is appended as given and is expected to be a journal oraseq. For example,
    // "42" gives " WHERE pmjmtJournalOraseq = 42 AND (PmjourMaterial.TIME_DELETED is null)", and
    // rows with a TIME_DELETED value are left out.
    return " WHERE pmjmtJournalOraseq = " + criteria + " AND (PmjourMaterial.TIME_DELETED is null)";
  }

  @Override
  public void selectChild() {
    // Attachments are searched by this row's own oraseq, not the journal's. attCnt is then the
    // full size of the returned list, including any entries flagged deleted, unlike updateAttCnt.
    getAttachmentsService().searchRows(String.valueOf(getPmjmtOraseq()));
    setAttCnt(getAttachmentsService().getAttachments().size());
  }

  public void setPmjmtOraseq(long pmjmtOraseq) {
    long oldPmjmtOraseq = this.pmjmtOraseq;
    this.pmjmtOraseq = pmjmtOraseq;
    propertyChangeSupport.firePropertyChange("pmjmtOraseq", oldPmjmtOraseq, pmjmtOraseq);
  }

  public long getPmjmtOraseq() {
    return pmjmtOraseq;
  }

  public void setPmjmtJournalOraseq(long pmjmtJournalOraseq) {
    long oldPmjmtJournalOraseq = this.pmjmtJournalOraseq;
    this.pmjmtJournalOraseq = pmjmtJournalOraseq;
    propertyChangeSupport.firePropertyChange("pmjmtJournalOraseq", oldPmjmtJournalOraseq, pmjmtJournalOraseq);
  }

  public long getPmjmtJournalOraseq() {
    return pmjmtJournalOraseq;
  }

  public void setPmjmtCompCode(String pmjmtCompCode) {
    String oldPmjmtCompCode = this.pmjmtCompCode;
    this.pmjmtCompCode = pmjmtCompCode;
    propertyChangeSupport.firePropertyChange("pmjmtCompCode", oldPmjmtCompCode, pmjmtCompCode);
  }

  public String getPmjmtCompCode() {
    return pmjmtCompCode;
  }

  public void setPmjmtItemCode(String pmjmtItemCode) {
    String oldPmjmtItemCode = this.pmjmtItemCode;
    this.pmjmtItemCode = pmjmtItemCode;
    propertyChangeSupport.firePropertyChange("pmjmtItemCode", oldPmjmtItemCode, pmjmtItemCode);
  }

  public String getPmjmtItemCode() {
    return pmjmtItemCode;
  }

  public void setPmjmtItemType(String pmjmtItemType) {
    String oldPmjmtItemType = this.pmjmtItemType;
    this.pmjmtItemType = pmjmtItemType;
    propertyChangeSupport.firePropertyChange("pmjmtItemType", oldPmjmtItemType, pmjmtItemType);
  }

  public String getPmjmtItemType() {
    return pmjmtItemType;
  }

  public void setPmjmtItemName(String pmjmtItemName) {
    String oldPmjmtItemName = this.pmjmtItemName;
    this.pmjmtItemName = pmjmtItemName;
    propertyChangeSupport.firePropertyChange("pmjmtItemName", oldPmjmtItemName, pmjmtItemName);
  }

  public String getPmjmtItemName() {
    return pmjmtItemName;
  }

  public void setPmjmtRecvQty(double pmjmtRecvQty) {
    double oldPmjmtRecvQty = this.pmjmtRecvQty;
    this.pmjmtRecvQty = pmjmtRecvQty;
    propertyChangeSupport.firePropertyChange("pmjmtRecvQty", oldPmjmtRecvQty, pmjmtRecvQty);
  }

  public double getPmjmtRecvQty() {
    return pmjmtRecvQty;
  }

  public void setPmjmtRecvWmCode(String pmjmtRecvWmCode) {
    String oldPmjmtRecvWmCode = this.pmjmtRecvWmCode;
    this.pmjmtRecvWmCode = pmjmtRecvWmCode;
    propertyChangeSupport.firePropertyChange("pmjmtRecvWmCode", oldPmjmtRecvWmCode, pmjmtRecvWmCode);
  }

  public String getPmjmtRecvWmCode() {
    return pmjmtRecvWmCode;
  }

  public void setPmjmtTicketCode(String pmjmtTicketCode) {
    String oldPmjmtTicketCode = this.pmjmtTicketCode;
    this.pmjmtTicketCode = pmjmtTicketCode;
    propertyChangeSupport.firePropertyChange("pmjmtTicketCode", oldPmjmtTicketCode, pmjmtTicketCode);
  }

  public String getPmjmtTicketCode() {
    return pmjmtTicketCode;
  }

  public void setPmjmtRecvDate(Date pmjmtRecvDate) {
    Date oldPmjmtRecvDate = this.pmjmtRecvDate;
    this.pmjmtRecvDate = pmjmtRecvDate;
    propertyChangeSupport.firePropertyChange("pmjmtRecvDate", oldPmjmtRecvDate, pmjmtRecvDate);
  }

  public Date getPmjmtRecvDate() {
    return pmjmtRecvDate;
  }

  public void setPmjmtRecvPartnCode(String pmjmtRecvPartnCode) {
    String oldPmjmtRecvPartnCode = this.pmjmtRecvPartnCode;
    this.pmjmtRecvPartnCode = pmjmtRecvPartnCode;
    propertyChangeSupport.firePropertyChange("pmjmtRecvPartnCode", oldPmjmtRecvPartnCode, pmjmtRecvPartnCode);
  }

  public String getPmjmtRecvPartnCode() {
    return pmjmtRecvPartnCode;
  }

  public void setPmjmtRecvPartnTypeCode(String pmjmtRecvPartnTypeCode) {
    String oldPmjmtRecvPartnTypeCode = this.pmjmtRecvPartnTypeCode;
    this.pmjmtRecvPartnTypeCode = pmjmtRecvPartnTypeCode;
    propertyChangeSupport.firePropertyChange("pmjmtRecvPartnTypeCode", oldPmjmtRecvPartnTypeCode, pmjmtRecvPartnTypeCode);
  }

  public String getPmjmtRecvPartnTypeCode() {
    return pmjmtRecvPartnTypeCode;
  }

  public void setPmjmtRecvContactCode(String pmjmtRecvContactCode) {
    String oldPmjmtRecvContactCode = this.pmjmtRecvContactCode;
    this.pmjmtRecvContactCode = pmjmtRecvContactCode;
    propertyChangeSupport.firePropertyChange("pmjmtRecvContactCode", oldPmjmtRecvContactCode, pmjmtRecvContactCode);
  }

  public String getPmjmtRecvContactCode() {
    return pmjmtRecvContactCode;
  }

  public void setPmjmtVendorCode(String pmjmtVendorCode) {
    String oldPmjmtVendorCode = this.pmjmtVendorCode;
    this.pmjmtVendorCode = pmjmtVendorCode;
    propertyChangeSupport.firePropertyChange("pmjmtVendorCode", oldPmjmtVendorCode, pmjmtVendorCode);
  }

  public String getPmjmtVendorCode() {
    return pmjmtVendorCode;
  }

  public void setPmjmtPoNum(String pmjmtPoNum) {
    String oldPmjmtPoNum = this.pmjmtPoNum;
    this.pmjmtPoNum = pmjmtPoNum;
    propertyChangeSupport.firePropertyChange("pmjmtPoNum", oldPmjmtPoNum, pmjmtPoNum);
  }

  public String getPmjmtPoNum() {
    return pmjmtPoNum;
  }

  public void setPmjmtPoRelNum(long pmjmtPoRelNum) {
    long oldPmjmtPoRelNum = this.pmjmtPoRelNum;
    this.pmjmtPoRelNum = pmjmtPoRelNum;
    propertyChangeSupport.firePropertyChange("pmjmtPoRelNum", oldPmjmtPoRelNum, pmjmtPoRelNum);
  }

  public long getPmjmtPoRelNum() {
    return pmjmtPoRelNum;
  }

  public void setPmjmtPoLineNum(long pmjmtPoLineNum) {
    long oldPmjmtPoLineNum = this.pmjmtPoLineNum;
    this.pmjmtPoLineNum = pmjmtPoLineNum;
    propertyChangeSupport.firePropertyChange("pmjmtPoLineNum", oldPmjmtPoLineNum, pmjmtPoLineNum);
  }

  public long getPmjmtPoLineNum() {
    return pmjmtPoLineNum;
  }

  public void setPmjmtNotes(String pmjmtNotes) {
    String oldPmjmtNotes = this.pmjmtNotes;
    this.pmjmtNotes = pmjmtNotes;
    propertyChangeSupport.firePropertyChange("pmjmtNotes", oldPmjmtNotes, pmjmtNotes);
  }

  public String getPmjmtNotes() {
    return pmjmtNotes;
  }

  public void setPmjmtSubmittedFlag(String pmjmtSubmittedFlag) {
    String oldPmjmtSubmittedFlag = this.pmjmtSubmittedFlag;
    this.pmjmtSubmittedFlag = pmjmtSubmittedFlag;
    propertyChangeSupport.firePropertyChange("pmjmtSubmittedFlag", oldPmjmtSubmittedFlag, pmjmtSubmittedFlag);
  }

  public String getPmjmtSubmittedFlag() {
    return pmjmtSubmittedFlag;
  }

  public void setPmjmtPartnTypeCode(String pmjmtPartnTypeCode) {
    String oldPmjmtPartnTypeCode = this.pmjmtPartnTypeCode;
    this.pmjmtPartnTypeCode = pmjmtPartnTypeCode;
    propertyChangeSupport.firePropertyChange("pmjmtPartnTypeCode", oldPmjmtPartnTypeCode, pmjmtPartnTypeCode);
  }

  public String getPmjmtPartnTypeCode() {
    return pmjmtPartnTypeCode;
  }

  public void setPmjmtGlobalUpdateDate(Date pmjmtGlobalUpdateDate) {
    Date oldPmjmtGlobalUpdateDate = this.pmjmtGlobalUpdateDate;
    this.pmjmtGlobalUpdateDate = pmjmtGlobalUpdateDate;
    propertyChangeSupport.firePropertyChange("pmjmtGlobalUpdateDate", oldPmjmtGlobalUpdateDate, pmjmtGlobalUpdateDate);
  }

  public Date getPmjmtGlobalUpdateDate() {
    return pmjmtGlobalUpdateDate;
  }

  public void setPmjmtCompName(String pmjmtCompName) {
    String oldPmjmtCompName = this.pmjmtCompName;
    this.pmjmtCompName = pmjmtCompName;
    propertyChangeSupport.firePropertyChange("pmjmtCompName", oldPmjmtCompName, pmjmtCompName);
  }

  public String getPmjmtCompName() {
    return pmjmtCompName;
  }
  
  public AttachmentService getAttachmentsService(){
    return this.sysrelateddocVView;
  }

  public void setAttachmentService(AttachmentService as) {
    this.sysrelateddocVView = as;
  }
  
  /**
   * The incoming array is copied into a new ArrayList, so the service gets a resizable list that
   * is separate from the array. A null array makes Arrays.asList throw after clearRows has already
   * emptied the service.
   */
  public void setSysrelateddocVView(Attachment[] sysrelateddocVView) {
    this.sysrelateddocVView.clearRows();
    List<Attachment> array = new ArrayList<Attachment>(Arrays.asList(sysrelateddocVView));
    this.sysrelateddocVView.setRows(array);
  }
  
  /**
   * Returns the service's rows as an array, the counterpart of setSysrelateddocVView.
   */
  public Attachment[] getSysrelateddocVView() {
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
  
  public void setNewRecord(boolean newRecord) {
    boolean oldNewRecord = this.newRecord;
    this.newRecord = newRecord;
    propertyChangeSupport.firePropertyChange("newRecord", oldNewRecord, newRecord);
  }

  public boolean isNewRecord() {
    return newRecord;
  }
  
  /**
   * Copies the partner's code into pmjmtCompCode, its name into pmjmtCompName and its type into
   * pmjmtPartnTypeCode. When the code changes, code and name are blanked first, so listeners see
   * two events. For example, with "A" set and "B" picked, they see A to "" and then "" to B.
   */
  public void setMaterialSelectedProjectPartner(PmProjectPartnerEntity pp) {
    System.out.println("setMaterialSelectedProjectPartner: " + pp.getPmppPartnCode());
    if (!pp.getPmppPartnCode().equals(getPmjmtCompCode())) {
        setPmjmtCompCode("");
        setPmjmtCompName("");
    }
    setPmjmtCompCode(pp.getPmppPartnCode());
    setPmjmtCompName(pp.getPmppPartnName());
    setPmjmtPartnTypeCode(pp.getPmppPartnTypeCode());
  }
  
  /**
   * Sets item code and name and blanks both first when the code differs, as for partners.
   * pmjmtItemType is left as it was.
   */
  public void setMaterialSelectedItem(CiItemEntity item) {
    if (!item.getItemCode().equals(getPmjmtItemCode())) {
        setPmjmtItemCode("");
        setPmjmtItemName("");
    }
    setPmjmtItemCode(item.getItemCode());
    setPmjmtItemName(item.getItemName());
  }
    
  /**
   * Blanks the unit code first only when the picked code differs, then stores the new one.
   */
  public void setMaterialSelectedWm(WmEntity wm) {
    if (!wm.getWmCode().equals(getPmjmtRecvWmCode())) {
        setPmjmtRecvWmCode("");
    }
    setPmjmtRecvWmCode(wm.getWmCode());
  }
  /**
   * Only the contact code is blanked first. The receiving partner code and partner type are
   * overwritten directly from the contact.
   */
  public void setMaterialSelectedReceived(ContactEntity contact) {
    if (!contact.getPmpcContactCode().equals(getPmjmtRecvContactCode())) {
        setPmjmtRecvContactCode("");
    }
    setPmjmtRecvContactCode(contact.getPmpcContactCode());
    setPmjmtRecvPartnCode(contact.getPmpcPartnCode());
    setPmjmtRecvPartnTypeCode(contact.getPmpcPartnTypeCode());
  }
  
  /**
   * Stores the vendor's bpCode in pmjmtVendorCode. The overload below fills the same field from a
   * project partner's code.
   */
  public void setMaterialSelectedVendor(BpVendorEntity vendor) {
    if (!vendor.getBpCode().equals(getPmjmtVendorCode())) {
        setPmjmtVendorCode("");
    }
    setPmjmtVendorCode(vendor.getBpCode());
  }
  
  /**
   * Uses the project partner's code as the vendor code, with the same blank-first step when the
   * code changes.
   */
  public void setMaterialSelectedVendor(PmProjectPartnerEntity partner) {
    if (!partner.getPmppPartnCode().equals(getPmjmtVendorCode())) {
        setPmjmtVendorCode("");
    }
    setPmjmtVendorCode(partner.getPmppPartnCode());
  }
  
  /**
   * Counts only attachments not flagged deleted; for example, three attachments with one flagged
   * give 2. The list is fetched from the service again on each pass.
   */
  public void updateAttCnt() {
    int attCnt = 0;
    for ( int i = 0; i < getAttachmentsService().getAttachments().size(); i++ ) {
        if ( !getAttachmentsService().getAttachments().get(i).isIsDeleted() ) {
            ++attCnt;
        }
    }
    setAttCnt(attCnt);
  }
  
  /**
   * Returns true when the save succeeded. Any exception stops the remaining steps, is printed, and
   * makes the method return false.
   */
  public boolean insertUpdateRecord() {
    // The flag is read once, before any write. This method never changes it.
    boolean add = isNewRecord();
    
    // database insert or update
    try {
      if ( add ) {
        // Insert mode
        Future f = insertOrReplaceRow();
        if ( f != null ) {
          f.get();
        }
        // Add attachments
        getAttachmentsService().saveNewAttachments(getPmjmtOraseq(), "DJ_MAT");
      } else {
        // Update mode
        getAttachmentsService().removeTemps();
        // Save existing attachments to disk
        getAttachmentsService().storeFiles();
        // Update the record
        setTimeModified(new java.sql.Timestamp(System.currentTimeMillis()));
        // Attachment rows are written and awaited before updateRowAndChild starts, so the two
        // writes do not overlap.
        Future f = getAttachmentsService().insertOrReplaceRows();
        f.get();
        f = updateRowAndChild();
        if ( f != null ) {
          f.get();
        }
      }
    } catch (Exception e ) {
      // Steps that finished before the failure stay as they are. This method does not undo them
      // and only reports failure through its return value.
      e.printStackTrace();
      return false;
    }
    return true;
  }

  /**
   * Only runs when this row has at least one attachment. It passes the other material's oraseq
   * first and this row's second. With no attachments it returns false without calling the service.
   * Unlike insertUpdateRecord, exceptions reach the caller.
   */
  public boolean updateAttachments(PmJourMaterial newMaterial) throws DuplicateStatementDefinitionException, StatementDefinitionNotFoundException, SQLException, InterruptedException, ExecutionException {
    if ( getAttachmentsService().getAttachments().size() > 0 ) {
      return sysrelateddocVView.updateAttachments(newMaterial.getPmjmtOraseq(),  getPmjmtOraseq());
    }
    return false;
  }
}
