/*
 * Represents one row of the PmHistory table as a bindable entity for the app's entity/service
 * framework. The framework learns how to map and key the row through the accessor overrides:
 * column list, primary key, parent link field, table name, and an empty child list. Two SQL
 * fragments combine to read an object's history. The select text wraps the table under alias A,
 * and the search criteria joins A to the highest review cycle number recorded for one object.
 * Every setter fires a property change event through the shared PropertyChangeSupport. A few
 * derived getters add contact initials and an email lookup through ContactsService.
 */
package ca.obnelio.pm.field.history;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.pm.field.contacts.service.ContactsService;

import java.sql.Timestamp;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

/**
 * Entity for one history line. Besides plain fields, it returns the table and column metadata and
 * the SQL pieces that the inherited Entity machinery uses to load rows.
 */
public class History extends Entity {
    /**
     * Primary key value. It is listed in primaryKeys, returned by accessOraseq and placed in unit
     * 0 of the key built by generateEntity.
     */
    private long pmhHistOraseq;
    /**
     * Sequence of the object that owns this history line. accessParentObjectOraseqField names its
     * column, and the search criteria filters on it.
     */
    private long pmhObjectOraseq;
    /**
     * Review cycle counter. The search SQL keeps only rows whose value equals the maximum found
     * for the object, so a lower number means an earlier cycle.
     */
    private int pmhReviewCycleNum;
    /**
     * Stored as a double, unlike the integer cycle number, so line numbers need not be whole.
     */
    private double pmhReviewCycleLineNum;
    private String pmhFromPartnCode;
    private String pmhFromPartnTypeCode;
    private String pmhFromPartnName;
    private String pmhFromPAbbrevCode;
    private String pmhFromContactCode;
    private String pmhFromContactName;
    private String pmhToPartnCode;
    private String pmhToPartnTypeCode;
    private String pmhToPartnName;
    private String pmhToPAbbrevCode;
    private String pmhToContactCode;
    private String pmhToContactName;
    private Timestamp pmhSentDate;
    private Timestamp pmhReceivedDate;
    private Timestamp pmhDueDate;
    private int pmhDaysDiff;
    private String pmhAction;
    private String pmhSentFor;
    private String pmhSentVia;
    private String pmhActionComplete;
    private String pmhComments;
    private String pmhUdf1;
    private String pmhUdf2;
    private String pmhUdf3;
    private String pmhUdf4;
    private String pmhUdf5;
    private String pmhUdf6;
    private String pmhUdf7;
    private String pmhUdf8;
    private String pmhUdf9;
    private String pmhUdf10;
    private Timestamp pmhCreatedDate;
    private String pmhObjectType;
    private long pmhProjOraseq;
    private long pmhTrnsmOraseq;
    private String pmhTrnsmId;
    private String pmhStatusCode;
    private String pmhAdditionalReviewFlag;
    private long pmhObjectPkgOraseq;
    private String pmhReviewCycleCode;
    private Timestamp pmhActionDate;
    private int pmhDaysDifference;

    /**
     * Column names for the mapped fields, 46 in all. Each entry is the matching field name with
     * its first letter capitalised, for example pmhHistOraseq and PmhHistOraseq. A column added
     * here needs a field and an accessor pair to carry its value.
     */
    private String[] rowDefinition = {"PmhHistOraseq",
                                      "PmhObjectOraseq",
                                      "PmhReviewCycleNum",
                                      "PmhReviewCycleLineNum",
                                      "PmhFromPartnCode",
                                      "PmhFromPartnTypeCode",
                                      "PmhFromPartnName",
                                      "PmhFromPAbbrevCode",
                                      "PmhFromContactCode",
                                      "PmhFromContactName",
                                      "PmhToPartnCode",
                                      "PmhToPartnTypeCode",
                                      "PmhToPartnName",
                                      "PmhToPAbbrevCode",
                                      "PmhToContactCode",
                                      "PmhToContactName",
                                      "PmhSentDate",
                                      "PmhReceivedDate",
                                      "PmhDueDate",
                                      "PmhDaysDiff",
                                      "PmhAction",
                                      "PmhSentFor",
                                      "PmhSentVia",
                                      "PmhActionComplete",
                                      "PmhComments",
                                      "PmhUdf1",
                                      "PmhUdf2",
                                      "PmhUdf3",
                                      "PmhUdf4",
                                      "PmhUdf5",
                                      "PmhUdf6",
                                      "PmhUdf7",
                                      "PmhUdf8",
                                      "PmhUdf9",
                                      "PmhUdf10",
                                      "PmhCreatedDate",
                                      "PmhObjectType",
                                      "PmhProjOraseq",
                                      "PmhTrnsmOraseq",
                                      "PmhTrnsmId",
                                      "PmhStatusCode",
                                      "PmhAdditionalReviewFlag",
                                      "PmhObjectPkgOraseq",
                                      "PmhActionDate",
                                      "PmhDaysDifference",
                                      "PmhReviewCycleCode"};
    /**
     * Single-column key. It must stay in step with accessOraseq and generateEntity, which both
     * read pmhHistOraseq.
     */
    private String[] primaryKeys = {"PmhHistOraseq"};
    /**
     * Public and replaceable through setPropertyChangeSupport. Being transient, it is left out of
     * Java serialization of the entity.
     */
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    @Override
    public String[] accessRowDefinition() {
        // Returns the array itself rather than a copy, so a caller that writes into it changes the
        // definition for this instance.
        return rowDefinition;
    }

    @Override
    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }

    @Override
    public String[] accessParentObjectOraseqField() {
        // Builds a fresh one-element array on each call. It names the column that links a history
        // row to its owning object.
        return new String[]{"PmhObjectOraseq"};
    }

    @Override
    public String tableName() {
        // Table name used as the FROM source by accessSelectSql.
        return "PmHistory";
    }

    @Override
    public Service[] accessChildArray() {
        // Empty array: History declares no child services.
        return new Service[]{};
    }

    @Override
    public long accessOraseq() {
        // Returns the primary key, the same value generateEntity puts into its key.
        return this.getPmhHistOraseq();
    }

    @Override
    public EntityKey generateEntity() {
        // The key is created with room for two units, but only unit 0 is filled, with
        // pmhHistOraseq.
        EntityKey generatedKey = new EntityKey(2);
        generatedKey.setUnit(0, this.getPmhHistOraseq());
        return generatedKey;
    }

    @Override
    public void loadMoreData() {
    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        // The old instance is captured first so the event can report both values.
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The event goes out through the new support object, so listeners registered only on the
        // old object do not receive it. A null argument throws here because the call dereferences
        // it.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport accessPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        // Listeners attach to whichever support object is current. A later
        // setPropertyChangeSupport leaves them on the old one.
        this.propertyChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        this.propertyChangeSupport.removePropertyChangeListener(l);
    }

    @Override
    public String accessSelectSql(String prefix) {
        // Passes the bare table name as the subquery. The result is SELECT with the attribute list
        // for alias A, then FROM (PmHistory) A.
        return generateSelectSqlWithLatestHistoryCycle((this.tableName()));
    }

    public String generateSelectSqlWithLatestHistoryCycle(String subquery) {
        // A fresh History supplies the column list, so the list depends only on the class
        // definition and not on this instance's values.
        History h = new History();
        // The attribute list is built by the inherited helper with alias A, matching the alias
        // given to the subquery two lines below.
        String sql = "SELECT " + h.accessCommaSeparatedAttributesWithTimes("A");
        // Any SQL text can be passed as subquery; it is parenthesised and aliased A. Fragments
        // appended later, such as the join from accessSearchCriteriaWhereStatement, refer to A.
        sql += " FROM (" + subquery + ") A ";

        return sql;
    }

    // Restricts the rows of the object to its latest review cycle.
    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) {
        // The derived table C computes the largest PmhReviewCycleNum for one object. With criteria
        // 42 and rows for object 42 in cycles 1, 2 and 3, C holds a single row with
        // MaxPmhReviewCycleNum 3. criteria is inserted unquoted, so it is expected to be a numeric
        // object sequence.
        String sql = " INNER JOIN ( " +
        "select B.PmhObjectOraseq," +
        "MAX(B.PmhReviewCycleNum) AS MaxPmhReviewCycleNum from Pmhistory B " +
        "where  B.PmhObjectOraseq = " + criteria + " ) C ";
        // Joining only on the cycle number keeps rows of A whose cycle equals C's maximum. In the
        // example, only the cycle 3 lines survive.
        sql += " ON (A.PmhReviewCycleNum = C.MaxPmhReviewCycleNum) ";
        // Limits A to the same object as C. Without it, rows of other objects that share the
        // maximum cycle number would also pass the join.
        sql += " WHERE A.PmhObjectOraseq =" + criteria;
        return sql;
    }

    @Override
    public void selectChild() {
    }

    /**
     * Each setter follows the same steps: read the old value, assign, then fire an event under the
     * lower-camel field name, here pmhHistOraseq, not the capitalised column name in
     * rowDefinition. Listeners must match these lower-camel names.
     */
    public void setPmhHistOraseq(long pmhHistOraseq) {
        long oldPmhHistOraseq = this.pmhHistOraseq;
        this.pmhHistOraseq = pmhHistOraseq;
        propertyChangeSupport.firePropertyChange("pmhHistOraseq", oldPmhHistOraseq, pmhHistOraseq);
    }

    public long getPmhHistOraseq() {
        return pmhHistOraseq;
    }

    public void setPmhObjectOraseq(long pmhObjectOraseq) {
        long oldPmhObjectOraseq = this.pmhObjectOraseq;
        this.pmhObjectOraseq = pmhObjectOraseq;
        propertyChangeSupport.firePropertyChange("pmhObjectOraseq", oldPmhObjectOraseq, pmhObjectOraseq);
    }

    public long getPmhObjectOraseq() {
        return pmhObjectOraseq;
    }

    /**
     * The int old and new values are boxed to Integer when passed to firePropertyChange.
     */
    public void setPmhReviewCycleNum(int pmhReviewCycleNum) {
        int oldPmhReviewCycleNum = this.pmhReviewCycleNum;
        this.pmhReviewCycleNum = pmhReviewCycleNum;
        propertyChangeSupport.firePropertyChange("pmhReviewCycleNum", oldPmhReviewCycleNum, pmhReviewCycleNum);
    }

    public int getPmhReviewCycleNum() {
        return pmhReviewCycleNum;
    }

    /**
     * Boxed to Double for the event, following the same pattern as the integer setters.
     */
    public void setPmhReviewCycleLineNum(double pmhReviewCycleLineNum) {
        double oldPmhReviewCycleLineNum = this.pmhReviewCycleLineNum;
        this.pmhReviewCycleLineNum = pmhReviewCycleLineNum;
        propertyChangeSupport.firePropertyChange("pmhReviewCycleLineNum", oldPmhReviewCycleLineNum,
                                                 pmhReviewCycleLineNum);
    }

    public double getPmhReviewCycleLineNum() {
        return pmhReviewCycleLineNum;
    }

    public void setPmhFromPartnCode(String pmhFromPartnCode) {
        String oldPmhFromPartnCode = this.pmhFromPartnCode;
        this.pmhFromPartnCode = pmhFromPartnCode;
        propertyChangeSupport.firePropertyChange("pmhFromPartnCode", oldPmhFromPartnCode, pmhFromPartnCode);
    }

    public String getPmhFromPartnCode() {
        return pmhFromPartnCode;
    }

    public void setPmhFromPartnTypeCode(String pmhFromPartnTypeCode) {
        String oldPmhFromPartnTypeCode = this.pmhFromPartnTypeCode;
        this.pmhFromPartnTypeCode = pmhFromPartnTypeCode;
        propertyChangeSupport.firePropertyChange("pmhFromPartnTypeCode", oldPmhFromPartnTypeCode, pmhFromPartnTypeCode);
    }

    public String getPmhFromPartnTypeCode() {
        return pmhFromPartnTypeCode;
    }

    public void setPmhFromPartnName(String pmhFromPartnName) {
        String oldPmhFromPartnName = this.pmhFromPartnName;
        this.pmhFromPartnName = pmhFromPartnName;
        propertyChangeSupport.firePropertyChange("pmhFromPartnName", oldPmhFromPartnName, pmhFromPartnName);
    }

    public String getPmhFromPartnName() {
        return pmhFromPartnName;
    }

    public void setPmhFromPAbbrevCode(String pmhFromPAbbrevCode) {
        String oldPmhFromPAbbrevCode = this.pmhFromPAbbrevCode;
        this.pmhFromPAbbrevCode = pmhFromPAbbrevCode;
        propertyChangeSupport.firePropertyChange("pmhFromPAbbrevCode", oldPmhFromPAbbrevCode, pmhFromPAbbrevCode);
    }

    public String getPmhFromPAbbrevCode() {
        return pmhFromPAbbrevCode;
    }

    public void setPmhFromContactCode(String pmhFromContactCode) {
        String oldPmhFromContactCode = this.pmhFromContactCode;
        this.pmhFromContactCode = pmhFromContactCode;
        propertyChangeSupport.firePropertyChange("pmhFromContactCode", oldPmhFromContactCode, pmhFromContactCode);
    }

    public String getPmhFromContactCode() {
        return pmhFromContactCode;
    }

    public void setPmhFromContactName(String pmhFromContactName) {
        String oldPmhFromContactName = this.pmhFromContactName;
        this.pmhFromContactName = pmhFromContactName;
        propertyChangeSupport.firePropertyChange("pmhFromContactName", oldPmhFromContactName, pmhFromContactName);
    }

    public String getPmhFromContactName() {
        return pmhFromContactName;
    }

    public void setPmhToPartnCode(String pmhToPartnCode) {
        String oldPmhToPartnCode = this.pmhToPartnCode;
        this.pmhToPartnCode = pmhToPartnCode;
        propertyChangeSupport.firePropertyChange("pmhToPartnCode", oldPmhToPartnCode, pmhToPartnCode);
    }

    public String getPmhToPartnCode() {
        return pmhToPartnCode;
    }

    public void setPmhToPartnTypeCode(String pmhToPartnTypeCode) {
        String oldPmhToPartnTypeCode = this.pmhToPartnTypeCode;
        this.pmhToPartnTypeCode = pmhToPartnTypeCode;
        propertyChangeSupport.firePropertyChange("pmhToPartnTypeCode", oldPmhToPartnTypeCode, pmhToPartnTypeCode);
    }

    public String getPmhToPartnTypeCode() {
        return pmhToPartnTypeCode;
    }

    public void setPmhToPartnName(String pmhToPartnName) {
        String oldPmhToPartnName = this.pmhToPartnName;
        this.pmhToPartnName = pmhToPartnName;
        propertyChangeSupport.firePropertyChange("pmhToPartnName", oldPmhToPartnName, pmhToPartnName);
    }

    public String getPmhToPartnName() {
        return pmhToPartnName;
    }

    public void setPmhToPAbbrevCode(String pmhToPAbbrevCode) {
        String oldPmhToPAbbrevCode = this.pmhToPAbbrevCode;
        this.pmhToPAbbrevCode = pmhToPAbbrevCode;
        propertyChangeSupport.firePropertyChange("pmhToPAbbrevCode", oldPmhToPAbbrevCode, pmhToPAbbrevCode);
    }

    public String getPmhToPAbbrevCode() {
        return pmhToPAbbrevCode;
    }

    public void setPmhToContactCode(String pmhToContactCode) {
        String oldPmhToContactCode = this.pmhToContactCode;
        this.pmhToContactCode = pmhToContactCode;
        propertyChangeSupport.firePropertyChange("pmhToContactCode", oldPmhToContactCode, pmhToContactCode);
    }

    public String getPmhToContactCode() {
        return pmhToContactCode;
    }

    public void setPmhToContactName(String pmhToContactName) {
        String oldPmhToContactName = this.pmhToContactName;
        this.pmhToContactName = pmhToContactName;
        propertyChangeSupport.firePropertyChange("pmhToContactName", oldPmhToContactName, pmhToContactName);
    }

    public String getPmhToContactName() {
        return pmhToContactName;
    }

    /**
     * One of two integer day-count fields; pmhDaysDifference is set separately below, and each has
     * its own column in rowDefinition.
     */
    public void setPmhDaysDiff(int pmhDaysDiff) {
        int oldPmhDaysDiff = this.pmhDaysDiff;
        this.pmhDaysDiff = pmhDaysDiff;
        propertyChangeSupport.firePropertyChange("pmhDaysDiff", oldPmhDaysDiff, pmhDaysDiff);
    }

    public int getPmhDaysDiff() {
        return pmhDaysDiff;
    }

    public void setPmhAction(String pmhAction) {
        String oldPmhAction = this.pmhAction;
        this.pmhAction = pmhAction;
        propertyChangeSupport.firePropertyChange("pmhAction", oldPmhAction, pmhAction);
    }

    public String getPmhAction() {
        return pmhAction;
    }

    public void setPmhSentFor(String pmhSentFor) {
        String oldPmhSentFor = this.pmhSentFor;
        this.pmhSentFor = pmhSentFor;
        propertyChangeSupport.firePropertyChange("pmhSentFor", oldPmhSentFor, pmhSentFor);
    }

    public String getPmhSentFor() {
        return pmhSentFor;
    }

    public void setPmhSentVia(String pmhSentVia) {
        String oldPmhSentVia = this.pmhSentVia;
        this.pmhSentVia = pmhSentVia;
        propertyChangeSupport.firePropertyChange("pmhSentVia", oldPmhSentVia, pmhSentVia);
    }

    public String getPmhSentVia() {
        return pmhSentVia;
    }

    public void setPmhActionComplete(String pmhActionComplete) {
        String oldPmhActionComplete = this.pmhActionComplete;
        this.pmhActionComplete = pmhActionComplete;
        propertyChangeSupport.firePropertyChange("pmhActionComplete", oldPmhActionComplete, pmhActionComplete);
    }

    public String getPmhActionComplete() {
        return pmhActionComplete;
    }

    public void setPmhComments(String pmhComments) {
        String oldPmhComments = this.pmhComments;
        this.pmhComments = pmhComments;
        propertyChangeSupport.firePropertyChange("pmhComments", oldPmhComments, pmhComments);
    }

    public String getPmhComments() {
        return pmhComments;
    }

    public void setPmhUdf1(String pmhUdf1) {
        String oldPmhUdf1 = this.pmhUdf1;
        this.pmhUdf1 = pmhUdf1;
        propertyChangeSupport.firePropertyChange("pmhUdf1", oldPmhUdf1, pmhUdf1);
    }

    public String getPmhUdf1() {
        return pmhUdf1;
    }

    public void setPmhUdf2(String pmhUdf2) {
        String oldPmhUdf2 = this.pmhUdf2;
        this.pmhUdf2 = pmhUdf2;
        propertyChangeSupport.firePropertyChange("pmhUdf2", oldPmhUdf2, pmhUdf2);
    }

    public String getPmhUdf2() {
        return pmhUdf2;
    }

    public void setPmhUdf3(String pmhUdf3) {
        String oldPmhUdf3 = this.pmhUdf3;
        this.pmhUdf3 = pmhUdf3;
        propertyChangeSupport.firePropertyChange("pmhUdf3", oldPmhUdf3, pmhUdf3);
    }

    public String getPmhUdf3() {
        return pmhUdf3;
    }

    public void setPmhUdf4(String pmhUdf4) {
        String oldPmhUdf4 = this.pmhUdf4;
        this.pmhUdf4 = pmhUdf4;
        propertyChangeSupport.firePropertyChange("pmhUdf4", oldPmhUdf4, pmhUdf4);
    }

    public String getPmhUdf4() {
        return pmhUdf4;
    }

    public void setPmhUdf5(String pmhUdf5) {
        String oldPmhUdf5 = this.pmhUdf5;
        this.pmhUdf5 = pmhUdf5;
        propertyChangeSupport.firePropertyChange("pmhUdf5", oldPmhUdf5, pmhUdf5);
    }

    public String getPmhUdf5() {
        return pmhUdf5;
    }

    public void setPmhUdf6(String pmhUdf6) {
        String oldPmhUdf6 = this.pmhUdf6;
        this.pmhUdf6 = pmhUdf6;
        propertyChangeSupport.firePropertyChange("pmhUdf6", oldPmhUdf6, pmhUdf6);
    }

    public String getPmhUdf6() {
        return pmhUdf6;
    }

    public void setPmhUdf7(String pmhUdf7) {
        String oldPmhUdf7 = this.pmhUdf7;
        this.pmhUdf7 = pmhUdf7;
        propertyChangeSupport.firePropertyChange("pmhUdf7", oldPmhUdf7, pmhUdf7);
    }

    public String getPmhUdf7() {
        return pmhUdf7;
    }

    public void setPmhUdf8(String pmhUdf8) {
        String oldPmhUdf8 = this.pmhUdf8;
        this.pmhUdf8 = pmhUdf8;
        propertyChangeSupport.firePropertyChange("pmhUdf8", oldPmhUdf8, pmhUdf8);
    }

    public String getPmhUdf8() {
        return pmhUdf8;
    }

    public void setPmhUdf9(String pmhUdf9) {
        String oldPmhUdf9 = this.pmhUdf9;
        this.pmhUdf9 = pmhUdf9;
        propertyChangeSupport.firePropertyChange("pmhUdf9", oldPmhUdf9, pmhUdf9);
    }

    public String getPmhUdf9() {
        return pmhUdf9;
    }

    public void setPmhUdf10(String pmhUdf10) {
        String oldPmhUdf10 = this.pmhUdf10;
        this.pmhUdf10 = pmhUdf10;
        propertyChangeSupport.firePropertyChange("pmhUdf10", oldPmhUdf10, pmhUdf10);
    }

    public String getPmhUdf10() {
        return pmhUdf10;
    }

    public void setPmhObjectType(String pmhObjectType) {
        String oldPmhObjectType = this.pmhObjectType;
        this.pmhObjectType = pmhObjectType;
        propertyChangeSupport.firePropertyChange("pmhObjectType", oldPmhObjectType, pmhObjectType);
    }

    public String getPmhObjectType() {
        return pmhObjectType;
    }

    public void setPmhProjOraseq(long pmhProjOraseq) {
        long oldPmhProjOraseq = this.pmhProjOraseq;
        this.pmhProjOraseq = pmhProjOraseq;
        propertyChangeSupport.firePropertyChange("pmhProjOraseq", oldPmhProjOraseq, pmhProjOraseq);
    }

    public long getPmhProjOraseq() {
        return pmhProjOraseq;
    }

    public void setPmhTrnsmOraseq(long pmhTrnsmOraseq) {
        long oldPmhTrnsmOraseq = this.pmhTrnsmOraseq;
        this.pmhTrnsmOraseq = pmhTrnsmOraseq;
        propertyChangeSupport.firePropertyChange("pmhTrnsmOraseq", oldPmhTrnsmOraseq, pmhTrnsmOraseq);
    }

    public long getPmhTrnsmOraseq() {
        return pmhTrnsmOraseq;
    }

    public void setPmhTrnsmId(String pmhTrnsmId) {
        String oldPmhTrnsmId = this.pmhTrnsmId;
        this.pmhTrnsmId = pmhTrnsmId;
        propertyChangeSupport.firePropertyChange("pmhTrnsmId", oldPmhTrnsmId, pmhTrnsmId);
    }

    public String getPmhTrnsmId() {
        return pmhTrnsmId;
    }

    public void setPmhStatusCode(String pmhStatusCode) {
        String oldPmhStatusCode = this.pmhStatusCode;
        this.pmhStatusCode = pmhStatusCode;
        propertyChangeSupport.firePropertyChange("pmhStatusCode", oldPmhStatusCode, pmhStatusCode);
    }

    public String getPmhStatusCode() {
        return pmhStatusCode;
    }

    /**
     * The flag is kept as a String, so its values are whatever text the column holds.
     */
    public void setPmhAdditionalReviewFlag(String pmhAdditionalReviewFlag) {
        String oldPmhAdditionalReviewFlag = this.pmhAdditionalReviewFlag;
        this.pmhAdditionalReviewFlag = pmhAdditionalReviewFlag;
        propertyChangeSupport.firePropertyChange("pmhAdditionalReviewFlag", oldPmhAdditionalReviewFlag,
                                                 pmhAdditionalReviewFlag);
    }

    public String getPmhAdditionalReviewFlag() {
        return pmhAdditionalReviewFlag;
    }

    public void setPmhObjectPkgOraseq(long pmhObjectPkgOraseq) {
        long oldPmhObjectPkgOraseq = this.pmhObjectPkgOraseq;
        this.pmhObjectPkgOraseq = pmhObjectPkgOraseq;
        propertyChangeSupport.firePropertyChange("pmhObjectPkgOraseq", oldPmhObjectPkgOraseq, pmhObjectPkgOraseq);
    }

    public long getPmhObjectPkgOraseq() {
        return pmhObjectPkgOraseq;
    }

    public void setPmhReviewCycleCode(String pmhReviewCycleCode) {
        String oldPmhReviewCycleCode = this.pmhReviewCycleCode;
        this.pmhReviewCycleCode = pmhReviewCycleCode;
        propertyChangeSupport.firePropertyChange("pmhReviewCycleCode", oldPmhReviewCycleCode, pmhReviewCycleCode);
    }

    public String getPmhReviewCycleCode() {
        return pmhReviewCycleCode;
    }

    /**
     * Stores the caller's Timestamp object itself. Later mutation of that object changes this
     * entity without firing an event.
     */
    public void setPmhSentDate(Timestamp pmhSentDate) {
        Timestamp oldPmhSentDate = this.pmhSentDate;
        this.pmhSentDate = pmhSentDate;
        propertyChangeSupport.firePropertyChange("pmhSentDate", oldPmhSentDate, pmhSentDate);
    }

    public Timestamp getPmhSentDate() {
        return pmhSentDate;
    }

    public void setPmhReceivedDate(Timestamp pmhReceivedDate) {
        Timestamp oldPmhReceivedDate = this.pmhReceivedDate;
        this.pmhReceivedDate = pmhReceivedDate;
        propertyChangeSupport.firePropertyChange("pmhReceivedDate", oldPmhReceivedDate, pmhReceivedDate);
    }

    public Timestamp getPmhReceivedDate() {
        return pmhReceivedDate;
    }

    public void setPmhDueDate(Timestamp pmhDueDate) {
        Timestamp oldPmhDueDate = this.pmhDueDate;
        this.pmhDueDate = pmhDueDate;
        propertyChangeSupport.firePropertyChange("pmhDueDate", oldPmhDueDate, pmhDueDate);
    }

    public Timestamp getPmhDueDate() {
        return pmhDueDate;
    }

    public void setPmhCreatedDate(Timestamp pmhCreatedDate) {
        Timestamp oldPmhCreatedDate = this.pmhCreatedDate;
        this.pmhCreatedDate = pmhCreatedDate;
        propertyChangeSupport.firePropertyChange("pmhCreatedDate", oldPmhCreatedDate, pmhCreatedDate);
    }

    public Timestamp getPmhCreatedDate() {
        return pmhCreatedDate;
    }

    public void setPmhActionDate(Timestamp pmhActionDate) {
        Timestamp oldPmhActionDate = this.pmhActionDate;
        this.pmhActionDate = pmhActionDate;
        propertyChangeSupport.firePropertyChange("pmhActionDate", oldPmhActionDate, pmhActionDate);
    }

    public Timestamp getPmhActionDate() {
        return pmhActionDate;
    }

    /**
     * The event name pmhDaysDifference is distinct from pmhDaysDiff, so listeners for one do not
     * receive changes to the other.
     */
    public void setPmhDaysDifference(int pmhDaysDifference) {
        int oldPmhDaysDifference = this.pmhDaysDifference;
        this.pmhDaysDifference = pmhDaysDifference;
        propertyChangeSupport.firePropertyChange("pmhDaysDifference", oldPmhDaysDifference, pmhDaysDifference);
    }

    public int getPmhDaysDifference() {
        return pmhDaysDifference;
    }

    /**
     * Returns the same object as accessPropertyChangeSupport.
     */
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public String getPmhFromContactInitials() {
        // Initials are computed on each call from the current from-contact name and are not
        // stored.
        return ApplicationManager.getInitialsFromString(getPmhFromContactName());
    }

    public String getPmhToContactInitials() {
        // Same as the from-side getter, but for the receiving contact's name.
        return ApplicationManager.getInitialsFromString(getPmhToContactName());
    }

    public String getContactEmail() {
        try {
            // Selects the active contact record ('Y' flag) matching the sender's contact code,
            // partner code and partner type code. Each value goes through escapeSql before it is
            // placed inside single quotes.
            String where = " WHERE PmpcContactCode = '" + escapeSql(pmhFromContactCode) +  "' " +
                    "AND PmpcPartnCode = '" + escapeSql(pmhFromPartnCode) + "' AND PmpcActiveFlag = 'Y' " +
                    "AND PmpcPartnTypeCode = '" + escapeSql(pmhFromPartnTypeCode) + "'";
            // A new ContactsService is created on every call, so each call queries the contact
            // rows again.
            ContactsService cs = new ContactsService();
            cs.selectRows(where);
            // With no matching contact, the method returns the fixed text Send IO instead of an
            // address.
            if (cs.getRows().isEmpty()){
                return "Send IO";
            }
            // When several contacts match, only the first row's PmpcEmail1 is used.
            return cs.getRows().get(0).getPmpcEmail1();
        }catch (Exception e) {
            // Any exception raised during the lookup also yields the fixed text Send IO, so
            // callers cannot tell a failed query from a missing contact.
            return "Send IO";
        }
    }

    // Doubles single quotes so a value stays inside its SQL string literal.
    private static String escapeSql(String value) {
        // Example: O'Neil becomes O''Neil, which SQL reads back as O'Neil inside quotes. A null
        // input returns null unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    public String getDaysOut(){
        return "";
    }

}
