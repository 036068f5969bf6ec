/*
 * Maps one row of the ACTIONITEMSDETAILS table to a bean. It is keyed by SysaiOraseq alone and
 * names no parent field or child services. Every setter fires a property change through
 * propertyChangeSupport so bound views can refresh. loadMoreData builds the navigation and
 * thumbnail helpers from the linked source object, and the navigation getters need it to have run
 * first. The icon classes and the supported flag are derived from the source object type.
 * accessSearchCriteriaWhereStatement builds a WHERE clause limited to the signed-in user's codes
 * and default project.
 */
package ca.obnelio.pm.field.actionlist.entity;

import ca.obnelio.field.mobile.application.TheAuthenticatedUser;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.pm.field.navigation.CmicObjectNavigation;
import ca.obnelio.pm.field.navigation.CmicObjectThumbnail;

import java.util.Map;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class ActionEntity extends Entity {

    /**
     * These three codes are the columns the search clause compares with the signed-in user's
     * contact, partner and partner type codes.
     */
    private String CONTACTCODE;
    private String PARTNERCODE;
    private String PARTNERTYPECODE;

    /**
     * Row key: primaryKeys, accessOraseq and generateEntity all rest on this value.
     */
    private long sysaiOraseq;
    private String sysaiAnticipatedDate;
    private String sysaiTitle;
    private String sysaiObjId;
    private String sysaiPrivateFlag;
    /**
     * The search clause compares this column with the user's default project oraseq.
     */
    private long sysaiOppoOraseq;
    private String sysaiAnticipatedEndDate;
    private String sysaiOppoCode;
    private String sysaiOppoName;
    private String sysaiNote;
    /**
     * Source object type and oraseq identify the linked object. They drive the icon choice, the
     * supported check and the navigation helpers.
     */
    private String sysaiSrcObjectType;
    private long sysaiSrcObjectOraseq;

    /**
     * These fields are transient, so Java serialization skips them, and they are not listed in
     * rowDefinition. iconClasses is only the fallback in getIconClasses, and isSupportedObject
     * works out its answer from the type rather than from supportedObject.
     */
    private transient String iconClasses;
    private transient boolean supportedObject;
    /**
     * Both stay null until loadMoreData assigns them.
     */
    private transient CmicObjectNavigation objNavigation;
    private transient CmicObjectThumbnail objThumbnail;

    /**
     * Must name a column in rowDefinition. generateEntity and accessOraseq read the matching
     * field.
     */
    private String[] primaryKeys = { "SysaiOraseq" };
    /**
     * Column names, one for each persisted field below, and each has a get and set pair. toString
     * prints them in this same order.
     */
    public static String[] rowDefinition = { "CONTACTCODE", "PARTNERCODE", "PARTNERTYPECODE", "SysaiOraseq",
                                             "SysaiAnticipatedDate", "SysaiTitle", "SysaiObjId", "SysaiPrivateFlag",
                                             "SysaiOppoOraseq", "SysaiAnticipatedEndDate", "SysaiOppoCode",
                                             "SysaiOppoName", "SysaiNote", "SysaiSrcObjectType",
                                             "SysaiSrcObjectOraseq" };

    /**
     * Every setter fires through whatever instance this field holds, so replacing it moves all
     * later events to the new instance.
     */
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Source object type codes that isSupportedObject matches case-insensitively. getIconClasses
     * matches several of the same codes through its own string literals.
     */
    public static final String OBJ_TYPE_RFI = "PMRFI";
    public static final String OBJ_TYPE_ISSUE = "DMISSUE";
    public static final String OBJ_TYPE_JOURNAL = "PMDAYJR";
    public static final String OBJ_TYPE_PUNCHLIST = "PMPL";
    public static final String OBJ_TYPE_CHECKLIST = "PMCHKLIST";
    public static final String OBJ_TYPE_DOCUMENT = "DOC";
    public static final String OBJ_TYPE_SUBMITTAL = "PMSBM";
    public static final String OBJ_TYPE_PCI = "PMCHGM";
    public static final String OBJ_TYPE_COMMUNICATION = "PMCMN";
    public static final String OBJ_TYPE_NOTICE = "PMNOTICE";
    public static final String OBJ_TYPE_MEETING = "PMMEET";
    public static final String OBJ_TRANSMITTAL = "PMTRNSMT";
    public static final String OBJ_TYPE_ANNOTATION = "ANNOTATION";    
    
    public ActionEntity() {
        super();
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
        // Returns empty arrays here and in accessChildArray, so no parent oraseq field and no
        // child services are declared.
        return new String[0];
    }

    @Override
    public String tableName() {
        return "ACTIONITEMSDETAILS";
    }

    @Override
    public Service[] accessChildArray() {
        return new Service[0];
    }

    @Override
    public long accessOraseq() {
        return getSysaiOraseq();
    }

    @Override
    public EntityKey generateEntity() {
        // A one-unit key that holds the row oraseq at position 0.
        EntityKey generatedKey = new EntityKey(1);

        generatedKey.setUnit(0, getSysaiOraseq());

        return generatedKey;
    }

    @Override
    public void loadMoreData() {
        // Both helpers take the source type and oraseq, and the thumbnail also takes the object
        // id. Until this runs, objNavigation and objThumbnail are null.
        objNavigation =
                new CmicObjectNavigation(getSysaiSrcObjectType(), getSysaiSrcObjectOraseq());

        objThumbnail =
                new CmicObjectThumbnail(getSysaiSrcObjectType(), getSysaiSrcObjectOraseq(),
                                        getSysaiObjId());
    }

    public String getNavigationUrl() {
        // Throws NullPointerException if loadMoreData has not run yet, because objNavigation is
        // still null; the same holds for getNavigationParameterMap.
        return objNavigation.getTfUrl();
    }

    public Map getNavigationParameterMap() {
        return objNavigation.getTfParameterMap();
    }

    /**
     * Returns the object id as the breadcrumb text.
     */
    public String getBreadcrumbForNextTf() {
        return getSysaiObjId();
    }

    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The event fires on the new instance, so listeners registered only on the old one are not
        // told. A null argument throws NullPointerException here.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport",
                                                 oldPropertyChangeSupport, propertyChangeSupport);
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
    public void selectChild() {
    }

    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) {
        // With user codes C1, P1 and T1, project 42 and criteria "owner's review", the result is
        // WHERE CONTACTCODE = 'C1' AND PARTNERCODE = 'P1' AND SysaiOppoOraseq =42 AND
        // PARTNERTYPECODE = 'T1' AND SysaiTitle like '%owner''s review%'.
        TheAuthenticatedUser theUser =
            ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser();
        String partnerCode = theUser.getPartnerCode();
        String partnerTypeCode = theUser.getPartnerTypeCode();
        String contactCode = theUser.getContactCode();        
        String projOraseq =
            ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        // escape quotes so the search text stays inside the SQL literal
        String escapedCriteria = criteria == null ? null : criteria.replace("'", "''");

        // The project oraseq goes in unquoted, so the column is compared as a number. A null
        // criteria is concatenated as the text null, which gives like '%null%'.
        return " WHERE CONTACTCODE = '" + contactCode + "' AND PARTNERCODE = '" + partnerCode + "' AND " +
        "SysaiOppoOraseq =" + projOraseq + " AND PARTNERTYPECODE = '" + partnerTypeCode + "' AND SysaiTitle like '%" + escapedCriteria + "%'";
    }

    public void setCONTACTCODE(String CONTACTCODE) {
        String oldCONTACTCODE = this.CONTACTCODE;
        this.CONTACTCODE = CONTACTCODE;

        // Listeners must use this exact event name, with its lower-case first letter; the other
        // setters follow the same pattern.
        propertyChangeSupport.firePropertyChange("cONTACTCODE", oldCONTACTCODE, CONTACTCODE);
    }

    public String getCONTACTCODE() {
        return CONTACTCODE;
    }

    public void setPARTNERCODE(String PARTNERCODE) {
        String oldPARTNERCODE = this.PARTNERCODE;
        this.PARTNERCODE = PARTNERCODE;

        propertyChangeSupport.firePropertyChange("pARTNERCODE", oldPARTNERCODE, PARTNERCODE);
    }

    public String getPARTNERCODE() {
        return PARTNERCODE;
    }

    public void setPARTNERTYPECODE(String PARTNERTYPECODE) {
        String oldPARTNERTYPECODE = this.PARTNERTYPECODE;
        this.PARTNERTYPECODE = PARTNERTYPECODE;

        propertyChangeSupport.firePropertyChange("pARTNERTYPECODE", oldPARTNERTYPECODE,
                                                 PARTNERTYPECODE);
    }

    public String getPARTNERTYPECODE() {
        return PARTNERTYPECODE;
    }


    public void setSysaiOraseq(long sysaiOraseq) {
        long oldSysaiOraseq = this.sysaiOraseq;
        this.sysaiOraseq = sysaiOraseq;

        // Old and new long values are boxed into objects for the event.
        propertyChangeSupport.firePropertyChange("sysaiOraseq", oldSysaiOraseq, sysaiOraseq);
    }

    public long getSysaiOraseq() {
        return sysaiOraseq;
    }

    public void setSysaiAnticipatedDate(String sysaiAnticipatedDate) {
        String oldSysaiAnticipatedDate = this.sysaiAnticipatedDate;
        this.sysaiAnticipatedDate = sysaiAnticipatedDate;

        propertyChangeSupport.firePropertyChange("sysaiAnticipatedDate", oldSysaiAnticipatedDate,
                                                 sysaiAnticipatedDate);
    }

    public String getSysaiAnticipatedDate() {
        return sysaiAnticipatedDate;
    }

    public void setSysaiTitle(String sysaiTitle) {
        String oldSysaiTitle = this.sysaiTitle;
        this.sysaiTitle = sysaiTitle;

        propertyChangeSupport.firePropertyChange("sysaiTitle", oldSysaiTitle, sysaiTitle);
    }

    public String getSysaiTitle() {
        return sysaiTitle;
    }

    public void setSysaiObjId(String sysaiObjId) {
        String oldSysaiObjId = this.sysaiObjId;
        this.sysaiObjId = sysaiObjId;

        propertyChangeSupport.firePropertyChange("sysaiObjId", oldSysaiObjId, sysaiObjId);
    }

    public String getSysaiObjId() {
        return sysaiObjId;
    }

    public void setSysaiPrivateFlag(String sysaiPrivateFlag) {
        String oldSysaiPrivateFlag = this.sysaiPrivateFlag;
        this.sysaiPrivateFlag = sysaiPrivateFlag;

        propertyChangeSupport.firePropertyChange("sysaiPrivateFlag", oldSysaiPrivateFlag,
                                                 sysaiPrivateFlag);
    }

    public String getSysaiPrivateFlag() {
        return sysaiPrivateFlag;
    }

    public void setSysaiOppoOraseq(long sysaiOppoOraseq) {
        long oldSysaiOppoOraseq = this.sysaiOppoOraseq;
        this.sysaiOppoOraseq = sysaiOppoOraseq;

        propertyChangeSupport.firePropertyChange("sysaiOppoOraseq", oldSysaiOppoOraseq,
                                                 sysaiOppoOraseq);
    }

    public long getSysaiOppoOraseq() {
        return sysaiOppoOraseq;
    }

    public void setSysaiAnticipatedEndDate(String sysaiAnticipatedEndDate) {
        String oldSysaiAnticipatedEndDate = this.sysaiAnticipatedEndDate;
        this.sysaiAnticipatedEndDate = sysaiAnticipatedEndDate;

        propertyChangeSupport.firePropertyChange("sysaiAnticipatedEndDate",
                                                 oldSysaiAnticipatedEndDate, sysaiAnticipatedEndDate);
    }

    public String getSysaiAnticipatedEndDate() {
        return sysaiAnticipatedEndDate;
    }

    public void setSysaiOppoCode(String sysaiOppoCode) {
        String oldSysaiOppoCode = this.sysaiOppoCode;
        this.sysaiOppoCode = sysaiOppoCode;

        propertyChangeSupport.firePropertyChange("sysaiOppoCode", oldSysaiOppoCode, sysaiOppoCode);
    }

    public String getSysaiOppoCode() {
        return sysaiOppoCode;
    }

    public void setSysaiOppoName(String sysaiOppoName) {
        String oldSysaiOppoName = this.sysaiOppoName;
        this.sysaiOppoName = sysaiOppoName;

        propertyChangeSupport.firePropertyChange("sysaiOppoName", oldSysaiOppoName, sysaiOppoName);
    }

    public String getSysaiOppoName() {
        return sysaiOppoName;
    }

    public void setSysaiNote(String sysaiNote) {
        String oldSysaiNote = this.sysaiNote;
        this.sysaiNote = sysaiNote;

        propertyChangeSupport.firePropertyChange("sysaiNote", oldSysaiNote, sysaiNote);
    }

    public String getSysaiNote() {
        return sysaiNote;
    }

    public void setSysaiSrcObjectType(String sysaiSrcObjectType) {
        String oldSysaiSrcObjectType = this.sysaiSrcObjectType;
        this.sysaiSrcObjectType = sysaiSrcObjectType;

        propertyChangeSupport.firePropertyChange("sysaiSrcObjectType", oldSysaiSrcObjectType,
                                                 sysaiSrcObjectType);
    }

    public String getSysaiSrcObjectType() {
        return sysaiSrcObjectType;
    }

    public void setSysaiSrcObjectOraseq(long sysaiSrcObjectOraseq) {
        long oldSysaiSrcObjectOraseq = this.sysaiSrcObjectOraseq;
        this.sysaiSrcObjectOraseq = sysaiSrcObjectOraseq;

        propertyChangeSupport.firePropertyChange("sysaiSrcObjectOraseq", oldSysaiSrcObjectOraseq,
                                                 sysaiSrcObjectOraseq);
    }

    public long getSysaiSrcObjectOraseq() {
        return sysaiSrcObjectOraseq;
    }

    public void setIconClasses(String iconClasses) {
        String oldIconClasses = this.iconClasses;
        this.iconClasses = iconClasses;

        propertyChangeSupport.firePropertyChange("iconClasses", oldIconClasses, iconClasses);
    }

    /**
     * When there is no type, the title chooses the icon. Otherwise the type matches one of nine
     * known codes regardless of case, and any other type falls back to the stored iconClasses,
     * which is null if it was never set.
     */
    public String getIconClasses() {
        String type = getSysaiSrcObjectType();

        if (type == null || type.equals("")) {

            // A null title is treated as empty, so the keyword checks cannot throw.
            String title = getSysaiTitle() == null ? "" : getSysaiTitle();

            // "call" is tested before "meeting", so a title such as "Meeting call" gets the phone
            // icon. A title with neither word gets grey-ball.
            if (title.toLowerCase().indexOf("call") != -1) {
                return "icon phone cmic-springboard-item-image";
            } else if (title.toLowerCase().indexOf("meeting") != -1) {
                return "icon calendar cmic-springboard-item-image";
            }
            
            return "grey-ball";
        }
        
        if (type.equalsIgnoreCase("PMRFI")) {
            return "icon rfis cmic-springboard-item-image";
        } else if (type.equalsIgnoreCase("PMCMN")) {
            return "icon communication cmic-springboard-item-image";
        } else if (type.equalsIgnoreCase("PMNOTICE")) {
            return "icon notices cmic-springboard-item-image";
        } else if (type.equalsIgnoreCase("PMPL")) {
            return "icon tasks cmic-springboard-item-image";
        } else if (type.equalsIgnoreCase("PMMEET")) {
            return "icon meeting-minutes cmic-springboard-item-image";
        } else if (type.equalsIgnoreCase("PMTRNSMT")) {
            return "icon transmittal cmic-springboard-item-image";
        } else if (type.equalsIgnoreCase("PMSBM")) {
            return "icon submittal cmic-springboard-item-image";
        } else if (type.equalsIgnoreCase("DMISSUE")) {
            return "icon issues cmic-springboard-item-image";
        } else if (type.equalsIgnoreCase("PMCHGM")) {
            return "icon network cmic-springboard-item-image";
        }


        // Types with no branch here, such as PMDAYJR, PMCHKLIST or DOC, return whatever
        // setIconClasses last stored.
        return iconClasses;
    }

    public void setSupportedObject(boolean supportedObject) {
        boolean oldSupportedObject = this.supportedObject;
        this.supportedObject = supportedObject;

        propertyChangeSupport.firePropertyChange("supportedObject", oldSupportedObject,
                                                 supportedObject);
    }

    /**
     * Returns true only for the RFI, issue, journal, checklist, document and submittal types,
     * compared case-insensitively. A null type or any other type, such as PMPL or PMMEET, gives
     * false whatever setSupportedObject stored.
     */
    public boolean isSupportedObject() {

        String type = getSysaiSrcObjectType();

        if (type != null) {
            if (type.equalsIgnoreCase(OBJ_TYPE_RFI)) {
                return true;
            } else if (type.equalsIgnoreCase(OBJ_TYPE_ISSUE)) {
                return true;
            } else if (type.equalsIgnoreCase(OBJ_TYPE_JOURNAL)) {
                return true;
            } else if (type.equalsIgnoreCase(OBJ_TYPE_CHECKLIST)) {
                return true;
            } else if (type.equalsIgnoreCase(OBJ_TYPE_DOCUMENT)) {
                return true;
            } else if (type.equalsIgnoreCase(OBJ_TYPE_SUBMITTAL)) {
                return true;
            }

        }

        return false;
    }

    public String toString() {
        // Prints every persisted column in rowDefinition order. The transient and derived values
        // are not included.
        return "ActionEntity:: " + "CONTACTCODE: " + getCONTACTCODE() + ", PARTNERCODE: " +
            getPARTNERCODE() + ", PARTNERTYPECODE: " + getPARTNERTYPECODE() + ", SysaiOraseq: " +
            getSysaiOraseq() + ", SysaiAnticipatedDate: " + getSysaiAnticipatedDate() +
            ", SysaiTitle: " + getSysaiTitle() + ", SysaiObjId: " + getSysaiObjId() +
            ", SysaiPrivateFlag: " + getSysaiPrivateFlag() + ", SysaiOppoOraseq: " +
            getSysaiOppoOraseq() + ", SysaiAnticipatedEndDate: " + getSysaiAnticipatedEndDate() +
            ", SysaiOppoCode: " + getSysaiOppoCode() + ", SysaiOppoName: " + getSysaiOppoName() +
            ", SysaiNote: " + getSysaiNote() + ", SysaiSrcObjectType: " +
            getSysaiSrcObjectType() + ", SysaiSrcObjectOraseq: " + getSysaiSrcObjectOraseq();
    }

}
