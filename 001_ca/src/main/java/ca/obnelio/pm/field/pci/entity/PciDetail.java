/*
 * PciDetail is a bean for one row of the PMPCIDETAIL table. It holds each column in a field, and
 * every setter reports the change through a shared PropertyChangeSupport. accessSelectSql takes
 * the parent class's select statement and rewrites it as text, adding a computed cost column, a
 * markup flag override, a vendor-name fallback and a join to FieldValues.
 * accessSearchCriteriaWhereStatement builds the matching filter on CmdCmmastOraseq. fromJSON
 * builds a fresh PciDetail from a JSON object field by field, then attaches up to one hundred
 * custom field values.
 */
package ca.obnelio.pm.field.pci.entity;

import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.EntityWithDefinition;
import ca.obnelio.maf.model.FieldValues;

import oracle.adfmf.framework.api.JSONDeserializable;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.json.JSONObject;

public class PciDetail extends EntityWithDefinition implements JSONDeserializable {

    private double CmdBillAmt;
    private String CmdBudgAmt;
    private String CmdBudgWmCode;
    private String CmdCatCode;
    private String CmdChgCode;
    private long CmdCmmastOraseq;
    private String CmdCompCode;
    private String CmdEstBudgAmt;
    private String CmdJobCode;
    private String CmdMastJobCode;
    private long CmdOraseq;
    private String CmdOwnerChgCode;
    private String CmdPhsCode;
    private String CmdQuotedBudgAmt;
    private String CmdRefName;
    private String CmdScChgCode;
    private String CmdScContCode;
    private String CmdScTaskCode;
    private String CmdScVenCode;
    /**
     * Transient, so it is skipped by Java serialization; fromJSON never reads it. accessSelectSql
     * fills it with a SQL CASE expression over the three budget amount columns.
     */
    private transient double CmdCalCostAmt;
    /**
     * Transient and listed in rowDefinition, but fromJSON never sets it; it changes only through
     * setDeleted.
     */
    private transient String deleted;
    private double CmdBudgQty;
    private double CmdCmdBudgEstUnitRate;
    private String CmdBudgWmName;
    private String CmdCatName;
    private String CmdJobName;
    private String CmdScVenName;
    private String CmdScContName;
    private String CmdMarkupIndicatorFlag;

    /**
     * Column names, spelled the same as the fields. accessSelectSql finds CmdCalCostAmt,
     * CmdMarkupIndicatorFlag and CmdScVenCode by exact text in the generated SQL, so renaming any
     * of those three here or in the table breaks the rewrite.
     */
    private String[] rowDefinition =
        new String[] { "CmdBillAmt", "CmdBudgAmt", "CmdBudgWmCode", "CmdCatCode", "CmdChgCode", "CmdCmmastOraseq",
                       "CmdCompCode", "CmdEstBudgAmt", "CmdJobCode", "CmdMastJobCode", "CmdOraseq", "CmdOwnerChgCode",
                       "CmdPhsCode", "CmdQuotedBudgAmt", "CmdRefName", "CmdScChgCode", "CmdScContCode", "CmdScTaskCode",
                       "CmdScVenCode", "CmdCalCostAmt", "deleted", "CmdBudgQty", "CmdCmdBudgEstUnitRate",
                       "CmdBudgWmName", "CmdCatName", "CmdJobName", "CmdScVenName", "CmdScContName",
                       "CmdMarkupIndicatorFlag" };

    /**
     * The one key column; accessOraseq and generateEntity also read CmdOraseq, so these must
     * agree.
     */
    private String[] primaryKeys = { "CmdOraseq" };

    public PciDetail() {
        super();

    }

    public String[] accessRowDefinition() {
        return this.rowDefinition;
    }

    public String[] accessPrimaryKeys() {
        return this.primaryKeys;
    }

    /**
     * Builds a new one-element array on each call, naming CmdChgCode as the field that links a row
     * to its parent.
     */
    public String[] accessParentObjectOraseqField() {
        return new String[] { "CmdChgCode" };
    }

    /**
     * Also used by accessSelectSql to qualify the correlated subquery when no parent alias is
     * given.
     */
    public String tableName() {
        return "PMPCIDETAIL";
    }

    /**
     * This entity has no child services, so an empty array is returned.
     */
    public Service[] accessChildArray() {
        return new Service[] { };
    }

    public long accessOraseq() {
        return getCmdOraseq();
    }
    
    /**
     * One-unit key with CmdOraseq at index 0; two rows with the same CmdOraseq, including unset
     * rows at 0, produce equal keys.
     */
    public EntityKey generateEntity() {
        EntityKey generatedKey = new EntityKey(1);
        generatedKey.setUnit(0, getCmdOraseq());
        return generatedKey;
    }

    public void loadMoreData() {

    }

    /**
     * Created with this bean as the event source; every setter fires through whichever instance
     * this field holds at the time.
     */
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * The change event fires on the new support, so only listeners already on pcs hear it.
     * Listeners added to the old support stay there and receive no later setter events.
     */
    public void setPropertyChangeSupport(PropertyChangeSupport pcs) {
        PropertyChangeSupport oldPropertyChangeSupport = propertyChangeSupport;
        this.propertyChangeSupport = pcs;
        this.propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, pcs);
    }

    public PropertyChangeSupport accessPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * The trimmed text must parse as a long, or NumberFormatException is thrown; only the parsed
     * number reaches the SQL. For example, " 42 " gives " WHERE CmdCmmastOraseq = 42 order by
     * CmdMarkupIndicatorFlag ".
     */
    public String accessSearchCriteriaWhereStatement(String searchCriteria) {
        long cmmastOraseq = Long.parseLong(searchCriteria.trim());
        return " WHERE " + "CmdCmmastOraseq" + " = " + cmmastOraseq + " order by CmdMarkupIndicatorFlag ";
    }

    public void selectChild() {

    }

    /**
     * Each setter saves the old value, assigns, then fires an event. Event names start lower case
     * ("cmdBillAmt"), unlike the field names, and listeners must use those spellings.
     */
    public void setCmdBillAmt(double CmdBillAmt) {
        double oldCmdBillAmt = this.CmdBillAmt;
        this.CmdBillAmt = CmdBillAmt;
        propertyChangeSupport.firePropertyChange("cmdBillAmt", oldCmdBillAmt, CmdBillAmt);
    }

    public double getCmdBillAmt() {
        return CmdBillAmt;
    }

    public void setCmdBudgAmt(String CmdBudgAmt) {
        String oldCmdBudgAmt = this.CmdBudgAmt;
        this.CmdBudgAmt = CmdBudgAmt;
        propertyChangeSupport.firePropertyChange("cmdBudgAmt", oldCmdBudgAmt, CmdBudgAmt);
    }

    public String getCmdBudgAmt() {
        return CmdBudgAmt;
    }

    public void setCmdBudgWmCode(String CmdBudgWmCode) {
        String oldCmdBudgWmCode = this.CmdBudgWmCode;
        this.CmdBudgWmCode = CmdBudgWmCode;
        propertyChangeSupport.firePropertyChange("cmdBudgWmCode", oldCmdBudgWmCode, CmdBudgWmCode);
    }

    public String getCmdBudgWmCode() {
        return CmdBudgWmCode;
    }

    public void setCmdCatCode(String CmdCatCode) {
        String oldCmdCatCode = this.CmdCatCode;
        this.CmdCatCode = CmdCatCode;
        propertyChangeSupport.firePropertyChange("cmdCatCode", oldCmdCatCode, CmdCatCode);
    }

    public String getCmdCatCode() {
        return CmdCatCode;
    }

    public void setCmdChgCode(String CmdChgCode) {
        String oldCmdChgCode = this.CmdChgCode;
        this.CmdChgCode = CmdChgCode;
        propertyChangeSupport.firePropertyChange("cmdChgCode", oldCmdChgCode, CmdChgCode);
    }

    public String getCmdChgCode() {
        return CmdChgCode;
    }

    public void setCmdCmmastOraseq(long CmdCmmastOraseq) {
        long oldCmdCmmastOraseq = this.CmdCmmastOraseq;
        this.CmdCmmastOraseq = CmdCmmastOraseq;
        propertyChangeSupport.firePropertyChange("cmdCmmastOraseq", oldCmdCmmastOraseq, CmdCmmastOraseq);
    }

    public long getCmdCmmastOraseq() {
        return CmdCmmastOraseq;
    }

    public void setCmdCompCode(String CmdCompCode) {
        String oldCmdCompCode = this.CmdCompCode;
        this.CmdCompCode = CmdCompCode;
        propertyChangeSupport.firePropertyChange("cmdCompCode", oldCmdCompCode, CmdCompCode);
    }

    public String getCmdCompCode() {
        return CmdCompCode;
    }

    public void setCmdEstBudgAmt(String CmdEstBudgAmt) {
        String oldCmdEstBudgAmt = this.CmdEstBudgAmt;
        this.CmdEstBudgAmt = CmdEstBudgAmt;
        propertyChangeSupport.firePropertyChange("cmdEstBudgAmt", oldCmdEstBudgAmt, CmdEstBudgAmt);
    }

    public String getCmdEstBudgAmt() {
        return CmdEstBudgAmt;
    }

    public void setCmdJobCode(String CmdJobCode) {
        String oldCmdJobCode = this.CmdJobCode;
        this.CmdJobCode = CmdJobCode;
        propertyChangeSupport.firePropertyChange("cmdJobCode", oldCmdJobCode, CmdJobCode);
    }

    public String getCmdJobCode() {
        return CmdJobCode;
    }

    public void setCmdMastJobCode(String CmdMastJobCode) {
        String oldCmdMastJobCode = this.CmdMastJobCode;
        this.CmdMastJobCode = CmdMastJobCode;
        propertyChangeSupport.firePropertyChange("cmdMastJobCode", oldCmdMastJobCode, CmdMastJobCode);
    }

    public String getCmdMastJobCode() {
        return CmdMastJobCode;
    }

    /**
     * CmdOraseq is the primary key, so changing it also changes what accessOraseq and
     * generateEntity return.
     */
    public void setCmdOraseq(long CmdOraseq) {
        long oldCmdOraseq = this.CmdOraseq;
        this.CmdOraseq = CmdOraseq;
        propertyChangeSupport.firePropertyChange("cmdOraseq", oldCmdOraseq, CmdOraseq);
    }

    public long getCmdOraseq() {
        return CmdOraseq;
    }

    public void setCmdOwnerChgCode(String CmdOwnerChgCode) {
        String oldCmdOwnerChgCode = this.CmdOwnerChgCode;
        this.CmdOwnerChgCode = CmdOwnerChgCode;
        propertyChangeSupport.firePropertyChange("cmdOwnerChgCode", oldCmdOwnerChgCode, CmdOwnerChgCode);
    }

    public String getCmdOwnerChgCode() {
        return CmdOwnerChgCode;
    }

    public void setCmdPhsCode(String CmdPhsCode) {
        String oldCmdPhsCode = this.CmdPhsCode;
        this.CmdPhsCode = CmdPhsCode;
        propertyChangeSupport.firePropertyChange("cmdPhsCode", oldCmdPhsCode, CmdPhsCode);
    }

    public String getCmdPhsCode() {
        return CmdPhsCode;
    }

    public void setCmdQuotedBudgAmt(String CmdQuotedBudgAmt) {
        String oldCmdQuotedBudgAmt = this.CmdQuotedBudgAmt;
        this.CmdQuotedBudgAmt = CmdQuotedBudgAmt;
        propertyChangeSupport.firePropertyChange("cmdQuotedBudgAmt", oldCmdQuotedBudgAmt, CmdQuotedBudgAmt);
    }

    public String getCmdQuotedBudgAmt() {
        return CmdQuotedBudgAmt;
    }

    public void setCmdRefName(String CmdRefName) {
        String oldCmdRefName = this.CmdRefName;
        this.CmdRefName = CmdRefName;
        propertyChangeSupport.firePropertyChange("cmdRefName", oldCmdRefName, CmdRefName);
    }

    public String getCmdRefName() {
        return CmdRefName;
    }

    public void setCmdScChgCode(String CmdScChgCode) {
        String oldCmdScChgCode = this.CmdScChgCode;
        this.CmdScChgCode = CmdScChgCode;
        propertyChangeSupport.firePropertyChange("cmdScChgCode", oldCmdScChgCode, CmdScChgCode);
    }

    public String getCmdScChgCode() {
        return CmdScChgCode;
    }

    public void setCmdScContCode(String CmdScContCode) {
        String oldCmdScContCode = this.CmdScContCode;
        this.CmdScContCode = CmdScContCode;
        propertyChangeSupport.firePropertyChange("cmdScContCode", oldCmdScContCode, CmdScContCode);
    }

    public String getCmdScContCode() {
        return CmdScContCode;
    }

    public void setCmdScTaskCode(String CmdScTaskCode) {
        String oldCmdScTaskCode = this.CmdScTaskCode;
        this.CmdScTaskCode = CmdScTaskCode;
        propertyChangeSupport.firePropertyChange("cmdScTaskCode", oldCmdScTaskCode, CmdScTaskCode);
    }

    public String getCmdScTaskCode() {
        return CmdScTaskCode;
    }

    public void setCmdScVenCode(String CmdScVenCode) {
        String oldCmdScVenCode = this.CmdScVenCode;
        this.CmdScVenCode = CmdScVenCode;
        propertyChangeSupport.firePropertyChange("cmdScVenCode", oldCmdScVenCode, CmdScVenCode);
    }

    public String getCmdScVenCode() {
        return CmdScVenCode;
    }

    /**
     * Normally filled from the computed SQL column, not from JSON.
     */
    public void setCmdCalCostAmt(double CmdCalCostAmt) {
        double oldCmdCalCostAmt = this.CmdCalCostAmt;
        this.CmdCalCostAmt = CmdCalCostAmt;
        propertyChangeSupport.firePropertyChange("cmdCalCostAmt", oldCmdCalCostAmt, CmdCalCostAmt);
    }

    public double getCmdCalCostAmt() {
        return CmdCalCostAmt;
    }

    public void setDeleted(String deleted) {
        String oldDeleted = this.deleted;
        this.deleted = deleted;
        propertyChangeSupport.firePropertyChange("deleted", oldDeleted, deleted);
    }

    public String getDeleted() {
        return deleted;
    }

    public void setCmdBudgQty(double CmdBudgQty) {
        double oldCmdBudgQty = this.CmdBudgQty;
        this.CmdBudgQty = CmdBudgQty;
        propertyChangeSupport.firePropertyChange("cmdBudgQty", oldCmdBudgQty, CmdBudgQty);
    }

    public double getCmdBudgQty() {
        return CmdBudgQty;
    }

    public void setCmdCmdBudgEstUnitRate(double CmdCmdBudgEstUnitRate) {
        double oldCmdCmdBudgEstUnitRate = this.CmdCmdBudgEstUnitRate;
        this.CmdCmdBudgEstUnitRate = CmdCmdBudgEstUnitRate;
        propertyChangeSupport.firePropertyChange("cmdCmdBudgEstUnitRate", oldCmdCmdBudgEstUnitRate,
                                                 CmdCmdBudgEstUnitRate);
    }

    public double getCmdCmdBudgEstUnitRate() {
        return CmdCmdBudgEstUnitRate;
    }

    public void setCmdBudgWmName(String CmdBudgWmName) {
        String oldCmdBudgWmName = this.CmdBudgWmName;
        this.CmdBudgWmName = CmdBudgWmName;
        propertyChangeSupport.firePropertyChange("cmdBudgWmName", oldCmdBudgWmName, CmdBudgWmName);
    }

    public String getCmdBudgWmName() {
        return CmdBudgWmName;
    }

    public void setCmdCatName(String CmdCatName) {
        String oldCmdCatName = this.CmdCatName;
        this.CmdCatName = CmdCatName;
        propertyChangeSupport.firePropertyChange("cmdCatName", oldCmdCatName, CmdCatName);
    }

    public String getCmdCatName() {
        return CmdCatName;
    }

    public void setCmdJobName(String CmdJobName) {
        String oldCmdJobName = this.CmdJobName;
        this.CmdJobName = CmdJobName;
        propertyChangeSupport.firePropertyChange("cmdJobName", oldCmdJobName, CmdJobName);
    }

    public String getCmdJobName() {
        return CmdJobName;
    }

    public void setCmdScVenName(String CmdScVenName) {
        String oldCmdScVenName = this.CmdScVenName;
        this.CmdScVenName = CmdScVenName;
        propertyChangeSupport.firePropertyChange("cmdScVenName", oldCmdScVenName, CmdScVenName);
    }

    public String getCmdScVenName() {
        return CmdScVenName;
    }

    public void setCmdScContName(String CmdScContName) {
        String oldCmdScContName = this.CmdScContName;
        this.CmdScContName = CmdScContName;
        propertyChangeSupport.firePropertyChange("cmdScContName", oldCmdScContName, CmdScContName);
    }

    public String getCmdScContName() {
        return CmdScContName;
    }

    public void setCmdMarkupIndicatorFlag(String CmdMarkupIndicatorFlag) {
        String oldCmdMarkupIndicatorFlag = this.CmdMarkupIndicatorFlag;
        this.CmdMarkupIndicatorFlag = CmdMarkupIndicatorFlag;
        propertyChangeSupport.firePropertyChange("cmdMarkupIndicatorFlag", oldCmdMarkupIndicatorFlag,
                                                 CmdMarkupIndicatorFlag);
    }

    public String getCmdMarkupIndicatorFlag() {
        return CmdMarkupIndicatorFlag;
    }

    @Override
    public String accessSelectSql(String parentAlias) {
        // Starts from the parent class's statement; every step below edits it as plain text.
        String sql = super.accessSelectSql(parentAlias);
        // String.replace is case sensitive and replaces every "FROM" present at this point. The
        // subqueries and joins added later are not touched, which is why this step runs first.
        sql = sql.replace("FROM", accessSelectField(6) + " FROM ");

        // A non-empty alias gains a trailing dot, so "p" turns later targets into
        // "p.CmdCalCostAmt". An empty alias leaves the targets as bare column names.
        if (parentAlias != null && !"".equals(parentAlias))
            parentAlias = parentAlias + ".";

        // Picks the first non-null of CmdBudgAmt, CmdQuotedBudgAmt and CmdEstBudgAmt, cast to
        // decimal. With CmdBudgAmt null and CmdQuotedBudgAmt "120.5", the result is 120.5. With
        // all three null, it yields null.
        String newChar =
            "CASE WHEN CmdBudgAmt IS NULL THEN (CASE WHEN CmdQuotedBudgAmt IS NULL THEN CAST(CmdEstBudgAmt as decimal) ELSE CAST(CmdQuotedBudgAmt as decimal) END) ELSE CAST(CmdBudgAmt as decimal) END as CmdCalCostAmt";
        // Every occurrence of the column reference is swapped for the CASE expression, aliased
        // back to CmdCalCostAmt so the column name stays the same.
        sql = sql.replace(parentAlias + "CmdCalCostAmt", newChar);

        // A correlated subquery finds a row under the same CmdCmmastOraseq whose flag is 'Y'; that
        // row's flag reads 'O' and all others keep their stored flag. For example, under master 7,
        // row 10 flagged Y and row 11 flagged N read as 'O' and 'N'. LIMIT 1 with no ORDER BY
        // means that, with several Y rows, only the one the engine returns becomes 'O'. Without an
        // alias the outer column is qualified with tableName(), so the reference points at the
        // outer table and not at the ForMarkupFlag alias.
        String markupFlag =
            "CASE WHEN CmdOraseq = (SELECT CmdOraseq FROM PmpciDetail ForMarkupFlag WHERE ForMarkupFlag.CmdCmmastOraseq = " +
            ("".equals(parentAlias) ? tableName() + "." : parentAlias) +
            "CmdCmmastOraseq  and  CmdMarkupIndicatorFlag='Y' LIMIT 1) THEN 'O' ELSE CmdMarkupIndicatorFlag END AS CmdMarkupIndicatorFlag ";
        sql = sql.replace(parentAlias + "CmdMarkupIndicatorFlag", markupFlag);

        // Shows the vendor name when one is found, otherwise the raw vendor code. The replacement
        // runs before the join below is appended, so the join's own CmdScVenCode is not rewritten.
        String vendorName = "coalesce(BpName," + parentAlias + "CmdScVenCode)";
        sql = sql.replace(parentAlias + "CmdScVenCode", vendorName);
        // A left join keeps detail rows with no matching vendor; their BpName is null, so coalesce
        // falls back to the code.
        sql = sql + " left outer join (select BpCode, BpName from BpVendor) BpVendor on BpCode = CmdScVenCode ";
        // An inner join: a detail row without a FieldValues row of type 'PCIDETAIL' and matching
        // CmdOraseq is left out of the result.
        sql = sql + " INNER JOIN FieldValues F ON F.ObjectOraseq = " + parentAlias +
            "CmdOraseq AND F.ObjectType = 'PCIDETAIL'";

        return sql;
    }

    /**
     * Builds and returns a new PciDetail; this instance is only used for invokeMethod. Each field
     * is read in its own try, so a missing key or unparsable value leaves that field at its
     * default (0 or null) and the rest still load. CmdCalCostAmt, deleted, CmdBudgQty,
     * CmdCmdBudgEstUnitRate and the five name fields are not read here.
     */
    public Object fromJSON(Object json) throws Exception {
        JSONObject job = (JSONObject) json;
        PciDetail pd = new PciDetail();

        try {
            // The value goes through toString and Double.valueOf, so both a JSON number and
            // numeric text are accepted.
            pd.setCmdBillAmt(Double.valueOf(job.get("cmdBillAmt").toString()));
        } catch (Exception e) {
        }
        try {
            pd.setCmdBudgAmt(job.get("cmdBudgAmt").toString());
        } catch (Exception e) {
        }
        try {
            pd.setCmdBudgWmCode(job.get("cmdBudgWmCode").toString());
        } catch (Exception e) {
        }
        try {
            pd.setCmdCatCode(job.get("cmdCatCode").toString());
        } catch (Exception e) {
        }
        try {
            pd.setCmdChgCode(job.get("cmdChgCode").toString());
        } catch (Exception e) {
        }
        try {
            // Long.parseLong rejects text such as "12.5", leaving the field at 0.
            pd.setCmdCmmastOraseq(Long.parseLong(job.get("cmdCmmastOraseq").toString()));
        } catch (Exception e) {
        }
        try {
            pd.setCmdCompCode(job.get("cmdCompCode").toString());
        } catch (Exception e) {
        }
        try {
            pd.setCmdEstBudgAmt(job.get("cmdEstBudgAmt").toString());
        } catch (Exception e) {
        }
        try {
            pd.setCmdJobCode(job.get("cmdJobCode").toString());
        } catch (Exception e) {
        }
        try {
            pd.setCmdMastJobCode(job.get("cmdMastJobCode").toString());
        } catch (Exception e) {
        }
        try {
            // If this key is absent or not an integer, CmdOraseq stays 0, and generateEntity then
            // builds a key of 0.
            pd.setCmdOraseq(Long.parseLong(job.get("cmdOraseq").toString()));
        } catch (Exception e) {
        }
        try {
            pd.setCmdOwnerChgCode(job.get("cmdOwnerChgCode").toString());
        } catch (Exception e) {
        }
        try {
            pd.setCmdPhsCode(job.get("cmdPhsCode").toString());
        } catch (Exception e) {
        }
        try {
            pd.setCmdQuotedBudgAmt(job.get("cmdQuotedBudgAmt").toString());
        } catch (Exception e) {
        }
        try {
            pd.setCmdRefName(job.get("cmdRefName").toString());
        } catch (Exception e) {
        }
        try {
            pd.setCmdScChgCode(job.get("cmdScChgCode").toString());
        } catch (Exception e) {
        }
        try {
            pd.setCmdScContCode(job.get("cmdScContCode").toString());
        } catch (Exception e) {
        }
        try {
            pd.setCmdScTaskCode(job.get("cmdScTaskCode").toString());
        } catch (Exception e) {
        }
        try {
            pd.setCmdScVenCode(job.get("cmdScVenCode").toString());
        } catch (Exception e) {
        }
        try {
            pd.setCmdMarkupIndicatorFlag(job.get("cmdMarkupIndicatorFlag").toString());
        } catch (Exception e) {
        }
        //custom fields handling
        if (job.has("customFieldValues")) {
            // One outer try covers the whole custom-field block: if any step fails, the stack
            // trace is printed and pd is returned without custom values.
            try {
                JSONObject jo = job.getJSONObject("customFieldValues");
                FieldValues fieldValues = new FieldValues();
                // getString throws when objectType or objectSubType is missing, which abandons the
                // whole custom-field block.
                fieldValues.setObjectType(jo.getString("objectType"));
                fieldValues.setObjectSubType(jo.getString("objectSubType"));
                try {
                    // Only objectOraseq is allowed to fail on its own; when it fails, the
                    // FieldValues object keeps whatever it holds by default.
                    fieldValues.setObjectOraseq(new Long(jo.getString("objectOraseq")));
                } catch (Exception e) {
                    //ignore
                }

                // Calls setField1 through setField100 by name. optString gives a default for an
                // absent key instead of throwing, so all one hundred setters are called even when
                // the JSON holds fewer fields.
                for (int i = 1; i <= 100; i++) {
                    this.invokeMethod(fieldValues, "setField" + i, jo.optString("field" + i), String.class);
                }

                // Reached only when every step above succeeded, so pd gets either all of the
                // custom values or none of them.
                pd.setCustomFieldValues(fieldValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Returned even if every field failed to parse, in which case pd holds only default
        // values.
        return pd;
    }

}
