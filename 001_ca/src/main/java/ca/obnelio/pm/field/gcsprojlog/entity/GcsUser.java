/*
 * Represents one user record whose 21 public getters give the GCS_USER table layout through
 * GcsDataBean. The two Long getters become NUMBER columns and the 19 String getters become VARCHAR
 * columns, each named after its getter without get, with GcscvUserId as primary key. Rows read
 * back are copied in through assignValue, which finds these setters by field name. Every setter
 * also fires a property change event with the old and new value. doLogout ends the session through
 * the mobile framework and the application manager.
 */
package ca.obnelio.pm.field.gcsprojlog.entity;

import ca.obnelio.field.mobile.application.core.ApplicationManager;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

/**
 * The base class scans only methods declared here, so adding a public zero-argument getter adds a
 * column to both the generated table and the insert, while a getter moved into a parent class
 * would drop out.
 */
public class GcsUser extends GcsDataBean {
    /**
     * The numeric fields are boxed Long rather than long, so null can stand for an unset value,
     * which accessInsertSql leaves out and assignValue sets after an SQL NULL.
     */
    private Long gcscvGcscOraseq;
    /**
     * Its getter yields the GcscvUserId column that the primary key constraint names, so renaming
     * the getter means changing that constraint too.
     */
    private String gcscvUserId;
    private String gcscvActiveFlag;
    private Long gcscvGcsSyscOraseq;
    private String gcscvFirstName;
    private String gcscvMiddleName;
    private String gcscvLastName;
    private String gcscvPartnCode;
    private String gcscvPartnTypeCode;
    private String gcscvContactCode;
    private String gcscvAddLine1;
    private String gcscvAddLine2;
    private String gcscvAddLine3;
    private String gcscvRegionCode;
    private String gcscvPostalCode;
    private String gcscvCountry;
    private String gcscvWorkPhoneNum;
    private String gcscvHomePhoneNum;
    private String gcscvMobileNum;
    private String gcscvEmail1;
    private String gcscvEmail2;
    /**
     * A private field with no getter, so the table scan never sees it; all setters fire through
     * this one instance.
     */
    private PropertyChangeSupport _propertyChangeSupport =
        new PropertyChangeSupport(this);

    /**
     * Used as the table name in both the CREATE TABLE and the INSERT OR REPLACE statements.
     */
    @Override
    public String accesstableName() {
        return "GCS_USER";
    }

    /**
     * GcscvUserId is the column the base class derives from getGcscvUserId, with a capital G from
     * the method name; with it as key, inserting a user whose id already exists replaces the
     * stored row.
     */
    @Override
    public String accessPrimaryKeyConstraint() {
        return "CONSTRAINT GCS_USER_PK PRIMARY KEY (GcscvUserId)";
    }

    @Override
    public String accessOrderByClause() {
        return "";
    }

    @Override
    public String accessWhereClause() {
        return "";
    }

    public GcsUser() {
        super();
    }

    /**
     * assignValue looks this up as set plus the capitalized field name with a Long parameter, so
     * the parameter type must stay Long to match the field.
     */
    public void setGcscvGcscOraseq(Long gcscvGcscOraseq) {
        // The old value is read before the assignment so the event carries both values.
        Long oldGcscvGcscOraseq = this.gcscvGcscOraseq;
        this.gcscvGcscOraseq = gcscvGcscOraseq;
        _propertyChangeSupport.firePropertyChange("gcscvGcscOraseq",
                                                  oldGcscvGcscOraseq,
                                                  gcscvGcscOraseq);
    }

    /**
     * A Long return type maps to NUMBER, and a non-null value is inserted unquoted, e.g. 7 is
     * written as 7.
     */
    public Long getGcscvGcscOraseq() {
        return gcscvGcscOraseq;
    }

    /**
     * Changing the id changes the key the next insert writes, so a later INSERT OR REPLACE targets
     * a different row.
     */
    public void setGcscvUserId(String gcscvUserId) {
        String oldGcscvUserId = this.gcscvUserId;
        this.gcscvUserId = gcscvUserId;
        _propertyChangeSupport.firePropertyChange("gcscvUserId", oldGcscvUserId,
                                                  gcscvUserId);
    }

    /**
     * When this returns null, the key column is left out of the insert statement entirely.
     */
    public String getGcscvUserId() {
        return gcscvUserId;
    }

    public void setGcscvActiveFlag(String gcscvActiveFlag) {
        String oldGcscvActiveFlag = this.gcscvActiveFlag;
        this.gcscvActiveFlag = gcscvActiveFlag;
        _propertyChangeSupport.firePropertyChange("gcscvActiveFlag",
                                                  oldGcscvActiveFlag,
                                                  gcscvActiveFlag);
    }

    /**
     * A String getter maps to VARCHAR, and its value is inserted between single quotes, e.g. Y is
     * written as 'Y'.
     */
    public String getGcscvActiveFlag() {
        return gcscvActiveFlag;
    }

    public void setGcscvGcsSyscOraseq(Long gcscvGcsSyscOraseq) {
        Long oldGcscvGcsSyscOraseq = this.gcscvGcsSyscOraseq;
        this.gcscvGcsSyscOraseq = gcscvGcsSyscOraseq;
        _propertyChangeSupport.firePropertyChange("gcscvGcsSyscOraseq",
                                                  oldGcscvGcsSyscOraseq,
                                                  gcscvGcsSyscOraseq);
    }

    /**
     * Same mapping as the first Long getter: NUMBER in the table, a bare number in the insert, and
     * omitted when null.
     */
    public Long getGcscvGcsSyscOraseq() {
        return gcscvGcsSyscOraseq;
    }

    public void setGcscvFirstName(String gcscvFirstName) {
        String oldGcscvFirstName = this.gcscvFirstName;
        this.gcscvFirstName = gcscvFirstName;
        _propertyChangeSupport.firePropertyChange("gcscvFirstName",
                                                  oldGcscvFirstName,
                                                  gcscvFirstName);
    }

    /**
     * A name containing an apostrophe is still inserted as one literal because the base class
     * doubles each quote.
     */
    public String getGcscvFirstName() {
        return gcscvFirstName;
    }

    public void setGcscvMiddleName(String gcscvMiddleName) {
        String oldGcscvMiddleName = this.gcscvMiddleName;
        this.gcscvMiddleName = gcscvMiddleName;
        _propertyChangeSupport.firePropertyChange("gcscvMiddleName",
                                                  oldGcscvMiddleName,
                                                  gcscvMiddleName);
    }

    public String getGcscvMiddleName() {
        return gcscvMiddleName;
    }

    public void setGcscvLastName(String gcscvLastName) {
        String oldGcscvLastName = this.gcscvLastName;
        this.gcscvLastName = gcscvLastName;
        _propertyChangeSupport.firePropertyChange("gcscvLastName",
                                                  oldGcscvLastName,
                                                  gcscvLastName);
    }

    public String getGcscvLastName() {
        return gcscvLastName;
    }

    public void setGcscvPartnCode(String gcscvPartnCode) {
        String oldGcscvPartnCode = this.gcscvPartnCode;
        this.gcscvPartnCode = gcscvPartnCode;
        _propertyChangeSupport.firePropertyChange("gcscvPartnCode",
                                                  oldGcscvPartnCode,
                                                  gcscvPartnCode);
    }

    public String getGcscvPartnCode() {
        return gcscvPartnCode;
    }

    public void setGcscvPartnTypeCode(String gcscvPartnTypeCode) {
        String oldGcscvPartnTypeCode = this.gcscvPartnTypeCode;
        this.gcscvPartnTypeCode = gcscvPartnTypeCode;
        _propertyChangeSupport.firePropertyChange("gcscvPartnTypeCode",
                                                  oldGcscvPartnTypeCode,
                                                  gcscvPartnTypeCode);
    }

    public String getGcscvPartnTypeCode() {
        return gcscvPartnTypeCode;
    }

    public void setGcscvContactCode(String gcscvContactCode) {
        String oldGcscvContactCode = this.gcscvContactCode;
        this.gcscvContactCode = gcscvContactCode;
        _propertyChangeSupport.firePropertyChange("gcscvContactCode",
                                                  oldGcscvContactCode,
                                                  gcscvContactCode);
    }

    public String getGcscvContactCode() {
        return gcscvContactCode;
    }

    public void setGcscvAddLine1(String gcscvAddLine1) {
        String oldGcscvAddLine1 = this.gcscvAddLine1;
        this.gcscvAddLine1 = gcscvAddLine1;
        _propertyChangeSupport.firePropertyChange("gcscvAddLine1",
                                                  oldGcscvAddLine1,
                                                  gcscvAddLine1);
    }

    public String getGcscvAddLine1() {
        return gcscvAddLine1;
    }

    public void setGcscvAddLine2(String gcscvAddLine2) {
        String oldGcscvAddLine2 = this.gcscvAddLine2;
        this.gcscvAddLine2 = gcscvAddLine2;
        _propertyChangeSupport.firePropertyChange("gcscvAddLine2",
                                                  oldGcscvAddLine2,
                                                  gcscvAddLine2);
    }

    public String getGcscvAddLine2() {
        return gcscvAddLine2;
    }

    public void setGcscvAddLine3(String gcscvAddLine3) {
        String oldGcscvAddLine3 = this.gcscvAddLine3;
        this.gcscvAddLine3 = gcscvAddLine3;
        _propertyChangeSupport.firePropertyChange("gcscvAddLine3",
                                                  oldGcscvAddLine3,
                                                  gcscvAddLine3);
    }

    public String getGcscvAddLine3() {
        return gcscvAddLine3;
    }

    public void setGcscvRegionCode(String gcscvRegionCode) {
        String oldGcscvRegionCode = this.gcscvRegionCode;
        this.gcscvRegionCode = gcscvRegionCode;
        _propertyChangeSupport.firePropertyChange("gcscvRegionCode",
                                                  oldGcscvRegionCode,
                                                  gcscvRegionCode);
    }

    public String getGcscvRegionCode() {
        return gcscvRegionCode;
    }

    public void setGcscvPostalCode(String gcscvPostalCode) {
        String oldGcscvPostalCode = this.gcscvPostalCode;
        this.gcscvPostalCode = gcscvPostalCode;
        _propertyChangeSupport.firePropertyChange("gcscvPostalCode",
                                                  oldGcscvPostalCode,
                                                  gcscvPostalCode);
    }

    /**
     * Kept as a String, so a code such as 01234 keeps its leading zero in the VARCHAR column.
     */
    public String getGcscvPostalCode() {
        return gcscvPostalCode;
    }

    public void setGcscvCountry(String gcscvCountry) {
        String oldGcscvCountry = this.gcscvCountry;
        this.gcscvCountry = gcscvCountry;
        _propertyChangeSupport.firePropertyChange("gcscvCountry",
                                                  oldGcscvCountry,
                                                  gcscvCountry);
    }

    public String getGcscvCountry() {
        return gcscvCountry;
    }

    public void setGcscvWorkPhoneNum(String gcscvWorkPhoneNum) {
        String oldGcscvWorkPhoneNum = this.gcscvWorkPhoneNum;
        this.gcscvWorkPhoneNum = gcscvWorkPhoneNum;
        _propertyChangeSupport.firePropertyChange("gcscvWorkPhoneNum",
                                                  oldGcscvWorkPhoneNum,
                                                  gcscvWorkPhoneNum);
    }

    public String getGcscvWorkPhoneNum() {
        return gcscvWorkPhoneNum;
    }

    public void setGcscvHomePhoneNum(String gcscvHomePhoneNum) {
        String oldGcscvHomePhoneNum = this.gcscvHomePhoneNum;
        this.gcscvHomePhoneNum = gcscvHomePhoneNum;
        _propertyChangeSupport.firePropertyChange("gcscvHomePhoneNum",
                                                  oldGcscvHomePhoneNum,
                                                  gcscvHomePhoneNum);
    }

    public String getGcscvHomePhoneNum() {
        return gcscvHomePhoneNum;
    }

    public void setGcscvMobileNum(String gcscvMobileNum) {
        String oldGcscvMobileNum = this.gcscvMobileNum;
        this.gcscvMobileNum = gcscvMobileNum;
        _propertyChangeSupport.firePropertyChange("gcscvMobileNum",
                                                  oldGcscvMobileNum,
                                                  gcscvMobileNum);
    }

    public String getGcscvMobileNum() {
        return gcscvMobileNum;
    }

    public void setGcscvEmail1(String gcscvEmail1) {
        String oldGcscvEmail1 = this.gcscvEmail1;
        this.gcscvEmail1 = gcscvEmail1;
        _propertyChangeSupport.firePropertyChange("gcscvEmail1", oldGcscvEmail1,
                                                  gcscvEmail1);
    }

    public String getGcscvEmail1() {
        return gcscvEmail1;
    }

    public void setGcscvEmail2(String gcscvEmail2) {
        String oldGcscvEmail2 = this.gcscvEmail2;
        this.gcscvEmail2 = gcscvEmail2;
        _propertyChangeSupport.firePropertyChange("gcscvEmail2", oldGcscvEmail2,
                                                  gcscvEmail2);
    }

    public String getGcscvEmail2() {
        return gcscvEmail2;
    }

    /**
     * Listeners added here receive the events fired by every setter in this class.
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.removePropertyChangeListener(l);
    }
    
    /**
     * A public zero-argument method whose name does not start with get, so the table scan does not
     * turn it into a column.
     */
    public void doLogout() {
        // The framework logout for feature id GCSServer runs before the application manager's
        // gcsLogout, and an exception from this call would skip the second one.
        AdfmfJavaUtilities.logoutFeature("GCSServer");
        ApplicationManager.getCurrentApplicationManager().gcsLogout();
    }
}
