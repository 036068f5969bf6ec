/*
 * Holds system-wide settings as a bindable bean with 82 scalar values and two lookup maps of
 * nested settings objects. Most scalars are String flags; a few are Integer, Long or Timestamp
 * values, and their setters fire property change events. modifyObject is the
 * PostJSONDeserializable hook. It reads the raw JSON object, clears the two maps and refills them,
 * keying date field entries by program code plus field name and document entries by type. Callers
 * read scalars through getters and date entries through the two-argument lookup. Listeners added
 * through addPropertyChangeListener hear setter changes, but not the in-place refilling of the
 * maps.
 */
package ca.obnelio.field.mobile.application.settings;

import java.util.concurrent.ConcurrentHashMap;

import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.framework.api.PostJSONDeserializable;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

/**
 * Implementing PostJSONDeserializable gives the JSON helper a callback, modifyObject, that
 * receives the raw JSONObject. The class uses it to build the two maps, because they are keyed by
 * values taken from inside each nested entry rather than by JSON property names.
 */
public class PmSystemSettings implements PostJSONDeserializable {

    /**
     * Keyed by the string from getDateFieldKey, for example "P1:START_DATE". modifyObject writes
     * it and getDateFieldSettings(String, String) reads it, so both must build keys the same way
     * or lookups silently return null.
     */
    private ConcurrentHashMap<String, DateFieldSettings> dateFieldSettings;
    /**
     * Keyed by each entry's getType value. ConcurrentHashMap rejects null keys and values, so an
     * entry whose type is null cannot be stored and makes put throw.
     */
    private ConcurrentHashMap<String, ObjectDocumentSettings> objectDocumentSettings;

    /**
     * The flag fields below hold whatever strings were supplied. Nothing in this class checks or
     * normalises them, so comparing them and treating null as "not set" is left to the code that
     * reads them.
     */
    private String pmsysAddFromInCcFlag;
    private String pmsysAppUserPrfleProjFlag;
    private String pmsysAutoFillDescOnScco;
    private String pmsysBidContByCompFlag;
    private String pmsysBidImportUpdateFlag;
    private String pmsysBoldSbmtRespContFlag;
    private String pmsysCancelPciWithPstdSco;
    private String pmsysCapxEnabledFlag;
    private String pmsysCheckDupRecFlag;
    /**
     * Kept as a plain string and never parsed here. An invalid pattern is stored without complaint
     * and only fails where some caller tries to use it.
     */
    private String pmsysDateDisplayFormat;
    private String pmsysDeductivePciMrkupFlag;
    /**
     * A boxed Integer, so an absent value stays null rather than becoming 0. A caller that unboxes
     * it into an int without checking throws NullPointerException.
     */
    private Integer pmsysDefltEmLabPti;
    private String pmsysDefltEmPhaseForFee;
    private String pmsysDjDateAutonumFlag;
    private String pmsysDocusignEnvironCode;
    private String pmsysEditBpOnPrequalFlag;
    private String pmsysExClSubFlag;
    private String pmsysFcstHideZeroProjCost;
    private String pmsysFcstIncPndCo;
    private String pmsysFcstRecoverableFlag;
    private String pmsysFcstShowZeroCostRev;
    private String pmsysForecastFilterFlag;
    private String pmsysHideLegalentTypeFlag;
    private String pmsysIuCreateUser;
    /**
     * A mutable java.sql.Timestamp stored by reference. Its getter hands back this same object, so
     * changing its time through the returned reference alters the stored value without firing any
     * event.
     */
    private java.sql.Timestamp pmsysIuUpdateDate;
    private String pmsysIuUpdateUser;
    private String pmsysJccfNewCostdetScreen;
    private String pmsysKeepPciOnModifyType;
    /**
     * Boxed like the other numeric settings. No range check is made, so zero or negative periods
     * are stored as given.
     */
    private Integer pmsysLockChklstPeriod;
    private String pmsysLockClosedCommFlag;
    private String pmsysLockClosedIssueFlag;
    private String pmsysLockClosedMeetFlag;
    private String pmsysLockClosedNoticeFlag;
    private String pmsysLockClosedRfiFlag;
    private Integer pmsysLockJourLockPeriod;
    private String pmsysLockSubmitdChklstFlag;
    private String pmsysLockSubmittedJourFlag;
    private String pmsysModifyToSamePciType;
    private String pmsysMultiBidContactFlag;
    private String pmsysMultiBidResponseFlag;
    private String pmsysMultiReportPrint;
    private String pmsysMultiTenantFlag;
    private String pmsysObcFromBiditemsFlag;
    /**
     * A boxed Long: null means no value was supplied, and callers that unbox it must check for
     * null first.
     */
    private Long pmsysObjectOraseq;
    private String pmsysOcoOrigAmtJobRollIn;
    private String pmsysPciAprvPendAmtFlag;
    private String pmsysPciBillNomatchErrFlg;
    private String pmsysPciIgnoreCatBillFlag;
    private String pmsysPciIgnoreCatBudgFlag;
    private String pmsysPciModifTypeReuseFlg;
    private String pmsysPciOhMarkupFlag;
    private String pmsysPciOverrideMarkupFlag;
    private String pmsysPciPostClosedPerFlag;
    private String pmsysPcnsNoteAttFlag;
    private String pmsysProjcontactDfltPmRole;
    private String pmsysSbmtEarlyDatesFlag;
    private String pmsysSbmtHistUpdContFlag;
    private String pmsysSbmtHistUpdStatFlag;
    private String pmsysScCopyDfltAltFlag;
    private String pmsysScCopyDfltComplFlag;
    private String pmsysScCopyDfltDocFlag;
    private String pmsysScCopyDfltExclFlag;
    private String pmsysScCopyDfltFfFlag;
    private String pmsysScCopyDfltGenFlag;
    private String pmsysScCopyDfltInclFlag;
    private String pmsysScCopyDfltParticFlag;
    private String pmsysScCopyDfltSchedFlag;
    private String pmsysScCopyDfltSpecprFlag;
    private String pmsysScCopyDfltTextFlag;
    private String pmsysScCopyDfltUeFlag;
    private String pmsysScLimitOnCtrlBpFlag;
    private String pmsysScPhsRemainBudgFlag;
    private String pmsysShowOnlyProjChklst;
    private String pmsysShowScUdfOnSccoFlag;
    private String pmsysShowTrnsmViaLovFlag;
    /**
     * Stored as an opaque string. Nothing here validates it as a URL or resolves it against a
     * base.
     */
    private String pmsysStartPageUrl;
    private String pmsysStoreFcstNArchivFlag;
    private String pmsysSyscCopyaddPhoneFlag;
    private String pmsysUnitpricejobBillcodeFg;
    private String pmsysUseCsiSbSpecSecFlag;
    private String pmsysUseCsiSpecSecFlag;
    private String pmsysUseReviewCycleCodeFl;

    /**
     * Both maps are created here so a fresh instance already has empty, non-null maps. Without
     * this, the clear calls in modifyObject and the get in the two-argument lookup would throw
     * NullPointerException the first time they ran.
     */
    public PmSystemSettings() {
        super();
        // ConcurrentHashMap lets settings be read from one thread while modifyObject refills the
        // map on another, without a ConcurrentModificationException. A reader between clear and
        // the refill loop may still see a partly filled map.
        dateFieldSettings = new ConcurrentHashMap<String, DateFieldSettings>();
        objectDocumentSettings = new ConcurrentHashMap<String, ObjectDocumentSettings>();
    }

    /**
     * This field initializer runs before the constructor body even though it is written after it,
     * so the support object exists before any setter can run. transient keeps it out of serialized
     * state. Because the field is public, code can replace it directly and bypass
     * setPropertyChangeSupport.
     */
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);


    /**
     * Swaps in a whole new map object rather than copying entries. Listeners get the old and new
     * map references under the name "dateFieldSettings". Later modifyObject calls clear and refill
     * whatever map is installed. Passing null makes the next modifyObject that carries date
     * settings, and every two-argument lookup, throw NullPointerException.
     */
    public void setDateFieldSettings(ConcurrentHashMap<String, DateFieldSettings> dateFieldSettings) {
        // The previous value is read before the assignment so the event can report both old and
        // new values. Reading it afterwards would send the new value twice.
        ConcurrentHashMap<String, DateFieldSettings> oldDateFieldSettings = this.dateFieldSettings;
        this.dateFieldSettings = dateFieldSettings;
        propertyChangeSupport.firePropertyChange("dateFieldSettings", oldDateFieldSettings, dateFieldSettings);
    }

    /**
     * Returns the live map, not a copy. A caller's puts or removes change this bean's state
     * directly and fire no property change event.
     */
    public ConcurrentHashMap<String, DateFieldSettings> getDateFieldSettings() {
        return dateFieldSettings;
    }

    /**
     * Same replacement contract as setDateFieldSettings. The installed map becomes the one that
     * modifyObject clears and refills for "objectDocumentSettings" data.
     */
    public void setObjectDocumentSettings(ConcurrentHashMap<String, ObjectDocumentSettings> objectDocumentSettings) {
        ConcurrentHashMap<String, ObjectDocumentSettings> oldObjectDocumentSettings = this.objectDocumentSettings;
        this.objectDocumentSettings = objectDocumentSettings;
        propertyChangeSupport.firePropertyChange("objectDocumentSettings", oldObjectDocumentSettings,
                                                 objectDocumentSettings);
    }

    /**
     * Returns the live map keyed by document type. Edits made through it bypass the event
     * mechanism.
     */
    public ConcurrentHashMap<String, ObjectDocumentSettings> getObjectDocumentSettings() {
        return objectDocumentSettings;
    }

    /**
     * Each setter follows one pattern: keep the old value, assign the new one, then fire an event
     * named after the field. The literal name is what listeners match on, so renaming a field
     * without updating its string leaves listeners watching a name that no longer fires.
     */
    public void setPmsysAddFromInCcFlag(String pmsysAddFromInCcFlag) {
        String oldPmsysAddFromInCcFlag = this.pmsysAddFromInCcFlag;
        this.pmsysAddFromInCcFlag = pmsysAddFromInCcFlag;
        // The event fires after the field is assigned, so a listener that calls the getter from
        // its handler already sees the new value.
        propertyChangeSupport.firePropertyChange("pmsysAddFromInCcFlag", oldPmsysAddFromInCcFlag,
                                                 pmsysAddFromInCcFlag);
    }

    /**
     * Plain read with no defaulting. Before any value is set or deserialized, this returns null.
     */
    public String getPmsysAddFromInCcFlag() {
        return pmsysAddFromInCcFlag;
    }

    /**
     * Accepts null as well as any string. Setting null after a value has been present still passes
     * both old and new values to firePropertyChange.
     */
    public void setPmsysAppUserPrfleProjFlag(String pmsysAppUserPrfleProjFlag) {
        String oldPmsysAppUserPrfleProjFlag = this.pmsysAppUserPrfleProjFlag;
        this.pmsysAppUserPrfleProjFlag = pmsysAppUserPrfleProjFlag;
        propertyChangeSupport.firePropertyChange("pmsysAppUserPrfleProjFlag", oldPmsysAppUserPrfleProjFlag,
                                                 pmsysAppUserPrfleProjFlag);
    }

    public String getPmsysAppUserPrfleProjFlag() {
        return pmsysAppUserPrfleProjFlag;
    }

    /**
     * No validation or trimming is done. The exact string passed in is what later getters return
     * and what listeners receive as the new value.
     */
    public void setPmsysAutoFillDescOnScco(String pmsysAutoFillDescOnScco) {
        String oldPmsysAutoFillDescOnScco = this.pmsysAutoFillDescOnScco;
        this.pmsysAutoFillDescOnScco = pmsysAutoFillDescOnScco;
        propertyChangeSupport.firePropertyChange("pmsysAutoFillDescOnScco", oldPmsysAutoFillDescOnScco,
                                                 pmsysAutoFillDescOnScco);
    }

    public String getPmsysAutoFillDescOnScco() {
        return pmsysAutoFillDescOnScco;
    }

    public void setPmsysBidContByCompFlag(String pmsysBidContByCompFlag) {
        String oldPmsysBidContByCompFlag = this.pmsysBidContByCompFlag;
        this.pmsysBidContByCompFlag = pmsysBidContByCompFlag;
        propertyChangeSupport.firePropertyChange("pmsysBidContByCompFlag", oldPmsysBidContByCompFlag,
                                                 pmsysBidContByCompFlag);
    }

    public String getPmsysBidContByCompFlag() {
        return pmsysBidContByCompFlag;
    }

    public void setPmsysBidImportUpdateFlag(String pmsysBidImportUpdateFlag) {
        String oldPmsysBidImportUpdateFlag = this.pmsysBidImportUpdateFlag;
        this.pmsysBidImportUpdateFlag = pmsysBidImportUpdateFlag;
        propertyChangeSupport.firePropertyChange("pmsysBidImportUpdateFlag", oldPmsysBidImportUpdateFlag,
                                                 pmsysBidImportUpdateFlag);
    }

    public String getPmsysBidImportUpdateFlag() {
        return pmsysBidImportUpdateFlag;
    }

    /**
     * Like its neighbours, this runs no logic beyond storing and notifying. Any rule about which
     * values are allowed has to be enforced by whoever calls it.
     */
    public void setPmsysBoldSbmtRespContFlag(String pmsysBoldSbmtRespContFlag) {
        String oldPmsysBoldSbmtRespContFlag = this.pmsysBoldSbmtRespContFlag;
        this.pmsysBoldSbmtRespContFlag = pmsysBoldSbmtRespContFlag;
        propertyChangeSupport.firePropertyChange("pmsysBoldSbmtRespContFlag", oldPmsysBoldSbmtRespContFlag,
                                                 pmsysBoldSbmtRespContFlag);
    }

    public String getPmsysBoldSbmtRespContFlag() {
        return pmsysBoldSbmtRespContFlag;
    }

    public void setPmsysCancelPciWithPstdSco(String pmsysCancelPciWithPstdSco) {
        String oldPmsysCancelPciWithPstdSco = this.pmsysCancelPciWithPstdSco;
        this.pmsysCancelPciWithPstdSco = pmsysCancelPciWithPstdSco;
        propertyChangeSupport.firePropertyChange("pmsysCancelPciWithPstdSco", oldPmsysCancelPciWithPstdSco,
                                                 pmsysCancelPciWithPstdSco);
    }

    public String getPmsysCancelPciWithPstdSco() {
        return pmsysCancelPciWithPstdSco;
    }

    public void setPmsysCapxEnabledFlag(String pmsysCapxEnabledFlag) {
        String oldPmsysCapxEnabledFlag = this.pmsysCapxEnabledFlag;
        this.pmsysCapxEnabledFlag = pmsysCapxEnabledFlag;
        propertyChangeSupport.firePropertyChange("pmsysCapxEnabledFlag", oldPmsysCapxEnabledFlag,
                                                 pmsysCapxEnabledFlag);
    }

    public String getPmsysCapxEnabledFlag() {
        return pmsysCapxEnabledFlag;
    }

    /**
     * This call fits on one line because the property name is short. The behaviour is the same as
     * the wrapped calls around it.
     */
    public void setPmsysCheckDupRecFlag(String pmsysCheckDupRecFlag) {
        String oldPmsysCheckDupRecFlag = this.pmsysCheckDupRecFlag;
        this.pmsysCheckDupRecFlag = pmsysCheckDupRecFlag;
        propertyChangeSupport.firePropertyChange("pmsysCheckDupRecFlag", oldPmsysCheckDupRecFlag, pmsysCheckDupRecFlag);
    }

    public String getPmsysCheckDupRecFlag() {
        return pmsysCheckDupRecFlag;
    }

    /**
     * The format string is stored verbatim; an empty or malformed pattern is accepted here and
     * passed unchanged to listeners.
     */
    public void setPmsysDateDisplayFormat(String pmsysDateDisplayFormat) {
        String oldPmsysDateDisplayFormat = this.pmsysDateDisplayFormat;
        this.pmsysDateDisplayFormat = pmsysDateDisplayFormat;
        propertyChangeSupport.firePropertyChange("pmsysDateDisplayFormat", oldPmsysDateDisplayFormat,
                                                 pmsysDateDisplayFormat);
    }

    /**
     * Returns null until a format has been supplied, so code formatting dates from this value
     * needs its own fallback.
     */
    public String getPmsysDateDisplayFormat() {
        return pmsysDateDisplayFormat;
    }

    public void setPmsysDeductivePciMrkupFlag(String pmsysDeductivePciMrkupFlag) {
        String oldPmsysDeductivePciMrkupFlag = this.pmsysDeductivePciMrkupFlag;
        this.pmsysDeductivePciMrkupFlag = pmsysDeductivePciMrkupFlag;
        propertyChangeSupport.firePropertyChange("pmsysDeductivePciMrkupFlag", oldPmsysDeductivePciMrkupFlag,
                                                 pmsysDeductivePciMrkupFlag);
    }

    public String getPmsysDeductivePciMrkupFlag() {
        return pmsysDeductivePciMrkupFlag;
    }

    public void setPmsysDefltEmPhaseForFee(String pmsysDefltEmPhaseForFee) {
        String oldPmsysDefltEmPhaseForFee = this.pmsysDefltEmPhaseForFee;
        this.pmsysDefltEmPhaseForFee = pmsysDefltEmPhaseForFee;
        propertyChangeSupport.firePropertyChange("pmsysDefltEmPhaseForFee", oldPmsysDefltEmPhaseForFee,
                                                 pmsysDefltEmPhaseForFee);
    }

    public String getPmsysDefltEmPhaseForFee() {
        return pmsysDefltEmPhaseForFee;
    }

    public void setPmsysDjDateAutonumFlag(String pmsysDjDateAutonumFlag) {
        String oldPmsysDjDateAutonumFlag = this.pmsysDjDateAutonumFlag;
        this.pmsysDjDateAutonumFlag = pmsysDjDateAutonumFlag;
        propertyChangeSupport.firePropertyChange("pmsysDjDateAutonumFlag", oldPmsysDjDateAutonumFlag,
                                                 pmsysDjDateAutonumFlag);
    }

    public String getPmsysDjDateAutonumFlag() {
        return pmsysDjDateAutonumFlag;
    }

    /**
     * Stored and reported like the flag strings. The value is an opaque code to this class and is
     * never interpreted here.
     */
    public void setPmsysDocusignEnvironCode(String pmsysDocusignEnvironCode) {
        String oldPmsysDocusignEnvironCode = this.pmsysDocusignEnvironCode;
        this.pmsysDocusignEnvironCode = pmsysDocusignEnvironCode;
        propertyChangeSupport.firePropertyChange("pmsysDocusignEnvironCode", oldPmsysDocusignEnvironCode,
                                                 pmsysDocusignEnvironCode);
    }

    public String getPmsysDocusignEnvironCode() {
        return pmsysDocusignEnvironCode;
    }

    public void setPmsysEditBpOnPrequalFlag(String pmsysEditBpOnPrequalFlag) {
        String oldPmsysEditBpOnPrequalFlag = this.pmsysEditBpOnPrequalFlag;
        this.pmsysEditBpOnPrequalFlag = pmsysEditBpOnPrequalFlag;
        propertyChangeSupport.firePropertyChange("pmsysEditBpOnPrequalFlag", oldPmsysEditBpOnPrequalFlag,
                                                 pmsysEditBpOnPrequalFlag);
    }

    public String getPmsysEditBpOnPrequalFlag() {
        return pmsysEditBpOnPrequalFlag;
    }

    /**
     * The short property name string still has to match the field name exactly for listeners keyed
     * on "pmsysExClSubFlag".
     */
    public void setPmsysExClSubFlag(String pmsysExClSubFlag) {
        String oldPmsysExClSubFlag = this.pmsysExClSubFlag;
        this.pmsysExClSubFlag = pmsysExClSubFlag;
        propertyChangeSupport.firePropertyChange("pmsysExClSubFlag", oldPmsysExClSubFlag, pmsysExClSubFlag);
    }

    public String getPmsysExClSubFlag() {
        return pmsysExClSubFlag;
    }

    public void setPmsysFcstHideZeroProjCost(String pmsysFcstHideZeroProjCost) {
        String oldPmsysFcstHideZeroProjCost = this.pmsysFcstHideZeroProjCost;
        this.pmsysFcstHideZeroProjCost = pmsysFcstHideZeroProjCost;
        propertyChangeSupport.firePropertyChange("pmsysFcstHideZeroProjCost", oldPmsysFcstHideZeroProjCost,
                                                 pmsysFcstHideZeroProjCost);
    }

    public String getPmsysFcstHideZeroProjCost() {
        return pmsysFcstHideZeroProjCost;
    }

    public void setPmsysFcstIncPndCo(String pmsysFcstIncPndCo) {
        String oldPmsysFcstIncPndCo = this.pmsysFcstIncPndCo;
        this.pmsysFcstIncPndCo = pmsysFcstIncPndCo;
        propertyChangeSupport.firePropertyChange("pmsysFcstIncPndCo", oldPmsysFcstIncPndCo, pmsysFcstIncPndCo);
    }

    public String getPmsysFcstIncPndCo() {
        return pmsysFcstIncPndCo;
    }

    public void setPmsysFcstRecoverableFlag(String pmsysFcstRecoverableFlag) {
        String oldPmsysFcstRecoverableFlag = this.pmsysFcstRecoverableFlag;
        this.pmsysFcstRecoverableFlag = pmsysFcstRecoverableFlag;
        propertyChangeSupport.firePropertyChange("pmsysFcstRecoverableFlag", oldPmsysFcstRecoverableFlag,
                                                 pmsysFcstRecoverableFlag);
    }

    public String getPmsysFcstRecoverableFlag() {
        return pmsysFcstRecoverableFlag;
    }

    public void setPmsysFcstShowZeroCostRev(String pmsysFcstShowZeroCostRev) {
        String oldPmsysFcstShowZeroCostRev = this.pmsysFcstShowZeroCostRev;
        this.pmsysFcstShowZeroCostRev = pmsysFcstShowZeroCostRev;
        propertyChangeSupport.firePropertyChange("pmsysFcstShowZeroCostRev", oldPmsysFcstShowZeroCostRev,
                                                 pmsysFcstShowZeroCostRev);
    }

    public String getPmsysFcstShowZeroCostRev() {
        return pmsysFcstShowZeroCostRev;
    }

    public void setPmsysForecastFilterFlag(String pmsysForecastFilterFlag) {
        String oldPmsysForecastFilterFlag = this.pmsysForecastFilterFlag;
        this.pmsysForecastFilterFlag = pmsysForecastFilterFlag;
        propertyChangeSupport.firePropertyChange("pmsysForecastFilterFlag", oldPmsysForecastFilterFlag,
                                                 pmsysForecastFilterFlag);
    }

    public String getPmsysForecastFilterFlag() {
        return pmsysForecastFilterFlag;
    }

    public void setPmsysHideLegalentTypeFlag(String pmsysHideLegalentTypeFlag) {
        String oldPmsysHideLegalentTypeFlag = this.pmsysHideLegalentTypeFlag;
        this.pmsysHideLegalentTypeFlag = pmsysHideLegalentTypeFlag;
        propertyChangeSupport.firePropertyChange("pmsysHideLegalentTypeFlag", oldPmsysHideLegalentTypeFlag,
                                                 pmsysHideLegalentTypeFlag);
    }

    public String getPmsysHideLegalentTypeFlag() {
        return pmsysHideLegalentTypeFlag;
    }

    /**
     * Stores the string as given. Nothing in this class fills it in automatically when other
     * settings change.
     */
    public void setPmsysIuCreateUser(String pmsysIuCreateUser) {
        String oldPmsysIuCreateUser = this.pmsysIuCreateUser;
        this.pmsysIuCreateUser = pmsysIuCreateUser;
        propertyChangeSupport.firePropertyChange("pmsysIuCreateUser", oldPmsysIuCreateUser, pmsysIuCreateUser);
    }

    public String getPmsysIuCreateUser() {
        return pmsysIuCreateUser;
    }

    /**
     * Stores the caller's Timestamp object itself. Mutating that object later changes this bean's
     * value with no event, because only a new reference passed through this setter triggers a
     * notification.
     */
    public void setPmsysIuUpdateDate(java.sql.Timestamp pmsysIuUpdateDate) {
        java.sql.Timestamp oldPmsysIuUpdateDate = this.pmsysIuUpdateDate;
        this.pmsysIuUpdateDate = pmsysIuUpdateDate;
        propertyChangeSupport.firePropertyChange("pmsysIuUpdateDate", oldPmsysIuUpdateDate, pmsysIuUpdateDate);
    }

    /**
     * Returns the stored reference, not a defensive copy. Callers that need an independent value
     * must clone it themselves.
     */
    public java.sql.Timestamp getPmsysIuUpdateDate() {
        return pmsysIuUpdateDate;
    }

    /**
     * Like pmsysIuCreateUser, this is a passive field. Changing other settings does not update it.
     */
    public void setPmsysIuUpdateUser(String pmsysIuUpdateUser) {
        String oldPmsysIuUpdateUser = this.pmsysIuUpdateUser;
        this.pmsysIuUpdateUser = pmsysIuUpdateUser;
        propertyChangeSupport.firePropertyChange("pmsysIuUpdateUser", oldPmsysIuUpdateUser, pmsysIuUpdateUser);
    }

    public String getPmsysIuUpdateUser() {
        return pmsysIuUpdateUser;
    }

    public void setPmsysJccfNewCostdetScreen(String pmsysJccfNewCostdetScreen) {
        String oldPmsysJccfNewCostdetScreen = this.pmsysJccfNewCostdetScreen;
        this.pmsysJccfNewCostdetScreen = pmsysJccfNewCostdetScreen;
        propertyChangeSupport.firePropertyChange("pmsysJccfNewCostdetScreen", oldPmsysJccfNewCostdetScreen,
                                                 pmsysJccfNewCostdetScreen);
    }

    public String getPmsysJccfNewCostdetScreen() {
        return pmsysJccfNewCostdetScreen;
    }

    public void setPmsysKeepPciOnModifyType(String pmsysKeepPciOnModifyType) {
        String oldPmsysKeepPciOnModifyType = this.pmsysKeepPciOnModifyType;
        this.pmsysKeepPciOnModifyType = pmsysKeepPciOnModifyType;
        propertyChangeSupport.firePropertyChange("pmsysKeepPciOnModifyType", oldPmsysKeepPciOnModifyType,
                                                 pmsysKeepPciOnModifyType);
    }

    public String getPmsysKeepPciOnModifyType() {
        return pmsysKeepPciOnModifyType;
    }

    /**
     * This and the other lock flags below are independent strings. Setting one never touches
     * another, so combined behaviour is decided by their readers.
     */
    public void setPmsysLockClosedCommFlag(String pmsysLockClosedCommFlag) {
        String oldPmsysLockClosedCommFlag = this.pmsysLockClosedCommFlag;
        this.pmsysLockClosedCommFlag = pmsysLockClosedCommFlag;
        propertyChangeSupport.firePropertyChange("pmsysLockClosedCommFlag", oldPmsysLockClosedCommFlag,
                                                 pmsysLockClosedCommFlag);
    }

    public String getPmsysLockClosedCommFlag() {
        return pmsysLockClosedCommFlag;
    }

    public void setPmsysLockClosedIssueFlag(String pmsysLockClosedIssueFlag) {
        String oldPmsysLockClosedIssueFlag = this.pmsysLockClosedIssueFlag;
        this.pmsysLockClosedIssueFlag = pmsysLockClosedIssueFlag;
        propertyChangeSupport.firePropertyChange("pmsysLockClosedIssueFlag", oldPmsysLockClosedIssueFlag,
                                                 pmsysLockClosedIssueFlag);
    }

    public String getPmsysLockClosedIssueFlag() {
        return pmsysLockClosedIssueFlag;
    }

    public void setPmsysLockClosedMeetFlag(String pmsysLockClosedMeetFlag) {
        String oldPmsysLockClosedMeetFlag = this.pmsysLockClosedMeetFlag;
        this.pmsysLockClosedMeetFlag = pmsysLockClosedMeetFlag;
        propertyChangeSupport.firePropertyChange("pmsysLockClosedMeetFlag", oldPmsysLockClosedMeetFlag,
                                                 pmsysLockClosedMeetFlag);
    }

    public String getPmsysLockClosedMeetFlag() {
        return pmsysLockClosedMeetFlag;
    }

    public void setPmsysLockClosedNoticeFlag(String pmsysLockClosedNoticeFlag) {
        String oldPmsysLockClosedNoticeFlag = this.pmsysLockClosedNoticeFlag;
        this.pmsysLockClosedNoticeFlag = pmsysLockClosedNoticeFlag;
        propertyChangeSupport.firePropertyChange("pmsysLockClosedNoticeFlag", oldPmsysLockClosedNoticeFlag,
                                                 pmsysLockClosedNoticeFlag);
    }

    public String getPmsysLockClosedNoticeFlag() {
        return pmsysLockClosedNoticeFlag;
    }

    public void setPmsysLockClosedRfiFlag(String pmsysLockClosedRfiFlag) {
        String oldPmsysLockClosedRfiFlag = this.pmsysLockClosedRfiFlag;
        this.pmsysLockClosedRfiFlag = pmsysLockClosedRfiFlag;
        propertyChangeSupport.firePropertyChange("pmsysLockClosedRfiFlag", oldPmsysLockClosedRfiFlag,
                                                 pmsysLockClosedRfiFlag);
    }

    public String getPmsysLockClosedRfiFlag() {
        return pmsysLockClosedRfiFlag;
    }

    /**
     * No check ties this flag to pmsysLockChklstPeriod. Either can be set without the other.
     */
    public void setPmsysLockSubmitdChklstFlag(String pmsysLockSubmitdChklstFlag) {
        String oldPmsysLockSubmitdChklstFlag = this.pmsysLockSubmitdChklstFlag;
        this.pmsysLockSubmitdChklstFlag = pmsysLockSubmitdChklstFlag;
        propertyChangeSupport.firePropertyChange("pmsysLockSubmitdChklstFlag", oldPmsysLockSubmitdChklstFlag,
                                                 pmsysLockSubmitdChklstFlag);
    }

    public String getPmsysLockSubmitdChklstFlag() {
        return pmsysLockSubmitdChklstFlag;
    }

    public void setPmsysLockSubmittedJourFlag(String pmsysLockSubmittedJourFlag) {
        String oldPmsysLockSubmittedJourFlag = this.pmsysLockSubmittedJourFlag;
        this.pmsysLockSubmittedJourFlag = pmsysLockSubmittedJourFlag;
        propertyChangeSupport.firePropertyChange("pmsysLockSubmittedJourFlag", oldPmsysLockSubmittedJourFlag,
                                                 pmsysLockSubmittedJourFlag);
    }

    public String getPmsysLockSubmittedJourFlag() {
        return pmsysLockSubmittedJourFlag;
    }

    public void setPmsysModifyToSamePciType(String pmsysModifyToSamePciType) {
        String oldPmsysModifyToSamePciType = this.pmsysModifyToSamePciType;
        this.pmsysModifyToSamePciType = pmsysModifyToSamePciType;
        propertyChangeSupport.firePropertyChange("pmsysModifyToSamePciType", oldPmsysModifyToSamePciType,
                                                 pmsysModifyToSamePciType);
    }

    public String getPmsysModifyToSamePciType() {
        return pmsysModifyToSamePciType;
    }

    public void setPmsysMultiBidContactFlag(String pmsysMultiBidContactFlag) {
        String oldPmsysMultiBidContactFlag = this.pmsysMultiBidContactFlag;
        this.pmsysMultiBidContactFlag = pmsysMultiBidContactFlag;
        propertyChangeSupport.firePropertyChange("pmsysMultiBidContactFlag", oldPmsysMultiBidContactFlag,
                                                 pmsysMultiBidContactFlag);
    }

    public String getPmsysMultiBidContactFlag() {
        return pmsysMultiBidContactFlag;
    }

    public void setPmsysMultiBidResponseFlag(String pmsysMultiBidResponseFlag) {
        String oldPmsysMultiBidResponseFlag = this.pmsysMultiBidResponseFlag;
        this.pmsysMultiBidResponseFlag = pmsysMultiBidResponseFlag;
        propertyChangeSupport.firePropertyChange("pmsysMultiBidResponseFlag", oldPmsysMultiBidResponseFlag,
                                                 pmsysMultiBidResponseFlag);
    }

    public String getPmsysMultiBidResponseFlag() {
        return pmsysMultiBidResponseFlag;
    }

    public void setPmsysMultiReportPrint(String pmsysMultiReportPrint) {
        String oldPmsysMultiReportPrint = this.pmsysMultiReportPrint;
        this.pmsysMultiReportPrint = pmsysMultiReportPrint;
        propertyChangeSupport.firePropertyChange("pmsysMultiReportPrint", oldPmsysMultiReportPrint,
                                                 pmsysMultiReportPrint);
    }

    public String getPmsysMultiReportPrint() {
        return pmsysMultiReportPrint;
    }

    /**
     * A plain stored string. This class applies no tenant filtering based on it.
     */
    public void setPmsysMultiTenantFlag(String pmsysMultiTenantFlag) {
        String oldPmsysMultiTenantFlag = this.pmsysMultiTenantFlag;
        this.pmsysMultiTenantFlag = pmsysMultiTenantFlag;
        propertyChangeSupport.firePropertyChange("pmsysMultiTenantFlag", oldPmsysMultiTenantFlag,
                                                 pmsysMultiTenantFlag);
    }

    public String getPmsysMultiTenantFlag() {
        return pmsysMultiTenantFlag;
    }

    public void setPmsysObcFromBiditemsFlag(String pmsysObcFromBiditemsFlag) {
        String oldPmsysObcFromBiditemsFlag = this.pmsysObcFromBiditemsFlag;
        this.pmsysObcFromBiditemsFlag = pmsysObcFromBiditemsFlag;
        propertyChangeSupport.firePropertyChange("pmsysObcFromBiditemsFlag", oldPmsysObcFromBiditemsFlag,
                                                 pmsysObcFromBiditemsFlag);
    }

    public String getPmsysObcFromBiditemsFlag() {
        return pmsysObcFromBiditemsFlag;
    }

    /**
     * Accepts null, which clears the value. Listeners then receive null as the new value, and the
     * getter returns null rather than 0.
     */
    public void setPmsysDefltEmLabPti(Integer pmsysDefltEmLabPti) {
        Integer oldPmsysDefltEmLabPti = this.pmsysDefltEmLabPti;
        this.pmsysDefltEmLabPti = pmsysDefltEmLabPti;
        propertyChangeSupport.firePropertyChange("pmsysDefltEmLabPti", oldPmsysDefltEmLabPti, pmsysDefltEmLabPti);
    }

    public Integer getPmsysDefltEmLabPti() {
        return pmsysDefltEmLabPti;
    }

    /**
     * No range check: zero, negative or very large periods are all stored as given. Any meaning of
     * a period is applied by the callers.
     */
    public void setPmsysLockChklstPeriod(Integer pmsysLockChklstPeriod) {
        Integer oldPmsysLockChklstPeriod = this.pmsysLockChklstPeriod;
        this.pmsysLockChklstPeriod = pmsysLockChklstPeriod;
        propertyChangeSupport.firePropertyChange("pmsysLockChklstPeriod", oldPmsysLockChklstPeriod,
                                                 pmsysLockChklstPeriod);
    }

    public Integer getPmsysLockChklstPeriod() {
        return pmsysLockChklstPeriod;
    }

    /**
     * Independent of pmsysLockSubmittedJourFlag. Setting a period does not change the flag, and
     * setting the flag does not change the period.
     */
    public void setPmsysLockJourLockPeriod(Integer pmsysLockJourLockPeriod) {
        Integer oldPmsysLockJourLockPeriod = this.pmsysLockJourLockPeriod;
        this.pmsysLockJourLockPeriod = pmsysLockJourLockPeriod;
        propertyChangeSupport.firePropertyChange("pmsysLockJourLockPeriod", oldPmsysLockJourLockPeriod,
                                                 pmsysLockJourLockPeriod);
    }

    public Integer getPmsysLockJourLockPeriod() {
        return pmsysLockJourLockPeriod;
    }

    /**
     * Takes a boxed Long, so null is allowed and clears the value. The value is stored only and is
     * not used for any lookup in this class.
     */
    public void setPmsysObjectOraseq(Long pmsysObjectOraseq) {
        Long oldPmsysObjectOraseq = this.pmsysObjectOraseq;
        this.pmsysObjectOraseq = pmsysObjectOraseq;
        propertyChangeSupport.firePropertyChange("pmsysObjectOraseq", oldPmsysObjectOraseq, pmsysObjectOraseq);
    }

    /**
     * Callers that unbox this to long must check for null, since an undeserialized bean leaves it
     * unset.
     */
    public Long getPmsysObjectOraseq() {
        return pmsysObjectOraseq;
    }

    public void setPmsysOcoOrigAmtJobRollIn(String pmsysOcoOrigAmtJobRollIn) {
        String oldPmsysOcoOrigAmtJobRollIn = this.pmsysOcoOrigAmtJobRollIn;
        this.pmsysOcoOrigAmtJobRollIn = pmsysOcoOrigAmtJobRollIn;
        propertyChangeSupport.firePropertyChange("pmsysOcoOrigAmtJobRollIn", oldPmsysOcoOrigAmtJobRollIn,
                                                 pmsysOcoOrigAmtJobRollIn);
    }

    public String getPmsysOcoOrigAmtJobRollIn() {
        return pmsysOcoOrigAmtJobRollIn;
    }

    public void setPmsysPciAprvPendAmtFlag(String pmsysPciAprvPendAmtFlag) {
        String oldPmsysPciAprvPendAmtFlag = this.pmsysPciAprvPendAmtFlag;
        this.pmsysPciAprvPendAmtFlag = pmsysPciAprvPendAmtFlag;
        propertyChangeSupport.firePropertyChange("pmsysPciAprvPendAmtFlag", oldPmsysPciAprvPendAmtFlag,
                                                 pmsysPciAprvPendAmtFlag);
    }

    public String getPmsysPciAprvPendAmtFlag() {
        return pmsysPciAprvPendAmtFlag;
    }

    /**
     * The odd abbreviation in the name is used as is in the event name string. Listeners must use
     * "pmsysPciBillNomatchErrFlg" exactly.
     */
    public void setPmsysPciBillNomatchErrFlg(String pmsysPciBillNomatchErrFlg) {
        String oldPmsysPciBillNomatchErrFlg = this.pmsysPciBillNomatchErrFlg;
        this.pmsysPciBillNomatchErrFlg = pmsysPciBillNomatchErrFlg;
        propertyChangeSupport.firePropertyChange("pmsysPciBillNomatchErrFlg", oldPmsysPciBillNomatchErrFlg,
                                                 pmsysPciBillNomatchErrFlg);
    }

    public String getPmsysPciBillNomatchErrFlg() {
        return pmsysPciBillNomatchErrFlg;
    }

    public void setPmsysPciIgnoreCatBillFlag(String pmsysPciIgnoreCatBillFlag) {
        String oldPmsysPciIgnoreCatBillFlag = this.pmsysPciIgnoreCatBillFlag;
        this.pmsysPciIgnoreCatBillFlag = pmsysPciIgnoreCatBillFlag;
        propertyChangeSupport.firePropertyChange("pmsysPciIgnoreCatBillFlag", oldPmsysPciIgnoreCatBillFlag,
                                                 pmsysPciIgnoreCatBillFlag);
    }

    public String getPmsysPciIgnoreCatBillFlag() {
        return pmsysPciIgnoreCatBillFlag;
    }

    public void setPmsysPciIgnoreCatBudgFlag(String pmsysPciIgnoreCatBudgFlag) {
        String oldPmsysPciIgnoreCatBudgFlag = this.pmsysPciIgnoreCatBudgFlag;
        this.pmsysPciIgnoreCatBudgFlag = pmsysPciIgnoreCatBudgFlag;
        propertyChangeSupport.firePropertyChange("pmsysPciIgnoreCatBudgFlag", oldPmsysPciIgnoreCatBudgFlag,
                                                 pmsysPciIgnoreCatBudgFlag);
    }

    public String getPmsysPciIgnoreCatBudgFlag() {
        return pmsysPciIgnoreCatBudgFlag;
    }

    /**
     * As with the other PCI flags, this only stores and notifies. Markup and type rules driven by
     * these values run outside this class.
     */
    public void setPmsysPciModifTypeReuseFlg(String pmsysPciModifTypeReuseFlg) {
        String oldPmsysPciModifTypeReuseFlg = this.pmsysPciModifTypeReuseFlg;
        this.pmsysPciModifTypeReuseFlg = pmsysPciModifTypeReuseFlg;
        propertyChangeSupport.firePropertyChange("pmsysPciModifTypeReuseFlg", oldPmsysPciModifTypeReuseFlg,
                                                 pmsysPciModifTypeReuseFlg);
    }

    public String getPmsysPciModifTypeReuseFlg() {
        return pmsysPciModifTypeReuseFlg;
    }

    public void setPmsysPciOhMarkupFlag(String pmsysPciOhMarkupFlag) {
        String oldPmsysPciOhMarkupFlag = this.pmsysPciOhMarkupFlag;
        this.pmsysPciOhMarkupFlag = pmsysPciOhMarkupFlag;
        propertyChangeSupport.firePropertyChange("pmsysPciOhMarkupFlag", oldPmsysPciOhMarkupFlag, pmsysPciOhMarkupFlag);
    }

    public String getPmsysPciOhMarkupFlag() {
        return pmsysPciOhMarkupFlag;
    }

    public void setPmsysPciOverrideMarkupFlag(String pmsysPciOverrideMarkupFlag) {
        String oldPmsysPciOverrideMarkupFlag = this.pmsysPciOverrideMarkupFlag;
        this.pmsysPciOverrideMarkupFlag = pmsysPciOverrideMarkupFlag;
        propertyChangeSupport.firePropertyChange("pmsysPciOverrideMarkupFlag", oldPmsysPciOverrideMarkupFlag,
                                                 pmsysPciOverrideMarkupFlag);
    }

    public String getPmsysPciOverrideMarkupFlag() {
        return pmsysPciOverrideMarkupFlag;
    }

    public void setPmsysPciPostClosedPerFlag(String pmsysPciPostClosedPerFlag) {
        String oldPmsysPciPostClosedPerFlag = this.pmsysPciPostClosedPerFlag;
        this.pmsysPciPostClosedPerFlag = pmsysPciPostClosedPerFlag;
        propertyChangeSupport.firePropertyChange("pmsysPciPostClosedPerFlag", oldPmsysPciPostClosedPerFlag,
                                                 pmsysPciPostClosedPerFlag);
    }

    public String getPmsysPciPostClosedPerFlag() {
        return pmsysPciPostClosedPerFlag;
    }

    public void setPmsysPcnsNoteAttFlag(String pmsysPcnsNoteAttFlag) {
        String oldPmsysPcnsNoteAttFlag = this.pmsysPcnsNoteAttFlag;
        this.pmsysPcnsNoteAttFlag = pmsysPcnsNoteAttFlag;
        propertyChangeSupport.firePropertyChange("pmsysPcnsNoteAttFlag", oldPmsysPcnsNoteAttFlag, pmsysPcnsNoteAttFlag);
    }

    public String getPmsysPcnsNoteAttFlag() {
        return pmsysPcnsNoteAttFlag;
    }

    /**
     * Stored as a plain string. No check is made that it matches any known role.
     */
    public void setPmsysProjcontactDfltPmRole(String pmsysProjcontactDfltPmRole) {
        String oldPmsysProjcontactDfltPmRole = this.pmsysProjcontactDfltPmRole;
        this.pmsysProjcontactDfltPmRole = pmsysProjcontactDfltPmRole;
        propertyChangeSupport.firePropertyChange("pmsysProjcontactDfltPmRole", oldPmsysProjcontactDfltPmRole,
                                                 pmsysProjcontactDfltPmRole);
    }

    public String getPmsysProjcontactDfltPmRole() {
        return pmsysProjcontactDfltPmRole;
    }

    public void setPmsysSbmtEarlyDatesFlag(String pmsysSbmtEarlyDatesFlag) {
        String oldPmsysSbmtEarlyDatesFlag = this.pmsysSbmtEarlyDatesFlag;
        this.pmsysSbmtEarlyDatesFlag = pmsysSbmtEarlyDatesFlag;
        propertyChangeSupport.firePropertyChange("pmsysSbmtEarlyDatesFlag", oldPmsysSbmtEarlyDatesFlag,
                                                 pmsysSbmtEarlyDatesFlag);
    }

    public String getPmsysSbmtEarlyDatesFlag() {
        return pmsysSbmtEarlyDatesFlag;
    }

    public void setPmsysSbmtHistUpdContFlag(String pmsysSbmtHistUpdContFlag) {
        String oldPmsysSbmtHistUpdContFlag = this.pmsysSbmtHistUpdContFlag;
        this.pmsysSbmtHistUpdContFlag = pmsysSbmtHistUpdContFlag;
        propertyChangeSupport.firePropertyChange("pmsysSbmtHistUpdContFlag", oldPmsysSbmtHistUpdContFlag,
                                                 pmsysSbmtHistUpdContFlag);
    }

    public String getPmsysSbmtHistUpdContFlag() {
        return pmsysSbmtHistUpdContFlag;
    }

    public void setPmsysSbmtHistUpdStatFlag(String pmsysSbmtHistUpdStatFlag) {
        String oldPmsysSbmtHistUpdStatFlag = this.pmsysSbmtHistUpdStatFlag;
        this.pmsysSbmtHistUpdStatFlag = pmsysSbmtHistUpdStatFlag;
        propertyChangeSupport.firePropertyChange("pmsysSbmtHistUpdStatFlag", oldPmsysSbmtHistUpdStatFlag,
                                                 pmsysSbmtHistUpdStatFlag);
    }

    public String getPmsysSbmtHistUpdStatFlag() {
        return pmsysSbmtHistUpdStatFlag;
    }

    /**
     * This starts a run of copy-default flags that are all set separately. Each fires its own
     * event, so setting several at once produces one notification per flag.
     */
    public void setPmsysScCopyDfltAltFlag(String pmsysScCopyDfltAltFlag) {
        String oldPmsysScCopyDfltAltFlag = this.pmsysScCopyDfltAltFlag;
        this.pmsysScCopyDfltAltFlag = pmsysScCopyDfltAltFlag;
        propertyChangeSupport.firePropertyChange("pmsysScCopyDfltAltFlag", oldPmsysScCopyDfltAltFlag,
                                                 pmsysScCopyDfltAltFlag);
    }

    public String getPmsysScCopyDfltAltFlag() {
        return pmsysScCopyDfltAltFlag;
    }

    public void setPmsysScCopyDfltComplFlag(String pmsysScCopyDfltComplFlag) {
        String oldPmsysScCopyDfltComplFlag = this.pmsysScCopyDfltComplFlag;
        this.pmsysScCopyDfltComplFlag = pmsysScCopyDfltComplFlag;
        propertyChangeSupport.firePropertyChange("pmsysScCopyDfltComplFlag", oldPmsysScCopyDfltComplFlag,
                                                 pmsysScCopyDfltComplFlag);
    }

    public String getPmsysScCopyDfltComplFlag() {
        return pmsysScCopyDfltComplFlag;
    }

    public void setPmsysScCopyDfltDocFlag(String pmsysScCopyDfltDocFlag) {
        String oldPmsysScCopyDfltDocFlag = this.pmsysScCopyDfltDocFlag;
        this.pmsysScCopyDfltDocFlag = pmsysScCopyDfltDocFlag;
        propertyChangeSupport.firePropertyChange("pmsysScCopyDfltDocFlag", oldPmsysScCopyDfltDocFlag,
                                                 pmsysScCopyDfltDocFlag);
    }

    public String getPmsysScCopyDfltDocFlag() {
        return pmsysScCopyDfltDocFlag;
    }

    public void setPmsysScCopyDfltExclFlag(String pmsysScCopyDfltExclFlag) {
        String oldPmsysScCopyDfltExclFlag = this.pmsysScCopyDfltExclFlag;
        this.pmsysScCopyDfltExclFlag = pmsysScCopyDfltExclFlag;
        propertyChangeSupport.firePropertyChange("pmsysScCopyDfltExclFlag", oldPmsysScCopyDfltExclFlag,
                                                 pmsysScCopyDfltExclFlag);
    }

    public String getPmsysScCopyDfltExclFlag() {
        return pmsysScCopyDfltExclFlag;
    }

    public void setPmsysScCopyDfltFfFlag(String pmsysScCopyDfltFfFlag) {
        String oldPmsysScCopyDfltFfFlag = this.pmsysScCopyDfltFfFlag;
        this.pmsysScCopyDfltFfFlag = pmsysScCopyDfltFfFlag;
        propertyChangeSupport.firePropertyChange("pmsysScCopyDfltFfFlag", oldPmsysScCopyDfltFfFlag,
                                                 pmsysScCopyDfltFfFlag);
    }

    public String getPmsysScCopyDfltFfFlag() {
        return pmsysScCopyDfltFfFlag;
    }

    public void setPmsysScCopyDfltGenFlag(String pmsysScCopyDfltGenFlag) {
        String oldPmsysScCopyDfltGenFlag = this.pmsysScCopyDfltGenFlag;
        this.pmsysScCopyDfltGenFlag = pmsysScCopyDfltGenFlag;
        propertyChangeSupport.firePropertyChange("pmsysScCopyDfltGenFlag", oldPmsysScCopyDfltGenFlag,
                                                 pmsysScCopyDfltGenFlag);
    }

    public String getPmsysScCopyDfltGenFlag() {
        return pmsysScCopyDfltGenFlag;
    }

    public void setPmsysScCopyDfltInclFlag(String pmsysScCopyDfltInclFlag) {
        String oldPmsysScCopyDfltInclFlag = this.pmsysScCopyDfltInclFlag;
        this.pmsysScCopyDfltInclFlag = pmsysScCopyDfltInclFlag;
        propertyChangeSupport.firePropertyChange("pmsysScCopyDfltInclFlag", oldPmsysScCopyDfltInclFlag,
                                                 pmsysScCopyDfltInclFlag);
    }

    public String getPmsysScCopyDfltInclFlag() {
        return pmsysScCopyDfltInclFlag;
    }

    public void setPmsysScCopyDfltParticFlag(String pmsysScCopyDfltParticFlag) {
        String oldPmsysScCopyDfltParticFlag = this.pmsysScCopyDfltParticFlag;
        this.pmsysScCopyDfltParticFlag = pmsysScCopyDfltParticFlag;
        propertyChangeSupport.firePropertyChange("pmsysScCopyDfltParticFlag", oldPmsysScCopyDfltParticFlag,
                                                 pmsysScCopyDfltParticFlag);
    }

    public String getPmsysScCopyDfltParticFlag() {
        return pmsysScCopyDfltParticFlag;
    }

    public void setPmsysScCopyDfltSchedFlag(String pmsysScCopyDfltSchedFlag) {
        String oldPmsysScCopyDfltSchedFlag = this.pmsysScCopyDfltSchedFlag;
        this.pmsysScCopyDfltSchedFlag = pmsysScCopyDfltSchedFlag;
        propertyChangeSupport.firePropertyChange("pmsysScCopyDfltSchedFlag", oldPmsysScCopyDfltSchedFlag,
                                                 pmsysScCopyDfltSchedFlag);
    }

    public String getPmsysScCopyDfltSchedFlag() {
        return pmsysScCopyDfltSchedFlag;
    }

    public void setPmsysScCopyDfltSpecprFlag(String pmsysScCopyDfltSpecprFlag) {
        String oldPmsysScCopyDfltSpecprFlag = this.pmsysScCopyDfltSpecprFlag;
        this.pmsysScCopyDfltSpecprFlag = pmsysScCopyDfltSpecprFlag;
        propertyChangeSupport.firePropertyChange("pmsysScCopyDfltSpecprFlag", oldPmsysScCopyDfltSpecprFlag,
                                                 pmsysScCopyDfltSpecprFlag);
    }

    public String getPmsysScCopyDfltSpecprFlag() {
        return pmsysScCopyDfltSpecprFlag;
    }

    public void setPmsysScCopyDfltTextFlag(String pmsysScCopyDfltTextFlag) {
        String oldPmsysScCopyDfltTextFlag = this.pmsysScCopyDfltTextFlag;
        this.pmsysScCopyDfltTextFlag = pmsysScCopyDfltTextFlag;
        propertyChangeSupport.firePropertyChange("pmsysScCopyDfltTextFlag", oldPmsysScCopyDfltTextFlag,
                                                 pmsysScCopyDfltTextFlag);
    }

    public String getPmsysScCopyDfltTextFlag() {
        return pmsysScCopyDfltTextFlag;
    }

    /**
     * Last of the copy-default group. It has no combined setter, so callers change them one by
     * one.
     */
    public void setPmsysScCopyDfltUeFlag(String pmsysScCopyDfltUeFlag) {
        String oldPmsysScCopyDfltUeFlag = this.pmsysScCopyDfltUeFlag;
        this.pmsysScCopyDfltUeFlag = pmsysScCopyDfltUeFlag;
        propertyChangeSupport.firePropertyChange("pmsysScCopyDfltUeFlag", oldPmsysScCopyDfltUeFlag,
                                                 pmsysScCopyDfltUeFlag);
    }

    public String getPmsysScCopyDfltUeFlag() {
        return pmsysScCopyDfltUeFlag;
    }

    public void setPmsysScLimitOnCtrlBpFlag(String pmsysScLimitOnCtrlBpFlag) {
        String oldPmsysScLimitOnCtrlBpFlag = this.pmsysScLimitOnCtrlBpFlag;
        this.pmsysScLimitOnCtrlBpFlag = pmsysScLimitOnCtrlBpFlag;
        propertyChangeSupport.firePropertyChange("pmsysScLimitOnCtrlBpFlag", oldPmsysScLimitOnCtrlBpFlag,
                                                 pmsysScLimitOnCtrlBpFlag);
    }

    public String getPmsysScLimitOnCtrlBpFlag() {
        return pmsysScLimitOnCtrlBpFlag;
    }

    public void setPmsysScPhsRemainBudgFlag(String pmsysScPhsRemainBudgFlag) {
        String oldPmsysScPhsRemainBudgFlag = this.pmsysScPhsRemainBudgFlag;
        this.pmsysScPhsRemainBudgFlag = pmsysScPhsRemainBudgFlag;
        propertyChangeSupport.firePropertyChange("pmsysScPhsRemainBudgFlag", oldPmsysScPhsRemainBudgFlag,
                                                 pmsysScPhsRemainBudgFlag);
    }

    public String getPmsysScPhsRemainBudgFlag() {
        return pmsysScPhsRemainBudgFlag;
    }

    public void setPmsysShowOnlyProjChklst(String pmsysShowOnlyProjChklst) {
        String oldPmsysShowOnlyProjChklst = this.pmsysShowOnlyProjChklst;
        this.pmsysShowOnlyProjChklst = pmsysShowOnlyProjChklst;
        propertyChangeSupport.firePropertyChange("pmsysShowOnlyProjChklst", oldPmsysShowOnlyProjChklst,
                                                 pmsysShowOnlyProjChklst);
    }

    public String getPmsysShowOnlyProjChklst() {
        return pmsysShowOnlyProjChklst;
    }

    public void setPmsysShowScUdfOnSccoFlag(String pmsysShowScUdfOnSccoFlag) {
        String oldPmsysShowScUdfOnSccoFlag = this.pmsysShowScUdfOnSccoFlag;
        this.pmsysShowScUdfOnSccoFlag = pmsysShowScUdfOnSccoFlag;
        propertyChangeSupport.firePropertyChange("pmsysShowScUdfOnSccoFlag", oldPmsysShowScUdfOnSccoFlag,
                                                 pmsysShowScUdfOnSccoFlag);
    }

    public String getPmsysShowScUdfOnSccoFlag() {
        return pmsysShowScUdfOnSccoFlag;
    }

    public void setPmsysShowTrnsmViaLovFlag(String pmsysShowTrnsmViaLovFlag) {
        String oldPmsysShowTrnsmViaLovFlag = this.pmsysShowTrnsmViaLovFlag;
        this.pmsysShowTrnsmViaLovFlag = pmsysShowTrnsmViaLovFlag;
        propertyChangeSupport.firePropertyChange("pmsysShowTrnsmViaLovFlag", oldPmsysShowTrnsmViaLovFlag,
                                                 pmsysShowTrnsmViaLovFlag);
    }

    public String getPmsysShowTrnsmViaLovFlag() {
        return pmsysShowTrnsmViaLovFlag;
    }

    /**
     * The URL string is neither parsed nor checked, so relative, absolute or empty values are all
     * kept unchanged.
     */
    public void setPmsysStartPageUrl(String pmsysStartPageUrl) {
        String oldPmsysStartPageUrl = this.pmsysStartPageUrl;
        this.pmsysStartPageUrl = pmsysStartPageUrl;
        propertyChangeSupport.firePropertyChange("pmsysStartPageUrl", oldPmsysStartPageUrl, pmsysStartPageUrl);
    }

    public String getPmsysStartPageUrl() {
        return pmsysStartPageUrl;
    }

    public void setPmsysStoreFcstNArchivFlag(String pmsysStoreFcstNArchivFlag) {
        String oldPmsysStoreFcstNArchivFlag = this.pmsysStoreFcstNArchivFlag;
        this.pmsysStoreFcstNArchivFlag = pmsysStoreFcstNArchivFlag;
        propertyChangeSupport.firePropertyChange("pmsysStoreFcstNArchivFlag", oldPmsysStoreFcstNArchivFlag,
                                                 pmsysStoreFcstNArchivFlag);
    }

    public String getPmsysStoreFcstNArchivFlag() {
        return pmsysStoreFcstNArchivFlag;
    }

    public void setPmsysSyscCopyaddPhoneFlag(String pmsysSyscCopyaddPhoneFlag) {
        String oldPmsysSyscCopyaddPhoneFlag = this.pmsysSyscCopyaddPhoneFlag;
        this.pmsysSyscCopyaddPhoneFlag = pmsysSyscCopyaddPhoneFlag;
        propertyChangeSupport.firePropertyChange("pmsysSyscCopyaddPhoneFlag", oldPmsysSyscCopyaddPhoneFlag,
                                                 pmsysSyscCopyaddPhoneFlag);
    }

    public String getPmsysSyscCopyaddPhoneFlag() {
        return pmsysSyscCopyaddPhoneFlag;
    }

    /**
     * The abbreviated name is used unchanged in the event string "pmsysUnitpricejobBillcodeFg", so
     * listeners must match that spelling.
     */
    public void setPmsysUnitpricejobBillcodeFg(String pmsysUnitpricejobBillcodeFg) {
        String oldPmsysUnitpricejobBillcodeFg = this.pmsysUnitpricejobBillcodeFg;
        this.pmsysUnitpricejobBillcodeFg = pmsysUnitpricejobBillcodeFg;
        propertyChangeSupport.firePropertyChange("pmsysUnitpricejobBillcodeFg", oldPmsysUnitpricejobBillcodeFg,
                                                 pmsysUnitpricejobBillcodeFg);
    }

    public String getPmsysUnitpricejobBillcodeFg() {
        return pmsysUnitpricejobBillcodeFg;
    }

    public void setPmsysUseCsiSbSpecSecFlag(String pmsysUseCsiSbSpecSecFlag) {
        String oldPmsysUseCsiSbSpecSecFlag = this.pmsysUseCsiSbSpecSecFlag;
        this.pmsysUseCsiSbSpecSecFlag = pmsysUseCsiSbSpecSecFlag;
        propertyChangeSupport.firePropertyChange("pmsysUseCsiSbSpecSecFlag", oldPmsysUseCsiSbSpecSecFlag,
                                                 pmsysUseCsiSbSpecSecFlag);
    }

    public String getPmsysUseCsiSbSpecSecFlag() {
        return pmsysUseCsiSbSpecSecFlag;
    }

    public void setPmsysUseCsiSpecSecFlag(String pmsysUseCsiSpecSecFlag) {
        String oldPmsysUseCsiSpecSecFlag = this.pmsysUseCsiSpecSecFlag;
        this.pmsysUseCsiSpecSecFlag = pmsysUseCsiSpecSecFlag;
        propertyChangeSupport.firePropertyChange("pmsysUseCsiSpecSecFlag", oldPmsysUseCsiSpecSecFlag,
                                                 pmsysUseCsiSpecSecFlag);
    }

    public String getPmsysUseCsiSpecSecFlag() {
        return pmsysUseCsiSpecSecFlag;
    }

    /**
     * The last scalar setter. Like the others, it reports the change through the current
     * propertyChangeSupport at the time of the call.
     */
    public void setPmsysUseReviewCycleCodeFl(String pmsysUseReviewCycleCodeFl) {
        String oldPmsysUseReviewCycleCodeFl = this.pmsysUseReviewCycleCodeFl;
        this.pmsysUseReviewCycleCodeFl = pmsysUseReviewCycleCodeFl;
        propertyChangeSupport.firePropertyChange("pmsysUseReviewCycleCodeFl", oldPmsysUseReviewCycleCodeFl,
                                                 pmsysUseReviewCycleCodeFl);
    }

    public String getPmsysUseReviewCycleCodeFl() {
        return pmsysUseReviewCycleCodeFl;
    }

    /**
     * Replacing the support object drops every listener on the old one from future notifications.
     * Listeners added earlier stay on the old object, and later setter events go only to listeners
     * on the new one.
     */
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        // The field is assigned before the fire call below. A null argument is therefore stored
        // and then throws NullPointerException on that call, leaving the bean with no usable
        // support object.
        this.propertyChangeSupport = propertyChangeSupport;
        // The event is fired on the newly installed support object, not the old one. It reaches
        // only listeners already attached to the new object, and none of those moved over from the
        // old one.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    /**
     * Exposes the support object itself, so callers can register listeners or fire events directly
     * on it.
     */
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    /**
     * Builds the composite map key by joining with a colon. For example, "P1" and "START_DATE"
     * give "P1:START_DATE". Java string concatenation turns a null part into "null", so a null
     * program code gives "null:START_DATE" instead of throwing.
     */
    private String getDateFieldKey(String programCode, String fieldName) {
        return programCode + ":" + fieldName;
    }

    /**
     * Looks up one date field entry by building the same composite key that modifyObject used. It
     * returns null when no entry matches, including before any JSON has been applied. It throws
     * NullPointerException only if the map itself has been replaced with null.
     */
    public DateFieldSettings getDateFieldSettings(String programCode, String fieldName) {
        return dateFieldSettings.get(getDateFieldKey(programCode, fieldName));
    }

    /**
     * Invoked with the raw JSON after the bean is created. It rebuilds the two maps from their
     * arrays and returns this same instance. Any exception from parsing or conversion propagates,
     * because the method declares throws Exception.
     */
    @Override
    public Object modifyObject(JSONObject jsonObj) throws Exception {
        // A map is rebuilt only when its key is present in the JSON. If the key is missing, the
        // existing entries are kept. If the key maps to an empty array, the map is emptied.
        if (jsonObj.has("dateFieldSettings")) {
            // Clearing in place keeps the same map object, so code holding a reference from the
            // getter sees the new contents. Unlike the setter path, no property change event is
            // fired. Without the clear, entries absent from the new JSON would linger.
            dateFieldSettings.clear();
            // getJSONArray throws if the value is not an array. In that case the map has already
            // been cleared and stays empty.
            JSONArray jary = jsonObj.getJSONArray("dateFieldSettings");
            // Entries are processed in array order. When two entries produce the same key, the
            // later put overwrites the earlier one, so the last entry wins.
            for (int i = 0; i < jary.length(); i++) {
                JSONObject jo = jary.getJSONObject(i);
                // Converts one array element into a DateFieldSettings bean through the framework
                // helper. A conversion failure throws out of modifyObject and leaves the map
                // holding only the entries stored so far.
                DateFieldSettings pss =
                    (DateFieldSettings)JSONBeanSerializationHelper.fromJSON(DateFieldSettings.class, jo);
                // The key comes from the bean's own program code and field name. An element with
                // program code "P1" and field name "END_DATE" is stored under "P1:END_DATE", which
                // is the key getDateFieldSettings("P1", "END_DATE") later builds.
                dateFieldSettings.put(getDateFieldKey(pss.getSdfPrgCode(), pss.getSdfFieldName()), pss);
            }
        }

        // Follows the same presence rule as the date settings block. The two blocks are
        // independent, so JSON carrying only one of the keys rebuilds only that map.
        if (jsonObj.has("objectDocumentSettings")) {
            // Emptied before refilling, so types no longer present in the JSON are removed. As
            // with the date map, this raises no property change event.
            objectDocumentSettings.clear();
            JSONArray jary = jsonObj.getJSONArray("objectDocumentSettings");
            // Processed in array order. Duplicate types overwrite earlier entries, so the last one
            // in the array is the one kept.
            for (int i = 0; i < jary.length(); i++) {
                JSONObject jo = jary.getJSONObject(i);
                ObjectDocumentSettings pss =
                    (ObjectDocumentSettings)JSONBeanSerializationHelper.fromJSON(ObjectDocumentSettings.class, jo);
                // Keyed by the entry's type. A null type makes ConcurrentHashMap.put throw
                // NullPointerException, which stops the loop and leaves the map holding only the
                // earlier elements.
                objectDocumentSettings.put(pss.getType(), pss);
            }
        }
        // Returns the same instance rather than a copy, so the object produced by deserialization
        // is the one whose maps were just filled.
        return this;
    }

    /**
     * Registers the listener on whatever support object is installed right now. If
     * setPropertyChangeSupport or a direct field assignment later replaces it, this listener stays
     * with the old object and stops hearing setter events.
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    /**
     * Removes the listener from the currently installed support object only. A listener registered
     * before the support object was replaced is not found here and stays attached to the old one.
     */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }
}
