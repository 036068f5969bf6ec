/*
 * Maps one row of the PMPROJECTCONTACTS table onto a bindable entity whose fields mirror the
 * columns named in rowDefinition. Each setter saves the old value, stores the new one and fires a
 * property change through the shared PropertyChangeSupport, so bound views refresh. Some setters
 * also fill transient display values: the address lines feed pointAddress and city, and the stored
 * photo path feeds photoFilePath. The Entity overrides supply the table name, the single key
 * column and SQL fragments that join the partner name and filter by the authenticated user's
 * default project. generateJob wraps the contact in a sync Job keyed by its oraseq, and compareTo
 * orders contacts by descending SYNC_FLAG.
 */
package ca.obnelio.pm.field.contacts.entity;

import ca.obnelio.field.mobile.Contacts.ContactSyncJobHandler;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.pm.field.contacts.service.ContactsProjectPartnerService;

import java.sql.Timestamp;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.json.JSONException;
import oracle.adfmf.json.JSONObject;

import sync.SyncFlags;

public class ContactEntity extends Entity implements Comparable<ContactEntity> {

  //attributes
  private String pmpcAddCode;
  /**
   * Project this contact belongs to; the search WHERE clause matches it against the user's default
   * project oraseq.
   */
  private long pmpcProjOraseq;
  /**
   * Primary key value, used by accessOraseq, generateEntity and generateJob; getEmptyContact sets
   * it to -1 to mark a placeholder.
   */
  private long pmpcContactOraseq;
  private String pmpcAddLine1;
  private String pmpcAddLine2;
  private String pmpcAddLine3;
  private String pmpcCompCode;
  private String pmpcContactCode;
  private String pmpcContactDesc;
  private Timestamp pmpcCreateDate;
  private String pmpcEmail1;
  private String pmpcFax1Phone;
  private String pmpcFirstName;
  private String pmpcLastName;
  private String pmpcHomePhone;
  private String pmpcPostalCode;
  private String pmpcRegionCode;
  private String pmpcCountry;
  private String pmpcActiveFlag;
  private String pmpcWorkPhone;
  private String pmpcProjContactOnlyFlag;
  private Timestamp pmpcContactPhotoDate;
  private String pmpcCreateDateYYYYMMDD;
  private String pmpcPartnTypeCode;
  private String pmpcPartnCode;
  private String pmpcOtherInfo;
  private String pmpcMobilePhone;
  private String pmpcLastUpdateDateYYYYMMDD;
  private Timestamp pmpcLastUpdateDate;
  private String pmpcEmpAssignedFlag;
  /**
   * Stored photo path as read from the row; its setter expands it into the full display path kept
   * in photoFilePath.
   */
  private String PMPCONTACTPHOTO_FILE_PATH;
  /**
   * Sync state compared against the SyncFlags constants; setting it to STATUS_SYNCED clears stat,
   * and compareTo sorts on it.
   */
  private int SYNC_FLAG;
  private int PMP_PHOTO_SYNC_STATUS;

  //these are not from database
  private transient String pmppPartnName; //from a join
  /**
   * Derived display address, written by setPmpcAddLine1 and setPmpcAddLine2 rather than read from
   * a column.
   */
  private transient String pointAddress;
  /**
   * Either the default contact photo or the base directory plus the user images directory plus the
   * stored path.
   */
  private transient String photoFilePath; //converted photo file path

  //table column definition
  private String[] primaryKeys = {"PmpcContactOraseq"};
  /**
   * Column names returned by accessRowDefinition; the array is static, so it is shared by every
   * ContactEntity instance.
   */
  public static String[] rowDefinition =
  {"PmpcAddCode", "PmpcProjOraseq", "PmpcContactOraseq", "PmpcAddLine1", "PmpcAddLine2", "PmpcAddLine3",
   "PmpcCompCode", "PmpcContactCode", "PmpcContactDesc", "PmpcCreateDate", "PmpcEmail1", "PmpcFax1Phone",
   "PmpcFirstName", "PmpcLastName", "PmpcHomePhone", "PmpcPostalCode", "PmpcRegionCode", "PmpcCountry",
   "PmpcActiveFlag", "PmpcWorkPhone", "PmpcProjContactOnlyFlag", "PmpcContactPhotoDate", "PmpcCreateDateYYYYMMDD",
   "PmpcPartnTypeCode", "PmpcPartnCode", "PmpcOtherInfo", "PmpcMobilePhone", "PmpcLastUpdateDateYYYYMMDD",
   "PmpcLastUpdateDate", "PmpcEmpAssignedFlag", "PMPCONTACTPHOTO_FILE_PATH", "SYNC_FLAG", "PMP_PHOTO_SYNC_STATUS"};


  //UI bind
  private transient boolean inCC;
  /**
   * Starts true, so a new contact is shown until a caller sets it false.
   */
  private transient boolean show = true;
  /**
   * Starts empty; setSYNC_FLAG clears it for synced rows and compareTo clears it on the compared
   * contact.
   */
  private transient String stat = "";
  /**
   * The getter never reads this field and recomputes initials from the names; the setter only
   * stores the value and fires the change.
   */
  private transient String contactInitials;
  private transient String city;

  private transient String dividerString = "";

  /**
   * Created per instance with this entity as event source; every setter fires through it and
   * listeners register on it.
   */
  public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  @Override
  public String[] accessRowDefinition() {
    return rowDefinition;
  }

  @Override
  public String[] accessPrimaryKeys() {
    return primaryKeys;
  }

  /**
   * An empty array: this entity declares no parent oraseq fields.
   */
  @Override
  public String[] accessParentObjectOraseqField() {
    return new String[0];
  }

  @Override
  public String tableName() {
    return "PMPROJECTCONTACTS";
  }

  /**
   * An empty array: no child services are loaded under a contact.
   */
  @Override
  public Service[] accessChildArray() {
    return new Service[0];
  }

  @Override
  public long accessOraseq() {
    return getPmpcContactOraseq();
  }

  @Override
  public EntityKey generateEntity() {
    // One-unit key whose only slot, index 0, holds the contact oraseq, the same column that
    // primaryKeys names.
    EntityKey generatedKey = new EntityKey(1);
    generatedKey.setUnit(0, getPmpcContactOraseq());
    return generatedKey;
  }


  /**
   * Intentionally empty: a contact has no extra data to load after its row is read.
   */
  @Override
  public void loadMoreData() {

  }

  /**
   * Builds the WHERE and ORDER BY tail of a contact search limited to the default project.
   * Example: criteria "O'Neil" and project 42 give " WHERE PmpcProjOraseq = 42 AND (PmpcFirstName
   * like '%O''Neil%' OR PmpcLastName like '%O''Neil%') ORDER BY PmpcFirstName COLLATE NOCASE,
   * PmpcLastName". A null criteria stays null and is concatenated as the text null inside both
   * patterns.
   */
  public String accessSearchCriteriaWhereStatement(String criteria) {
    String projectOraseq =
      ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();

    // escape quotes so the search text stays inside the LIKE literals
    String safeCriteria = criteria == null ? null : criteria.replace("'", "''");

    // A row matches when either the first name or the last name contains the text, so a single
    // term can find a contact by either name.
    String sql = " WHERE PmpcProjOraseq = " + projectOraseq + " AND (PmpcFirstName like '%" + safeCriteria + "%' OR PmpcLastName like '%" +
      safeCriteria + "%')";
    // First names sort without regard to case; the last name then breaks ties under the default
    // collation.
    sql = sql + " ORDER BY PmpcFirstName COLLATE NOCASE, PmpcLastName";
    return sql;
  }

  @Override
  public void selectChild() {

  }


  /**
   * No-arg constructor: numeric fields start at 0, show starts true, and stat and dividerString
   * start empty.
   */
  public ContactEntity() {
  }

  public void setPmpcAddCode(String pmpcAddCode) {
    String oldPmpcAddCode = this.pmpcAddCode;
    this.pmpcAddCode = pmpcAddCode;
    propertyChangeSupport.firePropertyChange("pmpcAddCode", oldPmpcAddCode, pmpcAddCode);
  }

  public String getPmpcAddCode() {
    return pmpcAddCode;
  }

  public void setPmpcProjOraseq(long pmpcProjOraseq) {
    long oldPmpcProjOraseq = this.pmpcProjOraseq;
    this.pmpcProjOraseq = pmpcProjOraseq;
    propertyChangeSupport.firePropertyChange("pmpcProjOraseq", oldPmpcProjOraseq, pmpcProjOraseq);
  }

  public long getPmpcProjOraseq() {
    return pmpcProjOraseq;
  }

  public void setPmpcContactOraseq(long pmpcContactOraseq) {
    long oldPmpcContactOraseq = this.pmpcContactOraseq;
    this.pmpcContactOraseq = pmpcContactOraseq;
    propertyChangeSupport.firePropertyChange("pmpcContactOraseq", oldPmpcContactOraseq, pmpcContactOraseq);
  }

  public long getPmpcContactOraseq() {
    return pmpcContactOraseq;
  }

  public void setPmpcAddLine1(String pmpcAddLine1) {
    String oldPmpcAddLine1 = this.pmpcAddLine1;
    this.pmpcAddLine1 = pmpcAddLine1;
    propertyChangeSupport.firePropertyChange("pmpcAddLine1", oldPmpcAddLine1, pmpcAddLine1);
    setPointAddress(pmpcAddLine1);
  }

  public String getPmpcAddLine1() {
    return pmpcAddLine1;
  }

  public void setPmpcAddLine2(String pmpcAddLine2) {
    String oldPmpcAddLine2 = this.pmpcAddLine2;
    this.pmpcAddLine2 = pmpcAddLine2;
    propertyChangeSupport.firePropertyChange("pmpcAddLine2", oldPmpcAddLine2, pmpcAddLine2);

    if (pmpcAddLine2 != null && !"".equals(pmpcAddLine2)) {
      String pointAddress = pmpcAddLine2 + " - " + this.pmpcAddLine1;
      setPointAddress(pointAddress);
    }

  }

  public String getPmpcAddLine2() {
    return pmpcAddLine2;
  }

  public void setPmpcAddLine3(String pmpcAddLine3) {
    String oldPmpcAddLine3 = this.pmpcAddLine3;
    this.pmpcAddLine3 = pmpcAddLine3;
    propertyChangeSupport.firePropertyChange("pmpcAddLine3", oldPmpcAddLine3, pmpcAddLine3);

    String city = "";
    if (pmpcAddLine3 != null && !"".equals(pmpcAddLine3)) {
      city = pmpcAddLine3 + ", ";
    }

    setCity(city);
  }

  public String getPmpcAddLine3() {
    return pmpcAddLine3;
  }

  public void setPointAddress(String pointAddress) {
    String oldPointAddress = this.pointAddress;
    this.pointAddress = pointAddress;
    propertyChangeSupport.firePropertyChange("pointAddress", oldPointAddress, pointAddress);
  }

  public String getPointAddress() {
    return pointAddress;
  }

  public void setPmpcCompCode(String pmpcCompCode) {
    String oldPmpcCompCode = this.pmpcCompCode;
    this.pmpcCompCode = pmpcCompCode;
    propertyChangeSupport.firePropertyChange("pmpcCompCode", oldPmpcCompCode, pmpcCompCode);
  }

  public String getPmpcCompCode() {
    return pmpcCompCode;
  }

  public void setPmpcContactCode(String pmpcContactCode) {
    String oldPmpcContactCode = this.pmpcContactCode;
    this.pmpcContactCode = pmpcContactCode;
    propertyChangeSupport.firePropertyChange("pmpcContactCode", oldPmpcContactCode, pmpcContactCode);
  }

  public String getPmpcContactCode() {
    return pmpcContactCode;
  }

  public void setPmpcContactDesc(String pmpcContactDesc) {
    String oldPmpcContactDesc = this.pmpcContactDesc;
    this.pmpcContactDesc = pmpcContactDesc;
    propertyChangeSupport.firePropertyChange("pmpcContactDesc", oldPmpcContactDesc, pmpcContactDesc);
  }

  public String getPmpcContactDesc() {
    return pmpcContactDesc;
  }

  public void setPmpcCreateDate(Timestamp pmpcCreateDate) {
    Timestamp oldPmpcCreateDate = this.pmpcCreateDate;
    this.pmpcCreateDate = pmpcCreateDate;
    propertyChangeSupport.firePropertyChange("pmpcCreateDate", oldPmpcCreateDate, pmpcCreateDate);
  }

  public Timestamp getPmpcCreateDate() {
    return pmpcCreateDate;
  }

  public void setPmpcEmail1(String pmpcEmail1) {
    String oldPmpcEmail1 = this.pmpcEmail1;
    this.pmpcEmail1 = pmpcEmail1;
    propertyChangeSupport.firePropertyChange("pmpcEmail1", oldPmpcEmail1, pmpcEmail1);
  }

  public String getPmpcEmail1() {
    return pmpcEmail1;
  }

  public void setPmpcFax1Phone(String pmpcFax1Phone) {
    String oldPmpcFax1Phone = this.pmpcFax1Phone;
    this.pmpcFax1Phone = pmpcFax1Phone;
    propertyChangeSupport.firePropertyChange("pmpcFax1Phone", oldPmpcFax1Phone, pmpcFax1Phone);
  }

  public String getPmpcFax1Phone() {
    return pmpcFax1Phone;
  }

  public void setPmpcFirstName(String pmpcFirstName) {
    String oldPmpcFirstName = this.pmpcFirstName;
    this.pmpcFirstName = pmpcFirstName;
    propertyChangeSupport.firePropertyChange("pmpcFirstName", oldPmpcFirstName, pmpcFirstName);
  }

  public String getPmpcFirstName() {
    return pmpcFirstName;
  }

  public void setPmpcLastName(String pmpcLastName) {
    String oldPmpcLastName = this.pmpcLastName;
    this.pmpcLastName = pmpcLastName;
    propertyChangeSupport.firePropertyChange("pmpcLastName", oldPmpcLastName, pmpcLastName);
  }

  public String getPmpcLastName() {
    return pmpcLastName;
  }

  public void setPmpcHomePhone(String pmpcHomePhone) {
    String oldPmpcHomePhone = this.pmpcHomePhone;
    this.pmpcHomePhone = pmpcHomePhone;
    propertyChangeSupport.firePropertyChange("pmpcHomePhone", oldPmpcHomePhone, pmpcHomePhone);
  }

  public String getPmpcHomePhone() {
    return pmpcHomePhone;
  }

  public void setPmpcPostalCode(String pmpcPostalCode) {
    String oldPmpcPostalCode = this.pmpcPostalCode;
    this.pmpcPostalCode = pmpcPostalCode;
    propertyChangeSupport.firePropertyChange("pmpcPostalCode", oldPmpcPostalCode, pmpcPostalCode);
  }

  public String getPmpcPostalCode() {
    return pmpcPostalCode;
  }

  public void setPmpcRegionCode(String pmpcRegionCode) {
    String oldPmpcRegionCode = this.pmpcRegionCode;
    this.pmpcRegionCode = pmpcRegionCode;
    propertyChangeSupport.firePropertyChange("pmpcRegionCode", oldPmpcRegionCode, pmpcRegionCode);
  }

  public String getPmpcRegionCode() {
    return pmpcRegionCode;
  }

  public void setPmpcCountry(String pmpcCountry) {
    String oldPmpcCountry = this.pmpcCountry;
    this.pmpcCountry = pmpcCountry;
    propertyChangeSupport.firePropertyChange("pmpcCountry", oldPmpcCountry, pmpcCountry);
  }

  public String getPmpcCountry() {
    return pmpcCountry;
  }

  public void setPmpcActiveFlag(String pmpcActiveFlag) {
    String oldPmpcActiveFlag = this.pmpcActiveFlag;
    this.pmpcActiveFlag = pmpcActiveFlag;
    propertyChangeSupport.firePropertyChange("pmpcActiveFlag", oldPmpcActiveFlag, pmpcActiveFlag);
  }

  public String getPmpcActiveFlag() {
    return pmpcActiveFlag;
  }

  public void setPmpcWorkPhone(String pmpcWorkPhone) {
    String oldPmpcWorkPhone = this.pmpcWorkPhone;
    this.pmpcWorkPhone = pmpcWorkPhone;
    propertyChangeSupport.firePropertyChange("pmpcWorkPhone", oldPmpcWorkPhone, pmpcWorkPhone);
  }

  public String getPmpcWorkPhone() {
    return pmpcWorkPhone;
  }

  public void setPmpcProjContactOnlyFlag(String pmpcProjContactOnlyFlag) {
    String oldPmpcProjContactOnlyFlag = this.pmpcProjContactOnlyFlag;
    this.pmpcProjContactOnlyFlag = pmpcProjContactOnlyFlag;
    propertyChangeSupport.firePropertyChange("pmpcProjContactOnlyFlag", oldPmpcProjContactOnlyFlag, pmpcProjContactOnlyFlag);
  }

  public String getPmpcProjContactOnlyFlag() {
    return pmpcProjContactOnlyFlag;
  }

  public void setPmpcContactPhotoDate(Timestamp pmpcContactPhotoDate) {
    Timestamp oldPmpcContactPhotoDate = this.pmpcContactPhotoDate;
    this.pmpcContactPhotoDate = pmpcContactPhotoDate;
    propertyChangeSupport.firePropertyChange("pmpcContactPhotoDate", oldPmpcContactPhotoDate, pmpcContactPhotoDate);
  }

  public Timestamp getPmpcContactPhotoDate() {
    return pmpcContactPhotoDate;
  }

  public void setPmpcCreateDateYYYYMMDD(String pmpcCreateDateYYYYMMDD) {
    String oldPmpcCreateDateYYYYMMDD = this.pmpcCreateDateYYYYMMDD;
    this.pmpcCreateDateYYYYMMDD = pmpcCreateDateYYYYMMDD;
    propertyChangeSupport.firePropertyChange("pmpcCreateDateYYYYMMDD", oldPmpcCreateDateYYYYMMDD, pmpcCreateDateYYYYMMDD);
  }

  public String getPmpcCreateDateYYYYMMDD() {
    return pmpcCreateDateYYYYMMDD;
  }

  public void setPmpcPartnTypeCode(String pmpcPartnTypeCode) {
    String oldPmpcPartnTypeCode = this.pmpcPartnTypeCode;
    this.pmpcPartnTypeCode = pmpcPartnTypeCode;
    propertyChangeSupport.firePropertyChange("pmpcPartnTypeCode", oldPmpcPartnTypeCode, pmpcPartnTypeCode);
  }

  public String getPmpcPartnTypeCode() {
    return pmpcPartnTypeCode;
  }

  public void setPmpcPartnCode(String pmpcPartnCode) {
    String oldPmpcPartnCode = this.pmpcPartnCode;
    this.pmpcPartnCode = pmpcPartnCode;
    propertyChangeSupport.firePropertyChange("pmpcPartnCode", oldPmpcPartnCode, pmpcPartnCode);
  }

  public String getPmpcPartnCode() {
    return pmpcPartnCode;
  }

  public void setPmpcOtherInfo(String pmpcOtherInfo) {
    String oldPmpcOtherInfo = this.pmpcOtherInfo;
    this.pmpcOtherInfo = pmpcOtherInfo;
    propertyChangeSupport.firePropertyChange("pmpcOtherInfo", oldPmpcOtherInfo, pmpcOtherInfo);
  }

  public String getPmpcOtherInfo() {
    return pmpcOtherInfo;
  }

  public void setPmpcMobilePhone(String pmpcMobilePhone) {
    String oldPmpcMobilePhone = this.pmpcMobilePhone;
    this.pmpcMobilePhone = pmpcMobilePhone;
    propertyChangeSupport.firePropertyChange("pmpcMobilePhone", oldPmpcMobilePhone, pmpcMobilePhone);
  }

  public String getPmpcMobilePhone() {
    return pmpcMobilePhone;
  }

  public void setPmpcLastUpdateDateYYYYMMDD(String pmpcLastUpdateDateYYYYMMDD) {
    String oldPmpcLastUpdateDateYYYYMMDD = this.pmpcLastUpdateDateYYYYMMDD;
    this.pmpcLastUpdateDateYYYYMMDD = pmpcLastUpdateDateYYYYMMDD;
    propertyChangeSupport.firePropertyChange("pmpcLastUpdateDateYYYYMMDD", oldPmpcLastUpdateDateYYYYMMDD, pmpcLastUpdateDateYYYYMMDD);
  }

  public String getPmpcLastUpdateDateYYYYMMDD() {
    return pmpcLastUpdateDateYYYYMMDD;
  }

  public void setPmpcLastUpdateDate(Timestamp pmpcLastUpdateDate) {
    Timestamp oldPmpcLastUpdateDate = this.pmpcLastUpdateDate;
    this.pmpcLastUpdateDate = pmpcLastUpdateDate;
    propertyChangeSupport.firePropertyChange("pmpcLastUpdateDate", oldPmpcLastUpdateDate, pmpcLastUpdateDate);
  }

  public Timestamp getPmpcLastUpdateDate() {
    return pmpcLastUpdateDate;
  }

  public void setPmpcEmpAssignedFlag(String pmpcEmpAssignedFlag) {
    String oldPmpcEmpAssignedFlag = this.pmpcEmpAssignedFlag;
    this.pmpcEmpAssignedFlag = pmpcEmpAssignedFlag;
    propertyChangeSupport.firePropertyChange("pmpcEmpAssignedFlag", oldPmpcEmpAssignedFlag, pmpcEmpAssignedFlag);
  }

  public String getPmpcEmpAssignedFlag() {
    return pmpcEmpAssignedFlag;
  }

  public void setPmppPartnName(String pmppPartnName) {
    String oldPmppPartnName = this.pmppPartnName;
    this.pmppPartnName = pmppPartnName;
    propertyChangeSupport.firePropertyChange("pmppPartnName", oldPmppPartnName, pmppPartnName);
  }

  public String getPmppPartnName() {
    return pmppPartnName;
  }

  /**
   * Replaces this instance's key array only; accessPrimaryKeys then returns the new array.
   */
  public void setPrimaryKeys(String[] primaryKeys) {
    String[] oldPrimaryKeys = this.primaryKeys;
    this.primaryKeys = primaryKeys;
    propertyChangeSupport.firePropertyChange("primaryKeys", oldPrimaryKeys, primaryKeys);
  }

  public String[] getPrimaryKeys() {
    return primaryKeys;
  }

  /**
   * Writes the static array, so the change affects every instance, but the event reaches only the
   * listeners of this instance.
   */
  public void setRowDefinition(String[] rowDefinition) {
    String[] oldRowDefinition = ContactEntity.rowDefinition;
    ContactEntity.rowDefinition = rowDefinition;
    propertyChangeSupport.firePropertyChange("rowDefinition", oldRowDefinition, rowDefinition);
  }

  public String[] getRowDefinition() {
    return rowDefinition;
  }

  /**
   * The event is fired on the new support object, so listeners registered on the old one are not
   * carried over and do not receive it.
   */
  public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
    PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
    this.propertyChangeSupport = propertyChangeSupport;
    propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
  }

  /**
   * Returns the same object as getPropertyChangeSupport.
   */
  public PropertyChangeSupport accessPropertyChangeSupport() {
    return propertyChangeSupport;
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener l) {
    // Listeners attach to the current support object; replacing it through
    // setPropertyChangeSupport detaches them.
    this.propertyChangeSupport.addPropertyChangeListener(l);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener l) {
    this.propertyChangeSupport.removePropertyChangeListener(l);
  }

  /**
   * Builds the SELECT for contacts with the partner name joined in. An empty prefix falls back to
   * the table name as alias, giving "FROM PMPROJECTCONTACTS PMPROJECTCONTACTS LEFT OUTER JOIN
   * PMPROJECTPARTNER B ON PMPROJECTCONTACTS.PmpcPartnCode = B.PmppPartnCode ...". The column list
   * comes from the inherited accessCommaSeparatedAttributes with the same prefix.
   */
  @Override
  public String accessSelectSql(String prefix) {
    String projectOraseq =
      ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();

    // The prefix is dereferenced before any other check, so a null prefix throws here.
    if (prefix.isEmpty()) {
      prefix = tableName();
    }
    String sql = "SELECT " + accessCommaSeparatedAttributes(prefix);

    sql = sql + ", B.PmppPartnName ";
    // The left outer join keeps contacts that have no matching partner, and their PmppPartnName
    // comes back null.
    sql = sql + " FROM " + tableName() + " " + prefix + " LEFT OUTER JOIN PMPROJECTPARTNER B ON ";
    // Because the project filter sits in the ON clause, it limits which partner rows may match; it
    // does not limit which contacts are returned.
    sql =
        sql + prefix + ".PmpcPartnCode = B.PmppPartnCode AND " + prefix + ".PmpcPartnTypeCode = B.PmppPartnTypeCode AND B.PmppProjOraseq = " +
        projectOraseq;
    return sql;
  }


  public void setInCC(boolean inCC) {
    boolean oldInCC = this.inCC;
    this.inCC = inCC;
    propertyChangeSupport.firePropertyChange("inCC", oldInCC, inCC);
  }

  public boolean isInCC() {
    return inCC;
  }

  public void setShow(boolean show) {
    boolean oldShow = this.show;
    this.show = show;
    propertyChangeSupport.firePropertyChange("show", oldShow, show);
  }

  public boolean isShow() {
    return show;
  }

  public void setStat(String stat) {
    String oldStat = this.stat;
    this.stat = stat;
    propertyChangeSupport.firePropertyChange("stat", oldStat, stat);
  }

  public String getStat() {
    return stat;
  }

  public void setContactInitials(String contactInitials) {
    String oldContactInitials = this.contactInitials;
    this.contactInitials = contactInitials;
    propertyChangeSupport.firePropertyChange("contactInitials", oldContactInitials, contactInitials);
  }

  /**
   * Computes initials on each call from the first character of each name, uppercased: "ada" and
   * "lovelace" give "AL". A null or empty name throws inside the try block and yields "n/a".
   */
  public String getContactInitials() {

    String first = getPmpcFirstName();
    String last = getPmpcLastName();
    try {
      char[] initials = new char[2];
      initials[0] = first.charAt(0);
      initials[1] = last.charAt(0);
      return new String(initials).toUpperCase();
    } catch (Exception e) {
      return "n/a";
    }

  }

  public PropertyChangeSupport getPropertyChangeSupport() {
    return propertyChangeSupport;
  }

  /**
   * Runs in three steps: photoFilePath takes the raw stored path; a null or empty path is then
   * replaced by the default contact photo; any other path gets the OS base directory and user
   * images directory prepended. Example: "c17.jpg" becomes base + images dir + "c17.jpg".
   * Listeners can see up to two photoFilePath changes per call.
   */
  public void setPMPCONTACTPHOTO_FILE_PATH(String PMPCONTACTPHOTO_FILE_PATH) {
    String oldPMPCONTACTPHOTO_FILE_PATH = this.PMPCONTACTPHOTO_FILE_PATH;
    this.PMPCONTACTPHOTO_FILE_PATH = PMPCONTACTPHOTO_FILE_PATH;
    propertyChangeSupport.firePropertyChange("PMPCONTACTPHOTO_FILE_PATH", oldPMPCONTACTPHOTO_FILE_PATH, PMPCONTACTPHOTO_FILE_PATH);

    setPhotoFilePath(getPMPCONTACTPHOTO_FILE_PATH());

    //if it's empty, use the default photo
    if (getPhotoFilePath() == null || "".equals(getPhotoFilePath())) {
      setPhotoFilePath(ContactsProjectPartnerService.defaultContactPhoto);
    }

    if (!getPhotoFilePath().equals(ContactsProjectPartnerService.defaultContactPhoto) &&
        getPhotoFilePath() != null) {
      setPhotoFilePath(ApplicationManager.getOSBaseDirPath() + ApplicationManager.getUserImagesDirPath() +
                       getPMPCONTACTPHOTO_FILE_PATH());
    }
  }

  public String getPMPCONTACTPHOTO_FILE_PATH() {
    return PMPCONTACTPHOTO_FILE_PATH;
  }

  /**
   * Computes the full path on demand without touching photoFilePath. Only the literal
   * "/images/contacts.png" is returned unchanged. Unlike the setter, it does not substitute a
   * default for a null or empty stored path and concatenates it as it is.
   */
  public String getPmpContactPhotoPath() {
    String path = getPMPCONTACTPHOTO_FILE_PATH();
    if (!"/images/contacts.png".equals(path)) {
      path = ApplicationManager.getOSBaseDirPath() + ApplicationManager.getUserImagesDirPath() + path;
    }
    return path;
  }

  public void setPhotoFilePath(String photoFilePath) {
    String oldPhotoFilePath = this.photoFilePath;
    this.photoFilePath = photoFilePath;
    propertyChangeSupport.firePropertyChange("photoFilePath", oldPhotoFilePath, photoFilePath);
  }

  public String getPhotoFilePath() {
    return photoFilePath;
  }

  public void setDividerString(String dividerString) {
    String oldDividerString = this.dividerString;
    this.dividerString = dividerString;
    propertyChangeSupport.firePropertyChange("dividerString", oldDividerString, dividerString);
  }

  public String getDividerString() {
    return dividerString;
  }

  public void setSYNC_FLAG(int SYNC_FLAG) {

    // Only STATUS_SYNCED clears the status text, and it does so before the flag is stored; every
    // other flag leaves stat as it was.
    if (SYNC_FLAG == SyncFlags.STATUS_SYNCED) {
      setStat("");
    }

    int oldSYNC_FLAG = this.SYNC_FLAG;


    this.SYNC_FLAG = SYNC_FLAG;


    propertyChangeSupport.firePropertyChange("SYNC_FLAG", oldSYNC_FLAG, SYNC_FLAG);
  }

  public int getSYNC_FLAG() {
    return SYNC_FLAG;
  }

  public void setPMP_PHOTO_SYNC_STATUS(int PMP_PHOTO_SYNC_STATUS) {
    int oldPMP_PHOTO_SYNC_STATUS = this.PMP_PHOTO_SYNC_STATUS;
    this.PMP_PHOTO_SYNC_STATUS = PMP_PHOTO_SYNC_STATUS;
    propertyChangeSupport.firePropertyChange("PMP_PHOTO_SYNC_STATUS", oldPMP_PHOTO_SYNC_STATUS, PMP_PHOTO_SYNC_STATUS);
  }

  public int getPMP_PHOTO_SYNC_STATUS() {
    return PMP_PHOTO_SYNC_STATUS;
  }

  public void setCity(String city) {
    String oldCity = this.city;
    this.city = city;
    propertyChangeSupport.firePropertyChange("city", oldCity, city);
  }

  public String getCity() {
    return city;
  }

  /**
   * Copies only the key and the stored photo path from newContact. The photo setter recomputes
   * photoFilePath, so the displayed image follows the new path; all other fields keep their
   * current values.
   */
  public void updateUI(ContactEntity newContact) {
    setPmpcContactOraseq(newContact.getPmpcContactOraseq());
    setPMPCONTACTPHOTO_FILE_PATH(newContact.getPMPCONTACTPHOTO_FILE_PATH());
  }

  /**
   * Wraps this entity in a ContactSyncJobHandler and a Job identified by the oraseq as a string.
   * For oraseq 123 the request data is {"oraseq":"123"}, with the value sent as a JSON string.
   * JSONException comes from parsing that text.
   */
  public Job generateJob() throws JSONException {
    ContactSyncJobHandler jobHandler = new ContactSyncJobHandler(this);
    Job theJob = new Job(jobHandler);
    theJob.setJobDataIdentifier(String.valueOf(this.getPmpcContactOraseq()));
    theJob.setRequestData(new JSONObject("{\"oraseq\":\"" + this.getPmpcContactOraseq() + "\"}"));
    theJob.isUrgent();

    return theJob;
  }

  /**
   * Placeholder contact whose oraseq is -1; every other field keeps its constructor default.
   */
  public static ContactEntity getEmptyContact() {
    ContactEntity emptyContact = new ContactEntity();
    emptyContact.setPmpcContactOraseq(-1);
    return emptyContact;
  }

  /**
   * Lists selected fields for logging. It calls getContactInitials, so the initials are computed
   * fresh, and download_time comes from the inherited getTimeDownloaded.
   */
  public String toString() {

    return "ContactEntity: " + "show: " + isShow() + ", " + "pmpcFirstName: " + getPmpcFirstName() + ", " + "pmpcLastName: " +
      getPmpcLastName() + ", " + "pmpcProjContactOnlyFlag: " + getPmpcProjContactOnlyFlag() + ", " + "pmpcEmail1: " + getPmpcEmail1() +
      ", " + "pmpcProjOraseq: " + getPmpcProjOraseq() + ", " + "pmpcContactOraseq: " + getPmpcContactOraseq() + ", " +
      "pmpcCreateDateYYYYMMDD: " + getPmpcCreateDateYYYYMMDD() + ", " + "pmpcLastUpdateDateYYYYMMDD: " + getPmpcLastUpdateDateYYYYMMDD() +
      ", " + "pmpcPartnCode: " + getPmpcPartnCode() + ", " + "pmpcPartnTypeCode: " + getPmpcPartnTypeCode() + ", " +
      "pmpcContactCode: " + getPmpcContactCode() + ", " + "pmpcCompCode: " + getPmpcCompCode() + ", " + "pmpcProjContactOnlyFlag: " +
      getPmpcProjContactOnlyFlag() + ", " + "pmpcActiveFlag: " + getPmpcActiveFlag() + ", " + "pmpcOtherInfo: " + getPmpcOtherInfo() +
      ", " + "pmppPartnName: " + getPmppPartnName() + ", " + "contactInitials: " + getContactInitials() + ", " +
      "PMPCONTACTPHOTO_FILE_PATH: " + getPMPCONTACTPHOTO_FILE_PATH() + ", " + "photoFilePath: " + getPhotoFilePath() + ", " +
      "PMP_PHOTO_SYNC_STATUS: " + getPMP_PHOTO_SYNC_STATUS() + ", " + "pmpcAddLine1: " + getPmpcAddLine1() + ", " + "pmpcAddLine2: " +
      getPmpcAddLine2() + ", " + "pmpcAddLine3: " + getPmpcAddLine3() + ", " + "pmpcRegionCode: " + getPmpcRegionCode() + ", " +
      "pmpcPostalCode: " + getPmpcPostalCode() + ", " + "download_time: " + getTimeDownloaded();

  }

  /**
   * Joins the names with one space; a missing name shows as "null", for example "Ada null".
   */
  public String getContactFullName() {
    return getPmpcFirstName() + " " + getPmpcLastName();
  }

  /**
   * Sorts by descending SYNC_FLAG: if this has flag 1 and that has flag 3, the result is 2, so
   * this sorts after that. Each comparison also touches UI state. A NEW or MODIFIED that writes
   * "stat" into pageFlowScope.ContactListStat; any other flag clears that contact's stat. Sorting
   * a list therefore updates this display state as a side effect.
   */
  public int compareTo(ContactEntity that) {
    if (that.getSYNC_FLAG() == SyncFlags.STATUS_NEW || that.getSYNC_FLAG() == SyncFlags.STATUS_MODIFIED) {
      AdfmfJavaUtilities.setELValue("#{pageFlowScope.ContactListStat}", "stat");
    } else {

      that.setStat("");
    }
    return that.getSYNC_FLAG() - this.getSYNC_FLAG();


  }
}
