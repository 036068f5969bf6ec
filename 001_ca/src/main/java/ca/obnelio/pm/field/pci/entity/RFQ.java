/*
 * Represents one RFQ row as a framework Entity whose identity is CmdvdOraseq, with one bean
 * property per column plus a transient deleted marker. The static rowDefinition and primaryKeys
 * arrays tell the base class which columns to handle. generateEntity and accessOraseq both expose
 * CmdvdOraseq as the row's key. Each setter stores its value and then fires a property change
 * through propertyChangeSupport, where listeners attach through addPropertyChangeListener.
 * accessSelectSql extends the base class's query so that the vendor column shows the name from
 * BpVendor when a vendor matches, and the raw code otherwise.
 */
package ca.obnelio.pm.field.pci.entity;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import java.sql.Timestamp;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class RFQ extends Entity {
    private String CmdvdChgCode;
    private String CmdvdCompCode;
    private String CmdvdContactCode;
    private String CmdvdRefName;
    private String CmdvdJobCode;
    private long CmdvdOraseq;
    private String CmdvdPartnTypeCode;
    private String CmdvdPrintFlag;
    private double CmdvdQuotedAmt;
    private double CmdvdQuotedQty;
    private double CmdvdQuotedRate;
    private String CmdvdRfqComments;
    private Timestamp CmdvdRfqDueDate;
    private Timestamp CmdvdRfqReceivedDate;
    private Timestamp CmdvdRfqSentDate;
    private String CmdvdScPricingStatus;
    private long CmdvdSrcCmdOraseq;
    private String CmdvdVenCode;
    /**
     * Transient, so Java serialization skips it, yet it is listed in rowDefinition and has a bean
     * property like the column fields.
     */
    private transient String deleted;
    /**
     * Static, so every RFQ instance shares this one array, and accessRowDefinition returns it
     * directly; changing an element changes it for all instances.
     */
    private static String[] rowDefinition =
    {
        "CmdvdChgCode", "CmdvdCompCode", "CmdvdContactCode", "CmdvdRefName", "CmdvdJobCode",
        "CmdvdOraseq", "CmdvdPartnTypeCode", "CmdvdPrintFlag", "CmdvdQuotedAmt", "CmdvdQuotedQty",
        "CmdvdQuotedRate", "CmdvdRfqComments", "CmdvdRfqDueDate", "CmdvdRfqReceivedDate",
        "CmdvdRfqSentDate", "CmdvdScPricingStatus", "CmdvdSrcCmdOraseq", "CmdvdVenCode", "deleted"
    };
    /**
     * A single key column, matching the one-unit key built in generateEntity.
     */
    private static String[] primaryKeys = { "CmdvdOraseq" };
    /**
     * Transient and replaceable through setPropertyChangeSupport; every setter and listener method
     * uses whichever instance is current.
     */
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public String[] accessRowDefinition() {
        return rowDefinition;
    }

    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }

    /**
     * Returns a new array on each call naming cmdvdChgCode, in the lowercase-first form used by
     * the change events rather than the capitalized form in rowDefinition.
     */
    public String[] accessParentObjectOraseqField() {
        return new String[] {
            "cmdvdChgCode"
        };
    }

    public String tableName() {
        return "RFQ";
    }

    /**
     * Empty, so the row declares no child services.
     */
    public Service[] accessChildArray() {
        return new Service[] {
        };
    }

    /**
     * Reads the current CmdvdOraseq, so it reflects the last setCmdvdOraseq call; a row that was
     * never set returns the long default 0.
     */
    public long accessOraseq() {
        return getCmdvdOraseq();
    }

    /**
     * Builds a one-unit key whose unit 0 is CmdvdOraseq; for example, CmdvdOraseq 1001 gives a key
     * holding 1001.
     */
    public EntityKey generateEntity() {
        EntityKey generatedKey = new EntityKey(1);
        generatedKey.setUnit(0,getCmdvdOraseq());
        return generatedKey;
    }

    public void loadMoreData() {
    }

    /**
     * Fires on the new support object, so listeners registered on the old one hear neither this
     * event nor any later setter event. A null argument is stored and then throws a
     * NullPointerException.
     */
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    public PropertyChangeSupport accessPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    /**
     * Adds to the current support object only; a later setPropertyChangeSupport leaves this
     * listener, and every other one added before, on the replaced object.
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * The caller supplies the whole condition: criteria "CmdvdSrcCmdOraseq = 7" yields " WHERE
     * CmdvdSrcCmdOraseq = 7".
     */
    public String accessSearchCriteriaWhereStatement(String criteria) {
        return " WHERE " +criteria;
    }

    public void selectChild() {
    }

    public void setCmdvdChgCode(String CmdvdChgCode) {
        String oldCmdvdChgCode = this.CmdvdChgCode;
        this.CmdvdChgCode = CmdvdChgCode;
        propertyChangeSupport.firePropertyChange("cmdvdChgCode", oldCmdvdChgCode, CmdvdChgCode);
    }

    public String getCmdvdChgCode() {
        return CmdvdChgCode;
    }

    public void setCmdvdCompCode(String CmdvdCompCode) {
        String oldCmdvdCompCode = this.CmdvdCompCode;
        this.CmdvdCompCode = CmdvdCompCode;
        propertyChangeSupport.firePropertyChange("cmdvdCompCode", oldCmdvdCompCode, CmdvdCompCode);
    }

    public String getCmdvdCompCode() {
        return CmdvdCompCode;
    }

    public void setCmdvdContactCode(String CmdvdContactCode) {
        String oldCmdvdContactCode = this.CmdvdContactCode;
        this.CmdvdContactCode = CmdvdContactCode;
        propertyChangeSupport.firePropertyChange("cmdvdContactCode", oldCmdvdContactCode,
                                                 CmdvdContactCode);
    }

    public String getCmdvdContactCode() {
        return CmdvdContactCode;
    }

    public void setCmdvdRefName(String CmdvdRefName) {
        String oldCmdvdRefName = this.CmdvdRefName;
        this.CmdvdRefName = CmdvdRefName;
        propertyChangeSupport.firePropertyChange("cmdvdRefName", oldCmdvdRefName, CmdvdRefName);
    }

    public String getCmdvdRefName() {
        return CmdvdRefName;
    }

    public void setCmdvdJobCode(String CmdvdJobCode) {
        String oldCmdvdJobCode = this.CmdvdJobCode;
        this.CmdvdJobCode = CmdvdJobCode;
        propertyChangeSupport.firePropertyChange("cmdvdJobCode", oldCmdvdJobCode, CmdvdJobCode);
    }

    public String getCmdvdJobCode() {
        return CmdvdJobCode;
    }

    /**
     * This is the only unit of the key from generateEntity and the value of accessOraseq, so
     * changing it changes the row's identity.
     */
    public void setCmdvdOraseq(long CmdvdOraseq) {
        long oldCmdvdOraseq = this.CmdvdOraseq;
        this.CmdvdOraseq = CmdvdOraseq;
        propertyChangeSupport.firePropertyChange("cmdvdOraseq", oldCmdvdOraseq, CmdvdOraseq);
    }

    public long getCmdvdOraseq() {
        return CmdvdOraseq;
    }

    public void setCmdvdPartnTypeCode(String CmdvdPartnTypeCode) {
        String oldCmdvdPartnTypeCode = this.CmdvdPartnTypeCode;
        this.CmdvdPartnTypeCode = CmdvdPartnTypeCode;
        propertyChangeSupport.firePropertyChange("cmdvdPartnTypeCode", oldCmdvdPartnTypeCode,
                                                 CmdvdPartnTypeCode);
    }

    public String getCmdvdPartnTypeCode() {
        return CmdvdPartnTypeCode;
    }

    public void setCmdvdPrintFlag(String CmdvdPrintFlag) {
        String oldCmdvdPrintFlag = this.CmdvdPrintFlag;
        this.CmdvdPrintFlag = CmdvdPrintFlag;
        propertyChangeSupport.firePropertyChange("cmdvdPrintFlag", oldCmdvdPrintFlag, CmdvdPrintFlag);
    }

    public String getCmdvdPrintFlag() {
        return CmdvdPrintFlag;
    }

    /**
     * The three quoted fields are independent doubles; no setter derives one from the others.
     */
    public void setCmdvdQuotedAmt(double CmdvdQuotedAmt) {
        double oldCmdvdQuotedAmt = this.CmdvdQuotedAmt;
        this.CmdvdQuotedAmt = CmdvdQuotedAmt;
        propertyChangeSupport.firePropertyChange("cmdvdQuotedAmt", oldCmdvdQuotedAmt, CmdvdQuotedAmt);
    }

    public double getCmdvdQuotedAmt() {
        return CmdvdQuotedAmt;
    }

    public void setCmdvdQuotedQty(double CmdvdQuotedQty) {
        double oldCmdvdQuotedQty = this.CmdvdQuotedQty;
        this.CmdvdQuotedQty = CmdvdQuotedQty;
        propertyChangeSupport.firePropertyChange("cmdvdQuotedQty", oldCmdvdQuotedQty, CmdvdQuotedQty);
    }

    public double getCmdvdQuotedQty() {
        return CmdvdQuotedQty;
    }

    public void setCmdvdQuotedRate(double CmdvdQuotedRate) {
        double oldCmdvdQuotedRate = this.CmdvdQuotedRate;
        this.CmdvdQuotedRate = CmdvdQuotedRate;
        propertyChangeSupport.firePropertyChange("cmdvdQuotedRate", oldCmdvdQuotedRate,
                                                 CmdvdQuotedRate);
    }

    public double getCmdvdQuotedRate() {
        return CmdvdQuotedRate;
    }

    public void setCmdvdRfqComments(String CmdvdRfqComments) {
        String oldCmdvdRfqComments = this.CmdvdRfqComments;
        this.CmdvdRfqComments = CmdvdRfqComments;
        propertyChangeSupport.firePropertyChange("cmdvdRfqComments", oldCmdvdRfqComments,
                                                 CmdvdRfqComments);
    }

    public String getCmdvdRfqComments() {
        return CmdvdRfqComments;
    }

    public void setCmdvdRfqDueDate(Timestamp CmdvdRfqDueDate) {
        Timestamp oldCmdvdRfqDueDate = this.CmdvdRfqDueDate;
        this.CmdvdRfqDueDate = CmdvdRfqDueDate;
        propertyChangeSupport.firePropertyChange("cmdvdRfqDueDate", oldCmdvdRfqDueDate,
                                                 CmdvdRfqDueDate);
    }

    public Timestamp getCmdvdRfqDueDate() {
        return CmdvdRfqDueDate;
    }

    public void setCmdvdRfqReceivedDate(Timestamp CmdvdRfqReceivedDate) {
        Timestamp oldCmdvdRfqReceivedDate = this.CmdvdRfqReceivedDate;
        this.CmdvdRfqReceivedDate = CmdvdRfqReceivedDate;
        propertyChangeSupport.firePropertyChange("cmdvdRfqReceivedDate", oldCmdvdRfqReceivedDate,
                                                 CmdvdRfqReceivedDate);
    }

    public Timestamp getCmdvdRfqReceivedDate() {
        return CmdvdRfqReceivedDate;
    }

    public void setCmdvdRfqSentDate(Timestamp CmdvdRfqSentDate) {
        Timestamp oldCmdvdRfqSentDate = this.CmdvdRfqSentDate;
        this.CmdvdRfqSentDate = CmdvdRfqSentDate;
        propertyChangeSupport.firePropertyChange("cmdvdRfqSentDate", oldCmdvdRfqSentDate,
                                                 CmdvdRfqSentDate);
    }

    public Timestamp getCmdvdRfqSentDate() {
        return CmdvdRfqSentDate;
    }

    public void setCmdvdScPricingStatus(String CmdvdScPricingStatus) {
        String oldCmdvdScPricingStatus = this.CmdvdScPricingStatus;
        this.CmdvdScPricingStatus = CmdvdScPricingStatus;
        propertyChangeSupport.firePropertyChange("cmdvdScPricingStatus", oldCmdvdScPricingStatus,
                                                 CmdvdScPricingStatus);
    }

    public String getCmdvdScPricingStatus() {
        return CmdvdScPricingStatus;
    }

    public void setCmdvdSrcCmdOraseq(long CmdvdSrcCmdOraseq) {
        long oldCmdvdSrcCmdOraseq = this.CmdvdSrcCmdOraseq;
        this.CmdvdSrcCmdOraseq = CmdvdSrcCmdOraseq;
        propertyChangeSupport.firePropertyChange("cmdvdSrcCmdOraseq", oldCmdvdSrcCmdOraseq,
                                                 CmdvdSrcCmdOraseq);
    }

    public long getCmdvdSrcCmdOraseq() {
        return CmdvdSrcCmdOraseq;
    }

    public void setCmdvdVenCode(String CmdvdVenCode) {
        String oldCmdvdVenCode = this.CmdvdVenCode;
        this.CmdvdVenCode = CmdvdVenCode;
        propertyChangeSupport.firePropertyChange("cmdvdVenCode", oldCmdvdVenCode, CmdvdVenCode);
    }

    public String getCmdvdVenCode() {
        return CmdvdVenCode;
    }

    /**
     * Fires under the name deleted, the same as its rowDefinition entry, whereas the column
     * setters fire under names with a lowercase first letter.
     */
    public void setDeleted(String deleted) {
        String oldDeleted = this.deleted;
        this.deleted = deleted;
        propertyChangeSupport.firePropertyChange("deleted", oldDeleted, deleted);
    }

    public String getDeleted() {
        return deleted;
    }

    @Override
    public String accessSelectSql(String prefix) {
        String sql =super.accessSelectSql(prefix);
        // A non-empty prefix gains a dot so it can qualify the column; with prefix "r" the text
        // searched for becomes "r.CmdvdVenCode".
        if (prefix != null && !"".equals(prefix))
            prefix = prefix + ".";
        // coalesce returns BpName when the outer join found a vendor and the code itself
        // otherwise; with prefix "r" this is "coalesce(BpName,r.CmdvdVenCode)".
        String vendorName = "coalesce(BpName,"+prefix+"CmdvdVenCode)";
        // String.replace rewrites every occurrence, so with an empty prefix any CmdvdVenCode text
        // in the base SQL is replaced, not only the selected column.
        sql = sql.replace(prefix+"CmdvdVenCode",vendorName);
        // The join is appended at the very end and its condition uses the unqualified
        // CmdvdVenCode, so anything added after this method, such as a WHERE clause, must follow
        // the join. A missing vendor leaves BpName null, and coalesce then falls back to the code.
        sql += " left outer join (select BpCode, BpName from BpVendor) BpVendor on BpCode = CmdvdVenCode ";
        return sql;
    }

}
