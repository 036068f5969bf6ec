/*
 * Holds one GCS_PROJECTS row as a bean of project, owner and collaborator values, and opens that
 * project's environment. The overridden access methods give the GcsDataBean superclass its SQL
 * pieces: the table name, a primary key over the collaborator and project sequence columns, a sort
 * by project name and a filter on the owner mobile URL. Each setter stores its value and then
 * fires a change event through one shared PropertyChangeSupport. launch() compares the project's
 * URL and sequence with the last stored selection, logs out of the prior tenant when they differ,
 * applies a new backend configuration and opens the Dashboard feature.
 */
package ca.obnelio.pm.field.gcsprojlog.entity;

import ca.obnelio.field.mobile.application.config.ApplicationConfiguration;
import ca.obnelio.field.mobile.application.config.BasicAuthBackendConfiguration;
import ca.obnelio.field.mobile.application.core.ApplicationManager;

import java.util.ArrayList;
import java.util.Properties;

import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

/**
 * Overrides four access methods from the GcsDataBean hierarchy, so a subclass can change just one
 * of them, as InaccessableGcsUserProject does with the row filter.
 */
public class GcsUserProject extends GcsDataBean {

    /**
     * Each gcsc field has a setter that fires a change event under the field's own name, and the
     * two photo path fields at the end follow the same pattern.
     */
    private String gcscCollabActiveFlag;
    private String gcscCollabEmail;
    /**
     * Together with gcscProjOraseq this forms the composite primary key declared in
     * accessPrimaryKeyConstraint.
     */
    private Long gcscCollabOraseq;
    private Long gcscCollabSyscontactOraseq;
    private String gcscCompLogoFile;
    private Long gcscCompObjectOraseq;
    private Long gcscGcsProjOraseq;
    private String gcscOwnerCmicTenantId;
    private String gcscOwnerGcsCollabSsoFlag;
    private Long gcscOwnerLogoAttachOraseq;
    private String gcscOwnerName;
    /**
     * Unlike most other sequence fields this one is a String, so compare it as text rather than as
     * a number.
     */
    private String gcscOwnerOraseq;
    private String gcscOwnerPmVpnMessageFlag;
    /**
     * Drives both the row filter and launch(): accessWhereClause keeps only rows where it is not
     * null, and launch() also returns at once when it is an empty string.
     */
    private String gcscOwnerPublicMobileUrl;
    private String gcscOwnerPublicPmJspUrl;
    private String gcscOwnerPublicRtiUrl;
    private String gcscOwnerUrl;
    private String gcscPrjcolCmicUserId;
    private String gcscPrjcolCmicUserToken;
    private String gcscProjAddLine1;
    private String gcscProjAddLine2;
    private String gcscProjAddLine3;
    /**
     * launch() passes this value as text to both the backend configuration and the EL scope, and
     * compares it with the stored project sequence to detect a project change.
     */
    private Long gcscProjCmicProjOraseq;
    private String gcscProjCode;
    private String gcscProjCompName;
    private String gcscProjCountry;
    private String gcscProjDesc;
    private String gcscProjName;
    private Long gcscProjOraseq;
    private String gcscProjPhotoUrl;
    private String gcscProjPostalCode;
    private String gcscProjRegionCode;
    /**
     * Read by launch(): "Y" selects public cloud mode, "N" selects enterprise mode, and any other
     * value turns both off.
     */
    private String gcscMultitntOnpremFlag;
    private String projectPhotoPath;
    private String projectCompanyPhotoPath;

    /**
     * Only calls super(); the listener support comes from its field initializer.
     */
    public GcsUserProject() {
        super();
    }

    /**
     * Both this bean and InaccessableGcsUserProject read rows from this one table, because the
     * subclass does not override this method.
     */
    @Override
    public String accesstableName() {
        return "GCS_PROJECTS";
    }

    /**
     * The key permits many projects per collaborator and many collaborators per project, but each
     * pair only once, so inserting the same pair a second time breaks the constraint.
     */
    @Override
    public String accessPrimaryKeyConstraint() {
        return "CONSTRAINT GCS_PROJECTS_PK PRIMARY KEY (GcscCollabOraseq, GcscProjOraseq)";
    }

    /**
     * Sorts projects alphabetically by name; rows with equal names come back in no defined order.
     */
    @Override
    public String accessOrderByClause() {
        return "ORDER BY gcscProjName ASC";
    }

    /**
     * Keeps only rows whose mobile URL is not null, which launch() needs. A row whose URL is an
     * empty string still passes this filter, and launch() then returns without doing anything.
     */
    @Override
    public String accessWhereClause() {
        return "where gcscOwnerPublicMobileUrl is not null";
    }

    /**
     * Created with this bean as the source of its events, and shared by every setter and by the
     * add and remove listener methods.
     */
    private PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Add gcscCollabActiveFlag setter.
     * @param gcscCollabActiveFlag
     */
    public void setGcscCollabActiveFlag(String gcscCollabActiveFlag) {
        // The old value is read before the assignment so the event can carry both values. Firing
        // after the assignment means a listener that calls the getter sees the new value.
        String oldGcscCollabActiveFlag = this.gcscCollabActiveFlag;
        this.gcscCollabActiveFlag = gcscCollabActiveFlag;
        _propertyChangeSupport.firePropertyChange("gcscCollabActiveFlag", oldGcscCollabActiveFlag, gcscCollabActiveFlag);
    }

    /**
     * Add gcscCollabActiveFlag getter.
     * @return gcscCollabActiveFlag.
     */
    public String getGcscCollabActiveFlag() {
        return gcscCollabActiveFlag;
    }

    /**
     * Add gcscCollabEmail setter.
     * @param gcscCollabEmail
     */
    public void setGcscCollabEmail(String gcscCollabEmail) {
        String oldGcscCollabEmail = this.gcscCollabEmail;
        this.gcscCollabEmail = gcscCollabEmail;
        _propertyChangeSupport.firePropertyChange("gcscCollabEmail", oldGcscCollabEmail, gcscCollabEmail);
    }

    /**
     * Add gcscCollabEmail getter.
     * @return gcscCollabEmail.
     */
    public String getGcscCollabEmail() {
        return gcscCollabEmail;
    }

    /**
     * Add gcscCollabOraseq setter.
     * @param gcscCollabOraseq
     */
    public void setGcscCollabOraseq(Long gcscCollabOraseq) {
        Long oldGcscCollabOraseq = this.gcscCollabOraseq;
        this.gcscCollabOraseq = gcscCollabOraseq;
        _propertyChangeSupport.firePropertyChange("gcscCollabOraseq", oldGcscCollabOraseq, gcscCollabOraseq);
    }

    /**
     * Add gcscCollabOraseq getter.
     * @return gcscCollabOraseq.
     */
    public Long getGcscCollabOraseq() {
        return gcscCollabOraseq;
    }

    /**
     * Add gcscCollabSyscontactOraseq setter.
     * @param gcscCollabSyscontactOraseq
     */
    public void setGcscCollabSyscontactOraseq(Long gcscCollabSyscontactOraseq) {
        Long oldGcscCollabSyscontactOraseq = this.gcscCollabSyscontactOraseq;
        this.gcscCollabSyscontactOraseq = gcscCollabSyscontactOraseq;
        _propertyChangeSupport.firePropertyChange("gcscCollabSyscontactOraseq", oldGcscCollabSyscontactOraseq, gcscCollabSyscontactOraseq);
    }

    /**
     * Add gcscCollabSyscontactOraseq getter.
     * @return gcscCollabSyscontactOraseq.
     */
    public Long getGcscCollabSyscontactOraseq() {
        return gcscCollabSyscontactOraseq;
    }

    /**
     * Add gcscCompLogoFile setter.
     * @param gcscCompLogoFile
     */
    public void setGcscCompLogoFile(String gcscCompLogoFile) {
        String oldGcscCompLogoFile = this.gcscCompLogoFile;
        this.gcscCompLogoFile = gcscCompLogoFile;
        _propertyChangeSupport.firePropertyChange("gcscCompLogoFile", oldGcscCompLogoFile, gcscCompLogoFile);
    }

    /**
     * Add gcscCompLogoFile getter.
     * @return gcscCompLogoFile.
     */
    public String getGcscCompLogoFile() {
        return gcscCompLogoFile;
    }

    /**
     * Add gcscCompObjectOraseq setter.
     * @param gcscCompObjectOraseq
     */
    public void setGcscCompObjectOraseq(Long gcscCompObjectOraseq) {
        Long oldGcscCompObjectOraseq = this.gcscCompObjectOraseq;
        this.gcscCompObjectOraseq = gcscCompObjectOraseq;
        _propertyChangeSupport.firePropertyChange("gcscCompObjectOraseq", oldGcscCompObjectOraseq, gcscCompObjectOraseq);
    }

    /**
     * Add gcscCompObjectOraseq getter.
     * @return gcscCompObjectOraseq.
     */
    public Long getGcscCompObjectOraseq() {
        return gcscCompObjectOraseq;
    }

    /**
     * Add gcscGcsProjOraseq setter.
     * @param gcscGcsProjOraseq
     */
    public void setGcscGcsProjOraseq(Long gcscGcsProjOraseq) {
        Long oldGcscGcsProjOraseq = this.gcscGcsProjOraseq;
        this.gcscGcsProjOraseq = gcscGcsProjOraseq;
        _propertyChangeSupport.firePropertyChange("gcscGcsProjOraseq", oldGcscGcsProjOraseq, gcscGcsProjOraseq);
    }

    /**
     * Add gcscGcsProjOraseq getter.
     * @return gcscGcsProjOraseq.
     */
    public Long getGcscGcsProjOraseq() {
        return gcscGcsProjOraseq;
    }

    /**
     * Add gcscOwnerCmicTenantId setter.
     * @param gcscOwnerCmicTenantId
     */
    public void setGcscOwnerCmicTenantId(String gcscOwnerCmicTenantId) {
        String oldGcscOwnerCmicTenantId = this.gcscOwnerCmicTenantId;
        this.gcscOwnerCmicTenantId = gcscOwnerCmicTenantId;
        _propertyChangeSupport.firePropertyChange("gcscOwnerCmicTenantId", oldGcscOwnerCmicTenantId, gcscOwnerCmicTenantId);
    }

    /**
     * Add gcscOwnerCmicTenantId getter.
     * @return gcscOwnerCmicTenantId.
     */
    public String getGcscOwnerCmicTenantId() {
        return gcscOwnerCmicTenantId;
    }

    /**
     * Add gcscOwnerGcsCollabSsoFlag setter.
     * @param gcscOwnerGcsCollabSsoFlag
     */
    public void setGcscOwnerGcsCollabSsoFlag(String gcscOwnerGcsCollabSsoFlag) {
        String oldGcscOwnerGcsCollabSsoFlag = this.gcscOwnerGcsCollabSsoFlag;
        this.gcscOwnerGcsCollabSsoFlag = gcscOwnerGcsCollabSsoFlag;
        _propertyChangeSupport.firePropertyChange("gcscOwnerGcsCollabSsoFlag", oldGcscOwnerGcsCollabSsoFlag, gcscOwnerGcsCollabSsoFlag);
    }

    /**
     * Add gcscOwnerGcsCollabSsoFlag getter.
     * @return gcscOwnerGcsCollabSsoFlag.
     */
    public String getGcscOwnerGcsCollabSsoFlag() {
        return gcscOwnerGcsCollabSsoFlag;
    }

    /**
     * Add gcscOwnerLogoAttachOraseq setter.
     * @param gcscOwnerLogoAttachOraseq
     */
    public void setGcscOwnerLogoAttachOraseq(Long gcscOwnerLogoAttachOraseq) {
        Long oldGcscOwnerLogoAttachOraseq = this.gcscOwnerLogoAttachOraseq;
        this.gcscOwnerLogoAttachOraseq = gcscOwnerLogoAttachOraseq;
        _propertyChangeSupport.firePropertyChange("gcscOwnerLogoAttachOraseq", oldGcscOwnerLogoAttachOraseq, gcscOwnerLogoAttachOraseq);
    }

    /**
     * Add gcscOwnerLogoAttachOraseq getter.
     * @return gcscOwnerLogoAttachOraseq.
     */
    public Long getGcscOwnerLogoAttachOraseq() {
        return gcscOwnerLogoAttachOraseq;
    }

    /**
     * Add gcscOwnerName setter.
     * @param gcscOwnerName
     */
    public void setGcscOwnerName(String gcscOwnerName) {
        String oldGcscOwnerName = this.gcscOwnerName;
        this.gcscOwnerName = gcscOwnerName;
        _propertyChangeSupport.firePropertyChange("gcscOwnerName", oldGcscOwnerName, gcscOwnerName);
    }

    /**
     * Add gcscOwnerName getter.
     * @return gcscOwnerName.
     */
    public String getGcscOwnerName() {
        return gcscOwnerName;
    }

    /**
     * Add gcscOwnerOraseq setter.
     * @param gcscOwnerOraseq
     */
    public void setGcscOwnerOraseq(String gcscOwnerOraseq) {
        // Takes a String, unlike the Long sequence setters, so the caller must convert any numeric
        // value first.
        String oldGcscOwnerOraseq = this.gcscOwnerOraseq;
        this.gcscOwnerOraseq = gcscOwnerOraseq;
        _propertyChangeSupport.firePropertyChange("gcscOwnerOraseq", oldGcscOwnerOraseq, gcscOwnerOraseq);
    }

    /**
     * Add gcscOwnerOraseq getter.
     * @return gcscOwnerOraseq.
     */
    public String getGcscOwnerOraseq() {
        return gcscOwnerOraseq;
    }

    /**
     * Add gcscOwnerPmVpnMessageFlag setter.
     * @param gcscOwnerPmVpnMessageFlag
     */
    public void setGcscOwnerPmVpnMessageFlag(String gcscOwnerPmVpnMessageFlag) {
        String oldGcscOwnerPmVpnMessageFlag = this.gcscOwnerPmVpnMessageFlag;
        this.gcscOwnerPmVpnMessageFlag = gcscOwnerPmVpnMessageFlag;
        _propertyChangeSupport.firePropertyChange("gcscOwnerPmVpnMessageFlag", oldGcscOwnerPmVpnMessageFlag, gcscOwnerPmVpnMessageFlag);
    }

    /**
     * Add gcscOwnerPmVpnMessageFlag getter.
     * @return gcscOwnerPmVpnMessageFlag.
     */
    public String getGcscOwnerPmVpnMessageFlag() {
        return gcscOwnerPmVpnMessageFlag;
    }

    /**
     * Add gcscOwnerPublicMobileUrl setter.
     * @param gcscOwnerPublicMobileUrl
     */
    public void setGcscOwnerPublicMobileUrl(String gcscOwnerPublicMobileUrl) {
        // A new value here changes how launch() behaves. launch() returns early when the URL is
        // null or empty, and otherwise uses it as the environment URL and compares it with the
        // stored one.
        String oldGcscOwnerPublicMobileUrl = this.gcscOwnerPublicMobileUrl;
        this.gcscOwnerPublicMobileUrl = gcscOwnerPublicMobileUrl;
        _propertyChangeSupport.firePropertyChange("gcscOwnerPublicMobileUrl", oldGcscOwnerPublicMobileUrl, gcscOwnerPublicMobileUrl);
    }

    /**
     * Add gcscOwnerPublicMobileUrl getter.
     * @return gcscOwnerPublicMobileUrl.
     */
    public String getGcscOwnerPublicMobileUrl() {
        return gcscOwnerPublicMobileUrl;
    }

    /**
     * Add gcscOwnerPublicPmJspUrl setter.
     * @param gcscOwnerPublicPmJspUrl
     */
    public void setGcscOwnerPublicPmJspUrl(String gcscOwnerPublicPmJspUrl) {
        String oldGcscOwnerPublicPmJspUrl = this.gcscOwnerPublicPmJspUrl;
        this.gcscOwnerPublicPmJspUrl = gcscOwnerPublicPmJspUrl;
        _propertyChangeSupport.firePropertyChange("gcscOwnerPublicPmJspUrl", oldGcscOwnerPublicPmJspUrl, gcscOwnerPublicPmJspUrl);
    }

    /**
     * Add gcscOwnerPublicPmJspUrl getter.
     * @return gcscOwnerPublicPmJspUrl.
     */
    public String getGcscOwnerPublicPmJspUrl() {
        return gcscOwnerPublicPmJspUrl;
    }

    /**
     * Add gcscOwnerPublicRtiUrl setter.
     * @param gcscOwnerPublicRtiUrl
     */
    public void setGcscOwnerPublicRtiUrl(String gcscOwnerPublicRtiUrl) {
        String oldGcscOwnerPublicRtiUrl = this.gcscOwnerPublicRtiUrl;
        this.gcscOwnerPublicRtiUrl = gcscOwnerPublicRtiUrl;
        _propertyChangeSupport.firePropertyChange("gcscOwnerPublicRtiUrl", oldGcscOwnerPublicRtiUrl, gcscOwnerPublicRtiUrl);
    }

    /**
     * Add gcscOwnerPublicRtiUrl getter.
     * @return gcscOwnerPublicRtiUrl.
     */
    public String getGcscOwnerPublicRtiUrl() {
        return gcscOwnerPublicRtiUrl;
    }

    /**
     * Add gcscOwnerUrl setter.
     * @param gcscOwnerUrl
     */
    public void setGcscOwnerUrl(String gcscOwnerUrl) {
        String oldGcscOwnerUrl = this.gcscOwnerUrl;
        this.gcscOwnerUrl = gcscOwnerUrl;
        _propertyChangeSupport.firePropertyChange("gcscOwnerUrl", oldGcscOwnerUrl, gcscOwnerUrl);
    }

    /**
     * Add gcscOwnerUrl getter.
     * @return gcscOwnerUrl.
     */
    public String getGcscOwnerUrl() {
        return gcscOwnerUrl;
    }

    /**
     * Add gcscPrjcolCmicUserId setter.
     * @param gcscPrjcolCmicUserId
     */
    public void setGcscPrjcolCmicUserId(String gcscPrjcolCmicUserId) {
        String oldGcscPrjcolCmicUserId = this.gcscPrjcolCmicUserId;
        this.gcscPrjcolCmicUserId = gcscPrjcolCmicUserId;
        _propertyChangeSupport.firePropertyChange("gcscPrjcolCmicUserId", oldGcscPrjcolCmicUserId, gcscPrjcolCmicUserId);
    }

    /**
     * Add gcscPrjcolCmicUserId getter.
     * @return gcscPrjcolCmicUserId.
     */
    public String getGcscPrjcolCmicUserId() {
        return gcscPrjcolCmicUserId;
    }

    /**
     * Add gcscPrjcolCmicUserToken setter.
     * @param gcscPrjcolCmicUserToken
     */
    public void setGcscPrjcolCmicUserToken(String gcscPrjcolCmicUserToken) {
        String oldGcscPrjcolCmicUserToken = this.gcscPrjcolCmicUserToken;
        this.gcscPrjcolCmicUserToken = gcscPrjcolCmicUserToken;
        _propertyChangeSupport.firePropertyChange("gcscPrjcolCmicUserToken", oldGcscPrjcolCmicUserToken, gcscPrjcolCmicUserToken);
    }

    /**
     * Add gcscPrjcolCmicUserToken getter.
     * @return gcscPrjcolCmicUserToken.
     */
    public String getGcscPrjcolCmicUserToken() {
        return gcscPrjcolCmicUserToken;
    }

    /**
     * Add gcscProjAddLine1 setter.
     * @param gcscProjAddLine1
     */
    public void setGcscProjAddLine1(String gcscProjAddLine1) {
        String oldGcscProjAddLine1 = this.gcscProjAddLine1;
        this.gcscProjAddLine1 = gcscProjAddLine1;
        _propertyChangeSupport.firePropertyChange("gcscProjAddLine1", oldGcscProjAddLine1, gcscProjAddLine1);
    }

    /**
     * Add gcscProjAddLine1 getter.
     * @return gcscProjAddLine1.
     */
    public String getGcscProjAddLine1() {
        return gcscProjAddLine1;
    }

    /**
     * Add gcscProjAddLine2 setter.
     * @param gcscProjAddLine2
     */
    public void setGcscProjAddLine2(String gcscProjAddLine2) {
        String oldGcscProjAddLine2 = this.gcscProjAddLine2;
        this.gcscProjAddLine2 = gcscProjAddLine2;
        _propertyChangeSupport.firePropertyChange("gcscProjAddLine2", oldGcscProjAddLine2, gcscProjAddLine2);
    }

    /**
     * Add gcscProjAddLine2 getter.
     * @return gcscProjAddLine2.
     */
    public String getGcscProjAddLine2() {
        return gcscProjAddLine2;
    }

    /**
     * Add gcscProjAddLine3 setter.
     * @param gcscProjAddLine3
     */
    public void setGcscProjAddLine3(String gcscProjAddLine3) {
        String oldGcscProjAddLine3 = this.gcscProjAddLine3;
        this.gcscProjAddLine3 = gcscProjAddLine3;
        _propertyChangeSupport.firePropertyChange("gcscProjAddLine3", oldGcscProjAddLine3, gcscProjAddLine3);
    }

    /**
     * Add gcscProjAddLine3 getter.
     * @return gcscProjAddLine3.
     */
    public String getGcscProjAddLine3() {
        return gcscProjAddLine3;
    }

    /**
     * Add gcscProjCmicProjOraseq setter.
     * @param gcscProjCmicProjOraseq
     */
    public void setGcscProjCmicProjOraseq(Long gcscProjCmicProjOraseq) {
        Long oldGcscProjCmicProjOraseq = this.gcscProjCmicProjOraseq;
        this.gcscProjCmicProjOraseq = gcscProjCmicProjOraseq;
        _propertyChangeSupport.firePropertyChange("gcscProjCmicProjOraseq", oldGcscProjCmicProjOraseq, gcscProjCmicProjOraseq);
    }

    /**
     * Add gcscProjCmicProjOraseq getter.
     * @return gcscProjCmicProjOraseq.
     */
    public Long getGcscProjCmicProjOraseq() {
        return gcscProjCmicProjOraseq;
    }

    /**
     * Add gcscProjCode setter.
     * @param gcscProjCode
     */
    public void setGcscProjCode(String gcscProjCode) {
        String oldGcscProjCode = this.gcscProjCode;
        this.gcscProjCode = gcscProjCode;
        _propertyChangeSupport.firePropertyChange("gcscProjCode", oldGcscProjCode, gcscProjCode);
    }

    /**
     * Add gcscProjCode getter.
     * @return gcscProjCode.
     */
    public String getGcscProjCode() {
        return gcscProjCode;
    }

    /**
     * Add gcscProjCompName setter.
     * @param gcscProjCompName
     */
    public void setGcscProjCompName(String gcscProjCompName) {
        String oldGcscProjCompName = this.gcscProjCompName;
        this.gcscProjCompName = gcscProjCompName;
        _propertyChangeSupport.firePropertyChange("gcscProjCompName", oldGcscProjCompName, gcscProjCompName);
    }

    /**
     * Add gcscProjCompName getter.
     * @return gcscProjCompName.
     */
    public String getGcscProjCompName() {
        return gcscProjCompName;
    }

    /**
     * Add gcscProjCountry setter.
     * @param gcscProjCountry
     */
    public void setGcscProjCountry(String gcscProjCountry) {
        String oldGcscProjCountry = this.gcscProjCountry;
        this.gcscProjCountry = gcscProjCountry;
        _propertyChangeSupport.firePropertyChange("gcscProjCountry", oldGcscProjCountry, gcscProjCountry);
    }

    /**
     * Add gcscProjCountry getter.
     * @return gcscProjCountry.
     */
    public String getGcscProjCountry() {
        return gcscProjCountry;
    }

    /**
     * Add gcscProjDesc setter.
     * @param gcscProjDesc
     */
    public void setGcscProjDesc(String gcscProjDesc) {
        String oldGcscProjDesc = this.gcscProjDesc;
        this.gcscProjDesc = gcscProjDesc;
        _propertyChangeSupport.firePropertyChange("gcscProjDesc", oldGcscProjDesc, gcscProjDesc);
    }

    /**
     * Add gcscProjDesc getter.
     * @return gcscProjDesc.
     */
    public String getGcscProjDesc() {
        return gcscProjDesc;
    }

    /**
     * Add gcscProjName setter.
     * @param gcscProjName
     */
    public void setGcscProjName(String gcscProjName) {
        // The project name is the sort key used by accessOrderByClause.
        String oldGcscProjName = this.gcscProjName;
        this.gcscProjName = gcscProjName;
        _propertyChangeSupport.firePropertyChange("gcscProjName", oldGcscProjName, gcscProjName);
    }

    /**
     * Add gcscProjName getter.
     * @return gcscProjName.
     */
    public String getGcscProjName() {
        return gcscProjName;
    }

    /**
     * Add gcscProjOraseq setter.
     * @param gcscProjOraseq
     */
    public void setGcscProjOraseq(Long gcscProjOraseq) {
        Long oldGcscProjOraseq = this.gcscProjOraseq;
        this.gcscProjOraseq = gcscProjOraseq;
        _propertyChangeSupport.firePropertyChange("gcscProjOraseq", oldGcscProjOraseq, gcscProjOraseq);
    }

    /**
     * Add gcscProjOraseq getter.
     * @return gcscProjOraseq.
     */
    public Long getGcscProjOraseq() {
        return gcscProjOraseq;
    }

    /**
     * Add gcscProjPhotoUrl setter.
     * @param gcscProjPhotoUrl
     */
    public void setGcscProjPhotoUrl(String gcscProjPhotoUrl) {
        String oldGcscProjPhotoUrl = this.gcscProjPhotoUrl;
        this.gcscProjPhotoUrl = gcscProjPhotoUrl;
        _propertyChangeSupport.firePropertyChange("gcscProjPhotoUrl", oldGcscProjPhotoUrl, gcscProjPhotoUrl);
    }

    /**
     * Add gcscProjPhotoUrl getter.
     * @return gcscProjPhotoUrl.
     */
    public String getGcscProjPhotoUrl() {
        return gcscProjPhotoUrl;
    }

    /**
     * Add gcscProjPostalCode setter.
     * @param gcscProjPostalCode
     */
    public void setGcscProjPostalCode(String gcscProjPostalCode) {
        String oldGcscProjPostalCode = this.gcscProjPostalCode;
        this.gcscProjPostalCode = gcscProjPostalCode;
        _propertyChangeSupport.firePropertyChange("gcscProjPostalCode", oldGcscProjPostalCode, gcscProjPostalCode);
    }

    /**
     * Add gcscProjPostalCode getter.
     * @return gcscProjPostalCode.
     */
    public String getGcscProjPostalCode() {
        return gcscProjPostalCode;
    }

    /**
     * Add gcscProjRegionCode setter.
     * @param gcscProjRegionCode
     */
    public void setGcscProjRegionCode(String gcscProjRegionCode) {
        String oldGcscProjRegionCode = this.gcscProjRegionCode;
        this.gcscProjRegionCode = gcscProjRegionCode;
        _propertyChangeSupport.firePropertyChange("gcscProjRegionCode", oldGcscProjRegionCode, gcscProjRegionCode);
    }

    /**
     * Add gcscProjRegionCode getter.
     * @return gcscProjRegionCode.
     */
    public String getGcscProjRegionCode() {
        return gcscProjRegionCode;
    }

    /**
     * Add gcscMultitntOnpremFlag setter.
     * @param gcscMultitntOnpremFlag
     */
    public void setGcscMultitntOnpremFlag(String gcscMultitntOnpremFlag) {
        String oldGcscMultitntOnpremFlag = this.gcscMultitntOnpremFlag;
        this.gcscMultitntOnpremFlag = gcscMultitntOnpremFlag;
        _propertyChangeSupport.firePropertyChange("gcscMultitntOnpremFlag", oldGcscMultitntOnpremFlag, gcscMultitntOnpremFlag);
    }

    /**
     * Add gcscMultitntOnpremFlag getter.
     * @return gcscMultitntOnpremFlag.
     */
    public String getGcscMultitntOnpremFlag() {
        return gcscMultitntOnpremFlag;
    }

    /**
     * Same store-then-fire pattern as the gcsc setters, under the property name projectPhotoPath.
     */
    public void setProjectPhotoPath(String projectPhotoPath) {
        String oldProjectPhotoPath = this.projectPhotoPath;
        this.projectPhotoPath = projectPhotoPath;
        _propertyChangeSupport.firePropertyChange("projectPhotoPath", oldProjectPhotoPath, projectPhotoPath);
    }

    public String getProjectPhotoPath() {
        return projectPhotoPath;
    }

    public void setProjectCompanyPhotoPath(String projectCompanyPhotoPath) {
        String oldProjectCompanyPhotoPath = this.projectCompanyPhotoPath;
        this.projectCompanyPhotoPath = projectCompanyPhotoPath;
        _propertyChangeSupport.firePropertyChange("projectCompanyPhotoPath", oldProjectCompanyPhotoPath, projectCompanyPhotoPath);
    }

    public String getProjectCompanyPhotoPath() {
        return projectCompanyPhotoPath;
    }

    /**
     * Listeners added here receive the events fired by every setter in this bean.
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.addPropertyChangeListener(l);
    }

    /**
     * Detaches a listener added through addPropertyChangeListener.
     */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * Switches the app to this project's environment and opens the Dashboard. Any exception inside
     * the try block is printed and not rethrown, so callers get no sign of failure.
     */
    public void launch() {
        // Checked before anything else, so a project without a URL neither reads the stored
        // properties nor logs the user out.
        if (getGcscOwnerPublicMobileUrl() == null || getGcscOwnerPublicMobileUrl().equals("")) {
            return;
        }
        try {
            // Holds the previous selection under cmic.env.url and cmic.project.oraseq, which the
            // code below reads to decide whether this launch switches to another project.
            Properties cmicProperties = ApplicationManager.loadCmicProperties();
            // The basic-auth object is filled in after being wrapped, and ac holds the same
            // object, so the setters below still reach it.
            BasicAuthBackendConfiguration basicAuthConfig = new BasicAuthBackendConfiguration();
            ApplicationConfiguration ac = new ApplicationConfiguration(basicAuthConfig);
            // Exactly one mode is set when the flag is "Y" or "N", case ignored; any other value
            // sets both to false. A null flag throws here and ends in the catch block before
            // anything is applied.
            basicAuthConfig.setCmicPublicCloud(getGcscMultitntOnpremFlag().equalsIgnoreCase("Y"));
            basicAuthConfig.setEnterprise(getGcscMultitntOnpremFlag().equalsIgnoreCase("N"));
            basicAuthConfig.setEnvironmentUrl(getGcscOwnerPublicMobileUrl());
            // For example, a sequence of 42 becomes "42", while a null sequence becomes the text
            // "null".
            basicAuthConfig.setProjectOraseq(String.valueOf(getGcscProjCmicProjOraseq()));
            String previosulySelectedEnvURL = (String) cmicProperties.get("cmic.env.url");
            String previouslySelectProjectOraseq = (String) cmicProperties.get("cmic.project.oraseq");
            // If either stored value is missing, there is no previous project to clear, so the
            // logout check below is skipped.
            boolean firstNavigation = previosulySelectedEnvURL == null || previouslySelectProjectOraseq == null;

            if (!firstNavigation) {
                // A change in either the URL or the sequence counts as a new project. Example: the
                // stored URL equals this one, the stored sequence is "42" and this project has 43.
                // The URL test is false, but Long.valueOf("42") does not equal 43, so newProject
                // is true. A stored sequence that is not numeric throws here and ends in the catch
                // block.
                boolean newProject = !getGcscOwnerPublicMobileUrl().equals(previosulySelectedEnvURL) || !Long.valueOf(previouslySelectProjectOraseq).equals(getGcscProjCmicProjOraseq());
                if(newProject) {
                    // The springboard is hidden first, then logout is invoked on the UserInterface
                    // data control with empty argument lists.
                    AdfmfContainerUtilities.hideSpringboard();
                    // If this is a new project, then clear all the data from the previously selected PM tenant
                    AdfmfJavaUtilities.invokeDataControlMethod("UserInterface", null, "logout", new ArrayList(), new ArrayList(), new ArrayList());
                }
            }
            // Runs only after the optional logout, so the previous tenant's data is cleared before
            // this configuration is applied.
            ac.apply(false);
            ac.print();
            // The Dashboard feature id goes into both the application-scope current feature and
            // the view-scope featureId. The company name and the project sequence text follow, so
            // all are set before gotoFeature runs.
            AdfmfJavaUtilities.setELValue("#{applicationScope.currentFeature}", "ca.obnelio.field.mobile.Dashboard");
            AdfmfJavaUtilities.setELValue("#{viewScope.featureId}", "ca.obnelio.field.mobile.Dashboard");
            AdfmfJavaUtilities.setELValue("#{applicationScope.currentCollaborateProjectCompanyNme}", getGcscProjCompName());
            // Uses the same string conversion as the backend project sequence, so both hold
            // identical text for this project.
            AdfmfJavaUtilities.setELValue("#{applicationScope.gotoProjectOraseq}", String.valueOf(getGcscProjCmicProjOraseq()));
            AdfmfContainerUtilities.gotoFeature("ca.obnelio.field.mobile.Dashboard");
        } catch (Exception e) {
            // Prints to standard output and returns. No navigation happens after a failure, and
            // steps already taken, such as a logout, are not undone.
            e.printStackTrace(java.lang.System.out);
        }
    }
}
