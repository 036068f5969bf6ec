/*
 * Holds one row of the SysrelObjects table, a link between a master object and a detail object,
 * each identified by a type and a sequence number. The Entity overrides report the table name, the
 * column list and a two-part primary key made of the master and detail sequences. Every setter
 * fires a property change to registered listeners. loadMoreData builds navigation and thumbnail
 * helpers from the detail fields, and the navigation, thumbnail and annotation getters need it to
 * have run first. fromJSON builds a new instance from a JSON object, and saveSysrelObject sets the
 * sync flag to Y and waits for the insert.
 */
package ca.obnelio.pm.field.attachments.record;

import ca.obnelio.field.mobile.application.TheAuthenticatedUser;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.pm.field.annotations.entity.Annotation;
import ca.obnelio.pm.field.annotations.service.AnnotationService;
import ca.obnelio.pm.field.navigation.CmicObjectNavigation;
import ca.obnelio.pm.field.navigation.CmicObjectThumbnail;

import java.sql.Timestamp;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.JSONDeserializable;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.json.JSONObject;

/**
 * Instances come from the constructors or from fromJSON, which always returns a new object instead
 * of filling the one it is called on.
 */
public class Sysrelobject extends Entity implements JSONDeserializable {

    /* Columns in table */
    private String uuid;
    private String SysroContactCode;
    private String SysroContactName;
    /**
     * Set to the creation time by the no-argument constructor; fromJSON may overwrite it.
     */
    private Timestamp SysroDate;
    private String SysroDetailDesc;
    private Timestamp SysroDetailEndDate;
    private String SysroDetailId;
    /**
     * Sequence fields are primitive long, so an unset sequence reads as 0, not null.
     */
    private long SysroDetailObjectOraseq;
    private String SysroDetailObjectType;
    private String SysroDetailObjectTypeDesc;
    private String SysroDetailOrigObjectType;
    private Timestamp SysroDetailStartDate;
    private long SysroMasterObjectOraseq;
    private String SysroMasterObjectType;
    private long SysroMasterPmschblOraseq;
    private String SysroPartnCode;
    private String SysroPartnTypeCode;
    private String SysroStatusCode;
    /**
     * Set to Y by saveSysrelObject just before the insert; fromJSON never sets it, so parsed rows
     * keep it null until saved.
     */
    private String SysroSyncFlag;

    /* Service Metadata */
    private String[] primaryKeys =
        { "SysroMasterObjectOraseq", "SysroDetailObjectOraseq" };
    /**
     * Returned as is by accessRowDefinition; it holds Uuid plus the eighteen Sysro columns,
     * spelled like the fields with a capital first letter.
     */
    private String[] rowDefinition =
        {
            "Uuid",
            "SysroContactCode",
            "SysroContactName",
            "SysroDate",
            "SysroDetailDesc",
            "SysroDetailEndDate",
            "SysroDetailId",
            "SysroDetailObjectOraseq",
            "SysroDetailObjectType",
            "SysroDetailObjectTypeDesc",
            "SysroDetailOrigObjectType",
            "SysroDetailStartDate",
            "SysroMasterObjectOraseq",
            "SysroMasterObjectType",
            "SysroMasterPmschblOraseq",
            "SysroPartnCode",
            "SysroPartnTypeCode",
            "SysroStatusCode",
            "SysroSyncFlag" };

    /**
     * Both helpers are transient, so default Java serialization skips them, and they stay null
     * until loadMoreData fills them.
     */
    private transient CmicObjectNavigation objNavigation;
    private transient CmicObjectThumbnail objThumbnail;

    /**
     * Can be replaced through setPropertyChangeSupport; each setter fires through whichever
     * instance is current at the time of the call.
     */
    public transient PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);

    /**
     * Gives a new row a random UUID, the authenticated user's contact, partner and partner type
     * codes, and the current time as SysroDate. It needs an authenticated user: if
     * getTheAuthenticatedUser returns null, the first call on user throws NullPointerException.
     * The propertyChangeSupport field initializer runs before this body, so the setters used here
     * can already fire events.
     */
    public Sysrelobject() {
        this.uuid = UUID.randomUUID().toString();
        TheAuthenticatedUser user =
            ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser();
        this.setSysroContactCode(user.getContactCode());
        this.setSysroPartnCode(user.getPartnerCode());
        this.setSysroPartnTypeCode(user.getPartnerTypeCode());
        long time = System.currentTimeMillis();
        Timestamp timestamp = new Timestamp(time);
        setSysroDate(timestamp);

    }


    /**
     * Calls the no-argument constructor first so the UUID, user codes and date are set, then fills
     * both halves of the link; for example, arguments 100 and 200 link detail 200 to master 100.
     */
    public Sysrelobject(long sysroMasterObjectOraseq_,
                        String sysroMasterObjectType_,
                        long sysroDetailObjectOraseq_,
                        String sysroDetailObjectType_) {
        this();
        this.setSysroMasterObjectOraseq(sysroMasterObjectOraseq_);
        this.setSysroMasterObjectType(sysroMasterObjectType_);
        this.setSysroDetailObjectOraseq(sysroDetailObjectOraseq_);
        this.setSysroDetailObjectType(sysroDetailObjectType_);
    }

    @Override
    public String[] accessRowDefinition() {
        return this.rowDefinition;
    }

    @Override
    public String[] accessPrimaryKeys() {
        // The order matches the units built in generateEntity: master sequence first, detail
        // sequence second.
        return this.primaryKeys;
    }

    @Override
    public String[] accessParentObjectOraseqField() {
        // An empty array: the row names no parent sequence field.
        return new String[] { };
    }

    @Override
    public String tableName() {
        return "SysrelObjects";
    }

    @Override
    public Service[] accessChildArray() {
        // An empty array: the row declares no child services, which is why selectChild below does
        // nothing.
        return new Service[] { };
    }

    @Override
    public long accessOraseq() {
        // Returns 0 for every row; the row is identified instead by the two-part key from
        // generateEntity.
        return 0;
    }

    @Override
    public EntityKey generateEntity() {
        // Example: master 100 and detail 200 give a key whose unit 0 is 100 and unit 1 is 200, the
        // same order as primaryKeys.
        EntityKey generatedKey = new EntityKey(2);
        generatedKey.setUnit(0, this.getSysroMasterObjectOraseq());
        generatedKey.setUnit(1, this.getSysroDetailObjectOraseq());
        return generatedKey;
    }

    @Override
    public void loadMoreData() {
        // Both helpers read the current detail type, sequence and id, so this must run again after
        // those fields change for the getters below to reflect them.
        objNavigation =
                new CmicObjectNavigation(this.getSysroDetailObjectType(),
                                         this.getSysroDetailObjectOraseq());

        objThumbnail =
                new CmicObjectThumbnail(this.getSysroDetailObjectType(), this.getSysroDetailObjectOraseq(),
                                        this.getSysroDetailId());
    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        // The change event is fired on the new support object, so listeners registered only on the
        // old one are not told of the switch.
        PropertyChangeSupport oldPropertyChangeSupport =
            this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport",
                                                 oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport accessPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        // Listeners added here are attached to the current support object and are not carried over
        // if setPropertyChangeSupport later replaces it.
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) {
        // The criteria text is appended unchanged, so a criteria of 42 yields " WHERE
        // SysroMasterObjectOraseq = 42", which selects every link under master 42.
        return " WHERE SysroMasterObjectOraseq = " + criteria;
    }

    @Override
    public void selectChild() {
    }
/* ---------------------------------------------
    getter/setter section
-------------------------------------------------*/

    public void setUuid(String uuid) {
        // Event property names start with a lower-case letter (uuid, sysroContactCode and so on),
        // while the fields and rowDefinition are capitalised; listeners must use the lower-case
        // spellings.
        String oldUuid = this.uuid;
        this.uuid = uuid;
        propertyChangeSupport.firePropertyChange("uuid", oldUuid, uuid);
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setSysroContactCode(String SysroContactCode) {
        String oldSysroContactCode = this.SysroContactCode;
        this.SysroContactCode = SysroContactCode;
        propertyChangeSupport.firePropertyChange("sysroContactCode",
                                                 oldSysroContactCode,
                                                 SysroContactCode);
    }

    public String getSysroContactCode() {
        return this.SysroContactCode;
    }

    public void setSysroContactName(String SysroContactName) {
        String oldSysroContactName = this.SysroContactName;
        this.SysroContactName = SysroContactName;
        propertyChangeSupport.firePropertyChange("sysroContactName",
                                                 oldSysroContactName,
                                                 SysroContactName);
    }

    public String getSysroContactName() {
        return this.SysroContactName;
    }

    public void setSysroDate(Timestamp SysroDate) {
        Timestamp oldSysroDate = this.SysroDate;
        this.SysroDate = SysroDate;
        propertyChangeSupport.firePropertyChange("sysroDate", oldSysroDate,
                                                 SysroDate);
    }

    public Timestamp getSysroDate() {
        return this.SysroDate;
    }

    public void setSysroDetailDesc(String SysroDetailDesc) {
        String oldSysroDetailDesc = this.SysroDetailDesc;
        this.SysroDetailDesc = SysroDetailDesc;
        propertyChangeSupport.firePropertyChange("sysroDetailDesc",
                                                 oldSysroDetailDesc,
                                                 SysroDetailDesc);
    }

    public String getSysroDetailDesc() {
        return this.SysroDetailDesc;
    }

    public void setSysroDetailEndDate(Timestamp SysroDetailEndDate) {
        Timestamp oldSysroDetailEndDate = this.SysroDetailEndDate;
        this.SysroDetailEndDate = SysroDetailEndDate;
        propertyChangeSupport.firePropertyChange("sysroDetailEndDate",
                                                 oldSysroDetailEndDate,
                                                 SysroDetailEndDate);
    }

    public Timestamp getSysroDetailEndDate() {
        return this.SysroDetailEndDate;
    }

    public void setSysroDetailId(String SysroDetailId) {
        String oldSysroDetailId = this.SysroDetailId;
        this.SysroDetailId = SysroDetailId;
        propertyChangeSupport.firePropertyChange("sysroDetailId",
                                                 oldSysroDetailId,
                                                 SysroDetailId);
    }

    public String getSysroDetailId() {
        return this.SysroDetailId;
    }

    public void setSysroDetailObjectOraseq(long SysroDetailObjectOraseq) {
        // The old and new long values are boxed into Long objects for the event.
        long oldSysroDetailObjectOraseq = this.SysroDetailObjectOraseq;
        this.SysroDetailObjectOraseq = SysroDetailObjectOraseq;
        propertyChangeSupport.firePropertyChange("sysroDetailObjectOraseq",
                                                 oldSysroDetailObjectOraseq,
                                                 SysroDetailObjectOraseq);
    }

    public long getSysroDetailObjectOraseq() {
        return this.SysroDetailObjectOraseq;
    }

    public void setSysroDetailObjectType(String SysroDetailObjectType) {
        String oldSysroDetailObjectType = this.SysroDetailObjectType;
        this.SysroDetailObjectType = SysroDetailObjectType;
        propertyChangeSupport.firePropertyChange("sysroDetailObjectType",
                                                 oldSysroDetailObjectType,
                                                 SysroDetailObjectType);
    }

    public String getSysroDetailObjectType() {
        return this.SysroDetailObjectType;
    }

    public void setSysroDetailObjectTypeDesc(String SysroDetailObjectTypeDesc) {
        String oldSysroDetailObjectTypeDesc = this.SysroDetailObjectTypeDesc;
        this.SysroDetailObjectTypeDesc = SysroDetailObjectTypeDesc;
        propertyChangeSupport.firePropertyChange("sysroDetailObjectTypeDesc",
                                                 oldSysroDetailObjectTypeDesc,
                                                 SysroDetailObjectTypeDesc);
    }

    public String getSysroDetailObjectTypeDesc() {
        return this.SysroDetailObjectTypeDesc;
    }

    public void
    setSysroDetailOrigObjectType(String SysroDetailOrigObjectType) {
        String oldSysroDetailOrigObjectType = this.SysroDetailOrigObjectType;
        this.SysroDetailOrigObjectType = SysroDetailOrigObjectType;
        propertyChangeSupport.firePropertyChange("sysroDetailOrigObjectType",
                                                 oldSysroDetailOrigObjectType,
                                                 SysroDetailOrigObjectType);
    }

    public String getSysroDetailOrigObjectType() {
        return this.SysroDetailOrigObjectType;
    }

    public void setSysroDetailStartDate(Timestamp SysroDetailStartDate) {
        Timestamp oldSysroDetailStartDate = this.SysroDetailStartDate;
        this.SysroDetailStartDate = SysroDetailStartDate;
        propertyChangeSupport.firePropertyChange("sysroDetailStartDate",
                                                 oldSysroDetailStartDate,
                                                 SysroDetailStartDate);
    }

    public Timestamp getSysroDetailStartDate() {
        return this.SysroDetailStartDate;
    }

    public void setSysroMasterObjectOraseq(long SysroMasterObjectOraseq) {
        long oldSysroMasterObjectOraseq = this.SysroMasterObjectOraseq;
        this.SysroMasterObjectOraseq = SysroMasterObjectOraseq;
        propertyChangeSupport.firePropertyChange("sysroMasterObjectOraseq",
                                                 oldSysroMasterObjectOraseq,
                                                 SysroMasterObjectOraseq);
    }

    public long getSysroMasterObjectOraseq() {
        return this.SysroMasterObjectOraseq;
    }

    public void setSysroMasterObjectType(String SysroMasterObjectType) {
        String oldSysroMasterObjectType = this.SysroMasterObjectType;
        this.SysroMasterObjectType = SysroMasterObjectType;
        propertyChangeSupport.firePropertyChange("sysroMasterObjectType",
                                                 oldSysroMasterObjectType,
                                                 SysroMasterObjectType);
    }

    public String getSysroMasterObjectType() {
        return this.SysroMasterObjectType;
    }

    public void setSysroMasterPmschblOraseq(long SysroMasterPmschblOraseq) {
        long oldSysroMasterPmschblOraseq = this.SysroMasterPmschblOraseq;
        this.SysroMasterPmschblOraseq = SysroMasterPmschblOraseq;
        propertyChangeSupport.firePropertyChange("sysroMasterPmschblOraseq",
                                                 oldSysroMasterPmschblOraseq,
                                                 SysroMasterPmschblOraseq);
    }

    public long getSysroMasterPmschblOraseq() {
        return this.SysroMasterPmschblOraseq;
    }

    public void setSysroPartnCode(String SysroPartnCode) {
        String oldSysroPartnCode = this.SysroPartnCode;
        this.SysroPartnCode = SysroPartnCode;
        propertyChangeSupport.firePropertyChange("sysroPartnCode",
                                                 oldSysroPartnCode,
                                                 SysroPartnCode);
    }

    public String getSysroPartnCode() {
        return this.SysroPartnCode;
    }

    public void setSysroPartnTypeCode(String SysroPartnTypeCode) {
        String oldSysroPartnTypeCode = this.SysroPartnTypeCode;
        this.SysroPartnTypeCode = SysroPartnTypeCode;
        propertyChangeSupport.firePropertyChange("sysroPartnTypeCode",
                                                 oldSysroPartnTypeCode,
                                                 SysroPartnTypeCode);
    }

    public String getSysroPartnTypeCode() {
        return this.SysroPartnTypeCode;
    }

    public void setSysroStatusCode(String SysroStatusCode) {
        String oldSysroStatusCode = this.SysroStatusCode;
        this.SysroStatusCode = SysroStatusCode;
        propertyChangeSupport.firePropertyChange("sysroStatusCode",
                                                 oldSysroStatusCode,
                                                 SysroStatusCode);
    }

    public String getSysroStatusCode() {
        return this.SysroStatusCode;
    }

    public void setSysroSyncFlag(String SysroSyncFlag) {
        String oldSysroSyncFlag = this.SysroSyncFlag;
        this.SysroSyncFlag = SysroSyncFlag;
        propertyChangeSupport.firePropertyChange("sysroSyncFlag",
                                                 oldSysroSyncFlag,
                                                 SysroSyncFlag);
    }

    public String getSysroSyncFlag() {
        return this.SysroSyncFlag;
    }

    public String getNavigationUrl() {
        // Throws NullPointerException if loadMoreData has not run, because objNavigation starts
        // out null.
        return objNavigation.getTfUrl();
    }

    public Map getNavigationParameterMap() {
        return objNavigation.getTfParameterMap();
    }

    public String getNavigationMessage() {
        return objNavigation.getMessage();
    }

    public String getThumbnailPath() {
        // Every thumbnail and annotation getter from here down has the same precondition:
        // objThumbnail is set only by loadMoreData.
        return objThumbnail.getFilePath();
    }

    public String getThumbnailIconClass() {
        return objThumbnail.getIconClass();
    }

    public String getThumbnailTitle() {
        return objThumbnail.getTitle();
    }

    public String getThumbnailSubtitle() {
        return objThumbnail.getSubtitle();
    }

    public String getAnnotationName() {
        return objThumbnail.getAnnotationName();
    }

    public String getAnnotationRevisionPath() {
        return objThumbnail.getAnnotationRevisionPath();
    }

    public String getAnnotationXfdfPath() {
        return objThumbnail.getAnnotationXfdfPath();
    }

    public String getAnnotationThumbnailPath() {
        return objThumbnail.getAnnotationThumbnailPath();
    }


    public Annotation detailAsAnnotation() {
        // Only a detail type exactly equal to ANNOTATION triggers a lookup by the detail sequence.
        // Any other type returns null without a query, and so does a null type, because equals is
        // called on the constant.
        return "ANNOTATION".equals(this.getSysroDetailObjectType()) ?
               new AnnotationService().findByOraseq(this.getSysroDetailObjectOraseq()) : null;
    }

    /* ---------------------------------------------
        classMethods section
    -------------------------------------------------*/


    public void saveSysrelObject() {
        // The flag is set before insertRow, so the stored row carries Y.
        setSysroSyncFlag("Y");
        try {
            // insertRow may return no Future. When it does return one, get() blocks until the
            // insert finishes. Errors are printed and rethrown unchecked, so callers can tell that a
            // save failed.
            Future f = this.insertRow();
            if (f != null)
                f.get();
        } catch (Exception e) {
            System.out.println("ERROR saving related object: " + e.getMessage());
            e.printStackTrace();
            throw new RuntimeException("Saving related object failed", e);
        }
    }

    /*
        MAF Exposable methods
     */


    public Object fromJSON(Object json) {
        // The argument must be a JSONObject; anything else fails this cast with ClassCastException
        // before any field is read.
        JSONObject jo = (JSONObject)json;

        // The no-argument constructor fills the UUID, user codes and current date first, and the
        // JSON values below overwrite them. It therefore still needs an authenticated user.
        Sysrelobject sro = new Sysrelobject();
        sro.setSysroContactCode(jo.optString("sysroContactCode"));
        sro.setSysroContactName(jo.optString("sysroContactName"));
        // sysroDate is an ISO timestamp
        try{
        // If the conversion throws, the exception is printed and SysroDate keeps the creation time
        // set by the constructor.
        sro.setSysroDate((isoToTimestamp(jo.optString("sysroDate"))));
        }catch(Exception e){
            e.printStackTrace();
            }
        sro.setSysroDetailDesc(jo.optString("sysroDetailDesc"));
        sro.setSysroDetailId(jo.optString("sysroDetailId"));
        try{
        // A value that is not a parseable number makes the Long constructor throw
        // NumberFormatException; it is printed and the field stays at its default 0. A parsed Long
        // is unboxed into the long setter.
        sro.setSysroDetailObjectOraseq(new Long(jo.optString("sysroDetailObjectOraseq"))) ;
        }catch(Exception e){
            e.printStackTrace();
        }
        sro.setSysroDetailObjectType(jo.optString("sysroDetailObjectType"));
        sro.setSysroDetailObjectTypeDesc(jo.optString("sysroDetailObjectTypeDesc"));
        try{
        // Same handling as the detail sequence: an unparseable value leaves the master sequence at
        // 0, so the two-part key can end up with a 0 unit.
        sro.setSysroMasterObjectOraseq(new Long(jo.optString("sysroMasterObjectOraseq")));
        }catch(Exception e){
            e.printStackTrace();
        }
        sro.setSysroMasterObjectType(jo.optString("sysroMasterObjectType"));
        sro.setSysroPartnCode(jo.optString("sysroPartnCode"));
        sro.setSysroPartnTypeCode(jo.optString("sysroPartnTypeCode"));
        // End date, start date, original object type and the master pmschbl sequence are not read,
        // so they stay null or 0 in the returned object.
        sro.setSysroStatusCode(jo.optString("sysroStatusCode"));
        // The UUID comes from the key vuuid and replaces the random one from the constructor.
        sro.setUuid(jo.optString("vuuid"));
        // The sync flag is not taken from the JSON.

        return sro;
    }
    @Override
    public String toString() {
        // Shows only the master and detail sequences and types; for master 100 and detail 200 the
        // text starts "masterOraseq: 100, masterType: ".
        return "masterOraseq: " + this.getSysroMasterObjectOraseq() + ", masterType: " + this.getSysroMasterObjectType() +
            ", detailOraseq: " + this.getSysroDetailObjectOraseq() + ", detailType: " + this.getSysroDetailObjectType();
    }
}
