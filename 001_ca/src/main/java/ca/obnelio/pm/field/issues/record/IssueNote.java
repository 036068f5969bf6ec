/*
 * Holds one note on an issue as a row of the ISSUENOTES table, keyed by the parent issue oraseq
 * plus a note number. Each setter records the old value and fires a property change so bound views
 * update. addValuesTo binds the fields to a prepared statement in the same order as rowDefinition,
 * one parameter per column. The note owns a SubNotes child service, which selectChild fills by
 * searching on the note oraseq. generateJob wraps the note in a sync job keyed by that oraseq, and
 * the custom name helpers split the contact name into first and last parts.
 */
package ca.obnelio.pm.field.issues.record;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.pm.field.issues.IssueNoteSyncJobHandler;
import ca.obnelio.pm.field.notes.service.SubNotes;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.json.JSONException;
import oracle.adfmf.json.JSONObject;

public class IssueNote extends Entity {
  private String dminClosedFlag;
  private String dminContactCode;
  private String dminContactName;
  private String dminIssueId;
  private Long dminIssueOraseq;
  private String dminNote;
  private Timestamp dminNoteDate;
  private Integer dminNoteNum;
  private String dminNoteType;
  private String dminPartnCode;
  private String dminPartnTypeCode;
  private Integer dminSpentHours;
  private String dminSrcCode;
  private String dminSrcDesc;
  private String dminUser;
  private String dminSYNC_FLAG;
  //Begin Custom Code
  private String contactFirstName;
  private String contactLastName;
  //End Custom Code
  private SubNotes pmsubnotesView;
  
  /**
   * Transient, yet listed last in rowDefinition and bound as parameter 17, so it still reaches the
   * table through addValuesTo.
   */
  private transient Long dminIssueNoteOraseq;
  
  /**
   * Public and replaceable through setPropertyChangeSupport; every setter fires through whichever
   * instance is current.
   */
  public transient PropertyChangeSupport propertyChangeSupport =
    new PropertyChangeSupport(this);
  /**
   * Column order here must match the parameter indexes in addValuesTo: "DminClosedFlag" is
   * parameter 1 and "DminIssueNoteOraseq" is parameter 17.
   */
  private static String[] rowDefinition =
    { "DminClosedFlag", "DminContactCode", "DminContactName", "DminIssueId", "DminIssueOraseq", "DminNote",
      "DminNoteDate", "DminNoteNum", "DminNoteType", "DminPartnCode", "DminPartnTypeCode", "DminSpentHours",
      "DminSrcCode", "DminSrcDesc", "DminUser", "DminSYNC_FLAG", "DminIssueNoteOraseq"};

  /**
   * Same two columns, in the same order, as the units that generateEntity fills.
   */
  private static String[] primaryKeys = {"DminIssueOraseq", "DminNoteNum" };

  /**
   * Creating the child service here means accessChildArray and selectChild have a SubNotes
   * instance from the start.
   */
  public IssueNote() {
    pmsubnotesView = new SubNotes();
  }

  /**
   * Every setter keeps the old value before it assigns, so the event carries both the previous and
   * the new value.
   */
  public void setDminClosedFlag(String dminClosedFlag) {
    String oldDminClosedFlag = this.dminClosedFlag;
    this.dminClosedFlag = dminClosedFlag;
    propertyChangeSupport.firePropertyChange("dminClosedFlag", oldDminClosedFlag, dminClosedFlag);
  }

  public String getDminClosedFlag() {
    return dminClosedFlag;
  }

  public void setDminContactCode(String dminContactCode) {
    String oldDminContactCode = this.dminContactCode;
    this.dminContactCode = dminContactCode;
    propertyChangeSupport.firePropertyChange("dminContactCode", oldDminContactCode, dminContactCode);
  }

  public String getDminContactCode() {
    return dminContactCode;
  }

  public void setDminContactName(String dminContactName) {
    String oldDminContactName = this.dminContactName;
    this.dminContactName = dminContactName;
    propertyChangeSupport.firePropertyChange("dminContactName", oldDminContactName, dminContactName);
  }

  public String getDminContactName() {
    return dminContactName;
  }

  public void setDminIssueId(String dminIssueId) {
    String oldDminIssueId = this.dminIssueId;
    this.dminIssueId = dminIssueId;
    propertyChangeSupport.firePropertyChange("dminIssueId", oldDminIssueId, dminIssueId);
  }

  public String getDminIssueId() {
    return dminIssueId;
  }

  /**
   * The parent issue oraseq is the first key column and the value that
   * accessSearchCriteriaWhereStatement filters on.
   */
  public void setDminIssueOraseq(Long dminIssueOraseq) {
    Long oldDminIssueOraseq = this.dminIssueOraseq;
    this.dminIssueOraseq = dminIssueOraseq;
    propertyChangeSupport.firePropertyChange("dminIssueOraseq", oldDminIssueOraseq, dminIssueOraseq);
  }

  public Long getDminIssueOraseq() {
    return dminIssueOraseq;
  }

  public void setDminNote(String dminNote) {
    String oldDminNote = this.dminNote;
    this.dminNote = dminNote;
    propertyChangeSupport.firePropertyChange("dminNote", oldDminNote, dminNote);
  }

  public String getDminNote() {
    return dminNote;
  }

  public void setDminNoteDate(Timestamp dminNoteDate) {
    Timestamp oldDminNoteDate = this.dminNoteDate;
    this.dminNoteDate = dminNoteDate;
    propertyChangeSupport.firePropertyChange("dminNoteDate", oldDminNoteDate, dminNoteDate);
  }

  public Timestamp getDminNoteDate() {
    return dminNoteDate;
  }

  /**
   * The note number is the second key column and the value accessOraseq returns.
   */
  public void setDminNoteNum(Integer dminNoteNum) {
    Integer oldDminNoteNum = this.dminNoteNum;
    this.dminNoteNum = dminNoteNum;
    propertyChangeSupport.firePropertyChange("dminNoteNum", oldDminNoteNum, dminNoteNum);
  }

  public Integer getDminNoteNum() {
    return dminNoteNum;
  }

  public void setDminNoteType(String dminNoteType) {
    String oldDminNoteType = this.dminNoteType;
    this.dminNoteType = dminNoteType;
    propertyChangeSupport.firePropertyChange("dminNoteType", oldDminNoteType, dminNoteType);
  }

  public String getDminNoteType() {
    return dminNoteType;
  }

  public void setDminPartnCode(String dminPartnCode) {
    String oldDminPartnCode = this.dminPartnCode;
    this.dminPartnCode = dminPartnCode;
    propertyChangeSupport.firePropertyChange("dminPartnCode", oldDminPartnCode, dminPartnCode);
  }

  public String getDminPartnCode() {
    return dminPartnCode;
  }

  public void setDminPartnTypeCode(String dminPartnTypeCode) {
    String oldDminPartnTypeCode = this.dminPartnTypeCode;
    this.dminPartnTypeCode = dminPartnTypeCode;
    propertyChangeSupport.firePropertyChange("dminPartnTypeCode", oldDminPartnTypeCode, dminPartnTypeCode);
  }

  public String getDminPartnTypeCode() {
    return dminPartnTypeCode;
  }

  public void setDminSpentHours(Integer dminSpentHours) {
    Integer oldDminSpentHours = this.dminSpentHours;
    this.dminSpentHours = dminSpentHours;
    propertyChangeSupport.firePropertyChange("dminSpentHours", oldDminSpentHours, dminSpentHours);
  }

  public Integer getDminSpentHours() {
    return dminSpentHours;
  }

  public void setDminSrcCode(String dminSrcCode) {
    String oldDminSrcCode = this.dminSrcCode;
    this.dminSrcCode = dminSrcCode;
    propertyChangeSupport.firePropertyChange("dminSrcCode", oldDminSrcCode, dminSrcCode);
  }

  public String getDminSrcCode() {
    return dminSrcCode;
  }

  public void setDminSrcDesc(String dminSrcDesc) {
    String oldDminSrcDesc = this.dminSrcDesc;
    this.dminSrcDesc = dminSrcDesc;
    propertyChangeSupport.firePropertyChange("dminSrcDesc", oldDminSrcDesc, dminSrcDesc);
  }

  public String getDminSrcDesc() {
    return dminSrcDesc;
  }

  public void setDminUser(String dminUser) {
    String oldDminUser = this.dminUser;
    this.dminUser = dminUser;
    propertyChangeSupport.firePropertyChange("dminUser", oldDminUser, dminUser);
  }

  public String getDminUser() {
    return dminUser;
  }

  public void setDminSYNC_FLAG(String dminSYNC_FLAG) {
    String oldDminSYNC_FLAG = this.dminSYNC_FLAG;
    this.dminSYNC_FLAG = dminSYNC_FLAG;
    propertyChangeSupport.firePropertyChange("dminSYNC_FLAG", oldDminSYNC_FLAG, dminSYNC_FLAG);
  }

  public String getDminSYNC_FLAG() {
    return dminSYNC_FLAG;
  }

  /**
   * This oraseq, not the key, identifies the note to selectChild and generateJob.
   */
  public void setDminIssueNoteOraseq(Long dminIssueNoteOraseq) {
    Long oldDminIssueNoteOraseq = this.dminIssueNoteOraseq;
    this.dminIssueNoteOraseq = dminIssueNoteOraseq;
    propertyChangeSupport.firePropertyChange("dminIssueNoteOraseq", oldDminIssueNoteOraseq, dminIssueNoteOraseq);
  }

  public Long getDminIssueNoteOraseq() {
    return dminIssueNoteOraseq;
  }

  @Override
  public String[] accessRowDefinition() {
    return IssueNote.rowDefinition;
  }

  @Override
  public String[] accessPrimaryKeys() {
    return IssueNote.primaryKeys;
  }

  @Override
  public EntityKey generateEntity() {
    // Unit 0 is the issue oraseq and unit 1 is the note number, matching primaryKeys.
    EntityKey generatedKey = new EntityKey(2);
    generatedKey.setUnit(0, getDminIssueOraseq());
    generatedKey.setUnit(1, getDminNoteNum());
    return generatedKey;
  }

  @Override
  public String[] accessParentObjectOraseqField() {
    // Names the column that links a note to its parent issue.
    return new String[] { "DminIssueOraseq" };
  }

  @Override
  public String tableName() {
    return "ISSUENOTES";
  }

  @Override
  public Service[] accessChildArray() {
    // A one-element array, so the sub-notes service is the only child.
    return new Service[]{ pmsubnotesView };
  }

  @Override
  public String accessSearchCriteriaWhereStatement(String criteria) {
      // criteria is concatenated as given: "42" yields " WHERE dminIssueOraseq =42 ORDER BY
      // dminNoteDate", listing that issue's notes oldest first.
      return " WHERE dminIssueOraseq =" + criteria + " ORDER BY dminNoteDate";
  }
  
  @Override
  public void selectChild() {
    // String.valueOf turns a null note oraseq into the text "null", which is then passed to the
    // search.
    pmsubnotesView.searchRows(String.valueOf(dminIssueNoteOraseq));
  }


  @Override
  public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
    // The change event goes out through the new support object, so listeners registered only on
    // the old one are not told; the argument must be non-null.
    PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
    this.propertyChangeSupport = propertyChangeSupport;
    propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                             propertyChangeSupport);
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

  @Override
  public long accessOraseq() {
    // Returns the note number widened to long, not the note oraseq; the note number must be set,
    // because unboxing null throws.
    return getDminNoteNum().intValue();
  }

  @Override
  public void loadMoreData() {
  }

  @Override
  public void addValuesTo(PreparedStatement ps) throws SQLException {
    // Binds all 17 parameters in rowDefinition order; strings and the timestamp are passed as they
    // are, and nullable numbers go through the null checks below.
    ps.setString(1, getDminClosedFlag());
    ps.setString(2, getDminContactCode());
    ps.setString(3, getDminContactName());
    ps.setString(4, getDminIssueId());
    // Each nullable number is bound with setNull, because unboxing a null Long or Integer into
    // setLong or setInt would throw.
    if (getDminIssueOraseq() == null) {
      ps.setNull(5, Types.INTEGER);
    } else {
      ps.setLong(5, getDminIssueOraseq());
    }
    ps.setString(6, getDminNote());
    ps.setTimestamp(7, getDminNoteDate());
    if (getDminNoteNum() == null) {
      ps.setNull(8, Types.INTEGER);
    } else {
      ps.setInt(8, getDminNoteNum());
    }
    ps.setString(9, getDminNoteType());
    ps.setString(10, getDminPartnCode());
    ps.setString(11, getDminPartnTypeCode());
    if (getDminSpentHours() == null) {
      ps.setNull(12, Types.INTEGER);
    } else {
      ps.setInt(12, getDminSpentHours());
    }
    ps.setString(13, getDminSrcCode());
    ps.setString(14, getDminSrcDesc());
    ps.setString(15, getDminUser());
    ps.setString(16, getDminSYNC_FLAG());
    if (getDminIssueNoteOraseq() == null) {
      ps.setNull(17, Types.INTEGER);
    }
    else {
      ps.setLong(17, getDminIssueNoteOraseq());
    }
  }
  
    /**
     * The job handler gets this note, and the job is identified by the note oraseq; an oraseq of 7
     * gives the identifier "7" and the request body {"oraseq":"7"}.
     */
    public Job generateJob() throws JSONException {
        IssueNoteSyncJobHandler jobHandler = new IssueNoteSyncJobHandler(this);
        Job<IssueNote> theJob = new Job<IssueNote>(jobHandler);
        theJob.setJobDataIdentifier(String.valueOf(getDminIssueNoteOraseq()));
        theJob.setRequestData(new JSONObject("{\"oraseq\":\"" + getDminIssueNoteOraseq() + "\"}"));
        //Begin Custom Code
        theJob.isUrgent();
        //End Custom Code
        return theJob;
    }
    
    //Begin Custom Code

    public String getNotePosterInitials(){ 
        // Splits at the last space: "Ann Lee" gives index 3, so the last name is "Lee" and the
        // first name is "Ann"; with no space the index is -1, the whole name becomes the last name
        // and Math.max makes the first name empty. The contact name must not be null.
        String fullName = getDminContactName();
        int index = fullName.lastIndexOf(' ');
        String lastName = fullName.substring(index + 1);
        String firstName = fullName.substring(0, Math.max(index, 0));
        return ApplicationManager.getInitials(firstName,lastName);
    }
    
    /**
     * Stores the value without firing a property change event.
     */
    public void setContactFirstName(String contactFirstName){
        this.contactFirstName = contactFirstName;
    }
    
    public String getContactFirstName(){
        // Returns the first space-separated token of the contact name, so "Ann Marie Lee" gives
        // "Ann"; the contact name must not be null.
        String[] str = getDminContactName().split(" ");
        return str[0];
    }
    
    
    public void setContactLastName(String contactLastName){
        this.contactLastName = contactLastName;
    }
    
    public String getContactLastName(){
        String[] str = getDminContactName().split(" ");
        // This returns the last space-separated token. For "A B C" it gives "C", as
        // getNotePosterInitials does.
        return str[str.length - 1];
    }
    //End Custom Code

  public void setPmsubnotesView(SubNotes pmsubnotesView) {
    // Replaces the child service that accessChildArray returns and selectChild searches.
    SubNotes oldPmsubnotesView = this.pmsubnotesView;
    this.pmsubnotesView = pmsubnotesView;
    propertyChangeSupport.firePropertyChange("pmsubnotesView", oldPmsubnotesView, pmsubnotesView);
  }

  public SubNotes getPmsubnotesView() {
    return pmsubnotesView;
  }
}
