/*
 * Holds one note row of table PMNOTE2 and describes it to the Entity base class: its column names,
 * its single key PmnOraseq, the parent link column pmnObjectOraseq and a SubNotes service as its
 * only child. Every setter stores its value and then fires a property change event through
 * propertyChangeSupport, so bound views and listeners see each edit. Sub-notes are found by
 * passing the note's own PmnOraseq to SubNotes.searchRows in selectChild.
 * accessSearchCriteriaWhereStatement builds a filter on the parent sequence ordered by date.
 * markAsCopied re-parents a note and flags it as new, and NoteSyncJobHandler loads a Note by
 * PmnOraseq and refuses one whose pmnObjectOraseq is negative.
 */
package ca.obnelio.pm.field.notes.entity;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.pm.field.notes.service.SubNotes;

import java.sql.Timestamp;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

import sync.SyncFlags;
import sync.SyncFunctions;

public class Note extends Entity {
    /**
     * pmnDateYYYYMMDD and pmnDate are separate Timestamps with separate setters; nothing here
     * keeps them in step, and only pmnDateYYYYMMDD has a text form, through getPmnDateYYYYMMDDStr.
     */
    private Timestamp pmnDateYYYYMMDD;
    private Integer pmnNum;
    private Timestamp pmnDate;
    /**
     * Links the note to its parent object; accessParentObjectOraseqField and
     * accessSearchCriteriaWhereStatement both name this column, and markAsCopied rewrites it.
     */
    private Long pmnObjectOraseq;
    /**
     * The note's own key: the sole entry in primaryKeys, the value of accessOraseq, the only unit
     * of generateEntity's key and the search text selectChild uses for sub-notes.
     */
    private Long pmnOraseq;

    private String pmnClosedFlag;
    private String pmnComment;
    private String pmnContactCode;
    private String pmnInternalFlag;
    private String pmnNote;
    private String pmnObjectType;
    private String pmnPartnCode;
    private String pmnPartnTypeCode;
    /**
     * The transient modifier only keeps these fields out of Java serialization; their names still
     * appear in rowDefinition next to the non-transient columns.
     */
    private transient String pmnSrcCode;
    private transient String pmnSrcDesc;
    private transient String pmnSrcObjectOraseq;
    private String pmnStatusCode;
    private String pmnSubject;
    private transient String pmnTenantId;
    private String pmnUser;
    private transient String syscFirstName;
    private transient String syscContactCode;
    private transient String syscPartnCode;
    private transient String syscPartnTypeCode;
    private transient String syscLastName;
    private transient String secContactCode;
    private transient String secUser;
    private transient String secPartnCode;
    private transient String secPartnTypeCode;
    /**
     * SYNC_FLAG and IS_COPIED are plain ints, so they start at 0. The full constructor sets
     * SYNC_FLAG but never IS_COPIED, which changes only through markAsCopied or setIS_COPIED.
     */
    private transient int SYNC_FLAG;
    private transient int IS_COPIED;
    /**
     * isDeleted has no entry in rowDefinition or in toString; the copy constructor carries it over
     * with its own setter call.
     */
    private transient boolean isDeleted = false;

    /**
     * Child service for this note's sub-notes. accessChildArray exposes it and selectChild fills
     * it, and both read whatever instance the field holds at call time.
     */
    private SubNotes pmsubnotesView;

    /**
     * Column names, in the same order toString prints them. Each one is a field name with its
     * first letter upper-cased; isDeleted and pmsubnotesView have no entry.
     */
    private static String[] rowDefinition = { "PmnClosedFlag", "PmnComment", "PmnContactCode", "PmnDate", "PmnDateYYYYMMDD", "PmnInternalFlag", "PmnNote", "PmnNum", "PmnObjectOraseq", "PmnObjectType", "PmnOraseq", "PmnPartnCode", "PmnPartnTypeCode", "PmnSrcCode","PmnSrcDesc","PmnSrcObjectOraseq", "PmnStatusCode", "PmnSubject", "PmnTenantId", "PmnUser", "SyscFirstName","SyscContactCode","SyscPartnCode","SyscPartnTypeCode", "SyscLastName", "SecContactCode", "SecUser","SecPartnCode","SecPartnTypeCode", "SYNC_FLAG", "IS_COPIED" };
    /**
     * Only key column; generateEntity builds a one-unit key from the same value.
     */
    private static String[] primaryKeys = { "PmnOraseq" };

    /**
     * The field initializer runs before any constructor body, so the setters called from the
     * constructors can already fire events through this object.
     */
    public transient PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);

    /**
     * Leaves every column null or zero and isDeleted false; the child SubNotes is the only thing
     * created.
     */
    public Note() {
        pmsubnotesView = new SubNotes();
    }

    /**
     * Calls copyTo with the source note, then copies isDeleted separately. Unlike the other two
     * constructors, it does not create a SubNotes of its own.
     */
    public Note(Note original){
        copyTo(original);
        // Need to ensure the isDeleted flag is correctly set
        setIsDeleted(original.isIsDeleted());
    }

    /**
     * PmnObjectOraseq arrives as text and is parsed: "42" becomes 42L, while null or text such as
     * "12a" throws NumberFormatException before the later setters run. The int and long arguments
     * are boxed on their way into the Integer and Long setters. Each setter also fires an event,
     * although no listener can be registered yet. The SubNotes is created last, after every column
     * is set.
     */
    public Note(String PmnClosedFlag, String PmnComment, String PmnContactCode, Timestamp PmnDate, Timestamp PmnDateYYYYMMDD, String PmnInternalFlag, String PmnNote, int PmnNum, String PmnObjectOraseq, String PmnObjectType, long PmnOraseq, String PmnPartnCode, String PmnPartnTypeCode, String PmnSrcCode, String PmnSrcDesc, String PmnSrcObjectOraseq, String PmnStatusCode, String PmnSubject, String PmnTenantId, String PmnUser, String SyscFirstName, String SyscContactCode, String SyscPartnCode, String SyscPartnTypeCode, String SyscLastName, String SecContactCode, String SecUser, String SecPartnCode, String SecPartnTypeCode, int SYNC_FLAG) {
        setPmnClosedFlag(PmnClosedFlag);
        setPmnComment(PmnComment);
        setPmnContactCode(PmnContactCode);
        setPmnDate(PmnDate);
        setPmnDateYYYYMMDD(PmnDateYYYYMMDD);
        setPmnInternalFlag(PmnInternalFlag);
        setPmnNote(PmnNote);
        setPmnNum(PmnNum);
        setPmnObjectOraseq(Long.parseLong(PmnObjectOraseq));
        setPmnObjectType(PmnObjectType);
        setPmnOraseq(PmnOraseq);
        setPmnPartnCode(PmnPartnCode);
        setPmnPartnTypeCode(PmnPartnTypeCode);
        setPmnSrcCode(PmnSrcCode);
        setPmnSrcDesc(PmnSrcDesc);
        setPmnSrcObjectOraseq(PmnSrcObjectOraseq);
        setPmnStatusCode(PmnStatusCode);
        setPmnSubject(PmnSubject);
        setPmnTenantId(PmnTenantId);
        setPmnUser(PmnUser);
        setSyscFirstName(SyscFirstName);
        setSyscContactCode(SyscContactCode);
        setSyscPartnCode(SyscPartnCode);
        setSyscPartnTypeCode(SyscPartnTypeCode);
        setSyscLastName(SyscLastName);
        setSecContactCode(SecContactCode);
        setSecUser(SecUser);
        setSecPartnCode(SecPartnCode);
        setSecPartnTypeCode(SecPartnTypeCode);
        setSYNC_FLAG(SYNC_FLAG);

        pmsubnotesView = new SubNotes();
    }

    @Override
    public String[] accessRowDefinition() { return rowDefinition; }

    @Override
    public String[] accessPrimaryKeys() { return primaryKeys; }

    /**
     * Returns a new one-element array on every call. The name starts with a lower-case letter,
     * unlike the capitalized entry in rowDefinition.
     */
    @Override
    public String[] accessParentObjectOraseqField() { return new String[] { "pmnObjectOraseq" }; }

    @Override
    public String tableName() { return "PMNOTE2"; }

    /**
     * Builds a new array on each call around the current pmsubnotesView, so a child installed
     * later through setPmsubnotesView is the one returned.
     */
    @Override
    public Service[] accessChildArray () {
      return new Service[] {pmsubnotesView};
  }

    /**
     * Unboxes the Long key, so this throws NullPointerException while pmnOraseq is null.
     */
    @Override
    public long accessOraseq() { return getPmnOraseq(); }

    /**
     * Uses one unit, matching the single entry in primaryKeys; unit 0 holds pmnOraseq.
     */
    @Override
    public EntityKey generateEntity(){
        EntityKey generatedKey = new EntityKey(1);
        generatedKey.setUnit(0, getPmnOraseq());
        return generatedKey;
    }

    @Override
    public void loadMoreData() {

    }

    /**
     * Swaps in the new support object and fires the change on it. Listeners added earlier stay
     * registered on the old object, so they hear neither this event nor later ones. A null
     * argument throws NullPointerException at the fire call.
     */
    @Override
    public void setPropertyChangeSupport (PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        this.propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                      propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport accessPropertyChangeSupport() { return propertyChangeSupport; }


    /**
     * criteria is pasted as-is after the equals sign. For example, "42" gives " WHERE
     * pmnObjectOraseq = 42 ORDER BY pmnDate", so the matching notes come back ordered by pmnDate.
     */
    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) { return " WHERE pmnObjectOraseq = " + criteria + " ORDER BY pmnDate"; }

    /**
     * Uses this note's own key as the search text for its sub-notes, so pmnOraseq 1001 becomes
     * "1001". A null key becomes "null", because String.valueOf receives the Long as an Object.
     */
    @Override
    public void selectChild() { pmsubnotesView.searchRows(String.valueOf(getPmnOraseq())); }

    /**
     * Every setter follows this pattern: keep the old value, store the new one, then fire an event
     * named after the field, carrying both values.
     */
    public void setPmnClosedFlag(String pmnClosedFlag) {
        String oldPmnClosedFlag = this.pmnClosedFlag;
        this.pmnClosedFlag = pmnClosedFlag;
        propertyChangeSupport.firePropertyChange("pmnClosedFlag", oldPmnClosedFlag,
                                                 pmnClosedFlag);
    }

    public String getPmnClosedFlag() {
        return pmnClosedFlag;
    }

    public void setPmnComment(String pmnComment) {
        String oldPmnComment = this.pmnComment;
        this.pmnComment = pmnComment;
        propertyChangeSupport.firePropertyChange("pmnComment", oldPmnComment,
                                                 pmnComment);
    }

    public String getPmnComment() {
        return pmnComment;
    }

    public void setPmnContactCode(String pmnContactCode) {
        String oldPmnContactCode = this.pmnContactCode;
        this.pmnContactCode = pmnContactCode;
        propertyChangeSupport.firePropertyChange("pmnContactCode", oldPmnContactCode,
                                                 pmnContactCode);
    }

    public String getPmnContactCode() {
        return pmnContactCode;
    }

    public void setPmnDate(Timestamp pmnDate) {
        Timestamp oldPmnDate = this.pmnDate;
        this.pmnDate = pmnDate;
        propertyChangeSupport.firePropertyChange("pmnDate", oldPmnDate,
                                                 pmnDate);
    }

    public Timestamp getPmnDate() {
        return pmnDate;
    }

    public void setPmnDateYYYYMMDD(Timestamp pmnDateYYYYMMDD) {
        Timestamp oldPmnDateYYYYMMDD = this.pmnDateYYYYMMDD;
        this.pmnDateYYYYMMDD = pmnDateYYYYMMDD;
        propertyChangeSupport.firePropertyChange("pmnDateYYYYMMDD", oldPmnDateYYYYMMDD,
                                                 pmnDateYYYYMMDD);
    }

    public Timestamp getPmnDateYYYYMMDD() {
        return pmnDateYYYYMMDD;
    }

    /**
     * Returns an empty string rather than null when the date is unset; otherwise the text comes
     * from the shared SyncFunctions.dateFormatMil formatter.
     */
    public String getPmnDateYYYYMMDDStr() {
        if(pmnDateYYYYMMDD == null){
            return "";
        }
        return SyncFunctions.dateFormatMil.format(pmnDateYYYYMMDD);
    }

    public void setPmnInternalFlag(String pmnInternalFlag) {
        String oldPmnInternalFlag = this.pmnInternalFlag;
        this.pmnInternalFlag = pmnInternalFlag;
        propertyChangeSupport.firePropertyChange("pmnInternalFlag", oldPmnInternalFlag,
                                                 pmnInternalFlag);
    }

    public String getPmnInternalFlag() {
        return pmnInternalFlag;
    }

    public void setPmnNote(String pmnNote) {
        String oldPmnNote = this.pmnNote;
        this.pmnNote = pmnNote;
        propertyChangeSupport.firePropertyChange("pmnNote", oldPmnNote,
                                                 pmnNote);
    }

    public String getPmnNote() {
        return pmnNote;
    }

    public void setPmnNum(Integer pmnNum) {
        Integer oldPmnNum = this.pmnNum;
        this.pmnNum = pmnNum;
        propertyChangeSupport.firePropertyChange("pmnNum", oldPmnNum,
                                                 pmnNum);
    }

    public Integer getPmnNum() {
        return pmnNum;
    }

    public void setPmnObjectOraseq(Long pmnObjectOraseq) {
        Long oldPmnObjectOraseq = this.pmnObjectOraseq;
        this.pmnObjectOraseq = pmnObjectOraseq;
        propertyChangeSupport.firePropertyChange("pmnObjectOraseq", oldPmnObjectOraseq,
                                                 pmnObjectOraseq);
    }

    /**
     * NoteSyncJobHandler compares this value with zero after unboxing. A null here makes that
     * check throw NullPointerException, and a negative value makes the job throw
     * JobHandlingException.
     */
    public Long getPmnObjectOraseq() {
        return pmnObjectOraseq;
    }

    public void setPmnObjectType(String pmnObjectType) {
        String oldPmnObjectType = this.pmnObjectType;
        this.pmnObjectType = pmnObjectType;
        propertyChangeSupport.firePropertyChange("pmnObjectType", oldPmnObjectType,
                                                 pmnObjectType);
    }

    public String getPmnObjectType() {
        return pmnObjectType;
    }

    public void setPmnOraseq(Long pmnOraseq) {
        Long oldPmnOraseq = this.pmnOraseq;
        this.pmnOraseq = pmnOraseq;
        propertyChangeSupport.firePropertyChange("pmnOraseq", oldPmnOraseq,
                                                 pmnOraseq);
    }

    public Long getPmnOraseq() {
        return pmnOraseq;
    }

    public void setPmnPartnCode(String pmnPartnCode) {
        String oldPmnPartnCode = this.pmnPartnCode;
        this.pmnPartnCode = pmnPartnCode;
        propertyChangeSupport.firePropertyChange("pmnPartnCode", oldPmnPartnCode,
                                                 pmnPartnCode);
    }

    public String getPmnPartnCode() {
        return pmnPartnCode;
    }

    public void setPmnPartnTypeCode(String pmnPartnTypeCode) {
        String oldPmnPartnTypeCode = this.pmnPartnTypeCode;
        this.pmnPartnTypeCode = pmnPartnTypeCode;
        propertyChangeSupport.firePropertyChange("pmnPartnTypeCode", oldPmnPartnTypeCode,
                                                 pmnPartnTypeCode);
    }

    public String getPmnPartnTypeCode() {
        return pmnPartnTypeCode;
    }

    public void setPmnSrcCode(String pmnSrcCode) {
        String oldPmnSrcCode = this.pmnSrcCode;
        this.pmnSrcCode = pmnSrcCode;
        propertyChangeSupport.firePropertyChange("pmnSrcCode", oldPmnSrcCode,
                                                 pmnSrcCode);
    }

    public String getPmnSrcCode() {
        return pmnSrcCode;
    }

    public void setPmnSrcDesc(String pmnSrcDesc) {
        String oldPmnSrcDesc = this.pmnSrcDesc;
        this.pmnSrcDesc = pmnSrcDesc;
        propertyChangeSupport.firePropertyChange("pmnSrcDesc", oldPmnSrcDesc,
                                                 pmnSrcDesc);
    }

    public String getPmnSrcDesc() {
        return pmnSrcDesc;
    }

    public void setPmnSrcObjectOraseq(String pmnSrcObjectOraseq) {
        String oldPmnSrcObjectOraseq = this.pmnSrcObjectOraseq;
        this.pmnSrcObjectOraseq = pmnSrcObjectOraseq;
        propertyChangeSupport.firePropertyChange("pmnSrcObjectOraseq", oldPmnSrcObjectOraseq,
                                                 pmnSrcObjectOraseq);
    }

    public String getPmnSrcObjectOraseq() {
        return pmnSrcObjectOraseq;
    }

    public void setPmnStatusCode(String pmnStatusCode) {
        String oldPmnStatusCode = this.pmnStatusCode;
        this.pmnStatusCode = pmnStatusCode;
        propertyChangeSupport.firePropertyChange("pmnStatusCode", oldPmnStatusCode,
                                                 pmnStatusCode);
    }

    public String getPmnStatusCode() {
        return pmnStatusCode;
    }

    public void setPmnSubject(String pmnSubject) {
        String oldPmnSubject = this.pmnSubject;
        this.pmnSubject = pmnSubject;
        propertyChangeSupport.firePropertyChange("pmnSubject", oldPmnSubject,
                                                 pmnSubject);
    }

    public String getPmnSubject() {
        return pmnSubject;
    }

    public void setPmnTenantId(String pmnTenantId) {
        String oldPmnTenantId = this.pmnTenantId;
        this.pmnTenantId = pmnTenantId;
        propertyChangeSupport.firePropertyChange("pmnTenantId", oldPmnTenantId,
                                                 pmnTenantId);
    }

    public String getPmnTenantId() {
        return pmnTenantId;
    }

    public void setPmnUser(String pmnUser) {
        String oldPmnUser = this.pmnUser;
        this.pmnUser = pmnUser;
        propertyChangeSupport.firePropertyChange("pmnUser", oldPmnUser,
                                                 pmnUser);
    }

    public String getPmnUser() {
        return pmnUser;

    }

    /**
     * Derived on each call from syscFirstName and syscLastName. No event fires under this name
     * when either name changes, so listeners must watch the two name properties.
     */
    public String getNotePosterInitials() { return ApplicationManager.getInitials(syscFirstName, syscLastName); }

    public void setSyscFirstName(String syscFirstName) {
        String oldSyscFirstName = this.syscFirstName;
        this.syscFirstName = syscFirstName;
        propertyChangeSupport.firePropertyChange("syscFirstName", oldSyscFirstName,
                                                 syscFirstName);
    }

    public String getSyscFirstName() {
        return syscFirstName;
    }

    public void setSyscContactCode(String syscContactCode) {
        String oldSyscContactCode = this.syscContactCode;
        this.syscContactCode = syscContactCode;
        propertyChangeSupport.firePropertyChange("syscContactCode", oldSyscContactCode,
                                                 syscContactCode);
    }

    public String getSyscContactCode() {
        return syscContactCode;
    }

    public void setSyscPartnCode(String syscPartnCode) {
        String oldSyscPartnCode = this.syscPartnCode;
        this.syscPartnCode = syscPartnCode;
        propertyChangeSupport.firePropertyChange("syscPartnCode", oldSyscPartnCode,
                                                 syscPartnCode);
    }

    public String getSyscPartnCode() {
        return syscPartnCode;
    }

    public void setSyscPartnTypeCode(String syscPartnTypeCode) {
        String oldSyscPartnTypeCode = this.syscPartnTypeCode;
        this.syscPartnTypeCode = syscPartnTypeCode;
        propertyChangeSupport.firePropertyChange("syscPartnTypeCode", oldSyscPartnTypeCode,
                                                 syscPartnTypeCode);
    }

    public String getSyscPartnTypeCode() {
        return syscPartnTypeCode;
    }

    public void setSyscLastName(String syscLastName) {
        String oldSyscLastName = this.syscLastName;
        this.syscLastName = syscLastName;
        propertyChangeSupport.firePropertyChange("syscLastName", oldSyscLastName,
                                                 syscLastName);
    }

    public String getSyscLastName() {
        return syscLastName;
    }

    public void setSecContactCode(String secContactCode) {
        String oldSecContactCode = this.secContactCode;
        this.secContactCode = secContactCode;
        propertyChangeSupport.firePropertyChange("secContactCode", oldSecContactCode,
                                                 secContactCode);
    }

    public String getSecContactCode() {
        return secContactCode;
    }

    public void setSecUser(String secUser) {
        String oldSecUser = this.secUser;
        this.secUser = secUser;
        propertyChangeSupport.firePropertyChange("secUser", oldSecUser,
                                                 secUser);
    }

    public String getSecUser() {
        return secUser;
    }

    public void setSecPartnCode(String secPartnCode) {
        String oldSecPartnCode = this.secPartnCode;
        this.secPartnCode = secPartnCode;
        propertyChangeSupport.firePropertyChange("secPartnCode", oldSecPartnCode,
                                                 secPartnCode);
    }

    public String getSecPartnCode() {
        return secPartnCode;
    }

    public void setSecPartnTypeCode(String secPartnTypeCode) {
        String oldSecPartnTypeCode = this.secPartnTypeCode;
        this.secPartnTypeCode = secPartnTypeCode;
        propertyChangeSupport.firePropertyChange("secPartnTypeCode", oldSecPartnTypeCode,
                                                 secPartnTypeCode);
    }

    public String getSecPartnTypeCode() {
        return secPartnTypeCode;
    }

    public void setSYNC_FLAG(int SYNC_FLAG) {
        int oldSYNC_FLAG = this.SYNC_FLAG;
        this.SYNC_FLAG = SYNC_FLAG;
        // The event is named "sYNC_FLAG", not the column name "SYNC_FLAG", so listeners filtering
        // by name must use this spelling. setIS_COPIED likewise fires "iS_COPIED".
        propertyChangeSupport.firePropertyChange("sYNC_FLAG", oldSYNC_FLAG,
                                                 SYNC_FLAG);
    }

    public int getSYNC_FLAG() {
        return SYNC_FLAG;
    }

    public void setIS_COPIED(int IS_COPIED) {
        int oldIS_COPIED = this.IS_COPIED;
        this.IS_COPIED = IS_COPIED;
        propertyChangeSupport.firePropertyChange("iS_COPIED", oldIS_COPIED,
                                                 IS_COPIED);
    }

    public int getIS_COPIED() {
        return IS_COPIED;
    }

    /**
     * Listeners attach to whichever support object is current; after setPropertyChangeSupport they
     * remain on the old one.
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    public void setIsDeleted(boolean isDeleted) {
        boolean oldIsDeleted = this.isDeleted;
        this.isDeleted = isDeleted;
        propertyChangeSupport.firePropertyChange("isDeleted", oldIsDeleted,
                                                 isDeleted);

    }

    public boolean isIsDeleted() {
        return isDeleted;
    }

    /**
     * Three setters run in this order, each firing its own event: IS_COPIED becomes 1, the note
     * moves under objectOraseq, and SYNC_FLAG becomes SyncFlags.STATUS_NEW. For example,
     * markAsCopied(500) leaves pmnObjectOraseq at 500, while a negative argument would make
     * NoteSyncJobHandler reject the note.
     */
    public void markAsCopied(long objectOraseq){
        setIS_COPIED(1);
        setPmnObjectOraseq(objectOraseq);
        setSYNC_FLAG(SyncFlags.STATUS_NEW);
    }

    /**
     * Prints the columns in rowDefinition order, with unset fields shown as "null"; isDeleted and
     * the sub-notes are left out.
     */
    @Override
    public String toString(){
        return "NoteEntity:: " +
                "PmnClosedFlag: " + getPmnClosedFlag() +
                ", PmnComment: " + getPmnComment() +
                ", PmnContactCode: " + getPmnContactCode() +
                ", PmnDate: " + getPmnDate() +
                ", PmnDateYYYYMMDD: " + getPmnDateYYYYMMDD() +
                ", PmnInternalFlag: " + getPmnInternalFlag() +
                ", PmnNote: " + getPmnNote() +
                ", PmnNum: " + getPmnNum() +
                ", PmnObjectOraseq: " + getPmnObjectOraseq() +
                ", PmnObjectType: " + getPmnObjectType() +
                ", PmnOraseq: " + getPmnOraseq() +
                ", PmnPartnCode: " + getPmnPartnCode() +
                ", PmnPartnTypeCode: " + getPmnPartnTypeCode() +
                ", PmnSrcCode: " + getPmnSrcCode() +
                ", PmnSrcDesc: " + getPmnSrcDesc() +
                ", PmnSrcObjectOraseq: " + getPmnSrcObjectOraseq() +
                ", PmnStatusCode: " + getPmnStatusCode() +
                ", PmnSubject: " + getPmnSubject() +
                ", PmnTenantId: " + getPmnTenantId() +
                ", PmnUser: " + getPmnUser() +
                ", SyscFirstName: " + getSyscFirstName() +
                ", SyscContactCode: " + getSyscContactCode() +
                ", SyscPartnCode: " + getSyscPartnCode() +
                ", SyscPartnTypeCode: " + getSyscPartnTypeCode() +
                ", SyscLastName: " + getSyscLastName() +
                ", SecContactCode: " + getSecContactCode() +
                ", SecUser: " + getSecUser() +
                ", SecPartnCode: " + getSecPartnCode() +
                ", SecPartnTypeCode: " + getSecPartnTypeCode() +
                ", SYNC_FLAG: " + getSYNC_FLAG() +
                ", IS_COPIED: " + getIS_COPIED();
    }

    /**
     * Replacing the child service changes what accessChildArray returns and what selectChild
     * searches. Passing null here makes a later selectChild throw NullPointerException.
     */
    public void setPmsubnotesView(SubNotes pmsubnotesView) {
        SubNotes oldPmsubnotesView = this.pmsubnotesView;
        this.pmsubnotesView = pmsubnotesView;
        propertyChangeSupport.firePropertyChange("pmsubnotesView", oldPmsubnotesView,
                                                 pmsubnotesView);
    }

    public SubNotes getPmsubnotesView() {
        return pmsubnotesView;
    }
}
