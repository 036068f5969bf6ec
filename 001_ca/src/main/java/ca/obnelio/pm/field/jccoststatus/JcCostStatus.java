/*
 * Holds one table row as a bindable bean: amounts as primitive doubles, codes, names and audit
 * users as strings, audit and snapshot times as timestamps, and three wrapper-typed identifiers.
 * Each setter stores its value and then reports the old and new value through the shared
 * PropertyChangeSupport, so a listener added via addPropertyChangeListener sees every change made
 * through a setter. The EntityWithDefinition overrides describe the row to the framework: a
 * 47-entry column list, a fixed table name, no primary-key columns, no parent link and no
 * children. The entity key comes only from the line number and the snapshot oraseq, so both should
 * be set before generateEntity is called.
 */
package ca.obnelio.pm.field.jccoststatus;

import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.EntityWithDefinition;

import java.sql.Timestamp;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

/**
 * Declares no constructor, so the double amounts start at 0.0 and every String, Timestamp, Long
 * and Integer field starts at null until its setter runs.
 */
public class JcCostStatus  extends EntityWithDefinition {
    /**
     * The 47 fields below are declared in the same order as the entries of rowDefinition; because
     * the amounts are primitive double they can never hold null, so an unset amount and a stored
     * zero look the same to any getter.
     */
    private double jcssBilledAndCommitedAmt;
    private double jcssCalcProjectedAmt;
    private double jcssCalcRevenueAmt;
    private String jcssCatCode;
    private String jcssCatName;
    private double jcssCommittedAmt;
    private double jcssCommittedRemainAmt;
    private String jcssCompCode;
    private String jcssCompName;
    private double jcssCurrBudgAmt;
    private double jcssExtCoAmt;
    private double jcssForecastAmt;
    private double jcssIntAndTrnCoAmt;
    private double jcssIntCoAmt;
    private Timestamp jcssIuCreateDate;
    private String jcssIuCreateUser;
    private Timestamp jcssIuUpdateDate;
    private String jcssIuUpdateUser;
    private String jcssJobCode;
    private String jcssJobName;
    private String jcssLastSessioninfo;
    private double jcssNonproceedCoAmt;
    /**
     * A nullable Long, but accessOraseq does not read it, so changing this field alters nothing
     * returned by the framework overrides in this class.
     */
    private Long jcssOraseq;
    private double jcssOrigBudgAmt;
    private String jcssOrigSessioninfo;
    private double jcssPendingCoAmt;
    private double jcssPendingProjectedAmt;
    private String jcssPhsCode;
    private String jcssPhsName;
    private double jcssPrependingCoAmt;
    private double jcssProceedProjectedAmt;
    private String jcssProjCode;
    private double jcssProjectedBudget1Amt;
    private double jcssProjectedBudget2Amt;
    private double jcssProjectedEtcBudgetAmt;
    private double jcssProjectedEtcRevenueAmt;
    private double jcssProjectedOverUnderAmt;
    private String jcssProjName;
    /**
     * Declared double, unlike the Long used by jcssOraseq and jcssSnapshotOraseq, so it defaults
     * to 0.0 rather than null and its setter fires events with boxed Double values.
     */
    private double jcssProjOraseq;
    private Timestamp jcssSnapshoteDate;
    /**
     * jcssSnapshotOraseq and jcssLineNum together form the key built in generateEntity; both are
     * wrapper types and stay null until their setters run.
     */
    private Long jcssSnapshotOraseq;
    private double jcssSpentAmt;
    private double jcssSpentCommittedAmt;
    private String jcssTenantId;
    private double jcssToCompleteAmt;
    private double jcssTrnCoAmt;
    private Integer jcssLineNum;
    /**
     * Column list returned by accessRowDefinition: each entry is a field name with its first
     * letter capitalized, which is also the suffix of that field's getter and setter, and the
     * entries follow the field declaration order exactly. Adding or renaming a column means
     * changing the field, its two accessors and this entry together, with the position kept
     * aligned.
     */
    private String[] rowDefinition =
    {
        "JcssBilledAndCommitedAmt", "JcssCalcProjectedAmt", "JcssCalcRevenueAmt", "JcssCatCode", "JcssCatName",
        "JcssCommittedAmt", "JcssCommittedRemainAmt", "JcssCompCode", "JcssCompName", "JcssCurrBudgAmt",
        "JcssExtCoAmt", "JcssForecastAmt", "JcssIntAndTrnCoAmt", "JcssIntCoAmt", "JcssIuCreateDate",
        "JcssIuCreateUser", "JcssIuUpdateDate", "JcssIuUpdateUser", "JcssJobCode", "JcssJobName",
        "JcssLastSessioninfo", "JcssNonproceedCoAmt", "JcssOraseq", "JcssOrigBudgAmt", "JcssOrigSessioninfo",
        "JcssPendingCoAmt", "JcssPendingProjectedAmt", "JcssPhsCode", "JcssPhsName", "JcssPrependingCoAmt",
        "JcssProceedProjectedAmt", "JcssProjCode", "JcssProjectedBudget1Amt", "JcssProjectedBudget2Amt",
        "JcssProjectedEtcBudgetAmt", "JcssProjectedEtcRevenueAmt", "JcssProjectedOverUnderAmt", "JcssProjName",
        "JcssProjOraseq", "JcssSnapshoteDate", "JcssSnapshotOraseq", "JcssSpentAmt", "JcssSpentCommittedAmt",
        "JcssTenantId", "JcssToCompleteAmt", "JcssTrnCoAmt", "JcssLineNum"
    };

    /**
     * PropertyChangeListener pattern: JcCostStatus
     */
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Returns the field's own array rather than a copy, so a caller that writes into it changes
     * the column list seen by every later call on this instance.
     */
    @Override
    public String[] accessRowDefinition() {
        return rowDefinition;
    }

    /**
     * Returns a new empty array on each call; the two fields that generateEntity uses to identify
     * the row are not listed here.
     */
    @Override
    public String[] accessPrimaryKeys() {
        return new String[0];
    }

    /**
     * Names no parent oraseq field, so this override links the row to no parent entity.
     */
    @Override
    public String[] accessParentObjectOraseqField() {
        return new String[0];
    }

    /**
     * Returns a string literal that does not depend on any field, so every instance reports the
     * same table name.
     */
    @Override
    public String tableName() {
        return "JSCOSTSTATUS";
    }

    /**
     * Returns an empty Service array, consistent with selectChild and loadMoreData having empty
     * bodies: no child collections are declared or loaded for this entity.
     */
    @Override
    public Service[] accessChildArray() {
        return new Service[0];
    }

    /**
     * Returns the constant 0 and never reads the jcssOraseq field; code that needs the stored
     * sequence has to call getJcssOraseq instead.
     */
    @Override
    public long accessOraseq() {
        return 0;
    }

    /**
     * Builds the entity key from the line number and the snapshot oraseq.
     */
    @Override
    public EntityKey generateEntity() {
        EntityKey generatedKey = new EntityKey(2);
        generatedKey.setUnit(0, getJcssLineNum());
        generatedKey.setUnit(1, getJcssSnapshotOraseq());
        return generatedKey;
    }

    /**
     * Empty body: nothing further is fetched for this entity after its fields are filled.
     */
    @Override
    public void loadMoreData() {
    }

    /**
     * Replaces the support object outright; listeners registered on the old one stay there and are
     * not copied across, so they stop hearing about later setter calls on this entity.
     */
    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        // The previous support object is kept only so it can be reported as the old value in the
        // event fired below.
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // Fired on the new support object, so only listeners already registered on the replacement
        // hear about the swap; a null argument makes this line throw NullPointerException after
        // the field has already been set to null.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    /**
     * Hands out the live support object, not a copy, so callers can register listeners or fire
     * events on it directly.
     */
    @Override
    public PropertyChangeSupport accessPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    /**
     * Registers with whichever support object is current at call time; after
     * setPropertyChangeSupport swaps it, new listeners go to the replacement.
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    /**
     * Removes only from the current support object; a listener added before a swap lives on the
     * old object and is left there by this call.
     */
    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * Ignores criteria and returns an empty string on every call, so any argument, including null,
     * gives the same result.
     */
    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) {
        return "";
    }

    /**
     * Empty body, in line with accessChildArray reporting no children.
     */
    @Override
    public void selectChild() {
    }

    /**
     * Pattern shared by every setter below: read the old value, assign, then fire with the field
     * name as property name. Reading first is what lets the event carry the previous value; firing
     * after the assignment means a listener that calls the getter inside its handler already sees
     * the new value. Double arguments are autoboxed to Double for the event.
     */
    public void setJcssBilledAndCommitedAmt(double jcssBilledAndCommitedAmt) {
        double oldJcssBilledAndCommitedAmt = this.jcssBilledAndCommitedAmt;
        this.jcssBilledAndCommitedAmt = jcssBilledAndCommitedAmt;
        // The property name starts lowercase, matching the field, while the rowDefinition entry
        // for the same column starts uppercase; listeners that filter events by name must use this
        // lowercase spelling.
        propertyChangeSupport.firePropertyChange("jcssBilledAndCommitedAmt", oldJcssBilledAndCommitedAmt,
                                                 jcssBilledAndCommitedAmt);
    }

    public double getJcssBilledAndCommitedAmt() {
        return jcssBilledAndCommitedAmt;
    }

    /**
     * No setter recomputes related amounts: calculated, projected, remaining and over/under
     * figures are stored exactly as passed and never derived from one another inside this class.
     */
    public void setJcssCalcProjectedAmt(double jcssCalcProjectedAmt) {
        double oldJcssCalcProjectedAmt = this.jcssCalcProjectedAmt;
        this.jcssCalcProjectedAmt = jcssCalcProjectedAmt;
        propertyChangeSupport.firePropertyChange("jcssCalcProjectedAmt", oldJcssCalcProjectedAmt, jcssCalcProjectedAmt);
    }

    public double getJcssCalcProjectedAmt() {
        return jcssCalcProjectedAmt;
    }

    public void setJcssCalcRevenueAmt(double jcssCalcRevenueAmt) {
        double oldJcssCalcRevenueAmt = this.jcssCalcRevenueAmt;
        this.jcssCalcRevenueAmt = jcssCalcRevenueAmt;
        propertyChangeSupport.firePropertyChange("jcssCalcRevenueAmt", oldJcssCalcRevenueAmt, jcssCalcRevenueAmt);
    }

    public double getJcssCalcRevenueAmt() {
        return jcssCalcRevenueAmt;
    }

    public void setJcssCatCode(String jcssCatCode) {
        String oldJcssCatCode = this.jcssCatCode;
        this.jcssCatCode = jcssCatCode;
        propertyChangeSupport.firePropertyChange("jcssCatCode", oldJcssCatCode, jcssCatCode);
    }

    public String getJcssCatCode() {
        return jcssCatCode;
    }

    public void setJcssCatName(String jcssCatName) {
        String oldJcssCatName = this.jcssCatName;
        this.jcssCatName = jcssCatName;
        propertyChangeSupport.firePropertyChange("jcssCatName", oldJcssCatName, jcssCatName);
    }

    public String getJcssCatName() {
        return jcssCatName;
    }

    /**
     * Setting 1500.0 on a fresh instance fires an event whose old value is the default 0.0 and
     * whose new value is 1500.0.
     */
    public void setJcssCommittedAmt(double jcssCommittedAmt) {
        double oldJcssCommittedAmt = this.jcssCommittedAmt;
        this.jcssCommittedAmt = jcssCommittedAmt;
        propertyChangeSupport.firePropertyChange("jcssCommittedAmt", oldJcssCommittedAmt, jcssCommittedAmt);
    }

    public double getJcssCommittedAmt() {
        return jcssCommittedAmt;
    }

    public void setJcssCommittedRemainAmt(double jcssCommittedRemainAmt) {
        double oldJcssCommittedRemainAmt = this.jcssCommittedRemainAmt;
        this.jcssCommittedRemainAmt = jcssCommittedRemainAmt;
        propertyChangeSupport.firePropertyChange("jcssCommittedRemainAmt", oldJcssCommittedRemainAmt,
                                                 jcssCommittedRemainAmt);
    }

    public double getJcssCommittedRemainAmt() {
        return jcssCommittedRemainAmt;
    }

    public void setJcssCompCode(String jcssCompCode) {
        String oldJcssCompCode = this.jcssCompCode;
        this.jcssCompCode = jcssCompCode;
        propertyChangeSupport.firePropertyChange("jcssCompCode", oldJcssCompCode, jcssCompCode);
    }

    public String getJcssCompCode() {
        return jcssCompCode;
    }

    public void setJcssCompName(String jcssCompName) {
        String oldJcssCompName = this.jcssCompName;
        this.jcssCompName = jcssCompName;
        propertyChangeSupport.firePropertyChange("jcssCompName", oldJcssCompName, jcssCompName);
    }

    public String getJcssCompName() {
        return jcssCompName;
    }

    /**
     * Current budget and original budget (jcssOrigBudgAmt) are separate fields; this setter leaves
     * the original figure untouched.
     */
    public void setJcssCurrBudgAmt(double jcssCurrBudgAmt) {
        double oldJcssCurrBudgAmt = this.jcssCurrBudgAmt;
        this.jcssCurrBudgAmt = jcssCurrBudgAmt;
        propertyChangeSupport.firePropertyChange("jcssCurrBudgAmt", oldJcssCurrBudgAmt, jcssCurrBudgAmt);
    }

    public double getJcssCurrBudgAmt() {
        return jcssCurrBudgAmt;
    }

    public void setJcssExtCoAmt(double jcssExtCoAmt) {
        double oldJcssExtCoAmt = this.jcssExtCoAmt;
        this.jcssExtCoAmt = jcssExtCoAmt;
        propertyChangeSupport.firePropertyChange("jcssExtCoAmt", oldJcssExtCoAmt, jcssExtCoAmt);
    }

    public double getJcssExtCoAmt() {
        return jcssExtCoAmt;
    }

    public void setJcssForecastAmt(double jcssForecastAmt) {
        double oldJcssForecastAmt = this.jcssForecastAmt;
        this.jcssForecastAmt = jcssForecastAmt;
        propertyChangeSupport.firePropertyChange("jcssForecastAmt", oldJcssForecastAmt, jcssForecastAmt);
    }

    public double getJcssForecastAmt() {
        return jcssForecastAmt;
    }

    public void setJcssIntAndTrnCoAmt(double jcssIntAndTrnCoAmt) {
        double oldJcssIntAndTrnCoAmt = this.jcssIntAndTrnCoAmt;
        this.jcssIntAndTrnCoAmt = jcssIntAndTrnCoAmt;
        propertyChangeSupport.firePropertyChange("jcssIntAndTrnCoAmt", oldJcssIntAndTrnCoAmt, jcssIntAndTrnCoAmt);
    }

    public double getJcssIntAndTrnCoAmt() {
        return jcssIntAndTrnCoAmt;
    }

    public void setJcssIntCoAmt(double jcssIntCoAmt) {
        double oldJcssIntCoAmt = this.jcssIntCoAmt;
        this.jcssIntCoAmt = jcssIntCoAmt;
        propertyChangeSupport.firePropertyChange("jcssIntCoAmt", oldJcssIntCoAmt, jcssIntCoAmt);
    }

    public double getJcssIntCoAmt() {
        return jcssIntCoAmt;
    }

    /**
     * Stores the caller's Timestamp reference; Timestamp is mutable, so if the caller changes that
     * object afterwards the field's value changes without any setter running and no event is
     * fired.
     */
    public void setJcssIuCreateDate(Timestamp jcssIuCreateDate) {
        Timestamp oldJcssIuCreateDate = this.jcssIuCreateDate;
        this.jcssIuCreateDate = jcssIuCreateDate;
        propertyChangeSupport.firePropertyChange("jcssIuCreateDate", oldJcssIuCreateDate, jcssIuCreateDate);
    }

    public Timestamp getJcssIuCreateDate() {
        return jcssIuCreateDate;
    }

    public void setJcssIuCreateUser(String jcssIuCreateUser) {
        String oldJcssIuCreateUser = this.jcssIuCreateUser;
        this.jcssIuCreateUser = jcssIuCreateUser;
        propertyChangeSupport.firePropertyChange("jcssIuCreateUser", oldJcssIuCreateUser, jcssIuCreateUser);
    }

    public String getJcssIuCreateUser() {
        return jcssIuCreateUser;
    }

    public void setJcssIuUpdateDate(Timestamp jcssIuUpdateDate) {
        Timestamp oldJcssIuUpdateDate = this.jcssIuUpdateDate;
        this.jcssIuUpdateDate = jcssIuUpdateDate;
        propertyChangeSupport.firePropertyChange("jcssIuUpdateDate", oldJcssIuUpdateDate, jcssIuUpdateDate);
    }

    public Timestamp getJcssIuUpdateDate() {
        return jcssIuUpdateDate;
    }

    public void setJcssIuUpdateUser(String jcssIuUpdateUser) {
        String oldJcssIuUpdateUser = this.jcssIuUpdateUser;
        this.jcssIuUpdateUser = jcssIuUpdateUser;
        propertyChangeSupport.firePropertyChange("jcssIuUpdateUser", oldJcssIuUpdateUser, jcssIuUpdateUser);
    }

    public String getJcssIuUpdateUser() {
        return jcssIuUpdateUser;
    }

    public void setJcssJobCode(String jcssJobCode) {
        String oldJcssJobCode = this.jcssJobCode;
        this.jcssJobCode = jcssJobCode;
        propertyChangeSupport.firePropertyChange("jcssJobCode", oldJcssJobCode, jcssJobCode);
    }

    public String getJcssJobCode() {
        return jcssJobCode;
    }

    public void setJcssJobName(String jcssJobName) {
        String oldJcssJobName = this.jcssJobName;
        this.jcssJobName = jcssJobName;
        propertyChangeSupport.firePropertyChange("jcssJobName", oldJcssJobName, jcssJobName);
    }

    public String getJcssJobName() {
        return jcssJobName;
    }

    public void setJcssLastSessioninfo(String jcssLastSessioninfo) {
        String oldJcssLastSessioninfo = this.jcssLastSessioninfo;
        this.jcssLastSessioninfo = jcssLastSessioninfo;
        propertyChangeSupport.firePropertyChange("jcssLastSessioninfo", oldJcssLastSessioninfo, jcssLastSessioninfo);
    }

    public String getJcssLastSessioninfo() {
        return jcssLastSessioninfo;
    }

    public void setJcssNonproceedCoAmt(double jcssNonproceedCoAmt) {
        double oldJcssNonproceedCoAmt = this.jcssNonproceedCoAmt;
        this.jcssNonproceedCoAmt = jcssNonproceedCoAmt;
        propertyChangeSupport.firePropertyChange("jcssNonproceedCoAmt", oldJcssNonproceedCoAmt, jcssNonproceedCoAmt);
    }

    public double getJcssNonproceedCoAmt() {
        return jcssNonproceedCoAmt;
    }

    /**
     * Accepts null, unlike the double setters; clearing the field passes null as the new value to
     * firePropertyChange.
     */
    public void setJcssOraseq(Long jcssOraseq) {
        Long oldJcssOraseq = this.jcssOraseq;
        this.jcssOraseq = jcssOraseq;
        propertyChangeSupport.firePropertyChange("jcssOraseq", oldJcssOraseq, jcssOraseq);
    }

    /**
     * Returns the wrapper, so unboxing it to long throws NullPointerException while the field is
     * still unset.
     */
    public Long getJcssOraseq() {
        return jcssOraseq;
    }

    public void setJcssOrigBudgAmt(double jcssOrigBudgAmt) {
        double oldJcssOrigBudgAmt = this.jcssOrigBudgAmt;
        this.jcssOrigBudgAmt = jcssOrigBudgAmt;
        propertyChangeSupport.firePropertyChange("jcssOrigBudgAmt", oldJcssOrigBudgAmt, jcssOrigBudgAmt);
    }

    public double getJcssOrigBudgAmt() {
        return jcssOrigBudgAmt;
    }

    public void setJcssOrigSessioninfo(String jcssOrigSessioninfo) {
        String oldJcssOrigSessioninfo = this.jcssOrigSessioninfo;
        this.jcssOrigSessioninfo = jcssOrigSessioninfo;
        propertyChangeSupport.firePropertyChange("jcssOrigSessioninfo", oldJcssOrigSessioninfo, jcssOrigSessioninfo);
    }

    public String getJcssOrigSessioninfo() {
        return jcssOrigSessioninfo;
    }

    public void setJcssPendingCoAmt(double jcssPendingCoAmt) {
        double oldJcssPendingCoAmt = this.jcssPendingCoAmt;
        this.jcssPendingCoAmt = jcssPendingCoAmt;
        propertyChangeSupport.firePropertyChange("jcssPendingCoAmt", oldJcssPendingCoAmt, jcssPendingCoAmt);
    }

    public double getJcssPendingCoAmt() {
        return jcssPendingCoAmt;
    }

    public void setJcssPendingProjectedAmt(double jcssPendingProjectedAmt) {
        double oldJcssPendingProjectedAmt = this.jcssPendingProjectedAmt;
        this.jcssPendingProjectedAmt = jcssPendingProjectedAmt;
        propertyChangeSupport.firePropertyChange("jcssPendingProjectedAmt", oldJcssPendingProjectedAmt,
                                                 jcssPendingProjectedAmt);
    }

    public double getJcssPendingProjectedAmt() {
        return jcssPendingProjectedAmt;
    }

    public void setJcssPhsCode(String jcssPhsCode) {
        String oldJcssPhsCode = this.jcssPhsCode;
        this.jcssPhsCode = jcssPhsCode;
        propertyChangeSupport.firePropertyChange("jcssPhsCode", oldJcssPhsCode, jcssPhsCode);
    }

    public String getJcssPhsCode() {
        return jcssPhsCode;
    }

    public void setJcssPhsName(String jcssPhsName) {
        String oldJcssPhsName = this.jcssPhsName;
        this.jcssPhsName = jcssPhsName;
        propertyChangeSupport.firePropertyChange("jcssPhsName", oldJcssPhsName, jcssPhsName);
    }

    public String getJcssPhsName() {
        return jcssPhsName;
    }

    public void setJcssPrependingCoAmt(double jcssPrependingCoAmt) {
        double oldJcssPrependingCoAmt = this.jcssPrependingCoAmt;
        this.jcssPrependingCoAmt = jcssPrependingCoAmt;
        propertyChangeSupport.firePropertyChange("jcssPrependingCoAmt", oldJcssPrependingCoAmt, jcssPrependingCoAmt);
    }

    public double getJcssPrependingCoAmt() {
        return jcssPrependingCoAmt;
    }

    public void setJcssProceedProjectedAmt(double jcssProceedProjectedAmt) {
        double oldJcssProceedProjectedAmt = this.jcssProceedProjectedAmt;
        this.jcssProceedProjectedAmt = jcssProceedProjectedAmt;
        propertyChangeSupport.firePropertyChange("jcssProceedProjectedAmt", oldJcssProceedProjectedAmt,
                                                 jcssProceedProjectedAmt);
    }

    public double getJcssProceedProjectedAmt() {
        return jcssProceedProjectedAmt;
    }

    public void setJcssProjCode(String jcssProjCode) {
        String oldJcssProjCode = this.jcssProjCode;
        this.jcssProjCode = jcssProjCode;
        propertyChangeSupport.firePropertyChange("jcssProjCode", oldJcssProjCode, jcssProjCode);
    }

    public String getJcssProjCode() {
        return jcssProjCode;
    }

    /**
     * Budget1 and Budget2 are independent fields; setting one has no effect on the other or on any
     * other amount.
     */
    public void setJcssProjectedBudget1Amt(double jcssProjectedBudget1Amt) {
        double oldJcssProjectedBudget1Amt = this.jcssProjectedBudget1Amt;
        this.jcssProjectedBudget1Amt = jcssProjectedBudget1Amt;
        propertyChangeSupport.firePropertyChange("jcssProjectedBudget1Amt", oldJcssProjectedBudget1Amt,
                                                 jcssProjectedBudget1Amt);
    }

    public double getJcssProjectedBudget1Amt() {
        return jcssProjectedBudget1Amt;
    }

    public void setJcssProjectedBudget2Amt(double jcssProjectedBudget2Amt) {
        double oldJcssProjectedBudget2Amt = this.jcssProjectedBudget2Amt;
        this.jcssProjectedBudget2Amt = jcssProjectedBudget2Amt;
        propertyChangeSupport.firePropertyChange("jcssProjectedBudget2Amt", oldJcssProjectedBudget2Amt,
                                                 jcssProjectedBudget2Amt);
    }

    public double getJcssProjectedBudget2Amt() {
        return jcssProjectedBudget2Amt;
    }

    public void setJcssProjectedEtcBudgetAmt(double jcssProjectedEtcBudgetAmt) {
        double oldJcssProjectedEtcBudgetAmt = this.jcssProjectedEtcBudgetAmt;
        this.jcssProjectedEtcBudgetAmt = jcssProjectedEtcBudgetAmt;
        propertyChangeSupport.firePropertyChange("jcssProjectedEtcBudgetAmt", oldJcssProjectedEtcBudgetAmt,
                                                 jcssProjectedEtcBudgetAmt);
    }

    public double getJcssProjectedEtcBudgetAmt() {
        return jcssProjectedEtcBudgetAmt;
    }

    public void setJcssProjectedEtcRevenueAmt(double jcssProjectedEtcRevenueAmt) {
        double oldJcssProjectedEtcRevenueAmt = this.jcssProjectedEtcRevenueAmt;
        this.jcssProjectedEtcRevenueAmt = jcssProjectedEtcRevenueAmt;
        propertyChangeSupport.firePropertyChange("jcssProjectedEtcRevenueAmt", oldJcssProjectedEtcRevenueAmt,
                                                 jcssProjectedEtcRevenueAmt);
    }

    public double getJcssProjectedEtcRevenueAmt() {
        return jcssProjectedEtcRevenueAmt;
    }

    public void setJcssProjectedOverUnderAmt(double jcssProjectedOverUnderAmt) {
        double oldJcssProjectedOverUnderAmt = this.jcssProjectedOverUnderAmt;
        this.jcssProjectedOverUnderAmt = jcssProjectedOverUnderAmt;
        propertyChangeSupport.firePropertyChange("jcssProjectedOverUnderAmt", oldJcssProjectedOverUnderAmt,
                                                 jcssProjectedOverUnderAmt);
    }

    public double getJcssProjectedOverUnderAmt() {
        return jcssProjectedOverUnderAmt;
    }

    public void setJcssProjName(String jcssProjName) {
        String oldJcssProjName = this.jcssProjName;
        this.jcssProjName = jcssProjName;
        propertyChangeSupport.firePropertyChange("jcssProjName", oldJcssProjName, jcssProjName);
    }

    public String getJcssProjName() {
        return jcssProjName;
    }

    /**
     * Takes a double although the other oraseq setters take Long; a long argument widens to double
     * and stays exact only up to 2^53, so 9007199254740993L arrives as 9007199254740992.0.
     */
    public void setJcssProjOraseq(double jcssProjOraseq) {
        double oldJcssProjOraseq = this.jcssProjOraseq;
        this.jcssProjOraseq = jcssProjOraseq;
        propertyChangeSupport.firePropertyChange("jcssProjOraseq", oldJcssProjOraseq, jcssProjOraseq);
    }

    public double getJcssProjOraseq() {
        return jcssProjOraseq;
    }

    public void setJcssSnapshoteDate(Timestamp jcssSnapshoteDate) {
        Timestamp oldJcssSnapshoteDate = this.jcssSnapshoteDate;
        this.jcssSnapshoteDate = jcssSnapshoteDate;
        propertyChangeSupport.firePropertyChange("jcssSnapshoteDate", oldJcssSnapshoteDate, jcssSnapshoteDate);
    }

    public Timestamp getJcssSnapshoteDate() {
        return jcssSnapshoteDate;
    }

    /**
     * Affects slot 1 of any key generateEntity builds from now on; keys built before this call are
     * separate objects and do not change.
     */
    public void setJcssSnapshotOraseq(Long jcssSnapshotOraseq) {
        Long oldJcssSnapshotOraseq = this.jcssSnapshotOraseq;
        this.jcssSnapshotOraseq = jcssSnapshotOraseq;
        propertyChangeSupport.firePropertyChange("jcssSnapshotOraseq", oldJcssSnapshotOraseq, jcssSnapshotOraseq);
    }

    /**
     * Returns the Long wrapper used by generateEntity; it is null until setJcssSnapshotOraseq has
     * run.
     */
    public Long getJcssSnapshotOraseq() {
        return jcssSnapshotOraseq;
    }

    public void setJcssSpentAmt(double jcssSpentAmt) {
        double oldJcssSpentAmt = this.jcssSpentAmt;
        this.jcssSpentAmt = jcssSpentAmt;
        propertyChangeSupport.firePropertyChange("jcssSpentAmt", oldJcssSpentAmt, jcssSpentAmt);
    }

    public double getJcssSpentAmt() {
        return jcssSpentAmt;
    }

    public void setJcssSpentCommittedAmt(double jcssSpentCommittedAmt) {
        double oldJcssSpentCommittedAmt = this.jcssSpentCommittedAmt;
        this.jcssSpentCommittedAmt = jcssSpentCommittedAmt;
        propertyChangeSupport.firePropertyChange("jcssSpentCommittedAmt", oldJcssSpentCommittedAmt,
                                                 jcssSpentCommittedAmt);
    }

    public double getJcssSpentCommittedAmt() {
        return jcssSpentCommittedAmt;
    }

    /**
     * Like the other String setters, stores null or any text as given, with no trimming or
     * validation.
     */
    public void setJcssTenantId(String jcssTenantId) {
        String oldJcssTenantId = this.jcssTenantId;
        this.jcssTenantId = jcssTenantId;
        propertyChangeSupport.firePropertyChange("jcssTenantId", oldJcssTenantId, jcssTenantId);
    }

    public String getJcssTenantId() {
        return jcssTenantId;
    }

    public void setJcssToCompleteAmt(double jcssToCompleteAmt) {
        double oldJcssToCompleteAmt = this.jcssToCompleteAmt;
        this.jcssToCompleteAmt = jcssToCompleteAmt;
        propertyChangeSupport.firePropertyChange("jcssToCompleteAmt", oldJcssToCompleteAmt, jcssToCompleteAmt);
    }

    public double getJcssToCompleteAmt() {
        return jcssToCompleteAmt;
    }

    public void setJcssTrnCoAmt(double jcssTrnCoAmt) {
        double oldJcssTrnCoAmt = this.jcssTrnCoAmt;
        this.jcssTrnCoAmt = jcssTrnCoAmt;
        propertyChangeSupport.firePropertyChange("jcssTrnCoAmt", oldJcssTrnCoAmt, jcssTrnCoAmt);
    }

    public double getJcssTrnCoAmt() {
        return jcssTrnCoAmt;
    }

    /**
     * Affects slot 0 of keys built by later generateEntity calls; passing null means null is
     * handed to setUnit on the next call.
     */
    public void setJcssLineNum(Integer jcssLineNum) {
        Integer oldJcssLineNum = this.jcssLineNum;
        this.jcssLineNum = jcssLineNum;
        propertyChangeSupport.firePropertyChange("jcssLineNum", oldJcssLineNum, jcssLineNum);
    }

    /**
     * Returns the Integer wrapper, so callers unboxing it to int get a NullPointerException while
     * the line number is still unset.
     */
    public Integer getJcssLineNum() {
        return jcssLineNum;
    }
}
