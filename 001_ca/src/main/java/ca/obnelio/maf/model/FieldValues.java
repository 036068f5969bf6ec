/*
 * Holds one object's user-defined field values as an Entity subclass whose every setter announces
 * its change to registered listeners. The arrays and access methods describe the row.
 * rowDefinition lists the 103 column names in order: three key columns, then Field1 to Field100.
 * primaryKeys names the three key columns, and tableName gives the table. Each column has a
 * private field and a get/set pair; each setter keeps the old value, stores the new one, then
 * fires a change named after the field through propertyChangeSupport, so a listener already sees
 * the new value when it is called. No child services, extra loading or search condition are
 * defined for this row.
 */
package ca.obnelio.maf.model;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

/**
 * The values of one object's user-defined fields: one row of table FieldValues, keyed by the
 * object's oraseq and type (e.g. DMISSUE, or PMDOCUMENT with the document type as sub type).
 * Field N of a FieldDef is column FieldN, read and written by name through getFieldN/setFieldN.
 */
public class FieldValues extends Entity {
    /**
     * Oraseq of the owning object, the first key column and the value accessOraseq and the
     * parent-oraseq column point at; a Long so it can stay null until set.
     */
    private Long objectOraseq;
    /**
     * Object type, the second key column and unit 1 of the key that generateEntity builds.
     */
    private String objectType;
    /**
     * Sub type, the third name in primaryKeys; generateEntity does not put it in the two-unit key
     * it builds.
     */
    private String objectSubType;
    /**
     * Values of columns Field1 to Field100, each held as a string whatever the field's kind;
     * fieldN backs column FieldN, which sits at index N + 2 of rowDefinition, after the three key
     * columns.
     */
    private String field1;
    private String field2;
    private String field3;
    private String field4;
    private String field5;
    private String field6;
    private String field7;
    private String field8;
    private String field9;
    private String field10;
    private String field11;
    private String field12;
    private String field13;
    private String field14;
    private String field15;
    private String field16;
    private String field17;
    private String field18;
    private String field19;
    private String field20;
    private String field21;
    private String field22;
    private String field23;
    private String field24;
    private String field25;
    private String field26;
    private String field27;
    private String field28;
    private String field29;
    private String field30;
    private String field31;
    private String field32;
    private String field33;
    private String field34;
    private String field35;
    private String field36;
    private String field37;
    private String field38;
    private String field39;
    private String field40;
    private String field41;
    private String field42;
    private String field43;
    private String field44;
    private String field45;
    private String field46;
    private String field47;
    private String field48;
    private String field49;
    /**
     * Field50 backs column Field50 at index 52 of rowDefinition, by the same N + 2 rule as every
     * other field.
     */
    private String field50;
    private String field51;
    private String field52;
    private String field53;
    private String field54;
    private String field55;
    private String field56;
    private String field57;
    private String field58;
    private String field59;
    private String field60;
    private String field61;
    private String field62;
    private String field63;
    private String field64;
    private String field65;
    private String field66;
    private String field67;
    private String field68;
    private String field69;
    private String field70;
    private String field71;
    private String field72;
    private String field73;
    private String field74;
    private String field75;
    private String field76;
    private String field77;
    private String field78;
    private String field79;
    private String field80;
    private String field81;
    private String field82;
    private String field83;
    private String field84;
    private String field85;
    private String field86;
    private String field87;
    private String field88;
    private String field89;
    private String field90;
    private String field91;
    private String field92;
    private String field93;
    private String field94;
    private String field95;
    private String field96;
    private String field97;
    private String field98;
    private String field99;
    /**
     * The last field; rowDefinition ends with its column, so a field number above 100 has no
     * field, getter or setter in this class.
     */
    private String field100;

    /**
     * Per-instance array naming the key columns, spelled as the first three entries of
     * rowDefinition.
     */
    private String[] primaryKeys = { "ObjectOraseq", "ObjectType", "ObjectSubType" };
    /**
     * Static, so every instance shares this one array object. Its order is the column order, 103
     * names in all: ObjectOraseq, ObjectType and ObjectSubType, then Field1 to Field100. A name
     * added here has no accessor in this class unless a field with a matching getter and setter is
     * added under the same number.
     */
    public static String[] rowDefinition = { "ObjectOraseq", "ObjectType", "ObjectSubType",
        "Field1", "Field2", "Field3", "Field4", "Field5", "Field6", "Field7", "Field8", "Field9", "Field10",
        "Field11", "Field12", "Field13", "Field14", "Field15", "Field16", "Field17", "Field18", "Field19", "Field20",
        "Field21", "Field22", "Field23", "Field24", "Field25", "Field26", "Field27", "Field28", "Field29", "Field30",
        "Field31", "Field32", "Field33", "Field34", "Field35", "Field36", "Field37", "Field38", "Field39", "Field40",
        "Field41", "Field42", "Field43", "Field44", "Field45", "Field46", "Field47", "Field48", "Field49", "Field50",
        "Field51", "Field52", "Field53", "Field54", "Field55", "Field56", "Field57", "Field58", "Field59", "Field60",
        "Field61", "Field62", "Field63", "Field64", "Field65", "Field66", "Field67", "Field68", "Field69", "Field70",
        "Field71", "Field72", "Field73", "Field74", "Field75", "Field76", "Field77", "Field78", "Field79", "Field80",
        "Field81", "Field82", "Field83", "Field84", "Field85", "Field86", "Field87", "Field88", "Field89", "Field90",
        "Field91", "Field92", "Field93", "Field94", "Field95", "Field96", "Field97", "Field98", "Field99", "Field100" };

    /**
     * Created with this object as the source of every event; transient, so Java serialization
     * leaves it out, and public, so it can also be reached without accessPropertyChangeSupport.
     */
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Every column starts null, so until setObjectOraseq is called accessOraseq returns 0 and
     * generateEntity puts null in unit 0.
     */
    public FieldValues() {
        super();
    }

    /**
     * Returns the shared static array itself, not a copy, so an element changed by a caller is
     * seen through every FieldValues.
     */
    public String[] accessRowDefinition() {
        return rowDefinition;
    }

    /**
     * Returns this instance's three key column names, in the same order as the start of
     * rowDefinition.
     */
    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }

    /**
     * Builds a new one-element array on each call, naming ObjectOraseq as the column that ties
     * this row to its owning object's oraseq.
     */
    public String[] accessParentObjectOraseqField() {
        return new String[] { "ObjectOraseq" };
    }

    /**
     * Table name that goes with rowDefinition; it is spelled the same as the class.
     */
    public String tableName() {
        return "FieldValues";
    }

    /**
     * Empty array: no child services are attached to this row, so none are reached through it.
     */
    public Service[] accessChildArray() {
        return new Service[] {};
    }

    /**
     * Unboxes the Long oraseq, mapping null to 0. With objectOraseq null the result is 0; with
     * 4711L it is 4711.
     */
    public long accessOraseq() {
        return objectOraseq == null ? 0 : objectOraseq;
    }

    /**
     * Builds a two-unit key: unit 0 is the Long from getObjectOraseq (null if unset), and unit 1
     * is the object type. For oraseq 4711 and type DMISSUE the units are 4711 and "DMISSUE"; the
     * sub type is not among them.
     */
    public EntityKey generateEntity() {
        EntityKey generatedKey = new EntityKey(2);
        generatedKey.setUnit(0, getObjectOraseq());
        generatedKey.setUnit(1, getObjectType());
        return generatedKey;
    }

    /**
     * Nothing further to load: all 100 values are columns of this one row.
     */
    public void loadMoreData() {
    }

    /**
     * The criteria argument is ignored, and the same empty string is returned for any input.
     */
    public String accessSearchCriteriaWhereStatement(String criteria) {
        return "";
    }

    /**
     * No child rows to select, in line with the empty array from accessChildArray.
     */
    public void selectChild() {
    }

    /**
     * Swaps in a new change support; listeners registered on the old one are not moved across. The
     * event is fired through the new support, so only listeners already registered there receive
     * it.
     */
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    /**
     * Returns whichever support is current, which after setPropertyChangeSupport is the newly set
     * one.
     */
    public PropertyChangeSupport accessPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    /**
     * Registers on the support that is current at the time of the call; a later
     * setPropertyChangeSupport leaves this listener on the old one, where it hears no further
     * setter events.
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    /**
     * Removes only from the current support, so a listener added before a setPropertyChangeSupport
     * call is not removed by this.
     */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * Takes a Long so that callers holding a long or a Long both fit; null is stored as NULL.
     */
    public void setObjectOraseq(Long objectOraseq) {
        // The old value is read before the assignment so the event can carry both the previous and
        // the new oraseq.
        Long oldObjectOraseq = this.objectOraseq;
        this.objectOraseq = objectOraseq;
        propertyChangeSupport.firePropertyChange("objectOraseq", oldObjectOraseq, objectOraseq);
    }

    public Long getObjectOraseq() {
        return objectOraseq;
    }

    /**
     * The stored type becomes unit 1 of the key from generateEntity; the change is fired as
     * objectType.
     */
    public void setObjectType(String objectType) {
        String oldObjectType = this.objectType;
        this.objectType = objectType;
        propertyChangeSupport.firePropertyChange("objectType", oldObjectType, objectType);
    }

    public String getObjectType() {
        return objectType;
    }

    /**
     * Stored as given, null included, and fired as objectSubType; it feeds primaryKeys but not the
     * key from generateEntity.
     */
    public void setObjectSubType(String objectSubType) {
        String oldObjectSubType = this.objectSubType;
        this.objectSubType = objectSubType;
        propertyChangeSupport.firePropertyChange("objectSubType", oldObjectSubType, objectSubType);
    }

    public String getObjectSubType() {
        return objectSubType;
    }

    /**
     * Same three steps as every setFieldN: keep the old value, assign, then fire, so a listener
     * calling getField1 sees the new value. The event name field1 differs from the column name
     * Field1 only in its first letter.
     */
    public void setField1(String field1) {
        String oldField1 = this.field1;
        this.field1 = field1;
        propertyChangeSupport.firePropertyChange("field1", oldField1, field1);
    }

    /**
     * Returns null until a value is set, whether by a caller or by loading the row.
     */
    public String getField1() {
        return field1;
    }

    public void setField2(String field2) {
        String oldField2 = this.field2;
        this.field2 = field2;
        propertyChangeSupport.firePropertyChange("field2", oldField2, field2);
    }

    public String getField2() {
        return field2;
    }

    public void setField3(String field3) {
        String oldField3 = this.field3;
        this.field3 = field3;
        propertyChangeSupport.firePropertyChange("field3", oldField3, field3);
    }

    public String getField3() {
        return field3;
    }

    public void setField4(String field4) {
        String oldField4 = this.field4;
        this.field4 = field4;
        propertyChangeSupport.firePropertyChange("field4", oldField4, field4);
    }

    public String getField4() {
        return field4;
    }

    public void setField5(String field5) {
        String oldField5 = this.field5;
        this.field5 = field5;
        propertyChangeSupport.firePropertyChange("field5", oldField5, field5);
    }

    public String getField5() {
        return field5;
    }

    public void setField6(String field6) {
        String oldField6 = this.field6;
        this.field6 = field6;
        propertyChangeSupport.firePropertyChange("field6", oldField6, field6);
    }

    public String getField6() {
        return field6;
    }

    /**
     * A FieldDef whose field number is 7 maps to column Field7 and to this setter. Calling
     * setField7 with "12" after "5" stores "12" and fires field7 with old value "5" and new value
     * "12".
     */
    public void setField7(String field7) {
        String oldField7 = this.field7;
        this.field7 = field7;
        propertyChangeSupport.firePropertyChange("field7", oldField7, field7);
    }

    public String getField7() {
        return field7;
    }

    public void setField8(String field8) {
        String oldField8 = this.field8;
        this.field8 = field8;
        propertyChangeSupport.firePropertyChange("field8", oldField8, field8);
    }

    public String getField8() {
        return field8;
    }

    public void setField9(String field9) {
        String oldField9 = this.field9;
        this.field9 = field9;
        propertyChangeSupport.firePropertyChange("field9", oldField9, field9);
    }

    public String getField9() {
        return field9;
    }

    public void setField10(String field10) {
        String oldField10 = this.field10;
        this.field10 = field10;
        propertyChangeSupport.firePropertyChange("field10", oldField10, field10);
    }

    public String getField10() {
        return field10;
    }

    public void setField11(String field11) {
        String oldField11 = this.field11;
        this.field11 = field11;
        propertyChangeSupport.firePropertyChange("field11", oldField11, field11);
    }

    public String getField11() {
        return field11;
    }

    public void setField12(String field12) {
        String oldField12 = this.field12;
        this.field12 = field12;
        propertyChangeSupport.firePropertyChange("field12", oldField12, field12);
    }

    public String getField12() {
        return field12;
    }

    public void setField13(String field13) {
        String oldField13 = this.field13;
        this.field13 = field13;
        propertyChangeSupport.firePropertyChange("field13", oldField13, field13);
    }

    public String getField13() {
        return field13;
    }

    public void setField14(String field14) {
        String oldField14 = this.field14;
        this.field14 = field14;
        propertyChangeSupport.firePropertyChange("field14", oldField14, field14);
    }

    public String getField14() {
        return field14;
    }

    public void setField15(String field15) {
        String oldField15 = this.field15;
        this.field15 = field15;
        propertyChangeSupport.firePropertyChange("field15", oldField15, field15);
    }

    public String getField15() {
        return field15;
    }

    public void setField16(String field16) {
        String oldField16 = this.field16;
        this.field16 = field16;
        propertyChangeSupport.firePropertyChange("field16", oldField16, field16);
    }

    public String getField16() {
        return field16;
    }

    public void setField17(String field17) {
        String oldField17 = this.field17;
        this.field17 = field17;
        propertyChangeSupport.firePropertyChange("field17", oldField17, field17);
    }

    public String getField17() {
        return field17;
    }

    public void setField18(String field18) {
        String oldField18 = this.field18;
        this.field18 = field18;
        propertyChangeSupport.firePropertyChange("field18", oldField18, field18);
    }

    public String getField18() {
        return field18;
    }

    public void setField19(String field19) {
        String oldField19 = this.field19;
        this.field19 = field19;
        propertyChangeSupport.firePropertyChange("field19", oldField19, field19);
    }

    public String getField19() {
        return field19;
    }

    /**
     * Column Field20 is entry 22 of rowDefinition; the event carries the name field20.
     */
    public void setField20(String field20) {
        String oldField20 = this.field20;
        this.field20 = field20;
        propertyChangeSupport.firePropertyChange("field20", oldField20, field20);
    }

    public String getField20() {
        return field20;
    }

    public void setField21(String field21) {
        String oldField21 = this.field21;
        this.field21 = field21;
        propertyChangeSupport.firePropertyChange("field21", oldField21, field21);
    }

    public String getField21() {
        return field21;
    }

    public void setField22(String field22) {
        String oldField22 = this.field22;
        this.field22 = field22;
        propertyChangeSupport.firePropertyChange("field22", oldField22, field22);
    }

    public String getField22() {
        return field22;
    }

    public void setField23(String field23) {
        String oldField23 = this.field23;
        this.field23 = field23;
        propertyChangeSupport.firePropertyChange("field23", oldField23, field23);
    }

    public String getField23() {
        return field23;
    }

    public void setField24(String field24) {
        String oldField24 = this.field24;
        this.field24 = field24;
        propertyChangeSupport.firePropertyChange("field24", oldField24, field24);
    }

    public String getField24() {
        return field24;
    }

    public void setField25(String field25) {
        String oldField25 = this.field25;
        this.field25 = field25;
        propertyChangeSupport.firePropertyChange("field25", oldField25, field25);
    }

    public String getField25() {
        return field25;
    }

    public void setField26(String field26) {
        String oldField26 = this.field26;
        this.field26 = field26;
        propertyChangeSupport.firePropertyChange("field26", oldField26, field26);
    }

    public String getField26() {
        return field26;
    }

    public void setField27(String field27) {
        String oldField27 = this.field27;
        this.field27 = field27;
        propertyChangeSupport.firePropertyChange("field27", oldField27, field27);
    }

    public String getField27() {
        return field27;
    }

    public void setField28(String field28) {
        String oldField28 = this.field28;
        this.field28 = field28;
        propertyChangeSupport.firePropertyChange("field28", oldField28, field28);
    }

    public String getField28() {
        return field28;
    }

    public void setField29(String field29) {
        String oldField29 = this.field29;
        this.field29 = field29;
        propertyChangeSupport.firePropertyChange("field29", oldField29, field29);
    }

    public String getField29() {
        return field29;
    }

    public void setField30(String field30) {
        String oldField30 = this.field30;
        this.field30 = field30;
        propertyChangeSupport.firePropertyChange("field30", oldField30, field30);
    }

    public String getField30() {
        return field30;
    }

    public void setField31(String field31) {
        String oldField31 = this.field31;
        this.field31 = field31;
        propertyChangeSupport.firePropertyChange("field31", oldField31, field31);
    }

    public String getField31() {
        return field31;
    }

    public void setField32(String field32) {
        String oldField32 = this.field32;
        this.field32 = field32;
        propertyChangeSupport.firePropertyChange("field32", oldField32, field32);
    }

    public String getField32() {
        return field32;
    }

    public void setField33(String field33) {
        String oldField33 = this.field33;
        this.field33 = field33;
        propertyChangeSupport.firePropertyChange("field33", oldField33, field33);
    }

    public String getField33() {
        return field33;
    }

    public void setField34(String field34) {
        String oldField34 = this.field34;
        this.field34 = field34;
        propertyChangeSupport.firePropertyChange("field34", oldField34, field34);
    }

    public String getField34() {
        return field34;
    }

    public void setField35(String field35) {
        String oldField35 = this.field35;
        this.field35 = field35;
        propertyChangeSupport.firePropertyChange("field35", oldField35, field35);
    }

    public String getField35() {
        return field35;
    }

    public void setField36(String field36) {
        String oldField36 = this.field36;
        this.field36 = field36;
        propertyChangeSupport.firePropertyChange("field36", oldField36, field36);
    }

    public String getField36() {
        return field36;
    }

    public void setField37(String field37) {
        String oldField37 = this.field37;
        this.field37 = field37;
        propertyChangeSupport.firePropertyChange("field37", oldField37, field37);
    }

    public String getField37() {
        return field37;
    }

    public void setField38(String field38) {
        String oldField38 = this.field38;
        this.field38 = field38;
        propertyChangeSupport.firePropertyChange("field38", oldField38, field38);
    }

    public String getField38() {
        return field38;
    }

    public void setField39(String field39) {
        String oldField39 = this.field39;
        this.field39 = field39;
        propertyChangeSupport.firePropertyChange("field39", oldField39, field39);
    }

    public String getField39() {
        return field39;
    }

    public void setField40(String field40) {
        String oldField40 = this.field40;
        this.field40 = field40;
        propertyChangeSupport.firePropertyChange("field40", oldField40, field40);
    }

    public String getField40() {
        return field40;
    }

    public void setField41(String field41) {
        String oldField41 = this.field41;
        this.field41 = field41;
        propertyChangeSupport.firePropertyChange("field41", oldField41, field41);
    }

    public String getField41() {
        return field41;
    }

    public void setField42(String field42) {
        String oldField42 = this.field42;
        this.field42 = field42;
        propertyChangeSupport.firePropertyChange("field42", oldField42, field42);
    }

    public String getField42() {
        return field42;
    }

    public void setField43(String field43) {
        String oldField43 = this.field43;
        this.field43 = field43;
        propertyChangeSupport.firePropertyChange("field43", oldField43, field43);
    }

    public String getField43() {
        return field43;
    }

    public void setField44(String field44) {
        String oldField44 = this.field44;
        this.field44 = field44;
        propertyChangeSupport.firePropertyChange("field44", oldField44, field44);
    }

    public String getField44() {
        return field44;
    }

    public void setField45(String field45) {
        String oldField45 = this.field45;
        this.field45 = field45;
        propertyChangeSupport.firePropertyChange("field45", oldField45, field45);
    }

    public String getField45() {
        return field45;
    }

    public void setField46(String field46) {
        String oldField46 = this.field46;
        this.field46 = field46;
        propertyChangeSupport.firePropertyChange("field46", oldField46, field46);
    }

    public String getField46() {
        return field46;
    }

    public void setField47(String field47) {
        String oldField47 = this.field47;
        this.field47 = field47;
        propertyChangeSupport.firePropertyChange("field47", oldField47, field47);
    }

    public String getField47() {
        return field47;
    }

    public void setField48(String field48) {
        String oldField48 = this.field48;
        this.field48 = field48;
        propertyChangeSupport.firePropertyChange("field48", oldField48, field48);
    }

    public String getField48() {
        return field48;
    }

    public void setField49(String field49) {
        String oldField49 = this.field49;
        this.field49 = field49;
        propertyChangeSupport.firePropertyChange("field49", oldField49, field49);
    }

    public String getField49() {
        return field49;
    }

    /**
     * Column Field50, index 52 of rowDefinition; its event name is field50, lowercase first letter
     * like every other field event.
     */
    public void setField50(String field50) {
        String oldField50 = this.field50;
        this.field50 = field50;
        propertyChangeSupport.firePropertyChange("field50", oldField50, field50);
    }

    public String getField50() {
        return field50;
    }

    public void setField51(String field51) {
        String oldField51 = this.field51;
        this.field51 = field51;
        propertyChangeSupport.firePropertyChange("field51", oldField51, field51);
    }

    public String getField51() {
        return field51;
    }

    public void setField52(String field52) {
        String oldField52 = this.field52;
        this.field52 = field52;
        propertyChangeSupport.firePropertyChange("field52", oldField52, field52);
    }

    public String getField52() {
        return field52;
    }

    public void setField53(String field53) {
        String oldField53 = this.field53;
        this.field53 = field53;
        propertyChangeSupport.firePropertyChange("field53", oldField53, field53);
    }

    public String getField53() {
        return field53;
    }

    public void setField54(String field54) {
        String oldField54 = this.field54;
        this.field54 = field54;
        propertyChangeSupport.firePropertyChange("field54", oldField54, field54);
    }

    public String getField54() {
        return field54;
    }

    public void setField55(String field55) {
        String oldField55 = this.field55;
        this.field55 = field55;
        propertyChangeSupport.firePropertyChange("field55", oldField55, field55);
    }

    public String getField55() {
        return field55;
    }

    public void setField56(String field56) {
        String oldField56 = this.field56;
        this.field56 = field56;
        propertyChangeSupport.firePropertyChange("field56", oldField56, field56);
    }

    public String getField56() {
        return field56;
    }

    public void setField57(String field57) {
        String oldField57 = this.field57;
        this.field57 = field57;
        propertyChangeSupport.firePropertyChange("field57", oldField57, field57);
    }

    public String getField57() {
        return field57;
    }

    public void setField58(String field58) {
        String oldField58 = this.field58;
        this.field58 = field58;
        propertyChangeSupport.firePropertyChange("field58", oldField58, field58);
    }

    public String getField58() {
        return field58;
    }

    public void setField59(String field59) {
        String oldField59 = this.field59;
        this.field59 = field59;
        propertyChangeSupport.firePropertyChange("field59", oldField59, field59);
    }

    public String getField59() {
        return field59;
    }

    public void setField60(String field60) {
        String oldField60 = this.field60;
        this.field60 = field60;
        propertyChangeSupport.firePropertyChange("field60", oldField60, field60);
    }

    public String getField60() {
        return field60;
    }

    public void setField61(String field61) {
        String oldField61 = this.field61;
        this.field61 = field61;
        propertyChangeSupport.firePropertyChange("field61", oldField61, field61);
    }

    public String getField61() {
        return field61;
    }

    public void setField62(String field62) {
        String oldField62 = this.field62;
        this.field62 = field62;
        propertyChangeSupport.firePropertyChange("field62", oldField62, field62);
    }

    public String getField62() {
        return field62;
    }

    public void setField63(String field63) {
        String oldField63 = this.field63;
        this.field63 = field63;
        propertyChangeSupport.firePropertyChange("field63", oldField63, field63);
    }

    public String getField63() {
        return field63;
    }

    public void setField64(String field64) {
        String oldField64 = this.field64;
        this.field64 = field64;
        propertyChangeSupport.firePropertyChange("field64", oldField64, field64);
    }

    public String getField64() {
        return field64;
    }

    public void setField65(String field65) {
        String oldField65 = this.field65;
        this.field65 = field65;
        propertyChangeSupport.firePropertyChange("field65", oldField65, field65);
    }

    public String getField65() {
        return field65;
    }

    public void setField66(String field66) {
        String oldField66 = this.field66;
        this.field66 = field66;
        propertyChangeSupport.firePropertyChange("field66", oldField66, field66);
    }

    public String getField66() {
        return field66;
    }

    public void setField67(String field67) {
        String oldField67 = this.field67;
        this.field67 = field67;
        propertyChangeSupport.firePropertyChange("field67", oldField67, field67);
    }

    public String getField67() {
        return field67;
    }

    public void setField68(String field68) {
        String oldField68 = this.field68;
        this.field68 = field68;
        propertyChangeSupport.firePropertyChange("field68", oldField68, field68);
    }

    public String getField68() {
        return field68;
    }

    public void setField69(String field69) {
        String oldField69 = this.field69;
        this.field69 = field69;
        propertyChangeSupport.firePropertyChange("field69", oldField69, field69);
    }

    public String getField69() {
        return field69;
    }

    public void setField70(String field70) {
        String oldField70 = this.field70;
        this.field70 = field70;
        propertyChangeSupport.firePropertyChange("field70", oldField70, field70);
    }

    public String getField70() {
        return field70;
    }

    public void setField71(String field71) {
        String oldField71 = this.field71;
        this.field71 = field71;
        propertyChangeSupport.firePropertyChange("field71", oldField71, field71);
    }

    public String getField71() {
        return field71;
    }

    public void setField72(String field72) {
        String oldField72 = this.field72;
        this.field72 = field72;
        propertyChangeSupport.firePropertyChange("field72", oldField72, field72);
    }

    public String getField72() {
        return field72;
    }

    public void setField73(String field73) {
        String oldField73 = this.field73;
        this.field73 = field73;
        propertyChangeSupport.firePropertyChange("field73", oldField73, field73);
    }

    public String getField73() {
        return field73;
    }

    public void setField74(String field74) {
        String oldField74 = this.field74;
        this.field74 = field74;
        propertyChangeSupport.firePropertyChange("field74", oldField74, field74);
    }

    public String getField74() {
        return field74;
    }

    /**
     * Column Field75, index 77 of rowDefinition; the setter stores the string as given, with no
     * check of the field definition's kind or length.
     */
    public void setField75(String field75) {
        String oldField75 = this.field75;
        this.field75 = field75;
        propertyChangeSupport.firePropertyChange("field75", oldField75, field75);
    }

    public String getField75() {
        return field75;
    }

    public void setField76(String field76) {
        String oldField76 = this.field76;
        this.field76 = field76;
        propertyChangeSupport.firePropertyChange("field76", oldField76, field76);
    }

    public String getField76() {
        return field76;
    }

    public void setField77(String field77) {
        String oldField77 = this.field77;
        this.field77 = field77;
        propertyChangeSupport.firePropertyChange("field77", oldField77, field77);
    }

    public String getField77() {
        return field77;
    }

    public void setField78(String field78) {
        String oldField78 = this.field78;
        this.field78 = field78;
        propertyChangeSupport.firePropertyChange("field78", oldField78, field78);
    }

    public String getField78() {
        return field78;
    }

    public void setField79(String field79) {
        String oldField79 = this.field79;
        this.field79 = field79;
        propertyChangeSupport.firePropertyChange("field79", oldField79, field79);
    }

    public String getField79() {
        return field79;
    }

    public void setField80(String field80) {
        String oldField80 = this.field80;
        this.field80 = field80;
        propertyChangeSupport.firePropertyChange("field80", oldField80, field80);
    }

    public String getField80() {
        return field80;
    }

    public void setField81(String field81) {
        String oldField81 = this.field81;
        this.field81 = field81;
        propertyChangeSupport.firePropertyChange("field81", oldField81, field81);
    }

    public String getField81() {
        return field81;
    }

    public void setField82(String field82) {
        String oldField82 = this.field82;
        this.field82 = field82;
        propertyChangeSupport.firePropertyChange("field82", oldField82, field82);
    }

    public String getField82() {
        return field82;
    }

    public void setField83(String field83) {
        String oldField83 = this.field83;
        this.field83 = field83;
        propertyChangeSupport.firePropertyChange("field83", oldField83, field83);
    }

    public String getField83() {
        return field83;
    }

    public void setField84(String field84) {
        String oldField84 = this.field84;
        this.field84 = field84;
        propertyChangeSupport.firePropertyChange("field84", oldField84, field84);
    }

    public String getField84() {
        return field84;
    }

    public void setField85(String field85) {
        String oldField85 = this.field85;
        this.field85 = field85;
        propertyChangeSupport.firePropertyChange("field85", oldField85, field85);
    }

    public String getField85() {
        return field85;
    }

    public void setField86(String field86) {
        String oldField86 = this.field86;
        this.field86 = field86;
        propertyChangeSupport.firePropertyChange("field86", oldField86, field86);
    }

    public String getField86() {
        return field86;
    }

    public void setField87(String field87) {
        String oldField87 = this.field87;
        this.field87 = field87;
        propertyChangeSupport.firePropertyChange("field87", oldField87, field87);
    }

    public String getField87() {
        return field87;
    }

    public void setField88(String field88) {
        String oldField88 = this.field88;
        this.field88 = field88;
        propertyChangeSupport.firePropertyChange("field88", oldField88, field88);
    }

    public String getField88() {
        return field88;
    }

    public void setField89(String field89) {
        String oldField89 = this.field89;
        this.field89 = field89;
        propertyChangeSupport.firePropertyChange("field89", oldField89, field89);
    }

    public String getField89() {
        return field89;
    }

    public void setField90(String field90) {
        String oldField90 = this.field90;
        this.field90 = field90;
        propertyChangeSupport.firePropertyChange("field90", oldField90, field90);
    }

    public String getField90() {
        return field90;
    }

    public void setField91(String field91) {
        String oldField91 = this.field91;
        this.field91 = field91;
        propertyChangeSupport.firePropertyChange("field91", oldField91, field91);
    }

    public String getField91() {
        return field91;
    }

    public void setField92(String field92) {
        String oldField92 = this.field92;
        this.field92 = field92;
        propertyChangeSupport.firePropertyChange("field92", oldField92, field92);
    }

    public String getField92() {
        return field92;
    }

    public void setField93(String field93) {
        String oldField93 = this.field93;
        this.field93 = field93;
        propertyChangeSupport.firePropertyChange("field93", oldField93, field93);
    }

    public String getField93() {
        return field93;
    }

    public void setField94(String field94) {
        String oldField94 = this.field94;
        this.field94 = field94;
        propertyChangeSupport.firePropertyChange("field94", oldField94, field94);
    }

    public String getField94() {
        return field94;
    }

    public void setField95(String field95) {
        String oldField95 = this.field95;
        this.field95 = field95;
        propertyChangeSupport.firePropertyChange("field95", oldField95, field95);
    }

    public String getField95() {
        return field95;
    }

    public void setField96(String field96) {
        String oldField96 = this.field96;
        this.field96 = field96;
        propertyChangeSupport.firePropertyChange("field96", oldField96, field96);
    }

    public String getField96() {
        return field96;
    }

    public void setField97(String field97) {
        String oldField97 = this.field97;
        this.field97 = field97;
        propertyChangeSupport.firePropertyChange("field97", oldField97, field97);
    }

    public String getField97() {
        return field97;
    }

    public void setField98(String field98) {
        String oldField98 = this.field98;
        this.field98 = field98;
        propertyChangeSupport.firePropertyChange("field98", oldField98, field98);
    }

    public String getField98() {
        return field98;
    }

    public void setField99(String field99) {
        String oldField99 = this.field99;
        this.field99 = field99;
        propertyChangeSupport.firePropertyChange("field99", oldField99, field99);
    }

    public String getField99() {
        return field99;
    }

    /**
     * The last setter; its column is the final entry of rowDefinition, index 102. The value is
     * stored unchanged, null included, before the field100 event is fired.
     */
    public void setField100(String field100) {
        String oldField100 = this.field100;
        this.field100 = field100;
        propertyChangeSupport.firePropertyChange("field100", oldField100, field100);
    }

    /**
     * Returns null until column Field100 has been set or loaded.
     */
    public String getField100() {
        return field100;
    }
}
