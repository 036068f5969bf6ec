/*
 * Holds one PMPROJECTPARTNER row for the Entity binding layer as 24 private fields, each with a
 * getter and a setter that fires a property change. rowDefinition lists those 24 field names in
 * declaration order, and primaryKeys names only PmppPartnOraseq. That same field is returned by
 * accessOraseq and stored as the single unit of the key built by generateEntity. The entity
 * reports no children, no parent sequence fields and no search clause. Listeners register on the
 * shared PropertyChangeSupport, which setPropertyChangeSupport can replace.
 */
package ca.obnelio.pm.field.projectpartners.entity;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class PmProjectPartnerEntity  extends Entity {
    /**
     * Single key field; as a primitive long it reads 0 until a setter assigns it.
     */
    private long PmppPartnOraseq;

    private String PmppPartnCode;

    private String PmppPartnTypeCode;

    private String PmppPartnName;

    /**
     * Primitive long, so an unset value reads as 0 rather than null.
     */
    private long PmppProjOraseq;

    private String PmppAbbrevPartnCode;

    private String PmppAddEdit;

    private String PmppAdd1;

    private String PmppAdd2;

    private String PmppAdd3;

    private String PmppRegionCode;

    private String PmppCountry;

    private String PmppPostalCode;

    private long PmppDirGroupOraseq;

    private String PmppDirGroupCode;

    private String PmppDirGroupName;

    /**
     * Primitive int, 0 until set, unlike the String fields, which start as null.
     */
    private int PmppSortOrder;

    private String PmppProjOnlyFlag;

    private String PmppClvValueCode1;

    private String PmppClvValueCode2;

    private String PmppClvValueCode3;

    private String PmppClvValueCode4;

    private String PmppClvValueCode5;

    private String PmppClvValueCode6;

    /**
     * The one entry matches the field that accessOraseq and generateEntity read, but those methods
     * read PmppPartnOraseq directly, so replacing this array through setPrimaryKeys does not
     * change them.
     */
    private String[] primaryKeys = {"PmppPartnOraseq"};
    /**
     * Entries spell the field names exactly, capital first letter included, in declaration order;
     * accessRowDefinition hands out this array itself, so a caller that writes into it changes
     * what the entity reports.
     */
    private String[] rowDefinition = {"PmppPartnOraseq",
    "PmppPartnCode",
    "PmppPartnTypeCode",
    "PmppPartnName",
    "PmppProjOraseq",
    "PmppAbbrevPartnCode",
    "PmppAddEdit",
    "PmppAdd1",
    "PmppAdd2",
    "PmppAdd3",
    "PmppRegionCode",
    "PmppCountry",
    "PmppPostalCode",
    "PmppDirGroupOraseq",
    "PmppDirGroupCode",
    "PmppDirGroupName",
    "PmppSortOrder",
    "PmppProjOnlyFlag",
    "PmppClvValueCode1",
    "PmppClvValueCode2",
    "PmppClvValueCode3",
    "PmppClvValueCode4",
    "PmppClvValueCode5",
    "PmppClvValueCode6"
    };
  /**
   * show is outside rowDefinition and transient, so it is left out of the row layout and out of
   * Java serialization, and it starts as true.
   */
  private transient boolean show = true;
  /**
   * Every setter fires through this object, created with the entity as source; since the field is
   * public it can also be reassigned directly, which fires no event, unlike
   * setPropertyChangeSupport.
   */
  public transient PropertyChangeSupport  propertyChangeSupport = new PropertyChangeSupport(this);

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
        // A new empty array on each call means no parent sequence fields are declared.
        return new String[0];
    }

    @Override
    public String tableName() {
        return "PMPROJECTPARTNER";
    }

    @Override
    public Service[] accessChildArray() {
        // No child services, so selectChild and loadMoreData have nothing to load.
        return new Service[0];
    }

    @Override
    public long accessOraseq() {
        // The partner key doubles as the entity's sequence value.
        return getPmppPartnOraseq();
    }

    @Override
    public EntityKey generateEntity() {
        // A one-unit key holds the partner sequence at unit 0; for PmppPartnOraseq 42 the key's
        // unit 0 is 42.
        EntityKey generatedKey = new EntityKey(1);
                generatedKey.setUnit(0,getPmppPartnOraseq());
                return generatedKey;
    }

    @Override
    public void loadMoreData() {

    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        // The replacement is stored before the event fires, so the event goes out on the new
        // support and only its listeners receive it; listeners added earlier stay on the old one.
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
                this.propertyChangeSupport = propertyChangeSupport;
                // A null argument is stored first and then throws NullPointerException here,
                // leaving the field null for later setters.
                propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);    }

    @Override
    public PropertyChangeSupport accessPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) {

        // Returns null for every criteria string, so this entity supplies no search where clause.
        return null;
    }

    @Override
    public void selectChild() {

    }

    /**
     * Every setter follows this order: read the old value, assign, then fire; firing after the
     * assignment lets a listener that reads the getter see the new value.
     */
    public void setPmppPartnOraseq(long PmppPartnOraseq)  {
        long oldPmppPartnOraseq = this.PmppPartnOraseq;
        this.PmppPartnOraseq = PmppPartnOraseq;
        // Event names start with a lower-case letter ("pmppPartnOraseq") while the field and
        // rowDefinition entry start with a capital, so listeners must match the lower-case form.
        propertyChangeSupport.firePropertyChange("pmppPartnOraseq", oldPmppPartnOraseq, PmppPartnOraseq);
    }

    public long getPmppPartnOraseq()  {
       return PmppPartnOraseq;
    }

    public void setPmppPartnCode(String PmppPartnCode)  {
        String oldPmppPartnCode = this.PmppPartnCode;
        this.PmppPartnCode = PmppPartnCode;
        propertyChangeSupport.firePropertyChange("pmppPartnCode", oldPmppPartnCode, PmppPartnCode);
    }

    public String getPmppPartnCode()  {
       return PmppPartnCode;
    }

    public void setPmppPartnTypeCode(String PmppPartnTypeCode)  {
        String oldPmppPartnTypeCode = this.PmppPartnTypeCode;
        this.PmppPartnTypeCode = PmppPartnTypeCode;
        propertyChangeSupport.firePropertyChange("pmppPartnTypeCode", oldPmppPartnTypeCode, PmppPartnTypeCode);
    }

    public String getPmppPartnTypeCode()  {
       return PmppPartnTypeCode;
    }

    public void setPmppPartnName(String PmppPartnName)  {
        String oldPmppPartnName = this.PmppPartnName;
        this.PmppPartnName = PmppPartnName;
        propertyChangeSupport.firePropertyChange("pmppPartnName", oldPmppPartnName, PmppPartnName);
    }

    public String getPmppPartnName()  {
       return PmppPartnName;
    }

    /**
     * Long and int setters pass primitives that are boxed for the event, so a listener receives
     * Long or Integer values.
     */
    public void setPmppProjOraseq(long PmppProjOraseq)  {
        long oldPmppProjOraseq = this.PmppProjOraseq;
        this.PmppProjOraseq = PmppProjOraseq;
        propertyChangeSupport.firePropertyChange("pmppProjOraseq", oldPmppProjOraseq, PmppProjOraseq);
    }

    public long getPmppProjOraseq()  {
       return PmppProjOraseq;
    }

    public void setPmppAbbrevPartnCode(String PmppAbbrevPartnCode)  {
        String oldPmppAbbrevPartnCode = this.PmppAbbrevPartnCode;
        this.PmppAbbrevPartnCode = PmppAbbrevPartnCode;
        propertyChangeSupport.firePropertyChange("pmppAbbrevPartnCode", oldPmppAbbrevPartnCode, PmppAbbrevPartnCode);
    }

    public String getPmppAbbrevPartnCode()  {
       return PmppAbbrevPartnCode;
    }

    public void setPmppAddEdit(String PmppAddEdit)  {
        String oldPmppAddEdit = this.PmppAddEdit;
        this.PmppAddEdit = PmppAddEdit;
        propertyChangeSupport.firePropertyChange("pmppAddEdit", oldPmppAddEdit, PmppAddEdit);
    }

    public String getPmppAddEdit()  {
       return PmppAddEdit;
    }

    public void setPmppAdd1(String PmppAdd1)  {
        String oldPmppAdd1 = this.PmppAdd1;
        this.PmppAdd1 = PmppAdd1;
        propertyChangeSupport.firePropertyChange("pmppAdd1", oldPmppAdd1, PmppAdd1);
    }

    public String getPmppAdd1()  {
       return PmppAdd1;
    }

    public void setPmppAdd2(String PmppAdd2)  {
        String oldPmppAdd2 = this.PmppAdd2;
        this.PmppAdd2 = PmppAdd2;
        propertyChangeSupport.firePropertyChange("pmppAdd2", oldPmppAdd2, PmppAdd2);
    }

    public String getPmppAdd2()  {
       return PmppAdd2;
    }

    public void setPmppAdd3(String PmppAdd3)  {
        String oldPmppAdd3 = this.PmppAdd3;
        this.PmppAdd3 = PmppAdd3;
        propertyChangeSupport.firePropertyChange("pmppAdd3", oldPmppAdd3, PmppAdd3);
    }

    public String getPmppAdd3()  {
       return PmppAdd3;
    }

    public void setPmppRegionCode(String PmppRegionCode)  {
        String oldPmppRegionCode = this.PmppRegionCode;
        this.PmppRegionCode = PmppRegionCode;
        propertyChangeSupport.firePropertyChange("pmppRegionCode", oldPmppRegionCode, PmppRegionCode);
    }

    public String getPmppRegionCode()  {
       return PmppRegionCode;
    }

    public void setPmppCountry(String PmppCountry)  {
        String oldPmppCountry = this.PmppCountry;
        this.PmppCountry = PmppCountry;
        propertyChangeSupport.firePropertyChange("pmppCountry", oldPmppCountry, PmppCountry);
    }

    public String getPmppCountry()  {
       return PmppCountry;
    }

    public void setPmppPostalCode(String PmppPostalCode)  {
        String oldPmppPostalCode = this.PmppPostalCode;
        this.PmppPostalCode = PmppPostalCode;
        propertyChangeSupport.firePropertyChange("pmppPostalCode", oldPmppPostalCode, PmppPostalCode);
    }

    public String getPmppPostalCode()  {
       return PmppPostalCode;
    }

    /**
     * Like the other long fields, a value of 0 cannot be told apart from an unset one.
     */
    public void setPmppDirGroupOraseq(long PmppDirGroupOraseq)  {
        long oldPmppDirGroupOraseq = this.PmppDirGroupOraseq;
        this.PmppDirGroupOraseq = PmppDirGroupOraseq;
        propertyChangeSupport.firePropertyChange("pmppDirGroupOraseq", oldPmppDirGroupOraseq, PmppDirGroupOraseq);
    }

    public long getPmppDirGroupOraseq()  {
       return PmppDirGroupOraseq;
    }

    public void setPmppDirGroupCode(String PmppDirGroupCode)  {
        String oldPmppDirGroupCode = this.PmppDirGroupCode;
        this.PmppDirGroupCode = PmppDirGroupCode;
        propertyChangeSupport.firePropertyChange("pmppDirGroupCode", oldPmppDirGroupCode, PmppDirGroupCode);
    }

    public String getPmppDirGroupCode()  {
       return PmppDirGroupCode;
    }

    public void setPmppDirGroupName(String PmppDirGroupName)  {
        String oldPmppDirGroupName = this.PmppDirGroupName;
        this.PmppDirGroupName = PmppDirGroupName;
        propertyChangeSupport.firePropertyChange("pmppDirGroupName", oldPmppDirGroupName, PmppDirGroupName);
    }

    public String getPmppDirGroupName()  {
       return PmppDirGroupName;
    }

    /**
     * The event carries the old and new sort order as Integer values.
     */
    public void setPmppSortOrder(int PmppSortOrder)  {
        int oldPmppSortOrder = this.PmppSortOrder;
        this.PmppSortOrder = PmppSortOrder;
        propertyChangeSupport.firePropertyChange("pmppSortOrder", oldPmppSortOrder, PmppSortOrder);
    }

    public int getPmppSortOrder()  {
       return PmppSortOrder;
    }

    /**
     * String setters accept null, and the event then carries null as the new value.
     */
    public void setPmppProjOnlyFlag(String PmppProjOnlyFlag)  {
        String oldPmppProjOnlyFlag = this.PmppProjOnlyFlag;
        this.PmppProjOnlyFlag = PmppProjOnlyFlag;
        propertyChangeSupport.firePropertyChange("pmppProjOnlyFlag", oldPmppProjOnlyFlag, PmppProjOnlyFlag);
    }

    public String getPmppProjOnlyFlag()  {
       return PmppProjOnlyFlag;
    }

    /**
     * The six ClvValueCode fields share one pattern and sit at the end of rowDefinition, numbered
     * 1 to 6.
     */
    public void setPmppClvValueCode1(String PmppClvValueCode1)  {
        String oldPmppClvValueCode1 = this.PmppClvValueCode1;
        this.PmppClvValueCode1 = PmppClvValueCode1;
        propertyChangeSupport.firePropertyChange("pmppClvValueCode1", oldPmppClvValueCode1, PmppClvValueCode1);
    }

    public String getPmppClvValueCode1()  {
       return PmppClvValueCode1;
    }

    public void setPmppClvValueCode2(String PmppClvValueCode2)  {
        String oldPmppClvValueCode2 = this.PmppClvValueCode2;
        this.PmppClvValueCode2 = PmppClvValueCode2;
        propertyChangeSupport.firePropertyChange("pmppClvValueCode2", oldPmppClvValueCode2, PmppClvValueCode2);
    }

    public String getPmppClvValueCode2()  {
       return PmppClvValueCode2;
    }

    public void setPmppClvValueCode3(String PmppClvValueCode3)  {
        String oldPmppClvValueCode3 = this.PmppClvValueCode3;
        this.PmppClvValueCode3 = PmppClvValueCode3;
        propertyChangeSupport.firePropertyChange("pmppClvValueCode3", oldPmppClvValueCode3, PmppClvValueCode3);
    }

    public String getPmppClvValueCode3()  {
       return PmppClvValueCode3;
    }

    public void setPmppClvValueCode4(String PmppClvValueCode4)  {
        String oldPmppClvValueCode4 = this.PmppClvValueCode4;
        this.PmppClvValueCode4 = PmppClvValueCode4;
        propertyChangeSupport.firePropertyChange("pmppClvValueCode4", oldPmppClvValueCode4, PmppClvValueCode4);
    }

    public String getPmppClvValueCode4()  {
       return PmppClvValueCode4;
    }

    public void setPmppClvValueCode5(String PmppClvValueCode5)  {
        String oldPmppClvValueCode5 = this.PmppClvValueCode5;
        this.PmppClvValueCode5 = PmppClvValueCode5;
        propertyChangeSupport.firePropertyChange("pmppClvValueCode5", oldPmppClvValueCode5, PmppClvValueCode5);
    }

    public String getPmppClvValueCode5()  {
       return PmppClvValueCode5;
    }

    public void setPmppClvValueCode6(String PmppClvValueCode6)  {
        String oldPmppClvValueCode6 = this.PmppClvValueCode6;
        this.PmppClvValueCode6 = PmppClvValueCode6;
        propertyChangeSupport.firePropertyChange("pmppClvValueCode6", oldPmppClvValueCode6, PmppClvValueCode6);
    }

    public String getPmppClvValueCode6()  {
       return PmppClvValueCode6;
    }

    /**
     * show fires an event like the row fields although it is not part of the row layout.
     */
    public void setShow(boolean show)  {
        boolean oldShow = this.show;
                this.show = show;
                propertyChangeSupport.firePropertyChange("show", oldShow, show);
    }

    public boolean isShow()  {
       return show;
    }

    /**
     * Replacing the key list fires "primaryKeys" but does not touch rowDefinition or the key
     * field's value.
     */
    public void setPrimaryKeys(String[] primaryKeys)  {
        String[] oldPrimaryKeys = this.primaryKeys;
                this.primaryKeys = primaryKeys;
                propertyChangeSupport.firePropertyChange("primaryKeys", oldPrimaryKeys, primaryKeys);
    }

    public String[] getPrimaryKeys()  {
       return primaryKeys;
    }

    /**
     * The new array is stored as given; accessRowDefinition returns it from then on.
     */
    public void setRowDefinition(String[] rowDefinition)  {
        String[] oldRowDefinition = this.rowDefinition;
                this.rowDefinition = rowDefinition;
                propertyChangeSupport.firePropertyChange("rowDefinition", oldRowDefinition, rowDefinition);
    }

    public String[] getRowDefinition()  {
       return rowDefinition;
    }

    /**
     * Returns the same object as accessPropertyChangeSupport.
     */
    public PropertyChangeSupport getPropertyChangeSupport()  {
       return propertyChangeSupport;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
                // Adds to whichever support is current, so a listener added before a
                // setPropertyChangeSupport call does not hear later changes.
                propertyChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
                // Removal only affects the current support; a listener left on a replaced support
                // is not removed from it.
                propertyChangeSupport.removePropertyChangeListener(l);
    }
}
