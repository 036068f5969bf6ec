/*
 * Holds up to six custom field filters in numbered slots 1 to 6, each a FieldDef paired with its
 * list of FilterCode values. setFilter fills both halves of one slot in a single call chosen by
 * index. The numbered getters and setters read or replace each half on its own.
 */
package ca.obnelio.pm.field.documentType.bean;

import ca.obnelio.maf.model.FieldDef;

import java.util.List;

public class CustomFieldFilter {
    private String id;
    
    private FieldDef fieldDef1;
    /**
     * Each filterLovN goes with fieldDefN; setFilter always sets both of a slot together, while
     * the individual setters can change one without the other.
     */
    private List<FilterCode> filterLov1;
    private FieldDef fieldDef2;
    private List<FilterCode> filterLov2;
    private FieldDef fieldDef3;
    private List<FilterCode> filterLov3;
    private FieldDef fieldDef4;
    private List<FilterCode> filterLov4;
    private FieldDef fieldDef5;
    private List<FilterCode> filterLov5;
    private FieldDef fieldDef6;
    private List<FilterCode> filterLov6;
    
    /**
     * The index is 1-based: setFilter(3, def, codes) sets fieldDef3 and filterLov3. Any index
     * outside 1 to 6, such as 0 or 7, matches no case and leaves the object unchanged without
     * error.
     */
    public void setFilter(int index, FieldDef fieldDef, List<FilterCode> filterLov) {
        switch (index) {
        case 1:
            setFieldDef1(fieldDef);
            setFilterLov1(filterLov);
            break;
        case 2:
            setFieldDef2(fieldDef);
            setFilterLov2(filterLov);
            break;
        case 3:
            setFieldDef3(fieldDef);
            setFilterLov3(filterLov);
            break;
        case 4:
            setFieldDef4(fieldDef);
            setFilterLov4(filterLov);
            break;
        case 5:
            setFieldDef5(fieldDef);
            setFilterLov5(filterLov);
            break;
        case 6:
            setFieldDef6(fieldDef);
            setFilterLov6(filterLov);
            break;
        }
    }

    /**
     * Passing null clears the slot's field definition and leaves its list as it is.
     */
    public void setFieldDef1(FieldDef fieldDef1) {
        this.fieldDef1 = fieldDef1;
    }

    public FieldDef getFieldDef1() {
        return fieldDef1;
    }

    /**
     * The list reference is stored as given, not copied, so later changes to the caller's list
     * show through the getter.
     */
    public void setFilterLov1(List<FilterCode> filterLov1) {
        this.filterLov1 = filterLov1;
    }

    public List<FilterCode> getFilterLov1() {
        return filterLov1;
    }

    public void setFieldDef2(FieldDef fieldDef2) {
        this.fieldDef2 = fieldDef2;
    }

    public FieldDef getFieldDef2() {
        return fieldDef2;
    }

    public void setFilterLov2(List<FilterCode> filterLov2) {
        this.filterLov2 = filterLov2;
    }

    public List<FilterCode> getFilterLov2() {
        return filterLov2;
    }

    public void setFieldDef3(FieldDef fieldDef3) {
        this.fieldDef3 = fieldDef3;
    }

    public FieldDef getFieldDef3() {
        return fieldDef3;
    }

    public void setFilterLov3(List<FilterCode> filterLov3) {
        this.filterLov3 = filterLov3;
    }

    public List<FilterCode> getFilterLov3() {
        return filterLov3;
    }

    public void setFieldDef4(FieldDef fieldDef4) {
        this.fieldDef4 = fieldDef4;
    }

    public FieldDef getFieldDef4() {
        return fieldDef4;
    }

    public void setFilterLov4(List<FilterCode> filterLov4) {
        this.filterLov4 = filterLov4;
    }

    public List<FilterCode> getFilterLov4() {
        return filterLov4;
    }

    public void setFieldDef5(FieldDef fieldDef5) {
        this.fieldDef5 = fieldDef5;
    }

    public FieldDef getFieldDef5() {
        return fieldDef5;
    }

    public void setFilterLov5(List<FilterCode> filterLov5) {
        this.filterLov5 = filterLov5;
    }

    public List<FilterCode> getFilterLov5() {
        return filterLov5;
    }

    public void setFieldDef6(FieldDef fieldDef6) {
        this.fieldDef6 = fieldDef6;
    }

    public FieldDef getFieldDef6() {
        return fieldDef6;
    }

    public void setFilterLov6(List<FilterCode> filterLov6) {
        this.filterLov6 = filterLov6;
    }

    /**
     * Returns the stored list itself, or null if slot 6 was never set.
     */
    public List<FilterCode> getFilterLov6() {
        return filterLov6;
    }
}
