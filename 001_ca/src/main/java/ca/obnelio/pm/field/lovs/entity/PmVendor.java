/*
 * Represents one row of the PmVendor table as a bindable entity and also builds SQL text for
 * listing vendors. Its ten columns each have a getter and an event-firing setter and are reported
 * to the Entity base through rowDefinition. The vendor code serves as the key, both in primaryKeys
 * and in generateEntity. accessSearchCriteriaWhereStatement, getSelectAllSql and getSelectAssigned
 * return SQL strings rather than running them; the all-vendors query joins PmVendor with scmast
 * and also reads the pmctrl table that PmCtrl mirrors.
 */
package ca.obnelio.pm.field.lovs.entity;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import java.sql.Timestamp;

import oracle.adfmf.java.beans.PropertyChangeSupport;

public class PmVendor extends Entity {

    /**
     * Fields start with a capital letter, but the setters fire lower-case event names
     * ("pmvBpvenCompCode" for PmvBpvenCompCode), so listeners must register for the lower-case
     * form.
     */
    private String PmvBpvenCompCode;
    private String PmvBpvenBpCode;
    private String PmvPmpName;
    private Timestamp PmvBpvenIuCreateDate;
    /**
     * The yyyymmdd strings use the Pmpv prefix, while their Timestamp partners use PmvBpven. Each
     * pair is set independently, so changing one leaves the other as it was.
     */
    private String PmpvVenCreateDateYyyymmdd;
    private Timestamp PmvBpvenIuUpdateDate;
    private String PmpvVenUpdateDateYyyymmdd;
    /**
     * A primitive long, so an instance whose setter was never called reports 0.
     */
    private long PmvRownumber;
    private String PmvPmpAbbrevPartnCode;
    private String PmvPmpPartnTypeCode;
    private String[] rowDefinition =
    { "PmvBpvenCompCode", "PmvBpvenBpCode", "PmvPmpName", "PmvBpvenIuCreateDate", "PmpvVenCreateDateYyyymmdd",
      "PmvBpvenIuUpdateDate", "PmpvVenUpdateDateYyyymmdd", "PmvRownumber", "PmvPmpAbbrevPartnCode",
      "PmvPmpPartnTypeCode" };
    /**
     * The vendor code is the only key column, and generateEntity puts the same value in its single
     * key unit.
     */
    private String[] primaryKeys = { "PmvBpvenBpCode" };
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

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
        return new String[] { };
    }

    @Override
    public String tableName() {
        return "PmVendor";
    }

    @Override
    public Service[] accessChildArray() {
        return new Service[] { };
    }

    @Override
    public long accessOraseq() {
        return 0;
    }

    @Override
    public EntityKey generateEntity() {
        EntityKey generatedKey = new EntityKey(1);
        generatedKey.setUnit(0, getPmvBpvenBpCode());
        return generatedKey;
    }

    public PmVendor() {
    }

    @Override
    public void loadMoreData() {
    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport accessPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    /**
     * Builds an exact-match filter on the vendor name, with spaces on both sides so it can be
     * appended to a select. For example, O'Hara gives where PmvPmpName='O''Hara'. A null criteria
     * is concatenated as the text null, giving PmvPmpName='null'.
     */
    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) {
        // quotes are doubled so the value stays inside the SQL literal
        return " where  PmvPmpName='" + (criteria == null ? null : criteria.replace("'", "''")) + "' ";
    }

    @Override
    public void selectChild() {
    }

    public void setPmvBpvenCompCode(String PmvBpvenCompCode) {
        String oldPmvBpvenCompCode = this.PmvBpvenCompCode;
        this.PmvBpvenCompCode = PmvBpvenCompCode;
        propertyChangeSupport.firePropertyChange("pmvBpvenCompCode", oldPmvBpvenCompCode, PmvBpvenCompCode);
    }

    public String getPmvBpvenCompCode() {
        return PmvBpvenCompCode;
    }

    public void setPmvBpvenBpCode(String PmvBpvenBpCode) {
        String oldPmvBpvenBpCode = this.PmvBpvenBpCode;
        this.PmvBpvenBpCode = PmvBpvenBpCode;
        propertyChangeSupport.firePropertyChange("pmvBpvenBpCode", oldPmvBpvenBpCode, PmvBpvenBpCode);
    }

    public String getPmvBpvenBpCode() {
        return PmvBpvenBpCode;
    }

    public void setPmvPmpName(String PmvPmpName) {
        String oldPmvPmpName = this.PmvPmpName;
        this.PmvPmpName = PmvPmpName;
        propertyChangeSupport.firePropertyChange("pmvPmpName", oldPmvPmpName, PmvPmpName);
    }

    public String getPmvPmpName() {
        return PmvPmpName;
    }

    public void setPmvBpvenIuCreateDate(Timestamp PmvBpvenIuCreateDate) {
        Timestamp oldPmvBpvenIuCreateDate = this.PmvBpvenIuCreateDate;
        this.PmvBpvenIuCreateDate = PmvBpvenIuCreateDate;
        propertyChangeSupport.firePropertyChange("pmvBpvenIuCreateDate", oldPmvBpvenIuCreateDate,
                                                 PmvBpvenIuCreateDate);
    }

    public Timestamp getPmvBpvenIuCreateDate() {
        return PmvBpvenIuCreateDate;
    }

    public void setPmpvVenCreateDateYyyymmdd(String PmpvVenCreateDateYyyymmdd) {
        String oldPmpvVenCreateDateYyyymmdd = this.PmpvVenCreateDateYyyymmdd;
        this.PmpvVenCreateDateYyyymmdd = PmpvVenCreateDateYyyymmdd;
        propertyChangeSupport.firePropertyChange("pmpvVenCreateDateYyyymmdd", oldPmpvVenCreateDateYyyymmdd,
                                                 PmpvVenCreateDateYyyymmdd);
    }

    public String getPmpvVenCreateDateYyyymmdd() {
        return PmpvVenCreateDateYyyymmdd;
    }

    public void setPmvBpvenIuUpdateDate(Timestamp PmvBpvenIuUpdateDate) {
        Timestamp oldPmvBpvenIuUpdateDate = this.PmvBpvenIuUpdateDate;
        this.PmvBpvenIuUpdateDate = PmvBpvenIuUpdateDate;
        propertyChangeSupport.firePropertyChange("pmvBpvenIuUpdateDate", oldPmvBpvenIuUpdateDate,
                                                 PmvBpvenIuUpdateDate);
    }

    public Timestamp getPmvBpvenIuUpdateDate() {
        return PmvBpvenIuUpdateDate;
    }

    public void setPmpvVenUpdateDateYyyymmdd(String PmpvVenUpdateDateYyyymmdd) {
        String oldPmpvVenUpdateDateYyyymmdd = this.PmpvVenUpdateDateYyyymmdd;
        this.PmpvVenUpdateDateYyyymmdd = PmpvVenUpdateDateYyyymmdd;
        propertyChangeSupport.firePropertyChange("pmpvVenUpdateDateYyyymmdd", oldPmpvVenUpdateDateYyyymmdd,
                                                 PmpvVenUpdateDateYyyymmdd);
    }

    public String getPmpvVenUpdateDateYyyymmdd() {
        return PmpvVenUpdateDateYyyymmdd;
    }

    public void setPmvRownumber(long PmvRownumber) {
        long oldPmvRownumber = this.PmvRownumber;
        this.PmvRownumber = PmvRownumber;
        propertyChangeSupport.firePropertyChange("pmvRownumber", oldPmvRownumber, PmvRownumber);
    }

    public long getPmvRownumber() {
        return PmvRownumber;
    }

    public void setPmvPmpAbbrevPartnCode(String PmvPmpAbbrevPartnCode) {
        String oldPmvPmpAbbrevPartnCode = this.PmvPmpAbbrevPartnCode;
        this.PmvPmpAbbrevPartnCode = PmvPmpAbbrevPartnCode;
        propertyChangeSupport.firePropertyChange("pmvPmpAbbrevPartnCode", oldPmvPmpAbbrevPartnCode,
                                                 PmvPmpAbbrevPartnCode);
    }

    public String getPmvPmpAbbrevPartnCode() {
        return PmvPmpAbbrevPartnCode;
    }

    public void setPmvPmpPartnTypeCode(String PmvPmpPartnTypeCode) {
        String oldPmvPmpPartnTypeCode = this.PmvPmpPartnTypeCode;
        this.PmvPmpPartnTypeCode = PmvPmpPartnTypeCode;
        propertyChangeSupport.firePropertyChange("pmvPmpPartnTypeCode", oldPmvPmpPartnTypeCode, PmvPmpPartnTypeCode);
    }

    public String getPmvPmpPartnTypeCode() {
        return PmvPmpPartnTypeCode;
    }

    /**
     * Lists vendor choices in four labelled groups joined by UNION: a fixed TBD placeholder,
     * 'Assigned Vendors' whose code matches an scmast row, the self-performed vendor from pmctrl,
     * and 'Unassigned Vendors' with no scmast match. The left join, tested once for a non-null and
     * once for a null scmstvencode, splits PmVendor so each vendor row lands in exactly one of the
     * assigned and unassigned groups.
     */
    public String getSelectAllSql(){
        // UNION drops duplicate rows, so a vendor matched by several scmast rows appears once;
        // with no ORDER BY, the database decides the order of rows. The outer filter keeps codes
        // that are non-empty or null. A comparison with null is never true, so the is-null test is
        // what keeps null codes, while an empty self vendor code in pmctrl is dropped. No company
        // filter is applied.
        String sql = "select * from("+
                        "\nselect 'TBD' groupName, 'To Be Determined (Will be created upon Posting PCI)' PmvPmpName, "+
                                "\n\t  'TBD' PmvBpvenBpCode, "+
                                "\n\t  'TBD' PmvPmpAbbrevPartnCode "+
                                "\nunion "+
                                "\nselect 'Assigned Vendors' groupName, PmvPmpName, "+
                                "\n\t  PmvBpvenBpCode, "+
                                "\n\t  PmvPmpAbbrevPartnCode " +
                                "\nfrom PmVendor left outer join scmast" +
                                "\non PmvBpvenBpCode = scmstvencode "+
                                "\n    where scmstvencode is not null "+
                                "\nunion "+
                                "\nselect 'Self Performed Vendor' groupName, pmctrlSelfVenName PmvPmpName, "+
                                "\n\t  pmctrlSelfVenCode PmvBpvenBpCode, "+
                                "\n\t  pmctrlSelfVenCode PmvPmpAbbrevPartnCode"+
                                "\nfrom pmctrl "+
                                "\nunion "+
                                "\nselect 'Unassigned Vendors' groupName, PmvPmpName, "+
                                "\n\t  PmvBpvenBpCode, "+
                                "\n\t  PmvPmpAbbrevPartnCode"+
                                "\nfrom PmVendor left outer join scmast"+
                                "\non  PmvBpvenBpCode = scmstvencode "+
                                "\n    where scmstVenCode is null"+
                                "\n) where (PmvBpvenBpCode !='' or PmvBpvenBpCode is null) ";
        return sql;
    }

    /**
     * Returns only the 'Assigned Vendors' branch of getSelectAllSql, narrowed to one company.
     * Quotes in compCode are doubled, so a'b gives PmvBpvenCompCode = 'a''b', and a null compCode
     * yields the literal 'null'.
     */
    public String getSelectAssigned(String compCode, String jobCode){
        String sql = "select 'Assigned Vendors' groupName, PmvPmpName, "+
                            "\n\t  PmvBpvenBpCode, "+
                            "\n\t  PmvPmpAbbrevPartnCode "+
                            "\nfrom PmVendor left outer join scmast "+
                            "\non PmvBpvenBpCode = scmstvencode " +
                            "\n    where PmvBpvenCompCode = '"+(compCode == null ? null : compCode.replace("'", "''"))+"' "+
                            "\n    and scmstvencode is not null ";
        return sql;
    }
}
